// Stand-in for Umeng's UMShareAPI (plain: the WeChat sign-in service is not rebuilt). Sign-out
// completes at once. Sign-in answers with the WeChat identity given in the settings (system
// properties wechat.openid, wechat.access_token, wechat.nickname, wechat.avatar), and is cancelled
// when none is set, as there is no WeChat here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) { return INSTANCE; }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onComplete(platform, 1, Collections.<String, String>emptyMap());
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String openid = System.getProperty("wechat.openid", "");
        if (openid.isEmpty()) {
            listener.onCancel(platform, 2);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("openid", openid);
        data.put("accessToken", System.getProperty("wechat.access_token", ""));
        data.put("name", System.getProperty("wechat.nickname", ""));
        data.put("iconurl", System.getProperty("wechat.avatar", ""));
        listener.onComplete(platform, 2, data);
    }
}
