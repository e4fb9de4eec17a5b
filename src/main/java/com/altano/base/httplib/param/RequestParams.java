package com.altano.base.httplib.param;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered request parameters for RxHttpManager, sent as query string or form body. add appends
 * (a key may repeat); put replaces an existing key. A null value is sent as "".
 */
public class RequestParams {

    private final List<String[]> params = new ArrayList<>();

    public void add(String key, Object value) {
        params.add(new String[]{key, value == null ? "" : String.valueOf(value)});
    }

    public void put(String key, Object value) {
        for (String[] param : params) {
            if (param[0].equals(key)) {
                param[1] = value == null ? "" : String.valueOf(value);
                return;
            }
        }
        add(key, value);
    }

    public int size() {
        return params.size();
    }

    /**
     * Each entry is {key, value}, in the order added.
     */
    public List<String[]> entries() {
        return params;
    }
}
