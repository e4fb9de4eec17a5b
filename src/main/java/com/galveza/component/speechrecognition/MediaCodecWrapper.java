package com.galveza.component.speechrecognition;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.galveza.component.speechrecognition.audio.AudioDecoder;

import java.io.IOException;

/**
 * A started audio decoder for one track format, fed sample by sample (see {@link AudioDecoder},
 * which does the buffer work).
 */
public class MediaCodecWrapper {

    private final AudioDecoder decoder;

    private MediaCodecWrapper(AudioDecoder decoder) {
        this.decoder = decoder;
    }

    /** A decoder for {@code format}, or null when it is not audio or no decoder exists for it. */
    public static MediaCodecWrapper fromAudioFormat(MediaFormat format) throws IOException {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime == null || !mime.startsWith("audio/")) {
            return null;
        }
        MediaCodec codec = MediaCodec.createDecoderByType(mime);
        codec.configure(format, null, null, 0);
        return new MediaCodecWrapper(new AudioDecoder(codec));
    }

    /** Queues the extractor's current sample; false when no input buffer is free. */
    public boolean writeSample(MediaExtractor extractor, boolean encrypted, long timeUs, int flags) {
        return decoder.queueInputSample(extractor, encrypted, timeUs, flags);
    }

    /** Copies the next decoded buffer's info into {@code info} without taking it; false when none is ready. */
    public boolean peekSample(MediaCodec.BufferInfo info) {
        return decoder.pollOutputInfo(info);
    }

    /** Takes the next decoded buffer's bytes, or null when none is ready. */
    public byte[] popSample() {
        return decoder.readOutputBytes();
    }

    public void stopAndRelease() {
        if (decoder.codec != null) {
            decoder.codec.stop();
            decoder.codec.release();
            decoder.codec = null;
        }
    }
}
