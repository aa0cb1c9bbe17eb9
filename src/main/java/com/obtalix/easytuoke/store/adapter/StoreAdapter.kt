package com.obtalix.easytuoke.store.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class StoreAdapter @JvmOverloads constructor(
    layoutResId: Int = R.layout.item_store,
    data: MutableList<StoreGoodsListBean.Data> = ArrayList()
) : BaseQuickAdapter<StoreGoodsListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: StoreGoodsListBean.Data) {
        // Here images holds plain URLs, unlike goods_images in OtherStoreAdapter. Only the first
        // is loaded; with an empty list the view is cleared so a recycled row keeps no picture.
        if (item.images.isNotEmpty()){
            val url = item.images[0]
            GlideUtil.load(context,url,holder.getView(R.id.itemStoreIv))
        } else {
            Glide.with(context).clear(holder.getView<ImageView>(R.id.itemStoreIv))
        }
        // The current price comes from price and the old price from market, each prefixed with
        // "￥".
        holder.setText(R.id.itemStoreName,item.goods_name)
            .setText(R.id.itemStoreCurrentPrice,"￥"+item.price)
            .setText(R.id.itemStoreOldPrice,"￥"+item.market)
    }
}
