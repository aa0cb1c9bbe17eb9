/*
 * Fetches the video categories for VideoSquareActivity from HomeModel and passes the list to the
 * activity. A failure shows only a toast.
 */
package com.obtalix.easytuoke.home.presenter

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BasePresenter
import com.gartetix.lib_base.bean.VideoCategoryListBean
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.obtalix.easytuoke.home.model.HomeModel
import com.obtalix.easytuoke.home.video.VideoSquareActivity

class VideoSquarePresenter : BasePresenter<VideoSquareActivity, HomeModel>() {


    fun getVideoCategoryList() {
        model.getVideoCategoryList()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<VideoCategoryListBean>>() {
                override fun onSuccess(result: List<VideoCategoryListBean>) {
                    // The categories reach the view unchanged, in the order received. An empty
                    // list is also delivered here.
                    view.getVideoCategoryList(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
