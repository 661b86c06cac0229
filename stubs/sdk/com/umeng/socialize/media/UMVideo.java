// Stand-in for the Umeng share SDK's UMVideo (not served by Maven Central): a shared video link.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}
