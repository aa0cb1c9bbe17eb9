/*
 * Binds one store order to each row. It shows the order number, then the name, quantity, price and
 * image of the first goods line. The total item count and the goods amount follow, with the amount
 * shown in a MoneyView. Last, it sets texts that depend on the order status.
 */
package com.obtalix.easytuoke.mine.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.view.MoneyView
import com.obtalix.easytuoke.R

class MineStoreOrderAdapter(layoutResId: Int = R.layout.item_mine_store_order, data: MutableList<MallStoreOrderBean.Data> = mutableListOf()):
    BaseQuickAdapter<MallStoreOrderBean.Data,BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MallStoreOrderBean.Data) {
        // Only goods[0] is shown, so each order needs at least one goods entry or this indexing
        // throws.
        holder.setText(R.id.itemMineStoreOrderNumber,"订单编号：${item.order_sn}")
            .setText(R.id.itemMineStoreOrderName,item.goods[0].goods_name)
            .setText(R.id.itemMineStoreOrderAmount,"x${item.goods[0].quantity}")
            .setText(R.id.itemMineStoreOrderPrice,"￥${item.goods[0].price}")
            .setText(R.id.itemMineStoreOrderPrice,"共${item.goods_quantity}件商品 合计：")
        // The amount is handed to MoneyView.setMoneyText instead of setText, so that view does its
        // own formatting.
        holder.getView<MoneyView>(R.id.itemMineStoreOrderTotalPrices).setMoneyText(item.goods_amount)
        GlideUtil.load(context, item.goods[0].goods_images,holder.getView(R.id.itemMineStoreOrderIv))
        // Codes 100 and 101 each set their own button label and status text, and 102 hides the
        // button; any other code leaves both views as they were.
        when(item.status){
            100 -> {
                holder.setText(R.id.itemMineStoreOrderDelete,"确认发货")
                    .setText(R.id.itemMineStoreOrderStatus,"已下单")
            }
            101 -> {
                holder.setText(R.id.itemMineStoreOrderDelete,"确认完成")
                    .setText(R.id.itemMineStoreOrderStatus,"已发货")
            }
            102 -> {
                holder.setGone(R.id.itemMineStoreOrderDelete,true)
                    .setText(R.id.itemMineStoreOrderStatus,"已完成")
            }
        }
    }
}
