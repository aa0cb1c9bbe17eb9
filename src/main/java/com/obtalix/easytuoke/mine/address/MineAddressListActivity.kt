/*
 * Shows the user's saved addresses in a list and lets them refresh, add, edit, delete or pick one.
 * The presenter loads the list on start, on pull-to-refresh and on retry, and returns it through
 * getAddressList. Add and edit open AddAddressActivity with operationType and the fixed type
 * "MineAddressListActivity"; when that screen or a delete posts a RefreshInfoEvent with that
 * string, onPersonalSuccess reloads. When the bundle carried a non-empty type, tapping a row posts
 * that AddressListBean on the EventBus and closes, so the screen works as a chooser.
 */
package com.obtalix.easytuoke.mine.address

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.AddressListBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.adapter.MineAddressListAdapter
import com.obtalix.easytuoke.mine.address.presenter.AddressListPresenter
import kotlinx.android.synthetic.main.activity_mine_address.*

import io.reactivex.ObservableTransformer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 地址列表
 */
class MineAddressListActivity : BaseMvpActivity<AddressListPresenter>() {
    private val mineAddressListAdapter = MineAddressListAdapter()
    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    private var type: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_address
    }

    /**
     * Registers this screen with the EventBus so onPersonalSuccess receives refresh events.
     */
    override fun useEventBus(): Boolean {
        return true
    }
    override fun initView(savedInstanceState: Bundle?) {
        rv.layoutManager = linearLayoutManager
        rv.adapter = mineAddressListAdapter
    }


    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            type = bundle.getString("type", "")
        }
        presenter.addressList()
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        // The whole list arrives in one call, so only pull-to-refresh is enabled.
        smartRefresh.setEnableLoadMore(false)
        smartRefresh.setOnRefreshListener { presenter.addressList() }
        multipleStatusView.setOnRetryClickListener {
            presenter.addressList()
        }
        //新增地址
        newAddress.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("operationType", "1")
            bundle.putString("type", "MineAddressListActivity")
            startActivity(AddAddressActivity::class.java, bundle)
        }
        //删除修改
        mineAddressListAdapter.addChildClickViewIds(R.id.compile, R.id.btnDelete)
        mineAddressListAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.compile -> {
                    val bundle = Bundle()
                    bundle.putString("operationType", "2")
                    bundle.putString("type", "MineAddressListActivity")
                    // The row is passed as JSON under "address", which AddAddressActivity parses
                    // to prefill its form and switch to edit.
                    bundle.putString("address", GsonUtils.toJson(adapter.data[position]))
                    startActivity(AddAddressActivity::class.java, bundle)
                }
                R.id.btnDelete -> {
                    val hashMap = hashMapOf<String, Any>()
                    val bean = mineAddressListAdapter.data[position]
                    hashMap["addr_id"] = bean.address_id
                    presenter.deleteAddress(hashMap)
                }
            }
        }
        // With an empty type, row taps do nothing and only the child buttons act.
        mineAddressListAdapter.setOnItemClickListener { adapter, _, position ->
            if (ObjectUtils.isNotEmpty(type)) {
                EventBus.getDefault().post(adapter.data[position])
                finish()
            }
        }
    }

    /**
     * Gives the base class transformers bound to this screen's refresh layout and status view.
     */
    override fun <T : Any?> getSmartRefreshTransformer(): ObservableTransformer<T, T> {
        return SmartRefreshTransformer<T>(smartRefresh)
    }

    override fun <T : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<T, T> {
        return MultipleStatusViewTransformer<T>(multipleStatusView)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: RefreshInfoEvent) {
        // Only events tagged with this screen's name trigger a reload; others are ignored.
        if (ObjectUtils.equals(event.type, "MineAddressListActivity")) {
            presenter.addressList()
        }
    }

    fun getAddressList(result: List<AddressListBean>) {
        // An empty result shows the empty state but leaves the adapter's old rows in place.
        if (ObjectUtils.isNotEmpty(result)) {
            multipleStatusView.showContent()
            mineAddressListAdapter.setList(result)
        } else {
            multipleStatusView.showEmpty()
        }
    }


    fun getDelSuccess() {
        ToastUtils.showShort("删除成功")
        // The reload is triggered by posting to this screen's own subscriber rather than by
        // calling addressList directly.
        EventBus.getDefault().post(RefreshInfoEvent("MineAddressListActivity", ""))
    }


    override fun getP(): AddressListPresenter {
        return AddressListPresenter().apply { setView(this@MineAddressListActivity) }
    }

}
