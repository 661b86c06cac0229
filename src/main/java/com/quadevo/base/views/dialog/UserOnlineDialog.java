/*
 * Presents a list of status labels in a menu dialog from DialogUtil.getMenuDialog, drawn by
 * OnlineDialogAdapter, and reports the tapped position to an OnClickLister before closing. The
 * constructors copy the given labels into a list the dialog owns and shares with the adapter. That
 * lets notifyDataSetChange replace the contents in place and refresh the rows. A flag set by one
 * constructor hides the ll_is_cancel area, and the cancel label only closes the dialog.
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
import java.util.Arrays;
import java.util.List;

public class UserOnlineDialog {
    /**
     * Read once by initView, so it must be set before initDialog runs; only the four-argument
     * constructor sets it, and the others leave it false.
     */
    boolean isCancel;
    /**
     * The adapter holds this same instance, so it is cleared and refilled, never reassigned.
     */
    private List<String> strList = new ArrayList<>();
    private Context context;
    private Dialog buttonDialog;
    private OnClickLister onClicklister;
    OnlineDialogAdapter adapter;
    LinearLayout ll_is_cancel;


    public UserOnlineDialog(Context context, List<String> strList, OnClickLister onClicklister) {
        this.context = context;
        // Copying means later changes to the caller's list don't reach the dialog; a null list
        // throws here.
        this.strList.addAll(strList);
        this.onClicklister = onClicklister;
        initDialog();
    }

    public UserOnlineDialog(Context context, List<String> strList, OnClickLister onClicklister, boolean isCancel) {
        this.context = context;
        this.strList.addAll(strList);
        this.onClicklister = onClicklister;
        this.isCancel = isCancel;
        initDialog();
    }

    public UserOnlineDialog(Context context, String[] strings, OnClickLister onClicklister) {
        this.context = context;
        // Arrays.asList wraps the array, and addAll copies its elements into the dialog's own
        // list.
        this.strList.addAll(Arrays.asList(strings));
        this.onClicklister = onClicklister;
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
     * A null argument leaves the rows unchanged. Otherwise the contents are replaced and the
     * adapter redraws, e.g. passing [A, B] after [A, B, C] leaves two rows.
     */
    public void notifyDataSetChange(List<String> strList) {
        if (this.strList == null) return;
        if (strList == null) return;
        this.strList.clear();
        this.strList.addAll(strList);
        adapter.notifyDataSetChanged();
    }


    /**
     * pos is the index reported to onItemClick; an out-of-range value throws
     * IndexOutOfBoundsException.
     */
    public String getItemData(int pos) {
        return strList.get(pos);
    }

    private void initView() {
        ListView listView = (ListView) buttonDialog.findViewById(R.id.listView);
        adapter = new OnlineDialogAdapter(context, strList);
        listView.setAdapter(adapter);
        TextView cancel = (TextView) buttonDialog.findViewById(R.id.tv_cancel);
        ll_is_cancel = (LinearLayout) buttonDialog.findViewById(R.id.ll_is_cancel);
        // GONE removes the area from the layout, not just from view.
        if (isCancel) {
            ll_is_cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonDialog.cancel();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed; the caller can turn it back into a label with
                // getItemData.
                onClicklister.onItemClick(position);
                buttonDialog.cancel();
            }
        });
    }

    public void show() {
        if (buttonDialog != null)
            buttonDialog.show();
    }

    public interface OnClickLister {
        void onItemClick(int pos);
    }
}
