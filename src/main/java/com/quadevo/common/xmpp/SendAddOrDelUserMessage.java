/*
 * Sends an add-user or remove-user notice over XMPP. It builds a Message from the current uid in
 * CommonVar's preference map and a JSON payload naming the target user, then passes it to the
 * Smack manager with the isAdd flag.
 */
package com.quadevo.common.xmpp;

import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;

import org.json.JSONException;

public class SendAddOrDelUserMessage {

    /**
     * 创建或加入聊天主动加入用户后发送信息
     */
    public static void addUserChat(boolean isAdd, String to_uid) {
        Message message = new Message();
        message.from_uid = CommonVar.getInstance().getPerferceMap().get("uid");

        // If building the JSON fails, the stack trace is printed and the message is still sent
        // without json_data assigned.
        try {
            message.json_data = StringUtils.getAddOrDelUserJsonStr(to_uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XmppSmackManager.getInstence().xmppSendAddOrDelUserMessage(message, isAdd);
    }
}
