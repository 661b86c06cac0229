/*
 * Binds one community feed entry (a CommunityItem) into the nine-grid row layout for a multi-type
 * list adapter, covering discussion, event, packet and demand posts, either posted directly or
 * shared from another item. getItemViewLayoutId caches the current user id, circle image options
 * and the SQLite service, and convert and dealShare depend on those values. convert looks up the
 * row's views into instance fields, fills the common header and text, then branches on the item
 * type into one of the init*View helpers and, for shares, into dealShare. Those helpers read the
 * same fields, so they only ever act on the row currently being converted. Like and more taps are
 * passed out through onViewClickLister, and isPraising blocks further like taps until it is
 * cleared from outside.
 */
package com.zalralix.ckg.ui.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.base.views.ninegridlayout.NineGridView;
import com.quadevo.base.views.ninegridlayout.NineImageAdapter;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.bean.CommunityItem;
import com.zalralix.ckg.ui.community.events.EventDetailActivity;
import com.zalralix.ckg.ui.company.CompanyInfoActivity;
import com.zalralix.ckg.ui.gallery.GalleryAnimationActivity;
import com.zalralix.ckg.ui.message.group.FindOpenGroupProfileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityListDelegate implements ItemViewDelegate<DisplayedItem> {

	/**
	 * The view fields below are overwritten on every convert call and only point at the row most
	 * recently bound.
	 */
	private ImageView iv_forward_icon;
	private TextView tv_forward_title;
	private EmojiconTextView tv_forward_content;
	private RelativeLayout rl_forward;
	private DisplayImageOptions circleOptions;
	private RelativeLayout rl_type;
	private TextView tv_type;
	private NineGridView layout_nine_grid;
	private ImageView iv_event_cover;
	private TextView tv_event_title;
	private TextView tv_event_address;
	private LinearLayout rl_content_pic_multi;
	private EmojiconTextView tv_user_msg;
	private EmojiconTextView tv_user_msg_forward;
	private ImageView iv_like;
	private View view_lines;
	private View view_user_forward_topline;
	/**
	 * Read in getItemViewLayoutId; an empty value or "0" is treated as not logged in by the like
	 * and more handlers.
	 */
	private String my_uid;
	private SQLiteDBService sqLiteDBService;
	private FrameLayout fl_event;

	/**
	 * Set to true by the like tap and cleared only through isPraising(false), so while it is true,
	 * like taps on every row are ignored.
	 */
	private boolean isPraising;
	/**
	 * Dereferenced without a check when a logged-in user taps like or more, so it must be set
	 * before rows can be tapped.
	 */
	private CommunityListDelegate.onViewClickLister onViewClickLister;
	/**
	 * Replaced on every convert; the click listeners read this field when tapped, not when bound,
	 * so they use the context of the last bound row.
	 */
	private Context mContext;

	/**
	 * Only way to reset the like guard, since the like handler sets it to true but never clears
	 * it.
	 */
	public void isPraising(boolean isPraising) {
		this.isPraising = isPraising;
	}

	/**
	 * Besides returning the layout, this caches the uid, the circle placeholder options used by
	 * dealShare and the database service used for avatar timestamps in convert.
	 */
	@Override
	public int getItemViewLayoutId() {
		my_uid = CommonVar.getInstance().getPerferceMap().get("uid");
		circleOptions = PicOptionsUtil.getOptions(R.drawable.circle_default);
		sqLiteDBService = SQLiteDBService.getInstance();
		return R.layout.item_circle_nine_grid;
	}

	/**
	 * Every CommunityItem is handled by this delegate, whatever its type string is.
	 */
	@Override
	public boolean isForViewType(DisplayedItem item, int position) {
		return item instanceof CommunityItem;
	}

	/**
	 * Fills the row in a fixed order: view lookup, share styling, counters and header, text,
	 * type-specific section, share section, like icon, avatar, then click handlers.
	 */
	@Override
	public void convert(final ViewHolder holder, DisplayedItem displayedItem, final int position) {
		mContext = holder.getConvertView().getContext();
		final CommunityItem item = (CommunityItem) displayedItem;
		rl_type = holder.getView(R.id.rl_type);
		tv_type = holder.getView(R.id.tv_type);
		layout_nine_grid = holder.getView(R.id.layout_nine_grid);
		fl_event = holder.getView(R.id.fl_event);
		iv_event_cover = holder.getView(R.id.iv_event_cover);
		tv_event_title = holder.getView(R.id.tv_event_title);
		tv_event_address = holder.getView(R.id.tv_event_address);
		rl_content_pic_multi = holder.getView(R.id.ll_content_pic_multi);
		view_lines = holder.getView(R.id.view_lines);
		view_user_forward_topline = holder.getView(R.id.view_user_forward_topline);
		tv_user_msg_forward = holder.getView(R.id.tv_user_msg_forward);
		tv_user_msg = holder.getView(R.id.tv_user_msg);
		tv_forward_content = holder.getView(R.id.tv_forward_content);
		iv_forward_icon = holder.getView(R.id.iv_forward_icon);
		tv_forward_title = holder.getView(R.id.tv_forward_title);
		rl_forward = holder.getView(R.id.rl_forward);
		// A share needs both original_info and share_original_type. Both branches set all four
		// views, so a recycled row never keeps the previous item's grey or white styling.
		if (item.original_info != null && !TextUtil.isEmpty(item.share_original_type)) {
			rl_content_pic_multi.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f7));
			tv_user_msg_forward.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f7));
			view_user_forward_topline.setVisibility(View.VISIBLE);
			view_lines.setBackgroundResource(R.color.color_f7);
		} else {
			rl_content_pic_multi.setBackgroundColor(ContextCompat.getColor(mContext, R.color.fyj_color_ffffff));
			tv_user_msg_forward.setBackgroundColor(ContextCompat.getColor(mContext, R.color.fyj_color_ffffff));
			view_lines.setBackgroundResource(R.color.fyj_color_ffffff);
			view_user_forward_topline.setVisibility(View.GONE);
		}

		((TextView) holder.getView(R.id.tv_like_number)).setText(item.like_cnt + "");
		((TextView) holder.getView(R.id.tv_commend_count)).setText(item.reply_cnt);
		((TextView) holder.getView(R.id.tv_time)).setText(item.show_time);
		((TextView) holder.getView(R.id.tv_name)).setText(item.user_name);
		// Falls back to the no_service string when the user has no tag.
		if(!TextUtil.isEmpty(item.user_tag)){
			((TextView) holder.getView(R.id.tv_service)).setText(item.user_tag);
		}else {
			((TextView) holder.getView(R.id.tv_service)).setText(mContext.getString(R.string.no_service));
		}
		
		// Trimmed content is passed through emoji conversion and then link handling; empty content
		// hides the text view.
		if (!TextUtil.isEmpty(item.content)) {
			tv_user_msg.setVisibility(View.VISIBLE);
			tv_user_msg.setText("");
			LinkUtil.getInstance().setUrlfromMsgArray(tv_user_msg,
					FaceConversionUtil.getInstace(mContext).getExpressionString(mContext.getApplicationContext(), item.content.trim()), mContext);
		} else {
			tv_user_msg.setVisibility(View.GONE);
		}
		// Copied into finals so the anonymous click listeners below can capture them.
		final String user_id = item.user_id;
		final String type = item.type;
		final String item_id = item.id;
		// Types other than these four change none of the section visibilities, so the row keeps
		// whatever the previously bound item left.
		switch (type) {
		case "discuss":
			initView(item);
			break;
		case "activity":
			initEventView(item);
			break;
		case "packet":
			initPacketView(item);
			break;
		case "demand":
			initDemandView(item);
			break;
		}
		// Runs after the type helper so that a forwarded discussion or demand can replace the nine
		// grid with the original post's thumbnails. The item_type check lets dealShare call equals
		// on it directly.
		if (item.original_info != null && !TextUtils.isEmpty(item.original_info.item_type) && !TextUtil.isEmpty(item.share_original_type)) {
			dealShare(item.original_info);
		} else {
			/** 隐藏 分享布局 */
			tv_user_msg_forward.setVisibility(View.GONE);
			// Covers direct posts, and also shares whose original item_type is empty.
			rl_forward.setVisibility(View.GONE);
		}

		iv_like = holder.getView(R.id.iv_like);
		// A has_like of 0 shows the unpressed icon; any other value shows the pressed one.
		if (item.has_like == 0) {
			iv_like.setImageResource(R.drawable.praise_normal);
		} else {
			iv_like.setImageResource(R.drawable.praise_press);
		}
		// Without a user id no avatar is loaded, so the image view keeps whatever it showed
		// before.
		if (!TextUtil.isEmpty(user_id)) {
			String imageUrl = HttpUrls.getAvatarUrl(user_id, 0);
			// The stored value for this user is passed to the loader together with the avatar URL.
			String avatar_time = sqLiteDBService.findGlideStrById(user_id, 1);
			GlideImageLoader.getInstance().LoadCircleImage(mContext, imageUrl, (ImageView) holder.getView(R.id.iv_user_icon), avatar_time, 2);
		}
		holder.getView(R.id.iv_user_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonVar.getInstance().gotoPersonInfo(mContext, user_id);
			}
		});
		iv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// An empty or "0" uid shows the login toast instead of calling the listener.
				if (TextUtil.isEmpty(my_uid) || "0".equals(my_uid)) {
					ToastUtils.showTextToast(mContext.getApplicationContext(), "请先登录", true, 60);
				}else {
					// Sets the guard before calling out, so a second tap before the reset does not
					// send another like.
					if (!isPraising) {
						isPraising = true;
						onViewClickLister.doGoodLike(view, position);
					}
				}
			}
		});
		((ImageView) holder.getView(R.id.iv_more)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the same login check as the like button but has no repeat guard.
				if (TextUtil.isEmpty(my_uid) || "0".equals(my_uid)) {
					ToastUtils.showTextToast(mContext.getApplicationContext(), "请先登录", true, 60);
				}else {
					onViewClickLister.doMore(position, user_id);
				}
			}
		});
		((TextView) holder.getView(R.id.tv_commend_count)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same routing as a tap on the whole row. Demand and discuss both open
				// home detail and differ only in the boolean flag; packet posts open nothing.
				if ("demand".equals(type)) {
					CommonVar.getInstance().startHomeDetail(mContext, item_id, true);
				} else if ("activity".equals(type)) {
					CommonVar.getInstance().startEventDetail(mContext, item_id);
				} else if ("discuss".equals(type)) {
					CommonVar.getInstance().startHomeDetail(mContext, item_id, false);
				}
			}
		});
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("demand".equals(type)) {
					CommonVar.getInstance().startHomeDetail(mContext, item_id, true);
				} else if ("activity".equals(type)) {
					CommonVar.getInstance().startEventDetail(mContext, item_id);
				} else if ("discuss".equals(type)) {
					CommonVar.getInstance().startHomeDetail(mContext, item_id, false);
				}
			}
		});

	}

	/**
	 * Discussion posts show the nine grid only when there is media; the type label and event block
	 * are hidden.
	 */
	private void initView(CommunityItem communityItem) {
		if (!TextUtil.isEmpty(communityItem.media)) {
			layout_nine_grid.setVisibility(View.VISIBLE);
			// Media is a comma-separated URL list, so "a.jpg,b.jpg" becomes two grid cells.
			setNineGrid(Arrays.asList(communityItem.media.split(",")));
		} else {
			layout_nine_grid.setVisibility(View.GONE);
		}
		rl_type.setVisibility(View.GONE);
		fl_event.setVisibility(View.GONE);
	}

	/**
	 * Event posts show the type label and the event card (cover, title, address) and hide the grid
	 * and the forward card.
	 */
	private void initEventView(CommunityItem communityItem) {
		rl_type.setVisibility(View.VISIBLE);
		fl_event.setVisibility(View.VISIBLE);
		layout_nine_grid.setVisibility(View.GONE);
		rl_forward.setVisibility(View.GONE);
		// A cat_name of "X" produces the label "活动(X)".
		tv_type.setText("活动(" + communityItem.cat_name + ")");
		tv_event_address.setText(communityItem.address);
		tv_event_title.setText(communityItem.title);
		GlideImageLoader.getInstance().displayImage(mContext, communityItem.cover, iv_event_cover);
	}

	/**
	 * Sizes the grid from the screen width. On a 1080px screen where 28dp is 84px and 4dp is 12px,
	 * totalWidth is 996 and each of the three columns gets (996 - 24) / 3 = 324px.
	 */
	private void setNineGrid(final List<String> imageUrls) {

		int totalWidth = CommonVar.getInstance().getScreenWidth() - Utils.dip2px(mContext, 28);
		int mSelectedSingleImageWidth = 300;
		int mSelectedSingleImageHeight = 300;
		boolean isLongClick = false;
		// A single image gets its own size, read from its URL. If no width and height pair can be
		// read, it stays 300x300. A height over 2000 sets the isLongClick flag passed to the
		// adapter.
		if (imageUrls.size() == 1) {
			int[] widthAndHeight = UIUtils.getImageWidthHeightToUrl(imageUrls.get(0));
			if (widthAndHeight != null && widthAndHeight.length >= 2) {
				mSelectedSingleImageWidth = widthAndHeight[0];
				mSelectedSingleImageHeight = widthAndHeight[1];
				isLongClick = mSelectedSingleImageHeight > 2000;
			}
			layout_nine_grid.setSingleImageSize(mSelectedSingleImageWidth, mSelectedSingleImageHeight);
		}
		layout_nine_grid.setAdapter(new NineImageAdapter(mContext, imageUrls, (totalWidth - Utils.dip2px(mContext, 4) * 2) / 3, isLongClick));

		/** 设置九宫格item的监听 */
		layout_nine_grid.setOnImageClickListener(new NineGridView.OnImageClickListener() {
			@Override
			public void onImageClick(int position, View view) {
				onImageItemClick(position, imageUrls, view);
			}
		});
	}

	/**
	 * Creates one AnimationRect per URL, all built from the tapped view, so every image in the
	 * gallery animates from that cell. position picks the image shown first.
	 */
	private void onImageItemClick(int position, List<String> urls, View view) {
		ArrayList<AnimationRect> mImageRects = new ArrayList<>();
		ArrayList<String> mImagePaths = new ArrayList<>();
		AnimationRect animationRect = null;
		int size = urls.size();
		for (int i = 0; i < size; i++) {
			animationRect = AnimationRect.buildFromImageView(mContext, (ImageView) view);
			mImageRects.add(animationRect);
		}
		mImagePaths.addAll(urls);
		Intent it = GalleryAnimationActivity.newIntent(mImagePaths, mImageRects, position, true);
		mContext.startActivity(it);
	}

	private void dealShare(final ForwardBean forwardBean) {
		String item_type = forwardBean.item_type;
		String forwardContent = "";
		if (item_type.equals("discuss") || item_type.equals("demand")) {

			if (!TextUtil.isEmpty(forwardBean.thumb)) {
				layout_nine_grid.setVisibility(View.VISIBLE);
				setNineGrid(Arrays.asList(forwardBean.thumb.split(",")));
			} else {
				layout_nine_grid.setVisibility(View.GONE);
			}

			/** 显示展示 分享布局 */
			tv_user_msg_forward.setVisibility(View.VISIBLE);
			rl_forward.setVisibility(View.GONE);
			view_user_forward_topline.setVisibility(View.VISIBLE);
			String content = forwardBean.brief;
			// Builds markup such as "<s id='42'>@Ann</s>brief text", which then goes through emoji
			// conversion and link handling.
			String forward_content = "<s id='" + forwardBean.user_id + "'>@" + forwardBean.user_name + "</s>" + content;
			tv_user_msg_forward.setText("");
			LinkUtil.getInstance().setUrlfromMsgArray(tv_user_msg_forward,
					FaceConversionUtil.getInstace(mContext).getExpressionString(mContext.getApplicationContext(), forward_content), mContext);
			tv_user_msg_forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This opens home detail with true only when the forwarded item is demand.
					CommonVar.getInstance().startHomeDetail(mContext, forwardBean.item_id, "demand".equals(forwardBean.item_type));
				}
			});

		} else {
			/** 隐藏展示 分享布局 */
			tv_user_msg_forward.setVisibility(View.GONE);
			view_user_forward_topline.setVisibility(View.GONE);
			rl_forward.setVisibility(View.VISIBLE);
			// Uses the circle options cached in getItemViewLayoutId.
			ImageLoader.getInstance().displayImage(forwardBean.thumb, iv_forward_icon, circleOptions);
			tv_forward_title.setText(forwardBean.title);
			// forwardContent is always empty at this point, so the label is chosen by type. Any
			// type other than company, activity or group leaves it empty.
			if (TextUtils.isEmpty(forwardContent)) {
				if (forwardBean.item_type.equals("company")) {
					forwardContent = "(来自公司)";
				} else if (forwardBean.item_type.equals("activity")) {
					forwardContent = "(来自活动)";
				} else if (forwardBean.item_type.equals("group")) {
					forwardContent = "(来自公开群)";
				}
			}
			tv_forward_content.setText("");
			LinkUtil.getInstance().setUrlfromMsg(tv_forward_content, FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, forwardContent), mContext);

			// Opens company info, event detail or open group profile, depending on type, each with
			// the item id (the group also gets the title). Other types do nothing.
			rl_forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (forwardBean.item_type.equals("company")) {
						Intent i = new Intent(mContext, CompanyInfoActivity.class);
						i.putExtra("company_id", forwardBean.item_id);
						mContext.startActivity(i);
					} else if (forwardBean.item_type.equals("activity")) {
						Intent i = new Intent(mContext, EventDetailActivity.class);
						i.putExtra("act_id", forwardBean.item_id);
						mContext.startActivity(i);
					} else if (forwardBean.item_type.equals("group")) {
						Intent intent = new Intent(mContext, FindOpenGroupProfileActivity.class);
						intent.putExtra("Selected_Circle_Id", forwardBean.item_id);
						intent.putExtra("Selected_Circle_Name", forwardBean.title);
						mContext.startActivity(intent);
					}

				}
			});

		}

	}

	/**
	 * Demand posts show the type label and, when there is media, the nine grid. The event block
	 * and the forward card are hidden.
	 */
	private void initDemandView(CommunityItem communityItem) {
		rl_type.setVisibility(View.VISIBLE);
		fl_event.setVisibility(View.GONE);
		rl_forward.setVisibility(View.GONE);
		if (!TextUtil.isEmpty(communityItem.media)) {
			layout_nine_grid.setVisibility(View.VISIBLE);
			setNineGrid(Arrays.asList(communityItem.media.split(",")));
		} else {
			layout_nine_grid.setVisibility(View.GONE);
		}
		tv_type.setText("需求(" + communityItem.cat_name + ")");
	}

	/**
	 * Packet posts show the type row with an empty label and hide the grid, event block and
	 * forward card.
	 */
	private void initPacketView(CommunityItem communityItem) {
		rl_forward.setVisibility(View.GONE);
		rl_type.setVisibility(View.VISIBLE);
		fl_event.setVisibility(View.GONE);
		layout_nine_grid.setVisibility(View.GONE);
		tv_type.setText("");
	}

	public void setOnViewClickLister(CommunityListDelegate.onViewClickLister onViewClickLister) {
		this.onViewClickLister = onViewClickLister;
	}

	/**
	 * doMore receives the row position and the poster's id. doGoodLike receives the tapped like
	 * view and the position after isPraising has been set.
	 */
	public interface onViewClickLister {
		void doMore(int position, String user_id);

		void doGoodLike(View view, int position);
	}
}
