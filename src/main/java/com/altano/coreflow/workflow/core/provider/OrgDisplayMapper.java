/*
 * Turns a JSON object holding an org path under "name" into a display string. The owner's org
 * display setting picks how the path entries are combined. The result is paired with the object's
 * "mainJobId" value. The text is "" when the path is empty or the setting matches none of the
 * three handled modes.
 */
package com.altano.coreflow.workflow.core.provider;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.utils.CollectionUtil;
import com.galveza.flowbase.util.JsonUtil;

import io.reactivex.functions.Function;

public class OrgDisplayMapper implements Function {
    public final OrgFieldProvider owner;

    public OrgDisplayMapper(OrgFieldProvider provider) {
        this.owner = provider;
    }

    @Override
    public Object apply(Object o) {

        JSONObject result = (JSONObject) o;

        String values = "";
        String display = owner.orgMode.org.display;
        JSONArray orgArray = JsonUtil.toArray(result.get("name"));
        if (!CollectionUtil.isEmpty(orgArray)) {
            // "member" joins every non-empty entry with "-", so ["A", "", "C"] gives "A-C".
            if ("member".equals(display)) {
                StringBuilder buf = new StringBuilder();
                for (int i = 0, size = orgArray.size(); i < size; i++) {
                    String s = orgArray.getString(i);

                    if (!TextUtils.isEmpty(s)) {
                        if (buf.length() > 0) {
                            buf.append("-");
                        }
                        buf.append(s);
                    }
                }
                values = buf.toString();
            } else if ("name".equals(display)) {
                // "name" keeps only the last entry, so ["A", "B", "C"] gives "C"; a null or empty
                // last entry becomes "".
                values = orgArray.getString(orgArray.size() - 1);
                if(TextUtils.isEmpty(values))
                {
                    values = "";
                }
            } else if ("role".equals(display)) {
                StringBuilder buf = new StringBuilder();
                // "role" joins all entries but the last, skipping empty ones, so ["A", "B", "C"]
                // gives "A-B".
                for (int i = 0, size = orgArray.size() - 1; i < size; i++) {
                    String s = orgArray.getString(i);

                    if (!TextUtils.isEmpty(s)) {
                        if (buf.length() > 0) {
                            buf.append("-");
                        }
                        buf.append(s);
                    }
                }
                values = buf.toString();
            }
        }
        // Element 0 is the display text and element 1 is the raw "mainJobId" string, which may be
        // null when the key is absent.
        return new String[]{values,result.getString("mainJobId")};
    }
}
