// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): hands on to the served 2.1.0 kernel.
// Listeners and the static default header/footer creators are inherited from it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {
    public SmartRefreshLayout(Context context) { super(context); }
    public SmartRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
