/*
 * Binds friend-circle posts into list rows: nickname, posting time, share count, title, avatar and
 * one image, with the image box sized from the screen width.
 */
package com.obtalix.easytuoke.home.school

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.SchoolCircleBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R
import android.widget.ImageView

class HomeSchoolCircleAdapter(layoutResId: Int = R.layout.item_friend_circle, data: MutableList<SchoolCircleBean.Data> = arrayListOf()) : BaseQuickAdapter<SchoolCircleBean.Data, BaseViewHolder>(layoutResId, data) {


    override fun convert(holder: BaseViewHolder, item: SchoolCircleBean.Data) {
        holder.setText(R.id.nickNameTv, item.nickname)
                .setText(R.id.itemFriendCircleTime, TimeUtils.millis2String(item.add_time * 1000))
                .setText(R.id.itemFriendCircleShare, item.share_count.toString())
                .setText(R.id.itemFriendCircleContent, item.title)
        GlideUtil.load(context, item.logo, holder.getView(R.id.itemFriendCircleHead))
        val view = holder.getView<ImageView>(R.id.itemFriendCircleIv)
        // Image is a third of the screen wide, at most three times as tall
        val width = (context as FragmentActivity).windowManager.defaultDisplay.width/3
        val params = view.layoutParams
        // The height wraps the image but is bounded by maxHeight. On a display 1080 pixels wide,
        // the box is 360 wide and at most 1080 tall.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = width
        view.layoutParams = params
        view.maxWidth = width
        view.maxHeight = width*3
        GlideUtil.load(context,item.images,view)


    }
}
