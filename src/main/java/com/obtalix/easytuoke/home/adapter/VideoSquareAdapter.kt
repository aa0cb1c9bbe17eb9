/*
 * Shows each VideoList.Data entry as an item_video_square card. The card has a cover image, a
 * description, a like count and a like icon, and the icon reflects whether is_digg marks the video
 * as liked. Glide loads both the cover and the icon.
 */
package com.obtalix.easytuoke.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.VideoList
import com.obtalix.easytuoke.R

class VideoSquareAdapter@JvmOverloads constructor(
        layoutResId: Int = R.layout.item_video_square,
        data: MutableList<VideoList.Data> = mutableListOf()
) : BaseQuickAdapter<VideoList.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: VideoList.Data) {
        // Glide's into clears any earlier request on the recycled ImageView, so a slow image from
        // a previous item does not replace this one.
        Glide.with(context).load(item.images).into(holder.getView<ImageView>(R.id.itemVideoSquareIv))
        holder.setText(R.id.itemVideoSquareTitle,item.desc)
        // Only is_digg equal to 1 gets sy_spgc_07; any other value, including 0, gets sy_spgc_05.
        // The count text is set the same way in both branches.
        if (item.is_digg == 1){
            holder.setText(R.id.itemVideoSquareLikeTv,item.digg.toString())
            Glide.with(context).load(R.drawable.sy_spgc_07).into(holder.getView<ImageView>(R.id.itemVideoSquareLikeIv))
        }else{
            holder.setText(R.id.itemVideoSquareLikeTv,item.digg.toString())
            Glide.with(context).load(R.drawable.sy_spgc_05).into(holder.getView<ImageView>(R.id.itemVideoSquareLikeIv))
        }

    }
}
