/*
 * Shows an attendance reminder dialog built from a RemindDetailBean extra and an integer "type"
 * extra. Type 0 asks the user to clock in and offers a button to the attendance page. Every other
 * type reports a successful automatic clock-in with a single confirm button.
 */
package com.zalralix.ckg.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadevo.common.bean.RemindDetailBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.utils.CommonVar;

public class DialogRemindActivity extends Activity implements View.OnClickListener{
    View view_next_line;
    TextView tv_next,tv_hint,tv_dialog_text;
    RemindDetailBean bean;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_attendance_remind_view);
        tv_dialog_text = findViewById(R.id.tv_dialog_text);
        tv_hint = findViewById(R.id.tv_hint);
        view_next_line = findViewById(R.id.view_next_line);
        tv_next = findViewById(R.id.tv_next);
        bean = (RemindDetailBean) getIntent().getSerializableExtra("RemindDetailBean");
        // Without the bean nothing can be shown, so the activity closes before reading anything
        // else.
        if(bean==null){
            finish();
            return;
        }
        type = getIntent().getIntExtra("type",0);
        if(type == 0) {
            // On-duty flags are checked first: a bean with isOnDuty2 == 1 and isOffDuty1 == 1 gets
            // the start-of-work text. The off-duty flags choose the end-of-work text only when
            // neither on-duty flag is 1.
            if(bean.isOnDuty1 ==1 || bean.isOnDuty2 ==1){
                tv_dialog_text.setText("您今日还未上班打卡，前往打卡吧！");
            }else if(bean.isOffDuty1 ==1 || bean.isOffDuty2 ==1){
                tv_dialog_text.setText("您今日还未下班打卡，前往打卡吧！");
            }else{
                tv_dialog_text.setText("您今日还未打卡，前往打卡吧！");
            }

            view_next_line.setVisibility(View.VISIBLE);
            tv_next.setVisibility(View.VISIBLE);

            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = bean.key;
                    // The page path is "/" + key + ".html", so key "abc" loads "/abc.html"; the
                    // organisation id travels as the "dir_id" extra.
                    Intent intent = CommonVar.getInstance().startHtmlPage(DialogRemindActivity.this,"/"+key+".html","考勤","",3,bean.appId);
                    intent.putExtra("dir_id",bean.orgId);
                    startActivity(intent);
                    finish();
                }
            });
            tv_hint.setText("取消");
            tv_hint.setTextColor(getResources().getColor(R.color.tv_actionbar_default_color));
        }else if(type == 2){
            // Type 2 and every other non-zero type render the same success message.
            tv_next.setVisibility(View.GONE);
            view_next_line.setVisibility(View.GONE);
            tv_hint.setTextColor(getResources().getColor(R.color.topic_rect_blue_dark));
            tv_hint.setText("确认");
            tv_dialog_text.setText("自动打卡成功！");
        }else{
            tv_next.setVisibility(View.GONE);
            view_next_line.setVisibility(View.GONE);
            tv_hint.setTextColor(getResources().getColor(R.color.topic_rect_blue_dark));
            tv_hint.setText("确认");
            tv_dialog_text.setText("自动打卡成功！");
        }
        // The lower button only closes the dialog, whether it reads cancel or confirm.
        tv_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }



    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes closes the dialog, starting from the first
        // ACTION_DOWN.
        finish();
        return super.onTouchEvent(event);
    }
}
