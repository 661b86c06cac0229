/*
 * Binds comment records to the rows of a RecyclerView. Each row shows the author's avatar, name,
 * service text and time, and then the message, which may start with a clickable "回复 name:" prefix
 * ahead of the emoji-converted content. Tapping a row passes its position to the registered
 * CallBack and stores that comment's text in copy_content, where the host reads it later, for
 * example when copying. The adapter holds the caller's list by reference, so the caller edits that
 * list and then notifies. setCallBack has to be called before any row can be tapped.
 */
package com.zalralix.ckg.ui.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.bean.UserInfoBean;
import com.quadevo.common.bean.home.HomeDetailCommentBean;
import com.zalralix.ckg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommonCommentAdapter extends RecyclerView.Adapter<CommonCommentViewHolder> {
    private Context mContext;
    private List<HomeDetailCommentBean> list;
    private CallBack callBack;
    private DisplayImageOptions userOptions;
    /**
     * Holds the content of the row tapped most recently, and is overwritten on every row tap. The
     * host reads it instead of looking the comment up again.
     */
    public String copy_content;


    public CommonCommentAdapter(Context mContext, List<HomeDetailCommentBean> list) {
        this.list = list;
        this.mContext = mContext;
        // Built once from the default avatar drawable and shared by every avatar load in this
        // adapter.
        userOptions = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
    }

    @Override
    public CommonCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_comment, parent, false);
        return new CommonCommentViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(CommonCommentViewHolder viewHolder, final int position) {
        // This adapter does not override getItemViewType, and RecyclerView's default returns 0, so
        // every row takes this branch.
        int positions = getItemViewType(position);
        if (positions == 0) {
            final HomeDetailCommentBean bean = list.get(position);
            UserInfoBean userInfoBean = bean.getUser_info();
            // The else branch resets the avatar, the texts and the click listener when user info
            // is missing, because otherwise a recycled holder would still show the previous row's
            // user.
            if (userInfoBean != null) {
                // The avatar URL is built from the comment's user id, not from the user info
                // object.
                ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.getUser_id(), 0), viewHolder.iv_user_icon, userOptions);
                viewHolder.tv_user_name.setText(userInfoBean.getUser_name());
                if(!TextUtils.isEmpty(userInfoBean.getService())) {
                    viewHolder.tv_user_service.setText(userInfoBean.getService());
                }else {
                    viewHolder.tv_user_service.setText(mContext.getString(R.string.no_service));
                }
                viewHolder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.gotoPersonInfo(mContext, bean.getUser_id());
                    }
                });

            } else {
                // Cancelling the pending load keeps an image from an earlier binding of this
                // holder from arriving after the default avatar is set.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_user_icon);
                viewHolder.iv_user_icon.setImageResource(R.drawable.person_default_avatar);
                viewHolder.tv_user_name.setText("");
                viewHolder.tv_user_service.setText("");
                viewHolder.iv_user_icon.setOnClickListener(null);
            }
            viewHolder.tv_send_time.setText(bean.getShow_time());
            // The message view is cleared first so that none of a recycled row's old text survives
            // into this binding.
            viewHolder.tv_user_msg.setText("");
            // A comment counts as a reply only when to_user_id is non-empty and not "0". An empty
            // id or "0" means a top-level comment.
            if (!TextUtils.isEmpty(bean.getTo_user_id()) && !bean.getTo_user_id().equals("0")) {
                ForegroundColorSpan nameSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.link_color));
                String reply = bean.getTo_user_name()+":";
                SpannableString reply1 = new SpannableString(reply);
                // The clickable span covers the whole "name:" text, and its overridden onClick
                // opens the profile of the user being replied to.
                reply1.setSpan(new URLSpanNoUnderline(position) {
                    @Override
                    public void onClick(View widget) {
                        IntentUtils.gotoPersonInfo(mContext, bean.getTo_user_id());
                    }
                }, 0, reply.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                reply1.setSpan(nameSpan, 0, reply.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tv_user_msg.setText("");
                // The message is built as "回复" followed by the styled name before LinkUtil gets
                // the converted content. Top-level comments go through setUrlfromMsgArray instead.
                viewHolder.tv_user_msg.append("回复");
                viewHolder.tv_user_msg.append(reply1);
                LinkUtil.getInstance().setUrlfromMsg(viewHolder.tv_user_msg, FaceConversionUtil.getInstace(mContext).getExpressionString(mContext.getApplicationContext(), bean.getContent()), mContext);
            } else {
                LinkUtil.getInstance().setUrlfromMsgArray(viewHolder.tv_user_msg, FaceConversionUtil.getInstace(mContext).getExpressionString(mContext.getApplicationContext(), bean.getContent()), mContext);
            }
            // The listener captures this row's position and bean. handleDialog runs first and
            // copy_content is set right after, so the value is in place before any dialog button
            // can be tapped.
            viewHolder.ll_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.handleDialog(position);
                    copy_content=bean.getContent();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * A ClickableSpan that draws without an underline, in black. Its own onClick forwards to the
     * callback, but the reply prefix replaces that with a profile link.
     */
    public class URLSpanNoUnderline extends ClickableSpan {
        int position;

        public URLSpanNoUnderline(int position) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.BLACK);
        }

        @Override
        public void onClick(View widget) {
            callBack.handleDialog(position);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Implemented by the host to react to a tapped row, given the row's position in the adapter's
     * list.
     */
    public interface CallBack {
        void handleDialog(int position);
    }
}
