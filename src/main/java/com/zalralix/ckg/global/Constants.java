/*
 * Shared string keys for four content kinds, plus one integer request code for images.
 */
package com.zalralix.ckg.global;

public class Constants {

    public final static String ACTIVITY="activity";
    public final static String DISCUSS="discuss";
    public final static String DEMAND="demand";
    public final static String PACKET="packet";


    public final static int REQUEST_IMAGE=2;
}
