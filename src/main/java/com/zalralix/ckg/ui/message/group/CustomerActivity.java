/*
 * Shows and edits visitor details for the conversation whose id arrives as the "gid" intent extra.
 * initData reads gid, and initLoad fetches the saved details and fills the six text fields. The
 * save button sends all six trimmed values back with the same gid. getCustomerInfo and
 * saveVisitorInfo both read the gid field, so initData has to run before either. Both requests are
 * tracked in rxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.message.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.visitor.VisitorInfo;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

public class CustomerActivity extends BaseActivity {
    SecondTitleBarViewTv rl_titlebar;
    /**
     * Created in onCreate; it holds the load and save subscriptions.
     */
    RxManager rxManager;
    private EditText et_customer_name;
    private EditText et_customer_phone;
    private EditText et_customer_address;
    private EditText et_customer_wechat;
    private EditText et_customer_chat;
    private EditText et_customer_need;
    private Button btn_save_visitor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_custormer);
        rxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        // View ids come from com.zalralix.imlibrary.R while the layout comes from
        // com.zalralix.mylibrary.R. Both must refer to the same views.
        rl_titlebar = (SecondTitleBarViewTv) findViewById(com.zalralix.imlibrary.R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleText("访客资料");
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this method then checks the two ids it owns.
        super.onClick(v);
        if (v.getId() == com.zalralix.imlibrary.R.id.iv_left) {
            finish();
        }else if (v.getId() == com.zalralix.imlibrary.R.id.btn_save_visitor) {
            // Values are trimmed, so a field holding only spaces counts as empty in the save
            // check.
            saveVisitorInfo(et_customer_name.getText().toString().trim(), et_customer_phone.getText().toString().trim(),
                    et_customer_address.getText().toString().trim(), et_customer_wechat.getText().toString().trim(),
                    et_customer_chat.getText().toString().trim(), et_customer_need.getText().toString().trim());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
       // Drops the tracked subscriptions when the screen is destroyed.
       if(rxManager!=null){
           rxManager.clear();
       }
    }
    private String gid;
    @Override
    public void initData() {
        // Null when the extra is absent; the field is read by both the load and save requests.
        gid = getIntent().getStringExtra("gid");
    }

    @Override
    public void initLoad() {
        super.initLoad();
        getCustomerInfo(gid);
    }

    @Override
    public void initView() {
        super.initView();
        et_customer_name = (EditText) findViewById(com.zalralix.imlibrary.R.id.et_customer_name);
        et_customer_phone = (EditText) findViewById(com.zalralix.imlibrary.R.id.et_customer_phone);
        et_customer_address = (EditText) findViewById(com.zalralix.imlibrary.R.id.et_customer_address);
        et_customer_wechat =  (EditText) findViewById(com.zalralix.imlibrary.R.id.et_customer_wechat);
        et_customer_chat =   (EditText) findViewById(com.zalralix.imlibrary.R.id.et_customer_chat);
        et_customer_need =   (EditText) findViewById(com.zalralix.imlibrary.R.id.et_customer_need);
        btn_save_visitor =   (Button) findViewById(com.zalralix.imlibrary.R.id.btn_save_visitor);
        btn_save_visitor.setOnClickListener(this);
    }

    /**
     * onError is empty, so a failed load leaves the form unchanged and shows no message.
     */
    public void getCustomerInfo(String gid){
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getVisitorInfo(NetJsonParameterUtils.getCustomerInfo(this,gid))
                .compose(RxSchedulerHelper.<BaseBean<VisitorInfo>>io_main())
                .subscribe(new Subscriber<BaseBean<VisitorInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<VisitorInfo> bean) {
                        // Only result 1 fills the form; other results are ignored with no message.
                        if(bean.result==1){
                            VisitorInfo visitorInfo= bean.data;
                            // Empty server values do not overwrite a field, so text already typed
                            // stays. area fills the address field, report fills the chat field,
                            // and requirements fills the need field.
                            if(!TextUtils.isEmpty(visitorInfo.name)){
                                et_customer_name.setText(visitorInfo.name);
                            }
                            if(!TextUtils.isEmpty(visitorInfo.phone)){
                                et_customer_phone.setText(visitorInfo.phone);
                            }
                            if(!TextUtils.isEmpty(visitorInfo.weChat)){
                                et_customer_wechat.setText(visitorInfo.weChat);
                            }
                            if(!TextUtils.isEmpty(visitorInfo.area)){
                                et_customer_address.setText(visitorInfo.area);
                            }
                            if(!TextUtils.isEmpty(visitorInfo.report)){
                                et_customer_chat.setText(visitorInfo.report);
                            }
                            if(!TextUtils.isEmpty(visitorInfo.requirements)){
                                et_customer_need.setText(visitorInfo.requirements);
                            }
                        }
                    }
                }));
    }

    /**
     * Arguments arrive in form order: name, phone, address, WeChat, the chat field as subject, and
     * needs.
     */
    public void saveVisitorInfo(String name,String phone,String area,String wechat,String subject,String requirements){
        // The request is refused only when the whole form is empty. One filled field, such as just
        // a phone number, is enough to send.
        if(TextUtils.isEmpty(name)&&TextUtils.isEmpty(phone)&&TextUtils.isEmpty(area)&&TextUtils.isEmpty(wechat)&&TextUtils.isEmpty(subject)&&TextUtils.isEmpty(requirements)){
            showToast("访客资料未填写");
            return;
        }
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .saveVisitorInfo(NetJsonParameterUtils.saveVisitorInfo(this,gid,name,phone,area,wechat,subject,requirements))
                .compose(RxSchedulerHelper.<BaseBean<Boolean>>io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("保存失败");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> bean) {
                        // A successful save shows a toast but keeps the screen open.
                        if(bean.result==1){
                            showToast("保存成功");
                        }else{
                            // The server message is shown as-is on failure; request errors show
                            // a generic failure message.
                            showToast(bean.message);
                        }
                    }
                }));
    }
}
