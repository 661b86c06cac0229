/*
 * Maps a deep-link type to the screen that shows it, building or starting each target through
 * CommonVar or IntentUtils. MiddleActivity calls the four-argument form.
 */
package com.zalralix.ckg.ui.linked;

import android.app.Activity;
import android.text.TextUtils;

import com.quadevo.base.Utils.IntentUtils;
import com.zalralix.ckg.utils.CommonVar;

public class StartLinked {
    /**
     * Empty or unrecognised types do nothing, and no case reads token. Only "user" finishes the
     * passed activity here; the other cases leave closing to the caller.
     */
    public static void startLinked(String linkedType, String id, String uid, Activity activity, String token) {
        if (!TextUtils.isEmpty(linkedType)){
            switch (linkedType) {
                case "group": //圈子
                    activity.startActivity(CommonVar.getInstance().startGroupZingCodeJoin(activity, id,"1"));
                    break;
                case "topic": //动态
                    CommonVar.getInstance().startHomeDetail(activity, id, false);
                    break;
                case "company": //企业
                    CommonVar.getInstance().startCompanyInfo(activity, id, uid);
                    break;
                case "demand": //任务
                    CommonVar.getInstance().startHomeDetail(activity, id, true);
                    break;
                case "user": //个人
                    IntentUtils.gotoPersonInfo(activity, id);
                    activity.finish();
                    break;
                case "event": //活动
                    CommonVar.getInstance().startEventDetail(activity, id);
                    break;
                case "apart":
                    // startActHost runs first, and then the startWxFission intent is started on
                    // the same activity.
                    CommonVar.getInstance().startActHost(activity, false, 0, -1);
                    activity.startActivity(CommonVar.getInstance().startWxFission(activity));
                    break;
            }
        }

    }

    /**
     * Passes a null token to the five-argument form.
     */
    public static void startLinked(String linkedType, String id, String uid, Activity activity ){
        startLinked(linkedType, id, uid, activity, null);
    }
}
