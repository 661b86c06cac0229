/*
 * Activity shown as a reminder dialog. It reuses a layout, hides that layout's next-step line and
 * button, shows text from the Intent extras, and closes when its single hint button is tapped.
 */
package com.zalralix.ckg.ui.userinfo.remindmemo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalralix.ckg.R;

/**
 * 备忘提醒到时弹出的对话框：remind 为提醒标题(可无)，content 为备忘内容
 */
public class ActRemindDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_attendance_remind_view);
        TextView tv_dialog_text = findViewById(R.id.tv_dialog_text);
        TextView tv_hint = findViewById(R.id.tv_hint);
        findViewById(R.id.view_next_line).setVisibility(View.GONE);
        findViewById(R.id.tv_next).setVisibility(View.GONE);

        String remind = getIntent().getStringExtra("remind");
        String content = getIntent().getStringExtra("content");
        // With remind "Meeting" and content "Bring notes" the text has two lines; with remind null
        // or empty, only the content shows.
        tv_dialog_text.setText(TextUtils.isEmpty(remind) ? content : remind + "\n" + content);
        tv_hint.setText("知道了");
        tv_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
