// Stand-in for XPopup's OnConfirmListener: the confirm button of asConfirm was pressed.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
