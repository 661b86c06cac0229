/*
 * Shows recently recorded files from the SQLite service in a list, filtered by five tabs whose
 * queries use the keys "doc", "img", "video" and "other", or an empty key for the first tab.
 * initData obtains the database service, which initView then uses while it wires up the tab views,
 * the list adapter and click handling before loading tab 0. Clicking a tab moves the highlight
 * color and the underline cursor from the old tab to the new one. setData then fetches that tab's
 * list on first use and hands it to the shared adapter. Each tab's list is cached in its own
 * field, so later clicks reuse it without querying again.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.RecentlyFileAdapter;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近文件
 */

public class NearFileFragment extends BaseFragment {
    /**
     * One adapter serves every tab; setData only swaps which cached list it displays.
     */
    private RecentlyFileAdapter recentlyFileAdapter;
    private TextView tv_all_file,tv_document_file,tv_picture_file,tv_video_file,tv_others_file;
    /**
     * Tab labels are added in the order all, document, picture, video, others, so a list index
     * equals the type value used by onClick and setData.
     */
    private List<TextView> listText;
    private TextView tv_all_file_cursor,tv_document_file_cursor,tv_picture_file_cursor,tv_video_file_cursor,tv_others_file_cursor;
    /**
     * Underline views in the same index order as listText; only the one under the selected tab is
     * visible.
     */
    private List<TextView> listCursor;
    private LinearLayout ll_more;
    private ListView listView;
    private SecondTitleBarViewTv rl_titlebar;

    /**
     * Per-tab result caches: null means not yet queried. setData fills each one on first use and
     * then reuses it, so rows added later are not shown while this fragment instance lives.
     */
    private List<FileGroupDataBean> mDocumentsFileInfoList;
    /**
     * Unlike the other caches, this one is filled in initView, so it is already set when the
     * picture tab is first opened, unless that query returned null.
     */
    public ArrayList<FileGroupDataBean> mImageFileInfoList;
    private List<FileGroupDataBean> mVideosFileInfoList;
    private List<FileGroupDataBean> mOthersFileInfoList;
    private List<FileGroupDataBean> allFileInfoList;
    public ISQLiteDBService sqliteDBService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recently_file);
    }

    /**
     * initView reads sqliteDBService, so initData must have run before initView; here it runs
     * ahead of the base class call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Every branch follows the same steps. For example, with type 2 selected, tapping the document
     * tab resets label 2 to the default color, hides cursor 2, sets type to 1, highlights label 1,
     * shows cursor 1 and then calls setData(1). Tapping the tab that is already selected skips the
     * restyling but still calls setData, which returns the cached list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_all_file) {
            if(type != 0){
                listText.get(type).setTextColor(ContextCompat.getColor(getActivity(),R.color.tv_actionbar_default_color));
                listCursor.get(type).setVisibility(View.INVISIBLE);
                type=0;
                listText.get(type).setTextColor(ContextCompat.getColor(getActivity(),R.color.btn_login_bg_normal));
                listCursor.get(type).setVisibility(View.VISIBLE);
            }
            setData(type);
        } else if (id == R.id.tv_document_file) {
            if(type != 1){
                listText.get(type).setTextColor(ContextCompat.getColor(getActivity(),R.color.tv_actionbar_default_color));
                listCursor.get(type).setVisibility(View.INVISIBLE);
                type=1;
                listText.get(type).setTextColor(ContextCompat.getColor(getActivity(),R.color.btn_login_bg_normal));
                listCursor.get(type).setVisibility(View.VISIBLE);
            }
            setData(type);
        } else if (id == R.id.tv_picture_file) {
            if(type != 2){
                listText.get(type).setTextColor(ContextCompat.getColor(getActivity(),R.color.tv_actionbar_default_color));
                listCursor.get(type).setVisibility(View.INVISIBLE);
                type=2;
                listText.get(type).setTextColor(ContextCompat.getColor(getActivity(),R.color.btn_login_bg_normal));
                listCursor.get(type).setVisibility(View.VISIBLE);
            }
            setData(type);
        } else if (id == R.id.tv_video_file) {
            if(type != 3){
                listText.get(type).setTextColor(ContextCompat.getColor(getActivity(),R.color.tv_actionbar_default_color));
                listCursor.get(type).setVisibility(View.INVISIBLE);
                type=3;
                listText.get(type).setTextColor(ContextCompat.getColor(getActivity(),R.color.btn_login_bg_normal));
                listCursor.get(type).setVisibility(View.VISIBLE);
            }
            setData(type);
        } else if (id == R.id.tv_others_file) {
            if(type != 4){
                listText.get(type).setTextColor(ContextCompat.getColor(getActivity(),R.color.tv_actionbar_default_color));
                listCursor.get(type).setVisibility(View.INVISIBLE);
                type=4;
                listText.get(type).setTextColor(ContextCompat.getColor(getActivity(),R.color.btn_login_bg_normal));
                listCursor.get(type).setVisibility(View.VISIBLE);
            }
            setData(type);
        }
    }

    /**
     * Index of the selected tab. It starts at 0 to match the setData(0) call at the end of
     * initView, and it indexes both listText and listCursor.
     */
    private int type = 0;

    /**
     * Maps tab index 0 to 4 to a cache field and a type key for getFileInfoListByType. Any other
     * value leaves the adapter showing what it had.
     */
    private void setData(int type){
        if (type == 0){
            if(allFileInfoList == null)
                allFileInfoList = sqliteDBService.getFileInfoListByType("");
            recentlyFileAdapter.setData(allFileInfoList);
        }else if(type == 1){
            if (mDocumentsFileInfoList == null)
                mDocumentsFileInfoList = sqliteDBService.getFileInfoListByType("doc");
            recentlyFileAdapter.setData(mDocumentsFileInfoList);
        }else if (type == 2){
            if (mImageFileInfoList == null)
                mImageFileInfoList = sqliteDBService.getFileInfoListByType("img");
            recentlyFileAdapter.setData(mImageFileInfoList);
        }else if (type == 3){
            if (mVideosFileInfoList == null)
                mVideosFileInfoList = sqliteDBService.getFileInfoListByType("video");
            recentlyFileAdapter.setData(mVideosFileInfoList);
        }else if(type == 4){
            if (mOthersFileInfoList == null)
                mOthersFileInfoList = sqliteDBService.getFileInfoListByType("other");
            recentlyFileAdapter.setData(mOthersFileInfoList);
        }
    }

    @Override
    public void initView() {
        // This layout's cloud title bar is not used on this screen and is hidden.
        RelativeLayout rl_cloud_title=mContentView.findViewById(R.id.rl_cloud_title);
        rl_cloud_title.setVisibility(View.GONE);

        //获取图片类型的集合
        mImageFileInfoList = sqliteDBService.getFileInfoListByType("img");

        tv_all_file = mContentView.findViewById(R.id.tv_all_file);
        tv_document_file = mContentView.findViewById(R.id.tv_document_file);
        tv_picture_file = mContentView.findViewById(R.id.tv_picture_file);
        tv_video_file = mContentView.findViewById(R.id.tv_video_file);
        tv_others_file = mContentView.findViewById(R.id.tv_others_file);
        listText = new ArrayList<>();
        listText.add(tv_all_file);
        listText.add(tv_document_file);
        listText.add(tv_picture_file);
        listText.add(tv_video_file);
        listText.add(tv_others_file);

        tv_all_file_cursor = mContentView.findViewById(R.id.tv_all_file_cursor);
        tv_document_file_cursor = mContentView.findViewById(R.id.tv_document_file_cursor);
        tv_picture_file_cursor = mContentView.findViewById(R.id.tv_picture_file_cursor);
        tv_video_file_cursor = mContentView.findViewById(R.id.tv_video_file_cursor);
        tv_others_file_cursor = mContentView.findViewById(R.id.tv_others_file_cursor);
        listCursor = new ArrayList<>();
        listCursor.add(tv_all_file_cursor);
        listCursor.add(tv_document_file_cursor);
        listCursor.add(tv_picture_file_cursor);
        listCursor.add(tv_video_file_cursor);
        listCursor.add(tv_others_file_cursor);

        listView = mContentView.findViewById(R.id.listView);
        // Must be created before setData runs, because every setData branch calls
        // recentlyFileAdapter.setData.
        recentlyFileAdapter = new RecentlyFileAdapter(getActivity(),1);
        listView.setAdapter(recentlyFileAdapter);

        ll_more = mContentView.findViewById(R.id.ll_more);
        ll_more.setVisibility(View.GONE);
        // The fragment itself handles all five tab clicks through onClick.
        tv_all_file.setOnClickListener(this);
        tv_document_file.setOnClickListener(this);
        tv_picture_file.setOnClickListener(this);
        tv_video_file.setOnClickListener(this);
        tv_others_file.setOnClickListener(this);

        // Loads the first tab last, after the list and adapter are in place.
        setData(0);
    }

    @Override
    public void initData() {
        // Every query in this fragment goes through this field, so nothing can be loaded before
        // this assignment.
        sqliteDBService = SQLiteDBService.getInstance();
    }
}
