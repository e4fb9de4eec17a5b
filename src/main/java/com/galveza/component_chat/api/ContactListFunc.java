package com.galveza.component_chat.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.models.ColleagueBean;

import java.util.Iterator;

import io.reactivex.functions.Function;

/**
 * Reads the address book reply {"status":200,"result":{"allUsers":[{"letter","count","list":[...]}]}}
 * into a ColleagueBean. Without withDpt (the first page of the whole book) the recent-contacts
 * group is left out; a page of one letter (withDpt) is kept whole.
 */
public class ContactListFunc implements Function<Object, ColleagueBean> {
    private static final String RECENT = "最近联系人";

    public final boolean withDpt;

    public ContactListFunc(boolean withDpt) {
        this.withDpt = withDpt;
    }

    @Override
    public ColleagueBean apply(Object t) throws ApiException {
        String s = (String) t;
        if (TextUtils.isEmpty(s)) {
            throw new ApiException();
        }
        JSONObject json = JSON.parseObject(s);
        if (json.getIntValue("status") != 200) {
            throw new ApiException(json.getString("msg"));
        }
        JSONObject result = json.getJSONObject("result");
        ColleagueBean bean = result == null ? new ColleagueBean() : result.toJavaObject(ColleagueBean.class);
        if (!withDpt) {
            Iterator<ColleagueBean.AllUserBean> iterator = bean.getAllUsers().iterator();
            while (iterator.hasNext()) {
                ColleagueBean.AllUserBean group = iterator.next();
                if (group.getLetter() != null && group.getLetter().contains(RECENT)) {
                    iterator.remove();
                }
            }
        }
        return bean;
    }
}
