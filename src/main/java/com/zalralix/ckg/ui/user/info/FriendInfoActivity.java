/*
 * Shows another user's profile, loaded from the server by user id, and lets the viewer add or
 * delete the contact, toggle the blacklist and hide-updates switches, call, copy or text a listed
 * phone, and open the avatar, the user's posts or a report page. initData reads the id and source
 * type from the intent, clears the cached avatar and registers a receiver. initView and
 * initListener bind the views, then initLoad hides the optional sections and calls getUserInfo.
 * getUserInfo's onNext stores the profile in person and fills the screen through setValues. The
 * delete, blacklist and edit requests report back through broadcasts that the same receiver
 * handles: an edit reloads the profile, a deletion closes the screen, and a blacklist change
 * either closes it or updates person.
 */
package com.zalralix.ckg.ui.user.info;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.MyHorizontalListView;
import com.quadevo.base.views.MyListView;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.WiperSwitch;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.CompanyListBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.Utils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.ui.userinfo.adapter.PhonesAdapter;
import com.zalralix.ckg.ui.user.info.adapter.NewestPicAdapter;
import com.zalralix.ckg.ui.user.info.adapter.PersonCompanyListAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.remark.RemarkNameActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.updatecontact.OtherPersonInfoDataSettingActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

public class FriendInfoActivity extends BaseActivity {

    private ImageView iv_user_icon;
    private TextView tv_true_user;
    private TextView tv_name;
    private LinearLayout ll_email;
    private TextView tv_email;
    private LinearLayout ll_qq;
    private TextView tv_qq;
    private RelativeLayout rl_send_message;
    private RelativeLayout rl_remark_and_tag;
    private LinearLayout ll_gen_circles_remark;
    private RelativeLayout rl_gen_circles;
    private LinearLayout rl_remark_phones;
    private LinearLayout rl_company_list;
    private TextView text_send;
    private RelativeLayout rl_unactivated;
    private TextView tv_unregister;
    private RelativeLayout rl_user_more;
    private TextView tv_remark;
    private LinearLayout ll_remark;
    private TextView tv_tag;
    /**
     * Set in setValues when the viewed uid equals the logged-in uid from the preference map;
     * startCircles then opens the viewer's own community list instead of this user's.
     */
    private boolean IS_OWN;
    /**
     * Number picked in the phone list; it is set before the action dialog opens and is read by the
     * dialog's call, copy and text options.
     */
    private String phoneNumber;
    private TextView tv_delete;
    private LinearLayout ll_no_see;
    private Button btn_go;
    private Button btn_leave_msg;
    private boolean showSplit = false;
    /**
     * True when the server's attention-dynamic value is "0". It mirrors wiperSwitch, hides the
     * newest-picture strip in setValues and is sent as "0" for true in editContact's broadcast.
     */
    private boolean is_attention_his_dynamic = false;
    private WiperSwitch wiperSwitch;
    private WiperSwitch wiper_add_to_blacklist;
    private SecondTitleBarViewImg rl_titlebar;
    private MyListView lv_remark_phones, lv_company_list;
    private RelativeLayout rl_add_blacklist;
    /**
     * User id from the "user_id" extra; used for the avatar url, the profile request, the
     * own-profile check and the hit dialog's add request.
     */
    private String other_uid;
    private PhonesAdapter mAdapter;
    /**
     * Phone list built by delContactPhone and given to the adapter; item-click positions index
     * straight into it.
     */
    private List<String> phones;
    private View view_split_phones;
    private View view_split_tag;
    private View view_split_blacklist;
    private LinearLayout ll_tag;
    private RelativeLayout rl_sex, rl_birthday, rl_area, rl_add_del_friend, rl_company_post, rl_report_user;
    private View view_split_sex, view_split_birthday, view_split_area, view_split_post, view_split_remark, view_split_company;
    private TextView tv_sex, tv_birthday, tv_area, tv_post_name;
    private CommonDialog hitDialog;
    private CommonButtonDialog buttonDialog;
    private MyHorizontalListView lv_new_pic;
    private NewestPicAdapter picAdapter;
    /**
     * Taken from the "FROM_TYPE" extra and 0 when absent; a value of 1 makes a blacklist broadcast
     * close this screen.
     */
    private int from_type;
    private RxManager rxManager;
    private PersonCompanyListAdapter companyListAdapter;
    private List<CompanyListBean> companyList;
    private FriendInfoReceiver receiver;
    private LinearLayout ll_remarks;
    private boolean is_black_modify = false;
    /**
     * Blacklist state, set from the profile (0 gives false, any other value true) and from the
     * switch; forbidMember broadcasts it as "1" or "0".
     */
    private boolean is_black = false;
    private View view_split_emails;
    private boolean is_modify = false;
    /**
     * Last loaded profile, null until the first getUserInfo with result 1; click handlers and both
     * switch listeners return early while it is null.
     */
    private OtherPersonInfoBean person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
    }

    @Override
    public void initTitleView() {
        rl_titlebar =  findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("详细资料");
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setIvRight(R.drawable.tab_icon_more);
        // The right icon starts hidden; setValues hides it again for the viewer's own profile.
        rl_titlebar.getIvRight().setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Every request in this class is added to rxManager, which is cleared here; the receiver
        // registered in initData is unregistered too, each behind a null check in case it was
        // never created.
        if (rxManager!=null){
            rxManager.clear();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();

    }

    @Override
    public void initData() {
        super.initData();
        // rxManager is created here and handed to UtilsAddFriend in initView, so initData has to
        // run before initView.
        rxManager = new RxManager();
        Intent intent = getIntent();
        other_uid = intent.getStringExtra("user_id");
        from_type = intent.getIntExtra("FROM_TYPE", 0);

        // Drops this user's size-0 avatar url from both the disk and memory caches of the image
        // loader, so the next load of that url is not served from those caches.
        DiskCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(other_uid, 0), ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(other_uid, 0), ImageLoader.getInstance().getMemoryCache());
        // The receiver is registered once per activity instance; onDestroy removes it.
        registerReceiver();
    }

    @Override
    public void initView() {
        super.initView();
        iv_user_icon =  findViewById(R.id.iv_user_icon);
        tv_true_user =  findViewById(R.id.tv_true_user);
        tv_name =  findViewById(R.id.tv_name);
        view_split_phones = findViewById(R.id.view_split_phones);
        view_split_emails = findViewById(R.id.view_split_emails);

        view_split_tag = findViewById(R.id.view_split_tag);
        view_split_blacklist = findViewById(R.id.view_split_blacklist);
        view_split_remark = findViewById(R.id.view_split_remark);
        rl_company_post =  findViewById(R.id.rl_company_post);
        tv_post_name =  findViewById(R.id.tv_post_name);
        view_split_post = findViewById(R.id.view_split_post);

        rl_sex =  findViewById(R.id.rl_sex);
        tv_sex =  findViewById(R.id.tv_sex);
        view_split_sex = findViewById(R.id.view_split_sex);

        rl_birthday =  findViewById(R.id.rl_birthday);
        tv_birthday =  findViewById(R.id.tv_birthday);
        view_split_birthday = findViewById(R.id.view_split_birthday);

        rl_area =  findViewById(R.id.rl_area);
        tv_area =  findViewById(R.id.tv_area);
        view_split_area = findViewById(R.id.view_split_area);

        rl_remark_and_tag =  findViewById(R.id.rl_remark_and_tag);
        rl_remark_phones =  findViewById(R.id.rl_remark_phones);
        rl_company_list =  findViewById(R.id.rl_company_list);
        rl_gen_circles =  findViewById(R.id.rl_gen_circles);
        lv_remark_phones =  findViewById(R.id.lv_remark_phones);
        lv_company_list =  findViewById(R.id.lv_company_list);
        text_send =  findViewById(R.id.text_send);
        ll_gen_circles_remark =  findViewById(R.id.ll_gen_circles_remark);
        rl_unactivated =  findViewById(R.id.rl_unactivated);
        rl_user_more =  findViewById(R.id.rl_user_more);
        ll_tag =  findViewById(R.id.ll_tag);
        ll_qq =  findViewById(R.id.ll_qq);
        ll_email =  findViewById(R.id.ll_email);
        ll_remark =  findViewById(R.id.ll_remark);
        view_split_company = findViewById(R.id.view_split_company);

        btn_go =  findViewById(R.id.btn_go);
        btn_leave_msg =  findViewById(R.id.btn_leave_msg);
        tv_remark =  findViewById(R.id.tv_remark);
        tv_tag =  findViewById(R.id.tv_tag);
        tv_qq =  findViewById(R.id.tv_qq);
        tv_email =  findViewById(R.id.tv_email);
        tv_unregister =  findViewById(R.id.tv_unregister);
        lv_new_pic =  findViewById(R.id.lv_new_pic);
        tv_delete =  findViewById(R.id.tv_delete);

        rl_report_user =  findViewById(R.id.rl_report_user);
        ll_no_see =  findViewById(R.id.ll_no_see);
        rl_add_blacklist =  findViewById(R.id.rl_add_blacklist);
        ll_remarks =  findViewById(R.id.ll_remarks);
        wiperSwitch =  findViewById(R.id.wiperSwitch);
        wiper_add_to_blacklist =  findViewById(R.id.wiper_add_to_blacklist);
        rl_add_del_friend =  findViewById(R.id.rl_add_del_friend);
        rl_send_message =  findViewById(R.id.rl_send_message);

        // A fresh timestamp is saved for this uid and passed with the avatar url to the loader, so
        // each opening of the screen supplies a new value; the url is also kept in avatar_url for
        // the full-screen viewer.
        String s = String.valueOf(System.currentTimeMillis());
        SQLiteDBService.getInstance().insertOrUpdateGlide(other_uid, 1, s);
        avatar_url = HttpUrls.getAvatarUrl(other_uid, 0);
        GlideImageLoader.getInstance().LoadCircleImage(this, avatar_url, iv_user_icon, s, 2);

        // addContact and the hit dialog set the target uid and mark name on this helper and call
        // getFriendGroup; its callbacks report the outcome back to this screen.
        mAddFriend = new UtilsAddFriend(this, rxManager) {
            @Override
            protected void addMemberSuccess() {
                ToastUtils.showTextToast(getApplicationContext(), "添加成功", true, 60);
                // person is marked a contact and the button switches to the delete style. A user
                // who was not a contact yet is also asked for a remark name.
                boolean wasContact = person.getIsContact().equals("1");
                person.setIsContact("1");
                tv_delete.setText("删除联系人");
                tv_delete.setBackgroundResource(R.drawable.bg_user_delete_friend);
                tv_delete.setTextColor(getResources().getColor(R.color.choice_read_selector));
                if (!wasContact) {
                    mAddFriend.showMySteNameDialog("请输入备注名");
                }
            }

            @Override
            protected void editMarkSuccess(String name) {

            }

            @Override
            protected void addMemberError(BaseBean<String> result) {
                // An add failure only shows the error toast; person and the button keep their
                // state.
                setErrorToast(result);
            }
        };
    }


    @Override
    public void initListener() {
        super.initListener();
        rl_remark_and_tag.setOnClickListener(this);
        text_send.setOnClickListener(this);
        iv_user_icon.setOnClickListener(this);
        rl_gen_circles.setOnClickListener(this);
        btn_go.setOnClickListener(this);
        btn_leave_msg.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        rl_report_user.setOnClickListener(this);


        // Tapping a number stores it in phoneNumber and then opens the call, copy and text dialog.
        lv_remark_phones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                phoneNumber = phones.get(position);
                showButtonDialog();
            }
        });


        wiperSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                // Changes made before the profile loads are dropped, since the request needs
                // person.getId().
                if (person==null){
                    return;
                }
                // The new state is kept for editContact's broadcast and for setValues'
                // picture-strip check; the request sends the flag with an empty string and 0 as
                // its remaining arguments.
                is_attention_his_dynamic = checkState;
                is_modify = true;
                LogManager.getInstance().reportFunctionPoint("通讯录", "不看他的动态");
                editContact(NetJsonParameterUtils.editContact(FriendInfoActivity.this, person.getId(), is_attention_his_dynamic, "", 0));
            }
        });
        wiper_add_to_blacklist.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (person==null){
                    return;
                }
                // is_black is updated before the request so that forbidMember's broadcast carries
                // the new state.
                FriendInfoActivity.this.is_black = checkState;
                is_black_modify = true;
                forbidMember(NetJsonParameterUtils.forbidMember(FriendInfoActivity.this, person.getId(), is_black));
            }
        });

    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Optional sections start hidden. getUserInfo's onNext shows the standard ones, and
        // setValues shows the detail rows only for non-empty values.
        ll_gen_circles_remark.setVisibility(View.GONE);
        view_split_remark.setVisibility(View.GONE);
        rl_add_blacklist.setVisibility(View.GONE);
        rl_report_user.setVisibility(View.GONE);
        rl_send_message.setVisibility(View.GONE);
        rl_unactivated.setVisibility(View.GONE);
        rl_user_more.setVisibility(View.GONE);
        rl_add_del_friend.setVisibility(View.GONE);
        ll_remarks.setVisibility(View.GONE);
        view_split_blacklist.setVisibility(View.GONE);
        rl_area.setVisibility(View.GONE);
        rl_birthday.setVisibility(View.GONE);
        rl_company_post.setVisibility(View.GONE);
        rl_sex.setVisibility(View.GONE);
        getUserInfo();
    }

    @Override
    protected void click(View view) {
        // Every tap except the back arrow is ignored until the profile has loaded.
        if (person==null && view.getId() != R.id.iv_left){
            return;
        }
        switch (view.getId()) {
            case R.id.btn_go:
                // Texts the profile's account phone with a message body built from the viewer's
                // own nickname in the preference map.
                String value = CommonVar.getInstance().getPerferceMap().get("nickname");
                Utils.sendMSG(FriendInfoActivity.this, person.getPhone(), Utils.sendMSGBody(value));
                break;
            //留言
            case R.id.btn_leave_msg:
                // Opens a chat with other_uid; text_send below does the same with person.getId().
                IntentUtils.startChatMsgActivity(this, other_uid, "0");
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                // Passes the whole loaded profile as the "OTHER_PERSON" extra.
                Intent intent = new Intent(this, OtherPersonInfoDataSettingActivity.class);
                intent.putExtra("OTHER_PERSON", person);
                startActivity(intent);
                break;
            case R.id.iv_user_icon:
                startBigImageView(iv_user_icon, avatar_url);
                break;
            case R.id.rl_gen_circles:
                startCircles();
                break;
            case R.id.rl_remark_and_tag:
                // For a contact this opens the remark editor with the profile; for anyone else it
                // shows the add-contact prompt.
                if ("1".equals(person.getIsContact())) {
                    LogManager.getInstance().reportFunctionPoint("通讯录", "设置备注和标签");
                    Intent intent1 = new Intent(this, RemarkNameActivity.class);
                    intent1.putExtra("OTHER_PERSON", person);
                    startActivity(intent1);
                } else {
                    showHitDialog();
                }
                break;
            case R.id.text_send:
                IntentUtils.startChatMsgActivity(this, person.getId(), "0");
                break;
            case R.id.tv_delete:
                if (person==null){
                    return;
                }
                // Only "0" starts the add flow; any other value, including a missing one, opens
                // the delete prompt.
                if ("0".equals(person.getIsContact())) {
                    addContact();
                } else {
                    showDeleteDialog();
                }
                break;
            case R.id.rl_report_user:  //举报
                reportUser();
                break;
        }
    }

    /**
     * 举报
     */
    private void reportUser() {
        // The path carries the user id and the URI-encoded name, so a name with spaces or slashes
        // stays one segment; for example, id 42 and name "a b" give
        // /helpFeedback.html#/report/1/42/a%20b.
        goHtml("/helpFeedback.html#/report/1/" + person.getId() + "/" + Uri.encode(person.getName()), "举报", "/helpFeedback.html", 1);
    }

    private void goHtml(String path, String title, String root_path, int type) {
        // CommonVar builds the page intent from the path, title, root path and type, and it is
        // started right away.
        Intent intent = CommonVar.getInstance().startHtmlPage(this, path, title, root_path, type);
        startActivity(intent);
    }

    private UtilsAddFriend mAddFriend;

    private void addContact() {
        // The mark name is the contact remark when set, else the account name; an empty remark
        // with name "abc" sends "abc".
        String remark = TextUtils.isEmpty(person.getContactRemark()) ? person.getName() : person.getContactRemark();
        mAddFriend.setTo_uid(person.getId());
        mAddFriend.setMark_name(remark);
        mAddFriend.getFriendGroup();
    }

    //删除对话框
    private Dialog deleteDialog;
    private Button btn_confirm;
    private Button btn_cancel;

    private void showDeleteDialog() {
        // The dialog and its two buttons are built on the first call only and reused on later
        // calls.
        if (deleteDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            deleteDialog = DialogUtil.getPersonEditSexDialog(FriendInfoActivity.this, view, false);
            TextView tv_reminder =  view.findViewById(R.id.tv_reminder);
            tv_reminder.setText("此联系人将被删除");
            TextView tv_dialog_hint =  view.findViewById(R.id.tv_dialog_hint);
            tv_dialog_hint.setText("您是否执行此操作？");
            btn_confirm =  view.findViewById(R.id.btn_confirm);
            btn_cancel =  view.findViewById(R.id.btn_cancel);
        }
        deleteDialog.show();
        // Listeners are reattached on each show. Confirm sends the delete request for the current
        // person and closes the dialog, and the success broadcast then finishes this screen.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteContact(NetJsonParameterUtils.parameterUidAndMemberId(FriendInfoActivity.this, person.getId()));
                deleteDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
    }

    private void startCircles() {
        // The own profile opens the full list with an empty name and type 0. Another user opens it
        // with type 1, their id, and their remark or else their name.
        if (IS_OWN) {
            Intent intent = CommonVar.getInstance().startCommunityList(this, "all", "", 0, "");
            startActivity(intent);
        } else {
            String name;
            if (!TextUtils.isEmpty(person.getContactRemark())) {
                name = person.getContactRemark();
            } else {
                name = person.getName();
            }
            Intent intent = CommonVar.getInstance().startCommunityList(this, "all", name, 1, person.getId());
            startActivity(intent);
        }
    }

    private String avatar_url;

    private void startBigImageView(ImageView imageView, String image_url) {
        // The gallery gets one-item lists, the avatar's on-screen rectangle for the animation and
        // its url, and starts at index 0.
        ArrayList<AnimationRect> animationRects = new ArrayList<>();
        AnimationRect animationRect = AnimationRect.buildFromImageView(this, imageView);
        animationRects.add(animationRect);
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(image_url);
        Intent intent = CommonVar.getInstance().startGalleryAnimation(this, animationRects, stringArrayList, 0, true);
        startActivity(intent);
    }

    //获取用户信息
    private void getUserInfo() {
        // Requests the profile for other_uid through the io_main composition and tracks the
        // subscription in rxManager; the receiver calls this again whenever PERSON_INFO_SETTING
        // arrives.
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getContactUserInfo(NetJsonParameterUtils.getContactUserInfo(this, other_uid)).compose(RxSchedulerHelper.<BaseBean<OtherPersonInfoBean>>io_main()).subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {
            @Override
            public void onNext(BaseBean<OtherPersonInfoBean> personInfoBean) {
                // The standard sections are shown before the result check, so they become visible
                // even when result is not 1.
                ll_gen_circles_remark.setVisibility(View.VISIBLE);
                view_split_remark.setVisibility(View.VISIBLE);
                rl_add_blacklist.setVisibility(View.VISIBLE);
                view_split_blacklist.setVisibility(View.VISIBLE);
                rl_report_user.setVisibility(View.VISIBLE);
                rl_send_message.setVisibility(View.VISIBLE);
                rl_user_more.setVisibility(View.VISIBLE);
                rl_unactivated.setVisibility(View.GONE);
                rl_add_del_friend.setVisibility(View.VISIBLE);
                ll_remarks.setVisibility(View.VISIBLE);
                // Any result other than 1 shows an error toast and leaves person unchanged; 3002
                // also leaves the screen.
                if (personInfoBean.result != 1) {
                    setErrorToast(personInfoBean);
                    if (personInfoBean.result == 3002) {
                        onBackPressed();
                    }
                    return;
                }

                OtherPersonInfoBean person2 = personInfoBean.data;
                // On a reload, the old and new remarks are compared and a change is announced with
                // REMARK_NOTIFY; the first load has no previous person and sends nothing.
                if (person!=null) {
                    if (!person.getContactRemark().equals(person2.getContactRemark())) {
                        //备注变更时发送广播
                        sendBroadcast(new Intent("REMARK_NOTIFY"));
                    }
                }
                person= person2;
                // Status 2 and status 6 show the unactivated row with their own label and hide
                // messaging and more. Status 7 only hides more and sets its label here, and
                // setValues later hides most sections for it.
                if (person.getStatus() == 2) {
                    rl_unactivated.setVisibility(View.VISIBLE);

                    rl_send_message.setVisibility(View.GONE);
                    rl_user_more.setVisibility(View.GONE);
                    tv_unregister.setVisibility(View.VISIBLE);
                    tv_unregister.setText("未激活");

                } else if (person.getStatus() == 6) {
                    rl_unactivated.setVisibility(View.VISIBLE);
                    rl_send_message.setVisibility(View.GONE);
                    rl_user_more.setVisibility(View.GONE);
                    tv_unregister.setVisibility(View.VISIBLE);
                    tv_unregister.setText("已注销");
                } else if (person.getStatus() == 7) {
                    rl_user_more.setVisibility(View.GONE);
                    tv_unregister.setVisibility(View.VISIBLE);
                    tv_unregister.setText("群机器人");
                }
                // Only the not-a-contact case restyles the button here; other values leave its
                // current text and style.
                if (person.getIsContact().equals("0")) {
                    //添加为联系人
                    tv_delete.setText("添加为联系人");
                    tv_delete.setTextColor(getResources().getColor(R.color.choice_theme_selector));
                    tv_delete.setBackgroundResource(R.drawable.bg_user_add_friend);
                }

                // When the profile is the viewer's own, the report, add/delete and blacklist rows
                // are hidden.
                if (CommonVar.getInstance().getPerferceMap().get("uid").equals(person.getId())) {
                    rl_report_user.setVisibility(View.GONE);
                    rl_add_del_friend.setVisibility(View.GONE);
                    rl_add_blacklist.setVisibility(View.GONE);
                    view_split_blacklist.setVisibility(View.GONE);
                }
                // A server value of "0" sets the flag true and any other value sets it false; for
                // example, "1" leaves the hide-updates switch unchecked.
                if (person.getAttentionDynamic().equals("0")) {
                    is_attention_his_dynamic = true;
                } else {
                    is_attention_his_dynamic = false;
                }

                if (person.getIsBlackList() == 0) {
                    is_black = false;
                } else {
                    is_black = true;
                }
                // Both switches are set after their flags, so they match the profile just loaded.
                wiper_add_to_blacklist.setChecked(is_black);
                wiper_add_to_blacklist.invalidate();
                wiperSwitch.setChecked(is_attention_his_dynamic);
                wiperSwitch.invalidate();

                // The profile is saved locally and the cached simple user for this id is dropped
                // before the views are filled.
                SQLiteDBService.getInstance().saveUser(person);
                CommonVar.getInstance().deleteSimpleUser(person.getId());
                setValues(person);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("getUserInfo: ", e);
            }
        }));
    }

    /**
     * Builds the phone list from the comma-separated contact phones, plus the account phone in
     * some cases, and shows the phone section only when the list is non-empty.
     */
    private void delContactPhone() {
        List<String> strList = null;
        if (!TextUtil.isEmpty(person.getContactPhones())) {
            strList = new ArrayList<String>();
            // split drops trailing empty pieces but keeps inner ones; "111,,222" gives three parts
            // with an empty middle.
            String[] contactPhonesStr = person.getContactPhones().split(",");
            for (int i = 0; i < contactPhonesStr.length; i++) {
                strList.add(contactPhonesStr[i]);
            }
            for (int i = 0; i < strList.size(); i++) {
                // Removing at index i shifts the next entry down, so i is stepped back to check
                // that entry too; "111,,222" ends as [111, 222].
                if (strList.get(i).equals("")) {
                    strList.remove(i);
                    i--;
                }
            }
        }
        if (!TextUtil.isEmpty(person.getPhone())) {
            // The account phone is added when the user is in the same organization, or has a
            // public phone and is a contact, or is the viewer.
            if (person.getIsSameOrganize() == 1 || (person.getPublicPhone() == 1 && "1".equals(person.getIsContact())) || person.getId().equals(CommonVar.getInstance().getPerferceMap().get("uid"))) {
                if (strList == null) {
                    strList = new ArrayList<String>();
                }
                strList.add(person.getPhone());
            }
        }

        if (strList != null && strList.size() > 0) {
            // A non-empty list also shows the remark-and-tag row.
            rl_remark_and_tag.setVisibility(View.VISIBLE);
            rl_remark_phones.setVisibility(View.VISIBLE);
            view_split_phones.setVisibility(View.VISIBLE);
            // Duplicates are removed, so contact phones "111,222" plus account phone "111" give
            // two entries; the adapter and the item-click lookup share this list.
            phones = StringUtils.getDistinctBySet(strList);
            mAdapter = new PhonesAdapter(this, phones);
            lv_remark_phones.setAdapter(mAdapter);
        } else {
            view_split_phones.setVisibility(View.GONE);
            rl_remark_phones.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the screen from a loaded profile. getUserInfo passes person itself, so person2 and
     * person are the same object in the later checks.
     */
    protected void setValues(OtherPersonInfoBean person2) {
        delContactPhone();

        // Blacklisted users and the own profile lose the posts and remark section.
        if (person2.getIsBlackList() == 1 || person2.getId().equals(CommonVar.getInstance().getPerferceMap().get("uid"))) {
            ll_gen_circles_remark.setVisibility(View.GONE);
            view_split_remark.setVisibility(View.GONE);
        }
        if (person2.getCompanyList().size() > 0) {
            rl_company_list.setVisibility(View.VISIBLE);
            // The adapter is created once around companyList; later loads clear and refill that
            // same list and then notify the adapter.
            if (companyListAdapter == null) {
                companyList=new ArrayList<>();
                companyList.addAll(person2.getCompanyList());
                companyListAdapter = new PersonCompanyListAdapter(FriendInfoActivity.this, companyList);
                lv_company_list.setAdapter(companyListAdapter);
            } else {
                companyList.clear();
                companyList.addAll(person2.getCompanyList());
                companyListAdapter.notifyDataSetChanged();
            }
        } else {
            rl_company_list.setVisibility(View.GONE);
        }
        if (other_uid.equals(CommonVar.getInstance().getPerferceMap().get("uid"))) {
            IS_OWN = true;
            rl_titlebar.getIvRight().setVisibility(View.GONE);
        }
            // The tag row and its divider are shown only when the user label is non-empty.
            if (!TextUtil.isEmpty(person2.getUserLabel())) {
                showSplit = true;
                ll_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(person2.getUserLabel());
                view_split_tag.setVisibility(View.VISIBLE);
            } else {
                ll_tag.setVisibility(View.GONE);
                view_split_tag.setVisibility(View.GONE);
            }

        if (!TextUtil.isEmpty(person2.getQq())) {
        }

            // The email row and its divider follow the same rule for the email value.
            if (!TextUtil.isEmpty(person2.getEmail())) {
                showSplit = true;
                ll_email.setVisibility(View.VISIBLE);
                tv_email.setText(person2.getEmail());
                view_split_emails.setVisibility(View.VISIBLE);
            } else {
                ll_email.setVisibility(View.GONE);
                view_split_emails.setVisibility(View.GONE);
            }

        if (!TextUtil.isEmpty(person2.getContactDetail())) {
        }
        // The header shows the remark when one is set, else the name; the username line prefers
        // the name and falls back to the remark.
        if (!TextUtils.isEmpty(person2.getContactRemark())) {
            tv_true_user.setText(person2.getContactRemark());
        } else {
            tv_true_user.setText(person2.getName());
        }

        if (!TextUtils.isEmpty(person2.getName())) {
            tv_name.setText("用户名：" + person2.getName());
        } else {
            tv_name.setText("用户名：" + person2.getContactRemark());
        }
        String newestPic = person2.getNewestPic();
        // The picture strip is hidden when there are no pictures or the hide-updates flag is set;
        // otherwise the comma-separated urls feed the adapter.
        if (TextUtils.isEmpty(newestPic) || is_attention_his_dynamic) {
            lv_new_pic.setVisibility(View.GONE);
        } else {
            lv_new_pic.setVisibility(View.VISIBLE);
            String[] split = newestPic.split(",");
            if (picAdapter == null) {
                picAdapter = new NewestPicAdapter(FriendInfoActivity.this, split);
                lv_new_pic.setAdapter(picAdapter);
                // The touch listener is added once, along with the adapter. A finger lift opens
                // the user's posts and is consumed, while other events return false and pass on.
                lv_new_pic.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            startCircles();
                            return true;
                        }
                        return false;
                    }
                });

            } else {
                picAdapter.setStrList(split);
            }
        }
        // Status 7 hides nearly every section, including the ones getUserInfo just made visible.
        if (person.getStatus() == 7) {
            ll_gen_circles_remark.setVisibility(View.GONE);
            rl_add_blacklist.setVisibility(View.GONE);
            view_split_blacklist.setVisibility(View.GONE);
            rl_report_user.setVisibility(View.GONE);
            rl_send_message.setVisibility(View.GONE);
            rl_user_more.setVisibility(View.GONE);
            rl_unactivated.setVisibility(View.GONE);
            rl_add_del_friend.setVisibility(View.GONE);
            ll_remarks.setVisibility(View.GONE);

        }

        // The birthday, sex, area and position rows are only ever made visible here; initLoad hid
        // them once, so a value that later becomes empty keeps its old row.
        if (!TextUtils.isEmpty(person.getBirthday())) {
            rl_birthday.setVisibility(View.VISIBLE);
            view_split_birthday.setVisibility(View.VISIBLE);
            tv_birthday.setText(person.getBirthday());
        }
        if (!TextUtils.isEmpty(person.getGender())) {
            // Gender "0" keeps the row hidden, "1" shows male, and any other non-empty value shows
            // female.
            if (!person.getGender().equals("0")) {
                rl_sex.setVisibility(View.VISIBLE);
                view_split_sex.setVisibility(View.VISIBLE);
                if (person.getGender().equals("1")) {
                    tv_sex.setText("男");
                } else {
                    tv_sex.setText("女");
                }
            }
        }
        if (!TextUtils.isEmpty(person.getCityName())) {
            rl_area.setVisibility(View.VISIBLE);
            view_split_area.setVisibility(View.VISIBLE);
            tv_area.setText(person.getCityName()
            );
        }
        if (!TextUtils.isEmpty(person.position)) {
            rl_company_post.setVisibility(View.VISIBLE);
            view_split_post.setVisibility(View.VISIBLE);
            tv_post_name.setText(person.position);
        }

    }

    /**
     * Listens for the profile-setting, delete-friend and blacklist actions.
     */
    private void registerReceiver() {
        receiver = new FriendInfoReceiver();
        IntentFilter filter = new IntentFilter(ConstantReceiver.PERSON_INFO_SETTING);
        filter.addAction(ConstantReceiver.DELETE_FRIEND);
        filter.addAction(ConstantReceiver.BLACK_LIST);
        this.registerReceiver(receiver, filter);
    }

    private class FriendInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This screen's own requests also send these actions, so editContact leads to a reload
            // here and deleteContact leads to finish.
            if (intent.getAction().equals(ConstantReceiver.PERSON_INFO_SETTING)) {
                getUserInfo();
            } else if (intent.getAction().equals(ConstantReceiver.DELETE_FRIEND)) {

                finish();

            } else if (intent.getAction().equals(ConstantReceiver.BLACK_LIST)) {
                // When the screen was opened with FROM_TYPE 1, a blacklist change closes it;
                // otherwise the "black" extra ("1" or "0") updates person's flag.
                if (from_type == 1) {
                    finish();
                } else {
                    String blak = intent.getStringExtra("black");
                    if (person!=null){
                        person.setIsBlackList(Integer.valueOf(blak));
                    }
                }
            }
        }
    }

    private void showHitDialog() {
        // Built once. Confirm adds other_uid with the account name as the mark name.
        if (hitDialog == null) {
            hitDialog = new CommonDialog(FriendInfoActivity.this,false, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    mAddFriend.setTo_uid(other_uid);
                    mAddFriend.setMark_name(person.getName());
                    mAddFriend.getFriendGroup();
                }

                @Override
                public void handleCancel() {

                }
            });
        }

        hitDialog.show("该用户还不是你的联系人，是否添加为联系人？");
    }

    private void showButtonDialog() {
        if (buttonDialog == null) {
            // Positions 0, 1 and 2 in onItemClick map to call, copy and text, in the order of this
            // array.
            String[] s = {"呼叫", "复制号码", "发送短信"};
            buttonDialog = new CommonButtonDialog(this, s, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            Utils.call(FriendInfoActivity.this, phoneNumber);
                            break;
                        case 1:
                            // Copies phoneNumber as plain text; the toast appears only when the
                            // clipboard service is available.
                            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            if (cm != null) {
                                cm.setPrimaryClip(ClipData.newPlainText(null, phoneNumber));
                                showToast("已复制");
                            }
                            break;
                        case 2:
                            checkCallPhonePermission();
                            break;
                    }
                }
            });
        }
        buttonDialog.show();
    }

    private void checkCallPhonePermission() {
        // Opens the SMS flow for the picked number with an empty message body.
        Utils.sendMSG(FriendInfoActivity.this, phoneNumber, "");

    }

    private void deleteContact(RequestBody requestBody) {
        // Deletes the contact using a body built from person's id, with the subscription tracked
        // in rxManager.
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .deleteContact(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> result) {
                        // DELETE_FRIEND is sent only when the result code is 1. This
                        // screen's receiver finishes the activity on it.
                        if (result.result != 1) {
                            setErrorToast(result);
                            return;
                        }
                        ToastUtils.showTextToast(getApplicationContext(), "删除联系人成功", true, 60);
                        Intent intent = new Intent();
                        intent.setAction(ConstantReceiver.DELETE_FRIEND);
                        intent.putExtra("uid", person.getId());
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getUserInfo: ", e);
                    }
                }));
    }

    private void forbidMember(RequestBody requestBody) {

        // onNext broadcasts BLACK_LIST with is_black as "1" or "0" without checking the result
        // code; the receiver then closes the screen or updates person.
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .forbidMember(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> result) {
                        Intent intent = new Intent();
                        intent.setAction(ConstantReceiver.BLACK_LIST);
                        intent.putExtra("black", is_black ? "1" : "0");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("forbidMember: ", e);
                    }
                }));
    }

    private void editContact(RequestBody requestBody) {

        // Both outcomes show a toast and then broadcast PERSON_INFO_SETTING with attention_dynamic
        // "0" when the flag is true and "1" otherwise. The receiver reloads the profile, which
        // resets both switches when that load succeeds.
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .editContact(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> result) {
                        if (result.result == 1) {
                            ToastUtils.showTextToast(FriendInfoActivity.this, "资料修改成功", true, 60);

                        } else {
                            setErrorToast(result);
                        }

                        Intent intent = new Intent();
                        intent.setAction(ConstantReceiver.PERSON_INFO_SETTING);
                        intent.putExtra("attention_dynamic", is_attention_his_dynamic ? "0" : "1");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("editContact: ", e);
                    }
                }));
    }
}
