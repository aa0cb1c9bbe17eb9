// Stand-in for Umeng's UMWeb: a shared web page url.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) { super(url); }
}
