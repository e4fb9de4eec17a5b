/*
 * Handles the Boolean answer of a request made from the post detail screen. Only Boolean.TRUE sets
 * RESULT_OK with type "unwatch" and closes the screen; null or false keep it open. Completion
 * hides the progress indicator, and errors appear as a toast.
 */
package com.galveza.work_world.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altano.network.HttpResponse;

public class UnwatchPostResponse extends HttpResponse {
    public final WorkWorldPostDetailActivity activity;

    public UnwatchPostResponse(WorkWorldPostDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCompletedHandler() {
        super.onCompletedHandler();
        activity.hideProgress();
    }

    @Override
    public void onErrorHandler(String message) {
        super.onErrorHandler(message);
        activity.showToast(message);
    }

    @Override
    public void onNextHandler(Object entity) {
        Boolean isSucc = (Boolean) entity;
        super.onNextHandler(isSucc);
        if (!Boolean.TRUE.equals(isSucc)) {
            return;
        }
        //取消关注成功
        Intent i = new Intent();
        i.putExtra("type", "unwatch");
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
