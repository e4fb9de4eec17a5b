/*
 * Checks that a raw JSON response has status 1200, parses its "deparments" array into DptGroup
 * items, saves each item's group through AyGroup, and passes the same list on.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.DptGroup;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.AyGroup;

import java.util.List;

import io.reactivex.functions.Function;

public class DepartmentGroupSaveMapper implements Function<Object, List<DptGroup>> {

    @Override
    public List<DptGroup> apply( Object t) throws ApiException {
        JSONObject jsonObject = JSON.parseObject((String)t);
        if (jsonObject.getIntValue("status") != 1200) {
            throw new ApiException(jsonObject.getString("msg"));
        }

        List<DptGroup> department = JSON.parseArray(jsonObject.getString("deparments"), DptGroup.class);

        // Saving happens inside the map step, so it runs on whatever scheduler applies this
        // function, and an exception thrown while saving ends the stream with an error.
        for (DptGroup dptGroup : department) {
            AyGroup.saveOrUpData(dptGroup.getGroup());
        }

        return department;
    }
}
