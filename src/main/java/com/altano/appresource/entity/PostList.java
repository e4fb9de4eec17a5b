package com.altano.appresource.entity;

import com.galveza.db.entity.PostItem;
import java.util.List;

/**
 * A page of work-circle posts; status 1200 is success and count the total number of posts.
 */
public class PostList {

    private int status;
    private int count;
    private List<PostItem> result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PostItem> getResult() {
        return result;
    }

    public void setResult(List<PostItem> result) {
        this.result = result;
    }
}
