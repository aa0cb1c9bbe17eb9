/*
 * Collects a demand posting (industry category, title, contact name, mobile number, one image and
 * a description) and sends it to HaveDemandPresenter.addDemand. On start it asks the presenter for
 * categories and calls uploader with "demand". The presenter callbacks getData and
 * getUploaderSuccess fill categoryData and upLoadFileKey, and the category dialog and the save
 * checks depend on those values. The title is edited in EnterPersonalActivity and comes back as an
 * EnterInfoEvent tagged "HaveDemandActivity". After a successful submit, a RefreshInfoEvent is
 * posted and the screen closes.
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
import com.obtalix.easytuoke.extension.presenter.HaveDemandPresenter
import com.obtalix.easytuoke.mine.setting.EnterPersonalActivity
import kotlinx.android.synthetic.main.activity_have_demand.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HaveDemandActivity : BaseMvpActivity<HaveDemandPresenter>(){

    /**
     * Set only by getData. Reading it before then throws, which is why the business click checks
     * isInitialized first.
     */
    lateinit var categoryData: List<DemandCategoryBean>
    /**
     * Stays null until a category is picked in showCateDialog, and save refuses to submit while it
     * is empty.
     */
    var mCateId:String? = null

    /**
     * Stays empty until getUploaderSuccess stores a key. Save requires it and sends it as
     * "images".
     */
    var upLoadFileKey = ""
    private var upLoadPath = ""

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData(bundle: Bundle?) {
        presenter.category()
        presenter.uploader("demand")
    }

    override fun addListener() {

        rxTitle.setLeftFinish(this)

        businessTv.singleClick {
            // categories arrive asynchronously from the presenter
            if (this::categoryData.isInitialized){
                showCateDialog()
            }
        }

        // The "type" value must equal the tag checked in onPersonalSuccess, or the edited title
        // never returns to this screen.
        demandTitleTv.singleClick {
            val bundle = Bundle()
            bundle.putString("title","需求标题")
            bundle.putString("type","HaveDemandActivity")
            bundle.putString("content",demandTitleTv.text.toString())
            startActivity(EnterPersonalActivity::class.java,bundle)
        }

        demandIv.singleClick { recheckPermissions() }

        // The checks run top to bottom, and the first failure shows its toast and returns. The
        // request map is built only when every field passes.
        save.singleClick {

            if (ObjectUtils.isEmpty(mCateId)){
                ToastUtils.showShort("请选择所属行业")
                return@singleClick
            }

            val cateTitle = demandTitleTv.text.toString()
            if (ObjectUtils.isEmpty(cateTitle)){
                ToastUtils.showShort("请输入需求标题")
                return@singleClick
            }

            val name = demandContactPersonTv.text.toString()
            if (ObjectUtils.isEmpty(name)){
                ToastUtils.showShort("请输入您的姓名")
                return@singleClick
            }

            val mobile = demandContactTv.text.toString()
            if (ObjectUtils.isEmpty(mobile)){
                ToastUtils.showShort("请输入您的联系方式")
                return@singleClick
            }

            if (!RegexUtils.isMobileSimple(mobile)){
                ToastUtils.showShort("手机号格式不正确")
                return@singleClick
            }

            if (ObjectUtils.isEmpty(upLoadFileKey)){
                ToastUtils.showShort("请添加需求图片")
                return@singleClick
            }

            val desc = particularDemand.text.toString()
            if (ObjectUtils.isEmpty(desc)){
                ToastUtils.showShort("请详细阐述您的需求")
                return@singleClick
            }

            val map = HashMap<String,Any>()
            // The isEmpty check above already rejected null, so the non-null assertion cannot fail
            // here.
            map["cate_id"] = mCateId!!
            map["title"] = cateTitle
            map["contacts"] = name
            map["mobile"] = mobile
            map["desc"] = desc
            map["images"] = upLoadFileKey

            presenter.addDemand(map)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    fun getData(data: List<DemandCategoryBean>) {
        categoryData = data
    }

    fun getUploaderSuccess(data: UploadImagesBean) {
        // A new upload overwrites the previous key, so only the most recent image is submitted.
        upLoadFileKey = data.file_key
        upLoadPath = data.file_path
        GlideUtil.load(mContext, upLoadPath, demandIv)
    }

    fun getUploaderPath(data: UpLoadImageBean) {

    }

    fun addDemandSuccess() {
        ToastUtils.showShort("发布成功")
        // Posted before finish so that subscribers matching "DemandFargment" can refresh their
        // lists.
        EventBus.getDefault().post(RefreshInfoEvent("DemandFargment",""))
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: EnterInfoEvent){
        // Ignores EnterInfoEvents that other screens raised for their own fields.
        if (ObjectUtils.equals(event.type,"HaveDemandActivity")){
            demandTitleTv.text = event.data.toString()
        }
    }

    /**
     * The dialog items are built in the same order as categoryData, so the index `which` picks
     * both the shown name and the matching cate_id.
     */
    internal fun showCateDialog(){
        val mutableListOf = mutableListOf<CharSequence>()
        categoryData.forEach {
            mutableListOf.add(it.cate_name)
        }

        mContext?.let {
            AlertDialog.Builder(it)
                .setTitle("请选择")
                .setItems(mutableListOf.toTypedArray()) { dialog, which ->
                    businessTv.text = mutableListOf[which]
                    mCateId = categoryData[which].cate_id
                }.create().show()
        }
    }

    override fun recheckPermissions() {
        // requestPermissionsForResult suspends on the main thread. If the user denies, it throws
        // InlineRequestPermissionException, the photo picker never opens and only the toast
        // appears. A picked path is turned into a File and passed to the presenter's uploader with
        // "demand".
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(*Common.permissions)
                PhotoSelectUtils.getSinglePhotoPath(this@HaveDemandActivity, object : CallBackDataListener<String> {
                    override fun onListener(item: String) {
                        presenter.uploader(FileUtils.getFileByPath(item),"demand")
                    }
                })
            } catch (e: InlineRequestPermissionException) {
                ToastUtils.showShort("请同意拍照和读写存储权限")
            }
        }
    }

    /**
     * The save button comes back when the keyboard closes, because showKeyboard hides it while
     * typing.
     */
    override fun hideKeyboard() {
        save.visibility = View.VISIBLE
    }

    override fun showKeyboard() {
        save.visibility = View.GONE
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_have_demand
    }

    /**
     * Binds the new presenter to this activity so that its callbacks, such as getData and
     * addDemandSuccess, can reach this view.
     */
    override fun getP(): HaveDemandPresenter {
        return HaveDemandPresenter().apply {
            setView(this@HaveDemandActivity)
        }
    }

}
