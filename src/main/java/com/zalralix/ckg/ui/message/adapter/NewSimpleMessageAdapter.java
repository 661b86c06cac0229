/*
 * Binds conversation summaries to rows of the message page list. getItemViewType maps each
 * conversation to one of ten row types from its kind, top flag and unread count, and from whether
 * message grouping is on. getView creates or recycles an MSGViewHolder for that type and passes it
 * to initViewContent. initViewContent fills either the group-title layout or the conversation
 * layout. It reloads the avatar only when the URL changes, picks draft, mention or plain preview
 * text, and shows unread as a number or a dot. The plain preview span is cached on each
 * SimpleMessage.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.cach.DraftChatBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.zalralix.ckg.ui.message.ChatDraftManager;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.NewMessageFragment;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 消息页会话列表adapter。
 * 行类型（滑动菜单和长按菜单按它区分）：
 * 0 个人/群聊，1 个人/群聊未读，3 置顶，4 置顶未读；
 * 2 其他会话（企业号、访客、系统账号），5 其他会话未读；
 * 6 消息分组标题，7 消息分组标题（组内有未读）；
 * 8 开启消息分组后的会话，9 开启消息分组后的未读会话。
 */
public class NewSimpleMessageAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * The constructor keeps the caller's list by reference, so rows show whatever that list holds
     * at the next notifyDataSetChanged.
     */
    protected List<SimpleMessage> list;
    protected ListView mListView;
    private NewMessageFragment fragment;
    /**
     * 为 true 时每次绑定都重新加载头像（例如联系人资料更新后）
     */
    private boolean isRefreshImg;

    public NewSimpleMessageAdapter(Context context, List<SimpleMessage> list, ListView listView, NewMessageFragment fragment) {
        this.mContext = context;
        this.list = list;
        this.mListView = listView;
        this.fragment = fragment;
    }

    public void setRefreshImg(boolean isRefreshImg) {
        this.isRefreshImg = isRefreshImg;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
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
    public int getViewTypeCount() {
        // This must exceed every value getItemViewType returns, which is 0 to 9 here and in
        // ServiceNumberAdapter. ListView keys its recycle pools by type and breaks on types
        // outside this range.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(list.get(position));
    }

    /**
     * Checks run in a fixed order and the first match wins: group title, then grouping mode, then
     * chat kinds with the top flag, then all other kinds. Example: an unread pinned group chat
     * gives 4 with grouping off and 9 with grouping on.
     */
    public int getItemViewType(SimpleMessage message) {
        boolean isUnread = message.notReadNumble != null && message.notReadNumble > 0;
        SimpleMessageType type = message.getType();
        if (type == SimpleMessageType.MESSAGE_GROUP) {
            return isUnread ? 7 : 6;
        }
        // With grouping on, every non-title row gets 8 or 9 whatever its kind or top flag.
        if (MessageManager.getInstance().isOpenChatGroup()) {
            return isUnread ? 9 : 8;
        }
        if (type == SimpleMessageType.CHATMESSAGE || type == SimpleMessageType.GROUPMESSAGE
                || type == SimpleMessageType.DISCUSSMESSAGE) {
            if (message.isTop != null && message.isTop == 1) {
                return isUnread ? 4 : 3;
            }
            return isUnread ? 1 : 0;
        }
        return isUnread ? 5 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleMessage message = list.get(position);
        MSGViewHolder holder;
        // ListView only hands back a convertView built for the same row type, so the tag holds a
        // holder whose layout fits this message.
        if (convertView == null) {
            holder = createViewHolder(message);
            convertView = holder.getConvertView();
        } else {
            holder = (MSGViewHolder) convertView.getTag();
        }
        initViewContent(holder, message);
        return convertView;
    }

    protected MSGViewHolder createViewHolder(SimpleMessage message) {
        // The row type picks the layout: 6 and 7 inflate the group-title layout, and every other
        // value inflates the conversation layout.
        return new MSGViewHolder(getItemViewType(message), mContext);
    }

    /**
     * 把一条会话绑定到行上
     */
    public void initViewContent(MSGViewHolder holder, SimpleMessage message) {
        // Title rows have no avatar, time or message views because those fields stay null, so they
        // must return here before any conversation view is touched. The arrow shows whether that
        // group is expanded.
        if (holder.isGroupTitle) {
            holder.tv_name.setText(message.chatGroupName);
            holder.iv_arrow.setImageResource(MessageManager.getInstance().getChatGroupOpen(message.chatGroupId)
                    ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_right);
            setUnreadNumber(holder, message.notReadNumble == null ? 0 : message.notReadNumble, false);
            return;
        }
        // A gid that is empty or "0" marks a one-to-one chat.
        boolean isGroup = !TextUtils.isEmpty(message.gid) && !"0".equals(message.gid);
        String avatarUrl;
        String chatId;
        if (isGroup) {
            chatId = message.gid;
            avatarUrl = HttpUrls.getAvatarUrl(message.gid, 1);
        } else {
            String cur_uid = CommonVar.getInstance().getPerferceMap().get("uid");
            // The peer is whichever side is not the current user. With uid u1, a message from u1
            // to u2 gives chatId u2, and a message from u2 to u1 also gives u2.
            chatId = TextUtils.equals(cur_uid, message.from) ? message.to : message.from;
            avatarUrl = HttpUrls.getAvatarUrl(chatId, 0);
        }
        // The URL is kept in the avatar view's tag, so a recycled row that still shows the same
        // conversation skips the load. A different URL or isRefreshImg forces a new load.
        if (isRefreshImg || !avatarUrl.equals(holder.iv_avatar.getTag(R.id.iv_avatar))) {
            holder.iv_avatar.setTag(R.id.iv_avatar, avatarUrl);
            // 头像更新后签名变化，Glide 重新加载
            String glideStr = SQLiteDBService.getInstance().findGlideStrById(chatId, isGroup ? 0 : 1);
            // The last argument is 0 for groups and 2 for people, while the lookup above splits
            // them as 0 and 1.
            GlideImageLoader.getInstance().LoadCircleImage(mContext, avatarUrl, holder.iv_avatar, glideStr, isGroup ? 0 : 2);
        }
        holder.tv_name.setText(message.name);
        // A null or zero timestamp leaves the time blank instead of being formatted.
        holder.tv_time.setText(message.created == null || message.created == 0 ? "" : TimeUtils.getChatDateString(message.created));
        holder.tv_msg.setText(getContentText(message, chatId, isGroup));
        holder.iv_disturb.setVisibility(message.isDisturb != null && message.isDisturb == 1 ? View.VISIBLE : View.GONE);
        holder.view_top_icon.setVisibility(message.isTop != null && message.isTop == 1 ? View.VISIBLE : View.GONE);
        // Muted conversations pass true, so their unread count becomes a dot.
        setUnreadNumber(holder, message.notReadNumble == null ? 0 : message.notReadNumble,
                message.isDisturb != null && message.isDisturb == 1);
    }

    /**
     * 列表显示的消息内容：有草稿时显示草稿，被@时加提示，群聊加发送人
     */
    private CharSequence getContentText(SimpleMessage message, String chatId, boolean isGroup) {
        int red = ContextCompat.getColor(mContext, R.color.red);
        // The draft is looked up with the same chatId as the avatar, using 1 for groups and 0 for
        // one-to-one chats. A non-empty draft replaces both the last message and the mention
        // prefix.
        DraftChatBean draftChat = ChatDraftManager.getInstance().getDraftChat(chatId, isGroup ? 1 : 0);
        if (draftChat != null && !TextUtils.isEmpty(draftChat.body)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(colorText("[草稿]", red));
            builder.append(FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, draftChat.body, 16));
            return builder;
        }
        // The span is built only while spannableText is null. A later change to msg or
        // groupSendName shows only after spannableText is set back to null.
        if (message.spannableText == null) {
            String content = message.msg;
            if (isGroup && !TextUtils.isEmpty(message.groupSendName)) {
                // Group previews name the sender before the text, as in sender：hello.
                content = message.groupSendName + "：" + content;
            }
            message.spannableText = FaceConversionUtil.getInstace(mContext).getExpressionString(mContext, content, 16);
        }
        // The mention prefix shows only while the conversation is unread, so it disappears once
        // notReadNumble reaches 0. It goes into a new builder, so the cached span stays without
        // the prefix.
        if (message.at != null && message.at == 1 && message.notReadNumble != null && message.notReadNumble > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(colorText("[有人@我]", red));
            builder.append(message.spannableText);
            return builder;
        }
        return message.spannableText;
    }

    private static SpannableString colorText(String text, int color) {
        SpannableString span = new SpannableString(text);
        // The colour covers the whole string. EXCLUSIVE_EXCLUSIVE keeps text appended after it
        // from taking the colour.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 未读数：免打扰的会话只显示红点，其他显示数字（超过99显示99+）
     */
    private void setUnreadNumber(MSGViewHolder holder, int number, boolean isDisturb) {
        // Zero or a negative count hides both badges.
        if (number <= 0) {
            holder.tv_unread.setVisibility(View.GONE);
            holder.view_unread_dot.setVisibility(View.GONE);
        } else if (isDisturb) {
            holder.tv_unread.setVisibility(View.GONE);
            holder.view_unread_dot.setVisibility(View.VISIBLE);
        } else {
            holder.view_unread_dot.setVisibility(View.GONE);
            holder.tv_unread.setVisibility(View.VISIBLE);
            // Example: 150 shows 99+ and 42 shows 42. A muted conversation with 5 unread takes the
            // branch above and shows only the dot.
            holder.tv_unread.setText(number > 99 ? "99+" : String.valueOf(number));
        }
    }

    /**
     * 一行会话的视图；消息分组标题使用单独的布局
     */
    public static class MSGViewHolder {
        View convertView;
        boolean isGroupTitle;
        RelativeLayout rl_back;
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_msg;
        TextView tv_time;
        TextView tv_unread;
        View view_unread_dot;
        ImageView iv_disturb;
        View view_top_icon;
        ImageView iv_arrow;

        public MSGViewHolder(int viewType, Context context) {
            // This must match the title types from getItemViewType. Any other type gets the
            // conversation layout.
            isGroupTitle = viewType == 6 || viewType == 7;
            if (isGroupTitle) {
                convertView = View.inflate(context, R.layout.item_message_group_title, null);
                iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            } else {
                convertView = View.inflate(context, R.layout.item_simple_message, null);
                iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
                tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                iv_disturb = (ImageView) convertView.findViewById(R.id.iv_disturb);
                view_top_icon = convertView.findViewById(R.id.view_top_icon);
            }
            // These four views are looked up in both layouts, so both layouts must contain these
            // ids. The other fields stay null for title rows.
            rl_back = (RelativeLayout) convertView.findViewById(R.id.rl_back);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
            view_unread_dot = convertView.findViewById(R.id.view_unread_dot);
            // The holder is stored as the row's tag so getView can recover it when ListView
            // recycles the row.
            convertView.setTag(this);
        }

        public View getConvertView() {
            return convertView;
        }
    }
}
