/*
 * Lowers the activity's shared mQuantity by one on a throttled click and writes the new value into
 * the quantity field, with 1 as the floor.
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

class CityWideQuantityMinusClickListener(private val clickedView: View, private val time: Long, private val activity: NearSourceActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - getLastClickTime(clickedView) > time || clickedView is Checkable) {
            setLastClickTime(clickedView, currentTimeMillis)


            (clickedView as TextView).apply {

                // Only a value of exactly 1 is refused. A toast says the minimum is reached, and
                // return@apply leaves the value unchanged, although the click time was already
                // stored.
                if (activity.mQuantity == 1) {
                    ToastUtils.showShort("已经是最低数量了")
                    return@apply
                }
                activity.mQuantity -= 1
                activity.findViewById<EditText>(R.id.quantity).setText(activity.mQuantity.toString())
                // The cursor moves to the end of the new text. For example, 10 becomes 9 and the
                // selection index is 1.
                activity.findViewById<EditText>(R.id.quantity).setSelection(activity.mQuantity.toString().length)
            }
        }
    }
}
