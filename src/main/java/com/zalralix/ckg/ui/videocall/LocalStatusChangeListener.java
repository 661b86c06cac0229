/*
 * Callbacks for local voice and video mute changes, invite changes and logout.
 */
package com.zalralix.ckg.ui.videocall;

public interface LocalStatusChangeListener {

    void onVoiceMuteChange(boolean isLocalVoiceMute);

    void onVideoMuteChange(boolean isLocalVideoMute);

    void onUserInviteChange();

    void loginOut();
}
