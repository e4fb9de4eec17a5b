/*
 * Refreshes the post detail screen after a request whose answer is a Boolean. A true answer
 * reloads activity.postItem through getPost, and PostDetailLoadCallback copies the first result in
 * and redraws the post.
 */
package com.galveza.work_world.activity;

import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.base.httplib.callback.AyResponseCallback;

public class PostStatusRefreshCallback extends AyResponseCallback{
    public final WorkWorldPostDetailActivity activity;

    public PostStatusRefreshCallback(WorkWorldPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        // The unboxing cast needs a non-null Boolean; false leaves the screen unchanged.
        if((boolean)o){
            WorkWorldServiceImpl.getPost(activity.postItem, new PostDetailLoadCallback(activity));
        }
    }
}
