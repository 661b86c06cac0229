/*
 * Shows the settings screen for one chat group whose id arrives as the "id" intent extra, and lets
 * the user change those settings. initView starts a detail request through the presenter;
 * getGroupDetailInfo stores the reply in bean, syncs the local SQLite group record and calls
 * setMsg, which fills every row and decides which controls the current uid may use as creator or
 * member. Each toggle or edit sends a request through mPresenter, and the matching View callback
 * applies the new value to bean and the widgets only when result is 1. Avatar changes run a chain:
 * pick or shoot a photo, crop it to a file, upload it, then send the returned URL as a profile
 * update that reloads the details. A broadcast receiver and onActivityResult feed reloads and
 * closes back into the same flow.
 */
package com.zalralix.ckg.ui.message.group.groupdetail;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.base.BaseCommonActivity;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.MyGridView;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.dialog.HintDialog;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.ShareDetailBean;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.utilslibrary.corp.CropHelper;
import com.quadevo.utilslibrary.corp.CropParams;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.GroupMemberListBean;
import com.quadevo.xmpp.xmpp.bean.GroupMsgBean;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.adapter.GroupDetailMemberAdapter;
import com.zalralix.ckg.ui.message.group.EditGroupNoticeActivity;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.message.search.ActGroupPicture;
import com.zalralix.ckg.ui.message.search.SearchMessageActivity;
import com.zalralix.ckg.ui.message.subject.EditSubjectActivity;
import com.zalralix.ckg.ui.organization.list.OrganizationListActivity;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectGroupUserActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectOrgUserActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.zingcode.ActCreateZingCode;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;

public class GroupDetailActivity extends BaseCommonActivity<GroupDetailPresenter, GroupDetailModel> implements GroupDetailContract.View {
    /**
     * Set in initTitleView; read and write the locally stored Group row, the conversation entry
     * and the group's messages.
     */
    public ISQLiteDBService sqliteDBService;
    private MyReceiver receiver;
    /**
     * gid is taken from the "id" extra and goes into every request and broadcast; iMageUrl holds
     * an image URL returned directly by a result with result code 113.
     */
    private String gid, iMageUrl;
    /**
     * Current user id from the "LoginPref_v3" preferences, or "" when absent; it is compared with
     * bean.getCreator() to decide owner-only actions such as dissolving, renaming and making the
     * group public.
     */
    private String uid;
    /**
     * Null until the first successful detail reply, and replaced by each reload; click() ignores
     * every control except the back arrow while it is null.
     */
    private GroupMsgBean bean;
    private LinearLayout ll_group_title, ll_group_change, ll_share_group, ll_group_notice, ll_theme_manger, ll_check_chat_msg, ll_two_dimension_code, ll_group_chat_file, ll_chat_picture, ll_group_name, ll_open_contact, ll_is_public, ll_save_to_contact, ll_member, ll_group_organization, ll_group_organization1, ll_group_organization2, ll_group_robot, ll_group_id, ll_group_robot_ai;
    private ClearEditText ed_set_name, my_ed_set_name;
    private TextView tv_is_public, tv_group_robot_detail, tv_group_name, tv_group_type_name, tv_title, tv_second_title, tv_group_nick,
            tv_group_member_count, tv_group_id, tv_group_msg, tv_member;
    private SecondTitleBarViewImg rl_titlebar;
    private ImageView iv_group_icon, iv_message_not_disturb_group, iv_more_msg, iv_more_type, iv_more_name, ivjoinGroup, tvGroupTop, iv_save_to_contact_switch, iv_open_contact_switch;
    private Button btn_one_next, btn_takephoto, btn_album, btn_cancel;
    Button btn_cancel1, btn_confirm;
    private TextView tv_left, tv_right, my_tv_left, my_tv_right, group_tv_left, group_tv_right;
    TextView tv_dialog_title;
    private Dialog dialog, shareDialog, MyGroupNameDialog, groupDialog, dialog_loading, editAvatarDialog;
    private TextView tv_chat_msg_file, tv_chat_msg_img, tv_chat_msg_history, tv_group_notice_detail;
    private GroupDetailMemberAdapter adapter;
    private MyGridView gv_person;
    /**
     * joinGroup 1 means members may join and 0 means joining is blocked; groupIsTop 1 means
     * pinned; state holds the pending push flag, where 0 means muted; status holds the pending
     * contact flag; intWhichPart is the profile part code chosen in groupProfile.
     */
    private int joinGroup, groupIsTop, intWhichPart = 0, status = 0, state = 1;
    private String strMyGroupName, strNewGroupName, strNewGroupMsg, cat_id, strCatName = "";
    private CropParams mCropParams;
    private File mCurrentPhotoFile, mCropDestinationFile;
    private Dialog photoDialog;
    TextView tv_cancel_edit_avatar;
    private View photoDialogView;
    /**
     * Request code for the album picker, whose result is cropped with request code 326.
     */
    private int REQUEST_IMAGE = 3;
    private TextView tv_edit_avatar_cancel, tv_edit_avatar_check, tv_edit_avatar_content;
    private String file_path;
    /**
     * Days between allowed avatar changes, shown in the edit-avatar dialog; stays "30" unless
     * getGroupUpdateAvatarLimit returns a value.
     */
    private String date = "30";
    private String avatar;
    TextView tv_edit_avatar;
    /**
     * Backing list of the member grid adapter; it is only ever cleared and refilled, never
     * replaced, so the adapter keeps pointing at it.
     */
    private List<GroupMemberListBean> listBeanList;
    private SimpleMessage simpleMessage;
    private CommonButtonDialog buttonDialog;
    private List<String> buttonList = new ArrayList<>();
    /**
     * Set when the leave or dissolve button is tapped, so the button is disabled while the
     * confirmation dialog is open.
     */
    private boolean dissolve_or_drop_out;
    /**
     * isRobot asks onResume to reload after a robot web page closes; isClick blocks a second
     * cancel-review request while one is running.
     */
    boolean isRobot, isClick;
    private HintDialog hintDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.act_group_detail);
        ActivityStack.getInstance().addActivity(GroupDetailActivity.this);
        // The session preferences file; only uid is read here, while token values are read later
        // for the robot page.
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
        uid = preferenceUtils.getString("uid", "");
        mCropParams = new CropParams();
        // Registered here and unregistered in onDestroy; it reloads the details or closes the
        // screen depending on the broadcast action.
        receiver = new MyReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("groupdetail.notifyMessage");
        myIntentFilter.addAction(ConstantReceiver.OUT_DIR_NOTICE);
        registerReceiver(receiver, myIntentFilter);
        dissolve_or_drop_out = false;
    }

    @Override
    protected void click(View v) {
        // Every tap except the back arrow is ignored until the group details have loaded into bean.
        if (bean == null && v.getId() != R.id.iv_left) {
            return;
        }
        int i = v.getId();
        // The switch image is inverted: it shows "on" when joining is blocked. Tapping when
        // joinGroup is 1 shows on, stores 0 and sends 0; the forbidGroup reply only shows a toast.
        if (i == R.id.iv_join_group) {
            if (joinGroup == 1) {
                ivjoinGroup.setImageResource(R.drawable.switch_on);
                joinGroup = 0;
                joinGroup(0);
            } else {
                ivjoinGroup.setImageResource(R.drawable.switch_off);
                joinGroup = 1;
                joinGroup(1);
            }
        } else if (i == R.id.iv_left) {
            finish();
        } else if (i == R.id.iv_right) {
            showCreateGroupDialog();
        } else if (i == R.id.iv_group_icon) {
            // avatarStatus 2 is the pending-review state, so editing is refused with a toast until
            // the review ends or is cancelled.
            if (bean.avatarStatus == 2) {
                showToast("头像审核中");
                return;
            } else {
                showEditAvatar();
            }
        } else if (i == R.id.ll_group_title) {
            if (bean != null) {
                if (bean.isOfficial == 1) {
                    showToast("暂不支持其他人加入官方群");
                    return;
                }
                // group_type is "1" only when the category, avatar, introduction and name are all
                // non-empty; for example a group with no introduction sends "2". The shown name
                // falls back to the default name when the group has none.
                Intent intent = new Intent(GroupDetailActivity.this, ActCreateZingCode.class);
                intent.putExtra("url", gid);
                intent.putExtra("type", 0);
                if (!TextUtils.isEmpty(bean.getCatName()) && !TextUtils.isEmpty(bean.getAvatar()) && !TextUtils.isEmpty(bean.getIntroduce()) && !TextUtils.isEmpty(bean.getName())) {
                    intent.putExtra("group_type", "1");
                } else {
                    intent.putExtra("group_type", "2");
                }
                intent.putExtra("iconUrl", HttpUrls.getAvatarUrl(bean.getId(), 1));

                String name = bean.getName();
                intent.putExtra("name", TextUtils.isEmpty(name) ? bean.getDefaultName() : name);
                startActivity(intent);
            }
        } else if (i == R.id.tv_group_name) {
            showMySteNameDialog();
        } else if (i == R.id.iv_save_to_contact_switch) {
            groupSetContact();
        } else if (i == R.id.iv_message_not_disturb_group) {
            groupSetMsg();
            LogManager.getInstance().reportFunctionPoint("通讯录", "消息免打扰");
        } else if (i == R.id.btn_one_next) {
            // The button is disabled before the dialog opens, and only the dialog's cancel button
            // enables it again. The creator gets dialog type 2 (dissolve) and everyone else type 1
            // (leave).
            if (bean != null) {
                dissolve_or_drop_out = true;
                setBtnClickable(!dissolve_or_drop_out);
                if (uid.equals(bean.getCreator())) {
                    showMyDialog(2);// 解散
                } else {
                    showMyDialog(1);// 退出
                }
            }
        } else if (i == R.id.ll_check_chat_msg) {
            LogManager.getInstance().reportFunctionPoint("通讯录", "查找聊天内容");
            if (bean != null) {
                Intent intent = new Intent(this, SearchMessageActivity.class);
                intent.putExtra("chat_type", 1);
                intent.putExtra("gid", bean.getId());
                startActivity(intent);
            }
        } else if (i == R.id.ll_two_dimension_code) {
            if (bean != null) {
                if (bean.isOfficial == 1) {
                    showToast("暂不支持其他人加入官方群");
                    return;
                }
                Intent intent = new Intent(GroupDetailActivity.this, ActCreateZingCode.class);
                intent.putExtra("url", gid);
                intent.putExtra("type", 0);
                if (!TextUtils.isEmpty(bean.getCatName()) && !TextUtils.isEmpty(bean.getAvatar()) && !TextUtils.isEmpty(bean.getIntroduce()) && !TextUtils.isEmpty(bean.getName())) {
                    intent.putExtra("group_type", "1");
                } else {
                    intent.putExtra("group_type", "2");
                }
                intent.putExtra("iconUrl", HttpUrls.getAvatarUrl(bean.getId(), 1));
                String name = bean.getName();
                intent.putExtra("name", TextUtils.isEmpty(name) ? bean.getDefaultName() : name);
                startActivity(intent);
            }
        } else if (i == R.id.tv_group_nick) {
            showMyGroupNameDialog();
        } else if (i == R.id.iv_open_contact_switch) {
            // A public group can be made private by anyone who reaches this switch. Going public
            // needs the creator, plus a category, introduction and name; if any is missing, dialog
            // type 0 sends the user to fill them in first.
            if (bean != null) {
                if (bean.isPublic == 1) {
                    groupSetPrivate();
                } else {
                    if (!uid.equals(bean.getCreator())) {
                        showToast("对不起，只有群主才有权限设置");
                    } else {
                        if (TextUtils.isEmpty(bean.getCatName()) || TextUtils.isEmpty(bean.getIntroduce()) || TextUtils.isEmpty(bean.getName())) {
                            showMyDialog(0);
                        } else {
                            groupSetPrivate();
                        }
                    }
                }
            }
        } else if (i == R.id.iv_chat_set_top_group) {
            MessageManager.getInstance().isInGroup("G" + gid);
            // The pinned flag and its image flip at once, before the request is sent; setTop later
            // broadcasts the change and stores it locally.
            if (groupIsTop == 1) {
                groupIsTop = 0;
                tvGroupTop.setImageResource(R.drawable.switch_off);
            } else {
                groupIsTop = 1;
                tvGroupTop.setImageResource(R.drawable.switch_on);
            }
            onSetTopMsg();
            LogManager.getInstance().reportFunctionPoint("通讯录", "聊天置顶");
        } else if (i == R.id.ll_group_chat_file) {
            LogManager.getInstance().reportFunctionPoint("通讯录", "群文件");
            if (bean != null) {
                Intent intent = new Intent(this, ActGroupFile.class);
                intent.putExtra("creater", bean.getCreator());
                intent.putExtra("gid", gid);
                startActivity(intent);
            }
        } else if (i == R.id.ll_member) {
            // Opens the full member list in view mode only when the preview grid has at least one
            // entry.
            if (listBeanList.size() > 0) {
                goToMemberListAct(false);
            }
        } else if (i == R.id.ll_chat_picture) {
            LogManager.getInstance().reportFunctionPoint("通讯录", "聊天图片");
            Intent intent = new Intent(this, ActGroupPicture.class);
            intent.putExtra("group_id", gid);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (i == R.id.ll_theme_manger) {
            LogManager.getInstance().reportFunctionPoint("通讯录", "主题管理");
            Intent intent = new Intent(this, EditSubjectActivity.class);
            intent.putExtra("gid", gid);
            intent.putExtra("CHAT_TYPE", 1);
            startActivity(intent);
        } else if (i == R.id.ll_group_notice) {
            LogManager.getInstance().reportFunctionPoint("通讯录", "群公告");
            // The notice screen opens for users with notice authority, or for anyone when a notice
            // exists to read. Request code 2 makes onActivityResult reload the details on return.
            if (bean != null && (bean.isHaveNoticeAuth == 1 || !TextUtils.isEmpty(bean.groupNotice))) {
                Intent intent = new Intent(this, EditGroupNoticeActivity.class);
                intent.putExtra("gid", gid);
                startActivityForResult(intent, 2);
            } else {
                showHitDialog("只有群主及管理员可以编辑群公告");
            }
        } else if (i == R.id.ll_group_robot) {//群通知助手
            // isRobot is set so that onResume reloads the details when the user returns, which
            // refreshes the robot count shown in the row.
            Intent intent = CommonVar.getInstance().startHtmlPage(
                    GroupDetailActivity.this, HttpUrls.CKGBaseImUrl + "h5/common/common.html#/pages/robotList/robotList?hide_head=true&inject_h5=true",
                    "群通知助手", "", 4);
            intent.putExtra("chat_group_id", gid);
            startActivity(intent);
            isRobot = true;
        } else if (i == R.id.ll_group_robot_ai) {//群机器人管理
            // 获取当前的token信息
            PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
            // The stored token and refresh token are read here and embedded in the page URL,
            // together with the group id, the creator flag and uid, so the web page can act for
            // this user.
            String token = preferenceUtils.getString("token", "");
            String refreshToken = preferenceUtils.getString("refreshToken", "");

            String url = HttpUrls.CKGBaseImUrl + String.format("h5/common/common.html#/pages/aiAgentList/aiAgentList?hide_head=true&inject_h5=true&groupId=%s&isCreator=%s&userId=%s&token=%s&refreshToken=%s",
                    gid, bean.getIsCreator(), uid, token, refreshToken);

            Intent intent = CommonVar.getInstance().startHtmlPage(
                    GroupDetailActivity.this, url,
                    "群机器人", "", 4);
            intent.putExtra("chat_group_id", gid);
            startActivity(intent);
            isRobot = true;
        } else if (i == R.id.ll_group_change) {
            Intent intent = new Intent(GroupDetailActivity.this, OrganizationListActivity.class);
            intent.putExtra("TYPE", 3);
            intent.putExtra("groupId", bean.getId());
            String name = bean.getName();
            intent.putExtra("groupName", TextUtils.isEmpty(name) ? bean.getDefaultName() : name);
            startActivity(intent);
        } else if (i == R.id.tv_chat_msg_file) {
            LogManager.getInstance().reportFunctionPoint("通讯录", "群文件");
            if (bean != null) {
                Intent intent = new Intent(this, ActGroupFile.class);
                intent.putExtra("creater", bean.getCreator());
                intent.putExtra("gid", gid);
                startActivity(intent);
            }
        } else if (i == R.id.tv_chat_msg_img) {
            LogManager.getInstance().reportFunctionPoint("通讯录", "聊天图片");
            Intent intent = new Intent(this, ActGroupPicture.class);
            intent.putExtra("group_id", gid);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (i == R.id.tv_chat_msg_history) {
            LogManager.getInstance().reportFunctionPoint("通讯录", "查找聊天内容");
            Mylog.i("===================群聊消息记录=" + bean.getId());
            if (bean != null) {
                Intent intent = new Intent(this, SearchMessageActivity.class);
                intent.putExtra("chat_type", 1);
                intent.putExtra("gid", bean.getId());
                startActivity(intent);
            }
        } else if (i == R.id.ll_group_id) {
            // Copies the text of the group id row, which initView set to gid, to the clipboard.
            ClipboardManager cmb = (ClipboardManager) GroupDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(tv_group_id.getText());
            showToast("复制成功");
        } else if (i == R.id.tv_cancel_edit_avatar) {
            // Ignores repeat taps while a cancel request is in flight; the request's onCompleted
            // or onError clears isClick.
            if (isClick)
                return;
            isClick = true;
            cancelEditAvatar();
        } else if (i == R.id.tv_edit_avatar) {
            startImageDetail();
        }
    }

    private void showHitDialog(String content) {
        // The dialog is built once with the first content string, so later calls show that same
        // text whatever content they pass.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this, "提示", content, 0, new HintDialog.ResultHandler() {
                @Override
                public void handle(int confirm) {

                }
            });
        }
        hintDialog.show("知道了");
    }

    private void showShareDialog() {
        // Built once and reused; tapping the layout inside the dialog closes it.
        if (shareDialog == null) {
            View joinView = LayoutInflater.from(this).inflate(R.layout.join_dialog, null);
            shareDialog = DialogUtil.getAnimationCenterDialog(this, joinView, true);
            TextView tv_top = (TextView) joinView.findViewById(R.id.tv_dialog_top);
            tv_top.setText("提示");
            TextView tv_bottom = (TextView) joinView.findViewById(R.id.tv_dialog_bottom);
            tv_bottom.setText("未公开的群不能分享!");
            TextView tv_text = (TextView) joinView.findViewById(R.id.tv_text);
            tv_text.setTextColor(getResources().getColor(R.color.act_user_name));
            LinearLayout join_succeed = (LinearLayout) joinView.findViewById(R.id.join_succeed);
            join_succeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.cancel();
                }
            });
        }
        shareDialog.show();
    }

    private void showMyDialog(final int type) {
        // The dialog view is built once and its text views are kept in fields. The message and
        // both listeners are set again on every call, so the buttons act on the type of the
        // current call.
        if (groupDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_success_dialog, null);
            groupDialog = DialogUtil.getCenterDialog(this, view, false);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.GONE);
            tv_second_title = (TextView) view.findViewById(R.id.tv_second_title);
            group_tv_left = (TextView) view.findViewById(R.id.tv_left);
            group_tv_right = (TextView) view.findViewById(R.id.tv_right);
            group_tv_right.setText("确定");
        }
        // Type 0 asks the user to complete the profile before going public, type 1 confirms
        // leaving, and type 2 confirms dissolving; any other value keeps the previous message.
        switch (type) {
            case 0:
                tv_second_title.setText("群组设置为可被搜索,需要完善群组的资料。");
                break;
            case 1:
                tv_second_title.setText("确定要退出此群,所有的聊天记录将被删除?");
                break;
            case 2:
                tv_second_title.setText("确定要解散此群,所有的聊天记录将被删除?");
                break;
            default:
                break;
        }
        group_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a leave or dissolve makes the exit button usable again, undoing the
                // disable done in click().
                if (type == 1 || type == 2) {
                    btn_one_next.setClickable(true);
                }
                groupDialog.dismiss();
            }
        });
        group_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupDialog.dismiss();
                switch (type) {
                    case 0:
                        // Request code 200 brings back the completed profile, which
                        // onActivityResult applies and uses to mark the group public.
                        Intent intent = new Intent(GroupDetailActivity.this, SetGroupMsgActivity.class);
                        intent.putExtra("name", bean.getName());
                        intent.putExtra("gid", bean.getId());
                        intent.putExtra("group_cat_name", bean.getCatName());
                        intent.putExtra("content", bean.getIntroduce());
                        intent.putExtra("cat_id", cat_id);
                        startActivityForResult(intent, 200);
                        break;
                    case 1:
                        leftGroup();
                        break;
                    case 2:
                        delGroup();
                        break;
                }
            }
        });
        groupDialog.show();
    }

    @Override
    public void initTitleView() {
        sqliteDBService = SQLiteDBService.getInstance();
        // gid must be set here before initView, which shows it in the group id row and uses it to
        // start the first detail request.
        gid = getIntent().getStringExtra("id");
        // Evicts this group's avatar URL from the image loader's disk and memory caches, so the
        // avatar shown is fetched again rather than read from a stale copy.
        DiskCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(gid, 1), ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(gid, 1), ImageLoader.getInstance().getMemoryCache());


        rl_titlebar = (SecondTitleBarViewImg) this.findViewById(R.id.rl_titlebar);
        rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setIvRight(R.drawable.tab_icon_more);
        rl_titlebar.setBtnRightOnclickListener(this);
        // The shared loading dialog, shown before each request and cancelled in onRequestEnd and
        // in upload callbacks.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
    }

    @Override
    public void initView() {
        // Created before loadGroupMsg so setMsg has a list to fill when the reply arrives.
        listBeanList = new ArrayList<>();
        iv_more_msg = (ImageView) this.findViewById(R.id.iv_more_msg);
        iv_more_name = (ImageView) this.findViewById(R.id.iv_more_name);
        iv_more_type = (ImageView) this.findViewById(R.id.iv_more_type);
        tv_chat_msg_file = (TextView) this.findViewById(R.id.tv_chat_msg_file);
        tv_chat_msg_img = (TextView) this.findViewById(R.id.tv_chat_msg_img);
        tv_chat_msg_history = (TextView) this.findViewById(R.id.tv_chat_msg_history);
        tv_group_member_count = (TextView) this.findViewById(R.id.tv_group_member_count);
        tv_group_id = (TextView) this.findViewById(R.id.tv_group_id);
        iv_group_icon = (ImageView) this.findViewById(R.id.iv_group_icon);
        tv_group_msg = (TextView) this.findViewById(R.id.tv_group_msg);
        tv_member = (TextView) this.findViewById(R.id.tv_member);
        tv_group_nick = (TextView) this.findViewById(R.id.tv_group_nick);
        ll_member = (LinearLayout) this.findViewById(R.id.ll_member);
        ll_group_title = (LinearLayout) this.findViewById(R.id.ll_group_title);
        gv_person = (MyGridView) this.findViewById(R.id.gv_person);
        ll_group_organization = (LinearLayout) this.findViewById(R.id.ll_group_organization);
        ll_save_to_contact = (LinearLayout) this.findViewById(R.id.ll_save_to_contact);
        ll_group_chat_file = (LinearLayout) this.findViewById(R.id.ll_group_chat_file);
        ll_chat_picture = (LinearLayout) this.findViewById(R.id.ll_chat_picture);
        ll_theme_manger = (LinearLayout) this.findViewById(R.id.ll_theme_manger);
        ll_group_notice = (LinearLayout) this.findViewById(R.id.ll_group_notice);
        tv_group_name = (TextView) this.findViewById(R.id.tv_group_name);
        tv_group_type_name = (TextView) this.findViewById(R.id.tv_group_type_name);
        ll_two_dimension_code = (LinearLayout) this.findViewById(R.id.ll_two_dimension_code);
        iv_save_to_contact_switch = (ImageView) this.findViewById(R.id.iv_save_to_contact_switch);
        iv_message_not_disturb_group = (ImageView) this.findViewById(R.id.iv_message_not_disturb_group);
        ivjoinGroup = (ImageView) findViewById(R.id.iv_join_group);
        ll_check_chat_msg = (LinearLayout) findViewById(R.id.ll_check_chat_msg);
        btn_one_next = (Button) findViewById(R.id.btn_one_next);
        ll_open_contact = (LinearLayout) findViewById(R.id.ll_open_contact);
        ll_group_change = (LinearLayout) findViewById(R.id.ll_group_change);
        iv_open_contact_switch = (ImageView) findViewById(R.id.iv_open_contact_switch);
        tvGroupTop = (ImageView) this.findViewById(R.id.iv_chat_set_top_group);
        ll_is_public = (LinearLayout) findViewById(R.id.ll_is_public);
        tv_is_public = (TextView) findViewById(R.id.tv_is_public);
        ll_group_name = (LinearLayout) findViewById(R.id.ll_group_name);
        ll_group_organization1 = (LinearLayout) findViewById(R.id.ll_group_organization1);
        ll_group_organization2 = (LinearLayout) findViewById(R.id.ll_group_organization2);
        tv_group_notice_detail = (TextView) findViewById(R.id.tv_group_notice_detail);
        ll_group_robot = (LinearLayout) findViewById(R.id.ll_group_robot);
        ll_group_robot_ai = (LinearLayout) findViewById(R.id.ll_group_robot_ai);
        tv_group_robot_detail = (TextView) findViewById(R.id.tv_group_robot_detail);
        ll_group_id = (LinearLayout) findViewById(R.id.ll_group_id);
        tv_group_id.setText(gid);
        rl_check_avatar = (RelativeLayout) findViewById(R.id.rl_check_avatar);
        tv_edit_avatar = (TextView) findViewById(R.id.tv_edit_avatar);
        tv_cancel_edit_avatar = (TextView) findViewById(R.id.tv_cancel_edit_avatar);

        // Starts the first detail request; the reply arrives in getGroupDetailInfo.
        loadGroupMsg();
    }

    @Override
    public void initLoad() {
        getGroupUpdateAvatarLimit();
    }

    /**
     * Uses the same parameter builder as cancelEditAvatar. On result 1 the returned string
     * replaces date; on failure date keeps its earlier value and an error toast is shown.
     */
    private void getGroupUpdateAvatarLimit() {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                getGroupUpdateAvatarLimit(NetJsonParameterUtils.cancelGroupAvatarCheck(this, gid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            date = baseBean.data;
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void initListener() {
        ivjoinGroup.setOnClickListener(this);
        tvGroupTop.setOnClickListener(this);
        ll_group_chat_file.setOnClickListener(this);
        ll_chat_picture.setOnClickListener(this);
        ll_member.setOnClickListener(this);
        ll_two_dimension_code.setOnClickListener(this);
        ll_group_title.setOnClickListener(this);
        ll_check_chat_msg.setOnClickListener(this);
        tv_group_nick.setOnClickListener(this);
        iv_save_to_contact_switch.setOnClickListener(this);
        iv_message_not_disturb_group.setOnClickListener(this);
        btn_one_next.setOnClickListener(this);
        ll_is_public.setOnClickListener(this);
        ll_group_change.setOnClickListener(this);
        ll_theme_manger.setOnClickListener(this);
        ll_group_notice.setOnClickListener(this);
        ll_group_robot.setOnClickListener(this);
        ll_group_robot_ai.setOnClickListener(this);
        tv_chat_msg_file.setOnClickListener(this);
        tv_chat_msg_img.setOnClickListener(this);
        tv_chat_msg_history.setOnClickListener(this);
        ll_group_id.setOnClickListener(this);
        gv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // View types come from GroupDetailMemberAdapter: 0 opens an add-members picker, 1
                // opens the tapped member, and 2 opens the member list in delete mode.
                int type = adapter.getItemViewType(position);
                switch (type) {
                    case 0:
                        // Adding is refused when joining is blocked or the group is official.
                        if (joinGroup == 0) {
                            showToast("已禁止成员加入");
                            return;
                        }
                        if (bean.isOfficial == 1) {
                            showToast("暂不支持其他人加入官方群");
                            return;
                        }
                        // dirId "0" marks a quick group, which uses the plain user picker; any
                        // other dirId opens the organization picker scoped to that directory. Both
                        // use request code 2, so the details reload on return.
                        if ("0".equals(bean.dirId)) {//快捷群
                            Intent intent = new Intent(GroupDetailActivity.this, BaseSelectUserActivity.class);
                            intent.putExtra("form_type", 1);
                            intent.putExtra("gid", bean.getId());
                            startActivityForResult(intent, 2);
                        } else {//组织群
                            Intent intent = new Intent(GroupDetailActivity.this, BaseSelectOrgUserActivity.class);
                            intent.putExtra("gid", gid);
                            intent.putExtra("dir_id", bean.dirId);
                            intent.putExtra("select_type", 1);
                            intent.putExtra("form_type", 5);
                            startActivityForResult(intent, 2);
                        }
                        break;
                    case 1:
                        delItemClick(listBeanList.get(position));
                        break;
                    case 2:
                        goToMemberListAct(true);
                        break;
                }
            }
        });
    }


    /**
     * memberType 1 opens a person profile; any other type is treated as an organization directory
     * and its uid is passed as the directory id. Entries with an empty uid, such as the action
     * tiles added in setMsg, do nothing.
     */
    private void delItemClick(GroupMemberListBean bean) {
        int type = bean.getMemberType();
        String uid = bean.getUid();
        if (!TextUtils.isEmpty(uid)) {
            if (type == 1) {
                IntentUtils.gotoPersonInfo(this, uid);
            } else {
                loadOrganization(uid);
            }
        }
    }

    private void goToMemberListAct(boolean isDelete) {
        // Needs bean, because the creator and directory id of the group go into the intent;
        // isDelete selects view or removal mode.
        Intent intent = CommonVar.getInstance().startGroupMemberList(GroupDetailActivity.this, gid, bean.getCreator(), bean.dirId);
        intent.putExtra("is_delete", isDelete);
        startActivity(intent);
    }

    private void setMsg() {
        // A new timestamp tag is saved for this gid and passed to the circle loader, so each
        // refresh loads the avatar under a tag it has not used before.
        String tag = String.valueOf(System.currentTimeMillis());
        SQLiteDBService.getInstance().insertOrUpdateGlide(gid, 0, tag);
        GlideImageLoader.getInstance().LoadCircleImage(this, HttpUrls.getAvatarUrl(bean.getId(), 1), iv_group_icon, tag, 1);
        // The review banner is shown only while avatarStatus is 2, with actions to preview the
        // pending avatar and cancel the review.
        if (bean.avatarStatus != 2) {
            rl_check_avatar.setVisibility(View.GONE);
        } else {
            rl_check_avatar.setVisibility(View.VISIBLE);
            if (bean.avatarStatus == 2) {
                tv_edit_avatar.setVisibility(View.VISIBLE);
                tv_edit_avatar.setOnClickListener(this);
                tv_cancel_edit_avatar.setText("取消审核");
                tv_cancel_edit_avatar.setOnClickListener(this);
            } else if (bean.avatarStatus == 3) {
                tv_edit_avatar.setVisibility(View.GONE);
                tv_cancel_edit_avatar.setText("头像审核未通过");
                tv_cancel_edit_avatar.setOnClickListener(null);
            }
        }
        rl_titlebar.setTitleText("群设置");
        if (TextUtils.isEmpty(bean.getName())) {
            tv_group_msg.setText(bean.getDefaultName());
        } else {
            tv_group_msg.setText(bean.getName());
        }
        tv_group_member_count.setText(bean.getMemberCount() + "");
        List<GroupMemberListBean> listMemberBean = bean.getListMemberBean();
        if (listMemberBean != null) {
            // Removing index i and stepping back keeps removing whatever moves into position 8, so
            // a list of 11 loses 3 and keeps its first 8. This changes the list held by bean.
            for (int i = 0; i < listMemberBean.size(); i++) {
                if (i >= 8) {
                    listMemberBean.remove(i);
                    i--;
                }
            }
            if (listMemberBean.size() > 0) {
                // Types 20, 40 and 50 get an add tile (memberType 0), and the creator of any type
                // other than 30 gets a memberType 3 tile; a creator of a type 50 group with 8
                // members therefore sees 10 cells. The local bean declared in this block hides the
                // field only inside it, so the creator check reads the field again.
                if (bean.type == 20 || bean.type == 40 || bean.type == 50) {
                    GroupMemberListBean bean = new GroupMemberListBean();
                    bean.setMemberType(0);
                    listMemberBean.add(bean);
                }
                if ("1".equals(bean.getIsCreator()) && bean.type != 30) {
                    GroupMemberListBean bean2 = new GroupMemberListBean();
                    bean2.setMemberType(3);
                    listMemberBean.add(bean2);
                }
                // The adapter's list is refilled in place because the adapter holds this same
                // instance.
                listBeanList.clear();
                listBeanList.addAll(listMemberBean);
                initAdapter();
            } else {
                // With no members the grid is hidden and listBeanList keeps its earlier contents.
                gv_person.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(bean.getName())) {
            tv_group_name.setText(bean.getDefaultName());
        } else {
            tv_group_name.setText(bean.getName());
        }
        tv_group_type_name.setText(getQunTypeStr());
        iv_more_type.setVisibility(View.INVISIBLE);
        status = bean.getIsContact();
        // A contact flag of 1 or -1 both show the save-to-contacts switch on; only other values
        // show it off.
        if (status == 1 || status == -1) {
            iv_save_to_contact_switch.setImageResource(R.drawable.switch_on);
        } else {
            iv_save_to_contact_switch.setImageResource(R.drawable.switch_off);
        }
        // Push 0 means muted, and groupSetMsgView shows the switch on for that value.
        state = bean.getPush();
        groupSetMsgView();
        tv_group_nick.setText(bean.getMark());
        if (bean.getIsTop().equals("1")) {
            tvGroupTop.setImageResource(R.drawable.switch_on);
            groupIsTop = 1;
        } else {
            tvGroupTop.setImageResource(R.drawable.switch_off);
            groupIsTop = 0;
        }
        // joinGroup follows enableJoin for everyone; the creator branch below also sets the
        // inverted switch image.
        if (bean.getEnableJoin().equals("1")) {
            joinGroup = 1;
        } else {
            joinGroup = 0;
        }
        if (bean.isPublic == 0) {
            iv_open_contact_switch.setImageResource(R.drawable.switch_off);
            tv_is_public.setText("否");
        } else {
            iv_open_contact_switch.setImageResource(R.drawable.switch_on);
            tv_is_public.setText("是");
        }
        // The leave or dissolve button is hidden unless the user is a member, the group has a
        // creator, and quitting is enabled; metaverse groups and type 30 groups (in
        // getGroupDetailInfo) hide it as well.
        if (bean.isMember != 1 || TextUtil.isEmpty(bean.getCreator()) || bean.enableQuit != 1) {
            btn_one_next.setVisibility(View.GONE);
        } else {
            btn_one_next.setVisibility(View.VISIBLE);
        }
        // Only the creator of a group other than type 30 gets click listeners on the name and the
        // avatar, plus the public switch row; other users see the leave label and the read-only
        // public row.
        if (uid.equals(bean.getCreator()) && bean.type != 30) {
            btn_one_next.setText("解散");
            tv_group_name.setOnClickListener(this);
            iv_group_icon.setOnClickListener(this);
            ll_open_contact.setVisibility(View.VISIBLE);
            iv_open_contact_switch.setOnClickListener(this);
            ll_is_public.setVisibility(View.GONE);
            if (bean.getEnableJoin().equals("1")) {
                ivjoinGroup.setImageResource(R.drawable.switch_off);
                joinGroup = 1;
            } else {
                ivjoinGroup.setImageResource(R.drawable.switch_on);
                joinGroup = 0;
            }
        } else {
            btn_one_next.setText("退出");
            iv_more_msg.setVisibility(View.INVISIBLE);
            iv_more_name.setVisibility(View.INVISIBLE);
            ll_open_contact.setVisibility(View.GONE);
        }
        if (bean.isMetaverse) {
            btn_one_next.setVisibility(View.GONE);
        }
        // The move-to-organization row appears only for the creator of a type 20 or 50 group that
        // is neither metaverse nor public.
        if (uid.equals(bean.getCreator()) && (bean.type == 20 || bean.type == 50) && !bean.isMetaverse && bean.isPublic != 1) {
            ll_group_change.setVisibility(View.VISIBLE);
        } else {
            ll_group_change.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the numeric group type to its display label; codes outside 10 to 70 in steps of 10 give
     * an empty string.
     */
    private String getQunTypeStr() {
        String typeStr = "";
        switch (bean.type) {
            case 10:
                typeStr = "官方群";
                break;
            case 20:
                typeStr = "面对面群";
                break;
            case 30:
                typeStr = "企业群";
                break;
            case 40:
                typeStr = "企业内部群";
                break;
            case 50:
                typeStr = "普通群";
                break;
            case 60:
                typeStr = "社区经理群";
                break;
            case 70:
                typeStr = "自媒体客服群";
                break;
        }
        return typeStr;
    }

    /**
     * The adapter is created once around listBeanList; later calls only notify it, which works
     * because setMsg refills that same list.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new GroupDetailMemberAdapter(GroupDetailActivity.this, listBeanList);
            gv_person.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the loading dialog and requests the full details; the empty third argument marks a
     * plain detail query, whereas delGroup and leftGroup pass "1" or "2".
     */
    private void loadGroupMsg() {
        dialog_loading.show();
        mPresenter.getGroupDetailInfo(NetJsonParameterUtils.getGroupDetailInfo(GroupDetailActivity.this, gid, ""));
    }


    public void delGroup() {
        // The flag becomes "2" when bean marks the current user as creator and stays "1"
        // otherwise; the reply arrives in deleteGroup.
        String isGroup = "1";
        if (bean.getIsCreator().equals("1")) {
            isGroup = "2";
        }
        dialog_loading.show();
        mPresenter.deleteGroup(NetJsonParameterUtils.getGroupDetailInfo(GroupDetailActivity.this, gid, isGroup));
    }

    public void leftGroup() {
        // Same flag rule as delGroup, sent to the quit endpoint; the reply arrives in quitGroup.
        String isGroup = "1";
        if (bean.getIsCreator().equals("1")) {
            isGroup = "2";
        }
        dialog_loading.show();
        mPresenter.quitGroup(NetJsonParameterUtils.getGroupDetailInfo(GroupDetailActivity.this, gid, isGroup));
    }


    private void groupSetContact() {
        // Only a stored 0 becomes 1; both 1 and -1 become 0. bean is updated in the
        // groupSetContact callback, so the next tap reads the value the server accepted.
        if (bean.getIsContact() == 0) {
            status = 1;
        } else {
            status = 0;
        }
        mPresenter.groupSetContact(NetJsonParameterUtils.commonGroupDetail(GroupDetailActivity.this, gid, status));
    }

    private void groupSetPrivate() {
        int isPublic = 1;
        // Sends the opposite of the current public flag; the groupSetPrivate callback flips bean
        // itself once the server accepts.
        if (bean.isPublic == 1) {
            isPublic = 0;
        }
        mPresenter.groupSetPrivate(NetJsonParameterUtils.commonGroupDetail(GroupDetailActivity.this, gid, isPublic));
    }

    private void groupSetMsg() {
        // Push 0 becomes 1 and anything else becomes 0; "2" is the same conversation-type code
        // that onSetTopMsg passes to the same parameter builder.
        if (bean.getPush() == 0) {
            state = 1;
        } else {
            state = 0;
        }
        mPresenter.disturb(NetJsonParameterUtils.setTop(GroupDetailActivity.this, gid, "2", state));
    }
    private void joinGroup(int joinGroup) {
        // Sends the new join flag; the caller has already flipped the switch image and joinGroup.
        mPresenter.forbidGroup(NetJsonParameterUtils.commonGroupDetail(GroupDetailActivity.this, gid, joinGroup));
    }

    private void groupSetMsgView() {
        if (state == 0) {
            iv_message_not_disturb_group.setImageResource(R.drawable.switch_on);
        } else {
            iv_message_not_disturb_group.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below is skipped when the launched screen was cancelled.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                } else {
                    // Only the first selected path is used; the album picker was asked for one
                    // image. The crop writes a 200x200 square and returns under request code 326.
                    List<String> path = data.getStringArrayListExtra("select_result");
                    Uri uri = OpenFileUtil.getUri(this, new File(path.get(0)));
                    cropImageUri(uri, 200, 200, 326, 1, 1);
                }
            }
        } else if (requestCode == 11) {
            // mCurrentPhotoFile is set only after the camera permission was granted; an empty file
            // means the camera saved nothing, and the storage-permission flow then crops it with
            // request code 324.
            if (mCurrentPhotoFile == null) {
                ToastUtils.showTextToast(getApplicationContext(), "添加照片失败", true, 60);
                return;
            }
            if (mCurrentPhotoFile.length() != 0) {
                initDialog("裁剪图片需要文件读写权限，是否授权？");
            }
        } else if (requestCode == 324) {
            try {
                // initNewCropFile creates the destination as an empty file before cropping, so a
                // length of 0 means the crop app wrote no output.
                if (mCropDestinationFile == null || mCropDestinationFile.length() == 0) {
                    showToast("图片裁剪异常");
                    return;
                }
                uploadSmallPic(mCropDestinationFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 326) {//改群头像
            if (mCropDestinationFile == null || mCropDestinationFile.length() == 0) {
                showToast("图片裁剪异常");
                return;
            }
            uploadSmallPic(mCropDestinationFile);

        } else if (requestCode == 2) {
            // Returning from the notice editor or a member picker reloads everything, because
            // either may have changed the group.
            loadGroupMsg();
        } else if (requestCode == 99) {
            strNewGroupMsg = data.getStringExtra("strMsg");
            tv_group_msg.setText(strNewGroupMsg);
            bean.setIntroduce(strNewGroupMsg);
        } else if (requestCode == 200) {
            // Only when the profile screen reports finish_group true are its values applied; the
            // group is then marked public, and a fresh timestamp tag makes the avatar reload from
            // the new URL.
            boolean group_name_change = data.getBooleanExtra("finish_group", false);
            if (group_name_change) {
                String new_name = data.getStringExtra("GROUP_NAME");
                String new_url = data.getStringExtra("AVATAR");
                String new_info = data.getStringExtra("INTRODUCE");
                cat_id = data.getStringExtra("CAT_ID");
                strCatName = data.getStringExtra("CAT_NAME");
                bean.isPublic = 1;
                bean.setCat_name(strCatName);
                bean.setName(new_name);
                bean.setAvatar(new_url);
                bean.setIntroduce(new_info);
                rl_titlebar.setTitleText(new_name);
                iv_open_contact_switch.setImageResource(R.drawable.switch_on);
                tv_is_public.setText("是");
                tv_group_msg.setText(new_info);
                tv_group_name.setText(new_name);
                String time = String.valueOf(System.currentTimeMillis());
                SQLiteDBService.getInstance().insertOrUpdateGlide(gid, 0, time);
                GlideImageLoader.getInstance().LoadCircleImage(this, new_url, iv_group_icon, time, 1);
            }
        } else if (requestCode == 110) {
            // Result code 110 brings a local file path, which is shown at once and then uploaded;
            // 113 brings a ready image URL that is sent as the new avatar without uploading. Both
            // evict the cached avatar first.
            if (resultCode == 110) {
                file_path = data.getStringExtra("file_path");
                Glide.clear(iv_group_icon);
                File file = new File(file_path);
                GlideImageLoader.getInstance().displayCircleImage(this, file, iv_group_icon, 0);
                DiskCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(gid, 1), ImageLoader.getInstance().getDiskCache());
                MemoryCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(gid, 1), ImageLoader.getInstance().getMemoryCache());
                uploadFile(file, 1);
            } else if (resultCode == 113) {
                DiskCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(gid, 1), ImageLoader.getInstance().getDiskCache());
                MemoryCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(gid, 1), ImageLoader.getInstance().getMemoryCache());
                iMageUrl = data.getStringExtra("bmp");
                ImageLoader.getInstance().displayImage(iMageUrl, iv_group_icon);
                groupProfile(null, null, null, iMageUrl);
            }
        } else if (requestCode == 101) {
            // The chosen category id and name are kept in fields, because the groupProfile
            // callback with part 4 reads strCatName from the field.
            cat_id = data.getStringExtra("cat_id");
            strCatName = data.getStringExtra("cat_name");
            groupProfile(cat_id, null, null, null);
        }
    }

    private void uploadFile(File file, int type) {
        UploadUtils uploadUtils = new UploadUtils(this, mPresenter.mRxManager);
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast("图片上传失败");
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onNext(UpdateDataBean bean) {
                // The uploaded URL is sent as an avatar profile update, which has part code 1 and
                // so reloads the details when it succeeds.
                groupProfile(null, null, null, bean.webPathUrl);
            }

        });
        // currentTimeMillis() plus nextInt(9) is added as numbers before ".png" is appended, so a
        // clock reading of 1000 with a random value of 7 gives "1007.png".
        String headImgName = System.currentTimeMillis() + new Random().nextInt(9) + ".png";
        uploadUtils.uploadFile(file, "pic", headImgName);
    }

    private void loadOrganization(String uid) {
        Intent intent = new Intent(GroupDetailActivity.this, NewOrgMemberActivity.class);
        intent.putExtra("come_in_type", 1);
        intent.putExtra("dir_id", uid);
        startActivity(intent);
    }

    @Override
    public void getGroupDetailInfo(BaseBean<GroupMsgBean> bean1) {
        if (bean1.result == 1) {
            // The reply replaces bean and becomes the source for every later toggle and dialog.
            bean = bean1.data;
            Group group = sqliteDBService.getMyGroupBygroupId(gid);
            // A missing local record is built from the reply; an existing one gets the name (or
            // the default name when the name is empty) and the type, is saved again, and its
            // cached simple user entry for gid is dropped.
            if (group == null) {

                group = Parser.parserGroupInfo(bean);
                sqliteDBService.saveGroup(group);
            } else {
                if (TextUtils.isEmpty(bean.getName())) {
                    group.name = bean.getDefaultName();
                } else {
                    group.name = bean.getName();
                }
                group.type = bean.type;
                sqliteDBService.saveGroup(group);
                CommonVar.getInstance().deleteSimpleUser(gid);
            }
            if (bean.groupRobotCount > 0) {
                tv_group_robot_detail.setText(bean.groupRobotCount + "");
            } else {
                tv_group_robot_detail.setText("未添加");
            }
            if (bean.showGroupRobot) {//群通知助手
                ll_group_robot.setVisibility(View.VISIBLE);
            } else {
                ll_group_robot.setVisibility(View.GONE);
            }
            // Type 30 groups hide the organization, name, contacts and exit rows no matter what
            // setMsg decides later.
            if (bean.type == 30) {
                ll_group_organization2.setVisibility(View.GONE);
                ll_group_name.setVisibility(View.GONE);
                ll_save_to_contact.setVisibility(View.GONE);
                btn_one_next.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.groupNotice)) {//通知公告
                tv_group_notice_detail.setVisibility(View.VISIBLE);
                tv_group_notice_detail.setText(bean.groupNotice);
            } else {
                tv_group_notice_detail.setVisibility(View.GONE);
            }
            if (bean != null) {
                setMsg();
            }
            // Tells other screens the current title and member count, using the name held by the
            // local record.
            Intent sIntent = new Intent("set_group_title_name");
            sIntent.putExtra("group_title_name", group.getName());
            sIntent.putExtra("memberCount", bean.memberCount);
            sendBroadcast(sIntent);
        } else {
            setErrorToast(bean1);
            // When the server reports that the data does not exist and a local record is present,
            // the local messages are deleted and the screen closes, just as after leaving.
            if ("数据不存在".equals(bean1.error.msg)) {
                Group group = sqliteDBService.getMyGroupBygroupId(gid);
                if (group != null) {
                    deleteOrQuitGroup();
                }
            }
        }
    }

    @Override
    public void deleteGroup(BaseBean<String> data) {
        if (data.result == 1) {
            showToast("解散成功");
            deleteOrQuitGroup();
        } else {
            setErrorToast(data);
        }
    }

    @Override
    public void quitGroup(BaseBean<String> data) {
        if (data.result == 1) {
            showToast("退出成功");
            deleteOrQuitGroup();
        } else {
            setErrorToast(data);
        }
    }

    /**
     * Deletes the group's local messages, broadcasts GROUP_NOTIFY so lists refresh, returns
     * RESULT_OK to the caller and closes this screen.
     */
    private void deleteOrQuitGroup() {
        sqliteDBService.deleteGroupMessageByGroupId(gid);
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.GROUP_NOTIFY);
        sendBroadcast(intent);
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    public void groupSetContact(BaseBean<String> data) {
        if (data.result == 1) {
            showToast("设置成功");
            // Applies the pending status prepared by groupSetContact to the switch and to bean; on
            // failure neither changes.
            if (status == 1) {
                iv_save_to_contact_switch.setImageResource(R.drawable.switch_on);
            } else {
                iv_save_to_contact_switch.setImageResource(R.drawable.switch_off);
            }
            bean.setIsContact(status);
        } else {
            setErrorToast(data);
        }
    }

    @Override
    public void groupSetPrivate(BaseBean<String> data) {
        if (data.result == 1) {
            showToast("设置成功");
            // Flips bean.isPublic itself, so a tap that was sent from a public group lands on
            // private and the reverse.
            if (bean.isPublic == 1) {
                bean.isPublic = 0;
                iv_open_contact_switch.setImageResource(R.drawable.switch_off);
                tv_is_public.setText("否");
            } else {
                bean.isPublic = 1;
                iv_open_contact_switch.setImageResource(R.drawable.switch_on);
                tv_is_public.setText("是");
            }
        } else {
            setErrorToast(data);
        }
    }

    @Override
    public void disturb(BaseBean<String> data) {
        if (data.result == 1) {
            showToast("设置成功");
            // Shows the pending state and stores it in bean so the next groupSetMsg flips from the
            // accepted value.
            groupSetMsgView();
            bean.setPush(state);
        } else {
            setErrorToast(data);
        }
    }

    @Override
    public void groupProfile(BaseBean<String> data, String cat_id, int type) {
        // cat_id carries whichever value groupProfile chose for the part code: 1 is the avatar URL
        // (reload), 2 the introduction, 3 the name, 4 the category id.
        if (data.result == 1) {
            switch (type) {
                case 1:
                    loadGroupMsg();
                    break;
                case 2:
                    tv_group_msg.setText(cat_id);
                    bean.setIntroduce(cat_id);
                    break;
                case 3:
                    tv_group_name.setText(cat_id);
                    rl_titlebar.setTitleText(cat_id);
                    bean.setName(cat_id);
                    // A rename also updates the local record, and when a conversation entry exists
                    // it broadcasts SET_GROUP_MSG so the chat list shows the new name.
                    Group group = sqliteDBService.getMyGroupBygroupId(gid);
                    if (group != null) {
                        group.name = cat_id;

                        sqliteDBService.saveGroup(group);

                        if (sqliteDBService.getSMessageByGroupId(gid) != null) {
                            Intent intent = new Intent(ConstantReceiver.SET_GROUP_MSG);
                            intent.putExtra("name", cat_id);
                            sendBroadcast(intent);
                        }
                    }

                    break;
                case 4:
                    // The category name comes from the field set in onActivityResult, not from the
                    // reply.
                    bean.setCat_name(strCatName);
                    bean.setCatId(cat_id);
                    break;
                default:
                    break;
            }
        } else {
            setErrorToast(data);
        }
    }

    @Override
    public void setGroupNickName(BaseBean<String> data) {
        if (data.result == 1) {
            showToast("设置成功");
            // strMyGroupName holds the remark the dialog validated before sending.
            bean.setMark(strMyGroupName);
            tv_group_nick.setText(strMyGroupName);
        } else {
            setErrorToast(data);
        }
    }

    @Override
    public void forbidGroup(BaseBean<String> data) {
        if (data.result == 1) {
            showToast("设置成功");
        } else {
            setErrorToast(data);
        }
    }

    @Override
    public void setTop(BaseBean<String> data) {
        if (data.result == 1) {
            showToast("设置成功");
            // The id, type "2" and is_top extras are added only when bean is loaded; the broadcast
            // is sent either way, then the pinned flag is stored locally.
            Intent intent = new Intent(ConstantReceiver.CHAT_TOP_UI);
            if (bean != null) {
                intent.putExtra("id", gid);
                intent.putExtra("type", "2");
                intent.putExtra("is_top", groupIsTop);
            }
            sendBroadcast(intent);
            upDateTopMessage();
        } else {
            setErrorToast(data);
        }
    }

    private void upDateTopMessage() {
        // The message key is built once per screen from gid and the group message type; only isTop
        // changes between calls.
        if (simpleMessage == null) {
            simpleMessage = new SimpleMessage();
            simpleMessage.gid = gid;
            simpleMessage.type = SimpleMessageType.GROUPMESSAGE;
        }
        simpleMessage.isTop = groupIsTop;
        SQLiteDBService.getInstance().upDateSimpleMessageIsTop(simpleMessage);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestError(String errorMsg) {

    }

    @Override
    public void onRequestEnd() {
        // Closes the loading dialog that loadGroupMsg, delGroup, leftGroup, groupProfile and
        // setName open.
        dialog_loading.cancel();
    }

    @Override
    public void onInternetError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Clears any crop file cached for mCropParams.uri when the screen is destroyed.
        if (mCropParams != null)
            CropHelper.clearCachedCropFile(mCropParams.uri);
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A notify broadcast reloads the details; an OUT_DIR_NOTICE whose group_string
            // contains gid as a substring closes the screen.
            if (intent.getAction().equals("groupdetail.notifyMessage")) {
                loadGroupMsg();
            } else if (intent.getAction().equals(ConstantReceiver.OUT_DIR_NOTICE)) {
                String group_string = intent.getStringExtra("group_string");
                if (group_string.contains(gid)) {
                    finish();
                }
            }
        }
    }

    private void groupProfile(final String strCatID, final String strNewGroupName, final String strMsg, final String avatar) {
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        // Later checks override earlier ones, so the avatar wins over the introduction, then the
        // name, then the category. A call with name "A" and avatar "u" sends part 1 with value
        // "u", while all four arguments still go into the request. With all four empty the part
        // stays 0 and the callback does nothing.
        String newcatID = "";
        intWhichPart = 0;
        if (!TextUtils.isEmpty(strCatID)) {
            intWhichPart = 4;
            newcatID = strCatID;
        }
        if (!TextUtils.isEmpty(strNewGroupName)) {
            intWhichPart = 3;//群名
            newcatID = strNewGroupName;
        }
        if (!TextUtils.isEmpty(strMsg)) {
            intWhichPart = 2;//群简介
            newcatID = strMsg;
        }
        if (!TextUtils.isEmpty(avatar)) {
            intWhichPart = 1;
            newcatID = avatar;
        }
        mPresenter.groupProfile(NetJsonParameterUtils.groupProfile(this, gid, strCatID, strNewGroupName, strMsg, avatar), newcatID, intWhichPart);
    }


    private void showMySteNameDialog() {
        // The dialog and its listeners are built once; each show refills the field with the
        // current name, or the default name when the group has none.
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_set_name_dialog, null);
            dialog = DialogUtil.getCenterDialog(this, view, false);
            ed_set_name = (ClearEditText) view.findViewById(R.id.clear_ed_set_name);
            tv_left = (TextView) view.findViewById(R.id.tv_left);
            tv_right = (TextView) view.findViewById(R.id.tv_right);
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed name must be 2 to 20 characters; "  a " trims to "a" and is
                    // rejected, while a valid name is sent as profile part 3 before the dialog
                    // closes.
                    strNewGroupName = ed_set_name.getText().toString().trim();
                    if (TextUtils.isEmpty(strNewGroupName)) {
                        showToast(getResources().getString(R.string.please_input_group_name));
                    } else if (strNewGroupName.length() < 2) {
                        showToast(getResources().getString(R.string.group_name_number_hint));
                    } else if (strNewGroupName.length() > 20) {
                        showToast(getResources().getString(R.string.group_name_number_hint));
                    } else {
                        groupProfile(null, strNewGroupName, null, null);
                        dialog.dismiss();
                    }
                }
            });
        }
        if (TextUtils.isEmpty(bean.getName())) {
            strNewGroupName = bean.getDefaultName();
        } else {
            strNewGroupName = bean.getName();
        }
        ed_set_name.setHint(R.string.groups_name_hint);
        ed_set_name.setText(strNewGroupName);
        ed_set_name.setSelection(ed_set_name.getText().length());
        UIUtils.setEditTextInhibitInputSpace(ed_set_name);
        dialog.show();
    }

    private void showMyGroupNameDialog() {
        // Built once, but both button listeners are set again on each show; the field starts with
        // the current remark.
        if (MyGroupNameDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_set_name_dialog, null);
            MyGroupNameDialog = DialogUtil.getCenterDialog(this, view, false);
            my_ed_set_name = (ClearEditText) view.findViewById(R.id.clear_ed_set_name);
            my_tv_left = (TextView) view.findViewById(R.id.tv_left);
            my_tv_right = (TextView) view.findViewById(R.id.tv_right);
            UIUtils.setEditTextInhibitInputSpace(my_ed_set_name);
        }
        strMyGroupName = bean.getMark();
        my_ed_set_name.setText(strMyGroupName);
        my_ed_set_name.setSelection(my_ed_set_name.getText().length());
        my_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGroupNameDialog.dismiss();
            }
        });
        my_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark must be 2 to 20 characters after trimming, and every failure shows
                // the same hint; a valid remark goes to setName.
                strMyGroupName = my_ed_set_name.getText().toString().trim();
                if (TextUtils.isEmpty(strMyGroupName)) {
                    showToast("群备注应为2-20个字");
                } else if (strMyGroupName.length() < 2) {
                    showToast("群备注应为2-20个字");
                } else if (strMyGroupName.length() > 20) {
                    showToast("群备注应为2-20个字");
                } else {
                    setName(strMyGroupName);
                    MyGroupNameDialog.dismiss();
                }
            }
        });
        MyGroupNameDialog.show();
    }

    public static void setEditTextInhibitInputSpace(EditText editText) {

        // Drops inserted text only when it is exactly one space; returning null keeps any other
        // input, so pasting "a b" passes. setFilters replaces any filters the field already had.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }


    private void setName(final String strGroupName) {
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        // Sends the user's own remark for this group, keyed by gid and uid; the setGroupNickName
        // callback applies it.
        mPresenter.setGroupNickName(NetJsonParameterUtils.setGroupNickName(GroupDetailActivity.this, gid, uid, strGroupName));
    }

    private void onSetTopMsg() {
        // Sends the pinned flag already flipped in click(); the reply arrives in setTop.
        mPresenter.setTop(NetJsonParameterUtils.setTop(this, gid, "2", groupIsTop));
    }

    private void setBtnClickable(boolean is_Clickable) {
        if (is_Clickable) {
            btn_one_next.setClickable(true);
        } else {
            btn_one_next.setClickable(false);
        }
    }

    private void showCreateGroupDialog() {
        // The options are rebuilt on every open, and the third one appears only for the creator of
        // a group other than type 30. The dialog is created once and then given the new list, so
        // position 2 can only be tapped when that option is shown.
        buttonList.clear();
        buttonList.add("快速建群");
        buttonList.add("转发群");
        if (bean != null && bean.getCreator() != null && bean.getCreator().equals(uid) && bean.type != 30) {
            buttonList.add("转让权限");
        }
        if (buttonDialog == null) {
            buttonDialog = new CommonButtonDialog(this, buttonList, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int pos) {
                    switch (pos) {
                        case 0:
                            Intent intent = new Intent(GroupDetailActivity.this, BaseSelectGroupUserActivity.class);
                            intent.putExtra("group_id", gid);
                            intent.putExtra("form_type", 21);
                            startActivity(intent);
                            LogManager.getInstance().reportFunctionPoint("通讯录", "快速建群");
                            break;
                        case 1:
                            LogManager.getInstance().reportFunctionPoint("通讯录", "转发群");
                            shareGroup();
                            break;
                        case 2:
                            LogManager.getInstance().reportFunctionPoint("通讯录", "转让权限");
                            changeGroupPermission();
                            break;
                    }
                }
            });
        }
        buttonDialog.notifyDataSetChange(buttonList);
        buttonDialog.show();
    }

    private void changeGroupPermission() {
        // Opens the ownership-transfer screen for this group and user with request code 1001.
        Intent groupIntent = CommonVar.getInstance().startGroupPermission(this, gid, uid, null);
        startActivityForResult(groupIntent, 1001);
    }

    private void shareGroup() {
        // A private group only gets a notice that it cannot be shared; a public one fetches its
        // share page first.
        if (bean.isPublic == 0) {
            showShareDialog();
        } else {
            getGroupSharePage();
        }
    }

    private void startShareGroup(ShareDetailBean bean1) {
        // The forward card uses the group's avatar, its name or default name, its introduction,
        // the creator as jid and the group id. The share bean takes its title, link and
        // description from the server's share page.
        String avatarurl = HttpUrls.getAvatarUrl(bean.id, 1);
        String title = TextUtils.isEmpty(bean.getName()) ? bean.getDefaultName() : bean.getName();
        String desc = bean.getIntroduce();
        String jid = bean.getCreator();
        String server_id = bean.getId();
        ForwardBean sharebean = new ForwardBean(avatarurl, title, desc, jid, server_id, "group", "", "", "来自于公开群");
        Intent intent1 = new Intent(GroupDetailActivity.this, BaseSelectActivity.class);
        BaseShareBean baseShareBean = new BaseShareBean();
        baseShareBean.share_type = 0;
        baseShareBean.title = bean1.title;
        baseShareBean.targetUrl = bean1.url;
        baseShareBean.description = bean1.content;
        baseShareBean.isFile = false;
        baseShareBean.showMore = true;
        baseShareBean.shareImage = avatarurl;
        baseShareBean.forwardBean = sharebean;
        intent1.putExtra("shareBeanType", baseShareBean);
        intent1.putExtra("form_type", 2);
        intent1.putExtra("forward_bean", sharebean);
        startActivity(intent1);
    }

    private void getGroupSharePage() {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                getGroupSharePage(NetJsonParameterUtils.getGroupSharePage(this, bean.getId())).
                compose(RxSchedulerHelper.io_main()).
                subscribe(new Subscriber<BaseBean<ShareDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so a failed share-page request shows nothing to
                        // the user.
                        Log.e("getNewQrcode()", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<ShareDetailBean> baseBean) {
                        if (baseBean.result == 1) {
                            startShareGroup(baseBean.data);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once after returning from a robot web page, then clears the flag so ordinary
        // resumes do not reload.
        if (isRobot) {
            isRobot = false;
            loadGroupMsg();
        }
    }


    /**
     * Assigned in initView and toggled by setMsg to show or hide the avatar review banner.
     */
    RelativeLayout rl_check_avatar;

    //取消头像审核
    private void cancelEditAvatar() {
        mPresenter.mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                cancelGroupAvatarCheck(NetJsonParameterUtils.cancelGroupAvatarCheck(this, gid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        // On success the details reload, so the cleared review state hides the
                        // banner.
                        if (baseBean.result == 1) {
                            showToast("取消成功");
                            loadGroupMsg();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    private void startImageDetail() {
        ArrayList<String> strings = new ArrayList<>();
        // Opens the pending avatar awaiting review in the gallery viewer.
        strings.add(bean.checkAvatarUrl);
        Intent intent = CommonVar.getInstance().startGalleryAnimation(this, null, strings, 0, true);
        startActivity(intent);
    }

    private void showEditAvatar() {
        if (editAvatarDialog == null) {
            View view = View.inflate(this, R.layout.dialog_edit_avatar, null);
            editAvatarDialog = DialogUtil.getCenterDialog(this, view);
            tv_edit_avatar_cancel = (TextView) view.findViewById(R.id.tv_edit_avatar_cancel);
            tv_edit_avatar_check = (TextView) view.findViewById(R.id.tv_edit_avatar_check);
            tv_edit_avatar_content = (TextView) view.findViewById(R.id.tv_edit_avatar_content);
        }

        // The message shows the change interval from date; confirming closes the dialog and opens
        // the photo source menu.
        tv_edit_avatar_content.setText("头像" + date + "天只能修改一次，需审核通过新头像才能生效");
        tv_edit_avatar_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAvatarDialog.cancel();
            }
        });
        tv_edit_avatar_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAvatarDialog.cancel();
                checkOnePermission();
            }
        });

        editAvatarDialog.show();
    }

    /**
     * Goes straight to the photo source menu; the camera and storage permissions are requested
     * later, in their own steps.
     */
    private void checkOnePermission() {
        startPhotoDialog();
    }

    private void startPhotoDialog() {
        // Built once; album and camera close the menu and start their own flows.
        if (photoDialog == null) {
            photoDialogView = View.inflate(this, R.layout.view_item_find_dialog, null);
            btn_takephoto = (Button) photoDialogView.findViewById(R.id.btn_takephoto);
            btn_album = (Button) photoDialogView.findViewById(R.id.btn_album);
            btn_cancel = (Button) photoDialogView.findViewById(R.id.btn_cancel);
            photoDialog = DialogUtil.getMenuDialog(this, photoDialogView);

            btn_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the picker for one image in single-select mode; the result comes back
                    // under REQUEST_IMAGE.
                    Intent intent = new Intent(GroupDetailActivity.this, MultiImageSelectorActivity.class);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", 1);
                    // 单选模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, REQUEST_IMAGE);

                    if (null != photoDialog && photoDialog.isShowing()) {
                        photoDialog.dismiss();
                    }
                }
            });

            btn_takephoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != photoDialog && photoDialog.isShowing()) {
                        photoDialog.dismiss();
                    }
                    checkCameraPermission();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.dismiss();
                }
            });
        }
        photoDialog.show();
    }

    private void checkCameraPermission() {
        HiPermission.create(this).title("方圆间申请获取相机权限")
                .msg("在下方弹窗中选择允许后，你可以使用[拍摄]进行拍摄照片。你还可以其他场景中访问摄像头进行拍摄照片和视频。").checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast("读取裁剪图片失败,请打开文件写入权限");
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast("读取裁剪图片失败,请打开文件写入权限");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        // The photo file is created in the app's own pictures directory only after
                        // permission is granted, and its URI is passed as EXTRA_OUTPUT so the
                        // camera writes there; request code 11 then checks the file.
                        mCurrentPhotoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), FileCacheUtil.getInstance().generateFileName(".png"));
                        Intent it = new Intent();
                        it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        it.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(GroupDetailActivity.this, mCurrentPhotoFile));
                        startActivityForResult(it, 11);
                    }
                });
    }

    /**
     * Type 0 makes the upload also send the returned URL as the new group avatar.
     */
    private void uploadSmallPic(File mCropDestinationFile) {
        uploadIconFile(mCropDestinationFile, 0);
    }

    /****
     * @param pic_path 要上传的图片文件
     * @param type     为0时上传后更新群头像
     */
    private void uploadIconFile(File pic_path, final int type) {
        UploadUtils uploadUtils = new UploadUtils(this, mPresenter.mRxManager);
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Mylog.e("=====================" + e.getMessage());
                showToast("头像违规，请更换图片");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(UpdateDataBean bean) {
                // Both types keep the returned URL in avatar; only type 0 also sends it as a
                // profile update.
                if (type == 0) {
                    avatar = bean.webPathUrl;
                    groupProfile(null, null, null, bean.webPathUrl);
                } else {
                    avatar = bean.webPathUrl;
                }
            }

        });
        String headImgName = System.currentTimeMillis() + new Random().nextInt(9) + ".png";
        uploadUtils.uploadFile(pic_path, "pic", headImgName);
    }

    Dialog dialogPermission;
    TextView tv_dialog_hint;

    private void initDialog(String msg) {
        // On API 23 and above without write permission, an explanation dialog must be confirmed
        // first; in every other case the storage permission request starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                if (dialogPermission == null) {
                    View view = LayoutInflater.from(this).inflate(com.zalralix.imlibrary.R.layout.dialog_certify_user, null);
                    dialogPermission = DialogUtil.getCenterDialog(this, view, true);
                    btn_cancel1 = (Button) view.findViewById(com.zalralix.imlibrary.R.id.btn_cancel);
                    btn_confirm = (Button) view.findViewById(com.zalralix.imlibrary.R.id.btn_confirm);
                    tv_dialog_hint = (TextView) view.findViewById(com.zalralix.imlibrary.R.id.tv_dialog_hint);
                    tv_dialog_title = (TextView) view.findViewById(com.zalralix.imlibrary.R.id.tv_title);
                    btn_cancel1.setText("取消");
                    btn_confirm.setText("确定");
                    tv_dialog_title.setText("授权提醒");
                }
                tv_dialog_hint.setText(msg);

                btn_cancel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogPermission.cancel();
                    }
                });


                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogPermission.cancel();
                        checkFileWritePermission();
                    }
                });
                dialogPermission.show();
            } else {
                checkFileWritePermission();
            }
        } else {
            checkFileWritePermission();
        }
    }

    private void checkFileWritePermission() {
        HiPermission.create(this).title("方圆间申请获取存储权限")
                .msg("在下方弹窗中选择允许后，你可以使用[图片裁剪]功能，对图片裁剪级保存。").checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast("读取裁剪图片失败,请打开文件写入权限");
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast("读取裁剪图片失败,请打开文件写入权限");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        // Crops the camera photo to a 200x200 square with request code 324, whose
                        // handler uploads the result.
                        cropImageUri(OpenFileUtil.getUri(GroupDetailActivity.this, mCurrentPhotoFile), 200, 200, 324, 1, 1);
                    }
                });
    }

    private void initNewCropFile() {
        // Creates the "fyj" folder under the public Downloads directory if missing, then an empty
        // PNG file with a generated name. The empty file lets onActivityResult treat a zero length
        // as a failed crop.
        File outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "fyj");
        if (!outDir.exists()) {
            outDir.mkdir();
        }
        mCropDestinationFile = new File(outDir, FileCacheUtil.getInstance().generateFileName(".png"));
        try {
            mCropDestinationFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a new destination file on every call and asks the system crop activity to write a PNG
     * there. return-data false means the image comes back through that file rather than in the
     * result Intent, which is why the handlers read mCropDestinationFile.
     */
    public void cropImageUri(Uri uri, int outputX, int outputY, int requestCode, int aspectX, int aspectY) {
        initNewCropFile();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropDestinationFile));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }
}
