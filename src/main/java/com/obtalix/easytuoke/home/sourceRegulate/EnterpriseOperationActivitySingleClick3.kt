/*
 * Switches the screen into import mode and toggles selection mode through the throttled click. The
 * adapter's checkBoolean records whether selection mode is on. The click swaps normalLine and
 * allSelectLine to match.
 */
package com.obtalix.easytuoke.home.sourceRegulate

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetix.lib_base.utils.lastClickTime
import com.obtalix.easytuoke.R

/**
 * Sets operation to 1, which EnterpriseOperationActivitySingleClick5 reads to run an import
 * instead of the bulk SMS.
 */
class EnterpriseOperationActivitySingleClick3(
    private val clickedView: View,
    private val time: Long,
    private val activity: EnterpriseOperationActivity
    ) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentClickTime = System.currentTimeMillis()
        val diff: Long = currentClickTime - clickedView.lastClickTime
        // 如果是快速点击,直接返回. 时间间隔可通过构造函数传进来
        if (diff > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentClickTime
            // 以下是原本的逻辑处理
            val lt = clickedView as LinearLayout
            // operation is set on every accepted click, even when the click turns selection mode
            // off.
            activity.operation = 1
            activity.findViewById<TextView>(R.id.importSel).text="导入已选"
            // A false checkBoolean means the normal layout is showing, so this click enters
            // selection mode, and the else branch leaves it.
            if(!activity.sourceRegulateOperationAdapter.checkBoolean){
                activity.findViewById<LinearLayout>(R.id.normalLine).visibility= View.GONE
                activity.findViewById<LinearLayout>(R.id.allSelectLine).visibility= View.VISIBLE
                activity.sourceRegulateOperationAdapter.checkBoolean = true
            }else{
                activity.findViewById<LinearLayout>(R.id.normalLine).visibility= View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.allSelectLine).visibility= View.GONE
                activity.sourceRegulateOperationAdapter.checkBoolean = false
            }
        }
    }
}
