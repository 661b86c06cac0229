/*
 * Streams AI replies as server-sent events and mirrors the growing reply into the chat database.
 * addAiRequestWithMessage opens one OkHttp call per to_uid-themeId key, keeps it in taskInfoMaps
 * and reports the key as active. The callbacks post each line they read to the shared handler,
 * where "data:" JSON chunks are appended to the entry's text and saved as a message whose id is
 * the messageId plus "-ai". On failure, cancel or stream end the entry is dropped and listeners
 * get a false state; a normal end also deletes that "-ai" message. Registered listeners are called
 * in registration order.
 */
package com.zalralix.ckg.ui.message;

import android.text.TextUtils;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.sqlite.EventStreamNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.utils.CommonVar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EventStreamManager {
    /**
     * Connect and read timeouts are both 300 seconds, so a stream may stay silent up to five
     * minutes between reads before OkHttp fails it.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(300, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .build();

    /**
     * Running streams keyed by to_uid + "-" + themeId. An entry's presence is what lets posted
     * chunks update the database, and removing it silences any later chunks of that call.
     */
    private Map<String, EventStreamData> taskInfoMaps = new HashMap<>();

    /**
     * Listeners told of chunk and state changes. A listener added twice is called twice, and each
     * unregister call removes only one copy.
     */
    List<EventStreamNotify> mCacheNotifys = new ArrayList<>();

    private static EventStreamManager instance = null;

    public void init() {

    }

    /**
     * Empties the entry map and listener list and resets the singleton, so the next getInstance
     * builds a fresh manager; chunk tasks still pending then find no entry in the emptied map.
     */
    public void clear() {
        taskInfoMaps.clear();
        mCacheNotifys.clear();
        instance = null;
    }

    private EventStreamManager() {

    }

    public void registEventStreamNotify(EventStreamNotify _mCacheNotify) {
        mCacheNotifys.add(_mCacheNotify);
    }

    public void unRegistEventStreamNotify(EventStreamNotify _mCacheNotify) {
        mCacheNotifys.remove(_mCacheNotify);
    }

    /**
     * Hands a batch's stream entry and its stored message to every listener, in list order.
     */
    private void taskDidReceiveDataNotify(EventStreamData eventStreamData, Message dbMsg) {
        for (int i = 0; i < mCacheNotifys.size(); i++) {
            mCacheNotifys.get(i).taskDidReceiveDataNotify(eventStreamData, dbMsg);
        }
    }

    /**
     * Reports to every listener whether the to_uid/themeId stream is running (true) or over
     * (false).
     */
    private void taskDidChangeStateNotify(String toUid, String toGid, Boolean isOn) {
        for (int i = 0; i < mCacheNotifys.size(); i++) {
            mCacheNotifys.get(i).taskDidChangeStateNotify(toUid, toGid, isOn);
        }
    }

    public void addAiRequestWithMessage(final Message message) {
        // Key example: to_uid "u1" and themeId "t9" give "u1-t9". A second call for the same pair
        // while its stream is still tracked returns here without starting a new request.
        String requestKey = message.to_uid + "-" + message.themeId;
        if (taskInfoMaps.containsKey(requestKey)) {
            return;
        }

        String url = String.format("%scowork/assistant/api/sse/connect?msgId=%s&body=%s&from=%s&to=%s&subjectId=%s", HttpUrls.CKGBaseImUrl,
                message.getMsgId(),
                URLEncoder.encode(message.body),
                message.from_uid,
                message.to_uid,
                message.themeId);

        Mylog.i("addAiRequestWithMessage=" + url);

        // The tag is the current millisecond time followed by seven random characters; it is set
        // on the request and also kept in the entry.
        String callTag = System.currentTimeMillis() + StringUtils.randomString(7);

        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "text/event-stream")
                .tag(callTag)
                .build();

        Call call = client.newCall(request);

        // The callback methods run on OkHttp's threads rather than the caller's, so all map and
        // listener work inside them is posted to the shared handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("Received fail");

                CommonVar.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure before any response: forget the entry if it is still tracked,
                        // and report the key as stopped.
                        if (taskInfoMaps.containsKey(requestKey)) {
                            EventStreamData eventStreamData = taskInfoMaps.get(requestKey);
                            taskInfoMaps.remove(requestKey);
                        }
                        taskDidChangeStateNotify(message.to_uid, message.themeId, false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A status outside 200-299 is handled like a failure: the entry is removed and the
                // state set to false, then the response is closed and an IOException thrown.
                if (!response.isSuccessful()) {
                    CommonVar.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (taskInfoMaps.containsKey(requestKey)) {
                                EventStreamData eventStreamData = taskInfoMaps.get(requestKey);
                                taskInfoMaps.remove(requestKey);
                            }
                            taskDidChangeStateNotify(message.to_uid, message.themeId, false);
                        }
                    });
                    System.out.println("Received no isSuccessful");
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                InputStream inputStream = response.body().byteStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                try {
                    // Each line read is posted as its own task, so chunks are handled in arrival
                    // order on the handler while reading continues on this thread.
                    while ((line = reader.readLine()) != null) {
                        {
                            String finalDataString = line;

                            CommonVar.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("Received: " + finalDataString + "");

                                    // Lines that arrive after the entry was removed by cancel,
                                    // failure or clear are ignored.
                                    if (taskInfoMaps.containsKey(requestKey)) {
                                        EventStreamData eventStreamData = taskInfoMaps.get(requestKey);

                                        // Keeps only non-empty lines that start with "data:" and
                                        // whose remainder parses as JSON. For example,
                                        // "data:{"type":"delta","data":"Hi"}" yields one object,
                                        // while a line that fails to parse is printed and skipped.
                                        String[] dataStrs = finalDataString.split("\n");
                                        List<JSONObject> dataInfos = new ArrayList<>();
                                        for (String str : dataStrs) {
                                            if (!TextUtils.isEmpty(str)) {
                                                if (str.startsWith("data:")) {
                                                    str = str.substring("data:".length());

                                                    try {
                                                        JSONObject jsonObject = new JSONObject(str);
                                                        dataInfos.add(jsonObject);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }

                                        System.out.println("Received dataInfos--" + dataInfos + "");

                                        if (!dataInfos.isEmpty()) {
                                            // messageId comes from the first chunk and type from
                                            // the last, so a batch that ends with type "end"
                                            // counts as the end of the stream.
                                            String firstId = dataInfos.get(0).optString("messageId");
                                            String lastType = dataInfos.get(dataInfos.size() - 1).optString("type");

                                            String textStr = "";
                                            for (JSONObject obj : dataInfos) {
                                                textStr += obj.optString("data");
                                            }

                                            // A batch whose "data" fields are all empty or missing
                                            // changes nothing, even when it carries an "end"
                                            // chunk.
                                            if (TextUtils.isEmpty(textStr)) {
                                                return;
                                            }

                                            // Text accumulates across batches: "He" followed by
                                            // "llo" leaves "Hello", and each save writes the whole
                                            // accumulated text.
                                            eventStreamData.text += textStr;

                                            eventStreamData.bindMessageId = firstId;

                                            Message dbMessage;

                                            // The AI reply is stored under the bound id plus
                                            // "-ai", e.g. "m5-ai", while the original "m5" is read
                                            // as curMessage.
                                            String chatMessageId = eventStreamData.bindMessageId + "-ai";

                                            dbMessage = SQLiteDBService.getInstance().getChatMessage(chatMessageId);

                                            Message curMessage = SQLiteDBService.getInstance().getChatMessage(eventStreamData.bindMessageId);


                                            // If no reply is stored yet, one is created unless
                                            // this batch already ends the stream; if one exists,
                                            // its body is overwritten with the full text.
                                            if (dbMessage == null) {
                                                if (lastType.equals("end")) {

                                                } else {
                                                    String currentUid = CommonVar.getInstance().getPerferceMap().get("uid");
                                                    dbMessage = MessageUtil.createSaveTextMsg(eventStreamData.to, currentUid, "0", eventStreamData.themeId, eventStreamData.themeName, eventStreamData.text, chatMessageId, eventStreamData.toName, 0);

                                                    // Keeps the reply's created time after the
                                                    // original's. With the reply at 100 and the original
                                                    // at 150, created becomes 151; a later value is left
                                                    // as is.
                                                    if (dbMessage.created < curMessage.created) {
                                                        dbMessage.created = curMessage.created + 1;
                                                    }

                                                    if (taskInfoMaps.containsKey(requestKey)) {
                                                        SQLiteDBService.getInstance().saveChatMessage(dbMessage);
                                                    }
                                                }
                                            } else {
                                                dbMessage.body = eventStreamData.text;

                                                // Same created-time rule as for a new reply, applied
                                                // before the body update is written.
                                                if (dbMessage.created < curMessage.created) {
                                                    dbMessage.created = curMessage.created + 1;
                                                }

                                                if (taskInfoMaps.containsKey(requestKey)) {
                                                    SQLiteDBService.getInstance().updateChatMsgBody(dbMessage);
                                                }
                                            }

                                            // nothing stored yet when the first chunk already ends the stream
                                            if (dbMessage == null) {
                                                return;
                                            }

                                            System.out.println("Received dbMessage: " + dbMessage.from_uid + "-" + dbMessage.to_uid);

                                            // Listeners receive the entry and the stored message
                                            // after each batch that changed it.
                                            taskDidReceiveDataNotify(eventStreamData, dbMessage);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (IOException e) {

                } finally {
                    // Closing the reader releases the response body. Read errors above, including
                    // those caused by a cancelled call, are swallowed, so the finish task below is
                    // still posted.
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }


                System.out.println("Received finish");


                // Finish task: if the entry is still tracked, it is dropped and its stored "-ai"
                // message deleted; the key is then reported as stopped in every case. A stream
                // cancelled earlier has no entry left, so its partial reply stays.
                CommonVar.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (taskInfoMaps.containsKey(requestKey)) {
                            EventStreamData eventStreamData = taskInfoMaps.get(requestKey);
                            taskInfoMaps.remove(requestKey);

                            String chatMessageId = eventStreamData.bindMessageId + "-ai";
                            Message dbMessage = SQLiteDBService.getInstance().getChatMessage(chatMessageId);

                            if (dbMessage != null) {
                                System.out.println("Received res delete:" + dbMessage.message_id);
                                SQLiteDBService.getInstance().deleteChatMessageByMessageId(dbMessage.message_id);

                            }
                        }

                        taskDidChangeStateNotify(message.to_uid, message.themeId, false);
                    }
                });
            }
        });

        // The entry is registered after the call is enqueued. Chunks reach the database only
        // through posted tasks that look the entry up when they run.
        EventStreamData eventStreamData = new EventStreamData();
        eventStreamData.to = message.to_uid;
        eventStreamData.toName = message.toNick;
        eventStreamData.themeId = message.themeId;
        eventStreamData.themeName = message.themeName;
        eventStreamData.callTag = callTag;
        eventStreamData.text = "";
        eventStreamData.call = call;


        taskInfoMaps.put(requestKey, eventStreamData);

        // Listeners learn of the new stream right away on the caller's thread, unlike the posted
        // notifications elsewhere in this class.
        taskDidChangeStateNotify(message.to_uid, message.themeId, true);
    }

    /**
     * Posted to the handler so it runs in order with chunk tasks. It cancels the call and drops
     * the entry, so later chunks and the finish task leave the database alone. It reports stopped
     * even when no stream was tracked.
     */
    public void cancelAiRequest(final String to, final String themeId) {
        CommonVar.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                String requestKey = to + "-" + themeId;
                if (taskInfoMaps.containsKey(requestKey)) {
                    EventStreamData eventStreamData = taskInfoMaps.get(requestKey);

                    eventStreamData.call.cancel();

                    taskInfoMaps.remove(requestKey);
                }

                taskDidChangeStateNotify(to, themeId, false);
            }
        });
    }

    /**
     * Re-announces the state of a pair: true when a stream for it is tracked, false otherwise.
     */
    public void switchAiRequest(final String to, final String themeId) {
        CommonVar.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                String requestKey = to + "-" + themeId;
                if (taskInfoMaps.containsKey(requestKey)) {
                    taskDidChangeStateNotify(to, themeId, true);
                } else {
                    taskDidChangeStateNotify(to, themeId, false);
                }
            }
        });
    }

    /**
     * Lazily creates the single manager; after clear() the next call creates a new one.
     */
    public static EventStreamManager getInstance() {

        if (instance == null) {
            instance = new EventStreamManager();
        }
        return instance;
    }

}
