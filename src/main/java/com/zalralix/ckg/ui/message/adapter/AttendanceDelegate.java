/*
 * Builds and binds an attendance reminder row. initView shows the subject, then chooses the button
 * text and prepares an intent for the attendance web page from is_expire. Tapping the button runs
 * startH5, which saves the org id to preferences and starts that prepared intent.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.AttendanceBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

public class AttendanceDelegate  implements DisplaybleItem<Message> {
    Context mContext;
	private TextView tv_date_time;
	private TextView tv_attendance_content, tv_info;
	private RelativeLayout rl_attendance_next;
	private View contvertView;
    /**
     * This field is shared between initView and startH5: it is set on each bind and read on tap,
     * so a tap launches whatever the most recent bind prepared.
     */
    private Intent intent;

	public AttendanceDelegate(Context context) {
		super();
		mContext = context;
	    contvertView = View.inflate(context, R.layout.item_attendance1_msg, null);

		tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
		tv_attendance_content = (TextView) contvertView.findViewById(R.id.tv_attendance1_content);

		rl_attendance_next = (RelativeLayout) contvertView.findViewById(R.id.rl_attendance_next);
		tv_info = (TextView) contvertView.findViewById(R.id.tv_info);
		
		// Tagging the view with this delegate lets the row's holder be retrieved from it.
		contvertView.setTag(this);
	}

	@Override
	public View getView() {
		return contvertView;
	}

	@Override
	public TextView getTimeView() {
		return tv_date_time;
	}

	@Override
	public void visibilityUserName(String name) {

	}

	@Override
	public void initView(Message message, int position, String user_id, boolean isMoreCheck) {
		final AttendanceBean attendanceBean = message.mAttendanceBean;
		// A message without an AttendanceBean leaves the previous texts, intent and listener in
		// place.
		if (attendanceBean != null) {
			tv_attendance_content.setText(attendanceBean.subject);
			// is_expire 0 opens the punch page and 1 opens the detail page for attendance_id. For
			// any other value the intent field is cleared and the button opens nothing.
			intent = null;
			if (attendanceBean.is_expire == 0) {
				tv_info.setText("立即打卡");
                // Casting mContext to Activity requires the delegate to be built with an Activity.
                intent = CommonVar.getInstance().startHtmlPage((Activity) mContext,
                        "/attendance.html" , "考勤打卡", "/attendance.html", 0);

			} else if (attendanceBean.is_expire == 1) {

				tv_info.setText("查看详情");
				String attendance_id = attendanceBean.attendance_id;
                intent = CommonVar.getInstance().startHtmlPage((Activity) mContext,
                        "/attendance.html#/statisticsDetail/" + attendance_id , "查看详情", "/attendance.html#/statisticsDetail/", 0);


			}
			rl_attendance_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startH5(attendanceBean);
				}
			});

		}
	}

	private void startH5(AttendanceBean attendanceBean) {
		String attendance_id = attendanceBean.attendance_id;
		// org_id is saved even when no intent was prepared, so a tap with an unknown is_expire
		// still updates preferences.
		PreferenceUtils.getInstance(mContext).put("org_id", attendanceBean.org_id);
		if (intent != null) {
			mContext.startActivity(intent);
		}

	}
}
