/*
 * Turns the reply to an urn:xmpp:sync query into a SynOffMsg: per-chat summaries, chatting and
 * unread values, the last message id with its time, and extended-type messages. parse walks the
 * query's children and hands each known child to a nested parser. Those parsers all take the depth
 * of their own start tag and call parser.next() until the matching end tag at that depth. That
 * leaves the shared XmlPullParser on the end tag for the caller to continue from. Every message,
 * wherever it appears, goes through parseMessage. parseMessage fills a Smack message for the
 * standard stanza fields, then copies the results and the custom child elements into the app's
 * Message bean, flagged as offline and read.
 */
package com.quadevo.common.xmpp.provider;

import android.text.TextUtils;

import com.quadevo.common.xmpp.element.ChatElement;
import com.quadevo.common.xmpp.element.ChattingElement;
import com.quadevo.common.xmpp.element.ExtendTypesElement;
import com.quadevo.common.xmpp.element.ItemThemeElement;
import com.quadevo.common.xmpp.element.LastMessageElement;
import com.quadevo.common.xmpp.element.LastMsgIdElement;
import com.quadevo.common.xmpp.element.UnreadElement;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息同步
 */

public class SynOffMsgProvider extends IQProvider<SynOffMsg> {
    /**
     * Namespace and element name of the query child this provider parses.
     */
    public static final String NAMESPACE = "urn:xmpp:sync";
    public static final String ELEMENT = "query";
    @Override
    public SynOffMsg parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        // Each recognised child overwrites its field, so if a child appears twice only the last
        // one is kept.
        SynOffMsg msg=new SynOffMsg();
        boolean done = false;
        Mylog.e("111111111111body === 解析开始");
        // Runs until the query's own end tag; an end tag named query at a deeper depth does not
        // stop the loop. Unrecognised children are not skipped as a block: the loop walks through
        // their events and may still pick up known names nested inside them.
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String elementName = parser.getName();
                switch (elementName){
                    case "chats":{
                        // The depth passed is that of the chats start tag, which XmlPullParser
                        // also reports on the matching end tag, so parseChats stops exactly there.
                        msg.chatsElements=parseChats(parser,parser.getDepth());
                    }
                    break;
                    case "chattings":{
                        // parseChatting and parseUnread use nextText, which returns the element's
                        // text and leaves the parser on its end tag; it throws
                        // XmlPullParserException if the element has child elements.
                        msg.chattingElement=parseChatting(parser);
                    }
                    break;
                    case "unread":{
                        msg.unreadElement=parseUnread(parser);
                    }
                    break;
                    case "lastmessageid":{
                        msg.lastMsgIdElement=parseLastMsgId(parser);
                    }
                    break;
                    case "extendtypes":{
                        // The message list is wrapped in a new ExtendTypesElement before it is
                        // stored on the result.
                        ExtendTypesElement extendTypesElement = new ExtendTypesElement();
                        extendTypesElement.extendTypeList=parseExtendTypes(parser,parser.getDepth());

                        msg.extendTypesElement=extendTypesElement;
                    }
                    break;
                }
            }else if (eventType == XmlPullParser.END_TAG) {
                String elementName = parser.getName();
                switch (elementName){
                    case "query":
                        if (parser.getDepth() == initialDepth ) {
                            done = true;
                        }
                        break;
                }
            }
        }
        return msg;
    }
    private ChattingElement parseChatting(XmlPullParser parser) throws IOException, XmlPullParserException {
        ChattingElement chattingElement=new ChattingElement();
        String value = parser.nextText();
        chattingElement.setValue(value);
        return chattingElement;
    }
    private UnreadElement parseUnread(XmlPullParser parser) throws IOException, XmlPullParserException {
        UnreadElement unreadElement=new UnreadElement();
        String value = parser.nextText();
        unreadElement.setValue(value);
        return unreadElement;
    }
    /**
     * Collects every message start tag found anywhere below extendtypes until the extendtypes end
     * tag at initialDepth; with no message children the returned list is empty, not null.
     */
    public List<Message> parseExtendTypes(XmlPullParser parser, int initialDepth)
            throws IOException, XmlPullParserException, SmackException {
        List<Message> list = new ArrayList<>();
        boolean done = false;
        while (!done) {
            String elementName;
            int eventType = parser.next();
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    elementName = parser.getName();
                    switch (elementName){
                        case "message":{
                            Message message=parseMessage(parser);

                            // Marks these messages as coming from the extended-type block, on top
                            // of the offline and read flags parseMessage sets on every message.
                            message.isExtendOffMsg=true;

                            list.add(message);
                        }
                        break;
                    }break;
                }
                case XmlPullParser.END_TAG: {
                    elementName = parser.getName();

                    switch (elementName){
                        case "extendtypes":{
                            if (parser.getDepth() == initialDepth ) {
                                done = true;
                            }
                        }
                        break;
                    }break;
                }
            }
        }
        return list;
    }

    /**
     * Returns one ChatElement per chat child, in document order, using the same depth-bounded loop
     * as parseExtendTypes.
     */
    public List<ChatElement> parseChats(XmlPullParser parser, int initialDepth)
            throws IOException, XmlPullParserException, SmackException {
        List<ChatElement> list = new ArrayList<>();
        boolean done = false;
        while (!done) {
            String elementName;
            int eventType = parser.next();
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    elementName = parser.getName();
                    switch (elementName){
                        case "chat":{
                            list.add(parseChat(parser, parser.getDepth()));
                        }
                        break;
                    }break;
                }
                case XmlPullParser.END_TAG: {
                    elementName = parser.getName();

                    switch (elementName){
                        case "chats":{
                            if (parser.getDepth() == initialDepth ) {
                                done = true;
                            }
                        }
                        break;
                    }break;
                }
            }
        }
        return list;
    }



    /**
     * setTime is called only when the tag has attributes and a non-empty time. A non-numeric time
     * makes Long.parseLong throw NumberFormatException, which ends the whole parse.
     */
    private LastMsgIdElement parseLastMsgId(XmlPullParser parser) throws IOException, XmlPullParserException {
        LastMsgIdElement item = new LastMsgIdElement();
        int attributeCount = parser.getAttributeCount();
        if (attributeCount > 0) {
            String timeStr=  parser.getAttributeValue("", "time");
            if (!TextUtil.isEmpty(timeStr)){
                item.setTime(Long.parseLong(timeStr));
            }
        }
        // Attributes must be read before nextText, because afterwards the parser sits on the end
        // tag, which has no attributes.
        String value = parser.nextText();
        item.setValue(value);
        return item;
    }

    public ChatElement parseChat(XmlPullParser parser, int initialDepth)
            throws IOException, XmlPullParserException, SmackException{
        ChatElement mChatModel = new ChatElement();
        int count= parser.getAttributeCount();
        if (count>0){
            // All five attributes are read only if the tag has at least one, and getAttributeValue
            // returns null for any that are missing.
            mChatModel.setGid( parser.getAttributeValue("", "gid"));
            mChatModel.setFrom(parser.getAttributeValue("", "from"));
            mChatModel.setTo(parser.getAttributeValue("", "to"));
            // count must be present and numeric: Integer.parseInt throws NumberFormatException for
            // null or for text such as "abc". isGroup goes through Boolean.valueOf, so anything
            // but a case-insensitive "true", including a missing attribute, gives false.
            mChatModel.setCount(Integer.parseInt(parser.getAttributeValue("", "count")));
            mChatModel.setGroup(Boolean.valueOf(parser.getAttributeValue("", "isGroup")));
        }
        boolean done = false;
        while (!done) {
            String elementName;

            int eventType = parser.next();
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    elementName = parser.getName();
                    switch (elementName){
                        case"lastMessage": {
                            // A repeated lastMessage or itemThemes child replaces the earlier
                            // result.
                            mChatModel.lastMessage = parseLastMessage(parser, parser.getDepth());
                            break;
                        }
                        case "itemThemes":{
                            mChatModel.items=parserItemThemes(parser,parser.getDepth());
                        }
                        break;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    elementName = parser.getName();
                    switch (elementName){
                        case "chat":{
                            if (parser.getDepth() == initialDepth ) {
                                done = true;
                            }
                        }
                        break;
                    }
                    break;
                }
            }
        }
        return mChatModel;
    }

    /**
     * Returns one ItemThemeElement per themeItem child until the itemThemes end tag at
     * initialDepth.
     */
    private List<ItemThemeElement> parserItemThemes(XmlPullParser parser,int initialDepth) throws XmlPullParserException, IOException, SmackException {
        List<ItemThemeElement> list=new ArrayList<>();
        boolean done=false;
        while (!done){
            String eletmentName;
            int eventType=parser.next();
            switch (eventType){
                case XmlPullParser.START_TAG:{
                    eletmentName=parser.getName();
                    switch (eletmentName){
                        case "themeItem":{
                            list.add(parserItemTheme(parser,parser.getDepth()));
                        }
                        break;
                    }break;
                }
                case XmlPullParser.END_TAG:{
                    eletmentName=parser.getName();
                    switch (eletmentName){
                        case "itemThemes":{
                            if (parser.getDepth()==initialDepth){
                                done=true;
                            }
                        }
                        break;
                    }
                    break;
                }
            }
        }
        return list;
    }

    private ItemThemeElement parserItemTheme(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        ItemThemeElement theme=new ItemThemeElement();
        int attrC=parser.getAttributeCount();
        // A tag without attributes leaves the id, at and name unset. With attributes present, an
        // empty or missing themeValue falls back to a fixed default label.
        if (attrC>0){
            theme.setThemeId(parser.getAttributeValue("","themeId"));
            theme.setAt(parser.getAttributeValue("","at"));
            String themeValue= parser.getAttributeValue("","themeValue");
            if (!TextUtil.isEmpty(themeValue)){
                theme.setThemeName(themeValue);
            }else {
                theme.setThemeName("默认主题");
            }
        }
        boolean done=false;
        while (!done) {
            String eletmentName;
            int eventType = parser.next();
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    eletmentName = parser.getName();
                    switch (eletmentName) {
                        // Empty count text becomes 0; non-numeric text makes Integer.valueOf throw
                        // NumberFormatException.
                        case "count": {
                            String str = parser.nextText();
                            if (!TextUtil.isEmpty(str)) {
                                theme.setCount(Integer.valueOf(str));
                            } else {
                                theme.setCount(0);
                            }
                        }
                        break;
                        case "msgs": {
                            // The theme's messages go through parseMessage, so they carry the same
                            // offline and read flags as every other message.
                            theme.list = parseMsg(parser, parser.getDepth());
                        }
                        break;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    eletmentName = parser.getName();
                    switch (eletmentName) {
                        case "themeItem": {
                            if (parser.getDepth() == initialDepth) {
                                done = true;
                            }
                        }
                        break;
                    }
                    break;
                }
            }
        }
        return theme;
    }

    /**
     * Uses the same loop as parseExtendTypes but stops at the msgs end tag and does not set the
     * extended-type flag.
     */
    private List<Message> parseMsg(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        List<Message> list=new ArrayList<>();
        boolean done=false;
        while (!done){
            String eleName;
            int eventType=parser.next();
            switch (eventType){
                case XmlPullParser.START_TAG:{
                    eleName=parser.getName();
                    switch (eleName){
                        case "message":{
                            list.add(parseMessage(parser));
                        }
                        break;
                    }break;
                }
                case XmlPullParser.END_TAG:{
                    eleName=parser.getName();
                    switch (eleName){
                        case "msgs":{
                            if (parser.getDepth()==initialDepth){
                                done=true;
                            }
                        }
                        break;
                    }break;
                }
            }
        }
        return list;
    }

    /**
     * Keeps the last message child seen before the lastMessage end tag; with none, the message
     * field is never assigned.
     */
    private LastMessageElement parseLastMessage(XmlPullParser parser, int initialDepth) throws IOException, XmlPullParserException, SmackException {
        LastMessageElement lastMessage=new LastMessageElement();
        boolean done=false;
        while (!done){
            String elementName;
            int eventType= parser.next();
            switch (eventType){
                case XmlPullParser.START_TAG:{
                    elementName=parser.getName();
                    switch (elementName){
                        case "message":{
                            lastMessage.message=parseMessage(parser);
                        }
                        break;
                    }break;
                }
                case XmlPullParser.END_TAG:{
                    elementName=parser.getName();
                    switch (elementName){
                        case "lastMessage":{
                            if (parser.getDepth()==initialDepth){
                                done=true;
                            }
                        }
                        break;
                    }break;
                }
            }
        }
        return lastMessage;
    }

    /**
     * Must be called with the parser on a message start tag; it returns with the parser on that
     * message's end tag.
     */
    private Message parseMessage(XmlPullParser parser) throws XmlPullParserException, IOException, SmackException {
        Message messageBean = new Message();
        String body;
        String elementName;

        boolean done;
        // Depth of the message start tag; the loop below stops only at the end tag with this
        // depth.
        int namespace = parser.getDepth();
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();

        String t = parser.getAttributeValue("", "id");
        // 当服务端传回来的id为空的时候，自己生成一个
        if (TextUtils.isEmpty(t)) {
            Mylog.i("======================");
            // The generated id joins the current time in milliseconds, a dash, a random UUID and a
            // fixed suffix, so each such message still gets a distinct stanza id.
            t = System.currentTimeMillis() + "-" + UUID.randomUUID() + "=======";
        }
        message.setStanzaId(t);
        message.setTo(parser.getAttributeValue("", "to"));
        message.setFrom(parser.getAttributeValue("", "from"));
        // body first holds the type attribute; the type is applied only when present, otherwise
        // the message keeps the type it was created with.
        body = parser.getAttributeValue("", "type");
        if (body != null) {
            message.setType(org.jivesoftware.smack.packet.Message.Type.fromString(body));
        }
        // body is then reused for the language: the xml:lang attribute if it is non-blank, else
        // Smack's default language. That value is the fallback language for subject and body
        // children without an xml:lang of their own.
        body = parser.getAttributeValue("http://www.w3.org/XML/1998/namespace", "lang");
        if (!(body == null || "".equals(body.trim()))) {
            message.setLanguage(body);
        } else {
            body = Stanza.getDefaultLanguage();
        }

        // The bean takes from, to and id now. A later sender child and the type switch below may
        // still rewrite from_uid and to_uid.
        messageBean.from_uid = message.getFrom();
        messageBean.to_uid = message.getTo();
        messageBean.message_id = message.getStanzaId();

        done = false;
        while (!done) {
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                elementName = parser.getName();
                switch (elementName) {
                    case "subject": {
                        String subjectLanguage = parser.getAttributeValue("http://www.w3.org/XML/1998/namespace", "lang");
                        if (subjectLanguage == null) {
                            subjectLanguage = body;
                        }
                        String subjectText = PacketParserUtils.parseElementText(parser);

                        // Only the first subject per language is kept and later ones are dropped;
                        // bodies below follow the same rule.
                        if (message.getSubject(subjectLanguage) == null) {
                            message.addSubject(subjectLanguage, subjectText);
                        }
                        break;
                    }
                    case "body": {
                        String bodyLanguage = parser.getAttributeValue("http://www.w3.org/XML/1998/namespace", "lang");
                        if (bodyLanguage == null) {
                            bodyLanguage = body;
                        }
                        String bodyText = PacketParserUtils.parseElementText(parser);

                        if (message.getBody(bodyLanguage) == null) {
                            message.addBody(bodyLanguage, bodyText);
                        }
                        break;
                    }
                    case "error":
                        message.setError(PacketParserUtils.parseError(parser));
                        break;
                    default:
                        // Any other child goes to parseDefault. Names it does not handle are left
                        // unconsumed, so their nested tags pass through this loop. Their end tags
                        // are deeper than the message depth, so they never end it.
                        parseDefault(parser, messageBean);
                        break;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getDepth() == namespace) {
                    done = true;
                }
            }
        }
        // getBody() returns the body for the message's own language or the default, the same
        // language given above to bodies without xml:lang.
        elementName = message.getBody();
        // The local user's uid from CommonVar's preference map. It must be present, because the
        // groupchat branch calls equals on it.
        String myUid = CommonVar.getInstance().getPerferceMap().get("uid");
        messageBean.body = elementName;
        // from_uid may already hold a sender element's uid at this point, because parseDefault ran
        // inside the loop and parseSender overwrites it.
        switch (message.getType()) {
            case groupchat:
                // Group messages get to_uid "0" and uid set to the sender; a sender equal to the
                // local uid marks the message as sent by this user.
                messageBean.to_uid = "0";
                messageBean.uid = messageBean.from_uid;
                if (myUid.equals(messageBean.uid)) {
                    messageBean.is_SendMessage = 1;
                }
                break;
            case normal:
                break;
            case error:
                break;
            case headline:
                break;
            case chat:
                // An address containing "@ai" is cut at its first "@", so "42@ai" becomes "42";
                // other addresses are kept whole.
                if (!TextUtils.isEmpty(messageBean.from_uid) && messageBean.from_uid.contains("@ai")) {
                    int i = messageBean.from_uid.indexOf("@");
                    messageBean.from_uid = messageBean.from_uid.substring(0, i);
                }
                if (!TextUtils.isEmpty(messageBean.to_uid) && messageBean.to_uid.contains("@ai")) {
                    int i = messageBean.to_uid.indexOf("@");
                    messageBean.to_uid = messageBean.to_uid.substring(0, i);
                }
                // The comparison runs after stripping, so a message from "42@ai" counts as sent by
                // this user when the local uid is "42".
                if (messageBean.from_uid.equals(myUid)) {
                    messageBean.is_SendMessage = 1;
                }
                break;
            default:
                break;
        }
        // Every message parsed here is flagged as offline and already read, whatever its type.
        messageBean.isOffMsg = true;
        messageBean.is_read = 1;
        return messageBean;
    }


    /**
     * Dispatches on the current start tag's name. Text elements are consumed through nextText up
     * to their end tag. sender only reads attributes, theme reads attributes and text, and any
     * other name is left untouched.
     */
    private void parseDefault(XmlPullParser parser,Message mesageBean) throws IOException, XmlPullParserException, SmackException {
        String elementName=parser.getName();
        switch (elementName){
            case "sender":{
                parseSender(parser,mesageBean);
            }
            break;
            case "extendtype": {
                mesageBean.extend_type = parser.nextText();
            }
            break;
            case "receipt": {
                mesageBean.receiptType = parser.nextText();
            }
            break;
            case "is_enterprise": {
                // is_enterprise, len, sequenceId and readed are converted only when non-empty;
                // non-numeric text throws NumberFormatException.
                String is_enterpriseStr = parser.nextText();
                if (!TextUtil.isEmpty(is_enterpriseStr)) {
                    mesageBean.is_enterprise = Integer.valueOf(is_enterpriseStr);
                }
            }
            break;
            case "media": {
                // getMessageType maps the media name to a message type; for example, "picture"
                // gives IMAGE_MSG.
                mesageBean.setMessageType(getMessageType(parser.nextText()));
            }
            break;
            case "data": {
                mesageBean.string2ImageCode = parser.nextText();
            }
            break;
            case "html": {
                mesageBean.html = StringUtils.parserHtml(parser.nextText());
            }
            break;
            case "link": {
                mesageBean.link = parser.nextText();
            }
            break;
            case "len": {
                String len = parser.nextText();
                if (!TextUtil.isEmpty(len)) {
                    mesageBean.len = Long.parseLong(len);
                }
            }
            break;
            case "filename": {
                mesageBean.filename = parser.nextText();
            }
            break;
            case "sendtime": {
                String sendtime = parser.nextText();
                long sendTimeL;
                // sendtime is tried with a millisecond pattern first and, only on ParseException,
                // with a seconds-only pattern; the result goes into created.
                try {
                    sendTimeL = TimeUtils.stringTolLong(sendtime, "yyyy-MM-dd HH:mm:ss:SSS");
                } catch (ParseException e) {
                    sendTimeL = TimeUtils.string2long(sendtime, "yyyy-MM-dd HH:mm:ss");
                }
                mesageBean.created = sendTimeL;
            }
            break;
            case "gid": {
                mesageBean.gid = parser.nextText();
            }
            break;
            case "at": {
                mesageBean.at = parser.nextText();
            }
            break;
            case "theme": {
                parseTheme(parser,mesageBean);
            }
            break;
            case "guest": {
                mesageBean.guest = parser.nextText();
            }
            break;
            case "bindMessageId": {
                mesageBean.bindMessageId = parser.nextText();
            }
            break;
            case "sequenceId": {
                String sequenceId = parser.nextText();
                if (!TextUtil.isEmpty(sequenceId)) {
                    mesageBean.sequenceId = Long.parseLong(sequenceId);
                }
            }
            break;
            case "readed": {
                String readed = parser.nextText();
                if (!TextUtils.isEmpty(readed)) {
                    mesageBean.isReadTemp = Integer.valueOf(readed);
                }
            }
            break;
        }
    }

    /**
     * themeId defaults to "0" only when the tag has no attributes. With attributes but no id,
     * getAttributeValue gives null, and neither subjectid nor themeId is set. Both fields always
     * receive the same id, and empty theme text leaves themeName unchanged.
     */
    private void parseTheme(XmlPullParser parser, Message mesageBean) throws IOException, XmlPullParserException {
        int attributeCount = parser.getAttributeCount();
        String themeId = "0";
        if (attributeCount > 0) {
            themeId = parser.getAttributeValue("", "id");
        }
        String themeName = parser.nextText();
        if (!TextUtils.isEmpty(themeId)) {
            mesageBean.subjectid = themeId;
            mesageBean.themeId = themeId;
        }
        if (!TextUtils.isEmpty(themeName)) {
            mesageBean.themeName = themeName;
        }
    }

    /**
     * Overwrites fromNick and from_uid, so the sender element wins over the message's from
     * address. Without attributes, the defaults uid "0" and empty name apply; with attributes, a
     * missing uid or name becomes null.
     */
    private void parseSender(XmlPullParser parser, Message mesageBean) throws IOException, XmlPullParserException {
        int attributeCount = parser.getAttributeCount();
        String uid = "0";
        String name = "";
        if (attributeCount > 0) {
            uid = parser.getAttributeValue("", "uid");
            name = parser.getAttributeValue("", "name");
        }
        mesageBean.fromNick = name;
        mesageBean.from_uid = uid;
    }

    /**
     * 根据 media 内容取消息类型
     */
    private MessageType getMessageType(String message) {
        // Text is the fallback for null, empty or unrecognised media values. Matching is exact and
        // case-sensitive, so "Image" stays text.
        MessageType mType = MessageType.TEXT_MSG;
        if (message != null && !message.equals("")) {
            if (message.equals("image") || message.equals("picture")) {
                mType = MessageType.IMAGE_MSG;
            } else if (message.equals("audio")) {
                mType = MessageType.Voice_MSG;
            } else if (message.equals("video")) {
                mType = MessageType.VIDEO_MSG;
            } else if (message.equals("file")) {   //文件类型
                mType = MessageType.FILE;
            } else if (message.equals("html")) {   //html类型
                mType = MessageType.HTML;
            }
        }

        return mType;
    }

}
