/*
 * Singleton facade that sends the app's local-storage calls for users, groups, messages,
 * conversation summaries, themes, files, downloads and caches to a set of DAOs, so callers work
 * through one object. `init` must run before most methods: it stores the current user's id and
 * fetches each DAO from BaseDaoFactory. Until then the DAO fields are null, and only a few methods
 * guard against that. Many operations fan out to several DAOs in a fixed order; saving a group
 * message, for example, writes the message row, then the conversation summary row, then the @ and
 * group-notice records through their managers. The user id set by init is shared state read by
 * searches, unread-count sums and group lookups, while province and city lookups use a separate,
 * lazily created helper whose database is closed after each query.
 */
package com.quadevo.common.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.bean.AtMessageBean;
import com.quadevo.common.bean.DeleteMsgBean;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.FileUploadInfo;
import com.quadevo.common.bean.GetTopListBean;
import com.quadevo.common.bean.GlideSignatureBean;
import com.quadevo.common.bean.GroupMemberBean;
import com.quadevo.common.bean.GroupNoticeBean;
import com.quadevo.common.bean.GroupUserBean;
import com.quadevo.common.bean.MsgPicturesBean;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.MsgSearchTimeBean;
import com.quadevo.common.bean.ProvinceCityBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.SearchRecordBean;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.UserCacheBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.account.PhoneLinkmanBean;
import com.quadevo.common.bean.cach.DraftChatBean;
import com.quadevo.common.bean.file.FileOnlineBean;
import com.quadevo.common.bean.file.FileSendBean;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.bean.group.GroupAllData;
import com.quadevo.common.bean.group.GroupMemberDataBean;
import com.quadevo.common.bean.group.GroupMemberList;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.common.bean.group.MemberListBean;
import com.quadevo.common.bean.home.RemindMemoBean;
import com.quadevo.common.bean.host.GetUnDisturbListBean;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.dao.AtMessageDao;
import com.quadevo.common.dao.ChatDraftDao;
import com.quadevo.common.dao.ChattingCacheDao;
import com.quadevo.common.dao.DeleteMsgDao;
import com.quadevo.common.dao.DownloadDao;
import com.quadevo.common.dao.FileGroupDao;
import com.quadevo.common.dao.FileUploadDao;
import com.quadevo.common.dao.FriendGroupDao;
import com.quadevo.common.dao.GlideSignatureDao;
import com.quadevo.common.dao.GroupDao;
import com.quadevo.common.dao.GroupMemberDao;
import com.quadevo.common.dao.GroupNoticeMessageDao;
import com.quadevo.common.dao.GroupUserDao;
import com.quadevo.common.dao.LastMessageDao;
import com.quadevo.common.dao.MessageDao;
import com.quadevo.common.dao.MessageDisturbDao;
import com.quadevo.common.dao.MessageTopDao;
import com.quadevo.common.dao.OrganizationUserDao;
import com.quadevo.common.dao.PhoneLinkmanDao;
import com.quadevo.common.dao.RemindMemoDao;
import com.quadevo.common.dao.SearchRecordDao;
import com.quadevo.common.dao.SimpleMessageDao;
import com.quadevo.common.dao.ThemeDao;
import com.quadevo.common.dao.UserCacheDao;
import com.quadevo.common.dao.UserDao;
import com.quadevo.common.db.BaseDaoFactory;
import com.quadevo.common.xmpp.SMessageParser;
import com.quadevo.common.xmpp.extendtype.GroupMemberNotifyBean;
import com.quadevo.common.xmpp.extendtype.OfflineChattingBean;
import com.quadevo.common.xmpp.extendtype.UnreadBean;
import com.quadevo.common.xmpp.extendtype.UnreadDataBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.ChatMessage;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.LastMessageBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.bean.PolicyMsgBean;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.ContactSyncBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.GroupSyncBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.host.contact.pinyin.PinyinSearch;
import com.zalralix.ckg.ui.message.EventStreamManager;
import com.zalralix.ckg.ui.message.utils.AtMessageManager;
import com.zalralix.ckg.ui.message.utils.GroupNoticeManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteDBService implements ISQLiteDBService {

    /**
     * Created lazily by getInstance and dropped by clear. A replacement instance has null DAOs
     * until init runs on it.
     */
    private static SQLiteDBService instance;
    /**
     * Id of the user passed to init. It is the key that lets init skip a rebuild, and it is read
     * as the current user by message searches, unread sums, getSimpleGroup and getServiceSimple.
     */
    private String user_id;
    /**
     * Every DAO field below is null until init runs, and all of them are replaced together
     * whenever init rebuilds.
     */
    private UserDao userDao;
    private GroupDao groupDao;
    private FriendGroupDao friendGroupDao;
    private SimpleMessageDao simpleMessageDao;
    private GroupMemberDao groupMemberDao;
    private GroupUserDao groupUserDao;
    private RemindMemoDao remindMemoDao;
    private ChatDraftDao chatDraftDao;
    private MessageDao mMessageDao;
    private ThemeDao mThemeDao;
    private FileUploadDao mUploadDao;
    private DownloadDao mDownloadDao;
    private FileGroupDao fileGroupDao;
    private OrganizationUserDao mOrganizationUserDao;
    private SearchRecordDao mSearchRecordDao;
    private PhoneLinkmanDao phoneLinkmanDao;
    private MessageTopDao mTopDao;
    /**
     * Helper for the shared province and area tables. It is created on the first province or city
     * lookup from the Context given there, not by init, and is kept across init calls.
     */
    private SQLiteDBOpenHelper_public mHelperPublic;
    private LastMessageDao mLastMessageDao;
    private GlideSignatureDao glideDao;
    private MessageDisturbDao disturbDao;
    private AtMessageDao atMessageDao;
    private GroupNoticeMessageDao groupNoticeMessageDao;
    private DeleteMsgDao deleteMsgDao;
    private UserCacheDao userCacheDao;
    private ChattingCacheDao chattingCacheDao;

    /**
     * Private, so getInstance is the only way to get the service.
     */
    private SQLiteDBService() {
    }

    /**
     * Binds the service to one user. A repeated call with the same uid returns at once. A
     * different uid, or any call after clearUserId, refetches every DAO from BaseDaoFactory,
     * pairing each DAO class with the bean class it maps. The method is synchronized, so two
     * concurrent init calls cannot interleave their assignments.
     */
    public synchronized void init(Context applicationContext, String user_uid) {
        // userDao is checked as a marker for the whole set, since every DAO is assigned in the
        // same block below.
        if (user_id != null && user_id.equals(user_uid) && userDao != null) return;
        user_id = user_uid;
        BaseDaoFactory factory = BaseDaoFactory.getInstance();
        userDao = factory.getUserHelper(UserDao.class, UserBean.class, applicationContext);
        simpleMessageDao = factory.getUserHelper(SimpleMessageDao.class, SimpleMessage.class, applicationContext);
        friendGroupDao = factory.getUserHelper(FriendGroupDao.class, FriendGroupBean.class, applicationContext);
        groupDao = factory.getUserHelper(GroupDao.class, Group.class, applicationContext);
        groupMemberDao = factory.getUserHelper(GroupMemberDao.class, GroupMemberBean.class, applicationContext);
        groupUserDao = factory.getUserHelper(GroupUserDao.class, GroupUserBean.class, applicationContext);
        remindMemoDao = factory.getUserHelper(RemindMemoDao.class, RemindMemoBean.class, applicationContext);
        mMessageDao = factory.getUserHelper(MessageDao.class, Message.class, applicationContext);
        mThemeDao = factory.getUserHelper(ThemeDao.class, MessageThemeDataBean.class, applicationContext);
        mUploadDao = factory.getUserHelper(FileUploadDao.class, FileUploadInfo.class, applicationContext);
        mDownloadDao = factory.getUserHelper(DownloadDao.class, SQLDownLoadInfo.class, applicationContext);
        fileGroupDao = factory.getUserHelper(FileGroupDao.class, FileGroupDataBean.class, applicationContext);
        mOrganizationUserDao = factory.getUserHelper(OrganizationUserDao.class, NormalMemberBean.class, applicationContext);
        mSearchRecordDao = factory.getUserHelper(SearchRecordDao.class, SearchRecordBean.class, applicationContext);
        phoneLinkmanDao = factory.getUserHelper(PhoneLinkmanDao.class, PhoneLinkmanBean.class, applicationContext);
        mTopDao = factory.getUserHelper(MessageTopDao.class, GetTopListBean.class, applicationContext);
        mLastMessageDao = factory.getUserHelper(LastMessageDao.class, LastMessageBean.class, applicationContext);
        glideDao = factory.getUserHelper(GlideSignatureDao.class, GlideSignatureBean.class, applicationContext);
        disturbDao = factory.getUserHelper(MessageDisturbDao.class, GetUnDisturbListBean.class, applicationContext);
        atMessageDao = factory.getUserHelper(AtMessageDao.class, AtMessageBean.class, applicationContext);
        groupNoticeMessageDao = factory.getUserHelper(GroupNoticeMessageDao.class, GroupNoticeBean.class, applicationContext);
        chatDraftDao = factory.getUserHelper(ChatDraftDao.class, DraftChatBean.class, applicationContext);
        deleteMsgDao = factory.getUserHelper(DeleteMsgDao.class, DeleteMsgBean.class, applicationContext);
        userCacheDao = factory.getUserHelper(UserCacheDao.class, UserCacheBean.class, applicationContext);
        chattingCacheDao = factory.getUserHelper(ChattingCacheDao.class, OfflineChattingBean.class, applicationContext);
    }

    /**
     * Double-checked creation: the unlocked null test avoids locking on every call, and the second
     * test inside the lock stops two threads that both saw null from creating two instances. The
     * returned object has no DAOs until init is called.
     */
    public static SQLiteDBService getInstance() {
        if (instance == null) {
            synchronized (SQLiteDBService.class) {
                if (instance == null) {
                    instance = new SQLiteDBService();
                }
            }
        }
        return instance;
    }

    /**
     * Drops only the singleton reference. The next getInstance returns a fresh object whose DAOs
     * are null until init runs, while code still holding the old reference keeps using it.
     */
    public static void clear() {
        instance = null;
    }

    /**
     * Makes the next init rebuild the DAOs even for the same uid, because init's early return
     * needs a matching non-null user_id.
     */
    public void clearUserId() {
        this.user_id = null;
    }

    public static boolean isSQLiteDBServiceInit() {
        return instance == null;
    }

    //1V1聊天记录

    /**
     * 保存1V1聊天记录
     */
    @Override
    public void saveChatMessage(ChatMessage cmessage, UserBean user) {
        //修改简易消息
        simpleMessageDao.insertOrUpdateLastChatMessage(cmessage, user);
    }


    /**
     * 根据用户id取单聊天记录
     */
    @Override
    public Message getChatMessage(String mixId, String gid, String message_id) {
        return mMessageDao.getMessage(mixId, gid, message_id);
    }

    @Override
    public Message getChatMessage(String messageId) {
        return mMessageDao.getMessage(messageId);
    }

    /**
     * 清除一个用户的聊天记录
     */
    @Override
    public void deleteChatMessageByUserjId(String mix_Id) {
        mMessageDao.deleteChatMessageByMixId(mix_Id);
    }
    /*-------------------------------------------------------------------------------------*/

    //1V1用户

    /**
     * 保存或替换UserBean
     */
    @Override
    public void saveUserBean(UserBean user) {
        userDao.insertOrReplace(user);
    }

    /**
     * 根据用户Uid取用户
     */
    @Override
    public UserBean getUserBeanByUseruId(String uid) {
        return userDao.findByUserId(uid);
    }

    /**
     * 修改用户状态
     */
    public void updateUserStatus(String userUid, int status) {
        userDao.updateUserStatus(userUid, status);
    }

    /**
     * 取用户好友
     */
    @Override
    public List<UserBean> getMyFriendsUserBeanList(String uid) {
        return userDao.findByFriend();
    }

    /**
     * 删除一个用户的数据
     */
    @Override
    public void deleteUserBeanByUserUId(String uId) {
        userDao.deleteUserBeanByUserUId(uId);
    }
    /*-------------------------------------------------------------------------------------*/


    @Override
    public List<SimpleMessage> getSMessageList() {
        return simpleMessageDao.getSMessageList();
    }

    @Override
    public List<SimpleMessage> getGuestMessageList() {
        return simpleMessageDao.getGuestMessageList();
    }

    /**
     * 根据id删除消息
     */
    @Override
    public void deleteSMessage(String id, SimpleMessageType type) {
        simpleMessageDao.deleteByMessage(id, type);
    }


    /**
     * Removes only the guest summary row for this mix id and leaves the message rows.
     * deleteGuestMessage, by contrast, clears both for every guest.
     */
    public void deleteGuestMessageByMixId(String mix_id) {
        simpleMessageDao.deleteGuestMessage(mix_id);
    }

    /**
     * 根据群ID删除消息
     */
    @Override
    public void deleteSMessageByGroupId(String groupId) {
        simpleMessageDao.deleteByGroupId(groupId);
    }

    @Override
    public void deleteSMessageByUserId(String userId) {
        simpleMessageDao.deleteByUserId(userId);
    }

    @Override
    public void saveLastChatMessageByChatMessage(Message cmessage, String mixid, String gid) {
        simpleMessageDao.saveLastChatMessageByChatMessage(cmessage, mixid, gid);
    }
/*-------------------------------------------------------------------------------------*/


    //群聊天记录：


    /**
     * 设置群离线消息数
     */
    @Override
    public void setGroupOffLineNumble(com.quadevo.xmpp.xmpp.bean.SimpleMessage sm) {
        // Takes the SimpleMessage bean from the xmpp package, not the common-bean SimpleMessage
        // used elsewhere in this class.
        simpleMessageDao.setGroupOffLineNumble(sm);
    }

    /**
     * 根据群id删除群所有信息
     */
    @Override
    public void deleteGroupMessageByGroupId(String groupId) {
        // Removes every local record of the group: group row, member and user rows, themes,
        // conversation summary, messages and pin entry. deleteGroupMessage clears only the
        // messages.
        groupDao.deleteGroupById(groupId);
        groupMemberDao.deleteGroupById(groupId);
        groupUserDao.deleteGroupById(groupId);
        mThemeDao.deleteGroupById(groupId);
        simpleMessageDao.deleteByGroupId(groupId);
        mMessageDao.deleteGroupById(groupId);
        mTopDao.deleteTopToGid(groupId);
    }

    /**
     * 根据群id删除群消息
     */
    @Override
    public void deleteGroupMessage(String groupId) {
        mMessageDao.deleteGroupById(groupId);
    }

    /**
     * @param message_id    消息id
     * @param isSendSuccess 发送状态
     */
    @Override
    public void setMessageIsSendSuccess(String message_id, int isSendSuccess) {
        mMessageDao.setMessageIsSendSuccess(message_id, isSendSuccess);
    }

/*-------------------------------------------------------------------------------------*/

    //群表
    @Override
    public Group getMyGroupBygroupId(String groupId) {
        return groupDao.findById(groupId);
    }

    /**
     * 获取群内用户List
     */
    @Override
    public List<UserBean> getUserBeanListByGroupId(String group_id) {
        // Returns null, not an empty list, when group_id is null.
        List<UserBean> listU = null;
        if (group_id != null) {
            listU = userDao.findByGroupId(group_id);
        }
        return listU;
    }

    @Override
    public void upDateChatMessageDisplayed(String chatMessageNewId, String chatMessageOldId) {
        mMessageDao.upDateChatMessageDisplayed(chatMessageNewId, chatMessageOldId);
    }


/*-------------------------------------------------------------------------------------*/

    //简易消息

    /**
     * 获取简易消息里的user集合
     */
    @Override
    public ArrayList<UserBean> getSMessageUserList() {
        // Collects ids from the summary table for the current user_id and resolves each one
        // through the user table. Ids with no stored user are dropped, so the result can be
        // shorter than the id list but keeps its order.
        ArrayList<String> ids = simpleMessageDao.getSMessageUserList(user_id);
        ArrayList<UserBean> users = new ArrayList<>();
        for (String id : ids) {
            UserBean userBean = getUserBeanByUseruId(id);
            if (userBean != null) {
                users.add(userBean);
            }
        }
        return users;
    }

    @Override
    public void upDateSimpleMessage(SimpleMessage simpleMessage) {
        // After the summary row is updated, the theme row matching gid, from, to and subjectId is
        // updated through ThemeDao.updateThemeToNumber with a number of 1.
        simpleMessageDao.upDateSimpleMessage(simpleMessage);
        mThemeDao.updateThemeToNumber(simpleMessage.gid, simpleMessage.from, simpleMessage.to, simpleMessage.subjectId, 1);
    }

    @Override
    public void upDateSimpleMessageIsTop(SimpleMessage simpleMessage) {
        simpleMessageDao.upDateSimpleMessageIsTop(simpleMessage);
    }

    /**
     * 更新SimpleMessage的isTop字段
     */
    @Override
    public void upDateIsTop() {
        simpleMessageDao.updateIsTop();
    }

    @Override
    public List<BaseSelectBean> getSimpleMsgTransformSelect() {
        return simpleMessageDao.getSimpleMsgTransformSelect();
    }

    /**
     * 根据关键字模糊获取联系人列表
     */
    @Override
    public List<BaseSelectBean> getBaseSelectUser(String keyWord) {
        return userDao.getBaseSelectUser(keyWord);
    }


/*-------------------------------------------------------------------------------------*/
    //消息列表

    @Override
    public ArrayList<MessageThemeDataBean> getMessageTheme(String groupid, String from_id, String to_id) {
        return mThemeDao.getMessageTheme(groupid, from_id, to_id);
    }


    /**
     * Returns ThemeDao's sum over the theme rows matching gid, from_id and to_id.
     * saveMessageUnread uses the same sum to refresh unread counts on summary rows.
     */
    public int getThemeSum(String gid, String from_id, String to_id) {
        return mThemeDao.sumNumber(gid, from_id, to_id);
    }


    @Override
    public int saveMessageTheme(MessageThemeDataBean messageThemeDataBean, boolean frist) {
        return mThemeDao.saveMessageTheme(messageThemeDataBean, frist);
    }

    @Override
    public void updateMessageTheme(String theme_id, String gid, String from_id, String to_id, long current_time, String themeName) {
        mThemeDao.updateMessageTheme(theme_id, gid, from_id, to_id, current_time, themeName);
    }

    @Override
    public void setSimpleMessageNotNumber(String mixId, String gid, int number, String themeId) {
        // The new unread count is written to the summary row first. The @ follow-up below runs
        // only when themeId and gid are both non-empty and gid is not "0".
        simpleMessageDao.setSimpleMessageNotNumber(mixId, gid, number);
        if (!TextUtil.isEmpty(themeId) && !TextUtil.isEmpty(gid) && !"0".equals(gid)) {
            // Passes this theme to the summary row's @-theme update with isSynOff false. It then
            // has AtMessageManager mark the theme's @ messages as read and GroupNoticeManager mark
            // the group's notices as read.
            simpleMessageDao.updateAtThemeIds(gid, themeId, false);
            AtMessageManager.getInstance().readThemeAtMessage(gid, themeId);
            GroupNoticeManager.getInstance().readChatAtMessage(gid);
        }
    }

    public void updateSimpleMessageNumber(String mixId, String gid, int number, String themeId) {
        // Same follow-up as setSimpleMessageNotNumber, but the count is written through
        // SimpleMessageDao.updateSimpleMessageNumber.
        simpleMessageDao.updateSimpleMessageNumber(mixId, gid, number);
        if (!TextUtil.isEmpty(themeId) && !TextUtil.isEmpty(gid) && !"0".equals(gid)) {
            simpleMessageDao.updateAtThemeIds(gid, themeId, false);
            AtMessageManager.getInstance().readThemeAtMessage(gid, themeId);
            GroupNoticeManager.getInstance().readChatAtMessage(gid);
        }
    }

    @Override
    public void updateMessageThemeToNumber(String theme_id, String gid, String from_id, String to_id, int number) {
        mThemeDao.updateMessageThemeToNumber(theme_id, gid, from_id, to_id, number);
        // Here the @ follow-up needs only a non-empty gid other than "0". Unlike the two methods
        // above, theme_id is not tested for emptiness.
        if (!TextUtil.isEmpty(gid) && !"0".equals(gid)) {
            simpleMessageDao.updateAtThemeIds(gid, theme_id, false);
            AtMessageManager.getInstance().readThemeAtMessage(gid, theme_id);
            GroupNoticeManager.getInstance().readChatAtMessage(gid);
        }
    }

    @Override
    public MessageThemeDataBean getMessageThemeByThemeId(String groupid, String from_id, String to_id, String themeId) {
        return mThemeDao.getMessageThemeById(groupid, from_id, to_id, themeId);
    }

    @Override
    public void updateAllMessageThemeToNumber(String gid, String from_id, String to_id, int number) {
        mThemeDao.updateAllMessageThemeToNumber(gid, from_id, to_id, number);
    }

    /*-------------------------------------------------------------------------------------*/

    @Override
    public void saveRemindMemo(RemindMemoBean remindMemo) {
        remindMemoDao.insertOrReplace(remindMemo);
    }

    /*-------------------------------------------------------------------------------------*/

    @Override
    public List<RemindMemoBean> getRemindMemoList() {
        return remindMemoDao.getRemindMemoList();
    }

    @Override
    public void deleteRemindMemo(String MemId) {
        remindMemoDao.deleteRemindMemo(MemId);
    }

    @Override
    public List<RemindMemoBean> getGTRCurrentTimeRemind() {
        return remindMemoDao.getGTRCurrentTimeRemind();
    }

    @Override
    public void insertRemindList(List<RemindMemoBean> datas) {
        remindMemoDao.insertList(datas);
    }

    @Override
    public int updateChatMessageSignedFlag(String message_id, String sign_flag) {
        return mMessageDao.updateChatMessageSignedFlag(message_id, sign_flag);
    }

    @Override
    public int updateGroupMessageSignedFlag(String message_id, String sign_flag) {
        // Uses the same MessageDao call as updateChatMessageSignedFlag, so group and single-chat
        // messages are updated the same way.
        return mMessageDao.updateChatMessageSignedFlag(message_id, sign_flag);
    }

    /**
     * 保存会话的最后时间
     */
    @Override
    public void updateMessageThemeTime(String theme_id, String gid, String from_id, String to_id) {
        mThemeDao.updateMessageThemeTime(theme_id, gid, from_id, to_id);
    }

    /*-------------------------------------------------------------------------------------*/


    @Override
    public void saveFileInfo(FileGroupDataBean bean) {
        // Derives the type from the extension only when none is set, so a type supplied by the
        // caller is kept. The bean is changed in place before it is written.
        if (TextUtils.isEmpty(bean.type)) bean.type = FileUtils.getFileType(bean.ext);
        fileGroupDao.insertOrReplace(bean);
    }

    @Override
    public void deleteFileInfo(String storage_id, int fileType, String id) {
        fileGroupDao.deleteFileInfo(storage_id, fileType, id);
    }

    @Override
    public ArrayList<FileGroupDataBean> getFileInfoListByType(String type) {
        return fileGroupDao.getFileInfoListByType(type);
    }

    @Override
    public ArrayList<FileGroupDataBean> searchRecentlyFile(String type, String key) {
        return fileGroupDao.searchRecentlyFile(type, key);
    }

    /**
     * 判断本地是否有该文件
     */
    public boolean getFilePath(String name, String storageId, FileGroupDataBean info) {
        return fileGroupDao.getFilePath(name, storageId, info);
    }

    /**
     * 获取IM好友文件
     */
    @Override
    public ArrayList<FileGroupDataBean> getFileInfoListByUserId(String type, String user_id) {
        return fileGroupDao.getFileInfoListByUserId(type, user_id);
    }

    @Override
    public FileGroupDataBean getFileToStorageId(String storage_id) {
        return fileGroupDao.getFileToStorageId(storage_id);
    }
/*-------------------------------------------------------------------------------------*/


    /**
     * 撤回消息
     */
    @Override
    public void recallChatMessage(Message msg) {
        // Applies the recall to both the message table and the conversation summary table.
        // Skipping the second call would leave the summary row as it was before the recall.
        mMessageDao.recallChatMessage(msg);
        simpleMessageDao.recallChatMessage(msg);
    }

    @Override
    public void updateChatMsgVoiceRead(Message msg) {
        // The voice-read state is mirrored into the summary row in the same way.
        mMessageDao.updateChatMsgVoiceRead(msg);
        simpleMessageDao.updateSimpleChatMsgVoiceRead(msg);
    }

    @Override
    public void updateChatMsgBody(Message msg) {
        mMessageDao.updateChatMsgBody(msg);
    }

    @Override
    public void setChatMsgIsSendSuccess(String messageId, int sendSuccess, long sequenceId, long created) {
        mMessageDao.setChatMsgIsSendSuccess(messageId, sendSuccess, sequenceId, created);
    }

    @Override
    public void updateSimpleMessageId(String newMessageId, String oldMessageId) {
        simpleMessageDao.updateSimpleMessageId(newMessageId, oldMessageId);
    }

    @Override
    public List<Message> getongoingChatMessage() {
        // Returns an empty list instead of failing when init has not run.
        if (mMessageDao != null) {
            return mMessageDao.getongoingChatMessage();
        }
        return new ArrayList<>();
    }

    @Override
    public String getMessageSignedId(String groupId) {
        return mMessageDao.getGroupMessageSignedId(groupId);
    }

    @Override
    public void updateChatMessageSigned(String messageId) {
        mMessageDao.updateChatMessageSigned(messageId);
    }

    /*-------------------------------------------------------------------------------------*/
    @Override
    public int getMessageThemeNumber(String gid, String from_id, String to_id) {
        return mThemeDao.getMessageThemeNumber(gid, from_id, to_id);
    }

    /*-------------------------------------------------------------------------------------*/

    //清除当前话题聊天记录
    @Override
    public void deleteNowThemeChatMsg(String mix, String subjectId) {
        // Does nothing when init has not run. The service-message and group-theme deletes below
        // use the same guard.
        if (mMessageDao != null)
            mMessageDao.deleteNowThemeChatMsg(mix, subjectId);
    }

    public void deleteNowThemeServiceMsg(String mix) {
        if (mMessageDao != null)
            mMessageDao.deleteNowThemeServiceMsg(mix);
    }

    //清除当前话题聊天记录
    @Override
    public void deleteNowThemeGroupMsg(String gid, String subjectId) {
        if (mMessageDao != null)
            mMessageDao.deleteNowThemeGroupMsg(gid, subjectId);
    }

    //插入联系人
    @Override
    public void insertList(List<UserBean> datas) {
        // The DAO decides whether this is the first insert. The first bulk load goes through
        // insertFirstList and later loads go through insertList.
        if (userDao.isFirstInsert()) {
            userDao.insertFirstList(datas);
        } else {
            userDao.insertList(datas);
        }
    }

    @Override
    public List<UserBean> findAllContacts() {
        return userDao.findByAllFriend();
    }


    /*---------------------------------------------------------------------------------*/

    @Override
    public void insertPhoneList(List<PhoneLinkmanBean> datas) {
        phoneLinkmanDao.insertList(datas);
    }

    @Override
    public List<PhoneLinkmanBean> findAllLinkman() {
        return phoneLinkmanDao.findAllLinkman();
    }

    @Override
    public List<BaseSelectBean> findAllUser() {
        return phoneLinkmanDao.findAllUser();
    }

    /*---------------------------------------------------------------------------------*/

    /**
     * 单人联系人分组数据
     */
    @Override
    public void insertFriendGroupList(List<FriendGroupBean> datas) {
        friendGroupDao.insertFriendGroupList(datas);
    }

    @Override
    public List<FriendGroupBean> findAllContactGroup() {
        return friendGroupDao.findAll();
    }

    @Override
    public void deleteContactGroupId(String contact_id) {
        friendGroupDao.deleteContactGroupId(contact_id);
    }

    /*---------------------------------------------------------------------------------*/

    /**
     * 插入群组数据
     */
    @Override
    public void insertGroupList(List<Group> datas) {
        groupDao.insertList(datas);
    }

    @Override
    public List<Group> findAllGroup() {
        return groupDao.findAllGroup();
    }

    /*---------------------------------------------------------------------------------*/

    /**
     * 插入简易消息数据
     */
    @Override
    public void insertSimpleMessageList(List<SimpleMessage> datas, String uid) {
        // Skips rows whose extendType is syncData and rows whose sender is empty, "0" or "108". A
        // skipped row gets no summary row and no themes.
        for (SimpleMessage sp : datas) {
            if ((sp.extendType != null && sp.extendType.equals("syncData")) || TextUtils.isEmpty(sp.from) || "0".equals(sp.from) || "108".equals(sp.from))
                continue;
            sp.getType();
            sp.getMix_id();

            // Treats a created value below 9999999999 as seconds and scales it to milliseconds:
            // 1600000000 becomes 1600000000000. Values at or above the threshold are kept as they
            // are.
            if (sp.created < 9999999999L) {
                sp.created = sp.created * 1000L;
            }

            // For these matter types the display text is rebuilt from the part of msg after the
            // first colon. For example, "x:y:z" passes "y:z" to SMessageParser.getMatterBody. A
            // msg with no colon is left unchanged.
            if (sp.extendType != null && (sp.extendType.equals("matter_notice")//公告
                    || sp.extendType.equals("matter_delete_matter")//删除事项
                    || sp.extendType.equals("matter_have_done")
                    || sp.extendType.equals("matter_reply")//事项回复
                    || sp.extendType.equals("matter_report")
                    || sp.extendType.equals("matter_close_matter")//事项关闭
                    || sp.extendType.equals("matter_change_status"))) {
                if (sp.msg != null && sp.msg.contains(":")) {
                    String substring = sp.msg.substring(sp.msg.indexOf(":") + 1);
                    sp.msg = SMessageParser.getMatterBody(sp.extendType, substring);
                }
            } else if (sp.extendType != null && sp.extendType.equals("public_information")) {
                // For public-information rows, body holds JSON and its subject becomes the display
                // text. A null body makes Gson return null, which leaves msg unchanged. Malformed
                // JSON throws, which stops the rest of the list from being processed.
                Gson gson = new Gson();
                PolicyMsgBean policyMsgBean = gson.fromJson(sp.body, PolicyMsgBean.class);
                if (policyMsgBean != null) {
                    sp.msg = policyMsgBean.subject;
                }
            }
            // The second argument is 0 when the row has unread messages and 1 otherwise. The
            // summary insert is skipped if init has not run, but saveThemeList below still runs.
            if (simpleMessageDao != null)
                simpleMessageDao.insertOrReplace(sp, sp.notReadNumble > 0 ? 0 : 1);
            saveThemeList(sp, uid);
        }
    }

    /**
     * Stores the themes that came with a summary row. For gid "0" it passes isSuccess 0 and the
     * peer's id. For any other gid, including an empty one, it passes 1 and an empty user id.
     */
    private void saveThemeList(SimpleMessage sp, String uid) {
        int isSuccess = 1;
        // This local user_id shadows the field and holds the chat peer, not the current user.
        String user_id = "";
        boolean groupIdNull = TextUtil.isEmpty(sp.gid);
        if (!groupIdNull && "0".equals(sp.gid)) {
            isSuccess = 0;
            // The peer is whichever side is not uid. With uid u1, from u1 and to u2, the peer is
            // u2; with from u2, the peer is also u2. uid must be non-null here.
            user_id = uid.equals(sp.from) ? sp.to : sp.from;
            // When existUser is false, a short user record is saved for the peer, built from the
            // summary row and its isEnterprise flag.
            if (!existUser(user_id)) {
                boolean isE = sp.isEnterprise == 1 || sp.isEnterprise == 1 ? true : false;
                userDao.saveShortUserInfo(user_id, sp, isE);
            }
        }
        // Themes are saved only when the row carries a themes list. The peer record above is
        // written either way.
        if (sp.themes != null) {
            mThemeDao.saveThemeList(isSuccess, sp.themes, sp.gid, user_id, uid);
        }
    }

/*---------------------------------------------------------------------------------*/

    /**
     * 全局搜索
     */
    @Override
    public void getContactSearch(String key, Map<String, List<MsgSearchBean>> contactsCountMap) {
        // Fills contactsCountMap under four keys. A key is left out when its search returns null,
        // and the user key is also left out for an empty result.
        String TYPE_USER = "user";
        String TYPE_GROUP = "group";
        String TYPE_MESSAGE = "message";
        String TYPE_GUESS_WANT = "guessWant";

        ArrayList<MsgSearchBean> listUser = PinyinSearch.getInstance().searchUser(key, true);
        if (listUser != null && listUser.size() > 0)
            contactsCountMap.put(TYPE_USER, listUser);
        // Group hits are topped up in stages. If the group table gives fewer than 5 hits (or
        // null), the group-user search extends the list; if it is still under 5, the group-member
        // search extends it. For example, 3 hits growing to 6 in the second stage means the third
        // stage is skipped.
        List<MsgSearchBean> listGroup = groupDao.searchGroup(key);
        if (listGroup == null || listGroup.size() < 5) {
            listGroup = groupUserDao.searchGroup(key, listGroup);
        }
        if (listGroup == null || listGroup.size() < 5) {
            listGroup = groupMemberDao.searchGroup(key, listGroup);
        }
        if (listGroup != null)
            contactsCountMap.put(TYPE_GROUP, listGroup);
        // Message hits come from getMessageSearch, which calls MessageDao.searchPartMsg with the
        // current user_id.
        List<MsgSearchBean> listMessage = getMessageSearch(key);//ChatMessage表
        if (listMessage != null)
            contactsCountMap.put(TYPE_MESSAGE, listMessage);
        ArrayList<MsgSearchBean> listGuessWant = PinyinSearch.getInstance().searchGuessWant(key, true);
        if (listGuessWant != null)
            contactsCountMap.put(TYPE_GUESS_WANT, listGuessWant);
    }

    /**
     * 消息页面查询文件
     */
    @Override
    public List<MsgSearchBean> getMessageFileSearch(String key) {
        // Like the other message searches here, it is scoped by the user_id field set in init, so
        // results follow whichever user was last initialised.
        return mMessageDao.searchPartFileMsg(key, user_id);
    }

    /**
     * 获取全部文件
     */
    @Override
    public List<MsgSearchBean> searchAllFileMsg(String key) {
        return mMessageDao.searchAllFileMsg(key, user_id);
    }

    /**
     * 据关键字搜索所有的联系人:数据库表:User
     */
    @Override
    public List<MsgSearchBean> getUserBeanSearch(String key) {
        return userDao.searchAllUserBean(key);
    }

    /**
     * 据关键字搜索所有的联系人(本地User表)
     */
    @Override
    public List<UserBean> searchLocalUserBean(String key) {
        return userDao.searchLocalUserBean(key);
    }

    @Override
    public List<MsgSearchBean> getGroupSearch(String key) {
        //群聊
        List<MsgSearchBean> listGroup = groupDao.searchAllGroup(key);//获取所有群聊
        //群聊人
        listGroup = groupUserDao.searchAllGroup(key, listGroup);
        //群成员
        listGroup = groupMemberDao.searchAllGroup(key, listGroup);
        return listGroup;
    }

    /**
     * 搜索部分消息记录
     */
    @Override
    public List<MsgSearchBean> getMessageSearch(String key) {
        return mMessageDao.searchPartMsg(key, user_id);
    }

    /**
     * 搜索全部消息记录
     */
    @Override
    public List<MsgSearchBean> getAllMessageSearch(String key) {
        return mMessageDao.searchAllMsgMore(key, user_id);
    }

    /*--------插入群数据---------------------------------------------------------------------------*/

    /**
     * 插入全部群组
     */
    public void insertAllGroupData(List<GroupAllData> datas) {
        // Each entry goes through the single-group overload, so the group row and its members are
        // written one group at a time. A null list throws.
        for (GroupAllData gd : datas) {
            insertAllGroupData(gd);
        }
    }

    public Group getGroup(String gid) {
        return groupDao.findById(gid);
    }

    /**
     * 插入单人群组数据
     */
    public void insertAllGroupData(GroupAllData groupAllData) {
        groupDao.insertOrReplace(groupAllData.groupInfo);
        insertMemberList(groupAllData.memberList, groupAllData.groupInfo);
    }

    public void insertMemberList(MemberListBean list, Group group) {
        // Entries in common go to both the group-user and group-member stores, member entries go
        // only to the member store, and user entries go only to the user store. A null sub-list is
        // skipped, but list itself must be non-null.
        if (list.common != null) {
            groupUserDao.insertDataList(list.common, group);
            groupMemberDao.insertDataList(list.common, group);
        }
        if (list.member != null) {
            groupMemberDao.insertDataList(list.member, group);
        }
        if (list.user != null) {
            groupUserDao.insertDataList(list.user, group);
        }
    }

    /**
     * 插入群聊所有成员
     */
    public void insertGroupMemberList(GroupMemberList data, Group group) {
        groupMemberDao.insertMemberList(data.memberList, group);
        groupUserDao.insertGroupUserList(data.userList, group);
    }

    @Override
    public boolean findByMessage(Message gmessage) {
        // Returns only MessageDao.saveMessage's result. Unlike saveChatMessage, it never calls
        // insert and never touches the summary row.
        return mMessageDao.saveMessage(gmessage);
    }


    @Override
    public synchronized boolean saveChatMessage(Message gmessage) {
        // A message bound to another one replaces a local placeholder stored under the bound id
        // plus "-ai". For example, bindMessageId m7 looks up m7-ai; if found, that row is deleted
        // and the AI request for its sender and theme is cancelled.
        if (!TextUtils.isEmpty(gmessage.bindMessageId)){
            String bindId = gmessage.bindMessageId+"-ai";
            System.out.println("Received bindMessageId:" + bindId + "-" + gmessage.message_id);
            Message chatMessage = SQLiteDBService.getInstance().getChatMessage(bindId);
            if (chatMessage != null) {
                System.out.println("Received save delete:" + chatMessage.message_id);
                SQLiteDBService.getInstance().deleteChatMessageByMessageId(chatMessage.message_id);
                EventStreamManager.getInstance().cancelAiRequest(chatMessage.from_uid, chatMessage.themeId);
            }
        }
        // Only when saveMessage returns true is the message inserted and the summary row updated.
        // That same boolean is returned to the caller.
        boolean save = mMessageDao.saveMessage(gmessage);
        if (save) {
            mMessageDao.insert(gmessage);
            simpleMessageDao.insertOrReplace(gmessage, null);
        }
        return save;
    }

    public synchronized void saveSynOffMsg(Message gmessage) {
        if (!TextUtils.isEmpty(gmessage.bindMessageId)){
            String bindId = gmessage.bindMessageId+"-ai";
            System.out.println("Received bindMessageId:" + bindId + "-" + gmessage.message_id);
            Message chatMessage = SQLiteDBService.getInstance().getChatMessage(bindId);
            if (chatMessage != null) {
                System.out.println("Received save delete:" + chatMessage.message_id);
                SQLiteDBService.getInstance().deleteChatMessageByMessageId(chatMessage.message_id);
                EventStreamManager.getInstance().cancelAiRequest(chatMessage.from_uid, chatMessage.themeId);
            }
        }
        // Same bound-message handling and insert gate as saveChatMessage, but the summary row is
        // not written here. The @ and group-notice records are added whether or not the insert
        // happened.
        if (mMessageDao.saveMessage(gmessage)) {
            mMessageDao.insert(gmessage);
        }
        //离线数据的@标识和公示通知
        AtMessageManager.getInstance().addAtMessage(gmessage);
        GroupNoticeManager.getInstance().addGroupNoticeMessage(gmessage);
    }

    /**
     * Writes the summary row for synced offline messages, which saveSynOffMsg leaves untouched.
     */
    public void saveLastSynOffMsg(Message msg, boolean isGroup){
        simpleMessageDao.insertOrReplaceSynOff(msg, isGroup);
    }

    @Override
    public synchronized boolean saveGroupMessageByMsg(Message gmessage) {
        // Group variant of saveChatMessage without the bound-message check. Only when saveMessage
        // accepts the message is it inserted, the summary row updated, and the @ and group-notice
        // records added.
        Mylog.i("1111111111 gMessage.body=  " + gmessage.body + "  = gMessage.created == " + gmessage.created);
        boolean save = mMessageDao.saveMessage(gmessage);
        if (save) {
            mMessageDao.insert(gmessage);
            simpleMessageDao.insertOrReplace(gmessage, null);
            AtMessageManager.getInstance().addAtMessage(gmessage);
            GroupNoticeManager.getInstance().addGroupNoticeMessage(gmessage);
        }
        return save;
    }

    /*-------------------------------------------------------------------------------------*/

    public List<Message> getChatMessage(String mix, String gid, String themeId, long create, String msg_id) {
        return mMessageDao.getMessages(mix, gid, themeId, create, msg_id);
    }


    /*-------------------------------------------------------------------------------------*/


    public SimpleUserBean getSimpleUserBean(String id, String gId) {
        // A null id returns null. When gId is empty or "0", the user table is tried first and the
        // phone-contact table only if that finds nothing. Any other gId looks the member up
        // through groupDao.
        if (id == null)
            return null;
        if (TextUtils.isEmpty(gId) || gId.equals("0")) {
            SimpleUserBean simple = userDao.getSimpleUser(id, gId);
            if (simple == null)
                simple = phoneLinkmanDao.getSimpleUser(id, gId);
            return simple;
        } else {
            return groupDao.getSimpleUser(id, gId);
        }
    }


    public SimpleUserBean getSimpleGroup(String gId) {
        // Looks up the group using the current user_id as the member id, through the same groupDao
        // call that getSimpleUserBean uses for group members.
        return groupDao.getSimpleUser(user_id, gId);
    }

    /**
     * 获取单人/群名字
     */
    public String getName(String id, String gId) {
        // When gId is empty or "0", the name comes from the user table by id. Otherwise the
        // group's name is returned and id is not used.
        if (TextUtils.isEmpty(gId) || gId.equals("0")) {
            return userDao.getSimpleName(id);
        } else {
            return groupDao.getSimpleName(gId);
        }
    }


    public void saveUser(OtherPersonInfoBean otherPersonInfoBean) {
        userDao.saveUser(otherPersonInfoBean);
    }


    public SimpleMessage getSimpleMessage(String mixid, String gid) {
        return simpleMessageDao.getSimpleMessage(mixid, gid);
    }

    public int getServiceNotRead() {
        return simpleMessageDao.getServiceNotRead();
    }


    /*-------------------------------------------------------------------------------------*/

    //文件上传

    @Override
    public FileUploadInfo getFileUpload(String md5, String uid) {
        return mUploadDao.getFileUpload(md5, uid);
    }

    @Override
    public void saveFileUpload(FileUploadInfo info) {
        mUploadDao.saveFileUpload(info);
    }

    @Override
    public void notifyMessageUrl(Message message) {
        mMessageDao.notifyMessageUrl(message);
    }

    @Override
    public ArrayList<Message> getChatMessagePicture(String mixId, String gid) {//图片缩略图
        return mMessageDao.getChatMessagePicture(mixId, gid);
    }

    /*-------------------------------------------------------------------------------------*/

    //文件下载
    public void deleteDownLoadInfo(String userID, String taskID) {
        mDownloadDao.deleteDownLoadInfo(userID, taskID);
    }

    public void deleteUserDownLoadInfo(String userID) {
        mDownloadDao.deleteUserDownLoadInfo(userID);
    }

    public void deleteAllDownLoadInfo() {
        mDownloadDao.deleteAllDownLoadInfo();
    }

    public void saveDownLoadInfo(SQLDownLoadInfo info) {
        mDownloadDao.saveDownLoadInfo(info);
    }

    @Override
    public SQLDownLoadInfo getDownLoadInfo(String userID, String taskID) {
        return mDownloadDao.getDownLoadInfo(userID, taskID);
    }

    public ArrayList<SQLDownLoadInfo> getAllDownLoadInfo() {
        return mDownloadDao.getAllDownLoadInfo();
    }

    public ArrayList<SQLDownLoadInfo> getUserDownLoadInfo(String userID) {
        if (mDownloadDao != null) {
            return mDownloadDao.getUserDownLoadInfo(userID);
        }
        return new ArrayList<>();
    }

    /*-------------------------------------------------------------------------------------*/

    @Override
    public int getMessageSignedNum(String mixId, String gid) {
        return mMessageDao.getMessageSignedNum(mixId, gid);
    }

    /*-------------------------------------------------------------------------------------*/
    @Override
    public void saveGroup(Group group) {
        groupDao.saveGroup(group);
    }

    public void saveGroupShortInfo(GroupShortInfo info) {
        groupDao.saveGroupShortInfo(info);
    }

    public void updateSimpleMsg(Message msg) {
        simpleMessageDao.updateSimpleMsg(msg);
    }

    public List<SimpleMessage> getServiceSimple() {
        // Scoped to the current user_id set in init.
        return simpleMessageDao.getServiceSimple(user_id);
    }

    /*-------------------------------------------------------------------------------------*/

    //企业消息

    public List<SimpleMessage> getEnterpriseSimple() {
        return simpleMessageDao.getEnterpriseSimple();
    }

    public void deleteSMessageByMixId(String mix_id) {
        simpleMessageDao.deleteSMessageByMixId(mix_id);
    }

    public void saveSimpleMessage(Message gmsg) {
        simpleMessageDao.insertOrReplace(gmsg, null);
    }

    public int getSMessageNotReadCount() {
        return simpleMessageDao.getSMessageNotReadCount();
    }

    public List<MsgSearchBean> searchAllMsgToMixId(String key, String mix_id) {
        return mMessageDao.searchAllMsgToMixId(key, mix_id, user_id);
    }

    public List<MsgSearchBean> searchAllMsgToGid(String key, String gid) {
        return mMessageDao.searchAllMsgToGid(key, gid);
    }

    /**
     * 搜索聊天图片
     */
    @Override
    public List<MsgPicturesBean> searchMsgPictrue(int chat_type, String mix_id, String gid, long create) {
        return mMessageDao.searchMsgPictrue(chat_type, mix_id, gid, create);
    }

    public List<MsgSearchTimeBean> searchMsgTime(int chat_type, String mix_id, String gid, long create) {
        return mMessageDao.searchMsgTime(chat_type, mix_id, gid, create);
    }

    public List<Message> getChatMessageToId(String mix_id, String gid, String theme_id, long messageId) {
        return mMessageDao.getChatMessageToId(mix_id, gid, theme_id, messageId);
    }

    public List<Message> getSearchMessagesListById(String mix_id, String gid, String theme_id, long messageId, String msg_id) {
        return mMessageDao.getSearchMessagesListById(mix_id, gid, theme_id, messageId, msg_id);
    }

    /*-------------------------------------------------------------------------------------*/
    @Override
    public List<MsgSearchBean> searchGMsgToUser(String gid, String uid) {
        return mMessageDao.searchMsgToUid(gid, uid);
    }

    public void updateGroupName(String gid, String gname) {
        groupDao.updateGroupName(gid, gname);
        groupUserDao.updateGroupName(gid, gname);
        groupMemberDao.updateGroupName(gid, gname);
    }

    public void saveGroupList(List<Group> list_group) {
        groupDao.insertDataList(list_group);
    }

    @Override
    public void deleteChatMessageByMessageId(String message_id) {
        mMessageDao.deleteMessageByMessageId(message_id);
    }

    @Override
    public SimpleMessage getSMessageByGroupId(String GroupId) {
        // Group summary rows are looked up with mix id "0", the same key saveMessageUnread writes
        // group unread counts to.
        return simpleMessageDao.getSimpleMessage("0", GroupId);
    }

    @Override
    public void deleteGroupMessageByGroupMessageId(String message_id) {
        mMessageDao.deleteMessageByMessageId(message_id);
    }

    @Override
    public void deleteGroupBygroupId(String groupId) {
        groupDao.deleteGroupById(groupId);
    }

    @Override
    public void deleteMyGroupAll() {
        groupDao.deleteMyGroupAll();
    }

    @Override
    public List<UserBean> getSelectyUserBeanListByGroupId(String group_id) {
        return userDao.getSelectyUserBeanListByGroupId(group_id);
    }

    /*-------------------------------------------------------------------------------------*/

    @Override
    public int updateChatMessageSignedFlag(ChatMessage cmessage) {
        return mMessageDao.updateChatMessageSignedFlag(cmessage.message_id, cmessage.sign_flag);
    }

    @Override
    public int updateGroupMessageSignedFlag(Message cmessage) {
        return mMessageDao.updateChatMessageSignedFlag(cmessage.message_id, cmessage.sign_flag);
    }

    public void deleteExpensetifyMessage() {
        // Enterprise summaries are read first, because their mix ids are needed to delete each
        // conversation's messages. Only after that are all enterprise summary rows removed.
        List<SimpleMessage> expensetify = simpleMessageDao.getEnterpriseSimple();
        for (SimpleMessage simple : expensetify) {
            mMessageDao.deleteExpensetifyMessage(simple.getMix_id());
        }
        simpleMessageDao.deleteAllEnterprise();
    }

    @Override
    public void deleteGuestMessage() {
        // Same two-step order as deleteExpensetifyMessage, applied to guest summaries and their
        // messages.
        List<SimpleMessage> guest = simpleMessageDao.getGuestMessageList();
        for (SimpleMessage simple : guest) {
            mMessageDao.deleteExpensetifyMessage(simple.getMix_id());
        }
        simpleMessageDao.deleteAllGuest();
    }

    @Override
    public void saveMessageFilePath(Message msg) {
        mMessageDao.saveMessageFilePath(msg);
    }

    public void updateThemeName(String theme_id, String theme_name) {
        // Renames the theme in both the message and theme tables so the two stay consistent.
        mMessageDao.updateThemeName(theme_id, theme_name);
        mThemeDao.updateThemeName(theme_id, theme_name);
    }

    @Override
    public String getChatMessageSignedId(String mixid) {
        return mMessageDao.getChatMessageSignedId(mixid);
    }

    @Override
    public List<String> getUserPhone(String userId) {
        return userDao.getUserPhone(userId);
    }

    @Override
    public List<GroupMemberBean> getMemberId(String gid) {
        return groupMemberDao.getMemberId(gid);
    }

    /*-------------------------------------------------------------------------------------*/

    public List<GroupUserBean> getGroupUsersByGid(String gid) {
        return groupUserDao.getGroupUsersByGid(gid);
    }

    /*-------------------------------------------------------------------------------------*/

    @Override
    public int getAllNotNumber(String uid, String gid, String to_uid, String theme_id) {
        return mThemeDao.getAllNotNumber(uid, gid, to_uid, theme_id);
    }


    public void saveAddGroup(List<NormalMemberBean> checkList, Group info) {
        // Turns picked organisation entries into member beans and writes them through the same
        // member and user stores that insertMemberList uses.
        List<GroupMemberDataBean> listGroupUser = new ArrayList<>();
        List<GroupMemberDataBean> listMember = new ArrayList<>();
        for (int i = 0; i < checkList.size(); i++) {
            // Entries with memberType "4" are keyed by dirId, stored with memberType 2, and go
            // only into the member list. All others are keyed by userId with memberType 1 and go
            // into both lists. The name is copied into remark, and memberType must be non-null.
            if (checkList.get(i).memberType.equals("4")) {
                GroupMemberDataBean bean = new GroupMemberDataBean();
                bean.memberId = checkList.get(i).dirId;
                bean.memberType = 2;
                bean.name = checkList.get(i).name;
                bean.remark = checkList.get(i).name;
                listMember.add(bean);
            } else {
                GroupMemberDataBean bean = new GroupMemberDataBean();
                bean.memberId = checkList.get(i).userId;
                bean.memberType = 1;
                bean.name = checkList.get(i).name;
                bean.remark = checkList.get(i).name;
                listGroupUser.add(bean);
                listMember.add(bean);
            }
        }
        groupMemberDao.insertDataList(listMember, info);
        groupUserDao.insertDataList(listGroupUser, info);
    }

    @Override
    public void deleteMessageFilePath(String filepath) {
        mMessageDao.deleteMessageFilePath(filepath);
    }

    @Override
    public Message getLastMySendMsg(String mix_id, String gid) {

        return mMessageDao.getLastMySendMsg(mix_id, gid);
    }

    @Override
    public void deleteAllRemindMemo() {
        remindMemoDao.deleteAllRemindMemo();
    }

    @Override
    public void resetThemeNumber(String gid, String from, String to) {
        mThemeDao.resetThemeNumber(gid, from, to);
    }

    @Override
    public void insertDatas(List<NormalMemberBean> list, String DirId) {
        mOrganizationUserDao.insertDatas(list, DirId);
    }

    @Override
    public List<UserBean> queryBackUserBean(String dirId) {
        return mOrganizationUserDao.queryBackUserBean(dirId);
    }

    @Override
    public int getDirUserCount(String dirId) {
        return mOrganizationUserDao.getDirUserCount(dirId);
    }

    @Override
    public int deleteToDir_id(String dirId) {
        return mOrganizationUserDao.deleteToDir_id(dirId);
    }


    @Override
    public List<SearchRecordBean> findAllSearchRecord() {
        return mSearchRecordDao.findAllSearchRecord();
    }

    @Override
    public int insertSearchRecord(SearchRecordBean recordUser) {
        return mSearchRecordDao.insertSearchRecord(recordUser);
    }

    @Override
    public int deleteSearchRecord(int recordId) {
        return mSearchRecordDao.deleteSearchRecord(recordId);
    }

    @Override
    public boolean existUser(String id) {
        return userDao.existFriend(id);
    }

    @Override
    public String findByPhone(String phone) {
        return userDao.findByPhone(phone);

    }

    /*-------------------------------------------------------------------------------------*/
    @Override
    public void deleteFilePath(String filePath) {
        fileGroupDao.deleteLocalFilePath(filePath);
    }

    /*-------------------------------------------------------------------------------------*/

    public LastMessageBean getLastMessageId() {
        return mLastMessageDao.getLastMessageId();
    }

    /*-------------------------------------------------------------------------------------*/

    public List<ProvinceCityBean> getProvince(Context context) {
        // Creates the shared helper on first use from this call's Context. Later calls reuse it
        // whatever Context they pass.
        if (mHelperPublic == null) {
            mHelperPublic = new SQLiteDBOpenHelper_public(context);
        }
        List<ProvinceCityBean> list = null;
        // The database is closed in the finally block after every lookup, and SQLiteOpenHelper
        // reopens it on the next getWritableDatabase call.
        SQLiteDatabase mDatabase = mHelperPublic.getWritableDatabase();
        if (mDatabase != null) {
            Cursor cursor = null;
            try {
                // The list is created before the query, so an exception returns the rows read so
                // far, possibly none. Null is returned only when no database was obtained.
                list = new ArrayList<>();
                cursor = mDatabase.rawQuery("select * from province", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ProvinceCityBean bean = new ProvinceCityBean();

                        String provinceName = cursor.getString(cursor.getColumnIndex("province"));
                        String provinceId = cursor.getString(cursor.getColumnIndex("provinceID"));

                        bean.province = provinceName;
                        bean.provinceId = provinceId;

                        list.add(bean);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Mylog.e("province", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (mDatabase != null) {
                    mDatabase.close();
                }
            }
        }
        return list;
    }

    public List<String> getCity(Context context, String fatherId) {
        if (mHelperPublic == null) {
            mHelperPublic = new SQLiteDBOpenHelper_public(context);
        }
        List<String> list = null;
        SQLiteDatabase mDatabase = mHelperPublic.getWritableDatabase();
        if (mDatabase != null) {
            Cursor cursor = null;
            try {
                list = new ArrayList<>();
                // Returns the city names whose father column equals fatherId, in cursor order.
                cursor = mDatabase.rawQuery("select * from area where father=?", new String[]{fatherId});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        cursor.getString(cursor.getColumnIndex("cityID"));
                        String cityName = cursor.getString(cursor.getColumnIndex("city"));
                        cursor.getString(cursor.getColumnIndex("father"));

                        list.add(cityName);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Mylog.e("province", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (mDatabase != null) {
                    mDatabase.close();
                }
            }
        }
        return list;
    }

    public String getCityId(Context context, String cityName) {
        if (mHelperPublic == null) {
            mHelperPublic = new SQLiteDBOpenHelper_public(context);
        }
        SQLiteDatabase mDatabase = mHelperPublic.getWritableDatabase();
        Cursor cursor = null;
        // Stays "" when no row has this city name.
        String cityId = "";
        if (mDatabase != null) {
            try {
                cursor = mDatabase.rawQuery("select * from area where city=?", new String[]{cityName});
                if (cursor != null && cursor.moveToFirst()) {
                    // Each matching row overwrites cityId, so when several rows share the name,
                    // the last row's id is returned.
                    do {
                        String id = cursor.getString(cursor.getColumnIndex("id"));
                        cityId = id;
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Mylog.e("province", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (mDatabase != null) {
                    mDatabase.close();
                }
            }
        }
        return cityId;
    }


    public void insertMsgTop(GetTopListBean bean) {
        // When init has not run, the pin methods below do nothing, return false or return null.
        if (mTopDao != null)
            mTopDao.insert(bean);
    }

    public void deleteMsgTop() {
        if (mTopDao != null)
            mTopDao.deleteAll();
    }

    public boolean selectMsgTop(String id, String msgtype) {
        if (mTopDao != null)
            return mTopDao.selectMsgTop(id, msgtype);
        return false;
    }

    public List<GetTopListBean> selectAllTop() {
        if (mTopDao != null)
            return mTopDao.selectAllTop();
        return null;
    }


    public void deleteMsgTop(String type, String id) {
        if (mTopDao != null)
            mTopDao.deleteMsgTop(type, id);
    }

    /*---------------------------------------------------------------------------------*/
    public void saveLastMessage(String messageId, long created) {
        // Guarded like the pin methods. Each call inserts a new LastMessageBean built from the id
        // and timestamp.
        if (mLastMessageDao != null)
            mLastMessageDao.insert(new LastMessageBean(messageId, created));
    }


    public RemindMemoBean getMemoById(String memoId) {
        return remindMemoDao.findById(memoId);
    }

    public int getNotReadNumber(String mixid, String gid) {
        // Returns 0 when init has not run.
        if (simpleMessageDao != null)
            return simpleMessageDao.getNotReadNumber(mixid, gid);
        return 0;
    }

    /*---------------------------------------------------------------------------------*/
    public void deleteByThemeId(String subjectId) {
        if (mThemeDao != null)
            mThemeDao.deleteByThemeId(subjectId);
    }

    public int getNumberByThemeId(String subjectId) {
        return mThemeDao.getNumberByThemeId(subjectId);
    }


    public String findGlideStrById(String id, int type) {
        // Returns "0" for an empty id without querying. Otherwise it returns the stored signature
        // string for that id and type.
        if (TextUtil.isEmpty(id)) return "0";
        return glideDao.findById(id, type);
    }

    public void insertOrUpdateGlide(String id, int type, String glideStr) {
        glideDao.insertOrUpdate(id, type, glideStr);

    }

    public void deleteMsgBySubjectId(String subjectId, String gid) {
        mMessageDao.deleteMsgBySubjectId(subjectId, gid);
    }

    /*-------------------------------------------------------------------------------------*/

    public boolean isDisturb(String id, String type) {
        return disturbDao.selectMsgDisturb(id, type);
    }

    public void insertDisturb(GetUnDisturbListBean bean) {
        // Checks for an existing entry with the same id and type before inserting, so repeated
        // calls leave one entry.
        if (disturbDao.selectMsgDisturb(bean.id, bean.type))
            return;
        disturbDao.insert(bean);
    }

    public void clearDisturb() {
        disturbDao.deleteAllDisturb();
    }

    public void deleteDisturbById(String type, String id) {
        disturbDao.deleteDisturbById(type, id);
    }

    public void upDateSimpleMessageDisturb(int type, int disturb, String id) {
        simpleMessageDao.upDateSimpleMessageDisturb(type, disturb, id);
    }


    public boolean isSubjectDelete(String subject_id) {
        // Theme id "0" is never reported as deleted, and the query is skipped for it.
        if ("0".equals(subject_id))
            return false;
        return mThemeDao.isSubjectDelete(subject_id);
    }

    public void updateSimpleAtThemeIds(String gid, String themeId, boolean isSynOff) {
        // Does nothing for gid "0", the same gid test the other updateAtThemeIds callers in this
        // class apply.
        if ("0".equals(gid)) return;
        simpleMessageDao.updateAtThemeIds(gid, themeId, isSynOff);
    }

    public String getAtThemeIds(String gid) {
        return simpleMessageDao.getAtThemeIds(gid);
    }

    public void deleteGroupMember(String gid, String id) {
        // Removes the member from both the group-user and group-member stores, the two places
        // insertMemberList writes common entries.
        groupUserDao.deleteMember(gid, id);
        groupMemberDao.deleteMember(gid, id);
    }

    public void updateMsgHaxFixed(String message_id, int haxFixed) {
        mMessageDao.updateMsgHaxFixed(message_id, haxFixed);
    }

    public void updateThemeOffNumber(String gid, String from, String to, String subjectId, String subjectName, int number) {
        mThemeDao.updateThemeOffNumber(gid, from, to, subjectId, subjectName, number);
    }

    public List<MsgSearchBean> getGuessWantAll(String key) {
        // Passes one list through two DAOs: matches from the summary table come first, with
        // userDao passed in, then getPhoneGuessWantAll adds phone-contact matches and returns the
        // list to use.
        List<MsgSearchBean> searchBeanList = simpleMessageDao.getGuessWantAll(key, userDao);
        searchBeanList = phoneLinkmanDao.getPhoneGuessWantAll(key, searchBeanList);
        return searchBeanList;
    }

    public void updateSimpleMessageName(String newName, String mixId, int type, String gid) {
        simpleMessageDao.updateName(newName, mixId, type, gid);
    }


    @Override
    public void syncGroupInfo(GroupSyncBean groupSyncBean) {
        // A null bean is ignored. A uid and name that are both non-empty update that member's
        // nickname in the message, summary, group-user and group-member stores.
        if (groupSyncBean != null){
            if (!TextUtils.isEmpty(groupSyncBean.uid) && !TextUtils.isEmpty(groupSyncBean.name)){
                mMessageDao.updateMsgFromNick(groupSyncBean.gid, groupSyncBean.name, groupSyncBean.uid);
                simpleMessageDao.updateGroupFromNick(groupSyncBean.gid, groupSyncBean.name, groupSyncBean.uid);
                groupUserDao.updateUserMark(groupSyncBean.gid, groupSyncBean.name, groupSyncBean.uid);
                groupMemberDao.updateUserMark(groupSyncBean.gid, groupSyncBean.name, groupSyncBean.uid);
            }
            // A new photo removes the group avatar URL (built with type 1) from the image loader's
            // disk and memory caches. It then stores the current time in milliseconds as the
            // signature for this gid with type 0, so the stored value differs from any earlier
            // one.
            if (!TextUtils.isEmpty(groupSyncBean.photo)){
                //清除缓存
                String avatarUrl = HttpUrls.getAvatarUrl(groupSyncBean.gid, 1);
                DiskCacheUtils.removeFromCache(avatarUrl, ImageLoader.getInstance().getDiskCache());
                MemoryCacheUtils.removeFromCache(avatarUrl, ImageLoader.getInstance().getMemoryCache());

                String glideSign = String.valueOf(System.currentTimeMillis());
                insertOrUpdateGlide(groupSyncBean.gid, 0, glideSign);
            }
        }
    }

    @Override
    public void syncUserInfo(ContactSyncBean bean) {
        // A non-null name, even an empty one, updates the mark, and a non-empty userName updates
        // the user name. Either change also removes the user's cached simple entry from CommonVar.
        if (bean != null) {
            if (bean.name != null){
                updateUserMark(bean.id, bean.name);
                CommonVar.getInstance().deleteSimpleUser(bean.id);
            }

            if (!TextUtil.isEmpty(bean.userName)){
                userDao.updateUserName(bean.id, bean.userName);
                CommonVar.getInstance().deleteSimpleUser(bean.id);
            }
            // Same avatar refresh as syncGroupInfo, but the URL is built with type 0 and the
            // signature is stored with type 1.
            if (!TextUtils.isEmpty(bean.photo)){
                //清除缓存
                String avatarUrl = HttpUrls.getAvatarUrl(bean.id, 0);
                DiskCacheUtils.removeFromCache(avatarUrl, ImageLoader.getInstance().getDiskCache());
                MemoryCacheUtils.removeFromCache(avatarUrl, ImageLoader.getInstance().getMemoryCache());

                String glideSign = String.valueOf(System.currentTimeMillis());
                insertOrUpdateGlide(bean.id, 1, glideSign);
            }
        }
    }

    public void deleteMsgAndUpdateFileUrl() {
        mMessageDao.deleteMsgHistory();
        fileGroupDao.updateFileUrl();
    }

    public String getUserMarkForUid(String uid) {
        return userDao.getUserMarkForUid(uid);
    }

    @Override
    public void deleteObject(String uid, String dir_id) {
    }

    @Override
    public <T> void saveObject(String uid, String dir_id, T organization) {
    }

    public void updateUserMark(String uid, String mark) {
        userDao.updateUserMark(uid, mark);
    }

    public String getUserNameForUid(String userId) {
        return userDao.getUserNameForUid(userId);
    }

    @Override
    public void notifyWpsMessageDetail(Message message) {
        mMessageDao.notifyWpsMessageDetail(message);
    }

    public void saveOrNotifyFile(FileOnlineBean.FileHistoryBean fileBean) {
        fileGroupDao.saveOrNotifyFile(fileBean);
    }

    public void deleteFileToGroup(String groupId) {
        fileGroupDao.deleteFileToGroup(groupId);
    }

    public void updateFileToDataBean(FileSendBean fileSendBean, FileGroupDataBean fileInfo) {
        fileGroupDao.updateFileToDataBean(fileSendBean, fileInfo);
    }

    public void updateFileToStorageId(String storageId, String localPath) {
        fileGroupDao.updateFileToStorageId(storageId, localPath);
    }

    public void getAllPinyinSearch(Map<String, List<MsgSearchBean>> bookListMap) {
        // Puts friends under "user" when the list is non-null. Guess-want entries are built from
        // the summary table, passed with friendList to initPhoneGuessWant, and stored under
        // "guessWant" only when friendList is non-null, even if empty.
        List<MsgSearchBean> friendList = userDao.initSearchUserBean();
        if (friendList != null)
            bookListMap.put("user", friendList);
        List<MsgSearchBean> guessWantList = simpleMessageDao.getGuessWant(userDao);
        phoneLinkmanDao.initPhoneGuessWant(guessWantList, friendList);
        if (friendList != null) {
            bookListMap.put("guessWant", guessWantList);
        }
    }

    public void updateUserLabel(String lable, String userId) {
        userDao.updateUserLabel(lable, userId);
    }

    public boolean isUpSequenceId(String mix_id, String gid, String themeid, long sequenceid) {
        return mMessageDao.isUpSequenceId(mix_id, gid, themeid, sequenceid);
    }

    /**
     * 获取转发文本所有必要数据
     */
    public Map<String, List<BaseSelectBean>> searchForwordSelect(String key) {
        // Builds the forward-target map: "group" when the group search is non-null, "user" and
        // "phoneLink" only when their lists are non-empty.
        Map<String, List<BaseSelectBean>> map = new HashMap<>();

        //选择群
        List<BaseSelectBean> groups = groupDao.forwardSearchAllGroup(key);
        if (groups != null)
            map.put("group", groups);

        //选择联系人
        ArrayList<MsgSearchBean> userList = PinyinSearch.getInstance().searchUser(key, false);
        List<BaseSelectBean> users = new ArrayList<>();
        // Each pinyin hit becomes a BaseSelectBean with member_type 1. userList is used without a
        // null test.
        for (int i = 0; i < userList.size(); i++) {
            BaseSelectBean bean = new BaseSelectBean();
            bean.userId = userList.get(i).id;
            bean.name = userList.get(i).getName();
            bean.phone = userList.get(i).phone;
            bean.mark = userList.get(i).mark;
            bean.member_type = 1;
            users.add(bean);
        }
        if (users.size() > 0) {
            map.put("user", users);
        }
        //手机联系电话
        List<BaseSelectBean> phones = phoneLinkmanDao.searchPhone(key);
        if (phones != null && phones.size() > 0) {
            map.put("phoneLink", phones);
        }
        return map;
    }


    public Message getLastAtMessage(String gid, String themeid) {
        return mMessageDao.getLastAtMessage(gid, themeid, user_id);
    }

    public Message getTopNoReadAtMessage(String gid, String themeid) {
        return mMessageDao.getTopNoReadAtMessage(gid, themeid, user_id);
    }

    public void readAtMessage(String gid, String themeid) {
        atMessageDao.readAtMessage(gid, themeid);
    }

    public void readChatAtMessage(String gid) {
        atMessageDao.readChatAtMessage(gid);
    }

    public boolean saveAtMessage(Message gmessage) {
        return atMessageDao.saveAtMessage(gmessage);
    }

    public void deleteAtMessage(String message_id) {
        atMessageDao.deleteMessage(message_id);
    }

    public List<AtMessageBean> getAllNotReadAtMessage() {
        return atMessageDao.getAllNoReadAtMessage();
    }

    public boolean getNotReadAtMessage(String gid) {
        return atMessageDao.getNotReadAtMessage(gid);
    }
    public boolean getNotReadAtMessage(String gid, String themeid) {
        return atMessageDao.getNotReadAtMessage(gid, themeid);
    }


    public void readGroupNotice(String gid) {
        groupNoticeMessageDao.readChatAtMessage(gid);
    }

    public boolean saveGroupNoticeMessage(Message gmessage) {
        return groupNoticeMessageDao.saveAtMessage(gmessage);
    }

    public void deleteGroupNoticeMessage(String message_id) {
        groupNoticeMessageDao.deleteMessage(message_id);
    }

    public void deleteGroupNoticeToGid(String gid){
        groupNoticeMessageDao.deleteMessageToGid(gid);
    }

    public List<GroupNoticeBean> getAllNotReadGroupNoticeMessage() {
        return groupNoticeMessageDao.getAllNoReadAtMessage();
    }

    public List<DraftChatBean> getChatDraft() {
        return chatDraftDao.getChatDraft();
    }

    public int deleteDraftChat(String id, int type) {
        return chatDraftDao.delete(id, type);
    }

    public long saveDraft(DraftChatBean draft) {
        return chatDraftDao.saveDraft(draft);
    }


    public void insertSyncGroupMemberList(List<GroupMemberNotifyBean> uidList, String groupName) {
        groupMemberDao.insertSyncMemberList(uidList, groupName);
        groupUserDao.insertGroupUserList(uidList, groupName);
    }


    public void delGroupMemberList(List<String> del_ids, String gid) {
        // The member and user deletes run between beginTransaction and setTransactionSuccessful on
        // the member DAO, and endTransaction then commits them together.
        groupMemberDao.beginTransaction();
        for (String id : del_ids) {
            groupMemberDao.deleteMember(gid, id);
            groupUserDao.deleteMember(gid, id);
        }
        groupMemberDao.setTransactionSuccessful();
        groupMemberDao.endTransaction();
    }

    /*---------------------------------------------------------------------------------------*/
    /**
     * 获取已删除消息
     */
    @Override
    public Map<Long, String> getDeleteMsg(String from, String to, String gid, String themeId) {
        return deleteMsgDao.getDeleteMsg(from, to, gid, themeId);
    }

    public boolean getDeleteMsgByMsgId(String message_id) {
        return deleteMsgDao.getDeleteMsgByMsgId(message_id);
    }

    /*---------------------------------------------------------------------------------------*/
    /**
     * 删除消息
     */
    @Override
    public long deleteMessage(Message msg) {
        // The local row is deleted first in every case. A sequenceId of -1 then returns 0 without
        // recording the deletion; otherwise deleteMsgDao records it and its result is returned.
        mMessageDao.deleteMessageByMessageId(msg.getMsgId());
        if (msg.sequenceId==-1)
            return 0;
        return deleteMsgDao.deleteMessage(msg);
    }

    @Override
    public long deleteMessageClass(DeleteMsgBean msg) {
        return deleteMsgDao.deleteMessageClass(msg);
    }

    @Override
    public long getMsgClassCreated(String from, String to, String gid) {
        return deleteMsgDao.getMsgClassCreated(from, to, gid);
    }

    public Message getSignedMessage(String signedMessageId) {
        return mMessageDao.getSignedMessage(signedMessageId);
    }

    @Override
    public void deleteMessages(List<Message> list) {
        deleteMsgDao.deleteMessages(list);
    }


    /*----------------------离线消息---------------------------------------*/

    /**
     * 保存消息状态
     */
    @Override
    public void saveMessageUnread(UnreadBean unreadBean){
        // Returns early when init has not run or there is no data. Otherwise theme unread counts
        // are updated first, then each affected summary row is refreshed from the new theme sums.
        if (mThemeDao==null)
            return;
        if (unreadBean==null)
            return;
        mThemeDao.updateMessageUnread(unreadBean,user_id);
        // The two maps work as seen-sets, so each group or peer id is summed and written once even
        // if listed several times. For example, g1 listed for two themes triggers one sum.
        Map<String,String> groupThemeMap = new HashMap<>();
        Map<String,String> uidThemeMap = new HashMap<>();
        if (unreadBean.gidUnreadList!=null){
            for (UnreadDataBean bean:unreadBean.gidUnreadList){
                if (!groupThemeMap.containsKey(bean.id)){
                    // A group total sums the theme rows for (group id, user_id, "0") and is
                    // written to the summary row keyed by mix id "0" and that group id.
                    int num = mThemeDao.sumNumber(bean.id, user_id, "0");
                    simpleMessageDao.setSimpleMessageNotNumber("0", bean.id, num);
                    groupThemeMap.put(bean.id,"");
                }
            }
        }
        if (unreadBean.uidUnreadList!=null){
            for (UnreadDataBean bean:unreadBean.uidUnreadList){
                if (!uidThemeMap.containsKey(bean.id)){
                    // A peer total sums the rows for ("0", user_id, peer id) and is written to the
                    // summary row whose mix id StringUtils.getMixId builds from user_id and the
                    // peer.
                    int num = mThemeDao.sumNumber("0", user_id, bean.id);
                    simpleMessageDao.setSimpleMessageNotNumber(StringUtils.getMixId(user_id, bean.id), "0", num);
                    uidThemeMap.put(bean.id,"");
                }
            }
        }
    }

    /**
     * 重置聊天数据
     */
    public void messageResetAll(Message gmessage,String uid) {
        mThemeDao.messageResetAll(gmessage,uid);
    }

    /*---------------------------------------------------------------------------------------*/
    /**
     * 获取用户缓存信息
     */
    public UserCacheBean getUserCache(String key){
        // When init has not run, the user-cache and offline-chatting helpers below return null or
        // do nothing.
        if (userCacheDao!=null)
            return userCacheDao.getUserCache(key);
        return null;
    }

    public List<UserCacheBean> getUserCacheList(String key){
        if (userCacheDao!=null)
            return userCacheDao.getUserCacheList(key);
        return null;
    }

    public void deleteUserCache(String key){
        if (userCacheDao!=null)
            userCacheDao.delete(key);
    }

    public void updateOrSaveUserCache(String key,String body){
        if (userCacheDao!=null)
            userCacheDao.saveCache(key,body);
    }

    /*---------------------------------------------------------------------------------------*/
    /**
     * 获取离线聊天
     */
    public List<OfflineChattingBean> getUserOfflineChatting(){
        if (chattingCacheDao!=null)
            return chattingCacheDao.getUserOfflineChatting();
        return null;
    }

    public void deleteOfflineChatting(){
        if (chattingCacheDao!=null)
            chattingCacheDao.delete();
    }

    public void saveOfflineChatting(Message message){
        if (chattingCacheDao!=null)
            chattingCacheDao.saveOfflineChatting(message);
    }

    public void upDateChatMessageLinkLocation(String linkLocation, String link){
        mMessageDao.upDateChatMessageLinkLocation(linkLocation,link);
    }
}
