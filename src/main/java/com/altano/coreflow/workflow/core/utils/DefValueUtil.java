/*
 * Resolves the starting value of a form field from a DefaultBean, whose type selects how its
 * stored value is read: the current date-time, a weekday near the current week, a day of this
 * month, a value cached for another form field, or a property of the logged-in user. Each public
 * method reads the type once and then runs independent checks. Because the type strings differ, at
 * most one check rewrites the value, and an unmatched type returns the stored value unchanged.
 */
package com.altano.coreflow.workflow.core.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.coreflow.cache.FlowCache;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.def.DefaultBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefValueUtil {

    /**
     * Dates are rendered as "yyyy-MM-dd HH:mm:ss" from the current clock, so the weekday and month
     * cases keep today's time of day.
     */
    public static String getDefaultValueForDateTime(DefaultBean defaultData) {
        String defType = defaultData.getType();
        String defValue = defaultData.getValue();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if ("datetime".equals(defType)) {
            defValue = format.format(new Date());
        }

        // The stored value is a weekday number: 1..6 map to DAY_OF_WEEK 2..7 (Monday..Saturday)
        // and 7 maps to 1 (Sunday). Non-numeric text makes parseInt throw NumberFormatException.
        if ("tsweek".equals(defType)) {
            Calendar cal = Calendar.getInstance();

            int week = Integer.parseInt(defValue);

            // 当前是星期几（1 为星期日）
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK numbers Sunday as 1, so the week is shifted to keep Sunday after
            // Saturday. On a Sunday, targets 1..6 are set one week earlier and 7 stays today. On
            // other days, 1..6 are set in the current week and 7 moves one week later. For
            // example, on a Wednesday with week 7, one week is added and then day 1 is set.
            if (currentWeekDay == 1) {
                if (week < 7) {
                    cal.add(Calendar.WEEK_OF_MONTH, -1);
                    cal.set(Calendar.DAY_OF_WEEK, week + 1);
                } else {
                    cal.set(Calendar.DAY_OF_WEEK, week - 7 + 1);
                }
            } else {
                if (week < 7) {
                    cal.set(Calendar.DAY_OF_WEEK, week + 1);
                } else {
                    cal.add(Calendar.WEEK_OF_MONTH, 1);
                    cal.set(Calendar.DAY_OF_WEEK, week - 7 + 1);
                }
            }

            defValue = format.format(cal.getTime());
        }

        // The stored value is a day of the current month. Calendar is lenient by default, so a day
        // past the month's end, such as 31 in April, rolls into the next month.
        if ("tsmonth".equals(defType)) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(defValue));
            defValue = format.format(cal.getTime());
        }

        if ("customer".equals(defType)) {
        }

        // Expression defaults start as "0" whatever the stored value holds.
        if ("expression".equals(defType)) {
            defValue = "0";
        }

        return defValue;
    }

    /**
     * For form_field the stored value names another field. It is joined with this field's table_id
     * into the FlowCache key, e.g. "amount" and "t1" give "amount_t1". Without a field, or when
     * the cache has no field or value under that key, the stored text is returned.
     */
    public static String getDefaultValueForNumber(DefaultBean defaultData, Field field) {
        String defType = defaultData.getType();
        String defValue = defaultData.getValue();

        if ("form_field".equals(defType)) {
            if (null == field) {
                return defValue;
            }
            Field descField = FlowCache
                    .getInstance()
                    .getField(defValue + "_" + field.table_id);
            if (null != descField && descField.getValue() != null) {
                defValue = descField.getValue().getValue();
            }
        }

        if ("expression".equals(defType)) {
            defValue = "0";
        }

        if ("customer".equals(defType)) {
        }

        return defValue;
    }

    /**
     * Works like the number variant but reads getDefaultvalue(). It also handles the field type,
     * which looks up a property of the cached user by the stored name and gives "" when the user,
     * key or value is missing or empty.
     */
    public static String getDefaultValueForString(DefaultBean defaultData, Field field) {
        String defType = defaultData.getType();
        String defValue = defaultData.getDefaultvalue();

        if ("field".equals(defType)) {
            User userInfo = (User) Cache.get("CacheKey_USER");
            Map<String, String> map = getValueByName(userInfo);
            defValue = map.get(defValue);
            if (TextUtils.isEmpty(defValue)) {
                defValue = "";
            }
        }

        if ("form_field".equals(defType)) {
            if (null == field) {
                return defValue;
            }
            Field descField = FlowCache
                    .getInstance()
                    .getField(defValue + "_" + field.table_id);
            if (null != descField && descField.getValue() != null) {
                defValue = descField.getValue().getValue();
            }
        }

        if ("expression".equals(defType)) {
            defValue = "0";
        }

        if ("customer".equals(defType)) {
        }

        return defValue;
    }

    /**
     * Flattens the JSON object in the user's result into name-to-text pairs. A null user gives an
     * empty map, and a parse failure is logged while whatever was read so far is returned.
     */
    private static Map<String, String> getValueByName(User userInfo) {
        Map<String, String> map = new HashMap<>();
        try {
            if (userInfo != null) {
                JSONObject el = JSON.parseObject(userInfo.result);
                Set<String> set = el.keySet();
                for (String str : set) {
                    String value = el.getString(str);
                    map.put(str, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
