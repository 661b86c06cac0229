/*
 * Android view helpers for converting between dp, sp and pixels, sizing image views from raw or
 * URL-supplied dimensions, and small tweaks to EditText input, ListView height, image spans and
 * window dimming. The image-sizing methods that return a flag funnel into the five-argument
 * getImageWidthHeight. It reads the screen size from CommonVar and returns width, height and a
 * flag: 0 when the image was shrunk to fit, 1 otherwise. URL variants read the w and h entries of
 * the map from StringUtils.getValueByName and default any missing entry.
 */
package com.quadevo.utilslibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.utils.CommonVar;

import java.util.Map;

public class UIUtils {
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Inverse of dip2px, with the same rounding.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int sp2px(Context context, float spValue) {
		// scaledDensity also reflects the user's font size setting, so sp sizes grow with it.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);

	}

	/**
	 * @return
	 * @parem :String imagePath(路径)
	 * @desc :获取图片的宽高 (0值宽,1值高,2值：0:代表非等比例的值，1:代表等比例的值)
	 */
	public static int[] getImageWidthHeight(String imagePath, Context mContext) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding reads the width and height without allocating pixels. If the file
		// cannot be decoded, both come back as -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int width = options.outWidth; // 图片的宽
		int height = options.outHeight; // 图片的高
		return getImageWidthHeight(width, height, mContext);
	}

	/**
	 * @return
	 * @parem :int width, int height(图片原始宽高)
	 * @desc :获取图片的宽高。0值宽,1值高,2值：0:代表非等比例的值，1:代表等比例的值
	 */
	public static int[] getImageWidthHeight(int width, int height, Context mContext) {
		// The defaults limit images to 60% of screen width and 50% of screen height.
		return getImageWidthHeight(width, height, mContext, (float) 0.6, (float) 0.5);
	}

	//推荐 width/width*Scale和height/height*Scale
	public static int[] getImageWidthHeight(int width, int height, Context mContext, float widthScale, float heightScale) {
		int screenWidth = CommonVar.getInstance().getScreenWidth();
		int screenHeight = CommonVar.getInstance().getScreenHeight();
		float scale = (float) width / (float) height;
		int value = 1;
		// Oversized images are fitted within a fraction of the screen in both directions. For
		// example, with screen width 1080 and scale 0.6 the limit is 648, so 2000 x 1000 becomes
		// 648 x 324 with flag 0.
		if ((float) screenWidth*widthScale < width || height > (float) screenHeight*heightScale) {
			// This is the cross-multiplied form of width / height >= limitWidth / limitHeight.
			// Shapes relatively wider than the limit box are capped by width, the rest by height,
			// so both sides end within their limits and the ratio is kept.
			if (width * ((float) screenHeight*heightScale) >= height * ((float) screenWidth*widthScale)) {
				width = (int) ((float) screenWidth*widthScale);
				height = (int) (width / scale);
			} else {
				height = (int) ((float) screenHeight*heightScale);
				width = (int) (height * scale);
			}
			value = 0;
		} else {
			// Images within the limits keep their size unless narrower than 60 px. Those are
			// widened to 60 with the ratio kept, so 30 x 90 becomes 60 x 180.
			if (width < 60) {
				width = 60;
				height = (int) (width / scale);
			}
		}
		// A zero or negative side falls back to 200. For example, a height of 0 makes scale
		// infinite, so the computed height comes out 0 and is replaced.
		if (width <= 0) {
			width = 200;
		}
		if (height <= 0) {
			height = 200;
		}
		int[] wh = {width, height, value};
		return wh;
	}

	/**
	 * @return
	 * @parem :url
	 * @desc :获取图片的宽高(0值宽,1值高,2值：0:代表非等比例的值，1:代表等比例的值)
	 */
	public static int[] getImageWidthHeightToUrl(String imageUrl, Context mContext) {
		if (TextUtils.isEmpty(imageUrl)) {
			// These early returns use the default size of 200 x 200.
			return getImageWidthHeight(200, 200, mContext);
		}
		Map<String, String> maps = StringUtils.getValueByName(imageUrl);
		if (maps == null || maps.size() < 1) {
			return getImageWidthHeight(200, 200, mContext);
		}
		// A non-numeric w or h makes Integer.parseInt throw NumberFormatException.
		int width = maps.containsKey("w") ? Integer.parseInt(maps.get("w")) : 200;
		int height = maps.containsKey("h") ? Integer.parseInt(maps.get("h")) : 200;
		return getImageWidthHeight(width, height, mContext);
	}

	/**
	 * Returns the raw w and h, defaulting to 200 each, as a two-element array with no screen
	 * fitting and no flag.
	 */
	public static int[] getImageWidthHeightToUrl(String imageUrl) {
		Map<String, String> maps = StringUtils.getValueByName(imageUrl);
		if (maps == null) {
			return new int[]{200, 200};
		}
		int width = 200;
		int height = 200;
		if (maps.containsKey("w")) {
			width = Integer.parseInt(maps.get("w"));
		}

		if (maps.containsKey("h")) {
			height = Integer.parseInt(maps.get("h"));
		}
		Mylog.i("height ==== "+height+"=== width =="+width);
		return new int[]{width, height};
	}

	/**
	 * key值：w = 图片宽,h=图片高 支持等比列放大缩小
	 *
	 * @param imageUrl
	 * @param mContext
	 * @param widthP
	 * @param heightP
	 * @return data[0]:scalWidth大于0,data[1]scalHeight大于0, data[2]: 为 0是非等比例添加属，1是等比例添加
	 * 对于data[2] == 1,在设置imageView等比例缩放的类型就是 FIT_FLAG = false，ScaleType.CENTER_CROP;
	 * data[2] == 0 FIT_FLAG = true; ScaleType.FIT_XY
	 */
	public static int[] getImageWidthHeightToUrl(String imageUrl, Context mContext, float widthP, float heightP) {
		Map<String, String> maps = StringUtils.getValueByName(imageUrl);
		if (maps == null) {
			// Missing values default to 100 here, and the caller's width and height fractions set
			// the fit limits.
			return getImageWidthHeight(100, 100, mContext, widthP, heightP);
		}

		int width = maps.containsKey("w") ? Integer.parseInt(maps.get("w")) : 100;
		int height = maps.containsKey("h") ? Integer.parseInt(maps.get("h")) : 100;
		return getImageWidthHeight(width, height, mContext, widthP, heightP);
	}

	/**
	 * 过滤空格
	 */
	public static void setEditTextInhibitInputSpace(EditText editText) {
		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// An inserted chunk equal to " " is replaced by an empty string. Returning null
				// accepts any other input unchanged, so a longer chunk that contains spaces is
				// kept.
				if (source.equals(" "))
					return "";
				return null;
			}
		};
		// setFilters replaces any filters already on the EditText, such as a length limit.
		editText.setFilters(new InputFilter[]{filter});
	}

	public static void showSoftInputFromWindow(Activity activity, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// The window's soft input mode is set to always visible, so the keyboard opens for the
		// field that was just focused.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * <br>功能简述:动态设置ListView的高度
	 * <br>功能详细描述:
	 * <br>注意:使用此方法,adapter里getview方法不可使用viewHolder
	 *
	 * @param listView
	 *            需要调节的listview
	 */
	public static void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter, the height is left unchanged.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		View listItem = null;
		// Each row is built fresh with a null convertView and measured with unspecified specs (0,
		// 0). Row layouts must therefore report a height without parent constraints.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so 3 rows of 100 px with 2 px dividers give 300 + 2 * 2
		// = 304. The ListView must already have LayoutParams.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		listView.setLayoutParams(params);
	}

	public static SpannableString getSpan(Context context, String content, int imgId) {
		SpannableString spannableString = new SpannableString(content);
		Drawable d = context.getResources().getDrawable(imgId);
		// The drawable's bounds are set to its minimum size before the ImageSpan draws it.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		// The image covers characters 0 to 4, so content must have at least four characters or
		// setSpan throws.
		spannableString.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}

	/**
	 * 设置屏幕背景透明度
	 *
	 * @param activity
	 * @param bgAlpha  0~1透明度
	 */
	public static void backgroundAlpha(Activity activity, float bgAlpha) {
		// alpha applies to the whole window. A value of 1 clears the dim flag and any other value
		// adds it, and setAttributes applies both changes.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		if (bgAlpha == 1) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 获取详情页图片宽高(按屏幕宽高等比例缩放)
	 *
	 * @param imageUrl
	 * @param mContext
	 * @return
	 */
	public static int[] getImageDetailWidthHeightToUrl(String imageUrl, Context mContext) {
		// A null map returns a fixed 200 x 200 pair with no flag. Otherwise, missing w or h
		// default to 200.
		Map<String, String> maps = StringUtils.getValueByName(imageUrl);
		if (maps == null) {
			return new int[]{200, 200};
		}

		int width = maps.containsKey("w") ? Integer.parseInt(maps.get("w")) : 200;
		int height = maps.containsKey("h") ? Integer.parseInt(maps.get("h")) : 200;
		return getImageDetailWidthHeight(width, height, mContext);
	}

	public static int[] getImageDetailWidthHeight(int width, int height, Context mContext) {
		// Scale fractions of 1 let an image use up to the full screen width and height before it
		// is shrunk.
		return getImageWidthHeight(width, height, mContext, 1, 1);
	}
}
