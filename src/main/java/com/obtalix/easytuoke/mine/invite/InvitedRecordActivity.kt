/*
 * Shows the list of invited records under a header with two label and value pairs. Both load
 * through InvitedRecordPresenter, which calls back getTeamListIndex for a list page and
 * getTeamIndex for the header. page is the page being requested, and loadedPage is the last page
 * that returned rows. Pull-to-refresh reloads page 1 and the header. Load-more asks for loadedPage
 * + 1, and retry reloads page 1 of the list only.
 */
package com.obtalix.easytuoke.mine.invite

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ObjectUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.InvitedRecordListBean
import com.gartetix.lib_base.bean.InvitedRecordTopBean
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.adapter.MineInvitedRecordAdapter
import com.obtalix.easytuoke.mine.presenter.InvitedRecordPresenter

import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_invited_record.*

import java.util.HashMap

class InvitedRecordActivity : BaseMvpActivity<InvitedRecordPresenter>() {
  private val mineInvitedRecordAdapter = MineInvitedRecordAdapter()
  /**
   * getTeamListIndex reads this when the response arrives to choose between replacing and
   * appending, so it must still hold the requested page at that point.
   */
  private var page = 1;
  // Last page whose rows were shown; load-more requests the page after it.
  private var loadedPage = 1
  private val linearLayoutManager by lazy {
    LinearLayoutManager(
      this
    )
  }

  override fun initView(savedInstanceState: Bundle?) {
    rv.layoutManager = linearLayoutManager
    rv.adapter = mineInvitedRecordAdapter
  }

  override fun initData(bundle: Bundle?) {
    getData()
    presenter.getTeamIndex()
  }

  override fun addListener() {
    rxTitle.setLeftFinish(this)
    smartRefresh.setOnRefreshListener {
      page = 1
      getData()
      presenter.getTeamIndex()
    }
    smartRefresh.setOnLoadMoreListener {
      // The page is set past the last shown page before the request, so getData sends the next page.
      page = loadedPage + 1
      getData()
    }
    // Retry resets to page 1 but does not refetch the header.
    multipleStatusView.setOnRetryClickListener { page = 1;getData() }
  }

  private fun getData() {
    val map = HashMap<String, Any>()
    // Requests are always for level 0.
    map["level"] = 0
    map["page"] = page
    presenter.getTeamListIndex(map)
  }

  /**
   * A non-empty page 1 replaces the list, and later pages are appended. For example, with
   * loadedPage 2, load-more requests page 3 and its rows make loadedPage 3. An empty page 3 leaves
   * loadedPage at 2 and the list unchanged, so the next load-more asks for page 3 again.
   */
  fun getTeamListIndex(data: List<InvitedRecordListBean.Data>) {
    // An empty result shows the empty view only on page 1.
    if (ObjectUtils.isNotEmpty(data)) {
      loadedPage = page
      multipleStatusView.showContent()
      if (page == 1) {
        mineInvitedRecordAdapter.setList(data)
      } else {
        mineInvitedRecordAdapter.addData(data)
      }
    } else if (page == 1) {
      multipleStatusView.showEmpty()
    }
  }

  /**
   * Fills the header from the register and vip entries, each with its own label text and value.
   */
  fun getTeamIndex(result: InvitedRecordTopBean) {
    todayTalkRadarTv.text = result.title.register.text
    todayTalkRadar.text = result.title.register.value.toString()
    totalShareTalkRadarTv.text = result.title.vip.text
    totalShareTalkRadar.text = result.title.vip.value.toString()
  }

  override fun <VT : Any?> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
    return SmartRefreshTransformer(smartRefresh)
  }

  override fun <VT : Any?> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
    return MultipleStatusViewTransformer(multipleStatusView)
  }

  /**
   * Creates the presenter and attaches this activity as its view, so the presenter's callbacks
   * land on getTeamListIndex and getTeamIndex.
   */
  override fun getP(): InvitedRecordPresenter {
    var presenter = InvitedRecordPresenter()
    presenter.setView(this)
    return presenter;
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_invited_record;
  }
}
