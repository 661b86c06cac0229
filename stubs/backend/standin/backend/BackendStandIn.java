/*
 * Stand-in for the app's HTTP backend: the server behind the Retrofit interfaces com.quadevo.common.api.*,
 * com.zalralix.ckg.ui.api.CwkCommonApi and com.zalralix.ckg.country.CountryApi, with its uploads, avatars,
 * H5 pages and AI event stream. Not a rebuilt backend: it answers each declared path with the envelope the app
 * reads, {"result":1,"message":"","data":V}, V being the data a person gave for the path (on(), or a file
 * <data folder>/<path>.json), else an empty value of the type the app's own interface declares for it. It
 * computes only what the start and the jobs need to go on: the RSA keys, the login, the time, tokens, stored
 * uploads, avatars, plain H5 pages and the event stream echoing its text. It keeps each user's chat settings (the
 * pins, mutes and blacklisting that chatSetting/setTop, setPush and setBlackList send) and answers them where the app
 * reads them back: the pinned folder (type 1) of findMessageGroupChatListV2, getChatSettingV2 and getUnDisturbList.
 * With the chat stand-in running in the same process (ChatServerStandIn.running()), the message paths whose work is
 * the chat server's go through it: a recall (localRetract) has it tell the chat's users, a merge-forward
 * (mergeTransfer) has it send the merged messages, a pin or mute (chatSetting/setTop, setPush) has it tell the user's
 * own sessions (setMsgTop, notDisturb), the history (history) is what it relayed, and a device is online
 * (isOnline) while its session of that uid and resource is bound there.
 * Settings: ckg.port (the port HttpUrls reads; 8080 when unset), ckg.backend.data (the data folder); its own start
 * also starts the chat stand-in at ckg.im.port when that is set. It binds 127.0.0.1 and records every request.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.api.CommonApartmentApi;
import com.quadevo.common.api.CommonApartmentPayApi;
import com.quadevo.common.api.CommonApi;
import com.quadevo.common.api.CommonCfgPayApi;
import com.quadevo.common.api.CommonJsonApi;
import com.quadevo.common.api.CommonOssApi;
import com.quadevo.common.api.CommonPointPayApi;
import com.quadevo.common.api.FileUploadApi;
import com.quadevo.common.api.FileUploadJsonApi;
import com.quadevo.common.bean.MessageGroupBean;
import com.quadevo.common.bean.MessageGroupDetailBean;
import com.zalralix.ckg.country.CountryApi;
import com.zalralix.ckg.ui.api.CwkCommonApi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import standin.chat.ChatServerStandIn;

public final class BackendStandIn {

    /** Each interface with the folder its Retrofit base URL (HttpUrls) puts before a relative path. */
    private static final Object[][] APIS = {
            {CommonApi.class, ""}, {CommonJsonApi.class, ""}, {CwkCommonApi.class, ""}, {CountryApi.class, ""},
            {CommonOssApi.class, ""}, {FileUploadApi.class, ""}, {FileUploadJsonApi.class, ""},
            {CommonApartmentApi.class, "apartment/"}, {CommonApartmentPayApi.class, "apartment/pay/"},
            {CommonCfgPayApi.class, "pay/"}, {CommonPointPayApi.class, "pay/point/"}};
    private static final Map<String, JsonElement> DECLARED = declared();

    private final MockWebServer server = new MockWebServer();
    private final File data;
    private final String base;
    private final String publicKey;
    private final String privateKey;
    private final Map<String, String> replies = new LinkedHashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> chunks = new HashMap<>();
    private final Map<String, String> avatars = new HashMap<>();
    private final Map<String, Set<String>> settings = new HashMap<>();

    private BackendStandIn(int port, File data) throws Exception {
        this.data = data;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        base = "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Starts on 127.0.0.1 at {@code port} (0: a free one); {@code data} is the data folder, or null. */
    public static BackendStandIn start(int port, File data) throws Exception {
        return new BackendStandIn(port, data);
    }

    /**
     * On its own: {@code -Dckg.port=8080 -Dckg.backend.data=folder}, and the chat stand-in beside it with
     * {@code -Dckg.im.port=5222}; runs until stopped.
     */
    public static void main(String[] args) throws Exception {
        String data = System.getProperty("ckg.backend.data");
        BackendStandIn standIn = start(Integer.parseInt(System.getProperty("ckg.port", "8080")),
                data == null || data.isEmpty() ? null : new File(data));
        System.out.println("backend stand-in at " + standIn.base + (data == null ? "" : ", data folder " + data));
        if (System.getProperty("ckg.im.port") != null) {
            ChatServerStandIn chat = ChatServerStandIn.start(Integer.parseInt(System.getProperty("ckg.im.port")));
            System.out.println("chat server stand-in on 127.0.0.1:" + chat.port());
        }
        Thread.currentThread().join();
    }

    public int port() {
        return server.getPort();
    }

    /** Answers every request whose path contains {@code pathPart} with {@code json} (a whole reply, or its data). */
    public synchronized BackendStandIn on(String pathPart, String json) {
        replies.put(pathPart, json);
        return this;
    }

    /** The requests received so far whose path contains {@code pathPart}. */
    public synchronized List<RecordedRequest> requests(String pathPart) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (fullPath(request).contains(pathPart)) {
                found.add(request);
            }
        }
        return found;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    private synchronized MockResponse answer(RecordedRequest request) throws IOException {
        requests.add(request);
        String full = fullPath(request);
        for (Map.Entry<String, String> reply : replies.entrySet()) {
            if (full.contains(reply.getKey())) {
                return json(given(reply.getValue()));
            }
        }
        String path = full.replaceFirst("\\?.*", "").substring(1);
        File file = new File(data, path + ".json");
        if (data != null && file.isFile()) {
            return json(given(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        }
        MockResponse computed = computed(path, request);
        if (computed != null) {
            return computed;
        }
        JsonElement declared = declared(path);
        return declared == null ? new MockResponse().setResponseCode(404) : json(declared.toString());
    }

    /** What the start and the jobs need computed from the request; null where the declared default does. */
    private MockResponse computed(String path, RecordedRequest request) throws IOException {
        switch (path) {
            case "cowork/user/out/api/getFrontRsaKeyVo":
                return json(with(declared(path), "publicKeyFront", publicKey, "privateKeyFront", privateKey));
            case "cowork/user/app/account/login":
                return login(path, request);
            case "login/app/app/time":
                return json(envelope(new JsonPrimitive(System.currentTimeMillis())).toString());
            case "cowork/user/app/account/exchangeMetaToken":
                return json(with(declared(path), "Authorization", "meta-token", "refreshToken", "meta-refresh"));
            case "cowork/open/corp/exchangeAppToken":
                return json(with(declared(path), "token", "app-token", "refreshToken", "app-refresh"));
            case "login/home/account/setUserInfo":
                return json("{\"data\":{\"status\":1}}");
            case "cowork/file/aliOss/fileCheck":
                JsonObject check = declared(path).getAsJsonObject();
                check.getAsJsonObject("data").addProperty("fileExists", "0");
                check.getAsJsonObject("data").getAsJsonObject("uploadSignInfo").addProperty("host", base);
                return json(check.toString());
            case "":
                if ("POST".equals(request.getMethod())) {
                    Map<String, byte[]> form = form(request);
                    String name = new String(form.get("filename"), StandardCharsets.UTF_8);
                    String url = keep(name, form.get("file"));
                    return json(with(declared(path), "webPathUrl", url, "id", files.size(), "name", name,
                            "ext", name.substring(name.lastIndexOf('.') + 1), "size", form.get("file").length));
                }
                return null;
            case "cowork/file/common/trunkUploadFile":
                return trunk(path, form(request));
            case "cowork/user/app/info/saveAvatar":
                JsonObject avatar = JsonParser.parseString(body(request)).getAsJsonObject();
                avatars.put(avatar.get("uid").getAsString(), avatar.get("url").getAsString());
                return null;
            case "cowork/assistant/api/sse/connect":
                return events(request);
            case "cowork/message/app/localRetract":
            case "cowork/message/app/mergeTransfer":
            case "cowork/message/app/history":
            case "cowork/message/app/isOnline":
                return chat(path, JsonParser.parseString(body(request)).getAsJsonObject());
            case "cowork/im/app/chatSetting/setTop":
            case "cowork/im/app/chatSetting/setPush":
            case "cowork/im/app/chatSetting/setBlackList":
                return setting(path, JsonParser.parseString(body(request)).getAsJsonObject());
            case "cowork/im/app/chatSetting/getChatSettingV2":
                JsonObject asked = JsonParser.parseString(body(request)).getAsJsonObject();
                String owner = text(asked, "ownerId");
                String peer = "U" + text(asked, "userId");
                return json(with(declared(path), "isTop", chats(owner, "top").contains(peer) ? 1 : 0, "isPush",
                        chats(owner, "mute").contains(peer) ? 0 : 1, "isBlacklist", chats(owner, "black").contains(peer) ? 1 : 0));
            case "cowork/im/app/chatSetting/getUnDisturbList":
                JsonArray muted = new JsonArray();
                for (String chat : chats(text(JsonParser.parseString(body(request)).getAsJsonObject(), "uid"), "mute")) {
                    JsonObject entry = new JsonObject();
                    // the app's mute table, which this list fills, has type 2 for a user and 1 for a group
                    entry.addProperty("type", chat.startsWith("U") ? "2" : "1");
                    entry.addProperty("id", chat.substring(1));
                    muted.add(entry);
                }
                return json(envelope(muted).toString());
            case "cowork/message/messageGroupChat/findMessageGroupChatListV2":
                // the request names no user: its token does (token-<uid>, as the login gives it)
                return pinned(path, String.valueOf(request.getHeader("Authorization")).replaceFirst("^token-", ""));
            default:
                break;
        }
        if (path.startsWith("files/") && files.containsKey(path)) {
            return served(files.get(path), request.getHeader("Range"));
        }
        if (path.startsWith("cowork/avatar/")) {
            String url = avatars.get(path.substring(path.lastIndexOf('/') + 1));
            byte[] saved = url == null || !url.startsWith(base) ? null : files.get(url.substring(base.length()));
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(saved != null ? saved : placeholder()));
        }
        if (path.startsWith("h5/") || path.startsWith("website/ad/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>");
        }
        return null;
    }

    /** A token and a user whose phone or e-mail is the account sent; the uid follows from the account alone. */
    private MockResponse login(String path, RecordedRequest request) {
        JsonObject sent = JsonParser.parseString(body(request)).getAsJsonObject();
        String account = sent.has("account") ? sent.get("account").getAsString() : "";
        CRC32 crc = new CRC32();
        crc.update(account.getBytes(StandardCharsets.UTF_8));
        String uid = String.valueOf(10000000 + crc.getValue() % 90000000);
        JsonObject reply = declared(path).getAsJsonObject();
        JsonObject token = reply.getAsJsonObject("data").getAsJsonObject("token");
        token.addProperty("uid", uid);
        token.addProperty("token", "token-" + uid);
        token.addProperty("refreshToken", "refresh-" + uid);
        JsonObject user = reply.getAsJsonObject("data").getAsJsonObject("user");
        user.addProperty("id", uid);
        user.addProperty("name", account);
        user.addProperty("2".equals(sent.has("type") ? sent.get("type").getAsString() : "") ? "email" : "phone", account);
        user.addProperty("password", sent.has("password") ? sent.get("password").getAsString() : "stand-in");
        if (sent.has("stateCode")) {
            user.addProperty("stateCode", sent.get("stateCode").getAsString());
        }
        return json(reply.toString());
    }

    /** The chats of {@code uid} with this setting (top, mute, black): "U" + a user's uid or "G" + a gid, oldest first. */
    private Set<String> chats(String uid, String setting) {
        return settings.computeIfAbsent(uid + " " + setting, k -> new LinkedHashSet<>());
    }

    /** Keeps the user's pin, mute or blacklisting of a chat; a pin or mute is also the chat stand-in's to tell. */
    private MockResponse setting(String path, JsonObject sent) {
        String chat = sent.has("toGid") ? "G" + text(sent, "toGid") : "U" + text(sent, "toUid");
        String setting = path.endsWith("setTop") ? "top" : path.endsWith("setPush") ? "mute" : "black";
        Set<String> chats = chats(text(sent, "uid"), setting);
        chats.remove(chat);
        // setPush's state 0 turns the chat's notifications off: a mute
        if (text(sent, "state").equals("mute".equals(setting) ? "0" : "1")) {
            chats.add(chat);
        }
        return "black".equals(setting) ? null : chat(path, sent);
    }

    /** The declared chat folders and, when the user has pinned chats, the pinned folder (type 1) listing them. */
    private MockResponse pinned(String path, String uid) {
        JsonElement reply = declared(path);
        if (!chats(uid, "top").isEmpty()) {
            JsonObject folder = empty(MessageGroupDetailBean.class, new HashSet<>()).getAsJsonObject();
            folder.addProperty("id", "top-" + uid);
            folder.addProperty("name", "置顶");
            folder.addProperty("userId", uid);
            folder.addProperty("type", 1);
            for (String chat : chats(uid, "top")) {
                JsonObject entry = empty(MessageGroupBean.class, new HashSet<>()).getAsJsonObject();
                entry.addProperty("groupId", "top-" + uid);
                entry.addProperty("isSingle", chat.startsWith("U"));
                entry.addProperty(chat.startsWith("U") ? "targetUid" : "targetGid", chat.substring(1));
                folder.getAsJsonArray("messageGroupChatList").add(entry);
            }
            reply.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("messageGroupVOList").add(folder);
        }
        return json(reply.toString());
    }

    /** The chat server's part of a message path, done by the chat stand-in running in this process; null without one. */
    private static MockResponse chat(String path, JsonObject sent) {
        ChatServerStandIn chat = ChatServerStandIn.running();
        if (chat == null) {
            return null;
        }
        switch (path) {
            case "cowork/message/app/localRetract":
                chat.retract(text(sent, "msgId"), text(sent, "uid"), "1".equals(text(sent, "isCreator")));
                return null;
            case "cowork/message/app/mergeTransfer":
                chat.mergeTransfer(text(sent, "uid"), list(sent, "msgId"), text(sent, "originalGid"), text(sent, "originalToUid"),
                        text(sent, "subjectId"), text(sent, "subjectName"), list(sent, "toUids"), list(sent, "gids"));
                return null;
            case "cowork/im/app/chatSetting/setTop":
            case "cowork/im/app/chatSetting/setPush":
                // the user's own sessions are told (setMsgTop, notDisturb): a single chat by gid "0" and the peer's uid
                JsonObject notice = new JsonObject();
                notice.addProperty("gid", sent.has("toGid") ? text(sent, "toGid") : "0");
                notice.addProperty("uid", text(sent, "toUid"));
                int state = sent.get("state").getAsInt();
                if (path.endsWith("setTop")) {
                    notice.addProperty("isSetTop", state);
                    chat.push(text(sent, "uid"), "setMsgTop", notice.toString());
                } else {
                    // setPush's state 0 turns the chat's notifications off, which the app stores as disturb 1
                    notice.addProperty("user_id", text(sent, "uid"));
                    notice.addProperty("disturb", state == 0 ? 1 : 0);
                    chat.push(text(sent, "uid"), "notDisturb", notice.toString());
                }
                return null;
            case "cowork/message/app/isOnline":
                return json(envelope(new JsonPrimitive(chat.bound(text(sent, "uid"), text(sent, "resource")))).toString());
            default:
                return json(envelope(chat.history(text(sent, "uid"), text(sent, "to"), text(sent, "gid"), text(sent, "subjectId"),
                        text(sent, "lastMsgId"), sent.has("created") ? sent.get("created").getAsLong() : 0,
                        Integer.parseInt(text(sent, "pageSize")))).toString());
        }
    }

    /** A field of a JSON request as text, "" when absent or null. */
    private static String text(JsonObject sent, String name) {
        return sent.has(name) && !sent.get(name).isJsonNull() ? sent.get(name).getAsString() : "";
    }

    /** A comma-separated field of a JSON request as a list, empty when absent. */
    private static List<String> list(JsonObject sent, String name) {
        String text = text(sent, name);
        return text.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(text.split(","));
    }

    /** Chunks of act "upload" are kept (result 2); "join" adds the last one and keeps the whole file. */
    private MockResponse trunk(String path, Map<String, byte[]> form) throws IOException {
        String md5 = new String(form.get("md5"), StandardCharsets.UTF_8);
        TreeMap<Integer, byte[]> parts = chunks.computeIfAbsent(md5, k -> new TreeMap<>());
        parts.put(Integer.valueOf(new String(form.get("trunkId"), StandardCharsets.UTF_8)), form.get("file"));
        if (!"join".equals(new String(form.get("act"), StandardCharsets.UTF_8))) {
            return json("{\"result\":2,\"message\":\"\",\"data\":\"\"}");
        }
        Buffer whole = new Buffer();
        for (byte[] part : chunks.remove(md5).values()) {
            whole.write(part);
        }
        String name = new String(form.get("name"), StandardCharsets.UTF_8);
        String ext = new String(form.get("ext"), StandardCharsets.UTF_8);
        String url = keep(name + "." + ext, whole.readByteArray());
        return json(with(declared(path), "webPathUrl", url, "url", url, "id", md5, "storageId", md5, "name", name, "ext", ext));
    }

    /** Keeps the bytes and returns the stand-in's url that serves them back. */
    private String keep(String name, byte[] bytes) throws IOException {
        String path = "files/" + (files.size() + 1) + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        files.put(path, bytes);
        return base + path;
    }

    private static MockResponse served(byte[] bytes, String range) {
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/octet-stream");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Math.min(bytes.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        return response.setBody(new Buffer().write(bytes, from, bytes.length - from));
    }

    /** The event lines EventStreamManager reads: the text sent, then the end. */
    private static MockResponse events(RecordedRequest request) {
        String msgId = request.getRequestUrl().queryParameter("msgId");
        StringBuilder lines = new StringBuilder();
        for (String[] event : new String[][]{{"delta", request.getRequestUrl().queryParameter("body")}, {"end", ""}}) {
            JsonObject line = new JsonObject();
            line.addProperty("messageId", msgId);
            line.addProperty("type", event[0]);
            line.addProperty("data", event[1]);
            lines.append("data:").append(line).append("\n\n");
        }
        return new MockResponse().setHeader("Content-Type", "text/event-stream").setBody(lines.toString());
    }

    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, 0x9E9E9E);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A multipart form's fields by name; a file part's name also gives "filename". */
    private static Map<String, byte[]> form(RecordedRequest request) {
        String type = request.getHeader("Content-Type");
        byte[] body = request.getBody().clone().readByteArray();
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> fields = new HashMap<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int head = at + boundary.length + 2;
            int end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = indexOf(body, boundary, head);
            if (end < 0 || next < 0) {
                break;
            }
            String headers = new String(body, head, end - head, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                fields.put("filename", headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.UTF_8));
            }
            byte[] value = new byte[Math.max(0, next - 2 - (end + 4))];
            System.arraycopy(body, end + 4, value, 0, value.length);
            fields.put(name, value);
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String body(RecordedRequest request) {
        return request.getBody().clone().readUtf8();
    }

    /** The path with its query, doubled slashes made single. */
    private static String fullPath(RecordedRequest request) {
        return request.getPath().replaceAll("/{2,}", "/");
    }

    /** A reply given as text: a JSON object with "result" is the whole reply, anything else its data. */
    private static String given(String text) {
        try {
            JsonElement given = JsonParser.parseString(text);
            return given.isJsonObject() && given.getAsJsonObject().has("result") ? text : envelope(given).toString();
        } catch (RuntimeException notJson) {
            return text;
        }
    }

    private static JsonObject envelope(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("result", 1);
        envelope.addProperty("message", "");
        envelope.add("data", data);
        return envelope;
    }

    /** The declared reply with these data fields set (name, value pairs). */
    private static String with(JsonElement reply, Object... fields) {
        JsonObject data = reply.getAsJsonObject().getAsJsonObject("data");
        for (int i = 0; i < fields.length; i += 2) {
            data.add((String) fields[i], fields[i + 1] instanceof Number
                    ? new JsonPrimitive((Number) fields[i + 1]) : new JsonPrimitive(String.valueOf(fields[i + 1])));
        }
        return reply.toString();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    /** A fresh copy of the empty reply the interfaces declare for this path, or null for a path none declares. */
    private static JsonElement declared(String path) {
        JsonElement reply = DECLARED.get(path);
        if (reply == null) {
            for (Map.Entry<String, JsonElement> entry : DECLARED.entrySet()) {
                if (entry.getKey().contains("{") && path.matches(entry.getKey().replaceAll("\\{[^}]*}", "[^/]+"))) {
                    reply = entry.getValue();
                }
            }
        }
        return reply == null ? null : reply.deepCopy();
    }

    private static Map<String, JsonElement> declared() {
        Map<String, JsonElement> replies = new HashMap<>();
        for (Object[] api : APIS) {
            for (Method method : ((Class<?>) api[0]).getDeclaredMethods()) {
                String path = path(method);
                if (path == null || !(method.getGenericReturnType() instanceof ParameterizedType)) {
                    continue;
                }
                path = path.startsWith("/") ? path.substring(1) : api[1] + path;
                path = path.replaceFirst("\\?.*", "");
                Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                Class<?> raw = $Gson$Types.getRawType(type);
                JsonElement reply = raw != BaseBean.class ? empty(type, new HashSet<>())
                        : envelope(type instanceof ParameterizedType
                        ? empty(((ParameterizedType) type).getActualTypeArguments()[0], new HashSet<>()) : new JsonObject());
                replies.put(path, merge(replies.get(path), reply));
            }
        }
        return replies;
    }

    private static String path(Method method) {
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation.annotationType().getPackage().getName().equals("retrofit2.http")) {
                try {
                    Object value = annotation.annotationType().getMethod("value").invoke(annotation);
                    if (value instanceof String && annotation.annotationType().getSimpleName().matches("GET|POST|PUT|DELETE|PATCH")) {
                        return (String) value;
                    }
                } catch (ReflectiveOperationException noValue) {
                    // Multipart, Streaming, Headers ...
                }
            }
        }
        return null;
    }

    /** Where one path is declared with several types: the bean fields of both. */
    private static JsonElement merge(JsonElement one, JsonElement other) {
        if (one == null || !one.isJsonObject()) {
            return one == null || other.isJsonObject() ? other : one;
        }
        if (other.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : other.getAsJsonObject().entrySet()) {
                one.getAsJsonObject().add(field.getKey(), merge(one.getAsJsonObject().get(field.getKey()), field.getValue()));
            }
        }
        return one;
    }

    /** The empty value of a declared type: "", 0, false, [], {} or a bean with each field filled by its type. */
    private static JsonElement empty(Type type, Set<Class<?>> open) {
        Class<?> raw = $Gson$Types.getRawType(type);
        if (raw == String.class || raw == CharSequence.class || raw == char.class || raw == Character.class) {
            return new JsonPrimitive("");
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return new JsonPrimitive(false);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            return new JsonPrimitive(0);
        }
        if (raw.isArray() || Collection.class.isAssignableFrom(raw) || raw == JsonArray.class) {
            return new JsonArray();
        }
        if (raw.isEnum()) {
            return new JsonPrimitive(((Enum<?>) raw.getEnumConstants()[0]).name());
        }
        JsonObject bean = new JsonObject();
        if (Map.class.isAssignableFrom(raw) || raw.isInterface() || raw.getName().startsWith("java") || raw.getName().startsWith("android.")
                || raw.getName().startsWith("com.google.gson.") || !open.add(raw)) {
            return bean;
        }
        for (Type at = type; at != null && $Gson$Types.getRawType(at) != Object.class; ) {
            Class<?> c = $Gson$Types.getRawType(at);
            for (Field field : c.getDeclaredFields()) {
                SerializedName name = field.getAnnotation(SerializedName.class);
                String key = name == null ? field.getName() : name.value();
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic() && !bean.has(key)) {
                    bean.add(key, empty($Gson$Types.resolve(at, c, field.getGenericType()), open));
                }
            }
            at = c.getGenericSuperclass() == null ? null : $Gson$Types.resolve(at, c, c.getGenericSuperclass());
        }
        open.remove(raw);
        return bean;
    }
}
