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
 * Persistence contract for the app's stored data. Members of an interface are implicitly public
 * and abstract, so every implementation must declare these methods public.
 */
public abstract interface ISQLiteDBService {
    //消息部分
    public String getMessageSignedId(String currentUserId);
    public String getChatMessageSignedId(String currentUserId);
    public int getMessageSignedNum(String currentUserId, String jid);
    public void updateChatMessageSigned(String currentUserId);
    /**
     * Overloaded on a whole ChatMessage or on a user id and jid pair. Both forms return an int, so
     * keep them in step when changing either.
     */
    public int updateChatMessageSignedFlag(ChatMessage chatMessage);
    public int updateChatMessageSignedFlag(String currentUserId, String jid);
    /**
     * Same pairing as above for groups: one form takes a Message, the other a user id and group
     * id.
     */
    public int updateGroupMessageSignedFlag(Message message);
    public int updateGroupMessageSignedFlag(String currentUserId, String groupId);
    /**
     * The type is a plain String here but a SimpleMessageType in deleteSMessage, so the compiler
     * does not check the two against each other.
     */
    public void setSimpleMessageNotNumber(String currentUserId, String jid, int number,String type);
    public List<SimpleMessage> getSMessageList();
    /**
     * This takes com.quadevo.xmpp.xmpp.bean.SimpleMessage, written out in full because the imported
     * SimpleMessage used elsewhere here is com.quadevo.common.bean.SimpleMessage. The two types are
     * not interchangeable.
     */
    public void setGroupOffLineNumble(com.quadevo.xmpp.xmpp.bean.SimpleMessage simpleMessage);
    public void deleteSMessage(String currentUserId,SimpleMessageType type);
    public void upDateSimpleMessage(SimpleMessage simplemsg);
    public void deleteSMessageByUserId(String uid);
    public void deleteSMessageByGroupId(String gid);
    public void saveGroup(Group g);
    public void deleteMyGroupAll();//删除我添加的群组
    public List<Group> findAllGroup();
    public Group getMyGroupBygroupId(String groupid);

    public void deleteUserBeanByUserUId(String uId);
    public int deleteToDir_id(String string);
    public int getDirUserCount(String dirId);

    public void upDateIsTop();
    public void insertDatas(List<NormalMemberBean> list, String groupId);

    public void upDateSimpleMessageIsTop(SimpleMessage simpleMessage);
    public void recallChatMessage(Message message);
    public int insertSearchRecord(SearchRecordBean mesage);

    public void notifyMessageUrl(Message msg);
    public void notifyWpsMessageDetail(Message msg);

    public void saveRemindMemo(RemindMemoBean memoBean);

    public void deleteRemindMemo(String remindId);

    public void deleteAllRemindMemo();

    public List<SearchRecordBean> findAllSearchRecord();

    public int deleteSearchRecord(int id);

    /**
     * Generic over the stored value. deleteObject takes the same key and type pair.
     */
    public <T> void saveObject(String key, String type, T obj);

    public void deleteObject(String key, String type);

    public void saveUserBean(UserBean bean);

    public void deleteGroupBygroupId(String groupId);

    public void deleteContactGroupId(String groupId);


    public List<BaseSelectBean> getBaseSelectUser(String keyword);
    /**
     * Returns nothing, so results come back only through the caller-supplied map. The caller must
     * pass a map it can read afterwards.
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
    public SimpleMessage getSMessageByGroupId(String messageId);


    /**保存消息*/
    public boolean saveChatMessage(Message chat);
    /**
     * This overload returns nothing, while saveChatMessage(Message) returns a boolean. Callers
     * that need a result must use the Message form.
     */
    public void saveChatMessage(ChatMessage chat, UserBean userBean);
    public void saveLastChatMessageByChatMessage(Message message,String jid,String currentUserId);
    /** 更新消息内容 */
    public void updateChatMsgBody(Message message);
    /**更新消息为已讀*/
    public void updateChatMsgVoiceRead(Message message);
    public void upDateChatMessageDisplayed(String messageId, String currentUserId);
    public void deleteMessages(List<Message> list);
    /**删除单条消息*/
    public long deleteMessage(Message chat);
    public void deleteChatMessageByUserjId(String jid);
    /**保存群组消息*/
    public boolean saveGroupMessageByMsg(Message chat);
    /*刪除指定消息*/
    public void deleteGroupMessage(String mId);
    /**删除指定群组信息*/
    public void deleteGroupMessageByGroupId(String groupId);
    public void deleteGroupMessageByGroupMessageId(String groupMessageId);
    /**获取群组成员id*/
    public List<GroupMemberBean> getMemberId(String groupId);
    public void deleteChatMessageByMessageId(String messageId);

    public List<RemindMemoBean> getRemindMemoList();

    //消息主题分类方法
    /**获取消息主题*/
    public ArrayList<MessageThemeDataBean> getMessageTheme(String currentUserId,String otherId,String messageID);
    /**保存消息主题*/
    public int saveMessageTheme(MessageThemeDataBean messageThemeDataBean,boolean isUpdatet);
    public void updateMessageTheme(String messageID,String currentUserId,String userId, String  theme,long crateTime, String type);
    public void updateMessageThemeTime(String messageID,String currentUserId,String userId, String theme);
    public int getMessageThemeNumber(String messageID,String currentUserId,String userId );
    /**更新当前消息主题为已读*/
    public void updateMessageThemeToNumber(String messageID,String currentUserId,String userId,String theme, int isRead);
    /**重置所有消息主题为已读*/
    public void resetThemeNumber(String messageID,String currentUserId,String userId);

    public boolean findByMessage(Message message);

    public void updateAllMessageThemeToNumber(String messageID,String currentUserId,String userId, int isRead) ;
    /**查询某一特定消息主题*/
    public MessageThemeDataBean getMessageThemeByThemeId(String themeId,String messageID,String currentUserId,String userId);
    public Message getLastMySendMsg(String messageID,String jid);
    /**保存消息图片路径*/
    public void saveMessageFilePath(Message message);
    /**从消息中删除路径*/
    public void deleteMessageFilePath(String FriendId);

    public void setMessageIsSendSuccess(String messageId, int state);
    /**
     * Unlike setMessageIsSendSuccess, this also carries timeLast and timeSend as longs, so a chat
     * state change records both times.
     */
    public void setChatMsgIsSendSuccess(String messageId, int state, long timeLast, long timeSend);

    public void deleteNowThemeChatMsg(String messageID, String userId);
    public void deleteNowThemeGroupMsg(String groupId,String messageID);

    public void updateSimpleMessageId(String packetId,String friendUserId);
    public boolean existUser(String key);


    public String findByPhone(String phone);

    //消息搜索

    /**搜索文件信息*/
    public List<MsgSearchBean> searchAllFileMsg(String content);
    /**获取消息图片表*/
    public List<MsgPicturesBean> searchMsgPictrue(int typePrivate,String from,String  filePath,long time);
    public List<MsgSearchBean> getMessageFileSearch(String content);
    /**通过消息id获取消息*/
    public Message getChatMessage(String messageID);
    /**通过userId获取消息*/
    public Message getChatMessage(String messageID, String from, String to);
    /**获取图片类的所有信息*/
    public ArrayList<Message> getChatMessagePicture(String currentUserId,String messageId);
    public List<String> getUserPhone(String messageID);
    public List<MsgSearchBean> getUserBeanSearch(String messageId);

    public List<SimpleMessage> getGuestMessageList();
    public void deleteGuestMessage();

    public List<RemindMemoBean> getGTRCurrentTimeRemind();

    public List<BaseSelectBean> getSimpleMsgTransformSelect();

    /**
     * Results are keyed by a long and returned as a Map, which by itself promises no iteration
     * order.
     */
    public Map<Long, String> getDeleteMsg(String messageID,String currentUserId,String userId,String packId);


    public long getMsgClassCreated(String messageID, String currentUserId, String type);

    public long deleteMessageClass(DeleteMsgBean del);

    /**获取所有联系人userBean信息*/
    public List<UserBean> findAllContacts();

    /**获取文件类消息集合*/
    public ArrayList<FileGroupDataBean> getFileInfoListByUserId(String from, String messageId);
    /**
     * Returns ArrayList rather than List, as getMessageTheme, getChatMessagePicture and
     * getSMessageUserList also do. Callers may rely on the concrete type, so narrowing any of them
     * to List can break those callers.
     */
    public ArrayList<FileGroupDataBean> getFileInfoListByType(String strifg);
    public FileGroupDataBean getFileToStorageId(String storageId);

    public void saveFileInfo(FileGroupDataBean fileInfo);

    public void saveFileUpload(FileUploadInfo fileUpload);

    public FileUploadInfo getFileUpload(String filePath,String addressPath);

    public void deleteFilePath(String filePath);

    public void deleteFileInfo(String selFilePath,int type,String fileId);


    public void saveMessageUnread(UnreadBean readBean);

    /**消息未读数量*/
    public int getAllNotNumber(String from,String from1, String to,String type) ;

    public List<BaseSelectBean> findAllUser();

    public void insertGroupList(List<Group> list);

    public void insertList(List<UserBean> list);

    public void insertFriendGroupList(List<FriendGroupBean> list);

    public List<FriendGroupBean> findAllContactGroup();

    public void insertPhoneList(List<PhoneLinkmanBean> list);

    public List<PhoneLinkmanBean> findAllLinkman();

    public void insertRemindList(List<RemindMemoBean> list);

    public void insertSimpleMessageList(List<SimpleMessage> list,String currentId);

    /**寻找备份用户*/
    public List<UserBean> queryBackUserBean(String phone);

    public void syncUserInfo(ContactSyncBean bean);

    public void syncGroupInfo(GroupSyncBean bean);

    public ArrayList<FileGroupDataBean> searchRecentlyFile(String strifg, String from);

    public SQLDownLoadInfo getDownLoadInfo(String url, String addressPath);

    /**搜索用户*/
    List<MsgSearchBean> searchGMsgToUser(String content, String contentTwo);

}
