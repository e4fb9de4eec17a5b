/*
 * Leaves successful results untouched. For a failed check ({false, json}), it rewrites element 1
 * in place: a JSON array of option keys becomes a readable message made of a prefix, the keys'
 * labels joined by commas, and a suffix.
 */
package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.coreflow.StringIds;

import java.util.Map;

import io.reactivex.functions.Function;

public class SlaveOptionLabelJoiner implements Function<Object[], Object[]> {
    public final ChildNodeSlaveMapper holder;
    public final Map optionLabels;

    public SlaveOptionLabelJoiner(ChildNodeSlaveMapper holder, Map optionLabels) {
        this.holder = holder;
        this.optionLabels = optionLabels;
    }

    @Override
    public Object[] apply(Object[] result) {
        if (!(boolean) result[0]) {
            try {
                JSONArray optionKeys = JSON.parseArray((String) result[1]);

                StringBuffer buff = new StringBuffer();
                buff.append(holder.activity.getString(StringIds.optionLabelPrefix));
                int keySize = optionKeys.size();
                // Each label is followed by a comma, and the final comma is then replaced by the
                // suffix. For example, keys [k1, k2] with labels A and B become prefix + "A,B" +
                // suffix.
                for (int i = 0; i < keySize; i++) {
                    buff.append((String) optionLabels.get(optionKeys.get(i)) + ",");
                }
                buff.replace(buff.length() - 1, buff.length(), holder.activity.getString(StringIds.optionLabelSuffix));
                result[1] = buff.toString();
            } catch (Exception e) {
                // Any parse or cast failure clears the message to an empty string instead of
                // failing the stream.
                result[1] = "";
            }
        }
        return result;
    }
}
