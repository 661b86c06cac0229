/*
 * Application subclass that keeps a list of activity instances, appended by add and dropped by
 * remove, with null arguments ignored, and holds one static Toast shared across the app.
 */
package com.quadevo.base;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class BaseAppLication extends Application {
	protected String TAG = BaseAppLication.class.getSimpleName();

	public static Toast toast;

	protected List<Activity> activities = new ArrayList<Activity>();

	/**
	 * 添加一个实例
	 * @param activity
	 */
	public void add(Activity activity) {
		// The null guards make a null activity a no-op instead of storing a null entry.
		if (activities != null && activity != null) {
			activities.add(activity);
		}
	}

	/**
	 * 移除一个实例
	 * @param activity
	 */
	public void remove(Activity activity) {
		if (activities != null && activity != null) {
			activities.remove(activity);
		}
	}

}
