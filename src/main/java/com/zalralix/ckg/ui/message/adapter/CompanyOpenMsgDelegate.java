/*
 * Renders company verification notices for the two extend types "ele_audit_notice" and
 * "ele_remit_notice". The constructor inflates item_company_open_msg once and caches every detail
 * row and label as a field. initView casts the message extension to CompanyOpenBean, writes its
 * creation time, and dispatches on extend_type to initAuditNotify or initRemitNotify. Those
 * methods toggle which of the eleven numbered detail rows are visible and fill their values. Any
 * other type, or a missing extension, hides the detail block and shows a fixed cannot-parse text.
 * The same views are reused on every bind, so each branch sets the visibility of the rows it
 * depends on.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.views.DottedLineView;
import com.quadevo.common.xmpp.extendtype.CompanyOpenBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.mylibrary.R;

import java.util.Date;

public class CompanyOpenMsgDelegate implements DisplaybleItem<Message> {
    private Context mContext;
    /**
     * Exposed through getTimeView and not written by this class. The time inside the card goes to
     * tv_plaza_time.
     */
    TextView tv_date_time;                     //消息时间

    TextView tv_plaza_titile;                   //消息标题
    TextView tv_plaza_time;                     //消息活动日期

    LinearLayout ll_item_plaza_frist;
    LinearLayout ll_plaza_work;

    RelativeLayout rl_plaza_detail_1;
    TextView tv_plaza_detail_title_1;
    TextView tv_plaza_detail_1;

    RelativeLayout rl_plaza_detail_2;
    TextView tv_plaza_detail_title_2;
    TextView tv_plaza_detail_2;

    RelativeLayout rl_plaza_detail_3;
    TextView tv_plaza_detail_title_3;
    TextView tv_plaza_detail_3;

    RelativeLayout rl_plaza_detail_4;
    TextView tv_plaza_detail_title_4;
    TextView tv_plaza_detail_4;
    View view_line;

    /**
     * Bound to R.id.dot_line, not to an id matching the field name.
     */
    DottedLineView view_line1;
    View view_line2;
    /**
     * Used only on the fallback path, where it shows the cannot-parse text.
     */
    TextView tv_item_content;
    LinearLayout ll_item_content;

    /**
     * Headline status. Each branch sets its wording and its colour together with tv_company_hint:
     * color_80c3ed for success texts and color_ed564b for the failure text.
     */
    TextView tv_company_status;                 //标题
    RelativeLayout rl_plaza_detail_5;
    TextView tv_plaza_detail_5;
    TextView tv_plaza_detail_title_5;

    RelativeLayout rl_plaza_detail_6;
    TextView tv_plaza_detail_6;
    TextView tv_plaza_detail_title_6;

    RelativeLayout rl_plaza_detail_7;
    TextView tv_plaza_detail_7;
    TextView tv_plaza_detail_title_7;

    RelativeLayout rl_plaza_detail_8;
    TextView tv_plaza_detail_8;
    TextView tv_plaza_detail_title_8;

    RelativeLayout rl_plaza_detail_9;
    TextView tv_plaza_detail_9;
    TextView tv_plaza_detail_title_9;

    RelativeLayout rl_plaza_detail_10;
    TextView tv_plaza_detail_10;
    TextView tv_plaza_detail_title_10;

    RelativeLayout rl_plaza_detail_11;
    TextView tv_plaza_detail_11;
    TextView tv_plaza_detail_title_11;

    TextView tv_company_hint;                   //底部提示消息
    /**
     * The base-info and more-info section titles. They are shown only for a successful audit
     * (status 1) and hidden in the other cases.
     */
    TextView tv_base_title;                     //基本信息内容
    TextView tv_more_title;                     //更多信息内容

    /**
     * The single row view returned by getView and tagged with this delegate.
     */
    private View convertView;

    public CompanyOpenMsgDelegate(Context mContext) {
        this.mContext = mContext;
        convertView = View.inflate(mContext, R.layout.item_company_open_msg, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);

        tv_plaza_titile = (TextView) convertView.findViewById(R.id.tv_plaza_titile);
        tv_plaza_time = (TextView) convertView.findViewById(R.id.tv_plaza_time);

        ll_item_plaza_frist = (LinearLayout) convertView.findViewById(R.id.ll_item_plaza_frist);
        ll_plaza_work = (LinearLayout) convertView.findViewById(R.id.ll_plaza_work);

        rl_plaza_detail_1 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_1);
        tv_plaza_detail_title_1 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_1);
        tv_plaza_detail_1 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_1);

        rl_plaza_detail_2 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_2);
        tv_plaza_detail_title_2 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_2);
        tv_plaza_detail_2 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_2);

        rl_plaza_detail_3 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_3);
        tv_plaza_detail_title_3 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_3);
        tv_plaza_detail_3 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_3);

        rl_plaza_detail_4 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_4);
        tv_plaza_detail_title_4 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_4);
        tv_plaza_detail_4 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_4);
        view_line = convertView.findViewById(R.id.view_line);

        view_line1 = (DottedLineView) convertView.findViewById(R.id.dot_line);
        view_line2 = convertView.findViewById(R.id.view_line2);
        tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
        ll_item_content = (LinearLayout) convertView.findViewById(R.id.ll_item_content);

        tv_company_status = (TextView) convertView.findViewById(R.id.tv_company_status);

        rl_plaza_detail_5 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_5);
        tv_plaza_detail_5 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_5);
        tv_plaza_detail_title_5 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_5);

        rl_plaza_detail_6 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_6);
        tv_plaza_detail_6 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_6);
        tv_plaza_detail_title_6 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_6);

        rl_plaza_detail_7 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_7);
        tv_plaza_detail_7 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_7);
        tv_plaza_detail_title_7 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_7);

        rl_plaza_detail_8 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_8);
        tv_plaza_detail_8 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_8);
        tv_plaza_detail_title_8 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_8);

        rl_plaza_detail_9 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_9);
        tv_plaza_detail_9 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_9);
        tv_plaza_detail_title_9 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_9);

        rl_plaza_detail_10 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_10);
        tv_plaza_detail_10 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_10);
        tv_plaza_detail_title_10 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_10);

        rl_plaza_detail_11 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_11);
        tv_plaza_detail_11 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_11);
        tv_plaza_detail_title_11 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_11);

        tv_company_hint = (TextView) convertView.findViewById(R.id.tv_company_hint);
        tv_base_title = (TextView) convertView.findViewById(R.id.tv_base_title);
        tv_more_title = (TextView) convertView.findViewById(R.id.tv_more_title);

        // Lets code holding only the row view get this delegate back through getTag.
        convertView.setTag(this);
    }

    /**
     * Requires message.mIExtendTpye to be null or a CompanyOpenBean. Any other type makes the cast
     * throw ClassCastException before anything is shown.
     */
    @Override
    public void initView(Message message, int position, final String groupId, boolean mass) {
        CompanyOpenBean mIExtendTpye = (CompanyOpenBean) message.mIExtendTpye;
        if (mIExtendTpye != null) {
            // created is treated as seconds and multiplied into milliseconds for Date. The 1000L
            // keeps the arithmetic in long, so a value such as 1700000000 becomes 1700000000000
            // instead of overflowing int.
            tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(mIExtendTpye.created * 1000L)));
            // Only the two listed types get a detail layout. Every other extend_type falls into
            // the default case below.
            switch (message.extend_type) {
                case "ele_audit_notice":
                    initAuditNotify(mIExtendTpye, message);
                    break;
                case "ele_remit_notice":
                    initRemitNotify(mIExtendTpye, message);
                    break;
                // Hides the whole detail block and shows the fixed text instead. This is the same
                // outcome as a null extension in the else branch further down.
                default:
                    ll_plaza_work.setVisibility(View.GONE);
                    tv_item_content.setText("消息无法解析");
                    tv_item_content.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            ll_plaza_work.setVisibility(View.GONE);
            tv_item_content.setText("消息无法解析");
            tv_item_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Payment notice: shows rows 1, 2, 3, 8 and 9, which carry the registered email, account
     * number, account name, payee amount and deadline. Rows 4–7, 10 and 11 are hidden, and both
     * section titles are hidden. The status and hint are always the fixed success texts.
     */
    private void initRemitNotify(CompanyOpenBean mIExtendTpye, Message message) {
        ll_plaza_work.setVisibility(View.VISIBLE);

        rl_plaza_detail_1.setVisibility(View.VISIBLE);
        rl_plaza_detail_2.setVisibility(View.VISIBLE);
        rl_plaza_detail_3.setVisibility(View.VISIBLE);
        rl_plaza_detail_8.setVisibility(View.VISIBLE);
        rl_plaza_detail_9.setVisibility(View.VISIBLE);

        // Rows are hidden explicitly because the same view may have been bound to an audit notice
        // earlier, which leaves rows 5–7 or 11 visible.
        rl_plaza_detail_4.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        rl_plaza_detail_6.setVisibility(View.GONE);
        rl_plaza_detail_7.setVisibility(View.GONE);
        rl_plaza_detail_10.setVisibility(View.GONE);
        rl_plaza_detail_11.setVisibility(View.GONE);

        tv_more_title.setVisibility(View.GONE);
        tv_base_title.setVisibility(View.GONE);

        // Status and hint colours are set together so that the pair always matches.
        tv_company_status.setText("认证成功");
        tv_company_hint.setText("请到方圆间Web端企业中心进行使用！");
        tv_company_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_80c3ed));
        tv_company_hint.setTextColor(ContextCompat.getColor(mContext, R.color.color_80c3ed));
        tv_plaza_detail_1.setText(mIExtendTpye.regEmail);
        tv_plaza_detail_2.setText(mIExtendTpye.acctNo);
        tv_plaza_detail_3.setText(mIExtendTpye.acctName);
        tv_plaza_detail_8.setText(mIExtendTpye.payeeAmt);
        tv_plaza_detail_9.setText(mIExtendTpye.deadLine);
    }

    /**
     * Audit notice: the layout depends only on status. Status 1 is treated as passed, and any
     * other value, including 0, is treated as failed. Neither branch sets the visibility of rows
     * 1–3, which hold email and account details, so those rows keep whatever visibility the layout
     * or an earlier bind gave them.
     */
    private void initAuditNotify(CompanyOpenBean mIExtendTpye, Message message) {
        ll_plaza_work.setVisibility(View.VISIBLE);
        // Status 1 shows both section titles and rows 5–9 and 11, and hides rows 4 and 10. Rows
        // 5–9 hold payee account, bank code, bank name, amount and deadline, and row 11 gets a
        // fixed instruction text.
        if (mIExtendTpye.status == 1) {
            tv_more_title.setVisibility(View.VISIBLE);
            tv_base_title.setVisibility(View.VISIBLE);
            rl_plaza_detail_4.setVisibility(View.GONE);

            rl_plaza_detail_5.setVisibility(View.VISIBLE);
            rl_plaza_detail_6.setVisibility(View.VISIBLE);
            rl_plaza_detail_7.setVisibility(View.VISIBLE);
            rl_plaza_detail_8.setVisibility(View.VISIBLE);
            rl_plaza_detail_9.setVisibility(View.VISIBLE);
            rl_plaza_detail_10.setVisibility(View.GONE);
            rl_plaza_detail_11.setVisibility(View.VISIBLE);

            tv_company_status.setText("审核成功");
            tv_company_hint.setText("请尽快进行打款认证！");
            tv_company_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_80c3ed));
            tv_company_hint.setTextColor(ContextCompat.getColor(mContext, R.color.color_80c3ed));
            tv_plaza_detail_1.setText(mIExtendTpye.regEmail);
            tv_plaza_detail_2.setText(mIExtendTpye.acctNo);
            tv_plaza_detail_3.setText(mIExtendTpye.acctName);

            tv_plaza_detail_5.setText(mIExtendTpye.payeeAcctNo);
            tv_plaza_detail_6.setText(mIExtendTpye.payeeDepositBankCode);
            tv_plaza_detail_7.setText(mIExtendTpye.payeeDepositBankName);
            tv_plaza_detail_8.setText(mIExtendTpye.payeeAmt);
            tv_plaza_detail_9.setText(mIExtendTpye.deadLine);
            tv_plaza_detail_11.setText("请在截止日期到方圆间Web端进行打款认证");
        } else {
            tv_more_title.setVisibility(View.GONE);
            tv_base_title.setVisibility(View.GONE);
            rl_plaza_detail_4.setVisibility(View.GONE);

            rl_plaza_detail_5.setVisibility(View.GONE);
            rl_plaza_detail_6.setVisibility(View.GONE);
            rl_plaza_detail_7.setVisibility(View.GONE);
            rl_plaza_detail_8.setVisibility(View.GONE);
            rl_plaza_detail_9.setVisibility(View.GONE);
            rl_plaza_detail_10.setVisibility(View.GONE);
            rl_plaza_detail_11.setVisibility(View.VISIBLE);

            tv_company_status.setText("认证失败");
            tv_company_hint.setText("请到方圆间Web端企业中心重新审核！");
            tv_company_status.setTextColor(ContextCompat.getColor(mContext, R.color.color_ed564b));
            tv_company_hint.setTextColor(ContextCompat.getColor(mContext, R.color.color_ed564b));
            tv_plaza_detail_1.setText(mIExtendTpye.regEmail);
            tv_plaza_detail_2.setText(mIExtendTpye.acctNo);
            tv_plaza_detail_3.setText(mIExtendTpye.acctName);

            // Row 11 is reused: it shows the instruction text on success and the rejection reason
            // here.
            tv_plaza_detail_11.setText(mIExtendTpye.reason);
        }
    }

    /**
     * Returns the row inflated in the constructor. Callers get the same instance on every call.
     */
    @Override
    public View getView() {
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /**
     * No-op: this card has no user-name label.
     */
    @Override
    public void visibilityUserName(String fromName) {

    }
}
