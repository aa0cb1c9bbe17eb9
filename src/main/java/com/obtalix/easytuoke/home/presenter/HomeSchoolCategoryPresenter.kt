/*
 * Requests the subject category list for HomeSchoolActivity from HomeModel. It composes
 * NetTransformer and then bindUntilOnDestroyEvent. On success the list goes to the activity's
 * getSchoolCategory; on failure the message is shown as a short toast.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.SchoolCategoryBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.model.HomeModel
import com.obtalix.easytuoke.home.school.HomeSchoolActivity

/**
 * 类说明 : 学版 科目分类
 */
class HomeSchoolCategoryPresenter : BasePresenter<HomeSchoolActivity, HomeModel>() {
    fun getSchoolCategory() {
       getModel().getSchoolCategory()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<SchoolCategoryBean>>() {
                // The list goes to the view unfiltered.
                public override fun onSuccess(result: List<SchoolCategoryBean>) {
                    getView().getSchoolCategory(result)
                }

                // There is no view callback here, so beyond the toast the activity is not told
                // that the request failed.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
