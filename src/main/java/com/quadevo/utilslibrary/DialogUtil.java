/*
 * Factory methods that each build a new android.app.Dialog with either MenuDialogStyle
 * (bottom-anchored, with MenuDialogAnimation) or DialogStyle (centered). Each sets cancel behavior
 * and sizes the window by changing the LayoutParams object that getAttributes returns before the
 * caller shows the dialog. Widths are mostly fractions of getMinValue, the smaller of the screen
 * width and height stored in CommonVar. The progress variants inflate custom_progress_dialog and
 * use fixed dp sizes converted by UIUtils.dip2px, growing when the text is visible.
 */
package com.quadevo.utilslibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

public class DialogUtil {

    /**
     * Set only by getCenterProgressTextViewDialog so the caller can change the progress text after
     * creation; each call replaces the previous view.
     */
    public TextView mTitleTxtv;

    /**
     * 菜单弹窗，屏幕最下方显示
     */
    public static Dialog getMenuDialog(Context context, View layout) {
        // The bottom menu sheet is cancelable by the back key and by an outside touch; only the
        // width is set, so the height comes from the content and the style.
        Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Using the shorter side keeps the sheet from stretching along the long side in landscape,
        // e.g. a 1080x2340 screen gives 1080 px in either orientation.
        params.width = getMinValue();
        window.setGravity(Gravity.BOTTOM);

        // 添加动画
        window.setWindowAnimations(R.style.MenuDialogAnimation);
        return dialog;
    }

    public static Dialog getBottomDialog(Context context, View layout) {
        // Same as getMenuDialog but with a fixed height as well as the width.
        Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        params.width = getMinValue();
        // Multiplying before dividing keeps integer precision, e.g. 2338 * 3 / 5 = 1402, where
        // 2338 / 5 * 3 would give 1401.
        params.height = CommonVar.getInstance().getScreenHeight() * 3 / 5;
        window.setGravity(Gravity.BOTTOM);

        // 添加动画
        window.setWindowAnimations(R.style.MenuDialogAnimation);
        return dialog;
    }


    public static Dialog getAnimationCenterDialog(Activity context,
                                                  View view, boolean isCancelable) {
        // isCancelable drives both the back key and outside touch; the width is 5/6 of the shorter
        // side, e.g. 1080 * 5 / 6 = 900 px.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        params.width = getMinValue() * 5 / 6;
        // 添加动画
        window.setWindowAnimations(R.style.MenuDialogAnimation);
        return dialog;
    }

    // 获取宽高最小值
    private static int getMinValue() {
        // Reads CommonVar on every call, so the result follows whatever sizes it holds at that
        // moment, and logs both values each time.
        int screenW = CommonVar.getInstance().getScreenWidth();
        int screenH = CommonVar.getInstance().getScreenHeight();
        Mylog.i("screenW == " + screenW + "  screenH === " + screenH);
        return Math.min(screenW, screenH);
    }

    /**
     * 获取一个中间带转圈动画的dialog
     */
    public static Dialog getCenterProgressDialog(Context context, CharSequence str, boolean isShowDialogTxt) {
        // The text is set even when it is hidden; the window is 140 dp square with text and 90 dp
        // square without.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);
        LayoutParams params = dialog.getWindow().getAttributes();
        // dialogText must exist in custom_progress_dialog, since the result is used without a null
        // check.
        TextView msg = (TextView) dialog.findViewById(R.id.dialogText);
        msg.setText(str);
        if (isShowDialogTxt) {
            msg.setVisibility(View.VISIBLE);
            params.width = UIUtils.dip2px(context, 140);
            params.height = UIUtils.dip2px(context, 140);
        } else {
            msg.setVisibility(View.GONE);
            params.width = UIUtils.dip2px(context, 90);
            params.height = UIUtils.dip2px(context, 90);
        }
        return dialog;
    }

    public static Dialog getCommonRemindDialog(Activity context, View view, boolean isCancelable) {
        // Sized like getAnimationCenterDialog, 5/6 of the shorter side, but with no window
        // animation.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        params.width = getMinValue() * 5 / 6;
        return dialog;
    }

    /**
     * @param str             对话框要设置的信息
     * @param isShowDialogTxt false 文本信息不显示，为true则显示
     */
    public static Dialog getUpdataPhoneDialog(Context context, CharSequence str, boolean isShowDialogTxt) {
        // An outside touch does not dismiss it, though the back key still does; with text the
        // window is 200x90 dp, so a single line fits beside or below the spinner, otherwise 90 dp
        // square.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);
        LayoutParams params = dialog.getWindow().getAttributes();
        TextView msg = (TextView) dialog.findViewById(R.id.dialogText);
        msg.setText(str);
        if (isShowDialogTxt) {
            msg.setVisibility(View.VISIBLE);
            params.width = UIUtils.dip2px(context, 200);
            params.height = UIUtils.dip2px(context, 90);
        } else {
            msg.setVisibility(View.GONE);
            params.width = UIUtils.dip2px(context, 90);
            params.height = UIUtils.dip2px(context, 90);
        }
        return dialog;
    }

    public static Dialog getUpdataPhoneDialog(Context context, CharSequence str, boolean isShowDialogTxt, boolean isCanceale) {
        // Same layout and sizes as the three-argument version, but isCanceale controls both the
        // back key and outside touch.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(isCanceale);
        dialog.setCancelable(isCanceale);
        dialog.setContentView(R.layout.custom_progress_dialog);
        LayoutParams params = dialog.getWindow().getAttributes();
        TextView msg = (TextView) dialog.findViewById(R.id.dialogText);
        msg.setText(str);
        if (isShowDialogTxt) {
            msg.setVisibility(View.VISIBLE);
            params.width = UIUtils.dip2px(context, 200);
            params.height = UIUtils.dip2px(context, 90);
        } else {
            msg.setVisibility(View.GONE);
            params.width = UIUtils.dip2px(context, 90);
            params.height = UIUtils.dip2px(context, 90);
        }
        return dialog;
    }


    public static android.app.Dialog getCenterProgressDialog(Activity context, int str, boolean isShowDialogTxt) {
        // str is a string resource id, resolved by setText(int); with text the window is 120 dp
        // square, otherwise 90 dp.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);
        LayoutParams params = dialog.getWindow().getAttributes();
        TextView msg = (TextView) dialog.findViewById(R.id.dialogText);
        msg.setText(str);
        if (isShowDialogTxt) {
            msg.setVisibility(View.VISIBLE);
            params.width = UIUtils.dip2px(context, 120);
            params.height = UIUtils.dip2px(context, 120);
        } else {
            msg.setVisibility(View.GONE);
            params.width = UIUtils.dip2px(context, 90);
            params.height = UIUtils.dip2px(context, 90);
        }
        return dialog;
    }


    public Dialog getCenterProgressTextViewDialog(Activity context, int str, boolean isShowDialogTxt) {
        // Instance method, unlike the others, because it stores the text view in mTitleTxtv; sizes
        // match the int-resource getCenterProgressDialog.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);
        LayoutParams params = dialog.getWindow().getAttributes();
        mTitleTxtv = (TextView) dialog.findViewById(R.id.dialogText);
        mTitleTxtv.setText(str);
        if (isShowDialogTxt) {
            mTitleTxtv.setVisibility(View.VISIBLE);
            params.width = UIUtils.dip2px(context, 120);
            params.height = UIUtils.dip2px(context, 120);
        } else {
            mTitleTxtv.setVisibility(View.GONE);
            params.width = UIUtils.dip2px(context, 90);
            params.height = UIUtils.dip2px(context, 90);
        }
        return dialog;
    }


    public static Dialog getCenterDialog(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the layout_ attributes of the layout's root, so the
        // width comes only from params.width below.
        View view = inflater.inflate(R.layout.dialog_loading_wait, null);

        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        params.width = getMinValue();
        return dialog;
    }

    public static Dialog getCenterDialog(Activity context, View view) {
        // Full shorter-side width and cancelable both ways, like the no-view overload but with the
        // caller's view.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        params.width = getMinValue();
        return dialog;
    }

    /**
     * 将view居中显示到dialog中心位置
     */
    public static Dialog getCenterDialog(Context context,
                                         View view, boolean isCancelable) {
        // Same as the two-argument version except that isCancelable decides both cancel paths.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        params.width = getMinValue();
        return dialog;
    }


    /**
     * 设置dialog宽度为屏幕宽高最小值的一半
     *
     * @param valueIndex 未使用
     */
    public static Dialog getCenterDialog(Context context,
                                         View view, boolean isCancelable, int valueIndex) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        // Half the shorter side, e.g. 1080 * 1 / 2 = 540 px; valueIndex does not enter the
        // calculation.
        params.width = getMinValue() * 1 / 2;
        return dialog;
    }

    public static Dialog getRedEndDialog(
            Context context, View view, boolean isCancelable) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        // Width is 7/9 of the shorter side, e.g. 1080 * 7 / 9 = 840 px.
        params.width = getMinValue() * 7 / 9;
        return dialog;
    }


    /**
     * 个人中心选择用户性别dialog
     */
    public static Dialog getPersonEditSexDialog(
            Activity context, View view, boolean isCancelable) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        // Width is 3/4 of the shorter side, e.g. 1080 * 3 / 4 = 810 px.
        params.width = getMinValue() * 3 / 4;
        return dialog;
    }

    public static Dialog getFixedSizeDialog(Context context, View view,
                                            boolean isCancelable, boolean isFixeHeight) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();
        // Width is 5/6 of the shorter side; the height is only fixed when isFixeHeight is true,
        // otherwise content and style decide it.
        params.width = getMinValue() * 5 / 6;
        if (isFixeHeight) {

            // Two fifths of the screen height, e.g. 2340 * 2 / 5 = 936 px.
            params.height = CommonVar.getInstance().getScreenHeight() * 2 / 5;
        }
        return dialog;
    }


    public static Dialog getBottomDialog(Context context, View layout,
                                         boolean isCancelable) {
        // Bottom sheet like getMenuDialog, but isCancelable decides both cancel paths and no
        // height is set.
        Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);

        Window window = dialog.getWindow();
        LayoutParams params = window.getAttributes();

        params.width = getMinValue();


        window.setGravity(Gravity.BOTTOM);
        // 添加动画
        window.setWindowAnimations(R.style.MenuDialogAnimation);
        return dialog;
    }

    public static Dialog getCenterProgressDialog(Activity context, int str, boolean isShowDialogTxt, boolean is_cancel) {
        // Same sizes as the three-argument int-resource overload; is_cancel controls the back key
        // and outside touch together.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(is_cancel);
        dialog.setCancelable(is_cancel);
        dialog.setContentView(R.layout.custom_progress_dialog);
        LayoutParams params = dialog.getWindow().getAttributes();
        TextView msg = (TextView) dialog.findViewById(R.id.dialogText);
        msg.setText(str);
        if (isShowDialogTxt) {
            msg.setVisibility(View.VISIBLE);
            params.width = UIUtils.dip2px(context, 120);
            params.height = UIUtils.dip2px(context, 120);
        } else {
            msg.setVisibility(View.GONE);
            params.width = UIUtils.dip2px(context, 90);
            params.height = UIUtils.dip2px(context, 90);
        }
        return dialog;
    }

    public static Dialog getCenterRemindDialog(Activity context) {
        // No text and no size are set, so the layout and DialogStyle decide how it looks; outside
        // touch does not dismiss it, though back does.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_progress_dialog);
        return dialog;
    }

    public static Dialog setCenterDialog(Activity context, int str, boolean is_Display_cancel) {
        // The text is always shown, and the window is a fixed 150x120 dp; is_Display_cancel
        // controls both cancel paths.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(is_Display_cancel);
        dialog.setCancelable(is_Display_cancel);
        dialog.setContentView(R.layout.custom_progress_dialog);
        TextView msg = (TextView) dialog.findViewById(R.id.dialogText);
        msg.setText(str);
        LayoutParams params = dialog.getWindow().getAttributes();
        msg.setVisibility(View.VISIBLE);
        params.width = UIUtils.dip2px(context, 150);
        params.height = UIUtils.dip2px(context, 120);
        return dialog;
    }

    public static Dialog getDialog(Context context, View view, boolean isCancelable) {
        // Same result as getCommonRemindDialog: 5/6 of the shorter side, with no animation and no
        // gravity set.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getMinValue() * 5 / 6;
        return dialog;
    }

    public static Dialog getTopDialog(Context context, View view, boolean isCancelable) {
        // MATCH_PARENT on both sides lets the window take the full available area, so no width
        // calculation is needed.
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
        LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        return dialog;
    }
}
