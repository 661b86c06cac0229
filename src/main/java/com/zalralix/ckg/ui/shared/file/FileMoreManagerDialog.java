/*
 * Builds a bottom menu dialog that pages through groups of PlatformItem entries. The dialog and
 * its views are created once, in the constructor. Each showDialog call then rebuilds the row of
 * page dots, hands the new pages to the ViewPagerAdapter, resets to the first page and shows the
 * dialog. Each page is a grid backed by a PlatformItemAdapter. Item taps reach the caller's
 * OnClickLister through that adapter, and page changes move the highlighted dot to match.
 */
package com.zalralix.ckg.ui.shared.file;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.views.MyGridView;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.common.ui.PlatformItemAdapter;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

public class FileMoreManagerDialog {
    private Context context;
    private TextView tv_platform_center;
    private LinearLayout ll_keybord_point;
    private ViewPager vp_file_more;

    /**
     * Created once by initDialog; every view lookup and the show and cancel calls go through it.
     */
    private Dialog managerDialog;

    private OnClickLister onClicklister;


    /**
     * Made with a null page list; the first setPageViews call supplies the list it will keep.
     */
    private ViewPagerAdapter pagerAdapter;

    /**
     * Starts as an empty string, so the title view is left alone unless a non-empty title is
     * given.
     */
    private String title = "";

    public FileMoreManagerDialog(Context context, OnClickLister onClicklister) {
        this.context = context;
        this.onClicklister = onClicklister;
        initDialog();
    }


    /**
     * The title is stored before initDialog runs, so initView can show it immediately.
     */
    public FileMoreManagerDialog(Context context, OnClickLister onClicklister, String title) {
        this.context = context;
        this.onClicklister = onClicklister;
        this.title = title;
        initDialog();
    }

    /**
     * This is a field initializer, so it runs before either constructor body and is already set
     * when initView attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_shared_quit_cancel) {
                managerDialog.cancel();
            }
        }
    };

    public String getTitle() {
        return title;
    }

    /**
     * Stores the title and, once the views exist, shows it. An empty title leaves the view's
     * current visibility and text unchanged.
     */
    public void setTitle(String title) {
        this.title = title;
        if (tv_platform_center != null) {
            if (!TextUtils.isEmpty(title)) {
                tv_platform_center.setVisibility(View.VISIBLE);
                tv_platform_center.setText(title);
            }
        }
    }

    /**
     * The null check lets this run once per instance, even though both constructors call it.
     */
    private void initDialog() {
        if (managerDialog == null) {
            View view = View.inflate(context, R.layout.dialog_file_more_view, null);
            managerDialog = DialogUtil.getMenuDialog(context, view);
            initView();
        }
    }

    /**
     * Requires managerDialog to exist, because each lookup searches the dialog's content view.
     */
    private void initView() {
        tv_platform_center = (TextView) managerDialog.findViewById(R.id.tv_platform_center);
        ll_keybord_point = ((LinearLayout) managerDialog.findViewById(R.id.ll_keybord_point));
        vp_file_more = ((ViewPager) managerDialog.findViewById(R.id.vp_file_more));

        ((TextView) managerDialog.findViewById(R.id.tv_shared_quit_cancel)).setOnClickListener(onClickListener);

        if (!TextUtils.isEmpty(title)) {
            tv_platform_center.setVisibility(View.VISIBLE);
            tv_platform_center.setText(title);
        }

        // Shares the dialog with the adapter so the page grids have the same dialog the buttons
        // use.
        pagerAdapter = new ViewPagerAdapter(null, context, onClicklister, managerDialog);
        vp_file_more.setAdapter(pagerAdapter);
        vp_file_more.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Loops over every dot: the dot whose index equals the selected page gets the
                // selected drawable and the others are reset. For example, choosing page 2 of 4
                // highlights dot 2 and clears dots 0, 1 and 3.
                int childCount = ll_keybord_point.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (position == i) {
                        ll_keybord_point.getChildAt(position).setBackgroundResource(R.drawable.chat_keybord_point_select);
                    } else {
                        ll_keybord_point.getChildAt(i).setBackgroundResource(R.drawable.chat_keybord_point);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * pageViews must not be null, because initLines reads its size. The old dots are removed
     * first, so repeated calls do not stack up extra dots.
     */
    public void showDialog(List<List<PlatformItem>> pageViews) {
        ll_keybord_point.removeAllViews();
        initLines(pageViews);
        pagerAdapter.setPageViews(pageViews);
        // Returning to page 0 keeps the view pager in step with initLines, which marks the first
        // dot as selected.
        vp_file_more.setCurrentItem(0);
        // Because the adapter reports POSITION_NONE for every page, this notification rebuilds
        // every page from the new lists.
        pagerAdapter.notifyDataSetChanged();
        if (managerDialog != null) {
            managerDialog.show();
        }
    }

    /**
     * Adds one dot per page, and only the first is drawn as selected. For example, three pages
     * give three dots, with dot 0 highlighted.
     */
    private void initLines(List<List<PlatformItem>> pageViews) {
        for (int i = 0; i < pageViews.size(); i++) {
            View view = new View(context);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.chat_keybord_point_select);
            } else {
                view.setBackgroundResource(R.drawable.chat_keybord_point);
            }
            // The wrap-content parameters are only a base; width and height are then overridden to
            // a fixed 15 by 15 with 10 on each side, all in raw pixels.
            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(params1);
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.width = 15;
            params.height = 15;
            ll_keybord_point.addView(view, params);
        }
    }

    /**
     * Turns each inner list into one page containing a grid. The page view itself is the key
     * object the view pager tracks.
     */
    public static class ViewPagerAdapter extends PagerAdapter {
        private Context mContext;
        private List<List<PlatformItem>> pageViews;
        private OnClickLister onClicklister;
        private Dialog managerDialog;

        public ViewPagerAdapter(List<List<PlatformItem>> pageViews, Context mContext, OnClickLister onClicklister, Dialog managerDialog) {
            this.pageViews = pageViews;
            this.onClicklister = onClicklister;
            this.managerDialog = managerDialog;
            this.mContext = mContext;
        }

        /**
         * The first non-null list is kept by reference. Later calls with a different list clear
         * that first list and copy the new entries into it, so the caller's first list is changed
         * in place. Passing the same list again does nothing.
         */
        public void setPageViews(List<List<PlatformItem>> pageViews) {
            if (this.pageViews == null) {
                this.pageViews = pageViews;
            } else if (this.pageViews != pageViews) {
                this.pageViews.clear();
                this.pageViews.addAll(pageViews);
            }
        }


        @Override
        public int getCount() {
            // Reports zero pages until a list has been set, so an adapter built with null shows
            // nothing.
            return pageViews != null ? pageViews.size() : 0;
        }

        public List<PlatformItem> getItem(int position) {
            return pageViews.get(position);
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Works because instantiateItem returns the inflated page view itself as the key.
            return arg0 == arg1;
        }

        /**
         * Removes exactly the view that instantiateItem added for that page.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }


        /**
         * Each call inflates a new grid and adapter for the requested page and adds it to the
         * pager, so getItem must have an entry at that index.
         */
        @Override
        public Object instantiateItem(View arg0, int positionViewPage) {
            View view = View.inflate(mContext, R.layout.item_file_more_view, null);
            MyGridView gv_keybord_view = (MyGridView) view.findViewById(R.id.gv_keybord_view);
            PlatformItemAdapter platformAdapter = new PlatformItemAdapter(mContext, onClicklister, managerDialog);
            platformAdapter.setFromType(2);
            gv_keybord_view.setAdapter(platformAdapter);
            platformAdapter.setPlatformItems(getItem(positionViewPage));
            ((ViewPager) arg0).addView(view);
            return view;
        }

        /**
         * Treating every page as changed makes notifyDataSetChanged destroy and rebuild all pages
         * rather than reuse stale grids.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Called with the PlatformItem the user tapped on one of the pages.
     */
    public interface OnClickLister {
        void onItemClick(PlatformItem item);

    }

}
