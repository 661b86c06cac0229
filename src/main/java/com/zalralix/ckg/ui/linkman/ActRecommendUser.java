/*
 * Runs a contact search screen: the user types a phone number, email or username and presses the
 * keyboard's search key, and the result rows fill mUserList, which the inner adapter draws. Each
 * row's button adds or deletes a registered user as a contact through UtilsAddFriend and
 * deleteContact, or texts an invitation to an inactive one. An empty result opens a prompt that
 * offers to create a contact for the searched keyword in AddNPFActivity. All requests are added to
 * the shared mRxManager, and the search that initView may start uses fields that initData creates,
 * so initData has to run first.
 */
package com.zalralix.ckg.ui.linkman;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.SearchUserBean;
import com.quadevo.common.bean.account.SearchUserData;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.searchcontact.addnewcontact.AddNPFActivity;
import com.zalralix.ckg.ui.zingcode.ActCreateZingCode;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * 推荐联系人
 */
public class ActRecommendUser extends BaseActivity {

    private SecondTitleBarViewImg rl_titlebar;
    private ClearEditText ed_search;
    private ListView lv_recommend_user;
    private RecommendUserAdapter mUserAdapter;
    /**
     * Backing list of the adapter, cleared and refilled on each successful search; rows are
     * changed in place when their contact flag flips.
     */
    private List<SearchUserBean> mUserList;
    private RelativeLayout rl_phone_contact, rl_two_dimension_code, rl_my_code, rl_add_contact;
    private RxManager mRxManager;
    private DisplayImageOptions options;
    /**
     * Row chosen in addAttention, read later by the asynchronous addMemberSuccess callback
     * together with position.
     */
    private SearchUserBean person;
    private int position;
    /**
     * Trimmed text of the search box, kept current by the TextWatcher and also sent to
     * AddNPFActivity as the "phoneNumber" extra.
     */
    private String strKeyWord;
    /**
     * Prompt dialog built lazily by showMyDialog on the first empty result and reused afterwards.
     */
    private Dialog dialog;
    private Dialog dialog_loading;
    private UtilsAddFriend mAddFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_user);
    }

    @Override
    protected void onDestroy() {
        // getSearchUser, deleteContact and the UtilsAddFriend helper all register their requests
        // with mRxManager, so this is the one place they are released, before the activity is torn
        // down.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        mUserList = new ArrayList<>();
        mRxManager = new RxManager();
        options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
        // The extra may be absent, in which case it is null, and initView then skips the automatic
        // search.
        strKeyWord = getIntent().getStringExtra("keyWord");
    }

    @Override
    public void initView() {
        super.initView();
        lv_recommend_user = (ListView) findViewById(R.id.lv_recommend_user);
        ed_search = (ClearEditText) findViewById(R.id.ed_search);
        rl_my_code = (RelativeLayout) findViewById(R.id.rl_my_code);
        rl_two_dimension_code = (RelativeLayout) findViewById(R.id.rl_two_dimension_code);
        rl_phone_contact = (RelativeLayout) findViewById(R.id.rl_phone_contact);
        rl_add_contact = (RelativeLayout) findViewById(R.id.rl_add_contact);

        mUserAdapter = new RecommendUserAdapter();
        lv_recommend_user.setAdapter(mUserAdapter);


        ed_search.setHint("手机号/邮箱/用户名");
        // A keyword passed in by the caller fills the box and searches at once; dialog_loading is
        // not shown here, which is why the search callbacks check isShowing before cancelling it.
        if (!TextUtil.isEmpty(strKeyWord)) {
            ed_search.setText(strKeyWord);
            getSearchUser(NetJsonParameterUtils.searchContact(this, strKeyWord));
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        rl_my_code.setOnClickListener(this);
        rl_two_dimension_code.setOnClickListener(this);
        rl_phone_contact.setOnClickListener(this);
        rl_add_contact.setOnClickListener(this);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit so onEditorAction reads the latest value; clearing the box
                // only hides the list and leaves the old rows in mUserList.
                strKeyWord = ed_search.getText().toString().trim();
                if (TextUtils.isEmpty(strKeyWord)) {
                    lv_recommend_user.setVisibility(View.GONE);
                }
            }
        });

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed (true) even when the box is empty, showing a toast
                // instead of sending a request; other actions return false so the default editor
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(strKeyWord)) {
                        ToastUtils.showTextToast(getApplicationContext(), "请先输入内容", true, Utils.dip2px(getApplicationContext(), 60));
                    } else {
                        dialog_loading.show();
                        getSearchUser(NetJsonParameterUtils.searchContact(ActRecommendUser.this, strKeyWord));
                    }
                    return true;
                }
                return false;
            }
        });

        // The helper shares mRxManager, so its requests are released in onDestroy; it is created
        // here, after initData, because it needs that manager.
        mAddFriend = new UtilsAddFriend(this, mRxManager) {
            @Override
            protected void editMarkSuccess(String to_uid) {


            }

            @Override
            protected void addMemberSuccess() {
                ToastUtils.showTextToast(getApplicationContext(), "添加成功", true, 60);
                // person and position were stored by addAttention before the add flow started. A
                // row whose flag was "0" becomes "1", and the helper then asks for a remark name.
                if (mUserList.size() > position) {
                    if ("0".equals(person.isContact)) {
                        person.isContact = "1";
                        mAddFriend.showMySteNameDialog("请输入备注名");

                    } else {
                        person.isContact = "0";
                    }
                }
                mUserAdapter.notifyDataSetChanged();
            }

            @Override
            protected void addMemberError(BaseBean<String> bank_id_edit2BaseBean) {

                setErrorToast(bank_id_edit2BaseBean);
            }
        };
    }

    @Override
    public void initTitleView() {

        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("添加联系人");
        rl_titlebar.setBtnLeftOnclickListener(this);
        // The loading dialog is created here and only shown by the keyboard search path.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);

    }


    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.rl_my_code:
                // Opens the user's own code screen: the own uid is passed as "url" with type 1,
                // and the nickname as "name".
                LogManager.getInstance().reportFunctionPoint("通讯录", "扫一扫");
                Intent intent = new Intent(this, ActCreateZingCode.class);
                intent.putExtra("url", CommonVar.getInstance().getPerferceMap().get("uid"));
                intent.putExtra("type", 1);
                intent.putExtra("name", CommonVar.getInstance().getPerferceMap().get("nickname"));
                startActivity(intent);
                break;
            case R.id.rl_two_dimension_code:
                CommonVar.getInstance().startCaptureActivity(this);
                break;
            case R.id.rl_phone_contact:
                LogManager.getInstance().reportFunctionPoint("通讯录", "导入手机通讯录");
                startActivity(new Intent(this, ActPhoneLinkman.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.rl_add_contact:
                LogManager.getInstance().reportFunctionPoint("通讯录", "新建联系人");
                // from_type 2 marks the explicit new-contact entry; showMyDialog passes 0 or 1
                // instead.
                goToAddNewFriend(2);
                break;

        }
    }

    /**
     * The result comes back through onActivityResult, which branches on resultCode only; request
     * code 1 is never checked there.
     */
    private void goToAddNewFriend(int from_type) {
        Intent intent = new Intent(this, AddNPFActivity.class);
        intent.putExtra("phoneNumber", strKeyWord);
        intent.putExtra("from_type", from_type);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void getSearchUser(RequestBody requestBody) {
        // Snapshot of the keyword at request time, so the prompt names what was searched even if
        // the box changed before the reply. For example, a search for "alice" followed by typing
        // "alice2" still prompts about "alice".
        final String keyWord = strKeyWord;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .searchContact(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<SearchUserData>>io_main())
                .subscribe(new Subscriber<BaseBean<SearchUserData>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getSearchUser: ", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<SearchUserData> map_data) {
                        // result 1 means success; any other value goes to setErrorToast, and the
                        // list is left untouched.
                        if (map_data.result == 1) {
                            lv_recommend_user.setVisibility(View.VISIBLE);
                            // Cleared before refilling, and notifyDataSetChanged runs in both
                            // branches, so an empty reply removes the previous rows.
                            mUserList.clear();
                            if (map_data.data.list != null && map_data.data.list.size() > 0) {
                                mUserList.addAll(map_data.data.list);
                            } else {
                                // An empty reply opens the create-contact prompt: type 0 when the
                                // keyword is a mobile number and type 1 otherwise. Each type
                                // selects its own message wording and becomes from_type for
                                // AddNPFActivity.
                                if (StringUtils.isMobileNum(keyWord, "")) {
                                    showMyDialog(keyWord, 0);
                                } else {
                                    showMyDialog(keyWord, 1);
                                }

                            }
                            mUserAdapter.notifyDataSetChanged();

                        } else {
                            setErrorToast(map_data);
                        }
                    }


                }));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 matches Activity.RESULT_CANCELED and is ignored. 1 closes this screen as well. 100
        // carries a scanned string under "url", and its line breaks are stripped before it is
        // handed to DealQRCodeUtil.
        if (resultCode == 0) {
            return;
        } else if (resultCode == 1) {
            finish();
        } else if (resultCode == 100) {
            String url = data.getStringExtra("url");
            url = url.replace("\n", "");
            DealQRCodeUtil.dealWithScanCode(this, url);
        }
    }


    /**
     * Draws mUserList rows; getCount tracks the list directly, so every change to mUserList must
     * be followed by notifyDataSetChanged on the UI thread.
     */
    private class RecommendUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // With attachToRoot true, inflate returns the new LinearLayout wrapper, so
                // convertView is that wrapper, and the child views are still found through it.
                convertView = LayoutInflater.from(ActRecommendUser.this).inflate(R.layout.adapter_view_recommend_contact, new LinearLayout(ActRecommendUser.this), true);
                holder = new ViewHolder(convertView);

            } else {
                // Recycled rows carry their ViewHolder as the tag, set in the ViewHolder
                // constructor.
                holder = (ViewHolder) convertView.getTag();
            }

            final SearchUserBean bean = mUserList.get(position);
            // The action button is hidden on the row for the signed-in user's own uid, so the user
            // cannot add themselves.
            if (CommonVar.getInstance().getPerferceMap().get("uid").equals(bean.userId)) {
                holder.tv_recommend.setVisibility(View.GONE);
            } else {
                holder.tv_recommend.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.userId, 0), holder.iv_icon, options);
            holder.tv_name.setText(bean.userName);
            final int status = bean.status;
            // status 1 is a registered user, and the button toggles between delete and add
            // according to isContact "1". Statuses 2 and 6 show a label and an invite button; the
            // click handler below acts only on 1 and 2.
            if (status == 1) {
                holder.tv_unregister.setVisibility(View.GONE);
                if (bean.isContact.equals("1")) {
                    holder.tv_recommend.setText(getString(R.string.delete_contact));
                    holder.tv_recommend.setTextColor(getResources().getColor(R.color.cur_line_color));
                    holder.tv_recommend.setBackgroundResource(R.drawable.recommend_member_default);

                } else {
                    holder.tv_recommend.setText(getString(R.string.add_contact));
                    holder.tv_recommend.setTextColor(getResources().getColor(R.color.white));
                    holder.tv_recommend.setBackgroundResource(R.drawable.btn_bg_corner_login);
                }
            } else if (status == 2) {
                holder.tv_unregister.setText("未激活");
                holder.tv_unregister.setVisibility(View.VISIBLE);
                holder.tv_recommend.setText("邀请");
                holder.tv_recommend.setBackgroundResource(R.drawable.btn_bg_corner_orange_and_white_solid);
                holder.tv_recommend.setTextColor(getResources().getColor(R.color.btn_login_bg_normal));
            } else if (status == 6) {
                holder.tv_unregister.setText("已注销");
                holder.tv_unregister.setVisibility(View.VISIBLE);
                holder.tv_recommend.setText("邀请");
                holder.tv_recommend.setBackgroundResource(R.drawable.btn_bg_corner_orange_and_white_solid);
                holder.tv_recommend.setTextColor(getResources().getColor(R.color.btn_login_bg_normal));
            }


            // Listeners are reattached on every bind because views are recycled; the final copies
            // of status, bean and position tie each listener to the row being drawn now.
            holder.tv_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status == 1) {
                        addAttention(bean.userId, position);
                    } else if (status == 2) {
                        // The invitation text is built from the user's own nickname and sent to
                        // the row's phone number.
                        String sendMSGBody = com.quadevo.utilslibrary.Utils.sendMSGBody(CommonVar.getInstance().getPerferceMap().get("nickname"));
                        com.quadevo.utilslibrary.Utils.sendMSG(ActRecommendUser.this, bean.phone, sendMSGBody);
                    }
                }
            });

            // Tapping anywhere else on the row opens that user's profile.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.gotoPersonInfo(ActRecommendUser.this, bean.userId);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_name, tv_recommend, tv_unregister;
            private ImageView iv_icon;

            public ViewHolder(View convertView) {
                iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                tv_unregister = (TextView) convertView.findViewById(R.id.tv_unregister);
                tv_recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
                convertView.setTag(this);
            }
        }
    }

    /**
     * Last target uid passed to addAttention and handed on to the add-friend helper.
     */
    String user_id;

    /**
     * Records person and position for the later callbacks, then picks the flow: a contact flagged
     * "1" is deleted directly, and anyone else enters the helper's add flow, which starts by
     * loading friend groups.
     */
    public void addAttention(final String to_uid, final int position) {
        user_id = to_uid;
        this.position = position;
        person = mUserList.get(position);
        if (person.isContact.equals("1")) {
            deleteContact(NetJsonParameterUtils.parameterUidAndMemberId(this, to_uid), to_uid);
        } else {
            //请求添加联系人流程
            mAddFriend.setMark_name(person.userName);
            mAddFriend.setTo_uid(user_id);
            mAddFriend.getFriendGroup();
        }
    }

    public void deleteContact(RequestBody requestBody, final String to_uid) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .deleteContact(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged; the row keeps its current button.
                        Mylog.e("importUser: ", e);

                    }

                    @Override
                    public void onNext(BaseBean<String> import_bean) {
                        // On success a DELETE_FRIEND broadcast carries the uid so other screens
                        // can drop the contact. Then the first row with that uid is set to "0" and
                        // redrawn, and the loop stops there.
                        if (import_bean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "删除联系人成功", true, 60);
                            Intent intent_bf = new Intent();
                            intent_bf.setAction(ConstantReceiver.DELETE_FRIEND);
                            intent_bf.putExtra("uid", to_uid);
                            sendBroadcast(intent_bf);
                            for (int i = 0; i < mUserList.size(); i++) {
                                if (mUserList.get(i).userId.equals((to_uid))) {
                                    mUserList.get(i).isContact = "0";
                                    mUserAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else {
                            setErrorToast(import_bean);
                        }
                    }
                }));
    }


    /**
     * Views inside the lazily built prompt, kept so later calls can update its text and handler
     * without inflating it again.
     */
    private TextView tv_second_title, tv_right;

    private void showMyDialog(final String keyword, final int type) {

        // Title, button text and the dismiss handler are set only once, when the dialog is first
        // built.
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_add_newfriends_dialog, null);
            dialog = DialogUtil.getCenterDialog(this, view, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText("提示");
            tv_second_title = (TextView) view.findViewById(R.id.tv_second_title);
            tv_right = (TextView) view.findViewById(R.id.tv_right);
            tv_right.setText("添加");
            //设置监听
            view.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }

        // Replaced on every call so the add button uses this call's keyword and type rather than
        // those of the first prompt.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // goToAddNewFriend reads strKeyWord, so it is swapped to the prompted keyword for
                // the call and then restored, leaving the search box state as it was.
                String current = strKeyWord;
                strKeyWord = keyword;
                goToAddNewFriend(type);
                strKeyWord = current;
            }
        });

        String add_str;
        if (type == 0) {
            add_str = keyword + " 该号码还没注册为方圆间账号,是否将其添加为联系人";
        } else {
            add_str = keyword + " 该用户还没注册为方圆间账号,是否将其添加为联系人";
        }
        // The message passes through the face-expression conversion, and then the first
        // keyword.length() characters, which hold the keyword at the start of the message, are
        // colored. For example, keyword "alice" colors characters 0 to 5.
        SpannableString spannableString = FaceConversionUtil.getInstace(this).getExpressionString(this, add_str);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_color)), 0, keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_second_title.setText(spannableString);
        dialog.show();

    }

}
