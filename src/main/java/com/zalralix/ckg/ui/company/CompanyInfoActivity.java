/*
 * Shows a company's profile, fetched from the server using the id passed in the starting intent.
 * initView creates the menu dialog's view, shows the progress dialog and starts the request. The
 * response is stored in company, and setValues fills the screen from it. A collapsing header
 * switches the toolbar between a bare, white-icon look and a titled, dark-icon look. The right
 * toolbar icon, shown only to logged-in users, opens a menu to share the company or toggle whether
 * it is collected. Every request is added to mRxManager, which is cleared in onDestroy.
 */
package com.zalralix.ckg.ui.company;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.tag.TagGroup;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.company.CompanyInfoBean;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.umeng.UmengUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.Subscriber;

public class CompanyInfoActivity extends BaseActivity {
    private String companyId;
    private Dialog uploadDialog;
    private Dialog mCompanyDialog;
    /**
     * Set in setValues only when a user is logged in, by comparing the logged-in uid with the
     * company's creator id. It stays false otherwise.
     */
    private boolean isMyCompany;
    private View mCompanyDialogView;
    /**
     * Null until the first successful load. The iv_right handler checks for this, while the share
     * and collect paths rely on the menu only opening once it is set.
     */
    private CompanyInfoBean company;
    private ImageLoader mImageLoader;

    private AppBarLayout mAppBarLayout;
    private RelativeLayout head_layout;
    private ImageView iv_left, iv_right;
    private TextView toolbar_company_name;
    private int whiteColor, defaultColor;

    private ImageView iv_background;
    private ImageView iv_company;
    private CircleImageView iv_user_icon;
    private TextView nick_name, tv_address, tv_user_name, tv_introduction,
            tv_contact_phone, tv_email, tv_qq,
            tv_no_service;
    private TagGroup tag_service;

    private TextView tv_delete_mine, tv_share_mine, tv_cancel_mine;

    private String company_name;

    /**
     * Collects every request subscription so onDestroy can end them all at once.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);
        //获取公司id
        companyId = getIntent().getStringExtra("company_id");
        // May be absent. getCompanyInfo later fills it from the response so the collapsed toolbar
        // still has a title.
        company_name = getIntent().getStringExtra("company_name");
        // initView shows this dialog, so it relies on onCreate having created it first.
        uploadDialog = DialogUtil.getCenterProgressDialog(this, "加载中", true);
    }

    @Override
    public void initTitleView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbar_company_name = (TextView) findViewById(R.id.toolbar_company_name);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        //默认先隐藏
        iv_right.setVisibility(View.GONE);
        // Both colours are resolved once here so the offset listener, which fires on every scroll
        // step, only applies them.
        defaultColor = ContextCompat.getColor(this, R.color.gray_dark);
        whiteColor = ContextCompat.getColor(this, R.color.white);
        head_layout = (RelativeLayout) findViewById(R.id.head_layout);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the bar is fully open and grows more negative as it
                // collapses. With a 400px head the threshold is -200, so at -250 the title and
                // dark icons appear, while at -150 the icons stay white and the title is empty.
                if (verticalOffset <= -head_layout.getHeight() / 2) {
                    //代表Head已经被拉起
                    toolbar_company_name.setText(company_name);
                    iv_left.setColorFilter(defaultColor);
                    iv_right.setColorFilter(defaultColor);
                } else {
                    iv_left.setColorFilter(whiteColor);
                    iv_right.setColorFilter(whiteColor);
                    toolbar_company_name.setText("");
                }
            }
        });
    }

    @Override
    public void initView() {
        mImageLoader = ImageLoader.getInstance();
        iv_background = (ImageView) findViewById(R.id.iv_background);

        iv_company = (ImageView) findViewById(R.id.iv_company);
        iv_user_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
        nick_name = (TextView) findViewById(R.id.nick_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);

        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_no_service = (TextView) findViewById(R.id.tv_no_service);
        tag_service = (TagGroup) findViewById(R.id.tag_service);

        //弹出菜单
        mCompanyDialogView = View.inflate(this, R.layout.company_dialog_me_item, null);
        // The menu's views are looked up once here and reused each time the menu dialog opens.
        tv_delete_mine = (TextView) mCompanyDialogView.findViewById(R.id.tv_delete_mine);
        tv_share_mine = (TextView) mCompanyDialogView.findViewById(R.id.tv_share_mine);
        tv_cancel_mine = (TextView) mCompanyDialogView.findViewById(R.id.tv_cancel_mine);

        tv_delete_mine.setVisibility(View.VISIBLE);

        //请求网络
        uploadDialog.show();
        // The dialog is dismissed in both onCompleted and onError, so it closes whether the
        // request succeeds or fails.
        getCompanyInfo(companyId);
    }

    @Override
    public void initListener() {
        tv_delete_mine.setOnClickListener(this);
        tv_share_mine.setOnClickListener(this);
        tv_cancel_mine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                // Ignores taps before the company has loaded, because the label below reads
                // company.hasCollect.
                if (company != null) {
                    // The menu dialog is built on first use and then kept, so the share and
                    // collect cases below can cancel it only after this branch has run once.
                    if (mCompanyDialog == null) {
                        mCompanyDialog = DialogUtil.getMenuDialog(this, mCompanyDialogView);
                    }
                    // Sets the label on every opening because hasCollect is changed by the collect
                    // requests. "1" means already collected, and any other value, null included,
                    // counts as not collected.
                    if ("1".equals(company.hasCollect)) {
                        tv_delete_mine.setText("取消收藏");
                    } else {
                        tv_delete_mine.setText("收藏");
                    }
                    mCompanyDialog.show();
                }
                break;
            case R.id.tv_share_mine:
                mCompanyDialog.cancel();
                shareCompany();
                break;
            case R.id.tv_delete_mine:
                // Dismisses the menu first, then picks the request from the current state, so each
                // tap toggles the collected state.
                mCompanyDialog.cancel();
                if ("1".equals(company.hasCollect)) {
                    sendUnCollectRequest();
                } else {
                    sendCollectRequest();
                }
                break;
            case R.id.tv_cancel_mine:
                mCompanyDialog.cancel();
                break;
        }
    }

    private void shareCompany() {
        // Falls back to the default share image when the company has no avatar.
        String imgUrl = UmengUtils.defaultImg;
        if (!TextUtils.isEmpty(company.avatar)) {
            imgUrl = company.avatar;
        }
        String titleName = company.name;
        String title = company.brief;
        String tag_id = company.userId;
        String tag_type_name = company.userName;
        String forward_id = company.id;

        String forward_type = "company";
        ForwardBean bean = new ForwardBean(imgUrl, titleName, title, tag_id, forward_id, forward_type, tag_type_name, "", "来自于公司");
        // Builds the share screen's intent from the company name, brief, image and a link made
        // with type 4 and the company id. The ForwardBean is attached as an extra so that screen
        // also has the forward details.
        Intent intent = CommonVar.getInstance().startUmengShareAct(this, company.name, company.brief, imgUrl, UmengUtils.getTagUrl(4, company.id, ""), 0, true, false);

        intent.putExtra("forward_bean", bean);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Ending the subscriptions first stops late responses from touching views of a destroyed
        // activity. Dismissing a showing dialog avoids leaking its window.
        mRxManager.clear();
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        super.onDestroy();
    }

    private void setValues() {
        String createUserId = company.userId;
        // Read before the login check. It is only compared inside the logged-in branch.
        String selfId = MyApplication.getInstance().getPerferceMap().get("uid");
        // The menu icon stays hidden for guests, so they cannot reach share or collect.
        if (!MyApplication.getInstance().isLogined()) {
            //没登陆，不能操作
            iv_right.setVisibility(View.GONE);
        } else {
            iv_right.setVisibility(View.VISIBLE);
            // Calls equals on selfId, so a logged-in session is expected to have a "uid"
            // preference.
            if (selfId.equals(createUserId)) {
                isMyCompany = true;
            } else {
                isMyCompany = false;
            }
        }
        mImageLoader.displayImage(company.cover, iv_background, PicOptionsUtil.getOptions(R.drawable.company_background));
        mImageLoader.displayImage(company.avatar, iv_company, PicOptionsUtil.getOptions(R.drawable.company_avatar));
        String userIconUrl = HttpUrls.getAvatarUrl(createUserId, 0);
        mImageLoader.displayImage(userIconUrl, iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        tv_user_name.setText(company.userName);
        nick_name.setText(company.name);

        String address = company.address;
        String cityName = company.cityName;
        String countyName = company.countyName;
        // length is called on all three fields, so the response must give non-null strings.
        // "暂无公司地址" is shown only when all three are empty.
        if (address.length() <= 0 && cityName.length() <= 0 && countyName.length() <= 0) {
            tv_address.setText("暂无公司地址");
        } else {
            String addressInfo;
            if (cityName.length() <= 0) {
                cityName = "";
            }
            // Each part after the city gets a "-" prefix only when it has text, so empty parts
            // leave no stray separators.
            if (countyName.length() > 0) {
                countyName = "-" + countyName;
            } else {
                countyName = "";
            }
            if (address.length() > 0) {
                address = "-" + address;
            } else {
                address = "";
            }
            // For example, city "A", county "" and address "B" give "A-B". City "" and county "C"
            // give "-C".
            addressInfo = cityName + countyName + address;
            tv_address.setText(addressInfo);
        }

        String brief = company.brief;
        if (!TextUtils.isEmpty(brief)) {
            // Replaces carriage returns and line feeds with spaces, so the introduction is shown
            // as a single run of text.
            brief = brief.replace("\r", " ").replace("\n", " ");
            tv_introduction.setText(brief);
        } else {
            tv_introduction.setText("暂无简介");
        }

        notifyService(company.service);

        tv_contact_phone.setText(company.phone);
        tv_email.setText(company.email);
        tv_qq.setText(company.website);
    }

    /**
     * 显示公司服务标签
     *
     * @param service
     */
    private void notifyService(String service) {
        // TextUtils.isEmpty treats both null and "" as no service.
        if (!TextUtils.isEmpty(service)) {
            tag_service.setVisibility(View.VISIBLE);
            // The service string is comma-separated, so "a,b" becomes the two tags "a" and "b".
            String[] serviceArray = service.split(",");
            tag_service.setTags(serviceArray);
        } else {
            tv_no_service.setVisibility(View.VISIBLE);
            tag_service.setVisibility(View.GONE);
            // Calling with no arguments clears any tags left over from an earlier call.
            tag_service.setTags();
        }
    }

    private void getCompanyInfo(String companyId) {
        // Loads the company on an IO thread and handles the result on the main thread, where views
        // can be updated.
        mRxManager.add(
                NetWorks.getInstance().getCommonRequestJsonApi()
                        .getCompanyInfo(NetJsonParameterUtils.commonCompany(this, companyId))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<CompanyInfoBean>>() {
                            @Override
                            public void onCompleted() {
                                if (uploadDialog.isShowing()) {
                                    uploadDialog.cancel();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (uploadDialog.isShowing()) {
                                    uploadDialog.cancel();
                                }
                                Log.e("", "onError", e);
                            }

                            @Override
                            public void onNext(BaseBean<CompanyInfoBean> companyInfoData) {
                                // A result of 1 is the server's success flag. Any other value only
                                // shows an error toast and leaves company unchanged.
                                if (companyInfoData.result == 1) {
                                    company = companyInfoData.data;
                                    // The name from the intent wins. The server's name is used
                                    // only when none was passed in.
                                    if (TextUtil.isEmpty(company_name)) {
                                        company_name = company.name;
                                    }
                                    setValues();
                                } else {
                                    setErrorToast(companyInfoData);
                                }
                            }
                        })
        );
    }


    /**
     * 收藏公司
     */
    private void sendCollectRequest() {
        // Sends company.id with type "company". On success, hasCollect becomes "1", so the next
        // time the menu opens it offers "取消收藏".
        mRxManager.add(
                NetWorks.getInstance().getCommonRequestJsonApi()
                        .collect(NetJsonParameterUtils.collect(this, "company", company.id, "", "", ""))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("CollectRequest()", "onError", e);
                            }

                            @Override
                            public void onNext(BaseBean<String> companyInfoData) {
                                if (companyInfoData.result == 1) {
                                    showToast("收藏成功");
                                    // Only the local flag is updated. The screen is not reloaded.
                                    company.hasCollect = "1";
                                } else {
                                    setErrorToast(companyInfoData);
                                }
                            }
                        })
        );
    }

    /**
     * 取消收藏
     */
    private void sendUnCollectRequest() {
        mRxManager.add(
                NetWorks.getInstance().getCommonRequestJsonApi()
                        .unCollect(NetJsonParameterUtils.unCollect(this, "company", company.id))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("UnCollectRequest()", "onError", e);
                            }

                            @Override
                            public void onNext(BaseBean<String> companyInfoData) {
                                if (companyInfoData.result == 1) {
                                    showToast("取消成功");
                                    // Reverses the collect state locally, so the next menu opening
                                    // shows "收藏" again.
                                    company.hasCollect = "0";
                                } else {
                                    setErrorToast(companyInfoData);
                                }
                            }
                        })
        );
    }

    /**
     * 解散公司
     */
    private void sendDismissCompanyRequest() {
        // Deletes the company by its id. On success it broadcasts "company2person_update" and
        // leaves this screen.
        mRxManager.add(
                NetWorks.getInstance().getCommonRequestJsonApi()
                        .delCompany(NetJsonParameterUtils.commonCompany(this, company.id))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<String>>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("delCompany", "onError", e);
                            }

                            @Override
                            public void onNext(BaseBean<String> deleteCompanyData) {
                                if (deleteCompanyData.result == 1) {
                                    ToastUtils.showTextToast(CompanyInfoActivity.this, "公司解散成功", true, 60);
                                    // Receivers registered for this action string hear that the
                                    // company was dissolved before the activity closes.
                                    Intent intent = new Intent("company2person_update");
                                    sendBroadcast(intent);
                                    CompanyInfoActivity.this.onBackPressed();
                                } else {
                                    setErrorToast(deleteCompanyData);
                                }
                            }
                        })
        );
    }
}
