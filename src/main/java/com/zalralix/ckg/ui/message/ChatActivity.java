package com.zalralix.ckg.ui.message;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badge.number.BadgeNumberManager;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.dialog.CommonOpenDialog;
import com.quadevo.base.views.dialog.HintDialog;
import com.quadevo.base.views.face.ChatEmoji;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.UserOnlineBean;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.base.BaseXmppFragmentActivity;
import com.quadevo.common.bean.AtMessageBean;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.common.bean.GetRedPacketBean;
import com.quadevo.common.bean.GroupNoticeBean;
import com.quadevo.common.bean.H5StorageBean;
import com.quadevo.common.bean.MessageGroupChatBean;
import com.quadevo.common.bean.MessageTopFileBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.ServiceCompanyBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.TaskInfoBean;
import com.quadevo.common.bean.TaskInfoCountBean;
import com.quadevo.common.bean.account.LogoutStatusBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.cach.DraftChatBean;
import com.quadevo.common.bean.file.FileOnlineBean;
import com.quadevo.common.bean.group.GroupManagerBean;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.common.bean.live.CreateLiveBean;
import com.quadevo.common.bean.meeting.VideoMeetingData;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.common.xmpp.extendtype.RtcLiveBean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.xmpp.xmpp.bean.FaceMemberBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.bean.NewRedEnvelopeMsgBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.aiagentlist.AiAgentDetailActivity;
import com.zalralix.ckg.ui.message.adapter.MessageJumpManager;
import com.zalralix.ckg.ui.message.adapter.PopupWindowchatAdapter;
import com.zalralix.ckg.ui.message.adapter.moreapp.MessageTopFileAdapter;
import com.zalralix.ckg.ui.message.adapter.moreapp.PopupWindowTaskAdapter;
import com.zalralix.ckg.ui.message.fragment.ChatFragment;
import com.zalralix.ckg.ui.message.group.CustomerActivity;
import com.zalralix.ckg.ui.message.group.EditGroupNoticeActivity;
import com.zalralix.ckg.ui.message.group.groupdetail.GroupDetailActivity;
import com.zalralix.ckg.ui.message.redpacket.EleRedBean;
import com.zalralix.ckg.ui.message.redpacket.RedEnvelopeDetailsActivity;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ServiceStartUtils;
import com.zalralix.ckg.ui.message.signed.ActAllSignedList;
import com.zalralix.ckg.ui.message.single.ActPersonalChatSet;
import com.zalralix.ckg.ui.message.subject.EditSubjectActivity;
import com.zalralix.ckg.ui.message.utils.AtMessageManager;
import com.zalralix.ckg.ui.message.utils.GroupNoticeManager;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.selector.base.BaseSelectGroupUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.videocall.VideoCallActivity;
import com.zalralix.ckg.ui.videocall.VideoLiveActivity;
import com.zalralix.ckg.ui.videocall.VideoLivePreActivity;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.ckg.ui.wps.adapter.MsgWpsHistoryAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class ChatActivity extends BaseXmppFragmentActivity<ChatActPresenter, ChatActModel> implements ChatActContract.View {
    public static final int CHAT_AI = 7;
    public static final int CHAT_CAMPANY = 4;
    public static final int CHAT_CUSTOMER = 6;
    public static final int CHAT_GROUP = 1;
    public static final int CHAT_GUEST = 3;
    public static final int CHAT_MASS = 5;
    public static final int CHAT_SERVICE = 2;
    public static final int CHAT_USER = 0;
    public ChatFragment chatFragment;
    public MessageThemeDataBean themeBean;
    public ArrayList<String> checktTemeId;
    public SimpleUserBean mTo_user;
    public Group toGroup;
    Button btn_pack_point;
    public boolean isStartTask;
    private boolean isCloseChat;
    TextView tv_look_user_luck;
    TextView tv_center_hint;
    private LinearLayout ll_no_money;
    private LinearLayout ll_red_count;
    TextView tv_red_count;
    TextView tv_balance;
    private LinearLayout ll_dialog_red_envelope;
    CircleImageView iv_user_icon;
    TextView tv_user_name;
    private ImageView iv_left_red;
    TextView tv_red_packet_des1;
    private Dialog packDialog;
    private Dialog hintDialog;
    OtherPersonInfoBean cancelAccountInfo;
    private TextView tv_logout_user;
    private RelativeLayout rl_logout_user;
    public MessageTopFileAdapter topFileAdapter;
    private List<MessageTopFileBean> topFileBeanList;
    Dialog meetingDialog;
    public boolean isFirst;
    public String mix_id = "0";
    public void setDraftMsg(String group_msg) {
        this.group_msg = group_msg;
    }

    public String gid = "0";
    public String to_uid = "0";
    public String theme_id = "0";
    public String mass_id;
    public int memberCount;
    public PreferenceUtils preferences;
    public static final int CREATE_GROUP_SEND_MSG = 100;
    //===群主题=====
    public boolean isMoreCheck;
    public boolean isQuickCreateGroup;
    int meetingType;
    private ImageView iv_right;
    public TextView tv_center;
    private TextView tv_right;
    public TextView tv_left_not_number;
    private LinearLayout ll_theme, ll_center;
    private RelativeLayout rl_theme_notify;
    public TextView tv_show_theme;
    public TextView tv_theme_number;
    private TextView tv_right_new;

    private RelativeLayout rl_add_contacts;//联系人的按钮
    private TextView tv_add_contacts;

    public Dialog dialog_loading;

    public void startNotSigned(int position) {
        if (chat_type == 1) {
            String id = SQLiteDBService.getInstance().getMessageSignedId(toGroup.getId());
            if (!TextUtils.isEmpty(id)) {
                testingSignMsg(id, chatMessageSignedNum);
            }
        } else {
            String id = SQLiteDBService.getInstance().getChatMessageSignedId(mix_id);
            if (!TextUtils.isEmpty(id)) {
                testingSignMsg(id, chatMessageSignedNum);
            }
        }
        Intent intent = new Intent(this, ActAllSignedList.class);
        if (chat_type == 1) {
            intent.putExtra("type", 1);
            intent.putExtra("groupId", toGroup.getId());
            intent.putExtra("position", position);
        } else {
            intent.putExtra("type", 0);
            intent.putExtra("to_uid", to_uid);
            intent.putExtra("position", position);
        }
        startActivity(intent);
    }

    boolean isClick;
    public boolean isGroupManager;
    public boolean isSpecial = false;
    private int currentNumber;//属于当前主题的聊天消息数
    private int notNumber;
    public String visitorGroupType = null;

    private void onBack() {
        if (isMoreCheck) {
            backMoreCheck();
        } else {
            if (!SystemUtils.isActivityRunning(this, CommonVar.getInstance().getAppPackageName() + ".ui.MainActivity")) {
                CommonVar.getInstance().startActHost(this, true, 0, 0);
            }
            if (chatFragment != null && chatFragment.mChatAdapter != null) {
                chatFragment.mChatAdapter.setPlayVoice(false);
            }
            onBackPressed();
        }
    }

    private void showIsContacts(boolean isNotice, String noticeType) {
        if (!to_uid.equals(myUid)) {
            if (!isNotice) {
                if (!SQLiteDBService.getInstance().existUser(to_uid)) {
                    rl_add_contacts.setVisibility(View.VISIBLE);
                } else {
                    rl_add_contacts.setVisibility(View.GONE);
                }
            } else {
                if ("delUser".equals(noticeType)) {
                    rl_add_contacts.setVisibility(View.VISIBLE);
                } else {
                    rl_add_contacts.setVisibility(View.GONE);
                }
            }

        }
    }

    public void getUserInfo() {
        if (!"0".equals(to_uid)) {
            //获取用户详情
            mPresenter.getOtherUserInfo(NetJsonParameterUtils.getContactUserInfo(this, to_uid));
        }
    }

    public void setAddContactsView() {
        rl_add_contacts.setVisibility(View.GONE);
    }

    public void setTitleName(String name) {
        tv_center.setText(name);
        mTo_user.setName(name);
    }


    private String searchKeyWord;

    private String search_msg_id;

    private String go_message_id;

    public Map<String, Boolean> selectMore = new HashMap<>();

    public void backMoreCheck() {
        isMoreCheck = false;
        selectMore.clear();
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);
        chatFragment.backMoreCheck();
    }

    private int clickNum = 0;
    Runnable themeClick;

    public int chat_type; //0、单聊，1、群聊,2、公众号,3、游客,4企业群,5网络大群发,6 访客群
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isHomeQuit) {
                sendMessageReset();
            }
            handler.postDelayed(this, 15000);
        }
    };
    private boolean isHomeQuit = false;
    private Handler handler = new Handler();
    private boolean isFirstOpen = true;
    public long message_id;
    private String myUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_groupchat);
        myUid = CommonVar.getInstance().getPerferceMap().get("uid");
        ActivityStack.getInstance().addChatActivity(this);
    }

    @Override
    public void initData() {
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "message_theme");
        checktTemeId = new ArrayList<>();
        chat_type = getIntent().getIntExtra("CHAT_TYPE", 0);
        String user_id = getIntent().getStringExtra("to_uid");
        message_id = getIntent().getLongExtra("message_id", 0);
        searchKeyWord = getIntent().getStringExtra("searchKeyWord");
        search_msg_id = getIntent().getStringExtra("search_msg_id");
        go_message_id = getIntent().getStringExtra("go_message_id");
        isQuickCreateGroup = getIntent().getBooleanExtra("isQuitCreateGroup", false);
        if (isQuickCreateGroup) {
            isMoreCheck = true;
        }
        if (!TextUtils.isEmpty(user_id)) {
            to_uid = user_id;
        }
        String group_id = getIntent().getStringExtra("gid");
        if (!TextUtils.isEmpty(group_id)) {
            gid = group_id;
        } else {
            gid = "0";
        }
        if (chat_type == 1) {
            isFirst = preferences.getBoolean(myUid + "gidV2" + group_id, true);
            toGroup = SQLiteDBService.getInstance().getMyGroupBygroupId(group_id);
            isDisturb = SQLiteDBService.getInstance().isDisturb(group_id, "1");
            if (toGroup != null && toGroup.type == 70) {
                chat_type = 6;
            }
        } else if (chat_type == 2) {
            isFirst = preferences.getBoolean(myUid + "to_uidV2" + user_id, true);
            mTo_user = CommonVar.getInstance().getSimpleUser(to_uid, group_id);
            mix_id = StringUtils.getMixId(to_uid, myUid);
            isDisturb = SQLiteDBService.getInstance().isDisturb(to_uid, "2");
        } else if (chat_type == 4) {
            mTo_user = CommonVar.getInstance().getSimpleUser(to_uid, group_id);
            mix_id = StringUtils.getMixId(to_uid, myUid);
        } else if (chat_type == 5) {
            toGroup = new Group();
            toGroup.id = gid;
            mass_id = getIntent().getStringExtra("mass_id");
        } else if (chat_type == 6) {
            toGroup = SQLiteDBService.getInstance().getMyGroupBygroupId(group_id);
        } else if (chat_type == 7) {
            isFirst = preferences.getBoolean(myUid + "to_uidV2" + user_id, true);
            isDisturb = SQLiteDBService.getInstance().isDisturb(to_uid, "2");
            mTo_user = CommonVar.getInstance().getSimpleUser(to_uid, group_id);
            mix_id = StringUtils.getMixId(to_uid, myUid);
        } else {
            isFirst = preferences.getBoolean(myUid + "to_uidV2" + user_id, true);
            isDisturb = SQLiteDBService.getInstance().isDisturb(to_uid, "2");
            mTo_user = CommonVar.getInstance().getSimpleUser(to_uid, group_id);
            mix_id = StringUtils.getMixId(to_uid, myUid);
            if (to_uid.length() < 5) {
                chat_type = 2;
            }
            if (mTo_user != null && mTo_user.status != null && mTo_user.status == 7) {
                chat_type = 7;
            }
            if (mTo_user != null && mTo_user.status != null && mTo_user.status == 8) {
                chat_type = 7;
            }
        }

        if (toGroup == null) {
            toGroup = new Group();
            toGroup.id = gid;
        }
        initTheme();
    }

    private void initTheme() {
        if (chat_type == 5) {
            if (themeBean == null) {
                themeBean = new MessageThemeDataBean();
                themeBean.id = "0";
                themeBean.subject = "默认主题";
            }
            return;
        }
        if (chat_type == 6) {
            if (themeBean == null) {
                themeBean = new MessageThemeDataBean();
                themeBean.id = "0";
                themeBean.subject = "默认主题";
            }
            return;
        }
        String himTheme = getIntent().getStringExtra("theme_id");
        //草稿
        DraftChatBean draftChat = null;
        if (chat_type == 1) {
            draftChat = ChatDraftManager.getInstance().getDraftChat(toGroup.getId(), chat_type);
        } else if (chat_type == 0) {
            draftChat = ChatDraftManager.getInstance().getDraftChat(mTo_user.user_id, chat_type);
        }
        if (draftChat != null && !TextUtils.isEmpty(draftChat.quoteBody)) {
            himTheme = draftChat.themeId;
        }
        if (!TextUtils.isEmpty(himTheme)) {
            if (!SQLiteDBService.getInstance().isSubjectDelete(himTheme)) {
                theme_id = himTheme;
            } else {
                showToast("此主题已被删除");
                theme_id = "0";
            }
        } else {
            theme_id = "0";
        }

        //获取应该显示在界面上的主题
        themeBean = SQLiteDBService.getInstance().getMessageThemeByThemeId(gid, myUid, to_uid, theme_id);
        if (themeBean == null) {
            themeBean = new MessageThemeDataBean();
            themeBean.id = theme_id;
            if ("0".equals(themeBean.id)) {
                themeBean.subject = "默认主题";
            } else {
                themeBean.subject = "主题";
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        tv_show_theme = (TextView) findViewById(R.id.tv_show_theme);
        iv_phone_online = (ImageView) findViewById(R.id.iv_phone_online);
        iv_computer_online = (ImageView) findViewById(R.id.iv_computer_online);
        tv_theme_number = (TextView) findViewById(R.id.tv_theme_number);
        tv_right_new = (TextView) findViewById(R.id.tv_right_new);
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left_not_number = (TextView) findViewById(R.id.tv_left_not_number);

        tv_add_contacts = (TextView) findViewById(R.id.tv_add_contacts);
        rl_add_contacts = (RelativeLayout) findViewById(R.id.rl_add_contacts);

        ll_theme = (LinearLayout) findViewById(R.id.ll_theme);
        ll_center = (LinearLayout) findViewById(R.id.ll_center);
        rl_theme_notify = (RelativeLayout) findViewById(R.id.rl_theme_notify);
        tv_not_signed = (TextView) findViewById(R.id.tv_not_signed);
        rl_theme_notify.setVisibility(View.GONE);
        rl_at_message = (RelativeLayout) findViewById(R.id.rl_at_message);
        tv_at_message = (TextView) findViewById(R.id.tv_at_message);
        iv_at_message = (ImageView) findViewById(R.id.iv_at_message);
        rl_group_notice = (RelativeLayout) findViewById(R.id.rl_group_notice);
        tv_group_notice = (TextView) findViewById(R.id.tv_group_notice);
        rl_logout_user = (RelativeLayout) findViewById(R.id.rl_logout_user);
        tv_logout_user = (TextView) findViewById(R.id.tv_logout_user);
        ll_task_info = (LinearLayout) findViewById(R.id.ll_task_info);
        tv_late_task_info = (TextView) findViewById(R.id.tv_late_task_info);
        tv_begin_task_info = (TextView) findViewById(R.id.tv_begin_task_info);
        view_split_task = findViewById(R.id.view_split_task);
        lv_top_file = (ListView) findViewById(R.id.top_file_listView);
        initChatType();
        if (isQuickCreateGroup) {
            iv_right.setVisibility(View.GONE);
            tv_left_not_number.setVisibility(View.GONE);
            tv_center.setText("选择聊天记录");
            tv_not_signed.setVisibility(View.GONE);
        }
        getSingedNum();
        ll_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        ll_center.setOnClickListener(this);
        tv_not_signed.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_at_message.setOnClickListener(this);
        iv_at_message.setOnClickListener(this);
        rl_group_notice.setOnClickListener(this);
        tv_logout_user.setOnClickListener(this);
        ll_task_info.setOnClickListener(this);
        tv_right_new.setOnClickListener(this);
        if (mTo_user == null) {
            mTo_user = new SimpleUserBean();
            mTo_user.user_id = to_uid;
        }
        chatFragment = new ChatFragment();
        chatFragment.initChart(toGroup, themeBean, mTo_user, mix_id, chat_type, message_id, searchKeyWord,
                search_msg_id, go_message_id, visitorGroupType);
        switchToFrag(chatFragment);
        initAtMessage();
        initGroupNotice();
    }

    private void initChatType() {
        if (chat_type == 1) {
            tv_center.setText(toGroup.getName());
            iv_right.setImageResource(R.drawable.tab_icon_more);
        } else if (chat_type == 2) {
            if (mTo_user != null) {
                tv_center.setText(mTo_user.getName());
            } else {
                tv_center.setText("小助手");
            }
            ll_theme.setVisibility(View.GONE);
            ll_center.setClickable(false);
            iv_right.setImageResource(R.drawable.btn_nav_synchronous);
            iv_right.setVisibility(View.GONE);
        } else if (chat_type == 3) {
            if (mTo_user != null) {
                tv_center.setText(mTo_user.getName());
            }
            ll_center.setClickable(false);
            ll_theme.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
        } else if (chat_type == 4) {
            if (mTo_user != null) {
                tv_center.setText(mTo_user.getName());
            }
            iv_right.setImageResource(R.drawable.tab_icon_more);
            ll_theme.setVisibility(View.GONE);
            ll_center.setClickable(false);
        } else if (chat_type == 5) {
            iv_right.setVisibility(View.GONE);
            ll_theme.setVisibility(View.GONE);
            ll_center.setClickable(false);
            tv_left_not_number.setVisibility(View.GONE);
            tv_center.setText("新建群发");
        } else if (chat_type == 7) {
            rl_add_contacts.setVisibility(View.GONE);
            if (mTo_user == null) {
                mTo_user = new SimpleUserBean();
                mTo_user.user_id = to_uid;
            }
            if (mTo_user.status != null && mTo_user.status == 8) {
                iv_right.setImageResource(R.drawable.tab_icon_more);
                iv_right.setVisibility(View.VISIBLE);
            } else {
                iv_right.setVisibility(View.GONE);
            }
            String orgName = null;
            try {
                JSONObject jsonObject = new JSONObject(mTo_user.more_item);
                orgName = jsonObject.optString("orgName");
            } catch (Exception e) {
                e.getMessage();
            }
            if (TextUtils.isEmpty(orgName)) {
                tv_center.setText(mTo_user.getName());
            } else {
                String s = mTo_user.getName() + "@" + orgName;
                SpannableString builder1 = new SpannableString(s);
                String s1 = "@" + orgName;
                builder1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
                        s.indexOf(s1),
                        s.indexOf(s1) + s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_center.setText(builder1);
            }
        } else if (chat_type == 6) {
            tv_center.setText(toGroup.getName());
            iv_right.setVisibility(View.GONE);
            if (visitorGroupType != null) {
                if (!visitorGroupType.equals("6")) {
                    tv_right_new.setVisibility(View.VISIBLE);
                }
            }
        } else {
            iv_right.setImageResource(R.drawable.tab_icon_more);
            tv_add_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatFragment.addAttention(mTo_user.getUser_id(), mTo_user.getName(), true);
                }
            });
            showIsContacts(false, "");
            if (mTo_user != null) {
                tv_center.setText(mTo_user.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_right) {
            backMoreCheck();
        } else if (id == R.id.tv_not_signed) {
            startNotSigned(0);
        } else if (id == R.id.ll_center) {
            clickTheme(v);
        } else if (id == R.id.iv_right) {
            startDetail();
        } else if (id == R.id.ll_back) {
            if (isQuickCreateGroup) {
                finish();
            } else {
                if (chatFragment != null && chatFragment.isVoice() && chat_type != 5) {
                    chatFragment.showDeleteGroupDialog("", 6);
                } else {
                    onBack();
                }
            }
        } else if (id == R.id.tv_at_message) {
            if (chatFragment == null) {
                return;
            }
            if (chatFragment.mChatList == null || chatFragment.mChatList.size() == 0) {
                return;
            }
            chatFragment.isStartGoto = true;
            rl_at_message.setVisibility(View.GONE);
            try {
                chatFragment.gotoMessagePosition(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_at_message) {
            rl_at_message.setVisibility(View.GONE);
        } else if (id == R.id.rl_group_notice) {
            rl_group_notice.setVisibility(View.GONE);
            Intent groupNoticeIntent = new Intent(ChatActivity.this, EditGroupNoticeActivity.class);
            groupNoticeIntent.putExtra("gid", toGroup.getId());
            groupNoticeIntent.putExtra("messageId", "");
            startActivity(groupNoticeIntent);
        } else if (id == R.id.tv_logout_user) {
            //跳转一对一聊天
            CommonVar.getInstance().startChatMsgActivity(this, cancelAccountInfo.getId(), "0", "0", "", 0,
                    0L, "");
            finish();
        } else if (id == R.id.ll_task_info) {
            clickTask(v);
        } else if (id == R.id.tv_right_new) {
            if (visitorGroupType.equals("6")) {
                stopChatShow("2");
            } else {
                getCustomerInfo();
            }
        }

    }

    private void clickTheme(final View parent) {
        if (clickNum == 0) {
            clickNum++;
            themeClick = new Runnable() {
                @Override
                public void run() {
                    clickNum = 0;
                    showPopuWindow(ll_center);
                }
            };
            handler.postDelayed(themeClick, 300);
        } else {
            clickNum = 0;
            if (themeClick != null) {
                handler.removeCallbacks(themeClick);
            }
            checkTheme();
        }
    }

    private void checkTheme() {
        if (groups_more.size() > 2) { //切换主题
            for (int i = 1; i < groups_more.size(); i++) {
                MessageThemeDataBean themeData = groups_more.get(i);
                if (themeData.number > 0) {
                    //切换显示主题
                    themeBean = themeData;
                    initAtMessage();
                    //切换的时候，减去这个主题未读数
                    notifyNotNumber(false, false, themeData.number, themeData.id);
                    if (!checktTemeId.contains(themeData.id)) {
                        checktTemeId.add(themeData.id);
                    }
                    //通知红点提示
                    setRedTheme();
                    themeData.number = 0;
                    setChatNotNumber();
                    chatFragment.setData(themeData);
                    getTaskInfoCount();
                    getTopGroupFile();
                    tv_show_theme.setText(themeBean.subject);
                    if (i != 1) {
                        sortThemeList(i);
                    }
                    sendMessageQuitReset();
                    sendMessageReset();
                    stopMediaPlayer();
                    break;
                }

            }
        }
    }

    private void startDetail() {
        if (chat_type == 1) {
            if (toGroup != null) {
                Intent toPersonalListAcitivty = new Intent(this, GroupDetailActivity.class);
                toPersonalListAcitivty.putExtra("name", toGroup.getName());
                toPersonalListAcitivty.putExtra("id", toGroup.id);
                startActivity(toPersonalListAcitivty);
                sendBroadcast();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if (chat_type == 0) { //单聊
            Intent toPersonalListAcitivty = new Intent(this, ActPersonalChatSet.class);
            toPersonalListAcitivty.putExtra("name", mTo_user.getName());
            toPersonalListAcitivty.putExtra("user_id", to_uid);
            startActivity(toPersonalListAcitivty);
            sendBroadcast();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (chat_type == 4) {//进入企业详情
            CommonVar.getInstance().startEnterpriseInfoAct(this, mTo_user.getUser_id());
        } else if (chat_type == 6) {
            Intent intent = new Intent(this, CustomerActivity.class);
            intent.putExtra("gid", toGroup.getId());
            startActivity(intent);
        } else if (chat_type == 7 && mTo_user.status == 8) {
            Intent intent = new Intent(this, AiAgentDetailActivity.class);
            intent.putExtra("name", mTo_user.getName());
            intent.putExtra("user_id", to_uid);
            startActivity(intent);
        } else {
            chatFragment.synMessage();
        }
    }

    public int chatMessageSignedNum = 0;

    private void testingSignMsg(String msgIds, int chatMessageSignedNum) {
        mPresenter.checkSignStatus(NetJsonParameterUtils.checkSignStatus(this, to_uid, msgIds, gid),
                msgIds, chatMessageSignedNum);
    }

    @Override
    public void checkSignStatus(BaseBean<String> baseBean, String msgIds, int oldNum) {
        if (baseBean.result == 1) {
            String[] ids = msgIds.split(",");
            if (baseBean.data.contains(",")) {
                String[] split = baseBean.data.split(",");
                for (String id : split) {
                    SQLiteDBService.getInstance().updateChatMessageSigned(id);
                }
                setSingedNum(oldNum, ids.length - split.length);
            } else {
                if (!TextUtils.isEmpty(baseBean.data)) {
                    SQLiteDBService.getInstance().updateChatMessageSigned(baseBean.data);
                    setSingedNum(oldNum, ids.length - 1);
                }
            }
        } else {
            setErrorToast(baseBean);
        }
    }

    public void setSingedNum(int oldNum, int newNum) {
        int i = newNum + (chatMessageSignedNum - oldNum);
        if (i > 0) {
            tv_not_signed.setVisibility(View.VISIBLE);
            tv_not_signed.setText("你有" + i + "条消息未签收");
        } else {
            tv_not_signed.setVisibility(View.GONE);
        }
        chatMessageSignedNum = i;
    }

    public void getSingedNum() {
        if (chat_type == 5) {
            tv_not_signed.setVisibility(View.GONE);
            return;
        }
        if (isQuickCreateGroup) {
            return;
        }
        chatMessageSignedNum = SQLiteDBService.getInstance().getMessageSignedNum(mix_id, gid);
        if (chatMessageSignedNum > 0) {
            tv_not_signed.setVisibility(View.VISIBLE);
            tv_not_signed.setText("你有" + chatMessageSignedNum + "条消息未签收");
        } else {
            tv_not_signed.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.cancel();
        }
    }

    String upStatus = "";//上次的在线状态


    /********
     * 以下选择起看群信息开始
     ************/
    public PopupWindowchatAdapter groupAdapter_more;
    public ArrayList<MessageThemeDataBean> groups_more;
    public PopupWindowTaskAdapter groupAdapter_task;
    public PopupWindow popupWindow_more;
    public PopupWindow popupWindow_task;
    private ListView lv_group_more;
    private ListView lv_group_task;
    private RelativeLayout rl_at_message;
    private TextView tv_at_message;
    private ImageView iv_at_message;
    private ListView lv_top_file;
    private RelativeLayout rl_group_notice;
    private TextView tv_group_notice;

    public TextView tv_not_signed;
    private LinearLayout ll_back;
    private RelativeLayout rl_titlebar;
    public ImageView iv_phone_online;
    public ImageView iv_computer_online;

    private LinearLayout ll_task_info;
    private TextView tv_late_task_info; //超时的群任务
    private TextView tv_begin_task_info; //进行中的群任务
    private View view_split_task;
    private List<TaskInfoBean> group_tasks;
    private boolean isDisturb = false;

    private TextView tv_delete_top_file_cancel;
    private TextView tv_delete_top_file_check;
    private Dialog deleteTopFileDialog;

    String grab_info;

    protected void showPopuWindow(View parent) {
        if (popupWindow_more == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View mMenuView = mLayoutInflater.inflate(R.layout.popuwindow_chat_theme, null);
            lv_group_more = (ListView) mMenuView.findViewById(R.id.listView);
            if (groups_more == null) {
                groups_more = new ArrayList<>();
                MessageThemeDataBean addTheme = new MessageThemeDataBean();
                addTheme.gid = toGroup.getId();
                addTheme.subject = "添加新主题";
                addTheme.uid = myUid;
                addTheme.toUid = to_uid;
                groups_more.add(addTheme);
                MessageThemeDataBean defaultTheme = new MessageThemeDataBean();
                defaultTheme.subject = "默认主题";
                defaultTheme.gid = toGroup.getId();
                defaultTheme.uid = myUid;
                defaultTheme.toUid = to_uid;
                defaultTheme.id = "0";
                groups_more.add(defaultTheme);
            }
            groupAdapter_more = new PopupWindowchatAdapter(this, groups_more);
            lv_group_more.setAdapter(groupAdapter_more);
            popupWindow_more = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            groupAdapter_more.notifyDataSetChanged();
            setListViewHeight(lv_group_more);
            popupWindow_more.setFocusable(true);
            popupWindow_more.setOutsideTouchable(true);
            popupWindow_more.setBackgroundDrawable(new BitmapDrawable());
            popupWindow_more.setAnimationStyle(R.style.PopupAnimation);
            LinearLayout ll_add_theme = (LinearLayout) mMenuView.findViewById(R.id.ll_add_theme);
            ImageView iv_theme_all = (ImageView) mMenuView.findViewById(R.id.iv_theme_all);
            iv_theme_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_loading.show();
                    mPresenter.getSubjectList(NetJsonParameterUtils.getSubjectList(getApplicationContext(), to_uid, gid));
                }
            });
            ll_add_theme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this, EditSubjectActivity.class);
                    intent.putExtra("gid", gid);
                    intent.putExtra("to_uid", to_uid);
                    intent.putExtra("CHAT_TYPE", chat_type);
                    startActivity(intent);
                    popupWindow_more.dismiss();
                }
            });
            lv_group_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {
                        if (position == 1) { //默认主题
                            MessageThemeDataBean item = groupAdapter_more.getItem(position);
                            if (themeBean == null || TextUtils.isEmpty(themeBean.id) || "0".equals(themeBean.id)) {
                                popupWindow_more.dismiss();
                                return;
                            }
                            sendMessageQuitReset();
                            themeBean = item;
                            initAtMessage();
                            notifyNotNumber(false, false, item.number, item.id);
                            if (!checktTemeId.contains("0")) {
                                checktTemeId.add("0");
                            }
                            setRedTheme();
                            item.number = 0;
                            setChatNotNumber();
                            chatFragment.setData(item);
                            getTaskInfoCount();
                            getTopGroupFile();
                            popupWindow_more.dismiss();
                            tv_show_theme.setText(themeBean.subject);
                            sendMessageReset();
                        } else {
                            MessageThemeDataBean item = groupAdapter_more.getItem(position);
                            if (item.id.equals(themeBean.id)) {
                                popupWindow_more.dismiss();
                                return;
                            }
                            sendMessageQuitReset();
                            themeBean = item;
                            initAtMessage();
                            notifyNotNumber(false, false, item.number, item.id);
                            //有未读消息的主题需要重新排序
                            boolean isSort = groups_more.get(position).number > 0;
                            if (!checktTemeId.contains(item.id)) {
                                checktTemeId.add(item.id);
                            }
                            setRedTheme();
                            item.number = 0;
                            setChatNotNumber();
                            chatFragment.setData(item);
                            getTaskInfoCount();
                            getTopGroupFile();
                            tv_show_theme.setText(themeBean.subject);
                            popupWindow_more.dismiss();
                            if (isSort) {
                                sortThemeList(position);
                            }
                            sendMessageReset();
                        }
                    }
                    stopMediaPlayer();
                    if (chatFragment != null) {
                        chatFragment.deleteMsgQuote();
                    }
                }
            });
        }
        groupAdapter_more.notifyDataSetChanged();
        int xoffsetInPixels = Utils.dip2px(this, 5);
        popupWindow_more.showAsDropDown(parent, 0, xoffsetInPixels);
    }

    private void sortThemeList(int positon) {
        if (positon == 1 || positon == 0) {
            return;
        }
        if (groups_more.size() <= 3) {
            return;
        }
        MessageThemeDataBean bean = groups_more.get(positon);
        groups_more.remove(positon);
        boolean isAdd = false;
        long created = Long.parseLong(bean.created);
        for (int i = 2; i < groups_more.size(); i++) {
            if (groups_more.get(i).number == null || groups_more.get(i).number == 0) {
                if (created > Long.parseLong(groups_more.get(i).created)) {
                    groups_more.add(i, bean);
                    isAdd = true;
                    break;
                }
            }
        }
        if (!isAdd) {
            groups_more.add(bean);
        }
    }


    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }
        int count = listAdapter.getCount();
        if (count > 7) {
            int totalHeight = 0;
            for (int i = 0; i < 7; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (7 - 1));
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void addSubject(BaseBean<MessageThemeDataBean> baseBean) {
        if (baseBean.result == 1) {
            sendMessageQuitReset();
            themeBean = baseBean.data;
            if (!groups_more.contains(themeBean)) {
                groups_more.add(themeBean);
                SQLiteDBService.getInstance().saveMessageTheme(themeBean, true);
            }
            chatFragment.setData(themeBean);
            getTaskInfoCount();
            getTopGroupFile();
            tv_show_theme.setText(themeBean.subject);
            ll_theme.setVisibility(View.VISIBLE);
            ll_center.setClickable(true);
            if (popupWindow_more != null && popupWindow_more.isShowing()) {
                popupWindow_more.dismiss();
            }
            sendMessageReset();
        } else {
            setErrorToast(baseBean);
        }
    }

    private void stopMediaPlayer() {
        if (chatFragment != null && chatFragment.mChatAdapter != null && chatFragment.mChatAdapter.mMediaPlayer != null
                && chatFragment.mChatAdapter.mMediaPlayer.isPlaying() && chatFragment.mChatAdapter.current_voice != null) {
            chatFragment.mChatAdapter.stopPlayVoice();
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        if (chat_type == 5) { //新建群发消息
            return;
        }
        if (themeBean == null || TextUtils.isEmpty(themeBean.id) || "0".equals(themeBean.id)) {
            ll_theme.setVisibility(View.GONE);
            ll_center.setClickable(false);
            if (themeBean == null) {
                themeBean = new MessageThemeDataBean();
                themeBean.id = "0";
                themeBean.uid = myUid;
                themeBean.toUid = to_uid;
                themeBean.gid = gid;
            } else if (TextUtils.isEmpty(themeBean.id)) {
                themeBean.id = "0";
                themeBean.uid = myUid;
                themeBean.toUid = to_uid;
                themeBean.gid = gid;
            }
            checktTemeId.add("0");
        } else {
            if (TextUtils.isEmpty(themeBean.subject) || chat_type == 6) {
                ll_theme.setVisibility(View.GONE);
                ll_center.setClickable(false);
            } else {
                ll_center.setClickable(true);
                ll_theme.setVisibility(View.VISIBLE);
                tv_show_theme.setText(themeBean.subject);
            }
            checktTemeId.add(themeBean.id);
        }
        //第一次进来
        if (isFirst) {
            if (chat_type != 2 && chat_type != 4) {
                mPresenter.getSubjectList(NetJsonParameterUtils.getSubjectList(this, to_uid, gid));
            }
        } else {
            //说明已经保存了不是第一次
            ArrayList<MessageThemeDataBean> groups = SQLiteDBService.getInstance().getMessageTheme(gid, myUid, to_uid);
            if (groups == null || groups.size() < 2 || !"-1".equals(groups.get(0).id) || !"0".equals(groups.get(1).id)) {
                mPresenter.getSubjectList(NetJsonParameterUtils.getSubjectList(this, to_uid, gid));
            } else {
                initMessageTheme(groups);
            }
        }
        if (chat_type == 1) {
            checkGroupManager();
            getTaskInfoCount();
            getTopGroupFile();
        } else if (chat_type == 6) {
            checkGroupManager();
        } else {
            if (mTo_user == null || TextUtils.isEmpty(mTo_user.getName())) {
                getUserInfo();
            }
        }
        handler.post(mRunnable);
        notifyNotNumber(false, true, 0, themeBean.id);
        setChatNotNumber();
        checkUserIsCancelAccount();
    }

    // isAdd 为新增未读, isStart 为初始化, delNum 为需要减去的未读数, themeId 为对应主题
    public void notifyNotNumber(boolean isAdd, boolean isStart, int delNum, String themeId) {
        if (isDisturb) { //说明是免打扰
            notNumber = SQLiteDBService.getInstance().getSMessageNotReadCount();
            if (!isAdd) {
                SQLiteDBService.getInstance().updateMessageThemeToNumber(themeId, gid, myUid, to_uid, 0);
            }
        } else {
            if (isStart) { //说明是初始过程，查询出来的是所有未读，删了，再查
                notNumber = SQLiteDBService.getInstance().getSMessageNotReadCount();
                notNumber = notNumber - themeBean.number;
                SQLiteDBService.getInstance().updateMessageThemeToNumber(themeId, gid, myUid, to_uid, 0);
            } else {
                if (isAdd) {
                    notNumber = notNumber + 1;
                } else {
                    notNumber = notNumber - delNum;
                    SQLiteDBService.getInstance().updateMessageThemeToNumber(themeId, gid, myUid, to_uid, 0);
                }
            }
            if (!isDisturb) {
                setSubscriptNumber(notNumber);
            }
        }
        setLeftView();
    }

    private void setLeftView() {
        if (isQuickCreateGroup) {
            return;
        }
        if (notNumber > 0) {
            tv_left_not_number.setVisibility(View.VISIBLE);
            if (notNumber > 99) {
                tv_left_not_number.setText("99+");
            } else {
                tv_left_not_number.setText(notNumber + "");
            }
        } else {
            tv_left_not_number.setVisibility(View.GONE);
        }
    }

    private void setSubscriptNumber(int mes_not_number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeNumberManager.from(this).setBadgeNumber(mes_not_number);
        }
    }

    public void delNotReadNumber(int is_read, String themeId) {
        if (is_read == 0) {
            if (!isHomeQuit) {
                notifyNotNumber(true, false, 0, themeBean.id);
            } else {
                if (!isDisturb) {
                    notNumber++;
                    if (themeBean.id.equals(themeId)) { //属于当前主题
                        currentNumber++;
                    }
                    setSubscriptNumber(notNumber);
                    setLeftView();
                } else {
                    SQLiteDBService.getInstance().updateMessageThemeToNumber(themeId, gid, myUid, to_uid, 0);
                }
            }
        }
    }

    public void sendMessageReset() {
        if (chat_type == 5) {
            return;
        }
        if (isQuickCreateGroup) {
            return;
        }
        Message msg = new Message();
        msg.from_uid = myUid;
        msg.gid = gid;
        msg.subjectid = themeBean.id;
        msg.uid = to_uid;
        if (chat_type == 1 || chat_type == 6) {
            msg.groupchat = "1";
        } else {
            msg.groupchat = "0";
        }
        boolean isSendSuccess = XmppSmackManager.getInstence().xmppSendMessageReset(msg, true);
        Mylog.i("isSendSuccess == " + isSendSuccess);
        if (preferences != null && isSendSuccess) {
            preferences.put("chatting_time", System.currentTimeMillis());
        }
        if (!isSendSuccess) {
            SQLiteDBService.getInstance().saveOfflineChatting(msg);
        }
    }

    private void sendMessageQuitReset() {
        if (chat_type == 5) {
            return;
        }
        if (isQuickCreateGroup) {
            return;
        }
        String theme = "";
        if (themeBean != null) {
            theme = themeBean.id;
        } else {
            theme = theme_id;
        }
        if (TextUtil.isEmpty(theme)) {
            return;
        }
        Message msg = new Message();
        msg.from_uid = myUid;
        msg.gid = gid;
        msg.subjectid = theme;
        boolean isSendSuccess;
        if (chat_type == 1) {
            msg.groupchat = "1";
            isSendSuccess = XmppSmackManager.getInstence().xmppSendQuitReset(msg, true);
        } else {
            msg.uid = to_uid;
            msg.groupchat = "0";
            isSendSuccess = XmppSmackManager.getInstence().xmppSendQuitReset(msg, false);
        }
        if (preferences != null && isSendSuccess) {
            SQLiteDBService.getInstance().updateOrSaveUserCache("chatting_time", "" + System.currentTimeMillis());
        }
    }

    /******
     * 以下选择处理红包
     **********/

    public void showPackDialog(Message gmsg, int isReceiveAll) {
        showPackDialog(gmsg, isReceiveAll, false, null);
    }

    private TextView tv_unit;

    public void showPackDialog(Message gmsg, int isReceiveAll, boolean isEleRow, final NewRedEnvelopeMsgBean redBean) {
        if (packDialog == null) {
            View view_pack = LayoutInflater.from(this).inflate(R.layout.view_dialog_red_envelope, null);
            packDialog = DialogUtil.getRedEndDialog(this, view_pack, true);

            tv_unit = (TextView) view_pack.findViewById(R.id.tv_unit);

            iv_cancel_red_packet = (ImageView) packDialog.findViewById(R.id.iv_cancel_red_packet);
            ll_dialog_red_envelope = (LinearLayout) packDialog.findViewById(R.id.ll_dialog_red_envelope);
            tv_red_packet_des1 = (TextView) packDialog.findViewById(R.id.tv_red_packet_des1);
            iv_left_red = (ImageView) packDialog.findViewById(R.id.iv_left);
            iv_user_icon = (CircleImageView) packDialog.findViewById(R.id.iv_user_icon);
            tv_user_name = (TextView) packDialog.findViewById(R.id.tv_user_name);
            tv_red_count = (TextView) packDialog.findViewById(R.id.tv_red_count);
            btn_pack_point = (Button) packDialog.findViewById(R.id.btn_pack_point);
            btn_pack_point.setText("点击领取积分包");
            ll_red_count = (LinearLayout) packDialog.findViewById(R.id.ll_red_count);
            tv_balance = (TextView) packDialog.findViewById(R.id.tv_balance);
            tv_look_user_luck = (TextView) packDialog.findViewById(R.id.tv_look_user_luck);
            ll_no_money = (LinearLayout) packDialog.findViewById(R.id.ll_no_money);
            tv_center_hint = (TextView) packDialog.findViewById(R.id.tv_center_hint);

        }

        if (isEleRow) {
            isGetRedPacket = true;
            btn_pack_point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGetRedPacket) {
                        isGetRedPacket = false;
                        dialog_loading.show();
                        if (redBean.groupId == 0) {
                            receiveRedPacket(redBean);
                        } else {
                            receiveGroupRedPacket(redBean);
                        }
                    }
                }
            });
            tv_look_user_luck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packDialog.cancel();
                    Intent intent = new Intent(ChatActivity.this, RedEnvelopeDetailsActivity.class);
                    intent.putExtra("PACKET_ID", redBean.redPacketId + "");
                    if (redBean.groupId == 0) {
                        intent.putExtra("redType", 1);
                    } else {
                        intent.putExtra("redType", 2);
                    }
                    startActivity(intent);
                }
            });

            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(redBean.senderUserId, 0), iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            tv_user_name.setText(redBean.senderUserName + "的积分包");
            setNewRedPacketStyle(isReceiveAll, redBean);
            tv_center_hint.setText(redBean.mark);
            iv_cancel_red_packet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packDialog.cancel();
                }
            });
        } else {
            fund_type = gmsg.mRedEnvelopeMsgBean.fund_type;
            isGetRedPacket = true;
            btn_pack_point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGetRedPacket) {
                        isGetRedPacket = false;
                        dialog_loading.show();
                        getRedPacket(grab_info);
                    }
                }
            });
            tv_look_user_luck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packDialog.cancel();
                    Intent intent = new Intent(ChatActivity.this, RedEnvelopeDetailsActivity.class);
                    intent.putExtra("PACKET_ID", mGroupMessage.mRedEnvelopeMsgBean.packet_id);
                    startActivity(intent);
                }
            });


            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(gmsg.mRedEnvelopeMsgBean.user_id, 0), iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            tv_user_name.setText(gmsg.mRedEnvelopeMsgBean.user_name + "的积分包");
            setRedPacketStyle(isReceiveAll, gmsg.mRedEnvelopeMsgBean.money);
            tv_center_hint.setText(gmsg.mRedEnvelopeMsgBean.msg);
            iv_cancel_red_packet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packDialog.cancel();
                }
            });
        }
        packDialog.show();
    }

    private ImageView iv_cancel_red_packet;
    private String group_msg;

    /**
     * 设置红包样式
     */
    private void setRedPacketStyle(int status, String money) {
        if (status == 1) {
            ll_dialog_red_envelope.setBackgroundResource(R.drawable.bg_redpacke_unclaimed);
            btn_pack_point.setVisibility(View.VISIBLE);
            ll_red_count.setVisibility(View.GONE);
            tv_balance.setVisibility(View.GONE);
            tv_look_user_luck.setVisibility(View.GONE);
            ll_no_money.setVisibility(View.GONE);
            if ("normal".equals(mGroupMessage.mRedEnvelopeMsgBean.packet_type)) {
                iv_left_red.setVisibility(View.GONE);
            } else {
                iv_left_red.setVisibility(View.VISIBLE);
            }
        } else if (status == 2) {
            ll_dialog_red_envelope.setBackgroundResource(R.drawable.bg_redpacke_unclaimed);
            btn_pack_point.setVisibility(View.GONE);
            ll_red_count.setVisibility(View.GONE);
            tv_balance.setVisibility(View.GONE);
            tv_look_user_luck.setVisibility(View.GONE);
            ll_no_money.setVisibility(View.VISIBLE);
            tv_red_packet_des1.setText("该积分包已超过24小时。如已领取,可在我的积分包中查看。");
            tv_red_packet_des1.setVisibility(View.VISIBLE);
            if ("normal".equals(mGroupMessage.mRedEnvelopeMsgBean.packet_type)) {
                iv_left_red.setVisibility(View.GONE);
            } else {
                iv_left_red.setVisibility(View.VISIBLE);
            }
        } else if (status == 3) {
            ll_dialog_red_envelope.setBackgroundResource(R.drawable.bg_redpacke_receive);
            btn_pack_point.setVisibility(View.GONE);
            ll_red_count.setVisibility(View.VISIBLE);
            tv_balance.setVisibility(View.VISIBLE);
            tv_look_user_luck.setVisibility(View.VISIBLE);
            ll_no_money.setVisibility(View.GONE);
            tv_red_count.setText(money);
            if ("normal".equals(mGroupMessage.mRedEnvelopeMsgBean.packet_type)) {
                tv_look_user_luck.setText("查看领取详情>");
                iv_left_red.setVisibility(View.GONE);
            } else {
                iv_left_red.setVisibility(View.VISIBLE);
                tv_look_user_luck.setText("查看大家手气>");
            }
            String balance = "";
            if ("wallet".equals(fund_type)) {
                balance = getString(R.string.red_balance1);
                tv_unit.setVisibility(View.VISIBLE);

            } else if ("electron".equals(fund_type)) {

                balance = getString(R.string.baixin_balance);
                tv_unit.setVisibility(View.VISIBLE);
            } else {
                balance = getString(R.string.red_envelope_saved);
                tv_unit.setVisibility(View.GONE);
                if ("consume".equals(fund_type)) {
                    balance = balance + getString(R.string.consume);
                } else if ("coffee".equals(fund_type)) {
                    balance = balance + getString(R.string.coffee);
                } else if ("print".equals(fund_type)) {
                    balance = balance + getString(R.string.print);
                }
            }
            tv_balance.setText(balance);

        } else if (status == 4) {
            ll_dialog_red_envelope.setBackgroundResource(R.drawable.bg_redpacke_unclaimed);
            btn_pack_point.setVisibility(View.GONE);
            ll_red_count.setVisibility(View.GONE);
            tv_balance.setVisibility(View.GONE);
            ll_no_money.setVisibility(View.VISIBLE);
            tv_red_packet_des1.setText("你来慢一步，\n\r积分包已被抢完了！");
            tv_red_packet_des1.setVisibility(View.VISIBLE);
            if ("normal".equals(mGroupMessage.mRedEnvelopeMsgBean.packet_type)) {
                tv_look_user_luck.setVisibility(View.GONE);
                iv_left_red.setVisibility(View.GONE);
                tv_look_user_luck.setText("查看领取详情>");
            } else {
                tv_look_user_luck.setVisibility(View.VISIBLE);
                iv_left_red.setVisibility(View.VISIBLE);
                tv_look_user_luck.setText("查看大家手气>");
            }
        } else if (status == 5) {
            ll_dialog_red_envelope.setBackgroundResource(R.drawable.bg_redpacke_unclaimed);
            btn_pack_point.setVisibility(View.GONE);
            ll_red_count.setVisibility(View.GONE);
            tv_balance.setVisibility(View.GONE);
            tv_look_user_luck.setVisibility(View.GONE);
            ll_no_money.setVisibility(View.VISIBLE);
            if ("normal".equals(mGroupMessage.mRedEnvelopeMsgBean.packet_type)) {
                iv_left_red.setVisibility(View.GONE);
                tv_look_user_luck.setVisibility(View.GONE);
                tv_look_user_luck.setText("查看领取详情>");
            } else {
                tv_look_user_luck.setVisibility(View.VISIBLE);
                iv_left_red.setVisibility(View.VISIBLE);
                tv_look_user_luck.setText("查看大家手气>");
            }
            tv_red_packet_des1.setText("积分包已被抢完啦！");
        }
    }

    private void setNewRedPacketStyle(int status, NewRedEnvelopeMsgBean redEnvelopeMsgBean) {
        if (status == 1) {
            ll_dialog_red_envelope.setBackgroundResource(R.drawable.bg_redpacke_unclaimed);
            btn_pack_point.setVisibility(View.VISIBLE);
            ll_red_count.setVisibility(View.GONE);
            tv_balance.setVisibility(View.GONE);
            tv_look_user_luck.setVisibility(View.GONE);
            ll_no_money.setVisibility(View.GONE);
            if (redEnvelopeMsgBean.redType != 2) {
                iv_left_red.setVisibility(View.GONE);
            } else {
                iv_left_red.setVisibility(View.VISIBLE);
            }
        } else if (status == 2) {
            ll_dialog_red_envelope.setBackgroundResource(R.drawable.bg_redpacke_unclaimed);
            btn_pack_point.setVisibility(View.GONE);
            ll_red_count.setVisibility(View.GONE);
            tv_balance.setVisibility(View.GONE);
            tv_look_user_luck.setVisibility(View.VISIBLE);
            ll_no_money.setVisibility(View.VISIBLE);
            tv_red_packet_des1.setText("该积分包已超过24小时。如已领取可在“支付明细”中查看");
            tv_red_packet_des1.setVisibility(View.VISIBLE);
            if (redEnvelopeMsgBean.redType != 2) {
                iv_left_red.setVisibility(View.GONE);
            } else {
                iv_left_red.setVisibility(View.VISIBLE);
            }
            tv_look_user_luck.setText("查看领取详情>");
        } else if (status == 3) {
            ll_dialog_red_envelope.setBackgroundResource(R.drawable.bg_redpacke_receive);
            btn_pack_point.setVisibility(View.GONE);
            ll_red_count.setVisibility(View.VISIBLE);
            tv_balance.setVisibility(View.VISIBLE);
            tv_look_user_luck.setVisibility(View.VISIBLE);
            ll_no_money.setVisibility(View.GONE);
            tv_red_count.setText(redEnvelopeMsgBean.amount);
            if (redEnvelopeMsgBean.redType != 2) {
                tv_look_user_luck.setText("查看领取详情>");
                iv_left_red.setVisibility(View.GONE);
            } else {
                iv_left_red.setVisibility(View.VISIBLE);
                tv_look_user_luck.setText("查看大家手气>");
            }
            String balance = "";
            balance = getString(R.string.red_save);
            if (redEnvelopeMsgBean.redType != 2) {
                iv_left_red.setVisibility(View.GONE);
            } else {
                iv_left_red.setVisibility(View.VISIBLE);

            }
            tv_unit.setVisibility(View.VISIBLE);

            tv_balance.setText(balance);

        } else if (status == 4) {
            ll_dialog_red_envelope.setBackgroundResource(R.drawable.bg_redpacke_unclaimed);
            btn_pack_point.setVisibility(View.GONE);
            ll_red_count.setVisibility(View.GONE);
            tv_balance.setVisibility(View.GONE);
            ll_no_money.setVisibility(View.VISIBLE);
            tv_red_packet_des1.setText("你来慢一步，\n\r积分包已被抢完了！");
            tv_red_packet_des1.setVisibility(View.VISIBLE);
            if (redEnvelopeMsgBean.redType != 2) {
                tv_look_user_luck.setVisibility(View.VISIBLE);
                iv_left_red.setVisibility(View.GONE);
                tv_look_user_luck.setText("查看领取详情>");
            } else {
                tv_look_user_luck.setVisibility(View.VISIBLE);
                iv_left_red.setVisibility(View.VISIBLE);
                tv_look_user_luck.setText("查看大家手气>");
            }
        } else if (status == 5) {
            ll_dialog_red_envelope.setBackgroundResource(R.drawable.bg_redpacke_unclaimed);
            btn_pack_point.setVisibility(View.GONE);
            ll_red_count.setVisibility(View.GONE);
            tv_balance.setVisibility(View.GONE);
            tv_look_user_luck.setVisibility(View.GONE);
            ll_no_money.setVisibility(View.VISIBLE);
            if (redEnvelopeMsgBean.redType != 2) {
                iv_left_red.setVisibility(View.GONE);
                tv_look_user_luck.setVisibility(View.VISIBLE);
                tv_look_user_luck.setText("查看领取详情>");
            } else {
                tv_look_user_luck.setVisibility(View.VISIBLE);
                iv_left_red.setVisibility(View.VISIBLE);
                tv_look_user_luck.setText("查看大家手气>");
            }
            tv_red_packet_des1.setText("积分包已被抢完啦！");
        }

    }

    private Message mGroupMessage;
    private String fund_type;

    private boolean isGetRedPacket;

    public void getRedPacket(String grab_info) {
        mPresenter.getRedPacket(NetParameterUtils.getRedPacketStatus(this, grab_info));
    }

    @Override
    public void getRedPacket(BaseBean<ArrayList<GetRedPacketBean>> baseBean) {
        if (baseBean.result == 1) {
            ArrayList<GetRedPacketBean> data = baseBean.data;
            if (data != null && data.size() > 0) {
                setRedPacketStyle(3, data.get(0).money);
            }
        } else {
            setErrorToast(baseBean);
        }
    }

    @Override
    public void checkGroupUser(BaseBean<Boolean> baseBean) {
        if (baseBean.result == 1) {
            if (!baseBean.data) {//true:存在群组中
                showDialog("您已经不在此群中");
            }
        } else {
            showDialog("您已经不在此群中");
        }
    }

    private Dialog hintLevelDialog;

    private void showDialog(String str) {
        if (hintDialog == null) {
            View view_hint = LayoutInflater.from(this).inflate(R.layout.view_hint_dialog, null);
            hintDialog = DialogUtil.getDialog(this, view_hint, false);
            TextView tv_hint = (TextView) hintDialog.findViewById(R.id.tv_hint);
            TextView tv_title = (TextView) hintDialog.findViewById(R.id.tv_title);
            TextView tv_right = (TextView) hintDialog.findViewById(R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(this, R.color.login_black));
            tv_right.setTextColor(ContextCompat.getColor(this, R.color.blue));
            tv_right.setText("确定");
            tv_hint.setText("警告");
            tv_title.setText(str);
            hintDialog.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintDialog.cancel();
                    SQLiteDBService.getInstance().deleteGroupMessageByGroupId(gid);
                    onBackPressed();
                }
            });
        }
        hintDialog.show();
    }

    @Override
    public int getFragContainerId() {
        return R.id.baseView;
    }

    @Override
    protected void onStop() {
        //暂停语音
        if (chatFragment != null && chatFragment.mChatAdapter != null) {
            stopMediaPlayer();
        }
        super.onStop();
    }

    public boolean is_read_simpleMessage = true;//全局记录是否 全局未读消息数

    @Override
    protected void onPause() {
        isHomeQuit = true;
        sendMessageQuitReset();
        super.onPause();
    }

    private void sendBroadcast() {
        int simpleNumber = 0;
        if (chat_type != 2) {
            if (groups_more != null) {
                for (MessageThemeDataBean themeBean : groups_more) {
                    if (themeBean.number > 0) {
                        simpleNumber = simpleNumber + themeBean.number;
                    }
                    if (checktTemeId.contains(themeBean.id)) {
                        SQLiteDBService.getInstance().updateMessageThemeToNumber(themeBean.id, gid, myUid, to_uid, themeBean.number);
                    }
                }
                SQLiteDBService.getInstance().setSimpleMessageNotNumber(mix_id, gid, simpleNumber, "");
            }
        } else {
            SQLiteDBService.getInstance().updateMessageThemeToNumber("0", gid, myUid, to_uid, 0);
            SQLiteDBService.getInstance().setSimpleMessageNotNumber(mix_id, gid, 0, "0");
        }
        if (is_read_simpleMessage) {
            Intent intent = new Intent();
            intent.setAction(ConstantReceiver.READ_SIMPLEMESSAGE);
            intent.putExtra("id", to_uid);
            intent.putExtra("gid", gid);
            sendBroadcast(intent);
        }
    }

    private void setChatNotNumber() {
        int simpleNumber = 0;
        if (chat_type != 2) {
            if (groups_more != null) {
                for (MessageThemeDataBean themeBean : groups_more) {
                    if (themeBean.number > 0) {
                        simpleNumber = simpleNumber + themeBean.number;
                    }
                }
                SQLiteDBService.getInstance().setSimpleMessageNotNumber(mix_id, gid, simpleNumber, "");
            } else {
                int messageThemeNumber = SQLiteDBService.getInstance().getMessageThemeNumber(gid, myUid, to_uid);
                SQLiteDBService.getInstance().setSimpleMessageNotNumber(mix_id, gid, messageThemeNumber, "");
            }
        } else {
            SQLiteDBService.getInstance().setSimpleMessageNotNumber(mix_id, gid, 0, "0");
        }
    }

    private int draftType;

    public void setVoiceDraft(String path, int voiceRange, String url) {
        draftType = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filePath", path);
            jsonObject.put("length", voiceRange);
            jsonObject.put("msg", url);
            group_msg = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        sendMessageQuitReset();
        sendBroadcast();
        String quoteBody = chatFragment.getQuoteBody();

        if (TextUtils.isEmpty(group_msg) && TextUtils.isEmpty(quoteBody)) {//没有草稿时删除草稿缓存
            if (chat_type == 1 || chat_type == 6) {
                ChatDraftManager.getInstance().delete(gid, chat_type);
            } else if (chat_type == 0) {
                ChatDraftManager.getInstance().delete(to_uid, chat_type);
            }
        } else {
            String atBody = chatFragment.getAtBody();
            DraftChatBean draftChatBean = new DraftChatBean();
            draftChatBean.body = group_msg;
            draftChatBean.themeId = themeBean.id == null ? "0" : themeBean.id;
            draftChatBean.msgType = draftType;
            draftChatBean.chatType = chat_type;
            draftChatBean.atBody = atBody;
            draftChatBean.created = System.currentTimeMillis();
            draftChatBean.quoteBody = quoteBody;
            if (chat_type == 1 || chat_type == 6) {
                draftChatBean.chatId = gid;
            } else {
                draftChatBean.chatId = to_uid;
            }
            ChatDraftManager.getInstance().save(draftChatBean);
        }

        super.onBackPressed();
    }

    @Override
    public void getSubjectList(BaseBean<List<MessageThemeDataBean>> baseBean) {
        if (baseBean.result == 1) {
            if (chat_type == 1) {
                preferences.put(myUid + "gidV2" + gid, false);//说明肯定接到了从服务器拿到数据并且保存好了，
            } else {
                preferences.put(myUid + "to_uidV2" + to_uid, false);
            }
            List<MessageThemeDataBean> data = baseBean.data;
            saveSubject(data);
            ArrayList<MessageThemeDataBean> groups = SQLiteDBService.getInstance().getMessageTheme(gid, myUid, to_uid);
            if (groups == null || groups.size() < 2 || !"-1".equals(groups.get(0).id) || !"0".equals(groups.get(1).id)) {
                return;
            }
            if (isFirst) { //第一次登录过程
                if (!"0".equals(themeBean.id)) {
                    boolean isExitTheme = false;
                    for (MessageThemeDataBean group : groups) {
                        if (themeBean.id.equals(group.id)) {
                            themeBean.subject = group.subject;
                            isExitTheme = true;
                            ll_theme.setVisibility(View.VISIBLE);
                            ll_center.setClickable(true);
                            tv_show_theme.setText(themeBean.subject);
                            //把有数的置为没有数
                            group.number = 0;
                            SQLiteDBService.getInstance().updateMessageThemeToNumber(group.id, gid, myUid, to_uid, group.number);
                            break;
                        }
                    }
                    if (!isExitTheme) { //说明已经不属于这个主题了
                        themeBean.id = "0";
                        themeBean.subject = "默认主题";
                        ll_theme.setVisibility(View.GONE);
                        ll_center.setClickable(false);
                    }
                }
                initMessageTheme(groups);
            } else {
                if (groups_more != null && groups_more.size() > 0) {
                    for (MessageThemeDataBean groupss : groups_more) {
                        if (checktTemeId.contains(groupss.id)) {
                            SQLiteDBService.getInstance().updateMessageThemeToNumber(groupss.id, gid, myUid, to_uid, groupss.number);
                        }
                        for (MessageThemeDataBean group : groups) {
                            if (groupss.id.equals(group.id)) {
                                //数量赋值一下
                                group.number = groupss.number;
                                break;
                            }
                        }
                    }
                    initMessageTheme(groups);
                } else {
                    initMessageTheme(groups);
                }
            }
        } else if (baseBean.result == 6003) {
            CommonVar.getInstance().startLoginAcitvity(this, 1);
            finish();
        }
    }

    public void saveSubject(List<MessageThemeDataBean> data) {
        if (groups_more == null) {
            groups_more = new ArrayList<>();
            MessageThemeDataBean messageThemeDataBean = new MessageThemeDataBean();
            messageThemeDataBean.toUid = to_uid;
            messageThemeDataBean.uid = myUid;
            messageThemeDataBean.id = "-1";
            messageThemeDataBean.gid = gid;
            messageThemeDataBean.subject = "添加新主题";
            messageThemeDataBean.isDelete = 0;
            data.add(messageThemeDataBean);
            MessageThemeDataBean messageDefaultTheme = new MessageThemeDataBean();
            messageDefaultTheme.subject = "默认主题";
            messageDefaultTheme.toUid = to_uid;
            messageDefaultTheme.uid = myUid;
            messageDefaultTheme.id = "0";
            messageDefaultTheme.gid = gid;
            messageDefaultTheme.isDelete = 0;
            data.add(messageDefaultTheme);
        } else if (groups_more.size() == 0) {
            MessageThemeDataBean messageThemeDataBean = new MessageThemeDataBean();
            messageThemeDataBean.toUid = to_uid;
            messageThemeDataBean.uid = myUid;
            messageThemeDataBean.id = "-1";
            messageThemeDataBean.gid = gid;
            messageThemeDataBean.subject = "添加新主题";
            data.add(messageThemeDataBean);
            MessageThemeDataBean messageDefaultTheme = new MessageThemeDataBean();
            messageDefaultTheme.subject = "默认主题";
            messageDefaultTheme.toUid = to_uid;
            messageDefaultTheme.uid = myUid;
            messageDefaultTheme.id = "0";
            messageDefaultTheme.gid = gid;
            data.add(messageDefaultTheme);
        }
        List<MessageThemeDataBean> groups = SQLiteDBService.getInstance().getMessageTheme(gid, myUid, to_uid);
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                boolean isExist = false;
                for (MessageThemeDataBean group : data) {
                    if (groups.get(i).id.equals(group.id)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    SQLiteDBService.getInstance().deleteByThemeId(groups.get(i).id);
                }
            }
        }

        for (MessageThemeDataBean themeBean : data) { //把新的主题加入
            SQLiteDBService.getInstance().saveMessageTheme(themeBean, true);
        }
    }

    @Override
    public void getOtherUserInfo(BaseBean<OtherPersonInfoBean> baseBean) {
        if (baseBean.result == 1) {
            if (mTo_user == null) {
                mTo_user = new SimpleUserBean();
                mTo_user.user_id = to_uid;
            }
            mTo_user.name = baseBean.data.getContactRemark();
            if (TextUtils.isEmpty(mTo_user.name)) {
                mTo_user.name = baseBean.data.getName();
            }
            tv_center.setText(mTo_user.getName());
            if (!TextUtil.isEmpty(baseBean.data.getId())) {
                SQLiteDBService.getInstance().saveUser(baseBean.data);
                CommonVar.getInstance().deleteSimpleUser(baseBean.data.getId());
            }
            chatFragment.setToUser(mTo_user);
        } else {
            setErrorToast(baseBean);
        }
    }

    @Override
    public void getGroupShortInfo(BaseBean<GroupShortInfo> baseBean) {
        if (baseBean.result == 1) {//获取不到这个群组，说明已经不在此群组中
            GroupShortInfo shortInfo = baseBean.data;
            if (toGroup == null) {
                toGroup = new Group();
                toGroup.id = shortInfo.getGroupId();
            }
            toGroup.name = shortInfo.getGroupName();
            toGroup.isOfficial = shortInfo.getIsOfficial();
            toGroup.type = shortInfo.type;
            setGroupTitleText(toGroup.getName());
            chatFragment.setToGroup(toGroup);
            SQLiteDBService.getInstance().saveGroup(toGroup);
            CommonVar.getInstance().deleteGroup(toGroup.getId());
            if (shortInfo.type == 70) {
                chat_type = 6;
                changeChatType(chat_type);
                chatFragment.loadHistoryFromNet("", 2, 0L);
            }
            findMessageGroupChatList();
        } else {
            showDialog("您已经不在此群中");
        }
    }

    @Override
    protected BaseFragment getDefaultFragment() {
        return null;
    }

    @Override
    public String getDefaultFragmentTag() {
        return "ChatActivity";
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeChatActivity(this);
        FileUploadManager.getInstance().unregisterAll();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        List<ChatEmoji> commonEmojis = FaceConversionUtil.getInstace(this).commonEmojis;
        if (commonEmojis != null && commonEmojis.size() > 0) {
            String json = new Gson().toJson(commonEmojis);
            PreferenceUtils.getInstance(this).put("SP_face_common", json);
        }
        DownLoadManager.getInstance().removeAllDownLoadListener(downLoadListener);
        super.onDestroy();
    }

    @Override
    public void groupFaceUpdate(FaceMemberBean user, String del_user) {
    }

    private void initMessageTheme(List<MessageThemeDataBean> groups) {
        if (!preferences.getBoolean("is_theme_notify", false) && groups != null && groups.size() > 2) {
            rl_theme_notify.setVisibility(View.VISIBLE);
            rl_theme_notify.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    rl_theme_notify.setVisibility(View.GONE);
                    preferences.put("is_theme_notify", true);
                    return true;
                }
            });
        } else {
            rl_theme_notify.setVisibility(View.GONE);
        }

        if (groups_more == null) {
            groups_more = new ArrayList<>();
        } else {
            groups_more.clear();
        }
        groups_more.addAll(groups);
        if ("0".equals(themeBean.id)) {
            groups_more.get(1).number = 0;
            for (int i = 2; i < groups_more.size(); i++) {
                MessageThemeDataBean messageThemeDataBean = groups_more.get(i);
                if (messageThemeDataBean.number > 0) {
                    tv_theme_number.setVisibility(View.VISIBLE);
                    break;
                } else {
                    tv_theme_number.setVisibility(View.GONE);
                }
            }
        } else {
            for (MessageThemeDataBean messageThemeDataBean : groups_more) {
                if (messageThemeDataBean.id.equals(themeBean.id)) {//当前显示的主题
                    messageThemeDataBean.number = 0;
                    themeBean.subject = messageThemeDataBean.subject;
                }
                if (messageThemeDataBean.number > 0) {
                    tv_theme_number.setVisibility(View.VISIBLE);
                }
            }
        }
        if (popupWindow_more != null && popupWindow_more.isShowing()) {
            groupAdapter_more.notifyDataSetChanged();
        }
        if (groups_more.size() > 2) {
            ll_center.setClickable(true);
            ll_theme.setVisibility(View.VISIBLE);
            if (!TextUtil.isEmpty(themeBean.subject)) {
                tv_show_theme.setText(themeBean.subject);
            } else {
                tv_show_theme.setText("默认主题");

            }
        } else {
            ll_center.setClickable(false);
            ll_theme.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isQuickCreateGroup) {
                finish();
                return true;
            }
            if (isMoreCheck) {//判断是否在选择模式
                backMoreCheck();
                return true;
            } else {
                if (!SystemUtils.isActivityRunning(this, CommonVar.getInstance().getAppPackageName() + ".ui.MainActivity")) {
                    goHost();
                }
                onBackPressed();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void goHost() {
        CommonVar.getInstance().startActHost(this, true, 1, 0);
    }

    @Override
    public void notifyMessageReset(Message resetMsg) {
        super.notifyMessageReset(resetMsg);
        if ("0".equals(resetMsg.groupchat)) {
            if (!"0".equals(gid)) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(gid) || "0".equals(gid)) {
                return;
            }
        }
        int themeNumber = 0;//群的所有未读消息数
        if (groups_more != null) {
            for (int i = 0; i < groups_more.size(); i++) {
                if (groups_more.get(i).id.equals(resetMsg.subjectid)) { //说明属于当前主题
                    if (groups_more.get(i).number > 0) {
                        groups_more.get(i).number = 0;
                        if (popupWindow_more != null && popupWindow_more.isShowing()) {
                            groupAdapter_more.notifyDataSetChanged();
                        }
                    }
                }
                themeNumber += groups_more.get(i).number;
            }
        }
        if (themeNumber > 0) {
            tv_theme_number.setVisibility(View.VISIBLE);
        } else {
            tv_theme_number.setVisibility(View.GONE);
        }
        notifyNotNumber(false, true, 0, themeBean.id);
        setChatNotNumber();
    }


    public void getRedPacketStatus(String grab_info, Message gmsg) {
        this.mGroupMessage = gmsg;
        this.grab_info = grab_info;
        Map<String, String> perferenceMap = NetParameterUtils.getRedPacketStatus(this, grab_info);
        mPresenter.redPacketStatus(perferenceMap);
    }

    @Override
    public void redPacketStatus(BaseBean<String> baseBean) {
        if (baseBean.result == 1) {
            int type = Integer.parseInt(baseBean.data);
            if (mGroupMessage.is_SendMessage == 1) {
                if ("random".equals(mGroupMessage.mRedEnvelopeMsgBean.packet_type)) {
                    if (type == 0) {
                        showPackDialog(mGroupMessage, type);
                    } else if (type == 1) {
                        showPackDialog(mGroupMessage, type);
                    } else if (type == 2) {
                        Intent intent = new Intent(this, RedEnvelopeDetailsActivity.class);
                        intent.putExtra("PACKET_ID", mGroupMessage.mRedEnvelopeMsgBean.packet_id);
                        startActivity(intent);
                    } else if (type == 3) {
                        Intent intent = new Intent(this, RedEnvelopeDetailsActivity.class);
                        intent.putExtra("PACKET_ID", mGroupMessage.mRedEnvelopeMsgBean.packet_id);
                        startActivity(intent);
                    } else if (type == 4) {
                        showPackDialog(mGroupMessage, type);
                    }
                } else if ("normal".equals(mGroupMessage.mRedEnvelopeMsgBean.packet_type)) {
                    Intent intent = new Intent(this, RedEnvelopeDetailsActivity.class);
                    intent.putExtra("PACKET_ID", mGroupMessage.mRedEnvelopeMsgBean.packet_id);
                    startActivity(intent);
                }
            } else {
                if ("random".equals(mGroupMessage.mRedEnvelopeMsgBean.packet_type)) {
                    if (type == 1) {
                        showPackDialog(mGroupMessage, type);
                    } else if (type == 2) {
                        showPackDialog(mGroupMessage, type);
                    } else if (type == 3) {
                        Intent intent = new Intent(this, RedEnvelopeDetailsActivity.class);
                        intent.putExtra("PACKET_ID", mGroupMessage.mRedEnvelopeMsgBean.packet_id);
                        startActivity(intent);
                    } else if (type == 4) {
                        showPackDialog(mGroupMessage, type);
                    }
                } else if ("normal".equals(mGroupMessage.mRedEnvelopeMsgBean.packet_type)) {
                    if (type == 1) {
                        showPackDialog(mGroupMessage, type);
                    } else if (type == 2) {
                        showPackDialog(mGroupMessage, type);
                    } else if (type == 3) {
                        Intent intent = new Intent(this, RedEnvelopeDetailsActivity.class);
                        intent.putExtra("PACKET_ID", mGroupMessage.mRedEnvelopeMsgBean.packet_id);
                        startActivity(intent);
                    } else if (type == 4) {
                        showPackDialog(mGroupMessage, type);
                    }
                }
            }
        } else {
            if (baseBean.error.code == 6007) {
                showOpenDialog();
            } else {
                setErrorToast(baseBean);
            }
        }
    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(Message gmsg) {
        super.XmppOnNewGroupMessageArrivedEvent(gmsg);
        if (!gmsg.isOffMsg && !TextUtils.isEmpty(gmsg.extend_type) && gmsg.extend_type.equals("update_group_name")) {
            toGroup.name = gmsg.group_name;
            tv_center.setText(toGroup.getName());
        }
    }

    public void setEditThemeName(MessageThemeDataBean themeDataBean) { //编辑
        tv_show_theme.setText(themeDataBean.subject);
        if (groups_more != null) {
            for (int i = 0; i < groups_more.size(); i++) {
                if (groups_more.get(i).id.equals(themeDataBean.id)) { //说明属于当前主题
                    groups_more.get(i).subject = themeDataBean.subject;
                }
            }
        }
    }

    public void setEditThemeName(String theme_id, String theme_name) {
        if (groups_more != null) {
            for (int i = 0; i < groups_more.size(); i++) {
                if (groups_more.get(i).id.equals(theme_id)) { //说明属于当前主题
                    groups_more.get(i).subject = theme_name;
                }
            }
        }
    }

    public void goingSelectMore() {
        isMoreCheck = true;
        tv_right.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        chatFragment.goingSelectMore();
    }

    public void oneselfCreateTheme(MessageThemeDataBean themeBean) {
        groups_more.add(2, themeBean);
        ll_theme.setVisibility(View.VISIBLE);
        ll_center.setClickable(true);
        tv_show_theme.setText(themeBean.subject);
        this.themeBean = themeBean;
    }

    private CommonOpenDialog openDialog;

    public void startCustomerUser(String user_id) {
        dialog_loading.show();
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getContactUserInfo(NetJsonParameterUtils.getContactUserInfo(this, user_id))
                .compose(RxSchedulerHelper.<BaseBean<OtherPersonInfoBean>>io_main())
                .subscribe(new OtherUserInfoSubscriber(this, user_id)));
    }


    private void showOpenDialog() {
        if (openDialog == null) {
            openDialog = new CommonOpenDialog(ChatActivity.this, false, new CommonOpenDialog.OnClickLister() {
                @Override
                public void handleCancel() {

                }
            });
        }
        openDialog.show("您尚未开通百信银行钱包，若不开通，24小时后红包将退回给对方，去开通吧！");

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chat_type == 0) {
            showIsContacts(false, "");
        }
        if (!isFirstOpen) { //第一次进程序不用监听
            checkIsConnected();
        } else {
            isFirstOpen = false;
        }
        if (isHomeQuit) {
            sendMessageReset();
            isHomeQuit = false;
            SQLiteDBService.getInstance().updateMessageThemeToNumber(themeBean.id, gid, myUid, to_uid, 0);
            notNumber = notNumber - currentNumber;
            int messageThemeNumber = SQLiteDBService.getInstance().getMessageThemeNumber(gid, myUid, to_uid);
            SQLiteDBService.getInstance().updateSimpleMessageNumber(mix_id, gid, messageThemeNumber, themeBean.id);//更新全局未读消息数量
            setSubscriptNumber(notNumber);
            currentNumber = 0;
            setLeftView();
        }
        if (isStartTask) {
            isStartTask = false;
        }
    }

    private void checkIsConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !XmppSmackManager.getInstence().isLogined()) {
            CommonVar.getInstance().XmppIsLogin();
        }
    }

    public void noticeAddOrDelUser(String type) {
        showIsContacts(true, type);
    }

    public void showDeleteSubject(String deleteThemeId, String string) { //主题被删除
        if (groups_more != null) {
            for (int i = 0; i < groups_more.size(); i++) {
                MessageThemeDataBean messageThemeDataBean = groups_more.get(i);
                if (messageThemeDataBean.id.equals(deleteThemeId)) {
                    if (messageThemeDataBean.number > 0) { //该主题被删除后，需要减去这个主题的未读数量
                        notifyNotNumber(false, false, messageThemeDataBean.number, messageThemeDataBean.id);
                        setRedTheme();
                    }
                    groups_more.remove(messageThemeDataBean);
                    break;
                }
            }
        }
        if (groupAdapter_more != null) {
            groupAdapter_more.notifyDataSetChanged();
        }
        if (deleteThemeId.equals(themeBean.id)) {
            showHitDialog(string);
        }
    }

    private HintDialog tipDialog;

    private void showHitDialog(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "当前主题已删除请切换主题继续聊天";
        }
        if (tipDialog == null) {
            tipDialog = new HintDialog(this, "提示", str, 0, new HintDialog.ResultHandler() {
                @Override
                public void handle(int result) {
                    changeDefaultSubject();
                }
            });
        }
        tipDialog.setMsg(str);
        tipDialog.show("知道了");
    }

    private void changeDefaultSubject() { //某个主题被删除之后，切换默认主题
        MessageThemeDataBean messageThemeDataBean = groups_more.get(1);
        if (messageThemeDataBean.number > 0) {
            notifyNotNumber(false, false, messageThemeDataBean.number, messageThemeDataBean.id);
        }
        if (!checktTemeId.contains("0")) {
            checktTemeId.add("0");
        }
        setRedTheme();
        groups_more.get(1).number = 0;
        setChatNotNumber();
        themeBean = messageThemeDataBean;
        theme_id = "0";
        chatFragment.setData(messageThemeDataBean);
        getTaskInfoCount();
        getTopGroupFile();
        sendMessageQuitReset();
        sendMessageReset();
        if (groups_more.size() > 2) {
            ll_theme.setVisibility(View.VISIBLE);
            ll_center.setClickable(true);
            if (!TextUtil.isEmpty(themeBean.subject)) {
                tv_show_theme.setText(themeBean.subject);
            } else {
                tv_show_theme.setText("默认主题");
            }
        } else {
            ll_center.setClickable(false);
            ll_theme.setVisibility(View.GONE);
        }
        if (popupWindow_more != null && popupWindow_more.isShowing()) {
            popupWindow_more.dismiss();
        }
    }

    private void setRedTheme() {
        if (SQLiteDBService.getInstance().getThemeSum(gid, myUid, to_uid) > 0) {
            tv_theme_number.setVisibility(View.VISIBLE);
        } else {
            tv_theme_number.setVisibility(View.GONE);
        }
    }

    public void notifyUserOnline(UserOnlineBean userOnlineBean) {
        switch (userOnlineBean.status) {
            case "01":
                if (!"01".equals(upStatus)) {
                    iv_phone_online.setVisibility(View.VISIBLE);
                    iv_computer_online.setVisibility(View.GONE);
                    iv_phone_online.setImageResource(R.drawable.icon_phone_online);
                }
                break;
            case "10":
                if (!"10".equals(upStatus)) {
                    iv_computer_online.setImageResource(R.drawable.icon_computer_online);
                    iv_phone_online.setVisibility(View.GONE);
                    iv_computer_online.setVisibility(View.VISIBLE);
                }
                break;
            case "11":
                if (!"11".equals(upStatus)) {
                    iv_phone_online.setImageResource(R.drawable.icon_phone_online);
                    iv_computer_online.setImageResource(R.drawable.icon_computer_online);
                    iv_phone_online.setVisibility(View.VISIBLE);
                    iv_computer_online.setVisibility(View.VISIBLE);
                }
                break;
            case "00":
                if (!"00".equals(upStatus)) {
                    if (iv_phone_online.getVisibility() == View.VISIBLE) {
                        iv_phone_online.setImageResource(R.drawable.ic_state_icon_phone_offline);
                    } else {
                        iv_phone_online.setVisibility(View.GONE);
                    }
                    if (iv_computer_online.getVisibility() == View.VISIBLE) {
                        iv_computer_online.setImageResource(R.drawable.ic_state_icon_computer_offline);
                    } else {
                        iv_computer_online.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
        upStatus = userOnlineBean.status;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public void getNewRedStatus(NewRedEnvelopeMsgBean redBean) {
        if (redBean.groupId > 0) {
            getNewGroupRedDetail(redBean);
        } else {
            getNewUserRedDetail(redBean);
        }
    }

    //查询群聊红包详情
    public void getNewGroupRedDetail(final NewRedEnvelopeMsgBean redBean) {
        if (redBean.redType == 3 &&
                CommonVar.getInstance().getPerferceMap().get("uid").equals(redBean.senderUserId)) {
            Intent intent = new Intent(ChatActivity.this, RedEnvelopeDetailsActivity.class);
            intent.putExtra("PACKET_ID", redBean.redPacketId + "");
            intent.putExtra("redType", 2);
            startActivity(intent);
            return;
        }
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .queryGroupRedPacketType(NetJsonParameterUtils.queryGroupRedPacketType(this,
                        redBean.redPacketId + "",
                        CommonVar.getInstance().getPerferceMap().get("uid")))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<Integer> loginBean) {
                        if (loginBean.result == 1 && loginBean.data != null) {
                            if (loginBean.data == 0) {
                                setErrorToast(loginBean);
                            } else if (loginBean.data == 1) {
                                showPackDialog(null, 1,
                                        true, redBean);
                            } else if (loginBean.data == 2) {
                                showPackDialog(null, 2,
                                        true, redBean);
                            } else if (loginBean.data == 3) {
                                Intent intent = new Intent(ChatActivity.this, RedEnvelopeDetailsActivity.class);
                                intent.putExtra("PACKET_ID", redBean.redPacketId + "");
                                intent.putExtra("redType", 2);
                                startActivity(intent);
                            } else if (loginBean.data == 4) {
                                Intent intent = new Intent(ChatActivity.this, RedEnvelopeDetailsActivity.class);
                                intent.putExtra("PACKET_ID", redBean.redPacketId + "");
                                intent.putExtra("redType", 2);
                                startActivity(intent);
                            } else {
                                showPackDialog(null, 5,
                                        true, redBean);
                            }
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }

    //查询个人红包详情
    public void getNewUserRedDetail(final NewRedEnvelopeMsgBean redBean) {

        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .queryPersonRedPacketInfo(NetJsonParameterUtils.queryPersonRedPacketInfo(this, redBean.redPacketId + ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<EleRedBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<EleRedBean> loginBean) {
                        if (loginBean.result == 1 && loginBean.data != null) {
                            if (CommonVar.getInstance().getPerferceMap().get("uid").equals(loginBean.data.senderUserId)) {
                                Intent intent = new Intent(ChatActivity.this, RedEnvelopeDetailsActivity.class);
                                intent.putExtra("PACKET_ID", redBean.redPacketId + "");
                                intent.putExtra("redType", 1);
                                startActivity(intent);
                                return;
                            }
                            if (loginBean.data.isReceiveAll == 0) {
                                showPackDialog(null, 1,
                                        true, redBean);
                            } else if (loginBean.data.isReceiveAll == 2) {
                                showPackDialog(null, 2,
                                        true, redBean);
                            } else {
                                showPackDialog(null, 3,
                                        true, redBean);
                            }
                        } else {
                            setErrorToast(loginBean);

                        }
                    }
                }));
    }

    //领取群聊红包
    private void receiveGroupRedPacket(final NewRedEnvelopeMsgBean redBean) {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .openGroupRedPacket(NetJsonParameterUtils.openGroupRedPacket(this, redBean.redPacketId + "",
                        CommonVar.getInstance().getPerferceMap().get("uid"),
                        redBean.senderUserId,
                        redBean.groupId + ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<EleRedBean>>() {
                    @Override
                    public void onCompleted() {
                        isGetRedPacket = true;
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        isGetRedPacket = true;
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<EleRedBean> loginBean) {
                        if (loginBean.result == 1 && loginBean.data != null) {
                            packDialog.cancel();
                            redBean.amount = loginBean.data.currentAmount;
                            showPackDialog(null, 3,
                                    true, redBean);
                        } else if ("红包已抢完".equals(loginBean.message)) {
                            showPackDialog(null, 4,
                                    true, redBean);
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }

    //领取个人红包
    private void receiveRedPacket(final NewRedEnvelopeMsgBean redBean) {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .openPersonRedPacket(NetJsonParameterUtils.openPersonRedPacket(this, redBean.redPacketId + "",
                        CommonVar.getInstance().getPerferceMap().get("uid"),
                        redBean.senderUserId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<EleRedBean>>() {
                    @Override
                    public void onCompleted() {
                        isGetRedPacket = true;
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        isGetRedPacket = true;
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<EleRedBean> loginBean) {
                        if (loginBean.result == 1 && loginBean.data != null) {
                            packDialog.cancel();
                            showPackDialog(null, 3,
                                    true, redBean);
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }

    public void startVoiceCall() {
        if (isClick) return;
        if (myUid.equals(to_uid)) {
            showToast("自己不能给自己发送语音通话！");
            return;
        }
        if (VideoManager.getInstance().isCalling()) {
            showToast(VideoManager.getInstance().getNoticeContent(2));
            return;
        }
        isClick = true;
        meetingType = 1;
        if (chat_type == 1) {//群聊
            Intent intent_create_group = new Intent();
            intent_create_group.setClass(this, BaseSelectGroupUserActivity.class);
            intent_create_group.putExtra("form_type", 29);
            intent_create_group.putExtra("group_id", gid);
            intent_create_group.putExtra("is_at", false);
            intent_create_group.putExtra("meetingType", meetingType);
            BaseSelectedManager.getInstance().clearList();
            BaseSelectedManager.maxCount = 16;
            BaseSelectedManager.getInstance().addMemberId(CommonVar.getInstance().getPerferceMap().get("uid"));
            startActivity(intent_create_group);
            isClick = false;
        } else {//单聊
            List<String> inviteUserList = new ArrayList<>();
            inviteUserList.add(to_uid);
            createMeeting(inviteUserList);
        }
    }

    public void startVideoCall() {
        if (isClick) return;
        if (myUid.equals(to_uid)) {
            showToast("自己不能给自己发送视频通话！");
            return;
        }
        if (VideoManager.getInstance().isCalling()) {
            showToast(VideoManager.getInstance().getNoticeContent(2));
            return;
        }
        isClick = true;
        meetingType = 2;
        if (chat_type == 1) {//群聊
            Intent intent_create_group = new Intent();
            intent_create_group.setClass(this, BaseSelectGroupUserActivity.class);
            intent_create_group.putExtra("form_type", 29);
            intent_create_group.putExtra("group_id", gid);
            intent_create_group.putExtra("is_at", false);
            intent_create_group.putExtra("meetingType", meetingType);
            BaseSelectedManager.getInstance().clearList();
            BaseSelectedManager.maxCount = 16;
            BaseSelectedManager.getInstance().addMemberId(CommonVar.getInstance().getPerferceMap().get("uid"));
            startActivity(intent_create_group);
            isClick = false;
        } else {//单聊
            List<String> inviteUserList = new ArrayList<>();
            inviteUserList.add(to_uid);
            createMeeting(inviteUserList);
        }
    }

    //创建会议
    public void createMeeting(List<String> inviteUserList) {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .createMeeting(NetJsonParameterUtils.createMeeting(this, meetingType + "", "3", inviteUserList))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<VideoMeetingData>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<VideoMeetingData> loginBean) {
                        if (loginBean.result == 1) {
                            Intent intent = new Intent(ChatActivity.this, VideoCallActivity.class);
                            intent.putExtra("meetingType", meetingType);
                            intent.putExtra("token", loginBean.data.token);
                            intent.putExtra("hostId", Integer.parseInt(CommonVar.getInstance().getPerferceMap().get("uid")));
                            intent.putExtra("channelName", loginBean.data.channelName);
                            intent.putExtra("chat_type", chat_type);
                            VideoManager.getInstance().initMeetingData(loginBean.data.meetingInfo);
                            startActivity(intent);
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }

    TextView meeting_tv_right;
    TextView meeting_tv_title;
    TextView meeting_tv_left;
    TextView tv_second_title;

    public void showMyDialog(String hintInfo) {
        if (meetingDialog == null) {
            View view_hint = LayoutInflater.from(this).inflate(R.layout.view_success_dialog, null);
            meetingDialog = DialogUtil.getCenterDialog(this, view_hint, false);
            tv_second_title = (TextView) view_hint.findViewById(R.id.tv_second_title);
            meeting_tv_left = (TextView) view_hint.findViewById(R.id.tv_left);
            meeting_tv_title = (TextView) view_hint.findViewById(R.id.tv_title);
            meeting_tv_right = (TextView) view_hint.findViewById(R.id.tv_right);
            meeting_tv_title.setVisibility(View.GONE);
            meeting_tv_right.setText("确定");
            meeting_tv_left.setVisibility(View.GONE);
        }

        tv_second_title.setText(hintInfo);
        meeting_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingDialog.dismiss();
            }
        });
        meeting_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingDialog.dismiss();
            }
        });
        meetingDialog.show();
    }

    public void joinMeeting(String channelName, String userId) {
        if (channelName.equals(VideoManager.getInstance().getChannelName())) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (activityManager == null) {
                showToast(VideoManager.getInstance().getNoticeContent(2));
            } else {
                activityManager.moveTaskToFront(VideoManager.getInstance().getTaskId(), 0);
            }
            return;
        }
        if (VideoManager.getInstance().isCalling()) {
            showToast(VideoManager.getInstance().getNoticeContent(2));
            return;
        }

        //判断是否拥有实名认证,如果没有,进行实名跳转
        if (CommonVar.getInstance().certifyAndAccreditFlagTip(this)) {
            return;
        }

        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .joinMeeting(NetJsonParameterUtils.joinMeeting(this, channelName, userId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<VideoMeetingData>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<VideoMeetingData> loginBean) {
                        if (loginBean.result == 1) {
                            Intent intent = new Intent(ChatActivity.this, VideoCallActivity.class);
                            intent.putExtra("meetingType", loginBean.data.type);
                            intent.putExtra("token", loginBean.data.token);
                            intent.putExtra("hostId", loginBean.data.meetingInfo.hostUserId);
                            intent.putExtra("channelName", loginBean.data.channelName);
                            startActivity(intent);
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }

    /**
     * 获取当前群和主题信息的 json
     */
    public String getCurrentGroupAndSubject() {
        Gson gson = new Gson();
        H5StorageBean storageBean = new H5StorageBean();
        if (toGroup != null && themeBean != null&&chat_type == 1) {
            storageBean.groupId = toGroup.getId();
            storageBean.groupName = toGroup.getName();
            storageBean.subjectId = themeBean.id;
            storageBean.subjectName = themeBean.subject;
        }
        return gson.toJson(storageBean);
    }

    public void getServeCompany(String key, String appId) {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getServeCompany(NetJsonParameterUtils.getServiceCompany(this, appId, key))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ServiceCompanyBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean<ServiceCompanyBean> bean) {
                        if (bean.result == 1) {
                            ServiceCompanyBean serviceCompanyBean = bean.data;

                            CommonServiceBean data = new CommonServiceBean();
                            data.id = serviceCompanyBean.appId;
                            data.name = serviceCompanyBean.serviceName;
                            data.redirectUrl = serviceCompanyBean.redirectUrl;
                            data.icon = serviceCompanyBean.icon;
                            data.redirectType = serviceCompanyBean.redirectType;
                            data.key = serviceCompanyBean.key;
                            data.version = serviceCompanyBean.version;
                            data.downloadUrl = serviceCompanyBean.downloadUrl;
                            data.chooseBrowser = serviceCompanyBean.chooseBrowser;
                            data.star = serviceCompanyBean.star;
                            data.description = serviceCompanyBean.description;
                            ServiceStartUtils.startActivity(ChatActivity.this, data);
                        } else {
                            showToast(bean.message);
                        }

                    }
                }));
    }

    /*
     * 群@消息
     */

    public void showAtMessageHint(String messageId, String froUserName, String theme_id) {
        if (messageId == null) {
            return;
        }
        if (!theme_id.equals(themeBean !=null?themeBean.id:theme_id)) { //属于不同主题消息
            return;
        }
        chatFragment.go_message_id = messageId;
        rl_at_message.setVisibility(View.VISIBLE);
        tv_at_message.setText(froUserName + "@了你");

    }


    public void hintAtMessageHint() {
        rl_at_message.setVisibility(View.GONE);

    }

    // 初始化@消息提示

    private void initAtMessage() {
        if (chat_type != 1) {
            return;
        }
        if (!AtMessageManager.getInstance().isAtMessageToTheme(toGroup.getId(), themeBean !=null ? themeBean.id: theme_id)) {
            hintAtMessageHint();
            return;
        }
        AtMessageBean atMessageBean = AtMessageManager.getInstance().getTopAtMessage(toGroup.getId(), themeBean !=null ? themeBean.id: theme_id);
        if (atMessageBean == null) {
            return;
        }
        showAtMessageHint(atMessageBean.messageId, atMessageBean.fromNick, atMessageBean.themeId);
    }

    /**
     * 群通知
     */
    private void initGroupNotice() {
        if (chat_type != 1) {
            rl_group_notice.setVisibility(View.GONE);
            return;
        }
        if (!GroupNoticeManager.getInstance().isGroupNoticeMessage(toGroup.getId())) {
            rl_group_notice.setVisibility(View.GONE);
            return;
        }
        GroupNoticeBean groupNoticeBean = GroupNoticeManager.getInstance().getGropNoticeMessage(toGroup.getId());
        showGroupNotice(groupNoticeBean.body, groupNoticeBean.messageId);
    }

    /**
     * 显示群公告
     *
     * @param body
     * @param messageId
     */
    public void showGroupNotice(String body, String messageId) {
        rl_group_notice.setVisibility(View.VISIBLE);
        tv_group_notice.setText(body);
        tv_group_notice.setTag(messageId);
    }

    public void hintGroupNotice() {
        rl_group_notice.setVisibility(View.GONE);
    }

    private Dialog wpsFileOpenDialog;
    private TextView tv_open_cancel;
    private TextView tv_open_check;
    private ListView wpsListView;
    private MsgWpsHistoryAdapter historyAdapter;

    public void fileHistory(final WpsOnlineEditBean wpsEditBean, final boolean isStartNew) {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getHistoryList(NetJsonParameterUtils.getHistoryList(this, wpsEditBean.fileType + "", wpsEditBean.fileId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<FileOnlineBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<FileOnlineBean> loginBean) {
                        if (loginBean.result == 1) {
                            if (loginBean.data.countNow > 1 && !isStartNew) {
                                showWpsFileOpenDialog(wpsEditBean, loginBean.data.list);
                            } else {
                                MessageJumpManager.startWps(ChatActivity.this, wpsEditBean, chat_type,
                                        chat_type == 1 ? toGroup.id : mTo_user.getUser_id(), themeBean.id);
                            }
                        }
                    }
                }));
    }

    private void showWpsFileOpenDialog(final WpsOnlineEditBean wpsEditBean, final List<FileOnlineBean.FileHistoryBean> list) {
        if (wpsFileOpenDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_wps_open_notice, null);
            wpsFileOpenDialog = DialogUtil.getDialog(this, view, true);
            tv_open_cancel = (TextView) wpsFileOpenDialog.findViewById(R.id.tv_open_cancel);
            tv_open_check = (TextView) wpsFileOpenDialog.findViewById(R.id.tv_open_check);
            wpsListView = (ListView) wpsFileOpenDialog.findViewById(R.id.list_view);
            historyAdapter = new MsgWpsHistoryAdapter(this, list, 1);
            wpsListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.setData(list);
            historyAdapter.notifyDataSetChanged();
        }
        wpsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileOnlineBean.FileHistoryBean historyBean = list.get(position);
                if (position == 0) { //最新版本在线打开
                    MessageJumpManager.startHistoryWps(ChatActivity.this, wpsEditBean, historyBean.version, chat_type,
                            chat_type == 1 ? toGroup.id : mTo_user.getUser_id(), themeBean.id);
                    wpsFileOpenDialog.cancel();
                } else { //历史版本下载后打开
                    dialog_loading.show();
                    downLoadFile(historyBean.fileStorageId, historyBean.url, historyBean.fileName);
                }
            }
        });
        tv_open_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wpsFileOpenDialog.cancel();
            }
        });
        tv_open_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wpsFileOpenDialog.cancel();
            }
        });
        wpsFileOpenDialog.show();
    }

    private DownLoadListener downLoadListener;

    private void downLoadFile(String storageId, String url, String name) {
        DownLoadManager.getInstance().setAllTaskListener(downLoadListener = new DownLoadListener() {
            @Override
            public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
            }

            @Override
            public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
            }

            @Override
            public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
            }

            @Override
            public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
                dialog_loading.cancel();
                ToastUtils.showTextToast(getApplicationContext(), "文件下载失败.", true, 60);
            }

            @Override
            public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
                dialog_loading.cancel();
                openFile(new File(sqlDownLoadInfo.filePath));
            }
        });
        if (DownLoadManager.getInstance().addTask(storageId, url, name) == -1) { //文件已下载过
            dialog_loading.cancel();
            DownLoadManager.getInstance().removeAllDownLoadListener();
            String filePath = DownLoadManager.getInstance().textFileIsDownload(storageId, name);
            openFile(new File(filePath));
        }
    }

    private void openFile(File file) {
        if (file.exists()) {
            Intent intent = OpenFileUtil.openFileEx(file);
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showTextToast(getApplicationContext(), "文件格式不支持,请下载相应软件", true, 60);
                }
            }
        } else {
            ToastUtils.showTextToast(getApplicationContext(), "文件已经不存在了...", true, 60);
        }
    }

    /**
     * 注销
     */
    public void checkUserIsCancelAccount() {
        if (chat_type != 0 && chat_type != 7) {
            return;
        }
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .checkUserIsCancelAccount(NetJsonParameterUtils.checkUserIsCancelAccount(this, to_uid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<LogoutStatusBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<LogoutStatusBean> loginBean) {
                        if (loginBean.result == 1) {
                            if (loginBean.data.cancelAccount != null && loginBean.data.cancelAccount) {
                                rl_logout_user.setVisibility(View.VISIBLE);
                                cancelAccountInfo = loginBean.data.userInfo;
                                SQLiteDBService.getInstance().updateUserStatus(to_uid, 6);
                            }

                            if (loginBean.data.aiAccount != null && loginBean.data.aiAccount) {
                                SQLiteDBService.getInstance().updateUserStatus(to_uid, 7);
                                changeChatType(7);
                            }
                            OtherPersonInfoBean userInfo = loginBean.data.userInfo;
                            if (userInfo.getStatus() == 8) {
                                mTo_user.status = 8;
                                mTo_user.setName(userInfo.getName());
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("orgName", loginBean.data.orgName);
                                    userInfo.moreItem = jsonObject.toString();
                                    mTo_user.more_item = jsonObject.toString();
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                SQLiteDBService.getInstance().saveUser(userInfo);
                                CommonVar.getInstance().deleteSimpleUser(userInfo.getId());
                                changeChatType(7);
                            }

                        }
                    }
                }));
    }

    private void changeChatType(int chatType) {
        this.chat_type = chatType;
        initChatType();
        chatFragment.initChart(toGroup, themeBean, mTo_user, mix_id, chat_type, message_id, searchKeyWord,
                search_msg_id, go_message_id, visitorGroupType);
        chatFragment.initChatType();
        chatFragment.initKeyBord();
    }

    public void showHintDialog(String content) {
        if (hintLevelDialog == null) {
            View view_hint = LayoutInflater.from(this).inflate(R.layout.view_hint_dialog, null);
            hintLevelDialog = DialogUtil.getDialog(this, view_hint, true);
            TextView tv_hint = (TextView) hintLevelDialog.findViewById(R.id.tv_hint);
            TextView tv_title = (TextView) hintLevelDialog.findViewById(R.id.tv_title);
            TextView tv_right = (TextView) hintLevelDialog.findViewById(R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(this, R.color.login_black));
            tv_right.setTextColor(ContextCompat.getColor(this, R.color.blue));
            tv_right.setText("确定");
            tv_hint.setText("提示");
            tv_title.setText(content);
            hintLevelDialog.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintLevelDialog.cancel();
                }
            });
        }
        hintLevelDialog.show();
    }

    public void checkGroupManager() {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .checkGroupUserv2(NetJsonParameterUtils.getGroupDetailInfo(this, gid, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<GroupManagerBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("checkGroupManager", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<GroupManagerBean> loginBean) {
                        if (loginBean.result == 1) {
                            isGroupManager = loginBean.data.creator;
                            memberCount = loginBean.data.memberCount;
                            visitorGroupType = loginBean.data.visitorGroupType != null ?
                                    loginBean.data.visitorGroupType : "";

                            isSpecial = loginBean.data.isSpecial;
                            changeChatType(chat_type);
                            setGroupTitleText(toGroup.name);
                            if (!loginBean.data.groupMember) {//true:存在群组中
                                showDialog("您已经不在此群中");
                            }

                            if (TextUtils.isEmpty(toGroup.name)) {
                                if (!TextUtils.isEmpty(loginBean.data.groupName)) {
                                    tv_center.setText(loginBean.data.groupName);
                                }
                                mPresenter.getGroupShortInfo(NetJsonParameterUtils.getGroupDetailInfo(ChatActivity.this, gid, ""));
                            }
                        }
                    }
                }));
    }

    public void setGroupTitleText(String groupName) {
        tv_center.setText(groupName + "(" + memberCount + ")");
    }

    /**
     * @param groupName 群名
     * @param count     人數
     */
    public void setGroupTitleText(String groupName, int count) {
        memberCount = count;
        setGroupTitleText(groupName);
    }

    public void setSpecialGroup(String groupId, boolean isSpecial) {
        if (chat_type != 1) {
            return;
        }
        if (gid.equals(groupId)) {
            this.isSpecial = isSpecial;
        }

    }

//        获取群任务统计
public void getTaskInfoCount() {
    if (chat_type != 1) {
        return;
    }
    mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
            .getTaskGroupInfoCount(NetJsonParameterUtils.getTaskGroupInfoList(ChatActivity.this, gid, themeBean.id))
            .compose(RxSchedulerHelper.io_main())
            .subscribe(new Subscriber<BaseBean<TaskInfoCountBean>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("checkGroupManager", "onError", e);
                }

                @Override
                public void onNext(BaseBean<TaskInfoCountBean> loginBean) {
                    if (loginBean.result == 1) {
                        if (loginBean.data.unDoCount <= 0 && loginBean.data.overdueCount <= 0) {
                            ll_task_info.setVisibility(View.GONE);
                        } else {
                            ll_task_info.setVisibility(View.VISIBLE);
                            if (loginBean.data.overdueCount > 0) {
                                tv_late_task_info.setVisibility(View.VISIBLE);
                                view_split_task.setVisibility(View.VISIBLE);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(ChatActivity.this,
                                        R.color.red));
                                SpannableString countSb = new SpannableString(loginBean.data.overdueCount + "");
                                countSb.setSpan(colorSpan, 0, countSb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_late_task_info.setText("超时的群任务(");
                                tv_late_task_info.append(countSb);
                                tv_late_task_info.append(")");
                                tv_begin_task_info.setText("进行中的群任务 (" + loginBean.data.unDoCount + ")");
                            } else {
                                tv_late_task_info.setVisibility(View.GONE);
                                view_split_task.setVisibility(View.GONE);
                                tv_begin_task_info.setText("进行中的群任务 (" + loginBean.data.unDoCount + ")");
                            }
                        }

                    }
                }
            }));
}

    private void clickTask(final View v) {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getTaskGroupInfoList(NetJsonParameterUtils.getTaskGroupInfoList(ChatActivity.this, gid, themeBean.id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<TaskInfoBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("checkGroupManager", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<TaskInfoBean>> loginBean) {
                        if (loginBean.result == 1) {
                            if (loginBean.data != null && loginBean.data.size() > 0) {
                                if (group_tasks == null) {
                                    group_tasks = new ArrayList<>();
                                }
                                group_tasks.clear();
                                group_tasks.addAll(loginBean.data);
                                showTaskPopuWindow(rl_titlebar);
                            }
                        }
                    }
                }));
    }

    /**
     * 置顶群文件的信息
     */
    public void getTopGroupFile() {
        if (chat_type != 1) {
            return;
        }
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getTopGroupFiles(NetJsonParameterUtils.getTopGroupFiles(ChatActivity.this, gid, themeBean.id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<MessageTopFileBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("checkGroupManager", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<MessageTopFileBean>> loginBean) {
                        if (loginBean.result == 1) {
                            if (loginBean.data != null) {
                                if (topFileBeanList == null) {
                                    topFileBeanList = new ArrayList<>();
                                }
                                topFileBeanList.clear();
                                topFileBeanList.addAll(loginBean.data);
                                if (topFileAdapter == null) {
                                    topFileAdapter = new MessageTopFileAdapter(ChatActivity.this, topFileBeanList);
                                    lv_top_file.setAdapter(topFileAdapter);
                                } else {
                                    topFileAdapter.notifyDataSetChanged();
                                }
                                if (loginBean.data.size() > 0) {
                                    lv_top_file.setVisibility(View.VISIBLE);
                                } else {
                                    lv_top_file.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }));
    }

    public void itemTopFileClick(MessageTopFileBean bean, String type) {
        Log.e("itemTopFileClick", bean.fileName + type);
        switch (type) {
            case "file":
                String id = bean.fileId;
                Intent intent = new Intent(this, FilePreviewActivity.class);
                intent.putExtra("type", chat_type == 0 ? 3 : 1);
                intent.putExtra("fileName", bean.fileName);
                intent.putExtra("id", id);
                intent.putExtra("chat_type", chat_type);
                intent.putExtra("chatId", chat_type == 1 ? toGroup.id : mTo_user.getUser_id());
                intent.putExtra("subjectId", themeBean.id);
                intent.putExtra("intentType", 0);
                intent.putExtra("openType", "1");
                startActivity(intent);
                break;
            case "delete":
                showDeleteTopFile(bean);
                break;
            case "user":
                Intent toUserInfo = CommonVar.getInstance().startGenPersonActivity(ChatActivity.this, bean.userId);
                if (toUserInfo != null) {
                    startActivity(toUserInfo);
                }

                break;
        }

    }

    private void showDeleteTopFile(final MessageTopFileBean bean) {
        if (deleteTopFileDialog == null) {
            View view = View.inflate(this, R.layout.dialog_delete_top_file, null);
            deleteTopFileDialog = DialogUtil.getCenterDialog(this, view);
            tv_delete_top_file_cancel = (TextView) view.findViewById(R.id.tv_delete_top_file_cancel);
            tv_delete_top_file_check = (TextView) view.findViewById(R.id.tv_delete_top_file_check);
        }
        tv_delete_top_file_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTopFileDialog.cancel();
            }
        });
        tv_delete_top_file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTopFileDialog.cancel();
                mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                        .untopGroupFile(NetJsonParameterUtils.untopGroupFile(ChatActivity.this, bean.id))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<Boolean>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(BaseBean<Boolean> loginBean) {
                                if (loginBean.result == 1 && loginBean.data) {
                                    showToast("操作成功");
                                } else {
                                    setErrorToast(loginBean);
                                }
                            }
                        }));
            }
        });
        deleteTopFileDialog.show();
    }

    public void setTopGroupFile(String fileId) {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .topGroupFile(NetJsonParameterUtils.topGroupFile(ChatActivity.this, gid, themeBean.id, fileId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> loginBean) {
                        if (loginBean.result == 1 && loginBean.data) {
                            showToast("操作成功");
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }

    protected void showTaskPopuWindow(View v) {
        if (popupWindow_task == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View mMenuView = mLayoutInflater.inflate(R.layout.popu_task_info_view, null);
            lv_group_task = (ListView) mMenuView.findViewById(R.id.listView);
            TextView tv_task_info_close = (TextView) mMenuView.findViewById(R.id.tv_task_info_close);
            groupAdapter_task = new PopupWindowTaskAdapter(this, group_tasks);
            lv_group_task.setAdapter(groupAdapter_task);

            popupWindow_task = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            groupAdapter_task.notifyDataSetChanged();
            // 让popupwindow内自带的listview获得焦点
            popupWindow_task.setFocusable(true);
            popupWindow_task.setOutsideTouchable(true);
            popupWindow_task.setBackgroundDrawable(new BitmapDrawable());
            popupWindow_task.setAnimationStyle(R.style.PopupAnimation);
            lv_group_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TaskInfoBean data = group_tasks.get(position);
                    String task_url = "/mission.html#/pages/taskDetails/taskDetails?isFromGroupChat=1&id=" + data.id;
                    startH5(task_url, "任务详情", data.appId, data.orgId);
                    popupWindow_task.dismiss();
                }
            });
            tv_task_info_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow_task.dismiss();
                }
            });

        }
        setListViewHeight(lv_group_task);
        groupAdapter_task.notifyDataSetChanged();
        int xoffsetInPixels = Utils.dip2px(this, 5);
        popupWindow_task.showAsDropDown(v, 0, xoffsetInPixels);
    }

    public void startTaskInfo() {
        String url = "/mission.html#/pages/newTask/newTask?topId=0&groupId=0&taskClass=0";
        if (chat_type == 1) {
            String groupUrl = url + "&qunId=" + toGroup.getId();
            groupUrl = groupUrl + "&qunName=" + Uri.encode(toGroup.getName());
            url = groupUrl;
        }
        String org_id = PreferenceUtils.getInstance(this).getString("org_id", "");
        startH5(url, "新建任务", "", org_id);
    }

    private void startH5(String task_url, String title, String appId, String org_id) {
        isStartTask = true;
        Intent intent = CommonVar.getInstance().startHtmlPage(this, task_url, title, "", 3);
        if (chat_type == 1) {
            intent.putExtra("chat_group_id", toGroup.getId());
        } else {
            intent.putExtra("chat_user_id", mTo_user.user_id);
            intent.putExtra("chat_user_name", mTo_user.getName());
        }
        if (!TextUtils.isEmpty(appId)) {
            intent.putExtra("h5_app_id", appId);
        }
        intent.putExtra("dir_id", org_id);
        intent.putExtra("StorageJsonData", getCurrentGroupAndSubject());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void sendForwardAllMsg() {
        String forwardGid = getIntent().getStringExtra("forward_gid");
        List<Message> list = BaseSelectedManager.getInstance().getForward_msgs();
        if (list == null || list.size() == 0) {
            return;
        }
        if (dialog_loading != null) {
            dialog_loading.show();
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                builder.append(list.get(i).getMsgId());
            } else {
                builder.append(list.get(i).getMsgId());
                builder.append(",");
            }
        }
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().newMergeTransfer(NetJsonParameterUtils.newMergeTransfer
                (this, "0", "0",
                        builder.toString(), "0", "默认主题", "",
                        forwardGid)).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<String> loginBean) {
                        if (loginBean.result == 1) {
                            BaseSelectedManager.getInstance().getForward_msgs().clear();
                            finish();
                        }
                    }
                }));
    }

    public void startVideoLive() {
        if (isClick) return;
        if (myUid.equals(to_uid)) {
            showToast("自己不能给自己发送视频通话！");
            return;
        }
        if (VideoManager.getInstance().isCalling()) {
            showToast(VideoManager.getInstance().getNoticeContent(3));
            return;
        }
        isClick = true;
        Intent intent = new Intent(this, VideoLivePreActivity.class);
        intent.putExtra("gid", toGroup.getId());
        intent.putExtra("subjectId", themeBean.id);
        intent.putExtra("subjectName", themeBean.subject);
        startActivity(intent);
        isClick = false;
    }

    public void joinLive(final RtcLiveBean liveBean) {
        if (liveBean.channelName.equals(VideoManager.getInstance().getChannelName())) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (activityManager == null) {
                showToast(VideoManager.getInstance().getNoticeContent(3));
            } else {
                activityManager.moveTaskToFront(VideoManager.getInstance().getTaskId(), 0);
            }
            return;
        }
        if (VideoManager.getInstance().isCalling()) {
            showToast(VideoManager.getInstance().getNoticeContent(3));
            return;
        }
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .joinLive(NetJsonParameterUtils.joinLive(this, liveBean.channelName))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CreateLiveBean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<CreateLiveBean> loginBean) {
                        if (loginBean.result == 1) {
                            startLive(liveBean, loginBean.data);
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }

    private void startLive(RtcLiveBean liveBean, CreateLiveBean data) {
        Intent intent = new Intent(this, VideoLiveActivity.class);
        data.channelName = liveBean.channelName;
        intent.putExtra("CreateLiveBean", data);
        intent.putExtra("type", 0);
        intent.putExtra("liveName", liveBean.subjectName);
        intent.putExtra("hostId", Integer.parseInt(liveBean.userId));
        startActivity(intent);
    }

    Dialog stopChatDialog;
    TextView tv_hint;
    TextView tv_next;

    public void stopChatShow(final String endSessionType) {
        if (stopChatDialog == null) {
            View view = View.inflate(this, R.layout.dialog_stop_chat_view, null);
            stopChatDialog = DialogUtil.getCenterDialog(this, view, true);
            tv_hint = (TextView) view.findViewById(R.id.tv_hint);
            tv_next = (TextView) view.findViewById(R.id.tv_next);
            TextView tv_balance = (TextView) view.findViewById(R.id.tv_balance);
            if (visitorGroupType.equals("6")) {
                tv_balance.setText("是否转回AI");
                tv_next.setText("确定");
            }
            tv_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopChatDialog.cancel();
                }
            });
            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopChatDialog.cancel();
                    stopChat(endSessionType);
                }
            });
        }
        stopChatDialog.show();
    }

    public void chatClose() {
        if (isCloseChat) {
            return;
        }
        finish();
    }

    private void stopChat(String endSessionType) {
        isCloseChat = true;
        dialog_loading.show();
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .endSession(NetJsonParameterUtils.stopChat(this, toGroup.getId(), endSessionType))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> loginBean) {
                        if (loginBean.result == 1) {
                            SQLiteDBService.getInstance().deleteGroupMessageByGroupId(toGroup.getId());
                            SQLiteDBService.getInstance().deleteSMessageByGroupId(toGroup.getId());
                            finish();
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }

    private void getCustomerInfo() {
        dialog_loading.show();
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .summaryVisitorInfo(NetJsonParameterUtils.summaryVisitorInfo(this, toGroup.getId()))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> loginBean) {
                        if (loginBean.result == 1) {
                            showToast("操作成功");
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }

    public void findMessageGroupChatList() {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .findMessageGroupChatList(NetJsonParameterUtils.getAppPushSetting(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<MessageGroupChatBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<MessageGroupChatBean> loginBean) {
                        if (loginBean.result == 1 && loginBean.data != null) {
                            String json = new Gson().toJson(loginBean);
                            SQLiteDBService.getInstance().updateOrSaveUserCache("message_group_v2", json);
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }
}
