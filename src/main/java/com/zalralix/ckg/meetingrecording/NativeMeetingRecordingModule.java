/*
 * Connects a live web page and a hidden worker web page to a native microphone capture service,
 * one meeting at a time. The public start, stop and emitWorkerCommand calls return "true" at once
 * and post their work to the main handler, where most state is read and changed. Start creates a
 * 1x1 invisible worker WebView, copies selected storage from the live page into it, reloads it,
 * and polls until its onNativePcmFrame handler exists; PCM frames that arrive before then are
 * buffered and flushed afterwards. Capture callbacks are filtered by meeting id: PCM goes to the
 * worker, while levels, states and heartbeats go to the live page. Stop asks the worker to finish,
 * and teardown follows a "stopped" transcript event or a six-minute fallback timer.
 */
package com.zalralix.ckg.meetingrecording;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quadevo.base.views.dsbridge.CompletionHandler;
import com.quadevo.base.views.dsbridge.DWebView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeMeetingRecordingModule implements MeetingRecordingService.Listener {
    /**
     * Passed to requestPermissions; onRequestPermissionsResult handles only results with this code
     * and returns false for others, so the host can route them elsewhere.
     */
    public static final int RECORD_AUDIO_PERMISSION_REQUEST = 2724;

    private static final long HEARTBEAT_INTERVAL_MS = 2000L;
    private static final long WORKER_READY_POLL_MS = 100L;
    /**
     * 6 * 60 * 1000 = 360000 ms after stop, cleanupFallback shuts down the service and worker if
     * no "stopped" event has done it first.
     */
    private static final long WORKER_CLEANUP_TIMEOUT_MS = 6 * 60 * 1000L;
    /**
     * When the pre-ready buffer is full, the oldest frame is dropped before the new one is added,
     * so the buffer stays at 512.
     */
    private static final int MAX_BUFFERED_PCM_FRAMES = 512;
    /**
     * Queue limit for live-page events held while the host is paused; the oldest event is dropped
     * first.
     */
    private static final int MAX_BUFFERED_LIVE_EVENTS = 256;

    private final Activity activity;
    private final DWebView liveWebView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * onPcmFrame fills this without first posting to the main handler, so every access
     * synchronizes on the deque itself, which also guards the workerJsReady switch in
     * markWorkerReady.
     */
    private final ArrayDeque<PcmPacket> bufferedPcm = new ArrayDeque<PcmPacket>();
    private final ArrayDeque<LiveEvent> bufferedLiveEvents = new ArrayDeque<LiveEvent>();

    private DWebView workerWebView;
    private String meetingId;
    private boolean workerLoaded;
    /**
     * Volatile because onPcmFrame reads it outside the main-thread runnables.
     */
    private volatile boolean workerJsReady;
    private boolean destroyed;
    /**
     * Starts true, so live-page events are delivered directly until onHostPaused is called.
     */
    private boolean hostResumed = true;
    /**
     * While true, a "stopped" transcript event triggers full teardown, audio-level updates are
     * suppressed, and a late markWorkerReady replays the stop to the worker.
     */
    private boolean stopping;
    /**
     * Last counters reported by the capture service, echoed in each heartbeat.
     */
    private long frameCount;
    private long pcmBytes;

    public NativeMeetingRecordingModule(Activity activity, DWebView liveWebView) {
        this.activity = activity;
        this.liveWebView = liveWebView;
    }

    /**
     * Ignores its payload and always returns the same fixed string.
     */
    public String debug(JSONObject payload) {
        return "native-debug-ok";
    }

    public String start(JSONObject payload) {
        // A null payload or a missing key yields "", which startOnMainThread replaces with a
        // random UUID.
        final String requestedMeetingId = payload == null ? "" : payload.optString("meetingId");
        final String workerUrl = payload == null ? "" : payload.optString("workerUrl");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startOnMainThread(requestedMeetingId, workerUrl);
            }
        });
        return "true";
    }

    private void startOnMainThread(String requestedMeetingId, String workerUrl) {
        if (destroyed || activity.isFinishing()) return;
        // cleanupWorker also sets meetingId to null and clears buffered PCM, so it must run before
        // the new id is assigned.
        cleanupWorker();
        meetingId = requestedMeetingId.length() == 0
                ? UUID.randomUUID().toString()
                : requestedMeetingId;
        stopping = false;
        frameCount = 0L;
        pcmBytes = 0L;

        // With an empty workerUrl no worker exists, so markWorkerReady never runs and frames
        // remain in the bounded buffer.
        ensureWorkerWebView(workerUrl);
        notifyCaptureState("requestPermission", "requesting microphone permission");

        // If permission is already granted, capture starts right away; otherwise the host must
        // forward the result to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            startCaptureAfterPermission();
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO_PERMISSION_REQUEST);
        }
    }

    public String stop(JSONObject payload) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopOnMainThread();
            }
        });
        return "true";
    }

    private void stopOnMainThread() {
        // Ignored when no meeting is active, for example after cleanupWorker.
        if (meetingId == null) return;
        stopping = true;
        MeetingRecordingService.stopCapture(activity);
        stopHeartbeat();
        // If the worker is not ready yet, the stop is sent later by markWorkerReady, because
        // stopping stays true.
        if (workerJsReady) {
            callWorker("onNativeWorkerStop", basePayload());
        }
        // Removing the callback before posting keeps repeated stop calls from stacking several
        // fallback timers.
        mainHandler.removeCallbacks(cleanupFallback);
        mainHandler.postDelayed(cleanupFallback, WORKER_CLEANUP_TIMEOUT_MS);
    }

    private final Runnable cleanupFallback = new Runnable() {
        @Override
        public void run() {
            finishWorkerAndService();
        }
    };

    /**
     * The payload is forwarded as is, with null replaced by an empty object; callWorker drops it
     * if the worker page has not finished loading.
     */
    public String emitWorkerCommand(final JSONObject payload) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callWorker("onNativeWorkerCommand", payload == null ? new JSONObject() : payload);
            }
        });
        return "true";
    }

    public boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != RECORD_AUDIO_PERMISSION_REQUEST) return false;
        // An empty grantResults array, such as a cancelled request, is treated as a denial; the
        // meeting id and worker then remain until stop, start or destroy.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCaptureAfterPermission();
        } else {
            notifyCaptureState("lost", "麦克风权限未授权");
        }
        return true;
    }

    /**
     * destroyed blocks later starts, permission results, the ready poll and the resume flush; the
     * listener is cleared first so service callbacks no longer reach this instance.
     */
    public void destroy() {
        destroyed = true;
        MeetingRecordingService.setListener(null);
        if (meetingId != null) {
            MeetingRecordingService.shutdown(activity);
        }
        stopHeartbeat();
        cleanupWorker();
    }

    public void onHostPaused() {
        hostResumed = false;
    }

    /**
     * Replays queued events in arrival order through evaluateHandler directly, so they are not
     * queued again; the loop stops if destroyed is set.
     */
    public void onHostResumed() {
        hostResumed = true;
        while (!bufferedLiveEvents.isEmpty() && !destroyed) {
            LiveEvent event = bufferedLiveEvents.removeFirst();
            evaluateHandler(liveWebView, event.handler, event.payload);
        }
    }

    private void startCaptureAfterPermission() {
        // Guards against a permission result that arrives after destroy or after cleanupWorker has
        // cleared the meeting id.
        if (destroyed || meetingId == null || activity.isFinishing()) return;
        notifyCaptureState("permissionGranted", "microphone permission granted");
        MeetingRecordingService.setListener(this);
        MeetingRecordingService.start(activity, meetingId);
    }

    private void ensureWorkerWebView(final String workerUrl) {
        // No worker for an empty URL; workerWebView stays null because cleanupWorker already
        // nulled it.
        if (workerUrl == null || workerUrl.length() == 0) return;
        workerWebView = new DWebView(activity);
        workerWebView.setVisibility(View.INVISIBLE);
        workerWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = workerWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        workerWebView.setJavascriptInterface(new WorkerBridge());
        // The 1x1 layout params attach the view to the activity's content while keeping it
        // practically invisible.
        activity.addContentView(workerWebView, new FrameLayout.LayoutParams(1, 1));

        // Copy selected storage entries from the live page into the worker page, then reload it once.
        liveWebView.evaluateJavascript(
                "(function(){var d={localStorage:{},sessionStorage:{}};try{for(var i=0;i<localStorage.length;i++){var k=localStorage.key(i);if(k==='h5_meeting_worker_bootstrap'||k.indexOf('h5_worker_mirror_')===0||k==='meeting_debug')d.localStorage[k]=localStorage.getItem(k);}}catch(e){}try{for(var j=0;j<sessionStorage.length;j++){var s=sessionStorage.key(j);if(s&&s.indexOf('h5_')===0)d.sessionStorage[s]=sessionStorage.getItem(s);}}catch(e){}return JSON.stringify(d);})()",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The callback can arrive after cleanupWorker destroyed the view; the
                        // worker URL is loaded only here, after the live storage has been read.
                        if (workerWebView == null) return;
                        // evaluateJavascript returns the result JSON-encoded, so the string comes
                        // back quoted; decodeJavascriptString unwraps it and yields "" on failure.
                        final String storageJson = decodeJavascriptString(value);
                        workerWebView.setWebViewClient(new WebViewClient() {
                            // Tracked per client: the first finished load writes storage and
                            // reloads, and the load after the reload starts the ready poll.
                            private boolean injected;

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                // Set on every finished load, which lets callWorker reach the page
                                // before its handlers are registered.
                                workerLoaded = true;
                                // If storageJson is "" because the read failed, nothing is
                                // injected, no reload happens, and polling starts on the first
                                // load.
                                if (!injected && storageJson.length() != 0) {
                                    injected = true;
                                    view.evaluateJavascript(
                                            "(function(){try{var d=JSON.parse(" + JSONObject.quote(storageJson) + ");"
                                                    + "var l=d.localStorage||{};var s=d.sessionStorage||{};"
                                                    + "Object.keys(l).forEach(function(k){if(l[k]!=null)localStorage.setItem(k,String(l[k]));});"
                                                    + "Object.keys(s).forEach(function(k){if(s[k]!=null)sessionStorage.setItem(k,String(s[k]));});"
                                                    + "location.reload();}catch(e){}})()",
                                            null);
                                } else {
                                    // Removing before posting keeps repeated page loads from
                                    // running parallel poll chains.
                                    mainHandler.removeCallbacks(workerReadyPoll);
                                    mainHandler.post(workerReadyPoll);
                                }
                            }
                        });
                        workerWebView.loadUrl(workerUrl);
                    }
                });
    }

    /**
     * Called from WorkerBridge and moved to the main thread; a "stopped" event while stopping
     * tears everything down, which nulls meetingId so later callbacks are ignored.
     */
    private void emitTranscriptEvent(final JSONObject payload) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject safePayload = payload == null ? new JSONObject() : payload;
                callLive("onNativeTranscriptEvent", safePayload);
                if ("stopped".equals(safePayload.optString("type")) && stopping) {
                    finishWorkerAndService();
                }
            }
        });
    }

    /**
     * The same payload object is delivered twice: immediately, and again 350 ms later.
     */
    private void notifyWorkerReady() {
        final JSONObject payload = basePayload();
        put(payload, "supported", true);
        put(payload, "source", "android-native");
        callLive("onNativeWorkerReady", payload);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callLive("onNativeWorkerReady", payload);
            }
        }, 350L);
    }

    /**
     * Reschedules itself every two seconds until stopHeartbeat removes it or meetingId becomes
     * null; the counters are those stored by onPcmFrame's main-thread runnable.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            if (meetingId == null) return;
            JSONObject payload = basePayload();
            put(payload, "ts", System.currentTimeMillis());
            put(payload, "frameCount", frameCount);
            put(payload, "pcmBytes", pcmBytes);
            callLive("onNativeWorkerHeartbeat", payload);
            mainHandler.postDelayed(this, HEARTBEAT_INTERVAL_MS);
        }
    };

    private void startHeartbeat() {
        // Removing first ensures that only one heartbeat chain runs.
        stopHeartbeat();
        mainHandler.post(heartbeat);
    }

    private void stopHeartbeat() {
        mainHandler.removeCallbacks(heartbeat);
    }

    private void notifyCaptureState(String state, String message) {
        JSONObject payload = basePayload();
        put(payload, "state", state);
        put(payload, "message", message);
        callLive("onNativeCaptureState", payload);
        // Both pages receive the same payload object; callLive clones it when it has to queue it.
        callWorker("onNativeCaptureState", payload);
    }

    /**
     * States tagged with another meeting id, for example from a previous meeting, are dropped on
     * the main thread.
     */
    @Override
    public void onCaptureState(final String meetingId, final String state, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sameMeeting(meetingId)) return;
                notifyCaptureState(state, message);
            }
        });
    }

    @Override
    public void onPcmFrame(
            final String meetingId,
            byte[] data,
            final long timestampMs,
            final double rms,
            final long frameCount,
            final long pcmBytes) {
        // Frames for other meeting ids are dropped before any encoding work is done.
        if (!sameMeeting(meetingId)) return;
        // NO_WRAP produces a single-line Base64 string that embeds cleanly in the JSON payload.
        final String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        final PcmPacket packet = new PcmPacket(meetingId, base64, timestampMs);
        boolean ready;
        // Checking readiness and appending under the same lock markWorkerReady uses to switch and
        // drain means each frame is either drained or sent directly, never stranded.
        synchronized (bufferedPcm) {
            ready = workerJsReady;
            if (!ready) {
                if (bufferedPcm.size() >= MAX_BUFFERED_PCM_FRAMES) {
                    bufferedPcm.removeFirst();
                }
                bufferedPcm.addLast(packet);
            }
        }
        // sendPcmPacket checks readiness and the meeting id again on the main thread before
        // forwarding.
        if (ready) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendPcmPacket(packet, false);
                }
            });
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sameMeeting(meetingId) || stopping) return;
                NativeMeetingRecordingModule.this.frameCount = frameCount;
                NativeMeetingRecordingModule.this.pcmBytes = pcmBytes;
                // Only every fifth frame (5, 10, 15 and so on) updates the level; level = rms /
                // 4000 capped at 1, so rms 2000 gives 0.5 and rms 6000 gives 1.0; isSpeaking is
                // true from rms 80 up.
                if (frameCount % 5L == 0L) {
                    final JSONObject payload = basePayload();
                    put(payload, "level", Math.min(1.0, rms / 4000.0));
                    put(payload, "rms", rms);
                    put(payload, "isSpeaking", rms >= 80.0);
                    put(payload, "timestampMs", timestampMs);
                    put(payload, "frameCount", frameCount);
                    put(payload, "pcmBytes", pcmBytes);
                    callLive("onNativeAudioLevel", payload);
                }
            }
        });
    }

    /**
     * Gaps are reported only to the worker page, never to the live page.
     */
    @Override
    public void onCaptureGap(final String meetingId, final long gapDurationMs) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sameMeeting(meetingId)) return;
                JSONObject payload = basePayload();
                put(payload, "gapDurationMs", gapDurationMs);
                callWorker("onNativeGap", payload);
            }
        });
    }

    /**
     * While paused, audio levels and heartbeats are discarded and other events are cloned into a
     * queue of at most 256; when the host is resumed, everything is evaluated at once.
     */
    private void callLive(String handlerName, JSONObject payload) {
        boolean lowPriority = "onNativeAudioLevel".equals(handlerName)
                || "onNativeWorkerHeartbeat".equals(handlerName);
        if (!hostResumed && !lowPriority) {
            if (bufferedLiveEvents.size() >= MAX_BUFFERED_LIVE_EVENTS) {
                bufferedLiveEvents.removeFirst();
            }
            bufferedLiveEvents.addLast(new LiveEvent(handlerName, cloneJson(payload)));
            return;
        }
        // Reached while paused only by low-priority events, which are discarded here.
        if (hostResumed) {
            evaluateHandler(liveWebView, handlerName, payload);
        }
    }

    private void callWorker(String handlerName, JSONObject payload) {
        // Silently drops calls before the worker's first finished page load and after cleanup.
        if (workerWebView == null || !workerLoaded) return;
        evaluateHandler(workerWebView, handlerName, payload);
    }

    /**
     * Builds a self-calling function that invokes window._dsf[handlerName](payload); the name is
     * quoted with JSONObject.quote, the payload is inlined as a JSON literal, and a missing
     * handler or thrown error is swallowed in the page.
     */
    private static void evaluateHandler(DWebView webView, String handlerName, JSONObject payload) {
        if (webView == null) return;
        webView.evaluateJavascript(
                "(function(){var h=" + JSONObject.quote(handlerName) + ",p=" + payload + ";"
                        + "try{var f=window._dsf&&window._dsf[h];if(typeof f==='function')f(p);}catch(e){}})()",
                null);
    }

    private JSONObject basePayload() {
        JSONObject payload = new JSONObject();
        // Uses "" when no meeting is active, so payloads always carry the key.
        put(payload, "meetingId", meetingId == null ? "" : meetingId);
        return payload;
    }

    /**
     * Reads the field once; a null current id never matches, so all callbacks after cleanup are
     * ignored.
     */
    private boolean sameMeeting(String otherMeetingId) {
        String currentMeetingId = meetingId;
        return currentMeetingId != null && currentMeetingId.equals(otherMeetingId);
    }

    /**
     * Resets meeting state as well as the view, and serves both a new start and final teardown;
     * pending fallback and poll callbacks are removed first so they cannot act on the next
     * meeting.
     */
    private void cleanupWorker() {
        mainHandler.removeCallbacks(cleanupFallback);
        mainHandler.removeCallbacks(workerReadyPoll);
        if (workerWebView != null) {
            if (workerWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) workerWebView.getParent()).removeView(workerWebView);
            }
            workerWebView.stopLoading();
            workerWebView.destroy();
            workerWebView = null;
        }
        workerLoaded = false;
        workerJsReady = false;
        stopping = false;
        meetingId = null;
        synchronized (bufferedPcm) {
            bufferedPcm.clear();
        }
    }

    /**
     * Exposed to the worker page's JavaScript; one overload returns its result directly and the
     * other reports it through the CompletionHandler, and both route to emitTranscriptEvent.
     */
    private final class WorkerBridge {
        @JavascriptInterface
        public String AppEmitTranscriptEvent(JSONObject payload) {
            emitTranscriptEvent(payload);
            return "true";
        }

        @JavascriptInterface
        public void AppEmitTranscriptEvent(JSONObject payload, CompletionHandler handler) {
            emitTranscriptEvent(payload);
            handler.complete("true");
        }
    }

    /**
     * Runs at most once per worker; the flag is switched and the buffer drained under one lock,
     * and then buffered frames are replayed in arrival order with isBuffered set to true.
     */
    private void markWorkerReady() {
        if (workerJsReady || workerWebView == null || meetingId == null) {
            return;
        }
        List<PcmPacket> buffered = new ArrayList<PcmPacket>();
        synchronized (bufferedPcm) {
            workerJsReady = true;
            while (!bufferedPcm.isEmpty()) {
                buffered.add(bufferedPcm.removeFirst());
            }
        }
        notifyWorkerReady();
        startHeartbeat();
        for (PcmPacket packet : buffered) {
            sendPcmPacket(packet, true);
        }
        // Replays a stop that was requested before the worker became ready.
        if (stopping) {
            callWorker("onNativeWorkerStop", basePayload());
        }
    }

    private void sendPcmPacket(PcmPacket packet, boolean buffered) {
        if (!workerJsReady || !sameMeeting(packet.meetingId)) return;
        JSONObject payload = basePayload();
        put(payload, "pcmBase64", packet.base64);
        put(payload, "timestampMs", packet.timestampMs);
        // baseTimelineMs is always sent as 0; isBuffered tells replayed frames from live ones.
        put(payload, "baseTimelineMs", 0);
        put(payload, "isBuffered", buffered);
        callWorker("onNativePcmFrame", payload);
    }

    private void finishWorkerAndService() {
        // Shuts down the service, then the heartbeat, then the worker and meeting state.
        MeetingRecordingService.shutdown(activity);
        stopHeartbeat();
        cleanupWorker();
    }

    /**
     * Asks the worker page whether window._dsf.onNativePcmFrame is a function; the result comes
     * back as the text "true", and otherwise the check runs again every 100 ms while the worker
     * exists and is not ready.
     */
    private final Runnable workerReadyPoll = new Runnable() {
        @Override
        public void run() {
            if (workerWebView == null || destroyed || workerJsReady) return;
            workerWebView.evaluateJavascript(
                    "(function(){return !!(window._dsf&&typeof window._dsf.onNativePcmFrame==='function');})()",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if ("true".equalsIgnoreCase(value)) {
                                markWorkerReady();
                            } else if (workerWebView != null && !workerJsReady) {
                                mainHandler.postDelayed(workerReadyPoll, WORKER_READY_POLL_MS);
                            }
                        }
                    });
        }
    };

    private static final class LiveEvent {
        final String handler;
        final JSONObject payload;

        LiveEvent(String handler, JSONObject payload) {
            this.handler = handler;
            this.payload = payload;
        }
    }

    /**
     * Keeps its meeting id, so a packet from an earlier meeting is dropped when it is sent.
     */
    private static final class PcmPacket {
        final String meetingId;
        final String base64;
        final long timestampMs;

        PcmPacket(String meetingId, String base64, long timestampMs) {
            this.meetingId = meetingId;
            this.base64 = base64;
            this.timestampMs = timestampMs;
        }
    }

    /**
     * The string round trip copies the payload, so later changes to the original do not alter the
     * queued event; on a parse error it falls back to the original object.
     */
    private static JSONObject cloneJson(JSONObject payload) {
        try {
            return new JSONObject(payload.toString());
        } catch (JSONException e) {
            return payload;
        }
    }

    /**
     * Wrapping the value in brackets parses a JSON string literal; for example, a value of "{}"
     * with quotes becomes {} without quotes, and null or "null" becomes "".
     */
    private static String decodeJavascriptString(String value) {
        if (value == null || "null".equals(value)) return "";
        try {
            JSONArray array = new JSONArray("[" + value + "]");
            return array.getString(0);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Swallows JSONException, so a rejected value leaves the key absent instead of failing the
     * caller.
     */
    private static void put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
