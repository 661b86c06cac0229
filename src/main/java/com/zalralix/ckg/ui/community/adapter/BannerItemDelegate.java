/*
 * Binds banner rows in a multi-type RecyclerView list and turns a tap on a banner slide into
 * navigation. convert reads the bound BannerItem, keeps its ad list and the view's context in
 * fields, and registers this delegate as the banner's click listener. OnBannerClick then uses the
 * tapped position to pick an ad from that stored list, and gotoActivity chooses the target from
 * the ad's content type. Targets are native screens opened by Intent, H5 pages opened through
 * goHtml, or service entries routed by startNextActivity. Both fields are overwritten on every
 * bind, so a click always uses the data of the last bound banner.
 */
package com.zalralix.ckg.ui.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.common.bean.home.AdsBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.community.circle.HomeSendActivity;
import com.zalralix.ckg.ui.community.demand.ActFindSendRequirement;
import com.zalralix.ckg.ui.community.events.CreaterActActivity;
import com.zalralix.ckg.ui.host.contact.group.FindOpenGroupCreateActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;
import com.zalralix.ckg.widget.banner.Banner;

import java.util.List;

public class BannerItemDelegate implements ItemViewDelegate<DisplayedItem>, Banner.OnBannerClickListener {
    /**
     * Ads of the most recently bound BannerItem; a click position is used as an index into this
     * list, so it must line up with the images given to the banner.
     */
    private List<AdsBean> topStories;
    /**
     * Taken from the bound view in convert; every navigation call below starts from it.
     */
    private Context mContext;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_banner;
    }

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        // Only BannerItem rows use this delegate; convert relies on this when it casts.
        return item instanceof BannerItem;
    }

    @Override
    public void convert(ViewHolder holder, DisplayedItem s, int position) {
        // Refreshed on each bind so that later clicks use the current row's context and ads.
        mContext = holder.getConvertView().getContext();
        Banner banner = holder.getView(R.id.banner);
        BannerItem bannerItem = (BannerItem) s;
        topStories = bannerItem.getTopStories();
        // start() comes last, after the images, titles, loader and click listener are set.
        banner.setImages(bannerItem.getImages())
                .setBannerTitles(bannerItem.getTitles())
                .setImageLoader(GlideImageLoader.getInstance())
                .setOnBannerClickListener(this)
                .start();
    }

    @Override
    public void OnBannerClick(int position) {
        // The position goes straight into topStories as it was filled by the last convert.
        gotoActivity(topStories.get(position));
    }

    private void gotoActivity(AdsBean ad) {
        // Each branch below compares this type to one known value; any type that none of them
        // matches ends in the toast at the bottom.
        String contentType = ad.getContentType();
        if(contentType.equals("link")){//url
            Intent mIntent=new Intent(mContext, WebViewActivity.class);
            mIntent.putExtra("url", ad.value);
            mContext.startActivity(mIntent);
        }else if(contentType.equals("activity")){//活动
            CommonVar.getInstance().startEventDetail(mContext, ad.value);
        } else if(contentType.equals("discuss")){//讨论
            // Discuss and demand ads open the same detail screen with the same arguments.
            CommonVar.getInstance().startHomeDetail(mContext, ad.value,true);
        } else if(contentType.equals("demand")){//需求
            CommonVar.getInstance().startHomeDetail(mContext, ad.value,true);
        } else if(contentType.equals("activity_guide")){//发起活动
            Intent mIntent = new Intent(mContext,CreaterActActivity.class);
            mContext.startActivity(mIntent);
        }else if(contentType.equals("discuss_guide")){//讨论
            Intent mIntent = new Intent(mContext,HomeSendActivity.class);
            mContext.startActivity(mIntent);
        }else if(contentType.equals("demand_guide")){//发发现
            Intent mIntent = new Intent(mContext,ActFindSendRequirement.class);
            mContext.startActivity(mIntent);
        }else if(contentType.equals("register_guide")){//注册，创建个人名片
            // Logged-out users go to login; logged-in users open their own profile, using the uid
            // kept in the preference map.
            if (!MyApplication.getInstance().isLogined()) {
                IntentUtils.gotoLogin(mContext);
            } else {
                IntentUtils.gotoPersonInfo(mContext, CommonVar.getInstance().getPerferceMap().get("uid"));
            }
        }else if(contentType.equals("group_guide")){//发起群
            Intent mIntent = new Intent(mContext,FindOpenGroupCreateActivity.class);
            mContext.startActivity(mIntent);
        }else if(contentType.equals("department_guide")){//预约办公室
            // The office booking page gets the current uid in its hash query.
            String url = "/room.html#/office/?uid=" + CommonVar.getInstance().getPerferceMap().get("uid");
            goHtml(url,"预约办公室","/room.html");
        }else if(contentType.equals("service_guide")){//创业服务
            String url = "/serve.html" + "#/serve";
            goHtml(url,"创业服务","/serve.html");
        }else if(contentType.equals("special")){//专题
            // The value holds two parts joined by a hyphen; for "a3-b9" the url becomes
            // "/room.html#/screen/promo/b9/a3", with the second part first.
            String value = ad.value;
            String[] arr = value.split("\\-");
            String opportunityId = arr[0];
            String screenId = arr[1];
            String screenStr = "/"+opportunityId;
            String url = "/room.html" + "#/screen/promo/"+screenId+screenStr;
            goHtml(url,"预定开放办公位","/room.html");
        }else if(contentType.equals("book_screen")){//预约开放办公位
            String value = ad.value;
            StringBuilder sb = new StringBuilder();
            sb.append("/room.html").append("#/screen");
            // An empty value opens the list "/room.html#/screen"; a value v opens
            // "/room.html#/screen/detail/v".
            if (!TextUtil.isEmpty(value)) {
                sb.append("/detail/" + value);
            }
            goHtml(sb.toString(),"预定开放办公位","/room.html");
        }else if(contentType.equals("book_meeting")){//预定会议室
            String value = ad.value;
            StringBuilder sb = new StringBuilder();
            sb.append("/room.html");
            // For an empty value the url is "/room.html#/meeting/?tab=meeting"; for "42" it is
            // "/room.html#/meeting/detail/42".
            if (TextUtil.isEmpty(value)) {
                sb.append("#/meeting/?tab=meeting");
            } else {
                sb.append("#/meeting").append("/detail/" + value);
            }
            goHtml(sb.toString(),"预定会议室","/room.html");
        }else if(contentType.equals("book_training")){//预定培训室
            String value = ad.value;
            StringBuilder sb = new StringBuilder();
            sb.append("/room.html");
            // An empty value reuses the meeting page with tab=training, while a value opens the
            // training detail path.
            if (TextUtil.isEmpty(value)) {
                sb.append("#/meeting/?tab=training");
            } else {
                sb.append("#/training").append("/detail/" + value);
            }
            goHtml(sb.toString(),"预定会议室","/room.html");
        }else if (contentType.equals("charge_discount")) { // 充值，wallet 为备用金充值
            String value = ad.value;
            StringBuilder sb = new StringBuilder();
            // For "wallet" this gives "/account.html#/recharge/wallet", and the page gets the
            // wallet title chosen below.
            sb.append("/account.html").append("#/recharge/").append(value);
            String title;
            if ("wallet".equals(value)) {
                title = "备用金充值";
            } else {
                title = "充值中心";
            }
            goHtml(sb.toString(),title,"/account.html");
        }else if (contentType.equals("salon")) { //活动区申请
            String url = "/room.html" + "#/salon";
            goHtml(url,"免费活动区申请","/room.html");
        }else if (contentType.equals("serve")) { //跳转快捷服务入口
            // A serve ad with no service bean does nothing.
            if (ad.serve != null) {
                startNextActivity(ad.serve);
            }
        }else{
            ToastUtils.showTextToast(mContext,"请等待新功能",true,60);
        }
    }

    /**
     * Gets the page Intent from CommonVar.startHtmlPage with path type 0 and the given H5
     * location, then starts it; mContext is cast to Activity, so the banner must live in an
     * Activity context.
     */
    private void goHtml(String url,String title, String H5_LOCATION_URL) {
        Intent mIntent = CommonVar.getInstance()
                .startHtmlPage((Activity) mContext, url, title,H5_LOCATION_URL ,0);//访问路径类型
        mContext.startActivity(mIntent);
    }

    /**
     * Routes a service entry by redirectType: native key, packaged H5 page, or plain web view; any
     * other type starts nothing.
     */
    private void startNextActivity(CommonServiceBean byBean) {
        String redirectType = byBean.redirectType;
        if ("native".equals(redirectType)) {//APP 原生界面
            startWorkNative(byBean.key);
        } else if ("h5".equals(redirectType)) {//H5 服务
            startWorkH5(byBean);
        } else if ("url".equals(redirectType)) {//应用
            mContext.startActivity(CommonVar.getInstance().startWebViewAct(mContext, byBean.redirectUrl));
        }
    }

    private void startWorkH5(CommonServiceBean byBean) {
        // An H5 service opens only when it has a download url; otherwise a toast is shown.
        if (!TextUtil.isEmpty(byBean.downloadUrl)) {
            StringBuilder sb = new StringBuilder();
            // A leading slash is added when missing, so "app/index.html" becomes
            // "/app/index.html".
            if (!byBean.redirectUrl.startsWith("/")) {
                sb.append("/");
            }
            sb.append(byBean.redirectUrl);//存放目录
            Intent mIntent = CommonVar.getInstance()
                    .startHtmlPage((Activity) mContext, sb.toString(), byBean.name, byBean.key, 6);//访问路径类型
            mIntent.putExtra("h5Version", byBean.version);
            mIntent.putExtra("downloadUrl", byBean.downloadUrl);
            mContext.startActivity(mIntent);
        } else {
            ToastUtils.showTextToast(mContext, "资源地址不存在", true, 60);
        }
    }

    /**
     * Only the "file" and "memo" keys open a screen; any other key starts nothing.
     */
    private void startWorkNative(String key) {
        if (key.equals("matter")) {

        } else if (key.equals("file")) {
            Intent mIntent = new Intent(mContext, MyFileActivity.class);
            mContext.startActivity(mIntent);
        } else if (key.equals("memo")) {
            Intent mIntent = new Intent(mContext, RemindMemoActivityNew.class);
            mContext.startActivity(mIntent);
        }

    }


}
