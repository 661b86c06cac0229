/*
 * Shows short text messages through one shared Toast kept in the static field
 * BaseAppLication.toast. The two-argument helpers map a flag to a gravity and pass it to the
 * four-argument showTextToast. That method builds the toast once on the main thread and afterwards
 * reuses it, changing only gravity, vertical offset and text. Calls made off the main thread are
 * posted through CommonVar.postTaskSafely. isBindPhone reads the stored login phone and shows a
 * warning when it is empty.
 */
package com.quadevo.base.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.BaseAppLication;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

public class ToastUtils {

	public static void showDownToast(Context context, String message,int padding) {
		showTextToast(context, message,true, padding);
	}

	public static void showTextToast(Context context, String message,
                                     Boolean isDown, int padding) {
		// A true isDown centers the toast and false places it at the top; in both cases padding
		// becomes the vertical offset.
		if (isDown) {
			showTextToast(context, message, Gravity.CENTER, padding);
		} else {
			showTextToast(context, message, Gravity.TOP, padding);
		}
	}

	/**
	 * The first call builds the toast from R.layout.toast on the main thread. Later calls only
	 * change gravity and text, and are posted to the main thread when called from another thread.
	 */
	public static void showTextToast(Context context,final String message,final  int gravity,final int offsetY) {
		if (null == context) {
			return;
		}
		
		// The thread check compares the kernel thread id from Process.myTid with the main thread
		// id recorded by CommonVar.
		long currentThreadId = android.os.Process.myTid();
        long mainThreadId = CommonVar.getInstance().getMainThreadId();
        
		if (BaseAppLication.toast == null) {
			// Off the main thread, nothing is built here: the same call is re-posted so the toast
			// is created on the main thread, and this call returns.
			if (mainThreadId != currentThreadId) {
				final Context ctx = context;
				CommonVar.getInstance().postTaskSafely(new Runnable() {

					@Override
					public void run() {
						showTextToast(ctx, message, gravity, offsetY);
					}
				});
				return;
			}
			BaseAppLication.toast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
			// The inflated layout must contain a TextView with id message, because later calls
			// look it up again through getView.
			TextView tv = (TextView) view.findViewById(R.id.message);
			tv.setText(message);
			BaseAppLication.toast.setGravity(gravity, 0, offsetY);
			BaseAppLication.toast.setDuration(Toast.LENGTH_SHORT);
			BaseAppLication.toast.setView(view);
			BaseAppLication.toast.show();
		} else {
			// From another thread the update runs in a posted task whose try/catch prints any
			// failure instead of throwing it to the caller.
			if(mainThreadId!=currentThreadId){
				CommonVar.getInstance().postTaskSafely(new Runnable(){

					@Override
					public void run() {
						try {
							//更换线程
							BaseAppLication.toast.setGravity(gravity, 0, offsetY);
							View view = BaseAppLication.toast.getView();
							BaseAppLication.toast.setDuration(Toast.LENGTH_SHORT);
							TextView tv = (TextView) view.findViewById(R.id.message);
							tv.setText(message);
							BaseAppLication.toast.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				//没有更换线程
				BaseAppLication.toast.setGravity(gravity, 0, offsetY);
				View view = BaseAppLication.toast.getView();
				BaseAppLication.toast.setDuration(Toast.LENGTH_SHORT);
				TextView tv = (TextView) view.findViewById(R.id.message);
				tv.setText(message);
				BaseAppLication.toast.show();
			}	
		}
	}
	
	/**
	 * 判断是否已经绑定电话号码，未绑定提示用户
	 * @param context
	 */
	public static boolean isBindPhone(Context context){
		// Returns true when no phone is stored under login_phone, after showing a centered toast
		// with offset 60; returns false when a phone is present.
		String phone = PreferenceUtils.getInstance(context).getString("login_phone", "");
		if(TextUtils.isEmpty(phone)){
			ToastUtils.showTextToast(context, "您尚未绑定电话号码,不能发起电话会议!", true,60);
			return true;
		}else{
			return false;
		}
	}
}
