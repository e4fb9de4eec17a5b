/*
 * Rewrites a failed required-slave check into a readable tip. When result[0] is false, result[1]
 * holds a JSON array of slave ids. These are replaced by the tip prefix, the matching slave names
 * joined by commas, and the tip suffix. A passing result is returned untouched.
 */
package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.coreflow.R;

import java.util.Map;

import io.reactivex.functions.Function;

public class SlaveNameFormatMapper implements Function<Object[], Object[]> {

    public final Map map;
    public final SlaveCollectFunc resolver;

    public SlaveNameFormatMapper(SlaveCollectFunc resolver, Map map) {
        this.resolver = resolver;
        this.map = map;
    }

    @Override
    public Object[] apply(Object[] result) {
        if (!((boolean) result[0])) {
            try {
                // Example: ids ["a","b"] with map a→X and b→Y build prefix+"X,Y,", and the
                // trailing comma then becomes the suffix.
                JSONArray array = JSON.parseArray((String) result[1]);
                StringBuffer buffer = new StringBuffer();
                buffer.append(resolver.activity.getString(R.string.flow_slave_tip_prefix));
                for (int i = 0; i < array.size(); i++) {
                    buffer.append((String) map.get(array.get(i)) + ",");
                }
                // 用结尾文本替换最后一个字符
                buffer.replace(buffer.length() - 1, buffer.length(), resolver.activity.getString(R.string.flow_slave_tip_suffix));
                result[1] = buffer.toString();
            } catch (Exception exception) {
                result[1] = "";
            }
        }
        // The input array is changed in place and returned, not copied.
        return result;
    }
}
