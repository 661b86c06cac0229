/*
 * Supplies the pages of a ViewPager banner from a list of AdsBean entries. Each page is a freshly
 * inflated banner layout whose image is loaded by ImageLoader, and tapping it routes on the bean's
 * content_type. A tap opens a native screen with bean.value as an extra, branches on login state,
 * shows a toast for unknown types, or builds an in-app H5 path and hands it to goHtml. goHtml
 * starts AccountManageActivity with the page file, the full path and a title. setData refills the
 * same list in place and does not notify the pager, so callers must notify it themselves.
 */
package com.zalralix.ckg.ui.community.events;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.common.bean.home.AdsBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.host.contact.group.FindOpenGroupCreateActivity;
import com.zalralix.ckg.ui.html.AccountManageActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindTopAdAdapter extends PagerAdapter {
    /**
     * Held by reference from the constructor, so setData clears and refills the caller's own list
     * rather than replacing it.
     */
    private List<AdsBean> banners;
    private LayoutInflater mInflater;
    private Context context;

    public FindTopAdAdapter(Context context, List<AdsBean> banners) {
        this.context = context;
        this.banners = banners;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the inflated views themselves, so the object returned by instantiateItem can
        // be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages.
        if (banners != null && !banners.isEmpty()) {
            return banners.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, matching what instantiateItem returns.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // below.
        View view = mInflater.inflate(R.layout.common_item_banner, container, false);
        ImageView bannerImg = (ImageView) view.findViewById(R.id.image);
        final AdsBean bean = banners.get(position);
        // A bean without an image URL gets no image load and no click listener, so its page is
        // still counted but shows no image and ignores taps.
        if (banners != null && banners.size() > 0 && !TextUtils.isEmpty(banners.get(position).image)) {
            // The drawable passed to PicOptionsUtil is the image shown by the options built there.
            ImageLoader.getInstance().displayImage(banners.get(position).image, bannerImg, PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_one_pic));
            bannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // bean is captured as final, so the listener always acts on the ad of this
                    // page's position.
                    String content_type = bean.content_type;//主题
                    Mylog.i("content_type == " + content_type);
                    // "link" opens WebViewActivity with value as the URL, and "activity" opens
                    // EventDetailActivity with value as the event id.
                    if (content_type.equals("link")) {
                        Intent mIntent = new Intent(context, WebViewActivity.class);
                        mIntent.putExtra("url", bean.value);
                        context.startActivity(mIntent);
                    } else if (content_type.equals("activity")) {
                        Intent mIntent = new Intent(context, EventDetailActivity.class);
                        mIntent.putExtra("act_id", bean.value);
                        context.startActivity(mIntent);
                    } else if (content_type.equals("discuss") || content_type.equals("demand")) {
                        // no action for these types
                    } else if (content_type.equals("activity_guide")) {
                        Intent intent = new Intent(context, CreaterActActivity.class);
                        context.startActivity(intent);
                    } else if (content_type.equals("discuss_guide") || content_type.equals("demand_guide")) {
                        // no action for these types
                    } else if (content_type.equals("register_guide")) {
                        // A logged-out user goes to login, and a logged-in one goes to their own
                        // profile, looked up by the stored uid.
                        if (!MyApplication.getInstance().isLogined()) {
                            IntentUtils.gotoLogin(context);

                        } else {
                            IntentUtils.gotoPersonInfo(context, MyApplication.getInstance().getPerferceMap().get("uid"));
                        }
                    } else if (content_type.equals("group_guide")) {
                        Intent intent = new Intent(context, FindOpenGroupCreateActivity.class);
                        context.startActivity(intent);
                    } else if (content_type.equals("department_guide")) {//预约办公室引导
                        // The office page takes the current uid in its hash route; uid 42 gives
                        // /room.html#/office/?uid=42.
                        String client_id = MyApplication.getInstance().getPerferceMap().get("uid");
                        String H5_LOCATION_PATH = "/room.html";
                        String path = H5_LOCATION_PATH + "#/office/?uid=" + client_id;
                        String title_name = "预约办公室";
                        goHtml(path, title_name, H5_LOCATION_PATH);
                    } else if (content_type.equals("service_guide")) {//创业服务引导
                        String H5_LOCATION_PATH = "/serve.html";
                        String path = H5_LOCATION_PATH + "#/serve";
                        String title_name = "创业服务";
                        goHtml(path, title_name, H5_LOCATION_PATH);
                    } else if (content_type.equals("special")) {
                        // value has the form "name-value"
                        String[] strs = bean.value.split("\\-");
                        // The value is split on '-' and only the first two pieces are used;
                        // "vip-7" gives tp_name "vip", tp_value "7" and the path
                        // /room.html#/screen/promo/7/vip.
                        String tp_name = strs[0];
                        String tp_value = strs[1];
                        String H5_LOCATION_PATH = "/room.html";
                        String path = H5_LOCATION_PATH + "#/screen/promo/" + tp_value + "/" + tp_name;
                        String title_name = "预定开放办公位";
                        goHtml(path, title_name, H5_LOCATION_PATH);
                    } else if (content_type.equals("book_screen")) {
                        String H5_LOCATION_PATH = "/room.html";
                        StringBuilder builder = new StringBuilder();
                        builder.append(H5_LOCATION_PATH);
                        builder.append("#/screen");
                        // An empty value opens the listing route /room.html#/screen, and value 15
                        // opens /room.html#/screen/detail/15.
                        if (!TextUtil.isEmpty(bean.value)) {
                            builder.append("/detail/" + bean.value);
                        }
                        goHtml(builder.toString(), "预定开放办公位", H5_LOCATION_PATH);
                    } else if (content_type.equals("book_meeting")) {
                        String H5_LOCATION_PATH = "/room.html";
                        StringBuilder builder = new StringBuilder();
                        builder.append(H5_LOCATION_PATH);
                        // An empty value opens the meeting tab of the listing; value 3 gives
                        // /room.html#/meeting/detail/3.
                        if (TextUtil.isEmpty(bean.value)) {
                            builder.append("#/meeting/?tab=meeting");
                        } else {
                            builder.append("#/meeting");
                            builder.append("/detail/" + bean.value);
                        }
                        goHtml(builder.toString(), "预定会议室", H5_LOCATION_PATH);
                    } else if (content_type.equals("book_training")) {
                        String H5_LOCATION_PATH = "/room.html";
                        StringBuilder builder = new StringBuilder();
                        builder.append(H5_LOCATION_PATH);
                        // Training shares the meeting listing with tab=training, but its detail
                        // route uses #/training, e.g. /room.html#/training/detail/3.
                        if (TextUtil.isEmpty(bean.value)) {
                            builder.append("#/meeting/?tab=training");
                        } else {
                            builder.append("#/training");
                            builder.append("/detail/" + bean.value);
                        }
                        goHtml(builder.toString(), "预定会议室", H5_LOCATION_PATH);
                    } else if (content_type.equals("charge_discount")) {//充值优惠
                        String H5_LOCATION_PATH = "/account.html";
                        StringBuilder builder = new StringBuilder();
                        builder.append(H5_LOCATION_PATH);
                        builder.append("#/recharge/" + bean.value);
                        // The value is both the recharge route segment and the title switch;
                        // "wallet" gives /account.html#/recharge/wallet with the first title, and
                        // any other value gets the second.
                        String title = "wallet".equals(bean.value) ? "备用金充值" : "充值中心";
                        goHtml(builder.toString(), title, H5_LOCATION_PATH);
                    } else if (content_type.equals("salon")) {//免费活动空间
                        String H5_LOCATION_PATH = "/room.html";
                        StringBuilder builder = new StringBuilder();
                        builder.append(H5_LOCATION_PATH);
                        builder.append("#/salon");
                        goHtml(builder.toString(), "免费活动区申请", H5_LOCATION_PATH);
                    } else {
                        // Any content_type not matched above ends here.
                        ToastUtils.showTextToast(context, "请等待新功能", true, 60);
                    }

                }
            });
        }
        // The view is attached to the container and also returned as the page key checked in
        // isViewFromObject.
        container.addView(view, 0);
        return view;
    }


    /**
     * H5_LOCATION_URL is the page file, such as /room.html, and path is that file plus its hash
     * route; both are sent as extras with the title.
     */
    private void goHtml(String path, String title_name, String H5_LOCATION_URL) {
        Intent intent = new Intent(context, AccountManageActivity.class);
        intent.putExtra("h5_location_url", H5_LOCATION_URL);
        intent.putExtra("h5_location_path", path);
        intent.putExtra("title_name", title_name);
        context.startActivity(intent);
    }

    /**
     * Creates the list if the constructor got null, then replaces its contents; data must be
     * non-null because addAll is called on it.
     */
    public void setData(List<AdsBean> data) {
        if (banners == null) {
            banners = new ArrayList<AdsBean>();
        }
        banners.clear();
        banners.addAll(data);
    }
}
