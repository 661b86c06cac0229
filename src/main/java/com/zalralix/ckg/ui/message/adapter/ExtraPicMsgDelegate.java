/*
 * Renders a picture-and-link chat message inside one view that is inflated at construction.
 * initView reads the message's picture bean, and the main picture always fills the background
 * frame. Clicking that frame opens the main link bean through ExtraMsgUtil, or opens the main url
 * in a web view activity when there is no link bean. With sub-entries, the delegate shows them in
 * a nested list under a title bar; without them, it shows a tip panel instead. A long press on the
 * frame, on a sub-entry or on the tip panel opens the chat fragment's delete popup for this
 * message's position.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.MyListView;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.extramsg.LinkMsgBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.PicMsgBean;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

public class ExtraPicMsgDelegate implements DisplaybleItem<Message> {
    private View convertView;
    private TextView tv_date_time;
    private TextView tv_main_title;
    private TextView tv_title;
    private TextView tv_tip;
    private LinearLayout ll_pic;
    private LinearLayout ll_tip;
    private ImageView iv_main_bg;
    private MyListView lv_pic_msg;
    private RelativeLayout rl_title;
    private FrameLayout fl_bg;
    private Context mContext;

    public ExtraPicMsgDelegate(Context context) {
        mContext = context;
        convertView = View.inflate(context, R.layout.item_extra_pic_msg, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        iv_main_bg = (ImageView) convertView.findViewById(R.id.iv_main_bg);
        tv_main_title = (TextView) convertView.findViewById(R.id.tv_main_title);
        tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
        lv_pic_msg = (MyListView) convertView.findViewById(R.id.lv_pic_msg);
        ll_tip = (LinearLayout) convertView.findViewById(R.id.ll_tip);
        ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
        fl_bg = (FrameLayout) convertView.findViewById(R.id.fl_bg);
        rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
        // The delegate is stored in the view's tag, so code that holds only the view can get this
        // delegate and its looked-up child views back.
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
    public void initView(Message message, final int itemPosition, String user_id, boolean isMoreCheck) {
        // Requires message.extraMsgBean.msg_pic and its main entry to be present, since both are
        // read directly.
        final PicMsgBean picMsgBean = message.extraMsgBean.msg_pic;
        final PicMsgBean.MainBean mainBean = picMsgBean.main;

        GlideImageLoader.getInstance().displayImage(mContext, mainBean.pic, iv_main_bg);

        final LinkMsgBean linkMsgBean = mainBean.msg_link;

        // Listeners are replaced on each initView call, so a reused view always acts on the
        // message it currently shows.
        fl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkMsgBean != null) {
                    ExtraMsgUtil.startActivity(mContext, linkMsgBean);
                } else {
                    mContext.startActivity(CommonVar.getInstance().startWebViewAct(mContext, mainBean.url));
                }
            }
        });

        fl_bg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The message's list position is passed, not the view's, so the popup acts on the
                // whole message.
                itemOnLongClick(v, itemPosition);
                return true;
            }
        });

        // A null or empty more list goes to the tip layout. For example, two sub-entries give a
        // two-row nested list, with the main title drawn over the picture on a half-transparent
        // bar.
        if (picMsgBean.more != null && picMsgBean.more.size() > 0) {
            ll_tip.setVisibility(View.GONE);
            lv_pic_msg.setVisibility(View.VISIBLE);
            tv_main_title.setText(mainBean.title);
            rl_title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.half_transparency));

            ExtraPicMsgAdapter adapter = new ExtraPicMsgAdapter(mContext, picMsgBean.more);
            lv_pic_msg.setAdapter(adapter);

            lv_pic_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is the nested row index; it matches the index in picMsgBean.more
                    // because the adapter maps rows one-to-one onto that list.
                    LinkMsgBean linkMsgBean = picMsgBean.more.get(position).msg_link;
                    if (linkMsgBean != null) {
                        ExtraMsgUtil.startActivity(mContext, linkMsgBean);
                    } else {
                        mContext.startActivity(CommonVar.getInstance().startWebViewAct(mContext, picMsgBean.more.get(position).url));
                    }
                }
            });

            lv_pic_msg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The nested row index is ignored and the outer itemPosition is used, so
                    // long-pressing any sub-entry targets the whole message.
                    itemOnLongClick(view, itemPosition);
                    return true;
                }
            });
        } else {
            //如果没有子数据，进行相应布局的显示和隐藏设置
            lv_pic_msg.setVisibility(View.GONE);
            ll_tip.setVisibility(View.VISIBLE);
            // The title overlay on the picture is cleared and its bar made transparent, so in this
            // layout the title appears only in the tip panel's tv_title.
            tv_main_title.setText("");
            rl_title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparency));
            tv_title.setText(mainBean.title);
            // A null or empty tip hides its text view instead of showing empty text.
            if (TextUtil.isEmpty(mainBean.tip)) {
                tv_tip.setVisibility(View.GONE);
            } else {
                tv_tip.setText(mainBean.tip);
                tv_tip.setVisibility(View.VISIBLE);
            }

            ll_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkMsgBean != null) {
                        ExtraMsgUtil.startActivity(mContext, linkMsgBean);
                    } else {
                        mContext.startActivity(CommonVar.getInstance().startWebViewAct(mContext, mainBean.url));
                    }
                }
            });

            ll_tip.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemOnLongClick(v, itemPosition);
                    return true;
                }
            });
        }
    }

    /**
     * Requires mContext to be a ChatActivity. Fills the fragment's shared popup option list with
     * one delete entry and records the message position, then asks the fragment to show its
     * long-press popup for the given view.
     */
    private void itemOnLongClick(View view, int position) {
        ((ChatActivity) mContext).chatFragment.dataList.clear();
        ((ChatActivity) mContext).chatFragment.dataList.add("删除");
        ((ChatActivity) mContext).chatFragment.postionItem = position;
        ((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
    }

    @Override
    public void visibilityUserName(String userName) {

    }
}
