/*
 * Pager adapter that shows one banner page per AdsBean and loads each page's image by URL, with
 * office_center as the default picture. instantiateItem inflates a page, adds it to the container
 * and returns the view itself as the page key; destroyItem removes that view and isViewFromObject
 * matches it by equality. setData replaces the contents of the held list in place and notifies the
 * pager.
 */
package com.zalralix.ckg.ui.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.common.bean.home.AdsBean;
import com.zalralix.ckg.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * description ： 轮播广告适配器
 */

public class BannerAdAdapter extends PagerAdapter {

	private List<AdsBean> banners;
	private LayoutInflater mInflater;

	@Override
	public int getCount() {

		// A null or empty list yields no pages.
		if (banners == null || banners.isEmpty()) {
			return 0;
		}
		return banners.size();
	}

	/**
	 * Keeps the caller's list rather than a copy, so setData later clears and refills that same
	 * list.
	 */
	public BannerAdAdapter(Context context, List<AdsBean> list) {
		banners = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mInflater.inflate(R.layout.common_item_banner,
				container, false);
		ImageView iv = (ImageView) view.findViewById(R.id.image);
		final AdsBean entity = banners.get(position);
		// Fall back to a default background when there is no image
		if (banners != null && banners.size()>0) {
			if (TextUtils.isEmpty(banners.get(position).image)) {
				iv.setBackgroundResource(R.drawable.office_center);
			} else {
				ImageLoader.getInstance().displayImage(banners.get(position).image, iv, PicOptionsUtil.getOptions(R.drawable.office_center));
			}
		} else {
			iv.setBackgroundResource(R.drawable.office_center);
		}

		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	public void setData(List<AdsBean> datas) {
		if (banners == null) {
			banners = new ArrayList<>();
		}
		banners.clear();
		banners.addAll(datas);
		this.notifyDataSetChanged();
	}
}
