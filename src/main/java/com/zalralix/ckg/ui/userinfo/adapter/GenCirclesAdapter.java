/*
 * Binds a list of posts to list rows and handles the row-level menus, sharing, image viewing and
 * the like animation. getView picks one of three row layouts from the post's photo count and fills
 * it through setDataMsg, dealShare and buildMultiPic. The more button opens one of two cached
 * bottom-menu dialogs, chosen by whether the post's author is the logged-in user. Those menus
 * build a ForwardBean and start the share activity, or confirm a delete. The caller's post list is
 * shared: addOneAnim writes like state back into it. The public isPraising flag is set by the
 * praise click and cleared at the end of addOneAnim's delayed chain.
 */
package com.zalralix.ckg.ui.userinfo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.MyResizableImageView;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.base.views.multi_image.MultiDrawable;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.bean.home.HomePostBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.BitmapUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.ui.home.adapter.PopupWindowFoodAdapter;
import com.zalralix.ckg.umeng.UmengUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Context given to the constructor must be an Activity, because showDialog, showMyMSGDialog
 * and showSaveToNativeDialog cast it to build their dialogs.
 */
public class GenCirclesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HomePostBean> data;
    /**
     * isPraising gates praise taps. OnListener returns early while it is true and sets it on an
     * accepted tap. addOneAnim sets it back to false 1000 ms after it updates the count. It is a
     * boxed Boolean, so it must never be set to null, or the check in OnListener will unbox null
     * and throw.
     */
    public Boolean isPraising = false;

    /**
     * Both animations are loaded once in the constructor and shared by every row. animationAdd
     * runs on the +1 label and mLitteAnimation on the praise icon.
     */
    private Animation animationAdd, mLitteAnimation;
    /**
     * These menu content views are inflated once and reused on every show. For that reason, each
     * show re-attaches the click listeners, so the listeners capture the position being acted on
     * now rather than an earlier one.
     */
    private View vSend_pic, mySend_pic;
    /**
     * Each dialog is created on its first use and kept for later calls. saveDialog keeps the
     * Context it was first built with.
     */
    private Dialog sDialog, myDialog, saveDialog;
    /**
     * popupWindowView belongs to showPopupWindow; saveView belongs to showSaveToNativeDialog.
     */
    private View popupWindowView, saveView;
    private PopupWindow popupWindow;
    private PopupWindowFoodAdapter groupAdapter;
    private ArrayList<String> groups;
    private ListView lv_group;

    /**
     * These view type values must stay in the range 0 to getViewTypeCount() - 1, because ListView
     * indexes its recycle pools by them.
     */
    private static final int ITEM1 = 0;
    private static final int ITEM4 = 1;
    private static final int ITEM9 = 2;

    private static final int ATTENTIONSUCCESS = 3;
    private static final int COLLECTSUCCESS = 4;
    private static final int DETELESUCCESS = 5;

    public ISQLiteDBService sqliteDBService;


    /**
     * The callback handles no message and returns false. Any message sent to this handler
     * therefore falls through to Handler.handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * There are three types, one per row layout. ListView recycles views per type, so the
     * convertView that getView receives always has the layout of the type getItemViewType gives
     * for that position. This lets getView choose a layout only when it inflates a new row.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The list is stored by reference, not copied. Posts added to or changed in the caller's list
     * are what getCount and getView read on the next layout pass.
     */
    public GenCirclesAdapter(Context context, ArrayList<HomePostBean> data) {
        this.context = context;
        this.data = data;

        animationAdd = AnimationUtils.loadAnimation(context, R.anim.add_one);
        mLitteAnimation = AnimationUtils.loadAnimation(context, R.anim.shrink);

        // The menu views are inflated with a null parent, because DialogUtil later supplies them
        // as dialog content.
        vSend_pic = LayoutInflater.from(context).inflate(R.layout.dialog_view_home_more, null);
        mySend_pic = LayoutInflater.from(context).inflate(R.layout.dialog_view_home_mymsg_more, null);
        sqliteDBService = SQLiteDBService.getInstance();


    }

    /**
     * The placeholder is used while loading, for an empty URI and on failure. RGB_565 stores 2
     * bytes per pixel instead of the 4 of ARGB_8888. IN_SAMPLE_INT lets the loader decode with an
     * integer subsampling factor.
     */
    private DisplayImageOptions onePicOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_group_icon)
            .showImageForEmptyUri(R.drawable.default_group_icon)
            .showImageOnFail(R.drawable.default_group_icon).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * buildMultiPic uses these options for every grid cell.
     */
    private DisplayImageOptions recommendOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_default_home_item_more_pic)
            .showImageForEmptyUri(R.drawable.icon_default_home_item_more_pic)
            .showImageOnFail(R.drawable.icon_default_home_item_more_pic).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * Opens the menu for a post written by someone else. The dialog is built once, but the follow
     * and collect labels are recomputed from the post's flags on each show.
     */
    public void showDialog(final int position) {

        if (sDialog == null) {
            sDialog = DialogUtil.getMenuDialog((Activity) context, vSend_pic);
        }
        sDialog.show();
        // is_contact and has_collect must be non-null, or equals throws. Any value other than "1"
        // shows the plain follow or collect label.
        String is_contact = data.get(position).getIs_contact();
        final TextView view = (TextView) vSend_pic.findViewById(R.id.tv_attention);
        if (is_contact.equals("1")) {
            view.setText("取消关注");
        } else {
            view.setText("关注");
        }
        final TextView tv_collect = (TextView) vSend_pic.findViewById(R.id.tv_collect);
        if (data.get(position).getHas_collect().equals("1")) {
            tv_collect.setText("取消收藏");
        } else {
            tv_collect.setText("收藏");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttention(data.get(position).getUser_id(), position);
                sDialog.dismiss();
            }
        });
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collect branch is chosen from the label text set above, not from the bean.
                // The action therefore always matches what the user saw: the plain collect label
                // adds, and the cancel label removes.
                if (tv_collect.getText().equals("收藏")) {
                    addCollect(data.get(position).getId(), position);
                } else {
                    sendUnCollectRequest(data.get(position).getId(), position);
                }
                sDialog.dismiss();
            }
        });
        TextView tv_cancel = (TextView) vSend_pic.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });
        TextView tv_report = (TextView) vSend_pic.findViewById(R.id.tv_report);
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report entry only closes the menu.
                sDialog.dismiss();
            }
        });
        TextView tv_share = (TextView) vSend_pic.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // How the images are chosen: with photos, the first photo is both the forward
                // thumbnail and the share image. For example, photos [a, b] give urlString = a and
                // defaultImg = a. Without photos, the thumbnail is the author's avatar URL, and
                // the share image stays the default.
                String defaultImg = UmengUtils.defaultImg;
                String urlString;
                ForwardBean forwardBean = new ForwardBean();
                HomePostBean merchantsBean = data.get(position);
                if (merchantsBean.getPhotos() != null && merchantsBean.getPhotos().size() > 0) {
                    urlString = merchantsBean.getPhotos().get(0);
                    defaultImg = urlString;
                } else {
                    urlString = HttpUrls.getAvatarUrl(merchantsBean.getUser_id(), 0);
                }
                // When the post is itself a forward (original_info has an item_type), the new
                // ForwardBean also carries this post's content as forwarded text. Its
                // forward_content is prefixed with a mention of this author. For example, user_id
                // 17, name Ann and content hi give //<s id='17'>@Ann</s>hi. Type "2" maps to
                // demand and its source label; every other type maps to discuss.
                if (merchantsBean.getOriginal_info() != null && !TextUtils.isEmpty(merchantsBean.getOriginal_info().item_type)) {
                    forwardBean = new ForwardBean(urlString, "", merchantsBean.getContent(),
                            merchantsBean.getUser_id(), merchantsBean.getId(), merchantsBean.getType().equals("2") ? "demand" : "discuss", merchantsBean.getUser_name(), merchantsBean.getContent(), merchantsBean.getType().equals("2") ? "来自于需求" : "来自于创客圈");
                    forwardBean.thumb = urlString;
                    forwardBean.forward_content = "//<s id='" + merchantsBean.getUser_id() + "'>@" + merchantsBean.getUser_name() + "</s>" + merchantsBean.getContent();
                } else {
                    forwardBean = new ForwardBean(urlString, "", merchantsBean.getContent(),
                            merchantsBean.getUser_id(), merchantsBean.getId(), merchantsBean.getType().equals("2") ? "demand" : "discuss", merchantsBean.getUser_name(), "", merchantsBean.getType().equals("2") ? "来自于需求" : "来自于创客圈");
                }

                // For the tag URL, 1 is passed for type "2" and 0 otherwise. The ForwardBean rides
                // along as the forward_bean extra. The menu is dismissed only after the activity
                // has been started.
                Intent intent = CommonVar.getInstance().startUmengShareAct(context,
                        context.getString(R.string.from_circle), data.get(position).getContent()
                                + "", defaultImg,
                        UmengUtils.getTagUrl(data.get(position).getType().equals("2") ? 1 : 0,
                                data.get(position).getId(), ""), 0, true, false);
                intent.putExtra("forward_bean", forwardBean);
                context.startActivity(intent);
                sDialog.dismiss();

            }
        });

    }

    /**
     * Opens the menu for the user's own post, which offers share, delete and cancel. Listeners are
     * re-attached on every show, so they refer to this position.
     */
    public void showMyMSGDialog(final int position) {
        if (myDialog == null) {
            myDialog = DialogUtil.getMenuDialog((Activity) context, mySend_pic);
        }
        myDialog.show();

        TextView tv_share = (TextView) mySend_pic.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String defaultImg = UmengUtils.defaultImg;
                String urlString;
                ForwardBean forwardBean = new ForwardBean();
                HomePostBean merchantsBean = data.get(position);
                if (merchantsBean.getPhotos() != null && merchantsBean.getPhotos().size() > 0) {
                    urlString = merchantsBean.getPhotos().get(0);
                    defaultImg = urlString;
                } else {
                    urlString = HttpUrls.getAvatarUrl(merchantsBean.getUser_id(), 0);
                }
                if (merchantsBean.getOriginal_info() != null && !TextUtils.isEmpty(merchantsBean.getOriginal_info().item_type)) {

                    // The forward rules are the same as in showDialog: the content is repeated as
                    // forwarded text, and forward_content is prefixed with the author mention.
                    forwardBean = new ForwardBean(urlString, "", merchantsBean.getContent(),
                            merchantsBean.getUser_id(), merchantsBean.getId(), merchantsBean.getType().equals("2") ? "demand" : "discuss", merchantsBean.getUser_name(), merchantsBean.getContent(), merchantsBean.getType().equals("2") ? "来自于需求" : "来自于创客圈");
                    forwardBean.thumb = urlString;
                    forwardBean.forward_content = "//<s id='" + merchantsBean.getUser_id() + "'>@" + merchantsBean.getUser_name() + "</s>" + merchantsBean.getContent();

                } else {
                    // In this plain-post branch, the source label comes from the from_circle
                    // string resource for both post types.
                    forwardBean = new ForwardBean(urlString, "", merchantsBean.getContent(),
                            merchantsBean.getUser_id(), merchantsBean.getId(), merchantsBean.getType().equals("2") ? "demand" : "discuss", merchantsBean.getUser_name(), "", context.getString(R.string.from_circle));
                }


                Intent intent = CommonVar.getInstance().startUmengShareAct(context,
                        context.getString(R.string.from_circle), data.get(position).getContent()
                                + "", defaultImg,
                        UmengUtils.getTagUrl(data.get(position).getType().equals("2") ? 1 : 0,
                                data.get(position).getId(), ""), 0, true, false);
                intent.putExtra("forward_bean", forwardBean);
                context.startActivity(intent);
                myDialog.dismiss();

            }
        });
        // Delete first closes the menu, then builds a fresh confirm dialog on each tap. The
        // confirm dialog is 80% of the screen width; for example, 1080 px gives 864 px.
        TextView tv_detele = (TextView) mySend_pic.findViewById(R.id.tv_detele);
        tv_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                View layout = LayoutInflater.from(context).inflate(
                        R.layout.dialog_confirm_layout, null);
                final Dialog listDialog = new Dialog(context,
                        R.style.loading_dialog);
                listDialog.setCanceledOnTouchOutside(true);
                listDialog.setCancelable(true);
                Button btn_confirm = (Button) layout
                        .findViewById(R.id.btn_confirm);
                Button btn_cancel = (Button) layout
                        .findViewById(R.id.btn_cancel);
                int width = (int) (CommonVar.getInstance().getScreenWidth() * 0.8);
                listDialog.setContentView(layout, new LinearLayout.LayoutParams(
                        width, LinearLayout.LayoutParams.WRAP_CONTENT));
                listDialog.show();
                btn_confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listDialog.dismiss();
                        // The confirm dialog is dismissed before detelePost runs. detelePost
                        // receives both the list position and the post id.
                        detelePost(position, data.get(position).getId());
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listDialog.dismiss();
                    }
                });
            }
        });

        TextView tv_cancel = (TextView) mySend_pic.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The row position is used as the id, so ids change whenever items are inserted or removed
     * before a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Exactly 1 photo gives ITEM1 and exactly 4 gives ITEM4. Everything else gives ITEM9,
     * including a null list, 0, 2, 3 and 5 or more photos. getView's inflation choice must follow
     * the same rules, or recycled rows will not match.
     */
    @Override
    public int getItemViewType(int position) {
        HomePostBean homePostBean = data.get(position);
        if (homePostBean.getPhotos() != null && homePostBean.getPhotos().size() == 1) {
            return ITEM1;
        }
        if (homePostBean.getPhotos() != null && homePostBean.getPhotos().size() == 4) {
            return ITEM4;
        }

        return ITEM9;
    }

    static class LikeDataMsg {
        ViewHolder holder;
        String msg;
        int position;
    }

    /**
     * The holder caches the view lookups for one row. Only the picture view that belongs to the
     * given type is looked up. iv_onlyone_pic is therefore null in ITEM4 and ITEM9 rows, and
     * content_pic_multi is null in ITEM1 rows.
     */
    public class ViewHolder {
        MyResizableImageView iv_onlyone_pic;
        RelativeLayout rl_content_pic_multi;
        GridLayout content_pic_multi;
        RelativeLayout rl_forward;
        ImageView iv_forward_icon;
        TextView tv_forward_title;
        EmojiconTextView tv_forward_content;
        CircleImageView iv_user_icon;
        TextView tv_user_name;
        TextView tv_send_time;
        TextView tv_user_service;
        EmojiconTextView tv_user_msg;
        EmojiconTextView tv_user_msg_forward;

        ImageView iv_praise;
        TextView tv_praise_count;
        ImageView iv_commend;
        TextView tv_commend_count;

        ImageView iv_more;
        TextView tv_add_one;
        View view_lines, view_user_forward_topline;


        public ViewHolder(View convertView, int itemViewType) {

            switch (itemViewType) {
                case ITEM1:
                    iv_onlyone_pic = (MyResizableImageView) convertView.findViewById(R.id.iv_onlyone_pic);
                    break;
                // The ITEM4 and ITEM9 layouts share the content_pic_multi id. The grid's child
                // count is what separates them.
                case ITEM9:
                    content_pic_multi = (GridLayout) convertView.findViewById(R.id.content_pic_multi);
                    break;
                case ITEM4:
                    content_pic_multi = (GridLayout) convertView.findViewById(R.id.content_pic_multi);
                    break;

            }
            rl_content_pic_multi = (RelativeLayout) convertView.findViewById(R.id.rl_content_pic_multi);
            rl_forward = (RelativeLayout) convertView.findViewById(R.id.rl_forward);
            iv_forward_icon = (ImageView) convertView.findViewById(R.id.iv_forward_icon);
            tv_forward_title = (TextView) convertView.findViewById(R.id.tv_forward_title);
            tv_forward_content = (EmojiconTextView) convertView.findViewById(R.id.tv_forward_content);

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
            view_lines = convertView.findViewById(R.id.view_lines);
            view_user_forward_topline = convertView.findViewById(R.id.view_user_forward_topline);
        }
    }

    /**
     * getView inflates a layout only when there is no recycled view, storing the holder as the
     * view's tag; recycled views return their holder from the tag. After that, it sets the forward
     * styling, the text fields, the picture area and the listeners. Each of these steps sets every
     * state explicitly, because a recycled row still carries the state of the post it showed
     * before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            HomePostBean homePostBean = data.get(position);
            if (homePostBean.getPhotos() != null && homePostBean.getPhotos().size() == 1) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_home_listview_adapter01, null);
                holder = new ViewHolder(convertView, ITEM1);
            } else if (homePostBean.getPhotos() != null && homePostBean.getPhotos().size() == 4) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_home_listview_adapter04, null);
                holder = new ViewHolder(convertView, ITEM4);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_home_listview_adapter09, null);
                holder = new ViewHolder(convertView, ITEM9);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomePostBean homePostBean = data.get(position);
        // A post with original_info.item_id counts as a forward. It gets the grey background on
        // the picture block and the forward text, and shows the top separator line; plain posts
        // get white and no line. Both branches are needed, because recycled rows keep the last
        // colours they were given.
        if (homePostBean.getOriginal_info() != null && !TextUtils.isEmpty(homePostBean.getOriginal_info().item_id)) {
            holder.rl_content_pic_multi.setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_bottom_bg_color));
            holder.tv_user_msg_forward.setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_bottom_bg_color));
            holder.view_user_forward_topline.setVisibility(View.VISIBLE);
            holder.view_lines.setBackgroundResource(R.color.dialog_bottom_bg_color);
        } else {
            holder.rl_content_pic_multi.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_user_msg_forward.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.view_lines.setBackgroundResource( R.color.white);
            holder.view_user_forward_topline.setVisibility(View.GONE);
        }
        // setDataMsg fills the author, text, forward card and counts before the picture area is
        // decided below.
        setDataMsg(holder, homePostBean);
        //计算图片大小
        if (homePostBean.getOriginal_info() != null && !TextUtils.isEmpty(
                homePostBean.getOriginal_info().item_id)
                && (homePostBean.getOriginal_info().item_type.equals("company")
                || homePostBean.getOriginal_info().item_type.equals("activity")
        || homePostBean.getOriginal_info().item_type.equals("group"))) {
            // Forwards of company, activity or group items hide the post's own pictures. item_type
            // must be non-null whenever item_id is set, or equals throws. The null checks are
            // needed because each row type looks up only one picture view.
            if (holder.iv_onlyone_pic != null) {
                holder.iv_onlyone_pic.setVisibility(View.GONE);
            }
            if (holder.content_pic_multi != null) {
                holder.content_pic_multi.setVisibility(View.GONE);
            }
        } else if (homePostBean.getPhotos() != null && homePostBean.getPhotos().size() > 1) {
            // More than one photo means the row is ITEM4 or ITEM9, whose layouts contain the grid,
            // so content_pic_multi is non-null here.
            holder.content_pic_multi.setVisibility(View.VISIBLE);
            buildMultiPic(homePostBean.getPhotos(), holder.content_pic_multi);
        } else if (homePostBean.getPhotos()!=null&&homePostBean.getPhotos().size() == 1){
            // Exactly one photo means an ITEM1 row. StringUtils.resetUrl is given 500 and 265 and
            // returns a URL in [0] and a size value in [1]. pici[1] must parse as a float, or
            // parseFloat throws. If the array has fewer than two entries, the view is sized with
            // 1.77 and given an empty URL, so the loader shows its placeholder.
            holder.iv_onlyone_pic.setVisibility(View.VISIBLE);
            final String strUrlLarge = homePostBean.getPhotos().get(0);
            if (!TextUtils.isEmpty(strUrlLarge)) {
                String[] pici = StringUtils.resetUrl(strUrlLarge, 500, 265, true);
                if (pici != null && pici.length > 1) {
                    holder.iv_onlyone_pic.setSize(Float.parseFloat(pici[1]));
                    ImageLoader.getInstance().displayImage(pici[0], holder.iv_onlyone_pic, PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_one_pic));
                } else {
                    holder.iv_onlyone_pic.setSize(1.77f);
                    ImageLoader.getInstance().displayImage("", holder.iv_onlyone_pic, PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_one_pic));
                }
            }
            // The gallery gets the view's on-screen rectangle for the opening animation, plus the
            // original photo URL rather than the resized one, starting at index 0.
            final MyResizableImageView iv = holder.iv_onlyone_pic;
            holder.iv_onlyone_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<AnimationRect> rects = new ArrayList<AnimationRect>();
                    rects.add(AnimationRect.buildFromImageView(context, iv));
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(strUrlLarge);
                    Intent intent = CommonVar.getInstance().startGalleryAnimation(context, rects, imageUrls, 0, true);
                    context.startActivity(intent);

                }
            });

        } else {
            // This branch covers zero photos or a null list. getItemViewType maps those to ITEM9,
            // so the grid exists and is hidden here.
            holder.content_pic_multi.setVisibility(View.GONE);

        }
        // Praise and avatar taps share OnListener, which switches on the view id. A new listener
        // is made on each bind, so it holds the post now at this position.
        holder.iv_praise.setOnClickListener(new OnListener(holder, position));
        holder.iv_user_icon.setOnClickListener(new OnListener(holder, position));


        // The preference map must contain uid, or trim throws. When the author matches the current
        // user, the own-post menu with delete is shown instead of the follow and collect menu.
        final String uuiidd = homePostBean.getUser_id();
        final String currentUid = CommonVar.getInstance().getPerferceMap()
                .get("uid").trim();
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login, and neither menu opens.
                if (!CommonVar.getInstance().isLogined()) {
                    IntentUtils.gotoLogin(context);
                    return;
                }
                if (uuiidd.equals(currentUid)) {
                    showMyMSGDialog(position);
                } else {
                    showDialog(position);
                }


            }
        });


        return convertView;
    }


    /**
     * Loads the author avatar from the user id and fills the name, time and a fixed service text.
     * The post content goes through emoji expression conversion, then link handling; the message
     * view is blanked first and refilled on every bind.
     */
    public void setDataMsg(ViewHolder viewHolder, HomePostBean merchantsBean) {
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(merchantsBean.getUser_id(), 0), viewHolder.iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        viewHolder.tv_user_name.setText(merchantsBean.getUser_name());
        viewHolder.tv_user_service.setText("暂无服务");
        viewHolder.tv_send_time.setText(merchantsBean.getShow_time());
        viewHolder.tv_user_msg.setText("");
        LinkUtil.getInstance().setUrlfromMsgArray(viewHolder.tv_user_msg, FaceConversionUtil.getInstace(context)
                .getExpressionString(context.getApplicationContext(), merchantsBean.getContent()), context);

        // The forward area is either filled by dealShare or hidden completely. This clears any
        // forward a recycled row showed earlier.
        if (merchantsBean.getOriginal_info() != null && !TextUtils.isEmpty(merchantsBean.getOriginal_info().item_id)) {
            dealShare(viewHolder, merchantsBean);
        } else {
            viewHolder.tv_user_msg_forward.setVisibility(View.GONE);
            viewHolder.rl_forward.setVisibility(View.GONE);
        }

        // The counts are Strings, so setText takes them as text. An int would be read as a string
        // resource id instead.
        viewHolder.tv_praise_count.setText(merchantsBean.getLike_cnt());
        viewHolder.tv_commend_count.setText(merchantsBean.getReply_cnt());
        // has_like must be non-null. Only "0" shows the normal icon; any other value shows the
        // pressed one.
        if (merchantsBean.getHas_like().equals("0")) {
            viewHolder.iv_praise.setImageResource(R.drawable.praise_normal);
        } else {

            viewHolder.iv_praise.setImageResource(R.drawable.praise_press);
        }
    }

    //根据类型 展示转发
    public void dealShare(ViewHolder viewHolder, final HomePostBean merchantsBean) {
        // discuss and demand forwards show inline text: the original author's mention followed by
        // the brief. For example, user_id 9, name Bo and brief x give <s id='9'>@Bo</s>x. Every
        // other type shows the card with thumbnail, title and a source label.
        String item_type = merchantsBean.getOriginal_info().item_type;
        if (item_type.equals("discuss") || item_type.equals("demand")) {
            viewHolder.tv_user_msg_forward.setVisibility(View.VISIBLE);
            viewHolder.rl_forward.setVisibility(View.GONE);
            viewHolder.view_user_forward_topline.setVisibility(View.VISIBLE);
            String content = merchantsBean.getOriginal_info().brief;
            final String msg = "<s id='" + merchantsBean.getOriginal_info().user_id + "'>@" + merchantsBean.getOriginal_info().user_name + "</s>" + content;
            viewHolder.tv_user_msg_forward.setText("");
            LinkUtil.getInstance().setUrlfromMsg(viewHolder.tv_user_msg_forward, FaceConversionUtil.getInstace(context)
                    .getExpressionString(context.getApplicationContext(),msg), context);
            viewHolder.tv_user_msg_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else {
            // The card and the inline text are mutually exclusive. Each branch sets the visibility
            // of both, plus the separator line.
            viewHolder.tv_user_msg_forward.setVisibility(View.GONE);
            viewHolder.rl_forward.setVisibility(View.VISIBLE);
            viewHolder.view_user_forward_topline.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(merchantsBean.getOriginal_info().thumb, viewHolder.iv_forward_icon, PicOptionsUtil.getOptions(R.drawable.circle_default));
            viewHolder.tv_forward_title.setText(merchantsBean.getOriginal_info().title);
            String msg = merchantsBean.getOriginal_info().brief;
            // conent is still empty at this point, so the label is picked from item_type: company,
            // activity or group. Any other type leaves it empty, and the card's content line is
            // blank.
            String conent = "";
            if (TextUtils.isEmpty(conent)) {
                if (merchantsBean.getOriginal_info().item_type.equals("company")) {
                    conent = "(来自公司)";
                } else if (merchantsBean.getOriginal_info().item_type.equals("activity")) {
                    conent = "(来自活动)";
                } else if (merchantsBean.getOriginal_info().item_type.equals("group")) {
                    conent = "(来自公开群)";
                }
            }
            viewHolder.tv_forward_content.setText("");
            LinkUtil.getInstance().setUrlfromMsg(viewHolder.tv_forward_content, FaceConversionUtil.getInstace(context)
                    .getExpressionString(context, conent), context);

            viewHolder.rl_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }


    }

    protected void bindViewListener(final ViewHolder viewHoldler, final int position) {
    }


    /**
     * Builds the popup once: a full-width list with four fixed entries. Every call then shows it
     * at the bottom-left, raised by 54 dp converted to pixels. Focusable, outside-touchable and a
     * background drawable together let taps outside the popup dismiss it.
     */
    public void showPopupWindow(View view) {
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupWindowView = inflater.inflate(
                    R.layout.popupwindow_group_matchwidth_list, null);
            lv_group = (ListView) popupWindowView.findViewById(R.id.listView);
            groups = new ArrayList<String>();
            groups.add("关注");
            groups.add("收藏");
            groups.add("举报");
            groups.add("取消");
            groupAdapter = new PopupWindowFoodAdapter(context, groups);
            lv_group.setAdapter(groupAdapter);
            popupWindow = new PopupWindow(popupWindowView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        popupWindow
                .showAtLocation(view, Gravity.BOTTOM
                        | Gravity.LEFT, 0, UIUtils.dip2px(
                        context.getApplicationContext(), 54));
        if (groupAdapter != null) {
            // Highlights the entry picked last time. nowPos survives between shows, because the
            // adapter and popup are reused.
            groupAdapter.setSelected(nowPos);
        }

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stores the tapped index for the next highlight, shows a toast with that entry's
                // text, then closes the popup.
                nowPos = position;
                Toast.makeText(context, "groups.get(position)" + groups.get(position), Toast.LENGTH_SHORT).show();
                if (popupWindow != null) {

                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * nowPos starts at 0, so the first entry is highlighted before anything has been picked.
     */
    private int nowPos = 0;

    public void detelePost(final int position, String discuss_id) {
    }

    private void sendUnCollectRequest(final String item_id, final int position) {
    }

    public void addAttention(final String to_uid, final int position) {
    }

    public void addCollect(final String item_id, final int position) {
    }


    /**
     * The grid's children must be MultiDrawable cells. For any count other than 4, it must have at
     * least nine children, because the hiding code below reaches index 8.
     */
    protected void buildMultiPic(final List<String> picUrls, final GridLayout layout) {
        layout.setVisibility(View.VISIBLE);
        // At most nine cells are filled; for example, 12 URLs fill nine cells. Each filled cell is
        // made visible again, since the row may have been recycled from one with fewer pictures.
        final int COUNT = picUrls.size() > 9 ? 9 : picUrls.size();

        for (int i = 0; i < COUNT; i++) {
            final int count = COUNT;
            final int clickedIndex = i;
            MultiDrawable img = (MultiDrawable) layout.getChildAt(i);
            img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picUrls.get(i), img.getImageView(), recommendOptions);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<AnimationRect> rects = new ArrayList<AnimationRect>();
                    ImageView iv;
                    // On a tap, rectangles are collected from the visible cells among the filled
                    // ones. The gallery gets every URL, including any past the ninth, and opens at
                    // the tapped index.
                    for (int j = 0; j < count; j++) {
                        iv = (MultiDrawable) layout.getChildAt(j);
                        if (iv.getVisibility() == View.VISIBLE)
                            rects.add(AnimationRect.buildFromImageView(context, iv));
                    }
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    for (int j = 0; j < picUrls.size(); j++) {
                        imageUrls.add(picUrls.get(j));
                    }
                    Intent intent = CommonVar.getInstance().startGalleryAnimation(context, rects, imageUrls, clickedIndex, true);
                    context.startActivity(intent);
                }
            });
        }
        ImageView iv;
        // the four-picture layout has no spare cells to hide
        if (COUNT < 9 && COUNT != 4) {
            switch (COUNT) {
                case 1:

                    for (int i = 8; i > 1; i--) {
                        iv = (ImageView) layout.getChildAt(i);
                        iv.setVisibility(View.GONE);
                    }
                    iv = (ImageView) layout.getChildAt(1);
                    iv.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    for (int i = 8; i > 2; i--) {
                        iv = (ImageView) layout.getChildAt(i);
                        iv.setVisibility(View.GONE);
                    }
                    iv = (ImageView) layout.getChildAt(2);
                    iv.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    for (int i = 8; i > 2; i--) {
                        iv = (ImageView) layout.getChildAt(i);
                        iv.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    for (int i = 8; i > 5; i--) {
                        iv = (ImageView) layout.getChildAt(i);
                        iv.setVisibility(View.GONE);
                    }
                    iv = (ImageView) layout.getChildAt(5);
                    iv.setVisibility(View.INVISIBLE);

                    iv = (ImageView) layout.getChildAt(4);
                    iv.setVisibility(View.INVISIBLE);

                    break;
                case 5:
                    for (int i = 8; i > 5; i--) {
                        iv = (ImageView) layout.getChildAt(i);
                        iv.setVisibility(View.GONE);
                    }
                    iv = (ImageView) layout.getChildAt(5);
                    iv.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    for (int i = 8; i > 5; i--) {
                        iv = (ImageView) layout.getChildAt(i);
                        iv.setVisibility(View.GONE);
                    }
                    break;
                case 7:
                    // With seven or eight pictures, the unused cells only become invisible, so the
                    // grid keeps its full footprint.
                    for (int i = 8; i > 6; i--) {
                        iv = (ImageView) layout.getChildAt(i);
                        iv.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 8:
                    for (int i = 8; i > 7; i--) {
                        iv = (ImageView) layout.getChildAt(i);
                        iv.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The post is read from the list when the listener is created. A tap therefore acts on the
     * post that was bound at that time.
     */
    public class OnListener implements View.OnClickListener {

        ViewHolder viewHoldler;
        int position;
        HomePostBean merchantsBean;

        public OnListener(ViewHolder viewHoldler, int position) {
            this.viewHoldler = viewHoldler;
            this.position = position;
            this.merchantsBean = data.get(position);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_user_icon) {
                IntentUtils.gotoPersonInfo(context, merchantsBean.getUser_id());
            } else if (id == R.id.iv_commend) {
                // comment button has no action here
            } else if (id == R.id.iv_praise) {
                // A praise tap is ignored while a like is in progress. When accepted, it raises
                // isPraising, which addOneAnim clears at the end of its chain.
                if (!CommonVar.getInstance().isLogined()) {
                    IntentUtils.gotoLogin(context);
                    return;
                }
                if (isPraising) {
                    return;
                }
                isPraising = true;
            }
        }

    }

    /**
     * Runs only when isLiske is true. Timeline: at 0 ms, the pressed icon and shrink animation; at
     * 200 ms, the +1 label animates; at 500 ms, the bean gets has_like "1" and like_cnt + 1 (for
     * example, "7" becomes "8"), and the label is updated; at 1500 ms, isPraising is cleared.
     * like_cnt must be an integer string, or parseInt throws. Each new Handler() needs a Looper on
     * the calling thread, so call this on the main thread.
     */
    public void addOneAnim(final ViewHolder holder, final int position, Boolean isLiske) {
        if (isLiske) {
            holder.iv_praise.setImageResource(R.drawable.praise_press);
            holder.iv_praise.startAnimation(mLitteAnimation);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.tv_add_one.setVisibility(View.VISIBLE);
                    holder.tv_add_one.startAnimation(animationAdd);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            data.get(position).setHas_like("1");
                            int like_cnt = Integer.parseInt(data.get(position).getLike_cnt()) + 1;
                            data.get(position).setLike_cnt(like_cnt + "");
                            holder.tv_add_one.setVisibility(View.INVISIBLE);
                            holder.tv_praise_count.setText(like_cnt + "");
                            new Handler().postDelayed(new Runnable() {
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
     * Uses the context passed in for the file name, the toast and the bitmap save; the dialog
     * itself is built with the first context given. The save listener is re-attached on each show,
     * so it captures the current url.
     */
    public void showSaveToNativeDialog(final Context context, final String url) {
        if (saveDialog == null) {
            saveView = LayoutInflater.from(context).inflate(R.layout.dialog_save_to_native, null);
            saveDialog = DialogUtil.getCenterDialog((Activity) context, saveView);
        }
        saveDialog.show();
        TextView tv_save = (TextView) saveDialog.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
                // The file name is the MD5 of the url plus .jpg in the camera directory, so the
                // same url always maps to the same file. If that file exists and is not empty, the
                // user is told it was already saved, and nothing is downloaded.
                String imgName = SignUtils.MD5(url) + ".jpg";
                File file = new File(BitmapUtils.getCameraPath(), imgName);
                if (file.exists() && file.length() > 0) {
                    ToastUtils.showTextToast(context, "图片已保存过", Boolean.valueOf(true),
                            Utils.dip2px(context, 60));
                } else {
                    // The bitmap is fetched through the image loader and saved only when loading
                    // completes. A failed or cancelled load does nothing, and a
                    // FileNotFoundException during saving is only printed.
                    ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            try {
                                BitmapUtils.saveImageToGallery(context, bitmap, url);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                }
            }
        });
    }

}
