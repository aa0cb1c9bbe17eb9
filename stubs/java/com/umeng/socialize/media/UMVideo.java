// Stand-in for Umeng's UMVideo: a shared video url.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) { super(url); }
}
