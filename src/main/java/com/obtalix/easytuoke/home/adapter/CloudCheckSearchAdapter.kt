/*
 * Renders company search results and colours every case-insensitive occurrence of the current
 * keyword inside the company name. The keyword is a public var, so the caller can update it before
 * refreshing the list, and later binds then use the new value.
 */
package com.obtalix.easytuoke.home.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.NewCompanySearchBean
import com.obtalix.easytuoke.R
import java.util.Locale
import java.util.regex.Pattern

/**
 * Describe:云查验搜索适配器
 */
class CloudCheckSearchAdapter
constructor(layoutResId: Int = R.layout.item_cloud_check_serach
            , data: MutableList<NewCompanySearchBean.Data> = mutableListOf(),
            var keyword: String = ""
) : BaseQuickAdapter<NewCompanySearchBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: NewCompanySearchBean.Data) {
        // The incorporation date keeps only the part before the first space. For example,
        // "2015-03-02 00:00:00" becomes "2015-03-02"; a null date passes null to setText.
        holder.setText(
            R.id.enterpriseTvName,
            matcherSearchText(context.resources.getColor(R.color.color_ff0), item.company_name, keyword)
        ).setText(R.id.statutoryTv,item.legal_representative)
            .setText(R.id.operationStatus,item.operation_status)
            .setText(R.id.moneyTv,item.registered_capital)
            .setText(R.id.establishTv,item.incorporation_date?.split(" ")?.get(0))
    }


    //匹配搜索
    private fun matcherSearchText(color: Int, text: String, keyword: String): SpannableString {
        // Spans are applied to the original text, at offsets found in its lowercased copy. For
        // example, text "Acme Tech" with keyword "TECH" matches 5..9, so "Tech" is coloured. An
        // empty keyword matches only zero-length ranges, so nothing visible is coloured.
        val string = SpannableString(text)
        // The keyword is matched literally, not as a regular expression
        val p = Pattern.compile(Pattern.quote(keyword.lowercase(Locale.getDefault())))
        val m = p.matcher(SpannableString(text.lowercase(Locale.getDefault())))
        // find() resumes after each previous match, so every non-overlapping occurrence gets its
        // own span.
        while (m.find()) {
            val start = m.start()
            val end = m.end()
            string.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return string
    }
}
