/*
 * Lists the device's images from MediaStore in a grid, newest first, and returns the chosen file
 * paths to the caller through setResult. Setup is split across the BaseActivity hooks.
 * initTitleView needs mMode and mMaxCount from initData, and loadImages needs mAdapter from
 * initView. In single mode the first tap returns the result at once. In multi mode each tap
 * toggles a path in resultList, up to mMaxCount, and the title bar's right button returns the
 * list.
 */
package com.quadevo.base.views.multi_image_selector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.multi_image_selector.bean.Image;
import com.zalralix.mylibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图片
 * <p>
 * 传入：max_select_count 最多选几张(默认 9)，select_count_mode 0 单选/1 多选，default_list 已选图片的路径；
 * 返回：select_result 选中图片路径的列表。
 */
public class MultiImageSelectorActivity extends BaseActivity {

    /** 单选 */
    public static final int MODE_SINGLE = 0;
    /** 多选 */
    public static final int MODE_MULTI = 1;

    /**
     * The result extra holds an ArrayList<String> of file paths taken from the MediaStore DATA
     * column.
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    private static final int DEFAULT_IMAGE_SIZE = 9;

    private int mMaxCount;
    private int mMode;
    /**
     * Paths are compared with String.equals, so a default path must match the DATA column exactly
     * to show as checked. Default entries count toward mMaxCount and are returned even if they are
     * not in the grid.
     */
    private final ArrayList<String> resultList = new ArrayList<>();
    private final List<Image> images = new ArrayList<>();
    private SecondTitleBarViewTv rl_titlebar;
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_IMAGE_SIZE);
        // The mode defaults to multi. The default list is only used in multi mode, so single mode
        // always starts with nothing selected.
        mMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> defaultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (mMode == MODE_MULTI && defaultList != null) {
            resultList.addAll(defaultList);
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("图片");
        // Both title bar buttons report to this activity and are handled in click.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        updateDoneText();
    }

    @Override
    public void initView() {
        GridView grid = (GridView) findViewById(R.id.grid);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the grid position as an index into images, the same list the adapter shows.
                selectImage(images.get(position));
            }
        });
    }

    @Override
    public void initLoad() {
        loadImages();
    }

    @Override
    protected void click(View v) {
        // The left button cancels with RESULT_CANCELED and no data.
        if (v.getId() == R.id.iv_left) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.tv_right) {
            // With nothing selected, the done button does nothing.
            if (resultList.size() > 0) {
                returnResult();
            }
        }
    }

    private void selectImage(Image image) {
        // Single mode replaces any selection with the tapped path and finishes at once.
        if (mMode == MODE_SINGLE) {
            resultList.clear();
            resultList.add(image.path);
            returnResult();
            return;
        }
        // Removing a path is always allowed. Adding one at the limit shows a toast and leaves the
        // list and the title unchanged.
        if (resultList.contains(image.path)) {
            resultList.remove(image.path);
        } else {
            if (resultList.size() >= mMaxCount) {
                showToast("最多选择" + mMaxCount + "张图片");
                return;
            }
            resultList.add(image.path);
        }
        // After any change, the count in the title and every checkmark are refreshed.
        updateDoneText();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * In single mode the done button is hidden, because a tap already returns. In multi mode, 3 of
     * 9 selected shows "完成(3/9)".
     */
    private void updateDoneText() {
        if (mMode == MODE_SINGLE) {
            rl_titlebar.hideTvRight();
            return;
        }
        rl_titlebar.setTvRightName("完成(" + resultList.size() + "/" + mMaxCount + ")");
    }

    private void returnResult() {
        Intent data = new Intent();
        // The list keeps the order of selection, with default entries first.
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 按时间倒序读取相册里的图片
     */
    private void loadImages() {
        // The column order matters: the cursor is read by index below, with 0 path, 1 name, 2 date
        // added, 3 size, 4 width, 5 height and 6 MIME type.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = null;
        try {
            // Skips rows of size 0 and sorts by date added, newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.SIZE + " > ?", new String[]{"0"},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            images.clear();
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null path or a file that no longer exists are skipped, so the grid
                // only shows files that are present.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                images.add(new Image(path, cursor.getString(1), cursor.getLong(2), 0, cursor.getLong(3),
                        cursor.getInt(4), cursor.getInt(5), cursor.getString(6), null));
            }
        } catch (Exception e) {
            // Any failure of the query or the reads shows a toast. The cursor is still closed, and
            // whatever images holds is shown.
            e.printStackTrace();
            showToast("读取图片失败");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Image getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell view is inflated only when there is none to reuse. Its holder is stored in
            // the view's tag, so later binds skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(R.layout.mis_list_item_image, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Image image = getItem(position);
            // Each bind checks the current resultList, so checkmarks follow the selection after
            // notifyDataSetChanged.
            if (mMode == MODE_MULTI) {
                holder.checkmark.setVisibility(View.VISIBLE);
                holder.checkmark.setImageResource(resultList.contains(image.path)
                        ? R.drawable.icon_choose_selected : R.drawable.icon_choose_default);
            } else {
                holder.checkmark.setVisibility(View.GONE);
            }
            // Loads the file into the reused ImageView, with centerCrop filling the cell.
            Glide.with(MultiImageSelectorActivity.this).load(new File(image.path)).centerCrop().into(holder.image);
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView image;
        ImageView checkmark;
    }
}
