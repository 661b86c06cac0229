/*
 * Fills one post row of the list. convert looks up the views on the recycled holder, binds the
 * shared parts (like and reply counts, name, company, text, avatar), then dispatches on item_type
 * to a helper that sets visibility of the image grid, event block and type label, and finally
 * calls dealShare for forwarded content. The views are kept in instance fields that the helpers
 * read, so each helper acts only on the holder most recently passed to convert.
 * getItemViewLayoutId also loads the user id, image options and database service that convert
 * uses, so it must run first. Like and "more" taps go to onViewClickLister; icon and row taps open
 * other screens directly.
 */
package com.zalralix.ckg.ui.community.adapter.circle;

import android.app.Activity;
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
import com.zalralix.ckg.ui.community.events.EventDetailActivity;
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

/*帖子的设配器*/
public class CircleItemDelegate implements ItemViewDelegate<DisplayedItem> {

    /**
     * Read in getItemViewLayoutId. The click handlers treat an empty value or "0" as logged out
     * and show a login toast.
     */
    private String my_uid;

    private TextView tv_like_number;
    private EmojiconTextView tv_user_msg;
    private TextView tv_commend_count;
    private TextView tv_time;
    private TextView tv_name;
    private TextView tv_service;
    private NineGridView layout_nine_grid;
    private RelativeLayout rl_type;
    private TextView tv_type;
    private ImageView iv_like;
    private EmojiconTextView tv_user_msg_forward;
    private TextView tv_forward_title;
    private EmojiconTextView tv_forward_content;
    private ImageView iv_forward_icon;

    private TextView tv_event_title;
    private TextView tv_event_address;
    private TextView tv_event_start_time;
    private ImageView iv_event_cover;
    private FrameLayout fl_event;
    private RelativeLayout rl_forward;
    private LinearLayout ll_content_pic_multi;
    private View view_lines;
    private View view_user_forward_topline;
    private DisplayImageOptions circleOptions;
    /**
     * A single flag shared by every row. Once a like tap is accepted, like taps on all rows are
     * ignored until isPraising(false) is called.
     */
    private boolean isPraising;
    private SQLiteDBService sqLiteDBService;
    /**
     * Replaced on every convert with the bound holder's context. Helpers and click listeners use
     * whichever context was set last.
     */
    private Context mContext;

    @Override
    public int getItemViewLayoutId() {
        // This setup happens here rather than in a constructor. convert uses sqLiteDBService and
        // circleOptions without checking them, so this method must run before the first bind.
        my_uid = CommonVar.getInstance().getPerferceMap().get("uid");
        circleOptions = PicOptionsUtil.getOptions(R.drawable.circle_default);
        sqLiteDBService = SQLiteDBService.getInstance();
        return R.layout.item_circle_nine_grid;
    }

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        //在这里加判断，可以加载不同的view
        if(item instanceof CircleItem) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, DisplayedItem displayedItem, final int position) {
        // Fields are overwritten on every bind, so only the row being bound right now is safe to
        // touch through them.
        mContext = holder.getConvertView().getContext();
        final CircleItem circleItem = (CircleItem) displayedItem;
        final CircleItem.ContentBean cbean = circleItem.content;
        rl_type = (RelativeLayout) holder.getView(R.id.rl_type);
        tv_type = (TextView) holder.getView(R.id.tv_type);
        layout_nine_grid = (NineGridView)holder.getView(R.id.layout_nine_grid);
        fl_event = (FrameLayout) holder.getView(R.id.fl_event);
        //活动
        iv_event_cover = (ImageView) holder.getView(R.id.iv_event_cover);
        tv_event_title = (TextView) holder.getView(R.id.tv_event_title);
        tv_event_start_time = (TextView) holder.getView(R.id.tv_event_start_time);
        tv_event_address = (TextView) holder.getView(R.id.tv_event_address);

        //转发内容
        ll_content_pic_multi = (LinearLayout) holder.getView(R.id.ll_content_pic_multi);
        view_lines = holder.getView(R.id.view_lines);
        view_user_forward_topline = holder.getView(R.id.view_user_forward_topline);
        tv_user_msg_forward = (EmojiconTextView) holder.getView(R.id.tv_user_msg_forward);

        //帖子内容
        tv_user_msg = (EmojiconTextView) holder.getView(R.id.tv_user_msg);
        //转发帖子（活动/公司/群）
        tv_forward_content = (EmojiconTextView) holder.getView(R.id.tv_forward_content);
        iv_forward_icon = (ImageView) holder.getView(R.id.iv_forward_icon);
        tv_forward_title = (TextView) holder.getView(R.id.tv_forward_title);
        rl_forward = (RelativeLayout) holder.getView(R.id.rl_forward);

        // The views are looked up before this check. A row with no content clears the recycled
        // view's content and returns.
        if(cbean == null){
            tv_user_msg.setVisibility(View.GONE);
            tv_user_msg_forward.setVisibility(View.GONE);
            layout_nine_grid.setVisibility(View.GONE);
            fl_event.setVisibility(View.GONE);
            rl_type.setVisibility(View.GONE);
            rl_forward.setVisibility(View.GONE);
            ((TextView) holder.getView(R.id.tv_name)).setText("");
            ((TextView) holder.getView(R.id.tv_time)).setText("");
            return;
        }
        // The grey forward styling needs both a non-null original_info and a non-empty
        // share_original_type. Otherwise the row gets a white background and the forward top line
        // is hidden.
        if((circleItem.content.original_info != null && !TextUtil.isEmpty(cbean.share_original_type))){
            ll_content_pic_multi.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f7));
            tv_user_msg_forward.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_f7));
            view_user_forward_topline.setVisibility(View.VISIBLE);
            //帖子内容和转发内容之间的分隔线
            view_lines.setBackgroundResource(R.color.color_f7);
        }else{
            ll_content_pic_multi.setBackgroundColor(ContextCompat.getColor(mContext, R.color.fyj_color_ffffff));
            //转发内容背景色
            tv_user_msg_forward.setBackgroundColor(ContextCompat.getColor(mContext,R.color.fyj_color_ffffff));
            //帖子内容和转发内容之间的分隔线
            view_lines.setBackgroundResource(R.color.fyj_color_ffffff);
            view_user_forward_topline.setVisibility(View.GONE);
        }

        tv_like_number = (TextView) holder.getView(R.id.tv_like_number);
        // like_cnt is an int, so it is turned into a String first. setText(int) would treat the
        // number as a resource id.
        tv_like_number.setText(cbean.like_cnt + "");
        tv_commend_count = (TextView) holder.getView(R.id.tv_commend_count);
        tv_commend_count.setText(cbean.reply_cnt);
        tv_time = (TextView) holder.getView(R.id.tv_time);
        tv_time.setText(cbean.show_time);

        tv_name = (TextView) holder.getView(R.id.tv_name);
        tv_name.setText(cbean.user_name);

        tv_service = (TextView) holder.getView(R.id.tv_service);
        // A null or empty companyName falls back to the fixed placeholder text.
        if (!TextUtils.isEmpty(circleItem.companyName)) {
            tv_service.setText(circleItem.companyName);
        } else {
            tv_service.setText("暂无企业");
        }

        // The trimmed content goes through the expression converter before link handling. The text
        // is cleared first, before the new text is applied.
        if (!TextUtil.isEmpty(cbean.content)) {
            tv_user_msg.setVisibility(View.VISIBLE);
            tv_user_msg.setText("");
            LinkUtil.getInstance().setUrlfromMsgArray(tv_user_msg, FaceConversionUtil.getInstace(mContext).getExpressionString(mContext.getApplicationContext(), cbean.content.trim()),mContext);
        } else {
            tv_user_msg.setVisibility(View.GONE);
        }

        final String user_id = circleItem.user_id;
        final String type = circleItem.item_type;
        final String item_id = circleItem.item_id;
        // A null item_type makes this String switch throw NullPointerException. An unknown type
        // matches no case, so the grid, event block and type label keep whatever the recycled view
        // last showed.
        switch (type){
            case "demand":
                initDemandView(cbean);
                break;
            case "packet":
                initPacketView(cbean);
                break;
            case "discuss":
                initView(cbean);
                break;
            case "activity":
                initEventView(cbean);
                break;
        }

        iv_like = (ImageView) holder.getView(R.id.iv_like);
        // 0 means the current user has not liked the post. Any other value shows the pressed icon.
        if(cbean.has_like==0){
            iv_like.setImageResource(R.drawable.praise_normal);
        }else{
            iv_like.setImageResource(R.drawable.praise_press);
        }

        // The avatar is loaded only when user_id is non-empty. Otherwise the icon keeps what the
        // recycled view displayed.
        if(!TextUtil.isEmpty(user_id)){
            String avatarUrl = HttpUrls.getAvatarUrl(user_id,0);
            String findGlideStrById = sqLiteDBService.findGlideStrById(avatarUrl, 1);
            GlideImageLoader.getInstance().LoadCircleImage(mContext,avatarUrl, (ImageView)holder.getView(R.id.iv_user_icon),findGlideStrById,2);
        }

        //转发的帖子处理
        if((circleItem.content.original_info != null && !TextUtil.isEmpty(circleItem.content.original_info.item_type)) && !TextUtil.isEmpty(cbean.share_original_type)) {
            dealShare(circleItem.content.original_info);
        }else{
            tv_user_msg_forward.setVisibility(View.GONE);
            rl_forward.setVisibility(View.GONE);
        }

        /*进入用户详细信息*/
        holder.getView(R.id.iv_user_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonVar.getInstance().gotoPersonInfo(mContext, user_id);
            }
        });
        /*点赞*/
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user gets a toast and no callback.
                if (TextUtil.isEmpty(my_uid) || "0".equals(my_uid)) {

                    ToastUtils.showTextToast(mContext.getApplicationContext(), "请先登录", Boolean.valueOf(true), 60);
                    return;
                }
                // Only the first tap passes until the owner clears the flag, which blocks repeated
                // like requests while one is pending.
                if (!isPraising) {
                    isPraising = true;
                    // position is the value captured at bind time, not the holder's live position.
                    onViewClickLister.doGoodLike(view, position);
                }
            }
        });
        /*更多*/
        ((ImageView)holder.getView(R.id.iv_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtil.isEmpty(my_uid) || "0".equals(my_uid)) {
                    ToastUtils.showTextToast(mContext.getApplicationContext(), "请先登录", Boolean.valueOf(true), 60);
                    return;
                }
                onViewClickLister.doMore(position,user_id);
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packet rows and unknown types have no branch here, so tapping those rows does
                // nothing.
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
     * Lets the owner reopen like taps once a like request has finished.
     */
    public void isPraising(boolean praising) {
        isPraising = praising;
    }

    private void initView(CircleItem.ContentBean cbean) { //初始化circle_item_nine_grid布局控件
        // media is a comma-separated list. For example "a.jpg,b.jpg" splits into two grid images.
        if (!TextUtil.isEmpty(cbean.media)) {
            layout_nine_grid.setVisibility(View.VISIBLE);
            String[] photos = cbean.media.split(",");
            List<String> pictruePatch= Arrays.asList(photos);
            setNineGrid(pictruePatch);
        } else {
            layout_nine_grid.setVisibility(View.GONE);
        }
        // is_ad 0 hides the type label. Any other value shows it as "广告(" plus cat_name plus ")".
        if (cbean.is_ad == 0) {
            rl_type.setVisibility(View.GONE);
        } else {
            rl_type.setVisibility(View.VISIBLE);
            tv_type.setText("广告(" + cbean.cat_name + ")");
        }
        fl_event.setVisibility(View.GONE);
    }

    private void dealShare(final ForwardBean originInfo) {
        final String item_type = originInfo.item_type;
        // The caller only calls this with a non-empty item_type. Types other than discuss and
        // demand (company, activity, group or anything else) are shown as a compact card with a
        // thumbnail and title.
        if (!item_type.equals("discuss") && !item_type.equals("demand")) {
            // 转发的公司、活动、群
            tv_user_msg_forward.setVisibility(View.GONE);
            view_user_forward_topline.setVisibility(View.GONE);
            rl_forward.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(originInfo.thumb, iv_forward_icon, circleOptions);
            tv_forward_title.setText(originInfo.title);
            // An item_type outside company, activity and group leaves the suffix empty, and
            // tapping that card does nothing.
            String origin_type = "";
            if (originInfo.item_type.equals("company")) {
                origin_type = "(来自公司)";
            } else if (originInfo.item_type.equals("activity")) {
                origin_type = "(来自活动)";
            } else if (originInfo.item_type.equals("group")) {
                origin_type = "(来自公开群)";
            }
            tv_forward_content.setText("");
            LinkUtil.getInstance().setUrlfromMsg(tv_forward_content, FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, origin_type),mContext);
            rl_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (originInfo.item_type.equals("company")) {
                        CommonVar.getInstance().startCompanyInfo(mContext, originInfo.item_id,"");
                    } else if (originInfo.item_type.equals("activity")) {
                        Intent intent=new Intent(mContext,EventDetailActivity.class);
                        intent.putExtra("act_id",originInfo.item_id);
                        mContext.startActivity(intent);
                    } else if (originInfo.item_type.equals("group")) {
                        Intent intent = new Intent(mContext, FindOpenGroupProfileActivity.class);
                        intent.putExtra("Selected_Circle_Id",originInfo.item_id);
                        intent.putExtra("Selected_Circle_Name",originInfo.title);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            // A forwarded discuss or demand post shows the original's brief as text and its
            // comma-separated thumb list as the image grid.
            tv_user_msg_forward.setVisibility(View.VISIBLE);
            rl_forward.setVisibility(View.GONE);
            view_user_forward_topline.setVisibility(View.VISIBLE);
            if (!TextUtil.isEmpty(originInfo.thumb)) {
                layout_nine_grid.setVisibility(View.VISIBLE);
                //转发图片
                String[] photos = originInfo.thumb.split(",");
                List<String> pictruePatch= Arrays.asList(photos);
                setNineGrid(pictruePatch);
            } else {
                layout_nine_grid.setVisibility(View.GONE);
            }
            String origin_comment = originInfo.brief;//转发内容
            tv_user_msg_forward.setText("");
            LinkUtil.getInstance().setUrlfromMsgArray(tv_user_msg_forward, FaceConversionUtil.getInstace(mContext).getExpressionString(mContext.getApplicationContext(), origin_comment),mContext);

            tv_user_msg_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is true only for demand, matching how the row click opens demand
                    // and discuss details.
                    boolean isDemand = item_type.equals("demand");
                    CommonVar.getInstance().startHomeDetail(mContext, originInfo.item_id, isDemand);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
    }

    /**
     * Activity rows show the event block with title, address and cover, and always hide the image
     * grid and forward card.
     */
    private void initEventView(CircleItem.ContentBean cbean) {
        rl_type.setVisibility(View.VISIBLE);
        fl_event.setVisibility(View.VISIBLE);
        layout_nine_grid.setVisibility(View.GONE);
        rl_forward.setVisibility(View.GONE);
        tv_type.setText("活动(" + cbean.cat_name + ")");
        tv_event_address.setText(cbean.address);
        tv_event_title.setText(cbean.title);
        GlideImageLoader.getInstance().displayImage(mContext,cbean.cover,iv_event_cover);
    }

    /**
     * Demand rows show the type label and use the same comma-split media grid as discuss rows, but
     * never show the ad label.
     */
    private void initDemandView(CircleItem.ContentBean cbean) {
        rl_type.setVisibility(View.VISIBLE);
        fl_event.setVisibility(View.GONE);
        rl_forward.setVisibility(View.GONE);
        if (!TextUtil.isEmpty(cbean.media)) {
            layout_nine_grid.setVisibility(View.VISIBLE);
            String[] photos = cbean.media.split(",");
            List<String> pictruePatch= Arrays.asList(photos);
            setNineGrid(pictruePatch);
        } else {
            layout_nine_grid.setVisibility(View.GONE);
        }
        tv_type.setText("需求(" + cbean.cat_name + ")");
    }

    private void setNineGrid(final List<String> theArrayList) {
        //九宫格相集
        int width = CommonVar.getInstance().getScreenWidth() - Utils.dip2px(mContext,28);
        // 只有一张且高度超过2000的图片
        boolean isLongPic = false;
        // Only a single image gets an explicit size. If the size cannot be read from its URL,
        // 300x300 is used. Example: a size of {800, 2400} gives ih 2400 > 2000, so it is marked as
        // a long picture.
        if(theArrayList.size()==1){
            int[] sizeArray = UIUtils.getImageWidthHeightToUrl(theArrayList.get(0));
            int iw = 300;
            int ih = 300;
            if(sizeArray != null && sizeArray.length >=2){
                iw = sizeArray[0];
                ih = sizeArray[1];

                if(ih>2000){
                    isLongPic = true;
                }
            }
            layout_nine_grid.setSingleImageSize(iw,ih);
        }
        // Each cell is one third of the width left after two 4dp gaps. Example: width 1052px with
        // 4dp = 12px gives (1052 - 24) / 3 = 342px.
        NineImageAdapter adapter = new NineImageAdapter(mContext, theArrayList,(width -(Utils.dip2px(mContext,4)*2))/3,isLongPic);
        layout_nine_grid.setAdapter(adapter);
        layout_nine_grid.setOnImageClickListener(new NineGridView.OnImageClickListener() {
            @Override
            public void onImageClick(int position, View view) {
                onImageItemClick(position, theArrayList,view);
            }
        });

    }

    private void onImageItemClick(int position, List<String> theArrayList, View view) {

        // One rectangle is built per image, but every one is taken from the tapped view, so all
        // entries carry that thumbnail's bounds.
        ArrayList<AnimationRect>animationRect=new ArrayList<>();
        ArrayList<String> images = new ArrayList<>();

        int size = theArrayList.size();
        for(int i=0; i<size; i++) {
            AnimationRect rect = AnimationRect.buildFromImageView(mContext, (ImageView) view);
            animationRect.add(rect);
        }
        images.addAll(theArrayList);

        // The gallery opens at the tapped index with the full image list.
        Intent intent = GalleryAnimationActivity.newIntent(images, animationRect, position, true);
        mContext.startActivity(intent);
    }

    /**
     * A packet row hides the grid and clears tv_type.
     */
    private void initPacketView(CircleItem.ContentBean cbean) {
        // Packet rows still show the type label block, but with empty text, and hide the event
        // block and forward card.
        rl_forward.setVisibility(View.GONE);
        layout_nine_grid.setVisibility(View.GONE);
        tv_type.setText("");

        rl_type.setVisibility(View.VISIBLE);
        fl_event.setVisibility(View.GONE);
    }

    public void setOnViewClickLister(onViewClickLister onViewClickLister) {
        this.onViewClickLister = onViewClickLister;
    }

    /**
     * Null until set. CircleAdapter sets itself here in its constructor, so like and "more" taps
     * reach the adapter.
     */
    private onViewClickLister onViewClickLister;

    public interface onViewClickLister{
        void doGoodLike(View view, int position);
        void doMore(int position,String userId);
    }

}
