/*
 * A title row that shows one item's title with a drop-down arrow; subclasses supply how to read
 * the title and the default flag of T and what to do on selection. setItems copies the list, picks
 * the item flagged "1" or else the first, and passes it to select. select rewrites every item's
 * flag so only the chosen object gets "1", updates the title and calls onSelect. Tapping the row
 * opens a popup list only when there are at least two items, and picking a row goes through the
 * same select path, so flags, title and callback stay in step.
 */
package com.quadevo.base.views.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织标题：显示当前(默认)组织名，有多个组织时带下拉箭头，点开选择组织。
 * 选中的组织设为默认(isDefault "1")，其余为 "0"，再交给 onSelect。T 为组织的数据类型。
 */
public abstract class BaseArrowLineLayout<T> extends LinearLayout {

    private TextView tvTitle;
    private ImageView ivArrow;
    private PopupWindow popupWindow;
    /**
     * Private list of the items. setItems clears and refills it, so later additions or removals in
     * the caller's list don't reach it, but the elements are the same objects and select rewrites
     * their flags.
     */
    private List<T> mList = new ArrayList<>();

    public BaseArrowLineLayout(Context context) {
        this(context, null);
    }

    public BaseArrowLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setSingleLine(true);
        addView(tvTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivArrow = new ImageView(context);
        ivArrow.setImageResource(android.R.drawable.arrow_down_float);
        ivArrow.setVisibility(GONE);
        addView(ivArrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero or one item there is nothing to choose, so the tap is ignored; this
                // matches the arrow being hidden in setItems.
                if (mList.size() > 1) {
                    showPopup();
                }
            }
        });
    }

    /**
     * 组织列表；标题显示默认组织，没有默认时显示第一个，并交给 onSelect
     */
    protected void setItems(List<T> list) {
        // A null list is treated as empty, so the title is cleared and the arrow hidden.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        T current = null;
        // The first item whose flag equals "1" wins, and select resets any later "1" items to "0".
        // Example: flags [0,1,1] select index 1 and leave [0,1,0].
        for (T bean : mList) {
            if ("1".equals(getIsDefault(bean))) {
                current = bean;
                break;
            }
        }
        if (current == null && !mList.isEmpty()) {
            current = mList.get(0);
        }
        ivArrow.setVisibility(mList.size() > 1 ? VISIBLE : GONE);
        if (current == null) {
            tvTitle.setText("");
        } else {
            // select also fires onSelect, so every setItems call with a non-empty list notifies
            // the subclass, even when the default did not change.
            select(current);
        }
    }

    /**
     * 显示的组织设为默认，其余为 "0"，再交给 onSelect
     */
    private void select(T selected) {
        for (T bean : mList) {
            // Compared by reference, not equals, so the flag follows the exact object that was
            // picked.
            setIsDefault(bean, bean == selected ? "1" : "0");
        }
        tvTitle.setText(getTitle(selected));
        onSelect(selected);
    }

    private void showPopup() {
        List<String> names = new ArrayList<>();
        for (T bean : mList) {
            names.add(getTitle(bean));
        }
        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // position indexes mList directly because names was built from mList in the same
                // order.
                select(mList.get(position));
            }
        });
        // A new focusable popup is built on each tap, so its names always reflect the current
        // mList; the transparent background and outside touch let a tap outside close it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }

    protected abstract String getTitle(T bean);

    protected abstract String getIsDefault(T bean);

    protected abstract void setIsDefault(T bean, String isDefault);

    /**
     * 选中了一个组织
     */
    protected abstract void onSelect(T bean);
}
