/*
 * Builds one card row for a policy, notification or public-account message. The constructor
 * inflates the layout once, caches its child views and tags the row with this delegate. initView
 * then fills those cached views from the message's PolicyMsgBean each time a message is bound. It
 * also replaces the "read all" click handler, which picks a destination from the message's
 * extend_type. getView and getTimeView hand the inflated row and its header date label to the
 * caller.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.PolicyMsgBean;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

/**
 * @描述 政策信息
 */
public class PolicyMsgDelegate implements DisplaybleItem<Message> {
    private View convertView;
    private TextView tv_date_time;
    private TextView tv_policy_title;
    private TextView tv_work_name,tv_policy_time,tv_policy_content;
    private RelativeLayout rl_read_all;

    private Context context;

    public PolicyMsgDelegate(Context context) {
        this.context = context;
        convertView = View.inflate(context, R.layout.item_policy_msg, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        tv_policy_title = (TextView) convertView.findViewById(R.id.tv_policy_title);
        tv_work_name = (TextView) convertView.findViewById(R.id.tv_work_name);
        tv_policy_time = (TextView) convertView.findViewById(R.id.tv_policy_time);
        tv_policy_content = (TextView) convertView.findViewById(R.id.tv_policy_content);
        rl_read_all = (RelativeLayout) convertView.findViewById(R.id.rl_read_all);
        // Storing the delegate as the row's tag lets code that only holds the row get its cached
        // views back through getTag.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, int position, String user_id, boolean isMoreCheck) {
        final PolicyMsgBean mPolicyMsgBean = message.mPolicyMsgBean;
        final String extend_type = message.extend_type;
        final String msg_assistant_id = mPolicyMsgBean.msg_assistant_id;
        // The same created timestamp is formatted twice: as a numeric yyyy-MM-dd date for the card
        // body here, and as a year/month/day form with Chinese unit characters for the header
        // label below.
        tv_policy_time.setText(TimeUtils.getDateToString(message.created,"yyyy-MM-dd"));
        tv_policy_title.setText(mPolicyMsgBean.subject);
        // The setText just above resets the title, so a rebind appends the attachment icon at most
        // once. Only the value 1 adds the icon; any other value leaves the plain subject.
        if (mPolicyMsgBean.include_attachment == 1) {
            SpannableString span = UIUtils.getSpan(context, "icon", R.drawable.massage_icon_accessory);
            tv_policy_title.append(span);
        }
        tv_policy_content.setText("" + mPolicyMsgBean.content);
        tv_work_name.setText(""+mPolicyMsgBean.from);
        String dateToString = TimeUtils.getDateToString(message.created, "yyyy年MM月dd日");
        tv_date_time.setText(""+dateToString);
        // A new listener is set on every bind so that it captures the current message. The two
        // detail types pass the bean id twice plus a type label and "receive". public_information
        // opens with the msg_assistant_id captured at bind time. Any other extend_type makes the
        // tap do nothing.
        rl_read_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extend_type.equals("policy_information")) {
                    CommonVar.getInstance().startPolicyDetail(context, message.mPolicyMsgBean.id, message.mPolicyMsgBean.id, "policy", "receive");
                } else if (extend_type.equals("notification_information")) {
                    CommonVar.getInstance().startPolicyDetail(context, message.mPolicyMsgBean.id, message.mPolicyMsgBean.id, "notification", "receive");
                }
                //公共号
                else if (extend_type.equals("public_information")) {
                    CommonVar.getInstance().startUnitMsg(context,msg_assistant_id);
                }
            }
        });

    }

    @Override
    public View getView() {
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /**
     * Left empty: this card has no sender-name label to show or hide.
     */
    @Override
    public void visibilityUserName(String userName) {

    }
}
