/*
 * Static display helpers: sizing a horizontal list to its content under a screen-width cap,
 * converting dp to pixels, and picking a voice-bubble width from a voice length.
 */
package com.quadevo.base.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.quadevo.base.views.MyHorizontalListView;

public class ScreenUtil
{
	public static void updateListViewWidth(Activity context, MyHorizontalListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
		{
			return;
		}
		int totalWidth = 0;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural width.
			listItem.measure(0, 0);
			totalWidth += listItem.getMeasuredWidth();
		}
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int itemPaparms = metric.widthPixels;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The width is capped at the screen width minus 200 px: with 1080 px and items totalling
		// 1000, it becomes 880.
		params.width = totalWidth > (itemPaparms-200) ? itemPaparms-200 : totalWidth;
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 3, 0);
		listView.setLayoutParams(params);
	}
	/***
	 * 将dp转成px
	 */
	public static int dpTopx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据语音的时长确定语音气泡的大小
	 */
	public static int getVoiceWidth(int voicelen) {
		int a = 60;
		int b = 70;
		int c = 80;
		int d = 90;
		int e = 100;
		int f = 110;
		int g = 130;
		int h = 150;
		int j = 180;
		// Each range's upper bound is inclusive: a length of 120 gives 90, anything over 400 gives
		// 180, and zero or negative gives 60.
		if (voicelen <= 20) {
			return a;
		} else if (20 < voicelen && voicelen <= 50) {
			return b;
		} else if (50 < voicelen && voicelen <= 100) {
			return c;
		} else if (100 < voicelen && voicelen <= 150) {
			return d;
		} else if (150 < voicelen && voicelen <= 200) {
			return e;
		} else if (200 < voicelen && voicelen <= 250) {
			return f;
		} else if (250 < voicelen && voicelen <= 300) {
			return g;
		} else if (300 < voicelen && voicelen <= 400) {
			return h;
		}
		return j;
	}
}
