/*
 * Lists the device contacts that are not yet members so the user can pick some and upload them to
 * the server in batches of 100. Loading runs permission check, then the member fetch, then a
 * worker-thread contact read whose results reach the UI only through mHandler. Selection comes
 * from the grouped list, the search list or select-all, all writing selectBean. The upload button
 * posts SHOW_DIALOG, which starts a progress ticker and the first batch; each successful response
 * sends the next batch until message 214 removes the uploaded contacts from the list. cpBean,
 * selectBean and mapIteratePhone are shared with PhoneLinkmanAdapter, and count and updataIndex
 * are shared by the ticker and the batch responses.
 */
package com.zalralix.ckg.ui.linkman;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.AllMemberBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.utilslibrary.bean.ContactPhoneBean;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.DefaultThreadPool;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.linkman.adapter.PhoneLinkmanAdapter;
import com.zalralix.ckg.utils.AppUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 说明: 导入手机联系人
 */
public class ActPhoneLinkman extends BaseActivity {

    private SecondTitleBarViewImg rl_titlebar;
    private ExpandableListView lv_phone_linkman;
    private AssortView assort;
    private PhoneLinkmanAdapter mLinkmanAdapter;
    /**
     * Contacts whose name or phone matches the current search text; rebuilt on each text change
     * and read by SearchAdapter by position.
     */
    private List<ContactPhoneBean> searchBeans;
    /**
     * Contacts still to be imported and shown in the grouped list. The same list object is handed
     * to the adapter, so it is only ever cleared, added to or trimmed, never replaced.
     */
    private List<ContactPhoneBean> cpBean;
    /**
     * Contacts the user has chosen. Upload batches read it by index, so its contents must stay
     * unchanged from SHOW_DIALOG until message 214 clears it.
     */
    private List<ContactPhoneBean> selectBean;
    private ClearEditText ed_search;
    private ListView lv_search;
    private SearchAdapter mSearchAdapter;
    private RelativeLayout rl_no_data;
    private RelativeLayout rl_upload_all;
    private TextView tv_upload_phone;
    private RxManager mRxManager;
    private Dialog dialog_loading;
    private Dialog toLeadPhoneUserDialog;
    /**
     * Request code sent with the READ_CONTACTS request and matched again in doNext.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_READ_CONTACTS = 10;
    /**
     * True while select-all mode is on. In that mode every row draws as checked regardless of
     * selectBean, and the first single toggle switches the mode off.
     */
    private boolean isSelectAll;
    private TextView tv_select_all;
    private ImageView iv_chose;
    private TextView tv_upload_hint;
    private RelativeLayout rl_select_all;
    private SQLiteDBService sqLiteDBService;
    private LinearLayout ll_check_phone_permission;
    private PreferenceUtils preferences;
    private TextView toLeadPhoneUserProgress;
    /**
     * Progress numerator shown in the upload dialog. The ticker raises it gradually and each batch
     * response lifts it to at least the number of contacts sent so far.
     */
    private int count;
    /**
     * Number of batch responses accepted so far in the current upload; reset to 0 when an upload
     * finishes or fails.
     */
    private int updataIndex;
    /**
     * Keeps the progress runnable rescheduling itself; set when the dialog opens and cleared on
     * finish or failure.
     */
    private boolean isUpdataPhone;
    /**
     * Message codes handled by mHandler, used alongside the literal codes 21, 100 and 214.
     */
    private final int IMPORT_CONTACT_PERSON_SUCCESS = 11;
    private final int SHOW_DIALOG = 10;
    private final int OPEN_CONTACT_PERSON_PERMISSION = 12;
    private final int CONTACT_PERSON_IS_NULL = 13;
    private final int UPDATA_PHONE = 14;
    private final int CONTACT_PERSON_IS_ERROR = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contacts);
    }

    @Override
    public void initData() {
        super.initData();
        searchBeans = new ArrayList<>();
        selectBean = new ArrayList<>();
        mRxManager = new RxManager();
        cpBean = new ArrayList<>();
        sqLiteDBService = SQLiteDBService.getInstance();
        preferences = PreferenceUtils.getInstance(this);
    }

    /**
     * Phone numbers that occur more than once among the device contacts; filled on the worker
     * thread and handed to the adapter.
     */
    Map<String, Boolean> mapIteratePhone = new HashMap<>();

    @Override
    protected void onDestroy() {
        // Every request is added to mRxManager, so clearing it here ties them to the activity.
        // Removing the runnable and all queued messages keeps the ticker and pending results from
        // touching views after destroy.
        super.onDestroy();
        mRxManager.clear();
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setTitleText("导入手机通讯录");
        rl_titlebar.setIvRight(R.drawable.btn_nav_synchronous);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
        toLeadPhoneUserDialog = DialogUtil.getUpdataPhoneDialog(this, "联系人读取中...", true);
        toLeadPhoneUserProgress = (TextView) toLeadPhoneUserDialog.findViewById(R.id.dialogText);
        lv_phone_linkman = (ExpandableListView) findViewById(R.id.lv_phone_linkman);
        assort = (AssortView) findViewById(R.id.assort);
        TextView tv_sidebar = (TextView) findViewById(R.id.tv_sideBar_str);
        assort.setTextView(tv_sidebar);
        ed_search = (ClearEditText) findViewById(R.id.ed_search);
        lv_search = (ListView) findViewById(R.id.lv_search);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_upload_phone = (TextView) findViewById(R.id.tv_upload_phone);

        rl_upload_all = (RelativeLayout) findViewById(R.id.rl_upload_all);
        rl_select_all = (RelativeLayout) findViewById(R.id.rl_select_all);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        iv_chose = (ImageView) findViewById(R.id.iv_chose);
        tv_upload_hint = (TextView) findViewById(R.id.tv_upload_hint);
        ll_check_phone_permission = (LinearLayout) findViewById(R.id.ll_check_phone_permission);
        initAdapter();
    }

    /**
     * Creates the adapter once over the shared lists; on later calls it refreshes it and expands
     * every group so all contacts stay visible. In both cases the side index bar is reloaded from
     * the adapter's current keys.
     */
    private void initAdapter() {
        if (mLinkmanAdapter == null) {
            mLinkmanAdapter = new PhoneLinkmanAdapter(this, cpBean, selectBean, mapIteratePhone);
            lv_phone_linkman.setAdapter(mLinkmanAdapter);
            assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // Looks up the touched letter among the adapter's group keys; -1 means no
                    // group has that letter, so the list does not move.
                    int position = mLinkmanAdapter.getAssort().getHashList().indexOfKey(str);
                    if (position != -1)
                        lv_phone_linkman.setSelectedGroup(position);
                }
            });
        } else {
            mLinkmanAdapter.notifyDataSetChanged();
            for (int i = 0; i < mLinkmanAdapter.getGroupCount(); i++) {
                lv_phone_linkman.expandGroup(i);
            }
        }
        assort.setAssort(mLinkmanAdapter.getAssort().getHashList());
    }

    @Override
    public void initListener() {
        iv_chose.setOnClickListener(this);
        tv_upload_phone.setOnClickListener(this);
        // Search results index into searchBeans, so the tapped row maps straight to its contact.
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactPhoneBean bean = searchBeans.get(position);
                selectBean(bean);
                mSearchAdapter.notifyDataSetChanged();
            }
        });
        lv_phone_linkman.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Converts the group and child position into the adapter's key for that row, then
                // looks up the contact in the adapter's userMap.
                ContactPhoneBean bean = mLinkmanAdapter.userMap.get(mLinkmanAdapter.assort.getHashList().getValueIndex(groupPosition, childPosition));
                selectBean(bean);
                mLinkmanAdapter.notifyDataSetChanged();
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        ed_search.clearFocus();
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = ed_search.getText().toString().trim();
                // An empty query restores the grouped list and the select-all controls. The
                // grouped adapter is refreshed only when a search adapter already exists, so that
                // selections made during a search show up.
                if (TextUtils.isEmpty(searchStr)) {
                    searchBeans.clear();
                    if (mSearchAdapter != null) {
                        mSearchAdapter.notifyDataSetChanged();
                        mLinkmanAdapter.notifyDataSetChanged();
                    }
                    rl_no_data.setVisibility(View.GONE);
                    lv_search.setVisibility(View.GONE);
                    iv_chose.setVisibility(View.VISIBLE);
                    tv_select_all.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // Select-all is hidden while searching, so it only ever acts from the full
                    // list.
                    iv_chose.setVisibility(View.GONE);
                    tv_select_all.setVisibility(View.GONE);
                }
                searchBeans.clear();
                if (cpBean != null) {
                    for (int i = 0; i < cpBean.size(); i++) {
                        ContactPhoneBean bean = cpBean.get(i);
                        // A contact matches when either its name or its phone contains the query,
                        // compared through AppUtils.containsRegexIgnoreCase.
                        if (AppUtils.containsRegexIgnoreCase(bean.contact_name, searchStr) || AppUtils.containsRegexIgnoreCase(bean.contact_phone, searchStr))
                            searchBeans.add(bean);
                    }
                }
                if (searchBeans.size() > 0) {
                    rl_no_data.setVisibility(View.GONE);
                    lv_search.setVisibility(View.VISIBLE);
                } else {
                    lv_search.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.VISIBLE);
                }
                if (mSearchAdapter != null)
                    mSearchAdapter.notifyDataSetChanged();
                else {
                    // The search adapter is created lazily on the first non-empty query and reused
                    // after that.
                    mSearchAdapter = new SearchAdapter();
                    lv_search.setAdapter(mSearchAdapter);
                }
            }
        });
    }

    /**
     * Toggles one contact in or out of the selection. If select-all was on, the mode is switched
     * off first but selectBean keeps every contact, so the tap removes just this one: with 5
     * contacts all selected, tapping one leaves 4 selected.
     */
    private void selectBean(ContactPhoneBean bean) {
        if (selectBean == null)
            return;
        if (isSelectAll) {
            iv_chose.setImageResource(R.drawable.icon_multi_choose_default);
            isSelectAll = false;
        }
        mLinkmanAdapter.setSelectAll(isSelectAll);
        if (selectBean.contains(bean)) {
            selectBean.remove(bean);
        } else
            selectBean.add(bean);
        notifyUploadTextView(selectBean.size());
    }

    /**
     * Upload button looks disabled with a plain label at 0 selected. Otherwise it turns active and
     * shows the count, e.g. 3 selected gives a label ending in "(3)".
     */
    private void notifyUploadTextView(int size) {
        if (size == 0) {
            tv_upload_phone.setBackgroundResource(R.drawable.bg_upload_phone_nodata);
            tv_upload_phone.setTextColor(getResources().getColor(R.color.hintColor));
            tv_upload_phone.setText("导入");
            return;
        }
        tv_upload_phone.setBackgroundResource(R.drawable.bg_green_radus_bar);
        tv_upload_phone.setTextColor(getResources().getColor(R.color.white));
        tv_upload_phone.setText("导入(" + size + ")");
    }

    @Override
    public void initLoad() {
        // Loading starts with the contacts permission check, which goes on to getPhoneContact once
        // access is granted.
        checkBluetoothPermission();
    }

    /**
     * Hides the permission panel and shows the loading dialog. That dialog is closed later by
     * message 214, CONTACT_PERSON_IS_NULL, CONTACT_PERSON_IS_ERROR or
     * OPEN_CONTACT_PERSON_PERMISSION.
     */
    private void getPhoneContact() {
        ll_check_phone_permission.setVisibility(View.GONE);
        dialog_loading.show();
        getAllMember();
    }

    /**
     * 获取所有用户
     */
    private void getAllMember() {
        // The member list is fetched first so the device contacts can be filtered against it. If it
        // cannot be fetched, the contacts are read without it.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getAllMember(NetJsonParameterUtils.getParameterMapToUid(getApplicationContext()))
                .compose(RxSchedulerHelper.<BaseBean<AllMemberBean>>io_run())
                .subscribe(new Subscriber<BaseBean<AllMemberBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed member fetch still loads contacts, with an empty member list,
                        // so no contact is filtered out as an existing member.
                        initPhoneUser(new ArrayList<UserBean>());
                    }

                    @Override
                    public void onNext(BaseBean<AllMemberBean> baseBean) {
                        Mylog.i("Ok---onNext" + Process.myTid());
                        initPhoneUser(baseBean.data.userList);
                    }
                }));
    }

    /**
     * Reads the device contacts on a worker thread and reports back only through mHandler.
     * A null result from getPhoneContacts1 is treated as a read failure.
     */
    private void initPhoneUser(final List<UserBean> friendsList) {
        // The contact read and filtering run off the UI thread. Results are handed back only
        // through mHandler, which also orders the list update before the refresh message.
        DefaultThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContactPhoneBean> phoneContacts = SystemUtils.getPhoneContacts1(ActPhoneLinkman.this);
                // A null result is reported as a read failure, which shows the permission hint
                // panel.
                if (phoneContacts == null) {
                    mHandler.sendEmptyMessage(CONTACT_PERSON_IS_ERROR);
                    return;
                }
                // This local cpBean shadows the field; the field is filled only later through
                // publishContacts.
                ArrayList<ContactPhoneBean> cpBean = phoneContacts;
                List<UserBean> userBeanList = friendsList;
                // The current user is added to the member list, so the user's own number is
                // filtered out like any member. This changes the list passed in.
                userBeanList.add(CommonVar.getInstance().getUserBean(false));
                // The member list holds at least the current user after the add, so this branch
                // depends on whether any contacts were read.
                if (cpBean != null && cpBean.size() != 0 && userBeanList != null && userBeanList.size() > 0) {
                    Map<String, Boolean> maphone = new HashMap<>();
                    for (int i = 0; i < cpBean.size(); i++) {
                        // A phone already seen in maphone is a repeat and is marked in
                        // mapIteratePhone. This check runs before the member check, so a repeat is
                        // marked even if it is removed next.
                        if (maphone.containsKey(cpBean.get(i).contact_phone)) {
                            mapIteratePhone.put(cpBean.get(i).contact_phone, true);
                        }
                        maphone.put(cpBean.get(i).contact_phone, true);
                        // drop contacts that are already members
                        for (int j = 0; j < userBeanList.size(); j++) {
                            if (cpBean.get(i).contact_phone.equals(userBeanList.get(j).contactPhone)) {
                                // Removing at i shifts the next contact into slot i, so i is
                                // decremented to examine that slot again. The break stops
                                // comparing the removed contact.
                                cpBean.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    // publishContacts posts to the same handler just before message 214 is sent,
                    // so the handler adds the contacts to cpBean before 214 reads its size and
                    // refreshes the adapter.
                    publishContacts(cpBean);
                    // Both cases send 214; only the attached text differs, and the 214 handler
                    // does not read it.
                    if (cpBean.size() == 0) {
                        Message message = mHandler.obtainMessage();
                        message.obj = "联系人已全部导入";
                        message.what = 214;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.obj = "联系人加载成功";
                        message.what = 214;
                        mHandler.sendMessage(message);
                    }
                } else {
                    // Reached when no contacts were read: an empty list sends
                    // CONTACT_PERSON_IS_NULL, otherwise OPEN_CONTACT_PERSON_PERMISSION, which only
                    // closes the loading dialog.
                    publishContacts(cpBean);
                    if (cpBean.size() == 0) {
                        mHandler.sendEmptyMessage(CONTACT_PERSON_IS_NULL);
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.obj = "请开放联系人权限";
                        message.what = OPEN_CONTACT_PERSON_PERMISSION;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Runs the addAll on mHandler so that cpBean, which the adapter reads, is changed on the
     * handler's thread and not on the worker thread.
     */
    private void publishContacts(final List<ContactPhoneBean> list) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cpBean.addAll(list);
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_chose:
                // Turning select-all on copies every contact in cpBean into selectBean; turning it
                // off empties the selection. Both adapters are refreshed so their check icons
                // follow.
                if (!isSelectAll) {
                    isSelectAll = true;
                    selectBean.clear();
                    selectBean.addAll(cpBean);
                    iv_chose.setImageResource(R.drawable.icon_multi_choose_selected);
                } else {
                    isSelectAll = false;
                    selectBean.clear();
                    iv_chose.setImageResource(R.drawable.icon_multi_choose_default);
                }
                notifyUploadTextView(selectBean.size());
                if (mSearchAdapter != null)
                    mSearchAdapter.notifyDataSetChanged();
                if (mLinkmanAdapter != null) {
                    mLinkmanAdapter.setSelectAll(isSelectAll);
                    mLinkmanAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_upload_phone:
                // Uploading needs at least one selected contact. The dialog and first batch then
                // start from the SHOW_DIALOG handler.
                if (selectBean == null || selectBean.size() == 0) {
                    showToast("请先选择手机联系人");
                    return;
                }
                Message message = mHandler.obtainMessage();
                message.what = SHOW_DIALOG;
                mHandler.sendMessage(message);
                break;
        }
    }

    /**
     * On Android 6.0 and later, READ_CONTACTS must be granted at run time. The permission panel
     * stays visible while the system prompt is open; older versions load straight away.
     */
    private void checkBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ll_check_phone_permission.setVisibility(View.VISIBLE);
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_READ_CONTACTS);
            } else
                getPhoneContact();
        } else
            getPhoneContact();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_READ_CONTACTS) {
            // An empty grantResults, which the platform can return when the request is
            // interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getPhoneContact();
            else {
                ll_check_phone_permission.setVisibility(View.GONE);
                showDialogTipUserGoToAppSetting();
            }
        }
    }

    /**
     * Tells the user that permission is needed. The dialog cannot be dismissed by back or an
     * outside tap, and its only button just closes it.
     */
    private void showDialogTipUserGoToAppSetting() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.prompt)).setMessage(getString(R.string.permissions_hint))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }

    /**
     * Adapter for the search results over searchBeans. Rows show the name and a check icon taken
     * from select-all mode or selectBean membership.
     */
    private class SearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searchBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return searchBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view and holder are inflated only when convertView is null;
            // otherwise the holder stored in the tag is reused.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ActPhoneLinkman.this, R.layout.item_phone_linkman, null);
                holder.tv_btn_add = (TextView) convertView.findViewById(R.id.tv_btn_add);
                holder.tv_icon_name = (TextView) convertView.findViewById(R.id.tv_icon_name);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_chose = (ImageView) convertView.findViewById(R.id.iv_chose);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            ContactPhoneBean bean = searchBeans.get(position);
            String name = bean.contact_name;
            holder.tv_name.setText(name);
            // Select-all mode draws every row as checked without looking at selectBean.
            if (isSelectAll)
                holder.iv_chose.setImageResource(R.drawable.icon_multi_choose_selected);
            else {
                if (selectBean.contains(bean))
                    holder.iv_chose.setImageResource(R.drawable.icon_multi_choose_selected);
                else
                    holder.iv_chose.setImageResource(R.drawable.icon_multi_choose_default);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_btn_add;
            private TextView tv_icon_name;
            private TextView tv_name;
            private ImageView iv_chose;
        }
    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the activity. All list and dialog updates from the worker thread and the ticker go through
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Batch upload failed: closes the dialog, stops the ticker and resets the counters
                // so the next upload starts from zero. The import broadcast is still sent.
                case 21:
                    toLeadPhoneUserDialog.cancel();
                    showToast("导入失败");
                    isUpdataPhone = false;
                    mHandler.removeCallbacks(runnable);
                    count = 0;
                    updataIndex = 0;
                    toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                    sendBroadcast(new Intent(ConstantReceiver.IMPORT_PHONE_USER));
                    break;
                case 100:
                    initAdapter();
                    break;
                // Same progress rule as dealWithImportUser, with an extra preference write when
                // the count is an exact multiple of 100. For 250 selected (div 2, remainder 50) it
                // finishes when updataIndex reaches 3; for 200 it finishes at 2.
                case IMPORT_CONTACT_PERSON_SUCCESS: {
                    int selectCount = selectBean.size();
                    updataIndex++;
                    // Lifts count to the number of contacts sent so far: after the first response
                    // count becomes at least 100.
                    if (updataIndex * 100 > count) {
                        count = updataIndex * 100;
                    }
                    int div = selectCount / 100;
                    if (selectCount % 100 > 0 && div > 0) {
                        if (updataIndex >= (div + 1)) {
                            toLeadPhoneUserDialog.cancel();
                            isUpdataPhone = false;
                            mHandler.removeCallbacks(runnable);
                            count = selectCount;
                            toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                            sendBroadcast(new Intent(ConstantReceiver.IMPORT_PHONE_USER));
                            showToast("导入成功");
                            count = 0;
                            updataIndex = 0;
                        } else {
                            toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                        }
                        break;
                    }
                    // Reached when the count is an exact multiple of 100 or below 100; with 40
                    // selected, div is 0, so the first response already finishes.
                    if (updataIndex >= div) {
                        toLeadPhoneUserDialog.cancel();
                        isUpdataPhone = false;
                        mHandler.removeCallbacks(runnable);
                        count = selectCount;
                        toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                        sendBroadcast(new Intent(ConstantReceiver.IMPORT_PHONE_USER));
                        showToast("导入成功");
                        preferences.put("IS_IMPORT_PHONE_CONTACT", true);
                        count = 0;
                        updataIndex = 0;
                    } else {
                        toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                    }
                    break;
                }
                // Starts an upload: resets the shown progress to 0, starts the ticker straight
                // away and sends the first batch.
                case SHOW_DIALOG:
                    toLeadPhoneUserProgress.setText("已导入(0/" + selectBean.size() + ")个联系人");
                    toLeadPhoneUserDialog.show();
                    isUpdataPhone = true;
                    mHandler.post(runnable);
                    divisionList();
                    break;
                case OPEN_CONTACT_PERSON_PERMISSION:
                    dialog_loading.cancel();
                    break;
                // Final step of both the initial load and a finished upload. Uploaded contacts are
                // removed from cpBean and the selection is cleared; after the load the selection
                // is empty, so nothing is removed.
                case 214:
                    if (dialog_loading != null && dialog_loading.isShowing()) dialog_loading.cancel();
                    if (selectBean != null && selectBean.size() > 0) {
                        for (ContactPhoneBean contactPhoneBean : selectBean) {
                            cpBean.remove(contactPhoneBean);
                        }
                    }
                    selectBean.clear();
                    notifyUploadTextView(selectBean.size());
                    // With no contacts left, the select-all bar is swapped for the all-imported
                    // panel.
                    if (cpBean.size() == 0) {
                        rl_upload_all.setVisibility(View.VISIBLE);
                        rl_select_all.setVisibility(View.GONE);
                    }
                    initAdapter();
                    break;
                case CONTACT_PERSON_IS_NULL:
                    rl_upload_all.setVisibility(View.VISIBLE);
                    rl_select_all.setVisibility(View.GONE);
                    dialog_loading.cancel();
                    break;
                // Fake progress between responses: count grows by 0 to 6 per tick. It is capped at
                // the top of the batch in flight and at the selection size. For example, with
                // updataIndex 0 and count 98, a step of 5 gives 103, which is cut back to 100.
                case UPDATA_PHONE: {
                    int selectCount = selectBean.size();
                    Random random = new Random();
                    int r = random.nextInt(7);
                    count += r;
                    int p = ((updataIndex + 1) * 100);
                    if (p < count) {
                        count = ((updataIndex + 1) * 100);
                    }
                    if (count >= selectCount) {
                        count = selectCount;
                    }
                    if (count >= selectCount) {
                        toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                    } else {
                        toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                    }
                    break;
                }
                // Contacts could not be read: shows the panel with the text pointing the user to
                // the system settings to grant contacts access.
                case CONTACT_PERSON_IS_ERROR:
                    rl_upload_all.setVisibility(View.VISIBLE);
                    tv_upload_hint.setText("通讯录读取失败，请在设置-应用管理-方圆间中手动打开通讯录权限");
                    rl_select_all.setVisibility(View.GONE);
                    dialog_loading.cancel();
                    break;
            }
        }
    };

    /**
     * Builds and sends the first batch: all contacts when fewer than 100 are selected, otherwise
     * the first 100. Each entry carries phone, a fixed "86" state code, name and, when not empty,
     * phones. An entry that throws JSONException is logged and left out. Passing 1 tells the
     * response handler that one batch has been sent.
     */
    private void divisionList() {
        int page = selectBean.size();
        int remainder = page % 100;
        if (page < 100) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < remainder; i++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", selectBean.get(i).contact_phone);
                    jsonObject.put("state_code", "86");
                    jsonObject.put("name", selectBean.get(i).contact_name);
                    if (!TextUtils.isEmpty(selectBean.get(i).phones))
                        jsonObject.put("phones", selectBean.get(i).phones);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Below 100 the remainder equals the selection size, e.g. 40 selected gives 40
            // entries.
            importPhoneBatch(1, jsonArray.toString(), remainder);
        } else {
            if (remainder == 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < 100; i++) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", selectBean.get(i).contact_phone);
                        jsonObject.put("state_code", "86");
                        jsonObject.put("name", selectBean.get(i).contact_name);
                        if (!TextUtils.isEmpty(selectBean.get(i).phones))
                            jsonObject.put("phones", selectBean.get(i).phones);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                importPhoneBatch(1, jsonArray.toString(), remainder);
            } else {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < 100; i++) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", selectBean.get(i).contact_phone);
                        jsonObject.put("state_code", "86");
                        jsonObject.put("name", selectBean.get(i).contact_name);
                        if (!TextUtils.isEmpty(selectBean.get(i).phones))
                            jsonObject.put("phones", selectBean.get(i).phones);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                importPhoneBatch(1, jsonArray.toString(), remainder);
            }
        }
    }

    /**
     * Sends one batch; i is the number of batches sent including this one. Only a result of 1
     * counts as success and moves on to the next batch. Any other result or a request error ends
     * the upload through message 21.
     */
    private void importPhoneBatch(final int i, String importPhones, final int remainder) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .importUser(NetJsonParameterUtils.importUser(this, importPhones, "0"))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e(e.getMessage());
                        mHandler.sendEmptyMessage(21);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1)
                            dealWithImportUser(i, remainder);
                        else {
                            setErrorToast(baseBean);
                            mHandler.sendEmptyMessage(21);
                        }
                    }
                }));
    }

    /**
     * Handles one accepted batch: first sends batch i if one remains, then advances the progress
     * and, after the last batch, finishes. Batches go out one at a time because each is sent only
     * from the previous one's response. For 250 selected: responses 1 and 2 send entries 100–199
     * and 200–249, and response 3 finishes.
     */
    private void dealWithImportUser(final int i, final int remainder) {
        int page = selectBean.size();
        int divisionIndex = page / 100;
        // With an exact multiple of 100 there are div batches, numbered 0 to div-1, so batch i is
        // sent only while i < div.
        if (remainder == 0) {
            if (i < divisionIndex) {
                JSONArray jsonArray = new JSONArray();
                for (int j = (i * 100); j < (i + 1) * 100; j++) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", selectBean.get(j).contact_phone);
                        jsonObject.put("state_code", "86");
                        jsonObject.put("name", selectBean.get(j).contact_name);
                        if (!TextUtils.isEmpty(selectBean.get(j).phones))
                            jsonObject.put("phones", selectBean.get(j).phones);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                importPhoneBatch(i + 1, jsonArray.toString(), remainder);
            }
        } else {
            // With a remainder there is one extra short batch at index div, so batches 0 to div
            // are sent.
            if (i < divisionIndex + 1) {
                JSONArray jsonArray = new JSONArray();
                int batchStart = i * 100;
                // The batch at i == divisionIndex is the short tail, so it stops at batchStart + remainder
                // instead of reading past the end of selectBean.
                int batchEnd = i == divisionIndex ? batchStart + remainder : (i + 1) * 100;
                for (int j = batchStart; j < batchEnd; j++) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", selectBean.get(j).contact_phone);
                        jsonObject.put("state_code", "86");
                        jsonObject.put("name", selectBean.get(j).contact_name);
                        if (!TextUtils.isEmpty(selectBean.get(j).phones))
                            jsonObject.put("phones", selectBean.get(j).phones);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                importPhoneBatch(i + 1, jsonArray.toString(), remainder);
            }
        }
        int selectCount = selectBean.size();
        // updataIndex counts accepted responses and drives the finish check below; it is separate
        // from i, which counts batches sent.
        updataIndex++;
        if (updataIndex * 100 > count) {
            count = ((updataIndex) * 100);
        }
        int div = selectCount / 100;
        if (selectCount % 100 > 0) {
            if (div > 0) {
                // With a remainder there are div + 1 batches. For 250 selected, div is 2 and the
                // upload finishes on the third response.
                if (updataIndex >= (div + 1)) {
                    toLeadPhoneUserDialog.cancel();
                    isUpdataPhone = false;
                    mHandler.removeCallbacks(runnable);
                    count = selectCount;
                    toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                    showToast("导入成功");
                    count = 0;
                    updataIndex = 0;
                    sendBroadcast(new Intent(ConstantReceiver.IMPORT_PHONE_USER));
                    // Counters are reset before 214 is queued; 214 then removes the uploaded
                    // contacts from the list and clears the selection.
                    mHandler.sendEmptyMessage(214);

                } else {
                    toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                }
            } else {
                // Fewer than 100 selected means div is 0, so the single response finishes the
                // upload.
                if (updataIndex >= (div)) {
                    toLeadPhoneUserDialog.cancel();
                    isUpdataPhone = false;
                    mHandler.removeCallbacks(runnable);
                    count = selectCount;
                    toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                    showToast("导入成功");
                    count = 0;
                    updataIndex = 0;
                    sendBroadcast(new Intent(ConstantReceiver.IMPORT_PHONE_USER));
                    mHandler.sendEmptyMessage(214);

                } else {
                    toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                }
            }
        } else {
            // Exact multiples of 100 finish after div responses, e.g. 200 selected finishes on the
            // second.
            if (updataIndex >= (div)) {
                toLeadPhoneUserDialog.cancel();
                isUpdataPhone = false;
                mHandler.removeCallbacks(runnable);
                count = selectCount;
                toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
                showToast("导入成功");
                count = 0;
                updataIndex = 0;
                sendBroadcast(new Intent(ConstantReceiver.IMPORT_PHONE_USER));
                mHandler.sendEmptyMessage(214);

            } else {
                toLeadPhoneUserProgress.setText("已导入(" + count + "/" + selectBean.size() + ")个联系人");
            }
        }
    }

    /**
     * Progress ticker: queues UPDATA_PHONE and reschedules itself every 300 ms while count is
     * below the selection size and an upload is running. It is also removed on finish, failure and
     * destroy.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                mHandler.sendEmptyMessage(UPDATA_PHONE);
                if (count < selectBean.size() && isUpdataPhone)
                    mHandler.postDelayed(this, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

}
