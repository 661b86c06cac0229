/*
 * Shows a bottom menu dialog of CommonBottomBean rows and reports the tapped row by position. The
 * constructor copies the given list into strList and hands that same list to a
 * ButtonDialogAdapter, then wires the list and cancel views. notifyDataSetChange later refills
 * strList in place so the adapter sees the new rows. Choosing a row calls the listener and then
 * closes the dialog.
 */
package com.quadevo.base.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class CommonBottomDialog {
    ButtonDialogAdapter adapter;
    private Context context;
    private Dialog buttonDialog;
    private OnClickLister onClicklister;
    private List<CommonBottomBean> strList = new ArrayList<>();
    LinearLayout ll_is_cancel;
    boolean isCancel;

    public CommonBottomDialog(Context context, List<CommonBottomBean> stringList, OnClickLister onClicklister) {
        this.context = context;
        strList.addAll(stringList);
        this.onClicklister = onClicklister;
        initDialog();
    }

    /**
     * isCancel must be assigned before initDialog, because initView reads it to hide the cancel
     * row. The three-argument constructor leaves it false, so the cancel row stays visible.
     */
    public CommonBottomDialog(Context context, List<CommonBottomBean> stringList, OnClickLister onClicklister, boolean isCancel) {
        this.context = context;
        strList.addAll(stringList);
        this.onClicklister = onClicklister;
        this.isCancel = isCancel;
        initDialog();
    }

    private void initDialog() {
        if (buttonDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_view_button, null);
            buttonDialog = DialogUtil.getMenuDialog(context, view);
            initView();
        }
    }

    /**
     * A null list is ignored. Otherwise strList is cleared and refilled rather than replaced,
     * because the adapter keeps a reference to this exact list.
     */
    public void notifyDataSetChange(List<CommonBottomBean> stringList) {
        if (strList == null) return;
        if (stringList == null) return;
        strList.clear();
        strList.addAll(stringList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Indexes the current strList, so a position received in onItemClick maps to the row shown. An
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public CommonBottomBean getItemData(int position) {
        return strList.get(position);
    }

    public interface OnClickLister {
        void onItemClick(int position);
    }

    private void initView() {
        ListView listView = buttonDialog.findViewById(R.id.listView);
        adapter = new ButtonDialogAdapter(context, strList);
        listView.setAdapter(adapter);
        TextView tv_cancel = buttonDialog.findViewById(R.id.tv_cancel);
        ll_is_cancel = buttonDialog.findViewById(R.id.ll_is_cancel);
        if (isCancel) {
            ll_is_cancel.setVisibility(View.GONE);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonDialog.cancel();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                onClicklister.onItemClick(position);
                buttonDialog.cancel();
            }
        });
    }

    public void show() {
        if (buttonDialog != null) {
            buttonDialog.show();
        }
    }
}
