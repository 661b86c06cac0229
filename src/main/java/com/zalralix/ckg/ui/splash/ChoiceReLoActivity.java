/*
 * Shows the first-run choice screen, with login and register buttons, a hidden skip button, and a
 * five-page pager of welcome titles and texts. A row of dot indicators tracks the current page.
 * initView fills the parallel title and message lists, builds one dot per page and wires the page
 * listener that moves the orange highlight. initListener relies on the buttons found in initView,
 * so initView must run first. Skip and the 15151/17171 activity result both open the host screen
 * through CommonVar and finish this screen.
 */
package com.zalralix.ckg.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.ParallaxViewPager;
import com.quadevo.utilslibrary.NetUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.register.RegisterActivity;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.List;

public class ChoiceReLoActivity extends BaseActivity {
   private Button btn_login, btn_register, btn_skip;
    private PreferenceUtils preferences;
    private LinearLayout mIndicator;
    private ParallaxViewPager parallaxViewPager;
    /**
     * Parallel lists: the title at index i and the message at index i make up page i.
     */
    private List<String> banners, bannerMsg;
    /**
     * Index of the highlighted dot, which is also that dot's view id.
     */
    private int NowPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_re_lo);
        MyApplication.getInstance().addActivity(this);
        // A NetUtils state of 0 shows the no-network toast but does not block the screen.
        if (NetUtils.getNetworkState(getApplicationContext()) == 0) {
            ToastUtils.showTextToast(getApplicationContext(), "当前网络不可用，请检查网络连接!", true, Utils.dip2px(getApplicationContext(), 60));
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request/result pair opens the host and finishes; every other result just goes
        // to super.
        if (requestCode == 15151 && resultCode == 17171) {
            CommonVar.getInstance().startActHost(this, false, 1, 0);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void click(View view) {
        switch (view.getId()) {
            // btn_skip is set GONE in initView, so this branch runs only if the button is shown
            // again.
            case R.id.btn_skip:
                CommonVar.getInstance().startActHost(this, false, 1, 0);
                finish();
                break;
            case R.id.btn_login:
                // Unlike skip, this screen is not finished, so it stays underneath the login
                // screen.
                startActivity(new Intent(this, LoginActivity.class).putExtra("finish", 1));
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        btn_skip.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void initView() {
        btn_skip = (Button) findViewById(R.id.btn_skip);
        btn_skip.setVisibility(View.GONE);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);

        mIndicator = (LinearLayout) this.findViewById(R.id.ll_indicator);
        parallaxViewPager = (ParallaxViewPager) this.findViewById(R.id.parallaxviewpager);
        banners = new ArrayList<>();
        bannerMsg = new ArrayList<>();

        // The five titles and messages added here must stay in step with the loop bound of 5
        // below.
        banners.add("欢迎您");
        bannerMsg.add("蓝湾汇2.0（蓝湾社）是创业者的乐园，我们通过一站式的办公空间服务、商务增值服务、创业培训服务、资本对接服务、创业者交流和互助的社群服务协助你创业成功！");
        banners.add("您的温暖之家");
        bannerMsg.add("蓝湾汇2.0（蓝湾社），是蓝湾汇1.0的升级版，全国主要8大城市（北上广深、成都杭州宁波+香港）100多个办公场所均是你的创业办公的温暖之家！");
        banners.add("社群");
        bannerMsg.add("蓝湾汇2.0（蓝湾社）最大的特色，就是倾力打造线上线下的社群组织和活动交流，创业组织涵盖初创企业、成熟企业、风险投资者、创业培训机构、商务服务机构。有问题？找社群！");
        banners.add("超赞点");
        bannerMsg.add("“蓝湾汇+”通过不断引入第三方优质可靠的产品和服务，来协助你创业，其社群电脑WEB和手机APP，让你快速找到这些产品及服务！");
        banners.add("成为蓝湾汇会员");
        bannerMsg.add("立即注册成为会员，充分享受蓝湾社社群的所有资源！同时我们还提供更多认证会让你轻松获得社群其他创客的信任！\n让我们一起维护建设好蓝湾社社群！\n从而您可从中获得巨大的价值！");
        // One dot per page. If this count differed from banners.size(), findViewById in
        // onPageSelected would return null for missing ids.
        for (int i = 0; i < 5; i++) {
            ImageView view = new ImageView(this);
            // The dots are 6dp squares, but the margins of 10 are raw pixels, not dp.
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(Utils.dip2px(getApplicationContext(), 6), Utils.dip2px(getApplicationContext(), 6));
            imgParam.setMargins(10, 0, 10, 0);
            view.setLayoutParams(imgParam);
            // Ids 0 to 4 let a dot be looked up by its page index.
            view.setId(i);
            view.setBackgroundResource(R.drawable.indicator_bg_circle);
            mIndicator.addView(view);
        }
        ((ImageView) mIndicator.findViewById(NowPosition)).setImageResource(R.drawable.ball_orange_circle);
        parallaxViewPager.setOverlapPercentage(1).setAdapter(new MyPagerAdapter(banners, bannerMsg));
        parallaxViewPager.setBackgroundResource(R.drawable.icon_act_choice_bg);
        parallaxViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                ((ImageView) mIndicator.findViewById(NowPosition)).setImageResource(R.drawable.ball_gray_circle);
                ((ImageView) mIndicator.findViewById(i)).setImageResource(R.drawable.ball_orange_circle);
                NowPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    // 定义适配器
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * The adapter holds the activity's own list objects, passed in by the constructor.
         */
        private List<String> banners;
        private List<String> bannerMsg;
        private LayoutInflater mInflater;

        public MyPagerAdapter(List<String> banners, List<String> bannerMsg) {
            this.banners = banners;
            this.bannerMsg = bannerMsg;
            mInflater = LayoutInflater.from(ChoiceReLoActivity.this);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null or empty title list gives zero pages; the message list does not affect the
            // count.
            return this.banners == null || this.banners.isEmpty() ? 0 : this.banners.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is inflated for each page and removed again in destroyItem.
            View item = mInflater.inflate(R.layout.view_item_first_open, null, false);
            TextView big = (TextView) item.findViewById(R.id.tv_title);
            TextView small = (TextView) item.findViewById(R.id.tv_msg);
            // Size checks leave the layout's default text when either list is shorter than the
            // position.
            if (this.banners != null && this.banners.size() > position)
                big.setText(this.banners.get(position));
            if (this.bannerMsg != null && this.bannerMsg.size() > position)
                small.setText(this.bannerMsg.get(position));
            container.addView(item, 0);
            return item;
        }

    }
}
