// Stand-in for JMessageClient (plain: the JMessage IM service is not rebuilt). login succeeds and
// remembers the user, logout forgets it, getMyInfo returns it (null when signed out).
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static UserInfo myInfo;

    public static void login(String userName, String password, BasicCallback callback) {
        myInfo = new UserInfo(userName, "");
        callback.gotResult(0, "Success");
    }

    public static void logout() { myInfo = null; }

    public static UserInfo getMyInfo() { return myInfo; }
}
