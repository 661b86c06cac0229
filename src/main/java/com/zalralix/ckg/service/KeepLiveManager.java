/*
 * Lazily created single instance that starts and finishes KillLiveActivity through the context and
 * activity reference held by CommonVar.
 */
package com.zalralix.ckg.service;

import android.content.Intent;
import android.util.Log;

import com.zalralix.ckg.utils.CommonVar;

public class KeepLiveManager {

    private static KeepLiveManager keepLiveManager;

    private KeepLiveManager(){}

    /**
     * Double-checked creation: the second null check under the class lock keeps two threads from
     * both creating an instance.
     */
    public static KeepLiveManager getInstance(){
        if(keepLiveManager == null){
            synchronized (KeepLiveManager.class){

                if(keepLiveManager == null){
                    keepLiveManager = new KeepLiveManager();
                }
            }
        }
        return keepLiveManager;
    }

    public void startKillLiveActivity(){

        try {
            Intent intent = new Intent(CommonVar.getInstance().getContext(), KillLiveActivity.class);
            // NEW_TASK lets the start work when CommonVar's context is not an Activity; any
            // failure is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonVar.getInstance().getContext().startActivity(intent);
        }catch (Exception e){
            Log.e("startKill","keepLive", e);
        }
    }

    public void finishKillLiveActivity(){

        try {

            if (CommonVar.getInstance().killLiveActivity != null) {
                synchronized (KeepLiveManager.class){
                    // The reference is read again after the lock is taken, so a value cleared
                    // between the two checks is not finished.
                    if (CommonVar.getInstance().killLiveActivity != null) {
                        CommonVar.getInstance().killLiveActivity.finish();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
