/*
 * Pull-style tokenizer over a UTF-8 character stream. Each call to next returns one event and sets
 * the name, attributes or text read by the getters. One character of lookahead is held in
 * pushback. Declarations, processing instructions and comments are skipped, and a self-closing
 * element gives a START_TAG followed by a generated END_TAG.
 */
package com.quadevo.xmpp.xmpp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

/**
 * 从 XMPP 流中逐个读出事件：开始标签(2)、结束标签(3)、文本(4)，流结束为 1。
 * 读到的每个字符都记进 buf，调用方据此取整段 stanza 的原文并自行清空。
 */
public class XmlReader {

    public static final int START_DOCUMENT = 0;
    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;
    public static final int TEXT = 4;

    /**
     * Reused pushback characters are not appended again, so each stream character appears in buf
     * once.
     */
    public StringBuffer buf = new StringBuffer();

    private Reader reader;
    private int type = START_DOCUMENT;
    private String name;
    private String text;
    private HashMap<String, String> attributes = new HashMap<>();
    /**
     * 上一个开始标签是 &lt;x/&gt; 时，下一次 next 先返回它的结束标签
     */
    private boolean emptyElement;
    /**
     * 多读出的一个字符，下一次先用它
     */
    private int pushback = -1;

    public XmlReader(InputStream is) throws IOException {
        reader = new InputStreamReader(is, "UTF-8");
    }

    public int getNextCharacter() throws IOException {
        int c;
        if (pushback != -1) {
            c = pushback;
            pushback = -1;
            return c;
        }
        // On a socket stream this read blocks until a character arrives.
        c = reader.read();
        if (c != -1) {
            buf.append((char) c);
        }
        return c;
    }

    public int next() throws IOException {
        // name is left unchanged here, so the generated END_TAG reports the same name as its
        // START_TAG.
        if (emptyElement) {
            emptyElement = false;
            attributes.clear();
            type = END_TAG;
            return type;
        }
        // Attributes and text are reset for each event, so the getters reflect only the latest
        // event.
        attributes.clear();
        text = null;
        int c = getNextCharacter();
        while (true) {
            if (c == -1) {
                name = null;
                type = END_DOCUMENT;
                return type;
            }
            if (c != '<') {
                StringBuilder sb = new StringBuilder();
                while (c != -1 && c != '<') {
                    sb.append((char) c);
                    c = getNextCharacter();
                }
                if (c == '<') {
                    // The '<' that ended the text is pushed back, so the tag it starts is read
                    // from it.
                    pushback = c;
                }
                // 标签之间的空白不算文本
                if (sb.toString().trim().length() > 0) {
                    // Text that is not blank keeps its surrounding whitespace: "  hi " gives "  hi
                    // ".
                    name = null;
                    text = unescape(sb.toString());
                    type = TEXT;
                    return type;
                }
                // Only whitespace was read; this takes the pushed-back '<' and scanning continues.
                c = getNextCharacter();
                continue;
            }
            c = getNextCharacter();
            if (c == '?' || c == '!') {
                // xml 声明与注释跳过
                while (c != -1 && c != '>') {
                    c = getNextCharacter();
                }
                c = getNextCharacter();
                continue;
            }
            if (c == '/') {
                // For "</a >", readName stops at the space and skipTo consumes through '>'. If
                // readName stopped at '>', it pushed it back, so skipTo reads it again and stops
                // there.
                name = readName(getNextCharacter());
                skipTo('>');
                type = END_TAG;
                return type;
            }
            StringBuilder sb = new StringBuilder();
            // The name ends at whitespace, '>' or '/', and that character is handed to
            // readAttributes. Example: "<a/>" gives the name "a" with c = '/'.
            while (c != -1 && c != '>' && c != '/' && !Character.isWhitespace(c)) {
                sb.append((char) c);
                c = getNextCharacter();
            }
            name = sb.toString();
            readAttributes(c);
            type = START_TAG;
            return type;
        }
    }

    private String readName(int c) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (c != -1 && c != '>' && !Character.isWhitespace(c)) {
            sb.append((char) c);
            c = getNextCharacter();
        }
        if (c == '>') {
            pushback = c;
        }
        return sb.toString();
    }

    /**
     * Consumes characters up to and including end, or until the stream ends.
     */
    private void skipTo(int end) throws IOException {
        int c = getNextCharacter();
        while (c != -1 && c != end) {
            c = getNextCharacter();
        }
    }

    /**
     * c 为标签名之后的第一个字符；读到 '&gt;' 为止
     */
    private void readAttributes(int c) throws IOException {
        while (true) {
            while (c != -1 && Character.isWhitespace(c)) {
                c = getNextCharacter();
            }
            if (c == -1 || c == '>') {
                return;
            }
            // A '/' outside a value marks an empty element, so the next call returns its END_TAG.
            if (c == '/') {
                emptyElement = true;
                skipTo('>');
                return;
            }
            StringBuilder key = new StringBuilder();
            while (c != -1 && c != '=' && c != '>' && c != '/' && !Character.isWhitespace(c)) {
                key.append((char) c);
                c = getNextCharacter();
            }
            while (c != -1 && Character.isWhitespace(c)) {
                c = getNextCharacter();
            }
            // A key with no '=' is stored with an empty value. c already holds the next character,
            // so the loop resumes with it.
            if (c != '=') {
                attributes.put(key.toString(), "");
                continue;
            }
            c = getNextCharacter();
            while (c != -1 && Character.isWhitespace(c)) {
                c = getNextCharacter();
            }
            // The value ends at the next copy of the character that followed '='. Example: id='a
            // b' gives "a b".
            int quote = c;
            StringBuilder value = new StringBuilder();
            c = getNextCharacter();
            while (c != -1 && c != quote) {
                value.append((char) c);
                c = getNextCharacter();
            }
            attributes.put(key.toString(), unescape(value.toString()));
            // Steps past the closing quote.
            c = getNextCharacter();
        }
    }

    private String unescape(String s) {
        // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
        return s.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    public int getType() {
        return type;
    }

    /**
     * 开始/结束标签的名字；文本与流结束时为 null
     */
    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns null when the current event has no such attribute; only START_TAG events fill the
     * map.
     */
    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
        }
    }
}
