/*
 * Binds the key/value rows of a text message, showing each key with a trailing colon and deciding
 * for each value whether it acts as a link. A username of the form name_digits shows only the name
 * and opens a chat; a phone number asks for confirmation before calling; a value that yields a
 * complete URL opens a web view. Anything else is disabled text in the default colour or an
 * optional custom colour. Rows are recycled, so the listener is cleared first and each non-empty
 * value sets its colour and enabled state again.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.views.dialog.CallUPDialog;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.Utils;
import com.quadevo.xmpp.xmpp.bean.extramsg.TextMsgBean;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

public class ExtraTextMsgAdapter extends BaseAdapter {

    private Context mContext;
    private List<TextMsgBean.MsgListBean> mList;
    private int link_color;
    private int default_color;

    public ExtraTextMsgAdapter(Context mContext, List<TextMsgBean.MsgListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // Both colours are resolved once here, so getView does not look up resources for every
        // row.
        this.default_color = ContextCompat.getColor(mContext, R.color.color_4a);
        this.link_color = ContextCompat.getColor(mContext, R.color.link_color);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_extra_text, null);
            viewHolder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
            viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_val);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TextMsgBean.MsgListBean bean = mList.get(position);
        viewHolder.tv_key.setText(bean.key + ":");
        final String val = bean.val;
        // A recycled row may still hold a listener from a linked value; clearing it first keeps
        // plain values unclickable.
        viewHolder.tv_value.setOnClickListener(null);
        if (!TextUtils.isEmpty(val)) {
            // Only the key 用户名 (username) with an underscore takes this path; other keys
            // containing underscores go through the phone and URL checks below.
            if (val.contains("_") && bean.key.equals("用户名")) {
                viewHolder.tv_value.setEnabled(true);
                // Example: Alice_1024 splits into Alice and 1024, and 1024 is all digits, so Alice
                // shows in link colour and a click opens the chat for id 1024. Alice_ splits into
                // one part, because split drops trailing empty strings, and Alice_b fails the
                // digit test; both show the whole value in the default colour.
                final String[] str = val.split("_");
                if (str.length > 1) {
                    if (str[1].matches("\\d+")) {
                        viewHolder.tv_value.setText(str[0]);
                        viewHolder.tv_value.setTextColor(link_color);
                        viewHolder.tv_value.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // mContext must be an Activity for this cast to succeed.
                                IntentUtils.startChatMsgActivity((Activity) mContext, str[1], "0");
                            }
                        });
                    } else {
                        viewHolder.tv_value.setTextColor(default_color);
                        viewHolder.tv_value.setText(val);
                    }
                } else {
                    viewHolder.tv_value.setTextColor(default_color);
                    viewHolder.tv_value.setText(val);
                }
            } else {

                viewHolder.tv_value.setEnabled(true);
                // The phone check runs before the URL check, so a value that passes both is
                // treated as a phone number.
                if (StringUtils.isTelephoneNum(val, "")) {
                    viewHolder.tv_value.setTextColor(link_color);
                    viewHolder.tv_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final CallUPDialog dialog = new CallUPDialog(mContext, R.style.Dialog_sex,
                                    R.layout.call_up, val);
                            dialog.show();
                            dialog.OnListener(new CallUPDialog.MyonListener() {
                                @Override
                                public void onClick(View v) {
                                    // Any dialog button dismisses it; the call is placed only when
                                    // the pressed view is tv_callup_true.
                                    dialog.dismiss();
                                    if (v.getId() == R.id.tv_callup_true) {
                                        Utils.call(mContext, val);
                                    }
                                }
                            });
                        }
                    });
                } else if (!TextUtils.isEmpty(StringUtils.getCompleteUrl(val))) {
                    viewHolder.tv_value.setTextColor(link_color);
                    viewHolder.tv_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The raw value, not the completed URL, is handed to the web view
                            // activity.
                            mContext.startActivity(CommonVar.getInstance().startWebViewAct(mContext, val));
                        }
                    });
                } else {
                    viewHolder.tv_value.setEnabled(false);
                    if (TextUtils.isEmpty(bean.right_color)) {
                        viewHolder.tv_value.setTextColor(default_color);
                    } else {
                        // An unparsable right_color makes Color.parseColor throw
                        // IllegalArgumentException, which is caught here, so the row falls back to
                        // the default colour; a value such as #FF3300 is applied as given.
                        try {
                            viewHolder.tv_value.setTextColor(Color.parseColor(bean.right_color));
                        } catch (Exception e) {
                            viewHolder.tv_value.setTextColor(default_color);
                        }
                    }
                }
                viewHolder.tv_value.setText(val);
            }
        } else {
            viewHolder.tv_value.setText("" + val);
        }

        return convertView;
    }


    private class ViewHolder {
        private TextView tv_key;
        private TextView tv_value;
    }
}
