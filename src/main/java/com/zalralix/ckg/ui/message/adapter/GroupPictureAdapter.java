/*
 * Grid adapter for one date group's image URLs inside the group-picture screen. When a cell is
 * tapped, it opens an animated gallery over the images of every group. The constructor flattens
 * all groups' lists into allImages in order. onItemClick turns the tapped cell's position within
 * its group into an index in that flat list, then builds the gallery intent.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.common.bean.MsgPicturesBean;
import com.zalralix.ckg.ui.message.search.ActGroupPicture;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 在群照片的adapter
 */
public class GroupPictureAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	private Context context;
	private List<String> list;
	private LinearLayout.LayoutParams layoutParams;
	private int clickPosition;
	private List<MsgPicturesBean> pics;
	
	/**
	 * Holds the images of all groups in group order, skipping null lists. The gallery pages
	 * through this list.
	 */
	List<String> allImages = new ArrayList<String>();
		
	public GroupPictureAdapter(Context context, List<String> list, int clickPosition, List<MsgPicturesBean> pics, LinearLayout.LayoutParams layoutParams) {
		this.context = context;
		this.list = list;
		this.clickPosition = clickPosition;
		this.pics = pics;
		this.layoutParams = layoutParams;
		for (int i = 0; i < pics.size(); i++) {
			List<String> images = pics.get(i).images;
			if (images!=null) {
				allImages.addAll(images);
			}
		}
	}

	@Override
	public int getCount() {
		// list may be null, which shows no cells. It holds only this group's images.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_picture, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every cell gets the single layoutParams instance passed in, so all cells share one fixed
		// size.
		holder.iv_icon.setLayoutParams(layoutParams);
		ImageLoader.getInstance().displayImage(list.get(position), holder.iv_icon, PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_more_pic));
		return convertView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<AnimationRect> rect_list = new ArrayList<AnimationRect>();
		// One rect is added per entry in allImages, each built from the tapped cell's image view
		// while that view is visible.
		for (int i = 0; i < allImages.size(); i++) {
			ImageView iv=(ImageView) view.findViewById(R.id.iv_icon);
			if (iv.getVisibility()==View.VISIBLE) {
				AnimationRect rect =AnimationRect.buildFromImageView((ActGroupPicture) context, iv);
				rect_list.add(rect);
			}
		}
		
		// 换算成在全部图片中的位置
		for (int i = 0; i < clickPosition; i++) {
			List<String> list = pics.get(i).images;
			if (list!=null) {
				position += list.size();
			}
		}
		// The context is cast to ActGroupPicture here and for the rects, so this adapter needs
		// that activity as its context.
		Intent intent = CommonVar.getInstance().startGalleryAnimation(context, rect_list, (ArrayList<String>) allImages, position, false);
		((ActGroupPicture)context).startActivity(intent);
	}

	public class ViewHolder{
		ImageView iv_icon;
	}

}
