/*
 * Exposes audio recording to a bridged web page as four actions, start, pause, resume and stop,
 * each served by its own instance that Companion.register files under the action name it was built
 * with. Every call first asks for the record-audio permission. afterPermission then checks the
 * shared recorder's status for that action, drives the recorder and answers the callback with
 * success or a numbered error. A static Timer, the limit maxDuring and the counter recordTotalTime
 * are shared by all instances: the timer adds 200 to the counter every 200 ms while recording and
 * stops the recorder at the limit. onRecordFinish sends the file's virtual path and the counted
 * seconds to the page as the RecorderManagerStop event.
 */
package com.galveza.sdk.zendafen.plugin.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.audio.AudioRecorder;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;
import com.galveza.sdk.zendafen.plugin.location.LocationPlugin;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.webbridge.BridgeDefaults;
import app.theme.res.StringRes;
import app.audio.RecordListener;
import app.common.util.resource.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 用于录音的前面的权限申请和针对 录音个各个操作的方法
 * 支持功能 start/pause/resume/stop
 * inherit  RecordListener 录音结束后要通知前端
 */

public final class RecorderManagerPlugin implements IBridgePlugin, LifecycleEventObserver, RecordListener {

    /**
     * Used for the permission request and, when it is an AppCompatActivity, for lifecycle
     * observation. execute fails with code 102 when it is null.
     */
    private final Context context;
    /**
     * The bridge action this instance serves, fixed at construction. execute dispatches on this
     * value, not on the action name passed in.
     */
    private final String action;
    /**
     * Set by afterPermission on each call. onRecordFinish sends the stop event through it, and the
     * start instance, which is handed to the recorder as listener, has always set it by then.
     */
    private IBridgeWebView webView;

    public static final String STOP_EVENT_NAME = "RecorderManagerStop";

    public static final String START_PLUGIN_NAME = "recorderManagerStart";

    public static final String PAUSE_PLUGIN_NAME = "recorderManagerPause";

    public static final String RESUME_PLUGIN_NAME = "recorderManagerResume";

    public static final String STOP_PLUGIN_NAME = "recorderManagerStop";

    public static final Companion Companion = new Companion();

    /**
     * Shared by all four instances, so pause and stop can cancel the timer that start or resume
     * created. It is null after pause, stop or destroy.
     */
    private static Timer timer;

    /**
     * Maximum recording length in milliseconds; start overwrites it with the given duration, or
     * with 60000 when none is given.
     */
    private static int maxDuring = 60 * 1000;

    //实际实现： 由于结束的时候要将总时间返回给前端，要记录下时间... 否则还是用当前的时间戳-开始时间戳
    private static int recordTotalTime = 0;

    /**
     * Only an AppCompatActivity host gets ON_DESTROY cleanup. register builds four instances, so
     * one activity gains four observers.
     */
    public RecorderManagerPlugin(Context context, String action) {
        this.context = context;
        this.action = action;

        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Forwards to Companion.register; a null web view registers nothing.
     */
    public static final void register(@Nullable IBridgeWebView webView) {
        Companion.register(webView);
    }


    /**
     * Runs only after permission is granted. An action that matches none of the four names falls
     * through the switch without any callback.
     */
    private void afterPermission(IBridgeWebView webView, String action, String actionParams, IBridgeCallback callback) {


        this.webView = webView;

        // Every action, not only start, needs a non-empty params string, so pause, resume and stop
        // are refused with 104 when none is sent. Only start parses it.
        if (actionParams == null || actionParams.length() == 0) {
            if (callback != null) {
                callback.onError(104, ResourceStrings.getString(StringRes.invalid_params));
            }
            return;
        }

        switch (action) {
            case START_PLUGIN_NAME:
                AudioRecorder.Companion companion = AudioRecorder.Companion;
                AudioRecorder.RecordStatus status = null;
                AudioRecorder instance1 = companion.getInstance();
                if (instance1 != null) {
                    status = instance1.getStatus();
                }
                // A missing recorder leaves status null, which also fails this check. Start
                // therefore proceeds only from STATUS_NO_READY, and starting while recording or
                // paused is refused.
                if (status != AudioRecorder.RecordStatus.STATUS_NO_READY) {
                    if (callback != null) {
                        callback.onError(102, ResourceStrings.getString(StringRes.operation_failed) + "500011");
                    }
                    return;
                }
                // Each start counts from zero. Resume keeps the counter, so earlier recorded time
                // carries over while paused time is left out.
                recordTotalTime = 0;

                JSONObject paramsObject;
                try {
                    paramsObject = new JSONObject(actionParams);
                } catch (JSONException e) {
                    // A malformed params string is reported to the page as invalid params.
                    if (callback != null) {
                        callback.onError(104, ResourceStrings.getString(StringRes.invalid_params));
                    }
                    return;
                }
                int duration = paramsObject.optInt("duration");
                int sampleRate = paramsObject.optInt("sampleRate");
                int channel = paramsObject.optInt("numberOfChannels");
                // numOfBite 2 goes to prepare unchanged. The file name is "audio" followed by the
                // current time in milliseconds.
                int numOfBite = 2;
                String englishName = "audio" + System.currentTimeMillis();
                // optInt yields 0 for a missing or non-numeric duration. A 0 restores the
                // default of 60000.
                if (duration != 0) {
                    maxDuring = duration;
                } else {
                    maxDuring = 60 * 1000;
                }
                AudioRecorder audioFInstance = companion.getInstance();
                if (audioFInstance != null) {
                    // numberOfChannels 1 selects mono; any other value, including 0 when the key
                    // is missing, selects stereo. A missing sampleRate is passed as 0.
                    audioFInstance.prepare(englishName, MediaRecorder.AudioSource.MIC, sampleRate, channel == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO, numOfBite);
                }
                AudioRecorder audioInstance = companion.getInstance();
                if (audioInstance != null) {
                    // Passing this as the listener routes the finished file to onRecordFinish on
                    // the start instance.
                    audioInstance.start(this);
                }

                // Cancelling the previous timer first leaves a single timer advancing the shared
                // counter.
                if (timer != null) {
                    timer.cancel();
                }

                // The task runs at once and then every 200 ms on the timer's own thread, so after
                // n runs the counter has grown by 200n. With the 60000 default, the 300th run,
                // about 59.8 s after scheduling, reaches the limit.
                timer = new Timer();
                //每200ms 累计录音时间, 达到最大时长时停止录音
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //实际实现中没有用到
                        String s = "run: " + recordTotalTime;

                        recordTotalTime = recordTotalTime + 200;
                        // At the limit the recorder is stopped and whatever timer the static field
                        // holds is cancelled. The field keeps that cancelled timer until the next
                        // action or destroy replaces or clears it.
                        if (recordTotalTime >= maxDuring) {
                            AudioRecorder recorder = AudioRecorder.Companion.getInstance();
                            if (recorder != null) {
                                recorder.stop();
                            }
                            Timer currentTimer = timer;
                            if (currentTimer != null) {
                                currentTimer.cancel();
                            }
                        }
                    }
                }, 0, 200);

                // Success is reported as soon as recording has been asked to start, before any
                // audio is captured.
                if (callback != null) {
                    callback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
                }
                break;
            case PAUSE_PLUGIN_NAME:
                AudioRecorder.Companion companion2 = AudioRecorder.Companion;
                AudioRecorder.RecordStatus status2 = null;
                AudioRecorder instance2 = companion2.getInstance();
                if (instance2 != null) {
                    status2 = instance2.getStatus();
                }
                // Pause is accepted only from STATUS_START; a missing recorder also fails here.
                if (status2 != AudioRecorder.RecordStatus.STATUS_START) {
                    if (callback != null) {
                        callback.onError(102, ResourceStrings.getString(StringRes.operation_failed) + "500012");
                    }
                    return;
                }
                // Cancelling the timer freezes the counter, so time spent paused is not added to
                // the reported duration.
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                AudioRecorder audioInstance1 = companion2.getInstance();
                if (audioInstance1 != null) {
                    audioInstance1.pause();
                }

                if (callback != null) {
                    callback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
                }
                break;
            case RESUME_PLUGIN_NAME:
                AudioRecorder.Companion companion3 = AudioRecorder.Companion;
                AudioRecorder.RecordStatus status3 = null;
                AudioRecorder instance3 = companion3.getInstance();
                if (instance3 != null) {
                    status3 = instance3.getStatus();
                }
                // Resume is accepted only from STATUS_PAUSE.
                if (status3 != AudioRecorder.RecordStatus.STATUS_PAUSE) {
                    if (callback != null) {
                        callback.onError(102, ResourceStrings.getString(StringRes.operation_failed) + "500013");
                    }
                    return;
                }
                AudioRecorder audioInstance2 = companion3.getInstance();
                if (audioInstance2 != null) {
                    audioInstance2.start(null);
                }
                // The new timer continues from the current counter. A recording paused at 10000
                // therefore reaches the 60000 default after about 50 more seconds.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        String s = "run: " + recordTotalTime;
                        // Same tick as the start timer: each run adds 200, and the recorder is
                        // stopped at the limit.
                        recordTotalTime = recordTotalTime + 200;
                        if (recordTotalTime >= maxDuring) {
                            AudioRecorder recorder = AudioRecorder.Companion.getInstance();
                            if (recorder != null) {
                                recorder.stop();
                            }
                            Timer currentTimer = timer;
                            if (currentTimer != null) {
                                currentTimer.cancel();
                            }
                        }
                    }
                }, 0, 200);
                if (callback != null) {
                    callback.onSuccess(BridgeDefaults.Companion.getEmptyParams());
                }
                break;
            case STOP_PLUGIN_NAME:
                AudioRecorder.Companion companion4 = AudioRecorder.Companion;
                AudioRecorder.RecordStatus status4 = null;
                AudioRecorder instance4 = companion4.getInstance();
                if (instance4 != null) {
                    status4 = instance4.getStatus();
                }
                // Cancelling the timer before stopping fixes the counter at the value that
                // onRecordFinish reports.
                if (status4 == AudioRecorder.RecordStatus.STATUS_START || status4 == AudioRecorder.RecordStatus.STATUS_PAUSE) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                    AudioRecorder audioInstance3 = companion4.getInstance();
                    if (audioInstance3 != null) {
                        audioInstance3.stop();
                    }
                } else {
                    // Any other state, including a missing recorder, gets code 102.
                    if (callback != null) {
                        callback.onError(102, ResourceStrings.getString(StringRes.operation_failed) + "500014");
                    }
                }
                break;
        }

    }

    /**
     * Requests RECORD_AUDIO through XXPermissions and reduces the outcome to one boolean for the
     * listener. The answer arrives asynchronously.
     */
    private void checkAudioPermission(final Context context, final LocationPlugin.GetPermissionListener listener) {
        XXPermissions.with(context).permission(Permission.RECORD_AUDIO).request(new OnPermissionCallback() {
            public void onGranted(@NonNull List<String> permissions, boolean all) {
                // all is false when only part of the request was granted, and that counts as no
                // permission.
                if (!all) {
                    listener.hasPermission(false);
                } else {
                    listener.hasPermission(true);
                }

            }

            public void onDenied(@NonNull List<String> permissions, boolean never) {
                // After a permanent refusal the permission settings screen is opened. The listener
                // still gets false at once, so the pending call fails with 106 and must be sent
                // again.
                if (never) {
                    XXPermissions.startPermissionActivity(context, permissions);
                }

                listener.hasPermission(false);
            }
        });
    }



    /**
     * Returns true in every case; the real result comes later through the callback, once the
     * permission request completes.
     */
    @Override
    public boolean execute(IBridgeWebView webView, String action, String actionParams,
                           IBridgeCallback callback) {
        if (context != null) {
            checkAudioPermission(context, new LocationPlugin.GetPermissionListener() {
                @Override
                public void hasPermission(boolean hasPermission) {
                    if (hasPermission) {
                        // Uses the action fixed at construction.
                        afterPermission(webView, RecorderManagerPlugin.this.action, actionParams, callback);
                    } else {
                        if (callback != null) {
                            callback.onError(106, ResourceStrings.getString(StringRes.permission_denied));
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError(102, ResourceStrings.getString(StringRes.operation_failed) + "100001");
            }
        }
        return true;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only ON_DESTROY is handled; other lifecycle events are ignored.
        switch (event) {
            case ON_DESTROY:
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                // Each of the four instances observes the activity, so this block runs once per
                // instance.
                AudioRecorder audioInstance = AudioRecorder.Companion.getInstance();
                if (audioInstance != null) {
                    audioInstance.release();
                }
                if (this.context instanceof AppCompatActivity) {
                    ((AppCompatActivity) this.context).getLifecycle().removeObserver(this);
                }
                break;
        }
    }

    /**
     * Raw audio chunks are ignored; only the finished file is forwarded to the page.
     */
    @Override
    public void recordOfByte(byte[] audioData, int offsetInBytes, int sizeInBytes) {
    }

    /**
     * Called with the finished file path, which is converted to the virtual path the page uses.
     */
    @Override
    public void onRecordFinish(@NonNull String filePath) {
        JSONObject result = new JSONObject();
        try {
            result.put("tempFilePath", FileSystemManager.Companion.getInstance().toVirtualPath(filePath));
            // Integer division truncates to whole seconds: 59800 gives 59, and 1800 gives 1.
            result.put("duration", recordTotalTime / 1000);
        } catch (JSONException e) {
            throw rethrow(e);
        }
        IBridgeWebView webView = this.webView;
        if (webView != null) {
            IBridgeWebViewKt.dispatchEvent(webView, STOP_EVENT_NAME, result);
        }

        // Resetting after the event keeps a later start from inheriting this recording's time.
        recordTotalTime = 0;
    }

    public final IBridgeWebView getWebView() {
        return webView;
    }

    public final void setWebView(IBridgeWebView webView) {
        this.webView = webView;
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the JSONException escape as is, and callers write throw
        // rethrow(e) so the compiler sees that path end.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * All four instances share the web view's context, and each is registered under its own
         * name.
         */
        public final void register(@Nullable IBridgeWebView webView) {
            Context context = null;
            if (webView != null) {
                context = IBridgeWebViewKt.getContext(webView);
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, START_PLUGIN_NAME, new RecorderManagerPlugin(context, START_PLUGIN_NAME));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, PAUSE_PLUGIN_NAME, new RecorderManagerPlugin(context, PAUSE_PLUGIN_NAME));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, RESUME_PLUGIN_NAME, new RecorderManagerPlugin(context, RESUME_PLUGIN_NAME));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, STOP_PLUGIN_NAME, new RecorderManagerPlugin(context, STOP_PLUGIN_NAME));
            }
        }

        /**
         * These accessors read and write the shared static state, so a change affects every
         * instance and any running timer task.
         */
        public final int getMaxDuring() {
            return maxDuring;
        }

        public final void setMaxDuring(int value) {
            maxDuring = value;
        }

        public final int getRecordTotalTime() {
            return recordTotalTime;
        }

        public final void setRecordTotalTime(int value) {
            recordTotalTime = value;
        }

        public final Timer getTimer() {
            return timer;
        }

        public final void setTimer(Timer value) {
            timer = value;
        }


    }
}
