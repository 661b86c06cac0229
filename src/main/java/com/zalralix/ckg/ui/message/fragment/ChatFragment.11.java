package com.zalralix.ckg.ui.message.fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.ListViewAdaptWidth;
import com.quadevo.common.UserOnlineBean;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.enterprise.EnterpriseMenuBean;
import com.quadevo.common.bean.file.FileSendBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.RecentlyFileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.GroupSyncBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.enterprise.EnterpriseLocationH5Activity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.adapter.BaseChatAdapter;
import com.zalralix.ckg.ui.message.adapter.HorizontalMenuAdapter;
import com.zalralix.ckg.ui.message.adapter.SubMenuAdapter;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.message.utils.voice.JsonParser;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 消息聊天界面
 */
public class ChatFragment extends BaseXmppFragment<ChatFrgPresenter, ChatFrgModel> implements ChatFrgContract.View,
        ObserverListener, EventStreamNotify {
    EditText et_voice_text_detail;
    LinearLayout ll_send_voice;
    public BaseChatAdapter mChatAdapter;
    private LinearLayout bottomMenuLayout;
    private SubMenuAdapter subMenuAdapter;
    private HorizontalListView lv_horizontal;
    public Group toGroupMessage;
    private PopupWindow subMenuPop;
    private List<EnterpriseMenuBean> menuList;
    private HorizontalMenuAdapter menuAdapter;
    private List<EnterpriseMenuBean> subMenuList;
    private String userId;
    private int index;
    private String model_str;
    private boolean isSendVoiceToText;
    private List<Integer> listPosition;
    private HashMap<String, String> mIatResults;


    private int fileSendType;

    /**
     * 跳转到谁的聊天
     */
    public SimpleUserBean to_user;

    public List<com.quadevo.xmpp.xmpp.bean.Message> mChatList = new ArrayList<>();
    private int chat_type;

    private TextView tv_no_menu;
    private View view_split;


    /**
     * 处理错误回调
     */
    private void dealResultError() {
        // In voice-to-text mode a failure only touches the input box; the message list and its
        // transform queue are left alone.
        if (isSendVoiceToText) {
            isSendVoiceToText = false;
            showTip("转文字失败");
            et_voice_text_detail.setHint("文字内容为空!");
            return;
        }
        // Outside voice-to-text mode, the failed item at listPosition[index] goes back to
        // transformState 0 and the list is redrawn before transformNext is called.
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
            // Pieces are keyed by their sn, so a later result with the same sn replaces the
            // earlier text; if the JSON cannot be parsed, sn stays null and that piece is stored
            // under the null key.
            mIatResults.put(sn, text);
        }
        // The full text is rebuilt from every stored piece on each callback, not appended to the
        // previous output.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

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
            // index must be a valid position in listPosition; when it has run past the end,
            // nothing is written to mChatList.
            if (listPosition.size() - 1 < index) {
                showTip("转文字失败");
                return;
            }
            // An empty buffer counts as a failure only on the last result; an empty intermediate
            // result falls through to the else branch and sets voiceStr to "".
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

    private MessageThemeDataBean themeBean;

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
        mPresenter.relationSubCompany(NetJsonParameterUtils.relationSubCompany(getActivity(),
                type,extendTypeBean, body, msgId), positionItem, type);
    }

    @Override
    public void relationSubCompany(BaseBean<String> baseBean, int positionItem, int type) {
        // positionItem is an index into mChatList taken when the request was made, so it must
        // still point at the same message when this response arrives; memory is updated first and
        // the database row is then matched by that message's msgId.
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
        if (listBaseBean.result == 1) {
            if (listBaseBean.data.size() > 0) {
                // The list is refilled in place because the adapter and the click listener hold
                // this same list object, so notifyDataSetChanged is enough to show the new items.
                menuList.clear();
                menuList.addAll(listBaseBean.data);
                initMenuAdapter();
                // Only a non-empty menu is cached under model_str; an empty reply shows the
                // placeholder and leaves any earlier cached menu untouched, and a failed result
                // changes nothing.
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
        // The adapter and listener are created once; the listener reads menuList at click time, so
        // later in-place refills are picked up without registering it again.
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
        // The popup and its adapter are built on the first call only; later calls refill
        // subMenuList in place, because subMenuAdapter holds that list.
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
        int xoff = location[0] - subMenuPop.getWidth()/2;
        // The popup is raised by 44 dp per sub-item plus 10 dp, converted to pixels; for example,
        // 3 sub-items lift it dip2px(3 * 44 + 10) = dip2px(142) above the top of the tapped menu
        // item.
        int yoff = location[1] - com.quadevo.xmpp.xmpp.util.Utils.dip2px(getActivity(),(subList.size() * 44 + 10)) ;
        // Show the popup window above the clicked menu item
        subMenuPop.showAtLocation(mMenuTag, Gravity.NO_GRAVITY, xoff, yoff);
    }

    private void delMenuItem(EnterpriseMenuBean subMenuBean) {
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
        // The reset runs 1000 ms after the connection succeeds, and the fragment may be detached
        // by then, so getActivity() is checked before the cast.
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
        if (message.getMessageType() == MessageType.USER_ONLINE) {
            UserOnlineBean bean = new Gson().fromJson(message.body, UserOnlineBean.class);
            // Only status updates for the current peer are forwarded; to_user must be set here,
            // because its id is compared directly.
            if (bean != null && bean.status != null && bean.userId != null && bean.userId.equals(to_user.getUser_id()))
                ((ChatActivity) getActivity()).notifyUserOnline(bean);
        }

    }

    @Override
    public void syncGroupInfo(GroupSyncBean bean) {
        super.syncGroupInfo(bean);
        if (TextUtil.isEmpty(bean.uid)) {
            return;
        }
        if (TextUtil.isEmpty(bean.name)) {
            return;
        }
        // Only group chats (chat_type 1) showing the synced group are updated, and a change made
        // by the current user is skipped.
        if (chat_type == 1 && bean.gid.equals(toGroupMessage.getId())) {
            //判断是否为本人
            if (bean.uid.equals(userId)) {
                return;
            }
            //群相关的名片信息更改
            for (com.quadevo.xmpp.xmpp.bean.Message item : mChatList) {
                // A message is matched on uid when it has one; from_uid is checked only when uid
                // is empty.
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
        if (data != null) {
            // This must be set before any network file is processed, because
            // saveChattingFileAndGetFileInfo reads the field to choose the fileType it sends; -1
            // means the intent carried no fileSendType.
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
                    // && binds tighter than ||, so a file goes through the server save when either
                    // fileId or id is non-empty and not "0"; only when both are empty or "0" is it
                    // handled by updateGroupFile or updateChatFile.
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

            // Local files are appended to mChatList before initAdapter(0) runs, so the refreshed
            // list includes them.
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
            // fileId is preferred when it is non-empty and not "0"; otherwise id is sent.
            object.put("fileId", !TextUtils.isEmpty(item.fileId) && !item.fileId.equals("0") ? item.fileId : item.id);
            if (fileSendType != -1) {
                // fileSendType 1 is sent as fileType 4 and fileSendType 3 as fileType 2; any other
                // value keeps the file's own fileType.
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

            }

            @Override
            public void onNext(BaseBean<List<FileSendBean>> res) {
                if (res.result == 1 && res.data != null && res.data.size() > 0) {
                    Gson gson = new Gson();
                    for (int i = 0; i < res.data.size(); i++) {
                        com.quadevo.xmpp.xmpp.bean.Message message = null;
                        // Files that FileUtils.isWps recognises are sent as wps_online_edit
                        // messages unless chat_type is 6; every other file goes out as a plain
                        // file message.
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
                            // storage_id is appended only when the URL does not already carry it,
                            // for example ".../a.docx" with fileStorageId 12 becomes
                            // ".../a.docx?storage_id=12".
                            if (!path.contains("?storage_id") && !path.contains("?storageId")) {
                                path = res.data.get(i).url + "?storage_id=" + res.data.get(i).fileStorageId;
                            }
                            message = MessageUtil.createFileMsg(userId, to_user.getUser_id(),
                                    toGroupMessage.getId(), themeBean.id, themeBean.subject, path,
                                    res.data.get(i).size, null, null, res.data.get(i).fileName, "");
                            sendChatMessage(message);
                            SQLiteDBService.getInstance().saveChatMessage(message);
                        }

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
                // Name and extension are taken after the last "/" and the last ".";
                // "/sdcard/doc/report.docx" gives "report.docx" and "docx". A path with no "."
                // makes lastIndexOf return -1, so the extension becomes the whole path.
                String fileName = item.substring(item.lastIndexOf("/") + 1);
                // File.length() returns 0 for a path that does not exist, so a missing file is
                // still sent with size 0.
                long file_size = new File(item).length();
                String fileExt = item.substring(item.lastIndexOf(".") + 1);
                if (FileUtils.isWpsToName(item) != 0) {//是否是Wps类型文件 单聊和群聊支持在线编辑
                    WpsOnlineEditBean wpsOnlineEditBean = new WpsOnlineEditBean();
                    wpsOnlineEditBean.fileExt = fileExt;
                    wpsOnlineEditBean.fileId = null;
                    wpsOnlineEditBean.fileName = fileName;
                    wpsOnlineEditBean.fileStorageId = null;
                    // A local WPS file gets fileType 1 in a group chat and 3 otherwise; its
                    // fileId, storage id and url stay null until the upload fills them in, and the
                    // local path is kept in link_location.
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
                // The message is shown and saved before the upload starts, so it already exists in
                // the list and the database while the upload runs.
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
        // The search starts at the newest end and stops at the first match, so only the latest
        // message with that id gets the new bean; the adapter is refreshed even when nothing
        // matched.
        for (int i = mChatList.size() - 1; i >= 0; i--) {
            if (mChatList.get(i).getMsgId().equals(message_id)) {
                mChatList.get(i).mIExtendTpye = wpsOnlineEditBean;
                break;
            }
        }
        mChatAdapter.notifyDataSetChanged();
    }
}
