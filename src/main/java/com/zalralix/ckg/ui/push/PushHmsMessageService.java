package com.zalralix.ckg.ui.push;

import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.utils.CommonVar;
import com.huawei.hms.push.HmsMessageService;

public class PushHmsMessageService extends HmsMessageService {

    /**
     * 当获取到Token的时候传给了该参数 便于调试
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Mylog.i( "onToken:" + token);
        // The same "huawei-" prefixed token goes to preferences and CommonVar before
        // sendDeviceToken, which takes no token argument.
        PreferenceUtils.getInstance(this).put("sp_device_token", "huawei-" + token);
        CommonVar.getInstance().setDeviceToken("huawei-" + token);
        //发送给服务器
        XmppSmackManager.getInstence().sendDeviceToken();
    }
}
