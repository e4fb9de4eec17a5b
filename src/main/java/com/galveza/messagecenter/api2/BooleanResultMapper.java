/*
 * Turns a raw JSON response string into the boolean stored under "result". It throws ApiException
 * when the text is empty or does not parse to an object, and throws one carrying the server's
 * "msg" when status or code is not 200.
 */
package com.galveza.messagecenter.api2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class BooleanResultMapper implements Function {
    @Override
    public Object apply(Object o) throws ApiException {
        if (TextUtils.isEmpty((String) o) || JSON.parseObject((String) o) == null) {
            throw new ApiException();
        }
        int status = JSON.parseObject((String) o).getIntValue("status");
        int code = JSON.parseObject((String) o).getIntValue("code");
        if (status != 200 || code != 200) {
            throw new ApiException(JSON.parseObject((String) o).getString("msg"));
        }
        return JSON.parseObject((String) o).getBoolean("result").booleanValue();
    }
}
