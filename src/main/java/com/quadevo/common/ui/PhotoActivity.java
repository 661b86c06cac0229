/*
 * Shows a swipeable viewer for the image paths passed in the "imgList" extra, opening at the page
 * given by the "ID" extra. One view per path is built before the adapter is set, and listViews is
 * kept parallel to imgList by index. The delete button removes the current image from both lists
 * and refreshes the adapter. The exit button, and deleting the last image, return the remaining
 * paths with result code 2 and finish.
 */
package com.quadevo.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.mylibrary.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 查看图片大图
 *
 */
public class PhotoActivity extends BaseActivity {

    /**
     * Index of the page on screen. The page listener and the delete handler update it, and it is
     * used as the index to remove on delete.
     */
    private int count;
    /**
     * Denominator of the "n/total" indicator, refreshed from imgList after each delete.
     */
    private int total;
    private TextView tv_indicator;
    private List<String> imgList;
    private ViewPager pager;
    RelativeLayout photo_relativeLayout;
    /**
     * Element i is the view for imgList element i. It stays null until the first initListViews
     * call creates it.
     */
    private ArrayList<View> listViews = null;
    private int type;

    private MyPageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_released_choice_pic);

        // Only type 1 loads paths containing "http:/" or "https:/" from the network. Any other value treats
        // every entry as a local file.
        type = getIntent().getIntExtra("type", 0);

        photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);

        photo_relativeLayout.setBackgroundColor(0x70000000);

        tv_indicator = (TextView) findViewById(R.id.tv_indicator);


        // Requires the "imgList" extra; without it imgList is null and the size call on the next
        // line throws.
        imgList = (List<String>) getIntent().getSerializableExtra("imgList");
        total = imgList.size();

        tv_indicator.setText("1" + "/" + total);
        Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
        photo_bt_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra("imgList", (Serializable) imgList);
                // Returns the list as it stands after any deletions, so the caller can read back
                // which images remain.
                setResult(2, intent);
                finish();
            }
        });
        Button btn_del = (Button) findViewById(R.id.photo_bt_del);
        btn_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting the only remaining image empties the list and closes the screen, so the
                // pager is never left with zero pages.
                if (listViews.size() == 1) {
                    imgList.clear();
                    Intent intent = getIntent();
                    intent.putExtra("imgList", (Serializable) imgList);
                    setResult(2, intent);
                    Mylog.i("imgList--listViews.size()=1>" + imgList.size());
                    finish();
                } else {
                    // Both lists lose the same index to stay aligned. For example, with three
                    // images on the second page, index 1 goes from each list, total becomes 2, and
                    // the indicator reads from the pager's new current item.
                    imgList.remove(count);
                    // Clearing the pager's children, together with getItemPosition returning
                    // POSITION_NONE, lets notifyDataSetChanged rebuild every page from the
                    // shortened list.
                    pager.removeAllViews();
                    listViews.remove(count);

                    // setListViews must be called even though the list object is the same, because
                    // the adapter caches its size.
                    adapter.setListViews(listViews);
                    adapter.notifyDataSetChanged();


                    total = imgList.size();
                    // Re-read from the pager because the page shown after removal is chosen by the
                    // pager, not computed here.
                    count = pager.getCurrentItem();
                    tv_indicator.setText(count + 1 + "/" + total);

                }
            }
        });
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.addOnPageChangeListener(pageChangeListener);
        // Views are built in imgList order before the adapter exists, which is what keeps the two
        // lists aligned.
        for (int i = 0; i < imgList.size(); i++) {
            initListViews(imgList.get(i));
        }

        adapter = new MyPageAdapter(listViews);// 构造adapter
        pager.setAdapter(adapter);// 设置适配器

        // The starting page defaults to 0 when no "ID" extra is present.
        int ID = getIntent().getIntExtra("ID", 0);
        pager.setCurrentItem(ID);
    }

    /**
     * 初始化要显示的图片资源集合
     *
     */
    private void initListViews(String imagePath) {
        if (listViews == null) {
            listViews = new ArrayList<View>();
        }
        GifImageView img = new GifImageView(this);
        img.setBackgroundColor(0xff000000);

        if (type == 1) {
            // Only type 1 with an "http:/" or "https:/" path is loaded by URL. A path is treated
            // as a GIF if ".gif" appears anywhere in it.
            if (imagePath.contains("http:/") || imagePath.contains("https:/")) {
                if(imagePath.contains(".gif")){
                    GlideImageLoader.getInstance().displayImageGif(this.getApplicationContext(),imagePath, img);
                }else {
                    GlideImageLoader.getInstance().displayImage(this.getApplicationContext(), imagePath, img);
                }
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listViews.add(img);
            } else {
                if(imagePath.contains(".gif")){
                    GlideImageLoader.getInstance().displayImageGif(PhotoActivity.this.getApplicationContext(), new File(imagePath), img);
                }else {
                    GlideImageLoader.getInstance().displayImage(PhotoActivity.this.getApplicationContext(), new File(imagePath), img);
                }
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listViews.add(img);
            }
        } else {
            if(imagePath.contains(".gif")){
                GlideImageLoader.getInstance().displayImageGif(this.getApplicationContext(), new File(imagePath), img);
            }else {
                GlideImageLoader.getInstance().displayImage(this.getApplicationContext(), new File(imagePath), img);
            }
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listViews.add(img);
        }


    }

    /**
     * 页卡切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps count in step with swiping, so delete removes the image the user is looking
            // at.
            count = position;
            tv_indicator.setText(count + 1 + "/" + total);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 填充ViewPager的数据适配器
     *
     */
    class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> listViews;

        private int size;

        public MyPageAdapter(ArrayList<View> listViews) {// 构造方法，参数是图片资源。
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {// 自己写的一个方法用来添加数据。
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(listViews.get(position % size));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager drop and re-create all pages on each
            // data change, which is what makes deletion show up.
            return POSITION_NONE;// 重写该方法，达到删除页卡的时候调用;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Any exception thrown by addView is ignored, and the view is still returned as the
            // page object.
            try {
                ((ViewPager) container).addView(listViews.get(position % size), 0);
            } catch (Exception e) {

            }
            return listViews.get(position % size);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because each page object is the view itself.
            return view == object;
        }


    }


}
