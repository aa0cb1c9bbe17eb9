/*
 * Shows the user's profile screen with an avatar and a nickname, and lets the user change both and
 * save them. addListener opens a photo picker after a permissions request, which leads to an
 * upload through the presenter. It also opens EnterPersonalActivity to edit the nickname, and the
 * new name comes back through an EventBus event tagged with this screen's type. getUploaderSuccess
 * stores the upload's key and path, which the save click and setSettingPersonal then read. Saving
 * sends a map through the presenter, and setSettingPersonal posts PersonalSuccessEvent and closes
 * the screen.
 */
package com.obtalix.easytuoke.mine.setting

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseMvpActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.bean.UpLoadImageBean
import com.gartetix.lib_base.bean.UploadImagesBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.event.EnterInfoEvent
import com.gartetix.lib_base.event.PersonalSuccessEvent
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.PhotoSelectUtils
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.presenter.PersonalPresenter
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalActivity : BaseMvpActivity<PersonalPresenter>() {
    /**
     * Empty until getUploaderSuccess runs, so setSettingPersonal loads an empty path if no photo
     * was uploaded.
     */
    private var upLoadPath: String = ""
    /**
     * Sent as "logo" only when non-empty, so a save without a new photo leaves the avatar out of
     * the request.
     */
    var upLoadFileKey: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_setting_personal
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun getP(): PersonalPresenter {
        // The presenter holds this activity as its view.
        return PersonalPresenter().apply { this.setView(this@PersonalActivity) }
    }

    override fun initData(bundle: Bundle?) {
        presenter.personalCenter()
        presenter.uploader("logo")
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        findViewById<LinearLayout>(R.id.headPortrait).singleClick {
            //选择头像
            recheckPermissions()
        }
        findViewById<LinearLayout>(R.id.nickNameLine).singleClick {
            //修改称呼
            var bundle = Bundle()
            bundle.putString("title", "称呼")
            // This tag is checked in onPersonalSuccess so only replies meant for this screen
            // change the nickname.
            bundle.putString("type", "PersonalActivity")
            startActivity(EnterPersonalActivity::class.java, bundle)
        }
        findViewById<TextView>(R.id.save).singleClick {
            val nickName: String = findViewById<TextView>(R.id.nickName).text.toString()
            // A blank nickname stops the save with a toast, and no request is made.
            if (ObjectUtils.isEmpty(nickName)) {
                ToastUtils.showShort("请输入用户名")
                return@singleClick
            }
            // For example, after an upload with key "k1" and nickname "Ann", the map is {logo=k1,
            // nickname=Ann}; with no upload it is only {nickname=Ann}.
            var map: HashMap<String, String> = HashMap<String, String>().apply {
                if (ObjectUtils.isNotEmpty(upLoadFileKey)) {
                    put("logo", upLoadFileKey)
                }
                put("nickname", nickName)
            }
            presenter.setPersonal(map)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /*获得个人中心数据*/
    fun getCenterIndex(data: MineBean) {
        if (ObjectUtils.isNotEmpty(data)) {
            // The avatar is only reloaded when logo is non-empty, but the nickname below is always
            // set for a non-empty bean.
            if (ObjectUtils.isNotEmpty(data.logo)) {//修改用户个人头像
                GlideUtil.load(mContext, data.logo, findViewById<CircleImageView>(R.id.headPortraitIv))
            }
            findViewById<TextView>(R.id.nickName).text = data.nickname
        }
    }

    /*获得上传返回数据*/
    fun getUploaderSuccess(data: UploadImagesBean) {
        upLoadFileKey = data.file_key
        upLoadPath = data.file_path
        GlideUtil.load(mContext,
                upLoadPath,
                findViewById<CircleImageView>(R.id.headPortraitIv))
    }

    /*设置个人信息成功*/
    fun setSettingPersonal() {
        GlideUtil.load(mContext,
                upLoadPath,
                findViewById<CircleImageView>(R.id.headPortraitIv))
        // The event is posted before finish so subscribers learn of the change while this screen
        // closes.
        EventBus.getDefault().post(PersonalSuccessEvent())
        finish()
    }

    /*修改用户名成功*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalSuccess(event: EnterInfoEvent) {
        // Events with any other type string come from other screens and are ignored.
        if (ObjectUtils.equals(event.type, "PersonalActivity")) {
            findViewById<TextView>(R.id.nickName).text = event.data.toString()
        }
    }


    override fun recheckPermissions() {
        // The permission request and the picker run inside a main-thread coroutine. Any exception
        // from either step ends in the catch and shows the permission toast.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                (this@PersonalActivity as RxAppCompatActivity)
                    .requestPermissionsForResult(*Common.permissions)
                PhotoSelectUtils.getSinglePhotoPath(this@PersonalActivity, object : CallBackDataListener<String> {
                    override fun onListener(item: String) {
                        // The picked path is turned into a File and uploaded under the "logo"
                        // field.
                        presenter.uploader(FileUtils.getFileByPath(item), "logo")
                    }
                })
            } catch (e: Exception) {
                ToastUtils.showShort("请同意拍照和读写存储权限")
            }
        }
    }

    /*获得拍照上传地址*/
    fun getUploaderPath(data: UpLoadImageBean) {

    }
}
