/*
 * Wraps a started MediaCodec decoder with the array-based buffer API and tracks which input
 * buffers are free and which output buffers hold data. pumpBuffers drains, without waiting, every
 * index the codec offers into two queues. queueInputSample uses a free input index to read the
 * extractor's current sample into it. pollOutputInfo looks at the head ready output, and
 * readOutputBytes then removes it. Each of these calls pumps first, so callers only alternate
 * between queueing input and reading output.
 */
package com.galveza.component.speechrecognition.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

public class AudioDecoder {
    public MediaCodec codec;

    public Queue<Integer> freeInputIndices;
    public ByteBuffer[] inputBuffers;

    public MediaCodec.BufferInfo[] outputInfos;
    public Queue<Integer> readyOutputIndices;
    public ByteBuffer[] outputBuffers;

    public AudioDecoder(MediaCodec codec) {
        this.codec = codec;
        // start() must come before getInputBuffers and getOutputBuffers, which the codec provides
        // only once started.
        this.codec.start();
        inputBuffers = this.codec.getInputBuffers();
        outputBuffers = this.codec.getOutputBuffers();
        // Indexed by output buffer index; each slot holds the BufferInfo dequeued with that buffer
        // until the buffer is read.
        outputInfos = new MediaCodec.BufferInfo[outputBuffers.length];
        freeInputIndices = new ArrayDeque<>(outputBuffers.length);
        readyOutputIndices = new ArrayDeque<>(inputBuffers.length);
    }

    public boolean pollOutputInfo(MediaCodec.BufferInfo info) {
        pumpBuffers();
        boolean retFlag = false;
        if (!readyOutputIndices.isEmpty()) {
            // Only peeks, so the next readOutputBytes takes this same buffer unless a pump in
            // between clears the queue.
            final int outIndex = readyOutputIndices.peek();
            final MediaCodec.BufferInfo outputInfo = outputInfos[outIndex];
            info.set(outputInfo.offset, outputInfo.size, outputInfo.presentationTimeUs,
                outputInfo.flags);
            retFlag = true;
        }
        return retFlag;
    }

    /**
     * Shared by every instance and overwritten for each encrypted sample just before it is queued.
     */
    public static MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();

    public boolean queueInputSample(MediaExtractor extractor, boolean encrypted, long timeUs, int flags) {
        // Returns false without reading from the extractor, so the caller keeps the same sample
        // for a later try.
        if (freeInputIndices.isEmpty()) {
            return false;
        }
        final int inBufferIndex = freeInputIndices.remove();
        final int sampleSize = extractor.readSampleData(inputBuffers[inBufferIndex], 0);
        // The extractor's partial-frame bit is the codec's end-of-stream bit; the codec gets its own.
        if ((flags & MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME) != 0) {
            flags = flags & ~MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME | MediaCodec.BUFFER_FLAG_PARTIAL_FRAME;
        }
        // A non-positive size means no sample was read, so the buffer is queued empty with the
        // end-of-stream flag.
        if (sampleSize <= 0) {
            flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        }
        if (!encrypted) {
            // Math.max turns the -1 that readSampleData returns at end of input into a length of
            // 0.
            codec.queueInputBuffer(inBufferIndex, 0, Math.max(sampleSize, 0),
                timeUs, flags);
        } else {
            extractor.getSampleCryptoInfo(cryptoInfo);
            codec.queueSecureInputBuffer(inBufferIndex, 0, cryptoInfo, timeUs, flags);
        }
        return true;
    }

    public byte[] readOutputBytes() {
        pumpBuffers();
        if (!readyOutputIndices.isEmpty()) {
            final int outIndex = readyOutputIndices.remove();
            MediaCodec.BufferInfo outputInfo = outputInfos[outIndex];
            final ByteBuffer byteBuffer = outputBuffers[outIndex];
            // Copies size bytes from the buffer's current position. releaseOutputBuffer with
            // render false then hands the buffer back to the codec to be filled again, so the
            // returned array is the only copy kept.
            final byte[] bytes = new byte[outputInfo.size];
            byteBuffer.get(bytes);
            codec.releaseOutputBuffer(outIndex, false);
            return bytes;
        }

        return null;
    }

    /**
     * Harvests input and output indices.
     */
    public final void pumpBuffers() {
        for (; ; ) {
            // Timeout 0 makes each dequeue return at once, so the loop collects only the input
            // buffers the codec can give right now.
            final int thisIndex = codec.dequeueInputBuffer(0);
            if (thisIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }
            freeInputIndices.add(thisIndex);
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        for (; ; ) {
            final int outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }
            if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // outputInfos is recreated empty, so pending indices are dropped too and every
                // queued index keeps a matching BufferInfo.
                outputBuffers = codec.getOutputBuffers();
                outputInfos = new MediaCodec.BufferInfo[outputBuffers.length];
                readyOutputIndices.clear();
                continue;
            }
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Ignored.
                continue;
            }
            if (outIndex >= 0) {
                outputInfos[outIndex] = bufferInfo;
                // The stored object must not be reused, or the next dequeue would overwrite the
                // info kept for this index.
                bufferInfo = new MediaCodec.BufferInfo();
                readyOutputIndices.add(outIndex);
                continue;
            }

            // Any other negative status is unexpected at this point.
            throw new IllegalStateException("Unknown status from dequeueOutputBuffer");
        }
    }
}
