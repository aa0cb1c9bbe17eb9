package com.obtalix.easytuoke.mine.store.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class MineStoreAdapter(layoutResId: Int= R.layout.item_mine_store, data: MutableList<MineStoreGoodsListBean.Data> = mutableListOf()):
    BaseQuickAdapter<MineStoreGoodsListBean.Data,BaseViewHolder>(layoutResId,data) {

    override fun convert(holder: BaseViewHolder, item: MineStoreGoodsListBean.Data) {
        // Only the first image is the cover; with no images the view is cleared so the recycled
        // holder does not keep its last picture.
        if (item.goods_images.isNotEmpty()) {
            GlideUtil.load(context, item.goods_images[0].path, holder.getView(R.id.itemMineStoreIv))
        } else {
            Glide.with(context).clear(holder.getView<ImageView>(R.id.itemMineStoreIv))
        }
        holder.setText(R.id.itemMineStoreName,item.goods_name)
            .setText(R.id.itemMineStoreCurrentPrice,"\uFFE5${item.price}")
    }
}
