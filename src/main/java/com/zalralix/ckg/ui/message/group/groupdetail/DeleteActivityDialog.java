/*
 * A confirm dialog that shows the given text and reports a tap on either button to one listener
 * before closing itself.
 */
package com.zalralix.ckg.ui.message.group.groupdetail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

public class DeleteActivityDialog extends Dialog {
    Context context;
    TextView call_up_num;
    TextView tv_cancel;
    TextView tv_true;
    String str;
    /**
     * Receives both the cancel and the confirm click, so it must be non-null and must tell them
     * apart by the clicked view's id.
     */
    MyonListener myonListener;


    public interface MyonListener {
        void onClink(View view);
    }

    public DeleteActivityDialog(Context context, String str, int themeResId, MyonListener myonListener) {
        super(context, themeResId);
        this.context = context;
        this.myonListener = myonListener;
        this.str = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with the constructor's context and a null parent, then sets that view as the
        // content, so the lookups below search this view.
        View view = LayoutInflater.from(context).inflate(R.layout.delete_activity_dialog, null);
        setContentView(view);
        call_up_num = (TextView) view.findViewById(R.id.call_up_num);
        call_up_num.setText(str);
        tv_cancel = (TextView) view.findViewById(R.id.tv_callup_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing; the
                // confirm button below follows the same order.
                myonListener.onClink(v);
                dismiss();

            }
        });
        tv_true = (TextView) view.findViewById(R.id.tv_callup_true);

        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myonListener.onClink(v);
                dismiss();

            }
        });
    }

}
