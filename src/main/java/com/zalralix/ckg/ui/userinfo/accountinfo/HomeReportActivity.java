/*
 * Lets the user report another user's post, activity or comment and sends the chosen reason to the
 * server. initView reads the target from intent extras (item_id, to_uid, msg, name, intType),
 * builds a title from the user's own nickname, 举报, a tappable @name and a kind suffix, and sets
 * the request type from intType. onCheckedChanged keeps the four reason boxes mutually exclusive,
 * and the send button turns the checked box into the tag string in sbTag before calling report.
 * report posts the type, item_id, strMsg and the tag through mRxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

/**
 * 主页举报
 */
public class HomeReportActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    SecondTitleBarViewImg titleBar;
    TextView tv_report_title;
    CheckBox cb_waste;
    CheckBox cb_sexy;
    CheckBox cb_fake_msg;
    CheckBox cb_other;
    Button btn_send;
    /**
     * Reused for each send; click empties it before collecting tags, so a second attempt never
     * carries the tags of an earlier one.
     */
    StringBuffer sbTag = new StringBuffer();
    String item_id;
    String to_uid;
    String strMsg = "";
    private Dialog dialog_loading;
    private EmojiconTextView tv_msg;
    /**
     * Request type sent to the server; it stays discuss when intType is 0, 1 or any value the
     * switch in initView does not match.
     */
    private String type = "discuss";
    private int intType = 0;
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_report);
    }

    @Override
    public void initTitleView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        titleBar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        titleBar.setTitleText("举报");
        titleBar.setBtnLeftOnclickListener(this);
    }

    @Override
    public void initView() {

        tv_report_title = (TextView) findViewById(R.id.tv_report_title);
        tv_msg = (EmojiconTextView) findViewById(R.id.tv_msg);
        cb_waste = (CheckBox) findViewById(R.id.cb_waste);
        cb_sexy = (CheckBox) findViewById(R.id.cb_sexy);
        cb_fake_msg = (CheckBox) findViewById(R.id.cb_fake_msg);
        cb_other = (CheckBox) findViewById(R.id.cb_other);
        btn_send = (Button) findViewById(R.id.btn_send);
        item_id = getIntent().getStringExtra("item_id");
        to_uid = getIntent().getStringExtra("to_uid");
        strMsg = getIntent().getStringExtra("msg");
        intType = getIntent().getIntExtra("intType", 0);
        cb_waste.setOnCheckedChangeListener(this);
        cb_sexy.setOnCheckedChangeListener(this);
        cb_fake_msg.setOnCheckedChangeListener(this);
        cb_other.setOnCheckedChangeListener(this);
        btn_send.setOnClickListener(this);
        // A null or empty msg extra hides the quoted text; otherwise the text is trimmed, passed
        // through the face converter's expression conversion and handed to LinkUtil to fill
        // tv_msg.
        if (TextUtils.isEmpty(strMsg)) {
            tv_msg.setVisibility(View.GONE);
        } else {
            tv_msg.setText("");
            LinkUtil.getInstance().setUrlfromMsgArray(tv_msg, FaceConversionUtil.getInstace(HomeReportActivity.this).getExpressionString(getApplicationContext(), strMsg.trim()), HomeReportActivity.this);
        }
        int _co = ContextCompat.getColor(this, R.color.colorPrimary);
        ForegroundColorSpan aForegroundSpan = new ForegroundColorSpan(_co);
        // A missing name extra yields the text @null, because string concatenation turns null into
        // that word.
        String strPersonName = "@" + this.getIntent().getStringExtra("name");
        SpannableString spannableString = new SpannableString(strPersonName);
        // The click span opens the reported user's profile by to_uid; its three colours are all
        // white, and setPressed is never called here, so it always draws as unpressed with no
        // underline.
        spannableString.setSpan(new BaseTouchableSpan(Color.WHITE, Color.WHITE, Color.WHITE) {
            @Override
            public void onClick(View widget) {
                IntentUtils.gotoPersonInfo(HomeReportActivity.this, to_uid);
            }
        }, 0, strPersonName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(aForegroundSpan, 0, strPersonName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String strNickName = CommonVar.getInstance().getPerferceMap().get("nickname");

        tv_report_title.append(strNickName);
        tv_report_title.append("举报");
        tv_report_title.append(spannableString);
        // Example: intType 2 appends 的活动 and sets type to activity; cases 0 and 1 differ only in
        // the suffix, and both send discuss.
        switch (intType) {
            case 0:
                tv_report_title.append("的" + getResources().getString(R.string.circle));
                type = "discuss";
                break;
            case 1:
                tv_report_title.append("的需求");
                type = "discuss";
                break;
            case 2:
                tv_report_title.append("的活动");
                type = "activity";
                break;
            case 3:
                tv_report_title.append("的评论");
                type = "comment";
                break;
        }
        // Without this movement method the TextView would not deliver taps to the ClickableSpan on
        // the name.
        tv_report_title.setMovementMethod(LinkMovementMethod.getInstance());



    }

    @Override
    protected void click(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_left) {
            onBackPressed();

        } else if (vId == R.id.btn_send) {
            sbTag.delete(0, sbTag.length());
            if (cb_waste.isChecked()) {
                sbTag.append("1,");
            }

            if (cb_sexy.isChecked()) {
                sbTag.append("2,");
            }

            if (cb_fake_msg.isChecked()) {
                sbTag.append("3,");
            }

            if (cb_other.isChecked()) {
                sbTag.append("4,");
            }

            // Each checked box appended its number and a comma. Example: only cb_fake_msg checked
            // gives 3 plus a comma, length 2, so the trailing comma is cut to leave 3 and the
            // request starts; with nothing checked the length is 0 and a toast is shown instead.
            if (sbTag.length() > 1) {
                sbTag.deleteCharAt(sbTag.length() - 1);
                // The dialog shown here is dismissed only in the subscriber's onNext or onError.
                dialog_loading.show();
                report();
            } else {
                ToastUtils.showTextToast(getApplicationContext(), "请先选择举报类型", true, 60);
            }
        }
    }

    private void report() {
        // The subscription goes into mRxManager so onDestroy can clear it; strMsg, the quoted
        // text, is sent along with the tag.
        mRxManager.add(NetWorks.getInstance().getCommonApi().report(NetParameterUtils.report(this, type, item_id, strMsg, sbTag.toString())).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request logs the error, closes the dialog and keeps the screen
                        // open so the user can send again.
                        Log.e("HomeReportActivity", "onError", e);
                        dialog_loading.dismiss();
                        ToastUtils.showTextToast(getApplicationContext(), "举报失败，请稍后重试", true, 60);
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // The loading dialog is dismissed here when a response arrives, or in onError.
                        dialog_loading.dismiss();
                        // A result of 1 means the report was accepted, so the screen confirms and
                        // closes. Any other result shows the server's error message, and the
                        // screen also closes when that message contains 举报过, meaning the item was
                        // already reported.
                        if (stringBaseBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "您的举报信息已受理，等待平台审核处理", true, 60);
                            onBackPressed();
                        } else {
                            ToastUtils.showTextToast(getApplicationContext(), stringBaseBean.error.msg, true, 60);
                            if (stringBaseBean.error.msg.contains("举报过")) {
                                onBackPressed();
                            }
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Clears the subscriptions added in report before the activity is torn down.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking any box unchecks the other three, so at most one reason stays checked and sbTag
        // gets one number. The setChecked(false) calls re-enter this method with isChecked false,
        // which changes nothing, so the calls do not loop.
        int viewId = buttonView.getId();
        if (viewId == R.id.cb_waste) {
            if (isChecked) {
                cb_sexy.setChecked(false);
                cb_fake_msg.setChecked(false);
                cb_other.setChecked(false);
            }
        } else if (viewId == R.id.cb_sexy) {
            if (isChecked) {
                cb_waste.setChecked(false);
                cb_fake_msg.setChecked(false);
                cb_other.setChecked(false);
            }
        } else if (viewId == R.id.cb_fake_msg) {
            if (isChecked) {
                cb_sexy.setChecked(false);
                cb_waste.setChecked(false);
                cb_other.setChecked(false);
            }
        } else if (viewId == R.id.cb_other) {
            if (isChecked) {
                cb_sexy.setChecked(false);
                cb_fake_msg.setChecked(false);
                cb_waste.setChecked(false);
            }
        }
    }

    /**
     * Clickable span whose text and background colours depend on a pressed flag set through
     * setPressed; it is an inner class, so it can be created inline with access to the activity,
     * as in initView.
     */
    public abstract class BaseTouchableSpan extends ClickableSpan {
        private int mNormalTextColor = 0;
        private int mPressedTextColor = 0;
        private int mPressedBackgroundColor = 0;

        private boolean mIsPressed;

        public BaseTouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
            mNormalTextColor = normalTextColor;
            mPressedTextColor = pressedTextColor;
            mPressedBackgroundColor = pressedBackgroundColor;
        }

        public void setPressed(boolean isSelected) {
            mIsPressed = isSelected;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
            // Unpressed text gets a white background rather than none.
            ds.bgColor = mIsPressed ? mPressedBackgroundColor : Color.WHITE;
            ds.setUnderlineText(false);
        }
    }
}
