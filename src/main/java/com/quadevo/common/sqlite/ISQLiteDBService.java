/*
 * Declares the local storage operations the app needs, with no implementation here: chat and group
 * messages, per-conversation summaries, message themes, groups and members, users and contacts,
 * reminders, search records, file and upload records, and bulk inserts and syncs. Conversations
 * are addressed by string keys: a mix id or from/to user ids for one-to-one chat, a group id for
 * groups, and often a theme id as well. Several operations come as overloads that take either a
 * whole bean or its id plus one field. Callers depend only on this contract, so any change to a
 * signature must be made in every implementation.
 */
package com.quadevo.common.sqlite;

import com.quadevo.common.bean.DeleteMsgBean;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.FileUploadInfo;
import com.quadevo.common.bean.GroupMemberBean;
import com.quadevo.common.bean.MsgPicturesBean;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.SearchRecordBean;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.account.PhoneLinkmanBean;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.bean.home.RemindMemoBean;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.xmpp.extendtype.UnreadBean;
import com.quadevo.xmpp.xmpp.bean.ChatMessage;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.ContactSyncBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.GroupSyncBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Declaring an interface abstract has no effect in Java, and every member here is implicitly
 * public and abstract.
 */
public abstract interface ISQLiteDBService {
    //消息部分
    public String getMessageSignedId(String groupId);
    public String getChatMessageSignedId(String mixid);
    /**
     * Takes both a mix id and a group id, like several methods below, so one signature serves both
     * chat and group conversations.
     */
    public int getMessageSignedNum(String mixId, String gid);
    public void updateChatMessageSigned(String messageId);
    /**
     * Overloaded on a whole ChatMessage or on a message id and sign flag pair. Both forms return
     * an int, so keep them in step when changing either.
     */
    public int updateChatMessageSignedFlag(ChatMessage chatMessage);
    public int updateChatMessageSignedFlag(String message_id, String sign_flag);
    /**
     * Same pairing as above for groups: one form takes a Message, the other a message id and sign
     * flag.
     */
    public int updateGroupMessageSignedFlag(Message message);
    public int updateGroupMessageSignedFlag(String message_id, String sign_flag);
    /**
     * The number is an int count, and the theme id narrows the change to one theme within the
     * conversation.
     */
    public void setSimpleMessageNotNumber(String mixId, String gid, int number,String themeId);
    public List<SimpleMessage> getSMessageList();
    /**
     * This takes com.quadevo.xmpp.xmpp.bean.SimpleMessage, written out in full because the imported
     * SimpleMessage used elsewhere here is com.quadevo.common.bean.SimpleMessage. The two types are
     * not interchangeable.
     */
    public void setGroupOffLineNumble(com.quadevo.xmpp.xmpp.bean.SimpleMessage simpleMessage);
    /**
     * The id alone is not enough; the SimpleMessageType is passed as well, so the same id string
     * can name different kinds of entries.
     */
    public void deleteSMessage(String id,SimpleMessageType type);
    public void upDateSimpleMessage(SimpleMessage simplemsg);
    public void deleteSMessageByUserId(String uid);
    public void deleteSMessageByGroupId(String gid);
    public void saveGroup(Group group);
    public void deleteMyGroupAll();//删除我添加的群组
    public List<Group> findAllGroup();
    public Group getMyGroupBygroupId(String groupid);

    public void deleteUserBeanByUserUId(String uId);
    /**
     * Returns an int, unlike the void deletes around it, so callers can see a result of the delete
     * by directory id.
     */
    public int deleteToDir_id(String dirId);
    public int getDirUserCount(String dirId);

    public void upDateIsTop();
    /**
     * The DirId is passed separately from the beans, so every member in one call is stored under
     * the same directory.
     */
    public void insertDatas(List<NormalMemberBean> list, String DirId);

    public void upDateSimpleMessageIsTop(SimpleMessage simpleMessage);
    public void recallChatMessage(Message message);
    /**
     * Returns an int, and deleteSearchRecord below takes an int id, unlike the String ids used
     * elsewhere.
     */
    public int insertSearchRecord(SearchRecordBean mesage);

    public void notifyMessageUrl(Message msg);
    public void notifyWpsMessageDetail(Message msg);

    public void saveRemindMemo(RemindMemoBean memoBean);

    public void deleteRemindMemo(String remindId);

    public void deleteAllRemindMemo();

    public List<SearchRecordBean> findAllSearchRecord();

    public int deleteSearchRecord(int id);

    /**
     * Generic over the stored value. deleteObject takes the same uid and dir_id pair.
     */
    public <T> void saveObject(String uid, String dir_id, T organization);

    /**
     * Must receive the same uid and dir_id pair that was passed to saveObject for the entry it
     * targets.
     */
    public void deleteObject(String uid, String dir_id);

    public void saveUserBean(UserBean bean);

    public void deleteGroupBygroupId(String groupId);

    public void deleteContactGroupId(String contact_id);


    public List<BaseSelectBean> getBaseSelectUser(String keyword);
    /**
     * Unlike the neighbouring searches, this returns nothing and instead receives a
     * caller-supplied map from String to lists of MsgSearchBean.
     */
    public void getContactSearch(String keyword, Map<String, List<MsgSearchBean>> mapData);
    public List<MsgSearchBean> getGroupSearch(String conten);
    public List<MsgSearchBean> getMessageSearch(String content);
    public List<MsgSearchBean> getAllMessageSearch(String content);
    /**获取个人用户*/
    public List<UserBean> getMyFriendsUserBeanList(String currentUserId);
    /**根据群id获取群成员资料*/
    public List<UserBean> getUserBeanListByGroupId(String groupId);
    public List<UserBean> getSelectyUserBeanListByGroupId(String groupId);
    /**获取私信用户集*/
    public ArrayList<UserBean> getSMessageUserList();
    /**根据用户id获取用户资料*/
    public UserBean getUserBeanByUseruId(String UserId);
    public List<UserBean> searchLocalUserBean(String content);
    /**查询有对话的记录*/
    public List<Message> getongoingChatMessage();
    public SimpleMessage getSMessageByGroupId(String GroupId);


    /**保存消息*/
    public boolean saveChatMessage(Message chat);
    public void saveChatMessage(ChatMessage chat, UserBean userBean);
    public void saveLastChatMessageByChatMessage(Message message,String mixid,String gid);
    /** 更新消息内容 */
    public void updateChatMsgBody(Message message);
    /**更新消息为已讀*/
    public void updateChatMsgVoiceRead(Message message);
    /**
     * The new id comes first and the old id second; updateSimpleMessageId further down uses the
     * same order.
     */
    public void upDateChatMessageDisplayed(String chatMessageNewId, String chatMessageOldId);
    public void deleteMessages(List<Message> list);
    /**删除单条消息*/
    public long deleteMessage(Message chat);
    public void deleteChatMessageByUserjId(String mix_Id);
    /**保存群组消息*/
    public boolean saveGroupMessageByMsg(Message chat);
    /*刪除指定消息*/
    public void deleteGroupMessage(String groupId);
    /**删除指定群组信息*/
    public void deleteGroupMessageByGroupId(String groupId);
    public void deleteGroupMessageByGroupMessageId(String groupMessageId);
    /**获取群组成员id*/
    public List<GroupMemberBean> getMemberId(String groupId);
    public void deleteChatMessageByMessageId(String messageId);

    public List<RemindMemoBean> getRemindMemoList();

    //消息主题分类方法
    /**获取消息主题*/
    public ArrayList<MessageThemeDataBean> getMessageTheme(String groupid,String from_id,String to_id);
    /**保存消息主题*/
    public int saveMessageTheme(MessageThemeDataBean messageThemeDataBean,boolean isUpdatet);
    public void updateMessageTheme(String theme_id,String gid,String from_id, String  to_id,long current_time, String themeName);
    public void updateMessageThemeTime(String theme_id,String gid,String from_id, String to_id);
    public int getMessageThemeNumber(String gid,String from_id,String to_id );
    /**更新当前消息主题为已读*/
    public void updateMessageThemeToNumber(String theme_id,String gid,String from_id,String to_id, int number);
    /**重置所有消息主题为已读*/
    public void resetThemeNumber(String gid,String from,String to);

    public boolean findByMessage(Message message);

    public void updateAllMessageThemeToNumber(String gid,String from_id,String to_id, int number) ;
    /**查询某一特定消息主题*/
    public MessageThemeDataBean getMessageThemeByThemeId(String groupid,String from_id,String to_id,String themeId);
    public Message getLastMySendMsg(String mix_id,String gid);
    /**保存消息图片路径*/
    public void saveMessageFilePath(Message message);
    /**从消息中删除路径*/
    public void deleteMessageFilePath(String filepath);

    /**
     * The state is a bare int, so callers and implementations must agree on its values.
     */
    public void setMessageIsSendSuccess(String messageId, int state);
    /**
     * Unlike setMessageIsSendSuccess, this also carries sequenceId and created as longs, so a
     * chat state change records both.
     */
    public void setChatMsgIsSendSuccess(String messageId, int state, long sequenceId, long created);

    public void deleteNowThemeChatMsg(String mix, String subjectId);
    public void deleteNowThemeGroupMsg(String gid,String subjectId);

    public void updateSimpleMessageId(String newMessageId,String oldMessageId);
    public boolean existUser(String key);


    public String findByPhone(String phone);

    //消息搜索

    /**搜索文件信息*/
    public List<MsgSearchBean> searchAllFileMsg(String content);
    /**获取消息图片表*/
    public List<MsgPicturesBean> searchMsgPictrue(int chat_type,String mix_id,String  gid,long create);
    public List<MsgSearchBean> getMessageFileSearch(String content);
    /**通过消息id获取消息*/
    public Message getChatMessage(String messageID);
    /**通过userId获取消息*/
    public Message getChatMessage(String mixId, String gid, String message_id);
    /**获取图片类的所有信息*/
    public ArrayList<Message> getChatMessagePicture(String mixId,String gid);
    public List<String> getUserPhone(String userId);
    public List<MsgSearchBean> getUserBeanSearch(String key);

    public List<SimpleMessage> getGuestMessageList();
    public void deleteGuestMessage();

    public List<RemindMemoBean> getGTRCurrentTimeRemind();

    public List<BaseSelectBean> getSimpleMsgTransformSelect();

    /**
     * Returns a map keyed by Long, scoped by the same from/to/group/theme keys as the unread
     * counts.
     */
    public Map<Long, String> getDeleteMsg(String from,String to,String gid,String themeId);


    public long getMsgClassCreated(String from, String to, String gid);

    /**
     * Takes a whole DeleteMsgBean and returns a long, while getMsgClassCreated above returns a
     * long for a from/to/group key.
     */
    public long deleteMessageClass(DeleteMsgBean del);

    /**获取所有联系人userBean信息*/
    public List<UserBean> findAllContacts();

    /**获取文件类消息集合*/
    public ArrayList<FileGroupDataBean> getFileInfoListByUserId(String type, String user_id);
    public ArrayList<FileGroupDataBean> getFileInfoListByType(String type);
    public FileGroupDataBean getFileToStorageId(String storageId);

    public void saveFileInfo(FileGroupDataBean fileInfo);

    public void saveFileUpload(FileUploadInfo fileUpload);

    /**
     * A stored upload is found by content md5 together with a user id, so the same file under
     * another uid is a separate record.
     */
    public FileUploadInfo getFileUpload(String md5,String uid);

    public void deleteFilePath(String filePath);

    /**
     * Removal needs the storage id, an int file type and an id together.
     */
    public void deleteFileInfo(String storage_id,int fileType,String id);


    public void saveMessageUnread(UnreadBean readBean);

    /**消息未读数量*/
    public int getAllNotNumber(String uid,String gid, String to_uid,String theme_id) ;

    public List<BaseSelectBean> findAllUser();

    public void insertGroupList(List<Group> list);

    public void insertList(List<UserBean> list);

    public void insertFriendGroupList(List<FriendGroupBean> list);

    public List<FriendGroupBean> findAllContactGroup();

    public void insertPhoneList(List<PhoneLinkmanBean> list);

    public List<PhoneLinkmanBean> findAllLinkman();

    public void insertRemindList(List<RemindMemoBean> list);

    /**
     * The current user id is passed alongside the list, so the insert is tied to the account it
     * runs for.
     */
    public void insertSimpleMessageList(List<SimpleMessage> list,String currentId);

    /**寻找备份用户*/
    public List<UserBean> queryBackUserBean(String dirId);

    /**
     * The sync methods take ContactSyncBean and GroupSyncBean respectively, separate from the
     * plain list inserts above.
     */
    public void syncUserInfo(ContactSyncBean bean);

    public void syncGroupInfo(GroupSyncBean bean);

    public ArrayList<FileGroupDataBean> searchRecentlyFile(String type, String key);

    public SQLDownLoadInfo getDownLoadInfo(String userID, String taskID);

    /**搜索用户*/
    List<MsgSearchBean> searchGMsgToUser(String gid, String uid);

}
