// Stand-in for the Umeng share SDK's BaseMediaObject (not served by Maven Central): what is shared,
// with its title, description and thumbnail.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    protected String title;
    protected String description;
    protected UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
