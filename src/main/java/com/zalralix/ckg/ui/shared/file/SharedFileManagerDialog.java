/*
 * Bottom menu dialog that shows one or two horizontal rows of PlatformItem actions and hands the
 * tapped item to an OnClickLister. Each constructor inflates the layout into a menu dialog and
 * wires both row adapters; showDialog then fills the first row, sizes it by its item count, shows
 * or hides the second row and displays the dialog. A tap on an item in either row calls the
 * listener and then cancels the dialog; the cancel text only cancels. A non-empty title appears in
 * the centre text view.
 */
package com.zalralix.ckg.ui.shared.file;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.views.MyHorizontalListView;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.common.ui.PlatformItemAdapter;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 文件柜操作列表
 *
 */
public class SharedFileManagerDialog {


    private Dialog managerDialog;

    private Context context;

    private MyHorizontalListView hl_platform;
    private MyHorizontalListView hl_platform1;
    private TextView tv_platform_center;
    private PlatformItemAdapter itemAdapter;
    private PlatformItemAdapter itemAdapter1;

    private OnClickLister onClicklister;

    private TextView tv_platform_left;
    private TextView tv_platform_right;

    private LinearLayout ll_shared_1;

    /**
     * Empty by default, which keeps the centre title hidden; the three-argument constructor sets
     * it before initDialog so initView can show it.
     */
    private String title = "";

    public SharedFileManagerDialog(Context context, OnClickLister onclicklister) {
        this.context = context;
        this.onClicklister = onclicklister;
        initDialog();
    }

    public SharedFileManagerDialog(Context context, OnClickLister onclicklister,String title) {
        this.context = context;
        this.onClicklister = onclicklister;
        this.title = title;
        initDialog();
    }

    public String getTitle() {
        return title;
    }

    /**
     * An empty title only updates the field, so the old text and visibility stay on screen.
     */
    public void setTitle(String title) {
        this.title = title;
        if(tv_platform_center != null && !TextUtils.isEmpty(title)){
            tv_platform_center.setVisibility(View.VISIBLE);
            tv_platform_center.setText(title);
        }
    }

    private void initDialog() {
        // Only the constructors call this, and they run it once, so the layout is inflated once
        // per instance.
        if (managerDialog == null) {
            View view = View.inflate(context, R.layout.dialog_shared_quit_bottom, null);
            managerDialog = DialogUtil.getMenuDialog(context, view);
            initView();
        }
    }

    private void initView() {
        // Views are looked up in the dialog, so managerDialog has to exist before this runs.
        hl_platform = (MyHorizontalListView) managerDialog.findViewById(R.id.hl_platform);
        hl_platform1 = (MyHorizontalListView) managerDialog.findViewById(R.id.hl_platform1);
        tv_platform_center = managerDialog.findViewById(R.id.tv_platform_center);
        ll_shared_1 = managerDialog.findViewById(R.id.ll_shared_1);
        tv_platform_left = managerDialog.findViewById(R.id.tv_platform_left);
        tv_platform_right = managerDialog.findViewById(R.id.tv_platform_right);

        TextView tv_cancel = (TextView) managerDialog.findViewById(R.id.tv_shared_quit_cancel);

        tv_cancel.setOnClickListener(onClickListener);
        if(!TextUtils.isEmpty(title)){
            tv_platform_center.setVisibility(View.VISIBLE);
            tv_platform_center.setText(title);
        }
        itemAdapter = new PlatformItemAdapter(context);
        itemAdapter.setFromType(1);
        hl_platform.setAdapter(itemAdapter);
        hl_platform.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up in this row's own adapter and passed to the listener
                // before the dialog is cancelled.
                PlatformItem platformItem = itemAdapter.getItem(position);
                onClicklister.onItemClick(platformItem);
                managerDialog.cancel();
            }
        });

        itemAdapter1 = new PlatformItemAdapter(context);
        itemAdapter1.setFromType(1);
        hl_platform1.setAdapter(itemAdapter1);
        hl_platform1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the first row, but reads from itemAdapter1.
                PlatformItem platformItem = itemAdapter1.getItem(position);
                onClicklister.onItemClick(platformItem);
                managerDialog.cancel();
            }
        });
    }

    /**
     * Shared click listener; it cancels only for the cancel text id and ignores any other view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_shared_quit_cancel) {
                managerDialog.cancel();
            }
        }
    };

    /**
     * platformItems must be non-null because resetLayoutParams calls size on it; a null or empty
     * second list hides the second row.
     */
    public void showDialog(List<PlatformItem> platformItems, List<PlatformItem> platformItems1) {
        resetLayoutParams(platformItems);
        itemAdapter.setPlatformItems(platformItems);
        if(platformItems1 == null || platformItems1.size() ==0){
            ll_shared_1.setVisibility(View.GONE);
        }else{
            ll_shared_1.setVisibility(View.VISIBLE);

            // Hides the side texts that resetLayoutParams may have just shown, so they never
            // appear while a second row is visible.
            tv_platform_left.setVisibility(View.GONE);
            tv_platform_right.setVisibility(View.GONE);
            itemAdapter1.setPlatformItems(platformItems1);
        }

        // Scrolls the first row back to its start each time the dialog opens.
        hl_platform.setSelection(0);

        if (managerDialog != null) {
            managerDialog.show();
        }
    }

    /**
     * With four or more items the side texts are hidden and the row keeps its layout params.
     * Otherwise the side texts show and the row gets zero width with a weight: 1 item gives weight
     * 1, 2 give 3 and 3 give 8. An empty list shows the side texts but leaves the layout params
     * unchanged.
     */
    private void resetLayoutParams(List<PlatformItem> platformItems) {
        if (platformItems.size() >= 4) {
            tv_platform_left.setVisibility(View.GONE);
            tv_platform_right.setVisibility(View.GONE);
        } else {
            tv_platform_left.setVisibility(View.VISIBLE);
            tv_platform_right.setVisibility(View.VISIBLE);

            if (platformItems.size() == 2) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3);
                hl_platform.setLayoutParams(layoutParams);
            } else if (platformItems.size() == 3) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8);
                hl_platform.setLayoutParams(layoutParams);
            } else if (platformItems.size() == 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                hl_platform.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Receives the item tapped in either row.
     */
    public interface OnClickLister {
        void onItemClick(PlatformItem label);
    }
}
