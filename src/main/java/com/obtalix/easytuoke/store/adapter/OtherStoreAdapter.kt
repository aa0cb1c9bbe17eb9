/*
 * Fills each list row from a MineStoreGoodsListBean.Data item: its first image, its name, and two
 * prices with a yuan sign. BaseQuickAdapter calls convert once for each row it binds, passing that
 * row's holder and item.
 */
package com.obtalix.easytuoke.store.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class OtherStoreAdapter @JvmOverloads constructor(
    layoutResId: Int = R.layout.item_other_store,
    data: MutableList<MineStoreGoodsListBean.Data> = ArrayList()
) : BaseQuickAdapter<MineStoreGoodsListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MineStoreGoodsListBean.Data) {
        // Only the first image is loaded. With an empty list the image view is cleared, so a
        // recycled row keeps no picture.
        if (item.goods_images.isNotEmpty()){
            // goods_images holds objects, so the URL is taken from the path of the first one.
            val url = item.goods_images[0].path
            GlideUtil.load(context,url,holder.getView(R.id.itemStoreIv))
        } else {
            Glide.with(context).clear(holder.getView<ImageView>(R.id.itemStoreIv))
        }
        // setText returns the holder, so the three texts chain; prices are concatenated as they
        // are after ￥, so a price of 9.9 shows as ￥9.9 with no formatting.
        holder.setText(R.id.itemStoreName,item.goods_name)
            .setText(R.id.itemStoreCurrentPrice,"￥"+item.price)
            .setText(R.id.itemStoreOldPrice,"￥"+item.market)
    }
}
