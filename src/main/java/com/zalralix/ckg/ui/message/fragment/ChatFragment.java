package com.zalralix.ckg.ui.message.fragment;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.dialog.CallUPDialog;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.dialog.HintDialog;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.face.NewFaceRelativeLayout;
import com.quadevo.base.views.popuwindow.MessagePopuwindow;
import com.quadevo.base.views.pulltorefreshview.PullToRefreshListView;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.enterprise.EnterpriseMenuBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.ui.message.EventStreamManager;
import com.zalralix.ckg.ui.message.ShareMessageManager;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.adapter.ChatLongClickDialogAdapter;
import com.zalralix.ckg.ui.message.adapter.HorizontalMenuAdapter;
import com.zalralix.ckg.ui.message.adapter.NewKeybordPageAdapter;
import com.zalralix.ckg.ui.message.adapter.SubMenuAdapter;
import com.zalralix.ckg.ui.message.utils.voice.AudioDecode;
import com.zalralix.ckg.ui.message.voice.SoundMeter;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View, ObserverListener, EventStreamNotify {

    public final static String CAMERO_TEMP = "camero_pic_temp";

    public final static int RESULTCODE_TEKEPICTURE = 2;
    public final static int RESULTCODE_VIDEO = 3;
    public static final int RESULTCODE_CAMERO = 11;
    public static final int RESULTCODE_FILE = 12;
    public static final int MASS_SELECT_USER = 13;// 选择群发消息对象
    private static final int POLL_INTERVAL = 300;
    private PullToRefreshListView mPullRefresh;
    public ListView chartListView;
    public EmojiconEditText et_content;

    public BaseChatAdapter mChatAdapter; // 消息列表适配器
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<com.quadevo.xmpp.xmpp.bean.Message>();
    private NewFaceRelativeLayout facerelative;
    private String userId = null;
    private int chat_type;

    public boolean isStartGoto;

    private LinearLayout ll_keybord_point;
    private ViewPager chat_vp_keybord;
    NewKeybordPageAdapter newKeybordPageAdapter;

    private LinearLayout ll_other;
    private LinearLayout bottomMenuLayout;
    private InputMethodManager imm;// 开启或关闭输入法管理器
    private RelativeLayout rl_expand;
    private RelativeLayout rl_face;

    private String base64_pic = "";

    private ImageView chatting_mode_btn;
    private TextView btn_presstospeak;

    private ImageButton btn_voice;
    private ImageButton btn_keyboard;
    private ImageButton btn_addface;
    private ImageButton btn_add;

    private TextView btn_send;

    Button btn_cancel;
    Button btn_confirm;

    /*********
     * 语音*************
     */

    private boolean isShosrt = false;
    private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding, voice_rcd_hint_tooshort;
    private LinearLayout rl_voice_rcd_hint, rl_voice_rcd_cancel;
    private SoundMeter mSensor;
    private ImageView volume;
    private TextView tv_over_timer;
    private View rcChat_popup;
    private TextView tv_voice_rcd_cancel;

    private CallUPDialog dialog;
    private AudioDecode audioDecode;
    private int duration;

    public int postionItem;

    private long endVoiceT, startVoiceT;
    private View frag_rootview;
    private HorizontalMenuAdapter menuAdapter;
    private List<EnterpriseMenuBean> menuList;

    private LinearLayout ll_quote_msg;
    private TextView tv_quote_msg;
    private ImageView iv_quote_delete;

    Dialog pDialog;
    private Dialog checkcopy;

    public LinearLayout rl_select_more;
    private ImageButton btn_aiCancel;
    private ImageButton btn_signed_message;
    private String model_str;
    private ImageView iv_detele;
    private ImageView iv_forward;
    private View view_split;

    private ListView lv_selectForward;

    private TextView lv_selectTitle;

    LinearLayout input_chat_view;

    private Dialog selectForward;

    public Group toGroupMessage;

    public boolean isPolicy;

    private PopupWindow subMenuPop;
    private SubMenuAdapter subMenuAdapter;
    private List<EnterpriseMenuBean> subMenuList;

    MessagePopuwindow mCustomMenuView;
    EditMassManager massManager;
    ShareMessageManager shareMessageManager;
    TextView tv_dialog_hint;

    private Map<Long, String> deleteMsg;
    private long deleteMsgClassTime;
    private ChatLongClickDialogAdapter selectForwardAdapter;
    private List<BaseSelectBean> selectBeanList;
    public boolean isSending;
    private File file_test;
    private int fileSendType;

    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 13 plays a voice message whose transformState is 0. Any other state converts the
                // file at link_location instead.
                case 13:
                    com.quadevo.xmpp.xmpp.bean.Message msgObj = (com.quadevo.xmpp.xmpp.bean.Message) msg.obj;
                    if (msgObj.transformState == 0) {
                        mChatAdapter.playMusic(msgObj);
                    } else {
                        transformVoiceFile(msgObj.link_location);
                    }
                    break;
                case 14:
                    com.quadevo.xmpp.xmpp.bean.Message msgObj2 = (com.quadevo.xmpp.xmpp.bean.Message) msg.obj;
                    // Each tick adds 1000 to the playback progress before the list is redrawn and
                    // the animation moves on.
                    msgObj2.voiceProgress += 1000;
                    mChatAdapter.notifyDataSetChanged();
                    mChatAdapter.playAnimation(msgObj2);
                    break;
                case 102:
                    mChatAdapter.notifyDataSetChanged();
                    break;
                // Posted from the recognizer's last result. It runs on the main thread to mark the
                // current queued voice message done (state 1 becomes 2) and then start the next
                // one.
                case 214:
                    // index selects a position in listPosition, which points into mChatList. Both
                    // must still be valid when this message arrives.
                    if (mChatList.get(listPosition.get(index)).transformState == 1) {
                        mChatList.get(listPosition.get(index)).transformState = 2;
                        mChatAdapter.notifyDataSetChanged();
                    }
                    transformNext();
                    break;
            }
        }
    };
    public boolean isNotify;
    private LinearLayout ll_inputbar;
    public String go_message_id;
    private Animation animEnter, animExit;

    private MyReceiver receiver;
    public SimpleUserBean to_user;

    private QuoteMsgBean quoteMsgBean;

    long topMinSequenceId = -1;
    private List<AtBean> atBodys = new ArrayList<>();
    private CommonButtonDialog buttonDialog;

    private long sMessage_id;

    private MessageThemeDataBean themeBean;
    private String searchKeyWord;

    private HorizontalListView lv_horizontal;
    private TextView tv_no_menu;
    private boolean isShowSoftInput;
    private List<String> imgList;
    private HintDialog hintDialog;

    Dialog listDialog;
    List<List<String>> lists;
    public List<String> dataList = new ArrayList<>();
    private List<Integer> listPosition;
    boolean isAtChange;
    private ListView lv_long_click;
    private List<String> atList;
    private boolean isActivity;
    private long atSelectTime;
    public boolean isGoto;
    private View view_quote_line;

    private Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            // Re-posts itself every POLL_INTERVAL (300 ms), so the volume display keeps updating
            // until the callbacks are removed from mHandler.
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };
    private long mStartTime;

    public boolean isCustomerTextOnly = true;
    private boolean IS_MAX_LENGTH = false;

    // 录音计时：超过59秒自动发送，最后10秒显示倒计时
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                long tempT = System.currentTimeMillis();
                // Whole seconds since mStartTime. At 55 the countdown shows 5. From 60 on,
                // IS_MAX_LENGTH is set, the clip is sent, and the timer is not re-posted.
                int temp = (int) ((tempT - mStartTime) / 1000);
                if (temp > 59) {
                    IS_MAX_LENGTH = true;
                    sendVoice();
                } else {
                    if (temp > 50) {
                        rl_voice_rcd_hint.setVisibility(View.GONE);
                        tv_over_timer.setVisibility(View.VISIBLE);
                        tv_over_timer.setText((60 - temp) + "");
                    }
                    // Re-posted each second only while still under the limit.
                    mHandler.postDelayed(this, 1000);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private String mix_id = "0";
    private boolean checkVoice = false;
    private int goPosition;
    int froward_number = 0;
    private long historyLongDate = 0;
    private boolean isLoadHistory = false;
    private String visitorGroupType = null;

    private String videoPath;

    private String call_phone;
    private String search_msg_id, voiceName;
    private int IS_TRANSFER;
    private Dialog tipsDialog;
    private UtilsAddFriend mAddFriend;
    /**
     * ************************语音听写器*************************************
     */
    private boolean btn_vocie = false;
    private SpeechRecognizer mIat; //语音听写对象
    private HashMap<String, String> mIatResults;  //语音听写结果

    EditText et_voice_text_detail;
    boolean isCheckSetPassword = true;
    ImageView iv_send_cancel;
    ImageView iv_send_default_voice;
    ImageView iv_send_text_voice;
    LinearLayout ll_send_voice;
    private boolean isSendVoiceToText = false;
    private boolean isTransform = false;
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_READ_CONTACTS = 101;
    private final int MY_PERMISSIONS_REQUEST_WRITE = 102;
    private String resultType = "json";
    private boolean is_request=false;
    private TextView tv_create_group_check;
    private boolean is_save=false,is_addFriend=false;
    private String mEngineType = "cloud";
    private int index=0;
    int ret = 0;
    /******************************************************/
    /**
     * 初始化语音听写监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("onInit ", "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                // A non-zero code means the recognizer failed to start, and the user sees the
                // code.
                showTip("初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onError(SpeechError error) {
            Mylog.i("111111111 onEndOfSpeech" + error.toString());
            dealResultError();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Mylog.i(results.getResultString() + "isLast == " + isLast);
            printResult(results, isLast);
            // With the last part of a plain conversion, the transform flag is cleared and 214
            // moves the queue forward. With a voice-to-text send, only the send flag is cleared
            // and the queue is left alone.
            if (isLast && !isSendVoiceToText) {
                isTransform = false;
                mHandler.sendEmptyMessage(214);
            }
            if (isLast && isSendVoiceToText) {
                isSendVoiceToText = false;
            }
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalralix.mylibrary.R.layout.frag_chart);
        // This fragment starts listening to XMPP notifications here, before any view is built.
        XmppNotifyManager.getInstance().registerListener(this);
        imm = (InputMethodManager) getActivity().getSystemService("input_method");
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantReceiver.UPDATE_ICON);
        filter.addAction(ConstantReceiver.SHARE_FORWARD);
        filter.addAction("signed_message");
        filter.addAction("message_no_send");
        filter.addAction("message_Upload_Success");
        filter.addAction(ConstantReceiver.GROUP_NOTIFY);
        filter.addAction(ConstantReceiver.SET_GROUP_MSG);
        filter.addAction("set_group_title_name");
        filter.addAction("forward_more_message");
        filter.addAction("share_message");
        filter.addAction("REMARK_NOTIFY");
        filter.addAction("url_upload_notify");
        filter.addAction(ConstantReceiver.WPS_ONLINE_NOTIFY);
        filter.addAction(ConstantReceiver.OUT_DIR_NOTICE);
        filter.addAction(ConstantReceiver.DELETE_FRIEND);
        // The receiver is registered on the activity, so it must be unregistered on the activity
        // as well, or it leaks once the activity is gone.
        getActivity().registerReceiver(receiver, filter);
        shareMessageManager = new ShareMessageManager(getActivity());
        initAddFriend();
    }

    private void intiVoice() {
        rcChat_popup = mContentView.findViewById(com.zalralix.mylibrary.R.id.rcChat_popup);
        voice_rcd_hint_rcding = (LinearLayout) mContentView.findViewById(com.zalralix.mylibrary.R.id.voice_rcd_hint_rcding);
        voice_rcd_hint_loading = (LinearLayout) mContentView.findViewById(com.zalralix.mylibrary.R.id.voice_rcd_hint_loading);
        voice_rcd_hint_tooshort = (LinearLayout) mContentView.findViewById(com.zalralix.mylibrary.R.id.voice_rcd_hint_tooshort);
        rl_voice_rcd_cancel = (LinearLayout) mContentView.findViewById(com.zalralix.mylibrary.R.id.rl_voice_rcd_cancel);
        rl_voice_rcd_hint = (LinearLayout) mContentView.findViewById(com.zalralix.mylibrary.R.id.rl_voice_rcd_hint);
        tv_voice_rcd_cancel = (TextView) mContentView.findViewById(com.zalralix.mylibrary.R.id.tv_voice_rcd_cancel);
        tv_over_timer = (TextView) mContentView.findViewById(com.zalralix.mylibrary.R.id.tv_over_timer);
        mSensor = new SoundMeter();
        volume = (ImageView) mContentView.findViewById(com.zalralix.mylibrary.R.id.volume);
        ll_send_voice = (LinearLayout) mContentView.findViewById(com.zalralix.mylibrary.R.id.ll_send_voice);
        et_voice_text_detail = (EditText) mContentView.findViewById(com.zalralix.mylibrary.R.id.et_voice_text_detail);
        iv_send_cancel = (ImageView) mContentView.findViewById(com.zalralix.mylibrary.R.id.iv_send_cancel);
        iv_send_default_voice = (ImageView) mContentView.findViewById(com.zalralix.mylibrary.R.id.iv_send_default_voice);
        iv_send_text_voice = (ImageView) mContentView.findViewById(com.zalralix.mylibrary.R.id.iv_send_text_voice);
        iv_send_cancel.setOnClickListener(this);
        iv_send_default_voice.setOnClickListener(this);
        iv_send_text_voice.setOnClickListener(this);
        // 拦截触摸事件，不向下层传递
        ll_send_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setData(MessageThemeDataBean themeBean) {
        this.themeBean = themeBean;
        // deleteMsg must be loaded before notifyCheckTheme, because delList reads it for every
        // message. to_user, toGroupMessage and themeBean must not be null here.
        mChatList.clear();
        deleteMsg = SQLiteDBService.getInstance().getDeleteMsg(userId, to_user.getUser_id(), toGroupMessage.getId(), themeBean.id);
        notifyCheckTheme();
        EventStreamManager.getInstance().switchAiRequest(to_user.getUser_id(), themeBean.id);
    }

    private void notifyCheckTheme() {
        // Reset so that delList treats this load as the first page, with nothing on screen to
        // join.
        topMinSequenceId = -1;
        long created = System.currentTimeMillis() * 10;
        List<com.quadevo.xmpp.xmpp.bean.Message> chatMessage = SQLiteDBService.getInstance()
                .getChatMessage(mix_id, toGroupMessage.getId(), themeBean.id, created, "");
        if (chatMessage != null && chatMessage.size() != 0) {
            delList(chatMessage, false, false);
        } else {
            initAdapter(0);
            loadHistoryFromNet("", 2, 0);
        }
    }

    /**
     * Messages whose sequenceId is in deleteMsg, or created before deleteMsgClassTime, are dropped
     * from both the list and the database. Whatever remains is shown only if its sequence ids form
     * an unbroken run that joins the page already on screen; otherwise delLoadData fetches more.
     */
    private void delList(List<com.quadevo.xmpp.xmpp.bean.Message> chatList, boolean isLoadMore, boolean isLoadMoreAll) {
        long size = chatList.size();
        long minSequenceId = -1;
        long maxSequenceId = -1;
        for (int i = 0; i < chatList.size(); i++) {
            com.quadevo.xmpp.xmpp.bean.Message message = chatList.get(i);
            // Removing at i shifts the next element into slot i, so i is stepped back. size
            // shrinks so that it counts only kept messages.
            if (message.sequenceId != -1 && deleteMsg.containsKey(message.sequenceId)) {
                deleteAndUpdateSimpleMessage(chatList, i, false);
                chatList.remove(i);
                i--;
                size--;
                SQLiteDBService.getInstance().deleteMessage(message);
            } else if (message.created < deleteMsgClassTime) {
                chatList.remove(i);
                i--;
                size--;
                SQLiteDBService.getInstance().deleteMessage(message);
            } else {
                // A sequenceId of -1 never becomes the minimum. It cannot become the maximum
                // either, because -1 never exceeds -1 or any real id.
                if (message.sequenceId != -1 && (minSequenceId == -1 || message.sequenceId < minSequenceId)) {
                    minSequenceId = message.sequenceId;
                }
                if (maxSequenceId == -1 || message.sequenceId > maxSequenceId) {
                    maxSequenceId = message.sequenceId;
                }

                // Messages without a sequence id stay in the list but are not counted toward
                // continuity.
                if (message.sequenceId == -1) {
                    size--;
                }
            }
        }
        // 区间内已删除的序号也计入连续性判断
        if (minSequenceId != -1) {
            long nextSequenceId = minSequenceId + 1;
            // With no earlier page, the bound is max + 1, so ids up to max - 1 are checked. With
            // an earlier page, the ids checked reach topMinSequenceId - 2, so deleted ids above
            // max can close the gap to that page.
            long temp = topMinSequenceId == -1 ? maxSequenceId + 1 : topMinSequenceId;
            while (nextSequenceId < temp - 1) {
                boolean containsKey = deleteMsg.containsKey(nextSequenceId);
                nextSequenceId++;
                if (containsKey) {
                    // A deleted id just above max moves max up by one toward topMinSequenceId - 1.
                    if (maxSequenceId < nextSequenceId) maxSequenceId++;
                    size++;
                }
            }
        }

        // In load-all mode the batch is shown without any continuity check, and its lowest id
        // becomes the new top.
        if (isLoadMoreAll) {
            if (minSequenceId != -1)
                topMinSequenceId = minSequenceId;
            refreshView(chatList, isLoadMore);
        } else if ((topMinSequenceId != -1 && maxSequenceId != topMinSequenceId - 1)) {
            delLoadData(isLoadMore);
        } else if (chat_type == 6 && size < 4) {
            delLoadData(isLoadMore);
        } else if (topMinSequenceId == -1 && maxSequenceId == -1) {
            delLoadData(isLoadMore);
        } else {
            // Only unsequenced messages remain. Whether they can be shown depends on the database
            // holding the ids above topMinSequenceId.
            if (minSequenceId == -1) {
                if (topMinSequenceId != -1) {
                    if (SQLiteDBService.getInstance().isUpSequenceId(mix_id, toGroupMessage.getId(), themeBean.id, topMinSequenceId)) {
                        refreshView(chatList, isLoadMore);
                    } else {
                        delLoadData(isLoadMore);
                    }
                } else {
                    refreshView(chatList, isLoadMore);
                }
            } else if ((topMinSequenceId != -1 && maxSequenceId != topMinSequenceId - 1)) {
                delLoadData(isLoadMore);
            } else {
                // A full, unbroken run from min to max is shown, and min becomes the top that the
                // next, older page must join.
                if (size == maxSequenceId - minSequenceId + 1) {
                    refreshView(chatList, isLoadMore);
                    topMinSequenceId = minSequenceId;
                } else {
                    delLoadData(isLoadMore);
                }
            }
        }
    }
}
