package com.zalralix.ckg.ui.message.fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadevo.base.global.Constants;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.base.views.pulltorefreshview.PullToRefreshBase;
import com.quadevo.base.views.pulltorefreshview.PullToRefreshListView;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.adapter.ChatAdapter;
import com.zalralix.ckg.ui.selector.base.BaseSelectGroupUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 群 好友聊天主界面
 */
public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View, ObserverListener, EventStreamNotify {

    //语音部分*********************************************************************************************
    private int duration;

    //转发 删除*********************************************************************************************
    private ImageView iv_forward, iv_detele;

    //聊天主界面顶部**************提示********************************************************************
    private RelativeLayout rl_expand, rl_face;
    private ImageButton btn_aiCancel;

    //底部*********************************************************************************************
    private ImageButton btn_keyboard, btn_add, btn_addface, btn_voice, btn_signed_message;
    private LinearLayout ll_keybord_point;
    private ViewPager chat_vp_keybord;

    //界面*********************************************************************************************
    public EmojiconEditText et_content;
    private ImageView iv_quote_delete;
    private View rcChat_popup;
    private LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading,
            voice_rcd_hint_tooshort;
    private LinearLayout rl_voice_rcd_hint, rl_voice_rcd_cancel;
    private TextView tv_voice_rcd_cancel, tv_over_timer, btn_presstospeak, btn_send;
    private boolean btn_vocie = false;
    private boolean isShosrt = false;
    private boolean IS_MAX_LENGTH = false;
    public ListView chartListView;
    private PullToRefreshListView mPullRefresh;
    private View frag_rootview;

    //操作**********************************************************************************************
    private InputMethodManager imm;
    private boolean isShowSoftInput;

    //会话类型
    private int chat_type;

    //data数据*********************************************************************************************
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<>();
    public BaseChatAdapter mChatAdapter;
    public Group toGroupMessage;//群
    public SimpleUserBean to_user;//单
    private String mix_id = "0";

    private TextView tv_create_group_check;
    public boolean isGoto;
    private String search_msg_id;
    private String searchKeyWord;
    private String userId = null;
    //只针对客服界面区分 图文和普通的
    public boolean isCustomerTextOnly = true;

    //@相关
    private long atSelectTime;
    boolean isAtChange;
    private List<AtBean> atBodys = new ArrayList<>();

    //******************************** 主题*********************************************************************************
    private MessageThemeDataBean themeBean;
    private String voiceName;
    private long mStartTime;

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
                // Session type 2 leaves the keyboard and panels alone when the list is touched.
                if (chat_type != 2) {
                    // isShowSoftInput lets one touch pass without hiding the keyboard, and is
                    // cleared by that touch.
                    if (!isShowSoftInput) {
                        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                    } else {
                        isShowSoftInput = false;
                    }
                    if (rl_expand.isShown()) {
                        rl_expand.setVisibility(View.GONE);
                    }
                }
                // Returning false lets the list still scroll and handle item clicks.
                return false;
            }
        });
        //点击表情显示点滑动
        chat_vp_keybord.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                int index = arg0;
                int totalNum = ll_keybord_point.getChildCount();
                for (int i = 0; i < totalNum; i++) {
                    // The page dot at the selected index is highlighted and every other dot is
                    // reset.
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
                if (frag_rootview == null || frag_rootview.getRootView() == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                int height_root = frag_rootview.getRootView().getHeight();
                int height_frag = frag_rootview.getHeight();
                // If the window is more than 200dp taller than this fragment, the soft keyboard is
                // taken to be open. In that case the expand panel is hidden.
                if ((height_root - height_frag) > UIUtils.dip2px(getActivity().getApplicationContext(), 200.0F)) {
                    rl_expand.setVisibility(View.GONE);
                    btn_add.setBackgroundResource(com.zalralix.mylibrary.R.drawable.chat_image_icon);
                } else {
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
                if (chat_type == 1) {
                    //***********************************************************@相关
                    Mylog.i("===============start=" + start + "before=" + before
                            + "count=" + count + "s=" + s.toString());

                    changeAtBodys(s, start, before, count);

                    // Detects that the text just typed, from start up to the cursor, is exactly
                    // "@". That opens the member picker for the group.
                    if (s.length() > start &&
                            start <= et_content.getSelectionStart() && "@".equals(s.toString()
                            .substring(start,
                                    et_content.getSelectionStart()))) {
                        // Stops the picker from opening more than once within one second.
                        if ((System.currentTimeMillis() - atSelectTime) < 1000) {
                            return;
                        }
                        atSelectTime = System.currentTimeMillis();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BaseSelectGroupUserActivity.class);
                        intent.putExtra("form_type", 20);
                        intent.putExtra("group_id", toGroupMessage.getId());
                        intent.putExtra("is_at", true);
                        // The shared selection is emptied before the picker starts, so earlier
                        // choices don't carry into this @ pick.
                        BaseSelectedManager.getInstance().clearList();
                        // Request code 115 identifies this @ pick when the result comes back.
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
                String content = et_content.getText().toString();
                if (getActivity() != null) {
                    ((ChatActivity) getActivity()).setDraftMsg(content);
                    //这些会话类型下不切换发送按钮和加号
                    if (chat_type == 7 || (chat_type == 6 && isCustomerTextOnly)) {
                        return;
                    }
                    if (!"".equals(content)) {
                        // The send button only shows while btn_aiCancel is gone, so both are never
                        // visible together.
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
                Mylog.i("================光标变化=selStart=" + selStart + "selEnd=" + selEnd);
                // Stops the cursor or a selection from landing inside a mention. Sizes add up to
                // each segment's end offset.
                if (atBodys.size() > 0) {
                    int size = 0;
                    int newstart = selStart;
                    for (int i = 0; i < atBodys.size(); i++) {
                        String body = atBodys.get(i).body;
                        boolean isAt = atBodys.get(i).isAt;
                        size += body.length();
                        if (isAt) {
                            // A plain cursor at or before the end of a mention is moved to that
                            // mention's end.
                            if (selStart == selEnd) {
                                if (selStart <= size) {
                                    et_content.setSelection(size);
                                    break;
                                }
                            } else {
                                // A selection that starts inside a mention is widened back to the
                                // mention's start, so the mention is selected whole.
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
                // With no messages loaded there is no anchor, so history is requested from the
                // start.
                if (mChatList.size() <= 0) {//消息为空，请求服务器
                    loadHistoryFromNet("", 0, 0L);
                } else {                     //查找本地数据库
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SQLiteDBService dbService = SQLiteDBService.getInstance();
                            // The local database is searched for messages older than the top one
                            // shown, using its time and id.
                            List<com.quadevo.xmpp.xmpp.bean.Message> messageList = dbService.getChatMessage(mix_id, toGroupMessage.getId(), themeBean.id,
                                    mChatList.get(0).created.longValue(),
                                    mChatList.get(0).getMsgId());
                            // When the database has nothing older, the server is asked for history
                            // before the top message.
                            if (messageList == null || messageList.size() == 0) {//无数据，再请求网络
                                loadHistoryFromNet(mChatList.get(0).message_id, 0, mChatList.get(0).created.longValue(), true);
                            } else {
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
        if (atBodys == null || atBodys.size() == 0) {
            return;
        } else if (isAtChange) {
            isAtChange = false;
            return;
        }
        String replace_s = s.toString();
        if (before > 0) {//删除处理
            int sizes = 0;
            int del_start = start;

            for (int i = 0; i < atBodys.size(); i++) {
                AtBean bean = atBodys.get(i);
                String body = bean.body;
                int size = body.length();
                sizes += size;
                // This is the first segment that holds the deletion point. bistance is the offset
                // of that point inside the segment, and resdisStart is the number of characters
                // from there to the segment's end.
                if (sizes > del_start) {
                    int last_size = sizes - size;
                    int bistance = del_start - last_size;//字符串距离多少
                    int resdisStart = size - bistance;
                    // The deletion ends inside this segment. For example, with segments "hi " and
                    // "@Tom ", a backspace at start 7 gives bistance 4 and resdisStart 1.
                    if (resdisStart >= before) {
                        if (bean.isAt) {
                            // A mention can't be partly edited. The text from the mention's start
                            // up to the deletion point is cut and the span text is rebuilt. In the
                            // example above the result is "hi ", with the cursor at 3.
                            atBodys.remove(i);//直接全部删除,整个修改
                            replace_s = replace_s.substring(0, start - bistance)
                                    + replace_s.substring(start);
                            isAtChange = true;
                            SpannableString spanNenString = FaceConversionUtil.getInstace(getActivity())
                                    .getExpressionString(getActivity().getApplicationContext(), replace_s);
                            et_content.setText(spanNenString);
                            et_content.setSelection(start - bistance);
                            if (TextUtils.isEmpty(replace_s)) {
                                atBodys.clear();
                                break;
                            }
                            // When only plain segments are left, tracking stops. changeAtBodys
                            // then returns early on the empty list.
                            if (isEmptyAt()) {
                                atBodys.clear();
                            }
                            break;
                        }
                        bean.body = body.substring(0, bistance)
                                + body.substring(bistance + before);
                        break;
                    }
                    //删除
                    before = before - resdisStart;
                    del_start = del_start + resdisStart;
                    if (bistance == 0) {
                        atBodys.remove(i);
                        // The whole segment was deleted. Stepping back keeps the next segment,
                        // which now sits at index i, from being skipped.
                        i--;//条目也移除。所以返回当前角标
                    } else {
                        bean.body = body.substring(0, bistance);//删除的后边还有可能其他字符串，继续遍历
                    }
                }
            }

        }

        if (count > 0) {//添加处理
            String insert = replace_s.substring(start, start + count);
            int sizes = 0;
            for (int i = 0; i < atBodys.size(); i++) {
                AtBean bean = atBodys.get(i);
                String body = bean.body;
                int size = body.length();
                sizes += size;
                // The insert lands exactly at this segment's end. It is only appended to plain
                // text. After a mention the loop goes on, so the next segment takes the text at
                // its front.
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

    /**
     * True when no segment is a mention, including when the list is empty.
     */
    private boolean isEmptyAt() {
        for (int i = 0; i < atBodys.size(); i++) {
            if (atBodys.get(i).isAt) {
                return false;
            }
        }
        return true;
    }

    //******************************** 历史消息 操作*********************************************************************************

    private void delLoadMoreData(List<com.quadevo.xmpp.xmpp.bean.Message> chatList) {
        mPullRefresh.onRefreshComplete();
        // Each message is put at index 0, so the last element of chatList ends up at the top of
        // the list.
        for (com.quadevo.xmpp.xmpp.bean.Message message : chatList) {
            mChatList.add(0, message);
        }

        if (mChatAdapter == null) {
            mChatAdapter = new ChatAdapter(getActivity(), mChatList, to_user, chat_type, userId);
            mChatAdapter.setSearchKey(searchKeyWord, search_msg_id);
            chartListView.setAdapter(mChatAdapter);
            if (!isGoto) {
                // Moving by the number of added rows keeps the message that was at the top in
                // view, unless isGoto is set.
                chartListView.setSelection(chatList.size());
            }
        } else {
            mChatAdapter.notifyDataSetChanged();
            if (!isGoto) {
                chartListView.setSelection(chatList.size());
            }
        }
    }


//***********************************  语音   *******************************

    // 记录开始的时间
    private long startVoiceT, endVoiceT;
    private File file_test;

    /**
     * 通过OnTouchListener控制按住说话时的动画变化
     */
    private void setTextVoiceOnTouch() {
        btn_presstospeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (btn_vocie) {//切换为语音发送
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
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
                            // The recording hint appears after 300ms. It stays hidden if the
                            // too-short hint is showing by then.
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
                            // The file name is the start time in milliseconds, so each recording
                            // gets its own file.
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
                            start(file_test.getAbsolutePath().toString());
                            // 记录开始录音的时间
                            btn_presstospeak.setTag("1");
                            mStartTime = System.currentTimeMillis();
                            mHandler.postDelayed(runnable, 1000);
                            break;
                        case MotionEvent.ACTION_MOVE:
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
                                // After 50 seconds the seconds left out of 60 are shown. For
                                // example, at 53s it shows "7".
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
                            // When IS_MAX_LENGTH is set, releasing the button does not send from
                            // here.
                            if (IS_MAX_LENGTH) {
                                break;
                            }
                            return sendVoice();
                    }
                }
                // Returns true so this view keeps getting the later touch events.
                return true;
            }
        });
    }

    private boolean sendVoice() {
        // Stops the timed callback that was posted when recording started.
        mHandler.removeCallbacks(runnable);
        if ("2".equals(btn_presstospeak.getTag())) {
            rcChat_popup.setVisibility(View.GONE);
            stop();
            file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
            // deleteOnExit only deletes the file when the JVM exits, not now.
            file_test.deleteOnExit();
            return true;
        } else {
            voice_rcd_hint_rcding.setVisibility(View.GONE);
            stop();
            endVoiceT = System.currentTimeMillis();
            file_test = new File(Constants.ENVIROMENT_DIR_SAVE + "/" + voiceName);
            // Whole seconds, rounded down. A hold of 999ms gives 0 and counts as too short.
            duration = (int) ((endVoiceT - startVoiceT) / 1000);
            if (duration < 1) {
                // isShosrt stops the delayed recording hint from covering the too-short hint until
                // it is cleared after 500ms.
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

                // False is returned for a recording that was too short and not sent.
                return false;
            } else {
                String path = file_test.getPath();// 获取路径
                voiceToText(path);
            }
            return true;
        }
    }
}
