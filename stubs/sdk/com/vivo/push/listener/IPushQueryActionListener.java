// Stand-in for the vivo push SDK's IPushQueryActionListener (not served by Maven Central).
package com.vivo.push.listener;

public interface IPushQueryActionListener {

    void onSuccess(String regId);

    void onFail(Integer errorCode);
}
