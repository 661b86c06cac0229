/*
 * Wraps a centered dialog that urges the user to complete identity verification and, on confirm,
 * opens the verification web page for the signed-in user. The constructor inflates the layout,
 * builds the dialog and binds its views at once. As a result, show, cancel and
 * setCancelOnClickListener can be used right after construction. The cancel button does nothing
 * until the caller supplies an action through setCancelOnClickListener.
 */
package com.quadevo.base.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

public class CertifyDialog {
    Dialog dialog;
    private Activity mContext;
    TextView tv_dialog_hint;
    Button btn_cancel, btn_confirm;


    public CertifyDialog(Activity mContext, boolean isCancel, String maxCertifyDays) {
        this.mContext = mContext;
        initDialog(isCancel, maxCertifyDays);
    }

    private void initDialog(final boolean isCancel, String maxCertifyDays) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_certify_user, null);
        dialog = DialogUtil.getCenterDialog(mContext, view, isCancel);

        btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        tv_dialog_hint = (TextView) dialog.findViewById(R.id.tv_dialog_hint);

        String cancelTips = "为保障平台安全与用户权益，\n" +
                "请尽快实名认证\n（实名认证后，功能更丰富）";

        tv_dialog_hint.setText(cancelTips);
        // Confirm opens the page but does not close the dialog; the caller decides when to cancel
        // it.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCertify();
            }
        });
    }

    public void setCancelOnClickListener(View.OnClickListener cancelClickListener) {
        btn_cancel.setOnClickListener(cancelClickListener);
    }

    /**
     * Does nothing when no user bean is available. Otherwise it appends the user's phone as a
     * query parameter to the verification page address and starts the page activity that CommonVar
     * builds.
     */
    private void startCertify() {
        UserBean userBean = CommonVar.getInstance().getUserBean(true);
        if (userBean == null) return;
        String phone = userBean.phone;
        String h5url = HttpUrls.CKGBaseImUrl + "h5/common/common.html#/pages/authentication/authentication?hide_head=true&inject_h5=true&phone=" + phone;
        Intent intent = CommonVar.getInstance().startHtmlPage(mContext, h5url, "实名认证", "", 5);
        mContext.startActivity(intent);
    }

    public void show() {
        if (dialog == null) return;
        dialog.show();
    }

    public void cancel() {
        if (dialog == null) return;
        dialog.cancel();
    }

    public boolean isShowing() {
        if (dialog != null) return dialog.isShowing();
        return false;
    }
}
