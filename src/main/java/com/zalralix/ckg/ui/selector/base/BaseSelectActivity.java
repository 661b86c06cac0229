/*
 * Picks chats, groups, contacts or organization entries as targets, then either returns the picks
 * to the caller or sends content to them. With form_type 25 it runs as a personal work selection:
 * confirmed picks are merged into a cache kept per model and per user, and the activity closes
 * with RESULT_OK. Otherwise it forwards messages, files, cards or invitations, and chose_type
 * decides which. The selection itself lives in the BaseSelectedManager singleton, and the activity
 * registers with ObserverManager, so changes made in the sub-pickers come back through
 * observerUpData and notifyData. Confirming runs checkOrCreateGroup, which may first create groups
 * for organization entries, then showSendDialog, whose send button leads through
 * checkSubjectIsDelete and sendMsg to one send path per chose_type, most of which end in
 * sendBroadcast.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.dialog.SelectHintDialog;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.file.FileInfo;
import com.quadevo.common.bean.file.FileMsgSaveBean;
import com.quadevo.common.bean.file.FileSendBean;
import com.quadevo.common.bean.file.FileUploadBean;
import com.quadevo.common.bean.group.GroupCreateBean;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.organization.OrganizationSearchBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.common.xmpp.SMessageParser;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileMD5;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.RecentlyFileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.corp.CropFileUtils;
import com.quadevo.xmpp.xmpp.bean.ForwardDetailBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.DefaultThreadPool;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorkUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.pinyin.PinyinSearch;
import com.zalralix.ckg.ui.message.MergeMsgDetailActivity;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.service.UploadFileTask;
import com.zalralix.ckg.ui.message.service.UploadService;
import com.zalralix.ckg.ui.message.service.upload.UploadDialog;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.adapter.BaseExpandAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.BaseSelectAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.RcTransferAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.TitleHorizontalAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;
import com.pinyin.AssortView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 基础选择与转发页面
 */
public class BaseSelectActivity extends BaseActivity implements ObserverListener {
    private GridView gv_send_object;
    private Gson gson;
    /**
     * Guard against re-entry on the confirm button. The first tap sets it, so a double tap cannot
     * start two sends. Each early return in onClick clears it, and so does the end of
     * checkOrCreateGroup, so the button works again once the send dialog is up or a check has
     * failed.
     */
    boolean isConfirm = false;
    /**
     * Cache key for the personal work selection: the model extra joined to the current uid with an
     * underscore. For model "task" and uid "1001" it is "task_1001". getCacheData reads under this
     * key and saveData writes under it, so each model and user keeps its own recent list. It is
     * set only for form_type 25.
     */
    private String model_str;
    Dialog listDialog;
    /**
     * Whether several targets may be picked. It defaults to true, and only form_type 25 overwrites
     * it from the isMulti extra. initData copies it into the shared BaseSelectedManager, so the
     * sub-pickers opened from here follow the same rule.
     */
    private boolean isMulti = true;
    private DraftAndCacheDao dao;
    /**
     * Drives both the preview text in showSendDialog and the branch taken in sendMsg. It is 11
     * when the activity is opened by ACTION_SEND with a stream. Otherwise it is the form_type
     * extra, or -1 when that extra is absent, and for -1 no sendMsg case matches, so nothing is
     * sent.
     */
    private int chose_type;//跳转类型
    /**
     * Intent extra key under which a serialized BaseShareBean arrives. initData reads it and takes
     * forward_bean from the bean.
     */
    public static final String shareBeanType = "shareBeanType";
    private ExpandableListView eListView;
    private List<BaseSelectBean> headList;
    private BaseSelectAdapter searchAdapter;
    private ListView lv_search;
    String channelName;
    /**
     * send_uids and send_gids carry the single-chat and group targets into the share_message
     * broadcast. The merge and home forwarding paths strip the final comma, giving "7,9".
     * sendSignedMessage and the file paths keep it, giving "7,9,". Both stay empty strings when
     * nothing of that kind was sent.
     */
    String send_uids = "";
    String send_gids = "";
    private String leaveMsg;
    private UmengShareManager umengShareManager;
    private TitleHorizontalAdapter gvAdapter;
    private TextView tv_makeSure;
    /**
     * Read from the is_item_to_item extra in initNewTitle. When true, a platform tap rebuilds the
     * share bean from the forwarded messages and asks for confirmation before sharing.
     */
    private boolean is_item_to_item;
    private HorizontalListView hlv_member;
    private LinearLayout ll_content;
    /**
     * True only when the activity was opened with ACTION_SEND and a stream Uri. showSendDialog
     * then keeps the fileInfos copied in initData instead of reading the files extra.
     */
    private boolean isActionSend = false;
    private BaseExpandAdapter baseExpandAdapter;
    private TextView tv_content;
    private TextView tv_name;
    private ImageView iv_member_icon;
    private EmojiconEditText et_content;
    private RelativeLayout rl_theme;
    /**
     * The chosen subject; an empty name with id "0" means none. Each opening of showSendDialog
     * resets both to these defaults. Result code 3 in onActivityResult fills them, and the send
     * paths copy them into the messages they build.
     */
    private String subject_name = "";
    private String subject_id = "0";
    private ImageView iv_content_right;
    private Dialog dialog_loading;
    private ForwardBean forward_bean;
    private ClearEditText clear_ed_search;
    private Dialog sendDialog;
    private LinearLayout ll_one_object;
    /**
     * The only target when exactly one is selected. showSendDialog sets it and clears it to null
     * when several are selected. startSelectSubject reads its type and ids, which works because
     * the subject row is visible only in the one-target case.
     */
    private BaseSelectBean memberBean;
    private HorizontalNameAdapter horizontalNameAdapter;
    private TextView tv_theme_name;
    private String title;
    private RelativeLayout rl_gen_circles;
    private String userId;
    private RelativeLayout rl_select_label;
    private SecondTitleBarViewTv rl_titleBar;
    private ListView lv_select;
    private BaseSelectAdapter selectAdapter;
    private RelativeLayout rl_phone_contacts;
    private RelativeLayout rl_no_data;
    private RelativeLayout rl_create_new_chat;
    private RelativeLayout rl_choice_contacts;
    private RelativeLayout rl_choice_group;
    private RelativeLayout rl_choice_organization;
    private RelativeLayout rl_split;
    /**
     * True for form_type 25. It switches data loading to the cache, hides the platform row and
     * lifts the maxCount limit. It also changes the button labels to 确定, lets group rows in search
     * open a member picker, and makes confirm return a result instead of sending.
     */
    private boolean isPersonWorkSelect;
    private AssortView assortView;
    /**
     * Candidates shown under the list header. In person mode these are the cached picks; otherwise
     * they are recent chats from the database minus the filtered ones. selectAdapter holds the
     * same list, and searchOrigization matches names against it.
     */
    private List<BaseSelectBean> list;
    private List<FileInfo> fileInfos;
    private FileGroupDataBean dataBean;
    /**
     * Number of per-file requests getWpsMessage still has outstanding. Each successful response in
     * saveWpsFile decrements it, and sendSignedMessage runs when it reaches zero or below.
     */
    private int file_number;
    /**
     * Search results mixed with section header rows whose viewType is 1. The search click handler
     * indexes this list directly, because lv_search has no header view to offset positions.
     */
    private List<BaseSelectBean> searchList;
    private UserBean userBean;
    private List<FileGroupDataBean> dataBeans;
    private RxManager mRxManager;
    private BaseShareBean baseShareBean;
    private Dialog hintLevelDialog;
    /**
     * Edit beans for each target, filled by saveWpsFile. The key is fileId, "_", fileType, then
     * "U" plus a user id or "G" plus a group id, for example "f1_3U42". sendSignedMessage builds
     * the same key to swap in each clone's target-specific bean.
     */
    private Map<String, WpsOnlineEditBean> wpsMap;
    /**
     * Current selection from BaseSelectedManager.getSelectNoMembers, refreshed by notifyData and
     * read by every send path. onClick only proceeds when it is non-empty, which showSendDialog
     * relies on when it reads element 0 in the one-target case.
     */
    private List<BaseSelectBean> mList;
    private RecyclerView rc_transfer_msg;
    TextView tv_dialog_hint;
    Button btn_confirm;
    Button btn_cancel;
    private SelectHintDialog selectHintDialog;
    /**
     * Organization groups still being created. checkOrCreateGroup sets it, and each createGroup
     * callback lowers it. The send dialog opens when a successful response brings it to zero.
     */
    private int countCreateGroup;
    /**
     * List handed to UploadDialog together with mTaskList. On uploadSuccess every entry is
     * appended to dataBeans and sent with disposeFile. Success, error and both kinds of cancel all
     * clear it.
     */
    List<FileGroupDataBean> select_file;
    /**
     * Running count of file sends, shared by updateChatWpsFile, updateGroupWpsFile and
     * saveChattingFileAndGetFileInfo. The success broadcast fires when it equals dataBeans.size()
     * × mList.size(). It starts at zero and is never reset in this class.
     */
    int send_number;
    /**
     * Reused by sendUserCouldFile and sendGroupCouldFile, and cleared at the start of each target,
     * so each update call carries only that target's files.
     */
    private List<FileUploadBean> beans;
    /**
     * Callbacks for third-party sharing. Start shows the loading dialog. A result cancels it,
     * toasts, and posts sendBroadcast, which also finishes the activity. Error and cancel only
     * close the dialog and toast, so the picker stays open for another try.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (dialog_loading != null && !dialog_loading.isShowing()) {
                dialog_loading.show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (dialog_loading != null && dialog_loading.isShowing()) {
                dialog_loading.cancel();
            }
            showToast("分享成功");
            CommonVar.getInstance().postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    sendBroadcast();
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Mylog.e(t.getMessage());
            if (dialog_loading != null && dialog_loading.isShowing()) {
                dialog_loading.cancel();
            }
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (dialog_loading != null && dialog_loading.isShowing()) {
                dialog_loading.cancel();
            }
            showToast("分享取消");
        }
    };
    /**
     * Pending local-file uploads for the single UploadDialog. sendLocalFile adds one task per
     * file; error or cancel stops every task's request and clears the list.
     */
    List<UploadFileTask> mTaskList;
    UploadDialog mUploadDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_select);
        // Registering makes observerUpData run whenever a sub-picker changes the shared selection.
        // onDestroy removes the registration again.
        ObserverManager.getInstance().add(this);
    }


    /**
     * Creates headList and searchList and reads the intent. initView's initAdapter uses these
     * lists, list and title, so this must run before it. An ACTION_SEND with a stream becomes
     * chose_type 11 with one copied file. Form_type 25 turns on person mode with its title,
     * isMulti flag and cache key.
     */
    @Override
    public void initData() {
        headList = new ArrayList<>();
        searchList = new ArrayList<>();
        mRxManager = new RxManager();
        userId = CommonVar.getInstance().getPerferceMap().get("uid");
        Intent intent = getIntent();
        //设置传递过来的数据
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri imgUri = intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
            if (imgUri != null) {
                isActionSend = true;
                fileInfos = new ArrayList<>();
                // CropFileUtils copies the shared content into a local FileInfo, so the later send
                // can read it by path.
                FileInfo copyFileInfo = CropFileUtils.copyFileToUri(this, imgUri);
                fileInfos.add(copyFileInfo);
                chose_type = 11;
            } else {
                showToast("请以文件形式发送");
                // finish only schedules closing, so the rest of initData still runs, with
                // chose_type left at its default 0.
                finish();
            }
        } else {
            chose_type = getIntent().getIntExtra("form_type", -1);
            if (chose_type == 25) {
                title = getIntent().getStringExtra("title");
                isMulti = getIntent().getBooleanExtra("isMulti", true);
                model_str = getIntent().getStringExtra("model") + "_" + userId;
                isPersonWorkSelect = true;
            }
        }
        // Person mode shows its cached recent picks. Every other mode lists recent chats from the
        // database, filtered below.
        if (isPersonWorkSelect) {
            getCacheData();
        } else {
            list = SQLiteDBService.getInstance().getSimpleMsgTransformSelect();
            Iterator<BaseSelectBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                BaseSelectBean baseSelectBean = iterator.next();
                // Drops entries whose simple user has status 8, and chats whose data is being
                // synced. Removal goes through the iterator so the list can shrink during the loop
                // without a ConcurrentModificationException.
                if (CommonVar.getInstance().getSimpleUser(baseSelectBean.userId, baseSelectBean.groupId).status == 8) {
                    iterator.remove();
                } else if (MessageManager.getInstance().isSyncDataChat(baseSelectBean.userId, null)) {
                    //数据在同步的时候，暂不能对该联系人进行发送消息
                    iterator.remove();
                }
            }
        }
        //是否支持多选
        BaseSelectedManager.getInstance().isMulti = isMulti;
        //接收转发的数据
        Intent intent1 = getIntent();
        // When a caller passes a BaseShareBean, forward_bean is taken from it. chose_types 2 and 3
        // read forward_bean for their preview and for the forwarded card.
        Serializable serializableExtra = intent1.getSerializableExtra(shareBeanType);
        if (serializableExtra != null) {
            baseShareBean = (BaseShareBean) serializableExtra;
            forward_bean = baseShareBean.forwardBean;
        }
    }

    /**
     * Loads the cached picks stored under model_str, using a Gson TypeToken so the generic list
     * type survives deserialization. A missing entry becomes an empty list, so initAdapter and
     * saveData can use list without a null check. The dao is kept for saveData.
     */
    private void getCacheData() {
        dao = DraftAndCacheDao.getInstance();
        Type type1 = new TypeToken<ArrayList<BaseSelectBean>>() {
        }.getType();
        List<BaseSelectBean> msgDraftTagList = (List<BaseSelectBean>) dao.getData(model_str, type1);
        if (msgDraftTagList != null) {
            list = msgDraftTagList;
        } else {
            list = new ArrayList<>();
        }
    }

    /**
     * Turns a Uri into a File. A content Uri goes through the provider query, a file Uri uses its
     * path directly, and any other scheme or a null Uri yields null.
     */
    private File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        switch (uri.getScheme()) {
            case "content":
                return getFileFromContentUri(uri, context);

            case "file":
                return new File(uri.getPath());
            default:
                return null;
        }
    }

    /**
     * Queries the provider for the DATA path and the display name. It uses the DATA path when that
     * file exists and is non-empty; otherwise it copies the stream into a local file named after
     * the display name. The result is null when the query returns no cursor or the copy fails.
     */
    private File getFileFromContentUri(Uri contentUri, Context context) {
        if (contentUri == null) {
            return null;
        }

        File file = null;

        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null,
                null, null);
        if (cursor != null) {
            cursor.moveToFirst();

            String imagePath = null;

            // Some providers lack the DATA column or refuse it. The exception is swallowed and
            // imagePath stays null, which sends control to the copy branch below.
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
            } catch (Exception e) {
                // 没有路径列时改为从输入流复制
            }

            String fileName = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));

            cursor.close();

            if (!TextUtils.isEmpty(imagePath))
                file = new File(imagePath);
            // The copy runs when the path is empty or the file is missing or zero length. For
            // example, a provider that returns a path to a deleted file still gets its content
            // copied from the stream.
            if (file == null || !file.exists() || file.length() <= 0
                    || TextUtils.isEmpty(imagePath)) {
                filePath = getPathFromInputStreamUri(context, contentUri, fileName);
            } else {
                filePath = imagePath;
            }
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
            }
        }
        return file;
    }

    /**
     * Copies the Uri's content only when it has an authority, and returns the new file's path. Any
     * failure is logged and yields null. The input stream is closed in finally whether or not the
     * copy succeeds.
     */
    private String getPathFromInputStreamUri(Context context, Uri uri, String fileName) {
        InputStream inputStream = null;
        String path = null;
        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File file = createTemporalFileFrom(inputStream, fileName);
                path = file.getPath();
            } catch (Exception e) {
                L.e(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        L.e(e);
                    }
                }
            }
        }
        return path;
    }


    /**
     * Writes the stream to FileUtils.getFileDefaultPath() in 8 KB chunks and returns the target
     * File. A null stream returns null without creating anything.
     */
    private static File createTemporalFileFrom(InputStream inputStream, String fileName) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];

            String name = new File(fileName).getName();
            // Only the last path segment of the display name is kept, so "a/b/report.pdf" becomes
            // "report.pdf". Empty, "." and ".." are rejected with an IOException, which keeps the
            // target inside the default directory.
            if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            targetFile = new File(FileUtils.getFileDefaultPath(), name);
            // An existing file with the same name is deleted first, so the new content replaces it
            // rather than mixing with it.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return targetFile;
    }

    @Override
    public void initTitleView() {
        // Binds the title bar and routes its left button to onClick, where the iv_left id triggers
        // onBackPressed.
        this.rl_titleBar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {

        // The loading dialog is created before any send path can run, because sendBroadcast and
        // the createGroup callbacks cancel it without a null check.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);

        tv_makeSure = (TextView) findViewById(R.id.tv_confirm);

        hlv_member = (HorizontalListView) findViewById(R.id.lv_organization);
        clear_ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        lv_search = (ListView) findViewById(R.id.listView);

        eListView = (ExpandableListView) findViewById(R.id.elist);

        assortView = (AssortView) findViewById(R.id.assort);
        TextView tv_sideBar_str = (TextView) findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(tv_sideBar_str);

        lv_select = (ListView) findViewById(R.id.lv_select);

        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

        rc_transfer_msg = (RecyclerView) findViewById(R.id.rc_transfer_msg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Lays the platform row out horizontally. initNewTitle later hides it when there is
        // nothing to share externally.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rc_transfer_msg.setLayoutManager(layoutManager);
        // Runs last, because initAdapter sets labels and adapters on the views found above.
        initAdapter();
    }


    /**
     * Builds the chip row, the candidate list and the search list. In person mode it first fills
     * in details for preselected entries and labels the button with the count, for example
     * "确定(2)"; in forward mode it sets up the title and the platform row.
     */
    private void initAdapter() {
        if (isPersonWorkSelect) {
            rc_transfer_msg.setVisibility(View.GONE);
            mList = BaseSelectedManager.getInstance().getSelectNoMembers();
            // Preselected entries arriving without a userName take their details from the first
            // entry in list that equals them. Entries that already carry a name are skipped.
            if (mList != null && mList.size() > 0 && list != null && list.size() > 0) {
                for (BaseSelectBean baseSelectBean : mList) {
                    if (!TextUtils.isEmpty(baseSelectBean.userName)) continue;
                    for (BaseSelectBean selectBean : list) {
                        if (selectBean.equals(baseSelectBean)) {
                            baseSelectBean.userId = selectBean.userId;
                            baseSelectBean.userName = selectBean.userName;
                            baseSelectBean.name = selectBean.name;
                            baseSelectBean.uid = selectBean.uid;
                            baseSelectBean.mark = selectBean.mark;
                            baseSelectBean.defaultMark = selectBean.defaultMark;
                            baseSelectBean.phone = selectBean.phone;
                            baseSelectBean.userLabel = selectBean.userLabel;
                            baseSelectBean.member_type = selectBean.member_type;
                            baseSelectBean.memberType = selectBean.memberType;
                            baseSelectBean.dirId = selectBean.dirId;
                            baseSelectBean.dirPath = selectBean.dirPath;
                            baseSelectBean.status = selectBean.status;
                            baseSelectBean.topDirId = selectBean.topDirId;
                            baseSelectBean.showType = selectBean.showType;
                            break;
                        }
                    }
                }
            }
            // headList is filled in place rather than replaced, because horizontalNameAdapter
            // holds this exact list object.
            if (mList.size() > 0) {
                headList.addAll(mList);
                tv_makeSure.setText("确定(" + mList.size() + ")");
            } else {
                tv_makeSure.setText("确定");
            }
            rl_titleBar.setTitleText(title);
        } else {
            rl_titleBar.setTitleText("选择一个聊天");
            tv_makeSure.setText("发送");
            initNewTitle();
        }

        horizontalNameAdapter = new HorizontalNameAdapter(this, headList);
        hlv_member.setAdapter(horizontalNameAdapter);

        selectAdapter = new BaseSelectAdapter(this, list);
        // Ids in getMemberIds are locked and cannot be toggled. Both adapters receive the list for
        // display, and the click handlers check it before toggling.
        List<String> noSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
        selectAdapter.setNotSelectMemberIds(noSelectMemberIds);
        // The header occupies position 0 of lv_select, which is why the item click handler
        // subtracts one before reading the adapter.
        View headView = initHead();
        lv_select.addHeaderView(headView);
        lv_select.setAdapter(selectAdapter);

        // The search adapter shares searchList by reference. searchOrigization refills that list
        // and then only notifies the adapter.
        searchAdapter = new BaseSelectAdapter(this, searchList);
        searchAdapter.setPersonWorkSelect(isPersonWorkSelect);
        searchAdapter.setNotSelectMemberIds(noSelectMemberIds);
        lv_search.setAdapter(searchAdapter);
    }

    /**
     * Shows the share platform row only when a share bean was passed, chose_type is 23, or
     * is_item_to_item is set; otherwise the row is hidden and no items are built. Seven items are
     * listed, and the first has no share media.
     */
    private void initNewTitle() {
        is_item_to_item = getIntent().getBooleanExtra("is_item_to_item", false);
        if (baseShareBean == null && chose_type != 23 && !is_item_to_item) {
            rc_transfer_msg.setVisibility(View.GONE);
            return;
        }
        List<PlatformItem> platformItemList = new ArrayList<>();
        PlatformItem fyj = new PlatformItem("方圆间", R.drawable.icon_transfer_fyj, null);
        PlatformItem wx = new PlatformItem("微信", R.drawable.share_wechat, SHARE_MEDIA.WEIXIN);
        PlatformItem wwx = new PlatformItem("企业微信", R.drawable.share_wwx_icon, SHARE_MEDIA.WXWORK);
        PlatformItem wb = new PlatformItem("微博", R.drawable.share_weibo, SHARE_MEDIA.SINA);
        PlatformItem qq = new PlatformItem("QQ", R.drawable.share_qq, SHARE_MEDIA.QQ);
        PlatformItem pyq = new PlatformItem("朋友圈", R.drawable.share_friend, SHARE_MEDIA.WEIXIN_CIRCLE);
        PlatformItem qqSpace = new PlatformItem("QQ空间", R.drawable.share_qq_space, SHARE_MEDIA.QZONE);
        platformItemList.add(fyj);
        platformItemList.add(wx);
        platformItemList.add(wwx);
        platformItemList.add(wb);
        platformItemList.add(qq);
        platformItemList.add(pyq);
        platformItemList.add(qqSpace);
        RcTransferAdapter adapter = new RcTransferAdapter(this, platformItemList);
        adapter.setOnItemClickListener(new RcTransferAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlatformItem item) {
                // A true result from certifyAndAccreditFlagTip stops the tap before any sharing
                // starts.
                if (CommonVar.getInstance().certifyAndAccreditFlagTip(BaseSelectActivity.this))
                    return;
                // For merge forwarding or item-by-item mode, the share bean is rebuilt from the
                // selected messages on every tap.
                if (chose_type == 23 || is_item_to_item) {
                    initBaseShare();
                }
                // The first item's case only breaks, so tapping it does nothing here. Every other
                // item shares through the third-party path.
                switch (item.platformName) {
                    case "方圆间":
                        break;
                    default:
                        // baseShareBean stays null when no bean was passed and initBaseShare found
                        // no usable text, so the tap ends with a toast.
                        if (baseShareBean == null) {
                            showToast("选择的消息暂不支持合并分享到其他应用");
                            break;
                        }
                        // Item-by-item forwarding first asks the user to accept a merged share;
                        // the dialog's confirm button performs the share.
                        if (is_item_to_item) {
                            showTransferHintDialog(item);
                        } else {
                            // The share manager is created once and reused. init is called on
                            // every tap so it always shares the current bean.
                            if (umengShareManager == null)
                                umengShareManager = new UmengShareManager(BaseSelectActivity.this, mRxManager, mShareListener);
                            umengShareManager.init(baseShareBean);
                            try {
                                umengShareManager.sharePlatform(item.shareMedia);
                            } catch (Exception e) {
                                showToast("分享失败，请检查是否安装应用");
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });
        rc_transfer_msg.setAdapter(adapter);
    }

    /**
     * Builds a text-only share bean from the forwarded messages. Plain, Replay and markdownText
     * extend types with text or image content contribute "nick:body" or "nick:[图片]link". All other
     * messages are skipped, and they set showMore.
     */
    private void initBaseShare() {
        String titleStrBuilder = "";
        List<Message> forward_msgs = BaseSelectedManager.getInstance().getForward_msgs();
        boolean showMore = false;
        for (int i = 0; i < forward_msgs.size(); i++) {
            Message message = forward_msgs.get(i);
            if (TextUtils.isEmpty(message.extend_type) || message.extend_type.equals("Replay")
                    || message.extend_type.equals("markdownText")) {
                String from_nick = message.fromNick;
                // When the message carries no sender nickname, the name comes from the cached
                // simple user with group "0".
                if (TextUtils.isEmpty(from_nick)) {
                    from_nick = CommonVar.getInstance().getSimpleUser(message.from_uid, "0").getName();
                }
                if (message.getMessageType() == MessageType.TEXT_MSG) {
                    titleStrBuilder = titleStrBuilder + from_nick + ":" + message.getBody();
                } else if (message.getMessageType() == MessageType.IMAGE_MSG) {
                    titleStrBuilder = titleStrBuilder + from_nick + ":" + "[图片]" + message.link;
                } else {
                    showMore = true;
                    continue;
                }
                // Entries are separated by two CRLF pairs except after the last index. Texts "hi"
                // from A and "ok" from B give "A:hi\r\n\r\nB:ok".
                if (i != forward_msgs.size() - 1) {
                    titleStrBuilder = titleStrBuilder + "\r\n";
                    titleStrBuilder = titleStrBuilder + "\r\n";
                }
            } else {
                showMore = true;
            }
        }
        // An empty title means nothing shareable was found. The method then returns without
        // touching baseShareBean, which keeps whatever value it had.
        if (TextUtils.isEmpty(titleStrBuilder)) {
            showToast("所选消息不支持合并转发到第三方");
            return;
        }
        // Both branches build the same bean: share_type 1, showMore true, not a file, the built
        // title, the app's from_app string as description, and empty image and target URL.
        if (showMore) {
            baseShareBean = new BaseShareBean();
            baseShareBean.share_type = 1;
            baseShareBean.showMore = true;
            baseShareBean.isFile = false;
            baseShareBean.title = titleStrBuilder;
            baseShareBean.description = getString(com.zalralix.mylibrary.R.string.from_app);
            baseShareBean.shareImage = "";
            baseShareBean.targetUrl = "";
        } else {
            baseShareBean = new BaseShareBean();
            baseShareBean.share_type = 1;
            baseShareBean.showMore = true;
            baseShareBean.isFile = false;
            baseShareBean.title = titleStrBuilder;
            baseShareBean.description = getString(com.zalralix.mylibrary.R.string.from_app);
            baseShareBean.shareImage = "";
            baseShareBean.targetUrl = "";
        }
    }

    /**
     * Creates the expandable contact adapter on the first call: it adds a header, expands every
     * group and wires the letter sidebar. Later calls only refresh and re-expand. Both paths push
     * the current letter index to the sidebar.
     */
    private void initExpandAdapter() {
        if (baseExpandAdapter == null) {
            if (list == null) {
                list = new ArrayList<>();
            }
            baseExpandAdapter = new BaseExpandAdapter(this, list,
                    BaseSelectedManager.getInstance().getMemberIds());
            View headView = initHead();
            eListView.addHeaderView(headView);
            eListView.setAdapter(baseExpandAdapter);
            int groupCount = baseExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // A touched letter is looked up in the adapter's index. indexOfKey gives the
                    // group position, for example 2 for the third letter group, and -1 means no
                    // group for that letter, so nothing scrolls.
                    int position = baseExpandAdapter.getAssort().getHashList().indexOfKey(str);
                    if (position != -1) {
                        eListView.setSelectedGroup(position);
                    }
                }
            });
        } else {
            baseExpandAdapter.notifyDataSetChanged();
            int groupCount = baseExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
        }
        assortView.setAssort(baseExpandAdapter.getAssort().getHashList());
    }

    /**
     * Inflates a fresh header each time and points the rl_* fields at the new one, so initListener
     * attaches to whichever header was inflated last. New-chat creation is offered only in forward
     * mode; person mode relabels the hint 最近选择.
     */
    private View initHead() {
        View view = View.inflate(this, R.layout.base_head_search_view, null);
        rl_create_new_chat = (RelativeLayout) view.findViewById(R.id.rl_create_new_chat);
        rl_choice_contacts = (RelativeLayout) view.findViewById(R.id.rl_choice_contacts);
        rl_choice_contacts.setVisibility(View.VISIBLE);
        rl_phone_contacts = (RelativeLayout) view.findViewById(R.id.rl_phone_contacts);
        rl_choice_group = (RelativeLayout) view.findViewById(R.id.rl_choice_group);
        rl_choice_organization = (RelativeLayout) view.findViewById(R.id.rl_choice_organization);
        rl_select_label = (RelativeLayout) view.findViewById(R.id.rl_select_label);
        rl_split = (RelativeLayout) view.findViewById(R.id.rl_split);
        rl_split.setVisibility(View.VISIBLE);
        if (!isPersonWorkSelect) {
            rl_create_new_chat.setVisibility(View.VISIBLE);
        } else {
            TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
            tv_hint.setText("最近选择");
        }
        return view;
    }

    /**
     * Relies on initHead having run, through initAdapter in initView, because the header fields
     * set there must be non-null. Chip taps, list taps and search taps all end in delChose, which
     * toggles the entry in the shared selection.
     */
    @Override
    public void initListener() {
        rl_create_new_chat.setOnClickListener(this);
        rl_choice_contacts.setOnClickListener(this);
        rl_choice_group.setOnClickListener(this);
        rl_choice_organization.setOnClickListener(this);
        rl_select_label.setOnClickListener(this);
        rl_phone_contacts.setOnClickListener(this);
        tv_makeSure.setOnClickListener(this);
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                delChose(headList.get(position));
            }
        });
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the search header, so only later rows map to adapter items at
                // position minus one.
                if (position > 0) {
                    BaseSelectBean selectListBean = (BaseSelectBean) selectAdapter.getItem(position - 1);
                    List<String> memberIds = BaseSelectedManager.getInstance().getMemberIds();
                    if (memberIds.contains(selectListBean.getId())) {
                        return;
                    }
                    delChose(selectListBean);
                }
            }
        });

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseSelectBean selectListBean = searchList.get(position);
                // In person mode, tapping a group row (member type 0) opens the group-member
                // picker with request code 214 instead of selecting the group itself.
                if (isPersonWorkSelect && selectListBean.getMemberType() == 0) {
                    Intent intent = new Intent(BaseSelectActivity.this, BaseSelectGroupUserActivity.class);
                    intent.putExtra("group_id", selectListBean.groupId);
                    intent.putExtra("title", "选择群成员");
                    intent.putExtra("form_type", chose_type);
                    startActivityForResult(intent, 214);
                } else {
                    List<String> memberIds = BaseSelectedManager.getInstance().getMemberIds();
                    // Locked members are ignored. Otherwise the keyboard is hidden before toggling
                    // so the chip row stays visible.
                    if (memberIds.contains(selectListBean.getId())) {
                        return;
                    }
                    closeInputMethod();
                    delChose(selectListBean);
                }
            }
        });

        // Tapping the search box sets up PinyinSearch with the primary color, which the search
        // adapter uses to highlight matches.
        clear_ed_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinyinSearch.getInstance().init(ContextCompat.getColor(BaseSelectActivity.this, com.zalralix.mylibrary.R.color.colorPrimary));
            }
        });
        clear_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit searches again with the trimmed text. An empty key restores the candidate
            // list without a request.
            @Override
            public void afterTextChanged(Editable s) {
                String key = clear_ed_search.getText().toString().trim();
                searchOrigization(key);
            }
        });
    }


    /**
     * Toggles the entry in the shared selection and refreshes. Forward mode caps the count: when a
     * toggle pushes getSelectNoMembers one past maxCount, the hint dialog shows and a second
     * addOrRemove undoes the addition. Person mode has no cap.
     */
    private void delChose(BaseSelectBean baseSelectBean) {
        BaseSelectedManager.getInstance().addOrRemove(baseSelectBean);
        List<BaseSelectBean> selectNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (isPersonWorkSelect) {
            notifyData();
        } else {
            if (selectNoMembers.size() > BaseSelectedManager.maxCount) {
                showHitDialog();
                BaseSelectedManager.getInstance().addOrRemove(baseSelectBean);
            } else {
                notifyData();
            }
        }
    }

    /**
     * The hint dialog is built once, with maxCount written into its message, and reused
     * afterwards.
     */
    private void showHitDialog() {
        if (selectHintDialog == null) {
            selectHintDialog = new SelectHintDialog(this, "最多选择" + BaseSelectedManager.maxCount + "个聊天");
        }
        selectHintDialog.show();
    }

    /**
     * Dispatches clicks from the title bar, the confirm button, the list header and the send
     * dialog. Confirm returns the picks in person mode, or runs the security and certification
     * checks before checkOrCreateGroup in forward mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_confirm) {
            if (isConfirm) return;
            isConfirm = true;
            if (mList != null && mList.size() > 0) {
                if (isPersonWorkSelect) {
                    delResultPersonChose();
                } else {
                    // A security level of 3 or more blocks sending with a hint dialog and releases
                    // the guard.
                    int securityLevel = CommonVar.getInstance().getSecurityLevel();
                    if (securityLevel >= 3) {
                        showHintDialog("您已被管理员禁止在社群和聊天模块发言");
                        isConfirm = false;
                        return;
                    }
                    if (CommonVar.getInstance().certifyAndAccreditFlagTip(this)) {
                        isConfirm = false;
                        return;
                    }
                    // isConfirm stays set here; checkOrCreateGroup clears it after it has started
                    // group creation or opened the dialog.
                    checkOrCreateGroup();
                }
            } else {
                isConfirm = false;
                if (isPersonWorkSelect) {
                    showToast("请选择");
                } else {
                    showToast("请选择发送对象");
                }
            }
        } else if (id == R.id.rl_create_new_chat) {//创建新的群聊
            // Creating a new group clears the current selection first. The user picker's result
            // (request 1) then opens the send flow directly.
            startSelectUser(true);
        } else if (id == R.id.rl_choice_contacts) {
            startSelectUser(false);
        } else if (id == R.id.rl_choice_group) {
            startActivity(new Intent(this, BaseSelectGroupActivity.class).putExtra("form_type", chose_type));
        } else if (id == R.id.rl_choice_organization) {
            startSelectOrg();
        } else if (id == R.id.rl_phone_contacts) {
            startSelectPhoneUser();
        } else if (id == R.id.rl_theme) {
            startSelectSubject();
        } else if (id == R.id.ll_content) {
            startDetail();
        } else if (id == R.id.rl_gen_circles) {
            startShowSelectAct();
        } else if (id == R.id.rl_select_label) {
            startSelectLabel();
        }
    }

    private void startSelectLabel() {
        Intent intent = new Intent(this, BaseSelectLabelListActivity.class);
        intent.putExtra("form_type", chose_type);
        startActivity(intent);
    }

    private void startShowSelectAct() {
        startActivity(new Intent(this, ShowSelectActivity.class));
    }

    private void startDetail() {
        Intent intent = new Intent(this, MergeMsgDetailActivity.class);
        intent.putExtra("from_type", 1);
        startActivity(intent);
    }

    /**
     * Opens subject selection for the single target, passing CHAT_TYPE 0 with to_uid for a user
     * (type 1), or CHAT_TYPE 1 with gid otherwise. The current subject_id is preselected, and the
     * result returns with request code 3.
     */
    private void startSelectSubject() {
        Intent intent = new Intent(this, SelectSubjectAct.class);
        if (memberBean.getMemberType() == 1) {
            intent.putExtra("CHAT_TYPE", 0);
            intent.putExtra("to_uid", memberBean.getUserId());
        } else {
            intent.putExtra("CHAT_TYPE", 1);
            intent.putExtra("gid", memberBean.groupId);
        }
        intent.putExtra("select_id", subject_id);
        startActivityForResult(intent, 3);
    }

    private void startSelectPhoneUser() {
        Intent intent = new Intent(this, BaseSelectPhoneActivity.class);
        intent.putExtra("form_type", chose_type);
        startActivity(intent);
    }

    /**
     * With create true, the shared selection, chip row and both lists are cleared before the
     * picker opens for result 1, so the send flow that follows only uses the people picked there.
     */
    private void startSelectUser(boolean create) {
        Intent intent = new Intent(this, BaseSelectUserActivity.class);
        intent.putExtra("is_create_group", create);
        intent.putExtra("form_type", chose_type);
        if (create) {
            BaseSelectedManager.getInstance().clearList();
            selectAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
            headList.clear();
            horizontalNameAdapter.notifyDataSetChanged();
            updateListViewWidth();
            startActivityForResult(intent, 1);
        } else {
            startActivity(intent);
        }
    }

    /**
     * For chose_type 1, 4 and 21 the organization picker is opened in group-creation mode with
     * select_type 1. All other types open it plainly; both use request code 2.
     */
    private void startSelectOrg() {
        Intent intent = new Intent(this, BaseSelectOrgActivity.class);
        intent.putExtra("form_type", chose_type);
        if (chose_type == 1 ||
                chose_type == 4 ||
                chose_type == 21) {
            intent.putExtra("is_create_group", true);
            intent.putExtra("select_type", 1);
        }
        startActivityForResult(intent, 2);
    }

    /**
     * 滚动到最后一个已选成员
     */
    protected void updateListViewWidth() {
        // Scrolls the chip row to the newest chip; an empty row is left alone.
        if (headList.size() > 0) {
            hlv_member.setSelection(headList.size() - 1);
        }
    }


    /**
     * 数据更新时调用
     */
    @Override
    public void observerUpData() {
        // Runs when a sub-picker changes the shared selection, keeping this screen in step with
        // it.
        notifyData();
    }


    /**
     * Re-reads the selection and rebuilds headList in place. The button label shows the count, for
     * example "发送(3)" in forward mode or "确定(3)" in person mode, and falls back to the bare label
     * when nothing is selected. All three adapters are then notified and the chip row scrolls to
     * the end.
     */
    private void notifyData() {
        mList = BaseSelectedManager.getInstance().getSelectNoMembers();
        headList.clear();
        if (isPersonWorkSelect) {
            if (mList.size() > 0) {
                headList.addAll(mList);
                tv_makeSure.setText("确定(" + mList.size() + ")");
            } else {
                tv_makeSure.setText("确定");
            }
        } else {
            if (mList.size() > 0) {
                headList.addAll(mList);
                tv_makeSure.setText("发送(" + mList.size() + ")");
            } else {
                tv_makeSure.setText("发送");
            }
        }
        horizontalNameAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
        updateListViewWidth();
    }


    /**
     * Forward mode clears the shared selection so the next picker starts empty. Person mode keeps
     * it, since setResult carries no data back to the caller. mRxManager.clear drops any request
     * still in flight.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().remove(this);
        if (!isPersonWorkSelect)
            BaseSelectedManager.getInstance().clear();
        mRxManager.clear();
    }

    /**
     * Opens the confirmation dialog: it shows the target or targets, a preview of what will be
     * sent, a subject row and a leave-message box. It also loads fileInfos or dataBeans from the
     * intent for the file types, so sendMsg must only run after this dialog has been shown.
     */
    private void showSendDialog() {
        if (sendDialog != null && sendDialog.isShowing()) {
            return;
        }
        // Any subject chosen in an earlier opening is reset, so each opening starts without a
        // subject.
        if (!TextUtils.isEmpty(subject_name)) {
            subject_name = "";
            subject_id = "0";
        }
        // The dialog and its views are built once. Later openings only notify gvAdapter, which was
        // created with the mList object current at build time.
        if (sendDialog == null) {
            View view_dialog = LayoutInflater.from(this).inflate(R.layout.view_dialog_send, null);
            sendDialog = DialogUtil.getDialog(this, view_dialog, false);
            rl_theme = (RelativeLayout) view_dialog.findViewById(R.id.rl_theme);
            tv_content = (TextView) view_dialog.findViewById(R.id.tv_content);
            tv_name = (TextView) view_dialog.findViewById(R.id.tv_name);
            ll_content = (LinearLayout) view_dialog.findViewById(R.id.ll_content);
            ll_one_object = (LinearLayout) view_dialog.findViewById(R.id.ll_one_object);
            iv_member_icon = (ImageView) view_dialog.findViewById(R.id.iv_member_icon);
            iv_content_right = (ImageView) view_dialog.findViewById(R.id.iv_content_right);
            et_content = (EmojiconEditText) view_dialog.findViewById(R.id.et_content);
            rl_gen_circles = (RelativeLayout) view_dialog.findViewById(R.id.rl_gen_circles);
            tv_theme_name = (TextView) view_dialog.findViewById(R.id.tv_theme_name);
            gv_send_object = (GridView) view_dialog.findViewById(R.id.gv_send_object);

            gvAdapter = new TitleHorizontalAdapter(this, mList);
            gv_send_object.setAdapter(gvAdapter);
            view_dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDialog.cancel();
                }
            });
            view_dialog.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The leave message is captured before the subject check, because every send
                    // path reads leaveMsg.
                    leaveMsg = et_content.getText().toString().trim();
                    checkSubjectIsDelete();
                    sendDialog.cancel();
                }
            });

            rl_gen_circles.setOnClickListener(this);
            rl_theme.setOnClickListener(this);
            // Only merge (23) and item-by-item (24) forwarding make the content row open the
            // message detail screen.
            if (chose_type == 24 || chose_type == 23) {
                ll_content.setOnClickListener(this);
            }
        } else {
            gvAdapter.notifyDataSetChanged();
        }

        // With more than one target, the subject row and single-target header are hidden and the
        // group-circle row is shown. With exactly one, its name and avatar are displayed.
        if (mList.size() > 1) {//大于1个
            rl_theme.setVisibility(View.GONE);
            rl_gen_circles.setVisibility(View.VISIBLE);
            ll_one_object.setVisibility(View.GONE);
            memberBean = null;
        } else {
            rl_theme.setVisibility(View.VISIBLE);
            rl_gen_circles.setVisibility(View.GONE);
            ll_one_object.setVisibility(View.VISIBLE);
            memberBean = mList.get(0);
            tv_name.setText(memberBean.getName());
            showOneView(memberBean);
        }
        List<Message> forward_msgs = BaseSelectedManager.getInstance().getForward_msgs();
        Mylog.i("111111111111 chose_type == " + chose_type);
        // For item-by-item forwarding, a single message is previewed by its simplified body, or by
        // "[位置]" plus the address for a location card. Several messages show a fixed label
        // instead.
        if (chose_type == 24) {
            iv_content_right.setVisibility(View.VISIBLE);
            String str_content = "";
            if (forward_msgs.size() == 1) {
                Message message = forward_msgs.get(0);
                if (message.msgForwardBean != null) {
                    if ("location".equals(message.msgForwardBean.item_type)) {
                        str_content = "[位置]" + message.msgForwardBean.detail.address;
                    } else {
                        str_content = SMessageParser.getSimpleBody(message.getMessageType(), message.body);
                    }
                } else {
                    str_content = SMessageParser.getSimpleBody(message.getMessageType(), message.body);
                }
            } else {
                str_content = "[逐条转发]聊天记录";
            }
            tv_content.setText(str_content);
        } else if (chose_type == 23) {
            iv_content_right.setVisibility(View.VISIBLE);
            tv_content.setText("[合并转发]聊天记录");
        } else if (chose_type == 11) {
            iv_content_right.setVisibility(View.GONE);
            // Unless the files came from ACTION_SEND, the local files are read from the files
            // extra here, and sendLocalFile later iterates them.
            if (!isActionSend) {
                fileInfos = (ArrayList<FileInfo>) getIntent().getSerializableExtra("files");
            }
            tv_content.setText("[文件]");
        } else if (chose_type == 12 || chose_type == 27 || chose_type == 28) {
            iv_content_right.setVisibility(View.GONE);
            dataBeans = (ArrayList<FileGroupDataBean>) getIntent().getSerializableExtra("files");
            tv_content.setText("[文件]");
        } else if (chose_type == 17) {
            iv_content_right.setVisibility(View.GONE);
            dataBeans = (ArrayList<FileGroupDataBean>) getIntent().getSerializableExtra("files");
            tv_content.setText("[文件]");
        } else if (chose_type == 26) {
            iv_content_right.setVisibility(View.GONE);
            dataBeans = (ArrayList<FileGroupDataBean>) getIntent().getSerializableExtra("files");
            tv_content.setText("[文件]");
        } else if (chose_type == 31) {
            tv_content.setText("[会议邀请]");
        } else if (chose_type == 34) {
            tv_content.setText("[直播邀请]");
        } else if (chose_type == 2 || chose_type == 3) {
            iv_content_right.setVisibility(View.GONE);
            String finalStr_content = getMsgForwardBody(forward_bean.item_type);
            if (TextUtil.isEmpty(finalStr_content)) {
                finalStr_content = "[" + forward_bean.item_id + "]";
            }
            tv_content.setText(finalStr_content);
        }
        // The leave-message box is emptied on every opening, so an earlier message is not reused.
        et_content.setText("");
        tv_theme_name.setText(subject_name);
        sendDialog.show();
    }

    /**
     * Loads the target's avatar: a group (type 0) by group id, a user (type 1) by user id, and an
     * organization entry (types 2 and 3) by dirId. For groups and users, a stored name-path string
     * is passed along with the URL.
     */
    private void showOneView(BaseSelectBean bean) {
        String name_path;
        if (bean.getMemberType() == 0) {//群聊
            name_path = SQLiteDBService.getInstance().findGlideStrById(bean.groupId, 0);
            GlideImageLoader.getInstance().LoadCircleImage(BaseSelectActivity.this, HttpUrls.getAvatarUrl(bean.groupId, 1),
                    iv_member_icon, name_path, 1);
        } else if (bean.getMemberType() == 1) {//个人
            name_path = SQLiteDBService.getInstance().findGlideStrById(bean.getUserId(), 1);
            GlideImageLoader.getInstance().LoadCircleImage(BaseSelectActivity.this, HttpUrls.getAvatarUrl(bean.getUserId(), 0),
                    iv_member_icon, name_path, 2);
        } else if (bean.getMemberType() == 2 || bean.getMemberType() == 3) {
            GlideImageLoader.getInstance().LoadCircleImage(BaseSelectActivity.this, HttpUrls.getAvatarUrl(bean.dirId, 2),
                    iv_member_icon, "0", 3);
        }
    }

    /**
     * Subject id "0" means no subject, so the database lookup is skipped. A subject deleted
     * meanwhile triggers a toast and another showSendDialog instead of a send.
     */
    private void checkSubjectIsDelete() {
        if (!"0".equals(subject_id)) {
            boolean isDelete = SQLiteDBService.getInstance().isSubjectDelete(subject_id);
            if (isDelete) {
                showToast("此主题已删除,请重新选择主题");
                showSendDialog();
            } else {
                sendMsg();
            }
        } else {
            sendMsg();
        }
    }

    /**
     * Routes the confirmed send by chose_type. Local files upload one by one; cards go through the
     * home forward; cloud files are saved through the server. Recent files, meeting and live
     * invitations, merge forwarding and item-by-item forwarding each have their own path. Any
     * other value sends nothing.
     */
    private void sendMsg() {
        switch (chose_type) {
            case 11:
                for (FileInfo fileInfo : fileInfos) {
                    sendLocalFile(fileInfo);
                }
                break;
            case 2:
            case 3:
                sendForwardHomeMsg();
                break;
            case 12:
            case 26:
            case 27:
            case 28:
                delNewSend();
                break;
            case 17://发送最近文件
                delRecentlySend();
                break;
            case 31:
                shareMeeting();
                break;
            case 34:
                shareLive();
                break;
            case 23:
                sendForwardAllMsg();//合并转发
                break;
            case 24:
                getWpsMessage();//逐条转发
                break;
        }
    }

    /**
     * 分享本地文件
     */
    private void sendLocalFile(final FileInfo fileInfo) {
        // Queues one upload task per local file and shows the shared upload dialog. The file name
        // is the text after the last "/", so "/sd/a/report.pdf" gives "report.pdf".
        String path = fileInfo.file_path;
        FileMD5.getFileMD5(path);
        if (select_file == null) {
            select_file = new ArrayList<>();
        }
        if (mTaskList == null) {
            mTaskList = new ArrayList<>();
        }
        UploadFileTask uploadFileTask = new UploadFileTask(new RxManager(), this);
        uploadFileTask.setFile(path);
        String substring = path.substring(path.lastIndexOf("/") + 1);
        uploadFileTask.fileName = substring;
        // A task without an MD5 after setFile is not queued; the user is told the file cannot be
        // uploaded.
        if (TextUtils.isEmpty(uploadFileTask.fileMD5)) {
            ToastUtils.showDownToast(getApplicationContext(), substring + "文件异常,无法上传", 60);
        } else {
            mTaskList.add(uploadFileTask);
        }
        // The dialog and its listener are created once, bound to mTaskList and select_file. Each
        // call then shows the dialog and starts the tasks.
        if (mUploadDialog == null) {
            mUploadDialog = new UploadDialog(this, mTaskList, select_file, 0);
            mUploadDialog.setChangeListener(new UploadDialog.IUploadChangeListener() {
                @Override
                public void uploadSuccess(int type) {
                    if (select_file != null) {
                        for (FileGroupDataBean fileGroupDataBean : select_file) {
                            if (dataBeans == null) {
                                dataBeans = new ArrayList<>();
                            }
                            dataBeans.add(fileGroupDataBean);
                            disposeFile(fileGroupDataBean);
                        }
                        mTaskList.clear();
                        select_file.clear();
                    }
                }

                // Error and both cancel callbacks stop every queued request and clear both lists,
                // so a later upload starts from empty.
                @Override
                public void uploadError(int type) {
                    if (mTaskList != null) {
                        for (int i = 0; i < mTaskList.size(); i++) {
                            mTaskList.get(i).cancelHttp();
                        }
                        mTaskList.clear();
                    }
                    if (select_file != null) {
                        select_file.clear();
                    }
                }

                @Override
                public void uploadCancelItem(int type, int position) {
                    showToast("取消成功");
                    if (mTaskList != null) {
                        for (int i = 0; i < mTaskList.size(); i++) {
                            mTaskList.get(i).cancelHttp();
                        }
                        mTaskList.clear();
                    }
                    if (select_file != null) {
                        select_file.clear();
                    }
                }

                @Override
                public void uploadCancelAll(int type) {
                    showToast("取消成功");
                    if (mTaskList != null) {
                        for (int i = 0; i < mTaskList.size(); i++) {
                            mTaskList.get(i).cancelHttp();
                        }
                        mTaskList.clear();
                    }
                    if (select_file != null) {
                        select_file.clear();
                    }
                }
            });
        }
        mUploadDialog.showDialog();
        mUploadDialog.startTask();
    }

    /**
     * Stamps the bean with the current time in seconds and the chat's group id, then stores it as
     * a recent file.
     */
    private void saveRecentlyFile(FileGroupDataBean fileGroupDataBean, String gid) {
        fileGroupDataBean.created = System.currentTimeMillis() / 1000;
        fileGroupDataBean.gid = gid;
        SQLiteDBService.getInstance().saveFileInfo(fileGroupDataBean);
    }

    /**
     * Sends one uploaded file to every target. Users go through updateChatWpsFile with the mix id
     * of self and peer; groups go through updateGroupWpsFile with their group id.
     */
    private void disposeFile(FileGroupDataBean fileGroupDataBean) {
        List<FileUploadBean> beans = new ArrayList<>();
        FileUploadBean bean = new FileUploadBean();
        bean.name = fileGroupDataBean.name;
        bean.storageId = fileGroupDataBean.storageId;
        beans.add(bean);
        for (BaseSelectBean baseSelectBean : mList) {
            if (baseSelectBean.getMemberType() == 1) {
                String mixId = StringUtils.getMixId(userId, baseSelectBean.getUserId());
                updateChatWpsFile(this, beans, mixId, userId, baseSelectBean.getUserId(), subject_id, subject_name);
            } else {
                updateGroupWpsFile(this, beans, baseSelectBean.groupId, userId, subject_id, subject_name);
            }
        }
    }

    /**
     * 构造文件数据bean
     */
    public FileGroupDataBean createFileDataBean(String filePath, String fileMD5, int filePieceCount, long fileSize, String directoryId) {
        // Builds a file bean from a local path and upload details. An empty directoryId becomes
        // "0".
        FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
        fileGroupDataBean.filePath = filePath;
        fileGroupDataBean.fileMD5 = fileMD5;
        fileGroupDataBean.trunkCount = filePieceCount;
        fileGroupDataBean.size = fileSize;

        if (TextUtils.isEmpty(directoryId)) {
            fileGroupDataBean.dirId = "0";
        } else {
            fileGroupDataBean.dirId = directoryId;
        }
        // The name is the text between the last "/" and the last ".", and the extension is what
        // follows the last ".". "/sd/doc/a.b.pdf" gives name "a.b" and ext "pdf".
        fileGroupDataBean.name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        fileGroupDataBean.ext = filePath.substring(filePath.lastIndexOf(".") + 1);
        fileGroupDataBean.type = StringUtils.getFileType(fileGroupDataBean.ext);
        return fileGroupDataBean;
    }


    /**
     * Runs on the thread pool. Every forwarded message is cloned once per target, retargeted and
     * sent. Files and edit documents are also registered as recent files and as chat or group
     * files. A leave message follows each target, and sendBroadcast is then posted.
     */
    private void sendSignedMessage() {
        DefaultThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                List<Message> forwardMessages = BaseSelectedManager.getInstance().getForward_msgs();
                long time = System.currentTimeMillis();
                StringBuilder uids = new StringBuilder();
                StringBuilder gids = new StringBuilder();
                List<FileUploadBean> fileUploadBeans = new ArrayList<>();
                for (int j = 0; j < mList.size(); j++) {
                    // fileUploadBeans is cleared per target but not per message, so a target
                    // receiving two file messages gets both files in the second update call.
                    fileUploadBeans.clear();
                    BaseSelectBean baseSelectBean = mList.get(j);
                    for (Message message : forwardMessages) {
                        Message shareMsg = MessageUtil.cloneClass(message);
                        if (!TextUtils.isEmpty(subject_name)) {
                            shareMsg.themeId = subject_id;
                            shareMsg.themeName = subject_name;
                        }
                        if (baseSelectBean.getMemberType() == 1) {
                            shareMsg.to_uid = baseSelectBean.getUserId();
                            shareMsg.gid = "0";
                            // An id is appended once per forwarded message, so two messages to
                            // user 7 give "7,7,".
                            uids.append(shareMsg.to_uid).append(",");
                            if ("wps_online_edit".equals(shareMsg.extend_type)) {
                                WpsOnlineEditBean bean = (WpsOnlineEditBean) shareMsg.mIExtendTpye;
                                // An edit-document message whose per-target bean was not returned
                                // by saveWpsFile is skipped for this target.
                                if (bean == null || wpsMap == null) {
                                    continue;
                                }
                                String key = bean.fileId + "_" + bean.fileType + "U" + shareMsg.to_uid;
                                shareMsg.mIExtendTpye = wpsMap.get(key);
                                if (shareMsg.mIExtendTpye == null) {
                                    continue;
                                }
                                shareMsg.json_data = gson.toJson(shareMsg.mIExtendTpye);
                            }
                        } else {
                            shareMsg.gid = baseSelectBean.groupId;
                            shareMsg.to_uid = "0";
                            gids.append(shareMsg.gid).append(",");
                            if ("wps_online_edit".equals(shareMsg.extend_type)) {
                                WpsOnlineEditBean bean = (WpsOnlineEditBean) shareMsg.mIExtendTpye;
                                if (bean == null || wpsMap == null) {
                                    continue;
                                }
                                String key = bean.fileId + "_" + bean.fileType + "G" + shareMsg.gid;
                                shareMsg.mIExtendTpye = wpsMap.get(key);
                                if (shareMsg.mIExtendTpye == null) {
                                    continue;
                                }
                                shareMsg.json_data = gson.toJson(shareMsg.mIExtendTpye);
                            }
                        }
                        shareMsg.getMix_id();
                        shareMsg.createNewMsgId();
                        long now = System.currentTimeMillis();
                        // If the clock has not moved since the previous message, the stamp is
                        // pushed one millisecond ahead so two consecutive clones do not share a
                        // created value. Example: time 5000 and now 5000 give created 5001, and
                        // time becomes 5001.
                        if (time == now) {
                            shareMsg.created = time + 1;
                            time = now + 1;
                        } else {
                            shareMsg.created = now;
                            time = now;
                        }
                        if (baseSelectBean.getMemberType() == 1) {
                            CommonVar.getInstance().sendMessage(shareMsg, 0);
                            if (shareMsg.getMessageType() == MessageType.FILE) {
                                FileUploadBean fileUploadBean = new FileUploadBean();
                                fileUploadBean.name = shareMsg.filename;
                                // The storage id is the text after the last "=" in the link, so
                                // "...?storageId=abc" yields "abc".
                                fileUploadBean.storageId = shareMsg.link.substring(shareMsg.link.lastIndexOf("=") + 1);
                                fileUploadBeans.add(fileUploadBean);
                                FileGroupDataBean bean = new FileGroupDataBean(shareMsg.link, fileUploadBean.storageId, fileUploadBean.name, shareMsg.len.longValue());
                                saveRecentlyFile(bean, shareMsg.gid);
                                NetWorkUtils.updateChatFile(mRxManager, BaseSelectActivity.this, fileUploadBeans, shareMsg.getMix_id());
                            } else if ("wps_online_edit".equals(shareMsg.extend_type)) {
                                saveWpsRecentlyFile(shareMsg);
                            }
                        } else {
                            CommonVar.getInstance().sendMessage(shareMsg, 1);
                            if (shareMsg.getMessageType() == MessageType.FILE) {
                                FileUploadBean fileUploadBean = new FileUploadBean();
                                fileUploadBean.name = shareMsg.filename;
                                fileUploadBean.storageId = shareMsg.link.substring(shareMsg.link.lastIndexOf("=") + 1);
                                fileUploadBeans.add(fileUploadBean);
                                FileGroupDataBean bean = new FileGroupDataBean(shareMsg.link, fileUploadBean.storageId, fileUploadBean.name, shareMsg.len.longValue());
                                saveRecentlyFile(bean, shareMsg.gid);
                                NetWorkUtils.updateGroupFile(mRxManager,
                                        BaseSelectActivity.this, fileUploadBeans, baseSelectBean.groupId);
                            } else if ("wps_online_edit".equals(shareMsg.extend_type)) {
                                saveWpsRecentlyFile(shareMsg);
                            }
                        }
                    }
                    // The leave message goes after this target's forwarded messages and is stamped
                    // 500 ms ahead.
                    if (!TextUtils.isEmpty(leaveMsg)) {
                        sendLeaveMsg(baseSelectBean, false);
                    }
                }
                // Both id strings keep their trailing comma on this path.
                send_gids = gids.toString();
                send_uids = uids.toString();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CommonVar.getInstance().postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast();
                    }
                });


            }
        });
    }

    /**
     * Records a shared edit document as a recent file. Its size must be a decimal string, since
     * Long.parseLong throws on anything else.
     */
    private void saveWpsRecentlyFile(Message message) {
        WpsOnlineEditBean bean = (WpsOnlineEditBean) message.mIExtendTpye;
        FileGroupDataBean dataBean = new FileGroupDataBean(bean.url, bean.fileStorageId, bean.fileName, Long.parseLong(bean.size));
        dataBean.fileId = bean.fileId;
        dataBean.id = bean.fileId;
        dataBean.fileType = bean.fileType;
        saveRecentlyFile(dataBean, message.gid);
    }

    /**
     * Common end of most send paths. It cancels the loading dialog, broadcasts share_message with
     * the target ids and subject_id, toasts, and finishes the activity, so it must be the last
     * step of a send.
     */
    private void sendBroadcast() {
        dialog_loading.cancel();
        Intent intent = new Intent();
        intent.setAction("share_message");
        intent.putExtra("send_uids", send_uids);
        intent.putExtra("send_gids", send_gids);
        intent.putExtra("subject_id", subject_id);
        sendBroadcast(intent);
        showToast("转发成功！");
        finish();
    }

    /**
     * Gathers edit-document references before item-by-item forwarding. With no such message,
     * forwarding starts at once. Otherwise one save request per collected entry fills wpsMap, and
     * forwarding starts after the last success.
     */
    private void getWpsMessage() {
        List<String> uids = new ArrayList<>();
        List<String> gids = new ArrayList<>();
        List<JSONObject> fileIds = new ArrayList<>();
        List<Message> forwardMessages = BaseSelectedManager.getInstance().getForward_msgs();
        for (int i = 0; i < mList.size(); i++) {
            BaseSelectBean baseSelectBean = mList.get(i);
            if (baseSelectBean.getMemberType() == 1) {
                uids.add(baseSelectBean.getUserId());
            } else {
                gids.add(baseSelectBean.groupId);
            }
            // The message scan runs once per target, so fileIds gets one entry per target per edit
            // message. Two targets and one document give two entries, two requests and a
            // file_number of 2.
            for (int j = 0; j < forwardMessages.size(); j++) {
                if ("wps_online_edit".equals(forwardMessages.get(j).extend_type)) {
                    WpsOnlineEditBean bean = (WpsOnlineEditBean) forwardMessages.get(j).mIExtendTpye;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("fileId", bean.fileId);
                        jsonObject.put("fileType", bean.fileType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    fileIds.add(jsonObject);
                }
            }
        }
        if (fileIds.size() == 0) {
            sendSignedMessage();
        } else {
            file_number = fileIds.size();
            for (int k = 0; k < fileIds.size(); k++) {
                List<JSONObject> jsonObjects = new ArrayList<>();
                jsonObjects.add(fileIds.get(k));
                saveWpsFile(jsonObjects, uids, gids);
            }
        }
    }


    /**
     * Asks the server to save one file for all targets and return an edit bean per target. The key
     * is built from the requested fileId and fileType rather than the response's, so it matches
     * the key sendSignedMessage derives from the original message.
     */
    private void saveWpsFile(final List<JSONObject> fileIds, List<String> uids, List<String> gids) {
        if (wpsMap == null) {
            wpsMap = new HashMap<>();
        }
        String fileId = fileIds.get(0).optString("fileId");
        String fileType = fileIds.get(0).optString("fileType");
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                saveChattingFileAndGetFileInfo(NetJsonParameterUtils.saveChattingFileAndGetFileInfo(
                        getApplicationContext(), uids, gids, fileIds))
                .compose(RxSchedulerHelper.<BaseBean<List<FileSendBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<FileSendBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<List<FileSendBean>> res) {
                        if (res.result == 1 && res.data != null && res.data.size() > 0) {
                            for (int i = 0; i < res.data.size(); i++) {
                                if (FileUtils.isWps(res.data.get(i).fileExt) != 0) {
                                    WpsOnlineEditBean shareBean = new WpsOnlineEditBean();
                                    shareBean.fileExt = res.data.get(i).fileExt;
                                    shareBean.fileId = res.data.get(i).fileId;
                                    shareBean.fileName = res.data.get(i).fileName;
                                    shareBean.fileStorageId = res.data.get(i).fileStorageId;
                                    shareBean.fileType = res.data.get(i).fileType;
                                    String bean_url = res.data.get(i).url;
                                    // A URL without a storage id parameter gets "?storage_id="
                                    // plus the file's storage id appended.
                                    if (!bean_url.contains("?storage_id") && !bean_url.contains("?storageId")) {
                                        bean_url = bean_url + "?storage_id=" + res.data.get(i).fileStorageId;
                                    }
                                    shareBean.url = bean_url;
                                    shareBean.size = res.data.get(i).size + "";
                                    // A response row with an empty gid or gid "0" is a single chat
                                    // and keyed by "U" plus its user id; any other row is keyed by
                                    // "G" plus its group id.
                                    String key = fileId + "_" + fileType;
                                    if (TextUtils.isEmpty(res.data.get(i).gid) || res.data.get(i).gid.equals("0")) {
                                        key += "U" + res.data.get(i).userId;
                                    } else {
                                        key += "G" + res.data.get(i).gid;
                                    }
                                    wpsMap.put(key, shareBean);
                                }
                            }

                            // Only successful responses count down. A failed result shows a toast,
                            // and an error callback does nothing, so forwarding does not start in
                            // either case.
                            file_number--;
                            if (file_number <= 0) {
                                sendSignedMessage();
                            }
                        } else {
                            showToast("消息发送失败");
                        }
                    }
                }));
    }

    /**
     * Sends the leave message as a text message to one target, with the current subject. Its
     * created time is moved 2000 ms ahead when needDelay is set and 500 ms otherwise; the merge
     * path uses the longer delay.
     */
    private void sendLeaveMsg(BaseSelectBean baseSelectBean, boolean needDelay) {
        if (baseSelectBean.getMemberType() == 1) {
            Message message = MessageUtil.createTextMsg(userId, baseSelectBean.getUserId(), "0", subject_id, subject_name, leaveMsg, null);
            if (needDelay) {
                message.created = message.created + 2000;
            } else {
                message.created = message.created + 500;
            }
            CommonVar.getInstance().sendMessage(message, 0);
        } else {
            Message message = MessageUtil.createTextMsg(userId, "0", baseSelectBean.groupId, subject_id, subject_name, leaveMsg, null);

            if (needDelay) {
                message.created = message.created + 2000;
            } else {
                message.created = message.created + 500;
            }
            CommonVar.getInstance().sendMessage(message, 1);
        }
    }

    /**
     * 合并转发
     */
    private void sendForwardAllMsg() {
        // Merge forwarding is done by the server. It receives the original chat, the message ids,
        // the subject and the comma-joined targets. On result 1 it either sends leave messages,
        // which end in the broadcast, or broadcasts directly.
        String original_gid = getIntent().getStringExtra("original_gid");
        String original_to_uid = getIntent().getStringExtra("original_to_uid");
        List<Message> forwardMessages = BaseSelectedManager.getInstance().getForward_msgs();
        StringBuilder messageIdsBuilder = new StringBuilder();
        // The ids are joined with commas and no trailing comma, so three messages give "m1,m2,m3".
        for (int j = 0; j < forwardMessages.size(); j++) {
            if (j == forwardMessages.size() - 1) {
                messageIdsBuilder.append(forwardMessages.get(j).getMsgId());
            } else {
                messageIdsBuilder.append(forwardMessages.get(j).getMsgId()).append(",");
            }
        }

        StringBuilder userIds = new StringBuilder();
        StringBuilder gids = new StringBuilder();
        for (BaseSelectBean member : mList) {
            if (member.getMemberType() == 1) {
                userIds.append(member.getUserId()).append(",");
            } else {
                gids.append(member.groupId).append(",");
            }
        }
        // TextUtils.isEmpty accepts the builder as a CharSequence. The trailing comma is cut, so
        // "7,9," becomes "7,9".
        if (!TextUtils.isEmpty(gids)) {
            send_gids = gids.toString();
            send_gids = send_gids.substring(0, send_gids.length() - 1);
        }
        if (!TextUtils.isEmpty(userIds)) {
            send_uids = userIds.toString();
            send_uids = send_uids.substring(0, send_uids.length() - 1);
        }
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().newMergeTransfer(NetJsonParameterUtils.newMergeTransfer(this,
                original_gid, original_to_uid, messageIdsBuilder.toString(), subject_id, subject_name, send_uids, send_gids))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main()).subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if (stringBaseBean.result == 1) {
                            if (!TextUtils.isEmpty(leaveMsg)) {
                                sendForwardAllLeaveMsg();
                            } else {
                                sendBroadcast();
                            }
                        }
                    }
                }));

    }

    /**
     * Sends the leave message to every target on the thread pool with the longer delay, then posts
     * sendBroadcast.
     */
    private void sendForwardAllLeaveMsg() {
        DefaultThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mList.size(); i++) {
                    if (!TextUtils.isEmpty(leaveMsg)) {
                        sendLeaveMsg(mList.get(i), true);
                    }
                }
                CommonVar.getInstance().postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast();
                    }
                });
            }
        });
    }

    /**
     * Sends cards (types 2 and 3) on the thread pool through delSend. It then posts a task that
     * clears the activity stack, toasts, joins the target ids without trailing commas and
     * broadcasts.
     */
    private void sendForwardHomeMsg() {
        if (dialog_loading != null) {
            dialog_loading.show();
        }
        DefaultThreadPool.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        delSend();
                        CommonVar.getInstance().postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                ActivityStack.getInstance().finishAllStack();
                                showToast("消息发送成功");
                                if (dialog_loading != null && dialog_loading.isShowing()) {
                                    dialog_loading.cancel();
                                }
                                StringBuilder member_ids = new StringBuilder();
                                StringBuilder group_ids = new StringBuilder();
                                for (BaseSelectBean bean : mList) {
                                    if (bean.getMemberType() == 1) {
                                        member_ids.append(bean.getUserId()).append(",");
                                    } else {
                                        group_ids.append(bean.groupId).append(",");
                                    }
                                }
                                if (!TextUtils.isEmpty(group_ids)) {
                                    send_gids = group_ids.toString();
                                    send_gids = send_gids.substring(0, send_gids.length() - 1);
                                }
                                if (!TextUtils.isEmpty(member_ids)) {
                                    send_uids = member_ids.toString();
                                    send_uids = send_uids.substring(0, send_uids.length() - 1);
                                }
                                sendBroadcast();
                            }
                        });
                    }
                });

    }


    /**
     * Sends to each target by chose_type: local files, recent files, cloud files, or a forwarded
     * card for any other type. The leave message follows each target's content. The file types end
     * with a toast and a back press.
     */
    private void delSend() {
        for (BaseSelectBean bean : mList) {
            if (bean.getMemberType() == 1) {
                if (chose_type == 11) {
                    sendLocalFileToSingle(bean.getUserId(), "0", 0);
                } else if (chose_type == 17) {
                    sendUserRecentlyFile(bean);
                } else if (chose_type == 12 || chose_type == 27
                        || chose_type == 28) {
                    if (userBean == null) {
                        userBean = CommonVar.getInstance().getUserBean(true);
                    }
                    sendUserCouldFile(bean, userBean);
                } else {
                    sendForwardRequest(bean.getUserId(), "");
                }
            } else {
                if (chose_type == 11) {
                    sendLocalFileToSingle("0", bean.groupId, 1);
                } else if (chose_type == 17) {
                    sendGroupRecentlyFile(bean);
                } else if (chose_type == 12 || chose_type == 27
                        || chose_type == 28) {
                    if (userBean == null) {
                        userBean = CommonVar.getInstance().getUserBean(true);
                    }
                    sendGroupCouldFile(bean, userBean);
                } else {
                    sendForwardRequest("", bean.groupId);
                }
            }
            if (!TextUtils.isEmpty(leaveMsg)) {
                sendLeaveMsg(bean, false);
            }
        }
        if (chose_type == 11
                || chose_type == 17
                || chose_type == 12
                || chose_type == 27
                || chose_type == 28) {
            showToast("文件发送成功！");
            onBackPressed();
        }
    }

    /**
     * Wraps forward_bean in a card, serializes it with a lazily created Gson, and sends it as a
     * transfer message. An empty gid or gid "0" goes to the single chat (type 0); anything else
     * goes to the group (type 1).
     */
    private void sendForwardRequest(String to_uid, String gid) {
        MsgForwardBean msgForwardBean = createMsgForwardBean(forward_bean.item_type, forward_bean.item_id,
                forward_bean.thumb, forward_bean.title, forward_bean.brief, null, null, null, forward_bean.user_id,
                forward_bean.user_name, forward_bean.item_tag);

        if (gson == null) gson = new Gson();
        String json_data = gson.toJson(msgForwardBean);


        Message message = MessageUtil.createTransferMsg(CommonVar.getInstance().getPerferceMap().
                get("uid"), to_uid, gid,
                subject_id, subject_name, json_data,
                null, json_data, "transfer");
        message.msgForwardBean = msgForwardBean;
        message.body = SMessageParser.getSimpleBody(message);
        if (TextUtils.isEmpty(gid) || gid.equals("0")) {//单聊
            CommonVar.getInstance().sendMessage(message, 0);
        } else {//群聊
            CommonVar.getInstance().sendMessage(message, 1);
        }
    }

    /**
     * Builds the card payload. chose_types 13, 14, 3 and 2 fill the detail with a tag label and
     * the given fields; any other type leaves the detail empty and msg unset. The top-level item
     * fields, the current time in milliseconds and the sender's uid and nickname are set in every
     * case.
     */
    private MsgForwardBean createMsgForwardBean(String item_type, String item_id, String thumb, String title, String brief, String address, String lat, String lng, String user_id, String user_name, String item_tag) {
        //组装消息
        MsgForwardBean msgForwardBean = new MsgForwardBean();
        ForwardDetailBean forwardDetailBean = new ForwardDetailBean();
        msgForwardBean.detail = forwardDetailBean;

        switch (chose_type) {
            case 13:
                msgForwardBean.msg = getMsgForwardBody(item_type);
                forwardDetailBean.item_tag = "[个人名片]";
                forwardDetailBean.item_id = item_id;
                forwardDetailBean.item_type = item_type;
                forwardDetailBean.thumb = thumb;
                forwardDetailBean.title = title;
                forwardDetailBean.brief = brief;
                forwardDetailBean.address = address;
                forwardDetailBean.lat = lat;
                forwardDetailBean.lng = lng;
                forwardDetailBean.user_id = user_id;
                forwardDetailBean.user_name = user_name;
                forwardDetailBean.tag = item_tag;
                break;
            case 14:
                msgForwardBean.msg = getMsgForwardBody(item_type);
                forwardDetailBean.item_tag = "[群名片]";
                forwardDetailBean.item_id = item_id;
                forwardDetailBean.item_type = item_type;
                forwardDetailBean.thumb = thumb;
                forwardDetailBean.title = title;
                forwardDetailBean.brief = brief;
                forwardDetailBean.address = address;
                forwardDetailBean.lat = lat;
                forwardDetailBean.lng = lng;
                forwardDetailBean.user_id = user_id;
                forwardDetailBean.user_name = user_name;
                forwardDetailBean.tag = item_tag;
                break;
            case 3:
                msgForwardBean.msg = getMsgForwardBody(item_type);
                forwardDetailBean.item_tag = "[活动]";
                forwardDetailBean.item_id = item_id;
                forwardDetailBean.item_type = item_type;
                forwardDetailBean.thumb = thumb;
                forwardDetailBean.title = title;
                forwardDetailBean.brief = brief;
                forwardDetailBean.address = address;
                forwardDetailBean.lat = lat;
                forwardDetailBean.lng = lng;
                forwardDetailBean.user_id = user_id;
                forwardDetailBean.user_name = user_name;
                forwardDetailBean.tag = item_tag;
                break;
            case 2:
                // For type 2, an internalH5 item shows its id in brackets, for example "[abc]";
                // other item types get their bracket label.
                if ("internalH5".equals(item_type)) {
                    msgForwardBean.msg = "[" + item_id + "]";
                } else {
                    msgForwardBean.msg = getMsgForwardBody(item_type);
                }
                forwardDetailBean.item_tag = item_tag;
                forwardDetailBean.item_id = item_id;
                forwardDetailBean.item_type = item_type;
                forwardDetailBean.thumb = thumb;
                forwardDetailBean.title = title;
                forwardDetailBean.brief = brief;
                forwardDetailBean.address = address;
                forwardDetailBean.lat = lat;
                forwardDetailBean.lng = lng;
                forwardDetailBean.user_id = user_id;
                forwardDetailBean.user_name = user_name;
                forwardDetailBean.tag = item_tag;
                break;
        }
        msgForwardBean.item_id = item_id;
        msgForwardBean.created = System.currentTimeMillis() + "";
        msgForwardBean.item_type = item_type;
        msgForwardBean.user_id = userId;
        msgForwardBean.user_name = CommonVar.getInstance().getPerferceMap().get("nickname");
        return msgForwardBean;
    }

    /**
     * Maps an item type to its bracketed preview label. Types it does not know return an empty
     * string, which callers treat as "use a fallback".
     */
    private String getMsgForwardBody(String item_type) {
        if (item_type.equals("discuss"))
            return getResources().getString(R.string.circle_brackets);
        else if (item_type.equals("activity"))
            return "[活动]";
        else if (item_type.equals("company"))
            return "[公司]";
        else if (item_type.equals("demand"))
            return "[需求]";
        else if (item_type.equals("cabinet"))
            return "[商品]";
        else if (item_type.equals("user"))
            return "[个人名片]";
        else if (item_type.equals("group"))
            return "[群名片]";
        else if (item_type.equals("location"))
            return "[位置]";
        return "";
    }

    /**
     * Starts UploadService once per local file with a prepared file message. Service type 6 is
     * used for single chat and 7 for group chat, and the size comes from file_size, which must be
     * numeric for Long.valueOf.
     */
    private void sendLocalFileToSingle(String to_user_id, String gid, int chatType) {
        String userId = CommonVar.getInstance().getPerferceMap().get("uid");
        for (FileInfo fileInfo : fileInfos) {
            Intent mIntent = new Intent(this, UploadService.class);
            if (chatType == 0) {
                mIntent.putExtra("type", 6);
            } else {
                mIntent.putExtra("type", 7);
            }
            Message message = MessageUtil.createFileMsg(userId, to_user_id, gid, subject_id, subject_name,
                    fileInfo.file_path, Long.valueOf(fileInfo.file_size), null, null, fileInfo.file_name, fileInfo.file_path);
            mIntent.putExtra("message", message);
            startService(mIntent);
        }
    }

    /**
     * Uploads one file bean through UploadService. The size is read from the file on disk and is 0
     * when the file is missing.
     */
    private void sendChatFileSingle(FileGroupDataBean fileGroupDataBean, String touser, String gid, int chatType) {
        String fileName = fileGroupDataBean.name;
        String path = fileGroupDataBean.filePath;
        Intent mIntent = new Intent(this, UploadService.class);
        if (chatType == 0) {
            mIntent.putExtra("type", 6);
        } else {
            mIntent.putExtra("type", 7);
        }
        String userId = CommonVar.getInstance().getPerferceMap().get("uid");
        Message message = MessageUtil.createFileMsg(userId, touser, gid, subject_id, subject_name,
                path, Long.valueOf(new File(path).length()), "", "", fileName, path);
        mIntent.putExtra("message", message);
        startService(mIntent);
    }

    /**
     * A recent file without a storage id is uploaded again. Otherwise a file message pointing at
     * the stored copy is sent and registered as a chat file.
     */
    private void sendUserRecentlyFile(BaseSelectBean bean) {
        if (TextUtils.isEmpty(dataBean.storageId)) {
            sendChatFileSingle(dataBean, bean.getUserId(), "0", 0);
        } else {
            UserBean localUser = CommonVar.getInstance().getUserBean(true);
            Message message = getChatFileMessage(dataBean, localUser, bean.getUserId(), "0");
            CommonVar.getInstance().sendMessage(message, 0);
            if (message.getMessageType() == MessageType.FILE) {
                ArrayList<FileUploadBean> beans = new ArrayList<>();
                FileUploadBean fileUploadBean = new FileUploadBean();
                fileUploadBean.name = message.filename;
                fileUploadBean.storageId = message.link.substring(message.link.lastIndexOf("=") + 1);
                beans.add(fileUploadBean);
                NetWorkUtils.updateChatFile(mRxManager, this, beans, message.getMix_id());
            }
        }

    }

    /**
     * Builds an already-sent file message from a stored file bean. It is marked read, gets send
     * status 2 and subject "0", and carries the file's size and name.
     */
    private Message getChatFileMessage(FileGroupDataBean dataBean, UserBean localUser, String touser, String gid) {
        Message message = new Message(localUser.userId, touser);
        message.link_location = dataBean.filePath;
        message.message_id = message.getMsgId();
        message.setMessageType(MessageType.FILE);
        message.setFromNick(localUser.getName());
        // A link already containing a storage id is kept; otherwise "?storageId=" plus the storage
        // id is appended.
        if (dataBean.url.contains("?storageId=") || dataBean.url.contains("?storage_id=")) {
            message.link = dataBean.url;
        } else {
            message.link = dataBean.url + "?storageId=" + dataBean.storageId;
        }
        message.len = dataBean.size;
        message.created = System.currentTimeMillis();
        message.filename = dataBean.name;
        message.string2ImageCode = "";
        message.themeId = "0";
        message.gid = gid;
        message.is_read = 1;
        message.is_SendMessage = 1;
        message.send_status = 2;
        return message;
    }

    /**
     * Group counterpart of sendUserRecentlyFile. It always sends with subject "0" and the default
     * subject name.
     */
    private void sendGroupRecentlyFile(BaseSelectBean bean) {
        if (TextUtils.isEmpty(dataBean.storageId)) {
            sendChatFileSingle(dataBean, "0", bean.groupId, 1);
        } else {
            // The storage id is appended to dataBean.url itself, so later targets see it present
            // and do not append it again.
            if (!dataBean.url.contains("?storageId=") && !dataBean.url.contains("?storage_id=")) {
                dataBean.url = dataBean.url + "?storageId=" + dataBean.storageId;
            }
            String userId = CommonVar.getInstance().getPerferceMap().get("uid");
            Message message = MessageUtil.createFileMsg(userId, "0", bean.groupId, "0", "默认主题", dataBean.url, dataBean.size,
                    null, null, dataBean.name, dataBean.filePath);
            CommonVar.getInstance().sendMessage(message, 1);
            if (message.getMessageType() == MessageType.FILE) {
                ArrayList<FileUploadBean> beans = new ArrayList<>();
                FileUploadBean fileUploadBean = new FileUploadBean();
                fileUploadBean.name = message.filename;
                fileUploadBean.storageId = message.link.substring(message.link.lastIndexOf("=") + 1);
                beans.add(fileUploadBean);
                NetWorkUtils.updateGroupFile(mRxManager, this, beans, bean.groupId);
            }
        }
    }

    /**
     * Sends every cloud file to one user as a file message, then registers them in one chat-file
     * update keyed by the mix id of self and peer.
     */
    private void sendUserCouldFile(BaseSelectBean bean, UserBean localUser) {
        if (beans == null) {
            beans = new ArrayList<>();
        } else {
            beans.clear();
        }
        for (FileGroupDataBean fileGroupDataBean : dataBeans) {
            Message message = getChatFileMessage(fileGroupDataBean, localUser, bean.getUserId(), "0");
            CommonVar.getInstance().sendMessage(message, 0);
            FileUploadBean fileUploadBean = new FileUploadBean();
            fileUploadBean.name = message.filename;
            fileUploadBean.storageId = message.link.substring(message.link.lastIndexOf("=") + 1);
            beans.add(fileUploadBean);
            fileGroupDataBean.created = System.currentTimeMillis();
        }
        NetWorkUtils.updateChatFile(mRxManager, this, beans, StringUtils.getMixId(localUser.userId, bean.getUserId()));

    }

    /**
     * Sends every cloud file to one group and registers them in one group-file update.
     */
    private void sendGroupCouldFile(BaseSelectBean bean, UserBean localUser) {
        if (beans == null) {
            beans = new ArrayList<>();
        } else {
            beans.clear();
        }
        for (FileGroupDataBean fileGroupDataBean : dataBeans) {
            Message message = getChatFileMessage(fileGroupDataBean, localUser, "0", bean.groupId);
            CommonVar.getInstance().sendMessage(message, 1);
            FileUploadBean fileUploadBean = new FileUploadBean();
            fileUploadBean.name = message.filename;
            fileUploadBean.storageId = message.link.substring(message.link.lastIndexOf("=") + 1);
            beans.add(fileUploadBean);
        }
        NetWorkUtils.updateGroupFile(mRxManager, this, beans, bean.groupId);
    }

    /**
     * Only RESULT_OK is handled here. Request 1 refreshes and starts the send flow, and request 3
     * stores the chosen subject. Every other code, and any non-OK result, goes to UMShareAPI so
     * third-party share results are delivered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    notifyData();
                    checkOrCreateGroup();
                    break;
                case 3:
                    subject_name = data.getStringExtra("subject_name");
                    subject_id = data.getStringExtra("subject_id");
                    tv_theme_name.setText(subject_name);
                    break;
                default:
                    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 结果个人选择返回至调用页面
     */
    private void delResultPersonChose() {
        // Returns the person selection: the cache is saved first, then RESULT_OK is set before
        // closing, so the caller sees the result.
        saveData();
        setResult(RESULT_OK);
        onBackPressed();
    }

    /**
     * 数据存本地
     */
    private void saveData() {
        // Merges the new picks into the cached list and removes duplicates by HashSet, so
        // BaseSelectBean's equals and hashCode decide what counts as a duplicate and order is not
        // kept. With an empty cache, the picks are saved alone.
        if (list != null && list.size() > 0) {
            list.addAll(mList);
            dao.saveData(model_str, getDistinctBySet(list));
        } else {
            dao.saveData(model_str, mList);
        }
    }

    /**
     * Returns a new list holding each distinct element once, in HashSet iteration order.
     */
    private List<BaseSelectBean> getDistinctBySet(List<BaseSelectBean> lst) {
        Set<BaseSelectBean> set = new HashSet<>();
        set.addAll(lst);
        List<BaseSelectBean> distinct = new ArrayList<>();
        distinct.addAll(set);
        return distinct;
    }

    /**
     * 按文件来源保存并发送云端文件
     */
    private void delNewSend() {
        // Sends cloud files through the server. Each target is split into a user id or group id.
        // Each file becomes a {fileId, fileType} object, and one request covers all files and
        // targets.
        List<String> userIds = new ArrayList<>();
        List<String> gids = new ArrayList<>();
        for (BaseSelectBean bean : mList) {
            if (bean.getMemberType() == 1) {
                userIds.add(bean.getUserId());
            } else {
                gids.add(bean.groupId);
            }
        }
        // chose_type picks the file type sent to the server: 27 gives 1, 26 gives 2, 28 gives 3
        // and 12 gives 4. Type 11 returns without sending. Any other type keeps -1, so each bean's
        // own fileType is used instead.
        int fileType = -1;
        List<JSONObject> fileIdObjects = new ArrayList<>();
        switch (chose_type) {
            case 27:
                fileType = 1;
                break;
            case 26:
                fileType = 2;
                break;
            case 28:
                fileType = 3;
                break;
            case 11:
                fileType = 6;
                break;
            case 12:
                fileType = 4;
                break;
        }
        if (fileType == 6) return;

        for (FileGroupDataBean fileGroupDataBean : dataBeans) {
            JSONObject jsonObject = new JSONObject();
            try {
                // fileId falls back to id when it is empty or "0". A bean with fileId "0", id "55"
                // and chose_type 27 becomes {"fileId":"55","fileType":1}.
                if (!TextUtils.isEmpty(fileGroupDataBean.fileId) && !fileGroupDataBean.fileId.equals("0")) {
                    jsonObject.put("fileId", fileGroupDataBean.fileId);
                } else {
                    jsonObject.put("fileId", fileGroupDataBean.id);
                }
                jsonObject.put("fileType", fileType > 0 ? fileType : fileGroupDataBean.fileType.intValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            fileIdObjects.add(jsonObject);
        }
        saveChattingFileAndGetFileInfo(fileIdObjects, userIds, gids);
    }

    /**
     * Saves the files on the server for every target. The response has one row per file per
     * target, and each row is sent as its own message and stored locally. Leave messages follow
     * once all rows are sent, then the completion rule for chose_type decides when to broadcast.
     */
    public void saveChattingFileAndGetFileInfo(final List<JSONObject> fileIds, List<String> userIds, List<String> gids) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                saveChattingFileAndGetFileInfo(NetJsonParameterUtils.saveChattingFileAndGetFileInfo(
                        getApplicationContext(), userIds, gids, fileIds))
                .compose(RxSchedulerHelper.<BaseBean<List<FileSendBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<FileSendBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<List<FileSendBean>> res) {
                        if (res.result == 1 && res.data != null && res.data.size() > 0) {
                            Gson gson = new Gson();
                            StringBuilder uids = new StringBuilder();
                            StringBuilder gids = new StringBuilder();
                            //通过是否有gid判断是群聊还是单聊
                            for (int i = 0; i < res.data.size(); i++) {
                                // Editable documents are sent as transfer messages carrying a
                                // serialized edit bean; all other files are sent as plain file
                                // messages.
                                if (FileUtils.isWps(res.data.get(i).fileExt) != 0) {
                                    WpsOnlineEditBean shareBean = new WpsOnlineEditBean();
                                    shareBean.fileExt = res.data.get(i).fileExt;
                                    shareBean.fileId = res.data.get(i).fileId;
                                    shareBean.fileName = res.data.get(i).fileName;
                                    shareBean.fileStorageId = res.data.get(i).fileStorageId;
                                    shareBean.fileType = res.data.get(i).fileType;
                                    shareBean.url = res.data.get(i).url;
                                    shareBean.size = res.data.get(i).size + "";
                                    String json = gson.toJson(shareBean);
                                    Message message = MessageUtil.createTransferMsg(userId, res.data.get(i).userId, res.data.get(i).gid, subject_id, subject_name, "[文件]",
                                            null, json, "wps_online_edit");
                                    int send_type;
                                    // An empty gid or gid "0" makes the row a single-chat send
                                    // (type 0) to its user; otherwise it is a group send (type 1).
                                    if (TextUtils.isEmpty(res.data.get(i).gid) || res.data.get(i).gid.equals("0")) {
                                        send_type = 0;
                                        uids.append(res.data.get(i).userId).append(",");
                                    } else {
                                        send_type = 1;
                                        gids.append(res.data.get(i).gid).append(",");
                                    }
                                    CommonVar.getInstance().sendMessage(message, send_type);
                                    SQLiteDBService.getInstance().saveChatMessage(message);
                                } else {
                                    // Plain file URLs get "?storage_id=" plus the storage id
                                    // appended when they carry no storage parameter yet.
                                    String url = res.data.get(i).url;
                                    if (!url.contains("?storage_id") && !url.contains("?storageId")) {
                                        url = url + "?storage_id=" + res.data.get(i).fileStorageId;
                                    }
                                    Message message = MessageUtil.createFileMsg(userId, res.data.get(i).userId, res.data.get(i).gid, subject_id, subject_name, url, res.data.get(i).size,
                                            null, null, res.data.get(i).fileName, "");
                                    int send_type;
                                    if (TextUtils.isEmpty(res.data.get(i).gid) || res.data.get(i).gid.equals("0")) {
                                        send_type = 0;
                                        uids.append(res.data.get(i).userId).append(",");
                                    } else {
                                        send_type = 1;
                                        gids.append(res.data.get(i).gid).append(",");
                                    }
                                    CommonVar.getInstance().sendMessage(message, send_type);
                                    SQLiteDBService.getInstance().saveChatMessage(message);
                                }
                                // Every row is also stored as a recent file, stamped in seconds
                                // and tagged with the row's gid.
                                saveRecentlyFile(RecentlyFileUtils.getRecentlyBean(res.data.get(i).fileExt, res.data.get(i).fileId, res.data.get(i).fileName,
                                        res.data.get(i).fileStorageId, res.data.get(i).fileType, res.data.get(i).url, res.data.get(i).fileId, res.data.get(i).size, "", System.currentTimeMillis() / 1000), res.data.get(i).gid);
                            }
                            for (BaseSelectBean bean : mList) {
                                if (!TextUtils.isEmpty(leaveMsg)) {
                                    sendLeaveMsg(bean, false);
                                }
                            }
                            send_gids = gids.toString();
                            send_uids = uids.toString();
                            // For the direct file types, one response completes the send.
                            if (chose_type == 11 ||
                                    chose_type == 12 ||
                                    chose_type == 26 ||
                                    chose_type == 27 ||
                                    chose_type == 28) {
                                showToast("文件发送成功！");
                                sendBroadcast();
                            } else if (chose_type == 17) {
                                // send_number is shared with updateChatWpsFile and
                                // updateGroupWpsFile, which add to it per file for the same
                                // chose_type. This one request carries its files to every
                                // target, so it adds files × targets. Completion is the total
                                // reaching dataBeans.size() × mList.size(); for example 2 files
                                // to 3 targets finish at 6.
                                send_number = send_number + fileIds.size() * mList.size();
                                if (send_number == dataBeans.size() * mList.size()) {
                                    showToast("文件发送成功！");
                                    sendBroadcast();
                                }
                            } else {
                                CommonVar.getInstance().postTaskSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendBroadcast();
                                    }
                                });
                            }
                        } else {
                            showToast("消息发送失败");
                        }
                    }
                }));

    }

    /**
     * Splits recent files in two. Beans without a positive fileType are re-saved by storage id for
     * each target through updateChatWpsFile or updateGroupWpsFile. Typed beans go to the server in
     * one saveChattingFileAndGetFileInfo request. Both paths add to send_number, so 1 typed and 2
     * untyped files to 2 targets add 1×2 + 2 + 2 = 6 = 3×2.
     */
    private void delRecentlySend() {
        userBean = CommonVar.getInstance().getUserBean(true);
        List<FileUploadBean> beans = new ArrayList<>();
        List<JSONObject> fileIds = new ArrayList<>();
        for (FileGroupDataBean fileGroupDataBean : dataBeans) {
            // A null or non-positive fileType marks a file known only by its storage id.
            if (fileGroupDataBean.fileType == null || fileGroupDataBean.fileType <= 0) {
                FileUploadBean bean = new FileUploadBean();
                bean.name = fileGroupDataBean.name;
                bean.storageId = fileGroupDataBean.storageId;
                beans.add(bean);
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(fileGroupDataBean.fileId) && !fileGroupDataBean.fileId.equals("0")) {
                        jsonObject.put("fileId", fileGroupDataBean.fileId);
                    } else {
                        jsonObject.put("fileId", fileGroupDataBean.id);
                    }
                    jsonObject.put("fileType", fileGroupDataBean.fileType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fileIds.add(jsonObject);
            }
        }
        // The typed files are sent to all targets in a single request.
        if (fileIds.size() > 0) {
            List<String> uids = new ArrayList<>();
            List<String> gids = new ArrayList<>();
            for (BaseSelectBean bean : mList) {
                if (bean.getMemberType() == 1) {
                    uids.add(bean.getUserId());
                } else {
                    gids.add(bean.groupId);
                }
            }
            saveChattingFileAndGetFileInfo(fileIds, uids, gids);
        }
        // The storage-only files are sent to each target with its own update request.
        if (beans.size() > 0) {
            for (BaseSelectBean bean : mList) {
                if (bean.getMemberType() == 1) {
                    String mixId = StringUtils.getMixId(userBean.userId, bean.getUserId());
                    updateChatWpsFile(this, beans, mixId, userId, bean.getUserId(), subject_id, subject_name);
                } else {
                    updateGroupWpsFile(this, beans, bean.groupId, userId, subject_id, subject_name);
                }
            }
        }
    }

    /**
     * 保存群文件并发送文件消息
     */
    public void updateGroupWpsFile(Context context, final List<FileUploadBean> beans, final String group_id,
                                   final String fromUid, final String subjectId, final String subjectName) {
        // Registers the files in the group by storage id and name, then sends each as a group
        // message. Edit documents go as transfer messages stored locally; other files go as file
        // messages. When send_number reaches dataBeans.size() × mList.size(), a toast and
        // sendBroadcast follow.
        JSONArray jsonArray = new JSONArray();
        try {
            for (FileUploadBean fileUploadBean : beans) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("storageId", fileUploadBean.storageId);
                jsonObject.put("name", fileUploadBean.name);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                saveGroupFile(NetJsonParameterUtils.uplpadGroupFile(context, jsonArray, "0", group_id))
                .compose(RxSchedulerHelper.<BaseBean<Map<String, FileMsgSaveBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<Map<String, FileMsgSaveBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Map<String, FileMsgSaveBean>> stringBaseBean) {
                        Map<String, FileMsgSaveBean> stringFileMsgSaveBeanMap = stringBaseBean.data;
                        Gson gson = new Gson();
                        for (int i = 0; i < beans.size(); i++) {
                            // Each requested file counts toward completion even when the response
                            // has no entry for it.
                            send_number = send_number + 1;
                            // Response entries are keyed by storage id immediately followed by the
                            // file name, so "abc" and "report.pdf" give "abcreport.pdf".
                            FileMsgSaveBean saveBean = stringFileMsgSaveBeanMap.get(beans.get(i).storageId + beans.get(i).name);
                            if (saveBean != null) {
                                if (!saveBean.url.contains("?storage_id") && !saveBean.url.contains("?storageId")) {
                                    saveBean.url = saveBean.url + "?storage_id=" + saveBean.fileStorageId;
                                }
                                Message message;
                                // isWps returning non-zero marks an editable document, which is
                                // sent with file type 1 in this group path.
                                if (FileUtils.isWps(saveBean.ext) != 0) {
                                    WpsOnlineEditBean shareBean = new WpsOnlineEditBean();
                                    shareBean.fileExt = saveBean.ext;
                                    shareBean.fileId = saveBean.id;
                                    shareBean.fileName = beans.get(i).name;
                                    shareBean.fileStorageId = saveBean.fileStorageId;
                                    shareBean.fileType = 1;
                                    shareBean.url = saveBean.url;
                                    String json = gson.toJson(shareBean);
                                    message = MessageUtil.createTransferMsg(fromUid, "0", group_id, subjectId, subjectName,
                                            "[文件]", null, json, "wps_online_edit");
                                    message.mIExtendTpye = shareBean;
                                    SQLiteDBService.getInstance().saveChatMessage(message);
                                } else {
                                    message = MessageUtil.createFileMsg(fromUid, "0", group_id, subjectId, subjectName, saveBean.url, Long.parseLong(saveBean.size), null,
                                            null, beans.get(i).name, "");
                                }
                                CommonVar.getInstance().sendMessage(message, 1);

                                FileGroupDataBean fileGroupDataBean1 = new FileGroupDataBean();
                                fileGroupDataBean1.storageId = saveBean.fileStorageId;
                                fileGroupDataBean1.size = Long.parseLong(saveBean.size);
                                fileGroupDataBean1.url = saveBean.url;
                                fileGroupDataBean1.created = System.currentTimeMillis() / 1000;
                                fileGroupDataBean1.ext = saveBean.ext;
                                fileGroupDataBean1.type = FileUtils.getFileType(fileGroupDataBean1.ext);
                                fileGroupDataBean1.name = beans.get(i).name;
                                fileGroupDataBean1.fileType = 1;
                                fileGroupDataBean1.id = saveBean.id;
                                fileGroupDataBean1.fileId = saveBean.id;
                            }
                        }
                        // With one file to two groups, each response adds 1, and the second brings
                        // the count to 2 = 1×2.
                        if (send_number == dataBeans.size() * mList.size()) {
                            showToast("发送成功");
                            sendBroadcast();
                        }
                    }
                }));

    }

    /**
     * 保存单聊文件并发送文件消息
     */
    public void updateChatWpsFile(Context context, final List<FileUploadBean> beans, String mix_id,
                                  final String fromUid, final String to_uid, final String subjectId, final String subjectName) {
        // Single-chat counterpart of updateGroupWpsFile. It registers the files under the mix id
        // and sends each to to_uid, marking edit documents with file type 3. It uses the same
        // completion count and broadcast.
        JSONArray jsonArray = new JSONArray();
        try {
            for (FileUploadBean fileUploadBean : beans) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("storageId", fileUploadBean.storageId);
                jsonObject.put("name", fileUploadBean.name);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                saveChatFile(NetJsonParameterUtils.uplpadChatFile(context, jsonArray, null, mix_id))
                .compose(RxSchedulerHelper.<BaseBean<Map<String, FileMsgSaveBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<Map<String, FileMsgSaveBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Map<String, FileMsgSaveBean>> stringBaseBean) {
                        Map<String, FileMsgSaveBean> stringFileMsgSaveBeanMap = stringBaseBean.data;
                        Gson gson = new Gson();
                        for (int i = 0; i < beans.size(); i++) {
                            send_number = send_number + 1;
                            FileMsgSaveBean saveBean = stringFileMsgSaveBeanMap.get(beans.get(i).storageId + beans.get(i).name);
                            if (saveBean != null) {
                                if (!saveBean.url.contains("?storage_id") && !saveBean.url.contains("?storageId")) {
                                    saveBean.url = saveBean.url + "?storage_id=" + saveBean.fileStorageId;
                                }
                                Message message;
                                if (FileUtils.isWps(saveBean.ext) != 0) {
                                    WpsOnlineEditBean shareBean = new WpsOnlineEditBean();
                                    shareBean.fileExt = saveBean.ext;
                                    shareBean.fileId = saveBean.id;
                                    shareBean.fileName = beans.get(i).name;
                                    shareBean.fileStorageId = saveBean.fileStorageId;
                                    shareBean.fileType = 3;
                                    shareBean.url = saveBean.url;
                                    String json = gson.toJson(shareBean);
                                    message = MessageUtil.createTransferMsg(fromUid, to_uid, "0", subjectId, subjectName,
                                            "[文件]", null, json, "wps_online_edit");
                                    message.mIExtendTpye = shareBean;
                                    SQLiteDBService.getInstance().saveChatMessage(message);

                                } else {
                                    message = MessageUtil.createFileMsg(fromUid, to_uid, "0", subjectId, subjectName, saveBean.url, Long.parseLong(saveBean.size),
                                            null, null, beans.get(i).name, "");
                                }
                                CommonVar.getInstance().sendMessage(message, 0);
                                FileGroupDataBean fileGroupDataBean1 = new FileGroupDataBean();
                                fileGroupDataBean1.storageId = saveBean.fileStorageId;
                                fileGroupDataBean1.size = Long.parseLong(saveBean.size);
                                fileGroupDataBean1.url = saveBean.url;
                                fileGroupDataBean1.created = System.currentTimeMillis() / 1000;
                                fileGroupDataBean1.ext = saveBean.ext;
                                fileGroupDataBean1.type = FileUtils.getFileType(fileGroupDataBean1.ext);
                                fileGroupDataBean1.name = beans.get(i).name;
                                fileGroupDataBean1.fileType = 3;
                                fileGroupDataBean1.id = saveBean.id;
                                fileGroupDataBean1.fileId = saveBean.id;
                            }
                        }
                        if (send_number == dataBeans.size() * mList.size()) {
                            showToast("发送成功");
                            sendBroadcast();
                        }
                    }
                }));
    }

    /**
     * 发送会议邀请
     */
    private void shareMeeting() {
        // Shares the meeting named by the channelName extra with every target in one request. On
        // success it sends the leave messages, sets RESULT_OK and goes back without calling
        // sendBroadcast; on failure it shows the server error.
        channelName = getIntent().getStringExtra("channelName");
        List<String> uids = new ArrayList<>();
        List<String> gids = new ArrayList<>();
        String temp_namp;
        String temp_id;
        // With no subject chosen, id "0" and the default subject name are sent instead of an empty
        // name.
        if (!TextUtils.isEmpty(subject_name)) {
            temp_id = subject_id;
            temp_namp = subject_name;
        } else {
            temp_id = "0";
            temp_namp = "默认主题";
        }
        for (int i = 0; i < mList.size(); i++) {
            BaseSelectBean baseSelectBean = mList.get(i);
            if (baseSelectBean.getMemberType() == 1) {
                uids.add(baseSelectBean.getUserId());
            } else {
                gids.add(baseSelectBean.groupId);
            }
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                shareMeeting(NetJsonParameterUtils.shareMeeting(this, channelName, uids, gids, temp_id, temp_namp))
                .compose(RxSchedulerHelper.<BaseBean<Object>>io_main()).subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> result) {
                        if (result.result == 1) {
                            if (!TextUtils.isEmpty(leaveMsg)) {
                                for (int i = 0; i < mList.size(); i++) {
                                    BaseSelectBean baseSelectBean = mList.get(i);
                                    sendLeaveMsg(baseSelectBean, false);
                                }
                            }
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }

    /**
     * 发送直播邀请
     */
    private void shareLive() {
        // Same flow as shareMeeting but through the live endpoint. It reuses shareMeeting's
        // parameter builder and expects a Boolean payload.
        channelName = getIntent().getStringExtra("channelName");
        List<String> uids = new ArrayList<>();
        List<String> gids = new ArrayList<>();
        String temp_namp;
        String temp_id;
        if (!TextUtils.isEmpty(subject_name)) {
            temp_id = subject_id;
            temp_namp = subject_name;
        } else {
            temp_id = "0";
            temp_namp = "默认主题";
        }
        for (int i = 0; i < mList.size(); i++) {
            BaseSelectBean baseSelectBean = mList.get(i);
            if (baseSelectBean.getMemberType() == 1) {
                uids.add(baseSelectBean.getUserId());
            } else {
                gids.add(baseSelectBean.groupId);
            }
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                shareLive(NetJsonParameterUtils.shareMeeting(this, channelName, uids, gids, temp_id, temp_namp))
                .compose(RxSchedulerHelper.<BaseBean<Boolean>>io_main()).subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> result) {
                        if (result.result == 1) {
                            if (!TextUtils.isEmpty(leaveMsg)) {
                                for (int i = 0; i < mList.size(); i++) {
                                    BaseSelectBean baseSelectBean = mList.get(i);
                                    sendLeaveMsg(baseSelectBean, false);
                                }
                            }
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }

    /**
     * Hides the keyboard opened from the search box. It returns early when the input method
     * service is missing or not active.
     */
    private void closeInputMethod() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) {
            return;
        }
        boolean close = im.isActive();
        if (!close) {
            return;
        }
        im.hideSoftInputFromWindow(clear_ed_search.getWindowToken(), 0);
    }


    /**
     * 确定后先循环判断是否是组织结构，如果是先根据dirId 创建组织结构群组，创建完调用showSendDialog，没有则直接调用showSendDialog
     */
    private void checkOrCreateGroup() {
        // countCreateGroup goes up for every organization entry (types 2 and 3) and back down for
        // those that already have a group. Three entries, one holding group "88", leave 2 and
        // start two createGroup requests; the dialog then opens when both succeed. With nothing to
        // create, it opens immediately.
        countCreateGroup = 0;
        boolean notNeedCreate = false;
        for (int i = 0; i < mList.size(); i++) {
            BaseSelectBean selectBean = mList.get(i);
            //组织结构没有群组时需要调用创建接口，请求完后继续调用发送选择框，有的直接调用发送选择框
            if (selectBean.memberType == 2 || selectBean.memberType == 3) {
                countCreateGroup++;
                if (!TextUtils.isEmpty(selectBean.groupId) && !selectBean.groupId.equals("0")) {
                    countCreateGroup--;
                } else {
                    createGroup(i);
                    notNeedCreate = true;
                }
            }
        }
        if (!notNeedCreate) {
            showSendDialog();
        } else if (countCreateGroup == 0) {
            showSendDialog();
        }
        isConfirm = false;
    }

    /**
     * 创建组织结构群组
     */
    private void createGroup(final int position) {
        // Creates a group for the organization directory of the entry at position. On success the
        // new group id is written into that entry, so the send paths treat it as a group, and the
        // group is stored locally as non-public with isCreator 0.
        if (dialog_loading != null && !dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addOrganizeGroup(NetJsonParameterUtils.getDirMember(this,
                mList.get(position).dirId))
                .compose(RxSchedulerHelper.<BaseBean<GroupCreateBean>>io_main())
                .subscribe(new Subscriber<BaseBean<GroupCreateBean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("创建组织群异常");
                        dialog_loading.cancel();
                        countCreateGroup--;
                    }

                    @Override
                    public void onNext(BaseBean<GroupCreateBean> result) {
                        if (result.result == 1) {
                            mList.get(position).groupId = result.data.getGroupId();
                            Group group = new Group();
                            group.id = result.data.getGroupId();
                            group.name = result.data.groupName;
                            group.defaultName = result.data.groupName;
                            group.isPublic = "0";
                            group.isCreator = 0;
                            SQLiteDBService.getInstance().saveGroup(group);
                            countCreateGroup--;
                            // Only the success that brings the count to zero opens the send
                            // dialog.
                            if (countCreateGroup == 0) {
                                showSendDialog();
                            }
                        } else {
                            countCreateGroup--;
                            setErrorToast(result);
                        }
                    }
                }));
    }

    /**
     * 高级查询人员
     */
    private void searchOrigization(final String key) {
        // An empty key clears the results and shows the candidate list again. Any other key starts
        // a server search, and the results list is rebuilt when the response arrives.
        if (TextUtils.isEmpty(key)) {
            searchList.clear();
            rl_no_data.setVisibility(View.GONE);
            lv_select.setVisibility(View.VISIBLE);
            lv_search.setVisibility(View.GONE);
            searchAdapter.notifyDataSetChanged();
            return;
        }
        RequestBody body = NetJsonParameterUtils.searchUserAndDir(this, "0", key);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().searchUserAndDir(body)
                .compose(RxSchedulerHelper.<BaseBean<OrganizationSearchBean.SearchData>>io_main())
                .subscribe(new Subscriber<BaseBean<OrganizationSearchBean.SearchData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<OrganizationSearchBean.SearchData> result) {
                        if (result.result == 1) {
                            // The results are rebuilt in a fixed order: recent matches, local
                            // groups, local contacts, phone contacts, then company members from
                            // the server. Each section is preceded by a header row of viewType 1.
                            searchList.clear();
                            Map<String, List<BaseSelectBean>> map = SQLiteDBService.getInstance().searchForwordSelect(key);
                            searchAdapter.setKeyWord(key);
                            for (int i = 0; i < list.size(); i++) {
                                BaseSelectBean baseSelectBean = list.get(i);
                                // Recent matches compare names case-insensitively, so key "li"
                                // matches both "Li Lei" and "Ali".
                                if (!TextUtil.isEmpty(baseSelectBean.getName()) && baseSelectBean.getName().toUpperCase().contains(key.toUpperCase())) {
                                    searchList.add(baseSelectBean);
                                }
                            }
                            // The recent-matches header is inserted at index 0, after matching, so
                            // it sits above those rows.
                            if (searchList.size() > 0) {
                                BaseSelectBean selectBean = new BaseSelectBean();
                                selectBean.viewType = 1;
                                if (isPersonWorkSelect) {
                                    selectBean.name = "最近选择";
                                } else {
                                    selectBean.name = "最近聊天";
                                }
                                searchList.add(0, selectBean);
                                lv_search.setVisibility(View.VISIBLE);
                                rl_no_data.setVisibility(View.GONE);
                            }

                            if (map != null && map.get("group") != null) {
                                List<BaseSelectBean> group_lists = map.get("group");
                                BaseSelectBean selectBean = new BaseSelectBean();
                                selectBean.viewType = 1;
                                selectBean.name = "群组";
                                searchList.add(selectBean);
                                searchList.addAll(group_lists);
                            }
                            if (map != null && map.get("user") != null) {
                                List<BaseSelectBean> user_lists = map.get("user");
                                BaseSelectBean selectBean = new BaseSelectBean();
                                selectBean.viewType = 1;
                                selectBean.name = "联系人";
                                searchList.add(selectBean);
                                searchList.addAll(user_lists);
                            }

                            if (map != null && map.get("phoneLink") != null) {
                                List<BaseSelectBean> phones_lists = map.get("phoneLink");
                                BaseSelectBean selectBean = new BaseSelectBean();
                                selectBean.viewType = 1;
                                selectBean.name = "手机联系人";
                                searchList.add(selectBean);
                                searchList.addAll(phones_lists);
                            }


                            // Server members become user rows with member_type 1 and their
                            // directory names as dirPath.
                            List<NormalMemberBean> userList = result.data.userList;
                            if (userList != null && userList.size() > 0) {
                                BaseSelectBean selectBean = new BaseSelectBean();
                                selectBean.viewType = 1;
                                selectBean.name = "企业成员";
                                searchList.add(selectBean);
                                for (int i = 0; i < userList.size(); i++) {
                                    BaseSelectBean baseSelectBean = new BaseSelectBean();
                                    baseSelectBean.userId = userList.get(i).userId;
                                    baseSelectBean.name = userList.get(i).userName;
                                    baseSelectBean.phone = userList.get(i).phone;
                                    baseSelectBean.mark = userList.get(i).mark;
                                    baseSelectBean.member_type = 1;
                                    baseSelectBean.dirPath = userList.get(i).dirNames;
                                    searchList.add(baseSelectBean);
                                }
                            }
                            // Results replace the candidate list whether or not anything matched;
                            // with no rows, the empty view shows instead.
                            if (searchList.size() > 0) {
                                lv_search.setVisibility(View.VISIBLE);
                                rl_no_data.setVisibility(View.GONE);
                            } else {
                                rl_no_data.setVisibility(View.VISIBLE);
                                lv_search.setVisibility(View.GONE);
                            }
                            lv_select.setVisibility(View.GONE);
                            searchAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }

    /**
     * Returning from a share app or a sub-picker closes any loading dialog still showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.cancel();
        }
    }

    /**
     * Asks the user to accept a merged share instead of item-by-item forwarding. The dialog is
     * built once, 80% of the screen wide (864 px on a 1080 px screen). Its texts and button
     * listeners are set on every call, so confirm shares through the platform of the latest tap.
     */
    public void showTransferHintDialog(final PlatformItem item) {
        if (listDialog == null) {
            View view = LayoutInflater.from(this).inflate(com.zalralix.mylibrary.R.layout.dialog_confirm_layout, null);
            listDialog = new Dialog(this, com.zalralix.mylibrary.R.style.loading_dialog);
            listDialog.setCanceledOnTouchOutside(true);
            listDialog.setCancelable(true);
            tv_dialog_hint = (TextView) view.findViewById(com.zalralix.mylibrary.R.id.tv_dialog_hint);
            btn_confirm = (Button) view.findViewById(com.zalralix.mylibrary.R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(com.zalralix.mylibrary.R.id.btn_cancel);
            int width = (int) (CommonVar.getInstance().getScreenWidth() * 0.8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            listDialog.setContentView(view, params);
        }
        tv_dialog_hint.setText("当前逐条转发消息不可以转发到其他应用，请点击确认合并转发，即可合并且分享到其他应用");
        tv_dialog_hint.setTextColor(ContextCompat.getColor(this, com.zalralix.mylibrary.R.color.color_gray_999));
        btn_confirm.setText("确认合并转发");
        btn_confirm.setTextColor(getResources().getColor(R.color.blue_light));
        listDialog.show();
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (umengShareManager == null)
                    umengShareManager = new UmengShareManager(BaseSelectActivity.this, mRxManager, mShareListener);
                umengShareManager.init(baseShareBean);
                try {
                    umengShareManager.sharePlatform(item.shareMedia);
                } catch (Exception e) {
                    showToast("分享失败，请检查是否安装应用");
                    e.printStackTrace();
                }
                listDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
            }
        });
    }

    /**
     * Builds the hint dialog on the first call, writing that call's hint into it. Later calls only
     * show the same dialog again.
     */
    public void showHintDialog(String hint) {
        if (hintLevelDialog == null) {
            View view_dialog = LayoutInflater.from(this).inflate(com.zalralix.mylibrary.R.layout.view_hint_dialog, null);
            hintLevelDialog = DialogUtil.getDialog(this, view_dialog, true);
            TextView tv_hint = (TextView) hintLevelDialog.findViewById(com.zalralix.mylibrary.R.id.tv_hint);
            TextView tv_title = (TextView) hintLevelDialog.findViewById(com.zalralix.mylibrary.R.id.tv_title);
            TextView tv_right = (TextView) hintLevelDialog.findViewById(com.zalralix.mylibrary.R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(this, com.zalralix.mylibrary.R.color.login_black));
            tv_right.setTextColor(ContextCompat.getColor(this, com.zalralix.mylibrary.R.color.blue));
            tv_right.setText("确定");
            tv_hint.setText("提示");
            tv_title.setText(hint);
            hintLevelDialog.findViewById(com.zalralix.mylibrary.R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintLevelDialog.cancel();
                }
            });
        }
        hintLevelDialog.show();
    }
}
