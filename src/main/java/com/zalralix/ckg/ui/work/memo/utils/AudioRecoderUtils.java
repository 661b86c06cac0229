/*
 * Records microphone audio to AMR-NB files named by start time, and reports loudness and elapsed
 * time while recording. startRecord configures a MediaRecorder and starts a self-reposting Handler
 * loop that calls onUpdate every 100 ms. stopRecord ends the loop, hands the file path to onStop
 * and returns the duration. cancelRecord and any failure release the recorder and delete the file.
 */
package com.zalralix.ckg.ui.work.memo.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * 备忘录录音：按住录音，录成 amr 文件，录音中每 100 毫秒回调一次分贝和时长
 */
public class AudioRecoderUtils {

    private static final int SPACE = 100;// 间隔取样时间
    private static final int BASE = 1;

    private String filePath;
    private String folderPath;
    private MediaRecorder mMediaRecorder;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    /**
     * Bound to the Looper of the thread that builds this object, so construction needs a Looper
     * thread and updates arrive on that thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    public AudioRecoderUtils() {
        this(Environment.getExternalStorageDirectory() + "/record/");
    }

    /**
     * The file name is appended straight to this path, so the path needs a trailing separator:
     * "/a/b" would give files like "/a/b1234.amr" beside the folder.
     */
    public AudioRecoderUtils(String filePath) {
        File path = new File(filePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        this.folderPath = filePath;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // then start.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            filePath = folderPath + System.currentTimeMillis() + ".amr";
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            // Starts the update loop right away. The loop keeps reposting itself while
            // mMediaRecorder is non-null.
            updateMicStatus();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            releaseAndDelete();
        }
    }

    /**
     * 停止录音，录音文件交给 onStop
     *
     * @return 录音时长（毫秒）
     */
    public long stopRecord() {
        if (mMediaRecorder == null) {
            return 0L;
        }
        // The end time is taken before stop, and the duration is returned even when stopping
        // fails.
        long endTime = System.currentTimeMillis();
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example after a
            // very short press. The catch then deletes the file, and onStop is not called.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mHandler.removeCallbacks(mUpdateMicStatusTimer);
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onStop(filePath);
            }
            filePath = "";
        } catch (RuntimeException e) {
            releaseAndDelete();
        }
        return endTime - startTime;
    }

    /**
     * 取消录音，删除录音文件
     */
    public void cancelRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            // stop may throw when nothing was captured. The error is ignored because the file is
            // deleted anyway.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseAndDelete();
    }

    private void releaseAndDelete() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        filePath = "";
    }

    /**
     * 更新麦克状态：分贝 = 20 * log10(振幅)
     */
    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            // getMaxAmplitude gives the peak since the last call, up to 32767. With BASE 1, an
            // amplitude of 1000 gives 20 * 3 = 60 dB, and values of 1 or less give 0.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
            }
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    public interface OnAudioStatusUpdateListener {
        /**
         * 录音中
         *
         * @param db   当前声音分贝
         * @param time 录音时长（毫秒）
         */
        void onUpdate(double db, long time);

        /**
         * 停止录音
         *
         * @param filePath 保存路径
         */
        void onStop(String filePath);
    }
}
