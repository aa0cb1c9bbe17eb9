/*
 * Shows the user's shareable business card with a paged list of shared goods under it, and lets
 * the card be shared to WeChat chats or Moments. initData asks the presenter for the card.
 * getCenterShare then requests the first goods page, fills the card views and copies the share
 * link's query parameters into params. Goods pages arrive in getMyGoodsList, where page and
 * loadedPage decide whether rows replace or extend the adapter's rows. The share button reads both
 * data and params, so it does nothing until getCenterShare has stored a card.
 */
package com.obtalix.easytuoke.mine.mcard

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.bean.MCardCenterShareBean
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.callback.ShareListener
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.share.ShareUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.obtalix.easytuoke.ActivityUtil
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.SharePopup
import com.obtalix.easytuoke.mine.adapter.MineShareMCardGoodsAdapter
import com.obtalix.easytuoke.mine.mcard.presenter.MineShareMCardPresenter
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_mine_share_mcard.*

class MineShareMCardActivity : BaseMvpActivity<MineShareMCardPresenter>() {

    // Page number sent with the next goods request; refresh and retry reset it to 1, and load-more
    // sets it from loadedPage.
    private var page: Int = 1

    // Last page whose rows were shown; load-more requests the page after it.
    private var loadedPage = 1
    // Built on first use, which happens in initView.
    private val linearLayoutManager : LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    // Filled by getMyGoodsList: its rows are replaced on page 1 and appended on later pages.
    var mineShareMCardGoodsAdapter: MineShareMCardGoodsAdapter =
        MineShareMCardGoodsAdapter()

    // Card last received by getCenterShare; the share button reads its share fields and does
    // nothing while this is null.
    var data: MCardCenterShareBean? = null
    // Set in initView and used by mainBusinessData to inflate each business tag.
    var mInflater: LayoutInflater? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_share_mcard
    }

    override fun getColorTheme(): Int? {
        return R.color.color_themes
    }

    // Attaches the layout manager and the goods adapter to the list before any data arrives.
    override fun initView(savedInstanceState: Bundle?) {
        mInflater = LayoutInflater.from(this)
        rv.layoutManager = linearLayoutManager
        rv.adapter = mineShareMCardGoodsAdapter
    }

    // Only the card is requested here; the first goods page is requested from inside
    // getCenterShare.
    override fun initData(bundle: Bundle?) {
        presenter.getCenterShare()
    }

    override fun addListener() {

        rxTitle.setLeftFinish(this)

        // Reloads the goods list from page 1 and also the card; the card callback calls getData
        // again with the page still at 1.
        smartRefresh.setOnRefreshListener {
            page = 1
            getData()
            presenter.getCenterShare()
        }

        smartRefresh.setOnLoadMoreListener {
            // The page is set past the last shown page before the request, so the request uses the new value.
            page = loadedPage + 1
            getData()
        }

        // Retry from the status view reloads only the goods list, starting at page 1.
        multipleStatusView.setOnRetryClickListener {
            page = 1
            getData()
        }

        compileMCard.singleClick {
            startActivity(MineCompileMcardActivity::class.java)
        }

        /**
         * 分享我的名片
         */
        shareMCard.singleClick {
            // data stays null until a card has been received, so the popup opens only after
            // getCenterShare has run.
            data?.let {
                // The popup is destroyed on dismiss, so each tap builds a new SharePopup with its
                // own listeners.
                XPopup.Builder(mContext).isDestroyOnDismiss(true).asCustom(
                        mContext?.let { it1 ->
                            SharePopup(it1, object : ShareListener {
                                override fun setWXListener(data: Any?) {
                                    // The share image is loaded at its original size, and the
                                    // share starts only in onResourceReady, so nothing is shared
                                    // if the image never loads.
                                    Glide.with(it1)
                                        .asBitmap()
                                        .load(it.share.images)
                                        .into(object : SimpleTarget<Bitmap>(
                                            Target.SIZE_ORIGINAL,
                                            Target.SIZE_ORIGINAL
                                        ) {
                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                // The platform tag and the visit_id parsed from the
                                                // share link are handed to ShareUtils before
                                                // shareWeb is called.
                                                ShareUtils.setPlatform("visiting")
                                                ShareUtils.setId(params["visit_id"].toString())
                                                ShareUtils.shareWeb(
                                                    this@MineShareMCardActivity,
                                                    SHARE_MEDIA.WEIXIN,
                                                    it.share.link,
                                                    it.share.title,
                                                    it.share.text,
                                                    resource
                                                )
                                            }
                                        })

                                }

                                // Same steps as the WeChat chat listener; only the target differs,
                                // which here is WeChat Moments.
                                override fun setCircleListener(data: Any?) {
                                    Glide.with(it1)
                                        .asBitmap()
                                        .load(it.share.images)
                                        .into(object : SimpleTarget<Bitmap>(
                                            Target.SIZE_ORIGINAL,
                                            Target.SIZE_ORIGINAL
                                        ) {
                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                ShareUtils.setPlatform("visiting")
                                                ShareUtils.setId(params["visit_id"].toString())
                                                ShareUtils.shareWeb(
                                                    this@MineShareMCardActivity,
                                                    SHARE_MEDIA.WEIXIN_CIRCLE,
                                                    it.share.link,
                                                    it.share.title,
                                                    it.share.text,
                                                    resource
                                                )
                                            }
                                        })
                                }
                            })
                        }
                ).show()
            }
        }

    }

    /**
     * 获取数据
     */
    private fun getData() {
        // page is read when this runs, so callers set it first.
        presenter.getMyGoodsList(page)
    }

    /**
     * 已分享商品列表
     */
    fun getMyGoodsList(data: MineStoreGoodsListBean) {
        // An empty first page shows the empty view; an empty later page keeps the list shown.
        if (ObjectUtils.isNotEmpty(data)) {
            // loadedPage moves forward only when a page is shown, so load-more asks for the page
            // after the last one received. For example, after pages 1 and 2 have arrived,
            // load-more sets page to 3.
            loadedPage = page
            multipleStatusView.showContent()
            // Page 1 replaces the adapter's rows (refresh or retry), and any other page appends to
            // them.
            if (page == 1) {
                mineShareMCardGoodsAdapter.setList(data.data)
            } else {
                mineShareMCardGoodsAdapter.addData(data.data)
            }
        } else if (page == 1) {
            multipleStatusView.showEmpty()
        }
    }

    /**
     * 名片列表
     */
    fun getCenterShare(result: MCardCenterShareBean) {
        // Requests the goods list for the current page before the card views are filled.
        getData()
        data =result
        GlideUtil.load(mContext,result.logo,mineShareCardHeadPortraits)
        mineShareCardUserName.text= result.nickname
        mineShareCardUserPhone.text=result.external_mobile
        mineShareCardUserAddress.text=result.area
        mineShareCardUserCompany.text=result.company_name
        val view = result.view
        // The visitor section is filled only when the card has a view block.
        if (view!=null){
            // Avatars are bound only when there are visitor images; otherwise the avatar row is
            // left as it was.
            if (view.data.isNotEmpty()){
                setData(view.data)
            }
            // With more than one text entry, the first label and the visit count are filled, and the
            // second label is filled when a third entry exists. Otherwise
            // only the first label stays and the avatar row, count and second label are hidden.
            if (view.text.size>1){
                tv1.text=view.text[0]
                visitCount.text=view.text[1]
                tv2.text=view.text.getOrElse(2) { "" }
            }else{
                tv1.text=view.text[0]
                sDAvatarListLayout.visibility=View.GONE
                visitCount.visibility=View.GONE
                tv2.visibility=View.GONE
            }
            // Shows the view block's number as the visitor count.
            visitorRecordCount.text=view.number.toString()
        }

        val business = result.business
        if (business!=null){
            // The single business string is wrapped in a one-element list, so the flow layout
            // shows exactly one tag.
            mainBusinessData(listOf(business))
        }

        val course = result.course
        if (course!=null){
            // The click handler is bound only when the card has a course. It passes the course's
            // module, mdata and title to ActivityUtil.
            tutorial.singleClick {
                ActivityUtil.startActivity(this@MineShareMCardActivity,
                    course.module,
                    course.mdata,
                    course.title)
            }
            tutorialTv.text=course.title
        }

        // Collect the query parameters of the share link; a malformed link is ignored
        try {
            // The question mark is escaped because split takes a regex. A link without one yields
            // a single piece, and params is left unchanged.
            val command: Array<String> = result.share.link.split("\\?".toRegex()).toTypedArray()
            if (command.size>1){
                val commands: Array<String> = command[1].split("&".toRegex()).toTypedArray()
                var key: String? = null
                var value: String? = null
                // key and value are declared outside the loops, so their values carry over between
                // pairs, and params is written after every piece rather than once per pair.
                for (i in commands.indices) {
                    val co: Array<String> = commands[i].split("=".toRegex()).toTypedArray()
                    for (item in co.indices) {
                        if (item % 2 == 0) {
                            key = co[item]
                        } else {
                            value = co[item]
                        }
                        // Example: for a link ending "?visit_id=12&s=3", visit_id is stored as
                        // null and then "12", and s is stored as "12" and then "3". The map ends
                        // with visit_id=12 and s=3, and a later call overwrites any keys it
                        // repeats.
                        params[key] = value
                    }
                }
            }
        }catch (e:Exception){

        }
    }

    /**
     * 主营业务
     */
    private fun mainBusinessData(data: List<String>) {
        // Each call builds a new TagAdapter over the given strings, replacing any earlier adapter.
        mainBusinessFlowLayout.adapter = object : TagAdapter<String>(data) {
            override fun getView(p0: FlowLayout?, p1: Int, p2: String?): View {
                // The tag is inflated with the flow layout as parent but not attached, so
                // TagAdapter can add it. The layout's root must be a TextView for the cast to
                // succeed.
                val tv: TextView = mInflater?.inflate(R.layout.tag_flow_layout_tv, mainBusinessFlowLayout, false) as TextView
                tv.text = p2
                return tv
            }
        }
    }

    /**
     * 访客人头像
     */
    private fun setData(data: List<String>){
            // The listener receives the layout's avatar views. The last data.size views are shown
            // and any earlier ones are hidden. For example, with 5 views and 3 URLs, start is 2,
            // so views 0 and 1 are hidden.
            sDAvatarListLayout.setAvatarListListener {
            var start = it.size - data.size
            for (item in it.indices) {
                if (item >= start) {
                    // URLs are bound in reverse order: in that example, views 2, 3 and 4 get
                    // data[2], data[1] and data[0]. With 5 views and 7 URLs, start is -2, every
                    // view is shown, view 0 gets data[4] and view 4 gets data[0].
                    GlideUtil.load(mContext, data[data.size - (item - start) - 1], it[item] as ImageView)
                    ( it[item] as CircleImageView).visibility = View.VISIBLE
                } else {
                    ( it[item] as CircleImageView).visibility = View.GONE
                }
            }
        }
    }

    // Gives the base class a transformer bound to this screen's smartRefresh layout.
    override fun <VT> getSmartRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(smartRefresh)
    }

    // Gives the base class a transformer bound to this screen's multipleStatusView.
    override fun <VT> getMultipleStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(multipleStatusView)
    }

    // Creates the presenter and attaches this activity as its view before returning it.
    override fun getP(): MineShareMCardPresenter {
        return MineShareMCardPresenter().apply {
            setView(this@MineShareMCardActivity)
        }
    }

    // Holds the share link's query parameters, filled by getCenterShare and read for visit_id when
    // sharing; both keys and values may be null.
    val params = HashMap<String?, String?>(2)
}
