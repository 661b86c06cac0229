/*
 * Re-encodes the first video track of a file to H.264 at 1 Mbit/s, keeping its width and height,
 * and copies the first audio track's samples unchanged into an MP4. compressVideoLow calls onStart
 * on the caller's thread, then runs transcode on a new thread and posts onProgress, onSuccess and
 * onFail to the main looper. transcode passes frames from an extractor to a decoder, which renders
 * onto the encoder's input Surface. A single polling loop drains the encoder into the muxer, and
 * the audio is appended once the video is fully written. A failed run also tries to delete the
 * destination file.
 */
package com.quadevo.utilslibrary.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 视频压缩：视频轨以较低码率重新编码为 H.264(分辨率不变)，音频轨原样复制；在后台线程进行，回调在主线程
 */
public class VideoCompress {

    /** 低质量压缩的视频码率 */
    private static final int BITRATE_LOW = 1000 * 1000;
    /**
     * The loop renders every decoded frame, so this value is a rate-control setting for the
     * encoder rather than a frame resampling.
     */
    private static final int FRAME_RATE = 25;
    /**
     * One keyframe is requested per second of video.
     */
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * Each dequeue waits at most 10,000 µs (10 ms), so one pass of the loop, with up to three
     * dequeues, blocks for about 30 ms at most.
     */
    private static final long TIMEOUT_US = 10000;
    private static final String OUTPUT_MIME = "video/avc";

    /**
     * onStart runs on the calling thread; the other callbacks are posted to the main thread.
     * percent runs from 0 to 100.
     */
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * 以低码率压缩视频
     *
     * @param srcPath  原视频
     * @param destPath 压缩后的文件
     */
    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        // Bound to the main looper whatever thread calls this, so every posted callback runs on
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    // transcode calls the progress callback on the worker thread; each value is
                    // reposted to the main thread before it reaches the listener.
                    success = transcode(srcPath, destPath, BITRATE_LOW, new ProgressCallback() {
                        @Override
                        public void onProgress(final float percent) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(percent);
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Exceptions become a failure result instead of ending the worker thread with
                    // no callback.
                    e.printStackTrace();
                    success = false;
                }
                if (!success) {
                    // Removes any partial output; the result of delete is ignored.
                    new File(destPath).delete();
                }
                // Copied into a final local so the posted Runnable can capture it.
                final boolean result = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    private interface ProgressCallback {
        void onProgress(float percent);
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix, or -1. Example:
     * "video/" matches "video/avc".
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns false without throwing when the source has no video track or the encoder never
     * reported an output format; other errors throw. The started flags let the finally block call
     * stop only on components that reached start.
     */
    private static boolean transcode(String srcPath, String destPath, int bitrate, ProgressCallback callback) throws Exception {
        MediaExtractor videoExtractor = new MediaExtractor();
        // A second extractor lets the audio be read from the start after the video pass, without
        // seeking the first one back.
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        Surface inputSurface = null;
        boolean decoderStarted = false;
        boolean encoderStarted = false;
        boolean muxerStarted = false;
        try {
            videoExtractor.setDataSource(srcPath);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                return false;
            }
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoTrack);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // A missing duration leaves 0, which turns off progress reports.
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;

            audioExtractor.setDataSource(srcPath);
            int audioTrack = findTrack(audioExtractor, "audio/");

            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Decoded frames keep the stored, unrotated orientation, so the source rotation is
                // carried over as the output's orientation hint.
                retriever.setDataSource(srcPath);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotation != null) {
                    muxer.setOrientationHint(Integer.parseInt(rotation));
                }
            } finally {
                retriever.release();
            }
            int muxerAudioTrack = -1;
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
                // The audio track is added before the loop because MediaMuxer accepts addTrack
                // only before start, and start happens inside the loop.
                muxerAudioTrack = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
            }

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            // COLOR_FormatSurface makes the encoder take frames from its input Surface instead of
            // byte buffers.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface has to be created after configure and before start; the decoder
            // below needs it to exist.
            inputSurface = encoder.createInputSurface();
            encoder.start();
            encoderStarted = true;

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // The decoder renders straight onto the encoder's surface, so frames never pass
            // through app memory.
            decoder.configure(inputFormat, inputSurface, null, 0);
            decoder.start();
            decoderStarted = true;

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            int muxerVideoTrack = -1;
            // Each pass feeds at most one sample, drains at most one decoded frame and at most one
            // encoded buffer. The loop ends only when the encoder emits its end-of-stream buffer.
            while (!encoderDone) {
                // 把原视频的数据送进解码器
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                        int size = videoExtractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            // An empty buffer flagged END_OF_STREAM tells the decoder that no more
                            // samples follow.
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, videoExtractor.getSampleTime(), 0);
                            videoExtractor.advance();
                        }
                    }
                }
                // 解码出的画面直接画到编码器的输入 Surface
                if (!decoderDone) {
                    int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (outIndex >= 0) {
                        // Zero-size outputs, such as the end-of-stream buffer, are released
                        // without drawing anything.
                        boolean render = info.size > 0;
                        decoder.releaseOutputBuffer(outIndex, render);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            decoderDone = true;
                            // With surface input, the end of input is signalled on the encoder
                            // itself rather than through a queued buffer.
                            encoder.signalEndOfInputStream();
                        }
                    }
                }
                // 取出编码后的数据写入文件
                int encIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The encoder reports its output format before its first frame. Only then can the
                // video track be added and the muxer started, after which no more tracks can be
                // added.
                if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (encIndex >= 0) {
                    ByteBuffer encoded = encoder.getOutputBuffer(encIndex);
                    // Codec config data is already part of the output format, so it is not written
                    // as a sample.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        info.size = 0;
                    }
                    // Encoded data that arrives before the muxer starts is dropped.
                    if (info.size > 0 && muxerStarted) {
                        encoded.position(info.offset);
                        encoded.limit(info.offset + info.size);
                        muxer.writeSampleData(muxerVideoTrack, encoded, info);
                        if (durationUs > 0) {
                            // Example: a frame at 6,000,000 µs of a 12,000,000 µs source reports
                            // 50. min caps the value at 100 when a timestamp passes the declared
                            // duration.
                            callback.onProgress(Math.min(100f, info.presentationTimeUs * 100f / durationUs));
                        }
                    }
                    // Each output buffer goes back to the encoder, whether or not it was written.
                    encoder.releaseOutputBuffer(encIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encoderDone = true;
                    }
                }
            }
            // Without an output format no video track was added, so the run counts as a failure.
            if (!muxerStarted) {
                return false;
            }

            // 音频原样复制
            if (muxerAudioTrack >= 0) {
                // Each audio sample is read whole into this 262,144-byte buffer, starting at
                // offset 0.
                ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
                MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
                while (true) {
                    int size = audioExtractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    // The source timestamp and sample flags are passed through unchanged.
                    audioInfo.set(0, size, audioExtractor.getSampleTime(), audioExtractor.getSampleFlags());
                    muxer.writeSampleData(muxerAudioTrack, buffer, audioInfo);
                    audioExtractor.advance();
                }
            }
            return true;
        } finally {
            // muxer.stop finishes the MP4 file, and it runs only when the muxer was started.
            videoExtractor.release();
            audioExtractor.release();
            if (decoder != null) {
                if (decoderStarted) {
                    decoder.stop();
                }
                decoder.release();
            }
            if (encoder != null) {
                if (encoderStarted) {
                    encoder.stop();
                }
                encoder.release();
            }
            if (inputSurface != null) {
                inputSurface.release();
            }
            if (muxer != null) {
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            }
        }
    }
}
