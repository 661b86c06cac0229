/*
 * Builds, in code, a dialog with no title, one text field and a row with cancel and done buttons,
 * and passes the entered text with its color to the Callback. The same instance can be opened many
 * times: reset clears the field, and setColor sets both the color the field shows and the color
 * stored in the resulting IMGText. Cancel and done both dismiss the dialog.
 */
package com.quadevo.base.views.karelou.imaging;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import com.quadevo.base.views.karelou.imaging.core.IMGText;

/**
 * 输入要贴到图片上的文字
 */
public class IMGTextEditDialog extends Dialog {

    private final Callback mCallback;
    private final EditText mEditText;
    /**
     * Stays white until setColor is called, and is copied into each IMGText that done creates.
     */
    private int mColor = Color.WHITE;

    public IMGTextEditDialog(Context context, Callback callback) {
        super(context);
        mCallback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#333333"));
        // Converts 12 dp to pixels. For example, at density 2.0 this gives 24 px. The same value
        // pads the dialog and both buttons.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        mEditText = new EditText(context);
        mEditText.setTextColor(Color.WHITE);
        mEditText.setHint("请输入文字");
        root.addView(mEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.WHITE);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView done = new TextView(context);
        done.setText("完成");
        done.setTextColor(Color.WHITE);
        done.setPadding(padding, padding, padding, padding);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                // Input that is empty or only whitespace is dropped. Other text is passed on
                // untrimmed, so "  hi " keeps its spaces. The dialog dismisses in both cases.
                if (text.trim().length() > 0 && mCallback != null) {
                    mCallback.onText(new IMGText(text, mColor));
                }
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(done);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * 文字颜色取当前画笔颜色
     */
    public void setColor(int color) {
        mColor = color;
        // The field shows the text in the same color it will have on the image.
        mEditText.setTextColor(color);
    }

    public void reset() {
        // Clears only the text; the color stays until setColor is called again.
        mEditText.setText("");
    }

    /**
     * onText is only called with text that is not blank, and only from the done button.
     */
    public interface Callback {
        void onText(IMGText text);
    }
}
