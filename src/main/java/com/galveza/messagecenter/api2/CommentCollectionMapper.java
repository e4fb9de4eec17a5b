/*
 * Binds a raw JSON response string straight to a MessageCommentColection with fastjson, with no
 * status or code check before binding.
 */
package com.galveza.messagecenter.api2;

import com.alibaba.fastjson.JSON;
import com.galveza.messagecenter.models.MessageCommentColection;

import io.reactivex.functions.Function;

public class CommentCollectionMapper implements Function {
    @Override
    public Object apply(Object o) {
        return JSON.parseObject((String) o, MessageCommentColection.class);
    }
}
