/*
 * Raises the activity's shared mQuantity by one on a throttled click and writes the new value into
 * the quantity field, capped at 200.
 */
package com.obtalix.easytuoke.home.nearSource

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.obtalix.easytuoke.R

class CityWideQuantityPlusClickListener(private val clickedView: View, private val time: Long, private val activity: NearSourceActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - getLastClickTime(clickedView) > time || clickedView is Checkable) {
            setLastClickTime(clickedView, currentTimeMillis)


            (clickedView as TextView).apply {

                // At 200 or above, a toast says the maximum is reached and return@apply keeps the
                // value. For example, 199 rises to 200 and the next click is refused.
                if (activity.mQuantity >= 200) {
                    ToastUtils.showShort("已经是最高数量了")
                    return@apply
                }
                activity.mQuantity += 1
                activity.findViewById<EditText>(R.id.quantity).setText(activity.mQuantity.toString())
                // Setting the selection to the text length keeps the cursor after the last digit,
                // which is index 3 for "200".
                activity.findViewById<EditText>(R.id.quantity).setSelection(activity.mQuantity.toString().length)
            }
        }
    }
}
