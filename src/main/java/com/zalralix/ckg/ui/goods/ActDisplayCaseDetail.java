/*
 * Shows the detail page of one showcase item fetched from the network, and lets the user open its
 * link or message its contact. initTitleView reads the product and device extras and creates the
 * loading dialog. initView binds the views and calls loadData, which requests the item. On success
 * the item is stored in bean and setMsg fills the views and wires the click targets. Clicking
 * contact builds a JSON message about the item, sends it, and opens the chat two seconds later.
 * onDestroy drops the pending request and the delayed chat launch.
 */
package com.zalralix.ckg.ui.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.goods.ShowCaseBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import rx.Subscriber;

public class ActDisplayCaseDetail extends BaseActivity {

    /**
     * Collects the request subscription so that onDestroy can clear it in one call.
     */
    private RxManager mRxManager = new RxManager();
    private Dialog dialog_loading;
    private SecondTitleBarViewTv rl_titlebar;

    /**
     * Read from the launching intent and passed with device into the request parameters in
     * loadData.
     */
    private String product;
    private String device;

    /**
     * Stays null until a successful response arrives; setMsg and the click handlers read it.
     */
    private ShowCaseBean.ItemBean bean;
    private ISQLiteDBService dbService;

    private LinearLayout ll_price;
    private ImageView iv_icon;
    private TextView tv_show_name;
    private TextView tv_price;
    private TextView tv_introduction;
    private RelativeLayout rl_knowmore;
    private RelativeLayout rl_contact;
    private TextView tv_pay_attention;

    private int screenWidth;

    /**
     * Runs the delayed chat launch; onDestroy removes its pending callbacks.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_display_case_detail);
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.rl_contact) {
            // Ignores repeat taps while a dialog is still showing, so only one message is sent per
            // visit to the chat.
            if (dialog_loading != null && dialog_loading.isShowing()) {
                return;
            }
            // Replaces the loading dialog with a new one; the delayed runnable cancels it.
            dialog_loading = DialogUtil.getCenterProgressDialog(this, "联系客服中...", true);
            dialog_loading.show();
            sendDisplayMsg();
        } else if (id == R.id.rl_knowmore) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", bean.url);
            startActivity(intent);
        }
    }

    /**
     * 发送橱窗消息
     */
    private void sendDisplayMsg() {
        // Stays empty if building the JSON throws, and the message is then sent with an empty
        // body.
        String msgBody = "";
        try {

            // Top-level payload: item_id carries the item URL and user_id the contact who receives
            // the message.
            JSONObject object = new JSONObject();
            object.put("msg", "商品转发");
            object.put("item_id", bean.getUrl());
            object.put("item_type", "cabinet");
            object.put("user_id", bean.getContact());
            object.put("user_name", "客服");
            object.put("user_avatar", "");
            object.put("created", System.currentTimeMillis() + "");

            JSONObject detailObject = new JSONObject();
            detailObject.put("thumb", bean.getThumb());
            detailObject.put("title", "商品");
            detailObject.put("brief", bean.getName());
            detailObject.put("item_id", bean.getUrl());
            detailObject.put("item_tag", "来自商品");
            detailObject.put("item_type", "cabinet");

            // The detail object is stored as a JSON string rather than a nested object, so a
            // reader must parse it a second time.
            object.put("detail", detailObject.toString());

            if (!TextUtils.isEmpty(object.toString())) {
                msgBody = object.toString();
            } else {
                msgBody = bean.getUrl();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sender id comes from the "uid" entry of the shared preference map.
        String userid = CommonVar.getInstance().getPerferceMap().get("uid");
        Message message = MessageUtil.createTransferMsg(userid, bean.getContact(), "0", "0",
                "默认主题", msgBody, "", msgBody, "product");

        CommonVar.getInstance().sendMessage(message, 0);
        // Waits 2000 ms after sending before it opens the chat with the contact and closes the
        // dialog.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IntentUtils.startChatMsgActivity(ActDisplayCaseDetail.this, bean.getContact(), "0");
                dialog_loading.cancel();
            }
        }, 2000);
    }

    @Override
    public void initTitleView() {
        dbService = SQLiteDBService.getInstance();
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("详情");
        rl_titlebar.setTvLeftOnclickListener(this);

        product = getIntent().getStringExtra("product");

        device = getIntent().getStringExtra("device");
        // Must run before initView, because loadData shows this dialog.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);

    }

    @Override
    public void initView() {
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_show_name = (TextView) findViewById(R.id.tv_show_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        rl_knowmore = (RelativeLayout) findViewById(R.id.rl_knowmore);
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        tv_pay_attention = (TextView) findViewById(R.id.tv_pay_attention);

        // Fetches the item only after every view is bound, since the success path writes into
        // those views.
        loadData();
    }

    public void setMsg() {
        screenWidth = CommonVar.getInstance().getScreenWidth();
        // Sets the image height to three quarters of the screen width; for example, a width of
        // 1080 gives 1080 * 3 / 4 = 810.
        ImageLoader.getInstance().displayImage(bean.thumb, iv_icon, PicOptionsUtil.getOptions(R.drawable.default_group_icon));
        ViewGroup.LayoutParams layoutParams = iv_icon.getLayoutParams();
        layoutParams.height = screenWidth * 3 / 4;
        iv_icon.setLayoutParams(layoutParams);
        tv_price.setText(bean.price);
        // Compares the raw price text, so the row is hidden only for "0.0" or "0.00"; a price of
        // "0" or "0.000" stays visible.
        if (!bean.price.equals("0.0") && !bean.price.equals("0.00")) {
            ll_price.setVisibility(View.VISIBLE);
        } else {
            ll_price.setVisibility(View.GONE);
        }

        tv_show_name.setText(bean.name);
        tv_introduction.setText(bean.introduce);
        // The learn-more row gets the link colour and a click listener only when the item has a
        // URL; otherwise tapping it does nothing.
        if (!TextUtils.isEmpty(bean.url)) {
            tv_pay_attention.setTextColor(getResources().getColor(R.color.link_color));
            rl_knowmore.setOnClickListener(this);
        }
        rl_contact.setOnClickListener(this);

    }


    /**
     * Shows the loading dialog and requests the item, dismissing the dialog on both success and
     * error.
     */
    public void loadData() {
        dialog_loading.show();
        // Added to mRxManager so a response that arrives after onDestroy is not delivered.
        mRxManager.add(NetWorks.getInstance().getCommonCfgPayApi().getProduct(NetParameterUtils.getProduct(this, device, product))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ShowCaseBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActDisplayCaseDetail", "onError", e);
                        dialog_loading.dismiss();
                        Toast.makeText(ActDisplayCaseDetail.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean<ShowCaseBean> baseBean) {
                        dialog_loading.dismiss();
                        // A result of 1 means success; any other value goes to setErrorToast and
                        // leaves bean unset.
                        if (baseBean.result == 1) {
                            bean = baseBean.data.item;
                            setMsg();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the request and removes the delayed runnable, so no callback touches a destroyed
        // activity.
        mRxManager.clear();
        mHandler.removeCallbacksAndMessages(null);
    }
}
