/*
 * Renders community notifications carried by chat messages into one reusable row. initView formats
 * the time, picks a title from message.extend_type and hands off to one of five binders. Each
 * binder first calls initStyle to show only its own panels, then fills text from the message's
 * ExtendTypeBean, often as SpannableStringBuilder runs where a name carries both a click span and
 * a link-color span. Taps lead through goToDetail, IntentUtils or the hosting ChatActivity's
 * chatFragment, so the follow and relation buttons need the context to be a ChatActivity. Shared
 * state is the view references, the database service and two cached colors, and each bind rewrites
 * the views it uses.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

/**
 * Binds one community notification (follow, like, reply, mention, comment, forward, relation
 * request, report, activity signup) into a single row view. The view is inflated once and tagged
 * with this delegate, so each bind must reset whatever an earlier message left behind.
 */
public class NewCommunityMsgDelegate implements DisplaybleItem<Message> {
    /**
     * The single row view, inflated once in the constructor; every initView call rewrites it
     * rather than building a new one.
     */
    private View contvertView;
    private Context mContext;
    private TextView tv_msg_time,tv_date_time, tv_title ,tv_confirm, tv_refuse,
            tv_relation_content,tv_report_msg,tv_reply,
            tv_add_content, tv_add_friend,tv_commend_type;
    private ImageView iv_msg_icon;
    private View view_line;
    private LinearLayout ll_add_friend, ll_relation;
    private RelativeLayout rl_commend,rl_content_link;
    private EmojiconTextView tv_content,tv_commend_content;
    /**
     * Database handle used by initAttentionData for the avatar lookup string.
     */
    private SQLiteDBService sqLiteDBService;
    /**
     * Cached once in the constructor: textDefaultColor greys out finished or disabled actions,
     * while textLinkColor marks clickable names, hashtags and the pending confirm button.
     */
    private int textDefaultColor = 0,textLinkColor=0;

    public NewCommunityMsgDelegate(Context context) {
        this.mContext= context;
        contvertView = View.inflate(context, R.layout.item_new_community_msg, null);
        iv_msg_icon = (ImageView) contvertView.findViewById(R.id.iv_msg_icon);
        tv_msg_time = (TextView) contvertView.findViewById(R.id.tv_msg_time);
        tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
        tv_title = (TextView) contvertView.findViewById(R.id.tv_title);
        view_line = contvertView.findViewById(R.id.view_line);
        ll_add_friend = (LinearLayout) contvertView.findViewById(R.id.ll_add_friend);
        ll_relation = (LinearLayout) contvertView.findViewById(R.id.ll_relation);
        rl_commend = (RelativeLayout) contvertView.findViewById(R.id.rl_commend);
        rl_content_link= (RelativeLayout) contvertView.findViewById(R.id.rl_content_link);
        tv_content = (EmojiconTextView) contvertView.findViewById(R.id.tv_emojicon_content);
        tv_report_msg = (TextView) contvertView.findViewById(R.id.tv_report_msg);
        tv_commend_content = (EmojiconTextView) contvertView.findViewById(R.id.tv_commend_content);
        tv_reply = (TextView) contvertView.findViewById(R.id.tv_reply);
        tv_add_content = (TextView) contvertView.findViewById(R.id.tv_add_content);
        tv_add_friend = (TextView) contvertView.findViewById(R.id.tv_add_friend);
        tv_commend_type= (TextView) contvertView.findViewById(R.id.tv_commend_type);
        tv_confirm = (TextView) contvertView.findViewById(R.id.tv_confirm);
        tv_refuse = (TextView) contvertView.findViewById(R.id.tv_refuse);
        tv_relation_content = (TextView) contvertView.findViewById(R.id.tv_relation_content);
        sqLiteDBService = SQLiteDBService.getInstance();
        textDefaultColor = ContextCompat.getColor(context,R.color.color_a3a3a3);
        textLinkColor = ContextCompat.getColor(context,R.color.link_color);
        // Tagging the view with this delegate lets code that holds only the view get the delegate
        // back through getTag.
        contvertView.setTag(this);
    }

    @Override
    public View getView() {
        return contvertView;
    }

    @Override
    public void initView(Message message, final int position, String addUserId, boolean isMoreCheck) {
        // tv_msg_time shows created as formatted by TimeUtils.getMinTime; it is hidden by the
        // follow and relation styles, while the separate tv_date_time is handed out through
        // getTimeView.
        tv_msg_time.setText(TimeUtils.getMinTime(message.created));
        // A switch on a String throws NullPointerException when extend_type is null. The three
        // report kinds share one title and one binder, and a type not listed here changes nothing
        // but the time text.
        switch (message.extend_type) {
            case "attention":// 关注
                tv_title.setText("联系人通知");
                initAttentionData(message, addUserId);
                break;
            case "like":// 点赞
                tv_title.setText("点赞通知");
                initCommentData(message);
                break;
            case "reply":// 回复
                tv_title.setText("评论回复");
                initCommentData(message);
                break;
            case "mention":// @朋友
                tv_title.setText("@提醒");
                initCommentData(message);
                break;
            case "forward":// 转发
                tv_title.setText("转发通知");
                initCommentData(message);
                break;
            case "comment":// 评论
                tv_title.setText("评论通知");
                initCommentData(message);
                break;
            case "relation":// 关联
                tv_title.setText("分子公司关联通知");
                initRelationView(message,position);
                break;
            case "report_to":
            case "report_from":
            case "report_fail":// 举报
                tv_title.setText("举报处理");
                initReportData(message);
                break;
            case "activity_apply":// 活动报名提醒
                tv_title.setText("活动报名提醒");
                initActivityApply(message);
                break;
        }
    }
    private void initActivityApply(Message message) {
        final Message mMessage = message;

        initStyle(1);
        final ExtendTypeBean extendTypeBean = message.extendTypeBean;
        tv_report_msg.setText(extendTypeBean.getMsg());
        // Cleared because the hashtag is appended, and the reused view may still hold text from an
        // earlier message.
        tv_content.setText("");
        // Dropping any container listener from an earlier comment or report bind leaves the
        // hashtag span as the only way in; goToDetail sends activity_apply to startEventDetail
        // with getAct_id.
        rl_content_link.setOnClickListener(null);
        final ForegroundColorSpan span_user = new ForegroundColorSpan(textLinkColor);
        // Example: a title "Run" gives "#Run#" of length 5, and both spans cover 0 to 5; a null
        // title becomes "#null#" through string concatenation.
        final SpannableStringBuilder builder_user = new SpannableStringBuilder("#" + extendTypeBean.getTitle()+"#");
        builder_user.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
            @Override
            public void onClick(View widget) {
                goToDetail(mMessage);
            }
        }, 0, builder_user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder_user.setSpan(span_user, 0, builder_user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.append(builder_user);
    }
    private void initReportData(Message message) {
        final Message mMessage = message;
        initStyle(1);
        ExtendTypeBean extendTypeBean = message.extendTypeBean;
        tv_report_msg.setText(extendTypeBean.getMsg());
        // With a title, the container opens goToDetail, which picks the target page for report
        // kinds from extendTypeBean.getType(). Without one, the container that initStyle(1) just
        // showed is hidden again and tv_content keeps whatever it held.
        if(!TextUtils.isEmpty(extendTypeBean.getTitle())) {
            tv_content.setText(extendTypeBean.getTitle());
            rl_content_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDetail(mMessage);
                }
            });
        }else {
            rl_content_link.setVisibility(View.GONE);
        }

        // Category label such as "活动" for type activity; a null or unknown type gives an empty
        // label.
        String commType = getCommendType(message.extendTypeBean.getType());
        tv_commend_type.setText(commType);
    }

    private void initRelationView(final Message message, final int position) {
        // Cleared first because the sentence below is built only by appends, and the reused view
        // may still hold a previous relation sentence.
        tv_relation_content.setText("");
        initStyle(3);
        final ExtendTypeBean extendTypeBean = message.extendTypeBean;
        Mylog.i("message.body === " + message.body + "message.getMsgId() == " + message.getMsgId() +
                "extendTypeBean.getMsg() == "+extendTypeBean.getMsg()+
                "extendTypeBean.getMessage_id() =="+extendTypeBean.getMessage_id());
        // The requesting company's logo fills the icon, which style 3 shows.
        GlideImageLoader.getInstance().LoadCircleImage(mContext, extendTypeBean.logo, iv_msg_icon, "1111", 2);
        final ForegroundColorSpan span = new ForegroundColorSpan(textLinkColor);
        // The sentence is built in four appends: source company name, fixed text, target company
        // name, fixed text. Each name is its own span that opens that company's info page with its
        // own id and name.
        final SpannableStringBuilder builder = new SpannableStringBuilder(extendTypeBean.company_name);
        builder.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
            @Override
            public void onClick(View widget) {
                IntentUtils.gotoCompanyInfo(mContext, extendTypeBean.company_id, false, extendTypeBean.company_name);
            }
        }, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span, 0, extendTypeBean.company_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_relation_content.append(builder);
        tv_relation_content.append("请求将你创建的");

        final ForegroundColorSpan span1 = new ForegroundColorSpan(textLinkColor);
        final SpannableStringBuilder builder1 = new SpannableStringBuilder(extendTypeBean.to_company_name);
        builder1.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
            @Override
            public void onClick(View widget) {
                IntentUtils.gotoCompanyInfo(mContext, extendTypeBean.to_company_id, false, extendTypeBean.to_company_name);
            }
        }, 0, builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder1.setSpan(span1, 0, extendTypeBean.to_company_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_relation_content.append(builder1);

        tv_relation_content.append("关联为他的分子公司");
        // LinkMovementMethod is what lets taps reach the spans inside a TextView; without it the
        // company names would not respond.
        tv_relation_content.setMovementMethod(LinkMovementMethod.getInstance());
        // has_fixed picks the button state: 0 shows both buttons with live listeners, and 1 or 2
        // shows a grey finished label with listeners removed and the refuse button hidden. Any
        // other value leaves both buttons as the previous bind set them.
        if (message.has_fixed == 0) {
            tv_refuse.setVisibility(View.VISIBLE);
            tv_confirm.setTextColor(textLinkColor);
            tv_confirm.setText("同意");
            // The codes 1 and 2 passed to setRelation match the has_fixed values this method shows
            // as agreed and refused. The cast to ChatActivity happens only on tap, and fails there
            // if the context is another kind.
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChatActivity) mContext).chatFragment.setRelation(position, 1, extendTypeBean, message.json_data,message.getMsgId());
                }
            });
            tv_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChatActivity) mContext).chatFragment.setRelation(position, 2, extendTypeBean, message.json_data,message.getMsgId());
                }
            });
        } else if (message.has_fixed == 1) {
            tv_confirm.setOnClickListener(null);
            tv_refuse.setVisibility(View.GONE);
            tv_confirm.setText("已同意");
            tv_confirm.setTextColor(textDefaultColor);
        } else if (message.has_fixed == 2) {
            tv_confirm.setOnClickListener(null);
            tv_refuse.setVisibility(View.GONE);
            tv_confirm.setText("已拒绝");
            tv_confirm.setTextColor(textDefaultColor);
        }
    }

    private void initAttentionData(Message message, String addUserId){
        initStyle(0);
        // Cleared because the name span and phrase below are appended to it.
        tv_add_content.setText("");
        final ExtendTypeBean extendTypeBean = message.extendTypeBean;
        final String user_id = extendTypeBean.getUser_id();
        // The stored string for this user is passed to the image loader alongside the avatar URL
        // built from the same id.
        String glideStr = sqLiteDBService.findGlideStrById(user_id, 1);
        GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(user_id, 0), iv_msg_icon, glideStr, 2);
        // With no user name the sentence is skipped, and tv_add_content stays empty since it was
        // cleared above.
        if(!TextUtils.isEmpty(extendTypeBean.getUser_name())) {
            final ForegroundColorSpan span = new ForegroundColorSpan(textLinkColor);
            final SpannableStringBuilder builder = new SpannableStringBuilder(extendTypeBean.getUser_name());
            builder.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
                @Override
                public void onClick(View widget) {
                    IntentUtils.gotoPersonInfo(mContext, user_id);
                }
            }, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(span, 0, extendTypeBean.getUser_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_add_content.append(builder);
            tv_add_content.append("将你加为联系人");
        }
        // isEmpty is checked before equals so a null addUserId never reaches it. Example:
        // addUserId "42" and user_id "42" grey the button and make it unclickable without asking
        // the database; otherwise existUser decides between a live add button and the
        // existing-contact label.
        if(!TextUtil.isEmpty(addUserId )&&addUserId.equals(user_id)) {
            tv_add_friend.setClickable(false);
            tv_add_friend.setTextColor(textDefaultColor);
        } else {
            if(!SQLiteDBService.getInstance().existUser(user_id)) {
                tv_add_friend.setClickable(true);
                tv_add_friend.setTextColor(textLinkColor);
                tv_add_friend.setText("加为联系人");
                // Taps pass the follower's id and name to the hosting ChatActivity's fragment.
                tv_add_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChatActivity)mContext).chatFragment.addAttention(user_id, extendTypeBean.getUser_name(), false);
                    }
                });
            } else {
                tv_add_friend.setClickable(false);
                tv_add_friend.setTextColor(textDefaultColor);
                tv_add_friend.setText("TA已是您的联系人");
            }
        }
        tv_add_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initCommentData(final Message message){
       initStyle(2);
        final ExtendTypeBean extendTypeBean = message.extendTypeBean;
        final String type = message.extendTypeBean.getType();
        final ForegroundColorSpan span = new ForegroundColorSpan(textLinkColor);
        tv_commend_content.setText("");
        String comment_content="";
        // A title goes through FaceConversionUtil for emoticons and then LinkUtil for display; an
        // empty title shows the placeholder "[图片]" instead.
        if(!TextUtil.isEmpty(extendTypeBean.getTitle())) {
            tv_content.setText("");
            LinkUtil.getInstance().setUrlfromMsgArray(tv_content, FaceConversionUtil.getInstace(mContext).getExpressionString(mContext.getApplicationContext(),
                    extendTypeBean.getTitle()),mContext);
        }  else {
            tv_content.setText("[图片]");
        }
        // The actor's name becomes a span opening their profile, and the action phrase and quoted
        // content are appended after it. Example: a reply from "Li" with reply_content "ok" reads
        // "Li回复了你:ok".
        final SpannableStringBuilder builder = new SpannableStringBuilder(extendTypeBean.getUser_name());
        builder.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
            @Override
            public void onClick(View widget) {
                IntentUtils.gotoPersonInfo(mContext, extendTypeBean.getUser_id());
            }
        }, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_commend_content.append(builder);
        // Like and mention add no quoted content: comment_content stays empty, so the block below is
        // skipped.
        if (message.extend_type.equals("like") ) {
            tv_commend_content.append(":赞了你  ");
        } else if (message.extend_type.equals("reply")) {
            tv_commend_content.append("回复了你:");
            comment_content = extendTypeBean.getReply_content();
        } else if (message.extend_type.equals("comment")) {
            tv_commend_content.append("评论了你:");
            comment_content = extendTypeBean.getComment_content();
        } else if (message.extend_type.equals("mention")) {
            tv_commend_content.append("@了你");
        }else{
            tv_commend_content.append("转发了你的:");
            comment_content = getCommendType(type);
        }
        // Content is converted the same way as the title but appended through setUrlfromMsg after
        // the action phrase.
        if(!TextUtil.isEmpty(comment_content) ) {
            LinkUtil.getInstance().setUrlfromMsg(tv_commend_content,
                    FaceConversionUtil.getInstace(mContext).
                            getExpressionString(mContext.getApplicationContext(),comment_content),
                    mContext);
        }
        tv_commend_content.setMovementMethod(LinkMovementMethod.getInstance());

        // Only likes hide the reply button; every other kind shows it, and it opens the same
        // detail page as the content area.
        if (message.extend_type.equals("like") ) {
           tv_reply.setVisibility(View.GONE);
        }else{
            tv_reply.setVisibility(View.VISIBLE);
        }
        String commType = getCommendType(type);
        tv_commend_type.setText(commType);
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDetail(message);
            }
        });
        rl_content_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDetail(message);
            }
        });
    }

    /**
     * discuss and forward map to the same circle string; any other value, null included, gives ""
     * so callers can set it without a check.
     */
    private String getCommendType(String type) {
        String strcomment = "";
        if(type==null){
            return strcomment;
        }
        switch(type){
            case "discuss":
                strcomment=mContext.getResources().getString(R.string.circle);
                break;
            case "forward":
                strcomment=mContext.getResources().getString(R.string.circle);
                break;
            case "activity":
                strcomment="活动";
                break;
            case "demand":
                strcomment="需求";
                break;
            default:
                break;
        }
        return strcomment;
    }

    /**
     * extend_type picks the branch. The comment, like, reply, mention, forward and report kinds
     * route by extendTypeBean.getType(): discuss, or an extend_type of forward, opens
     * startHomeDetail with false, activity opens startEventDetail, and demand opens
     * startHomeDetail with true. For these kinds getType() must be non-null, since equals is
     * called on it first. Relation messages match no branch and do nothing.
     */
    private void goToDetail(Message message) {
        if(message.extend_type.equals("comment")||message.extend_type.equals("like")||
                message.extend_type.equals("reply")||message.extend_type.equals("mention")||
                message.extend_type.equals("forward")||message.extend_type.equals("report_from")||
                message.extend_type.equals("report_to")||message.extend_type.equals("report_fail")
            ) {
            if(message.extendTypeBean.getType().equals("discuss")||
                    message.extend_type.equals("forward")){
                CommonVar.getInstance().startHomeDetail(mContext, message.extendTypeBean.getItem_id(), false);
            }else if(message.extendTypeBean.getType().equals("activity")){
                CommonVar.getInstance().startEventDetail(mContext,message.extendTypeBean.getItem_id());
            }else if(message.extendTypeBean.getType().equals("demand")) {
                CommonVar.getInstance().startHomeDetail(mContext,message.extendTypeBean.getItem_id(),true);
            }
        }else if(message.extend_type.equals("attention")){
            // Follow messages open the follower's profile page.
            IntentUtils.gotoPersonInfo(mContext, message.extendTypeBean.getUser_id());
        } else if(message.extend_type.equals("activity_apply")){
            // Activity signups use getAct_id, not getItem_id like the other kinds.
            CommonVar.getInstance().startEventDetail(mContext, message.extendTypeBean.getAct_id());
        }
    }

    @Override
    public TextView getTimeView() {
        // tv_date_time is never written in this class; the caller gets it here to fill or hide.
        return tv_date_time;
    }

    @Override
    public void visibilityUserName(String name) {

    }

    /**
     * Style codes: 0 = follow, 1 = report and activity signup, 2 = like/reply/comment/forward/mention,
     * 3 = relation request. Each case sets every panel, so a reused row never keeps a panel from its
     * previous message.
     */
    private void initStyle(int type) {
        // Style 1 keeps rl_commend hidden so report and signup rows show tv_report_msg in its
        // place. Styles 0 and 3 show the icon and hide the time, category label and content
        // container, since those rows carry their own sentence and buttons.
        switch (type) {
            case 0:
                iv_msg_icon.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.GONE);
                ll_add_friend.setVisibility(View.VISIBLE);
                ll_relation.setVisibility(View.GONE);
                rl_commend.setVisibility(View.GONE);
                rl_content_link.setVisibility(View.GONE);
                tv_report_msg.setVisibility(View.GONE);
                tv_commend_type.setVisibility(View.GONE);
                tv_msg_time.setVisibility(View.GONE);
                break;
            case 1:
                iv_msg_icon.setVisibility(View.GONE);
                view_line.setVisibility(View.VISIBLE);
                ll_add_friend.setVisibility(View.GONE);
                ll_relation.setVisibility(View.GONE);
                rl_commend.setVisibility(View.GONE);
                rl_content_link.setVisibility(View.VISIBLE);
                tv_report_msg.setVisibility(View.VISIBLE);
                tv_commend_type.setVisibility(View.VISIBLE);
                tv_msg_time.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_msg_icon.setVisibility(View.GONE);
                view_line.setVisibility(View.VISIBLE);
                ll_add_friend.setVisibility(View.GONE);
                ll_relation.setVisibility(View.GONE);
                rl_commend.setVisibility(View.VISIBLE);
                rl_content_link.setVisibility(View.VISIBLE);
                tv_report_msg.setVisibility(View.GONE);
                tv_commend_type.setVisibility(View.VISIBLE);
                tv_msg_time.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_msg_icon.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
                ll_add_friend.setVisibility(View.GONE);
                ll_relation.setVisibility(View.VISIBLE);
                rl_commend.setVisibility(View.GONE);
                rl_content_link.setVisibility(View.GONE);
                tv_report_msg.setVisibility(View.GONE);
                tv_commend_type.setVisibility(View.GONE);
                tv_msg_time.setVisibility(View.GONE);
                break;

        }
    }
}
