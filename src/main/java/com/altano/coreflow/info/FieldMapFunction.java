package com.altano.coreflow.info;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import p.a.j0.o_2;
import p.a.s_2;

public class FieldMapFunction implements o_2<Object, s_2> {

    public final InfoFieldValueMapper presenter;

    public FieldMapFunction(InfoFieldValueMapper presenter) {

        this.presenter = presenter;
    }

    @Override
    public s_2 apply(Object o) {

        List<Object[]> fields = (List<Object[]>) o;
        Map<String, Object> valMap = new HashMap<>();
        for (Object[] val : fields) {

            // Pairs with a null value are dropped, and a repeated key keeps the last value. The
            // JSON is stored on the activity and also returned.
            if (null != val[1]) {
                valMap.put((String) val[0], val[1]);
            }
        }
        presenter.activity.qrcodeFieldsJson = JSON.toJSONString(valMap);
        return s_2.Y(presenter.activity.qrcodeFieldsJson);
    }

}
