/*
 * Records the microphone to an AMR narrowband file and reports a scaled loudness while recording.
 * start creates the recorder only when none is active, stop ends and frees it, and getAmplitude
 * reads from it in between.
 */
package com.zalralix.ckg.ui.message.voice;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录音（AMR）并提供当前音量，用于聊天页按住说话
 */
public class SoundMeter {

    private MediaRecorder mRecorder = null;

    /**
     * 开始录音到指定文件
     */
    public void start(String path) {
        // A second start while recording is ignored, so the first recording and its file are kept.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(path);
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                // On failure the recorder is freed and nulled, so getAmplitude returns 0 and stop
                // does nothing.
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                // stop can throw a RuntimeException, for example when called right after start
                // with no data. The finally block still frees the recorder, and the exception
                // reaches the caller.
                mRecorder.stop();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /**
     * 当前音量，约 0~12
     */
    public double getAmplitude() {
        if (mRecorder != null) {
            // getMaxAmplitude returns the peak since the previous call, at most 32767, so the top
            // value is 32767 / 2700 ≈ 12.1.
            return mRecorder.getMaxAmplitude() / 2700.0;
        } else {
            return 0;
        }
    }
}
