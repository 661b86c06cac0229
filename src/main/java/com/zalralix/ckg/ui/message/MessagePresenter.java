/*
 * Extends MessageContract.Presenter and adds only a private log tag.
 */
package com.zalralix.ckg.ui.message;

public class MessagePresenter extends MessageContract.Presenter {

    private static final String TAG = "MessagePresenter";

}
