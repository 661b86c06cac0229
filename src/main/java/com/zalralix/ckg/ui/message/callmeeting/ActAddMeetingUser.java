/*
 * Runs a phone conference screen: a creator picks members, checks the phone-credit balance and
 * starts the meeting, while an invited user opens it with a conf_id and loads its state. Every
 * server reply carrying MeetingData goes through notifyDataChanged, which rebuilds mUserBeanList
 * for the grid, sets host and picks btn_type, and btn_type then drives the bottom button, the
 * member menu and whether edits go to the server or stay local. mCheckBeanList is the user_id/role
 * list serialized with Gson as the member payload. XMPP push events update single members in
 * place. isClick and the shared loading dialog are released by each request's onCompleted or, on
 * error, by mHandler.
 */
package com.zalralix.ckg.ui.message.callmeeting;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.common.bean.MeetingCheckBean;
import com.quadevo.common.bean.MeetingData;
import com.quadevo.common.bean.MeetingDetailBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.NetUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MeetingCallingBean;
import com.quadevo.xmpp.xmpp.bean.MeetingCloseBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.callmeeting.adapter.MeetingCenterDialog;
import com.zalralix.ckg.ui.message.callmeeting.adapter.MeetingUserAdapter;
import com.zalralix.ckg.ui.message.callmeeting.utils.MyWindowManager;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class ActAddMeetingUser extends BaseXmppActivity {

    /**
     * Title bar whose left icon routes to setMeetingBack through click().
     */
    private SecondTitleBarViewTv rl_titlebar;
    /**
     * Shared loading dialog; every request shows it and onCompleted, mHandler or the failure
     * branches cancel it.
     */
    private Dialog dialog_loading;

    RelativeLayout rl_my_total;
    CircleImageView iv_send_user;
    TextView tv_send_user,tv_send_title,tv_my_total_title,tv_total_number,tv_user_come_in,tv_user_over;
    TextView tv_consume_number,join_meeting_user,tv_meeting_time;
    LinearLayout ll_consume;
    GridView gv_meeting_detail;
    ImageView iv_meeting_mute,iv_meeting_speaker;
    TextView tv_meeting_btn;

    /**
     * Read from the "start_type" extra: 1 means the meeting starts from one user passed as
     * "to_user"; any other value uses the group from the "group_id" extra when the creator opens
     * it.
     */
    private int start_type;
    MeetingUserAdapter mMeetingUserAdapter;
    /**
     * Grid data. When the current user is the creator, index 0 is always addDetailBean, the
     * add-member cell with status 0.
     */
    private List<MeetingDetailBean> mUserBeanList;
    /**
     * Members and roles sent as JSON to the create and call endpoints; it starts with the current
     * user's uid and role "2".
     */
    private List<MeetingCheckBean> mCheckBeanList;
    /**
     * Add-member placeholder; notifyDataChanged puts this same object back at index 0 for the
     * creator after every refresh.
     */
    MeetingDetailBean addDetailBean;
    /**
     * Host from the latest server MeetingData; it is shown in the top area and is not part of
     * mUserBeanList.
     */
    private MeetingDetailBean host;
    SimpleUserBean bean;
    Group group;
    public MeetingData mMeetingData;

    private String mConf_id;
    String group_id;
    /**
     * Parsed with Float.parseFloat before a creator may start; "00.00" parses to 0, so the start
     * button is refused until getMeetingBalance stores a positive value.
     */
    String balanceStr ="00.00";
    /**
     * Cleared when the bottom button is handled so a second tap is ignored; restored by request
     * callbacks, mHandler or the dialog's cancel button.
     */
    private boolean isClick = true;
    /**
     * True once a meeting is created or joined with a conf_id; while set, back goes to the home
     * screen and onPause may show the floating window.
     */
    private boolean isCalling = false;
    public boolean isCreater;//是否是创建者
    /**
     * Each is a 0/1 toggle mirrored into AudioManager by click(); 1 means the microphone is muted
     * or the speaker is on.
     */
    private int mute_type,speaker_type;
    /**
     * Set when the member selector is opened and reset in every onResume.
     */
    boolean isSelect = false;
    /**
     * notifyDataChanged sets 1 when the current user is the host and 0 otherwise; initView sets 2
     * for a creator before the meeting exists.
     */
    public int btn_type;//0：成员按钮 1：创建者进来操作按钮 2：默认自己选人进来的按钮
    /**
     * Grid index the member menu acts on; it is set just before showCenterDialog.
     */
    int click_position;
    /**
     * Set to 1 after a successful create, so later selections clear mCheckBeanList and send only
     * the newly picked users.
     */
    private int check_type;
    /**
     * True while getMeetingUser is in flight, so push events for unknown members do not start a
     * second fetch.
     */
    private boolean isGetMeetingData;

    PreferenceUtils preferences;
    AudioManager audioManager;
    String myUser_id;
    private String uid;

    MeetingCenterDialog dialogAdapter;
    Dialog menuDialog;
    ListView lv_center_dialog;
    TextView tv_cancel;
    View dialogview;
    /**
     * Menu labels for the tapped member; the same list object backs MeetingCenterDialog, so it is
     * cleared and refilled in place rather than replaced.
     */
    List<String> dadas;

    private Dialog dialog;
    private TextView tv_dialog_hint;
    Button btnConfirm;
    private Button btnCancel;

    /**
     * Every message resets isClick and hides the loading dialog; what 2 comes from the request
     * onError callbacks and also shows a timeout toast. The same handler runs the meeting timer.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Releases the button lock here because onCompleted is not called after onError, so
            // without this the button would stay locked after a failure.
            isClick = true;
            if(dialog_loading!=null && dialog_loading.isShowing()){
                dialog_loading.cancel();
            }
            if (msg.what==2){
                ToastUtils.showTextToast(getApplicationContext(),"网络请求超时，请重试",true,60);
            }
            return false;
        }
    });

    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_meeting_user);
        setStatusBar(ContextCompat.getColor(this, R.color.color_6d));
    }

    @Override
    public void initData() {
        // Login preferences supply the current uid, which becomes myUser_id and the first entry of
        // mCheckBeanList.
        preferences = PreferenceUtils.getInstance(getApplicationContext(),"LoginPref_v3");
        start_type = getIntent().getIntExtra("start_type",0);
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);

        // Registers for XMPP meeting pushes; onDestroy unregisters, and the pushes arrive in
        // notifyMeetingDataChanged and closeMeeting(DataBean).
        XmppNotifyManager.getInstance().registerListener(this);
        isCreater = getIntent().getBooleanExtra("isCreater",false);

        mCheckBeanList = new ArrayList<>();
        MeetingCheckBean bean = new MeetingCheckBean();
        bean.user_id = preferences.getString("uid", "");
        myUser_id = bean.user_id;
        // Role "2" is the unmuted role; push handling and the mute menu set "1" for muted.
        bean.role = "2";
        mCheckBeanList.add(bean);

        uid = CommonVar.getInstance().getPerferceMap().get("uid");
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Resets audio to normal mode with the microphone on, so a mute left over from an earlier
        // meeting does not carry into this one.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
        if (isCreater){
            //创建成功进来
            if (start_type==0){
                // Only the creator's group path reads the Group extra; group_id is later passed to
                // the group member selector.
                group =(Group) getIntent().getSerializableExtra("group_id");
                group_id = group.getId();
            }
            // The creator needs the balance before the start button is accepted, so it is fetched
            // at once.
            getMeetingBalance();
        }else{
            //邀请进来
            mConf_id = getIntent().getStringExtra("conf_id");
            if (!TextUtils.isEmpty(mConf_id)){
                //有会议id在请求
                isCalling = true;
                getMeetingUser();//邀请成员进来
                // An invited user is already in the call, so the duration timer starts now; a
                // creator's starts after createMeeting succeeds.
                mHandler.postDelayed(mRunnable,1000);
            }
        }
    }

    @Override
    public void initListener() {
        iv_send_user.setOnClickListener(this);
        iv_meeting_mute.setOnClickListener(this);
        iv_meeting_speaker.setOnClickListener(this);
        tv_meeting_btn.setOnClickListener(this);
        gv_meeting_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status 0 marks the add cell; with 15 or more grid entries, the placeholder
                // included, no more members can be picked.
                if (mUserBeanList.get(position).status==0){
                    if (mUserBeanList.size()>=15){
                        showToast("会议人数超过限制");
                    }else{
                        //添加成员
                        startSelectUserAct();
                    }
                }else{
                    // Only the host (1) or a creator still composing the meeting (2) gets the
                    // member menu; plain members (0) get nothing.
                    if (btn_type==1||btn_type==2){
                        setDatasStyle(mUserBeanList.get(position));
                        click_position = position;
                        showCenterDialog();
                    }
                }
            }
        });
    }

    /**
     * Fills dadas by mode. For the host, statuses 1 and 4 offer mute or unmute plus remove,
     * statuses 2 and 3 offer recall plus remove, and any other status leaves the menu empty.
     * Before creation, every member gets the mute toggle plus remove. Role "1" shows the unmute
     * label.
     */
    private void setDatasStyle(MeetingDetailBean detailBean) {
        if (dadas==null){
            dadas = new ArrayList<>();
        }
        dadas.clear();
        if (btn_type==1){
            if (detailBean.status==1){
                if (detailBean.role.equals("1")){
                    dadas.add("取消静音");
                }else{
                    dadas.add("静音");
                }
                dadas.add("移除成员");
            }else if (detailBean.status==2){
                dadas.add("重新呼叫");
                dadas.add("移除成员");
            }else if (detailBean.status==3){
                dadas.add("重新呼叫");
                dadas.add("移除成员");
            }else if (detailBean.status==4){
                if (detailBean.role.equals("1")){
                    dadas.add("取消静音");
                }else{
                    dadas.add("静音");
                }
                dadas.add("移除成员");
            }
        }else{
            if (detailBean.role.equals("1")){
                dadas.add("取消静音");
            }else{
                dadas.add("静音");
            }
            dadas.add("移除成员");
        }
    }

    /**
     * Preloads the selector with everyone already on the grid so they appear as existing members;
     * index 0 is replaced by the current user's id because the placeholder has no user_id. The
     * result comes back in onActivityResult under request code 100.
     */
    private void startSelectUserAct(){
        isSelect = true;
        List<String>list = new ArrayList<>();
        for (int i = 0; i < mUserBeanList.size(); i++) {
            if (i==0){
                list.add(myUser_id);
            }else{
                list.add(mUserBeanList.get(i).user_id);
            }
        }
        BaseSelectedManager.getInstance().clearList();
        if (list!=null&&list.size()>0){
            BaseSelectedManager.getInstance().getMemberIds().addAll(list);
        }
        // A meeting started from one user opens the general selector with form_type 8; otherwise
        // the group member selector is opened for group_id.
        if (start_type==1){
            Intent intent = new Intent(this, BaseSelectUserActivity.class);
            intent.putExtra("form_type",8);
            startActivityForResult(intent,100);
        }else{
            startActivityForResult(CommonVar.getInstance().startMeetingSelectUser(this,group_id),100);
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleBackgroundColor(R.color.alpha_00);
        rl_titlebar.setTitleText("电话会议");
        rl_titlebar.hideLineSplit();
    }

    /**
     * Reads myUser_id, isCreater and start_type, which initData sets, so initData must already
     * have run.
     */
    @Override
    public void initView() {
        iv_send_user = (CircleImageView) findViewById(R.id.iv_send_user);
        tv_send_title = (TextView) findViewById(R.id.tv_send_title);
        tv_my_total_title = (TextView) findViewById(R.id.tv_my_total_title);
        tv_total_number = (TextView) findViewById(R.id.tv_total_number);
        ll_consume = (LinearLayout) findViewById(R.id.ll_consume);
        tv_consume_number = (TextView) findViewById(R.id.tv_consume_number);
        join_meeting_user = (TextView) findViewById(R.id.join_meeting_user);
        gv_meeting_detail = (GridView) findViewById(R.id.gv_meeting_detail);
        tv_send_user = (TextView) findViewById(R.id.tv_send_user);
        tv_meeting_time = (TextView) findViewById(R.id.tv_meeting_time);
        iv_meeting_mute = (ImageView) findViewById(R.id.iv_meeting_mute);
        iv_meeting_speaker = (ImageView) findViewById(R.id.iv_meeting_speaker);
        tv_meeting_btn = (TextView) findViewById(R.id.tv_meeting_btn);
        rl_my_total = (RelativeLayout) findViewById(R.id.rl_my_total);
        tv_user_over = (TextView) findViewById(R.id.tv_user_over);
        tv_user_come_in = (TextView) findViewById(R.id.tv_user_come_in);

        tv_user_over.setVisibility(View.GONE);
        tv_user_come_in.setVisibility(View.GONE);

        // Shows the current user in the top area until a host arrives and setViewSytle replaces
        // it.
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(myUser_id, 0), iv_send_user, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        tv_send_user.setText(CommonVar.getInstance().getUserBean(false).getName());

        mUserBeanList = new ArrayList<>();
        // Only a creator's grid gets the add cell and the balance row; an invited user's grid
        // stays empty until getMeetingUser returns.
        if (isCreater){
            //呼叫
            addDetailBean = new MeetingDetailBean();
            addDetailBean.status = 0;
            mUserBeanList.add(addDetailBean);
            // With one starting user the grid holds the placeholder plus that user, so the label
            // reads 2/16 and mCheckBeanList holds two entries: the current user and the target.
            if (start_type==1){
                bean = (SimpleUserBean) getIntent().getSerializableExtra("to_user");
                MeetingDetailBean usreBean = new MeetingDetailBean();
                usreBean.status = 1;
                usreBean.user_id = bean.user_id;
                usreBean.role = "2";
                usreBean.name = bean.getName();
                usreBean.avatar = HttpUrls.getAvatarUrl(bean.user_id, 0);
                mUserBeanList.add(usreBean);

                MeetingCheckBean checkBean = new MeetingCheckBean();
                checkBean.role = "2";
                checkBean.user_id  = bean.user_id;
                mCheckBeanList.add(checkBean);
            }

            join_meeting_user.setText("参会人员("+mUserBeanList.size()+"/16):");
            //创建者自己就是住持人
            rl_my_total.setVisibility(View.VISIBLE);
            btn_type = 2;
            setBtnSytle();
        }else{
            rl_my_total.setVisibility(View.GONE);
        }
        mMeetingUserAdapter = new MeetingUserAdapter(this,mUserBeanList);
        gv_meeting_detail.setAdapter(mMeetingUserAdapter);
    }

    /**
     * Shows the host's state: statuses 2 and 3 show tv_user_over, status 4 shows tv_user_come_in,
     * status 1 hides both, and other values leave the labels as they were. It also refreshes the
     * bottom buttons for the btn_type just chosen.
     */
    private void setViewSytle() {
        if (host!=null){
            switch (host.status){
                case 1:
                    tv_user_over.setVisibility(View.GONE);
                    tv_user_come_in.setVisibility(View.GONE);
                    break;
                case 2:
                    tv_user_over.setVisibility(View.VISIBLE);
                    tv_user_come_in.setVisibility(View.GONE);
                    break;
                case 3:
                    tv_user_over.setVisibility(View.VISIBLE);
                    tv_user_come_in.setVisibility(View.GONE);
                    break;
                case 4:
                    tv_user_over.setVisibility(View.GONE);
                    tv_user_come_in.setVisibility(View.VISIBLE);
                    break;
            }
            tv_send_user.setText(host.name);
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(host.user_id, 0), iv_send_user, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            setBtnSytle();
        }
    }

    /**
     * Modes 0 and 1 show the timer, mute and speaker controls with a red leave or end button. Mode
     * 2 hides them and shows a yellow start button.
     */
    private void setBtnSytle() {
        switch (btn_type){
            case 0:
                tv_meeting_time.setVisibility(View.VISIBLE);
                iv_meeting_mute.setVisibility(View.VISIBLE);
                iv_meeting_speaker.setVisibility(View.VISIBLE);
                tv_meeting_btn.setText("退出会议");
                tv_meeting_btn.setBackgroundResource(R.drawable.bg_meeting_red);
                tv_meeting_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
            case 1:
                tv_meeting_time.setVisibility(View.VISIBLE);
                iv_meeting_mute.setVisibility(View.VISIBLE);
                iv_meeting_speaker.setVisibility(View.VISIBLE);
                tv_meeting_btn.setText("结束会议");
                tv_meeting_btn.setBackgroundResource(R.drawable.bg_meeting_red);
                tv_meeting_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
            case 2:
                tv_meeting_time.setVisibility(View.GONE);
                tv_meeting_btn.setText("发起会议");
                iv_meeting_mute.setVisibility(View.GONE);
                iv_meeting_speaker.setVisibility(View.GONE);
                tv_meeting_btn.setBackgroundResource(R.drawable.bg_meeting_yellow);
                tv_meeting_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
        }
    }

    /**
     * Handles the back icon, the mute and speaker toggles, and the bottom button.
     */
    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_left){
            setMeetingBack();
        }else if (id == R.id.iv_meeting_mute){
            if (mute_type==0){
                //关闭麦克风
                mute_type = 1;
                audioManager.setMicrophoneMute(true);
                iv_meeting_mute.setBackgroundResource(R.drawable.btn_meeting_mute_press);
                ToastUtils.showTextToast(getApplicationContext(),"已关闭麦克风",true,60);
            }else{
                //开启麦克风
                mute_type = 0;
                audioManager.setMicrophoneMute(false);
                iv_meeting_mute.setBackgroundResource(R.drawable.btn_meeting_mute_default);
                ToastUtils.showTextToast(getApplicationContext(),"已开启麦克风",true,60);
            }
        }else if (id == R.id.iv_meeting_speaker){
            if (speaker_type==0){
                speaker_type = 1;
                audioManager.setSpeakerphoneOn(true);
                iv_meeting_speaker.setBackgroundResource(R.drawable.btn_meeting_speaker_press);
                ToastUtils.showTextToast(getApplicationContext(),"已开启扬声器",true,60);
            }else{
                speaker_type = 0;
                audioManager.setSpeakerphoneOn(false);
                // Turning the speaker off also switches audio to in-call mode so sound returns to
                // the earpiece.
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                iv_meeting_speaker.setBackgroundResource(R.drawable.btn_meeting_speaker_default);
                ToastUtils.showTextToast(getApplicationContext(),"已关闭扬声器",true,60);
            }
        }else if (id == R.id.tv_meeting_btn){
            // A creator with zero or negative credit is stopped before the isClick lock is taken,
            // so the lock stays free.
            if (isCreater&&Float.parseFloat(balanceStr)<=0){
                //电话积分不足
                ToastUtils.showTextToast(getApplicationContext(),"电话积分不足！",true,60);
                return;
            }
            if (!isClick){
                return;
            }
            isClick = false;
            if (btn_type==2){
                //发起会议
                if (mUserBeanList.size()<2){
                    ToastUtils.showTextToast(getApplicationContext(),"电话会议人数必须不少于2人",true,60);
                    isClick = true;
                    return;
                }
                createMeeting(createSelectUserJson());
            }else if (btn_type==1){
                //结束会议
                showMeetingDialog(0,"",-1);
            }else if (btn_type==0){
                //退出会议
                showMeetingDialog(0,"",-1);
            }
        }
    }

    /**
     * Serializes the whole current mCheckBeanList as the member payload.
     */
    private String createSelectUserJson(){
        return createMemberJson(mCheckBeanList);
    }

    private String createMemberJson(List<MeetingCheckBean> checkBeens){
        Gson gson = new Gson();
        return gson.toJson(checkBeens);
    }

    /**
     * Builds a one-element payload for a single member with a forced role: "2" to recall or
     * unmute, "1" to mute.
     */
    private String getMemberJson(MeetingDetailBean detailBean,String role){
        List<MeetingCheckBean> mBean = new ArrayList<>();
        MeetingCheckBean checkBean = new MeetingCheckBean();
        checkBean.role = role;
        checkBean.user_id = detailBean.user_id;
        mBean.add(checkBean);
        return createMemberJson(mBean);
    }

    /**
     * While a call runs, back sends the user to the launcher and leaves this screen alive;
     * otherwise it closes normally.
     */
    private void setMeetingBack(){
        if (isCalling){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }else{
            this.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Shows the floating window only when a call runs, the launcher is in front and no window
        // is already showing; onResume removes it.
        if (isCalling){
            if (isHome()&&!MyWindowManager.isWindowShowing()){
                MyWindowManager.createSmallWindow(getApplication());
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        isSelect = false;
        MyWindowManager.removeSmallWindow(getApplication());
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setMeetingBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the grid from server data: the creator's placeholder first, then the server's
     * members. btn_type must be set before setViewSytle, because that method applies the button
     * style for it. The member-count label is not updated here.
     */
    public void notifyDataChanged(MeetingData meetingData){
        mMeetingData = meetingData;
        host = mMeetingData.host;
        mConf_id = mMeetingData.conf_id;

        mUserBeanList.clear();
        if (isCreater){
            mUserBeanList.add(addDetailBean);
        }
        if (myUser_id.equals(host.user_id)){
            btn_type = 1;
        }else{
            btn_type = 0;
        }
        setViewSytle();
        mUserBeanList.addAll(mMeetingData.member);
        mMeetingUserAdapter.notifyDataSetChanged();
    }

    //创建会议
    public void createMeeting(String member){
        if (dialog_loading!=null){
            dialog_loading.show();
        }
        Map<String, String> map = NetParameterUtils.createMeeting(this,member);
        mRxManager.add(NetWorks.getInstance().getCommonApi().confCreate(map).compose(RxSchedulerHelper.<BaseBean<MeetingData>>io_main())
                .subscribe(new Subscriber<BaseBean<MeetingData>>() {
                    @Override
                    public void onCompleted() {
                        isClick = true;
                        if(dialog_loading!=null && dialog_loading.isShowing()){
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onNext(BaseBean<MeetingData> t) {
                        if (t.result==1){
                            // From now on selections are additions to a live meeting, so
                            // selectOkNotify clears the payload before adding new users.
                            check_type = 1;
                            isCalling = true;
                            mHandler.postDelayed(mRunnable,1000);
                            notifyDataChanged(t.data);
                        }else{
                            setErrorToast(t);
                        }
                    }
                }));
    }

    //添加成员
    public void addMeetingUser(String member){
        if (dialog_loading!=null){
            dialog_loading.show();
        }
        Map<String, String> map = NetParameterUtils.callUser(this,member,mConf_id);
        mRxManager.add(NetWorks.getInstance().getCommonApi().callUser(map).compose(RxSchedulerHelper.<BaseBean<MeetingData>>io_main())
                .subscribe(new Subscriber<BaseBean<MeetingData>>() {
                    @Override
                    public void onCompleted() {
                        isClick = true;
                        if(dialog_loading!=null && dialog_loading.isShowing()){
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onNext(BaseBean<MeetingData> t) {
                        if (t.result==1){
                            ToastUtils.showTextToast(getApplicationContext(),"添加成功，电话拨通中",true,60);
                            notifyDataChanged(t.data);
                        }else{
                            setErrorToast(t);
                        }
                    }
                }));
    }

    //主动查询接口
    public void getMeetingUser(){
        isGetMeetingData = true;
        if (dialog_loading!=null){
            dialog_loading.show();
        }
        Map<String, String> map = NetParameterUtils.getInterface(this,mConf_id,uid);
        mRxManager.add(NetWorks.getInstance().getCommonApi().getInterface(map).compose(RxSchedulerHelper.<BaseBean<MeetingData>>io_main())
                .subscribe(new Subscriber<BaseBean<MeetingData>>() {
                    @Override
                    public void onCompleted() {
                        isClick = true;
                        if(dialog_loading!=null && dialog_loading.isShowing()){
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isGetMeetingData = false;
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onNext(BaseBean<MeetingData> t) {
                        isGetMeetingData = false;
                        if (t.result==1){
                            notifyDataChanged(t.data);
                        }else{
                            setErrorToast(t);
                        }
                    }
                }));
    }

    //改变成员
    public void changedMeetingUser(String member){
        if (dialog_loading!=null){
            dialog_loading.show();
        }
        Map<String, String> map = NetParameterUtils.callUser(this,member,mConf_id);
        mRxManager.add(NetWorks.getInstance().getCommonApi().modify(map).compose(RxSchedulerHelper.<BaseBean<MeetingData>>io_main())
                .subscribe(new Subscriber<BaseBean<MeetingData>>() {
                    @Override
                    public void onCompleted() {
                        isClick = true;
                        if(dialog_loading!=null && dialog_loading.isShowing()){
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onNext(BaseBean<MeetingData> t) {
                        if (t.result==1){
                            notifyDataChanged(t.data);
                        }else{
                            setErrorToast(t);
                        }
                    }
                }));
    }

    //移除成员
    public void removeMeetingUser(final String hangup_uid){
        if (dialog_loading!=null){
            dialog_loading.show();
        }
        Map<String, String> map = NetParameterUtils.hangup(this,hangup_uid,mConf_id);
        mRxManager.add(NetWorks.getInstance().getCommonApi().hangup(map).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = true;
                        if(dialog_loading!=null && dialog_loading.isShowing()){
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onNext(BaseBean<String> t) {
                        if (t.result==1){
                            for (int i = 0; i < mUserBeanList.size(); i++) {
                                if (hangup_uid.equals(mUserBeanList.get(i).user_id)){
                                    mUserBeanList.remove(i);
                                    mMeetingUserAdapter.notifyDataSetChanged();
                                    join_meeting_user.setText("参会人员("+mUserBeanList.size()+"/16):");
                                    break;
                                }
                            }
                        }else{
                            setErrorToast(t);
                        }
                    }
                }));
    }

    //退出会议
    public void quitMeeting(final String hangup_uid){
        if (dialog_loading!=null){
            dialog_loading.show();
        }
        Map<String, String> map = NetParameterUtils.hangup(this,hangup_uid,mConf_id);
        mRxManager.add(NetWorks.getInstance().getCommonApi().hangup(map).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onNext(BaseBean<String> t) {
                        if (t.result==1){
                            ToastUtils.showTextToast(getApplicationContext(),"电话会议退出成功",true,60);
                            onBackPressed();
                        }else{
                            setErrorToast(t);
                            isClick = true;
                            if(dialog_loading!=null && dialog_loading.isShowing()){
                                dialog_loading.cancel();
                            }
                        }
                    }
                }));
    }

    //关闭会议
    public void closeMeeting(){
        Map<String, String> map = NetParameterUtils.getInterface(this,mConf_id,uid);
        mRxManager.add(NetWorks.getInstance().getCommonApi().mettingClose(map).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onNext(BaseBean<String> t) {
                        if (t.result==1){
                            Mylog.i("closeMeeting=============接口成功");
                            ToastUtils.showTextToast(getApplicationContext(),"会议已结束",true,60);
                            Intent intent = new Intent(ActAddMeetingUser.this, ActEndTheMeeting.class);
                            if (!TextUtils.isEmpty(balanceStr))
                                intent.putExtra("total",balanceStr);
                            intent.putExtra("conf_id",mConf_id);
                            startActivity(intent);
                            onBackPressed();
                        }else{
                            setErrorToast(t);
                            isClick = true;
                            if(dialog_loading!=null && dialog_loading.isShowing()){
                                dialog_loading.cancel();
                            }
                        }
                    }
                }));
    }

    //电话积分
    public void getMeetingBalance(){
        Map<String,String> map = NetParameterUtils.getParameterMapToUid(this);
        mRxManager.add(NetWorks.getInstance().getCommonApi().getBalance(map).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onNext(BaseBean<String> t) {
                        if (t.result==1){
                            if (!TextUtils.isEmpty(t.data)){
                                balanceStr = t.data;
                                tv_total_number.setText(balanceStr);
                            }
                        }else{
                            setErrorToast(t);
                        }
                    }
                }));
    }

    /**
     * Compares the package of the foreground task's top activity with every installed launcher
     * package.
     */
    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return getHomes().contains(rti.get(0).topActivity.getPackageName());
    }

    /**
     * Lists every package that can answer a main plus home intent, which covers all installed
     * launchers.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Reschedules itself first so it ticks every second until onDestroy removes handler callbacks,
     * then formats time as hh:mm:ss. For 3725 seconds: 3725%60 is 5 giving "05", 3725/60%60 is 2
     * giving "02", 3725/3600 is 1 giving "01", so "01:02:05". Hours do not wrap, so 100 hours
     * shows as "100".
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this,1000);
            time++;
            String secondStr ;
            if(time%60<10){
                secondStr = "0"+time%60;
            }else {
                secondStr = time%60+"";
            }
            String minuStr ;
            if(time/60%60<10){
                minuStr = "0"+time/60%60;
            }else {
                minuStr = time/60%60+"";
            }
            String no_stoneStr ;
            if(time/60/60<10){
                no_stoneStr = "0"+time/60/60;
            }else {
                no_stoneStr = ""+time/60/60;
            }
            StringBuffer sb = new StringBuffer();
            sb.append("会议时长：");
            sb.append(no_stoneStr).append(":").append(minuStr).append(":").append(secondStr);
            tv_meeting_time.setText(sb);
        }
    };
    /**
     * Elapsed seconds since the timer started; it is never reset.
     */
    int time = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but RESULT_OK, including a cancelled selection, changes nothing.
        if (resultCode ==RESULT_OK){
            if (requestCode==100){
                selectOkNotify();
            }
        }
    }

    /**
     * Adds each user the selector returns to both the payload and the grid with role "2". Users a
     * host adds get status 4 and are sent to the server at once. Before creation they get status 1
     * and wait until the start button sends the whole list. Nothing happens when nothing new was
     * picked.
     */
    private void selectOkNotify() {

        List<BaseSelectBean> selectNoMembers  =  BaseSelectedManager.getInstance().getSelectNoMembers();
        // After creation the payload holds only this batch, so callUser does not call existing
        // members again.
        if (check_type==1){
            //第一次提交
            mCheckBeanList.clear();
        }
        if (selectNoMembers.size()>0){
            for (int i = 0; i < selectNoMembers.size(); i++) {

                //添加checkbean
                MeetingCheckBean checkBean = new MeetingCheckBean();
                checkBean.user_id = selectNoMembers.get(i).getUserId();
                checkBean.role = "2";
                mCheckBeanList.add(checkBean);

                //添加detaibaen
                MeetingDetailBean detailBean = new MeetingDetailBean();
                detailBean.user_id = selectNoMembers.get(i).getUserId();
                detailBean.role = "2";
                if (btn_type==1){
                    //住持人添加
                    detailBean.status = 4;
                }else{
                    //持平添加
                    detailBean.status = 1;
                }
                detailBean.avatar = HttpUrls.getAvatarUrl(selectNoMembers.get(i).getUserId(), 0);
                detailBean.name = selectNoMembers.get(i).getName();
                mUserBeanList.add(detailBean);
            }
            mMeetingUserAdapter.notifyDataSetChanged();
            if (btn_type==1){
                addMeetingUser(createSelectUserJson());
            }
            join_meeting_user.setText("参会人员("+mUserBeanList.size()+"/16):");
        }
    }

    /**
     * 结束电话会议的Dialog
     */
    public void showMeetingDialog(final int style, final String uid, final int position) {
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            dialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            tv_dialog_hint = (TextView) view.findViewById(R.id.tv_dialog_hint);
            btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClick = true;
                    dialog.dismiss();
                }
            });
        }

        if(style ==1){
            if (btn_type==1){
                tv_dialog_hint.setText("您是否删除此会议成员");
            }else if (btn_type==0){
                tv_dialog_hint.setText("您是否删除此会议成员");
            }
        }else {
            if (btn_type==1){
                tv_dialog_hint.setText("您是否结束此次会议");
            }else if (btn_type==0){
                tv_dialog_hint.setText("您是否退出此会议");
            }
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(style ==1){
                    // The host removes through the server; in any other mode the entry is only
                    // dropped from the grid by position.
                    if (btn_type==1){
                        removeMeetingUser(uid);
                    }else{
                        mUserBeanList.remove(position);
                        mMeetingUserAdapter.notifyDataSetChanged();
                    }
                }else {
                    dialog_loading.show();
                    // The host ends the meeting for all; any other user only hangs up their own
                    // line.
                    if (btn_type==1){
                        closeMeeting();
                    }else{
                        quitMeeting(myUser_id);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reacts to the phone's own call state. Idle closes the screen for invitees, and for creators
     * only when there is no network. Offhook with the fixed number shown, for a connected creator,
     * marks the host as joined and hides both labels.
     */
    class OnePhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Mylog.i("[Broadcast]等待接电话=" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (!isCreater||!NetUtils.isNetworkAvailable(getApplicationContext()))
                        onBackPressed();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 通话中
                    if (incomingNumber!=null&&incomingNumber.equals("012345678900")){
                        if (NetUtils.isNetworkAvailable(getApplicationContext())&&isCreater){
                            host.status = 1;
                            tv_user_over.setVisibility(View.GONE);
                            tv_user_come_in.setVisibility(View.GONE);
                        }
                    }
                    Mylog.i("[Broadcast]通话中=" + incomingNumber);
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Each call registers a new listener for call-state changes.
     */
    public void createPhoneListener(){
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new OnePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);//实例化监听器，监听下一次电话
    }

    /**
     * Builds the member menu once around dadas; later calls only notify the adapter, since
     * setDatasStyle refilled that same list.
     */
    private void showCenterDialog() {
        if (dialogview==null){

            dialogview = View.inflate(this, R.layout.dialog_view_bottom, null);
            lv_center_dialog = (ListView) dialogview.findViewById(R.id.listView);
            menuDialog = DialogUtil.getMenuDialog(this, dialogview);
            tv_cancel = (TextView) dialogview.findViewById(R.id.tv_cancel);
            dialogAdapter = new MeetingCenterDialog(this,dadas);
            lv_center_dialog.setAdapter(dialogAdapter);
            lv_center_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    menuDialog.cancel();
                    // The host's choices go to the server: recall calls again, remove hangs up,
                    // and mute or unmute sends a one-member modify.
                    if (btn_type==1){
                        //创建者内部设置
                        if (dadas.get(position).equals("重新呼叫")){
                            addMeetingUser(getMemberJson(mUserBeanList.get(click_position),"2"));
                        }else if (dadas.get(position).equals("移除成员")){
                            removeMeetingUser(mUserBeanList.get(click_position).user_id);
                        }else if (dadas.get(position).equals("静音")){
                            changedMeetingUser(getMemberJson(mUserBeanList.get(click_position),"1"));
                        }else if (dadas.get(position).equals("取消静音")){
                            changedMeetingUser(getMemberJson(mUserBeanList.get(click_position),"2"));
                        }
                    }else{
                        //普通内部设置，本地操作
                        if (dadas.get(position).equals("重新呼叫")){
                        }else if (dadas.get(position).equals("移除成员")){
                            // Before creation, removal needs a matching payload entry: the grid
                            // entry at click_position is dropped only when mCheckBeanList has the
                            // same user_id, which keeps the two lists in step.
                            for (int i = 0; i < mCheckBeanList.size(); i++) {
                                if (mCheckBeanList.get(i).user_id.equals(mUserBeanList.get(click_position).user_id)){
                                    mCheckBeanList.remove(i);
                                    mUserBeanList.remove(click_position);
                                    join_meeting_user.setText("参会人员("+mUserBeanList.size()+"/16):");
                                    mMeetingUserAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }else if (dadas.get(position).equals("静音")){

                            // Mute before creation changes the role in both lists so the later
                            // create request carries it.
                            for (int i = 0; i < mCheckBeanList.size(); i++) {
                                if (mCheckBeanList.get(i).user_id.equals(mUserBeanList.get(click_position).user_id)){
                                    mCheckBeanList.get(i).role = "1";
                                    break;
                                }
                            }
                            mUserBeanList.get(click_position).role = "1";
                            mMeetingUserAdapter.notifyDataSetChanged();
                        }else if (dadas.get(position).equals("取消静音")){
                            for (int i = 0; i < mCheckBeanList.size(); i++) {
                                if (mCheckBeanList.get(i).user_id.equals(mUserBeanList.get(click_position).user_id)){
                                    mCheckBeanList.get(i).role = "2";
                                    break;
                                }
                            }
                            mUserBeanList.get(click_position).role = "2";
                            mMeetingUserAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.cancel();
                }
            });
        }else{
            dialogAdapter.notifyDataSetChanged();
        }
        menuDialog.show();
    }

    /**
     * Handles XMPP meeting pushes for the current conf_id only. Type 5 from a non-host user closes
     * the screen. Type 6 changes a role: reason 1 sets "1" and reason 3 sets "2". Any other type
     * is stored as the user's status. Host events update host and its label, member events update
     * the matching grid entry, and an unknown member triggers a full fetch unless one is already
     * running.
     */
    @Override
    public void notifyMeetingDataChanged(MeetingCallingBean bean) {
        if (bean!=null){
            if (!TextUtils.isEmpty(mConf_id)&&bean.conf_id.equals(mConf_id)&&bean!=null){
                if (bean.type==5){
                    if (!bean.user_id.equals(bean.host_uid)){
                        ToastUtils.showTextToast(getApplicationContext(),"会议结束",true,60);
                        onBackPressed();
                    }
                }else{
                    if (bean.user_id.equals(bean.host_uid)){
                        if (host!=null){
                            if (bean.type==6){
                                if (bean.reason==1){
                                    //静音
                                    host.role = "1";
                                }else if (bean.reason==3){
                                    //非静音
                                    host.role="2";
                                }
                            }else {
                                host.status = bean.type;
                                setSendUserStatus(host.status);
                            }
                        }
                        return;
                    }

                    if (mMeetingUserAdapter==null||mUserBeanList==null){
                        return;
                    }

                    for (int i = 0; i < mUserBeanList.size(); i++) {
                        if (bean.user_id.equals(mUserBeanList.get(i).user_id)){
                            if (bean.type==6){
                                if (bean.reason==1){
                                    //静音
                                    mUserBeanList.get(i).role = "1";
                                }else if (bean.reason==3){
                                    //非静音
                                    mUserBeanList.get(i).role = "2";
                                }
                            }else {
                                mUserBeanList.get(i).status = bean.type;
                            }
                            mMeetingUserAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    //如果找不到成员。就调用
                    if (!isGetMeetingData)
                    getMeetingUser();
                }
            }
        }
    }

    /**
     * Push saying the meeting is closed: opens the end screen with the balance and conf_id, then
     * closes this one.
     */
    @Override
    public void closeMeeting(MeetingCloseBean.DataBean data) {
        ToastUtils.showTextToast(getApplicationContext(),"会议已结束",true,60);
        startActivity(CommonVar.getInstance().startEndMeeting(this,balanceStr,mConf_id));
        onBackPressed();
    }

    /**
     * Shows a host status from a push: 2 in red, 3 and 4 in normal color, and 1, 5 and 6 hide both
     * labels.
     */
    private void setSendUserStatus(int type){
        switch (type){
            case 1:
                tv_user_over.setVisibility(View.GONE);
                tv_user_come_in.setVisibility(View.GONE);
                break;
            case 2:
                tv_user_over.setVisibility(View.GONE);
                tv_user_come_in.setVisibility(View.VISIBLE);
                tv_user_come_in.setText("呼叫失败");
                tv_user_come_in.setTextColor(ContextCompat.getColor(ActAddMeetingUser.this, R.color.red));
                break;
            case 3:
                tv_user_over.setVisibility(View.GONE);
                tv_user_come_in.setVisibility(View.VISIBLE);
                tv_user_come_in.setText("已挂断");
                tv_user_come_in.setTextColor(ContextCompat.getColor(ActAddMeetingUser.this, R.color.btn_login_bg_normal));
                break;
            case 4:
                tv_user_over.setVisibility(View.GONE);
                tv_user_come_in.setVisibility(View.VISIBLE);
                tv_user_come_in.setText("呼叫中");
                tv_user_come_in.setTextColor(ContextCompat.getColor(ActAddMeetingUser.this, R.color.btn_login_bg_normal));
                break;
            case 5:
                tv_user_over.setVisibility(View.GONE);
                tv_user_come_in.setVisibility(View.GONE);
                break;
            case 6:
                tv_user_over.setVisibility(View.GONE);
                tv_user_come_in.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void userOnline(com.quadevo.xmpp.xmpp.bean.Message message) {

    }

    @Override
    protected void onDestroy() {
        XmppNotifyManager.getInstance().unRegisterListener(this);
        if (audioManager != null) {
            audioManager.setMicrophoneMute(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRxManager!=null){
            mRxManager.clear();
        }
        super.onDestroy();
        if(dialog_loading.isShowing()){
            dialog_loading.dismiss();
        }

        // Clears the selector's shared member lists so the next selection starts empty.
        BaseSelectedManager.getInstance().clearList();
    }

    @Override
    public Resources getResources() {//还原字体大小
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = 1;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }
}
