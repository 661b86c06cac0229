package com.zalralix.ckg.ui.message.fragment;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.face.NewFaceRelativeLayout;
import com.quadevo.base.views.pulltorefreshview.PullToRefreshListView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.enterprise.EnterpriseMenuBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.EventStreamManager;
import com.zalralix.ckg.ui.message.ShareMessageManager;
import com.zalralix.ckg.ui.message.adapter.NewKeybordPageAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View, ObserverListener, EventStreamNotify {

    private int chat_type;

    public SimpleUserBean to_user;

    public Group toGroupMessage;

    private String search_msg_id;

    private MessageThemeDataBean themeBean;

    private long sMessage_id;

    private String model_str;
    public boolean isNotify = false;
    public boolean isPolicy = false;
    private List<EnterpriseMenuBean> menuList;

    private Animation animEnter, animExit;
    public LinearLayout rl_select_more;

    private View view_split;

    private LinearLayout bottomMenuLayout;
    private LinearLayout ll_inputbar;
    private HorizontalListView lv_horizontal;
    private TextView tv_no_menu;
    private List<String> atList;
    private Map<Long, String> deleteMsg;
    private long deleteMsgClassTime;
    /**
     * mChatList is public and is replaced with new lists in several places, so a caller holding an
     * earlier reference sees stale data.
     */
    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<>();

    List<List<String>> lists;

    private View frag_rootview;

    private ImageButton btn_signed_message, btn_voice, btn_addface, btn_add, btn_aiCancel, btn_keyboard;

    public EmojiconEditText et_content;
    private TextView btn_presstospeak, btn_send;
    private LinearLayout ll_quote_msg;
    private TextView tv_quote_msg;
    private ImageView iv_quote_delete;
    private View view_quote_line;
    private RelativeLayout rl_face, rl_expand;
    public ListView chartListView;
    private PullToRefreshListView mPullRefresh;
    private String userId = null;
    private LinearLayout ll_keybord_point;
    private LinearLayout ll_other;
    private ViewPager chat_vp_keybord;
    private TextView tv_create_group_check;

    private ImageView iv_forward;
    private ImageView iv_detele;

    EditMassManager massManager;

    public boolean isCustomerTextOnly = true;
    NewKeybordPageAdapter newKeybordPageAdapter;

    LinearLayout input_chat_view;
    Dialog pDialog;

    private String mix_id = "0";

    private void delLoadData(boolean isLoadMore) {
        // A fresh load rebuilds the adapter before fetching. Load-more keeps the current one.
        if (!isLoadMore) {
            initAdapter(0);
        }
        Mylog.i("delLoadData===========================1");
        if (mChatList.size() > 0) {
            // For customer-service chat with fewer than 4 loaded messages, history is fetched
            // without an anchor instead of paging back from the message at index 0.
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

    ShareMessageManager shareMessageManager;

    private void refreshView(List<com.quadevo.xmpp.xmpp.bean.Message> chatList, boolean isLoadMore) {
        if (isLoadMore) {
            delLoadMoreData(chatList);
        } else {
            // Each new message is inserted at index 0, so the batch ends up reversed ahead of the
            // existing items. For example, [a, b] onto [x] gives [b, a, x]. Messages already
            // present, as judged by contains/equals, are skipped.
            for (com.quadevo.xmpp.xmpp.bean.Message message : chatList) {
                if (!mChatList.contains(message)) {
                    mChatList.add(0, message);
                }
            }
            initAdapter(0);
        }
        // An empty result while the progress dialog is showing means a jump to a specific message
        // found nothing. The dialog is closed and no positioning is attempted.
        if (chatList == null || chatList.size() == 0) {
            if (pDialog != null && pDialog.isShowing()) {
                showToast("未查找到指定消息！");
                pDialog.cancel();
            }
            return;
        }
        // Positioning errors are swallowed so that a failed jump leaves the refreshed list in
        // place.
        try {
            gotoMessagePosition(chatList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initData() {
        super.initData();
        EventStreamManager.getInstance().init();
        EventStreamManager.getInstance().registEventStreamNotify(this);
        // uid may be missing from the preference map, and initLoadData checks for that.
        userId = (String) CommonVar.getInstance().getPerferceMap().get("uid");
        // atList exists only for chat type 1. For every other type it stays null.
        if (chat_type == 1) {
            atList = new ArrayList<>();
        }
    }


    private NewFaceRelativeLayout facerelative;

    @Override
    public void initView() {
        super.initView();

        mPullRefresh = mContentView.findViewById(R.id.chartListView);
        chartListView = mPullRefresh.getRefreshableView();
        // The mass-send helper (type 5) disables pull-to-refresh and puts its own header above the
        // messages.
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
        // In quick group creation the list only serves to tick messages, so all input areas are
        // hidden.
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

                        // Item positions count one leading header row ahead of the messages, so
                        // position - 1 indexes mChatList. Another header added before the messages
                        // would shift every selection by one.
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
        initKeyBord(isNotify, isPolicy);
        setMsgRraft();
        // to_user and themeBean are used here without a null check, so both must be set before
        // initView runs. The "0" placeholder user created in initLoad does not cover this call.
        EventStreamManager.getInstance().switchAiRequest(to_user.getUser_id(), themeBean.id);
    }

    public void initChatType() {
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
            // The send button is shown only while the AI cancel button is hidden.
            if (btn_aiCancel.getVisibility() == View.GONE) {
                btn_send.setVisibility(View.VISIBLE);
            }
            // The cast assumes btn_send's parent supplies margin layout params. The margin values
            // are raw pixels.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn_send.getLayoutParams();
            layoutParams.leftMargin = 15;
            btn_send.setLayoutParams(layoutParams);
            // When customer chat is not text-only, face and add come back, send is hidden, and the
            // extra margin is removed.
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
        // The anonymous TypeToken subclass keeps the generic element type so the cached JSON is
        // read back as EnterpriseMenuBean items.
        Type type = new TypeToken<ArrayList<EnterpriseMenuBean>>() {
        }.getType();
        List<EnterpriseMenuBean> cList = (List<EnterpriseMenuBean>) DraftAndCacheDao.getInstance().getData(model_str, type);
        // A null or empty cache leaves the menu empty until loadMenuData answers.
        if (cList != null && cList.size() > 0) {
            menuList.addAll(cList);
            initMenuAdapter();
        }
    }

    /**
     * 初始化键盘
     */
    public void initKeyBord() {
        if (lists == null) {
            lists = new ArrayList<>();
        }
        // This local list shadows the field. The field itself is cleared and refilled rather than
        // replaced, because the pager adapter keeps the field's list and only sees new pages
        // through notifyDataSetChanged.
        List<List<String>> lists = getArrayData();
        this.lists.clear();
        this.lists.addAll(lists);
        ll_keybord_point.removeAllViews();
        // There is one indicator dot per page, 15 by 15 px, and the first page's dot starts
        // selected.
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
        // The adapter is built once, with the chat_type and group id of that moment. Later calls
        // only notify it, so a changed chat type or group does not reach the adapter.
        if (newKeybordPageAdapter == null) {
            String toId = "";
            // Without a group the adapter gets an empty id.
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
            // Type 7 has no keyboard items, so it produces no pages and no indicator dots.
            names = new String[]{};
        } else {
            // Any chat type other than 0, 1, 5, 6 or 7 gets an empty page list.
            return lists;
        }
        List<String> list = null;
        // j always equals i, so a new page starts every 8 names. For example, 19 names give pages
        // of 8, 8 and 3.
        for (int i = 0, j = 0; i < names.length; i++, j++) {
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
        if (chat_type == 5) {
            // Only the mass-send helper registers as an observer, and its list is rebuilt from
            // scratch before the users are fetched.
            ObserverManager.getInstance().add(this);
            initMassData();
            getMassUsers();
        } else {
            initLoadData();
        }
        // initLoadData runs before these placeholders, so a null group there still finishes the
        // activity. The placeholders only ensure that shareMessageManager.init receives ids of "0"
        // instead of null.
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
        mChatList = new ArrayList<>();
        initAdapter(1);
    }

    /**
     * 初始化
     */
    private void initLoadData() {
        // Without a stored uid, nothing is loaded, either locally or from the network.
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
        // When offlineMsgStatus is 1, the local database is skipped. list stays null and the
        // network path below is taken.
        if (CommonVar.getInstance().offlineMsgStatus != 1) {
            if (sMessage_id <= 0) {
                list = SQLiteDBService.getInstance().getChatMessage(mix_id, toGroupMessage.getId(), themeBean.id, System.currentTimeMillis() * 10, "");
            } else {
                // A positive sMessage_id opens the chat at that message. A non-empty search_msg_id
                // switches to the search variant of the query.
                if (TextUtils.isEmpty(search_msg_id)) {
                    list = SQLiteDBService.getInstance().getChatMessageToId(mix_id, toGroupMessage.getId(), themeBean.id, sMessage_id);
                } else {
                    list = SQLiteDBService.getInstance().getSearchMessagesListById(mix_id, toGroupMessage.getId(), themeBean.id, sMessage_id, search_msg_id);
                }
            }
        }
        // An empty local result falls back to the network with mode 2, and the local delete
        // markers loaded above go unused for this pass.
        if (list == null || list.size() == 0) {
            loadHistoryFromNet("", 2, 0);
            return;
        }
        // The normal open goes through delList. A jump to a target message shows the local list as
        // returned, with adapter mode 1.
        if (sMessage_id <= 0) {
            mChatList = new ArrayList<>();
            delList(list, false, false);
        } else {
            mChatList = new ArrayList<>();
            mChatList.addAll(list);
            initAdapter(1);
        }
    }
}
