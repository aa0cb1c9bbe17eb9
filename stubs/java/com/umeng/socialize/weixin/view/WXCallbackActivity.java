// Stand-in for Umeng's WXCallbackActivity: the base of the app's WeChat callback screen.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
