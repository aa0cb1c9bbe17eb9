/*
 * Screen for publishing a supply entry: on start it asks the presenter for the category list and
 * runs the presenter's uploader call with the "supply" tag, and the presenter answers through
 * getData, getUploaderSuccess and addSupplySuccess. The title is typed on a separate screen and
 * comes back as an EnterInfoEvent tagged "HaveSupplyActivity". A picked photo is uploaded first,
 * and its returned key, stored here, is what the save request sends. Save checks every field in a
 * fixed order, sends one map through addSupply, and on success broadcasts a refresh and closes.
 */
package com.obtalix.easytuoke.extension

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.event.EnterInfoEvent
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.PhotoSelectUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.extension.presenter.HaveSupplyPresenter
import com.obtalix.easytuoke.mine.setting.EnterPersonalActivity
import kotlinx.android.synthetic.main.activity_have_supply.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HaveSupplyActivity : BaseMvpActivity<HaveSupplyPresenter>() {
    private var upLoadPath = ""
    /**
     * Assigned only by getData, so it stays uninitialized until the presenter answers, and reading
     * it earlier would throw.
     */
    lateinit var categoryData: List<DemandCategoryBean>
    /**
     * Stays null until a category is tapped in the dialog; the save handler rejects an empty value
     * before the non-null assertion on it runs.
     */
    var mCateId: String? = null
    /**
     * Empty until an upload succeeds, and each later upload overwrites it, so a save sends only
     * the most recent image key.
     */
    var upLoadFileKey = ""
    override fun getP(): HaveSupplyPresenter {
        val presenter = HaveSupplyPresenter()
        presenter.setView(this)
        return presenter
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter.category()
        presenter.uploader("supply")
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        // The category dialog is shown only after the category list has been loaded and is
        // non-empty.
        businessTv.singleClick {
            // Categories arrive asynchronously; ignore taps until they are loaded
            if (::categoryData.isInitialized && !ObjectUtils.isEmpty(categoryData)) {
                showCateDialog()
            }
        }
        // The type string sent here must equal the one onPersonalSuccess compares, or the edited
        // title is never written back.
        demandTitleTv.singleClick {
            val bundle = Bundle()
            bundle.putString("title", "供应标题")
            bundle.putString("type", "HaveSupplyActivity")
            bundle.putString("content", demandTitleTv.text.toString())
            startActivity(EnterPersonalActivity::class.java, bundle)
        }
        supplyIv.singleClick {
            recheckPermissions()
        }
        // Checks run top to bottom and the first failure shows its toast and returns, so at most
        // one message appears per tap and no request is sent.
        save.singleClick {
            if (ObjectUtils.isEmpty(mCateId)) {
                ToastUtils.showShort("请选择所属行业")
                return@singleClick
            }
            val titleStr = demandTitleTv.text.toString()
            if (ObjectUtils.isEmpty(titleStr)) {
                ToastUtils.showShort("请输入供应标题")
                return@singleClick
            }
            val nameStr = demandContactPersonTv.text.toString()
            if (ObjectUtils.isEmpty(nameStr)) {
                ToastUtils.showShort("请输入您的姓名")
                return@singleClick
            }
            val phoneStr = demandContactTv.text.toString()
            if (ObjectUtils.isEmpty(phoneStr)) {
                ToastUtils.showShort("请输入您的联系方式")
                return@singleClick
            }
            // Runs only after the emptiness check, so a non-empty but malformed number such as
            // "123" stops here.
            if (!RegexUtils.isMobileSimple(phoneStr)) {
                ToastUtils.showShort("手机号格式不正确")
                return@singleClick
            }
            if (ObjectUtils.isEmpty(upLoadFileKey)) {
                ToastUtils.showShort("请添加供应图片")
                return@singleClick
            }
            val content = particularDemand.text.toString()
            if (ObjectUtils.isEmpty(content)) {
                ToastUtils.showShort("请详细阐述您的供应")
                return@singleClick
            }
            val map: MutableMap<String, Any> = hashMapOf()
            map["cate_id"] = mCateId!!
            map["title"] = titleStr
            map["contacts"] = nameStr
            map["mobile"] = phoneStr
            map["desc"] = content
            map["images"] = upLoadFileKey
            presenter.addSupply(map)

        }
    }


    fun getData(data: List<DemandCategoryBean>) {
        this.categoryData = data
    }

    fun showCateDialog() {
        // Labels are built at the same indices as categoryData, so a tapped position maps straight
        // back to its category: tapping the second row (which = 1) shows categoryData[1].cate_name
        // and stores categoryData[1].cate_id.
        val items: Array<CharSequence?> = arrayOfNulls(categoryData.size)
        for (i in categoryData.indices) {
            items[i] = categoryData[i].cate_name
        }
        mContext?.let {
            AlertDialog.Builder(it).setTitle("请选择")
                .setItems(items) { dialog, which ->
                    businessTv.text = items[which]
                    mCateId = categoryData[which].cate_id
                }
                .create().show()
        }
    }

    override fun useEventBus() = true
    override fun getLayoutId(): Int {
        return R.layout.activity_have_supply
    }

    /**
     * Called after a successful upload; keeps the key for saving and loads the returned path into
     * the photo view as a preview.
     */
    fun getUploaderSuccess(data: UploadImagesBean) {
        upLoadFileKey = data.file_key
        upLoadPath = data.file_path
        GlideUtil.load(mContext, upLoadPath, supplyIv)
    }

    fun getUploaderPath(data: UpLoadImageBean) {

    }

    fun addSupplySuccess() {
        ToastUtils.showShort("发布成功")
        // Posts a RefreshInfoEvent with the "SupplyFargment" tag before the screen closes.
        EventBus.getDefault().post(RefreshInfoEvent("SupplyFargment", ""))
        finish()
    }

    /**
     * Delivered on the main thread, so it can set the text view directly; events with any other
     * type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: EnterInfoEvent) {
        if (ObjectUtils.equals(event.type, "HaveSupplyActivity")) {
            demandTitleTv.text = event.data.toString()
        }
    }

    override fun recheckPermissions() {
        // requestPermissionsForResult is used as a suspending call on the main dispatcher, so the
        // photo picker opens only after it returns; if it throws InlineRequestPermissionException,
        // a toast is shown instead and nothing is uploaded.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(this@HaveSupplyActivity, *Common.permissions)
                PhotoSelectUtils.getSinglePhotoPath(this@HaveSupplyActivity, object : CallBackDataListener<String> {
                    override fun onListener(item: String) {
                        presenter.uploader(FileUtils.getFileByPath(item), "supply")
                    }
                })
            } catch (e: InlineRequestPermissionException) {
                ToastUtils.showShort("请同意拍照和读写存储权限")
            }
        }
    }

    /**
     * The save button is hidden while the keyboard is showing and shown again when it closes.
     */
    override fun hideKeyboard() {
        save.visibility = View.VISIBLE
    }

    override fun showKeyboard() {
        save.visibility = View.GONE
    }
}
