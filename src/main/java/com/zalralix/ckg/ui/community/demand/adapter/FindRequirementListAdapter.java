/*
 * Binds requirement posts to list rows: avatar, name, time, category label, content with links,
 * reply and like counts, a like button and an optional picture. getView reuses rows through
 * ViewHolder tags, and initDataInfo fills each row and attaches fresh click listeners. A like tap
 * passes the isPraising guard and goes to the host's CallBack, which receives the row's ViewHolder
 * and can call addOneAnim or cancel to animate the change and update the bean's has_like and
 * like_cnt. The more button routes to one of two CallBack dialogs depending on whether the post
 * belongs to the current user. Like and more taps by a user who is not logged in go to login
 * first.
 */
package com.zalralix.ckg.ui.community.demand.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.MyResizableImageView;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.common.bean.home.RequirementListBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.gallery.GalleryAnimationActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

public class FindRequirementListAdapter extends BaseAdapter {

    private ArrayList<RequirementListBean> data;
    private Context context;
    private Animation animationAdd;
    /**
     * Five label backgrounds; initDataInfo picks one at random on every bind, so a row's label
     * colour can change whenever it is redrawn.
     */
    private ArrayList<Integer> bac_id;
    private Animation mLitteAnimation;
    private CallBack callBack;
    private boolean isComeFromOtherPerson;// 是否是从其它的资源跳转过来的
    /**
     * Guard against overlapping like actions: set true when a like tap is forwarded, and cleared
     * by the delayed runnables in addOneAnim and cancel, or through setPraising.
     */
    public boolean isPraising = false;

    public FindRequirementListAdapter(Context context, ArrayList<RequirementListBean> data, boolean isComeFromOtherPerson) {
        this.context = context;
        this.data = data;
        this.isComeFromOtherPerson = isComeFromOtherPerson;
        // Both animations are loaded once and shared by all rows.
        animationAdd = AnimationUtils.loadAnimation(context, R.anim.add_one);
        mLitteAnimation = AnimationUtils.loadAnimation(context, R.anim.shrink);
        bac_id = new ArrayList<>();
        bac_id.add(R.drawable.label_background_1);
        bac_id.add(R.drawable.label_background_2);
        bac_id.add(R.drawable.label_background_3);
        bac_id.add(R.drawable.label_background_4);
        bac_id.add(R.drawable.label_background_5);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Implemented by the host; setCallBack must be called before any like or more tap, because the
     * listeners call it without a null check.
     */
    public interface CallBack {
        /**
         * Receives the row's holder so the host can answer with addOneAnim or cancel on the same
         * views.
         */
        void handleAddOneAnim(ViewHolder holder, int position);

        void handleDialog(int position);

        void handleMyMSGDialog(int position);
    }

    public void setPraising(boolean praising) {
        isPraising = praising;
    }

    /**
     * With isLiske true the steps run on a timeline: pressed icon and shrink at once; at 100 ms
     * the +1 shows, has_like becomes "1" and like_cnt rises ("4" becomes 5); at 600 ms the +1
     * hides and 5 is shown; at 1400 ms isPraising clears. With false nothing happens, so
     * isPraising stays set.
     */
    public void addOneAnim(final ViewHolder holder, final int position, Boolean isLiske) {
        if (isLiske) {
            holder.iv_praise.setImageResource(R.drawable.praise_press);
            holder.iv_praise.startAnimation(mLitteAnimation);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    holder.tv_add_one.setVisibility(View.VISIBLE);
                    holder.tv_add_one.startAnimation(animationAdd);
                    data.get(position).setHas_like("1");

                    // parseInt throws if like_cnt is null or not a whole number.
                    final int praiseCount = Integer.parseInt(data.get(position).getLike_cnt()) + 1;
                    data.get(position).setLike_cnt(praiseCount + "");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            holder.tv_add_one.setVisibility(View.INVISIBLE);
                            holder.tv_praise_count.setText(praiseCount + "");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    isPraising = false;
                                }
                            }, 800);
                        }
                    }, 500);
                }
            }, 100);
        }
    }

    /**
     * Undoes a like at once: has_like becomes "0", the count drops by one but not below zero ("0"
     * stays 0), the icon resets, and isPraising clears after one second.
     */
    public void cancel(ViewHolder holder, final int position) {
        data.get(position).setHas_like("0");
        int praiseCount;
        praiseCount = Integer.parseInt(data.get(position).getLike_cnt());
        praiseCount = praiseCount - 1;
        if (praiseCount < 0) {
            praiseCount = 0;
        }
        data.get(position).setLike_cnt(praiseCount + "");
        holder.tv_praise_count.setText(praiseCount + "");
        holder.iv_praise.setImageResource(R.drawable.praise_normal);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                isPraising = false;
            }
        }, 1000);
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
        // The row position doubles as the id.
        return position;
    }

    /**
     * Public so CallBack users can hold it; its private views are still reachable from this
     * adapter as the enclosing class.
     */
    public class ViewHolder {
        private CircleImageView iv_user_icon;
        private TextView tv_user_name;
        private TextView tv_job_type;
        private TextView tv_send_time;
        private TextView tv_requirement;
        private TextView tv_require_detail_info;
        private MyResizableImageView iv_requirement_pic;
        private TextView tv_commend_count;
        private ImageView iv_commend;
        private ImageView iv_praise;
        private TextView tv_praise_count;
        private ImageView iv_more;
        private TextView tv_add_one;
        private ImageView iv_datele;

        public ViewHolder(View view) {
            iv_user_icon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_job_type = (TextView) view.findViewById(R.id.tv_job_type);
            tv_send_time = (TextView) view.findViewById(R.id.tv_send_time);
            tv_requirement = (TextView) view.findViewById(R.id.tv_requirement);
            tv_require_detail_info = (TextView) view.findViewById(R.id.tv_require_detail_info);
            iv_requirement_pic = (MyResizableImageView) view.findViewById(R.id.iv_requirement_pic);
            tv_commend_count = (TextView) view.findViewById(R.id.tv_commend_count);
            iv_commend = (ImageView) view.findViewById(R.id.iv_commend);
            iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
            tv_praise_count = (TextView) view.findViewById(R.id.tv_praise_count);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            tv_add_one = (TextView) view.findViewById(R.id.tv_add_one);
            iv_datele = (ImageView)  view.findViewById(R.id.iv_datele);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // With attachToRoot true, inflate returns the new LinearLayout wrapping the item
            // layout, so convertView is that wrapper; findViewById in ViewHolder still finds the
            // children inside it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_find_requirement_list_info,
                    new LinearLayout(context), true);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, for new and recycled rows alike, with the current position.
        initDataInfo(data.get(position), holder, position);
        return convertView;
    }

    private void initDataInfo(RequirementListBean entity, ViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(entity.getUser_id(), 0), holder.iv_user_icon,
                PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        holder.tv_require_detail_info.setText("");
        // The text is cleared first, then set with links by LinkUtil from the post content.
        LinkUtil.getInstance().setUrlfromMsg(holder.tv_require_detail_info,
                new SpannableString(entity.getContent()), context);
        holder.tv_user_name.setText(entity.user_name);
        String seachkey = null;
        if (TextUtils.isEmpty(seachkey)) {
            holder.tv_job_type.setText("暂无服务");
        } else {
            holder.tv_job_type.setText(seachkey);
        }
        holder.tv_send_time.setText(entity.getShow_time());
        holder.tv_requirement.setText(entity.getCat_name());
        // nextInt(5) yields 0 to 4, one index for each background in bac_id.
        holder.tv_requirement.setBackgroundResource(bac_id.get(new Random().nextInt(5)));// 随机抽取
        holder.tv_commend_count.setText(entity.getReply_cnt());
        holder.tv_praise_count.setText(entity.getLike_cnt());
        // Any has_like other than "0" shows the pressed icon; equals is called on the value
        // itself, so it must not be null.
        if (entity.getHas_like().equals("0")) {
            holder.iv_praise.setImageResource(R.drawable.praise_normal);
        } else {
            holder.iv_praise.setImageResource(R.drawable.praise_press);
        }
        final MyResizableImageView iv = holder.iv_requirement_pic;
        final String url_model = entity.getMedia();
        Mylog.i("打印下 图片url==========" + url_model);
        String ss[] = null;
        if (TextUtils.isEmpty(url_model)) {
            holder.iv_requirement_pic.setVisibility(View.GONE);
        } else {
            holder.iv_requirement_pic.setVisibility(View.VISIBLE);
            int width = 500;
            int hight = 265;
            try {
                // resetUrl is asked for a 500 by 265 variant; a result with at least two entries
                // gives the URL in ss[0] and the value for setSize in ss[1].
                ss = StringUtils.resetUrl(url_model, width, hight, true);
            } catch (Exception e) {
                ss = null;
            }
            // If resetUrl throws or returns fewer than two entries, the view gets ratio 1.77 and
            // an empty URL is loaded with the placeholder options.
            if (ss != null && ss.length > 1) {
                float rat = Float.parseFloat(ss[1]);
                holder.iv_requirement_pic.setSize(rat);
                ImageLoader.getInstance().displayImage(ss[0], holder.iv_requirement_pic,
                        PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_one_pic));
            } else {
                holder.iv_requirement_pic.setSize(1.77f);
                ImageLoader.getInstance().displayImage("", holder.iv_requirement_pic,
                        PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_one_pic));
            }

            // The gallery opens the unmodified media URL, not the resized one, starting at index 0
            // and animating from the picture's on-screen rect.
            holder.iv_requirement_pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<AnimationRect> animationRects = new ArrayList<>();
                    animationRects.add(AnimationRect.buildFromImageView(context, iv));
                    ArrayList<String> imgUrl = new ArrayList<>();
                    imgUrl.add(url_model);
                    Intent e = GalleryAnimationActivity.newIntent(imgUrl, animationRects, 0, true);
                    context.startActivity(e);
                }
            });
        }
        // A new OnListener per bind captures this row's holder, position and bean.
        holder.iv_praise.setOnClickListener(new OnListener(holder, position));
        holder.iv_user_icon.setOnClickListener(new OnListener(holder, position));
        // The logged-in uid is read at bind time and compared with the post's author when more is
        // tapped.
        final String currentUid = MyApplication.getInstance().getPerferceMap().get("uid").trim();
        final String uid = entity.getUser_id();
        holder.iv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!MyApplication.getInstance().isLogined()) {
                    IntentUtils.gotoLogin(context);
                    return;
                }

                // Own posts get handleMyMSGDialog, and other users' posts get handleDialog.
                if (uid.equals(currentUid)) {
                    callBack.handleMyMSGDialog(position);
                } else {
                    callBack.handleDialog(position);
                }

            }
        });

    }

    /**
     * One listener class serves both the like icon and the avatar, branching on the clicked view's
     * id.
     */
    private class OnListener implements View.OnClickListener {
        ViewHolder viewHolder;
        int position;
        RequirementListBean entity;

        public OnListener(ViewHolder viewHolder, int position) {
            this.viewHolder = viewHolder;
            this.position = position;
            // The bean is captured at construction, so the avatar opens the profile of the item
            // bound when this listener was made.
            this.entity = data.get(position);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_praise:
                    //点赞
                    if (!MyApplication.getInstance().isLogined()) {
                        IntentUtils.gotoLogin(context);
                        return;
                    }
                    // While a like is in progress further taps are ignored, so the host gets at
                    // most one handleAddOneAnim until the flag is cleared.
                    if (!isPraising) {
                        isPraising = true;
                        callBack.handleAddOneAnim(viewHolder, position);
                    }
                    break;
                case R.id.iv_user_icon:
                    //去个人详情
                    IntentUtils.gotoPersonInfo(context, entity.getUser_id());
                    break;
            }
        }
    }

}
