// Stand-in for the vivo push SDK's IPushActionListener (not served by Maven Central).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
