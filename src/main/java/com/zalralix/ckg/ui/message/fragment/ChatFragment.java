/*
 * Runs one conversation screen. It loads messages for the current theme from SQLiteDBService,
 * pages older ones in through the presenter's history call, checks sequence ids for gaps, and
 * renders the shared mChatList through a ChatAdapter (a MassSelectUserAdapter for chat_type 5).
 * Outgoing text goes to xmppSendMessage, after a re-login when XMPP is logged out. Voice, images,
 * video and files are saved locally first and handed to UploadService. Incoming XMPP callbacks,
 * event-stream callbacks and local broadcasts edit mChatList in place and then notify the adapter.
 * initView dereferences to_user and themeBean, so initChart must have set them before it runs, and
 * the host activity is cast to ChatActivity throughout.
 */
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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import com.quadevo.base.global.Constants;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.base.views.pulltorefreshview.PullToRefreshBase;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.ui.message.adapter.ChatAdapter;
import com.zalralix.ckg.ui.selector.base.BaseSelectGroupUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import java.io.IOException;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.common.bean.cach.DraftChatBean;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.ui.message.ChatDraftManager;
import com.zalralix.ckg.ui.message.adapter.MassSelectUserAdapter;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;
import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.Utils;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.signed.ActSignedMessage;
import rx.Subscriber;
import android.os.AsyncTask;
import com.quadevo.common.xmpp.LoginUtils;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.NetUtils;
import com.zalralix.ckg.ui.message.redpacket.EleRedEnvelopeActivity;
import com.zalralix.ckg.ui.message.redpacket.RedEnvelopeActivity;
import com.zalralix.ckg.ui.message.redpacket.TransferIntegralActivity;
import com.quadevo.common.xmpp.extendtype.GroupChangeBean;
import com.quadevo.common.xmpp.extendtype.SignUpdateBean;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.zalralix.ckg.ui.message.EventStreamData;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.ImageTools;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.zalralix.ckg.ui.message.service.UploadService;
import com.cameralibrary.ui.ShotActivity;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.zalralix.ckg.ui.message.ActChatSendFile;
import com.zalralix.ckg.ui.message.signed.ActAllSignedList;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.shared.file.SharedFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.CloudFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.LocalFileActivity;
import java.util.LinkedHashMap;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import com.quadevo.base.views.ListViewAdaptWidth;
import com.quadevo.common.UserOnlineBean;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.file.FileSendBean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.RecentlyFileUtils;
import com.quadevo.xmpp.xmpp.bean.syncinfo.GroupSyncBean;
import com.zalralix.ckg.ui.host.contact.enterprise.EnterpriseLocationH5Activity;
import com.zalralix.ckg.ui.message.utils.voice.JsonParser;
import com.quadevo.common.bean.file.FileMsgSaveBean;
import com.quadevo.common.bean.file.FileUploadBean;
import com.quadevo.common.bean.file.WpsNewFileBean;
import com.quadevo.common.xmpp.SMessageParser;
import com.quadevo.common.xmpp.XmppMesaageUtils;
import com.quadevo.common.xmpp.extendtype.GroupNoticeBean;
import com.quadevo.common.xmpp.extendtype.SyncDataBean;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONArray;
import android.content.BroadcastReceiver;
import com.quadevo.common.bean.mass.MassSendBean;

public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View, ObserverListener, EventStreamNotify {

    /**
     * Same text as the preference key that onActivityResult reads for RESULTCODE_CAMERO to find
     * the captured image path.
     */
    public final static String CAMERO_TEMP = "camero_pic_temp";

    /**
     * Equals 2, the request code checkWritePermission and doNext use when starting
     * MultiImageSelectorActivity; onActivityResult handles that result as "case 2" under
     * RESULT_OK.
     */
    public final static int RESULTCODE_TEKEPICTURE = 2;
    /**
     * Request code startVideo passes when launching ShotActivity.
     */
    public final static int RESULTCODE_VIDEO = 3;
    /**
     * When this request returns RESULT_OK, onActivityResult builds an image message from the
     * camera path stored in preferences.
     */
    public static final int RESULTCODE_CAMERO = 11;
    /**
     * Request code shared by ActChatSendFile and the three pickers in showCreateGroupDialog; every
     * such result is handed to sendFileMessage.
     */
    public static final int RESULTCODE_FILE = 12;
    /**
     * onActivityResult answers this request code only by refreshing the adapter.
     */
    public static final int MASS_SELECT_USER = 13;// 选择群发消息对象
    /**
     * Milliseconds between amplitude reads in mPollTask, so the volume icon changes about three
     * times a second while recording.
     */
    private static final int POLL_INTERVAL = 300;
    private PullToRefreshListView mPullRefresh;
    public ListView chartListView;
    public EmojiconEditText et_content;

    /**
     * Declared as BaseChatAdapter because initAdapter stores a MassSelectUserAdapter here for
     * chat_type 5 and a ChatAdapter for every other type.
     */
    public BaseChatAdapter mChatAdapter; // 消息列表适配器
    /**
     * ChatAdapter is constructed with this list object, so the code edits the list in place and
     * then notifies the adapter. Assigning a new list to the field does not change what an adapter
     * that already exists reads.
     */
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<com.quadevo.xmpp.xmpp.bean.Message>();
    private NewFaceRelativeLayout facerelative;
    /**
     * Own uid, read from the preference map in initData; initLoadData loads nothing while it is
     * empty.
     */
    private String userId = null;
    /**
     * Conversation kind set by initChart. From the branches in this class: 0 single chat, 1 group,
     * 3 visitor, 4 enterprise account, 5 mass-send helper, 6 customer service. Types 2 and 7 only
     * change which controls are shown and which paths are skipped.
     */
    private int chat_type;

    /**
     * True while a jump to go_message_id is pending. gotoMessagePosition clears it once the
     * message is found, and the check button of the jump dialog clears it to abandon the search.
     */
    public boolean isStartGoto;

    private LinearLayout ll_keybord_point;
    private ViewPager chat_vp_keybord;
    /**
     * Created once in initKeyBord over the lists field; later calls only notify it.
     */
    NewKeybordPageAdapter newKeybordPageAdapter;

    private LinearLayout ll_other;
    private LinearLayout bottomMenuLayout;
    private InputMethodManager imm;// 开启或关闭输入法管理器
    private RelativeLayout rl_expand;
    private RelativeLayout rl_face;

    /**
     * Holds a cover image file path for video messages: either ShotActivity's "image_path" result
     * or the frame that checkVideo saves to the picture cache.
     */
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
    /**
     * Records into the file passed to start and reports the amplitude that mPollTask turns into a
     * volume image.
     */
    private SoundMeter mSensor;
    private ImageView volume;
    private TextView tv_over_timer;
    private View rcChat_popup;
    private TextView tv_voice_rcd_cancel;

    /**
     * Built once in phoneDialog. Its listener dials call_phone, which is updated on every call, so
     * the number most recently passed in is the one dialled.
     */
    private CallUPDialog dialog;
    private AudioDecode audioDecode;
    /**
     * Recording length in whole seconds. sendVoice computes it; a voice draft restores it;
     * sendVoiceMessage and the draft save read it.
     */
    private int duration;

    /**
     * Index into mChatList of the row being acted on. deleteMessage, dealTransform and
     * showLongPopuWindow read it, so whoever calls them sets it first.
     */
    public int postionItem;

    /**
     * Millisecond timestamps around a recording. sendVoice divides their difference by 1000 with
     * truncation, so 1,999 ms gives a duration of 1, while 999 ms gives 0 and counts as too short.
     */
    private long endVoiceT, startVoiceT;
    private View frag_rootview;
    private HorizontalMenuAdapter menuAdapter;
    private List<EnterpriseMenuBean> menuList;

    private LinearLayout ll_quote_msg;
    private TextView tv_quote_msg;
    private ImageView iv_quote_delete;

    /**
     * Progress dialog shown while gotoMessagePosition pages backwards looking for go_message_id.
     * refreshView checks whether it is showing to know that a search is running.
     */
    Dialog pDialog;
    private Dialog checkcopy;

    public LinearLayout rl_select_more;
    private ImageButton btn_aiCancel;
    private ImageButton btn_signed_message;
    /**
     * Cache key "menu_" plus the enterprise user id; loadMenuData stores the menu under it and
     * getCacheMenuData reads it back.
     */
    private String model_str;
    private ImageView iv_detele;
    private ImageView iv_forward;
    private View view_split;

    private ListView lv_selectForward;

    private TextView lv_selectTitle;

    LinearLayout input_chat_view;

    /**
     * Bottom menu dialog built once in showSelectForwardModel and reused with new items.
     */
    private Dialog selectForward;
    /**
     * Which list showSelectForwardModel is showing: 0 forward choices, 2 delete choices, anything
     * else phone numbers. The item listener is attached only once, so it reads this field at click
     * time instead of capturing the type.
     */
    private int selectForwardType;

    /**
     * initLoad replaces a null group with one whose id is "0", and that id is passed as the group
     * id in queries and new messages even for non-group chats.
     */
    public Group toGroupMessage;

    public boolean isPolicy;

    private PopupWindow subMenuPop;
    private SubMenuAdapter subMenuAdapter;
    private List<EnterpriseMenuBean> subMenuList;

    MessagePopuwindow mCustomMenuView;
    EditMassManager massManager;
    ShareMessageManager shareMessageManager;
    TextView tv_dialog_hint;

    /**
     * Locally deleted messages keyed by sequence id, loaded for the current user, peer, group and
     * theme. delList drops matching rows and still counts their ids when it tests a page for gaps.
     */
    private Map<Long, String> deleteMsg;
    /**
     * Cut-off from getMsgClassCreated. delList removes every message whose created value is below
     * it, from both the page and the database.
     */
    private long deleteMsgClassTime;
    private ChatLongClickDialogAdapter selectForwardAdapter;
    private List<BaseSelectBean> selectBeanList;
    /**
     * Set while a text send is in progress so that a second tap on send is ignored. It is cleared
     * at the end of xmppSendMessage, in the robot request callbacks, or when the chat_type 6 setup
     * check fails.
     */
    public boolean isSending;
    private File file_test;
    /**
     * Source of a picked file: 2 local, 1 cloud, 3 shared, per showCreateGroupDialog.
     * sendFileMessage overwrites it from the result's "fileSendType" extra (default -1), and
     * saveChattingFileAndGetFileInfo maps it to a server fileType.
     */
    private int fileSendType;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment. Message codes: 13 play or transcribe a voice message, 14 advance playback
     * progress, 102 refresh the list, 214 finish the current transcription and start the next. It
     * also carries every runnable posted in this class, and onDestroyView drops them all with
     * removeCallbacksAndMessages(null).
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 13:
                    com.quadevo.xmpp.xmpp.bean.Message msgObj = (com.quadevo.xmpp.xmpp.bean.Message) msg.obj;
                    // transformState 0 means no transcription was ever started, so the voice is
                    // played. Any other state sends the local file at link_location to the
                    // recognizer.
                    if (msgObj.transformState == 0) {
                        mChatAdapter.playMusic(msgObj);
                    } else {
                        transformVoiceFile(msgObj.link_location);
                    }
                    break;
                case 14:
                    com.quadevo.xmpp.xmpp.bean.Message msgObj2 = (com.quadevo.xmpp.xmpp.bean.Message) msg.obj;
                    // Each such message adds one second to the playback position before the
                    // animation frame is redrawn.
                    msgObj2.voiceProgress += 1000;
                    mChatAdapter.notifyDataSetChanged();
                    mChatAdapter.playAnimation(msgObj2);
                    break;
                case 102:
                    mChatAdapter.notifyDataSetChanged();
                    break;
                case 214:
                    // The current queue entry is listPosition.get(index). Only an entry still
                    // marked 1 (in progress) becomes 2 (done), because dealResultError or an empty
                    // final result may already have set it back to 0.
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
    /**
     * Message id to scroll to after loading. Any non-empty value from initChart arms isStartGoto,
     * and gotoMessagePosition sets it to null once found.
     */
    public String go_message_id;
    private Animation animEnter, animExit;

    /**
     * Registered in onCreate and unregistered in onDestroyView.
     */
    private MyReceiver receiver;
    public SimpleUserBean to_user;

    /**
     * Message being replied to. While set, btnSendMessage sends a "Replay" transfer message
     * carrying this bean as JSON, and getQuoteBody serialises it for drafts.
     */
    private QuoteMsgBean quoteMsgBean;

    /**
     * Smallest sequence id already displayed, or -1 before any sequenced page has been accepted.
     * delList compares each new page against it to detect gaps; notifyCheckTheme and synMessage
     * reset it to -1.
     */
    long topMinSequenceId = -1;
    /**
     * The input text split into ordered segments whose bodies joined are meant to equal
     * et_content's text; segments with isAt true are whole mentions. xmppSendMessage turns their
     * user ids into the message's at list, and getAtBody saves them with drafts.
     */
    private List<AtBean> atBodys = new ArrayList<>();
    private CommonButtonDialog buttonDialog;

    /**
     * When positive, initLoadData opens the conversation at the page around this message (or
     * around a search hit) instead of at the newest page.
     */
    private long sMessage_id;

    /**
     * Current theme. loadHistoryFromNet gives it id "0" when it is missing or empty, and the
     * summary placeholder in deleteAndUpdateSimpleMessage also uses theme "0".
     */
    private MessageThemeDataBean themeBean;
    private String searchKeyWord;

    private HorizontalListView lv_horizontal;
    private TextView tv_no_menu;
    /**
     * One-shot flag set after code opens the keyboard on purpose, so the next list touch leaves
     * the keyboard up instead of hiding it; the list touch listener clears it.
     */
    private boolean isShowSoftInput;
    /**
     * Image paths collected from a picker result; takepicture clears it after queuing the uploads.
     */
    private List<String> imgList;
    private HintDialog hintDialog;

    Dialog listDialog;
    /**
     * Pages of keyboard panel labels, eight per page. It stays the same list object so that the
     * pager adapter, created once, sees later refills.
     */
    List<List<String>> lists;
    /**
     * Labels for the long-press menu; showLongPopuWindow adds "多选" and filters entries out before
     * showing them.
     */
    public List<String> dataList = new ArrayList<>();
    /**
     * Queue of mChatList positions waiting for speech-to-text, consumed in order starting at
     * index.
     */
    private List<Integer> listPosition;
    /**
     * One-shot flag set just before code rewrites et_content. changeAtBodys then skips the text
     * change that the rewrite causes and leaves atBodys as the code built it.
     */
    boolean isAtChange;
    private ListView lv_long_click;
    /**
     * User ids picked for mentions; the list is created in initData only when chat_type is 1.
     */
    private List<String> atList;
    /**
     * Whether the last addAttention call came from the activity rather than from a list row. After
     * a friend is added it decides between updating the activity header and redrawing the list.
     */
    private boolean isActivity;
    /**
     * Time the "@" picker was last launched; another "@" within 1000 ms does not open a second
     * picker.
     */
    private long atSelectTime;
    /**
     * True while a jump is in progress; initAdapter and delLoadMoreData skip their own scrolling
     * so they do not override the jump.
     */
    public boolean isGoto;
    private View view_quote_line;

    /**
     * Calls stop; stop itself removes this runnable from mHandler together with mPollTask.
     */
    private Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };
    /**
     * Reposts itself every POLL_INTERVAL ms until stop removes it, turning each amplitude sample
     * into a volume image through updateDisplay.
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };
    /**
     * Start of the current recording, read by the one-second timer and by the ACTION_MOVE
     * countdown.
     */
    private long mStartTime;

    /**
     * For chat_type 6 this keeps only text input and a fixed send button. initChart clears it when
     * visitorGroupType is set to anything other than "6".
     */
    public boolean isCustomerTextOnly = true;
    /**
     * Set when the timer has already sent a recording at the 60 s limit, so the following
     * finger-up does not send it a second time; each ACTION_DOWN resets it.
     */
    private boolean IS_MAX_LENGTH = false;

    // 录音计时：超过59秒自动发送，最后10秒显示倒计时
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Posted one second after recording starts, then reposts itself every second. Seconds
            // are counted from mStartTime with truncation: from 51 to 59 the countdown shows 60
            // minus seconds (55 shows "5"), and above 59 the recording is sent and the timer stops
            // reposting.
            try {
                long now = System.currentTimeMillis();
                int seconds = (int) ((now - mStartTime) / 1000);
                if (seconds > 59) {
                    IS_MAX_LENGTH = true;
                    sendVoice();
                } else {
                    if (seconds > 50) {
                        rl_voice_rcd_hint.setVisibility(View.GONE);
                        tv_over_timer.setVisibility(View.VISIBLE);
                        tv_over_timer.setText((60 - seconds) + "");
                    }
                    mHandler.postDelayed(this, 1000);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Conversation key for local queries and for matching incoming single-chat messages; "0" until
     * initChart sets it.
     */
    private String mix_id = "0";
    /**
     * Tells doCheckNext whether a granted permission should enter voice mode (true) or start video
     * capture (false); soundRecord and checkVideoPermission reset it to false.
     */
    private boolean checkVoice = false;
    /**
     * Row to select once the jump target is found; computed by gotoMessagePosition and read in a
     * posted runnable.
     */
    private int goPosition;
    /**
     * Count of forwardable selected messages from the last frowardMoreMessage run; one-by-one
     * forwarding with more than 9 is refused with a dialog.
     */
    int froward_number = 0;
    /**
     * Upper created bound used when history() re-reads a page from the database; 0 is replaced by
     * the current time.
     */
    private long historyLongDate = 0;
    /**
     * Guards against overlapping history requests; loadHistoryFromNet sets it when it sends one
     * and history() clears it.
     */
    private boolean isLoadHistory = false;
    /**
     * Set by initChart. For chat_type 6, null blocks sending with a dialog that leaves the screen,
     * and "6" routes the text to the robot request instead of XMPP.
     */
    private String visitorGroupType = null;

    private String videoPath;

    private String call_phone;
    private String search_msg_id, voiceName;
    /**
     * Which payment screen startIntent opens: 0 transfer, 2 EleRedEnvelopeActivity, anything else
     * RedEnvelopeActivity.
     */
    private int IS_TRANSFER;
    private Dialog tipsDialog;
    private UtilsAddFriend mAddFriend;
    /**
     * ************************语音听写器*************************************
     */
    private boolean btn_vocie = false;
    private SpeechRecognizer mIat; //语音听写对象
    /**
     * Partial recognition results keyed by their "sn" field. A LinkedHashMap is used so that
     * joining the values keeps the order in which keys first arrived.
     */
    private HashMap<String, String> mIatResults;  //语音听写结果

    EditText et_voice_text_detail;
    /**
     * True until the server has once answered that no pay-password prompt is needed; from then on
     * startPointRedPacket goes straight to startIntent.
     */
    boolean isCheckSetPassword = true;
    ImageView iv_send_cancel;
    ImageView iv_send_default_voice;
    ImageView iv_send_text_voice;
    LinearLayout ll_send_voice;
    /**
     * True while a just-recorded clip is being transcribed into the preview panel, as opposed to
     * transcribing a message in the list; the recognizer callbacks branch on it.
     */
    private boolean isSendVoiceToText = false;
    /**
     * True while the list transcription queue is running, so dealTransform starts the queue only
     * when it is idle.
     */
    private boolean isTransform = false;
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_READ_CONTACTS = 101;
    private final int MY_PERMISSIONS_REQUEST_WRITE = 102;
    private String resultType = "json";
    /**
     * Prevents a second contact-info request while one is pending; showDialog(List) clears it.
     */
    private boolean is_request=false;
    private TextView tv_create_group_check;
    /**
     * is_addFriend becomes true after a friend add succeeds; getContactUserInfo then only saves
     * the user instead of offering phone numbers.
     */
    private boolean is_save=false,is_addFriend=false;
    private String mEngineType = "cloud";
    /**
     * Position in listPosition of the clip being transcribed; transformNext resets it to 0 when
     * the queue is exhausted.
     */
    private int index=0;
    int ret = 0;
    /******************************************************/
    /**
     * 初始化语音听写监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // A non-zero init code only produces a tip; the recognizer object is still kept and
            // used by later calls.
            Log.d("onInit ", "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip("初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onError(SpeechError error) {
            // Every recognition error goes to dealResultError, which handles both the preview
            // transcription and the list queue.
            Mylog.i("111111111 onEndOfSpeech" + error.toString());
            dealResultError();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // printResult runs for every partial result. On the last result of a list
            // transcription, message 214 advances the queue; on the last result of the preview
            // transcription only isSendVoiceToText is cleared.
            Mylog.i(results.getResultString() + "isLast == " + isLast);
            printResult(results, isLast);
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
    private static final int DISTANCE_Y_CANCEL = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for XMPP callbacks and for the broadcasts handled in MyReceiver before any
        // view exists; onDestroyView unregisters the receiver and onDestroy unregisters the XMPP
        // listener.
        super.onCreate(savedInstanceState);
        setContentView(com.zalralix.mylibrary.R.layout.frag_chart);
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
        getActivity().registerReceiver(receiver, filter);
        shareMessageManager = new ShareMessageManager(getActivity());
        initAddFriend();
    }

    private void intiVoice() {
        // Binds the recording popup and the voice preview panel; the preview's three buttons all
        // route through onClick.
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
        // Switches to another theme: the list is cleared, the deleted-message map is reloaded for
        // the new theme, the page is rebuilt, and EventStreamManager is told which peer and theme
        // are now active.
        this.themeBean = themeBean;
        mChatList.clear();
        deleteMsg = SQLiteDBService.getInstance().getDeleteMsg(userId, to_user.getUser_id(), toGroupMessage.getId(), themeBean.id);
        notifyCheckTheme();
        EventStreamManager.getInstance().switchAiRequest(to_user.getUser_id(), themeBean.id);
    }

    private void notifyCheckTheme() {
        // Forgets the displayed boundary so the first page of the new theme is tested from
        // scratch.
        topMinSequenceId = -1;
        // The cut-off passed as the created bound is the current millisecond clock times ten.
        long created = System.currentTimeMillis() * 10;
        List<com.quadevo.xmpp.xmpp.bean.Message> chatMessage = SQLiteDBService.getInstance()
                .getChatMessage(mix_id, toGroupMessage.getId(), themeBean.id, created, "");
        // A non-empty local page goes through delList's checks; an empty one shows the current
        // list and fetches from the server in mode 2, which suppresses the "no more history" tip.
        if (chatMessage != null && chatMessage.size() != 0) {
            delList(chatMessage, false, false);
        } else {
            initAdapter(0);
            loadHistoryFromNet("", 2, 0);
        }
    }

    private void delList(List<com.quadevo.xmpp.xmpp.bean.Message> chatList, boolean isLoadMore, boolean isLoadMoreAll) {
        // Decides whether a page of local messages can be shown or history must be fetched.
        // Locally deleted rows and rows older than the cut-off are removed from the page and the
        // database. The lowest and highest sequence ids are tracked, and size counts only
        // sequenced rows. isLoadMoreAll marks pages coming from history(), which are shown without
        // the continuity checks.
        long size = chatList.size();
        long minSequenceId = -1;
        long maxSequenceId = -1;
        for (int i = 0; i < chatList.size(); i++) {
            com.quadevo.xmpp.xmpp.bean.Message message = chatList.get(i);
            // A deleted id in the first row also rewrites the conversation summary through
            // deleteAndUpdateSimpleMessage (is_back false targets index 0), which must happen
            // before the row is removed.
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
                // Rows without a sequence id (-1) are kept but excluded from the minimum, the
                // maximum and size.
                if (message.sequenceId != -1 && (minSequenceId == -1 || message.sequenceId < minSequenceId)) {
                    minSequenceId = message.sequenceId;
                }
                if (maxSequenceId == -1 || message.sequenceId > maxSequenceId) {
                    maxSequenceId = message.sequenceId;
                }

                if (message.sequenceId == -1) {
                    size--;
                }
            }
        }
        // 区间内已删除的序号也计入连续性判断
        if (minSequenceId != -1) {
            // Ids deleted locally are missing from the page but are not gaps, so the loop walks
            // from min+1 towards the bound and adds one to size for each deleted id. Example: min
            // 10, max 15, no topMinSequenceId, so the bound is 16 and ids 11 to 14 are checked.
            // With 12 deleted, five kept rows become size 6, which equals 15-10+1, so the page
            // counts as contiguous.
            long nextSequenceId = minSequenceId + 1;
            long bound = topMinSequenceId == -1 ? maxSequenceId + 1 : topMinSequenceId;
            while (nextSequenceId < bound - 1) {
                boolean containsKey = deleteMsg.containsKey(nextSequenceId);
                nextSequenceId++;
                if (containsKey) {
                    if (maxSequenceId < nextSequenceId) maxSequenceId++;
                    size++;
                }
            }
        }

        // Server pages are shown as they are, and their lowest id becomes the new top boundary.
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
            // No sequenced rows in the page while a boundary exists: isUpSequenceId for that
            // boundary decides between showing the page and fetching.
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
                // Size equal to the id span means no gaps, for example ids 20 to 29 with ten
                // counted rows. The page is shown and 20 becomes the new topMinSequenceId.
                if (size == maxSequenceId - minSequenceId + 1) {
                    refreshView(chatList, isLoadMore);
                    topMinSequenceId = minSequenceId;
                } else {
                    delLoadData(isLoadMore);
                }
            }
        }
    }


    private void delLoadData(boolean isLoadMore) {
        // Falls back to the server. Outside a load-more, the adapter is refreshed first so
        // whatever is already in mChatList shows. With messages shown, the request continues from
        // the oldest one (index 0) by its id and created time; with none, or a short
        // customer-service list, it starts from the newest.
        if (!isLoadMore) {
            initAdapter(0);
        }
        Mylog.i("delLoadData===========================1");
        if (mChatList.size() > 0) {
            if (chat_type == 6 && mChatList.size() < 4) {
                Mylog.i("delLoadData===========================2");
                loadHistoryFromNet("", 0, 0);
            } else {
                loadHistoryFromNet(mChatList.get(0).message_id, 0, mChatList.get(0).created, isLoadMore);
            }

        } else {
            Mylog.i("delLoadData===========================3");
            loadHistoryFromNet("", 0, 0);
        }

    }

    private void refreshView(List<com.quadevo.xmpp.xmpp.bean.Message> chatList, boolean isLoadMore) {
        // On a load-more the rows go to delLoadMoreData. Otherwise each row not already present is
        // inserted at the head, so the page's last row ends up first, and the list scrolls to the
        // bottom.
        if (isLoadMore) {
            delLoadMoreData(chatList);
        } else {
            for (com.quadevo.xmpp.xmpp.bean.Message message : chatList) {
                if (!mChatList.contains(message)) {
                    mChatList.add(0, message);
                }
            }
            initAdapter(0);
        }
        // An empty page ends a running jump search with a "message not found" toast and closes its
        // dialog.
        if (chatList == null || chatList.size() == 0) {
            if (pDialog != null && pDialog.isShowing()) {
                showToast("未查找到指定消息！");
                pDialog.cancel();
            }
            return;
        }
        try {
            // The page is passed on to the jump search, which may load yet another page and come
            // back here.
            gotoMessagePosition(chatList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initData() {
        // Starts EventStreamManager and registers this fragment for its callbacks; onDestroy
        // unregisters it.
        super.initData();
        EventStreamManager.getInstance().init();
        EventStreamManager.getInstance().registEventStreamNotify(this);
        userId = CommonVar.getInstance().getPerferceMap().get("uid");
        if (chat_type == 1) {
            atList = new ArrayList<>();
        }
    }

    @Override
    public void initView() {
        // Binds views and applies the chat_type layout. Mass-send chats disable pull-to-refresh
        // and put EditMassManager's header above the list. It ends by restoring a draft and
        // telling EventStreamManager the active peer and theme, which needs to_user and themeBean
        // already set.
        super.initView();

        mPullRefresh = mContentView.findViewById(R.id.chartListView);
        chartListView = mPullRefresh.getRefreshableView();
        if (chat_type == 5) {
            mPullRefresh.setPullToRefreshEnabled(false);
            massManager = new EditMassManager(getActivity(), this);
            chartListView.addHeaderView(massManager.initHead());
        }//群发助手
        tv_create_group_check = mContentView.findViewById(R.id.tv_create_group_check);
        chartListView.setSelector(ContextCompat.getDrawable(getActivity(), R.drawable.nullpic));
        chartListView.setDividerHeight(0);
        chartListView.setCacheColorHint(0);
        btn_signed_message = mContentView.findViewById(R.id.btn_signed_message);
        btn_voice = mContentView.findViewById(R.id.btn_voice);
        btn_presstospeak = mContentView.findViewById(R.id.btn_presstospeak);
        btn_addface = mContentView.findViewById(R.id.btn_addface);
        btn_add = mContentView.findViewById(R.id.btn_add);
        btn_aiCancel = mContentView.findViewById(R.id.btn_aiCancel);
        btn_keyboard = mContentView.findViewById(R.id.btn_keyboard);
        et_content = mContentView.findViewById(R.id.et_content);
        btn_send = mContentView.findViewById(R.id.btn_send);
        ll_quote_msg = mContentView.findViewById(R.id.ll_quote_msg);
        tv_quote_msg = mContentView.findViewById(R.id.tv_quote_msg);
        iv_quote_delete = mContentView.findViewById(R.id.iv_quote_delete);
        view_quote_line = mContentView.findViewById(R.id.view_quote_line);
        rl_face = mContentView.findViewById(R.id.rl_face);
        rl_expand = mContentView.findViewById(R.id.rl_expand);
        ll_other = mContentView.findViewById(R.id.ll_other);
        chat_vp_keybord = mContentView.findViewById(R.id.chat_vp_keybord);
        ll_keybord_point = mContentView.findViewById(R.id.ll_keybord_point);
        iv_forward = mContentView.findViewById(R.id.iv_forward);
        iv_detele = mContentView.findViewById(R.id.iv_detele);
        initKeyBord();

        frag_rootview = mContentView.findViewById(R.id.frag_rootview);
        //使用表情
        facerelative = mContentView.findViewById(R.id.new_facerelative);
        facerelative.bindEditText(et_content);
        facerelative.setOnFaceSelectedListener(new NewFaceRelativeLayout.OnFaceSelectedListener() {
            @Override
            public void onFaceSend() {
                btnSendMessage();
            }
        });

        intiVoice();
        input_chat_view = mContentView.findViewById(R.id.input_chat_view);
        rl_select_more = mContentView.findViewById(R.id.rl_select_more);
        ll_inputbar = mContentView.findViewById(R.id.ll_inputbar);
        bottomMenuLayout = mContentView.findViewById(R.id.bottomMenuLayout);
        lv_horizontal = mContentView.findViewById(R.id.lv_horizontal);
        tv_no_menu = mContentView.findViewById(R.id.tv_no_menu);

        view_split = mContentView.findViewById(R.id.view_split);

        initChatType();
        // In quick-create-group mode the input areas are hidden and a row tap toggles its isSelect
        // flag and check icon; sendQuickCreateGroup later collects the selected rows.
        if (getActivity() instanceof ChatActivity && ((ChatActivity) getActivity()).isQuickCreateGroup) {
            //快速建群时，聊天列表只用于勾选消息
            input_chat_view.setVisibility(View.GONE);
            rl_face.setVisibility(View.GONE);
            rl_expand.setVisibility(View.GONE);
            ll_other.setVisibility(View.GONE);
            rl_select_more.setVisibility(View.GONE);
            tv_create_group_check.setVisibility(View.VISIBLE);

            chartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    View imageView = view.findViewById(R.id.iv_item_select);
                    if (imageView != null) {
                        if (mChatList == null) {
                            return;
                        }

                        // List positions here run one ahead of mChatList indices, so the message
                        // is read at position - 1.
                        if (mChatList.get(position - 1).isSelect) {
                            ((ImageView) imageView).setImageResource(R.drawable.icon_choose_default);
                            mChatList.get(position - 1).isSelect = false;
                        } else {
                            ((ImageView) imageView).setImageResource(R.drawable.icon_choose_selected);
                            mChatList.get(position - 1).isSelect = true;
                        }
                    }
                }
            });

        }
        // Stores the two flags and rebuilds the keyboard pages after initChatType has adjusted the
        // controls.
        initKeyBord(isNotify, isPolicy);
        // Restores any saved draft once the input views and chat_type are in place.
        setMsgRraft();
        EventStreamManager.getInstance().switchAiRequest(to_user.getUser_id(), themeBean.id);
    }

    public void initChatType() {
        // Hides or shows input controls per chat_type. Enterprise chats show the cached menu at
        // once and request a fresh one. Customer service gets a text-only bar unless
        // isCustomerTextOnly is false, which brings back emoji and plus and hides send until text
        // is typed. Type 5 and every type other than 2, 4, 6 and 7 get the press-to-speak handler.
        if (chat_type == 2) {
            input_chat_view.setVisibility(View.GONE);
            rl_face.setVisibility(View.GONE);
            rl_expand.setVisibility(View.GONE);
            ll_other.setVisibility(View.GONE);
            rl_select_more.setVisibility(View.GONE);
        } else if (chat_type == 4) {
            //企业菜单
            model_str = "menu_" + to_user.getUser_id();
            menuList = new ArrayList<>();
            getCacheMenuData();
            ll_inputbar.setVisibility(View.GONE);
            animEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
            animExit = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
            mPresenter.loadMenuData(NetJsonParameterUtils.getEnterpriseInfo(getActivity(), to_user.getUser_id()));
        } else if (chat_type == 5) {//群发助手
            btn_signed_message.setVisibility(View.GONE);
            setTextVoiceOnTouch();
        } else if (chat_type == 6) {//客服聊天
            btn_signed_message.setVisibility(View.GONE);
            btn_voice.setVisibility(View.GONE);
            btn_addface.setVisibility(View.GONE);
            btn_add.setVisibility(View.GONE);
            // Send is shown only while btn_aiCancel is gone; taskDidChangeStateNotify swaps the
            // two while an AI request runs.
            if (btn_aiCancel.getVisibility() == View.GONE) {
                btn_send.setVisibility(View.VISIBLE);
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn_send.getLayoutParams();
            // Layout margins are in pixels; the 15 px gap is removed again when emoji and plus
            // return.
            layoutParams.leftMargin = 15;
            btn_send.setLayoutParams(layoutParams);
            if (!isCustomerTextOnly) {
                btn_addface.setVisibility(View.VISIBLE);
                btn_add.setVisibility(View.VISIBLE);
                btn_send.setVisibility(View.GONE);
                layoutParams.leftMargin = 0;
                btn_send.setLayoutParams(layoutParams);
            }
        } else if (chat_type == 7) {
            if (btn_aiCancel.getVisibility() == View.GONE) {
                btn_send.setVisibility(View.VISIBLE);
            }
            btn_add.setVisibility(View.GONE);
            btn_signed_message.setVisibility(View.GONE);
            btn_voice.setVisibility(View.GONE);
        } else {
            setTextVoiceOnTouch();
        }
    }

    private void getCacheMenuData() {
        // Shows menu items cached under model_str by an earlier loadMenuData, so the bar has
        // content before the request returns.
        Type type = new TypeToken<ArrayList<EnterpriseMenuBean>>() {
        }.getType();
        List<EnterpriseMenuBean> cList = (List<EnterpriseMenuBean>) DraftAndCacheDao.getInstance().getData(model_str, type);
        if (cList != null && cList.size() > 0) {
            menuList.addAll(cList);
            initMenuAdapter();
        }
    }

    /**
     * 初始化键盘
     */
    public void initKeyBord() {
        // Keeps one list object across calls and refills it, because NewKeybordPageAdapter is
        // created once over that object and afterwards only notified.
        if (lists == null) {
            lists = new ArrayList<>();
        }
        List<List<String>> lists = getArrayData();
        this.lists.clear();
        this.lists.addAll(lists);
        // One indicator dot per page, 15 by 15 px with 10 px side margins; the first starts
        // selected and onPageSelected moves the highlight.
        ll_keybord_point.removeAllViews();
        for (int i = 0; i < this.lists.size(); i++) {
            View view = new View(getActivity());
            if (i == 0) {
                view.setBackgroundResource(R.drawable.chat_keybord_point_select);
            } else {
                view.setBackgroundResource(R.drawable.chat_keybord_point);
            }
            ViewGroup.LayoutParams pointParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointParam);
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.width = 15;
            params.height = 15;
            ll_keybord_point.addView(view, params);
        }
        if (newKeybordPageAdapter == null) {
            // The group id handed to the adapter is "" while no group is set.
            String toId = "";
            if (toGroupMessage != null) {
                toId = toGroupMessage.id;
            }
            newKeybordPageAdapter = new NewKeybordPageAdapter(this.lists, getActivity(), chat_type, toId);
            chat_vp_keybord.setAdapter(newKeybordPageAdapter);
        } else {
            newKeybordPageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化键盘
     */
    public void initKeyBord(boolean isPolicy, boolean isNotify) {
        this.isPolicy = isPolicy;
        this.isNotify = isNotify;
        initKeyBord();
    }

    /**
     * 分页数据生产，每页8项
     */
    private List<List<String>> getArrayData() {
        // Picks the label array by chat_type and splits it into pages of eight: 19 labels give
        // pages of 8, 8 and 3. Type 7 yields no pages, and types with no array (2, 3, 4) return
        // the empty list.
        List<List<String>> lists = new ArrayList<List<String>>();
        String[] names = null;
        if (chat_type == 1) {
            names = getResources().getStringArray(R.array.group_keybord_arr);
        } else if (chat_type == 0) {
            names = getResources().getStringArray(R.array.chat_keybord_arr);
        } else if (chat_type == 5) {
            names = getResources().getStringArray(R.array.mass_keybord_arr);
        } else if (chat_type == 6) {
            names = getResources().getStringArray(R.array.customer_keybord_arr);
        } else if (chat_type == 7) {
            names = new String[]{};
        } else {
            return lists;
        }
        List<String> list = null;
        for (int i = 0, j = 0; i < names.length; i++, j++) {
            // j moves in step with i, so a new page starts at every multiple of 8.
            if ((j % 8) == 0) {
                list = new ArrayList<String>();
                lists.add(list);
            }
            list.add(names[i]);
        }
        return lists;
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Mass-send chats register with ObserverManager (removed in onDestroyView) and load
        // recipients instead of messages.
        if (chat_type == 5) {
            ObserverManager.getInstance().add(this);
            initMassData();
            getMassUsers();
        } else {
            initLoadData();
        }
        // A null group or user is replaced by one with id "0", so code running after this finds
        // non-null objects; shareMessageManager is initialised with those ids.
        if (toGroupMessage == null) {
            toGroupMessage = new Group();
            toGroupMessage.id = "0";
        }//没有群组信息

        if (to_user == null) {
            to_user = new SimpleUserBean();
            to_user.user_id = "0";
        }//没有用户信息
        shareMessageManager.init(toGroupMessage.getId(), to_user.getUser_id());
    }

    private void initMassData() {
        // Mass mode starts with an empty message list; its adapter lists the selected recipients
        // instead.
        mChatList = new ArrayList<>();
        initAdapter(1);
    }

    /**
     * 初始化
     */
    private void initLoadData() {
        // Without a uid nothing is loaded. A null group finishes the activity, because every local
        // query below is keyed by the group id.
        if (TextUtil.isEmpty(userId)) {
            return;
        }
        if (toGroupMessage == null) {
            getActivity().finish();
            return;
        }
        deleteMsg = SQLiteDBService.getInstance().getDeleteMsg(userId, to_user.getUser_id(), toGroupMessage.getId(), themeBean.id);
        deleteMsgClassTime = SQLiteDBService.getInstance().getMsgClassCreated(userId, to_user.getUser_id(), toGroupMessage.getId());
        List<com.quadevo.xmpp.xmpp.bean.Message> list = null;
        // While offlineMsgStatus is 1 no local message is read, so the list stays null and the
        // server is asked in mode 2.
        if (CommonVar.getInstance().offlineMsgStatus != 1) {
            // sMessage_id <= 0 opens at the newest page; otherwise the page around that message is
            // read, or the page around a search hit when search_msg_id is set.
            if (sMessage_id <= 0) {
                list = SQLiteDBService.getInstance().getChatMessage(mix_id, toGroupMessage.getId(), themeBean.id, System.currentTimeMillis() * 10, "");
            } else {
                if (TextUtils.isEmpty(search_msg_id)) {
                    list = SQLiteDBService.getInstance().getChatMessageToId(mix_id, toGroupMessage.getId(), themeBean.id, sMessage_id);
                } else {
                    list = SQLiteDBService.getInstance().getSearchMessagesListById(mix_id, toGroupMessage.getId(), themeBean.id, sMessage_id, search_msg_id);
                }
            }
        }
        if (list == null || list.size() == 0) {
            loadHistoryFromNet("", 2, 0);
            return;
        }
        // The newest page goes through delList's gap checks. A page around a target message is
        // shown as read, and initAdapter(1) leaves the scroll position alone.
        if (sMessage_id <= 0) {
            mChatList = new ArrayList<>();
            delList(list, false, false);
        } else {
            mChatList = new ArrayList<>();
            mChatList.addAll(list);
            initAdapter(1);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        btn_signed_message.setOnClickListener(this);
        iv_detele.setOnClickListener(this);
        iv_forward.setOnClickListener(this);
        tv_create_group_check.setOnClickListener(this);
        chartListView.setOnTouchListener(new View.OnTouchListener() {  //聊天界面点击隐藏所有区域，除输入框
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read-only chats (type 2) ignore the touch. The keyboard is hidden unless
                // isShowSoftInput says it was just opened on purpose, in which case only the flag
                // is cleared. Returning false lets the list still scroll and receive clicks.
                if (chat_type != 2) {
                    if (!isShowSoftInput) {
                        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                    } else {
                        isShowSoftInput = false;
                    }
                    if (rl_expand.isShown()) {
                        rl_expand.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        //点击表情显示点滑动
        chat_vp_keybord.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Highlights the dot at the selected page index and resets every other dot.
                int index = arg0;
                int totalNum = ll_keybord_point.getChildCount();
                for (int i = 0; i < totalNum; i++) {
                    if (i == index) {
                        ll_keybord_point.getChildAt(i)
                                .setBackgroundResource(com.zalralix.mylibrary.R.drawable.chat_keybord_point_select);
                    } else {
                        ll_keybord_point.getChildAt(i)
                                .setBackgroundResource(com.zalralix.mylibrary.R.drawable.chat_keybord_point);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        btn_add.setOnClickListener(this);
        btn_aiCancel.setOnClickListener(this);

        btn_voice.setOnClickListener(this);
        btn_addface.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        iv_quote_delete.setOnClickListener(this);
        btn_keyboard.setOnClickListener(this);

        frag_rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Detects the soft keyboard by height: when the root view is more than 200 dp
                // taller than this fragment's view, the keyboard is taken as open, the expand
                // panel closes and the plus icon resets. Example: root 2,000 px and fragment 1,300
                // px at density 3 gives 700 px against 600 px, so the keyboard counts as open.
                if (frag_rootview == null || frag_rootview.getRootView() == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                int height_root = frag_rootview.getRootView().getHeight();
                int height_frag = frag_rootview.getHeight();
                if ((height_root - height_frag) > UIUtils.dip2px(getActivity().getApplicationContext(), 200.0F)) {
                    rl_expand.setVisibility(View.GONE);
                    btn_add.setBackgroundResource(com.zalralix.mylibrary.R.drawable.chat_image_icon);
                } else {
                    // With the keyboard closed, the plus icon shows its "down" state only while
                    // the extra-functions panel, not the emoji panel, is open.
                    if (rl_expand.getVisibility() == View.VISIBLE) {
                        if (rl_face.getVisibility() == View.VISIBLE) {
                            btn_add.setBackgroundResource(com.zalralix.mylibrary.R.drawable.chat_image_icon);
                        } else {
                            btn_add.setBackgroundResource(com.zalralix.mylibrary.R.drawable.chat_image_icondown);
                        }
                    } else {
                        btn_add.setBackgroundResource(com.zalralix.mylibrary.R.drawable.chat_image_icon);
                    }
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mention tracking exists only in group chats; other types skip this whole block.
                if (chat_type == 1) {
                    //***********************************************************@相关
                    Mylog.i("===============start=" + start + "before=" + before
                            + "count=" + count + "s=" + s.toString());

                    changeAtBodys(s, start, before, count);

                    // Opens the member picker when the text between start and the cursor is
                    // exactly "@". Typing "@" at offset 5 gives start 5 and cursor 6, so the
                    // substring is "@"; pasting "a@" yields "a@" and does not open it. The picker
                    // answers under request code 115, handled by addAtUsers1.
                    if (s.length() > start &&
                            start <= et_content.getSelectionStart() && "@".equals(s.toString()
                            .substring(start,
                                    et_content.getSelectionStart()))) {
                        // A picker launched less than a second ago suppresses another launch.
                        if ((System.currentTimeMillis() - atSelectTime) < 1000) {
                            return;
                        }
                        atSelectTime = System.currentTimeMillis();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BaseSelectGroupUserActivity.class);
                        intent.putExtra("form_type", 20);
                        intent.putExtra("group_id", toGroupMessage.getId());
                        intent.putExtra("is_at", true);
                        BaseSelectedManager.getInstance().clearList();
                        ChatFragment.this.startActivityForResult(intent, 115);
                        getActivity().overridePendingTransition(com.zalralix.mylibrary.R.anim.slide_in_right, com.zalralix.mylibrary.R.anim.slide_out_left);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change is pushed to ChatActivity as the draft. Outside type 7 and
                // text-only type 6, non-empty text swaps the plus button for send, and empty text
                // swaps back.
                String content = et_content.getText().toString();
                if (getActivity() != null) {
                    ((ChatActivity) getActivity()).setDraftMsg(content);
                    //这些会话类型下不切换发送按钮和加号
                    if (chat_type == 7 || (chat_type == 6 && isCustomerTextOnly)) {
                        return;
                    }
                    if (!"".equals(content)) {
                        if (btn_aiCancel.getVisibility() == View.GONE) {
                            btn_send.setVisibility(View.VISIBLE);
                        }
                        btn_add.setVisibility(View.GONE);
                    } else {
                        btn_send.setVisibility(View.GONE);
                        btn_add.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //@ 相关
        et_content.addSelectionChangedListener(new EmojiconEditText.SelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                // Keeps the cursor and selection out of the middle of a mention. Segment ends are
                // summed in order. A collapsed cursor past a mention's start, up to its end, jumps
                // to that end, and a range starting inside a mention widens to the mention start.
                // Example: segments "hi " and "@Ann " end at 3 and 8, so a tap at 5 moves the
                // cursor to 8.
                Mylog.i("================光标变化=selStart=" + selStart + "selEnd=" + selEnd);
                if (atBodys.size() > 0) {
                    int size = 0;
                    int newstart = selStart;
                    for (int i = 0; i < atBodys.size(); i++) {
                        String body = atBodys.get(i).body;
                        boolean isAt = atBodys.get(i).isAt;
                        size += body.length();
                        if (isAt) {
                            if (selStart == selEnd) {
                                if (selStart <= size) {
                                    et_content.setSelection(size);
                                    break;
                                }
                            } else {
                                if (selStart > size - body.length() && selStart < size) {
                                    newstart = size - body.length();
                                }
                                if (selEnd <= size) {
                                    et_content.setSelection(newstart, size);
                                    break;
                                }
                            }
                        } else {
                            if (selStart == selEnd) {
                                if (selStart <= size) {
                                    break;
                                }
                            } else {
                                if (selEnd <= size) {
                                    if (selStart != newstart) {
                                        et_content.setSelection(newstart, selEnd);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        //下拉刷新
        mPullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With nothing shown, the server is asked for the newest page. Otherwise, after
                // 500 ms, the database is read for rows older than the first shown one, and the
                // server is asked only if none are found.
                if (mChatList.size() <= 0) {//消息为空，请求服务器
                    loadHistoryFromNet("", 0, 0L);
                } else {                     //查找本地数据库
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SQLiteDBService dbService = SQLiteDBService.getInstance();
                            List<com.quadevo.xmpp.xmpp.bean.Message> messageList = dbService.getChatMessage(mix_id, toGroupMessage.getId(), themeBean.id,
                                    mChatList.get(0).created.longValue(),
                                    mChatList.get(0).getMsgId());
                            if (messageList == null || messageList.size() == 0) {//无数据，再请求网络
                                loadHistoryFromNet(mChatList.get(0).message_id, 0, mChatList.get(0).created.longValue(), true);
                            } else {
                                // Local older rows still pass through delList as a load-more, so a
                                // gap makes it fall back to the server.
                                delList(messageList, true, false);
                            }

                        }
                    }, 500);

                }
            }
        });
    }


    //***********************************************************@相关
    private void changeAtBodys(CharSequence s, int start, int before, int count) {
        // Keeps atBodys in step with one edit reported by onTextChanged: before characters removed
        // and count characters inserted at start. Nothing is tracked until a mention exists, and
        // the single edit caused by a programmatic rewrite (isAtChange) is skipped.
        if (atBodys == null || atBodys.size() == 0) {
            return;
        } else if (isAtChange) {
            isAtChange = false;
            return;
        }
        String replace_s = s.toString();
        // For a deletion, segments are walked summing their lengths until the one containing
        // del_start. bistance is the offset into that segment, and resdisStart is the number of
        // its characters from there to its end.
        if (before > 0) {//删除处理
            int sizes = 0;
            int del_start = start;

            for (int i = 0; i < atBodys.size(); i++) {
                AtBean bean = atBodys.get(i);
                String body = bean.body;
                int size = body.length();
                sizes += size;
                if (sizes > del_start) {
                    int last_size = sizes - size;
                    int bistance = del_start - last_size;//字符串距离多少
                    int resdisStart = size - bistance;
                    if (resdisStart >= before) {
                        // Deleting into a mention removes the whole mention: the segment is
                        // dropped and the text is rewritten without the part before the deletion
                        // point. Example: backspace on the trailing space of a lone "@Ann " gives
                        // start 4, before 1 and bistance 4; the rewrite keeps the slice before
                        // offset 0 plus the slice from offset 4 of "@Ann", which is "", and the
                        // cursor goes to 0.
                        if (bean.isAt) {
                            atBodys.remove(i);//直接全部删除,整个修改
                            replace_s = replace_s.substring(0, start - bistance)
                                    + replace_s.substring(start);
                            isAtChange = true;
                            SpannableString spanNenString = FaceConversionUtil.getInstace(getActivity())
                                    .getExpressionString(getActivity().getApplicationContext(), replace_s);
                            et_content.setText(spanNenString);
                            et_content.setSelection(start - bistance);
                            // Empty text, or no mention left, means the segment model is no longer
                            // needed, so it is cleared.
                            if (TextUtils.isEmpty(replace_s)) {
                                atBodys.clear();
                                break;
                            }
                            if (isEmptyAt()) {
                                atBodys.clear();
                            }
                            break;
                        }
                        // A deletion inside a plain segment just cuts those characters from its
                        // body: "hello" with bistance 1 and before 2 becomes "hlo".
                        bean.body = body.substring(0, bistance)
                                + body.substring(bistance + before);
                        break;
                    }
                    //删除
                    before = before - resdisStart;
                    // The deletion runs past this segment. The part inside it is removed (the
                    // whole segment when the deletion started at offset 0, otherwise its tail) and
                    // the remainder is carried on to the following segments.
                    del_start = del_start + resdisStart;
                    if (bistance == 0) {
                        atBodys.remove(i);
                        i--;//条目也移除。所以返回当前角标
                    } else {
                        bean.body = body.substring(0, bistance);//删除的后边还有可能其他字符串，继续遍历
                    }
                }
            }

        }

        // For an insertion, the new text is added to the plain segment it falls in or ends at, and
        // text typed right before a mention becomes a new plain segment in front of it. Example:
        // segments "hi " and "@Ann " with "x" typed at offset 3 make the first segment "hi x".
        if (count > 0) {//添加处理
            String insert = replace_s.substring(start, start + count);
            int sizes = 0;
            for (int i = 0; i < atBodys.size(); i++) {
                AtBean bean = atBodys.get(i);
                String body = bean.body;
                int size = body.length();
                sizes += size;
                if (sizes == start) {
                    if (!bean.isAt) {
                        bean.body = bean.body + insert;
                        return;
                    }
                } else if (sizes > start) {
                    int last_size = sizes - size;
                    //是@就创建一个新的,不是@直接在里面添加
                    if (bean.isAt) {
                        AtBean addbean = new AtBean();
                        addbean.body = insert;
                        atBodys.add(i, addbean);
                        return;
                    } else {//在中间直接添加其中
                        int bistance = start - last_size;//字符串距离多少
                        bean.body = body.substring(0, bistance) + insert + body.substring(bistance);
                        return;
                    }
                }
            }
        }
    }

    private boolean isEmptyAt() {
        // True when no segment is a mention.
        for (int i = 0; i < atBodys.size(); i++) {
            if (atBodys.get(i).isAt) {
                return false;
            }
        }
        return true;
    }

    //******************************** 历史消息 操作*********************************************************************************

    private void delLoadMoreData(List<com.quadevo.xmpp.xmpp.bean.Message> chatList) {
        // Older rows are inserted one at a time at the head, so the page's last row ends up first.
        // Unless a jump is running, the list selects position chatList.size(), which is where the
        // previous first row has moved to.
        mPullRefresh.onRefreshComplete();
        for (com.quadevo.xmpp.xmpp.bean.Message message : chatList) {
            mChatList.add(0, message);
        }

        if (mChatAdapter == null) {
            mChatAdapter = new ChatAdapter(getActivity(), mChatList, to_user, chat_type, userId);
            mChatAdapter.setSearchKey(searchKeyWord, search_msg_id);
            chartListView.setAdapter(mChatAdapter);
            if (!isGoto) {
                chartListView.setSelection(chatList.size());
            }
        } else {
            mChatAdapter.notifyDataSetChanged();
            if (!isGoto) {
                chartListView.setSelection(chatList.size());
            }
        }
    }

    /**
     * 通过OnTouchListener控制按住说话时的动画变化
     */
    private void setTextVoiceOnTouch() {
        // Press-to-speak acts only once btn_vocie has switched the bar to voice mode; in text mode
        // the touch is consumed with no effect. Returning true keeps MOVE and UP events coming.
        btn_presstospeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (btn_vocie) {//切换为语音发送
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // A press starts a recording. Playback stops, and the popup shows a
                            // loading hint that becomes the recording hint after 300 ms unless the
                            // too-short notice is up. A new file named after the start time with
                            // ".amr" is created under Constants.ENVIROMENT_DIR_SAVE.
                            if (getActivity() instanceof ChatActivity) {//停止播放语音
                                if (mChatAdapter != null) {
                                    mChatAdapter.stopPlayVoice();
                                }

                            }

                            IS_MAX_LENGTH = false;
                            rcChat_popup.setVisibility(View.VISIBLE);
                            voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                            voice_rcd_hint_rcding.setVisibility(View.GONE);
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isShosrt) {
                                        voice_rcd_hint_loading.setVisibility(View.GONE);
                                        voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 300);
                            rl_voice_rcd_cancel.setVisibility(View.GONE);
                            rl_voice_rcd_hint.setVisibility(View.VISIBLE);
                            tv_over_timer.setVisibility(View.GONE);
                            tv_voice_rcd_cancel.setText("手指上滑，取消发送");
                            startVoiceT = System.currentTimeMillis();
                            voiceName = startVoiceT + ".amr";
                            file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
                            if (!file_test.getParentFile().exists()) {
                                file_test.getParentFile().mkdirs();
                            }
                            if (!file_test.isFile()) {
                                try {
                                    file_test.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Starts the meter and amplitude polling. The tag set right after
                            // means "send on release"; "2" would mean "cancel on release".
                            start(file_test.getAbsolutePath().toString());
                            // 记录开始录音的时间
                            btn_presstospeak.setTag("1");
                            mStartTime = System.currentTimeMillis();
                            // First tick of the one-second timer that sends automatically at the
                            // limit.
                            mHandler.postDelayed(runnable, 1000);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Dragging into the cancel zone sets the tag to "2" and shows the
                            // cancel hint. Moving back restores "1" and, past 50 s, the countdown:
                            // 52 s elapsed shows "8".
                            if (wantToCancel(x, y)) {
                                btn_presstospeak.setTag("2");
                                rl_voice_rcd_cancel.setVisibility(View.VISIBLE);
                                rl_voice_rcd_hint.setVisibility(View.GONE);
                                tv_over_timer.setVisibility(View.GONE);
                                tv_voice_rcd_cancel.setText("松开手指，取消发送");
                                break;
                            } else {
                                btn_presstospeak.setTag("1");
                                rl_voice_rcd_cancel.setVisibility(View.GONE);
                                int time_d = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
                                if (time_d > 50) {
                                    rl_voice_rcd_hint.setVisibility(View.GONE);
                                    tv_over_timer.setVisibility(View.VISIBLE);
                                    tv_over_timer.setText("" + (60 - time_d));
                                } else {
                                    rl_voice_rcd_hint.setVisibility(View.VISIBLE);
                                }

                                tv_voice_rcd_cancel.setText("手指上滑，取消发送");
                                break;
                            }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The timer has already sent this recording at the limit, so this
                            // release does nothing more.
                            if (IS_MAX_LENGTH) {
                                break;
                            }
                            return sendVoice();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Ends the recording started on press. With tag "2" the popup closes and file_test is only
     * marked with deleteOnExit. Otherwise a recording under one second shows the too-short hint
     * for 500 ms and returns false. Anything longer goes to voiceToText, which opens the preview
     * panel from which it is sent as voice or as text.
     */
    private boolean sendVoice() {
        mHandler.removeCallbacks(runnable);
        if ("2".equals(btn_presstospeak.getTag())) {
            rcChat_popup.setVisibility(View.GONE);
            stop();
            file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
            file_test.deleteOnExit();
            return true;
        } else {
            voice_rcd_hint_rcding.setVisibility(View.GONE);
            stop();
            endVoiceT = System.currentTimeMillis();
            file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
            duration = (int) ((endVoiceT - startVoiceT) / 1000);
            if (duration < 1) {
                isShosrt = true;
                voice_rcd_hint_loading.setVisibility(View.GONE);
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voice_rcd_hint_tooshort.setVisibility(View.GONE);
                        rcChat_popup.setVisibility(View.GONE);
                        isShosrt = false;
                    }
                }, 500);
                duration = 0;

                return false;
            } else {
                String path = file_test.getPath();// 获取路径
                voiceToText(path);
            }
            return true;
        }
    } // 是否发送了语音转文字请求
    private void sendVoiceMessage() {
        // Sends the recorded clip from the preview. Mass chats upload it through EditMassManager.
        // Other chats save a voice message, append it and start UploadService with code 2 for
        // chat_type 0 and 3 for every other type.
        if (chat_type == 5) {
            massManager.uploadVoice(file_test.getAbsolutePath(), new Long(duration));
        } else {
            com.quadevo.xmpp.xmpp.bean.Message message = getVoiceMessage(file_test.getAbsolutePath());
            initAdapter(0);
            if (chat_type == 0)
                startUploadService(2, message);
            else {
                startUploadService(3, message);
            }
            rcChat_popup.setVisibility(View.GONE);
        }
    }

    private boolean wantToCancel(int x, int y) {
        // 超出按钮的左右范围
        if (x < 0 || x > btn_presstospeak.getWidth()) {
            return true;
        }
        // 超出按钮的上下范围
        if (y < -DISTANCE_Y_CANCEL || y > btn_presstospeak.getHeight() + 50) {
            return true;
        }
        return false;
    }

    public void onStop() {
        super.onStop();
    }

    private com.quadevo.xmpp.xmpp.bean.Message getVoiceMessage(String filePath) {
        // Builds the voice message with the current duration, saves it, bumps the theme's time and
        // appends it; the caller refreshes the list.
        com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil.createVoiceMsg(userId, to_user.user_id, toGroupMessage.getId(), themeBean.id, themeBean.subject, filePath, new Long(duration), null);
        SQLiteDBService.getInstance().saveChatMessage(message);
        SQLiteDBService.getInstance().updateMessageThemeTime(message.themeId, "0", userId, to_user.user_id);
        mChatList.add(message);
        return message;
    }

    private void stop() {
        // Stops polling and the meter and resets the volume image; a failing meter stop is only
        // logged.
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        try {
            mSensor.stop();
        } catch (Exception e) {
            Mylog.e("mSensor.stop() ", e);
        }
        volume.setImageResource(com.zalralix.mylibrary.R.drawable.amp1);
    }

    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * 更新话筒音量显示
     */
    private void updateDisplay(double signalEMA) {
        // Truncates the amplitude and maps pairs of values to images: 0–1 amp1, 2–3 amp2, up to
        // 10–11 amp6. Any other value, including negatives, shows amp7. Example: 6.8 becomes 6 and
        // shows amp4.
        switch ((int) signalEMA) {
            case 0:
            case 1:
                volume.setImageResource(com.zalralix.mylibrary.R.drawable.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(com.zalralix.mylibrary.R.drawable.amp2);

                break;
            case 4:
            case 5:
                volume.setImageResource(com.zalralix.mylibrary.R.drawable.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(com.zalralix.mylibrary.R.drawable.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(com.zalralix.mylibrary.R.drawable.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(com.zalralix.mylibrary.R.drawable.amp6);
                break;
            default:
                volume.setImageResource(com.zalralix.mylibrary.R.drawable.amp7);
                break;
        }
    }

    public void onDestroyView() {
        // Releases what this fragment started: mass-mode observers and selections, the adapter's
        // media player and registrations, every pending mHandler message and runnable, the
        // broadcast receiver and the recognizer. Shared selections are also cleared for ordinary
        // chats, but kept in quick-create-group mode.
        super.onDestroyView();
        if (chat_type == 5) {
            ObserverManager.getInstance().remove(this);
            BaseSelectedManager.getInstance().clear();
        }
        if (mChatAdapter != null) {
            if (mChatAdapter.mMediaPlayer != null && mChatAdapter.mMediaPlayer.isPlaying())
                mChatAdapter.mMediaPlayer.stop();
            mChatAdapter.mMediaPlayer = null;
            mChatAdapter.unRegister();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        if (getActivity() instanceof ChatActivity
                && !((ChatActivity) getActivity()).isQuickCreateGroup) {
            BaseSelectedManager.getInstance().clear();
        }
    }

    public void initChart(Group toGroupMessage, MessageThemeDataBean themeBean, SimpleUserBean to_user, String mix_id, int chat_type,
                          long message_Id, String searchKeyWord, String search_msg_id, String go_message_id, String visitorGroupType) {
        // Stores the conversation parameters that the lifecycle methods read.
        this.toGroupMessage = toGroupMessage;
        this.themeBean = themeBean;
        this.to_user = to_user;
        this.mix_id = mix_id;
        this.chat_type = chat_type;
        this.sMessage_id = message_Id;
        this.search_msg_id = search_msg_id;
        this.searchKeyWord = searchKeyWord;
        this.go_message_id = go_message_id;
        this.visitorGroupType = visitorGroupType;
        // A non-empty go_message_id arms the jump that refreshView triggers after loading.
        if (!TextUtils.isEmpty(go_message_id))
            isStartGoto = true;
        // A visitorGroupType other than null or "6" enables full input for customer-service chats.
        if (visitorGroupType != null && !visitorGroupType.equals("6")) {
            isCustomerTextOnly = false;
        }


    }

    /**
     * 通过检索本地缓存获取对方的草稿信息
     */
    private void setMsgRraft() {
        // Restores a saved draft, keyed by group id for types 1 and 6 and by peer id for type 0;
        // other types have none. msgType 0 is text and 1 a recorded voice clip.
        if (chat_type == 5)
            return;
        if (null != toGroupMessage) {

            DraftChatBean draftChat = null;
            if (chat_type == 1 || chat_type == 6) {
                draftChat = ChatDraftManager.getInstance().getDraftChat(toGroupMessage.getId(), chat_type);
            } else if (chat_type == 0) {
                draftChat = ChatDraftManager.getInstance().getDraftChat(to_user.user_id, chat_type);
            }
            if (draftChat != null && draftChat.msgType == 0) {
                parserTextDraft(draftChat);
            } else if (draftChat != null && draftChat.msgType == 1) {
                parserVoiceDraft(draftChat);
            }
        }

    }

    /**
     * 处理保存起来的文本草稿
     */
    private void parserTextDraft(DraftChatBean draftChat) {
        // Restores the text with emoji spans and the cursor at its end. Mentions are parsed as a
        // List of AtBean and a quote as a QuoteMsgBean, the same types getAtBody and getQuoteBody
        // serialise. The bar then shows send instead of plus.
        Mylog.i("打印下查询的草稿====" + draftChat.body);
        SpannableString spanString = FaceConversionUtil.getInstace(getActivity().getApplicationContext()).getExpressionString(getActivity().getApplicationContext(), draftChat.body == null ? "" : draftChat.body);
        et_content.setText(spanString);
        et_content.setSelection(draftChat.body == null ? 0 : draftChat.body.length());
        if (null != draftChat.atBody && draftChat.atBody.length() > 0) {
            List<AtBean> atlists = new Gson().fromJson(draftChat.atBody, new TypeToken<List<AtBean>>() {
            }.getType());
            if (atlists != null && null != atBodys) {
                atBodys.addAll(atlists);
            }
        }
        // 获取引用消息内容
        if (!TextUtils.isEmpty(draftChat.quoteBody)) {
            quoteMsgBean = new Gson().fromJson(draftChat.quoteBody, new TypeToken<QuoteMsgBean>() {
            }.getType());
            initQuoteMsg();
        }

        // 获取草稿后判断输入框是否有内容判断是优先显示加号还是发送按钮
        ((ChatActivity) getActivity()).setDraftMsg(et_content.getText().toString());
        if (btn_aiCancel.getVisibility() == View.GONE) {
            btn_send.setVisibility(View.VISIBLE);
        }
        btn_add.setVisibility(View.GONE);
    }

    /**
     * 处理语音草稿
     */
    private void parserVoiceDraft(DraftChatBean draftChat) {
        // A voice draft is JSON with "filePath", "length" and "msg". The clip and duration are
        // restored, voice mode is entered through the permission check, and the preview reopens
        // with the saved text or an empty-text hint. Malformed JSON is only logged.
        String vodice_draft_content = draftChat.body;
        try {
            JSONObject json = new JSONObject(vodice_draft_content);
            String file_path = json.optString("filePath");
            int length = json.optInt("length");
            String msg = json.optString("msg");
            this.duration = length;
            file_test = new File(file_path);
            checkVoice = true;
            checkVoicePermission();
            ll_send_voice.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(msg))
                et_voice_text_detail.setText(msg);
            else
                et_voice_text_detail.setHint("文字内容为空!");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initAdapter(int id) {
        // Creates the adapter on first use and afterwards only notifies it. id 0 then scrolls to
        // the last row unless a jump is running; id 1 leaves the position alone, for arriving
        // messages and target pages.
        if (mChatAdapter == null) {
            if (chat_type == 5) {
                selectBeanList = BaseSelectedManager.getInstance().getSelectNoMembers();
                mChatAdapter = new MassSelectUserAdapter(this.selectBeanList, getActivity());
            } else {
                mChatAdapter = new ChatAdapter(getActivity(), mChatList, to_user, chat_type, userId);
                mChatAdapter.setSearchKey(searchKeyWord, search_msg_id);
            }
            chartListView.setAdapter(mChatAdapter);
            if (id == 0 && !isGoto)
                chartListView.setSelection(mChatAdapter.getCount());
        } else {
            mChatAdapter.notifyDataSetChanged();
            if (id == 0 && !isGoto)
                chartListView.setSelection(mChatAdapter.getCount());
        }
    }

    @Override
    public void onClick(View v) {

        // Plus button: visitor and enterprise chats allow only text and emoji. Other chats leave
        // voice mode first and then toggle the extra-functions panel.
        if (v.getId() == com.zalralix.mylibrary.R.id.btn_add) {// 加号
            if (chat_type == 3) {
                showHitDialog("访客只能发文本和表情消息！", 0);
            } else if (chat_type == 4) {
                showHitDialog("企业号只能发文本和表情消息！", 0);
            } else {
                if (btn_presstospeak.getVisibility() == View.VISIBLE) {
                    btn_presstospeak.setVisibility(View.GONE);
                    et_content.setVisibility(View.VISIBLE);
                    btn_voice.setImageResource(com.zalralix.mylibrary.R.drawable.chat_voice_icon);
                    btn_vocie = false;
                }
                showaboutface_addmore(ll_other, rl_face);
            }
        } else if (v.getId() == com.zalralix.mylibrary.R.id.btn_voice) {// 点语音
            // Compliance level 3 or above blocks voice, and certifyAndAccreditFlagTip returning
            // true also stops here. Voice mode is entered only through the microphone permission.
            // Leaving it restores the text field and picks send or plus by whether it has content.
            if (CommonVar.getInstance().getSecurityLevel() >= 3) {
                if (getActivity() instanceof ChatActivity) {
                    ((ChatActivity)getActivity()).showHintDialog("您已被管理员禁止在社群和聊天模块发言");
                }
                return;
            }

            if (CommonVar.getInstance().certifyAndAccreditFlagTip(getContext())) {
                return;
            }
            if (chat_type == 3) {
                showTip("与访客聊天不支持语音");
            } else if (chat_type == 4) {
                showTip("企业号暂不支持语音");
            } else {
                CommonVar.getInstance().initXuFei();
                // Mass chats need at least one recipient before recording.
                if (chat_type == 5 && BaseSelectedManager.getInstance().getSelectNoMembers().size() == 0) {
                    showTip("请先选择接收人");
                } else if (!btn_vocie) {
                    checkVoice = true;
                    checkVoicePermission();
                } else {
                    btn_vocie = false;
                    et_content.setVisibility(View.VISIBLE);
                    imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
                    btn_presstospeak.setVisibility(View.GONE);
                    btn_voice.setImageResource(com.zalralix.mylibrary.R.drawable.chat_voice_icon);
                    if (!et_content.getText().toString().isEmpty()) {
                        btn_add.setVisibility(View.GONE);
                        if (btn_aiCancel.getVisibility() == View.GONE) {
                            btn_send.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btn_send.setVisibility(View.GONE);
                        btn_add.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (v.getId() == com.zalralix.mylibrary.R.id.btn_addface) {// 表情
            showaboutface_addmore(rl_face, ll_other);
            et_content.setVisibility(View.VISIBLE);
            btn_presstospeak.setVisibility(View.GONE);
            btn_voice.setImageResource(com.zalralix.mylibrary.R.drawable.chat_voice_icon);
            btn_vocie = false;
        } else if (v.getId() == com.zalralix.mylibrary.R.id.btn_send) {// 发送文本

            btnSendMessage();
        } else if (v.getId() == com.zalralix.mylibrary.R.id.btn_signed_message) {
            if (CommonVar.getInstance().getSecurityLevel() >= 3) {
                if (getActivity() instanceof ChatActivity) {
                    ((ChatActivity)getActivity()).showHintDialog("您已被管理员禁止在社群和聊天模块发言");
                }
                return;
            }

            if (CommonVar.getInstance().certifyAndAccreditFlagTip(getContext())) {
                return;
            }

            // A pending quote blocks signed messages. Enterprise chats use this button to open the
            // bottom menu; other chats need non-empty text and go through sendSignMsg.
            if (ll_quote_msg.getVisibility() == View.VISIBLE) {
                showTip("引用类消息不可签收!");
            } else {
            if (chat_type == 3) {// 与访客个人
                showTip("与访客聊天不支持签收");
            } else if (chat_type == 4) { // 企业号签收按钮

                buttonClick();
            } else {
                String message_Body = StringUtils.cleanXMLInvalidCharacters(et_content.getText().toString().trim());
                if (TextUtils.isEmpty(message_Body)) {
                    showTip("消息内容不能为空!");
                } else {
                    sendSignMsg(message_Body);
                    }
                }
            }
        } else if (v.getId() == com.zalralix.mylibrary.R.id.iv_forward) {// 转发消息
            frowardMoreMessage();
        } else if (v.getId() == com.zalralix.mylibrary.R.id.iv_detele) {// 删除消息
            // Offers "delete", and for group managers in a special group also "delete completely";
            // the second list position maps to fullDeleteMoreMessage.
            boolean isGroupManager = ((ChatActivity) getActivity()).isGroupManager;
            boolean isSpecial = ((ChatActivity) getActivity()).isSpecial;
            final List<String> names = new ArrayList<>();
            names.add("删除");
            if (chat_type == 1 && isGroupManager && isSpecial) {
                names.add("彻底删除");
            }
            showSelectForwardModel(names, 2);
        } else if (v.getId() == com.zalralix.mylibrary.R.id.btn_keyboard) {
            menuClick();
        } else if (v.getId() == com.zalralix.mylibrary.R.id.iv_quote_delete) {// 删除引用消息
            deleteMsgQuote();
        } else if (v.getId() == com.zalralix.mylibrary.R.id.iv_send_cancel) {
            // Cancel on the preview stops an unfinished transcription and, outside mass mode, asks
            // whether to save the clip as a voice draft.
            if(isSendVoiceToText && mIat !=null){
                mIat.cancel();
            }
            if (getActivity() instanceof ChatActivity && chat_type != 5) {
                showDeleteGroupDialog("", 6);
            }
            ll_send_voice.setVisibility(View.GONE);
        } else if (v.getId() == com.zalralix.mylibrary.R.id.iv_send_default_voice) {// 直接发送录音
            ll_send_voice.setVisibility(View.GONE);
            if(isSendVoiceToText && mIat !=null){
                mIat.cancel();
            }
            sendVoiceMessage();

        } else if (v.getId() == com.zalralix.mylibrary.R.id.iv_send_text_voice) {//发送文字消息
            // Sending the transcribed text waits until transcription has finished. The text then
            // goes out as an ordinary text message, flagged guest for visitors.
            if(isSendVoiceToText){
                ToastUtils.showDownToast(getContext(),"语音转文字中...",60);
                return;
            }
            String message_Body = et_voice_text_detail.getText().toString().trim();
            if (TextUtils.isEmpty(message_Body)) {
                ToastUtils.showDownToast(getContext(),"内容不能为空", 60);
            } else {
                ll_send_voice.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(et_voice_text_detail.getWindowToken(), 0);
                com.quadevo.xmpp.xmpp.bean.Message chatMessage = MessageUtil.createTextMsg(
                        userId, to_user.getUser_id(),
                        toGroupMessage.getId(), themeBean.id,
                        themeBean.subject, message_Body//消息体
                        , null);
                if (chat_type == 3) {
                    chatMessage.guest = "1";
                }
                sendChatMessage(chatMessage);
            }
        } else if(v.getId() == com.zalralix.mylibrary.R.id.tv_create_group_check){
            // 快速创建群组
            sendQuickCreateGroup();
        }else if (v.getId() == com.zalralix.mylibrary.R.id.btn_aiCancel) {
            // 中断AI输出
            EventStreamManager.getInstance().cancelAiRequest(to_user.getUser_id(), themeBean.id);
        }
    }


    /**
     * 发送快速建群
     */
    private void sendQuickCreateGroup(){

        // Refills the shared forward list from the selected rows; ChatActivity.sendForwardAllMsg
        // then sends them as one combined message.
        List<com.quadevo.xmpp.xmpp.bean.Message> forward_msgs= BaseSelectedManager.getInstance().getForward_msgs();
        forward_msgs.clear();
        for (int i = 0; i < mChatList.size(); i++) {
            com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
            if (msg.isSelect) {
                // && binds tighter than ||, so FILE, VIDEO_MSG and Voice_MSG are taken whatever
                // their extend_type, while TEXT_MSG, HTML and IMAGE_MSG are taken only when
                // extend_type is empty. This filter must match the one in frowardMoreMessage.
                if (TextUtils.isEmpty(msg.extend_type) && (msg.getMessageType() == MessageType.TEXT_MSG||msg.getMessageType()==MessageType.HTML||msg.getMessageType()==MessageType.IMAGE_MSG)
                        || msg.getMessageType() == MessageType.FILE || msg.getMessageType() == MessageType.VIDEO_MSG||msg.getMessageType()==MessageType.Voice_MSG) {
                    forward_msgs.add(msg);
                } else if (!TextUtils.isEmpty(msg.extend_type) && msg.extend_type.equals("transfer")) {
                    forward_msgs.add(msg);
                }else if (!TextUtils.isEmpty(msg.extend_type) && msg.extend_type.equals("wps_online_edit")) {
                    forward_msgs.add(msg);
                }else if (!TextUtils.isEmpty(msg.extend_type) && msg.extend_type.equals("Replay")) {
                    forward_msgs.add(msg);
                }else if (!TextUtils.isEmpty(msg.extend_type) && msg.extend_type.equals("markdownText")) {
                    forward_msgs.add(msg);
                }
            }
        }
        ((ChatActivity)getActivity()).sendForwardAllMsg();//发送合并消息
    }



    private void btnSendMessage() {

        //用户的合规等级大于等于三级,禁止在社群和聊天模块发言
        if(CommonVar.getInstance().getSecurityLevel()>=3) {
            if (getActivity() instanceof ChatActivity) {
                ((ChatActivity) getActivity()).showHintDialog("您已被管理员禁止在社群和聊天模块发言");
            }
            return;
        }

        //用户只要不是认证和授权没通过,就能发送
        if(CommonVar.getInstance().certifyAndAccreditFlagTip(getContext())){
            return;
        }

        // Whitespace-only text is refused, and status 8 peers are limited to 200 characters after
        // trimming.
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            showTip("消息内容不能为空!");
            return;
        }
        if (to_user != null && to_user.status == 8) {
            if (et_content.getText().toString().trim().length() > 200) {
                showTip("输入字数不能超过200字");
                return;
            }
        }

        // A tap while a previous send is still in progress is ignored.
        if (isSending) {
            return;
        }
        isSending = true;
        String content_msg = StringUtils.cleanXMLInvalidCharacters(et_content.getText().toString());

        // Customer service: a null visitorGroupType clears the input and draft and shows a dialog
        // of type 1, which leaves the screen. Robot groups ("6") post the text over HTTP rather
        // than XMPP. The input is cleared only when the server answers result 1, and the loading
        // dialog and isSending reset on completion or error.
        if (chat_type == 6) {//游客发送，问候语提示界面
            if (visitorGroupType == null) {
                isSending = false;
                et_content.setText("");
                ((ChatActivity)getActivity()).setDraftMsg("");//清空草稿数据
                showHitDialog("网络加载失败，请检查网络设置并重新进入聊天页", 1);
                return;
            }


            if (visitorGroupType.equals("6")) {//机器人
                if (!((ChatActivity)getActivity()).dialog_loading.isShowing())
                    ((ChatActivity)getActivity()).dialog_loading.show();
                mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                        .sendMessageToRobot(NetJsonParameterUtils.sendMessageToRobot(getContext(), toGroupMessage.getId(), 1, content_msg, ""))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<Boolean>>() {
                            @Override
                            public void onCompleted() {
                                ((ChatActivity)getActivity()).dialog_loading.cancel();
                                isSending = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                ((ChatActivity)getActivity()).dialog_loading.cancel();
                                isSending = false;
                                Log.e("ChatActivity", "onError", e);
                            }

                            @Override
                            public void onNext(BaseBean<Boolean> baseBean) {
                                if (baseBean.result == 1) {
                                    et_content.setText("");
                                    ((ChatActivity)getActivity()).setDraftMsg("");
                                } else {
                                    setErrorToast(baseBean);
                                }
                            }
                        })
                );
                return;
            }
        }
        com.quadevo.xmpp.xmpp.bean.Message message;
        // A pending quote turns the text into a "Replay" transfer message. The typed text goes
        // into quoteMsgBean.msg, the bean is serialised as the extend data, and it is also
        // attached as mIExtendTpye.
        if(quoteMsgBean!=null){//当前是引用即回复消息
            quoteMsgBean.msg=content_msg;
            Gson gson=new Gson();
            String extendTypeStr=gson.toJson(quoteMsgBean);
            message = MessageUtil.createTransferMsg(userId, to_user.getUser_id(), toGroupMessage.getId(),
                    themeBean.id, themeBean.subject, content_msg, null, extendTypeStr,"Replay");
            message.mIExtendTpye=quoteMsgBean;
        }else{
            message = MessageUtil.createTextMsg(userId, to_user.getUser_id(), toGroupMessage.getId(),
                    themeBean.id, themeBean.subject, content_msg, null);
        }
        if (chat_type == 3) {//游客聊天
            message.guest = "1";
        }
        sendChatMessage(message);
    }


    /***
     *发起签收消息
     */
    private void sendSignMsg(String et_msg) {
        // Group signed messages are composed in ActSignedMessage, whose result 116 clears the
        // input. Private ones are refused for oneself and otherwise confirmed with dialog type 0.
        if (chat_type == 1) {//群组聊天
            Intent intent = new Intent(getActivity(), ActSignedMessage.class);
            intent.putExtra("et_msg", et_msg);
            intent.putExtra("subjectId", themeBean.id);
            intent.putExtra("subjectName", themeBean.subject);
            intent.putExtra("group_id", toGroupMessage.getId());
            startActivityForResult(intent, 116);
        } else {
            if (userId.equals(to_user.getUser_id())) {
                showTip("签收消息不能发给自己!");
            } else {
                showDeleteGroupDialog(et_msg, 0);
            }
        }
    }


    /**
     * 菜单按键事件
     */
    private void menuClick() {
        // Swaps the enterprise bottom menu for the input bar with slide animations; buttonClick
        // does the reverse. Both use animEnter and animExit, which initChatType loads only for
        // chat_type 4.
        bottomMenuLayout.startAnimation(animExit);
        bottomMenuLayout.setVisibility(View.GONE);
        ll_inputbar.startAnimation(animEnter);
        btn_signed_message.setImageResource(R.drawable.icon_menu);
        ll_inputbar.setVisibility(View.VISIBLE);
    }


    /**
     * 点击forward进入显示更多界面(快速建群的更多)边框页面
     */
    private void buttonClick() {
        if (rl_expand.isShown()) {
            rl_expand.setVisibility(View.GONE);
        }

        bottomMenuLayout.startAnimation(animEnter);
        bottomMenuLayout.setVisibility(View.VISIBLE);
        ll_inputbar.startAnimation(animExit);
        ll_inputbar.setVisibility(View.GONE);
    }
    private void showHitDialog(String msg, final int type) {
        // Built on first use with that call's message and type; type 1 calls onBackPressed when
        // dismissed.
        if (hintDialog == null) {
            hintDialog = new HintDialog(getActivity(), "提示", msg, type, new HintDialog.ResultHandler() {
                @Override
                public void handle(int type) {
                    if (type == 1)
                        getActivity().onBackPressed();
                }
            });
        }

        hintDialog.show("知道了");
    }
    //拨打电话
    private void phoneDialog(String courierphone) {
        call_phone = courierphone;
        // One dialog is reused, and only its text changes on later calls.
        if (dialog == null) {
            dialog = new CallUPDialog(
                    getActivity(), R.style.Dialog_sex,
                    R.layout.call_up, courierphone);

            dialog.OnListener(new CallUPDialog.MyonListener() {

                @Override
                public void onClick(View paramView) {
                    dialog.dismiss();
                    if (paramView.getId() == R.id.tv_callup_true) {
                        Utils.call(getActivity(), call_phone);
                    }
                }
            });

        } else {
            dialog.setText(courierphone);
        }
        dialog.show();
    }

    /**
     * 消息底部操作菜单，包含多选转发和删除和打电话
     */
    private void showSelectForwardModel(List<String> strings, final int type) {
        // Builds the menu dialog once and afterwards only replaces its items. Type 2 adds the
        // delete title and a bottom-rounded background; other types hide the title.
        selectForwardType = type;
        if (selectForward == null) {
            View view = View.inflate(getActivity(), R.layout.dialog_view_select_more, null);
            selectForward = DialogUtil.getMenuDialog(getActivity(), view);
            lv_selectForward = (ListView) view.findViewById(R.id.listView);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            lv_selectTitle = (TextView) view.findViewById(R.id.tv_title);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectForward.cancel();
                }
            });
            selectForwardAdapter = new ChatLongClickDialogAdapter(getActivity(), strings);
            lv_selectForward.setAdapter(selectForwardAdapter);
            lv_selectForward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // Forward choices: position 0 is one-by-one forwarding, refused above nine
                    // messages (froward_number), and position 1 is merged forwarding. Delete
                    // choices: 0 local delete, anything else full delete. Other types treat the
                    // item text as a phone number.
                    if (selectForwardType == 0) {
                        if (position == 0) {
                            if(froward_number>9){
                                showDeleteGroupDialog(null,5);
                            }else{
                                shareMessageManager.frowardMoreMessage(mChatList,1);
                            }
                            LogManager.getInstance().reportFunctionPoint("消息","逐条转发");
                        }else if(position==1){
                            shareMessageManager.frowardMoreMessage(mChatList,3);
                            LogManager.getInstance().reportFunctionPoint("消息","合并转发");
                        }
                    } else if (selectForwardType == 2) {
                        if (position == 0) {
                            deleteMoreMessage();
                        } else {
                            fullDeleteMoreMessage();
                        }

                    } else {
                        phoneDialog(selectForwardAdapter.getItem(position));
                    }
                    selectForward.cancel();
                }
            });


        } else {
            selectForwardAdapter.setData(strings);

        }
        if (type == 2) {
            lv_selectTitle.setVisibility(View.VISIBLE);
            lv_selectTitle.setText("是否删除选中消息？");
            lv_selectForward.setBackgroundResource(R.drawable.btn_bg_down_corner_white);

        } else {
            lv_selectTitle.setVisibility(View.GONE);
            lv_selectForward.setBackgroundResource(R.drawable.list_bg_up_corner_white);
        }
        selectForward.show();
    }
    /**
     * 处理多选转发事件逻辑
     */
    private void frowardMoreMessage() {
        // Counts selected messages that can be forwarded, using the same filter as
        // sendQuickCreateGroup; any other selected message sets is_cancel_msg. Mixed selections
        // first show a warning (dialog 4 for one forwardable, 1 for more) whose confirm opens the
        // forward menu. A selection with nothing forwardable shows dialog 3, whose confirm only
        // says it cannot be forwarded.
        int forward_number = 0;
        boolean is_cancel_msg=false;
        for (int i = 0; i < mChatList.size(); i++) {
            com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
            if (msg.isSelect) {

                if (TextUtils.isEmpty(msg.extend_type) && (msg.getMessageType() == MessageType.TEXT_MSG||msg.getMessageType()==MessageType.HTML||msg.getMessageType()==MessageType.IMAGE_MSG)
                        || msg.getMessageType() == MessageType.FILE || msg.getMessageType() == MessageType.VIDEO_MSG||msg.getMessageType()==MessageType.Voice_MSG) {
                    forward_number++;
                } else if (!TextUtils.isEmpty(msg.extend_type) && (msg.extend_type.equals("transfer")||msg.extend_type.equals("wps_online_edit")||msg.extend_type.equals("Replay")||msg.extend_type.equals("markdownText"))) {
                    forward_number++;
                }else{
                    is_cancel_msg=true;
                }
            }

        }
        froward_number=forward_number;
        if(forward_number==1&&is_cancel_msg){//群组转发显示撤回过滤
            showDeleteGroupDialog(null,4);
        }else if(forward_number>1&&is_cancel_msg){
            showDeleteGroupDialog(null,1);
        }else if(forward_number==1&&!is_cancel_msg){
            List<String> list_select = new ArrayList<>();
            list_select.add("逐条转发");
            list_select.add("合并转发");
            showSelectForwardModel(list_select, 0);
        }else if(forward_number>1&&!is_cancel_msg){
            List<String> list_select = new ArrayList<>();
            list_select.add("逐条转发");
            list_select.add("合并转发");
            showSelectForwardModel(list_select, 0);
        }else if(is_cancel_msg){
            showDeleteGroupDialog(null,3);
        }else{
            showTip("请先选择消息");
        }

    }


    /**
     * 删除以及更新社群最新一条消息摘要
     */
    private void deleteAndUpdateSimpleMessage(List<com.quadevo.xmpp.xmpp.bean.Message> mMessage, int msg_postion, boolean is_back) {
        // Rewrites the conversation summary only when the deleted row is at the end named by
        // is_back: the last index when true, the first when false. The neighbour becomes the new
        // summary, or an empty text message in theme "0" when it was the only row. The old summary
        // is removed by group id for groups or by mix_id otherwise, and
        // DELETE_MSG_FROM_SING_OR_GROUP is broadcast.
        if (is_back && msg_postion == mMessage.size() - 1 || !is_back && msg_postion == 0) {

            com.quadevo.xmpp.xmpp.bean.Message last_Message = null;
            if (mMessage.size() == 1) {
                last_Message = MessageUtil.createTextMsg(userId, to_user.user_id,
                        toGroupMessage.getId(), "0", "默认主题", "", null);
            } else {
                if (is_back) {
                    last_Message = mMessage.get(msg_postion - 1);
                } else {
                    last_Message = mMessage.get(msg_postion + 1);
                }
            }

            //删除数据库单人或者社区
            if (chat_type == 1) {
                SQLiteDBService.getInstance().deleteSMessageByGroupId(toGroupMessage.getId());
            } else {
                SQLiteDBService.getInstance().deleteSMessageByMixId(mix_id);
            }

            //保存最后一条
            SQLiteDBService.getInstance().saveSimpleMessage(last_Message);

            //更新界面 提交界面广播
            Intent intent = new Intent();
            intent.setAction(ConstantReceiver.DELETE_MSG_FROM_SING_OR_GROUP);
            getActivity().sendBroadcast(intent);

        }


    }


    //删除消息
    private void deleteMoreMessage() {
        // Removes every selected row from the database and the list. The summary update runs
        // before each removal because it reads the row's neighbour.
        for (int i = 0; i < mChatList.size(); i++) {
            if (mChatList.get(i).isSelect) {
                deleteAndUpdateSimpleMessage(mChatList, i, true);
                SQLiteDBService.getInstance().deleteMessage(mChatList.get(i));
                mChatList.remove(i);
                i--;//删除后 移动了
            }
        }
        ((ChatActivity)getActivity()).backMoreCheck();

    }


    //彻底删除选中消息
    private void fullDeleteMoreMessage() {
        // Sends the selected message ids for a server-side delete, allowed only in special groups;
        // success ends multi-select. Rows are not removed here; the "special_group_msg_del_notice"
        // branch of syncData is what removes ids from the list.
        if (!((ChatActivity)getActivity()).isSpecial) {
            showToast("该群不是特殊群，暂不能彻底删除");
        } else {
            List<String> msg_ids = new ArrayList<>();
            for (int i = 0; i < mChatList.size(); i++) {
                if (mChatList.get(i).isSelect) {
                    msg_ids.add(mChatList.get(i).getMsgId());
                }
            }

            String group_id = toGroupMessage.getId();
            String subject_id = themeBean.id;
            if (!((ChatActivity)getActivity()).dialog_loading.isShowing())
                ((ChatActivity)getActivity()).dialog_loading.show();
            mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .delSpecialMsg(NetJsonParameterUtils.delSpecialMsg(getContext(), group_id, subject_id, msg_ids))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onCompleted() {
                            ((ChatActivity)getActivity()).dialog_loading.cancel();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ((ChatActivity)getActivity()).dialog_loading.cancel();
                            Log.e("ChatActivity", "onError", e);
                        }

                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.result == 1) {
                                showToast("删除成功");
                                ((ChatActivity)getActivity()).backMoreCheck();
                            } else {
                                setErrorToast(baseBean);
                            }
                        }
                    })
            );
        }


    }



    /**
     * 同步消息imsg
     */
    public void synMessage() {
        // Re-syncs the current theme from the server. Local rows for it are deleted by chat kind,
        // the list is emptied, and history is requested in mode 1, which makes history() close the
        // loading dialog opened here.
        topMinSequenceId = -1;
        if (((ChatActivity)getActivity()).dialog_loading != null)
            ((ChatActivity)getActivity()).dialog_loading.show();

        //再处理从最近开始的同步机制
        if (chat_type == 1) {
            SQLiteDBService.getInstance().deleteNowThemeGroupMsg(toGroupMessage.getId(), themeBean.id);
        } else if (chat_type == 0) {
            SQLiteDBService.getInstance().deleteNowThemeChatMsg(mix_id, themeBean.id);
        } else {
            SQLiteDBService.getInstance().deleteNowThemeServiceMsg(mix_id);
        }


        if (mChatList != null) {
            mChatList.clear();
        }
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
        }

        loadHistoryFromNet("", 1, 0L);

    }



    private void isSetPassword() {
        mPresenter.checkSetPayPassword(NetParameterUtils.getParameterMapToUid(getActivity()));
    }







    @Override
    public void checkSetPayPassword(BaseBean<String> baseBean) {
        // Data "1" opens the set-password prompt. Any other data means no prompt is needed: the
        // check is skipped from then on, the panel toggles and the payment screen opens. A result
        // other than 1 does nothing.
        if (baseBean.result == 1) {
            if ("1".equals(baseBean.data)) {
                 //启动密码的提示页面
                IntentUtils.startDialogActivity(getActivity(), "", 4);
            } else {
                isCheckSetPassword = false;
                showaboutface_addmore(ll_other, rl_face);
                startIntent();
            }
        }
    }




    /**
     * 跳转红包转账功能界面
     */
    private void startIntent() {
        // The transfer screen gets the peer as TRANSFER_USER_BEAN. Both red-packet screens get
        // FROM_TYPE 0 with the user id for single chats or 1 with the group id for groups, and
        // other types add neither. All of them read the theme from ChatActivity.
        if (rl_expand.isShown()) {
            rl_expand.setVisibility(View.GONE);
        }
        Intent intent;
        if (IS_TRANSFER == 0) {
            intent = new Intent(getActivity(), TransferIntegralActivity.class);
            MessageThemeDataBean themeBean = ((ChatActivity) getActivity()).themeBean;
            intent.putExtra("SUBJECT_ID", themeBean.id);
            intent.putExtra("SUBJECT_NAME", themeBean.subject);
            intent.putExtra("TRANSFER_TYPE", 1);//转账;
            intent.putExtra("TRANSFER_USER_BEAN", to_user);
        } else if (IS_TRANSFER == 2) {
            intent = new Intent(getActivity(), EleRedEnvelopeActivity.class);
            if (chat_type == 0) {
                intent.putExtra("FROM_TYPE", 0);//类型 0.个人 1.群组
                intent.putExtra("ID", to_user.getUser_id());//个人存储userId，群组存储groupId
            } else if (chat_type == 1) {
                intent.putExtra("FROM_TYPE", 1);//类型 0.个人 1.群组
                intent.putExtra("ID", toGroupMessage.getId());//个人存储userId，群组存储groupId
            }
            MessageThemeDataBean themeBean = ((ChatActivity) getActivity()).themeBean;
            intent.putExtra("SUBJECT_ID", themeBean.id);
            intent.putExtra("SUBJECT_NAME", themeBean.subject);
        } else {
            intent = new Intent(getActivity(), RedEnvelopeActivity.class);
            if (chat_type == 0) {
                intent.putExtra("FROM_TYPE", 0);//类型 0.个人 1.群组
                intent.putExtra("ID", to_user.getUser_id());//个人存储userId，群组存储groupId
            } else if (chat_type == 1) {
                intent.putExtra("FROM_TYPE", 1);//类型 0.个人 1.群组
                intent.putExtra("ID", toGroupMessage.getId());//个人存储userId，群组存储groupId
            }
            MessageThemeDataBean themeBean = ((ChatActivity) getActivity()).themeBean;
            intent.putExtra("SUBJECT_ID", themeBean.id);
            intent.putExtra("SUBJECT_NAME", themeBean.subject);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(com.zalralix.mylibrary.R.anim.slide_in_right,
                com.zalralix.mylibrary.R.anim.slide_out_left);
    }
    //发送消息；未登录时先尝试重新登录
    public void sendMessage(final com.quadevo.xmpp.xmpp.bean.Message message) {
        // When XMPP is logged out but the network is up, a login runs in an AsyncTask, waits 500
        // ms, and onPostExecute sends on the UI thread whatever the login result was. Without
        // network the message is still passed to xmppSendMessage, which saves it locally.
        if (!XmppSmackManager.getInstence().isLogined()) {
            if (NetUtils.isNetworkAvailable(getActivity())) {
                class Mytask extends AsyncTask<String, String, String> {
                    @Override
                    protected String doInBackground(String... arg0) {
                        if (getActivity() == null) {
                            return null;
                        }
                        LoginUtils.getInstance(getActivity().getApplication())
                                .loginXmppV2(userId, CommonVar.getInstance().getPerferceMap().get("token"));
                        Mylog.i(">>>>>>>>>>>>>>xmpp链接为》》》" + XmppSmackManager.getInstence().isLogined() + "");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        xmppSendMessage(message);

                    }
                }
                new Mytask().execute();
            } else {
                xmppSendMessage(message);
                showTip("网络请求失败，请检查网络连接是否稳定！");
            }
        } else {
            xmppSendMessage(message);
        }
    }

    public void sendChatMessage(com.quadevo.xmpp.xmpp.bean.Message message) {
        // Mass mode hands the message to EditMassManager. Other chats append it, scroll to the
        // bottom and send it.
        if (chat_type == 5) {
            massManager.sendMessage(message);
            return;
        }
        mChatList.add(message);
        initAdapter(0);
        sendMessage(message);
    }

    public void xmppSendMessage(com.quadevo.xmpp.xmpp.bean.Message message) {
        // Finishes a send. Mention ids are joined with commas: segments for ids 11 and 22 build
        // "11,22," and the trailing comma is cut to "11,22". The mention, input, draft and quote
        // state are then cleared before the message is tagged, saved and sent.
        String atIds = null;

        if (atBodys != null && atBodys.size() > 0) {
            StringBuilder atIdBuild = new StringBuilder();

            for (int i = 0; i < atBodys.size(); i++) {
                if (atBodys.get(i).isAt) {
                    atIdBuild.append(atBodys.get(i).user_id);
                    atIdBuild.append(",");
                }
            }
            if (atIdBuild.length() > 0) {
                atIds = atIdBuild.substring(0, atIdBuild.length() - 1);
            }
            atBodys.clear();
        }

        et_content.setText("");//发送完成清空输入框内容
        ((ChatActivity) getActivity()).setDraftMsg("");
        if (chat_type != 7 && !(chat_type == 6 && isCustomerTextOnly)) {
            btn_send.setVisibility(View.GONE);
            btn_add.setVisibility(View.VISIBLE);
        }
        if (ll_quote_msg.getVisibility() == View.VISIBLE) {//当有引用消息时；关闭相应的View 和引用数据
            ll_quote_msg.setVisibility(View.GONE);
            view_quote_line.setVisibility(View.GONE);
            quoteMsgBean = null;
        }
        // Enterprise messages carry is_enterprise 1, customer-service messages businessType 1, and
        // messages to status 8 peers businessType 2.
        if (chat_type == 4) {//商家属性区分
            message.is_enterprise = 1;// 1商家消息
        } else if ( chat_type == 6) {//售楼顾问；客服属性；
            message.businessType = 1;
        } else {
            if (to_user != null && to_user.status == 8) {
                message.businessType = 2;
            }
        }
        SQLiteDBService.getInstance().saveChatMessage(message);
        SQLiteDBService.getInstance().updateMessageThemeTime(message.themeId, toGroupMessage.getId(), userId, to_user.user_id);
        boolean isSuccess = false;
        // Group and customer-service chats drop the draft stored under the group id and send a
        // group message with the at ids; other chats drop the draft stored under the peer id and
        // send a chat message.
        if (chat_type == 1 || chat_type == 6) {
            ChatDraftManager.getInstance().delete(toGroupMessage.getId(), chat_type);
            if (atIds != null) {
                message.at = atIds;
            }
            XmppSmackManager.getInstence().xmppSendGroupMessage(message);
        } else {
            ChatDraftManager.getInstance().delete(to_user.user_id, chat_type);
            isSuccess = XmppSmackManager.getInstence().xmppSendChatMessage(message);
            // Only a successful enterprise send asks the presenter for a keyword auto-reply.
            if (chat_type == 4 && isSuccess) {//普通消息自动回复
                mPresenter.autoReplyByKeyword(NetJsonParameterUtils.autoReplyByKeyword(getActivity(), message.getBody(), to_user.getUser_id()));
            }
        }
        isSending = false;
        // Messages to status 8 peers are also handed to
        // EventStreamManager.addAiRequestWithMessage.
        if (to_user != null && to_user.status == 8) {
            EventStreamManager.getInstance().addAiRequestWithMessage(message);
        }
    }
    /**
     * 从服务器加载历史消息
     */
    public void loadHistoryFromNet(String messgeId, int deleteMsgClassTime, long date) {
      // The int is a mode passed through to history(): 2 hides the "no more history" tip, 1 closes
      // the loading dialog, 0 does neither.
      loadHistoryFromNet(messgeId, deleteMsgClassTime, date, false);
    }

    private void loadHistoryFromNet(String messgeId, int deleteMsgClassTime, long date,
                                    boolean isLoadMore) {
        // Stops the pull-to-refresh spinner before the request is made.
        if (mPullRefresh != null && mPullRefresh.isRefreshing()) {
            mPullRefresh.onRefreshComplete();
        }
        // Fills a missing theme with id "0" before the id is read.
        if (themeBean == null) {
            themeBean = new MessageThemeDataBean();
        }
        if (TextUtils.isEmpty(themeBean.id)) {
            themeBean.id = "0";
        }
        String oldId = themeBean.id;
        // Sends one request for ten messages older than messgeId and date, with the field
        // deleteMsgClassTime passed alongside the mode. While a request is in flight, further
        // calls send nothing.
        if (!isLoadHistory) {
            isLoadHistory = true;
            // Remembered so history() can re-read the database up to the same point.
            historyLongDate = date;
            mPresenter.history(
                    NetJsonParameterUtils.loadHistoryFromNet(getActivity(), messgeId, "10", toGroupMessage.getId(),
                            to_user.user_id, themeBean.id, chat_type, date),
                    deleteMsgClassTime, oldId, isLoadMore, this.deleteMsgClassTime);
        }
    }

    @Override
    public void history(List<com.quadevo.xmpp.xmpp.bean.Message> list, int deleteMsgClassTime, String oldId, int status, boolean isLoadMore) {
        // Server history result. On failure or a status other than 1, the loading dialog closes;
        // status 0 or -1 shows the text passed back in oldId, and other statuses show "no more
        // history" except in mode 2.
        isLoadHistory = false;
        if (list == null || status != 1) {
            if (((ChatActivity) getActivity()).dialog_loading != null &&
                    ((ChatActivity) getActivity()).dialog_loading.isShowing()) {
                ((ChatActivity) getActivity()).dialog_loading.cancel();
            }
            if (status == 0 || status == -1) {
                showTip(oldId);
            } else {
                if (deleteMsgClassTime != 2) {
                    showTip("没有历史消息了");
                }
            }
            return;
        }
        if (historyLongDate == 0) {
            historyLongDate = System.currentTimeMillis();
        }
        // On success the returned list is not used: the page is re-read from the database up to
        // historyLongDate (the current time when it is 0) and goes to delList as a server page.
        list = SQLiteDBService.getInstance().getChatMessage(mix_id, toGroupMessage.getId(), themeBean.id, historyLongDate, "");
        if (deleteMsgClassTime == 1) {
            if (((ChatActivity) getActivity()).dialog_loading != null) {
                if (((ChatActivity) getActivity()).dialog_loading.isShowing()) {
                    ((ChatActivity) getActivity()).dialog_loading.cancel();
                }
            }
        }
        delList(list, isLoadMore, true);
    }

    /**
     * 设置语音可读
     */
    public void setVoiceIsRead(com.quadevo.xmpp.xmpp.bean.Message message) {
        // Redraws first, then records the read state in the database.
        mChatAdapter.notifyDataSetChanged();
        SQLiteDBService.getInstance().updateChatMsgVoiceRead(message);
    }

    /**
     * 播放下一条语音
     */
    public void playNextVoice(com.quadevo.xmpp.xmpp.bean.Message voiceMsg) {
        // Finds the given voice message, then from it onward skips own messages and plays the
        // first whose voice_is_read is 1, making it the adapter's current voice.
        int startIndex = -1;
        for (int i = 0; i < mChatList.size(); i++) {
            if (voiceMsg.getMsgId().equals(mChatList.get(i).getMsgId())) {
                startIndex = i;
            }
            if (startIndex == -1) {
                continue;
            }
            if (mChatList.get(i).is_SendMessage == 1) {
                continue;
            }
            if (mChatList.get(i).voice_is_read == 1) {
                mChatAdapter.voiceMsg = mChatList.get(i);
                mChatAdapter.voiceMsgId = mChatList.get(i).getMsgId();
                mChatAdapter.playOtherVoice(mChatList.get(i), null);
                mChatAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    public void reSendMessage(com.quadevo.xmpp.xmpp.bean.Message message) {
        // Retries a failed message as a fresh one: its old database row is deleted and it moves to
        // the end with a new created time. Media without a complete link is uploaded again with
        // UploadService codes 0/1 for images, 2/3 for voice, 4/5 for video and 6/7 for files, the
        // odd code for groups. Everything else is sent directly.
        LogManager.getInstance().reportFunctionPoint("消息", "重发");
        MessageType type = message.getMessageType();
        mChatList.remove(message);
        SQLiteDBService.getInstance().deleteChatMessageByMessageId(message.getMsgId());
        message.created = System.currentTimeMillis();
        mChatList.add(message);
        mChatAdapter.notifyDataSetChanged();
        chartListView.setSelection(mChatList.size());
        if (type == MessageType.VIDEO_MSG) {
            if (TextUtils.isEmpty(message.link) || TextUtils.isEmpty(StringUtils.getCompleteUrl(message.link))) {
                if (chat_type ==1){
                    startUploadService(5, message);
                }else {
                    startUploadService(4, message);
                }
            } else {
                sendMessage(message);
            }
        } else if (type == MessageType.TEXT_MSG) {
            sendMessage(message);
        } else if (type == MessageType.IMAGE_MSG) {
            if (TextUtils.isEmpty(message.link) || TextUtils.isEmpty(StringUtils.getCompleteUrl(message.link))) {
                ArrayList<com.quadevo.xmpp.xmpp.bean.Message> uploadmessages = new ArrayList<>();
                uploadmessages.add(message);
                if (chat_type == 1) {
                    startUploadService(1, uploadmessages, false);
                } else {
                    startUploadService(0, uploadmessages, false);
                }
            } else {
                sendMessage(message);
            }

        } else if (type == MessageType.Voice_MSG) {
            if (TextUtils.isEmpty(message.link) || TextUtils.isEmpty(StringUtils.getCompleteUrl(message.link))) {
                if (chat_type == 1) {
                    startUploadService(3, message);
                } else {
                    startUploadService(2, message);
                }
            } else {
                sendMessage(message);
            }
        } else if (type == MessageType.FILE) {
            if (TextUtils.isEmpty(message.link) || TextUtils.isEmpty(StringUtils.getCompleteUrl(message.link))) {
                if (chat_type == 1) {
                    startUploadService(7, message);
                } else {
                    startUploadService(6, message);
                }
            } else {
                sendMessage(message);
            }

        } else {
            sendMessage(message);
        }

    }

    /**
     * 对消息进行多选
     */
    public void goingSelectMore() {
        // Enters multi-select: the input bar and panels are hidden, voice mode is turned off, and
        // the select-more bar shows except in quick-create-group mode.
        ll_inputbar.setVisibility(View.GONE);
        rl_face.setVisibility(View.GONE);
        rl_expand.setVisibility(View.GONE);
        ll_other.setVisibility(View.GONE);
        if (getActivity() instanceof ChatActivity && ((ChatActivity) getActivity()).isQuickCreateGroup) {
            rl_select_more.setVisibility(View.GONE);
        } else {
            rl_select_more.setVisibility(View.VISIBLE);
        }
        btn_vocie = false;
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * 退出消息多选
     */
    public void backMoreCheck() {
        // Leaves multi-select: every isSelect flag is cleared, the input bar returns and the row
        // click listener is removed.
        rl_select_more.setVisibility(View.GONE);
        ll_inputbar.setVisibility(View.VISIBLE);
        rl_face.setVisibility(View.GONE);
        rl_expand.setVisibility(View.GONE);
        ll_other.setVisibility(View.GONE);
        if (mChatList != null) {
            for (int i = 0; i < mChatList.size(); i++) {
                mChatList.get(i).isSelect = false;
            }
        }
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
            chartListView.setOnItemClickListener(null);
        }
    }

    public void startPointRedPacket(int TYPE) {
        // The first call asks the server about the pay password; later calls go straight to
        // startIntent.
        IS_TRANSFER = TYPE;
        if (isCheckSetPassword) {
            isSetPassword();
        } else {
            startIntent();
        }
    }

    /**
     * 对消息进行删除
     */
    public void deleteMessage(com.quadevo.xmpp.xmpp.bean.Message message) {
        // Removes the row at postionItem, updating the summary first when it is the last row.
        deleteAndUpdateSimpleMessage(mChatList, postionItem, true);
        mChatList.remove(postionItem);
        mChatAdapter.notifyDataSetChanged();
    }





    private void shareMessageNotify(String send_uids, String send_gids, String subject_id) {
        Mylog.i("shareMessageNotify==================shareMessageNotify");

        // After a share, reloads this theme when the share was to this group (in group chats) or
        // to this peer (otherwise) in the same theme. Multi-select ends either way.
        if (chat_type == 1) {
            if (themeBean.id.equals(subject_id) && send_gids.contains(toGroupMessage.getId())) {
                mChatList.clear();
                setData(themeBean);
            }
        } else {
            if (themeBean.id.equals(subject_id) && send_uids.contains(to_user.getUser_id())) {
                mChatList.clear();
                setData(themeBean);
            }
        }

        if (((ChatActivity) getActivity()).isMoreCheck) {
            ((ChatActivity) getActivity()).backMoreCheck();
        }
    }

    private void notifyMessageLink(String msgId, String fileurl, String cover, boolean isUpdateCover) {
        // Searches from the newest row and updates the first match's link, and its cover when
        // asked to.
        for (int i = mChatList.size() - 1; i >= 0; i--) {
            if (mChatList.get(i).getMsgId().equals(msgId)) {
                mChatList.get(i).link = fileurl;
                if (isUpdateCover) {
                    mChatList.get(i).string2ImageCode = cover;
                }
                break;
            }
        }
    }


    @Override
    public boolean XmppIsCallbackEnable() {
        // Mass-send and quick-create-group screens opt out of XMPP callbacks.
        if (chat_type == 5) {
            return false;
        }
        if (getActivity() instanceof ChatActivity && ((ChatActivity) getActivity()).isQuickCreateGroup) {
            return false;
        }
        return true;
    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(com.quadevo.xmpp.xmpp.bean.Message gmsg) {
        // Handles a pushed group message. Mass and quick-create screens, offline summary messages,
        // and kick or leave events created by someone else are ignored. Own sign updates patch the
        // matching row and stop there, and read markers lower unread counts. Only group and
        // customer-service chats continue, and only for this group: sign, notice and receipt
        // bookkeeping, appending for the current theme, theme switches and per-theme unread
        // counts, then extend_type actions such as retraction and renames.
        if (this.chat_type == 5) {
            return;
        }
        if ((getActivity() instanceof ChatActivity) && ((ChatActivity) getActivity()).isQuickCreateGroup) {
            return;
        }

        if (gmsg.isOffLastMsg) {
            return;
        }
        // Kick and leave notices pass only when their creator is empty or is the current user.
        if (gmsg.extend_type != null && (gmsg.extend_type.equals("kick_group") || gmsg.extend_type.equals("out_group")) && gmsg.mIExtendTpye != null) {
            String creator_id = ((GroupChangeBean) gmsg.mIExtendTpye).creator;
            if (!TextUtils.isEmpty(creator_id)) {
                if (!creator_id.equals(CommonVar.getInstance().getPerferceMap().get("uid"))) {
                    return;
                }
            }
        }
        if (gmsg.is_my_sign) {
            for (com.quadevo.xmpp.xmpp.bean.Message message : mChatList) {
                if (message.message_id.equals(gmsg.signedMessageId)) {
                    message.sign_flag = gmsg.sign_flag;
                    break;
                }
            }
            // 更新我的未签收信息
            ((ChatActivity) getActivity()).getSingedNum();
            mChatAdapter.notifyDataSetChanged();

            return;
        }

        if (gmsg.is_read != null) {
            ((ChatActivity) getActivity()).delNotReadNumber(gmsg.is_read, gmsg.themeId);
        }

        if (this.chat_type != 1 && this.chat_type != 6) {
            return;
        }

        if (gmsg.gid.equals(toGroupMessage.getId())) {
            // 签收信息状态更新
            if (!TextUtils.isEmpty(gmsg.extend_type) && gmsg.extend_type.equals("signed_update")) {
                // 更新签收标记
                for (com.quadevo.xmpp.xmpp.bean.Message message : mChatList) {
                    if (message.message_id.equals(gmsg.signedMessageId)) {
                        message.sign_flag = gmsg.sign_flag;
                        break;
                    }
                }
                // 移除指定的签收UI
                if (gmsg.mIExtendTpye != null) {
                    SignUpdateBean bean = (SignUpdateBean) gmsg.mIExtendTpye;
                    for (int i = 0; i < mChatList.size(); i++) {
                        if (mChatList.get(i).message_id.equals(bean.topMessageId)) {
                            // 移除指定的签收UI
                            mChatList.remove(i);
                            break;
                        }
                    }
                }

                // 更新我的未签收信息
                ((ChatActivity) getActivity()).getSingedNum();
            } else if (!TextUtils.isEmpty(gmsg.extend_type) && gmsg.extend_type.equals("group_notice")) {
                ((ChatActivity) getActivity()).showGroupNotice(gmsg.body, gmsg.message_id);
            } else if (!TextUtils.isEmpty(gmsg.receipt)) {
                // 未签收消息数 +1
                if (gmsg.is_SendMessage != 1) {
                    // Receipt messages from others raise ChatActivity's unsigned count, first
                    // floored at 0, and update its banner.
                    if (((ChatActivity) getActivity()).chatMessageSignedNum < 0) {
                        ((ChatActivity) getActivity()).chatMessageSignedNum = 0;
                    }
                    ((ChatActivity) getActivity()).chatMessageSignedNum++;
                    // 新消息至未签收数量
                    if (((ChatActivity) getActivity()).chatMessageSignedNum > 0) {
                        ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.VISIBLE);
                        ((ChatActivity) getActivity()).tv_not_signed.setText("你有" + ((ChatActivity) getActivity()).chatMessageSignedNum + "条消息未签收");
                    } else {
                        ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.GONE);
                    }
                }
            }
            "1".equals(gmsg.at);

            // Messages for the current theme that are not already listed are appended without
            // moving the scroll position.
            if (mChatList.size() > 0) {
                if (!mChatList.contains(gmsg) && gmsg.themeId.equals(themeBean.id)) {
                    mChatList.add(gmsg);
                    // 更新UI,如果已最底部刷新，显示最后一条记录
                    initAdapter(1);
                }
            } else {
                if (!mChatList.contains(gmsg) && gmsg.themeId.equals(themeBean.id)) {
                    mChatList.add(gmsg);
                    // 更新UI,如果已最底部刷新，显示最后一条记录
                    initAdapter(1);
                }
            }

            // A message carrying a new theme that is not a deletion or invalidation. A theme
            // created by this user switches the screen to it and refreshes tasks and pinned files;
            // one created by someone else is inserted at index 2 of groups_more. Any pending quote
            // is dropped.
            if (gmsg.messageThemedataBean != null && !"subject_del".equals(gmsg.extend_type) && !"invalidSubject".equals(gmsg.extend_type)) {

                if (gmsg.messageThemedataBean.uid.equals(userId)) {
                    // 自己创建解决方案 切换到方案
                    if (!gmsg.messageThemedataBean.id.equals(themeBean.id)) {
                        gmsg.messageThemedataBean.number = 0;
                        if (!((ChatActivity) getActivity()).groups_more.contains(gmsg.messageThemedataBean)) {
                            ((ChatActivity) getActivity()).oneselfCreateTheme(gmsg.messageThemedataBean);
                        }
                        setData(gmsg.messageThemedataBean);
                        ((ChatActivity) getActivity()).getTaskInfoCount();
                        ((ChatActivity) getActivity()).getTopGroupFile();
                    }
                } else {
                    gmsg.messageThemedataBean.number = 0;
                    if (!((ChatActivity) getActivity()).groups_more.contains(gmsg.messageThemedataBean)) {
                        ((ChatActivity) getActivity()).groups_more.add(2, gmsg.messageThemedataBean);
                    }
                }
                deleteMsgQuote();
            }

            // An unread message in another theme raises that theme's count. An entry found after
            // index 1 is moved to index 2 with its count raised, while entries at 0 or 1 are
            // counted in place; the popup adapter is refreshed when the popup is open.
            if (!gmsg.themeId.equals(themeBean.id) && gmsg.is_read == 0) {
                // 消息非当前方案 未读消息数量+1
                MessageThemeDataBean messageThemeDataBean = null;
                if (((ChatActivity) getActivity()).groups_more == null) {
                    ((ChatActivity) getActivity()).groups_more = new ArrayList<MessageThemeDataBean>();
                }
                int size = ((ChatActivity) getActivity()).groups_more.size();
                for (int i = 0; i < size; i++) {
                    if (((ChatActivity) getActivity()).groups_more.get(i).equals(gmsg.themeId)) {
                        if (i > 1) {
                            messageThemeDataBean = ((ChatActivity) getActivity()).groups_more.get(i);
                            messageThemeDataBean.number++;
                            ((ChatActivity) getActivity()).groups_more.remove(i);
                        } else {
                            ((ChatActivity) getActivity()).groups_more.get(i).number++;
                            if (((ChatActivity) getActivity()).popupWindow_more != null && ((ChatActivity) getActivity()).popupWindow_more.isShowing()) {
                                ((ChatActivity) getActivity()).groupAdapter_more.notifyDataSetChanged();
                            }
                        }
                        ((ChatActivity) getActivity()).tv_theme_number.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                if (messageThemeDataBean != null) {
                    ((ChatActivity) getActivity()).groups_more.add(2, messageThemeDataBean);
                    if (((ChatActivity) getActivity()).popupWindow_more != null && ((ChatActivity) getActivity()).popupWindow_more.isShowing()) {
                        ((ChatActivity) getActivity()).groupAdapter_more.notifyDataSetChanged();
                    }
                }
            }


            if (!TextUtils.isEmpty(gmsg.extend_type)) {
                // Retraction replaces the row's body and JSON with the notice, sets type 0 and
                // extend type "retract_msg", refreshes and returns.
                if (gmsg.extend_type.equals("retract_msg")) {// 消息撤销
                    for (int i = mChatList.size() - 1; i >= 0; i--) {
                        com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
                        if (msg.getMsgId().equals(gmsg.getMsgId())) {
                            mChatList.get(i).body = gmsg.body;
                            mChatList.get(i).json_data = gmsg.json_data;
                            mChatList.get(i).message_Type = 0;
                            mChatList.get(i).extend_type = "retract_msg";
                            // 更新我的未签收信息
                            ((ChatActivity) getActivity()).getSingedNum();
                            break;
                        }
                    }
                    mChatAdapter.notifyDataSetChanged();
                    return;
                    // 修改群名称
                } else if (gmsg.extend_type.equals("update_group_name")) {
                    if (toGroupMessage.getId().equals(gmsg.gid)) {
                        ((ChatActivity) getActivity()).setGroupTitleText(gmsg.group_name);
                    }
                    // 发生主题变化，修改主题名称
                } else if (gmsg.extend_type.equals("subject_change")) {

                    if (themeBean.id.equals(gmsg.themeId)) {
                        themeBean.subject = gmsg.themeName;
                        ((ChatActivity) getActivity()).setEditThemeName(themeBean);
                    } else {
                        ((ChatActivity) getActivity()).setEditThemeName(gmsg.themeId, gmsg.themeName);
                    }
                } else if (gmsg.extend_type.equals("subject_del")) {// 删除协作方案
                    ((ChatActivity) getActivity()).showDeleteSubject(gmsg.messageThemedataBean.id, "");
                    deleteMsgQuote();
                } else if (gmsg.extend_type.equals("invalidSubject")) {// 方案无效
                    ((ChatActivity) getActivity()).showDeleteSubject(gmsg.messageThemedataBean.id, gmsg.body);
                    deleteMsgQuote();
                }
            }
        }
    }

    @Override
    public void XmppOnNewMessageArrivedEvent(com.quadevo.xmpp.xmpp.bean.Message cmsg) {
        // Handles single-chat and customer-service messages. As in the group handler, own sign
        // updates and read markers come first, and a removal from the current group closes the
        // chat. Group chats stop there. Otherwise only messages with this mix_id continue to
        // extend_type actions, receipt and sign bookkeeping, replacement of AI placeholders, and
        // insertion for the current theme.
        if (this.chat_type == 5) {
            return;
        }
        if (cmsg.isOffLastMsg) {
            return;
        }
        if (cmsg.is_my_sign) {
            for (com.quadevo.xmpp.xmpp.bean.Message message : mChatList) {
                if (message.message_id.equals(cmsg.signedMessageId)) {
                    message.sign_flag = cmsg.sign_flag;
                    break;
                }
            }
            // 更新我的未签收信息
            ((ChatActivity) getActivity()).getSingedNum();
            mChatAdapter.notifyDataSetChanged();

            return;
        }

        if (cmsg.is_read != null) {
            ((ChatActivity) getActivity()).delNotReadNumber(cmsg.is_read, cmsg.themeId);
        }
        // 单聊，群聊剔除
        if (cmsg.extend_type != null && cmsg.extend_type.equals("out_group_self") && cmsg.extendTypeBean != null) {
            // "out_group_self" closes the screen in group and customer-service chats when its
            // group id is this group.
            if (this.chat_type == 1 || this.chat_type == 6) {
                ExtendTypeBean typeBean = cmsg.extendTypeBean;
                String group_id = typeBean.group_id;
                if (group_id != null && toGroupMessage != null && group_id.equals(toGroupMessage.getId())) {
                    showTip("" + typeBean.getMsg());
                    (((ChatActivity) getActivity())).chatClose();
                    return;
                }
            }
        }


        // 非单聊 返回
        if (this.chat_type == 1) {
            return;
        }
        // mix_id表示ta 或 group id即群或人
        if (cmsg.mix_id.equals(mix_id)) {
            if (!TextUtils.isEmpty(cmsg.extend_type)) {
                if (cmsg.extend_type.equals("retract_msg")) {// 消息撤销
                    for (int i = mChatList.size() - 1; i >= 0; i--) {
                        com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
                        if (msg.message_id.equals(cmsg.message_id)) {
                            mChatList.get(i).extend_type = "retract_msg";
                            mChatList.get(i).body = cmsg.body;
                            mChatList.get(i).json_data = cmsg.json_data;
                            mChatList.get(i).message_Type = MessageType.getTypeInt(MessageType.TEXT_MSG);
                            // 更新我的未签收信息
                            ((ChatActivity) getActivity()).getSingedNum();
                            break;
                        }
                    }
                    setAdapter();
                } else if (cmsg.extend_type.equals("subject_change")) {  // 发生主题变化，修改主题名称

                    if (themeBean.id.equals(cmsg.themeId)) {
                        themeBean.subject = cmsg.themeName;
                        ((ChatActivity) getActivity()).setEditThemeName(themeBean);
                    } else {
                        ((ChatActivity) getActivity()).setEditThemeName(cmsg.themeId, cmsg.themeName);
                    }
                } else if (cmsg.extend_type.equals("subject_del")) {// 删除协作方案
                    ((ChatActivity) getActivity()).showDeleteSubject(cmsg.messageThemedataBean.id, "");
                    deleteMsgQuote();
                } else if (cmsg.extend_type.equals("invalidSubject")) {// 方案无效
                    ((ChatActivity) getActivity()).showDeleteSubject(cmsg.messageThemedataBean.id, cmsg.body);
                    deleteMsgQuote();
                }
            }
            // Only messages not already in the list are counted and inserted.
            if (!mChatList.contains(cmsg)) {
                // 签收消息
                if (!TextUtils.isEmpty(cmsg.receipt)) {
                    // 未签收消息数 +1
                    if (cmsg.is_SendMessage != 1) {
                        if (((ChatActivity) getActivity()).chatMessageSignedNum < 0) {
                            ((ChatActivity) getActivity()).chatMessageSignedNum = 0;
                        }
                        ((ChatActivity) getActivity()).chatMessageSignedNum++;
                        // 新消息至未签收数量
                        if (((ChatActivity) getActivity()).chatMessageSignedNum > 0) {
                            ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.VISIBLE);
                            ((ChatActivity) getActivity()).tv_not_signed.setText("你有" + ((ChatActivity) getActivity()).chatMessageSignedNum + "条消息未签收");
                        } else {
                            ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.GONE);
                        }
                    }
                }
                if (!TextUtils.isEmpty(cmsg.extend_type)) {
                    // 签收信息状态更新
                    if (cmsg.extend_type.equals("signed_update")) {
                        // 更新我的未签收信息
                        ((ChatActivity) getActivity()).getSingedNum();
                        for (com.quadevo.xmpp.xmpp.bean.Message message : mChatList) {
                            if (message.message_id.equals(cmsg.signedMessageId)) {
                                message.sign_flag = "done";
                                break;
                            }
                        }
                    } else if (cmsg.extend_type.equals("black_list")) {

                        // 修改消息发送状态
                        for (int i = mChatList.size() - 1; i >= 0; i--) {
                            com.quadevo.xmpp.xmpp.bean.Message message = mChatList.get(i);
                            if (message.message_id.equals(cmsg.recallMessageId)) {
                                message.send_status = 1;
                                break;
                            }
                        }

                    }
                }

                int index = -1;


                // 是否有此消息
                if (!TextUtils.isEmpty(cmsg.bindMessageId)) {
                    // A listed message whose id contains "-ai" and the incoming bindMessageId is
                    // replaced in place by the incoming message rather than having the new one
                    // appended.
                    for (int i = 0; i < mChatList.size(); i++) {
                        com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
                        if (msg.message_id.contains("-ai")) {
                            if (msg.message_id.contains(cmsg.bindMessageId)) {
                                index = i;
                                break;
                            }
                        }
                    }
                }

                //方案编号
                if (cmsg.themeId != null) {

                    // For the current theme, or when no theme is set, the message is inserted or
                    // replaced and the list refreshed. For another theme, a message carrying theme
                    // data with is_read 1 switches to that theme and returns; otherwise the theme
                    // goes in at index 2 of groups_more. The unread counting afterwards follows
                    // the group handler.
                    if (cmsg.themeId.equals(themeBean.id)) {
                        if (index == -1) {
                            mChatList.add(cmsg);
                        } else {
                            mChatList.set(index, cmsg);
                        }
                        setAdapter();

                    } else {

                        if (cmsg.messageThemedataBean != null && !"subject_del".equals(cmsg.extend_type) && !"invalidSubject".equals(cmsg.extend_type)) {
                            if (cmsg.is_read.intValue() == 1) {
                                if (cmsg.messageThemedataBean != null) {
                                    cmsg.messageThemedataBean.number = 0;
                                    ((ChatActivity) getActivity()).oneselfCreateTheme(cmsg.messageThemedataBean);
                                    setData(cmsg.messageThemedataBean);
                                }
                                return;
                            } else {
                                if (cmsg.messageThemedataBean != null) {
                                    cmsg.messageThemedataBean.number = 0;
                                    ((ChatActivity) getActivity()).groups_more.add(2, cmsg.messageThemedataBean);
                                    ((ChatActivity) getActivity()).tv_theme_number.setVisibility(View.VISIBLE);
                                }
                            }
                            deleteMsgQuote();
                        }
                        MessageThemeDataBean messageThemeDataBean = null;
                        int size = ((ChatActivity) getActivity()).groups_more.size();
                        for (int i = 0; i < size; i++) {
                            if (((ChatActivity) getActivity()).groups_more.get(i).equals(cmsg.themeId)) {
                                if (i > 1) {
                                    messageThemeDataBean = ((ChatActivity) getActivity()).groups_more.get(i);
                                    messageThemeDataBean.number++;
                                    ((ChatActivity) getActivity()).groups_more.remove(i);
                                } else {
                                    ((ChatActivity) getActivity()).groups_more.get(i).number++;
                                    if (((ChatActivity) getActivity()).popupWindow_more != null && ((ChatActivity) getActivity()).popupWindow_more.isShowing()) {
                                        ((ChatActivity) getActivity()).groupAdapter_more.notifyDataSetChanged();
                                    }
                                }
                                ((ChatActivity) getActivity()).tv_theme_number.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                        if (messageThemeDataBean != null) {
                            ((ChatActivity) getActivity()).groups_more.add(2, messageThemeDataBean);
                            if (((ChatActivity) getActivity()).popupWindow_more != null && ((ChatActivity) getActivity()).popupWindow_more.isShowing()) {
                                ((ChatActivity) getActivity()).groupAdapter_more.notifyDataSetChanged();
                            }
                        }
                    }
                } else {

                    if (index == -1) {
                        mChatList.add(cmsg);
                    } else {
                        mChatList.set(index, cmsg);
                    }
                    setAdapter();

                }
            }
        }
    }
    @Override
    public void taskDidReceiveDataNotify(final EventStreamData eventStreamData, com.quadevo.xmpp.xmpp.bean.Message cmsg) {

        // Streaming updates for a single chat, matched by mix_id: a row with the same message_id
        // is replaced, otherwise the message is appended, but only for the current theme or when
        // no theme is set. Group chats and offline summary messages are ignored.
        if (cmsg.isOffLastMsg) {
            return;
        }
        if (cmsg.is_read != null) {
            ((ChatActivity) getActivity()).delNotReadNumber(cmsg.is_read, cmsg.themeId);
        }
        // 非单聊
        if (chat_type == 1) {
            return;
        }

        if (cmsg.mix_id.equals(mix_id)) {

            int index = -1;
            for (int i = 0; i < mChatList.size(); i++) {
                com.quadevo.xmpp.xmpp.bean.Message msg = mChatList.get(i);
                if (msg.message_id.equals(cmsg.message_id)) {
                    index = i;
                    break;
                }
            }
            if (cmsg.themeId != null) {

                if (cmsg.themeId.equals(themeBean.id)) {
                    if (index == -1) {
                        mChatList.add(cmsg);
                    } else {
                        mChatList.set(index, cmsg);
                    }
                    setAdapter();
                    return;
                } else {
                    return;
                }
            } else {
                if (index == -1) {
                    mChatList.add(cmsg);
                } else {
                    mChatList.set(index, cmsg);
                }
                setAdapter();
            }
        }


    }

    @Override
    public void taskDidChangeStateNotify(String to, String themeId, Boolean isRequest) {

        // Despite its name, isDifferentChat is true only for a status 8 peer whose id and theme
        // match this screen. While a request runs, the input and emoji button are disabled and
        // btn_aiCancel replaces send; afterwards the normal state returns.
        boolean isDifferentChat = false;
        if (this.to_user != null) {
            if (this.to_user.status == 8) {
                if (to.equals(this.to_user.getUser_id())) {
                    if (themeId != null) {
                        if (themeId.equals(themeBean.id)) {
                            isDifferentChat = true;
                        }
                    }
                }
            }
        }
        if (isDifferentChat) {
            if (isRequest) {
                et_content.setEnabled(false);
                btn_addface.setEnabled(false);
                btn_send.setVisibility(View.GONE);
                btn_aiCancel.setVisibility(View.VISIBLE);
            } else {
                et_content.setEnabled(true);
                btn_addface.setEnabled(true);
                btn_send.setVisibility(View.VISIBLE);
                btn_aiCancel.setVisibility(View.GONE);

            }
        }
    }



    private void setAdapter() {
        // Same as initAdapter but never scrolls.
        if (mChatAdapter == null) {
            mChatAdapter = new ChatAdapter(getActivity(), mChatList, to_user, chat_type, userId);
            mChatAdapter.setSearchKey(searchKeyWord, search_msg_id);
            chartListView.setAdapter(mChatAdapter);
        } else {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        XmppNotifyManager.getInstance().unRegisterListener(this);
        EventStreamManager.getInstance().unRegistEventStreamNotify(this);
        super.onDestroy();
    }

    public void setToUser(SimpleUserBean to_user) {
        // The adapter must already exist, because it is told about the new user directly.
        this.to_user = to_user;
        mChatAdapter.setTOUser(to_user);
    }

    public void setToGroup(Group toGroupMessage) {
        this.toGroupMessage = toGroupMessage;
    }

    private void showaboutface_addmore(final View view_show, final View view_hinit) {
        // Toggles the panel below the input between view_show and view_hinit. With the keyboard
        // active, the keyboard is hidden first and the toggle runs 150 ms later. Without it the
        // toggle is immediate, and closing the panel then brings the keyboard back. Asking for the
        // view that is already open closes the panel.
        if (imm.isActive()) {               //先隐藏掉
            imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
            Mylog.i("showaboutface_addmore======1");
        } else {
            Mylog.i("showaboutface_addmore======2");
            if (rl_expand.isShown() && view_show.isShown()) {
                rl_expand.setVisibility(View.GONE);
                imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
            } else {
                rl_expand.setVisibility(View.VISIBLE);
                view_hinit.setVisibility(View.GONE);
                view_show.setVisibility(View.VISIBLE);
                facerelative.notifyFaceCommon();
            }
            return;
        }

        // 等输入法收起后再切换扩展面板
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rl_expand != null && rl_expand.isShown() && view_show.isShown()) {
                    rl_expand.setVisibility(View.GONE);
                } else {
                    rl_expand.setVisibility(View.VISIBLE);
                    view_hinit.setVisibility(View.GONE);
                    view_show.setVisibility(View.VISIBLE);
                    facerelative.notifyFaceCommon();
                }
            }
        }, 150);
    }

    /**
     * 确认弹框
     */
    public void showDeleteGroupDialog(final String et_msg, final int start_type) {
        // One dialog serves every start_type. It is built once, and its texts and both listeners
        // are reset on every call because the listeners capture start_type and et_msg. Types: 0
        // confirm a signed message, 2 delete, 5 the nine-message limit, 6 save a voice draft,
        // anything else the cannot-batch-forward warning.
        if (listDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(com.zalralix.mylibrary.R.layout.dialog_confirm_layout, null);
            listDialog = new Dialog(getActivity(), com.zalralix.mylibrary.R.style.loading_dialog);
            listDialog.setCanceledOnTouchOutside(true);
            listDialog.setCancelable(true);
            tv_dialog_hint = (TextView) view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_hint);
            btn_confirm = (Button) view.findViewById(com.zalralix.mylibrary.R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(com.zalralix.mylibrary.R.id.btn_cancel);

            // 80% of the screen width, for example 864 px on a 1,080 px screen.
            final int dialog_width = (int) (CommonVar.getInstance().getScreenWidth() * 0.8);


            listDialog.setContentView(view,
                    new LinearLayout.LayoutParams(dialog_width,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        //确认发送签收消息
        if (start_type == 0) {
            tv_dialog_hint.setText("确认发送签收消息？");
            btn_confirm.setText("确认");
            tv_dialog_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.color_gray_999));
        } else if (start_type == 2) {
            btn_confirm.setText("确认");
            tv_dialog_hint.setText("确认删除选择的消息？");
            tv_dialog_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.color_gray_999));
        } else if (start_type == 5) {
            btn_confirm.setText("确认");
            tv_dialog_hint.setText("逐条转发最多支持一次转发9条消息。");
            tv_dialog_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.tv_actionbar_default_color));
        } else if (start_type == 6) {//退出时判断是否保存语音草稿
            btn_confirm.setText("保存草稿");
            tv_dialog_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.tv_actionbar_default_color));
            tv_dialog_hint.setText("是否保存草稿并退出");
        } else {
            btn_confirm.setText("确认");
            tv_dialog_hint.setText("选择的消息中，含有红包/事项等不能批量转发的消息。");
            tv_dialog_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.tv_actionbar_default_color));
        }
        listDialog.show();

        /**
         * 确认按钮
         */
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm actions: 0 sends the signed message (group via ActSignedMessage, private
                // as a text with receipt "1"), 2 deletes, 1 and 4 continue to the forward menu, 6
                // saves the voice draft through ChatActivity, and the rest only say that
                // forwarding is impossible.
                listDialog.dismiss();
                if (start_type == 0) {
                    //群组签收
                    if (chat_type == 1) {
                        Intent intent = new Intent(getActivity(), ActSignedMessage.class);
                        intent.putExtra("et_msg", et_msg);
                        intent.putExtra("subjectId", themeBean.id);
                        intent.putExtra("subjectName", themeBean.subject);
                        intent.putExtra("group_id", toGroupMessage.getId());
                        startActivityForResult(intent, 116);
                    } else {
                        /**
                         * 私聊发送签收消息
                         */
                        com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil.createTextMsg(userId, to_user.getUser_id(), toGroupMessage.getId(), themeBean.id, themeBean.subject,et_msg, "1");
                        sendChatMessage(message);
                    }
                } else if (start_type == 2) {
                    deleteMoreMessage();
                }else if (start_type == 1) {
                    List<String> list = new ArrayList<>();
                    list.add("逐条转发");
                    list.add("合并转发");
                    showSelectForwardModel(list, 0);

                }else if (start_type == 4) {
                    List<String> list = new ArrayList<>();
                    list.add("逐条转发");
                    list.add("合并转发");
                    showSelectForwardModel(list, 0);

                }else if (start_type == 5) {
                    showTip("无法转发所选消息");

                }else if (start_type == 6) {
                    ((ChatActivity) getActivity()).setVoiceDraft(file_test.getPath(),duration,et_voice_text_detail.getText().toString());
                }else {
                    showTip("无法转发所选消息");

                }

            }
        });

        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
                // Declining to save the draft also closes the preview panel.
                if (start_type == 6){
                    ll_send_voice.setVisibility(View.GONE);
                }

            }
        });
    }

    private void sendCollectRequest(String messageId, String type, String content, String toUserId) {
        // Builds the collect request; the answer arrives in sendCollectRequest(BaseBean).
        mPresenter.sendCollectRequest(NetJsonParameterUtils.collect(getActivity(), type, messageId, content, "", toUserId));
    }

    @Override
    public void sendCollectRequest(BaseBean<String> baseBean) {
        if (baseBean.result == 1) {
            showTip("收藏成功");
        } else {
            setErrorToast(baseBean);
        }
    }

    @Override
    public void recallMessage(BaseBean<String> baseBean, String message_id) {
        if (baseBean.result != 1) {
            setErrorToast(baseBean);
        }
    }
    @Override
    public void signed(BaseBean<String> baseBean, String id, int positionItem) {
        // Signing succeeded: the row becomes "done" in memory and in the database, and the
        // unsigned count drops. The error text "你已经签收过了" (already signed) is handled like success,
        // lowering the count only if the row was not yet "done". The banner stays while the count
        // is positive.
        if (baseBean.result == 1) {
            showTip("签收成功");
            mChatList.get(positionItem).sign_flag = "done";
            mChatAdapter.notifyDataSetChanged();
            SQLiteDBService.getInstance().updateGroupMessageSignedFlag(id, "done");
            ((ChatActivity) getActivity()).chatMessageSignedNum--;
            if (((ChatActivity) getActivity()).chatMessageSignedNum > 0) {
                ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.VISIBLE);
                ((ChatActivity) getActivity()).tv_not_signed.setText("你有" + ((ChatActivity) getActivity()).chatMessageSignedNum + "条消息未签收");
            } else {
                ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.GONE);
            }
        } else {
            setErrorToast(baseBean);
            if (!TextUtils.isEmpty(baseBean.error.msg) && "你已经签收过了".equals(baseBean.error.msg)) {
                SQLiteDBService.getInstance().updateGroupMessageSignedFlag(id, "done");
                if (!("done".equals(mChatList.get(positionItem).sign_flag))) {
                    ((ChatActivity) getActivity()).chatMessageSignedNum--;
                    mChatList.get(positionItem).sign_flag = "done";
                    mChatAdapter.notifyDataSetChanged();
                }
                if (((ChatActivity) getActivity()).chatMessageSignedNum > 0) {
                    ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.VISIBLE);
                    ((ChatActivity) getActivity()).tv_not_signed.setText("你有" + ((ChatActivity) getActivity()).chatMessageSignedNum + "条消息未签收");
                } else {
                    ((ChatActivity) getActivity()).tv_not_signed.setVisibility(View.GONE);
                }
            }

        }

    }
    /**
     * 拍摄引用服务权限
     */
    public void checkVideoPermission() {
        // Camera permission, then video capture: checkVoice is cleared so that doCheckNext starts
        // ShotActivity. A denied or closed prompt does nothing.
        checkVoice = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean needPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            if (needPermission) {
                HiPermission.create(getActivity())
                        .title("方圆间申请获取相机权限")
                        .msg("在下方弹窗中选择允许后，你可以使用摄像头进行拍摄照片和视频，发送图片或者视频消息。你还可以其他场景中访问摄像头进行拍摄照片和视频或者识别二维码。")
                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                doCheckNext();
                            }
                        });
            } else {
                doCheckNext();
            }
        } else {
            doCheckNext();
        }

    }

    /**
     * 录音权限
     */
    private void checkVoicePermission() {
        // Microphone permission. doCheckNext then acts on checkVoice as the caller set it; the
        // voice button and voice drafts set it to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean needPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
            if (needPermission) {
                HiPermission.create(getActivity())
                        .title("方圆间申请获取麦克风权限")
                        .msg("在下方弹窗中选择允许后，你可以在方圆间中发送语音消息，使用音视频通话，拍摄视频等功能。")
                        .checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                doCheckNext();
                            }
                        });
            } else {
                doCheckNext();
            }
        } else {
            doCheckNext();
        }

    }

    /**
     * 跳转相册
     */
    public void checkWritePermission() {
        // Opens the multi-image picker: one item for mass chats, which also need a recipient, and
        // nine otherwise. It is started through ChatActivity's chatFragment, so request code 2
        // returns to that fragment's onActivityResult.
        String gid = "";
        if (toGroupMessage != null) {
            gid = toGroupMessage.id;
        }
        if (chat_type == 5 && BaseSelectedManager.getInstance().getSelectNoMembers().size() == 0) {
            ToastUtils.showDownToast(getActivity(), "请先选择接收人", 60);
            return;
        }
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        //允许选择多图最大的数量
        if (chat_type == 5) {
            intent.putExtra("max_select_count", 1);
        } else {
            intent.putExtra("max_select_count", 9);
        }
        intent.putExtra("select_count_mode", 1);
        intent.putExtra("is_chat", true);
        //私聊单聊类型
        intent.putExtra("chat_type", chat_type);
        //群组id
        intent.putExtra("chat_gid", gid);
        intent.putExtra("chat_uid", ((ChatActivity) getActivity()).to_uid);
        //群组主题id
        intent.putExtra("subjectId", ((ChatActivity) getActivity()).themeBean.id);
        //群组主题名称
        intent.putExtra("subjectName", ((ChatActivity) getActivity()).themeBean.subject);
        ((ChatActivity) getActivity()).chatFragment.startActivityForResult(intent, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // Request 101 continues only when the first permission is granted and a second, if
        // present, is not denied; otherwise the explanation dialog shows. Request 102 opens the
        // picker the same way checkWritePermission does.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == 101) {
            // 不拒绝权限后，再进行下一步操作
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults.length >= 2 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    showMyDialog();
                    return;
                }
                doCheckNext();
            } else {
                showMyDialog();
            }
        } else if (requestCode == 102) {
            String gid = "";
            if (toGroupMessage != null) {
                gid = toGroupMessage.id;
            }
            if (chat_type == 5 && BaseSelectedManager.getInstance().getSelectNoMembers().size() == 0) {
                ToastUtils.showDownToast(getActivity(), "请先选择接收人", 60);
                return;
            }
            Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
            //允许选择多图最大的数量
            if (chat_type == 5) {
                intent.putExtra("max_select_count", 1);
            } else {
                intent.putExtra("max_select_count", 9);
            }
            intent.putExtra("select_count_mode", 1);
            intent.putExtra("is_chat", true);
            //私聊单聊类型
            intent.putExtra("chat_type", chat_type);
            //群组id
            intent.putExtra("chat_gid", gid);
            intent.putExtra("chat_uid", ((ChatActivity) getActivity()).to_uid);
            //群组主题id
            intent.putExtra("subjectId", ((ChatActivity) getActivity()).themeBean.id);
            //群组主题名称
            intent.putExtra("subjectName", ((ChatActivity) getActivity()).themeBean.subject);
            ((ChatActivity) getActivity()).chatFragment.startActivityForResult(intent, 2);
        }
    }

    /**
     * 权限通过后开始录音或录像
     */
    private void doCheckNext() {
        // Voice mode when checkVoice is true, video capture otherwise.
        if (checkVoice) {
            soundRecord();
        } else {
            startVideo();
        }

    }

    private void soundRecord() {

        // Enters voice mode: the keyboard and panel are hidden, press-to-speak shows, plus
        // replaces send, and checkVoice is reset.
        imm.hideSoftInputFromWindow(rl_expand.getWindowToken(), 0);
        btn_presstospeak.setVisibility(View.VISIBLE);
        et_content.setVisibility(View.GONE);
        btn_voice.setImageResource(com.zalralix.mylibrary.R.drawable.icon_keyboard);
        rl_expand.setVisibility(View.GONE);
        btn_send.setVisibility(View.GONE);
        btn_add.setVisibility(View.VISIBLE);
        btn_vocie = true;
        checkVoice = false;
    }

    private void showMyDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(com.zalralix.mylibrary.R.layout.remind_memo_dialog_layout, null);
        final Dialog dialog = DialogUtil.getCenterDialog(getActivity(), view, false);
        TextView tv_balance = (TextView) view.findViewById(com.zalralix.mylibrary.R.id.tv_balance);
        TextView tv_dialog_text = (TextView) view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_text);
        LinearLayout join_succeed = (LinearLayout) view.findViewById(com.zalralix.mylibrary.R.id.join_succeed);
        tv_balance.setText("权限申请");
        // The explanation text depends on checkVoice, so it must still hold the pending action
        // when this runs.
        if (checkVoice) {
            tv_dialog_text.setText(getActivity().getResources().getString(com.zalralix.mylibrary.R.string.apply_for_voice_permission));
        } else {
            tv_dialog_text.setText(getActivity().getResources().getString(com.zalralix.mylibrary.R.string.apply_for_permission));
        }
        tv_dialog_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        join_succeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void haveMessageNoSend() {
        super.haveMessageNoSend();
        // Marks the first outgoing message still at send_status 2 and created more than a minute
        // ago as failed (1), in memory and in the database; only one per call. Example: a message
        // created 61 s ago qualifies, one created 59 s ago does not.
        boolean isUpdateUI = false;
        for (com.quadevo.xmpp.xmpp.bean.Message message : mChatList) {
            if (message.is_SendMessage == 1) {
                if (message.send_status == 2 && (message.created + 60 * 1000) < System.currentTimeMillis()) {
                    //发送失败状态改变
                    message.send_status = 1;
                    SQLiteDBService.getInstance().setChatMsgIsSendSuccess(message.getMsgId(),1, -1, 0);
                    isUpdateUI = true;
                    break;
                }
            }
        }

        if (isUpdateUI) {
            mChatAdapter.notifyDataSetChanged();
        }
    }


    public void startH5(String modeKey, String titleName){
        // Opens a local page named by modeKey ("notice" gives "/notice.html"), passing the group
        // id for groups or the peer's id and name otherwise.
        String mFullUrl = "/" + modeKey +".html";
        Intent mNewsDetailsIntent = CommonVar.getInstance().startHtmlPage(getActivity(),mFullUrl, titleName, "", 4);
        if(chat_type == 1) {
            mNewsDetailsIntent.putExtra("chat_group_id",toGroupMessage.getId());
        } else {
            mNewsDetailsIntent.putExtra("chat_user_id",to_user.user_id);
            mNewsDetailsIntent.putExtra("chat_user_name",to_user.getName());
        }
        startActivity(mNewsDetailsIntent);
    }


    @Override
    public void getChatResultMessageBack(com.quadevo.xmpp.xmpp.bean.Message msg) {
        // Copies the send status from the XMPP result to the newest matching row. The redraw is
        // posted as message 102, so it runs on mHandler's thread rather than the caller's; the
        // lock is on the class object.
        synchronized (ChatFragment.class) {
            for (int i = mChatList.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(msg.getMsgId())
                        && msg.getMsgId().equals(mChatList.get(i).getMsgId())) {
                    mChatList.get(i).send_status = msg.send_status;

                    mHandler.sendEmptyMessage(102);
                    Mylog.i("消息发送成功并且更新了ChatResult ui==id="
                            + msg.getMsgId() + "***isSendSuccess**"
                            + msg.send_status);
                    break;
                }
            }
        }

    }

    @Override
    public void getGroupResultMessageBack(IQ iq) {
        super.getGroupResultMessageBack(iq);
        // Finds the row whose temporary id equals the IQ id, replaces it with the server's
        // "messageid" and marks it sent (0).
        for (int i = mChatList.size() - 1; i >= 0; i--) {
            if (mChatList.get(i).message_id.equals(iq.getId())) {
                mChatList.get(i).message_id = iq.getMap().get("messageid");
                mChatList.get(i).send_status = 0;//群组里的消息发送成功后直接更新状态
                mHandler.sendEmptyMessage(102);
                Mylog.i("消息发送成功并且更新了GroupResul ui=="
                        + "id=" + mChatList.get(i).message_id + "***isSendSuccess**"
                        + mChatList.get(i).send_status);

                break;
            }
        }

    }



    /**
     * 其它界面回传到此界面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULTCODE_VIDEO is handled whatever the resultCode: 101 carries a video and thumbnail,
        // 102 a single image. Any other request code is handled only on RESULT_OK.
        if (requestCode == RESULTCODE_VIDEO) {
            if (data != null) {
                if (resultCode == 101) {
                    // Video result 101: mass mode uploads it through EditMassManager; otherwise a
                    // video message with the cover path is saved, shown and uploaded with code 4.
                    videoPath = data.getStringExtra("video_path");
                    base64_pic = data.getStringExtra("image_path");
                    if (chat_type == 5) {
                        massManager.uploadVideo(videoPath, base64_pic);
                        return;
                    }

                    com.quadevo.xmpp.xmpp.bean.Message msg = MessageUtil.createVideoMsg(userId,
                            to_user.getUser_id(), toGroupMessage.getId(), themeBean.id,
                            themeBean.subject, videoPath, 0L, null, base64_pic);
                    mChatList.add(msg);
                    SQLiteDBService.getInstance().saveChatMessage(msg);
                    initAdapter(0);
                    startUploadService(4, msg);

                } else if (resultCode == 102) {
                    // Result 102 carries one photo, sent like a camera image with upload code 1
                    // for groups and 0 otherwise.
                    String path = data.getStringExtra("image_path");
                    if (chat_type == 5) {
                        massManager.uploadImage(path);
                        return;
                    } else {
                        if (path != null) {
                            ArrayList<com.quadevo.xmpp.xmpp.bean.Message> msgList = new ArrayList<com.quadevo.xmpp.xmpp.bean.Message>();
                            com.quadevo.xmpp.xmpp.bean.Message msg = MessageUtil.createImageMsg(userId,
                                    to_user.getUser_id(), toGroupMessage.getId(), themeBean.id,themeBean.subject, path, null);
                            msgList.add(msg);
                            mChatList.add(msg);
                            SQLiteDBService.getInstance().saveChatMessage(msg);
                            initAdapter(0);
                            if (chat_type == 1) {
                                startUploadService(1, msgList,
                                        false);
                            } else {
                                startUploadService(0, msgList,
                                        false);
                            }


                        }
                    }

                }

            }

        } else if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 2:
                    if (data != null) {
                        List<String> list = data
                                .getStringArrayListExtra("select_result");
                        if (chat_type == 5) {
                            massManager.uploadFiles(list);
                            return;
                        }

                        if (list != null && list.size() > 0) {
                            if (imgList == null) {
                                imgList = new ArrayList<String>();
                            }
                            // Picker results: image paths are collected and sent together, and
                            // every other path is treated as a video and goes through checkVideo.
                            // The "signed_message" extra becomes the images' receipt.
                            for (String imgPath : list) {
                                if (FileUtils.isImage(imgPath)) {
                                    imgList.add(imgPath);
                                }else {
                                    Mylog.i("video=================" + imgPath);
                                    videoPath = imgPath;
                                    checkVideo(imgPath);

                                }
                            }

                            String message = data.getStringExtra("signed_message");
                            if (imgList.size() > 0) {
                                boolean isOriginalChecked = data.getBooleanExtra("isOriginalChecked", false);
                                takepicture(imgList, message, isOriginalChecked);
                            }

                        }

                    }
                    break;

                case RESULTCODE_CAMERO:
                    // The camera image path comes from preferences under the CAMERO_TEMP text; a
                    // missing path sends nothing outside mass mode.
                    String path = PreferenceUtils.getInstance(getActivity().getApplicationContext()).getString("camero_pic_temp", null);
                    if (chat_type == 5) {
                        massManager.uploadImage(path);
                        return;
                    } else {
                        if (path != null) {
                            ArrayList<com.quadevo.xmpp.xmpp.bean.Message> msgList = new ArrayList<com.quadevo.xmpp.xmpp.bean.Message>();
                            com.quadevo.xmpp.xmpp.bean.Message msg = MessageUtil.createImageMsg(userId,
                                    to_user.getUser_id(), toGroupMessage.getId(), themeBean.id,themeBean.subject, path, null);
                            msgList.add(msg);
                            mChatList.add(msg);
                            SQLiteDBService.getInstance().saveChatMessage(msg);
                            initAdapter(0);
                            if (chat_type == 1) {
                                startUploadService(1, msgList,
                                        false);
                            } else {
                                startUploadService(0, msgList,
                                        false);
                            }


                        }
                    }

                    break;
                case 115:
                    // Member picker result for a typed "@"; see addAtUsers1.
                    addAtUsers1();
                    break;
                //创建会议完成后
                case 117:
                    // After a meeting was set up, the selected members' ids go to
                    // ChatActivity.createMeeting.
                    List<BaseSelectBean> baseSelectBeans = BaseSelectedManager.getInstance().getSelectNoMembers();
                    List<String> ids = new ArrayList<>();
                    for(BaseSelectBean baseSelectBean : baseSelectBeans) {
                        ids.add(baseSelectBean.getUserId());
                    }
                    ((ChatActivity)getActivity()).createMeeting(ids);


                    break;
                case RESULTCODE_FILE:
                    sendFileMessage(data);
                    break;
                case 13:
                    //刷新界面
                    mChatAdapter.notifyDataSetChanged();
                    break;
                case 116:
                    // A signed message was sent from ActSignedMessage, so the input, draft, quote
                    // and this group's stored draft are cleared.
                    et_content.setText("");
                    ((ChatActivity) getActivity()).setDraftMsg("");
                    btn_send.setVisibility(View.GONE);
                    btn_add.setVisibility(View.VISIBLE);

                    if (ll_quote_msg.getVisibility() == View.VISIBLE) {
                        ll_quote_msg.setVisibility(View.GONE);
                        view_quote_line.setVisibility(View.GONE);
                        quoteMsgBean = null;
                    }

                    ChatDraftManager.getInstance().delete(toGroupMessage.getId(), chat_type);
                    break;
                case 105:
                    if (data != null) {
                        data.getSerializableExtra("send_user");
                    }
                    break;
                case 104:
                    if (data != null) {
                        // Result from a message detail screen: type 0 deletes the row at position,
                        // updating the summary and broadcasting when it is the last row; type 1
                        // stores a downloaded local path on the row.
                        int type = data.getIntExtra("type", 0);
                        int position = data.getIntExtra("position", -1);
                        //删除消息记录
                        if (type == 0) {
                            if (position != -1) {
                                if (position == mChatList.size() - 1) {
                                    SQLiteDBService.getInstance()
                                            .updateSimpleMsg(mChatList.get(position));
                                    Intent intentRecever = new Intent();
                                    intentRecever.setAction(ConstantReceiver.DELETE_MSG_FROM_SING_OR_GROUP);
                                    getActivity().sendBroadcast(intentRecever);
                                }
                                mChatList.remove(position);
                                mChatAdapter.notifyDataSetChanged();
                            }

                        } else if (type == 1) {
                            //更新消息地址
                            mChatList.get(position).link_location = data.getStringExtra("file_path");
                            mChatAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
            }

        }

    }

    private int selectTrack(MediaExtractor extractor, boolean audio) {
        // Index of the first audio or video track by MIME prefix, or -5 when no track matches.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (audio) {
                if (mime.startsWith("audio/")) {
                    return i;
                }
            } else {
                if (mime.startsWith("video/")) {
                    return i;
                }
            }
        }
        return -5;
    }

    private void checkVideo(final String path) {
        // Glide loads the video as a bitmap for the cover, which is saved and compressed as a PNG
        // in the picture cache. MediaExtractor reads the video track's MIME type, and any type
        // other than MediaFormat.MIMETYPE_VIDEO_AVC sets isEncodeVideo. The message is then saved,
        // shown and passed to compressVideo.
        Glide.with(this).load(path).asBitmap().placeholder(com.zalralix.mylibrary.R.drawable.default_group_icon)
                .error(com.zalralix.mylibrary.R.drawable.default_group_icon).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                File file = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance().generateFileName(".png"));
                ImageTools.savePhotoToSDCard(resource, file.getAbsolutePath());
                ImageTools.compressBmpToFile(ImageTools.getSmallBitmap(file.getAbsolutePath()), file);
                base64_pic = file.getAbsolutePath();
                Mylog.i("video=================" + base64_pic);
                String mime = "";
                MediaExtractor mediaExtractor = new MediaExtractor();
                try {
                    mediaExtractor.setDataSource(path);
                    int videoIndex = selectTrack(mediaExtractor, false);
                    MediaFormat mMediaFormat = mediaExtractor.getTrackFormat(videoIndex);
                    mime = mMediaFormat.getString(MediaFormat.KEY_MIME);
                    Mylog.i("video:" + mime);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The extractor is released whether or not reading the track succeeded.
                    mediaExtractor.release();
                }
                com.quadevo.xmpp.xmpp.bean.Message msg = MessageUtil.createVideoMsg(userId,
                        to_user.getUser_id(), toGroupMessage.getId(), themeBean.id,
                        themeBean.subject, path, 0L, null, base64_pic);
                mChatList.add(msg);
                if (!TextUtils.isEmpty(mime)) {
                    if (!mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        msg.isEncodeVideo = true;
                    }
                }
                SQLiteDBService.getInstance().saveChatMessage(msg);
                initAdapter(0);
                compressVideo(msg);
            }
        });
    }
    private void addAtUsers() {
        // Inserts the picked names as plain text at the cursor, with " @" before every name after
        // the first, and records their ids in atList. When atBodys is empty, the text before the
        // cursor seeds it as a plain segment. The caret lands after the inserted names.
        String beforeCursor = et_content.getText().toString();
        beforeCursor = beforeCursor.substring(0, et_content.getSelectionStart());
        String selectContent = et_content.getText().toString().substring(et_content.getSelectionStart(), et_content.getText().length());
        List<BaseSelectBean> selectBeanList = BaseSelectedManager.getInstance().getSelectNoMembers();
        Mylog.i("selectBeanList ===== " + selectBeanList.size());
        if (selectBeanList.size() > 0) {
            if (atBodys.size() == 0) {
                AtBean lastAtBean = new AtBean();
                lastAtBean.body = beforeCursor;
                lastAtBean.user_id = "0";
                atBodys.add(lastAtBean);
            }

            for (int i = 0; i < selectBeanList.size(); i++) {
                BaseSelectBean baseSelectBean = selectBeanList.get(i);
                String userName = baseSelectBean.name;
                if (i == 0) {
                    beforeCursor += userName;
                } else {
                    beforeCursor +=" @"+userName;
                }
                atList.add(baseSelectBean.getUserId());
                AtBean atBean = new AtBean();
                atBean.body = "@" + userName + " ";
                atBean.user_id = baseSelectBean.getUserId();

            }
            beforeCursor += " ";
            if (rl_face.getVisibility() == View.VISIBLE) {
                rl_face.setVisibility(View.GONE);
            }
            et_content.setText(FaceConversionUtil.getInstace(getActivity())
                    .getExpressionString(getActivity().getApplicationContext(), beforeCursor+selectContent));
            et_content.setFocusable(true);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            et_content.setSelection(beforeCursor.length());

        }
    }

    private void addAtUsers1() {
        // Handles the member picker opened by typing "@". The text splits at the cursor: header
        // leaves out the "@" just typed and footer keeps what follows. Example: "hi @" with the
        // cursor at 4 gives header "hi " and footer "". Picking Ann rebuilds the text as "hi @Ann
        // " with the cursor at 8, and the segments become "hi ", "@Ann ", "".
        String fullText = et_content.getText().toString();
        String header;
        int selectionIndex = et_content.getSelectionStart();
        if (selectionIndex == 0) {
            header = "";
        } else {
            header = fullText.substring(0, selectionIndex-1);
        }

        String footer = et_content.getText().toString().substring(selectionIndex, et_content.getText().length());
        List<BaseSelectBean> selectBeanList = BaseSelectedManager.getInstance().getSelectNoMembers();
        Mylog.i("selectBeanList ====temp1= " +header + "temp2=" +footer);
        if (selectBeanList.size() > 0) {
            // The watcher must skip the setText further down, so the segment list stays as built
            // here.
            isAtChange = true;
            // With no segments yet, the text around the cursor becomes two plain segments so the
            // mentions can go between them.
            if (atBodys.size() == 0) {
                addAtFirst(header);
                addAtLast(footer);
            }
            int tempIndex = 0;
            int bodyIndex = -1;
            // tempIndex is the running total of segment lengths. The loop stops at the first
            // segment where that total reaches selectionIndex-1. An exact hit inserts after that
            // segment. Overshooting splits the segment at pos and inserts the split-off part after
            // it. Never reaching it leaves bodyIndex -1, and the mentions are appended at
            // the end.
            for (int i =0; i< atBodys.size();i++) {
                AtBean atBean = atBodys.get(i);
                String body = atBean.body;
                tempIndex+=body.length();
                //累计长度到达或超过当前光标位置
                if (tempIndex == selectionIndex-1) {
                    bodyIndex = i;
                    break;
                } else if (tempIndex > selectionIndex-1) {
                    bodyIndex = i;
                    Mylog.i("selectBeanList ====tempIndex= " +tempIndex+ "selectionIndex="+selectionIndex);
                    int pos = (selectionIndex-1) - (tempIndex - body.length());
                    Mylog.i("selectBeanList ====body= " +body);
                    String header1 = body.substring(0, pos);
                    String footer1 = body.substring(pos + 1);
                    atBean.body = header1;

                    AtBean footerAt = new AtBean();
                    footerAt.user_id = "0";
                    footerAt.body = footer1;
                    atBodys.add(bodyIndex + 1, footerAt);
                    break;
                } else if (i==atBodys.size()-1) {
                    bodyIndex = -1;
                }
            }

            boolean isFirst = true;
            //插入@项
            for (int i = 0; i < selectBeanList.size(); i++) {
                BaseSelectBean baseSelectBean = selectBeanList.get(i);
                String userName = baseSelectBean.name;
                header += "@"+userName +" ";
                atList.add(baseSelectBean.getUserId());
                AtBean atBean = new AtBean();
                atBean.body = "@" + userName + " ";
                atBean.user_id = baseSelectBean.getUserId();
                atBean.isAt= true;
                //如果是在末尾@
                if (bodyIndex == -1) {
                    atBodys.add(atBean);
                } else {
                    if (isFirst) {
                        isFirst =false;
                        if (i!=0) {
                            //上个对象去除 原来的空格
                            AtBean preAtBean = atBodys.get(i-1);
                            if (preAtBean.body.length() >1) {
                                preAtBean.body =  preAtBean.body.substring(0,preAtBean.body.length()-1);
                            }
                        }
                    }
                    atBodys.add(bodyIndex+1, atBean);
                    bodyIndex++;

                }
            }

            if (rl_face.getVisibility() == View.VISIBLE) {
                rl_face.setVisibility(View.GONE);
            }
            // The rebuilt text is set now; focus, the keyboard toggle and the cursor follow 200 ms
            // later.
            et_content.setText(FaceConversionUtil.getInstace(getActivity())
                    .getExpressionString(getActivity().getApplicationContext(), header+footer));
            //延迟展现输入框 后 键盘加载出来
            int tempLength = header.length();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_content.setFocusable(true);
                    Mylog.i("================================showSoftInput");
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    et_content.setSelection(tempLength);
                }
            },200);

        }
    }

    private void addAtFirst(String body) {
        // Plain segment with user id "0".
        AtBean firstAtBean = new AtBean();
        firstAtBean.body = body;
        firstAtBean.user_id = "0";
        atBodys.add(firstAtBean);
    }

    private void addAtLast(String body) {

        AtBean lastAtBean = new AtBean();
        lastAtBean.body = body;
        lastAtBean.user_id = "0";
        atBodys.add(lastAtBean);
    }

    public void setLongClickAtView(String data, String user_id) {
        // Adds a mention of user_id at the end of the text, preferring the locally stored name
        // over data.
        if (rl_face.getVisibility() == View.VISIBLE) {
            rl_face.setVisibility(View.GONE);
        }
        et_content.requestFocus();
        View rootView = frag_rootview.getRootView();
        int height = rootView.getHeight();
        //软键盘未显示时弹出
        if (height - frag_rootview.getHeight() < UIUtils.dip2px(getActivity().getApplicationContext(), 200.0F)) {
            // Opens the keyboard when the height check says it is closed, and sets isShowSoftInput
            // so the list touch listener does not close it again right away.
            isShowSoftInput = true;
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (!TextUtil.isEmpty(SQLiteDBService.getInstance().getUserNameForUid(user_id))) {
            data = SQLiteDBService.getInstance().getUserNameForUid(user_id);
        }
        atList.add(user_id);
        String content = et_content.getText().toString();
        // The mention also goes into atBodys, which the sent message's at ids are read from; the
        // watcher leaves atBodys alone for this setText.
        if (atBodys.size() == 0) {
            addAtFirst(content);
        }
        AtBean atBean = new AtBean();
        atBean.body = "@" + data + " ";
        atBean.user_id = user_id;
        atBean.isAt = true;
        atBodys.add(atBean);
        isAtChange = true;
        content += "@" + data + " ";
        et_content.setText(FaceConversionUtil.getInstace(getActivity())
                .getExpressionString(getActivity().getApplicationContext(), content));
        et_content.setSelection(content.length());


    }

    private void startUploadService(int type, com.quadevo.xmpp.xmpp.bean.Message msg) {
        // Starts UploadService with one message and its type code; reSendMessage shows which code
        // goes with which media.
        Intent intent = new Intent(getActivity(), UploadService.class);
        intent.putExtra("type", type);
        intent.putExtra("message", msg);
        getActivity().startService(intent);
    }

    private void startUploadService(int type, ArrayList<com.quadevo.xmpp.xmpp.bean.Message> msg, boolean isOriginalSend) {
        // Batch variant for images, with a flag for sending the original.
        Intent intent = new Intent(getActivity(), UploadService.class);
        intent.putExtra("type", type);
        intent.putExtra("message", msg);
        intent.putExtra("isOriginalSend",isOriginalSend);
        getActivity().startService(intent);
    }

    // 拍摄图片
    private void takepicture(List<String> imgList, String receipt, boolean isOriginalSend) {
        // Creates one image message per path and saves each, bumping the theme time once on the
        // last. All are uploaded together with code 1 for groups and 0 otherwise. imgList is
        // cleared at the end, which also empties the field that onActivityResult passes in.
        ArrayList<com.quadevo.xmpp.xmpp.bean.Message> msgList = new ArrayList<com.quadevo.xmpp.xmpp.bean.Message>();
        for (int i = 0; i < imgList.size(); i++) {
            String path = imgList.get(i);
            com.quadevo.xmpp.xmpp.bean.Message msg = MessageUtil.createImageMsg(userId,
                    to_user.getUser_id(), toGroupMessage.getId(), themeBean.id,themeBean.subject, path, receipt);
            msgList.add(msg);
            mChatList.add(msg);
            SQLiteDBService.getInstance().saveChatMessage(msg);
            if (i == imgList.size() - 1) {
                SQLiteDBService.getInstance().updateMessageThemeTime(msg.themeId, "0", userId, to_user.user_id);
            }
        }


        if (mChatAdapter == null) {
            initAdapter(0);
        } else {
            mChatAdapter.notifyDataSetChanged();
            chartListView.setSelection(0);
        }
        if (chat_type == 1) {
            startUploadService(1, msgList, isOriginalSend);
        } else {
            startUploadService(0, msgList, isOriginalSend);
        }
        imgList.clear();
    }

    /**
     * Visitor chats (chat_type 3) are refused before any extra is read. toGroupMessage and to_user
     * are dereferenced unguarded, so both must be set even for single chats. The group name is
     * used as sendName only when the group id is non-null and not "0"; otherwise the peer's name
     * is used. The result comes back under RESULTCODE_FILE.
     */
    public void startSelectFile() {
        if (chat_type == 3) {
            showTip("与访客聊天不支持文件");
            return;
        }
        Intent intent = new Intent(getActivity(), ActChatSendFile.class);
        intent.putExtra("chat_type", chat_type);
        intent.putExtra("gid", toGroupMessage.getId());
        if (toGroupMessage.getId() != null && !toGroupMessage.getId().equals("0")) {
            intent.putExtra("sendName", toGroupMessage.getName());
        } else {
            intent.putExtra("sendName", to_user.getName());
        }
        intent.putExtra("toUid", to_user.getUser_id());
        startActivityForResult(intent, RESULTCODE_FILE);
    }

    private void showCreateGroupDialog() {
        // File source dialog, built once on first use.
        if (buttonDialog == null) {
            buttonDialog = new CommonButtonDialog(getActivity()
                    , new String[]{"本地文件"
                    , "我的云文件"
                    , "共享文件"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    // All three pickers return under RESULTCODE_FILE, and only fileSendType (2
                    // local, 1 cloud, 3 shared) tells the result apart, so it must be set before
                    // each launch. The shared picker reads "startType", not "type".
                    switch (position) {
                        case 0:
                            fileSendType = 2;
                            Intent localIntent = new Intent(getActivity(), LocalFileActivity.class);
                            localIntent.putExtra("type", 2);
                            startActivityForResult(localIntent, RESULTCODE_FILE);
                            break;
                        case 1:
                            fileSendType = 1;
                            Intent cloudIntent = new Intent(getActivity(), CloudFileActivity.class);
                            cloudIntent.putExtra("type", 2);
                            startActivityForResult(cloudIntent, RESULTCODE_FILE);

                            break;
                        case 2:
                            fileSendType = 3;
                            Intent shareIntent = new Intent(getActivity(), SharedFileActivity.class);
                            shareIntent.putExtra("startType", 2);
                            startActivityForResult(shareIntent, RESULTCODE_FILE);
                            break;
                    }
                }
            });
        }
        buttonDialog.show();
    }

    public void startSigned() {
        // Opens the list of signed messages for this group (type 1) or this peer (type 0);
        // visitors are refused.
        if (chat_type == 3) {
            showTip("与访客聊天不支持签收");
            return;
        }
        Intent intent = new Intent(getActivity(), ActAllSignedList.class);
        if (chat_type == 1) {
            intent.putExtra("type", 1);
            intent.putExtra("groupId", toGroupMessage.getId());
        } else {
            intent.putExtra("type", 0);
            intent.putExtra("to_uid", to_user.getUser_id());
        }
        startActivity(intent);
    }

    public void startLocation() {
        checkLocationPermission();

    }


    private void checkLocationPermission() {
        // Location needs fine location permission. After it is granted, visitor chats are still
        // refused and other chats open the map page in mode 2.
        HiPermission.create(getActivity())
                .title("方圆间申请获取位置权限")
                .msg("在下方弹窗中选择允许后，你可以使用[位置]发送位置活动。你还可以其他场景中访问位置信息，比如考勤打卡、外勤审批等。")
                .checkSinglePermission("android.permission.ACCESS_FINE_LOCATION", new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast("用户关闭了权限");

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast("用户关闭了权限");

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (chat_type == 3) {
                            showTip("与访客聊天不支持位置");
                            return;
                        }
                        Intent intent = CommonVar.getInstance().startMapPage(getActivity(), 2, themeBean.id, themeBean.subject, to_user, toGroupMessage);
                        startActivity(intent);
                    }
                });
    }

    public void startCard() {
        // Card picker with form_type 13 and this chat's theme, group and peer; visitors are
        // refused.
        if (chat_type == 3) {
            showTip("与访客聊天不支持名片");
            return;
        }
        Intent intent = new Intent(getActivity(), BaseSelectUserActivity.class);
        intent.putExtra("form_type", 13);
        intent.putExtra("subject_id", themeBean.id);
        intent.putExtra("subject_id_name", themeBean.subject);
        intent.putExtra("gid", toGroupMessage.id);
        intent.putExtra("to_uid", to_user.user_id);
        startActivity(intent);
    }

    public void startCallMeeting() {
        // Meeting call: refused for visitors, while another call runs, without a bound phone, or
        // with oneself. Single chats open the member picker in mode 1, others in mode 0.
        if (chat_type == 3) {
            showTip("与访客聊天不支持电话会议");
            return;
        }
        if (CommonVar.getInstance().isCalling) {
            showTip("电话会议进行中");
            return;
        }
        if (ToastUtils.isBindPhone(getActivity())) return;
        if (userId.equals(to_user.getUser_id())) {
            showTip("不能与自己电话会议");
            return;
        }
        Intent intent;
        if (chat_type == 0) {
            intent = CommonVar.getInstance().startAddMeetingUser(getActivity(), 1, true, toGroupMessage, null, to_user);
        } else {
            intent = CommonVar.getInstance().startAddMeetingUser(getActivity(), 0, true, toGroupMessage, null, to_user);
        }
        startActivity(intent);
    }

    public void startRedPacket(int isTransfer) {
        // Stores the type and opens EleRedEnvelopeActivity directly, without the pay-password
        // check that startPointRedPacket makes.
        this.IS_TRANSFER = isTransfer;
        Intent intent = new Intent(getActivity(), EleRedEnvelopeActivity.class);
        if (chat_type == 0) {
            intent.putExtra("FROM_TYPE", 0);
            intent.putExtra("ID", to_user.getUser_id());
        } else if (chat_type == 1) {
            intent.putExtra("FROM_TYPE", 1);
            intent.putExtra("ID", toGroupMessage.getId());
        }
        MessageThemeDataBean messageThemeDataBean = ((ChatActivity) getActivity()).themeBean;
        intent.putExtra("SUBJECT_ID", messageThemeDataBean.id);
        intent.putExtra("SUBJECT_NAME", messageThemeDataBean.subject);
        startActivity(intent);
        getActivity().overridePendingTransition(com.zalralix.mylibrary.R.anim.slide_in_right,
                com.zalralix.mylibrary.R.anim.slide_out_left);
    }


    public void startSendPhone() {
        // Only single chats (chat_type 0) can call; a request already pending is not sent again.
        if (chat_type != 0) return;
        if (chat_type == 3) {
            showTip("与访客聊天不支持拨打电话");
            return;
        }
        if (!is_request) {
            is_request = true;
            mPresenter.getContactUserInfo(NetJsonParameterUtils.getContactUserInfo(getActivity(), to_user.user_id));
        }
    }

    @Override
    public void getContactUserInfo(BaseBean<OtherPersonInfoBean> baseBean) {
        // Contact info answer. After a friend add the user is only saved and the list redrawn;
        // otherwise the phone numbers are collected and offered and the user is saved.
        if (baseBean.result == 1) {
            if (is_addFriend) {
                baseBean.data.groupName = "";
                SQLiteDBService.getInstance().saveUser(baseBean.data);
                if (!isActivity) {
                    mChatAdapter.notifyDataSetChanged();
                }
            } else {
                baseBean.data.groupName = "";
                showDialog(getUserPhone(baseBean.data));
                SQLiteDBService.getInstance().saveUser(baseBean.data);
                is_save = true;
            }
        }
    }

    private void showDialog(List<String> dataList) {
        // No numbers shows a tip, one opens the call dialog, and several open the menu dialog in
        // phone mode (type 1). is_request is cleared in every case.
        if (dataList == null || dataList.size() <= 0) {
            is_request = false;
            showTip("无该联系人电话信息");
        } else {
            is_request = false;
            if (dataList.size() == 1) {
                phoneDialog(dataList.get(0));
            } else {
                showSelectForwardModel(dataList, 1);
            }
        }

    }

    private List<String> getUserPhone(OtherPersonInfoBean userInfo) {
        // The primary phone is offered when the user is in the same organisation, or when it is
        // public and the contact flag is "1". Contact phones from the comma list follow, skipping
        // the primary when it was included. Example: primary "111" included and contacts "111,222"
        // give ["111", "222"]; getDistinctBySet then drops duplicates.
        List<String> dataList = new ArrayList<>();
        String phone = userInfo.getPhone();
        String contactPhones = userInfo.getContactPhones();
        userInfo.getPublicPhone();
        boolean is_show_phone = false;
        if (!TextUtils.isEmpty(phone) && (userInfo.getIsSameOrganize() == 1 || userInfo.getPublicPhone() == 1 && "1".equals(userInfo.getIsContact()))) {
            is_show_phone = true;
            dataList.add(phone);
        }
        if (!TextUtils.isEmpty(contactPhones)) {
            String[] contactPhonesArr = contactPhones.split(",");
            for (int i = 0; i < contactPhonesArr.length; i++) {
                if (is_show_phone) {
                    if (!phone.equals(contactPhonesArr[i])) {
                        dataList.add(contactPhonesArr[i]);
                    }
                } else {
                    dataList.add(contactPhonesArr[i]);
                }
            }
        }
        return StringUtils.getDistinctBySet(dataList);
    }

    @Override
    public void notifyMessageReset(com.quadevo.xmpp.xmpp.bean.Message message) {
        ((ChatActivity) getActivity()).notifyMessageReset(message);
    }

    private void initAddFriend() {
        // Callbacks for adding a friend. Success shows a tip, updates the activity or the list,
        // then asks for a remark name. Error 7000 refreshes the activity's contact view and user
        // info; other errors show the server message.
        mAddFriend = new UtilsAddFriend(getActivity(), mPresenter.mRxManager) {
            @Override
            protected void editMarkSuccess(String name) {
                ((ChatActivity) getActivity()).setTitleName(name);
            }

            @Override
            protected void addMemberSuccess() {
                showTip("添加成功");
                is_addFriend = true;
                if (isActivity) {
                    ((ChatActivity) getActivity()).setAddContactsView();
                } else {
                    mChatAdapter.notifyDataSetChanged();
                }
                mAddFriend.showMySteNameDialog("请输入备注名");

            }

            @Override
            protected void addMemberError(BaseBean<String> bean) {
                if (bean.error.code == 7000) {
                    ((ChatActivity) getActivity()).setAddContactsView();
                    ((ChatActivity) getActivity()).getUserInfo();
                } else {
                    showTip(bean.message);
                }
            }
        };
    }

    public void addAttention(String uid, String markName, boolean isActivity) {
        // isActivity records where the add started; for a list row the adapter is also told which
        // uid is being added.
        this.isActivity = isActivity;
        mAddFriend.setMark_name(markName);
        mAddFriend.setTo_uid(uid);
        if (!isActivity) {
            mChatAdapter.setAddUserId(uid);
        }
        mAddFriend.getFriendGroup();
    }

    @Override
    public void addOrDelUser(com.quadevo.xmpp.xmpp.bean.Message msg) {
        super.addOrDelUser(msg);
        // Enterprise deletion closes the screen; add or delete notices about the current peer go
        // to ChatActivity in single chats.
        String extend_type = msg.extend_type;
        if ("del_enterprise".equals(extend_type)) {
            showTip("该企业号已删除");
            getActivity().finish();
        } else if (chat_type == 0 && !TextUtils.isEmpty(to_user.getUser_id()) && to_user.getUser_id().equals(msg.uid)) {
            ((ChatActivity) getActivity()).noticeAddOrDelUser(extend_type);
        }

    }

    @Override
    public void appNoticeTips(com.quadevo.xmpp.xmpp.bean.Message msg) {
        super.appNoticeTips(msg);
        // "outgroup" notices show the kick dialog with the message body and the group id.
        String extend_type = msg.extend_type;
        String body = msg.body;
        String gid = msg.gid;
        if ("outgroup".equals(extend_type)) {
            showDialog(body, gid);
        }
    }

    /**
     * 被踢时显示
     *
     * @param msg
     */
    private void showDialog(String msg, final String GroupId) {
        // The dialog is created on first use with that call's text. Confirming deletes the group's
        // local messages and leaves the screen.
        if (tipsDialog == null) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(com.zalralix.mylibrary.R.layout.view_hint_dialog, null);
            tipsDialog = DialogUtil.getDialog(getActivity(), dialogView, false);
            TextView tv_hint = (TextView) tipsDialog.findViewById(com.zalralix.mylibrary.R.id.tv_hint);
            TextView tv_title = (TextView) tipsDialog.findViewById(com.zalralix.mylibrary.R.id.tv_title);
            TextView tv_right = (TextView) tipsDialog.findViewById(com.zalralix.mylibrary.R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.login_black));
            tv_right.setTextColor(ContextCompat.getColor(getActivity(), com.zalralix.mylibrary.R.color.blue));
            tv_right.setText("确定");
            tv_hint.setText("警告");
            tv_title.setText(msg);
            tipsDialog.findViewById(com.zalralix.mylibrary.R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.cancel();
                    SQLiteDBService.getInstance().deleteGroupMessageByGroupId(GroupId);
                    getActivity().onBackPressed();
                }
            });
        }
        tipsDialog.show();
    }


    public void reEdit(String value) {
        // Leaves voice mode if needed, appends value (null treated as empty) to the input with
        // emoji spans, then focuses it and shows the keyboard.
        if (btn_vocie) {
            et_content.setVisibility(View.VISIBLE);
            btn_voice.setImageResource(com.zalralix.mylibrary.R.drawable.chat_voice_icon);
            btn_vocie = false;
            btn_presstospeak.setVisibility(View.GONE);
            btn_presstospeak.setVisibility(View.GONE);
        }
        if (null == value) {
            value = "";
        }
        SpannableString spannableString = FaceConversionUtil.getInstace(getActivity().getApplicationContext()).getExpressionString(
                getActivity().getApplicationContext(), value);
        et_content.append(spannableString);
        et_content.requestFocus();
        imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);

    }

    public void checkPermission() {
        // Runs the microphone permission check with checkVoice as it currently stands.
        checkVoicePermission();
    }


    private void startVideo() {
        // The result returns under RESULTCODE_VIDEO.
        Intent intent = new Intent();
        intent.setClass(getActivity(), ShotActivity.class);
        startActivityForResult(intent, RESULTCODE_VIDEO);
    }


    public void dealTransform() {
        // Queues the row at postionItem for transcription when none was started (state 0 becomes
        // 1), and starts the queue only if it is idle.
        if (mChatList.get(postionItem).transformState == 0) {
            if (listPosition == null) listPosition = new ArrayList<>();
            listPosition.add(postionItem);
            mChatList.get(postionItem).transformState = 1;
            mChatAdapter.notifyDataSetChanged();
            if (!isTransform) {
                isTransform = true;
                transformStr();
            }
        }
    }

    private void transformNext() {
        // Moves to the next queued row and clears the partial results. Example with two queued
        // rows: index 0 becomes 1 and the second row is transcribed; 1 becomes 2, which equals the
        // size, so the queue resets.
        index++;
        mIatResults.clear();
        if (index == listPosition.size()) {
            isTransform = false;
            index = 0;
            listPosition.clear();
        } else {
            transformStr();
        }
    }

    private void transformStr() {
        // Transcribes the row's local file when it has one; otherwise asks the adapter to download
        // it.
        String url = mChatList.get(listPosition.get(index)).link_location;
        if (!TextUtils.isEmpty(url)) {
            transformVoiceFile(url);
        } else {
            mChatAdapter.downloadVoiceFile(mChatList.get(listPosition.get(index)));
        }
    }

    private void transformVoiceFile(String url) {
        // Creates the recognizer and its result map on first use. Parameters are reset on every
        // call, then audioDecodeFun decodes the file and writes the audio in.
        if (mIat == null) {
            // 初始化识别对象
            mIat = SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
            mIatResults = new LinkedHashMap<String, String>();
        }
        setParam();
        mIat.setParameter("audio_source", "-1");
        mIat.setParameter("sample_rate", "8000");
        mIat.setParameter("asr_source_path", url);
        audioDecodeFun(url);
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", resultType);
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "60000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "60000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
    }

    private void audioDecodeFun(String filePath) {
        // A missing file returns without any callback. Otherwise the file is decoded
        // asynchronously. On completion the recognizer starts listening, receives every decoded
        // chunk through writeAudio and is told to stop, so the results arrive at
        // mRecognizerListener. A null decode result goes to dealResultError, and the decoder is
        // released in both cases.
        Mylog.i("audioDecodeFun======1=" + System.currentTimeMillis());
        if (!new File(filePath).exists()) {
            Mylog.w("file not exists!!!");
            return;
        }
        // 1.创建实例
        audioDecode = AudioDecode.newInstance();
        // 2.设置文件路径
        audioDecode.setFilePath(filePath);

        // 3.异步解码处理
        audioDecode.prepare();
        audioDecode.setOnCompleteListener(new AudioDecode.OnCompleteListener() {
            @Override
            public void completed(final ArrayList<byte[]> data) {
                if (data != null) {
                    Mylog.i("audioDecodeFun======2=" + System.currentTimeMillis());
                    mIat.startListening(mRecognizerListener);
                    for (byte[] datum : data) {
                        mIat.writeAudio(datum, 0, datum.length);
                    }
                    mIat.stopListening();
                } else {
                    dealResultError();
                }
                audioDecode.release();
            }
        });
        audioDecode.startAsync();
    }


    /**
     * 处理错误回调
     */
    private void dealResultError() {
        // A preview failure resets its flag and hint and stops. A queue failure resets the current
        // row to state 0, shows a tip and moves to the next row.
        if (isSendVoiceToText) {
            isSendVoiceToText = false;
            showTip("转文字失败");
            et_voice_text_detail.setHint("文字内容为空!");
            return;
        }
        mChatList.get(listPosition.get(index)).transformState = 0;
        mChatAdapter.notifyDataSetChanged();
        showTip("转文字失败");
        transformNext();
    }

    /**
     * 处理结果
     *
     * @param results
     * @param isLast
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        // Joins partial results in the order their "sn" keys first arrived: "sn" 1 with "你好" then
        // 2 with "世界" gives "你好世界".
        if (results != null) {
            String text = JsonParser.parseIatResult(results.getResultString());
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mIatResults.put(sn, text);
        }
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Preview mode writes the text into the panel only while the panel is visible.
        if (isSendVoiceToText) {
            if (ll_send_voice.getVisibility() == View.VISIBLE) {
                et_voice_text_detail.setHint("文字内容为空！");
                et_voice_text_detail.setText(resultBuffer.toString());
            }
        } else {
            //消息转文字
            if (listPosition == null) {
                listPosition = new ArrayList<>();
                showTip("转文字失败");
                return;
            }
            if (mChatList == null) {
                showTip("转文字失败");
                return;
            }
            // Queue mode requires a current entry. An empty final result resets the row to 0, and
            // any other result is stored in voiceStr.
            if (listPosition.size() - 1 < index) {
                showTip("转文字失败");
                return;
            }
            if (resultBuffer.length() == 0 && isLast) {
                mChatList.get(listPosition.get(index)).transformState = 0;
                mChatAdapter.notifyDataSetChanged();
                showTip("文字内容为空");
            } else {
                //成功
                mChatList.get(listPosition.get(index)).voiceStr = resultBuffer.toString();
                mChatAdapter.notifyDataSetChanged();
            }
        }
    }

    public void showTip(String str) {
        ToastUtils.showTextToast(getActivity(), str, true, 60);
    }

    /**
     * 标记 or 取消标记
     *
     * @param positionItem 位置
     * @param type         类型
     * @param extendTypeBean
     */
    public void setRelation(int positionItem, final int type,ExtendTypeBean extendTypeBean, String body, String msgId) {
        // Sends the mark or unmark request; positionItem and type come back unchanged in
        // relationSubCompany.
        mPresenter.relationSubCompany(NetJsonParameterUtils.relationSubCompany(getActivity(),
                type,extendTypeBean, body, msgId), positionItem, type);
    }

    @Override
    public void relationSubCompany(BaseBean<String> baseBean, int positionItem, int type) {
        // On success, has_fixed is set to type on the row and in the database.
        if (baseBean.result == 1) {
            //更新数据库
            mChatList.get(positionItem).has_fixed = type;
            mChatAdapter.notifyDataSetChanged();
            SQLiteDBService.getInstance().updateMsgHaxFixed(mChatList.get(positionItem).getMsgId(), type);
        } else {
            showTip(baseBean.message);
        }
    }

    @Override
    public void loadMenuData(BaseBean<List<EnterpriseMenuBean>> listBaseBean) {
        // A non-empty menu replaces the list, redraws and is cached under model_str. An empty menu
        // shows the "no menu" text in the bottom bar.
        if (listBaseBean.result == 1) {
            if (listBaseBean.data.size() > 0) {
                menuList.clear();
                menuList.addAll(listBaseBean.data);
                initMenuAdapter();
                DraftAndCacheDao.getInstance().saveData(model_str, menuList);
            }else {
                bottomMenuLayout.setVisibility(View.VISIBLE);
                lv_horizontal.setVisibility(View.GONE);
                tv_no_menu.setVisibility(View.VISIBLE);
                view_split.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initMenuAdapter() {
        // Tapping an item that has sub-items opens the popup; any other item runs its action.
        if (menuAdapter == null) {
            menuAdapter = new HorizontalMenuAdapter(getActivity(), menuList);
            lv_horizontal.setAdapter(menuAdapter);
            lv_horizontal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EnterpriseMenuBean menuBean = menuList.get(position);
                    //含有子菜单
                    if (menuBean.getEnterpriseSubMenuList().size() > 0) {
                        showSubPopupWindow(view, menuBean.getEnterpriseSubMenuList());
                    } else {
                        delMenuItem(menuBean);
                    }
                }
            });
        } else {
            menuAdapter.notifyDataSetChanged();
        }

        bottomMenuLayout.setVisibility(View.VISIBLE);
    }

    private void showSubPopupWindow(View mMenuTag, List<EnterpriseMenuBean> subList) {
        // Builds the popup once and afterwards only swaps its items.
        if (subMenuPop == null) {
            subMenuList = new ArrayList<>();
            subMenuList.addAll(subList);
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the custom layout/view
            View customView = inflater.inflate(com.zalralix.mylibrary.R.layout.view_sub_menu_popup, null);
            ListViewAdaptWidth listView = (ListViewAdaptWidth) customView.findViewById(com.zalralix.mylibrary.R.id.lv_sub_menu);
            subMenuAdapter = new SubMenuAdapter(getActivity(), subMenuList);
            listView.setAdapter(subMenuAdapter);

            subMenuPop = new PopupWindow(
                    customView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // Initialize a new instance of local drawable resource
            Drawable dw = new BitmapDrawable();

            subMenuPop.setFocusable(true);
            subMenuPop.setOutsideTouchable(true);
            // Set a drawable as popup window background
            subMenuPop.setBackgroundDrawable(dw);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    subMenuPop.dismiss();
                    EnterpriseMenuBean menuBean = subMenuList.get(position);
                    delMenuItem(menuBean);
                }
            });
        } else {
            subMenuList.clear();
            subMenuList.addAll(subList);
        }

        subMenuAdapter.notifyDataSetChanged();

        int[] location = new int[2];
        // 获取控件在屏幕中的位置
        mMenuTag.getLocationOnScreen(location);
        // The popup sits above the tapped item: yoff is the item's top minus n×44+10 dp, so three
        // items put it 142 dp higher; xoff is the item's left edge minus half of getWidth.
        int xoff = location[0] - subMenuPop.getWidth()/2;
        int yoff = location[1] - com.quadevo.xmpp.xmpp.util.Utils.dip2px(getActivity(),(subList.size() * 44 + 10)) ;
        // Show the popup window above the clicked menu item
        subMenuPop.showAtLocation(mMenuTag, Gravity.NO_GRAVITY, xoff, yoff);
    }

    private void delMenuItem(EnterpriseMenuBean subMenuBean) {
        // Type 1 asks the server to send the item's text, 2 opens its H5 URL, and 3 opens a local
        // package page.
        int menuType = subMenuBean.getMenuContentType();
        /**
         * 1.发送普通文本    2.跳转H5页面	3.打开本地H5包页面
         */
        if (menuType == 1) {
            mPresenter.sendMenuContent(NetJsonParameterUtils.sendMenuContent(getActivity(),
                    subMenuBean.getEnterpriseId(), subMenuBean.getId()));
        } else if (menuType == 2) {
            startActivity(CommonVar.getInstance().startHtmlPage(getActivity(), subMenuBean.getH5Url(), subMenuBean.getName(), "", 5));
        } else if (menuType == 3) {
            Intent intent = new Intent(getActivity(), EnterpriseLocationH5Activity.class);
            intent.putExtra("h5Package", subMenuBean.getH5Package());
            intent.putExtra("h5PackageName", subMenuBean.getH5PackageName());
            getActivity().startActivity(intent);
        }
    }

    /**
     * 网络连接成功处理回调
     */
    @Override
    public void xmppConnectionSuccess() {
        super.xmppConnectionSuccess();
        // One second after reconnecting, ChatActivity is asked to resend; nothing happens if the
        // fragment is no longer attached.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                ((ChatActivity) getActivity()).sendMessageReset();
            }
        }, 1000);
    }

    /**
     * 用戶在線狀態接收
     *
     * @param message
     * @return void
     */
    @Override
    public void userOnline(com.quadevo.xmpp.xmpp.bean.Message message) {
        // Online-status messages carry JSON parsed into UserOnlineBean; only the current peer's
        // status goes on to ChatActivity.
        if (message.getMessageType() == MessageType.USER_ONLINE) {
            UserOnlineBean bean = new Gson().fromJson(message.body, UserOnlineBean.class);
            if (bean != null && bean.status != null && bean.userId != null && bean.userId.equals(to_user.getUser_id()))
                ((ChatActivity) getActivity()).notifyUserOnline(bean);
        }

    }

    @Override
    public void syncGroupInfo(GroupSyncBean bean) {
        super.syncGroupInfo(bean);
        // Group card changes made by others update fromNick on rows matching by uid, or by
        // from_uid when uid is empty.
        if (TextUtil.isEmpty(bean.uid)) {
            return;
        }
        if (TextUtil.isEmpty(bean.name)) {
            return;
        }
        if (chat_type == 1 && bean.gid.equals(toGroupMessage.getId())) {
            //判断是否为本人
            if (bean.uid.equals(userId)) {
                return;
            }
            //群相关的名片信息更改
            for (com.quadevo.xmpp.xmpp.bean.Message item : mChatList) {
                if (!TextUtil.isEmpty(item.uid)) {
                    if (bean.uid.equals(item.uid)) {
                        item.fromNick = bean.name;
                    }
                } else {
                    if (!TextUtil.isEmpty(item.from_uid)) {
                        if (bean.uid.equals(item.from_uid)) {
                            item.fromNick = bean.name;
                        }
                    }
                }
            }
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理发送文件消息回调
     *
     * @param data 数据
     */
    private void sendFileMessage(Intent data) {
        // File picker result. Cloud or shared items with a file id are registered through
        // saveChattingFileAndGetFileInfo, and items without one are first saved as group or chat
        // files. Local paths are uploaded as file messages.
        if (data != null) {
            fileSendType = data.getIntExtra("fileSendType", -1);
            //选中的本地文件
            ArrayList<String> select_file = (ArrayList<String>) data.getSerializableExtra("select_file");
            // 网盘文件列表
            ArrayList<FileGroupDataBean> net_file = (ArrayList<FileGroupDataBean>) data.getSerializableExtra("net_file");

            if (net_file != null && net_file.size() > 0) {
                List<String> gidList = new ArrayList<>();
                List<String> userList = new ArrayList<>();
                if (chat_type == 1) {
                    gidList.add(toGroupMessage.getId());
                } else {
                    userList.add(to_user.getUser_id());
                }
                for (FileGroupDataBean item : net_file) {
                    // An id counts when it is non-empty and not "0", in either fileId or id.
                    if (!TextUtils.isEmpty(item.fileId) && !item.fileId.equals("0") ||
                            !TextUtils.isEmpty(item.id) && !item.id.equals("0")) {
                        saveChattingFileAndGetFileInfo(item, userList, gidList);
                    } else {
                        if (chat_type == 1) {
                            updateGroupFile(item, toGroupMessage.getId());
                        } else {
                            updateChatFile(item, StringUtils.getMixId(userId, to_user.getUser_id()));
                        }
                    }
                }
            }

            sendLocationMessage(select_file);
            initAdapter(0);
        }
    }

    /**
     * 文件 转发/群聊
     *
     * @param item 数据
     */
    public void saveChattingFileAndGetFileInfo(final FileGroupDataBean item, List<String> userid, List<String> gidList) {
        List<JSONObject> listIDs = new ArrayList<>();
        JSONObject object = new JSONObject();
        try {
            // fileId is preferred over id. fileSendType 1 becomes fileType 4 and 3 becomes 2; any
            // other value, including -1, uses the item's own fileType.
            object.put("fileId", !TextUtils.isEmpty(item.fileId) && !item.fileId.equals("0") ? item.fileId : item.id);
            if (fileSendType != -1) {
                object.put("fileType", fileSendType == 1 ? 4 :
                        (fileSendType == 3 ? 2 : item.fileType.intValue()));
            } else {
                object.put("fileType", item.fileType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listIDs.add(object);
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveChattingFileAndGetFileInfo
                (NetJsonParameterUtils.saveChattingFileAndGetFileInfo(getActivity().
                        getApplicationContext(), userid, gidList, listIDs))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<FileSendBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("消息发送失败");

            }

            @Override
            public void onNext(BaseBean<List<FileSendBean>> res) {
                if (res.result == 1 && res.data != null && res.data.size() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < res.data.size(); i++) {
                        com.quadevo.xmpp.xmpp.bean.Message message = null;
                        // Online-editable documents outside customer service are sent as
                        // "wps_online_edit" transfer messages carrying the file details; other
                        // files become plain file messages.
                        if (chat_type != 6 && FileUtils.isWps(res.data.get(i).fileExt) != 0) {//是否是Wps类型文件 单聊和群聊支持在线编辑
                            WpsOnlineEditBean wpsOnlineEditBean = new WpsOnlineEditBean();
                            wpsOnlineEditBean.fileExt = res.data.get(i).fileExt;
                            wpsOnlineEditBean.fileId = res.data.get(i).fileId;
                            wpsOnlineEditBean.fileName = res.data.get(i).fileName;
                            wpsOnlineEditBean.fileStorageId = res.data.get(i).fileStorageId;
                            wpsOnlineEditBean.fileType = res.data.get(i).fileType;
                            wpsOnlineEditBean.url = res.data.get(i).url;
                            wpsOnlineEditBean.size = res.data.get(i).size + "";
                            String msg = gson.toJson(wpsOnlineEditBean);
                            message = MessageUtil.createTransferMsg(userId, to_user.getUser_id(), toGroupMessage.getId(),
                                    themeBean.id, themeBean.subject, "[文件]", null, msg, "wps_online_edit");
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        } else {
                            String path = res.data.get(i).url;
                            // Appends "?storage_id=" and the storage id when the URL has neither
                            // query key: "/f/a" with id 77 becomes "/f/a?storage_id=77".
                            if (!path.contains("?storage_id") && !path.contains("?storageId")) {
                                path = res.data.get(i).url + "?storage_id=" + res.data.get(i).fileStorageId;
                            }
                            message = MessageUtil.createFileMsg(userId, to_user.getUser_id(),
                                    toGroupMessage.getId(), themeBean.id, themeBean.subject, path,
                                    res.data.get(i).size, null, null, res.data.get(i).fileName, "");
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        }

                        // Every sent file is also recorded as a recent file, with the group id set
                        // for groups.
                        FileGroupDataBean itemBean = RecentlyFileUtils.getRecentlyBean(res.data.get(i).fileExt, res.data.get(i).fileId,
                                res.data.get(i).fileName, res.data.get(i).fileStorageId, res.data.get(i).fileType, res.data.get(i).url,
                                res.data.get(i).fileId, res.data.get(i).size, "", System.currentTimeMillis() / 1000);
                        if (chat_type == 1)
                            itemBean.gid = toGroupMessage.getId();
                        SQLiteDBService.getInstance().saveFileInfo(itemBean);
                    }
                } else {
                    showToast("消息发送失败");
                }
            }
        }));
    }


    /**
     * 本地文件
     *
     * @param select_file 选中文件
     */
    private void sendLocationMessage(ArrayList<String> select_file) {
        if (select_file != null && select_file.size() > 0) {
            Gson gson = new Gson();
            for (String item : select_file) {
                com.quadevo.xmpp.xmpp.bean.Message message;
                // Name after the last "/", extension after the last ".", size from the file on
                // disk.
                String fileName = item.substring(item.lastIndexOf("/") + 1);
                long file_size = new File(item).length();
                String fileExt = item.substring(item.lastIndexOf(".") + 1);
                // Online-editable local files become transfer messages without ids or URL, typed 1
                // for groups and 3 otherwise, and keep the local path for the upload.
                if (FileUtils.isWpsToName(item) != 0) {//是否是Wps类型文件 单聊和群聊支持在线编辑
                    WpsOnlineEditBean wpsOnlineEditBean = new WpsOnlineEditBean();
                    wpsOnlineEditBean.fileExt = fileExt;
                    wpsOnlineEditBean.fileId = null;
                    wpsOnlineEditBean.fileName = fileName;
                    wpsOnlineEditBean.fileStorageId = null;
                    wpsOnlineEditBean.fileType = chat_type == 1 ? 1 : 3;
                    wpsOnlineEditBean.url = null;
                    String msg = gson.toJson(wpsOnlineEditBean);
                    message = MessageUtil.createTransferMsg(userId, to_user.getUser_id(), toGroupMessage.getId(),
                            themeBean.id, themeBean.subject, "[文件]", null, msg, "wps_online_edit");
                    message.mIExtendTpye = wpsOnlineEditBean;
                    message.link_location = item;
                } else {
                    message = MessageUtil.createFileMsg(userId, to_user.getUser_id(),
                            toGroupMessage.getId(), themeBean.id, themeBean.subject, item, file_size, null, null, fileName, item);
                }
                mChatList.add(message);
                SQLiteDBService.getInstance().saveChatMessage(message);
                if (chat_type == 1) {
                    startUploadService(7, message);
                } else {
                    startUploadService(6, message);
                }
            }
        }
    }

    /**
     * 更新wps在线编辑
     *
     * @param message_id
     * @param wpsOnlineEditBean
     */
    private void notifyWpsMessage(String message_id, WpsOnlineEditBean wpsOnlineEditBean) {
        // Replaces the online-edit data on the newest matching row and redraws.
        for (int i = mChatList.size() - 1; i >= 0; i--) {
            if (mChatList.get(i).getMsgId().equals(message_id)) {
                mChatList.get(i).mIExtendTpye = wpsOnlineEditBean;
                break;
            }
        }
        mChatAdapter.notifyDataSetChanged();
    }
    /**
     * 更新群主页面群文件
     */
    public void updateGroupFile(FileGroupDataBean fileGroupDataBean,String group_id){
        // Saves a cloud file as a group file, then sends it. ".ext" is appended when the name
        // lacks the extension text ("report" with "pdf" gives "report.pdf"). The request carries a
        // one-element JSON array of storageId and name.
        FileGroupDataBean dataBean = fileGroupDataBean;
        if(!dataBean.name.contains(dataBean.ext)){
            dataBean.name +="."+dataBean.ext;
        }
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.storageId = fileGroupDataBean.storageId;
        fileUploadBean.name = fileGroupDataBean.name;
        ArrayList<FileUploadBean> fileUploadBeanList = new ArrayList<>();
        fileUploadBeanList.add(fileUploadBean);
        //生成jsonArray
        JSONArray jsonArray = new JSONArray();
        try {

            for (FileUploadBean bean:fileUploadBeanList
                 ) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("storageId",bean.storageId);
                jsonObject.put("name",bean.name);
                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveGroupFile(NetJsonParameterUtils.uplpadGroupFile(getActivity(),jsonArray,"0",group_id))
                .compose(RxSchedulerHelper.<BaseBean<Map<String,FileMsgSaveBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<Map<String,FileMsgSaveBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Map<String,FileMsgSaveBean>> requestResult) {

                        // The response map is keyed by storage id and name concatenated, for
                        // example "s1report.pdf"; a missing entry means this file failed.
                        FileMsgSaveBean fileMsgSaveBean = requestResult.data.get(dataBean.storageId + dataBean.name);
                        if(fileMsgSaveBean==null){
                            showToast("文件："+ dataBean.name + "发送失败");
                            return;
                        }

                        // The storage key is added to the URL as in
                        // saveChattingFileAndGetFileInfo.
                        if(!fileMsgSaveBean.url.contains("?storage_id") && !fileMsgSaveBean.url.contains("?storageId")){
                            fileMsgSaveBean.url += "?storage_id=" +fileMsgSaveBean.fileStorageId;
                        }
                        if(FileUtils.isWps(fileMsgSaveBean.ext)!=0){
                            WpsOnlineEditBean wpsOnlineEditBean = new WpsOnlineEditBean();
                            wpsOnlineEditBean.fileExt = dataBean.ext;
                            wpsOnlineEditBean.fileId = fileMsgSaveBean.id;
                            wpsOnlineEditBean.fileName = dataBean.name;
                            wpsOnlineEditBean.fileStorageId = fileMsgSaveBean.fileStorageId;
                            wpsOnlineEditBean.fileType =1 ;
                            wpsOnlineEditBean.url = fileMsgSaveBean.url;
                            wpsOnlineEditBean.size = fileMsgSaveBean.size +"";
                            Gson gson = new Gson();
                            String onlineEditMessage = gson.toJson(wpsOnlineEditBean);
                            com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil
                                    .createTransferMsg(userId, to_user.getUser_id(), toGroupMessage.getId(), themeBean.id, themeBean.subject,
                                            "[文件]", null, onlineEditMessage, "wps_online_edit");
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        }else{
                            // Plain group file messages use "0" as the user id.
                            com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil.createFileMsg(userId, "0", toGroupMessage.getId(),themeBean.id, themeBean.subject,
                                    fileMsgSaveBean.url, fileGroupDataBean.size, null, null, fileGroupDataBean.name, "");
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        }

                        FileGroupDataBean fileBase = RecentlyFileUtils.getRecentlyBean(fileMsgSaveBean.ext,
                                fileMsgSaveBean.id,fileGroupDataBean.name,fileMsgSaveBean.fileStorageId,1,fileMsgSaveBean.url,fileMsgSaveBean.id,Long.parseLong(fileMsgSaveBean.size),""
                                , System.currentTimeMillis() / 1000L);
                        if(chat_type==1){
                            fileBase.gid = toGroupMessage.getId();
                        }
                        SQLiteDBService.getInstance().saveFileInfo(fileBase);
                    }
                }));
    }

    public void updateChatFile(FileGroupDataBean fileGroupDataBean,String mix_id){
        // Same flow as updateGroupFile, for a single chat's files keyed by mix_id. Editable files
        // get fileType 3 and plain file messages use "0" as the group id.
        FileGroupDataBean dataBean = fileGroupDataBean;
        if(!dataBean.name.contains(dataBean.ext)){
            dataBean.name +="."+dataBean.ext;
        }
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.storageId = fileGroupDataBean.storageId;
        fileUploadBean.name = fileGroupDataBean.name;
        ArrayList<FileUploadBean> fileUploadBeanList = new ArrayList<>();
        fileUploadBeanList.add(fileUploadBean);
        //生成jsonArray
        JSONArray jsonArray = new JSONArray();
        try {

            for (FileUploadBean bean:fileUploadBeanList
                 ) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("storageId",bean.storageId);
                jsonObject.put("name",bean.name);
                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }


        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveChatFile(NetJsonParameterUtils.uplpadChatFile(getActivity(),jsonArray,null,mix_id))
                .compose(RxSchedulerHelper.<BaseBean<Map<String,FileMsgSaveBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<Map<String,FileMsgSaveBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Map<String,FileMsgSaveBean>> requestResult) {

                        FileMsgSaveBean fileMsgSaveBean = requestResult.data.get(dataBean.storageId + dataBean.name);
                        if(fileMsgSaveBean==null){
                            showToast("文件："+ dataBean.name + "发送失败");
                            return;
                        }
                        if(!fileMsgSaveBean.url.contains("?storage_id") && !fileMsgSaveBean.url.contains("?storageId")){
                            fileMsgSaveBean.url += "?storage_id=" +fileMsgSaveBean.fileStorageId;
                        }
                        if(FileUtils.isWps(fileMsgSaveBean.ext)!=0){
                            WpsOnlineEditBean wpsOnlineEditBean = new WpsOnlineEditBean();
                            wpsOnlineEditBean.fileExt = fileMsgSaveBean.ext;
                            wpsOnlineEditBean.fileId = fileMsgSaveBean.id;
                            wpsOnlineEditBean.fileName = dataBean.name;
                            wpsOnlineEditBean.fileStorageId = fileMsgSaveBean.fileStorageId;
                            wpsOnlineEditBean.fileType =3 ;
                            wpsOnlineEditBean.url = fileMsgSaveBean.url;
                            wpsOnlineEditBean.size = fileMsgSaveBean.size +"";
                            Gson gson = new Gson();
                            String onlineEditMessage = gson.toJson(wpsOnlineEditBean);
                            com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil
                                    .createTransferMsg(userId, to_user.getUser_id(), toGroupMessage.getId(), themeBean.id, themeBean.subject,
                                            "[文件]", null, onlineEditMessage, "wps_online_edit");
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        }else{
                            com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil.createFileMsg(userId, to_user.getUser_id(), "0", themeBean.id, themeBean.subject,
                                    fileMsgSaveBean.url, fileGroupDataBean.size, null, null, fileGroupDataBean.name, "");
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        }

                        FileGroupDataBean fileBase = RecentlyFileUtils.getRecentlyBean(fileMsgSaveBean.ext,
                                fileMsgSaveBean.id,fileGroupDataBean.name,fileMsgSaveBean.fileStorageId,3,fileMsgSaveBean.url,fileMsgSaveBean.id,Long.parseLong(fileMsgSaveBean.size),""
                                , System.currentTimeMillis() / 1000L);
                        if(chat_type==1){
                            fileBase.gid = toGroupMessage.getId();
                        }
                        SQLiteDBService.getInstance().saveFileInfo(fileBase);

                    }
                }));
    }

    private void getNewVersionInfo(String fileId, String fileType, String version, final int startType) {
        // Fetches the latest version of a file. startType 0 collects it, 1 copies it to the cloud
        // through saveCloud, and 2 opens the invoice page with the URL minus its query:
        // "a/b.pdf?x=1" becomes "#/?url=a/b.pdf".
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getNewVersionInfo(NetJsonParameterUtils.getNewVersionInfo(getContext(), fileId, fileType, version))
                .compose(RxSchedulerHelper.<BaseBean<WpsNewFileBean>>io_main())
                .subscribe(new Subscriber<BaseBean<WpsNewFileBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<WpsNewFileBean> result) {
                        if (result.result == 1) {
                            String fileStroageId = result.data.fileInfo.fileStorageId;
                            String fileName = result.data.fileInfo.fileName;
                            if (startType == 0) {
                                String collectStr = StringUtils.getCollectFileStr(fileStroageId, fileName);
                                sendCollectRequest(collectStr, "file", "", result.data.fileInfo.creator + "");
                            } else if (startType == 1) {
                                FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
                                fileGroupDataBean.storageId = fileStroageId;
                                fileGroupDataBean.name = fileName;
                                fileGroupDataBean.ext = result.data.fileInfo.fileExt;

                                fileGroupDataBean.url = result.data.fileInfo.url;
                                fileGroupDataBean.size = Long.parseLong(result.data.fileInfo.size);
                                saveCloud(fileGroupDataBean);
                            } else if (startType == 2) {
                                String url = result.data.fileInfo.url;
                                String url_new = "";
                                if (url.contains("?")) {
                                    url_new = url.substring(0, url.indexOf("?"));
                                } else {
                                    url_new = url;
                                }
                                String url2 = "#/?url=" + url_new;
                                Intent intent = CommonVar.getInstance().startHtmlPage(getActivity(), "/reimburse.html" + url2, "发票识别", "/reimburse.html", 0);
                                startActivity(intent);
                            }
                        } else {
                            setErrorToast(result);
                        }
                    }
                })
        );
    }

    private void saveCloud(FileGroupDataBean longClickBean) {
        // Opens ActGroupMoveFile in mode 3 with the single file; its result returns under request
        // code 103.
        ArrayList<FileGroupDataBean> list = new ArrayList<>();
        list.add(longClickBean);
        Intent intent = new Intent(getActivity(), ActGroupMoveFile.class);
        intent.putExtra("type", 3);
        intent.putExtra("fileBeans", list);
        startActivityForResult(intent, 103);
    }


    @Override
    public void quitSign(com.quadevo.xmpp.xmpp.bean.Message message) {
        // Copies the sign flag to the first row with the same id.
        for (com.quadevo.xmpp.xmpp.bean.Message msg : mChatList) {
            if (message.getMsgId().equals(msg.getMsgId())) {
                msg.sign_flag = message.sign_flag;
                mChatAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void groupSyncMsg(com.quadevo.xmpp.xmpp.bean.Message syncGroupMsg) {
        // Groups only: a "cancel_group_notice" sync for this group hides the notice.
        if (chat_type != 1) return;
        if (syncGroupMsg.extend_type != null && syncGroupMsg.extend_type.equals("sync_group_msg")) {
            GroupNoticeBean groupNoticeBean = (GroupNoticeBean) syncGroupMsg.mIExtendTpye;
            if (groupNoticeBean.type.equals("cancel_group_notice")) {
                //撤销公告
                if (syncGroupMsg.gid.equals(toGroupMessage.getId())) {
                    ChatActivity activity = (ChatActivity) getActivity();
                    activity.hintGroupNotice();
                }
            }
        }
    }

    @Override
    public void syncData(com.quadevo.xmpp.xmpp.bean.Message syncDataMsg) {
        // Group sync actions by type: refresh pinned files, refresh the task count, update the
        // special-group flag, and remove messages listed in a deletion notice.
        if (chat_type != 1) return;
        if (syncDataMsg.extend_type != null && syncDataMsg.extend_type.equals("syncData")) {
            SyncDataBean syncDataBean = (SyncDataBean) syncDataMsg.mIExtendTpye;
            if (syncDataBean.type.equals("file_remind")) {
                //文件置顶
                ChatActivity activity = (ChatActivity) getActivity();
                activity.getTopGroupFile();
            }
            if (syncDataBean.type.equals("task_remind")) {
                //群代办数量统计
                ChatActivity activity = (ChatActivity) getActivity();
                activity.getTaskInfoCount();
            }

            if (syncDataBean.type.equals("special_group_transfer")) {
                ChatActivity parentActivity = (ChatActivity) getActivity();
                parentActivity.setSpecialGroup(String.valueOf(syncDataBean.gid), syncDataBean.isSpecial);
            }
            //特别关心删除
            if (syncDataBean.type.equals("special_group_msg_del_notice")) {
                String msg_group_id = String.valueOf(syncDataBean.gid);
                List<String> msg_id_list = syncDataBean.messageIdList;
                if (toGroupMessage.getId().equals(msg_group_id)) {
                    if (msg_id_list.isEmpty()) return;
                    // A set gives constant-time id lookups while matching rows are removed in one
                    // pass.
                    Set<String> set = new HashSet<>(msg_id_list);
                    for (int i = 0; i < mChatList.size(); i++) {
                        if (set.contains(mChatList.get(i).getMsgId())) {
                            mChatList.remove(i);
                            i--;
                        }
                    }
                    if (mChatAdapter != null) {
                        mChatAdapter.notifyDataSetChanged();
                        //关闭条目选中
                        chartListView.setOnItemClickListener(null);
                    }
                }
            }


        }

    }


    /**
     * 移除引用消息内容
     * */
    public void deleteMsgQuote() {
        // Hides the quote bar and drops the quote only when the bar is visible.
        if (ll_quote_msg.getVisibility() == View.VISIBLE) {
            ll_quote_msg.setVisibility(View.GONE);
            view_quote_line.setVisibility(View.GONE);
            //回复置为null
            if (quoteMsgBean != null) {
                quoteMsgBean = null;
            }
        }
    }

    /**
     * 添加引用消息内容
     *
     * @param message
     */
    public void addMsgQuote(com.quadevo.xmpp.xmpp.bean.Message message) {

        // Captures what the reply preview needs. The body prefers json_data, and the media type
        // falls back to one derived from the message type. In non-group chats a missing sender
        // name becomes the own nickname for sent messages or the peer's name otherwise. The bar
        // text is the name, ":" and the message summary.
        quoteMsgBean = new QuoteMsgBean();
        quoteMsgBean.firstFrameLink = message.string2ImageCode;
        quoteMsgBean.replayMessageId = message.getMsgId();
        quoteMsgBean.replayTypeLink = message.link;
        quoteMsgBean.replayBody = TextUtils.isEmpty(message.json_data) ? message.body : message.json_data;
        quoteMsgBean.replayExtendType = message.extend_type;
        quoteMsgBean.replayMediaType=TextUtils.isEmpty(message.mediatype) ? XmppMesaageUtils.getMessageMediaType(message.getMessageType()) : message.mediatype;
        String senderName = message.fromNick;
        //单聊解决是我的还是对方的
        //单聊解决名称
        if (chat_type != 1) {
            if (TextUtils.isEmpty(senderName)) {
                if (message.is_SendMessage != null && message.is_SendMessage == 1) {
                    senderName = CommonVar.getInstance().getPerferceMap().get("nickname");
                } else {
                    senderName = to_user.getName();
                }
            }
        }
        quoteMsgBean.replayUserName=senderName;
        quoteMsgBean.replayFileName = message.filename;
        quoteMsgBean.replayFileSize = message.len == null ? 0 : message.len;
        //解析信息
        String body = SMessageParser.getSimpleBody(message);
        quoteMsgBean.replay = quoteMsgBean.replayUserName + ":" + body;
        initQuoteMsg();
    }

    private void initQuoteMsg() {
        // Shows the bar and opens the keyboard, setting isShowSoftInput so the next list touch
        // does not close it.
        if (quoteMsgBean == null) return;
        ll_quote_msg.setVisibility(View.VISIBLE);
        view_quote_line.setVisibility(View.VISIBLE);
        tv_quote_msg.setText(quoteMsgBean.replay);
        et_content.requestFocus();
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        et_content.setSelection(et_content.getText().length());
        isShowSoftInput = true;
    }

    public void showLongPopuWindow(View view1) {
        // Adds "多选" (multi-select) and removes the memo and share items. "撤回" (recall) stays only
        // within two minutes of the message: a ten-digit seconds value is scaled to milliseconds
        // first and a thirteen-digit millisecond value is kept. Customer-service chats also lose
        // "引用" (quote). The popup is created once and shown for the row at postionItem.
        dataList.add("多选");
        Long created = mChatList.get(postionItem).created;
        long created_long = created < 9999999999L ? created * 1000 : created;
        long thistime=2*60*1000+created_long;
        for (int i = dataList.size() - 1; i >= 0; i--) {
            if (dataList.get(i).equals("备忘") || dataList.get(i).equals("备忘文字")) {
                dataList.remove(i);
            }
            else if(dataList.get(i).equals("分享")){
                dataList.remove(i);
            }else if(dataList.get(i).equals("撤回") ){
              if(thistime<System.currentTimeMillis()){
                 dataList.remove(i);
              }
            }
            else{
                if (chat_type == 6) {
                    if (dataList.get(i).equals("引用")) {
                        dataList.remove(i);
                    }
                }
            }
        }
        if (mCustomMenuView == null) {
            mCustomMenuView = new MessagePopuwindow(getActivity());
            mCustomMenuView.setShareManage(shareMessageManager);
        }
        if (dataList != null) {
            mCustomMenuView.setMenuItems(dataList);
        }
        mCustomMenuView.show(view1, mChatList.get(postionItem));

    }

   public void compressVideo(com.quadevo.xmpp.xmpp.bean.Message msg){

               // Starts the video upload with code 4.
               startUploadService(4, msg);


   }

    private void voiceToText(String link_location) {
        // Opens the preview panel with an in-progress hint and transcribes the fresh recording
        // there.
        ll_send_voice.setVisibility(View.VISIBLE);
        et_voice_text_detail.setText("");
        et_voice_text_detail.setHint("语音转文字中...");
        isSendVoiceToText = true;
        transformVoiceFile(link_location);
    }

    /**
     * 跳转到指定消息位置
     */
    public void gotoMessagePosition(List<com.quadevo.xmpp.xmpp.bean.Message> chatList) throws Exception {
        // Scans the page for go_message_id. goPosition counts down from size-1, so element k maps
        // to position size-1-k, matching the head insertions in refreshView and delLoadMoreData. A
        // hit scrolls there after layout and ends the jump. A miss scrolls to the top and loads
        // older rows, local first and then from the server, whose arrival calls this method again
        // through refreshView.
        if (!TextUtils.isEmpty(go_message_id) && isStartGoto) {
            if (chatList == null || chatList.size() == 0) {
                chatList = mChatList;
            }
            if (pDialog == null || !pDialog.isShowing()) {
                showGoMessageDialog();
            }
            isGoto = true;
            goPosition = chatList.size() - 1;
            for (com.quadevo.xmpp.xmpp.bean.Message m : chatList) {
                if (m.getMsgId().equals(go_message_id)) {
                    go_message_id = null;
                    chartListView.post(new Runnable() {
                        @Override
                        public void run() {
                            chartListView.requestFocusFromTouch();
                            chartListView.setSelection(goPosition);
                        }
                    });
                    isStartGoto = false;
                    isGoto = false;
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.cancel();
                    }
                    return;
                }
                goPosition--;
            }

            chartListView.post(new Runnable() {
                @Override
                public void run() {
                    chartListView.requestFocusFromTouch();
                    chartListView.setSelection(0);
                }
            });

            List<com.quadevo.xmpp.xmpp.bean.Message> chats = SQLiteDBService.getInstance().getChatMessage(mix_id, toGroupMessage.getId(), themeBean.id, mChatList.get(0).created, mChatList.get(0).getMsgId());
            //手机没有该数据，直接网络加载消息数据
            if (chats == null || chats.size() == 0) {
                loadHistoryFromNet(mChatList.get(0).message_id, 0, mChatList.get(0).created, true);
            } else {
                delList(chats, true, false);
            }
        }
    }

    private void showGoMessageDialog() {
        // Its check button abandons the search by clearing isStartGoto and go_message_id.
        if (pDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(com.zalralix.mylibrary.R.layout.dialog_go_message_view, null);
            pDialog = DialogUtil.getCenterDialog(getActivity(), view, false);
            TextView tv_dialog_title = view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_title);
            TextView tv_dialog_content = view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_content);
            TextView tv_dialog_check = view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_check);
            tv_dialog_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.cancel();
                    isStartGoto = false;
                    go_message_id = null;
                }
            });
        }
        pDialog.show();
    }

    /*
     * 群或者个人信息修改广播
     * */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // UPDATE_ICON is received but nothing is done with it. SHARE_FORWARD appends the
            // forwarded message, or the last own message when it is not found, unless a group chat
            // receives it for another group.
            if (intent.getAction().equals(ConstantReceiver.UPDATE_ICON)) {

            } else if (intent.getAction().equals(ConstantReceiver.SHARE_FORWARD)) {
                String message_id = intent.getStringExtra("message_id");
                String gid = intent.getStringExtra("gid");
                if (chat_type == 1 && (TextUtils.isEmpty(gid) || "0".equals(gid) || !toGroupMessage.id.equals(gid))) {
                    return;
                }

                com.quadevo.xmpp.xmpp.bean.Message msg = SQLiteDBService.getInstance().getChatMessage(mix_id, toGroupMessage.getId(), message_id);
                if (msg != null) {
                    mChatList.add(msg);
                    initAdapter(0);
                } else {
                    com.quadevo.xmpp.xmpp.bean.Message message = SQLiteDBService.getInstance().getLastMySendMsg(mix_id, toGroupMessage.getId());
                    if (message != null) {
                        mChatList.add(message);
                    }
                    initAdapter(0);
                }
            } else if ("share_message".equals(intent.getAction())) {
                // Shares, signs, failed sends and upload links each patch the list or reload the
                // theme.
                String send_uids = intent.getStringExtra("send_uids");
                String send_gids = intent.getStringExtra("send_gids");
                String subject_id = intent.getStringExtra("subject_id");
                shareMessageNotify(send_uids, send_gids, subject_id);
            } else if ("signed_message".equals(intent.getAction())) {
                String messageId = intent.getStringExtra("messageId");
                for (com.quadevo.xmpp.xmpp.bean.Message m : mChatList) {
                    if (m.getMsgId().equals(messageId)) {
                        m.sign_flag = "done";
                        break;
                    }
                }
                ((ChatActivity) getActivity()).getSingedNum();
                initAdapter(0);
            } else if ("message_no_send".equals(intent.getAction())) {
                String message_id = intent.getStringExtra("message_id");
                if (mChatList != null) {
                    for (int i = mChatList.size() - 1; i >= 0; i--) {
                        com.quadevo.xmpp.xmpp.bean.Message message = mChatList.get(i);
                        if (message.getMsgId().equals(message_id)) {
                            mChatList.get(i).send_status = 1;
                            mChatAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if ("message_Upload_Success".equals(intent.getAction())) {
                // Upload success sets the link on file, image, voice and video rows only.
                String message_id = intent.getStringExtra("message_id");
                String message_url = intent.getStringExtra("message_url");
                if (mChatList != null) {
                    for (int i = mChatList.size() - 1; i >= 0; i--) {
                        com.quadevo.xmpp.xmpp.bean.Message message = mChatList.get(i);
                        if (message.getMsgId().equals(message_id)) {
                            if (mChatList.get(i).getMessageType() == MessageType.FILE) {
                                mChatList.get(i).link = message_url;
                            } else if (mChatList.get(i).getMessageType() == MessageType.IMAGE_MSG) {
                                mChatList.get(i).link = message_url;
                            } else if (mChatList.get(i).getMessageType() == MessageType.Voice_MSG) {
                                mChatList.get(i).link = message_url;
                            } else if (mChatList.get(i).getMessageType() == MessageType.VIDEO_MSG) {
                                mChatList.get(i).link = message_url;
                            }
                            mChatAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (intent.getAction().equals(ConstantReceiver.GROUP_NOTIFY)) {//解散群聊
                getActivity().finish();
            } else if (intent.getAction().equals(ConstantReceiver.SET_GROUP_MSG)) {//群换名
                String gname = intent.getStringExtra("name");
                if (!TextUtils.isEmpty(gname)) {
                    ((ChatActivity) getActivity()).setGroupTitleText(gname);
                }
            } else if ("set_group_title_name".equals(intent.getAction())) {
                String group_title_name = intent.getStringExtra("group_title_name");
                int memberCount = intent.getIntExtra("memberCount", 0);
                ((ChatActivity) getActivity()).setGroupTitleText(group_title_name, memberCount);
            } else if ("forward_more_message".equals(intent.getAction())) {
                //批量转发后重新加载聊天数据
                boolean isSendToGroup = intent.getBooleanExtra("isSendToGroup", false);
                // A batch forward reloads only the default theme ("0") of the target group or
                // peer, then ends multi-select.
                if (isSendToGroup) {
                    String sendGroupID = intent.getStringExtra("send_gid");
                    if (!TextUtil.isEmpty(sendGroupID) && "0".equals(themeBean.id) && sendGroupID.equals(toGroupMessage.id)) {
                        mChatList.clear();
                        setData(themeBean);
                    }
                } else {
                    String sendUserID = intent.getStringExtra("send_uid");
                    if (!TextUtil.isEmpty(sendUserID) && "0".equals(themeBean.id) && sendUserID.equals(to_user.getUser_id())) {
                        mChatList.clear();
                        setData(themeBean);
                    }
                }

                ((ChatActivity) getActivity()).backMoreCheck();
            } else if ("REMARK_NOTIFY".equals(intent.getAction())) {
                // In single chats a remark change re-reads the peer's display name for the title.
                if (chat_type == 0) {
                    SimpleUserBean suc = CommonVar.getInstance().getSimpleUser(to_user.user_id, "0");
                    ((ChatActivity) getActivity()).tv_center.setText(suc.getName());
                }
            } else if ("url_upload_notify".equals(intent.getAction())) {
                String message_id = intent.getStringExtra("message_id");
                String link = intent.getStringExtra("link");
                String string2ImageCode = intent.getStringExtra("string2ImageCode");
                boolean video_cover = intent.getBooleanExtra("video_cover", false);
                notifyMessageLink(message_id, link, string2ImageCode, video_cover);
            } else if (intent.getAction().equals(ConstantReceiver.OUT_DIR_NOTICE)) {
                String ids = intent.getStringExtra("group_string");
                // Being removed from a listed group finishes group screens; the ids arrive as one
                // string that is tested with contains.
                if (chat_type == 1 && ids.contains(toGroupMessage.getId())) {
                    //自己从组织或者群成员中删除
                    getActivity().finish();
                }
            } else if (ConstantReceiver.WPS_ONLINE_NOTIFY.equals(intent.getAction())) {
                String message_id = intent.getStringExtra("message_id");
                WpsOnlineEditBean wpsBean = (WpsOnlineEditBean) intent.getSerializableExtra("wpsBean");
                notifyWpsMessage(message_id, wpsBean);
            } else if (ConstantReceiver.DELETE_FRIEND.equals(intent.getAction())) {
                //删除或添加好友后，更新UI逻辑
                if (intent.getStringExtra("uid") != null && to_user != null && to_user.getUser_id().equals(intent.getStringExtra("uid"))) {
                    ((ChatActivity) getActivity()).getUserInfo();
                }
            }

        }
    }

    @Override
    public void observerUpData() {
        // ObserverManager callback for selection changes in mass mode.
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /***获取群助手成员*/
    private void getMassUsers() {
        // Rebuilds the mass recipients from the server. The selection is cleared, and each target
        // becomes a BaseSelectBean by sendTargetType: 1 user, 2 group, 3 dir, 4 member type 5, any
        // other as a user. Each is added and the adapter redraws after every one.
        String sendBatchID = ((ChatActivity) getActivity()).mass_id;
        if (TextUtils.isEmpty(sendBatchID)) {
            return;
        }
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getSendUserList(NetJsonParameterUtils.getSendUserList(getContext(), sendBatchID))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<MassSendBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<MassSendBean>> respBody) {
                        if (respBody.result == 1) {
                            List<MassSendBean> datas = respBody.data;
                            BaseSelectedManager.getInstance().clear();
                            for (MassSendBean ms : datas) {
                                BaseSelectBean selectBean = new BaseSelectBean();
                                switch (ms.sendTargetType) {
                                    case 1:
                                        selectBean.userId = ms.sendTargetId;
                                        selectBean.uid = ms.sendTargetId;
                                        selectBean.member_type = 1;
                                        selectBean.memberType = 1;
                                        selectBean.name = ms.sendTargetName;
                                        selectBean.userName = ms.sendTargetName;
                                        break;
                                    case 2:
                                        selectBean.groupId = ms.sendTargetId;
                                        selectBean.groupName = ms.sendTargetName;
                                        selectBean.member_type = 0;
                                        selectBean.memberType = 0;
                                        selectBean.name = ms.sendTargetName;
                                        selectBean.userName = ms.sendTargetName;
                                        break;
                                    case 3:
                                        selectBean.dirId = ms.sendTargetId;
                                        selectBean.member_type = 2;
                                        selectBean.memberType = 2;
                                        selectBean.name = ms.sendTargetName;
                                        break;
                                    case 4:
                                        selectBean.userId = ms.sendTargetId;
                                        selectBean.uid = ms.sendTargetId;
                                        selectBean.member_type = 5;
                                        selectBean.memberType = 5;
                                        selectBean.name = ms.sendTargetName;
                                        break;
                                    default:
                                        selectBean.userId = ms.sendTargetId;
                                        selectBean.uid = ms.sendTargetId;
                                        selectBean.member_type = 1;
                                        selectBean.memberType = 1;
                                        selectBean.name = ms.sendTargetName;
                                        selectBean.userName = ms.sendTargetName;
                                        break;
                                }
                                BaseSelectedManager.getInstance().addOrRemove(selectBean);
                                mChatAdapter.notifyDataSetChanged();
                            }
                        } else {
                            setErrorToast(respBody);
                        }
                    }
                }));
    }


    public void startTransfer() {

    }


    public boolean isVoice() {
        // True while the voice preview panel is open.
        return ll_send_voice.getVisibility() == View.VISIBLE ? true : false;
    }

    public String getAtBody() {
        // JSON of atBodys for drafts, or "" when there are none; parserTextDraft reads it back as
        // a List of AtBean.
        if (atBodys != null && atBodys.size() > 0) {
            Gson gson = new Gson();
            return gson.toJson(atBodys);
        }
        return "";
    }

    public String getQuoteBody() {
        // JSON of the pending quote for drafts, or "" when there is none.
        if (quoteMsgBean != null) {
            Gson gson = new Gson();
            return gson.toJson(quoteMsgBean);
        }
        return "";
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public void onInternetError() {

    }

    @Override
    public void onRequestError(String msg) {

    }

    @Override
    public void sendMenuContent(BaseBean<String> respBody) {

    }
    @Override
    public void autoReplyByKeyword(BaseBean<String> respBody) {

    }
}
