/*
 * Binds a list of home-feed posts into a ListView, using one of three row layouts chosen by photo
 * count: one photo, four photos, or any other count, which uses the nine-slot grid. getView reuses
 * or builds a row holder and colours the row by whether the post forwards another item. It then
 * fills text and the forward section through setDataMsg and dealShare, and loads the single image
 * or the grid through buildMultiPic. Image taps open the gallery, image long presses decode a QR
 * code and pass it to the host's CallBack, and praise or avatar taps go through OnListener. The
 * isPraising flag is shared by OnListener, addOneAnim and cancel so one praise action runs at a
 * time, and the host must set a CallBack before any of these clicks reach it.
 */
package com.zalralix.ckg.ui.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.MyResizableImageView;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.base.views.multi_image.MultiDrawable;
import com.quadevo.common.bean.home.HomePostBean;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.community.detail.CircleDetailActivity;
import com.zalralix.ckg.ui.community.events.EventDetailActivity;
import com.zalralix.ckg.ui.gallery.GalleryAnimationActivity;
import com.zalralix.ckg.ui.message.group.FindOpenGroupProfileActivity;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class HomeListViewAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so addOneAnim and cancel write like state straight into the
	 * host's beans.
	 */
	private ArrayList<HomePostBean> data;
	private Context context;
	/**
	 * These options differ by placeholder drawable: avatar, single photo, grid photo and forwarded
	 * card thumbnail.
	 */
	private DisplayImageOptions userOptions;
	private DisplayImageOptions oneOptions;
	private DisplayImageOptions otherOptions;
	private DisplayImageOptions circleOptions;
	private CallBack callBack;
	/**
	 * animationAdd plays on the "+1" label and mLitteAnimation on the praise icon, both from
	 * addOneAnim.
	 */
	private Animation animationAdd;
	private Animation mLitteAnimation;
	/**
	 * Must equal the number of distinct values getItemViewType returns (ITEM1, ITEM4, ITEM9), so
	 * the ListView keeps a separate recycle pool for each layout.
	 */
	private int VIEW_COUNT = 3;
	private static final int ITEM1 = 0;
	private static final int ITEM4 = 1;
	private static final int ITEM9 = 2;
	/**
	 * Set true by OnListener before it asks the host to like a post, and set back to false one
	 * second after addOneAnim or cancel finishes; while it is true, praise taps are ignored.
	 */
	public boolean isPraising = false;
	/**
	 * Used to time the praise animation steps, so they run on the thread that built the adapter.
	 */
	public Handler handler = new Handler();

	/**
	 * The listView argument is not stored; the options and animations are built once here and
	 * shared by every row.
	 */
	public HomeListViewAdapter(Context context, ArrayList<HomePostBean> data, ListView listView) {
		this.context = context;
		this.data = data;
		userOptions = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
		oneOptions = PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_one_pic);
		otherOptions = PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_more_pic);
		circleOptions = PicOptionsUtil.getOptions(R.drawable.circle_default);
		animationAdd = AnimationUtils.loadAnimation(context, R.anim.add_one);
		mLitteAnimation = AnimationUtils.loadAnimation(context, R.anim.shrink);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void setPraising(boolean praising) {
		isPraising = praising;
	}

	// 回调
	public interface CallBack {

		/**
		 * position is the row's index in data; this is reached only when the user is logged in and
		 * no praise is in progress.
		 */
		public void handleAddOneAnim(ViewHolder viewHolder, int position);

		/**
		 * handleDialog is used when the post belongs to another user, and handleMyMSGDialog when
		 * its user id equals the current uid.
		 */
		public void handleDialog(int position);

		public void handleMyMSGDialog(int position);

		/**
		 * Receives only non-empty text decoded from a long-pressed image.
		 */
		public void handleDealWithScanCode(String codeResult);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift when the list is reordered.
		return position;
	}

	/**
	 * Must match the layout test in getView, or a recycled row would come back with a holder that
	 * lacks the views needed. For example, 1 photo gives ITEM1, 4 gives ITEM4, and 0, 2 or a null
	 * list gives ITEM9.
	 */
	@Override
	public int getItemViewType(int position) {
		HomePostBean bean = data.get(position);

		if (bean.getPhotos()!=null&&bean.getPhotos().size() == 1) {
			return ITEM1;
		} else if (bean.getPhotos()!=null&&bean.getPhotos().size() == 4) {
			return ITEM4;
		} else {
			return ITEM9;
		}

	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// New rows pick a layout by the same photo-count test, and the holder type 1, 2 or 3
		// decides which image container it looks up. Reused rows take their holder from the tag,
		// relying on the ListView handing back only views of the same type.
		if (convertView == null) {
			HomePostBean bean = data.get(position);

			if (bean.getPhotos()!=null&&bean.getPhotos().size() == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_listview_adapter01, null);
				viewHolder = new ViewHolder(convertView, 1);
			} else if (bean.getPhotos()!=null&&bean.getPhotos().size() == 4) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_listview_adapter04, null);
				viewHolder = new ViewHolder(convertView, 2);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_listview_adapter09, null);
				viewHolder = new ViewHolder(convertView, 3);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final HomePostBean bean = data.get(position);


		// Both branches set every colour and the top line, because a recycled row keeps whatever
		// the previous post set. A post counts as forwarded when original_info has a non-empty
		// item_id, and such posts get the grey background.
		if (bean.getOriginal_info()!=null&&!TextUtils.isEmpty(bean.getOriginal_info().item_id)){
			viewHolder.rl_content_pic_multi.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f7));
			viewHolder.tv_user_msg_forward.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f7));
			viewHolder.view_user_forward_topline.setVisibility(View.VISIBLE);
			viewHolder.view_lines.setBackgroundResource(R.color.color_f7);
		}
		else {
			viewHolder.rl_content_pic_multi.setBackgroundColor(ContextCompat.getColor(context, R.color.fyj_color_ffffff));
			viewHolder.tv_user_msg_forward.setBackgroundColor(ContextCompat.getColor(context, R.color.fyj_color_ffffff));
			viewHolder.view_lines.setBackgroundResource(R.color.fyj_color_ffffff);
			viewHolder.view_user_forward_topline.setVisibility(View.GONE);
		}

		// Text, counts and the forward section are filled before the images so the card branch
		// below can still hide the image containers.
		setDataMsg(viewHolder,bean);

		// Forwarded company, activity and group posts show a card instead, so the single image and
		// the grid are hidden even when photos exist.
		if(bean.getOriginal_info()!=null&&bean.getOriginal_info().item_type!=null&&(bean.getOriginal_info().item_type.equals("company")||bean.getOriginal_info().item_type.equals("activity")||bean.getOriginal_info().item_type.equals("group"))) {
			// Null checks are needed because a holder has only one of the two image containers.
			if (viewHolder.iv_onlyone_pic!=null) {
				viewHolder.iv_onlyone_pic.setVisibility(View.GONE);
			}
			if (viewHolder.content_pic_multi!=null) {
				viewHolder.content_pic_multi.setVisibility(View.GONE);
			}
		}else if(bean.getPhotos()!=null&&bean.getPhotos().size()>1){
			viewHolder.content_pic_multi.setVisibility(View.VISIBLE);
			buildMultiPic(bean.getPhotos(),viewHolder.content_pic_multi);
		}else if(bean.getPhotos()!=null&&bean.getPhotos().size()==1){
			viewHolder.iv_onlyone_pic.setVisibility(View.VISIBLE);
			// Kept final so the handlers open and scan the original URL, not the resized one.
			final String strUrlLarge=bean.getPhotos().get(0);
			final MyResizableImageView iv=viewHolder.iv_onlyone_pic;

			if (!TextUtils.isEmpty(strUrlLarge)){
				// resetUrl is asked for a 500x265 variant: element 0 is the URL to load and
				// element 1, parsed as a float, is passed to setSize. With fewer than two
				// elements, a fixed 1.77 size is used instead.
				String resetUrls[]=StringUtils.resetUrl(strUrlLarge,500, 265,true);
				if(null!=resetUrls&&resetUrls.length>1) {
					viewHolder.iv_onlyone_pic.setSize(Float.parseFloat(resetUrls[1]));

					// GIF URLs load through Glide and others through Universal Image Loader, both
					// from the resized URL.
					if (strUrlLarge.contains(".gif")){
						GlideImageLoader.getInstance().displayImageGif(context,resetUrls[0],viewHolder.iv_onlyone_pic,R.drawable.icon_default_home_item_one_pic);
					}else {
						ImageLoader.getInstance().displayImage(resetUrls[0],viewHolder.iv_onlyone_pic,oneOptions);
					}
				}else {
					viewHolder.iv_onlyone_pic.setSize(1.77f);
					ImageLoader.getInstance().displayImage("", viewHolder.iv_onlyone_pic, oneOptions);
				}
			}
			// Listeners are replaced on every bind, so a recycled view opens the current post's
			// image. The gallery gets one URL, one start rect from the view and start index 0.
			viewHolder.iv_onlyone_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<AnimationRect> imageRects = new ArrayList<>();
					imageRects.add(AnimationRect.buildFromImageView(context,iv));

					ArrayList<String> list=new ArrayList<String>();
					list.add(strUrlLarge);

					Intent intent= GalleryAnimationActivity.newIntent(list,imageRects,0,true);
					context.startActivity(intent);
				}
			});

			// Loads the original URL at up to 500x500 and decodes it as a QR image. Returning
			// false leaves the long press unconsumed, so normal click handling may still follow
			// it.
			viewHolder.iv_onlyone_pic.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					ImageLoader.getInstance().loadImage(strUrlLarge,new ImageSize(500,500), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							String codeResult= DealQRCodeUtil.readQRImage(loadedImage);
							if (!TextUtils.isEmpty(codeResult)){
								callBack.handleDealWithScanCode(codeResult);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});


					return false;
				}
			});


		}else {
			// Zero photos or a null list end up here; such rows use the nine-slot layout, so its
			// grid exists and is hidden.
			viewHolder.content_pic_multi.setVisibility(View.GONE);
		}

		//点赞点击事件
		viewHolder.iv_praise.setOnClickListener(new OnListener(viewHolder, position));
		//头块点击事件
		viewHolder.iv_user_icon.setOnClickListener(new OnListener(viewHolder, position));
		// Both values are captured for the more button: the post author, and the stored uid
		// trimmed before the equals check.
		final String uuiidd=bean.getUser_id();
		final String currentUid=MyApplication.getInstance().getPerferceMap().get("uid").trim();
		viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users go to login; otherwise the author check chooses between the
				// own-post dialog and the other-post dialog.
				if(!MyApplication.getInstance().isLogined()){
					IntentUtils.gotoLogin(context);
				}else{

					if(uuiidd.equals(currentUid)) {
						callBack.handleMyMSGDialog(position);
					}else {
						callBack.handleDialog(position);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Fills the avatar (built from the user id with size 0), name, time, message, counts and
	 * praise icon. The message is cleared, then passed through emoji conversion and link handling.
	 * A has_like of "0" shows the normal icon and any other value shows the pressed one.
	 */
	public void setDataMsg(ViewHolder viewHolder, final HomePostBean merchantsBean){

		ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(merchantsBean.getUser_id(), 0), viewHolder.iv_user_icon, userOptions);
		viewHolder.tv_user_name.setText(merchantsBean.getUser_name());
		viewHolder.tv_user_service.setText("暂无服务");
		viewHolder.tv_send_time.setText(merchantsBean.getShow_time());
		viewHolder.tv_user_msg.setText("");
		viewHolder.tv_send_time.setText(merchantsBean.getShow_time());
		viewHolder.tv_user_msg.setText("");

		LinkUtil.getInstance().setUrlfromMsgArray(viewHolder.tv_user_msg, FaceConversionUtil.getInstace(context).getExpressionString(context.getApplicationContext(),merchantsBean.getContent()),context);
		//处理动态转发
		if (merchantsBean.getOriginal_info()!=null&&!TextUtils.isEmpty(merchantsBean.getOriginal_info().item_id)){
			dealShare(viewHolder,merchantsBean);
		}else {
			viewHolder.tv_user_msg_forward.setVisibility(View.GONE);
			viewHolder.rl_forward.setVisibility(View.GONE);
		}

		// Counts are strings from the bean and are shown as they are.
		viewHolder.tv_praise_count.setText(merchantsBean.getLike_cnt());
		viewHolder.tv_commend_count.setText(merchantsBean.getReply_cnt());

		if (merchantsBean.getHas_like().equals("0")) {
			viewHolder.iv_praise.setImageResource(R.drawable.praise_normal);
		} else {
			viewHolder.iv_praise.setImageResource(R.drawable.praise_press);
		}
	}

	/**
	 * discuss and demand posts appear as text prefixed with the original author, and a tap opens
	 * CircleDetailActivity. Every other type appears as a card with a thumbnail, a title and a
	 * source label.
	 */
	public void dealShare(ViewHolder viewHolder, final HomePostBean merchantsBean){
		//discuss、demand 类型以文字显示，其余类型以卡片显示
		String item_type = merchantsBean.getOriginal_info().item_type;
		if (item_type.equals("discuss") || item_type.equals("demand")){
			viewHolder.tv_user_msg_forward.setVisibility(View.VISIBLE);
			viewHolder.rl_forward.setVisibility(View.GONE);
			viewHolder.view_user_forward_topline.setVisibility(View.VISIBLE);

			String msg = merchantsBean.getOriginal_info().brief;
			// For example, user_id "7", user_name "abc" and brief "hi" give "<s
			// id='7'>@abc</s>hi". This string then goes through emoji conversion and link
			// handling.
			String s1= "<s id='" + merchantsBean.getOriginal_info().user_id + "'>@" + merchantsBean.getOriginal_info().user_name + "</s>" + msg;
			viewHolder.tv_user_msg_forward.setText("");
			LinkUtil.getInstance().setUrlfromMsgArray(viewHolder.tv_user_msg_forward, FaceConversionUtil.getInstace(context).getExpressionString(context.getApplicationContext(),s1),context);
			viewHolder.tv_user_msg_forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CircleDetailActivity.class);
					intent.putExtra("discuss_id", merchantsBean.getOriginal_info().item_id);
					//demand 类型时带上isRequire
					if (item_type.equals("demand")){
						intent.putExtra("isRequire", true);
					}
					// The cast on the next line requires context to be an Activity; any other
					// Context throws ClassCastException after the activity has started.
					context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		} else {
			viewHolder.tv_user_msg_forward.setVisibility(View.GONE);
			viewHolder.view_user_forward_topline.setVisibility(View.GONE);
			viewHolder.rl_forward.setVisibility(View.VISIBLE);
			// The card thumbnail uses circleOptions as its placeholder; item types other than
			// company, activity and group get an empty source label.
			ImageLoader.getInstance().displayImage(merchantsBean.getOriginal_info().thumb, viewHolder.iv_forward_icon, circleOptions);
			viewHolder.tv_forward_title.setText(merchantsBean.getOriginal_info().title);
			String msg = "";
			if (TextUtils.isEmpty(msg)) {
				if (merchantsBean.getOriginal_info().item_type.equals("company")) {
					msg = "(来自公司)";
				} else if (merchantsBean.getOriginal_info().item_type.equals("activity")) {
					msg = "(来自活动)";
				} else if(merchantsBean.getOriginal_info().item_type.equals("group")){
					msg = "(来自公开群)";
				}
			}
			viewHolder.tv_forward_content.setText("");
			LinkUtil.getInstance().setUrlfromMsg(viewHolder.tv_forward_content, FaceConversionUtil.getInstace(context).getExpressionString(context,msg),context);
			// The card tap routes by item_type: company opens company info, activity opens
			// EventDetailActivity with act_id, and group opens FindOpenGroupProfileActivity with
			// the id and title. Other types do nothing.
			viewHolder.rl_forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (merchantsBean.getOriginal_info().item_type.equals("company")){
						IntentUtils.gotoCompanyInfo(context,merchantsBean.getOriginal_info().item_id,false,"");
					}else if (merchantsBean.getOriginal_info().item_type.equals("activity")){
						Intent intent=new Intent(context, EventDetailActivity.class);
						intent.putExtra("act_id",merchantsBean.getOriginal_info().item_id);
						context.startActivity(intent);
					}else if(merchantsBean.getOriginal_info().item_type.equals("group")){
						Intent intent_group=new Intent(context, FindOpenGroupProfileActivity.class);
						intent_group.putExtra("Selected_Circle_Id", merchantsBean.getOriginal_info().item_id);
						intent_group.putExtra("Selected_Circle_Name", merchantsBean.getOriginal_info().title);
						context.startActivity(intent_group);
					}
				}
			});
		}
	}

	/**
	 * Requires gridLayout to hold at least nine MultiDrawable children at indexes 0 to 8. It shows
	 * the first min(size, 9) photos and then hides the unused slots: GONE frees a slot's space,
	 * while INVISIBLE keeps it. For example, 12 URLs show nine slots and leave none hidden.
	 */
	protected void buildMultiPic(final List<String> picUrls, final GridLayout gridLayout) {
		gridLayout.setVisibility(View.VISIBLE);
		int count;
		if (picUrls.size() > 9) {
			count = 9;
		} else {
			count = picUrls.size();
		}
		for (int i = 0;i<count;i++){
			final int pos=i;
			// Each used slot is made visible again, because a previous bind may have hidden it.
			final MultiDrawable iv=((MultiDrawable) gridLayout.getChildAt(pos));

			iv.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(picUrls.get(i))){
				// Asks for a 150x130 variant. GIFs load the original URL through Glide, which
				// relies on the child also being a GifImageView. Other images load the resized URL
				// with otherOptions, or the original URL with oneOptions when resetUrl gives back
				// fewer than two elements.
				String resetUrls[]=StringUtils.resetUrl(picUrls.get(pos),150, 130,false);
				if(null!=resetUrls&&resetUrls.length>1) {
					if (picUrls.get(pos).contains(".gif")){
						GlideImageLoader.getInstance().displayImageGif(context,picUrls.get(pos),(GifImageView)iv,R.drawable.icon_default_home_item_one_pic);
					}else {
						ImageLoader.getInstance().displayImage(resetUrls[0], iv.getImageView(), otherOptions);
					}
				}else {
					ImageLoader.getInstance().displayImage(picUrls.get(pos), iv.getImageView(), oneOptions);
				}
			}

			// The gallery gets every URL, including any past nine, and start rects only for
			// visible slots among the first count. It opens at the tapped index pos.
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ArrayList<AnimationRect> imageRects = new ArrayList<>();
					for (int j = 0; j < count; j++) {
						ImageView iv = ((MultiDrawable) gridLayout.getChildAt(j));
						if(iv.getVisibility() ==View.VISIBLE) {
							imageRects.add(AnimationRect.buildFromImageView(context, (MultiDrawable) gridLayout.getChildAt(j)));
						}
					}

					ArrayList<String> list=new ArrayList<String>();
					for (int j = 0; j <picUrls.size(); j++){
						list.add(picUrls.get(j));
					}

					Intent intent= GalleryAnimationActivity.newIntent(list,imageRects,pos,true);
					context.startActivity(intent);

				}
			});

			// Same QR scan as the single image: the original URL is loaded at up to 500x500 and
			// only non-empty text reaches callBack.
			iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					ImageLoader.getInstance().loadImage(picUrls.get(pos),new ImageSize(500,500), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							String codeResult= DealQRCodeUtil.readQRImage(loadedImage);
							if (!TextUtils.isEmpty(codeResult)){
								callBack.handleDealWithScanCode(codeResult);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

					return false;
				}
			});
		}


		// Hides the slots beyond count for fewer than nine photos; four-photo rows are left alone
		// because they use their own layout. For example, count 1 sets slots 2 to 8 to GONE and
		// slot 1 to INVISIBLE, count 5 sets 6 to 8 to GONE and 5 to INVISIBLE, and count 7 sets 7
		// and 8 to INVISIBLE.
		if (count < 9 && count != 4) {
			switch(count) {
				case 1:
					for(int j=8;j>1;j--){
						gridLayout.getChildAt(j).setVisibility(View.GONE);
					}
					gridLayout.getChildAt(1).setVisibility(View.INVISIBLE);
					break;
				case 2:
					for(int j=8;j>2;j--){
						gridLayout.getChildAt(j).setVisibility(View.GONE);
					}
					gridLayout.getChildAt(2).setVisibility(View.INVISIBLE);
					break;
				case 3:
					for(int j=8;j>2;j--){
						gridLayout.getChildAt(j).setVisibility(View.GONE);
					}
					break;
				case 4:
					for(int j=8;j>5;j--){
						gridLayout.getChildAt(j).setVisibility(View.GONE);
					}
					gridLayout.getChildAt(5).setVisibility(View.INVISIBLE);
					gridLayout.getChildAt(4).setVisibility(View.INVISIBLE);
					break;
				case 5:
					for(int j=8;j>5;j--){
						gridLayout.getChildAt(j).setVisibility(View.GONE);
					}
					gridLayout.getChildAt(5).setVisibility(View.INVISIBLE);
					break;
				case 6:
					for(int j=8;j>5;j--){
						gridLayout.getChildAt(j).setVisibility(View.GONE);
					}
					break;
				case 7:
					for(int j=8;j>6;j--){
						gridLayout.getChildAt(j).setVisibility(View.INVISIBLE);
					}
					break;
				case 8:
					gridLayout.getChildAt(8).setVisibility(View.INVISIBLE);
					break;
			}
		}

	}


	//listview的recycleListener
	protected AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
		@Override
		public void onMovedToScrapHeap(View view) {
			// Runs only if the host registers it on the ListView. When a row goes to the scrap
			// heap, its images reset to placeholders so a reused row does not briefly show the
			// previous post's pictures. Views without a holder tag are skipped.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				return;
			}

			if (holder.iv_onlyone_pic!=null){
				holder.iv_onlyone_pic.setImageResource(R.drawable.icon_default_home_item_one_pic);
			}

			holder.iv_user_icon.setImageResource(R.drawable.person_default_avatar);
			if (holder.content_pic_multi!=null){
				for (int i=0;i<holder.content_pic_multi.getChildCount();i++){
					ImageView iv =(ImageView)holder.content_pic_multi.getChildAt(i);
					if (iv!=null){
						iv.setImageResource(R.drawable.icon_default_home_item_more_pic);
					}
				}
			}

		}
	};


	//加1点击事件
	public class OnListener implements View.OnClickListener {
		/**
		 * The bean is taken at construction; getView builds new listeners on every bind, so the
		 * bean matches the row's current position.
		 */
		HomePostBean merchantsBean;
		ViewHolder viewHoldler;
		int position;
		public OnListener(ViewHolder viewHoldler,int position) {
			this.viewHoldler = viewHoldler;
			this.position = position;
			merchantsBean = data.get(position);
		}

		@Override
		public void onClick(View v) {

			// One class serves both the praise button and the avatar, and it dispatches on the
			// clicked view's id.
			switch (v.getId()) {
			case R.id.iv_praise:

				if(!MyApplication.getInstance().isLogined()){
					IntentUtils.gotoLogin(context);
				}else{
					if(!isPraising) {
						//设置true防止连续点击加1
						isPraising = true;
						// isPraising is cleared only when addOneAnim or cancel runs, so until the
						// host calls one of them, later praise taps stay ignored.
						callBack.handleAddOneAnim(viewHoldler,position);
					}
				}

				break;
			case R.id.iv_user_icon:
				IntentUtils.gotoPersonInfo(context,merchantsBean.getUser_id());
				break;

			}

		}

	}


	/**
	 * Caches one row's views; a type 1 holder has only iv_onlyone_pic and types 2 and 3 have only
	 * content_pic_multi, so the other stays null.
	 */
	public class ViewHolder {
		CircleImageView iv_user_icon;
		GridLayout content_pic_multi;
		TextView tv_user_name, tv_user_service;
		EmojiconTextView tv_user_msg;
		View view_lines;
		TextView tv_send_time;
		TextView tv_praise_count;
		TextView tv_commend_count;
		ImageView iv_praise;
		ImageView iv_commend;
		ImageView iv_more;
		TextView tv_add_one;
		MyResizableImageView iv_onlyone_pic;

		 ImageView iv_forward_icon;
		 TextView tv_forward_title;
		 EmojiconTextView tv_forward_content;
		 View view_user_forward_topline;
		 EmojiconTextView tv_user_msg_forward;
		 RelativeLayout rl_content_pic_multi;
		 RelativeLayout rl_forward;

		public ViewHolder(View convertView, int viewType) {

			if (viewType == 1) {
				iv_onlyone_pic=(MyResizableImageView)convertView.findViewById(R.id.iv_onlyone_pic);
			} else if (viewType == 2) {
				content_pic_multi=(GridLayout)convertView.findViewById(R.id.content_pic_multi);
			} else if (viewType == 3) {
				content_pic_multi=(GridLayout)convertView.findViewById(R.id.content_pic_multi);
			}

			view_lines = convertView.findViewById(R.id.view_lines);
			rl_content_pic_multi=(RelativeLayout)convertView.findViewById(R.id.rl_content_pic_multi);
			rl_forward=(RelativeLayout)convertView.findViewById(R.id.rl_forward);
			iv_forward_icon=(ImageView)convertView.findViewById(R.id.iv_forward_icon);
			tv_forward_title=(TextView)convertView.findViewById(R.id.tv_forward_title);
			tv_forward_content=(EmojiconTextView)convertView.findViewById(R.id.tv_forward_content);
			view_user_forward_topline=convertView.findViewById(R.id.view_user_forward_topline);
			iv_user_icon = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
			tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
			tv_user_service = (TextView) convertView.findViewById(R.id.tv_user_service);
			tv_user_msg = (EmojiconTextView) convertView.findViewById(R.id.tv_user_msg);
			tv_user_msg_forward = (EmojiconTextView) convertView.findViewById(R.id.tv_user_msg_forward);
			iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
			tv_praise_count = (TextView) convertView.findViewById(R.id.tv_praise_count);
			iv_commend = (ImageView) convertView.findViewById(R.id.iv_commend);
			tv_commend_count = (TextView) convertView.findViewById(R.id.tv_commend_count);
			iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			tv_add_one = (TextView) convertView.findViewById(R.id.tv_add_one);

		}
	}


	// 点赞效果
	public void addOneAnim(final ViewHolder viewHoldler,final int position,Boolean isLiske) {

		// Only a true isLiske does anything. The icon turns pressed and shrinks now, the "+1"
		// label animates after 200 ms, and 300 ms later the bean is marked liked and its count
		// raised. isPraising is cleared 1000 ms after that, about 1.5 s in all.
		if(isLiske) {

			viewHoldler.iv_praise.setImageResource(R.drawable.praise_press);
			viewHoldler.iv_praise.startAnimation(mLitteAnimation);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					viewHoldler.tv_add_one.setVisibility(View.VISIBLE);
					viewHoldler.tv_add_one.startAnimation(animationAdd);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The bean is updated only at this late step, so a rebind before it
							// still shows the old count and icon.
							data.get(position).setHas_like("1");
							int count = 1;
							// Adds the stored count only when it is zero or more: "4" becomes 5,
							// and "-2" becomes 1. A non-numeric count throws NumberFormatException
							// here.
							if (Integer.parseInt(data.get(position).getLike_cnt()) >= 0) {
								count += Integer.parseInt(data.get(position).getLike_cnt());
							}
							data.get(position).setLike_cnt("" + count);
							viewHoldler.tv_add_one.setVisibility(View.INVISIBLE);

							viewHoldler.tv_praise_count.setText("" + count);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									isPraising = false;
								}
							}, 1000);
						}

					}, 300);
				}
			}, 200);

		}


	}

	/**
	 * Undoes a like at once: has_like becomes "0" and the count drops by one, floored at zero, so
	 * "5" becomes 4 and "0" stays 0. isPraising is released after one second, matching addOneAnim.
	 */
	public void cancel(final ViewHolder viewHoldler,final int position) {
		data.get(position).setHas_like("0");
		int count = Integer.parseInt(data.get(position).getLike_cnt()) - 1;
		if (count < 0) {
			count = 0;
		}
		data.get(position).setLike_cnt("" + count);
		viewHoldler.tv_praise_count.setText("" + count);
		viewHoldler.iv_praise.setImageResource(R.drawable.praise_normal);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isPraising = false;
			}
		}, 1000);
	}


}
