/*
 * Decodes the first audio track of a media source into one byte array of raw decoder output on an
 * AsyncTask background thread, then passes the array, or null, to an AudioCallback on the main
 * thread. doInBackground sets up a MediaExtractor and an AudioDecoder, then loops: feed one
 * sample, peek at the head output, append its bytes, until the codec flags end of stream.
 * release() runs on each return from doInBackground except after cancellation, where onCancelled
 * calls it. The callback gets null when there is no audio track, the source cannot be read, or the
 * task is cancelled.
 */
package com.galveza.component.speechrecognition.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AudioDecodeTask extends AsyncTask<String, Void, byte[]> {
    /**
     * Owned by this task and freed by release() once decoding ends, fails or is cancelled.
     */
    public MediaExtractor extractor = new MediaExtractor();
    public AudioDecoder decoder;
    public AudioCallback callback;

    public AudioDecodeTask(@NonNull AudioCallback callback) {
        this.callback = callback;
    }

    @Override
    public byte[] doInBackground(String... params) {
        // Only the first argument is used, as the path or URL string given to
        // MediaExtractor.setDataSource.
        String resource = params[0];

        try {
            extractor.setDataSource(resource);
            final int numTracks = extractor.getTrackCount();

            // Clears any selection so that later readSampleData calls read only from the track
            // chosen below.
            for (int i = 0; i < numTracks; ++i) {
                extractor.unselectTrack(i);
            }

            // Pick the first audio track that a decoder can be created for
            for (int i = 0; i < numTracks; ++i) {
                final MediaFormat format = extractor.getTrackFormat(i);
                final String mime = format.getString(MediaFormat.KEY_MIME);
                MediaCodec codec = null;
                if (mime.contains("audio/")) {
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, null, null, 0);
                }
                // Assigned on every pass, so a non-audio track resets decoder to null, and after
                // the loop it is non-null only if an audio track was found. createDecoderByType
                // throws IOException instead of returning null, which ends in the catch below.
                decoder = codec != null ? new AudioDecoder(codec) : null;
                if (decoder != null) {
                    extractor.selectTrack(i);
                    break;
                }
            }

            if (decoder == null) {
                release();
                return null;
            }

            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            boolean endQueued = false;
            while (!isCancelled()) {
                // Past the last sample, getSampleTime returns -1. Then one empty read is queued,
                // which AudioDecoder marks as end of stream, and output is only drained.
                final boolean srcBufSuppliedLastTime = extractor.getSampleTime() < 0;
                if (!srcBufSuppliedLastTime) {
                    // The extractor is advanced only when the sample was queued; false means no
                    // input buffer was free, and the same sample is tried again on the next pass.
                    if (decoder.queueInputSample(extractor, false, extractor.getSampleTime(), extractor.getSampleFlags())) {
                        extractor.advance();
                    }
                } else if (!endQueued) {
                    // endQueued stays false until a free input buffer takes the empty read, so
                    // that read is retried on each pass.
                    endQueued = decoder.queueInputSample(extractor, false, 0, 0);
                }

                // A new BufferInfo has flags 0, so when no output is ready pollOutputInfo leaves
                // it unchanged and the end check below fails.
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                decoder.pollOutputInfo(bufferInfo);
                // Finishes only at the output the codec marks as its end of stream, keeping its
                // bytes.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputStream.write(decoder.readOutputBytes());
                    release();
                    return outputStream.toByteArray();
                }

                // pollOutputInfo only peeked at the head, so this removes and copies that same
                // buffer; null means no output was ready yet.
                byte[] pcmData = decoder.readOutputBytes();
                if (pcmData != null) {
                    outputStream.write(pcmData);
                }
            }

            // Reached only after cancellation, when onCancelled frees the codec and extractor and
            // reports null.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }

        return null;
    }

    public final void release() {
        AudioDecoder current = decoder;
        if (current != null) {
            MediaCodec codec = current.codec;
            if (codec != null) {
                codec.stop();
                current.codec.release();
            }
            // Nulling codec makes a second release() skip the stop and release calls.
            current.codec = null;
        }
        extractor.release();
    }

    @Override
    public void onCancelled() {
        // AsyncTask calls this on the main thread instead of onPostExecute when the task was
        // cancelled.
        release();
        callback.onCallback(null);
    }

    @Override
    public void onPostExecute(byte[] bytes) {
        callback.onCallback(bytes);
    }
}
