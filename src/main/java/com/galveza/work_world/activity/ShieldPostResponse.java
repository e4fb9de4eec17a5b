/*
 * Handles the Boolean answer of a request made from the post detail screen. On true, it returns
 * the list index, the current post and the type "shield" to the calling screen with RESULT_OK,
 * then closes the detail screen. When the request completes, the progress indicator is hidden, and
 * an error message is shown as a toast.
 */
package com.galveza.work_world.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altano.network.HttpResponse;

public class ShieldPostResponse extends HttpResponse {
    public final int index;
    public final  WorkWorldPostDetailActivity activity;

    public ShieldPostResponse(WorkWorldPostDetailActivity activity ,Context context, int index) {
        super(context);
        this.activity = activity;
        this.index = index;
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
        // A null or false answer leaves the screen open with no result set.
        if (isSucc != null && isSucc) {
            //屏蔽成功
            Intent i = new Intent();
            i.putExtra("index", index);
            i.putExtra("postitem", activity.postItem);
            i.putExtra("type", "shield");
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }
}
