/*
 * Renders company search rows: the name gets R.color.color_ff0 on each case-insensitive match of
 * keyword, and the other fields are the legal representative, status, phone and the leading part
 * of the incorporation date. keyword is a mutable property read at bind time, so rows bound after
 * it changes use the new value.
 */
package com.obtalix.easytuoke.home.cloudCheck.newSearch

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.NewCompanySearchBean
import com.obtalix.easytuoke.R

import java.util.regex.Matcher
import java.util.regex.Pattern

class NewCloudCheckSearchAdapter(layoutResId: Int = R.layout.item_cloud_check_serach_new, data: MutableList<NewCompanySearchBean.Data> = mutableListOf<NewCompanySearchBean.Data>(),var keyword: String = "") :
    BaseQuickAdapter<NewCompanySearchBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: NewCompanySearchBean.Data) {
        holder.setText(R.id.enterpriseTvName, matcherSearchText(context.resources.getColor(R.color.color_ff0),item.company_name,keyword))
            .setText(R.id.statutoryTv,item.legal_representative)
            .setText(R.id.operationStatus,item.operation_status)
            .setText(R.id.phoneTv,item.telephone)
            .setText(R.id.establishTv,item.incorporation_date?.split(" ")?.get(0))

    }


    /**
     * 文本中与关键字匹配的部分变色
     */
    private fun matcherSearchText(color: Int, text: String, keyWord: String): SpannableString? {
        val ss = SpannableString(text)
        // Pattern.quote makes regex characters in the keyword match literally.
        val pattern: Pattern = Pattern.compile(Pattern.quote(keyWord.toLowerCase()))
        //匹配关键字，文本转成小写
        val matcher: Matcher =  pattern.matcher(SpannableString(text.toLowerCase()))
        while (matcher.find()) {
            val start: Int = matcher.start()
            val end: Int = matcher.end()
            ss.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return ss
    }

}
