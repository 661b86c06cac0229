/*
 * Renders a structured text notification inside one view that is inflated at construction.
 * initView fills, in order: the sender name, an optional time and round icon, an optional cover
 * image for PublishDetail extras, the title block, body text, a key/value list through
 * ExtraTextMsgAdapter, a remark and a link footer. Each part is shown only when its data is
 * present and hidden otherwise. Clicking the footer may first store company and org ids in
 * preferences, then hands the whole extra bean to ExtraMsgUtil.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.MyListView;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.extramsg.LinkMsgBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.MsgExtraBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.TextMsgBean;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

public class ExtraTextMsgDelegate implements DisplaybleItem<Message> {

    private View convertView;
    private TextView tv_date_time;
    private TextView tv_msg_name;
    private TextView tv_msg_time;
    private TextView tv_link_btn;
    private TextView tv_msg_title;
    private TextView tv_msg_tip;
    private TextView tv_msg_text;
    private TextView tv_remark;

    private LinearLayout ll_remind_last;
    private LinearLayout ll_text_title;
    private MyListView lv_text_msg;
    
    private RelativeLayout rl_remark;
    private ImageView iv_right;
    private ImageView iv_msg_icon;
    private ImageView iv_main_bg;
    private View view_line;
    private Context mContext;

    public ExtraTextMsgDelegate(Context context) {
        mContext = context;
        convertView = View.inflate(context, R.layout.item_extra_text_msg, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        tv_msg_name = (TextView) convertView.findViewById(R.id.tv_msg_name);
        tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
        tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
        tv_msg_tip = (TextView) convertView.findViewById(R.id.tv_msg_tip);
        tv_msg_text = (TextView) convertView.findViewById(R.id.tv_msg_text);
        tv_link_btn = (TextView) convertView.findViewById(R.id.tv_link_btn);
        lv_text_msg = (MyListView) convertView.findViewById(R.id.lv_text_msg);
        ll_text_title = (LinearLayout) convertView.findViewById(R.id.ll_text_title);
        ll_remind_last = (LinearLayout) convertView.findViewById(R.id.ll_remind_last);
        iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
        iv_msg_icon = (ImageView) convertView.findViewById(R.id.iv_msg_icon);
        iv_main_bg = (ImageView) convertView.findViewById(R.id.iv_main_bg);
        rl_remark = (RelativeLayout) convertView.findViewById(R.id.rl_remark);
        tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
        view_line = convertView.findViewById(R.id.view_line);
        // The delegate is stored in its view's tag, so holders of the view can get it back.
        convertView.setTag(this);
    }

    @Override
    public View getView() {
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    @Override
    public void initView(final Message message, int position, String user_id, boolean isMoreCheck) {
        // Requires message.extraMsgBean and its msg_text to be present, since both are read
        // directly.
        TextMsgBean msg_text = message.extraMsgBean.msg_text;
        tv_msg_name.setText(msg_text.msg_name);
        // Time and icon are hidden when empty, so a reused view does not keep the previous
        // message's values.
        if (!TextUtils.isEmpty(msg_text.msg_time)) {
            tv_msg_time.setText(msg_text.msg_time);
            tv_msg_time.setVisibility(View.VISIBLE);
        } else {
            tv_msg_time.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg_text.msg_icon)) {
            iv_msg_icon.setVisibility(View.VISIBLE);
            GlideImageLoader.getInstance().displayCircleImage(mContext, msg_text.msg_icon, iv_msg_icon, 0);
        } else {
            iv_msg_icon.setVisibility(View.GONE);
        }

        // The divider and cover image are reset to their default state first, because the view may
        // be reused for a message without a cover; the PublishDetail branch below then overrides
        // them.
        view_line.setVisibility(View.VISIBLE);
        iv_main_bg.setVisibility(View.GONE);

        //根据推送消息的内容判断，是否显示图文消息的布局
        if (message.extraMsgBean.msg_extra != null && "PublishDetail".equals(message.extraMsgBean.msg_extra.extra_type)) {
            MsgExtraBean.ExtraBean extra_data = message.extraMsgBean.msg_extra.extra_data;
            // The cover is shown only when extra_data exists and imageUrl is neither null nor
            // empty. For example, an extra of another type, or PublishDetail with an empty
            // imageUrl, keeps the divider and shows no cover.
            if (extra_data != null && extra_data.imageUrl != null && !TextUtils.equals("", extra_data.imageUrl)) {
                //显示图文内容的布局
                iv_main_bg.setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().displayImage(mContext, extra_data.imageUrl, iv_main_bg);

                //当有图片的时候，隐藏分割线
                view_line.setVisibility(View.GONE);
            }
        }

        //设置标题信息
        if (!TextUtil.isEmpty(msg_text.msg_title)) {
            ll_text_title.setVisibility(View.VISIBLE);
            tv_msg_title.setText(msg_text.msg_title);
            // The tip is set without its own emptiness check, so it follows the title block's
            // visibility.
            tv_msg_tip.setText(msg_text.msg_tip);
        } else {
            ll_text_title.setVisibility(View.GONE);
        }

        //设置正文信息
        if (!TextUtil.isEmpty(msg_text.msg_txt)) {
            tv_msg_text.setVisibility(View.VISIBLE);
            tv_msg_text.setText(msg_text.msg_txt);
        } else {
            tv_msg_text.setVisibility(View.GONE);
        }

        //设置内容列表
        if (msg_text.msg_list!=null && msg_text.msg_list.size()>0){
            lv_text_msg.setVisibility(View.VISIBLE);
            // A new adapter is created on every bind, so the nested list always reflects this
            // message's msg_list.
            ExtraTextMsgAdapter adapter=new ExtraTextMsgAdapter(mContext,msg_text.msg_list);
            lv_text_msg.setAdapter(adapter);
        }else{
            lv_text_msg.setVisibility(View.GONE);
        }

        //设置备注信息
        if (!TextUtil.isEmpty(msg_text.msg_remark)) {
            rl_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(msg_text.msg_remark);
        } else {
            rl_remark.setVisibility(View.GONE);
        }

        // The footer appears whenever a link bean exists; its button text is shown even when
        // link_url is empty, but then no click listener is attached.
        if (message.extraMsgBean.msg_link != null) {
            ll_remind_last.setVisibility(View.VISIBLE);
            LinkMsgBean msg_link = message.extraMsgBean.msg_link;
            tv_link_btn.setText(msg_link.link_btn);
            if (TextUtil.isEmpty(msg_link.link_url)) {
                // With an empty link_url, the arrow is hidden and any earlier click
                // listener is cleared.
                iv_right.setVisibility(View.GONE);
                ll_remind_last.setOnClickListener(null);
            } else {
                iv_right.setVisibility(View.VISIBLE);
                ll_remind_last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.extraMsgBean.msg_extra != null && message.extraMsgBean.msg_extra.extra_data != null) {
                            MsgExtraBean.ExtraBean extra_data = message.extraMsgBean.msg_extra.extra_data;
                            // Both ids must be non-empty to be saved, and dir_id is written under
                            // the org_id key. For example, company_id 12 and dir_id 7 store
                            // company_id=12 and org_id=7 before navigation.
                            if (extra_data != null && !TextUtils.isEmpty(extra_data.company_id) && !TextUtils.isEmpty(extra_data.dir_id)) {
                                PreferenceUtils.getInstance(mContext).put("company_id", "" + extra_data.company_id);
                                PreferenceUtils.getInstance(mContext).put("org_id", "" + extra_data.dir_id);
                            }
                        }
                        // Navigation runs whether or not the ids were stored, and it receives the
                        // whole extra bean rather than only msg_link.
                        ExtraMsgUtil.startActivity(mContext, message.extraMsgBean);
                    }
                });
            }
        } else {
            // Without a link bean the whole footer is hidden, so an earlier listener on it cannot
            // be reached.
            ll_remind_last.setVisibility(View.GONE);
        }
    }

    @Override
    public void visibilityUserName(String userName) {
    }
}
