/*
 * Renders chat and contact text into TextViews with clickable spans. setUrlfromMsg and
 * setUrlfromMsgArray split a message on "</s>", turn web links into spans that start the intent
 * CommonVar builds for the URL, and turn "@name" mentions into spans that open a profile,
 * appending everything to the TextView. setPhone builds a one-line contact summary with a tappable
 * number. Each of these three installs a touch listener that hit-tests the layout and calls
 * onClick of the ClickableSpan under the touch, and TouchableSpan is the span base they share. The
 * static helpers feed createMarkdownString, which rewrites images and formulas into links, renders
 * with Markwon and linkifies bare URLs outside existing links.
 */
package com.quadevo.base.Utils;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Pair;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.views.dialog.CallUPDialog;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.Utils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.noties.markwon.Markwon;

/**
 * Holds no state apart from the lazily created shared instance; the instance methods read or write
 * no fields, so they can be called in any order.
 */
public class LinkUtil {


    private static LinkUtil instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LinkUtil getInstance() {
        if (instance == null) {
            instance = new LinkUtil();
        }
        return instance;
    }

    /**
     * 解析消息中的网页链接和@信息，设置点击事件后追加到文本框
     */
    public void setUrlfromMsg(TextView tv_messagecenter_msg, SpannableString spannableString, final Context context) {
        ArrayList<String> strings = new ArrayList<>(Arrays.asList(spannableString.toString().split("</s>")));
        for (int i = 0; i < strings.size(); i++) {
            String string = strings.get(i);
            // getCompleteUrl decides whether the segment holds a link; an empty or null result
            // sends the segment to the mention or plain-text branches.
            final String msgcontent = StringUtils.getCompleteUrl(string);
            if (!TextUtils.isEmpty(msgcontent) || string.contains("<")) { // 如果有链接或有特殊字符
                if (!TextUtils.isEmpty(msgcontent)) { // 如果有网页链接
                    // When the segment is longer than the link, the surrounding text is kept and
                    // the link span is placed where the link stood; otherwise only the link span
                    // is appended.
                    if (string.length() > msgcontent.length()) { // 如果消息长度大于链接长度的消息(有解释性的消息)
                        // The URL is quoted, so characters such as '.' or '?' in it match as
                        // literal text. Trailing empty pieces are dropped.
                        String[] elements = string.toString().split(Pattern.quote(msgcontent));
                        // The link colour comes from the link_color resource; the three
                        // TouchableSpan colours below are 0x00ffffff, whose alpha is 0.
                        ForegroundColorSpan redColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
                        SpannableString sp = new SpannableString(msgcontent);
                        // msgcontent is captured as a final local, so each span keeps the URL of
                        // its own segment when clicked.
                        TouchableSpan touchableSpan = new TouchableSpan(0x00ffffff, 0x00ffffff, 0x00ffffff) {
                            @Override
                            public void onClick(View widget) {
                                context.startActivity(CommonVar.getInstance().startWebViewAct(context, msgcontent));
                            }
                        };
                        // Both spans cover the whole link text with EXCLUSIVE_EXCLUSIVE, so text
                        // appended to the TextView afterwards does not grow into them.
                        sp.setSpan(touchableSpan, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(redColorSpan, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        for (int j = 0; j < elements.length; j++) {
                            tv_messagecenter_msg.append(
                                FaceConversionUtil.getInstace(context.getApplicationContext()).getExpressionString(
                                    context.getApplicationContext(), elements[j].replace(msgcontent, "")));
                            // The link goes after every piece except the last, and also after the
                            // first when it is the only piece. Example: "see U" splits to ["see
                            // "], so j=0 appends "see " then the link; "U tail" splits to ["", "
                            // tail"], giving "" + link + " tail"; "a U b U c" gives "a " link " b
                            // " link " c".
                            if (j < elements.length - 1 || j == 0) {
                                tv_messagecenter_msg.append(sp);
                            }
                        }
                    } else { // 消息长度等于链接的长度,只取有用的链接信息就行
                        // Here the segment is no longer than the link, so only the clickable link
                        // text is appended and nothing else from the segment is shown.
                        ForegroundColorSpan redColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
                        SpannableString sp = new SpannableString(msgcontent);
                        TouchableSpan touchableSpan = new TouchableSpan(0x00ffffff, 0x00ffffff, 0x00ffffff) {
                            @Override
                            public void onClick(View widget) {
                                context.startActivity(CommonVar.getInstance().startWebViewAct(context, msgcontent));
                            }
                        };
                        sp.setSpan(touchableSpan, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(redColorSpan, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_messagecenter_msg.append(sp);
                    }
                } else {
                    if (string.contains("<")) { // 如果有特殊符号
                        // Needs an '@' and a pair of single quotes to be read as a mention;
                        // otherwise the segment is appended as is. "ab<x id='7'>@Ann" gives
                        // callName "@Ann", callid "7" and leading text "ab". The name runs from
                        // the last '@' to the end of the segment.
                        if (isMention(string)) {// 如果有id
                            final String callName = string.substring(string.lastIndexOf("@"), string.length());
                            final String callid = string.substring(string.indexOf("'") + 1, string.lastIndexOf("'"));
                            // Text before the first '<' is shown with expression conversion;
                            // nothing is added when the mention starts the segment.
                            if (!string.substring(0, string.indexOf("<")).isEmpty()){
                                String callContent = string.substring(0, string.indexOf("<"));
                                tv_messagecenter_msg.append(
                                    FaceConversionUtil.getInstace(context.getApplicationContext()).getExpressionString(
                                        context.getApplicationContext(), callContent));
                            }
                            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
                            SpannableString sp = new SpannableString(callName);
                            // Mention spans pass Color.WHITE for all three TouchableSpan colours,
                            // while the ForegroundColorSpan on the same range carries link_color.
                            TouchableSpan touchableSpan = new TouchableSpan(Color.WHITE, Color.WHITE, Color.WHITE) {
                                @Override
                                public void onClick(View arg0) {
                                    // The click hands the id taken from between the quotes to
                                    // CommonVar.gotoPersonInfo together with the caller's context.
                                    CommonVar.getInstance().gotoPersonInfo(context, callid);
                                }
                            };
                            sp.setSpan(touchableSpan, 0, callName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.setSpan(redColorSpan, 0, callName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_messagecenter_msg.append(sp);
                            // The space is appended outside the span, so the next segment does not
                            // run into the clickable name.
                            tv_messagecenter_msg.append(" ");
                        } else { // 如果没有id
                            // A '<' segment that fails isMention is appended raw, without
                            // expression conversion.
                            tv_messagecenter_msg.append(string);
                        }
                    }
                }
            } else {
                //只显示表情
                tv_messagecenter_msg.append(
                    FaceConversionUtil.getInstace(context.getApplicationContext()).getExpressionString(
                        context.getApplicationContext(), string));
            }
        }
        // Replaces any earlier touch listener on the TextView. On ACTION_DOWN over a ClickableSpan
        // it returns true without clicking; only ACTION_UP calls onClick. Touches that land on no
        // span, and any other action such as ACTION_MOVE, return false.
        tv_messagecenter_msg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                // Wrapping the text in a Spannable lets getSpans run whatever CharSequence type
                // getText returns.
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Converts the touch point from view coordinates to layout coordinates by
                    // removing the padding and adding the scroll. Example: x=50 with 10 px total
                    // left padding and scrollX 0 gives 40.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    // The line under y and the character offset nearest x on it locate the touched
                    // character; getSpans(off, off) then returns the ClickableSpans covering that
                    // offset, and only the first is used.
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        ret = true;
                    }
                }
                return ret;
            }
        });
    }

    /**
     * A segment is read as a mention when it holds "id", an '@' and a pair of single quotes.
     */
    private static boolean isMention(String segment) {
        // Two different quote positions mean at least two quotes, so the substring between the
        // first and last quote in the callers has valid bounds; with zero or one quote both
        // indexes are equal and the check fails. The '@' test likewise keeps lastIndexOf("@")
        // non-negative for the name substring.
        return segment.contains("id") && segment.contains("@") && segment.indexOf("'") < segment.lastIndexOf("'");
    }

    /**
     * Subclasses supply onClick, and the pressed flag picks between the normal and pressed colours
     * when drawing. mIsPressed starts false and changes only through setPressed.
     */
    public static abstract class TouchableSpan extends ClickableSpan {
        private int mPressedBackgroundColor;
        private int mPressedTextColor;
        private int mNormalTextColor;
        private boolean mIsPressed;

        public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
            mNormalTextColor = normalTextColor;
            mPressedTextColor = pressedTextColor;
            mPressedBackgroundColor = pressedBackgroundColor;
        }

        /**
         * Only changes the flag; the other colours take effect the next time updateDrawState runs.
         */
        public void setPressed(boolean isPressed) {
            mIsPressed = isPressed;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies ClickableSpan's default link colour and underline first; the lines
            // after it overwrite both.
            super.updateDrawState(ds);
            ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
            // When not pressed the background is 0x00ffffff, which has alpha 0.
            ds.bgColor = mIsPressed ? mPressedBackgroundColor : 0x00ffffff;
            ds.setUnderlineText(false);
        }
    }

    /**
     * 解析消息中的多个网页链接（显示为“网页链接”）和@信息，设置点击事件后追加到文本框
     */
    public void setUrlfromMsgArray(TextView tv_messagecenter_msg, SpannableString spannableString, final Context context) {

        // Segments are split on "</s>" as in setUrlfromMsg, but each link is shown as the label "
        // 网页链接 " instead of its URL, and one segment may hold several links.
        ArrayList<String> strings = new ArrayList<>(Arrays.asList(spannableString.toString().split("</s>")));
        for (int i = 0; i < strings.size(); i++) {
            String string = strings.get(i);
            // The list's size picks the branch below, and the URLs are read from it by index.
            ArrayList<String> msgcontent = StringUtils.getCompleteUrlToArray(string);
            int size = msgcontent.size();// 链接个数
            if (size > 0 || string.contains("<")) { // 如果有链接或有特殊字符
                if (size > 0) { // 如果有网页链接
                    // Taken when there are several links, or one link plus other text; a segment
                    // that is exactly one URL goes to the label-only branch further down.
                    if (size > 1 || !msgcontent.get(0).equals(string)) { // 如果消息长度大于链接长度的消息(有解释性的消息)
                        // Labels for every link but the last are appended at once, ahead of the
                        // segment's text; the last link's split then lays out the text with that
                        // link's label. Example: "a U1 b U2 c" gives label1, then the pieces of
                        // the U2 split: "a U1 b " becomes "a  b" once U1 is removed and trimmed,
                        // then label2, then "c".
                        for (int k = 0; k < size; k++) {
                            final String url = msgcontent.get(k);
                            // Only the split for the last URL (k == size - 1) is used. The URL is
                            // quoted, so it matches as literal text.
                            String[] elements = string.toString().split(Pattern.quote(url));
                            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color));
                            // The label carries a space on each side, so it stays apart from the
                            // trimmed text around it.
                            SpannableString sp = new SpannableString(" 网页链接 ");
                            TouchableSpan touchableSpan = new TouchableSpan(0x00ffffff, 0x00ffffff, 0x00ffffff) {
                                @Override
                                public void onClick(View widget) {
                                    context.startActivity(CommonVar.getInstance().startWebViewAct(context, url));
                                }
                            };
                            // 链接添加颜色和点击事件
                            sp.setSpan(touchableSpan, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.setSpan(redColorSpan, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // 链接放进去了，最后再放普通文字消息
                            if (k == size - 1) {
                                for (int j = 0; j < elements.length; j++) {
                                    // Split only removed the last URL; this strips every other URL
                                    // from the piece as well, so only their labels remain.
                                    String content = elements[j].replace(msgcontent.get(0), "");
                                    for (int m = 1; m < size; m++) {
                                        content = content.replace(msgcontent.get(m), "");
                                    }
                                    // Trimming drops the spaces left at the piece ends where URLs
                                    // were cut; an all-space piece becomes an empty append.
                                    content = content.trim();// 普通文字信息
                                    // A piece that contains "<" but is not a full mention is
                                    // appended as is.
                                    if (content.contains("<")) { // 如果有特殊符号
                                        // Mention parsing works on the trimmed, URL-free piece, so
                                        // callName runs to the end of that piece.
                                        if (isMention(content)) {// 如果有id
                                            final String callName = content.substring(content.lastIndexOf("@"), content.length());
                                            final String callid = content.substring(content.indexOf("'") + 1, content.lastIndexOf("'"));
                                            if (!content.substring(0, content.indexOf("<")).isEmpty()) {
                                                // 叫谁的“<>”前无信息，则不需要添加此文字
                                                String callContent = content.substring(0, content.indexOf("<"));
                                                tv_messagecenter_msg.append(
                                                    FaceConversionUtil.getInstace(context).getExpressionString(context.getApplicationContext(), callContent));
                                            }
                                                ForegroundColorSpan redColorSpan0 = new ForegroundColorSpan(
                                                    context.getResources().getColor(R.color.link_color));
                                                SpannableString sp0 = new SpannableString(callName);
                                                TouchableSpan touchableSpan0 = new TouchableSpan(Color.WHITE, Color.WHITE, Color.WHITE) {
                                                    @Override
                                                    public void onClick(View arg0) {
                                                        CommonVar.getInstance().gotoPersonInfo(context, callid);
                                                    }
                                                };
                                            // 叫谁的信息，得让他可以点击跳到详情
                                                sp0.setSpan(touchableSpan0, 0, callName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                sp0.setSpan(redColorSpan0, 0, callName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                tv_messagecenter_msg.append(sp0);
                                                // A trailing space outside the span, as in the
                                                // single-link method.
                                                tv_messagecenter_msg.append(" ");
                                        } else {
                                            tv_messagecenter_msg.append(content);
                                        }
                                    } else { // 如果没有特殊字符
                                        tv_messagecenter_msg.append(FaceConversionUtil.getInstace(context)
                                            .getExpressionString(context.getApplicationContext(), content));
                                    }
                                    // 如果遍历的时候，链接分割了多份，这里需要链接全部加到一个文字后消息
                                    if (j < elements.length - 1 || j == 0) {
                                        // 链接放最后的条件:1.链接不能分段;2.如果链接分段了,需已经全部放入到最后面
                                        tv_messagecenter_msg.append(sp);
                                    }
                                }
                            } else { // 如果不是最后一个链接
                                tv_messagecenter_msg.append(sp);// 因为非最后的链接没放进去，需要加到前面
                            }
                        }
                    } else { // 消息长度等于链接的长度,只取有用的链接信息就行
                        // Exactly one link and it equals the whole segment, so only its label is
                        // appended and the URL text itself is not shown.
                        final String url = msgcontent.get(0);
                        ForegroundColorSpan redColorSpan = new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.link_color));
                        SpannableString sp = new SpannableString(" 网页链接 ");
                        TouchableSpan touchableSpan = new TouchableSpan(0x00ffffff, 0x00ffffff, 0x00ffffff) {
                            @Override
                            public void onClick(View widget) {
                                context.startActivity(CommonVar.getInstance().startWebViewAct(context, url));
                            }
                        };
                        sp.setSpan(touchableSpan, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(redColorSpan, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_messagecenter_msg.append(sp);
                    }
                } else {
                    if (string.contains("<")) { // 如果有特殊符号
                        // Same mention handling as in setUrlfromMsg, for segments without links.
                        if (isMention(string)) {// 如果有id
                            final String callName = string.substring(string.lastIndexOf("@"), string.length());
                            final String callid = string.substring(string.indexOf("'") + 1, string.lastIndexOf("'"));
                            if (!string.substring(0, string.indexOf("<")).isEmpty()) {
                                String callContent = string.substring(0, string.indexOf("<"));
                                tv_messagecenter_msg.append(
                                    FaceConversionUtil.getInstace(context.getApplicationContext())
                                        .getExpressionString(context.getApplicationContext(), callContent));
                            }
                            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.link_color));
                            SpannableString sp = new SpannableString(callName);
                            TouchableSpan touchableSpan = new TouchableSpan(Color.WHITE, Color.WHITE, Color.WHITE) {
                                @Override
                                public void onClick(View arg0) {
                                    CommonVar.getInstance().gotoPersonInfo(context, callid);
                                }
                            };
                            sp.setSpan(touchableSpan, 0, callName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.setSpan(redColorSpan, 0, callName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_messagecenter_msg.append(sp);
                            tv_messagecenter_msg.append(" ");
                        } else { // 如果没有id
                            tv_messagecenter_msg.append(string);
                        }
                    }
                }
            } else {
                //普通文字信息
                tv_messagecenter_msg.append(
                    FaceConversionUtil.getInstace(context.getApplicationContext())
                        .getExpressionString(context.getApplicationContext(), string));
            }
        }
        // Same hit test as in setUrlfromMsg: ACTION_DOWN over a span is consumed, and ACTION_UP
        // calls the first span's onClick.
        tv_messagecenter_msg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        ret = true;
                    }
                }
                return ret;
            }
        });
    }


    /**
     * Clears tv and writes "linkman,phone,room,contract" on one line, leaving out empty parts. The
     * comma after linkman is added only when a phone follows, while room and contract always get a
     * leading comma. Example: linkman "A", empty phone, room "R" gives "A,R"; empty linkman, phone
     * "123", room "R" gives "123,R".
     */
    public void setPhone(final Context context, TextView tv, String linkman, final String linkphone, String userroom, String contractid) {
        tv.setText("");
        if (!TextUtils.isEmpty(linkman)){
            tv.append(linkman);
            if (!TextUtils.isEmpty(linkphone)) {
                tv.append(",");
            }
        }
        // 联系人,联系手机号,房产,合同信息都在一行展示,手机号设置点击事件,其他默认
        ForegroundColorSpan redColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue));
        // linkphone must be non-null, since both the SpannableString and the span range use it
        // directly; an empty number yields an empty span.
        SpannableString sp = new SpannableString(linkphone);
        TouchableSpan touchableSpan = new TouchableSpan(Color.WHITE, Color.WHITE, Color.WHITE) {
            @Override
            public void onClick(View arg0) {
                // A tap shows a CallUPDialog for the number; any click reported by its listener
                // dismisses it, and only the view with id tv_callup_true goes on to Utils.call.
                final CallUPDialog calltrueuser = new CallUPDialog(context, R.style.Dialog_sex, R.layout.call_up,
                    linkphone);
                calltrueuser.show();
                calltrueuser.OnListener(new CallUPDialog.MyonListener() {
                    @Override
                    public void onClick(View view) {
                        calltrueuser.dismiss();
                        if (view.getId() == R.id.tv_callup_true) {
                            Utils.call(context, linkphone);
                        }
                    }
                });
            }
        };
        sp.setSpan(touchableSpan, 0, linkphone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(redColorSpan, 0, linkphone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(sp);

        if (!TextUtils.isEmpty(userroom)){
            tv.append(",");
            tv.append(userroom);
        }

        if (!TextUtils.isEmpty(contractid)){
            tv.append(",");
            tv.append(contractid);
        }

        // Same hit test as the message methods, so the phone span responds to taps.
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        ret = true;
                    }
                }
                return ret;
            }
        });
    }


    /**
     * Matches markdown images "![alt](src)": the lazy alt group ends at the first "](" and src at
     * the first ')' after it, so two images on one line stay separate matches. Without DOTALL an
     * image must lie within one line.
     */
    private static final Pattern IMAGE_PATTERN = Pattern.compile("!\\[(.*?)\\]\\((.*?)\\)", Pattern.CASE_INSENSITIVE);
    private static final String IMAGE_PATTERN_REGEX = "!\\[(.*?)\\]\\((.*?)\\)";

    /**
     * Turns every markdown image into a plain link by dropping the leading '!', e.g.
     * "![cat](a.png)" becomes "[cat](a.png)", so the markdown reads as a link, not an image. Null
     * and empty input are returned unchanged.
     */
    public static String convertAllImagesToLinks(String text) {
        if (text == null) {
            return null;
        }
        if (text.isEmpty()) {
            return text;
        }
        Matcher matcher = IMAGE_PATTERN.matcher(text);
        // appendReplacement and appendTail copy the unmatched text between matches into this
        // buffer, and the overload used here takes a StringBuffer.
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String alt = matcher.group(1);
            String src = matcher.group(2);
            // quoteReplacement escapes '$' and '\', so appendReplacement inserts alt and src
            // literally.
            String replacement = "[" + (alt != null ? alt : "") + "](" + (src != null ? src : "") + ")";
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
    /**
     * 匹配公式
     */
    private static final Pattern FORMULA_PATTERN = Pattern.compile("\\\\\\[(.*?)\\\\\\]|\\\\\\((.*?)\\\\\\)",
        Pattern.MULTILINE | Pattern.DOTALL);
    private static final String FORMULA_PATTERN_REGEX = "\\\\\\[(.*?)\\\\\\]|\\\\\\((.*?)\\\\\\)";
    public static String replaceFormulaWithLink(String text) {
        if (text == null) {
            return null;
        }
        if (text.isEmpty()) {
            return text;
        }
        Matcher matcher = FORMULA_PATTERN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            if (matcher.groupCount() < 1) {
                continue;
            }
            String formula = matcher.group(1);

            // Only one alternative matches, so group 1 is null for a "\(...\)" formula and group 2
            // holds the text instead.
            if (matcher.groupCount() > 1 && matcher.group(1) == null) {
                formula = matcher.group(2);
            }
            String replacement = String.format("[查看公式](formula://%s)", Uri.encode(formula));
            // Uri.encode percent-encodes '$' and '\', so appendReplacement cannot read the encoded
            // formula as a group reference.
            matcher.appendReplacement(result, replacement);
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Builds the result in steps: unwrap ```markdown fences, rewrite images and then formulas as
     * markdown links, render with Markwon, then add URLSpans for bare web URLs outside the links
     * the rendering produced. text must be non-null, since contains is called on it first.
     */
    public static SpannableString createMarkdownString(Context mContext, String text) {
        if (text.contains("```markdown") && text.contains("```")) {
            String rule = "```markdown" + "(.*?)" + "```";
            Pattern patten = Pattern.compile(rule, Pattern.DOTALL);
            Matcher m1 = patten.matcher(text);
            // Each fenced block is replaced by its inner text, and replace also removes any
            // identical copies later in the text. Example: "```markdown\n# T\n```" becomes "\n#
            // T\n".
            while (m1.find()) {
                String group = m1.group(1);
                text = text.replace("```markdown" + group + "```", group);
            }
        }
        String imagesToLinks = convertAllImagesToLinks(text);
        String formulaToLink = replaceFormulaWithLink(imagesToLinks);
        Markwon markwon = Markwon.create(mContext);
        Spanned markdown = markwon.toMarkdown(formulaToLink);
        SpannableString spannableString = new SpannableString(markdown);
        // URLSpans from the rendered markdown mark ranges that already link somewhere; they are
        // collected and sorted by start so that only the gaps between them get linkified.
        URLSpan[] existingSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        List<Pair<Integer, Integer>> spanPositions = new ArrayList<>();
        // 收集已存在 URLSpan 的范围。
        for (URLSpan existingSpan : existingSpans) {
            int spanStart = spannableString.getSpanStart(existingSpan);
            int spanEnd = spannableString.getSpanEnd(existingSpan);
            spanPositions.add(new Pair<>(spanStart, spanEnd));
        }
        // 按范围起始位置对区间进行排序。
        Collections.sort(spanPositions, (a, b) -> a.first - b.first);

        // 定义 TransformFilter（不进行格式转换）。
        Linkify.TransformFilter transformFilter = (match, url) -> url;
        // 使用 WEB_URL Pattern。
        Pattern webUrlPattern = Patterns.WEB_URL;

        // lastEnd is the end of the range already handled. Each gap before a span is linkified on
        // its own copy, and the new spans are shifted by lastEnd back into the full string.
        // Example: with one span at [10,20) in 30 characters, [0,10) is scanned first; lastEnd
        // then becomes 20 and the tail [20,30) is scanned, where a URL found at [2,6) of the slice
        // lands at [22,26).
        int lastEnd = 0;
        for (Pair<Integer, Integer> position : spanPositions) {
            int start = position.first;
            int end = position.second;

            // 为当前 URLSpan 之前的文本添加链接。
            if (lastEnd < start) {
                CharSequence textBetween = spannableString.subSequence(lastEnd, start);
                SpannableString textBetweenSpan = new SpannableString(textBetween);
                // Patterns.WEB_URL runs on the slice alone, so no new link can overlap a range
                // markdown already linked.
                Linkify.addLinks(textBetweenSpan, webUrlPattern, null, null, transformFilter);

                // 将相对于切片文本的更新跨度添加到原始字符串。
                URLSpan[] textBetweenSpans = textBetweenSpan.getSpans(0, textBetweenSpan.length(), URLSpan.class);
                for (URLSpan urlSpan : textBetweenSpans) {
                    int textBetweenSpanStart = textBetweenSpan.getSpanStart(urlSpan);
                    int textBetweenSpanEnd = textBetweenSpan.getSpanEnd(urlSpan);
                    int adjustedStart = textBetweenSpanStart + lastEnd;
                    int adjustedEnd = textBetweenSpanEnd + lastEnd;
                    // A new URLSpan with the same URL is attached to the full string; the slice
                    // and its spans are left behind.
                    URLSpan newSpan = new URLSpan(urlSpan.getURL());
                    spannableString.setSpan(newSpan, adjustedStart, adjustedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // 将 lastEnd 更新为当前 URLSpan 结束了。
            lastEnd = end;
        }

        // 在最后一个 URLSpan 之后为文本添加链接。
        if (lastEnd < spannableString.length()) {
            // Text after the last existing link, or the whole text when there are none, gets the
            // same treatment with offsets shifted by lastEnd.
            CharSequence textAfter = spannableString.subSequence(lastEnd, spannableString.length());
            SpannableString textAfterSpan = new SpannableString(textAfter);
            Linkify.addLinks(textAfterSpan, webUrlPattern, null, null, transformFilter);

            // 将相对于切片文本的更新跨度添加到原始字符串。
            int textAfterSpanLength = textAfterSpan.length();
            URLSpan[] textAfterSpans = textAfterSpan.getSpans(0, textAfterSpanLength, URLSpan.class);
            for (URLSpan urlSpan : textAfterSpans) {
                int textAfterSpanStart = textAfterSpan.getSpanStart(urlSpan);
                int textAfterSpanEnd = textAfterSpan.getSpanEnd(urlSpan);
                int adjustedStart = textAfterSpanStart + lastEnd;
                int adjustedEnd = textAfterSpanEnd + lastEnd;
                URLSpan newSpan = new URLSpan(urlSpan.getURL());
                spannableString.setSpan(newSpan, adjustedStart, adjustedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }


}
