/*
 * Shows one-time spotlight tips that highlight a view or rectangle with a title, using the
 * FancyShowCase library. A tip text is shown at most once: its MD5 is the cache key, which
 * defaults to true and is set to false on first use. Tips requested close together share one
 * static queue. A delayed message on a main-thread handler shows the queue 400 ms after the last
 * request.
 */
package com.altano.appresource.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.base.cache.Cache;
import com.tencent.smtt.utils.Md5Utils;

import me.toptas.fancyshowcase.FancyShowCaseView;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.listener.DismissListener;

public class TipsUtils {

    private static FancyShowCaseQueue caseQueue;
    /**
     * Message 153 triggers caseQueue.show() on the main thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A dismiss listener may have cleared the queue before the delayed message arrives, so
            // the null check is needed.
            if (msg.what == 153 && caseQueue != null) {
                caseQueue.show();
            }
        }
    };

    public static void showOnceTipsCircle(View view, String tips) {
        Boolean flag = Cache.get(Md5Utils.getMD5(tips), true);
        if (flag) {
            Cache.put(Md5Utils.getMD5(tips), false);
        } else {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder((Activity) view.getContext());
        // The circle is centred on the view's on-screen middle, with a radius equal to its larger
        // side: a 200x100 view at (40, 300) gives centre (140, 350) and radius 200.
        builder.focusCircleAtPosition(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2, Math.max(view.getHeight(), view.getWidth()));
        builder.title(tips);
        builder.titleSize(18, 2);
        builder.dismissListener(new DismissListener() {
            @Override
            public void onDismiss(@Nullable String nextTag) {
                // Dropping the queue lets the next tip start a fresh one instead of being added to
                // a queue that has already run.
                caseQueue = null;
            }

            @Override
            public void onSkipped(@Nullable String id) {

            }
        });
        FancyShowCaseView caseView = builder.build();
        if (caseQueue == null){
            caseQueue = new FancyShowCaseQueue();
        }
        caseQueue.add(caseView);

        // Removing the pending message before posting again debounces the calls: three tips added
        // within 400 ms are all shown by one queue.show().
        handler.removeMessages(153);
        handler.sendEmptyMessageDelayed(153,400);
    }

    public static void showOnceTipsRect(Context context, int x, int y, int width, int height, String tips) {
        Boolean flag = Cache.get(Md5Utils.getMD5(tips), true);
        if (flag) {
            Cache.put(Md5Utils.getMD5(tips), false);
        } else {
            return;
        }
        FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder((Activity) context);
        builder.focusRectAtPosition(x, y, width,height);
        builder.focusShape(me.toptas.fancyshowcase.FocusShape.ROUNDED_RECTANGLE);
        builder.focusRectSizeFactor(1.5);
        builder.title(tips);
        builder.enableAutoTextPosition();
        builder.titleSize(18, 2);
        builder.dismissListener(new DismissListener() {
            @Override
            public void onDismiss(@Nullable String nextTag) {
                caseQueue = null;
            }

            @Override
            public void onSkipped(@Nullable String id) {
            }
        });
        FancyShowCaseView caseView = builder.build() ;
        if (caseQueue == null){
            caseQueue = new FancyShowCaseQueue();
        }
        caseQueue.add(caseView);
        handler.removeMessages(153);
        handler.sendEmptyMessageDelayed(153,400);
    }
}
