/*
 * Shows a popup beside a goods row's operation button with edit and delete options. Each option
 * posts a `MineStoreOperationEvent` to the default EventBus, with 1 for edit and 2 for delete, and
 * then dismisses the popup. The event carries no row data, so the receiver must already know which
 * row opened the popup.
 */
package com.obtalix.easytuoke.mine.store

import android.content.Context
import android.widget.TextView
import com.obtalix.easytuoke.R
import com.obtalix.easytuoke.mine.store.event.MineStoreOperationEvent
import com.lxj.xpopup.core.HorizontalAttachPopupView
import org.greenrobot.eventbus.EventBus

class MineStoreOperationAttachPopup(context: Context) : HorizontalAttachPopupView(context) {

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.operationCompile).setOnClickListener {

            EventBus.getDefault().post(MineStoreOperationEvent(1))
            dismiss()

        }

        findViewById<TextView>(R.id.operationDel).setOnClickListener {

            EventBus.getDefault().post(MineStoreOperationEvent(2))
            dismiss()

        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_mine_store_operation
    }

}
