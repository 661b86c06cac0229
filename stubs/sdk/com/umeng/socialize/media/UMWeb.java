// Stand-in for the Umeng share SDK's UMWeb (not served by Maven Central): a shared web link.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
