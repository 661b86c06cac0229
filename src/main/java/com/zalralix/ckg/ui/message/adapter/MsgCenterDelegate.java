/*
 * Renders one centered system notice in a chat list into a single layout that is inflated once per
 * instance. initView reads message.extend_type and picks a branch, covering plain text, red packet
 * grabs, signed updates, group invitations, seven matter notices, three approval notices,
 * retracted messages and a fallback. Each branch sets which of the layout's views are visible and
 * fills their text. Several branches hand off to initSignedMessage, initCreateGroupMessage,
 * setApprovalStyle or initReEdit, and these share tv_center_matter. A clickable part is a
 * SpannableString with a LinkUtil.TouchableSpan for the action and a ForegroundColorSpan for its
 * color, and a touch listener on tv_center_matter maps each tap to a character offset and fires
 * the span there. Parsed extend data is stored back on the Message (matterMsgBean, mIExtendTpye),
 * so later binds of the same message skip Gson.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.views.MTextView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.GroupChangeBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.MatterMsgBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.signed.ActSignedDetail;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心 通用展示数据
 */
public class MsgCenterDelegate implements DisplaybleItem<Message> {
    /**
     * Host context for colors, toasts and starting activities. Click handlers cast it to
     * ChatActivity or Activity when they need that class's fields or methods.
     */
    private Context context;
    private TextView date_center;
    private MTextView tv_center_text;
    private ImageView iv_center_red;
    private TextView tv_center_text_red;
    /**
     * Root of the inflated layout. Every other view field is looked up inside it, and getView
     * returns it.
     */
    private View convertView;
    private RelativeLayout rl_center_red;
    /**
     * Shared by the matter, signed, group, approval and retract branches. Each of them sets its
     * text and may install its own touch listener.
     */
    private TextView tv_center_matter;

    public MsgCenterDelegate(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so whoever adds the view to a list supplies its
        // layout params.
        convertView = View.inflate(context, R.layout.formclient_group_center, null);
        date_center = convertView.findViewById(R.id.date_center);
        tv_center_text = convertView.findViewById(R.id.tv_center_text);
        iv_center_red = convertView.findViewById(R.id.iv_center_red);
        rl_center_red = convertView.findViewById(R.id.rl_center_red);
        tv_center_text_red = convertView.findViewById(R.id.tv_center_text_red);
        tv_center_matter = convertView.findViewById(R.id.tv_center_matter);

        // Stores this delegate on its view, so code that holds only the view can get the delegate
        // back through getTag.
        convertView.setTag(this);
    }

    @Override
    public void visibilityUserName(String name) {

    }

    @Override
    public TextView getTimeView() {
        // Hands the date label to the caller, which fills in or hides the timestamp. Nothing in
        // this class writes to it.
        return date_center;
    }

    @Override
    public void initView(final Message message, int position, String user_id, boolean isMoreCheck) {
        // An empty or null extend_type is a plain notice. Body text goes into tv_center_text, the
        // red packet row and the matter text are hidden, and iv_center_red is shown.
        if (TextUtils.isEmpty(message.extend_type)) {
            tv_center_text.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (!TextUtil.isEmpty(message.body)) {
                tv_center_text.setMText(message.body + "");
                tv_center_text.setVisibility(View.VISIBLE);
            } else {
                tv_center_text.setVisibility(View.GONE);
            }
            rl_center_red.setVisibility(View.GONE);
            iv_center_red.setVisibility(View.VISIBLE);
            tv_center_matter.setVisibility(View.GONE);
        } else if (message.extend_type.equals("fund_grab_red_packet") || message.extend_type.equals("fund_grab_red_packet_new")) {
            tv_center_text.setVisibility(View.GONE);
            tv_center_matter.setVisibility(View.GONE);
            rl_center_red.setVisibility(View.VISIBLE);
            tv_center_text_red.setVisibility(View.VISIBLE);
            tv_center_text_red.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_center_text_red.setText(message.body);
        } else if (message.extend_type.equals("signed_update")) {
            // The signed update text is body followed by a comma and a "请查看" link; see
            // initSignedMessage.
            initSignedMessage(message);
        } else if (message.extend_type.equals("invite_group")) {
            // Group invitation text may get a share link, but only when the current user is the
            // bean's user_id.
            initCreateGroupMessage(message);
        } else if (message.extend_type.equals("matter_change_status") || message.extend_type.equals("matter_close_matter")
                || message.extend_type.equals("matter_report") || message.extend_type.equals("matter_reply")
                || message.extend_type.equals("matter_have_done") || message.extend_type.equals("matter_notice")
                || message.extend_type.equals("matter_delete_matter")) {
            // The seven matter types share one format: the prefix from getBody, then the content
            // as a link, then a closing parenthesis.
            tv_center_matter.setVisibility(View.VISIBLE);
            tv_center_text_red.setVisibility(View.GONE);

            tv_center_matter.setTextColor(ContextCompat.getColor(context, R.color.white));
            // matterMsgBean is parsed from json_data only on the first bind and stored on the
            // message, so a later bind of the same message reuses it.
            if (message.matterMsgBean == null) {
                Gson gson = new Gson();
                message.matterMsgBean = gson.fromJson(message.json_data, MatterMsgBean.class);
            }

            // With no content, the notice falls back to the signed layout: body, a comma, and a
            // "请查看" link.
            if (TextUtils.isEmpty(message.matterMsgBean.content)) {
                initSignedMessage(message);
            } else {
                // Each prefix from getBody ends in "(" and the append after the link closes it. An
                // unlisted type would give an empty prefix.
                String body = getBody(message.extend_type);
                tv_center_matter.setText("" + body);

                ForegroundColorSpan raadSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
                SpannableString read = null;
                // Content longer than 20 chars is cut to its first 20 and followed by "...". For
                // example, 25 chars become 20 + 3 = 23, and both spans below cover offsets 0 to
                // 23. Content of 20 chars or fewer is shown whole.
                if (message.matterMsgBean.content != null && message.matterMsgBean.content.length() > 20) {
                    String matterChange = message.matterMsgBean.content.substring(0, 20);
                    read = new SpannableString(matterChange + "...");
                } else {
                    read = new SpannableString(message.matterMsgBean.content + "");
                }
                // The span holds the tap action. The touch listener installed further down finds
                // it at the tapped offset and calls its onClick.
                read.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
                    @Override
                    public void onClick(View widget) {
                        if (message.extend_type.equals("signed_update")) {
                            try {
                                Intent intent = new Intent(context, ActSignedDetail.class);
                                String json = message.json_data;
                                JSONObject json_obj = new JSONObject(json);
                                String messageId = json_obj.optString("message_id");
                                String from = json_obj.optString("from");
                                intent.putExtra("message_id", messageId);
                                intent.putExtra("from", from);

                                // The type extra is 3 with groupId when the host chat has
                                // chat_type 1, and 2 with to_uid otherwise. If the host is not a
                                // ChatActivity, neither extra is set and only message_id and from
                                // are passed.
                                if (context instanceof ChatActivity) {
                                    if (((ChatActivity) context).chat_type == 1) {
                                        //是群聊
                                        intent.putExtra("type", 3);
                                        intent.putExtra("groupId", ((ChatActivity) context).gid);
                                    } else {
                                        //人聊
                                        intent.putExtra("type", 2);
                                        intent.putExtra("to_uid", ((ChatActivity) context).to_uid);
                                    }
                                }

                                context.startActivity(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showTextToast(context, "事项功能已停止服务", true, 60);
                        }
                    }
                }, 0, read.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The color span covers the same range as the click span, so the whole link text
                // is drawn in link_color.
                read.setSpan(raadSpan, 0, read.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Only tv_center_matter stays visible for a matter notice that has content.
                rl_center_red.setVisibility(View.GONE);
                tv_center_text.setVisibility(View.GONE);
                iv_center_red.setVisibility(View.GONE);
                // Appending after setText keeps the prefix. The result reads prefix(content) or
                // prefix(first 20 chars...). For example, matter_notice with content "abc" shows
                // "事项有新提醒(abc)".
                tv_center_matter.append(read);
                tv_center_matter.append(")");
                // setOnTouchListener replaces any listener set by an earlier bind of this reused
                // view. The listener returns true for a DOWN or UP that lands on a link and
                // consumes it; every other event returns false and goes on to the view's normal
                // handling.
                tv_center_matter.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        TextView widget = (TextView) v;
                        CharSequence text = widget.getText();
                        // Wraps the current text in a Spannable, so getSpans can be queried
                        // whatever CharSequence type the TextView holds.
                        Spannable buffer = Spannable.Factory.getInstance()
                                .newSpannable(text);
                        int action = event.getAction();

                        if (action == MotionEvent.ACTION_UP
                                || action == MotionEvent.ACTION_DOWN) {

                            int x = (int) event.getX();
                            int y = (int) event.getY();

                            // Converts the touch from view coordinates to text layout coordinates:
                            // subtract the padding, then add the scroll. For example, a touch at
                            // x=50 with 12 px total left padding and no scroll becomes x=38.
                            x -= widget.getTotalPaddingLeft();
                            y -= widget.getTotalPaddingTop();

                            x += widget.getScrollX();
                            y += widget.getScrollY();

                            Layout layout = widget.getLayout();
                            // getLineForVertical finds the text line under y, and
                            // getOffsetForHorizontal then finds the character offset on that line
                            // nearest x.
                            int line = layout.getLineForVertical(y);
                            int off = layout.getOffsetForHorizontal(line, x);

                            // A zero-length query at the offset returns every ClickableSpan that
                            // covers it; an empty array means the tap was on plain text.
                            ClickableSpan[] link = buffer.getSpans(off, off,
                                    ClickableSpan.class);

                            // getOffsetForHorizontal clamps to the line end, so a tap in the blank
                            // area right of the text would still land on the last character. The
                            // getLineRight test rejects such taps.
                            if (link.length != 0 && x <= layout.getLineRight(line)) {
                                if (action == MotionEvent.ACTION_UP) {
                                    // onClick runs only on UP, and only for the first span found;
                                    // DOWN is still consumed, so the press belongs to this link.
                                    link[0].onClick(widget);
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }

        } else if (message.extend_type.equals("approval_act_transfer_notice") ||
                message.extend_type.equals("approval_act_refuse") ||
                message.extend_type.equals("approval_act_agree")) {
            // All three approval types are drawn by setApprovalStyle from message.mApproveBean.
            setApprovalStyle(message);
        } else if (message.extend_type.equals("retract_msg")) {
            // A retracted message shows its body in tv_center_matter. A "重新编辑" link may be added
            // after it.
            tv_center_text.setVisibility(View.GONE);
            if (!TextUtil.isEmpty(message.body)) {
                tv_center_matter.setTextColor(ContextCompat.getColor(context, R.color.white));
                tv_center_matter.setText(message.body + "");
                tv_center_matter.setVisibility(View.VISIBLE);
                // The re-edit link is offered only inside ChatActivity, for a message with
                // is_SendMessage equal to 1 and non-empty json_data. initReEdit relies on this,
                // because it casts the context to ChatActivity.
                if (context instanceof ChatActivity && message.is_SendMessage == 1 && !TextUtils.isEmpty(message.json_data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(message.json_data);
                        String isText = jsonObject.optString("is_text");
                        boolean isCreator = jsonObject.optBoolean("isCreator", false);
                        String retractUid = jsonObject.optString("retractUid");
                        String sourceFromUid = jsonObject.optString("sourceFromUid");
                        //retractUid:发起撤回的uid sourceFromUid:消息的发送者
                        if (("1").equals(isText) && (!isCreator || (user_id.equals(retractUid) && user_id.equals(sourceFromUid)))) {//文本消息,且不是创建者撤回,或自己撤回了自己的消息,则展示重新编辑
                            initReEdit(jsonObject.optString("content"));
                        }
                    } catch (JSONException e) {
                        // If json_data cannot be parsed, the retract text is shown without the
                        // link.
                        e.printStackTrace();
                    }
                }
            } else {
                tv_center_matter.setVisibility(View.GONE);
            }
            rl_center_red.setVisibility(View.GONE);
            // The retract branch shows iv_center_red, as the plain-text branches do.
            iv_center_red.setVisibility(View.VISIBLE);
        } else {
            // Any unlisted extend_type is shown like the empty case: plain body text only, and no
            // link.
            tv_center_matter.setVisibility(View.GONE);
            tv_center_text.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (!TextUtil.isEmpty(message.body)) {
                tv_center_text.setMText(message.body + "");
                tv_center_text.setVisibility(View.VISIBLE);
            } else {
                tv_center_text.setVisibility(View.GONE);
            }
            rl_center_red.setVisibility(View.GONE);
            iv_center_red.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置审批消息的文本样式
     *
     * @param message
     */
    private void setApprovalStyle(final Message message) {
        // Approval notices use tv_center_matter alone, so the plain text, red packet row and icon
        // are hidden first.
        tv_center_matter.setVisibility(View.VISIBLE);
        tv_center_matter.setTextColor(ContextCompat.getColor(context, R.color.white));
        rl_center_red.setVisibility(View.GONE);
        tv_center_text.setVisibility(View.GONE);
        iv_center_red.setVisibility(View.GONE);

        // Text and the touch listener are set only when mApproveBean is present; without it, only
        // the visibility changes above apply.
        if (message.mApproveBean != null) {
            // Compares the "uid" stored in the preference map with act_user_id, so the map must
            // hold a "uid" entry. If the current user acted, the text is
            // 你{action}了{username}的{approval_name}; otherwise it is
            // {act_username}{action}了你的{approval_name}. Both forms link the name and the approval.
            if (CommonVar.getInstance().getPerferceMap().get("uid").equals(message.mApproveBean.act_user_id)) {

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("你");
                builder.append(message.mApproveBean.action + "了");

                String action = message.mApproveBean.action;
                String username = message.mApproveBean.username;
                String approval_name = message.mApproveBean.approval_name;

                ForegroundColorSpan raadSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
                // Tapping the name opens the profile for mApproveBean.user_id. No activity starts
                // if startGenPersonActivity returns null.
                SpannableString read = new SpannableString(message.mApproveBean.username + "");
                read.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(
                                context, message.mApproveBean.user_id);
                        if (null != intent) {
                            context.startActivity(intent);
                        }
                    }
                }, 0, read.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                read.setSpan(raadSpan, 0, read.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The name link sits between the "你…了" lead-in and "的", and the approval link
                // follows it.
                builder.append(read);
                builder.append("的");

                ForegroundColorSpan raadSpan1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
                SpannableString read1 = new SpannableString(message.mApproveBean.approval_name + "");
                read1.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
                    @Override
                    public void onClick(View widget) {
                        // company_id, and dir_id under the key org_id, are written to preferences
                        // before the detail page opens. The page path is the detail route with
                        // approval_id appended.
                        PreferenceUtils.getInstance(context).put("company_id", message.mApproveBean.company_id + "");
                        PreferenceUtils.getInstance(context).put("org_id", message.mApproveBean.dir_id + "");
                        String approval_id = message.mApproveBean.approval_id;
                        goHtml("/application.html#application/detail/" + approval_id, "审批详情", "/application.html#application/detail/", 1);
                    }
                }, 0, read1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                read1.setSpan(raadSpan1, 0, read1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(read1);

                tv_center_matter.setText(builder);

            } else {
                // This plain string is replaced by the spanned builder set at the end of this
                // branch.
                String sendText = message.mApproveBean.act_username + message.mApproveBean.action + "了你的" + message.mApproveBean.approval_name;
                tv_center_matter.setText(sendText);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                ForegroundColorSpan raadSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
                // In this form the visible name is act_username, but the tap still opens the
                // profile for mApproveBean.user_id.
                SpannableString read = new SpannableString(message.mApproveBean.act_username + "");
                read.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(
                                context, message.mApproveBean.user_id);
                        if (null != intent) {
                            context.startActivity(intent);
                        }
                    }
                }, 0, read.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                read.setSpan(raadSpan, 0, read.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(read);
                // action followed by "了你的" joins the actor link to the approval link.
                builder.append(message.mApproveBean.action + "了你的");

                ForegroundColorSpan raadSpan1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
                SpannableString read1 = new SpannableString(message.mApproveBean.approval_name + "");
                read1.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
                    @Override
                    public void onClick(View widget) {

                        PreferenceUtils.getInstance(context).put("company_id", message.mApproveBean.company_id + "");
                        PreferenceUtils.getInstance(context).put("org_id", message.mApproveBean.dir_id + "");

                        String approval_id = message.mApproveBean.approval_id;
                        // This repeats the preference writes and detail navigation of the
                        // current-user form.
                        goHtml("/application.html#application/detail/" + approval_id, "审批详情", "/application.html#application/detail/", 1);
                    }
                }, 0, read1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                read1.setSpan(raadSpan1, 0, read1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(read1);
                tv_center_matter.setText(builder);
            }

            // Uses the same offset-to-span dispatch as the matter branch: padding and scroll
            // adjustment, a line-end test, and onClick on UP.
            tv_center_matter.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    TextView widget = (TextView) v;
                    CharSequence text = widget.getText();
                    Spannable buffer = Spannable.Factory.getInstance()
                            .newSpannable(text);
                    int action = event.getAction();

                    if (action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_DOWN) {

                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();

                        x += widget.getScrollX();
                        y += widget.getScrollY();

                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);

                        ClickableSpan[] link = buffer.getSpans(off, off,
                                ClickableSpan.class);

                        if (link.length != 0 && x <= layout.getLineRight(line)) {
                            if (action == MotionEvent.ACTION_UP) {
                                link[0].onClick(widget);
                            }
                            return true;
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Casts context to Activity, so this may only run from an Activity host. startHtmlPage builds
     * the intent from the page path, title, base path and hideNav flag, and the intent is started
     * directly.
     */
    private void goHtml(String url, String title, String H5_LOCATION_URL, int hideNav) {
        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) context, url, title, H5_LOCATION_URL, hideNav);
        context.startActivity(intent);
    }

    /**
     * Adds two spaces and a "重新编辑" link after the retract text. Tapping it passes the retracted
     * content to the host chat fragment's reEdit.
     */
    private void initReEdit(final String content) {
        ForegroundColorSpan raadSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
        // Must run after the retract body is set, because append keeps the existing text and adds
        // to its end.
        tv_center_matter.append("  ");
        SpannableString read = new SpannableString("重新编辑");
        read.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
            @Override
            public void onClick(View widget) {
                ((ChatActivity) context).chatFragment.reEdit(content);
            }
        }, 0, read.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        read.setSpan(raadSpan, 0, read.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_center_matter.append(read);
        // Replaces the view's touch listener with the same dispatch: on UP over the link, the
        // re-edit span fires.
        tv_center_matter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable buffer = Spannable.Factory.getInstance()
                        .newSpannable(text);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] link = buffer.getSpans(off, off,
                            ClickableSpan.class);
                    if (link.length != 0 && x <= layout.getLineRight(line)) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Text is body, ",", and a "请查看" link; for example, body "X" gives "X,请查看". A null body is
     * shown as "null" because of the + "" concatenation.
     */
    private void initSignedMessage(final Message message) {
        tv_center_matter.setVisibility(View.VISIBLE);
        tv_center_matter.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_center_matter.setText(message.body + "");
        ForegroundColorSpan raadSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
        tv_center_matter.append(",");
        SpannableString read = new SpannableString("请查看");
        read.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
            @Override
            public void onClick(View widget) {
                // Only a signed_update message opens the detail screen. This method is also
                // reached for matter notices without content, and for those a tap shows the
                // out-of-service toast.
                if (message.extend_type.equals("signed_update")) {
                    try {
                        String json = message.json_data;
                        JSONObject json_obj = new JSONObject(json);
                        String messageId = json_obj.optString("message_id");
                        String from = json_obj.optString("from");
                        // Looks up the referenced message in the local database. If it is now a
                        // retract_msg, a toast is shown and nothing is opened.
                        Message orignalMessage = SQLiteDBService.getInstance().getChatMessage(messageId);
                        if (orignalMessage != null && !TextUtils.isEmpty(orignalMessage.extend_type)
                                && orignalMessage.extend_type.equals("retract_msg")) {
                            ToastUtils.showDownToast(context, "该签收消息已被撤回！", 60);
                        } else {
                            Intent intent = new Intent(context, ActSignedDetail.class);
                            intent.putExtra("message_id", messageId);
                            intent.putExtra("from", from);

                            // Adds the same chat-origin extras as elsewhere: type 3 with groupId
                            // when chat_type is 1, else type 2 with to_uid, and none outside
                            // ChatActivity.
                            if (context instanceof ChatActivity) {
                                if (((ChatActivity) context).chat_type == 1) {
                                    //是群聊
                                    intent.putExtra("type", 3);
                                    intent.putExtra("groupId", ((ChatActivity) context).gid);
                                } else {
                                    //人聊
                                    intent.putExtra("type", 2);
                                    intent.putExtra("to_uid", ((ChatActivity) context).to_uid);
                                }
                            }

                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // If json_data cannot be parsed, the error is printed, and neither the
                        // toast nor the detail screen appears.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showTextToast(context, "事项功能已停止服务", true, 60);
                }
            }
        }, 0, read.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        read.setSpan(raadSpan, 0, read.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Hidden here as well, so callers outside initView's signed branch get the same
        // single-view layout.
        rl_center_red.setVisibility(View.GONE);
        tv_center_text.setVisibility(View.GONE);
        iv_center_red.setVisibility(View.GONE);

        tv_center_matter.append(read);
        tv_center_matter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable buffer = Spannable.Factory.getInstance()
                        .newSpannable(text);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_DOWN) {

                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off,
                            ClickableSpan.class);

                    if (link.length != 0 && x <= layout.getLineRight(line)) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * 设置创建群聊消息展示
     *
     * @param message
     */
    private void initCreateGroupMessage(final Message message) {
        // Starts from the body alone; the share link below is appended only in one case.
        tv_center_matter.setVisibility(View.VISIBLE);
        tv_center_matter.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_center_matter.setText(message.body + "");
        rl_center_red.setVisibility(View.GONE);
        tv_center_text.setVisibility(View.GONE);
        iv_center_red.setVisibility(View.GONE);

        //解析类
        GroupChangeBean mGroupChangeBean;
        // The parsed GroupChangeBean is stored in mIExtendTpye, so later binds cast the cached
        // object instead of parsing json_data again.
        if (message.mIExtendTpye != null) {
            mGroupChangeBean = (GroupChangeBean) message.mIExtendTpye;
        } else {
            mGroupChangeBean = (new Gson()).fromJson(message.json_data, GroupChangeBean.class);
            message.mIExtendTpye = mGroupChangeBean;
        }

        // The share link is added only when the bean exists, its user_id equals the stored "uid",
        // and to_user_id is non-empty and not "0". In every other case only the body is shown.
        if (mGroupChangeBean != null && CommonVar.getInstance().getPerferceMap().get("uid").equals(mGroupChangeBean.user_id)) {
            if (!TextUtils.isEmpty(mGroupChangeBean.to_user_id) && !mGroupChangeBean.to_user_id.equals("0")) {
                // This link uses green_link, unlike the link_color used by the other notices.
                ForegroundColorSpan raadSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green_link));
                tv_center_matter.append(",");
                SpannableString read = new SpannableString("分享聊天记录");
                read.setSpan(new LinkUtil.TouchableSpan(0xFFFFFF, 0xFFFFFF, 0xFFFFFF) {
                    @Override
                    public void onClick(View widget) {
                        // The two branches build the same intent. The bean comes from a fresh
                        // parse of json_data when mIExtendTpye is null at tap time, and from the
                        // cached object otherwise.
                        if (message.mIExtendTpye == null) {
                            GroupChangeBean mGroupChangeBean = (new Gson()).fromJson(message.json_data, GroupChangeBean.class);
                            if (context instanceof ChatActivity) {
                                // Opens a one-to-one chat with to_user_id: gid "0", CHAT_TYPE 0
                                // and theme_id "0". It carries group_id as forward_gid and
                                // isQuitCreateGroup true, and is started for a result with request
                                // code 100.
                                Intent intentalert = new Intent(context, ChatActivity.class);
                                intentalert.putExtra("to_uid", mGroupChangeBean.to_user_id);
                                intentalert.putExtra("gid", "0");
                                intentalert.putExtra("forward_gid", mGroupChangeBean.group_id);
                                intentalert.putExtra("CHAT_TYPE", 0);
                                intentalert.putExtra("theme_id", "0");
                                intentalert.putExtra("isQuitCreateGroup", true);
                                ((ChatActivity) context).startActivityForResult(intentalert, 100);
                            }
                        } else {
                            GroupChangeBean mGroupChangeBean = (GroupChangeBean) message.mIExtendTpye;
                            if (context instanceof ChatActivity) {
                                Intent intentalert = new Intent(context, ChatActivity.class);
                                intentalert.putExtra("to_uid", mGroupChangeBean.to_user_id);
                                intentalert.putExtra("gid", "0");
                                intentalert.putExtra("forward_gid", mGroupChangeBean.group_id);
                                intentalert.putExtra("CHAT_TYPE", 0);
                                intentalert.putExtra("theme_id", "0");
                                intentalert.putExtra("isQuitCreateGroup", true);
                                ((ChatActivity) context).startActivityForResult(intentalert, 100);
                            }
                        }
                    }
                }, 0, read.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                read.setSpan(raadSpan, 0, read.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                tv_center_matter.append(read);
                // The listener is installed only when the share link exists, using the same
                // offset-to-span dispatch.
                tv_center_matter.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        TextView widget = (TextView) v;
                        CharSequence text = widget.getText();
                        Spannable buffer = Spannable.Factory.getInstance()
                                .newSpannable(text);
                        int action = event.getAction();

                        if (action == MotionEvent.ACTION_UP
                                || action == MotionEvent.ACTION_DOWN) {

                            int x = (int) event.getX();
                            int y = (int) event.getY();

                            x -= widget.getTotalPaddingLeft();
                            y -= widget.getTotalPaddingTop();

                            x += widget.getScrollX();
                            y += widget.getScrollY();

                            Layout layout = widget.getLayout();
                            int line = layout.getLineForVertical(y);
                            int off = layout.getOffsetForHorizontal(line, x);

                            ClickableSpan[] link = buffer.getSpans(off, off,
                                    ClickableSpan.class);

                            if (link.length != 0 && x <= layout.getLineRight(line)) {
                                if (action == MotionEvent.ACTION_UP) {
                                    link[0].onClick(widget);
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }


    }

    @Override
    public View getView() {
        // Returns the single view built in the constructor; every initView call rewrites this same
        // view.
        return convertView;
    }

    /**
     * Maps each of the seven matter types to its prefix, which ends in "(" for the content that
     * follows. Any other type returns an empty string.
     */
    private String getBody(String extend_type) {
        switch (extend_type) {
            case "matter_change_status":
                return "事项已更新(";
            case "matter_close_matter":
                return "事项已被关闭(";
            case "matter_report":
                return "事项有新回复(";
            case "matter_reply":
                return "事项被举报(";
            case "matter_have_done":
                return "事项有新汇报(";
            case "matter_notice":
                return "事项有新提醒(";
            case "matter_delete_matter":
                return "事项已删除(";
            default:
                return "";
        }
    }

}
