/*
 * Shows one store order handed in as JSON and lets the seller push it to its next state. initData
 * parses the bundle's "data" string into the data field, picks the status texts and action bar
 * from the status code, and fills the rest from the order. The button handler in addListener reads
 * the same field, posts an EventBus RefreshInfoEvent whose type names the step to take, and closes
 * the screen. The activity makes no network call itself.
 */
package com.obtalix.easytuoke.mine.store

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MoneyView
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import org.greenrobot.eventbus.EventBus

class MineStoreOrderDetailsActivity : BaseActivity() {

    /**
     * Stays null when no bundle arrives; initData then fills nothing and the button only closes
     * the screen.
     */
    private var data: MallStoreOrderBean.Data? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_store_order_details
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            data = GsonUtils.fromJson(bundle.getString("data"), MallStoreOrderBean.Data::class.java)
        }
        if (data != null) {
            // 100 shows the ship action, 101 the complete action, and 102 hides the action bar;
            // any other code keeps the layout's default texts and visibility.
            when (data!!.status) {
                100 -> {
                    findViewById<TextView>(R.id.mineOrderDetailsStatus).text = "订单正在等待发货！"
                    findViewById<TextView>(R.id.mineOrderDetailsPlan).text = "请尽快安排发货~"
                    findViewById<TextView>(R.id.mineOrderDetailsItemStatus).text = "已下单"
                    findViewById<LinearLayout>(R.id.confirmDelivery).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.confirmDeliveryBtn).text = "确认发货"
                }
                101 -> {
                    findViewById<TextView>(R.id.mineOrderDetailsStatus).text = "订单已发货！"
                    findViewById<TextView>(R.id.mineOrderDetailsPlan).text = "订单正在等待收货~"
                    findViewById<TextView>(R.id.mineOrderDetailsItemStatus).text = "已发货"
                    findViewById<LinearLayout>(R.id.confirmDelivery).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.confirmDeliveryBtn).text = "确认完成"
                }
                102 -> {
                    findViewById<TextView>(R.id.mineOrderDetailsStatus).text = "订单已完成！"
                    findViewById<TextView>(R.id.mineOrderDetailsPlan).visibility = View.GONE
                    findViewById<TextView>(R.id.mineOrderDetailsItemStatus).text = "已完成"
                    findViewById<LinearLayout>(R.id.confirmDelivery).visibility = View.GONE
                }
            }
            // Count, buyer, total and order number come from the order, but price, name and image
            // come only from the first entry in goods.
            findViewById<TextView>(R.id.mineOrderDetailsGoodsCount).text = "x" + data!!.goods_quantity
            findViewById<TextView>(R.id.mineOrderDetailsConsigneeName).text = "收货人：" + data!!.extm_info.consignee
            findViewById<TextView>(R.id.mineOrderDetailsConsigneePhone).text = "  " + data!!.extm_info.mobile
            findViewById<TextView>(R.id.mineOrderDetailsConsigneeAddress).text = "收货地址：" + data!!.extm_info.location_text + data!!.extm_info.address
            findViewById<TextView>(R.id.mineOrderDetailsGoodsCurrentPrice).text = data!!.goods[0].price
            findViewById<TextView>(R.id.mineOrderDetailsGoodsName).text = data!!.goods[0].goods_name
            findViewById<MoneyView>(R.id.mineOrderDetailsMoney).setMoneyText(data!!.goods_amount)
            GlideUtil.load(mContext, data!!.goods[0].goods_images, findViewById<ImageView>(R.id.mineOrderDetailsGoodsIv))
            findViewById<TextView>(R.id.mineOrderDetailsOrderNumber).text = "订单编号：" + data!!.order_sn
            // add_time is multiplied by 1000 because millis2String takes milliseconds, so an
            // add_time of 5 is formatted as 5000 ms.
            findViewById<TextView>(R.id.mineOrderDetailsOrderTime).text = "下单时间：" + TimeUtils.millis2String(data!!.add_time * 1000)
        }
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        // The button is visible only for statuses 100 and 101, and each status posts its own event
        // type so the receiver can tell shipping from completing; the screen closes after any tap.
        findViewById<TextView>(R.id.confirmDeliveryBtn).singleClick {
            when {
                data == null -> {

                }
                data!!.status == 100 -> {
                    EventBus.getDefault().post(RefreshInfoEvent("PlacedOrderFragmentOperate", ""))
                }
                data!!.status == 101 -> {
                    EventBus.getDefault().post(RefreshInfoEvent("DeliveredOrderFragmentOperate", ""))
                }
            }
            finish()
        }
    }
}
