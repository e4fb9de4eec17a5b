package com.galveza.work_world.activity;

import com.altano.appresource.entity.PostList;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.PostItem;

public class PostDetailLoadCallback extends AyResponseCallback {
    public final WorkWorldPostDetailActivity activity;

    public PostDetailLoadCallback(WorkWorldPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        // A failed load shows the server message as a short toast.
        ToastUtil.getInstance().showShortToast(e.message);
    }

    @Override
    public void onSuccess(Object o) {
        PostList postList = (PostList) o;
        // Only status 1200 is applied. The result list must then hold at least one item; only the
        // first is copied before showPost() runs.
        if (postList.getStatus() == 1200) {
            PostItem result = (PostItem) postList.getResult().get(0);
            activity.postItem.copy(result);
            activity.showPost();
        }
    }
}
