/*
 * Lets the user confirm a purchase of one store item. initData reads the item id and asks the
 * presenter for the item details and the address list, and getMallDetail and getAddressList fill
 * the screen from that data. Quantity starts at 1 and the add and subtract buttons change it,
 * recomputing the shown totals from the price kept in data. The address id comes from the address
 * list (the default entry first, otherwise the first entry) or from an AddressListBean event
 * received on the main thread. Submitting needs an address id, and postMallOrder then posts a
 * refresh event, opens the success screen and closes this one.
 */
package com.obtalix.easytuoke.mine.store

import android.os.Bundle
import android.view.View
import android.widget.Checkable

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.bean.StoreGoodsDetailsBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.address.MineAddressListActivity
import com.obtalix.easytuoke.mine.store.presenter.SubmitOrderPresenter
import kotlinx.android.synthetic.main.activity_mine_store_submit_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提交订单
 */
class MineStoreSubmitOrderActivity : BaseMvpActivity<SubmitOrderPresenter>() {
    /**
     * 购买商品id
     */
    var goodsId = 0

    /**
     * 收货地址id
     */
    var addId: String? = null

    /**
     * 购买商品数量
     */
    private var quantity = 1
    /**
     * Keeps the last item details so plusQuantity and subtractQuantity can recompute totals; until
     * getMallDetail runs it is an empty bean and the recompute is skipped.
     */
    private var data = StoreGoodsDetailsBean()
    override fun getLayoutId(): Int = R.layout.activity_mine_store_submit_order
    override fun useEventBus(): Boolean = true

    override fun initData(bundle: Bundle?) {
        //商品详情id
        if (null != bundle) {
            // With no bundle, goodsId stays 0 and that 0 is still passed to getMallDetail.
            goodsId = bundle.getInt("goodsId")
        }
        //接口-商品详情
        getPresenter().getMallDetail(goodsId)
        //获取收获地址接口
        getPresenter().addressList()
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        //选择收货地址
        noAddressLine.setOnClickListener {
            //1000毫秒内的重复点击忽略
            val currentTimeMillis = System.currentTimeMillis()
            // A tap goes through only if more than 1000 ms have passed since the last recorded tap
            // on this view, or the view is Checkable; a second tap 800 ms after an accepted one is
            // ignored.
            if (currentTimeMillis - getLastClickTime(it) > 1000L || it is Checkable) {
                setLastClickTime(it, currentTimeMillis)
                val bundle = Bundle()
                // Nothing is read back from this start; a chosen address reaches this screen only
                // through mineStoreOperationEvent.
                bundle.putString("type", "SubmitOrder")
                startActivity(MineAddressListActivity::class.java, bundle)
            }
        }
        //选择收货地址
        haveAddressLine.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) > 1000L || it is Checkable) {
                setLastClickTime(it, currentTimeMillis)
                val bundle = Bundle()
                bundle.putString("type", "SubmitOrder")
                startActivity(MineAddressListActivity::class.java, bundle)
            }
        }
        //减
        submitOrderNumSubtract.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) > 1000L || it is Checkable) {
                setLastClickTime(it, currentTimeMillis)
                // At 1 the tap only shows a toast, so quantity never drops below 1.
                if (quantity == 1) {
                    ToastUtils.showShort("商品购买不能小于1件")
                } else {
                    subtractQuantity()
                }
            }
        }
        //加
        submitOrderNumAdd.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) > 1000L || it is Checkable) {
                setLastClickTime(it, currentTimeMillis)
                plusQuantity()
            }
        }
        //提交订单按钮
        totalPayMoneySubmit.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(it) > 1000L || it is Checkable) {
                setLastClickTime(it, currentTimeMillis)
                // addId stays empty until getAddressList or an address event sets it, so no order
                // is posted without an address.
                if (ObjectUtils.isEmpty(addId)) {
                    ToastUtils.showShort("请选择收货地址")
                } else {
                    //访问接口
                    val map = HashMap<String, Any>()
                    map["goods_id"] = goodsId
                    // goods_id is sent as an Int but quantity as a String; the !! on addId holds
                    // because the empty check above failed.
                    map["quantity"] = quantity.toString()
                    map["address_id"] = addId!!
                    //立即购买接口
                    getPresenter().postMallOrder(map)
                }
            }
        }
    }

    /**
     * 接口-商品详情
     * @param result StoreGoodsDetailsBean
     */
    fun getMallDetail(result: StoreGoodsDetailsBean) {
        // data is replaced even when goods_images is empty, so later quantity changes still use
        // this price although nothing is drawn.
        data = result
        //商品图片赋值
        if (result.goods_images.isNotEmpty()) {
            // Name, price, totals and count are filled only when there is at least one image;
            // otherwise those views keep their layout values.
            GlideUtil.load(this, result.goods_images[0], submitOrderIv)
            //商品名称赋值
            submitOrderName.text = result.goods_name
            //商品价格赋值
            submitOrderPrice.text = "￥" + result.price
            // Total is price times quantity formatted by decimalDF2; for example, price "12.5"
            // with quantity 2 formats 25.0, and an empty price is shown raw.
            val total = if (ObjectUtils.isNotEmpty(result.price)) Common.decimalDF2.format(result.price!!.toDouble() * quantity) else result.price
            //实付款总金额赋值
            submitOrderPayMoney.text = "￥" + total
            //应付合计总金额赋值
            totalPayMoney.text = "应付合计：¥" + total
            //商品数量值
            submitOrderNum.text = quantity.toString()
        }
    }

    /**
     * 接口-立即购买商品
     */
    fun postMallOrder() {
        // The refresh event carries the details screen name; finishing afterwards keeps Back from
        // returning to this filled order form.
        EventBus.getDefault().post(RefreshInfoEvent("MineStoreProductDetailsActivity", ""))
        startActivity(MineStoreSubmitOrderSuccessActivity::class.java)
        finish()
    }


    /**
     * 加
     */
    fun plusQuantity() {
        // quantity rises before the price check, so with no price yet the count changes silently
        // and is shown only when getMallDetail redraws with it.
        quantity++
        if (ObjectUtils.isNotEmpty(data) && ObjectUtils.isNotEmpty(data.price)) {
            val doubleData = data.price!!.toDouble() * quantity
            //实付款总金额赋值
            submitOrderPayMoney.text = "￥" + Common.decimalDF2.format(doubleData)
            //应付合计总金额赋值
            totalPayMoney.text = "应付合计：¥" + Common.decimalDF2.format(doubleData)
            //商品数量值
            submitOrderNum.text = quantity.toString()
        }
    }

    /**
     * 减
     */
    fun subtractQuantity() {
        // Only the subtract handler calls this, and only when quantity is above 1, so the result
        // stays at least 1.
        quantity--
        if (ObjectUtils.isNotEmpty(data) && ObjectUtils.isNotEmpty(data.price)) {
            val doubleData = data.price!!.toDouble() * quantity
            //实付款总金额赋值
            submitOrderPayMoney.text = "￥" + Common.decimalDF2.format(doubleData)
            //应付合计总金额赋值
            totalPayMoney.text = "应付合计：¥" + Common.decimalDF2.format(doubleData)
            //商品数量值
            submitOrderNum.text = quantity.toString()
        }
    }

    /**
     * 选择收货地址
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mineStoreOperationEvent(event: AddressListBean) {
        // An empty event is ignored and the current address is kept.
        if (ObjectUtils.isEmpty(event)) {
            return
        }

        addId = event.address_id

        //收货人
        consigneeName.text = "收货人：" + event.consignee
        //收货人联系电话
        consigneePhone.text = event.mobile
        //收货人地址
        consigneeAddress.text = "配送地址：" + event.merge_name
        // Either row opens the same address list, so swapping them only changes what is displayed.
        noAddressLine.visibility = View.GONE
        haveAddressLine.visibility = View.VISIBLE
    }

    /**
     * Each call builds a new presenter bound to this activity as its view.
     */
    override fun getP(): SubmitOrderPresenter {
        val presenter = SubmitOrderPresenter()
        presenter.setView(this)
        return presenter
    }

    /**
     * @Description 获取收获地址接口
     * @Param result 地址
     */
    fun getAddressList(result: List<AddressListBean>) {
        // On an empty list, noAddressLine stays visible and addId is left unchanged.
        if (result.isNotEmpty()) {
            noAddressLine.visibility = View.GONE
            haveAddressLine.visibility = View.VISIBLE
            for (item in result) {
                // The first entry whose is_default is "1" is used, and break stops at it.
                if (item.is_default == "1") {
                    addId = item.address_id
                    //收货人
                    consigneeName.text = "收货人：" + item.consignee
                    //收货人联系电话
                    consigneePhone.text = item.mobile
                    //收货人地址
                    consigneeAddress.text = "配送地址：" + item.merge_name
                    break
                }
            }

            // With no default entry, the first entry is used, unless addId was already set
            // earlier, for example by an address event.
            if (ObjectUtils.isEmpty(addId)) {
                addId = result[0].address_id
                //收货人
                consigneeName.text = "收货人：" + result[0].consignee
                //收货人联系电话
                consigneePhone.text = result[0].mobile
                //收货人地址
                consigneeAddress.text = "配送地址：" + result[0].merge_name
            }
        }
    }
}
