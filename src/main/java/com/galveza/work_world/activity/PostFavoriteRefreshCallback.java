/*
 * Refreshes the post detail screen after a request whose answer is text. Only the exact string
 * "true" starts a new getPost call for activity.postItem. PostDetailLoadCallback then copies the
 * fresh post in and redraws it.
 */
package com.galveza.work_world.activity;

import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.base.httplib.callback.AyResponseCallback;

public class PostFavoriteRefreshCallback extends AyResponseCallback {
    public final WorkWorldPostDetailActivity activity;

    public PostFavoriteRefreshCallback(WorkWorldPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        if (o.equals("true")) {
            WorkWorldServiceImpl.getPost(activity.postItem, new PostDetailLoadCallback(activity));
        }
    }
}
