/*
 * Drives the profile tab: it shows the user's name, avatar and company, and a server-supplied list
 * of entries, and opens native screens, in-app web pages or a browser when rows or entries are
 * tapped. initLoad runs getUserInfo, which fills the name and avatar from local stores and then
 * requests the company info. getMineApp fetches the entry list into the shared list field, and its
 * adapter is built on the first successful response. The company bean is kept for the settings
 * screen. Both requests are tracked in mRxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.user;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.MineAppBean;
import com.quadevo.common.bean.organization.ShowCompanyBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.community.ActMyCommunity;
import com.zalralix.ckg.ui.mass.MassListActivity;
import com.zalralix.ckg.ui.organization.list.OrganizationListActivity;
import com.zalralix.ckg.ui.user.info.BasicInfoActivity;
import com.zalralix.ckg.ui.user.setting.SettingActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.zingcode.ActCreateZingCode;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.view.HomeTabClickListener;
import com.zalralix.ckg.widget.view.TabButton;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The rows register this fragment through setOnClickListener(this), so a supertype supplies
 * View.OnClickListener and taps arrive in onClick; onTabClick from HomeTabClickListener is empty,
 * so tab clicks cause no action here.
 */
public class UserFragment extends BaseFragment implements HomeTabClickListener {

    private RelativeLayout rl_account;
    private RelativeLayout rl_account_manage;
    private RelativeLayout rl_office;
    private RelativeLayout rl_community;
    private RelativeLayout rl_orders;
    private RelativeLayout rl_setting;
    private RelativeLayout rl_contract;
    private RelativeLayout rl_my_pay;
    private RelativeLayout rl_invoice;
    private RelativeLayout rl_qrcode;
    private RelativeLayout rl_video_invite;
    private RelativeLayout rl_video_call;
    /**
     * Relative paths that startWebViewActivity appends to HttpUrls.CKGBaseImUrl: CFK_URL when
     * fromType is 0, MERCHANT_URL for any other value.
     */
    private String CFK_URL = "h5/pay/account.html";
    private String MERCHANT_URL = "h5/testService/consulting.html#/orderConsulting";
    /**
     * Holds the subscriptions of both network requests; created in onCreate, or lazily in
     * getMineApp if that is called first.
     */
    private RxManager mRxManager;

    /**
     * Starts true and is set to false when the entry-list request fails or returns a result other
     * than 1; nothing in this class sets it back to true.
     */
    boolean is_load_mine_app = true;

    private ListView lv_mine_app;

    private TextView tv_user_name;
    private TextView tv_company_name;
    private TextView tv_user_certify_status;

    private ImageView iv_user_icon;
    private ImageView iv_user_certify_status;

    /**
     * Filled by getUserInfo from the preference map; setImage reuses it, so the avatar lookup
     * there depends on getUserInfo having run.
     */
    private String uid;
    private String name;

    private SecondTitleBarViewImg rl_titlebar;

    private ImageView ivCertified;
    /**
     * Backing list shared with the adapter; null until the first successful getMineApp response,
     * after which the same instance is cleared and refilled rather than replaced.
     */
    private List<MineAppBean> list;
    private MineAppAdapter adapter;
    /**
     * Last company info from a successful getUserShowCompany response, passed as the showCompany
     * extra to SettingActivity; it is null in that extra if the response has not arrived yet.
     */
    private ShowCompanyBean showCompanyBean;
    /**
     * Original text colors of the company label, captured before any change so a real company name
     * can be shown in them again after the grey placeholder color was applied.
     */
    private ColorStateList companyNameColors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user);
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = mContentView.findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("");
        rl_titlebar.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
        rl_titlebar.hideLineSplit();

    }

    @Override
    public void initView() {
        rl_account = (RelativeLayout) mContentView.findViewById(R.id.rl_account);
        rl_account_manage = (RelativeLayout) mContentView.findViewById(R.id.rl_account_manage);

        rl_office = (RelativeLayout) mContentView.findViewById(R.id.rl_office);
        rl_community = (RelativeLayout) mContentView.findViewById(R.id.rl_community);
        rl_orders = (RelativeLayout) mContentView.findViewById(R.id.rl_orders);
        rl_setting = (RelativeLayout) mContentView.findViewById(R.id.rl_setting);
        rl_contract = (RelativeLayout) mContentView.findViewById(R.id.rl_contract);
        rl_my_pay = (RelativeLayout) mContentView.findViewById(R.id.rl_my_pay);
        rl_invoice = (RelativeLayout) mContentView.findViewById(R.id.rl_invoice);

        tv_user_name = (TextView) mContentView.findViewById(R.id.tv_user_name);
        iv_user_icon = (ImageView) mContentView.findViewById(R.id.iv_user_icon);
        rl_qrcode = (RelativeLayout) mContentView.findViewById(R.id.rl_qrcode);
        tv_company_name  = mContentView.findViewById(R.id.tv_company_name);
        companyNameColors = tv_company_name.getTextColors();
        ivCertified = mContentView.findViewById(R.id.ivCertified);

        iv_user_certify_status = (ImageView) mContentView.findViewById(R.id.iv_user_certify_status);
        tv_user_certify_status = (TextView) mContentView.findViewById(R.id.tv_user_certify_status);
        // The text status is hidden from the start and nothing in this class shows it again.
        tv_user_certify_status.setVisibility(View.GONE);

        rl_video_invite = mContentView.findViewById(R.id.rl_video_invite);
        rl_video_call = mContentView.findViewById(R.id.rl_video_call);
        // The video-invite row starts hidden; initListener later hides both video rows after
        // registering their clicks.
        rl_video_invite.setVisibility(View.GONE);
        rl_video_invite.setVisibility(View.GONE);

        lv_mine_app = mContentView.findViewById(R.id.lv_mine_app);
    }
    /**
     * Creates the adapter on the first call, bound to the current list instance; later calls only
     * notify it, which works because getMineApp refills that same instance. lv_mine_app must
     * already be bound by initView.
     */
    private void initAdapter() {
        if(adapter == null){
            adapter = new MineAppAdapter(getActivity(), list);
            lv_mine_app.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void initListener() {
        rl_account.setOnClickListener(this);
        rl_account_manage.setOnClickListener(this);

        rl_office.setOnClickListener(this);
        rl_community.setOnClickListener(this);
        rl_orders.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_contract.setOnClickListener(this);
        rl_my_pay.setOnClickListener(this);
        rl_invoice.setOnClickListener(this);
        rl_qrcode.setOnClickListener(this);
        rl_video_call.setOnClickListener(this);
        rl_video_invite.setOnClickListener(this);
        rl_video_invite.setVisibility(View.GONE);
        rl_video_call.setVisibility(View.GONE);
        lv_mine_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list is null until the first successful entry-list load, so taps before then are
                // ignored.
                if(list != null){
                    MineAppBean bean = list.get(position);
                    // Every tap is reported with the entry name under a fixed section label,
                    // before dispatch and even when the entry then has no redirect.
                    LogManager.getInstance().reportFunctionPoint("我的", bean.name);
                    // A switch on a null String throws NullPointerException, hence the early
                    // return; types other than the three below fall through and do nothing.
                    if(bean.redirectType == null){
                        return;
                    }
                    switch (bean.redirectType){
                        case "native":
                            startNativeActivity(bean);
                            break;
                        case "h5":
                            startH5Activity(bean);
                            break;
                        case "url":
                            startUrlActivity(bean);
                            break;
                    }

                }
            }
        });
    }

    private void startUrlActivity(MineAppBean mineAppBean) {
        // chooseBrowser 1 hands redirectUrl to whatever app handles the VIEW action; any other
        // value loads it inside WebViewActivity through the url extra.
        if(mineAppBean.chooseBrowser == 1){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(mineAppBean.redirectUrl);
            intent.setData(content_url);
            getActivity().startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", mineAppBean.redirectUrl);
            getActivity().startActivity(intent);
        }
    }

    private void startNativeActivity(MineAppBean mineAppBean) {
        // Same null guard as for redirectType, since the string switch would throw on null;
        // unknown keys are ignored.
        if(mineAppBean.key == null){
            return;
        }
        switch(mineAppBean.key){
            case "groupSend":
                startGroupSend();
                break;
            case "setting":
                startActivity(new Intent(getActivity(), SettingActivity.class).putExtra("showCompany",showCompanyBean));
                break;
            case "organize":
                startActivity(new Intent(getActivity(), OrganizationListActivity.class));
                break;
        }
    }

    private void startGroupSend() {
        startActivity(new Intent(getActivity(), MassListActivity.class));
    }

    private void startH5Activity(MineAppBean mineAppBean) {
        // Whether the page opens is decided by downloadUrl being non-empty, while the address
        // opened is redirectUrl; without a downloadUrl only a toast appears.
        if(!TextUtil.isEmpty(mineAppBean.downloadUrl)){

                String url = mineAppBean.redirectUrl;
                // String concatenation turns a null redirectUrl into the text "null" instead of
                // passing null; the entry name, key, the constant 7 and the entry id also go to
                // startHtmlPage.
                Intent intent = CommonVar.getInstance().startHtmlPage(getActivity(), "" + url, mineAppBean.name, mineAppBean.key, 7, mineAppBean.id);
                intent.putExtra("h5Version",mineAppBean.version);
                intent.putExtra("downloadUrl",mineAppBean.downloadUrl);
                startActivity(intent);
        }else{
            showToast("资源地址不存在");
        }
    }

    @Override
    public void initLoad() {
        getUserInfo();
    }

    /**
     * Reads uid from the preference map and the name from the application's user bean, shows the
     * name, loads the avatar, then starts the company request; called from initLoad and
     * notifyUiChanged, so each call issues a new request.
     */
    private void getUserInfo() {
        uid = CommonVar.getInstance().getPerferceMap().get("uid");
        name = MyApplication.getInstance().getUserBean(true).userName;
        tv_user_name.setText(name);

        // pic is the string stored in the local database for this uid; it is handed to the loader
        // together with the uid-based avatar URL.
        String pic = SQLiteDBService.getInstance().findGlideStrById(uid, 1);
        GlideImageLoader.getInstance()
                .LoadCircleImage(getActivity(),HttpUrls.getAvatarUrl(uid, 0),iv_user_icon,pic,2);

        getUserShowCompany();

    }

    @Override
    public void onClick(View v) {
        // Dispatches row clicks by view id; the two video rows have empty cases, so taps on them
        // do nothing.
        switch (v.getId()){
            case R.id.rl_account:
                //基本信息
                startActivity(new Intent(getActivity(), BasicInfoActivity.class));
                break;
            case R.id.rl_account_manage:
                //账户管理
                String url = "/account.html";
                // Path and key are both "/account.html", with the my_account string as title and 0
                // as the last argument.
                startActivity(CommonVar.getInstance().startHtmlPage(getActivity(), url,getString(R.string.my_account),"/account.html",0));
                break;
            case R.id.rl_office:
                //我的收藏
                goToCollect();
                break;
            case R.id.rl_community:
                //我的社区
                startActivity(new Intent(getActivity(), ActMyCommunity.class));
                break;
            case R.id.rl_orders:
                //我的工单
                String order_url = "/order.html";
                startActivity(CommonVar.getInstance().startHtmlPage(getActivity(), order_url,getString(R.string.my_orders),"/order.html",0));
                break;
            case R.id.rl_setting:
                //设置
                startActivity(new Intent(getActivity(), SettingActivity.class).putExtra("showCompany",showCompanyBean));
                break;
            case R.id.rl_contract:
                //我的合同
                startWebViewActivity(1);
                break;
            case R.id.rl_my_pay:
                //我的财账
                startWebViewActivity(0);
                break;
            case R.id.rl_invoice:
                //我的发票
                goToInvoice();
                break;
            case R.id.rl_qrcode:
                //二维码
                Intent intent = new Intent(getActivity(), ActCreateZingCode.class);
                // The QR screen gets the uid as its url extra, type 1, and the cached name, which
                // stays null until getUserInfo has run.
                intent.putExtra("url", CommonVar.getInstance().getPerferceMap().get("uid"));
                intent.putExtra("type", 1);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            case R.id.rl_video_invite:
                //邀请视频
                break;
            case R.id.rl_video_call:
                //视频呼叫
                break;
        }
    }

    /**
     * fromType 0 opens the account page, anything else the consulting page
     */
    private void startWebViewActivity(int fromType) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        if(fromType == 0){
            // Example: fromType 0 gives CKGBaseImUrl followed by "h5/pay/account.html"; fromType 1
            // gives CKGBaseImUrl followed by MERCHANT_URL.
            intent.putExtra("url", HttpUrls.CKGBaseImUrl + CFK_URL);
        }else{
            intent.putExtra("url", HttpUrls.CKGBaseImUrl + MERCHANT_URL);
        }
        // from_type is 1 for both pages; fromType only chooses the URL.
        intent.putExtra("from_type", 1);
        startActivity(intent);
    }

    /**
     * 跳转到我的合同
     */
    private void goToContract() {
        // The page path is "/order.html#/order/contract", a hash route on the order page, while
        // "/account.html" is passed as the key argument.
        String url = "/order.html";
        startActivity(CommonVar.getInstance().startHtmlPage(getActivity(), url + "#/order/contract",getString(R.string.my_contract),"/account.html",0));
    }

    /**
     * 我的发票
     */
    private void goToInvoice() {
        String url = "/order.html";
        // Opens "/order.html#/order/invoiceList" with the my_invoice title, again passing
        // "/account.html" as the key argument.
        startActivity(CommonVar.getInstance().startHtmlPage(getActivity(), url + "#/order/invoiceList",getString(R.string.my_invoice),"/account.html",0));
    }

    /**
     * 我的收藏
     */
    private void goToCollect() {
        String url = "/account.html";
        // Opens "/account.html#/fav" with the my_collect title; the path and the key differ only
        // in the hash route.
        startActivity(CommonVar.getInstance().startHtmlPage(getActivity(), url + "#/fav",getString(R.string.my_collect),"/account.html",0));
    }


    /**
     * Requests the company info with the uid parameter map; io_main moves delivery to the main
     * thread, where onNext updates the label and the certification icon.
     */
    public void getUserShowCompany() {


        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getUserShowCompany(NetJsonParameterUtils.getParameterMapToUid(getActivity()))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ShowCompanyBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors are only logged; the company label and showCompanyBean keep their
                        // earlier values.
                        Mylog.e("onError",e);

                    }

                    @Override
                    public void onNext(BaseBean<ShowCompanyBean> stringBaseBean) {
                        // Only result 1 is applied; any other result leaves the label, the icon
                        // and showCompanyBean unchanged.
                        if(stringBaseBean.result == 1){
                            showCompanyBean = stringBaseBean.data;
                            // Three cases follow: a bean with an empty name shows the placeholder
                            // in grey with the icon hidden; a named bean shows the name in the
                            // saved colors with the icon; null data shows the placeholder with the
                            // icon hidden but leaves the color as it was.
                            if(showCompanyBean!=null&&TextUtils.isEmpty(showCompanyBean.name)) {
                                tv_company_name.setText("未加入企业");
                                tv_company_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_a3a3a3));
                                ivCertified.setVisibility(View.GONE);
                            }else if(showCompanyBean!=null){
                                ivCertified.setVisibility(View.VISIBLE);
                                tv_company_name.setText(showCompanyBean.name);
                                tv_company_name.setTextColor(companyNameColors);
                                // isVerify 1 selects the verified icon; any other value, 0
                                // included, selects the unverified one.
                                if (showCompanyBean.isVerify != 1) {
                                    ivCertified.setImageResource(R.drawable.com_icon_cer_no);
                                } else {
                                    ivCertified.setImageResource(R.drawable.com_icon_cer_yet);
                                }

                            }else{
                                ivCertified.setVisibility(View.GONE);
                                tv_company_name.setText("未加入企业");
                            }

                        }
                    }
                }));


    }


    /**
     * 修改头像
     */
    public void setImage(String url){
        // Reloads the avatar from the uid-based URL and the database string in the same way as
        // getUserInfo; the null check covers calls before initView has bound the view.
        String pic = SQLiteDBService.getInstance().findGlideStrById(uid, 1);
        if(iv_user_icon!=null){
            GlideImageLoader.getInstance().LoadCircleImage(getActivity(),HttpUrls.getAvatarUrl(uid, 0),iv_user_icon,pic,2);
        }
    }

    public void notifyUiChanged() {

        // Re-runs getUserInfo, which refreshes the name and avatar and starts a new company
        // request.
        getUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears mRxManager, which holds the subscriptions of both requests.
        mRxManager.clear();
    }

    @Override
    public void onTabClick(TabButton tabButton) {

    }

    public void getMineApp() {
        // Created here when it is still missing, so a call before onCreate can still track its
        // subscription.
        if(mRxManager == null) {
            mRxManager = new RxManager();
        }
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getMineApp(NetJsonParameterUtils.getParameterMapToUid(getActivity()))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<List<MineAppBean>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            // A failed request is logged and the flag is cleared; the list and
                            // adapter keep their previous contents.
                            Mylog.e("onError",e);
                            is_load_mine_app = false;

                        }

                        @Override
                        public void onNext(BaseBean<List<MineAppBean>> baseBean) {
                            if(baseBean.result == 1){

                                // The list is created once and later cleared and refilled, so an
                                // adapter already bound to it sees the new entries after
                                // notifyDataSetChanged in initAdapter.
                                if(list == null){
                                    list = new ArrayList<>();
                                }
                                list.clear();
                                list.addAll(baseBean.data);
                                PreferenceUtils.getInstance(getContext()).getString("company_id", "");
                                initAdapter();
                            }else{
                                // On a result other than 1 the flag is cleared and the whole
                                // response goes to setErrorToast; the entries shown before stay in
                                // place.
                                is_load_mine_app = false;
                                setErrorToast(baseBean);
                            }
                        }
                    }));

    }

}
