/*
 * Parses the whole raw JSON response string straight into an AyUserInfo, with no status check or
 * unwrapping.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.galveza.db.entity.AyUserInfo;

import io.reactivex.functions.Function;

public class AyUserInfoMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t){
        String string = (String) t;
        return JSON.parseObject(string, AyUserInfo.class);
    }

}
