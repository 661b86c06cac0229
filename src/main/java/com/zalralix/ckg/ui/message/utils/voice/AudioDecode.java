/*
 * Decodes the audio track of a file into a list of raw PCM chunks on a background thread and
 * reports the list on the main thread. prepare must run before startAsync: it opens the
 * MediaExtractor, selects the first track whose MIME type starts with audio/, and configures a
 * MediaCodec for it. startAsync starts a new thread running decode, which feeds extractor samples
 * into the codec and copies each output buffer until end of stream. A null list means no decoder
 * could be made or decoding threw. release frees both objects and belongs after the callback,
 * since decode uses them on the worker thread.
 */
package com.zalralix.ckg.ui.message.utils.voice;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 把语音文件（amr 等）解码成 PCM 数据块，交给讯飞听写转文字。
 * 用法：newInstance → setFilePath → prepare → setOnCompleteListener → startAsync，完成后 release。
 * 解码完成在主线程回调，失败时回调 null。
 */
public class AudioDecode {

    /**
     * The timeout is in microseconds, so each dequeue waits at most 10 ms and the loop keeps
     * alternating between feeding input and draining output.
     */
    private static final long TIMEOUT_US = 10000;

    private String filePath;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private OnCompleteListener onCompleteListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AudioDecode newInstance() {
        return new AudioDecode();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * 打开文件，找到音轨并创建解码器；失败时解码器为空，startAsync 会回调 null
     */
    public void prepare() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);
            // Tracks without an audio MIME type are skipped. A file with none leaves decoder null,
            // which decode turns into a null result.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    decoder = MediaCodec.createDecoderByType(mime);
                    decoder.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nulling the decoder here means a codec created before configure failed is never
            // used, and decode reports null instead.
            decoder = null;
        }
    }

    /**
     * 在子线程解码
     */
    public void startAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<byte[]> data = decode();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the posted runnable runs on the main thread,
                        // so a listener set after startAsync but before decoding ends is still
                        // called.
                        if (onCompleteListener != null) {
                            onCompleteListener.completed(data);
                        }
                    }
                });
            }
        }).start();
    }

    private ArrayList<byte[]> decode() {
        if (decoder == null) {
            return null;
        }
        ArrayList<byte[]> data = new ArrayList<>();
        try {
            decoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inputBuffer = decoder.getInputBuffer(inIndex);
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        // A negative sample size means the extractor has no more data. An empty
                        // buffer flagged END_OF_STREAM tells the codec to flush, and no more input
                        // is read.
                        if (sampleSize < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Negative indexes such as try-again or format-changed are ignored, and the loop
                // simply polls again.
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    if (info.size > 0) {
                        ByteBuffer outputBuffer = decoder.getOutputBuffer(outIndex);
                        // Bytes are copied out because the buffer goes back to the codec on
                        // releaseOutputBuffer and is reused. info.offset and info.size mark the
                        // valid region.
                        byte[] chunk = new byte[info.size];
                        outputBuffer.position(info.offset);
                        outputBuffer.get(chunk, 0, info.size);
                        data.add(chunk);
                    }
                    decoder.releaseOutputBuffer(outIndex, false);
                    // The loop ends only when the codec echoes the end-of-stream flag on an output
                    // buffer.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 释放解码器和文件
     */
    public void release() {
        if (decoder != null) {
            try {
                // stop throws if the codec was never started, for example when decode returned
                // early or never ran. The catch lets release still go ahead.
                decoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    public interface OnCompleteListener {
        void completed(ArrayList<byte[]> data);
    }
}
