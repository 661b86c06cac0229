/*
 * Builds one chat row for a tip message from the message's extra bean. The constructor inflates
 * the row once and caches its two text views. initView sets the centre text, choosing sender or
 * receiver wording by comparing the stored uid with msg_from. When the bean has a link, it appends
 * a comma and a coloured tappable label, plus a touch listener that finds the span under the
 * finger and calls its onClick. getView and getTimeView return the cached row and its time view.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.extramsg.ExtraMsgBean;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

public class ExtraTipMsgDelegate implements DisplaybleItem<Message> {

    private Context mContext;
    private View convertView;
    private TextView tv_center_text;
    private TextView tv_date_time;

    public ExtraTipMsgDelegate(Context context) {
        this.mContext = context;
        // Inflated with no parent, so each delegate instance owns exactly one row view.
        convertView = View.inflate(context, R.layout.item_extra_tip_msg, null);
        tv_date_time = ((TextView) convertView.findViewById(R.id.tv_date_time));
        tv_center_text = ((TextView) convertView.findViewById(R.id.tv_center_text));
        // Tags the row with this delegate, so getTag on the view returns the delegate bound to it.
        convertView.setTag(this);
    }

    @Override
    public void initView(Message message, int position, String uid, boolean isEdit) {
        final ExtraMsgBean extraMsgBean = message.extraMsgBean;
        // With no msg_tip the plain msg text is shown; otherwise the tip has separate wording for
        // the sender's side and the receiver's side.
        if (extraMsgBean.msg_tip != null) {
            String myId = CommonVar.getInstance().getPerferceMap().get("uid");
            if (myId.equals(extraMsgBean.msg_from)) {
                tv_center_text.setText(extraMsgBean.msg_tip.msg_send);
            } else {
                tv_center_text.setText(extraMsgBean.msg_tip.msg_rec);
            }
        } else {
            tv_center_text.setText(extraMsgBean.msg);
        }

        // setText above has already replaced the text, so this append goes after the fresh message
        // text and does not stack on text from an earlier bind.
        if (extraMsgBean.msg_link != null) {
            int linkColor = ContextCompat.getColor(mContext, R.color.link_color);
            ForegroundColorSpan span = new ForegroundColorSpan(linkColor);
            tv_center_text.append(",");
            SpannableString link = new SpannableString("查看详情");
            // The click part of the label opens ExtraMsgUtil's activity for this bean; the colour
            // comes only from the ForegroundColorSpan added next.
            link.setSpan(new LinkUtil.TouchableSpan(0x00ffffff, 0x00ffffff, 0x00ffffff) {
                @Override
                public void onClick(View widget) {
                    ExtraMsgUtil.startActivity(mContext, extraMsgBean);
                }
            }, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            link.setSpan(span, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_center_text.append(link);
            // The label's click is dispatched only by this listener, which does its own hit test
            // on the laid-out text.
            tv_center_text.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean ret = false;
                    TextView widget = (TextView) v;
                    CharSequence text = widget.getText();
                    Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                    int action = event.getAction();

                    if (action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        // Converts view coordinates to layout coordinates by removing padding and
                        // adding scroll; a tap at x=50 with 12 px left padding and no scroll gives
                        // x=38.
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();

                        x += widget.getScrollX();
                        y += widget.getScrollY();

                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);

                        ClickableSpan[] link = stext.getSpans(off, off,
                                ClickableSpan.class);
                        // The getLineRight check rejects taps past the end of a line, where
                        // getOffsetForHorizontal still returns the line's last offset and could
                        // hit a span there.
                        if (link.length != 0 && x <= layout.getLineRight(line)) {
                            // DOWN returns true so the gesture stays with this view, but the click
                            // fires only on UP.
                            if (action == MotionEvent.ACTION_UP) {
                                link[0].onClick(widget);
                            }
                            ret = true;
                        }
                    }
                    // Any other action, or a touch outside a span, returns false so the event is
                    // not consumed.
                    return ret;
                }
            });
        }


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
    public void visibilityUserName(String uid) {

    }
}
