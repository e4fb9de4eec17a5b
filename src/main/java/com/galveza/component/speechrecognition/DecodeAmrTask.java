package com.galveza.component.speechrecognition;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Decodes the first audio track of the file at params[0] that a decoder exists for into one byte
 * array. The callback gets it, or null on cancel or I/O failure.
 */
public class DecodeAmrTask extends AsyncTask<String, Void, byte[]> {

    private MediaCodecWrapper codecWrapper;
    private MediaExtractor extractor = new MediaExtractor();
    private DecodeCallback callback;

    public DecodeAmrTask(DecodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public byte[] doInBackground(String... params) {
        String path = params[0];
        try {
            extractor.setDataSource(path);
            // Clears any track selection so that only the one track chosen below is read.
            for (int i = 0, N = extractor.getTrackCount(); i < N; i++) {
                extractor.unselectTrack(i);
            }

            for (int i = 0, N = extractor.getTrackCount(); i < N; i++) {
                codecWrapper = MediaCodecWrapper.fromAudioFormat(extractor.getTrackFormat(i));
                if (null != codecWrapper) {
                    // extractor gets information about the stream you are
                    // going to decode, so you can select a corresponding
                    // decoder to decode the stream into PCM.
                    extractor.selectTrack(i);
                    break;
                }
            }
            if (null == codecWrapper) {
                release();
                return null;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            boolean endQueued = false;
            while (!isCancelled()) {

                // Input stops once the extractor has no more samples; one empty read then tells
                // the codec the stream has ended, and the loop keeps draining decoder output.
                boolean sawOutputEOS = extractor.getSampleTime() < 0;
                if (!sawOutputEOS) {
                    if (codecWrapper.writeSample(extractor, false, extractor.getSampleTime(), extractor.getSampleFlags())) {
                        // Advances only when the sample was taken, so a sample that was not taken
                        // is offered again on the next pass.
                        extractor.advance();
                    }
                } else if (!endQueued) {
                    endQueued = codecWrapper.writeSample(extractor, false, 0, 0);
                }
                MediaCodec.BufferInfo outBuf = new MediaCodec.BufferInfo();
                codecWrapper.peekSample(outBuf);
                // Ends only at the output the codec marks as its end of stream, keeping its bytes.
                // Resources are released on this path, not in release().
                if ((outBuf.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    baos.write(codecWrapper.popSample());
                    codecWrapper.stopAndRelease();
                    extractor.release();

                    return baos.toByteArray();
                }
                byte[] buf = codecWrapper.popSample();
                if (null != buf) {
                    baos.write(buf);
                }
            }

            // Cancelled: resources are released in onCancelled()
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // Release stuff
            release();
        }

        return null;
    }

    @Override
    public void onCancelled() {
        release();
        callback.onCallback(null);
    }

    @Override
    public void onPostExecute(byte[] bytes) {
        callback.onCallback(bytes);
    }

    private void release() {
        if (null != codecWrapper) {
            codecWrapper.stopAndRelease();
        }
        extractor.release();
    }
}
