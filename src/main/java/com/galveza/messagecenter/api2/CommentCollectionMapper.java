package com.galveza.messagecenter.api2;

import com.alibaba.fastjson.JSON;
import com.galveza.messagecenter.models.MessageCommentColection;

import p.a.j0.o_2;

/**
 * Maps the whole body with no status or code check.
 */
public class CommentCollectionMapper implements o_2 {
    @Override
    public Object apply(Object o) {
        return JSON.parseObject((String) o, MessageCommentColection.class);
    }
}
