/*
 * Binds store goods into rows of item_mine_share_mcard_goods, loading the first image and showing
 * the name and a price prefixed with the ￥ sign.
 */
package com.obtalix.easytuoke.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class MineShareMCardGoodsAdapter(layoutResId: Int = R.layout.item_mine_share_mcard_goods, data: MutableList<MineStoreGoodsListBean.Data> = mutableListOf<MineStoreGoodsListBean.Data>()) : BaseQuickAdapter<MineStoreGoodsListBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: MineStoreGoodsListBean.Data) {
        // goods_images must hold at least one entry, because the path is read from index 0 and an
        // empty list throws there.
        GlideUtil.load(context, item.goods_images[0].path, holder.getView<ImageView>(R.id.itemMineShareMCardGoodsIv))
        holder.setText(R.id.itemMineShareMCardGoodsName, item.goods_name)
                .setText(R.id.itemMineShareMCardGoodsPrice, "￥${item.price}")
    }
}
