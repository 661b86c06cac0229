/*
 * Shows the details of a points packet: who sent it, the amount the viewer grabbed, a summary of
 * shares and money taken, a status footer and a list of grab records. initTitleView reads the
 * packet id, initView builds the header and footer inside the ListView, and initLoad picks one of
 * three requests by the redType extra. Each request shows the shared loading dialog, delivers on
 * the main thread through RxSchedulerHelper, and then fills the header through setView
 * (GrabRedEnvelopeBean data) or setNewRedView (EleRedBean data) and hands the records to the
 * adapter. Subscriptions gather in mRxManager and are cleared in onDestroy, along with pending
 * handler messages and the dialog.
 */
package com.zalralix.ckg.ui.message.redpacket;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.GrabRedEnvelopeBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.DoubleUtil;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.adapter.RedEnvelopeDetailsAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

/**
 * 积分包详情
 */

public class RedEnvelopeDetailsActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private ListView lv_red_envelope;
    private CircleImageView iv_user_icon;
    private TextView tv_user_name;
    private ImageView iv_fight_gas;
    private TextView tv_grab_money;
    private TextView tv_point_type;//消费积分
    private TextView tv_red_envelope_info;
    private TextView tv_subject;
    /**
     * Packet id from the PACKET_ID extra, read in initTitleView and passed on by initLoad;
     * getStringExtra gives null when the extra is absent.
     */
    private String packet_id;
    /**
     * 1 selects the new personal query, 2 the new group query, and any other value, including the
     * default 0, selects the original encrypted-id request.
     */
    private int redType;

    /**
     * Set only from original-format results, in onNext or in mHandler; setView and remainMoney
     * read both, so both must be assigned before either runs.
     */
    private GrabRedEnvelopeBean.DataBean dataBean;
    private GrabRedEnvelopeBean.DataBean.PacketBean packetBean;
    private RedEnvelopeDetailsAdapter adapter;
    /**
     * Current user's id from CommonVar's preference map, compared with the sender id to choose the
     * footer text.
     */
    private String uid;
    private TextView tv_grab_money1;//元
    private TextView tv_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_details);
        //设置状态栏
        setStatusBar(getResources().getColor(R.color.title_bare_red));
    }

    @Override
    public void initTitleView() {
        packet_id = getIntent().getStringExtra("PACKET_ID");
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        rl_titlebar.setTitleBackgroundColor(R.color.title_bare_red);
        rl_titlebar.getCenterTitle().setTextColor(getResources().getColor(R.color.color_dark));
        // The back arrow gets the same color_dark as the title text, applied as a colour filter on
        // the icon.
        rl_titlebar.getIvleft().setColorFilter(getResources().getColor(R.color.color_dark));
        rl_titlebar.setTitleText("积分包详情");
        rl_titlebar.hideLineSplit();
    }

    @Override
    public void initView() {
        uid = CommonVar.getInstance().getPerferceMap().get("uid");

        // One dialog shared by all three requests and the handler; it must exist before initLoad
        // calls show() on it.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, getString(R.string.please_wait), true);
        lv_red_envelope = findViewById(R.id.lv_red_envelope);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent and added to the ListView, so header and footer scroll with
        // the grab records instead of staying fixed.
        View headView = inflater.inflate(R.layout.headview_red_envelope_details, null);
        View footView = inflater.inflate(R.layout.footview_red_envelope_details, null);

        tv_status = footView.findViewById(R.id.tv_status);


        iv_user_icon = headView.findViewById(R.id.iv_user_icon);
        tv_user_name = headView.findViewById(R.id.tv_user_name);
        iv_fight_gas = headView.findViewById(R.id.iv_fight_gas);
        tv_grab_money = headView.findViewById(R.id.tv_grab_money);
        tv_point_type = headView.findViewById(R.id.tv_point_type);
        tv_red_envelope_info = headView.findViewById(R.id.tv_red_envelope_info);
        tv_subject = headView.findViewById(R.id.tv_subject);
        tv_grab_money1 = headView.findViewById(R.id.tv_grab_money1);


        // Added before setAdapter; on older Android releases ListView accepts header and footer
        // views only before an adapter is set.
        lv_red_envelope.addHeaderView(headView);
        lv_red_envelope.addFooterView(footView);

        adapter = new RedEnvelopeDetailsAdapter(this);
        lv_red_envelope.setAdapter(adapter);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        redType = getIntent().getIntExtra("redType", 0);
        if (redType == 1) {
            getNewRedEnvelopeDetails(packet_id);
        } else if (redType == 2) {
            getNewGroupRedEnvelopeDetails(packet_id);
        } else {
            getRedEnvelopeDetails(packet_id);
        }
    }


    /**
     * Fills header and footer from the original-format dataBean and packetBean. The lucky-draw
     * badge is shown only for a group packet (non-empty to_gid) whose packet_type is random.
     * fund_type picks the balance label: consume, coffee, print, wallet (cash) or electron; any
     * other value leaves the label empty.
     */
    private void setView() {
        iv_fight_gas.setVisibility(View.GONE);//显示拼手气
        if (!TextUtil.isEmpty(packetBean.to_gid) && packetBean.packet_type.equals("random")) {
            iv_fight_gas.setVisibility(View.VISIBLE);
        }
        String type = "";
        if (packetBean.fund_type.equals("consume")) {
            type = getString(R.string.consume);
        } else if (packetBean.fund_type.equals("coffee")) {
            type = getString(R.string.coffee);
        } else if (packetBean.fund_type.equals("print")) {
            type = getString(R.string.print);
        } else if (packetBean.fund_type.equals("wallet")) {
            type = getString(R.string.cash);
        } else if (packetBean.fund_type.equals("electron")) {
            type = getString(R.string.baixin_balance);
        }
        // A non-empty grab_money means the viewer took a share; only then are the amount and the
        // saved-to-balance text shown. The yuan suffix view is shown only for wallet and electron
        // funds.
        String grab_money = dataBean.grab_money;
        if (!TextUtil.isEmpty(grab_money)) {
            String point_type = getString(R.string.red_envelope_saved) + type + getString(R.string.red_envelope_balance);
            tv_grab_money.setVisibility(View.VISIBLE);
            String moneyforString = DoubleUtil.getPriceForString(grab_money);

            if (packetBean.fund_type.equals("wallet") || packetBean.fund_type.equals("electron")) {
                tv_grab_money1.setVisibility(View.VISIBLE);
            } else {
                tv_grab_money1.setVisibility(View.GONE);
            }
            tv_grab_money.setText(moneyforString);
            tv_point_type.setText(point_type);
            tv_point_type.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(packetBean.user_id, 0), iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        tv_user_name.setText(packetBean.user_name + "的积分包");
        tv_subject.setText(packetBean.subject);
        // Received count is num minus remain_num, e.g. num 10 and remain_num 3 give 7/10.
        String info = getString(R.string.red_envelope_received) + (packetBean.num - packetBean.remain_num) + "/" + packetBean.num + getString(R.string.red_envelope_received_num);
        info += getString(R.string.red_envelope_total);
        // Money funds get a yuan unit and no expiry; other funds get the remainder and then either
        // the indefinite text when end_time is 0 or the formatted end_time followed by the expired
        // text.
        if ("wallet".equals(packetBean.fund_type) || "electron".equals(packetBean.fund_type)) {
            info += DoubleUtil.getPriceForString(packetBean.money) + "元" + remainMoney();
        } else {
            info += DoubleUtil.getPriceForString(packetBean.money) + remainMoney() + ",";
            //是否过期
            if (packetBean.end_time == 0) {
                info += getString(R.string.red_envelope_indefinitely);
            } else {
                info += TimeUtils.getData(packetBean.end_time) + getString(R.string.red_envelope_expired);
            }
        }

        // A set grab_end_time is appended here; remainMoney returns an empty string in that case,
        // so the remainder and the end time are not shown together.
        if (!TextUtil.isEmpty(packetBean.grab_end_time)) {
            info += "," + packetBean.grab_end_time;
        }

        tv_red_envelope_info.setText(info);


        // The sender sees either that all shares are gone (grab_status all) or that unclaimed ones
        // return after 24 hours; other users see a hint that depends on whether the fund is
        // wallet.
        if (uid.equals(packetBean.user_id)) {
            if ("all".equals(packetBean.grab_status)) {
                tv_status.setText("积分包已抢完");
            } else {
                tv_status.setText("未被领取的积分包,将会在24小时后退回");
            }
        } else {
            if ("wallet".equals(packetBean.fund_type)) {
                tv_status.setText(getString(R.string.red_envelope_received_wallet));
            } else {
                tv_status.setText(getString(R.string.red_envelope_received_hint));
            }
        }

    }

    /**
     * Remainder suffix for new-format packets. When updateTime is set, totalAmount minus
     * isReceiveAmount is taken in hundredths and formatted to two decimals, e.g. "10" and "3.5"
     * give 1000 - 350 = 650, then 6.50 yuan. Float.parseFloat throws when either string is null or
     * not numeric. A non-empty packetFinishTime adds the time the packet was emptied.
     */
    private String remainNewMoney(EleRedBean eleRedBean) {
        String info = "";
        if (!TextUtil.isEmpty(eleRedBean.updateTime)) {
            info += ",剩余";
            float money = Float.parseFloat(eleRedBean.totalAmount) * 100 - Float.parseFloat(eleRedBean.isReceiveAmount) * 100;
            float money1 = money / 100;
            String formatMoney = String.format("%.2f", money1);
            info += formatMoney;
            info += "元";
        }
        if (!TextUtils.isEmpty(eleRedBean.packetFinishTime)) {
            info = info + " " + eleRedBean.packetFinishTime + "被抢光";
        }
        return info;
    }

    /**
     * Gives the remaining amount, with yuan for wallet and electron funds, only while
     * grab_end_time is empty; e.g. remain_money "2.00" on a wallet fund gives ",剩余2.00元".
     */
    private String remainMoney() {
        String money;
        if (TextUtil.isEmpty(packetBean.grab_end_time)) {
            money = ",剩余" + packetBean.remain_money;
            if ("wallet".equals(packetBean.fund_type) || "electron".equals(packetBean.fund_type)) {
                money = money + "元";
            }
        } else {
            money = "";
        }
        return money;
    }


    @Override
    protected void click(View v) {
        // Only the title bar's left view is handled; initTitleView registers this activity as its
        // click listener.
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }


    private Dialog dialog_loading;
    private RxManager mRxManager = new RxManager();

    /**
     * Original-format request. The packet id is encrypted by SignUtils.encryptByPublicKey with the
     * embedded key string and Base64-encoded; if encryption returns null, an empty string is sent.
     * NetParameterUtils builds the request map from that value.
     */
    private void getRedEnvelopeDetails(String packet_id) {
        dialog_loading.show();
        String momentstr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCqIwVbt+mffQqoN5iDjDQDQbZ\r" +
                "MJM4IINfc5vXagrbINUqOXDBVEabljLkvvMykd0SIfInHenvJfEya/TExUnfZkzk\r" +
                "pZ1vO8Q7KWg0/5TWXF4J9PSRcess89Z5WAiXP3gRBPQSOjn8IclgKKgC40TrwiIy\r" +
                "j63VdtMMmaYXvE1C7wIDAQAB";
        byte[] encryptByPublicKey = SignUtils.encryptByPublicKey(momentstr, packet_id);
        String str = "";
        if (encryptByPublicKey != null) {
            // Base64.DEFAULT breaks long output into lines, and those line breaks stay in the
            // parameter value.
            str = new String(Base64.encode(encryptByPublicKey, Base64.DEFAULT));
        }
        Map<String, String> map = NetParameterUtils.getRedPacketStatus(this, str);

        Subscription subscription = NetWorks.getInstance().getCommonApi().redPacketDetail(map)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<GrabRedEnvelopeBean.DataBean>>() {
                    @Override
                    public void onCompleted() {


                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getRedEnvelopeDetails", "onError", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        // Failures of any kind, not only timeouts, end in the same timeout toast
                        // after the dialog is closed.
                        ToastUtils.showTextToast(getApplication(), "网络超时，请重试", true, 60);
                    }

                    @Override
                    public void onNext(BaseBean<GrabRedEnvelopeBean.DataBean> base) {
                        // result 1 is success: the packet is stored, the header filled, and the
                        // adapter given the best-luck user id and the grab list; any other result
                        // is passed to setErrorToast.
                        if (base.result == 1) {
                            dataBean = base.data;
                            packetBean = dataBean.packet;
                            setView();
                            adapter.setBestUid(packetBean.grab_best_user_id);
                            adapter.setDate(dataBean.grab_list);
                        } else {
                            setErrorToast(base);
                        }
                    }
                });

        // Kept in mRxManager so that clear() in onDestroy also covers this request if the screen
        // closes before the response.
        mRxManager.add(subscription);
    }

    /**
     * 新的积分包
     *
     * @param eleRedBean
     */
    private void setNewRedView(EleRedBean eleRedBean) {
        // redType 2 marks a lucky-draw packet and shows the badge; null or any other value hides
        // it.
        if (eleRedBean.redType != null && eleRedBean.redType == 2) {
            iv_fight_gas.setVisibility(View.VISIBLE);
        } else {
            iv_fight_gas.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(eleRedBean.senderUserId, 0), iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        tv_user_name.setText(eleRedBean.senderUserName + "的积分包");
        tv_subject.setText(eleRedBean.mark);
        // Counts come straight from isReceiveTotal and redPacketTotal, e.g. 3/5; totalAmount is
        // shown in yuan, followed by the suffix from remainNewMoney.
        String info = getString(R.string.red_envelope_received) + eleRedBean.isReceiveTotal + "/" + eleRedBean.redPacketTotal + getString(R.string.red_envelope_received_num);
        info += getString(R.string.red_envelope_total);
        info += eleRedBean.totalAmount + "元" + remainNewMoney(eleRedBean);
        //元领取者才显示金额
        if (!TextUtils.isEmpty(eleRedBean.currentAmount) && !eleRedBean.currentAmount.equals("0")
                && ((eleRedBean.redType != null || !CommonVar.getInstance().getPerferceMap().get("uid").equals(eleRedBean.senderUserId)))) {
            // Reached when currentAmount is non-empty and not "0" and either redType is set or the
            // viewer is not the sender, so a sender of a packet with null redType does not see an
            // amount here.
            tv_grab_money.setVisibility(View.VISIBLE);
            tv_grab_money1.setVisibility(View.VISIBLE);
            tv_grab_money.setText(eleRedBean.currentAmount);
            tv_point_type.setVisibility(View.VISIBLE);
            tv_point_type.setText("已存入电子账户");
        }

        tv_red_envelope_info.setText(info);

        // For the sender, isReceive 1 is read as all shares taken; any other user gets the wallet
        // hint whatever the fund type.
        if (uid.equals(eleRedBean.senderUserId)) {
            if (eleRedBean.isReceive == 1) {
                tv_status.setText("积分包已抢完");
            } else {
                tv_status.setText("未被领取的积分包,将会在24小时后退回");
            }
        } else {
            tv_status.setText(getString(R.string.red_envelope_received_wallet));
        }
    }

    /**
     * 获取新的积分包
     */
    public void getNewRedEnvelopeDetails(String packet_id) {
        // New-format personal request, sent as JSON parameters with the plain packet id. On result
        // 1 with data, the header is filled and the adapter gets the best-luck id, or "0" when
        // that id is empty, then the records. Any other result, or null data, leaves the screen as
        // it was and shows no toast.
        dialog_loading.show();
        Subscription subscription = NetWorks.getInstance().getCommonRequestJsonApi().queryPersonRedPacketInfo(NetJsonParameterUtils.queryPersonRedPacketInfo(this, packet_id + ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<EleRedBean>>() {
                    @Override
                    public void onCompleted() {
                        // dialog_loading is created in initView before any request, which is why
                        // this callback calls cancel() without the null check used in the original
                        // request.
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e(e.getMessage());
                        dialog_loading.cancel();
                        ToastUtils.showTextToast(getApplication(), "网络超时，请重试", true, 60);
                    }

                    @Override
                    public void onNext(BaseBean<EleRedBean> eleRedBeanBaseBean) {
                        if (eleRedBeanBaseBean.result == 1) {
                            if (eleRedBeanBaseBean.data != null) {
                                setNewRedView(eleRedBeanBaseBean.data);
                                if (!TextUtils.isEmpty(eleRedBeanBaseBean.data.bestLuckUserId)) {
                                    adapter.setBestUid(eleRedBeanBaseBean.data.bestLuckUserId);
                                } else {
                                    adapter.setBestUid("0");
                                }
                                adapter.setNewData(eleRedBeanBaseBean.data.recordList);
                            }
                        }
                    }
                });
        mRxManager.add(subscription);
    }

    /**
     * 获取新的拼手气积分包详情 ,去掉最佳
     */
    public void getNewGroupRedEnvelopeDetails(String packet_id) {
        dialog_loading.show();
        // Same flow as the personal query but against queryGroupRedPacketInfo, built with the same
        // parameter helper; the best-luck id reaches the adapter only for redType 2, and "0" is
        // passed otherwise.
        Subscription subscription = NetWorks.getInstance().getCommonRequestJsonApi().queryGroupRedPacketInfo(NetJsonParameterUtils.queryPersonRedPacketInfo(this, packet_id + ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<EleRedBean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e(e.getMessage());
                        dialog_loading.cancel();
                        ToastUtils.showTextToast(getApplication(), "网络超时，请重试", true, 60);
                    }

                    @Override
                    public void onNext(BaseBean<EleRedBean> eleRedBeanBaseBean) {
                        if (eleRedBeanBaseBean.result == 1) {
                            if (eleRedBeanBaseBean.data != null) {
                                setNewRedView(eleRedBeanBaseBean.data);
                                if (!TextUtils.isEmpty(eleRedBeanBaseBean.data.bestLuckUserId) && eleRedBeanBaseBean.data.redType != null && eleRedBeanBaseBean.data.redType == 2) {
                                    adapter.setBestUid(eleRedBeanBaseBean.data.bestLuckUserId);
                                } else {
                                    adapter.setBestUid("0");
                                }
                                adapter.setNewData(eleRedBeanBaseBean.data.recordList);
                            }
                        }
                    }
                });
        mRxManager.add(subscription);
    }

    /**
     * Takes results posted as messages to the main thread: what 1 carries a GrabRedEnvelopeBean
     * and fills the screen as the original request does, 2 carries a HashMap whose msg entry is
     * shown as a toast, and 3 shows the timeout toast. The dialog is cancelled for every message,
     * unknown codes included.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dialog_loading.cancel();

            switch (msg.what) {
                case 1:// 成功
                    GrabRedEnvelopeBean bean = (GrabRedEnvelopeBean) msg.obj;
                    dataBean = bean.data;
                    packetBean = dataBean.packet;
                    setView();
                    adapter.setBestUid(packetBean.grab_best_user_id);
                    adapter.setDate(dataBean.grab_list);
                    break;
                case 2:// 网络或其他错误
                    HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                    String str = hashMap.get("msg");
                    ToastUtils.showTextToast(getApplicationContext(), str, true, 60);
                    break;
                case 3://网络超时，请重试
                    ToastUtils.showTextToast(getApplication(), "网络超时，请重试", true, 60);
                    break;
                default:
                    break;
            }

            // Returning false makes Handler also run its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });


    @Override
    protected void onDestroy() {
        // Removing pending messages keeps the handler from touching views after destruction; the
        // dialog is dismissed so its window does not outlive the activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mRxManager != null) {
            mRxManager.clear();
        }
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }


        super.onDestroy();
    }
}
