/*
 * Builds FlowCustomClass.Option lists for choice fields and turns stored field values into display
 * text. Options come either from a schema's metadata JSON or from a stored datasource value. The
 * select helpers filter a full option list down to those a saved value names, by title or by
 * value. getOptionByDatasourceFieldValue strips the datasource suffix through
 * FieldUtil.removeDatasource, then formats each entry with getValue according to the schema type.
 */
package com.altano.coreflow.util;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.metadata.LocMode;
import com.galveza.flowbase.model.field.metadata.NumberMode;
import com.galveza.flowbase.util.AttachUtil;
import com.galveza.flowbase.util.DateTimeUtil;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.NumToCN;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.RichTextUtil;
import com.galveza.flowbase.util.SchemaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FieldOptionUtil {
    /**
     * Treats value as a comma-separated list and keeps, in the options' own order, every option
     * whose title or value appears in it. A null value is caught and yields an empty list. Spaces
     * around commas are kept, so "a, b" does not match "b".
     */
    public static List<FlowCustomClass.Option> getHistorySelectMultipleOption(String value, List<FlowCustomClass.Option> options) {
        List<String> strList = new ArrayList<>();
        List<FlowCustomClass.Option> historyOptionList = new ArrayList<>();
        try {
            strList.addAll(Arrays.asList(value.split(",")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (FlowCustomClass.Option option : options) {
            if (strList.contains(option.title) || strList.contains(option.value))
                historyOptionList.add(option);
        }
        return historyOptionList;
    }

    public static List<FlowCustomClass.Option> getOptionByDatasourceFieldValue(@NonNull Schema schema, String datasourceValue) {
        List<FlowCustomClass.Option> optionList = new ArrayList<>();
        // A value is read as a JSON array when the schema allows several entries or when it is
        // wrapped in brackets, so a bracketed value is parsed as a list even for a single-choice
        // schema. datasourceValue must be non-null for these checks.
        if (SchemaUtil.isDatasourceMultiple(schema) || (datasourceValue.startsWith("[") && datasourceValue.endsWith("]"))) {
            if (!FieldFilterUtil.isFieldEmpty(datasourceValue)) {
                try {
                    // A parse failure drops the whole value and returns an empty list.
                    List<String> strings = JSON.parseArray(datasourceValue, String.class);
                    if (strings != null && !strings.isEmpty()) {
                        for (int i = 0, j = strings.size(); i < j; i++) {
                            String s = strings.get(i);
                            String datasourceDisplayVaule = FieldUtil.removeDatasource(s);
                            String displayVaule = getValue(schema, datasourceDisplayVaule);
                            // The raw entry, still carrying its datasource suffix, is passed
                            // first. Only the second argument is formatted for display.
                            optionList.add(new FlowCustomClass.Option(s, displayVaule));
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (!TextUtils.isEmpty(datasourceValue)) {
                String datasourceDisplayVaule = FieldUtil.removeDatasource(datasourceValue);
                String displayVaule = getValue(schema, datasourceDisplayVaule);
                optionList.add(new FlowCustomClass.Option(datasourceValue, displayVaule));
            }
        }

        return optionList;
    }

    /**
     * Converts one stored value to display text according to the schema type. Types not listed
     * here, and most parse failures, return the input unchanged.
     */
    private static String getValue(Schema schema, String datasourceDisplayVaule) {
        String displayVaule = datasourceDisplayVaule;
        String type = schema.getType();
        switch (type) {
            case "string":
                // Strips HTML markup, keeping only the text.
                displayVaule = Html.fromHtml(datasourceDisplayVaule).toString();
                break;
            case "loc":
                try {
                    // Location values are JSON objects whose mark is shown. Input that is not JSON
                    // falls back to filterSpecialStr.
                    LocMode.DefaultBean.ValueBean value = JSON.parseObject(displayVaule, LocMode.DefaultBean.ValueBean.class);
                    displayVaule = value.getMark();
                } catch (Exception e) {
                    displayVaule = FieldValueUtil.filterSpecialStr(displayVaule);
                }
                break;
            case "zone":
            case "userinfo":
                try {
                    // Only values mentioning displayValue are parsed. Other values, and parse
                    // failures, are shown as stored.
                    if (displayVaule.contains("displayValue")) {
                        JSONObject jsonObject = JSON.parseObject(displayVaule);
                        displayVaule = jsonObject.getString("displayValue");
                    }
                } catch (Exception e) {
                }
                break;
            case "multiple":
                displayVaule = FieldValueUtil.filterSpecialStr(displayVaule);
                break;
            case "org":
                try {
                    if (displayVaule.contains("displayValue")) {
                        JSONObject jsonObject = JSON.parseObject(displayVaule);
                        displayVaule = jsonObject.getString("displayValue");
                        // Leaving the switch here skips the filterSpecialStr fallback below. That
                        // fallback runs only when no displayValue was found or parsing failed.
                        break;
                    }
                } catch (Exception e) {
                }
                displayVaule = FieldValueUtil.filterSpecialStr(displayVaule);
                break;
            case "datetime":
                // An empty value or the zero date-time literal shows as blank. Any other value is
                // parsed and printed again with the schema's pattern, and a value that does not
                // parse is kept as is.
                if (!TextUtils.isEmpty(displayVaule) && !"0000-00-00 00:00:00".equals(displayVaule)) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateTimeUtil.getTimeFormat(schema));
                        displayVaule = simpleDateFormat.format(simpleDateFormat.parse(displayVaule));
                    } catch (Exception e) {

                    }
                } else {
                    displayVaule = "";
                }

                break;

            case "attach":
                if (!TextUtils.isEmpty(displayVaule)) {
                    displayVaule = AttachUtil.parseAttachmentRealName(displayVaule);
                    // Drops everything up to the first underscore of the parsed name, so
                    // "abc_report.pdf" becomes "report.pdf". A name without an underscore is left
                    // whole.
                    if (displayVaule.contains("_")) {
                        displayVaule = displayVaule.substring(displayVaule.indexOf("_") + 1);
                    }
                }
                break;
            case "text":
                // Text fields go through the rich-text, value and at-user filters before HTML is
                // stripped.
                displayVaule = PrimaryKeyUtils.checkAtUser(PrimaryKeyUtils.valueFilter(RichTextUtil.filterValue(displayVaule)));
                displayVaule = Html.fromHtml(displayVaule).toString();
                break;
            case "number":
                boolean isCN = false;
                NumberMode modeBean = new NumberMode();
                try {
                    // Missing or unreadable metadata leaves a default NumberMode. Only
                    // number_upper equal to 1 turns on the Chinese numeral conversion, and a
                    // conversion failure keeps the digits.
                    if (!TextUtils.isEmpty(schema.getMetadata())) {
                        modeBean = JSON.parseObject(schema.getMetadata(), NumberMode.class);
                    }
                } catch (Exception e) {
                }
                isCN = modeBean.getNumber_upper() == 1;

                if (isCN) {
                    try {
                        displayVaule = NumToCN.getCnStr(displayVaule);
                    } catch (Exception e) {
                    }
                }
                break;
        }
        return displayVaule;
    }

    /**
     * Reads the options array from the metadata object and uses each string as both arguments of
     * its Option. Missing metadata or a missing array yields an empty list.
     */
    public static List<FlowCustomClass.Option> getRadioMultiOptions(Schema schema) {
        List<FlowCustomClass.Option> optionList = new ArrayList<>();
        try {
            JSONObject jsonObject = JSON.parseObject(schema.getMetadata());
            JSONArray options = jsonObject.getJSONArray("options");
            if (options != null && !options.isEmpty()) {
                for (int i = 0, j = options.size(); i < j; i++) {
                    optionList.add(new FlowCustomClass.Option(options.getString(i), options.getString(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return optionList;
    }

    /**
     * Here the metadata is an array of objects with symbol and title. For belongs values my_steps
     * and current_steps, symbols WorkNode_-1 and WorkNode_0 are left out, while any other belongs
     * keeps every entry. A failure partway returns what was collected before it.
     */
    public static List<FlowCustomClass.Option> getRadioMultiSystemOptions(Schema schema) {
        List<FlowCustomClass.Option> optionList = new ArrayList<>();
        try {
            String metadata = schema.getMetadata();
            String belongs = schema.getBelongs();
            JSONArray options = JSON.parseArray(metadata);
            for (int i = 0; i < options.size(); i++) {
                JSONObject temp = options.getJSONObject(i);
                if ("my_steps".equals(belongs) || "current_steps".equals(belongs)) {
                    if (!"WorkNode_-1".equals(temp.getString("symbol")) && !"WorkNode_0".equals(temp.getString("symbol"))) {
                        optionList.add(new FlowCustomClass.Option(temp.getString("symbol"), temp.getString("title")));
                    }
                } else {
                    optionList.add(new FlowCustomClass.Option(temp.getString("symbol"), temp.getString("title")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return optionList;
    }

    /**
     * Works like getHistorySelectMultipleOption but reads value as a JSON array. A null value or
     * invalid JSON matches nothing.
     */
    public static List<FlowCustomClass.Option> getSelectMultipleOption(String value, List<FlowCustomClass.Option> options) {
        List<String> strList = null;
        try {
            strList = JSON.parseArray(value, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strList == null) strList = new ArrayList<>();
        List<FlowCustomClass.Option> historyOptionList = new ArrayList<>();
        for (FlowCustomClass.Option option : options) {
            if (strList.contains(option.title) || strList.contains(option.value))
                historyOptionList.add(option);
        }
        return historyOptionList;
    }

    /**
     * Returns at most one option, the first whose title or value equals value. An empty value
     * matches nothing.
     */
    public static List<FlowCustomClass.Option> getSelectRadioOption(String value, List<FlowCustomClass.Option> options) {
        List<FlowCustomClass.Option> historyOptionList = new ArrayList<>();
        for (FlowCustomClass.Option option : options) {
            if (!TextUtils.isEmpty(value) && (value.equals(option.title) || value.equals(option.value))) {
                historyOptionList.add(option);
                break;
            }
        }
        return historyOptionList;
    }
}
