package com.zalralix.ckg.ui.message.fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.cach.DraftChatBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.ChatDraftManager;
import com.zalralix.ckg.ui.message.EventStreamManager;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.adapter.ChatAdapter;
import com.zalralix.ckg.ui.message.adapter.MassSelectUserAdapter;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.message.voice.SoundMeter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View, ObserverListener, EventStreamNotify {

    public ListView chartListView;
    public BaseChatAdapter mChatAdapter;
    private ImageButton btn_add;// 加号
    private TextView btn_send, btn_presstospeak;// 发送
    private ImageButton btn_voice;// 语音
    private ImageButton btn_aiCancel;// AI输出中断
    public EmojiconEditText et_content;// 消息输入框
    private RelativeLayout rl_face;// 表情面板
    private LinearLayout ll_other;// 更多功能面板
    private LinearLayout ll_quote_msg;// 引用消息
    private ImageView volume;
    private View rcChat_popup;
    public SimpleUserBean to_user;
    public Group toGroupMessage;
    private MessageThemeDataBean themeBean;
    private List<BaseSelectBean> selectBeanList;
    private String userId = null;
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<com.quadevo.xmpp.xmpp.bean.Message>();
    private SoundMeter mSensor;
    public boolean isStartGoto;
    public boolean isGoto;
    private int chat_type;// 聊天方式
    private boolean btn_vocie = false;
    private long sMessage_id;
    private String search_msg_id;
    private String searchKeyWord;
    public String go_message_id;
    private MyReceiver receiver;
    private String visitorGroupType = null;// 访客身份
    public boolean isCustomerTextOnly = true;// 是否只能发送文本消息，默认是true
    private InputMethodManager imm;
    private List<AtBean> atBodys = new ArrayList<>();
    private QuoteMsgBean quoteMsgBean;// 引用的消息
    private SpeechRecognizer mIat;
    EditMassManager massManager;
    private String mix_id = "0";
    private boolean checkVoice = false;
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    /**
     * Reposts itself every POLL_INTERVAL ms, so one start() keeps the volume icon sampling until
     * stop() or onDestroyView removes it from mHandler.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    LinearLayout ll_send_voice;
    EditText et_voice_text_detail;
    private File file_test;
    private int duration;// 语音录制时长
    private boolean isSendVoiceToText; // 是否发送了语音转文字请求
    /**
     * Sends file_test and duration, which come from a recording or a restored voice draft.
     * chat_type 5 goes to massManager and adds no local message. chat_type 0 uploads with type 2,
     * every other type with 3.
     */
    private void sendVoiceMessage() {
        if (chat_type == 5) {
            massManager.uploadVoice(file_test.getAbsolutePath(), new Long(duration));
        } else {
            com.quadevo.xmpp.xmpp.bean.Message message = getVoiceMessage(file_test.getAbsolutePath());
            // The message is already in mChatList at this point, so the refresh shows it and
            // scrolls to the end.
            initAdapter(0);
            if (chat_type == 0)
                startUploadService(2, message);
            else {
                startUploadService(3, message);
            }
            rcChat_popup.setVisibility(View.GONE);
        }
    }

    /**
     * x and y are relative to the press-to-speak button. Leaving its width, or going more than 50
     * px above or below it, counts as cancel. With a height of 120, y = -51 or y = 171 cancels,
     * but y = 170 does not.
     */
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

    /**
     * The message is saved and the theme time is updated before it is added to the list. to_user,
     * toGroupMessage and themeBean must be set.
     */
    private com.quadevo.xmpp.xmpp.bean.Message getVoiceMessage(String filePath) {
        com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil.createVoiceMsg(userId, to_user.user_id, toGroupMessage.getId(), themeBean.id, themeBean.subject, filePath, new Long(duration), null);
        SQLiteDBService.getInstance().saveChatMessage(message);
        SQLiteDBService.getInstance().updateMessageThemeTime(message.themeId, "0", userId, to_user.user_id);
        mChatList.add(message);
        return message;
    }

    /**
     * Both callbacks are removed before the meter stops, so no queued poll runs afterwards. A
     * failing stop is only logged, so the icon always returns to amp1.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        try {
            mSensor.stop();
        } catch (Exception e) {
            Mylog.e("mSensor.stop() ", e);
        }
        volume.setImageResource(com.zalralix.mylibrary.R.drawable.amp1);
    }

    /**
     * The first sample is taken POLL_INTERVAL ms after start, not at once.
     */
    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    private static final int POLL_INTERVAL = 300;
    private static final int DISTANCE_Y_CANCEL = 50;

    /**
     * 更新话筒音量显示
     */
    private void updateDisplay(double signalEMA) {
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

    /**
     * Order matters here. Playback is stopped only if it is playing, and the player is then
     * dropped. Clearing mHandler cancels any pending poll or sleep task. The recognizer is
     * cancelled before it is destroyed.
     */
    public void onDestroyView() {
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
        // The selection is kept only for a quick group creation. Mass chat (chat_type 5) has
        // already cleared it above.
        if (getActivity() instanceof ChatActivity
                && !((ChatActivity) getActivity()).isQuickCreateGroup) {
            BaseSelectedManager.getInstance().clear();
        }
    }

    /**
     * Stores the state that the draft, adapter and send paths read later.
     */
    public void initChart(Group toGroupMessage, MessageThemeDataBean themeBean, SimpleUserBean to_user, String mix_id, int chat_type,
                          long message_Id, String searchKeyWord, String search_msg_id, String go_message_id, String visitorGroupType) {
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
        // isStartGoto is only ever set to true here, never reset.
        if (!TextUtils.isEmpty(go_message_id))
            isStartGoto = true;
        // A null visitorGroupType keeps the text-only default. Any other value except "6" lifts
        // it.
        if (visitorGroupType != null && !visitorGroupType.equals("6")) {
            isCustomerTextOnly = false;
        }


    }

    /**
     * 通过检索本地缓存获取对方的草稿信息
     */
    private void setMsgRraft() {
        // Mass chat has no draft. Groups (1, 6) are keyed by group id and chat_type 0 by the
        // peer's user id. Other types load nothing, and even chat_type 0 needs toGroupMessage to
        // be non-null.
        if (chat_type == 5)
            return;
        if (null != toGroupMessage) {

            DraftChatBean draftChat = null;
            if (chat_type == 1 || chat_type == 6) {
                draftChat = ChatDraftManager.getInstance().getDraftChat(toGroupMessage.getId(), chat_type);
            } else if (chat_type == 0) {
                draftChat = ChatDraftManager.getInstance().getDraftChat(to_user.user_id, chat_type);
            }
            // msgType 0 is text and 1 is voice. Any other value is ignored.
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
        Mylog.i("打印下查询的草稿====" + draftChat.body);
        // A null body is treated as empty, and the cursor is placed at the end of the body.
        SpannableString spanString = FaceConversionUtil.getInstace(getActivity().getApplicationContext()).getExpressionString(getActivity().getApplicationContext(), draftChat.body == null ? "" : draftChat.body);
        et_content.setText(spanString);
        et_content.setSelection(draftChat.body == null ? 0 : draftChat.body.length());
        if (null != draftChat.atBody && draftChat.atBody.length() > 0) {
            // Restored mentions are appended to atBodys, not replacing it.
            List<AtBean> atlists = new Gson().fromJson(draftChat.atBody, new TypeToken<List<AtBean>>() {
            }.getType());
            if (atlists != null && null != atBodys) {
                atBodys.addAll(atlists);
            }
        }
        // 获取引用消息内容
        if (!TextUtils.isEmpty(draftChat.quoteBody)) {
            // Restores the quoted message and shows its panel.
            quoteMsgBean = new Gson().fromJson(draftChat.quoteBody, new TypeToken<QuoteMsgBean>() {
            }.getType());
            initQuoteMsg();
        }

        // 获取草稿后判断输入框是否有内容判断是优先显示加号还是发送按钮
        ((ChatActivity) getActivity()).setDraftMsg(et_content.getText().toString());
        // The send button appears only while the AI-cancel button is hidden. The add button is
        // hidden in either case.
        if (btn_aiCancel.getVisibility() == View.GONE) {
            btn_send.setVisibility(View.VISIBLE);
        }
        btn_add.setVisibility(View.GONE);
    }

    /**
     * 处理语音草稿
     */
    private void parserVoiceDraft(DraftChatBean draftChat) {
        // The body is JSON with filePath, length and msg. Missing keys give "" or 0. Malformed
        // JSON is only printed, and the panel stays hidden.
        String vodice_draft_content = draftChat.body;
        try {
            JSONObject json = new JSONObject(vodice_draft_content);
            String file_path = json.optString("filePath");
            int length = json.optInt("length");
            String msg = json.optString("msg");
            // These let the panel's send buttons resend the draft recording.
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

    /**
     * The adapter is created once. For mass chat it holds the recipient list taken from
     * BaseSelectedManager at creation. Later calls only notify. id 0 scrolls to the end unless
     * isGoto.
     */
    private void initAdapter(int id) {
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

        if (v.getId() == com.zalralix.mylibrary.R.id.btn_add) {// 加号
            // Visitor and enterprise chats only allow text and emoji.
            if (chat_type == 3) {
                showHitDialog("访客只能发文本和表情消息！", 0);
            } else if (chat_type == 4) {
                showHitDialog("企业号只能发文本和表情消息！", 0);
            } else {
                // Leaves voice mode before opening the more panel.
                if (btn_presstospeak.getVisibility() == View.VISIBLE) {
                    btn_presstospeak.setVisibility(View.GONE);
                    et_content.setVisibility(View.VISIBLE);
                    btn_voice.setImageResource(com.zalralix.mylibrary.R.drawable.chat_voice_icon);
                    btn_vocie = false;
                }
                showaboutface_addmore(ll_other, rl_face);
            }
        } else if (v.getId() == com.zalralix.mylibrary.R.id.btn_voice) {// 点语音
            // A security level of 3 or higher blocks voice input before the certification check. A
            // true result from certifyAndAccreditFlagTip also stops here.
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
                // Mass chat needs at least one recipient before voice input.
                if (chat_type == 5 && BaseSelectedManager.getInstance().getSelectNoMembers().size() == 0) {
                    showTip("请先选择接收人");
                } else if (!btn_vocie) {
                    checkVoice = true;
                    checkVoicePermission();
                } else {
                    // Back from voice to keyboard mode. Send is shown only if there is text and
                    // the AI-cancel button is hidden, otherwise the add button is shown.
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

            // A pending quote blocks signing, checked before the chat type.
            if (ll_quote_msg.getVisibility() == View.VISIBLE) {
                showTip("引用类消息不可签收!");
            } else {
            if (chat_type == 3) {// 与访客个人
                showTip("与访客聊天不支持签收");
            } else if (chat_type == 4) { // 企业号签收按钮

                buttonClick();
            } else {
                // Trimmed, then cleaned of XML-invalid characters. Text that ends up empty is
                // refused.
                String message_Body = StringUtils.cleanXMLInvalidCharacters(et_content.getText().toString().trim());
                if (TextUtils.isEmpty(message_Body)) {
                    showTip("消息内容不能为空!");
                } else {
                    sendSignMsg(message_Body);
                    }
                }
            }
        } else if (v.getId() == com.zalralix.mylibrary.R.id.iv_forward) {// 转发消息
            testfrowardMoreMessage();
        } else if (v.getId() == com.zalralix.mylibrary.R.id.iv_detele) {// 删除消息
            boolean isGroupManager = ((ChatActivity) getActivity()).isGroupManager;
            boolean isSpecial = ((ChatActivity) getActivity()).isSpecial;
            final List<String> names = new ArrayList<>();
            names.add("删除");
            // The full-delete option is offered only to managers with isSpecial in chat_type 1.
            if (chat_type == 1 && isGroupManager && isSpecial) {
                names.add("彻底删除");
            }
            showSelectForwardModel(names, 2);
        } else if (v.getId() == com.zalralix.mylibrary.R.id.btn_keyboard) {
            menuClick();
        } else if (v.getId() == com.zalralix.mylibrary.R.id.iv_quote_delete) {// 删除引用消息
            deleteMsgQuote();
        } else if (v.getId() == com.zalralix.mylibrary.R.id.iv_send_cancel) {
            // The recognizer is cancelled only while a request is in flight.
            if(isSendVoiceToText && mIat !=null){
                mIat.cancel();
            }
            // The discard dialog is skipped for mass chat. The panel closes either way.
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
            // Text cannot be sent while speech-to-text is still running.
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
                    // Marks messages sent in visitor chat (chat_type 3).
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
}
