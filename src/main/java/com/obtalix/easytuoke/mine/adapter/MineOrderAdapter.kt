/*
 * Binds shop orders into rows of item_mine_order, showing the order time, the first goods entry's
 * name, quantity, price and image, and a status label picked from the order's status code.
 */
package com.obtalix.easytuoke.mine.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.utils.GlideUtil
import com.obtalix.easytuoke.R

class MineOrderAdapter(layoutResId: Int = R.layout.item_mine_order, data: MutableList<MallStoreOrderBean.Data> = mutableListOf<MallStoreOrderBean.Data>()) : BaseQuickAdapter<MallStoreOrderBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: MallStoreOrderBean.Data) {
        // Every goods field below reads item.goods[0], so an order's goods list must hold at least
        // one entry or the indexing throws. Only that first entry is shown. add_time is in
        // seconds, and the times 1000 turns it into milliseconds.
        holder.setText(R.id.itemMineOrderTime, "时间：${TimeUtils.millis2String(item.add_time * 1000)}")
                .setText(R.id.itemMineOrderGoodsName, item.goods[0].goods_name)
                .setText(R.id.itemMineOrderGoodsCount, "x${item.goods[0].quantity}")
                .setText(R.id.itemMineOrderGoodsPrice, "￥${item.goods[0].price}")
        GlideUtil.load(context, item.goods[0].goods_images, holder.getView<ImageView>(R.id.itemMineOrderGoodsIv))
        // Only 100, 101 and 102 set a status label; any other value clears the view's
        // text.
        when (item.status) {
            // Holders are reused across rows, so every branch, including else, has to set the
            // text, or a reused row would keep the previous order's label.
            100 -> holder.setText(R.id.itemMineOrderStatus, "待发货")
            101 -> holder.setText(R.id.itemMineOrderStatus, "待收货")
            102 -> holder.setText(R.id.itemMineOrderStatus, "已完成")
            else -> holder.setText(R.id.itemMineOrderStatus, "")
        }
    }
}
