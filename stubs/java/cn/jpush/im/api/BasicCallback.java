// Stand-in for JMessage's BasicCallback: the result of a JMessage call.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
