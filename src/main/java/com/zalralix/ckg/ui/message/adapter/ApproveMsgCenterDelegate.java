/*
 * Builds and binds one centered approval-notice row for the chat list. The constructor inflates
 * item_approve_center once and caches its child views. initView fills them from the message's
 * ApproveBean. Tapping the reminder area stores the approval's company and directory ids in
 * preferences, then opens the application detail web page through CommonVar.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.ApproveBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.Date;

public class ApproveMsgCenterDelegate implements DisplaybleItem<Message> {
    private Context		context;
    private View		convertView;

    private TextView	tv_date_time;

    private TextView	tv_approve_type, tv_approve_user, tv_approve_time;

    private LinearLayout ll_remind_last;

    public ApproveMsgCenterDelegate(Context context) {
        super();
        this.context = context;
        convertView = View.inflate(context, R.layout.item_approve_center, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);

        tv_approve_type = (TextView) convertView.findViewById(R.id.tv_approve_type);
        tv_approve_user = (TextView) convertView.findViewById(R.id.tv_approve_user);
        tv_approve_time = (TextView) convertView.findViewById(R.id.tv_approve_time);
        ll_remind_last = (LinearLayout) convertView.findViewById(R.id.ll_remind_last);
        // Tagging the row with this delegate lets a caller recover the delegate from the view
        // later.
        convertView.setTag(this);
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    @Override
    public View getView() {
        return convertView;
    }

    @Override
    public void visibilityUserName(String name) {

    }

    @Override
    public void initView(final Message message, int position, String user_id, boolean isMoreCheck) {
        ApproveBean mApproveBean = message.mApproveBean;
        // A message without an ApproveBean leaves the row's texts and click listener as they were.
        if (mApproveBean != null) {

            // timestamps in seconds are converted to milliseconds
            if (mApproveBean.created < 9999999999L) {
                // The bean is changed in place, so a later bind sees a value already above the
                // threshold and does not multiply again; for example 1700000000 becomes
                // 1700000000000 once and then stays that way.
                mApproveBean.created = mApproveBean.created * 1000l;
            }
            tv_approve_time.setText(TimeUtils.strToDateMonth(new Date(mApproveBean.created)));
            tv_approve_type.setText(mApproveBean.msg);
            tv_approve_user.setText(mApproveBean.username + "");

            ll_remind_last.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The ids are read from the message when the row is tapped, not captured at
                    // bind time, and are written before the page opens.
                    PreferenceUtils.getInstance(context).put("company_id", message.mApproveBean.company_id + "");
                    PreferenceUtils.getInstance(context).put("org_id", message.mApproveBean.dir_id + "");
                    String approval_id = message.mApproveBean.approval_id;
                    goHtml("/application.html#application/detail/" + approval_id, "审批详情",
                            "/application.html#application/detail/", 1);
                }

            });

        }
    }

    /**
     * context is cast to Activity, so this delegate must be built with an Activity context or the
     * tap fails.
     */
    private void goHtml(String path, String title, String H5_LOCATION_URL, int type) {
        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) context, path, title, H5_LOCATION_URL, type);
        context.startActivity(intent);
    }

}
