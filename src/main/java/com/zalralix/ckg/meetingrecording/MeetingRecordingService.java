/*
 * Foreground service that records 16 kHz mono 16-bit PCM from the microphone and streams it in
 * fixed 1,280-byte frames to one process-wide Listener. Callers use the static start, stopCapture
 * and shutdown helpers. Start posts a notification and begins capture, stop-capture releases the
 * recorder but keeps the service in the foreground, and shutdown destroys the service.
 * startCapture opens an AudioRecord, takes audio focus and a partial wake lock, and launches a
 * CaptureLoop thread that reads until the volatile capturing flag clears. releaseRecorder frees
 * the recorder, focus and wake lock together under recorderLock, and state changes, focus gaps and
 * frames are reported through a weakly held listener.
 */
package com.zalralix.ckg.meetingrecording;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class MeetingRecordingService extends Service {
    private static final String TAG = "MeetingRecorder";
    private static final String ACTION_START = "com.zalralix.ckg.meetingrecording.START";
    private static final String ACTION_STOP_CAPTURE = "com.zalralix.ckg.meetingrecording.STOP_CAPTURE";
    private static final String EXTRA_MEETING_ID = "meetingId";
    private static final String CHANNEL_ID = "meeting_recording";
    private static final int NOTIFICATION_ID = 20260724;
    private static final int SAMPLE_RATE = 16_000;
    /**
     * 16,000 samples/s × 2 bytes × 0.04 s = 1,280 bytes, or 640 samples per frame. The offset sent
     * with each frame is derived from this size.
     */
    private static final int FRAME_BYTES = 1_280; // 40 ms at 16-kHz mono s16le.

    /**
     * onPcmFrame is called on the capture thread. onCaptureState may come from that thread, from
     * onStartCommand, or from the focus callback, so implementations should not assume a single
     * thread.
     */
    public interface Listener {
        void onPcmFrame(
                String meetingId, byte[] pcm, long offsetMs, double rms,
                long framesSent, long bytesSent
        );

        void onCaptureState(String meetingId, String state, String reason);

        void onCaptureGap(String meetingId, long durationMs);
    }

    /**
     * A weak reference, so the service never keeps a listener alive; once it is collected, frames
     * and states are dropped. Being static, it is shared by every service instance in the process.
     */
    private static WeakReference<Listener> listenerRef = new WeakReference<Listener>(null);

    /**
     * Replaces any previous listener; passing null detaches it.
     */
    public static void setListener(Listener listener) {
        listenerRef = new WeakReference<Listener>(listener);
    }

    public static void start(Context context, String meetingId) {
        Intent intent = new Intent(context, MeetingRecordingService.class)
                .setAction(ACTION_START)
                .putExtra(EXTRA_MEETING_ID, meetingId);
        // On API 26+, startForegroundService requires the service to call startForeground
        // promptly. onStartCommand does this before it tries to capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopCapture(Context context) {
        // Sent as a command instead of stopService, so the service stays alive and in the
        // foreground after the recorder is released.
        context.startService(new Intent(context, MeetingRecordingService.class).setAction(ACTION_STOP_CAPTURE));
    }

    public static void shutdown(Context context) {
        // Stopping the service runs onDestroy, which releases capture without sending a stopped
        // callback.
        context.stopService(new Intent(context, MeetingRecordingService.class));
    }

    /**
     * Guards creation and release of audioRecord. The capture thread reads the field without this
     * lock, copying it to a local before each read.
     */
    private final Object recorderLock = new Object();
    private AudioRecord audioRecord;
    /**
     * Volatile because the capture thread polls it while other threads clear it to end the loop.
     */
    private volatile boolean capturing;
    /**
     * Never null: onStartCommand maps a missing extra to an empty string.
     */
    private String meetingId = "";
    private PowerManager.WakeLock wakeLock;
    private AudioManager audioManager;
    /**
     * Wall-clock millis when a transient focus loss began; 0 means no interruption is open.
     */
    private long interruptionStartedAt;

    private final AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                            focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        // Only the first transient loss sets the start time, so repeated losses
                        // before a gain measure the gap from the earliest one.
                        if (interruptionStartedAt == 0) interruptionStartedAt = System.currentTimeMillis();
                        notifyState("interrupted", "audio focus interrupted");
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN &&
                            interruptionStartedAt > 0) {
                        // Example: a loss at 10,000 ms and a gain at 12,500 ms gives a 2,500 ms
                        // gap. max clamps a backwards clock to 0, and a zero gap is not reported.
                        long duration = Math.max(0,
                                System.currentTimeMillis() - interruptionStartedAt);
                        interruptionStartedAt = 0;
                        Listener listener = listener();
                        if (listener != null && duration > 0) {
                            listener.onCaptureGap(meetingId, duration);
                        }
                        notifyState("active", "audio focus restored");
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        notifyState("lost", "audio focus lost");
                    }
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is nothing to act on, so it returns without starting capture.
        if (intent == null) return START_NOT_STICKY;
        if (ACTION_STOP_CAPTURE.equals(intent.getAction())) {
            // Releases the recorder first, then re-posts the same notification ID with new text so
            // the service stays in the foreground.
            stopCapture(true);
            startForeground(NOTIFICATION_ID, createNotification("会议录音上传中", "正在保存本次会议录音"));
            return START_NOT_STICKY;
        }
        String nextMeetingId = intent.getStringExtra(EXTRA_MEETING_ID);
        this.meetingId = nextMeetingId == null ? "" : nextMeetingId;
        // startForeground runs before startCapture, so the foreground requirement is met even if
        // capture then fails.
        startForeground(NOTIFICATION_ID, createNotification("会议录音进行中", "方圆间正在为会议持续采集音频"));
        startCapture();
        return START_NOT_STICKY;
    }

    private void startCapture() {
        synchronized (recorderLock) {
            // A repeated start keeps the existing recorder. onStartCommand has already switched
            // meetingId, so later frames carry the new ID.
            if (capturing) {
                notifyState("active", "native recorder already active");
                return;
            }
            notifyState("configuring", "configuring AudioRecord");
            int minimum = AudioRecord.getMinBufferSize(
                    SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
            );
            // The floor is 5,120 bytes (four frames), used even when the device minimum is
            // smaller. It also replaces a negative error code from getMinBufferSize.
            int bufferSize = Math.max(minimum, 5 * 1_024);

            try {
                audioRecord = createAudioRecord(bufferSize);
                // createAudioRecord can return an uninitialised fallback. It is checked here, and
                // the catch block releases it.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("AudioRecord initialization failed");
                }
                // Capture proceeds whatever the request returns; later focus changes only produce
                // state and gap callbacks.
                audioManager.requestAudioFocus(
                        focusListener,
                        AudioManager.STREAM_VOICE_CALL,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                );
                acquireWakeLock();
                audioRecord.startRecording();
                // Must be set before the thread starts, or the loop's while condition would exit
                // at once.
                capturing = true;
                new Thread(
                        new CaptureLoop(), "fyj-meeting-pcm-capture"
                ).start();
                notifyState("active", "native recorder active");
            } catch (Throwable error) {
                Log.e(TAG, "Unable to start capture", error);
                releaseRecorder();
                notifyState("lost", safeMessage(error));
            }
        }
    }

    /**
     * Runs on its own thread and exits when capturing clears, the recorder goes null, or a read
     * fails.
     */
    private final class CaptureLoop implements Runnable {
        @Override
        public void run() {
            byte[] buffer = new byte[FRAME_BYTES];
            long frames = 0;
            long bytes = 0;
            while (capturing) {
                int filled = 0;
                // Loops until exactly FRAME_BYTES are collected, since read may return fewer bytes
                // than requested.
                while (capturing && filled < buffer.length) {
                    AudioRecord recorder = audioRecord;
                    // releaseRecorder nulls the field, which ends this thread on its next pass.
                    if (recorder == null) return;
                    int read = recorder.read(buffer, filled, buffer.length - filled);
                    if (read > 0) {
                        filled += read;
                    } else if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                        handleReadFailure(read);
                        return;
                    } else {
                        handleReadFailure(read);
                        return;
                    }
                }
                // A short frame means capturing was cleared mid-read; it is discarded, not
                // delivered.
                if (filled != buffer.length) return;
                frames++;
                bytes += buffer.length;
                byte[] frame = buffer;
                // A fresh array per frame means the listener may keep the one it received without
                // it being overwritten.
                buffer = new byte[FRAME_BYTES];
                Listener listener = listener();
                if (listener != null) {
                    // The start offset is (frames − 1) × 1,280 × 1000 / 32,000, i.e. 40 ms per
                    // frame, so the third frame starts at 80 ms. It is derived from bytes read,
                    // not from wall-clock time.
                    listener.onPcmFrame(
                            meetingId,
                            frame,
                            (frames - 1) * FRAME_BYTES * 1_000L / (SAMPLE_RATE * 2),
                            calculateRms(frame),
                            frames,
                            bytes
                    );
                }
                // Every 50 frames, i.e. every 2 seconds of audio, a progress line is logged.
                if (frames % 50 == 0) {
                    Log.i(TAG, "PCM active meetingId=" + meetingId + " frames=" + frames + " bytes=" + bytes);
                }
            }
        }
    }

    /**
     * Runs on the capture thread. Clearing capturing first turns repeat calls into no-ops. The
     * release is posted to the main looper and done under recorderLock, only if the same recorder
     * is still current.
     */
    private void handleReadFailure(int result) {
        if (!capturing) return;
        capturing = false;
        final AudioRecord failed = audioRecord;
        notifyState("lost", "AudioRecord read failed: " + result);
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (recorderLock) {
                    if (audioRecord == failed) releaseRecorder();
                }
            }
        });
    }

    /**
     * Safe to repeat, because releaseRecorder tolerates a null recorder; a second call only sends
     * the stopped callback again.
     */
    private void stopCapture(boolean notify) {
        synchronized (recorderLock) {
            capturing = false;
            releaseRecorder();
            if (notify) notifyState("stopped", "native recorder stopped");
        }
    }

    /**
     * Every caller holds recorderLock. The field is nulled before stop, so the capture thread's
     * next pass sees null and exits. stop throws IllegalStateException if recording never started;
     * that is ignored so release still runs. Focus, any open interruption and the wake lock are
     * cleared too.
     */
    private void releaseRecorder() {
        AudioRecord recorder = audioRecord;
        audioRecord = null;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (IllegalStateException ignored) {
            }
            recorder.release();
        }
        if (audioManager != null) audioManager.abandonAudioFocus(focusListener);
        interruptionStartedAt = 0;
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = null;
    }

    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager == null) return;
        wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "fyj:meeting-native-recording"
        );
        // Acquired with no timeout, so it stays held until releaseRecorder releases it.
        wakeLock.acquire();
    }

    /**
     * Tries the VOICE_RECOGNITION source first and falls back to MIC. The fallback is returned
     * unchecked and validated by startCapture.
     */
    private AudioRecord createAudioRecord(int bufferSize) {
        AudioRecord recorder = new AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
        );
        if (recorder.getState() == AudioRecord.STATE_INITIALIZED) return recorder;
        recorder.release();
        return new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
        );
    }

    /**
     * Root mean square of little-endian signed 16-bit samples. Samples 1000 and −1000 give
     * sqrt((10⁶ + 10⁶) / 2) = 1000. An empty array gives 0.
     */
    private static double calculateRms(byte[] pcm) {
        int samples = pcm.length / 2;
        double total = 0.0;
        for (int index = 0; index < pcm.length; index += 2) {
            // The low byte is masked against sign extension and the high byte keeps its sign.
            // Bytes 0x18, 0xFC give −1024 | 24 = −1000.
            double sample = (short) ((pcm[index] & 0xff) | (pcm[index + 1] << 8));
            total += sample * sample;
        }
        return samples == 0 ? 0 : Math.sqrt(total / samples);
    }

    private Listener listener() {
        return listenerRef.get();
    }

    private void notifyState(String state, String reason) {
        // Every state is logged, even when no listener is attached.
        Log.i(TAG, "state=" + state + " meetingId=" + meetingId + " message=" + reason);
        Listener listener = listener();
        if (listener != null) listener.onCaptureState(meetingId, state, reason);
    }

    private Notification createNotification(String title, String message) {
        PendingIntent launchIntent;
        // Can be null; the notification then has no tap action.
        Intent launchActivityIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent = launchActivityIntent == null ? null : PendingIntent.getActivity(
                this,
                0,
                launchActivityIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT
        );
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
        // Ongoing and alert-once keep repeated startForeground updates from alerting again; the
        // app icon serves as the small icon.
        builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(title).setContentText(message)
                .setOngoing(true).setOnlyAlertOnce(true);
        if (launchIntent != null) builder.setContentIntent(launchIntent);
        return builder.build();
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; older builds use the channel-less builder.
        // IMPORTANCE_LOW makes the notification silent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID, "会议录音", NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("会议进行时保持原生麦克风采集");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) manager.createNotificationChannel(channel);
    }

    private static String safeMessage(Throwable error) {
        String message = error.getMessage();
        // Falls back to the class name, so the lost reason is never empty.
        return message == null || message.isEmpty() ? error.getClass().getSimpleName() : message;
    }

    @Override
    public void onDestroy() {
        // Releases without a stopped callback; stopForeground(true) also removes the notification.
        stopCapture(false);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients use the static start helpers.
        return null;
    }
}
