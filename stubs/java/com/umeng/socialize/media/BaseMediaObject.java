// Stand-in for Umeng's media base: the url, texts and thumbnail of a shared item.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    public final String url;
    public String title;
    public String description;
    public UMImage thumb;

    BaseMediaObject(String url) { this.url = url; }

    public void setThumb(UMImage thumb) { this.thumb = thumb; }
}
