/*
 * A wrapping layout of tag chips that can also collect new tags by typing. In append mode an
 * input-state TagView is kept as the last child: pressing the keyboard's done key with non-blank
 * text turns it into a normal tag and a fresh input tag is appended, while tapping a normal tag
 * removes it. Without append mode, tapping a tag passes its text to the OnTagClickListener.
 * onMeasure and onLayout follow the same wrapping rule, with 8dp between tags and 6dp between
 * rows.
 */
package com.quadevo.base.views.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组：标签自动换行排列。编辑模式(isAppendMode)下末尾有一个输入标签，输入完成后追加为新标签，点击标签删除它；
 * 否则点击标签回调 OnTagClickListener
 */
public class TagGroup extends ViewGroup {

    /**
     * Read once from the isAppendMode XML attribute; a group created in code gets false because
     * attrs is null.
     */
    private final boolean isAppendMode;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private OnTagClickListener mOnTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagGroup);
        isAppendMode = a.getBoolean(R.styleable.TagGroup_isAppendMode, false);
        a.recycle();
        horizontalSpacing = dp2px(8);
        verticalSpacing = dp2px(6);
        if (isAppendMode) {
            // The first input tag is added here, so an append-mode group starts with an empty
            // input chip.
            appendInputTag();
        }
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every tag stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        int rowWidth = 0;
        int rowMaxHeight = 0;
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A tag wraps only when its row already holds one, so a tag wider than the row still
            // gets a row of its own. Example: content width 300, spacing 24 and a row at 200: a 90
            // px tag needs 200+24+90 = 314 > 300 and starts a new row.
            if (rowWidth > 0 && rowWidth + horizontalSpacing + childWidth > contentWidth) {
                // The finished row's height plus one row gap; the last row is added after the
                // loop.
                height += rowMaxHeight + verticalSpacing;
                rowWidth = childWidth;
                rowMaxHeight = childHeight;
            } else {
                rowWidth += rowWidth > 0 ? horizontalSpacing + childWidth : childWidth;
                rowMaxHeight = Math.max(rowMaxHeight, childHeight);
            }
            width = Math.max(width, rowWidth);
        }
        // Adds the last row, so an empty or all-GONE group measures as padding only.
        height += rowMaxHeight + getPaddingTop() + getPaddingBottom();
        width += getPaddingLeft() + getPaddingRight();
        // An exact width is used as given; otherwise the widest row plus padding, capped by the
        // available size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(width, maxWidth),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentRight = r - l - getPaddingRight();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int rowMaxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Same rule as onMeasure: childLeft already holds the gap after the previous tag, so
            // this matches the rowWidth + spacing + width test there.
            if (childLeft > getPaddingLeft() && childLeft + width > parentRight) {
                childLeft = getPaddingLeft();
                childTop += rowMaxHeight + verticalSpacing;
                rowMaxHeight = 0;
            }
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
            rowMaxHeight = Math.max(rowMaxHeight, height);
            childLeft += width + horizontalSpacing;
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTags(List<String> tagList) {
        setTags(tagList.toArray(new String[0]));
    }

    public void setTags(String... tags) {
        // Removes every child, including an input tag with typed text, which is lost; in append
        // mode a new empty input tag follows the tags.
        removeAllViews();
        for (String tag : tags) {
            addView(new TagView(getContext(), TagView.STATE_NORMAL, tag));
        }
        if (isAppendMode) {
            appendInputTag();
        }
    }

    /**
     * 已完成输入的标签
     */
    public String[] getTags() {
        return getTagList().toArray(new String[0]);
    }

    public List<String> getTagList() {
        List<String> tagList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is assumed to be a TagView; any other view fails this cast.
            TagView tagView = (TagView) getChildAt(i);
            // The input tag is skipped, so text still being typed is not returned.
            if (tagView.mState == TagView.STATE_NORMAL) {
                tagList.add(tagView.getText().toString());
            }
        }
        return tagList;
    }

    /**
     * 正在输入的标签，没有时为 null
     */
    public TagView getInputTag() {
        if (getChildCount() > 0) {
            // Only the last child is checked, which relies on the input tag always being added at
            // the end.
            TagView last = (TagView) getChildAt(getChildCount() - 1);
            if (last.mState == TagView.STATE_INPUT) {
                return last;
            }
        }
        return null;
    }

    /**
     * 在末尾追加一个输入标签(已有输入标签时不追加)
     */
    public void appendInputTag() {
        // Keeps at most one input tag when both setTags and the editor action call this.
        if (getInputTag() != null) {
            return;
        }
        TagView inputTag = new TagView(getContext(), TagView.STATE_INPUT, null);
        addView(inputTag);
        // Moves focus to the new input tag so typing continues there.
        inputTag.requestFocus();
    }

    private void onTagClick(TagView tagView) {
        // Input tags get no click listener, so they reach here only by a direct call; the check
        // drops them either way.
        if (tagView.mState != TagView.STATE_NORMAL) {
            return;
        }
        if (isAppendMode) {
            // In append mode a tap deletes the tag without telling the listener.
            removeView(tagView);
        } else if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tagView.getText().toString());
        }
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    /**
     * 一个标签；输入状态时可编辑，按完成键结束输入并追加新的输入标签
     */
    public class TagView extends TextView {
        /**
         * mState holds one of these two values; getTagList and getInputTag use it to tell finished
         * tags from the tag being typed.
         */
        static final int STATE_NORMAL = 1;
        static final int STATE_INPUT = 2;

        private int mState;

        public TagView(Context context, int state, String text) {
            super(context);
            mState = state;
            int padH = dp2px(12);
            int padV = dp2px(4);
            setPadding(padH, padV, padH, padV);
            setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setText(text);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp2px(13));
            // The stroke width of 1 is in pixels, not dp, so it stays one pixel on every density.
            background.setStroke(1, Color.parseColor("#49C120"));
            setBackground(background);
            setTextColor(Color.parseColor("#49C120"));
            // An input tag is a TextView made editable: getDefaultEditable returning true, the
            // movement method, input type and editable buffer give it a cursor and keyboard input.
            if (state == STATE_INPUT) {
                setHint("添加标签");
                setMinWidth(dp2px(80));
                setFocusable(true);
                setFocusableInTouchMode(true);
                setMovementMethod(ArrowKeyMovementMethod.getInstance());
                setInputType(InputType.TYPE_CLASS_TEXT);
                // Replaces the null text set above with an editable buffer.
                setText("", BufferType.EDITABLE);
                setSingleLine(true);
                setImeOptions(EditorInfo.IME_ACTION_DONE);
                setOnEditorActionListener(new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Blank or whitespace-only text is ignored; true is returned in every
                        // case, so the done action is always consumed here.
                        if (actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(getText().toString().trim())) {
                            // endInput must run first: appendInputTag checks whether the last
                            // child is an input tag and would otherwise find this one and add
                            // nothing.
                            endInput();
                            appendInputTag();
                        }
                        return true;
                    }
                });
            } else {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagClick(TagView.this);
                    }
                });
            }
        }

        /**
         * 结束输入，成为普通标签
         */
        public void endInput() {
            mState = STATE_NORMAL;
            setFocusable(false);
            setFocusableInTouchMode(false);
            setHint(null);
            setMovementMethod(null);
            // Stored trimmed, so " a " becomes "a".
            setText(getText().toString().trim());
            // A click listener is attached now because input tags are created without one.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(TagView.this);
                }
            });
        }

        /**
         * TextView asks this whether its text is editable; tying it to mState makes only input
         * tags editable.
         */
        @Override
        protected boolean getDefaultEditable() {
            return mState == STATE_INPUT;
        }
    }
}
