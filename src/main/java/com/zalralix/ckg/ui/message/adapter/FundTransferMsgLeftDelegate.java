/*
 * Fills a chat row for a received fund transfer. The constructor inflates fund_transfer_chat_left,
 * caches its children, hides the sender-name label and tags the root with this delegate. initView
 * binds the avatar and the sender label, preferring a locally stored user mark over the message
 * nickname, then shows the note and amount from the message's FundTransferBean and finally the
 * multi-select state. chat_type is fixed per delegate; only when it is 1 does a long press on the
 * avatar pass the sender to the chat fragment.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.FundTransferBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 构造函数里面创建布局 需要的赋值
 * initView方法调用给数据赋值
 * getTimeView 显示时间
 * visibilityUserName 显示昵称
 */
public class FundTransferMsgLeftDelegate  implements DisplaybleItem<Message> {
    private Context mContext;
    private View convertView;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private RelativeLayout rl_transfer_or_read;
    private ImageView iv_transfer_or_read;
    private TextView tv_transfer_number;
    private TextView tv_transfer_or_read_type;
    private TextView tv_fromName_msg;
    private TextView tv_type;
    private ImageView iv_item_select;
    /**
     * Fixed at construction; the value 1 enables the avatar long-press, which casts mContext to
     * ChatActivity.
     */
    private int chat_type;

    public FundTransferMsgLeftDelegate(Context context, int chat_type) {
        mContext = context;
        this.chat_type = chat_type;
        convertView = View.inflate(context, R.layout.fund_transfer_chat_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        rl_transfer_or_read = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_or_read);
        tv_transfer_or_read_type = (TextView) convertView.findViewById(R.id.tv_transfer_or_read_type);
        tv_transfer_number = (TextView) convertView.findViewById(R.id.tv_transfer_number);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        iv_transfer_or_read = (ImageView) convertView.findViewById(R.id.iv_transfer_or_read);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        // Hidden by default; initView shows it only for senders with a nickname in chats whose
        // message type is not 1.
        tv_fromName_msg.setVisibility(View.GONE);
        tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        convertView.setTag(this);
    }


    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        //赋值
        if (!TextUtils.isEmpty(user_id)) {
            //根据UID加载头像
            ImageLoader.getInstance().displayImage(
                    HttpUrls.getAvatarUrl(user_id, 0),
                    civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

            // This checks the message's own chat type, a separate source from the chat_type field
            // used below.
            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                // The locally stored mark for this uid wins over fromNick when it is non-empty.
                String userMark = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(userMark)) {
                    tv_fromName_msg.setText(userMark);
                } else {
                    tv_fromName_msg.setText("" + message.fromNick);
                }
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }
            /**
             * 点击头像进行用户资料查看页面跳转
             */
            if (!isMoreCheck) {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });
                /**
                 * 长按头像 ,将昵称添加到intput_smileview 中
                 */
                if (chat_type == 1) {
                    // The cast means a delegate built with chat_type 1 must have a ChatActivity as
                    // its context.
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick,user_id);
                            return true;
                        }
                    });
                }
            }else {
                // Listeners from an earlier bind stay attached, but non-clickable views do not
                // deliver them.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }

        // The extension object must be a FundTransferBean or null; any other type makes the cast
        // throw.
        FundTransferBean mIExtendTpye = (FundTransferBean)message.mIExtendTpye;

        // A null bean leaves the note and amount text from an earlier bind. An empty note falls
        // back to a fixed greeting, and the amount gets a yuan prefix, so money 100 shows as
        // "¥100".
        if(mIExtendTpye!=null){
            if(TextUtils.isEmpty(mIExtendTpye.note)){
                tv_transfer_number.setText("您收到一笔转账！");
            }else{
                tv_transfer_number.setText(mIExtendTpye.note);
            }
            tv_transfer_or_read_type.setText("¥"+mIExtendTpye.money);
        }

        // The icon is reset on every bind, whatever the bean holds.
        iv_transfer_or_read.setImageResource(R.drawable.mes_transfer_default);



        if (isMoreCheck) {
            //多选的状态
            iv_item_select.setVisibility(View.VISIBLE);
            // Setting the listener in the other branch makes the row clickable again, so switching
            // out of multi-select restores taps.
            rl_transfer_or_read.setClickable(false);
            //设置选中的图片的显示
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        } else {
            iv_item_select.setVisibility(View.GONE);

            // The empty listener still makes the row clickable and consumes taps on it.
            rl_transfer_or_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击暂不处理
                }
            });
        }

    }
    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /***
     * 是否显示用户昵称
     */
    @Override
    public void visibilityUserName(String name) {
        // Only shows the label: a null or empty name leaves it as it is, and a non-empty name
        // replaces the text set in initView.
        if (!TextUtils.isEmpty(name)) {
            if (tv_fromName_msg != null ) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                tv_fromName_msg.setText(name);
            }
        }
    }

    @Override
    public View getView() {
        return convertView;
    }


}
