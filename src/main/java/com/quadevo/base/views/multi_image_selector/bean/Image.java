/*
 * Plain holder for one media item's path, name, time, size, dimensions, duration, MIME type and
 * content.
 */
package com.quadevo.base.views.multi_image_selector.bean;

public class Image  {
    public String path;
    public String name;
    public long time;
    public int w;
    public int h;
    public long duration;
    public long size;
    public String mimeType;
    public String content;
/**
 * Argument order puts duration and size before width and height, unlike the field order.
 */
public Image(String path, String name, long time, long duration, long size, int w, int h, String mimeType, String content) {
    this.path = path;
    this.name = name;
    this.time = time;
    this.duration = duration;
    this.size = size;
    this.w = w;
    this.h = h;
    this.mimeType = mimeType;
    this.content = content;
}

    /**
     * Two Images are equal when their paths match ignoring case; any other type falls back to
     * identity.
     */
    @Override
    public boolean equals(Object o) {
        try {
            Image other = (Image) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

}
