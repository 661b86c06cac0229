/*
 * Round-trips the custom Smack extension elements through their ExtensionElementProvider
 * counterparts. Each element is filled, serialised with toXML, read by a pull parser and parsed
 * back, and its fields are compared. Plain text elements go through one generic helper. Attribute
 * elements, TotalIQ and the sync query SynOffMsg are checked by hand, because each needs its own
 * fields or parser position. The two sync tests log in first; the last one checks that a message
 * from the logged-in uid comes back marked as sent.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.BindMessageIdElement;
import com.quadevo.common.xmpp.element.BusinessTypeElement;
import com.quadevo.common.xmpp.element.ChatElement;
import com.quadevo.common.xmpp.element.ChattingElement;
import com.quadevo.common.xmpp.element.DataElement;
import com.quadevo.common.xmpp.element.EnterpriseElement;
import com.quadevo.common.xmpp.element.ExtendtypeElement;
import com.quadevo.common.xmpp.element.FilenameElement;
import com.quadevo.common.xmpp.element.GidElement;
import com.quadevo.common.xmpp.element.GroupAtElement;
import com.quadevo.common.xmpp.element.GroupchatElement;
import com.quadevo.common.xmpp.element.GuestElement;
import com.quadevo.common.xmpp.element.HtmlElement;
import com.quadevo.common.xmpp.element.ItemThemeElement;
import com.quadevo.common.xmpp.element.LastMessageElement;
import com.quadevo.common.xmpp.element.LastMsgIdElement;
import com.quadevo.common.xmpp.element.LenElement;
import com.quadevo.common.xmpp.element.LinkElement;
import com.quadevo.common.xmpp.element.MediaElement;
import com.quadevo.common.xmpp.element.ReadedElement;
import com.quadevo.common.xmpp.element.ReceiptElement;
import com.quadevo.common.xmpp.element.ReceiveElement;
import com.quadevo.common.xmpp.element.SenderElement;
import com.quadevo.common.xmpp.element.SendtimeElement;
import com.quadevo.common.xmpp.element.SequenceIdElement;
import com.quadevo.common.xmpp.element.SubjectElement;
import com.quadevo.common.xmpp.element.TextElement;
import com.quadevo.common.xmpp.element.ThemeElement;
import com.quadevo.common.xmpp.element.TotalIQ;
import com.quadevo.common.xmpp.element.UnreadElement;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.testing.TestBackend;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each provider parses back what the matching element class writes (the stanzas the server and the app exchange).
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    /**
     * PacketParserUtils.getParserFor leaves the parser on the first start tag, so the provider is
     * called at the element's own depth, as Smack does when it meets an extension.
     */
    private static <E extends ExtensionElement> E parse(ExtensionElementProvider<E> provider, CharSequence xml) throws Exception {
        XmlPullParser parser = PacketParserUtils.getParserFor(xml.toString());
        return provider.parse(parser, parser.getDepth());
    }

    /**
     * Sets the value, writes the element and parses it back with the given provider. The element
     * name is the assert message, so a failure names the element that broke. T is String, Integer
     * or Long depending on the element.
     */
    private static <T> void assertText(TextElement<T> element, T value, ExtensionElementProvider<? extends TextElement<T>> provider) throws Exception {
        element.setValue(value);
        TextElement<T> parsed = parse(provider, element.toXML());
        assertEquals(element.getElementName(), value, parsed.getValue());
    }

    @Test
    public void textElementsParseBackEscapedText() throws Exception {
        // Holds every XML-special character plus non-ASCII text, so an element given this value
        // proves that toXML escapes it and the provider unescapes it.
        String text = "a<b>&'\"中文";
        assertText(new SendtimeElement(), "2024-01-02 03:04:05:006", new SendtimeProvider());
        assertText(new GidElement(), "5475", new GidProvider());
        // The & between the query parameters must also survive the escape and unescape.
        assertText(new LinkElement(), "http://x/y?a=1&b=2", new LinkProvider());
        assertText(new GuestElement(), "1", new GuestProvider());
        assertText(new MediaElement(), "picture", new MyMediaProvider());
        assertText(new ReceiptElement(), text, new ReceiptProvider());
        assertText(new ExtendtypeElement(), "subject_add", new ExtendtypeProvider());
        assertText(new BindMessageIdElement(), "m1", new BindMessageIdProvider());
        assertText(new GroupchatElement(), "1", new GroupchatProvider());
        assertText(new SubjectElement(), "8270", new SubjectProvider());
        assertText(new FilenameElement(), text, new FilenameProvider());
        assertText(new LenElement(), "1024", new LenProvider());
        assertText(new DataElement(), "iVBORw0KGgo=", new DataProvider());
        // Markup used as element text must come back as the same string, not as child elements.
        assertText(new HtmlElement(), "<p>&nbsp;</p>", new HtmlProvider());
        assertText(new GroupAtElement(), "10002,10003", new GroupAtProvider());
        // Integer and Long elements: the provider must turn the text back into the same boxed type
        // for assertEquals to match.
        assertText(new ReadedElement(), 1, new ReadedProvider());
        assertText(new EnterpriseElement(), 1, new EnterpriseProvider());
        assertText(new BusinessTypeElement(), 2, new BusinessTypeProvider());
        assertText(new SequenceIdElement(), 42L, new SequenceIdProvider());
    }

    @Test
    public void attributeElementsKeepTheirAttributes() throws Exception {
        ThemeElement theme = new ThemeElement();
        theme.setId("8270");
        theme.setValue("默认主题");
        // Both the id and the theme name must come back from one serialised element.
        ThemeElement parsedTheme = parse(new ThemeProvider(), theme.toXML());
        assertEquals("8270", parsedTheme.getId());
        assertEquals("默认主题", parsedTheme.getValue());

        SenderElement sender = new SenderElement();
        sender.setUid("10002");
        sender.setName("张三");
        sender.setValue("10002@ai");
        // Only uid and name are checked on the parsed sender, not its value.
        SenderElement parsedSender = parse(new SenderProvider(), sender.toXML());
        assertEquals("10002", parsedSender.getUid());
        assertEquals("张三", parsedSender.getName());

        ReceiveElement receive = new ReceiveElement();
        receive.setValue("msg-1");
        receive.setSequenceId(77);
        receive.setTime(1700000000123L);
        // The time, 1700000000123, is beyond the int range, so this checks it is read back as a
        // long without truncation.
        ReceiveElement parsedReceive = parse(new ReceiveProvider(), receive.toXML());
        assertEquals("msg-1", parsedReceive.getValue());
        assertEquals(77, parsedReceive.getSequenceId());
        assertEquals(1700000000123L, parsedReceive.getTime());

        // empty numeric texts fall back to the providers' defaults
        assertEquals(Integer.valueOf(0), parse(new ReadedProvider(), new ReadedElement().toXML()).getValue());
        // The defaults differ per provider: 0 for the readed element above, -1 for the sequence
        // id.
        assertEquals(Long.valueOf(-1), parse(new SequenceIdProvider(), new SequenceIdElement().toXML()).getValue());
    }

    @Test
    public void totalIqCarriesTheUnreadNumber() throws Exception {
        TotalIQ iq = new TotalIQ();
        iq.setNumber("12");
        XmlPullParser parser = PacketParserUtils.getParserFor(iq.toXML().toString());
        // getParserFor stops on the outer start tag of the IQ. One next() moves to its child, so
        // TotalProvider starts on its own element.
        parser.next(); // <total>
        assertEquals("12", new TotalProvider().parse(parser, parser.getDepth()).getNumber());
    }

    /**
     * The offline sync reply: chats with their last message and themes, the last message id and the unread json.
     */
    @Test
    public void syncIqTurnsChatsAndMessagesIntoBeans() throws Exception {
        TestBackend.logIn("10001");
        Message last = new Message();
        last.message_id = "m-9";
        last.from_uid = "10002";
        last.to_uid = "10001";
        last.body = "你好 <b>&";
        last.extend_type = "subject_add";
        last.subjectid = "8270";
        last.themeName = "项目";
        last.sequenceId = 15L;
        // The last message carries text that needs escaping, a subject id and name, and a sequence
        // id. Each must survive being nested inside the sync query.
        LastMessageElement lastMessage = new LastMessageElement();
        lastMessage.message = last;

        ItemThemeElement theme = new ItemThemeElement();
        theme.setThemeId("8270");
        theme.setThemeName("项目");
        theme.setAt("1");
        theme.setCount(3);
        // The theme item holds the same message in its list. The parsed list size shows that item
        // messages are read as well.
        theme.list.add(last);

        ChatElement chat = new ChatElement();
        chat.setGid("0");
        chat.setFrom("10002");
        chat.setTo("10001");
        chat.setCount(3);
        chat.lastMessage = lastMessage;
        chat.items.add(theme);

        // Besides the chat list, the reply carries the last message id and two JSON strings. Their
        // quotes and brackets must come back intact as text.
        SynOffMsg sync = new SynOffMsg();
        sync.chatsElements = java.util.Collections.singletonList(chat);
        sync.lastMsgIdElement = new LastMsgIdElement();
        sync.lastMsgIdElement.setValue("m-9");
        sync.unreadElement = new UnreadElement();
        sync.unreadElement.setValue("{\"gidUnreadList\":[]}");
        sync.chattingElement = new ChattingElement();
        sync.chattingElement.setValue("[{\"uid\":\"10002\"}]");

        XmlPullParser parser = PacketParserUtils.getParserFor(sync.toXML().toString());
        // As with the total IQ, the serialised query sits inside an outer element, so one next()
        // puts the parser on the query.
        parser.next(); // <query xmlns='urn:xmpp:sync'>
        SynOffMsg parsed = new SynOffMsgProvider().parse(parser, parser.getDepth());

        assertEquals(1, parsed.chatsElements.size());
        ChatElement parsedChat = parsed.chatsElements.get(0);
        assertEquals(3, parsedChat.getCount());
        assertEquals("10002", parsedChat.getFrom());
        // The chat was built with gid "0" and no group flag, and it parses back as not a group.
        assertFalse(parsedChat.isGroup());
        Message parsedLast = parsedChat.lastMessage.message;
        assertEquals("m-9", parsedLast.message_id);
        assertEquals("你好 <b>&", parsedLast.body);
        assertEquals("subject_add", parsedLast.extend_type);
        // The id written through subjectid comes back as themeId, and the subject name comes back
        // as themeName.
        assertEquals("8270", parsedLast.themeId);
        assertEquals("项目", parsedLast.themeName);
        assertEquals(Long.valueOf(15), parsedLast.sequenceId);
        // The parsed message is flagged as offline, although the source bean never set isOffMsg.
        assertTrue(parsedLast.isOffMsg);
        ItemThemeElement parsedTheme = parsedChat.items.get(0);
        assertEquals("8270", parsedTheme.getThemeId());
        assertEquals("1", parsedTheme.getAt());
        assertEquals(3, parsedTheme.getCount());
        assertEquals(1, parsedTheme.list.size());
        assertEquals("m-9", parsed.lastMsgIdElement.getValue());
        assertEquals("{\"gidUnreadList\":[]}", parsed.unreadElement.getValue());
        assertEquals("[{\"uid\":\"10002\"}]", parsed.chattingElement.getValue());
    }

    /**
     * A group message whose language is set on the stanza (xml:lang) keeps its body, and a message of mine is marked as sent.
     */
    @Test
    public void syncedGroupMessageKeepsBodyUnderItsLanguage() throws Exception {
        TestBackend.logIn("10001");
        // Written by hand so the message carries an xml:lang attribute. The query is the outermost
        // tag here, so no next() is needed before parsing.
        String xml = "<query xmlns='urn:xmpp:sync'><chats><chat gid='5475' from='10001' to='0' count='0' isGroup='true'>"
                + "<lastMessage><message id='g-1' from='10001' to='5475@conference.ai' type='groupchat' xml:lang='zh'>"
                + "<body>大家好</body><gid>5475</gid><sender uid='10001' name='我'/></message></lastMessage>"
                + "<itemThemes></itemThemes></chat></chats></query>";
        XmlPullParser parser = PacketParserUtils.getParserFor(xml);
        // The parser already sits on the query start tag, the depth SynOffMsgProvider is given.
        SynOffMsg parsed = new SynOffMsgProvider().parse(parser, parser.getDepth());
        ChatElement chat = parsed.chatsElements.get(0);
        assertTrue(chat.isGroup());
        Message message = chat.lastMessage.message;
        assertEquals("大家好", message.body);
        assertEquals("5475", message.gid);
        // The stanza addressed the conference address, yet to_uid comes back as "0" for this group
        // message.
        assertEquals("0", message.to_uid);
        // from is 10001, the logged-in uid, so the message counts as one this user sent.
        assertEquals(Integer.valueOf(1), message.is_SendMessage);
    }
}
