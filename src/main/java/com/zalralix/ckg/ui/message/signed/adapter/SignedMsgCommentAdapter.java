/*
 * Shows comments on a signed message. Each row has the author's avatar, name and service label, a
 * time text, and the content with expressions and links rendered. A comment with a toUserName is
 * shown as a reply, prefixed by a tappable, link-colored name that opens that user's profile.
 * Tapping a row forwards its bean and position to the registered onItemViewClick, and notifyData
 * removes one row and redraws.
 */
package com.zalralix.ckg.ui.message.signed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.bean.signed.SignedCommentBean;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SignedMsgCommentAdapter extends BaseAdapter {

    private Context context;
    private List<SignedCommentBean> list;

    public SignedMsgCommentAdapter(Context context, List<SignedCommentBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * list must be non-null and is the caller's own list, so removals through notifyData change it
     * as well.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the bean already typed, so callers need no cast.
     */
    @Override
    public SignedCommentBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_comment, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SignedCommentBean bean = list.get(position);
        // Rows without a userId get a default avatar, empty name and service, and no avatar click.
        if (!TextUtil.isEmpty(bean.userId)) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.userId, 0), holder.iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            holder.tv_user_name.setText(bean.name);
            // An empty service shows a placeholder text instead.
            if (!TextUtils.isEmpty(bean.service)) {
                holder.tv_user_service.setText(bean.service);
            } else {
                holder.tv_user_service.setText("暂无服务");
            }
            holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.gotoPersonInfo(context, bean.userId);
                }
            });
        } else {
            // Cancelling the pending load matters for recycled rows: a request started for a
            // previous row could otherwise finish later and replace the default avatar.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_user_icon);
            holder.iv_user_icon.setImageResource(R.drawable.person_default_avatar);
            holder.tv_user_name.setText("");
            holder.tv_user_service.setText("");
            holder.iv_user_icon.setOnClickListener(null);
        }
        holder.tv_send_time.setText(bean.showTime);
        // Clears recycled text before either branch writes content.
        holder.tv_user_msg.setText("");
        if (TextUtils.isEmpty(bean.toUserName)) {
            LinkUtil.getInstance().setUrlfromMsgArray(holder.tv_user_msg, FaceConversionUtil.getInstace(context).getExpressionString(context.getApplicationContext(), bean.content), context);
        } else {
            // For a reply the text is assembled in order: a reply word, then a span holding the
            // name and a colon, which carries both a click span opening toUserId's profile and the
            // link color, then the content rendered by LinkUtil. For example, toUserName "abc"
            // yields a span over "abc:", covering four characters.
            ForegroundColorSpan textSpan = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.link_color));
            String userName = bean.toUserName + ":";
            SpannableString spannableString = new SpannableString(userName);
            spannableString.setSpan(new LinkUtil.TouchableSpan(16777215, 16777215, 16777215) {
                @Override
                public void onClick(View widget) {
                    IntentUtils.gotoPersonInfo(context, bean.toUserId);
                }

            }, 0, userName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//被回复的用户名可点击
            spannableString.setSpan(textSpan, 0, userName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//设置用户名颜色
            holder.tv_user_msg.setText("");
            holder.tv_user_msg.append("回复");
            holder.tv_user_msg.append(spannableString);
            LinkUtil.getInstance().setUrlfromMsg(holder.tv_user_msg, FaceConversionUtil.getInstace(context).getExpressionString(context.getApplicationContext(), bean.content), context);
        }
        holder.ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemViewClick must be set before a row is tapped.
                onItemViewClick.onItemClick(bean, position);
            }
        });
        return convertView;
    }

    /**
     * Clickable span style that turns off underlining and forces black text when drawn.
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
        }
    }

    /**
     * Caches the row's child views and stores itself as the row tag, which getView reads back for
     * recycled rows.
     */
    public class ViewHolder {
        private TextView tv_user_name, tv_send_time, tv_user_service;
        private EmojiconTextView tv_user_msg;
        private CircleImageView iv_user_icon;
        private LinearLayout ll_view;

        public ViewHolder(View convertView) {
            ll_view = (LinearLayout) convertView.findViewById(R.id.ll_view);
            iv_user_icon = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
            tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            tv_user_service = (TextView) convertView.findViewById(R.id.tv_user_service);
            tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
            tv_user_msg = (EmojiconTextView) convertView.findViewById(R.id.tv_user_msg);
            convertView.setTag(this);
        }
    }

    /**
     * Removes the row at position from the shared list and redraws; position must lie within the
     * list or the removal throws IndexOutOfBoundsException.
     */
    public void notifyData(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Receives row taps with the comment bean and its position.
     */
    protected onItemViewClick onItemViewClick;
    public void setOnItemViewClick(onItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }
    public interface onItemViewClick{
        public void onItemClick(SignedCommentBean bean, int position);
    }
}
