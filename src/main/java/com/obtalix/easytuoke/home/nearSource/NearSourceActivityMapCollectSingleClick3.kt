/*
 * Debounced search trigger: it checks that a map city is chosen and that the mapModeSearch box
 * holds text, toasting and stopping at the first check that fails, and otherwise passes the text
 * to search.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R

class NearSourceActivityMapCollectSingleClick3(
    private val clickedView: View,
    private val time: Long,
    private val activity: NearSourceActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            // The time is stamped before validation, so a rejected tap still starts the debounce
            // window.
            clickedView.setLastClickTime(currentTime)
            val barrierTitles = clickedView as TextView
            if (ObjectUtils.isEmpty(activity.mapCity)) {
                ToastUtils.showShort("请先选择地区")
                return
            }
            val key =
                activity.findViewById<EditText>(R.id.mapModeSearch).getText().toString()
            // Only a zero-length key is rejected; text made of spaces passes on to search.
            if (ObjectUtils.isEmpty(key)) {
                ToastUtils.showShort("请输入搜索关键字")
                return
            }
            activity.search(key)
        }
    }
}
