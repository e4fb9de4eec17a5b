/*
 * Records PCM audio from AudioRecord into per-segment files on a worker thread. It then merges the
 * segments into one WAV file on another thread and reports the path to a RecordListener. Callers
 * use the shared instance from Companion.getInstance and call prepare and start, optionally pause
 * and start again, and finally stop. Each start launches a thread running writeAudioData, which
 * loops while status is START, and pause or stop end that loop by changing status. stop waits for
 * the worker, then release hands every recorded segment to the merge and frees the AudioRecord.
 */
package com.galveza.sdk.zendafen.audio;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.audio.RecordListener;
import app.hybrid.util.AudioFileMerger;
import app.hybrid.util.AudioFileNamer;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Shared recorder with a status state machine. prepare sets READY, and start sets
 * START. pause sets PAUSE, and start resumes from PAUSE. stop sets STOP, and release then sets
 * NO_READY.
 */
public final class AudioRecorder {
    public static final Companion companion = new Companion(null);
    /** Same object as companion, under the name the plugins use. */
    public static final Companion Companion = companion;
    /**
     * Holds the shared recorder that getInstance creates on first use; setInstance can replace or
     * clear it.
     */
    public static AudioRecorder instance;
    public AudioRecord audioRecord;
    /**
     * Minimum size reported by AudioRecord for the prepared format; it sizes both the
     * AudioRecord's buffer and each read chunk in writeAudioData.
     */
    public int bufferSize;
    /**
     * Base path for segment files; it becomes null after a merge finishes, so start does nothing
     * until prepare sets it again.
     */
    public String filePath;
    public RecordListener recordListener;
    /**
     * Written on the caller's thread and read by the worker loop; volatile makes a change to PAUSE
     * or STOP visible to the loop so it exits.
     */
    public volatile RecordStatus status = RecordStatus.STATUS_NO_READY;
    /**
     * True when the current start resumed from PAUSE, so writeAudioData writes to a new numbered
     * segment instead of the base path.
     */
    private boolean resumeSegment;
    private Thread recordThread;
    /**
     * Base paths of the segments written since the last release, in order; release turns them into
     * PCM paths and merges them.
     */
    public final List<String> filePaths = new ArrayList();

    /**
     * 录音对象的状态
     */
    public enum RecordStatus {
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START,
        STATUS_PAUSE,
        STATUS_STOP
    }

    public static final class Companion {
        private Companion() {
        }

        public final AudioRecorder getInstance() {
            if (getCurrentInstance() == null) {
                setInstance(new AudioRecorder(null));
            }
            return getCurrentInstance();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final RecordStatus getStatus() {
        return this.status;
    }

    public AudioRecorder() {
    }

    public AudioRecorder(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    @SuppressLint("MissingPermission")
    public final void prepare(String path, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat) {
        this.bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        this.audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, this.bufferSize);
        this.filePath = path;
        this.status = RecordStatus.STATUS_READY;
    }

    public final void start(RecordListener recordListener) {
        // A null listener keeps the one from an earlier start, so a resume after pause can pass
        // null.
        if (recordListener != null) {
            this.recordListener = recordListener;
        }
        AudioRecord audioRecord = this.audioRecord;
        // 仅作调试用的状态描述，未被使用
        String stateMessage = "===startRecord===" + audioRecord.getState();
        RecordStatus recordStatus = this.status;
        // From READY the first segment begins, and from PAUSE a new segment begins; any other
        // status, or an empty or null path, makes the call do nothing.
        if ((recordStatus == RecordStatus.STATUS_READY || recordStatus == RecordStatus.STATUS_PAUSE) && !TextUtils.isEmpty(this.filePath)) {
            if (this.status == RecordStatus.STATUS_START) {
                return;
            }
            AudioRecord recordToStart = this.audioRecord;
            // Capture begins here, and status becomes START before the worker thread runs.
            recordToStart.startRecording();
            this.resumeSegment = recordStatus == RecordStatus.STATUS_PAUSE;
            this.status = RecordStatus.STATUS_START;
            this.recordThread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    runRecordLoop(AudioRecorder.this);
                }
            });
            this.recordThread.start();
        }
    }

    public static final void runRecordLoop(AudioRecorder audioRecorder) {
        audioRecorder.writeAudioData();
    }

    public final void pause() {
        if (this.status != RecordStatus.STATUS_START) {
            return;
        }
        AudioRecord audioRecord = this.audioRecord;
        // Setting PAUSE ends the worker loop after its current read, and the worker then closes
        // its segment file; pause does not wait for it.
        audioRecord.stop();
        this.status = RecordStatus.STATUS_PAUSE;
    }

    public final void writeAudioData() {
        int bufferSize = this.bufferSize;
        byte[] buffer = new byte[bufferSize];
        FileOutputStream fileOutputStream;
        try {
            String path = this.filePath;
            // 暂停后继续录音时写入新的分段文件
            if (this.resumeSegment) {
                // With base path rec, the first start writes rec; after pause and start, one path
                // is listed, so the segment is rec1, and the next resume gives rec2.
                path = path + this.filePaths.size();
            }
            this.filePaths.add(path);
            // Each segment goes to the PCM path AudioFileNamer derives from its base path, and an
            // existing file there is deleted first.
            File file = new File(AudioFileNamer.INSTANCE.pcmFilePath(path));
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(file);
        } catch (IllegalStateException e) {
            // If the file cannot be opened, the loop still runs and reads audio but writes nothing
            // and calls no listener, so status changes still end it.
            fileOutputStream = null;
        } catch (FileNotFoundException e) {
            fileOutputStream = null;
        }
        while (this.status == RecordStatus.STATUS_START) {
            AudioRecord audioRecord = this.audioRecord;
            int readSize = audioRecord.read(buffer, 0, this.bufferSize);
            // Negative results are error codes. Reads that return them are skipped.
            if (readSize > 0 && fileOutputStream != null) {
                try {
                    fileOutputStream.write(buffer, 0, readSize);
                    RecordListener recordListener = this.recordListener;
                    if (recordListener != null) {
                        // The listener gets only the bytes that were read.
                        recordListener.recordOfByte(buffer, 0, readSize);
                    }
                } catch (IOException e) {
                    // 写入失败时忽略本次数据，继续录音
                }
            }
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }
    }

    /**
     * Runs the merge on its own thread, so release and stop return without waiting for the WAV
     * file.
     */
    public final void mergeFiles(List<String> list) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                finishMerge(AudioRecorder.this, list);
            }
        }).start();
    }

    public static final void finishMerge(AudioRecorder audioRecorder, List<String> list) {
        // The WAV path comes from filePath as it stands when the merge thread runs, and filePath
        // is then cleared.
        String wavFilePath = AudioFileNamer.INSTANCE.wavFilePath(audioRecorder.filePath);
        AudioFileMerger.INSTANCE.mergeToWav(list, wavFilePath);
        audioRecorder.filePath = null;
        if (audioRecorder.recordListener != null) {
            RecordListener recordListener = audioRecorder.recordListener;
            // The listener is called on the merge thread, not on the thread that called stop.
            recordListener.onRecordFinish(wavFilePath);
        }
    }

    public final void release() {
        // An IllegalStateException is printed and the recorder is still freed and reset to
        // NO_READY; any other throwable gets the same cleanup and is then rethrown.
        try {
            try {
                // When nothing was recorded, no merge runs and onRecordFinish is never called.
                if (this.filePaths.size() > 0) {
                    List pcmPaths = new ArrayList();
                    for (String path : this.filePaths) {
                        pcmPaths.add(AudioFileNamer.INSTANCE.pcmFilePath(path));
                    }
                    // The merge gets its own list of PCM paths, and clearing filePaths makes the
                    // next recording number its segments from the start.
                    this.filePaths.clear();
                    mergeFiles(pcmPaths);
                }
                if (this.audioRecord != null) {
                    AudioRecord audioRecord = this.audioRecord;
                    audioRecord.release();
                    this.audioRecord = null;
                }
                this.status = RecordStatus.STATUS_NO_READY;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                if (this.audioRecord != null) {
                    AudioRecord audioRecord = this.audioRecord;
                    audioRecord.release();
                    this.audioRecord = null;
                }
                this.status = RecordStatus.STATUS_NO_READY;
            }
        } catch (Throwable throwable) {
            if (this.audioRecord != null) {
                AudioRecord audioRecord = this.audioRecord;
                audioRecord.release();
                this.audioRecord = null;
            }
            this.status = RecordStatus.STATUS_NO_READY;
            throw throwable;
        }
    }

    public final void stop() {
        // Calling stop twice, or before prepare, does nothing; stopping from PAUSE joins a worker
        // that has already finished.
        if (this.status == RecordStatus.STATUS_NO_READY || this.status == RecordStatus.STATUS_STOP) {
            return;
        }
        // STOP is set before release, so the worker loop ends, and stop waits for it to finish.
        this.status = RecordStatus.STATUS_STOP;
        Thread thread = this.recordThread;
        // The join is skipped when stop runs on the worker thread itself, because a thread waiting
        // on itself would never return.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // An interrupt while waiting restores the thread's interrupt flag, and release
                // still runs.
                Thread.currentThread().interrupt();
            }
        }
        release();
    }

    public static final AudioRecorder getCurrentInstance() {
        return instance;
    }

    public static final void setInstance(AudioRecorder audioRecorder) {
        instance = audioRecorder;
    }
}
