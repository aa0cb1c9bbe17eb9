// Stand-in for JChat's LogUtils: debug lines to android.util.Log.
package jiguang.chat.utils.photovideo.takevideo.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) { Log.d("LogUtils", msg); }
}
