/*
 * Runs a three-page image guide with a dot indicator, and replaces the dots with the login and
 * register buttons on the last page. initView attaches GuideAdapter and the page listener.
 * initData builds the ImageViews that the adapter serves and draws the first indicator row. Until
 * initData sets imageViewList, the adapter reports zero pages, and createIndicator needs the
 * indicator layout that initData looks up. Each page change rebuilds the dots so the current one
 * is wider.
 */
package com.zalralix.ckg.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class LeafletsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
        private Button btn_login, btn_register;
        private ViewPager mViewPager;
        /**
         * Reads imageViewList from the activity directly rather than holding its own data.
         */
        GuideAdapter adapter;
        private List<ImageView> imageViewList;//存放引导页数据
        private LinearLayout indicator;
        private LinearLayout ll_button;
        /**
         * Filled with the dot views and cleared on every createIndicator call.
         */
        private List<View> indicatorImages;
        /**
         * Set to 3 in initData; it must not exceed the number of drawables in img.
         */
        private int count;//导航栏个数
        private int mIndicatorMargin = 15;//小圆点的间距
        private int selectWidth = 20;//小圆点选中的宽度
        private int pointWidth = 10;//小圆点没选中的宽度
        private int mIndicatorSelectedResId = R.drawable.selected_guide_radius;//小圆点选中时的样式
        private int mIndicatorUnselectedResId = R.drawable.unselected_guide_radius;//小圆点没选中时的样式
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MyApplication.getInstance().addActivity(this);
            setContentView(R.layout.activity_guide);
        }

        @Override
        public void initView() {
            btn_login = (Button) findViewById(R.id.btn_login);
            btn_register = findViewById(R.id.btn_register);
            mViewPager = (ViewPager) findViewById(R.id.vp_guide);
            ll_button = findViewById(R.id.ll_button);
            // Buttons stay hidden until onPageSelected reaches the last page.
            ll_button.setVisibility(View.GONE);
            adapter = new GuideAdapter();
            mViewPager.setAdapter(adapter);
            mViewPager.addOnPageChangeListener(this);
            btn_login.setOnClickListener(this);
            btn_register.setOnClickListener(this); 
        }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                // Removed from MyApplication's list before finishing, since login replaces this
                // guide; register leaves the guide open underneath.
                MyApplication.getInstance().remove(this);
                this.finish();
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only removes this activity from MyApplication's list; super still performs the
            // normal back handling.
            MyApplication.getInstance().remove(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
        public void initData() {
            indicator = (LinearLayout) findViewById(R.id.indicator);
            // Three drawables, one per page, matching count = 3.
            int[] img = new int[]{R.drawable.guide_1,R.drawable.guide_2,R.drawable.guide_3};
            imageViewList = new ArrayList<>();
            indicatorImages = new ArrayList<>();
            count= 3;
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER);//设置图片显示格式
                imageView.setImageResource(img[i]);
                imageViewList.add(imageView);
            }
            // Highlights the first dot, because ViewPager does not call onPageSelected for the
            // initial page.
            createIndicator(0);//创建小圆点，初始化第一页
        }

        private class GuideAdapter extends PagerAdapter {


            @Override
            public int getCount() {
                // Before initData runs, the list is null and the pager shows no pages.
                if (imageViewList != null){
                    return imageViewList.size();
                }
                return 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                 container.removeView((View)object);

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ImageView instances are reused. destroyItem must remove each one first,
                // or addView throws because the child already has a parent.
                ImageView imageView = imageViewList.get(position);
                 container.addView(imageView);
                return imageView;
            }
        }
        /**
         * Rebuilds the whole row. For curIndex 1 with count 3, dot 1 is 20×10dp and dots 0 and 2
         * are 10×10dp.
         */
        private void createIndicator(int curIndex) {
            indicatorImages.clear();
            indicator.removeAllViews();
            for (int i = 0; i < count; i++) {
                //循环生成小圆点
                if (i == curIndex) {
                    //当前页对应的小圆点高亮
                    View v = new View(this);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    UIUtils.dip2px(this,selectWidth), UIUtils.dip2px(this,pointWidth));
                    // mIndicatorMargin is used as raw pixels, while the dot sizes go through
                    // dip2px.
                    p.leftMargin = mIndicatorMargin;
                    p.rightMargin = mIndicatorMargin;

                    v.setBackgroundResource(mIndicatorSelectedResId);

                    indicatorImages.add(v);
                    indicator.addView(v, p);
                } else {
                    View v = new View(this);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    UIUtils.dip2px(this,pointWidth), UIUtils.dip2px(this,pointWidth));
                    p.leftMargin = mIndicatorMargin;
                    p.rightMargin = mIndicatorMargin;
                    v.setBackgroundResource(mIndicatorUnselectedResId);
                    indicatorImages.add(v);
                    indicator.addView(v, p);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            createIndicator(position);//重新绘制小圆点
            // With count 3, page 2 shows the buttons and hides the dots; pages 0 and 1 do the
            // reverse.
            if (position == count - 1) {
                ll_button.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.GONE);
            } else {
                ll_button.setVisibility(View.GONE);
                indicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
}
