/*
 * Turns a list of flow records into row beans for a category list, one bean per record in input
 * order. For each record it fills up to four text columns with their text and colours, adds up to
 * five badges (timeout, urge, commission, real handler, sent back), and copies the operation
 * buttons and preview image. Column colours come from the record's two colour maps. A column named
 * "workflow_current_steps" with no map entry is styled instead by resolveStatusStyle, which
 * chooses by the record's type and may replace the column's text.
 */
package com.altano.coreflow.convert.impl;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ColorParseUtil;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.ColorUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.FlowStrings;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.NodesEntity;
import com.galveza.flowbase.model.list.FlowCategoryChildBean;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.RichTextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlowCategoryConverter {
    /**
     * The input must be an Object[] laid out as {List<FlowData>, Boolean showTitle, Context}.
     * Casting fails with ClassCastException on any other shape, and a null flag fails when it is
     * unboxed. The result is returned as Object, so callers must cast it back to
     * List<FlowCategoryChildBean>.
     */
    public Object convert(Object input) {
        Object[] args = (Object[]) input;
        List<FlowData> flowDataList = (List<FlowData>) args[0];
        boolean isShowTitle = (boolean) args[1];
        Context context = (Context) args[2];

        List<FlowCategoryChildBean> childBeans = new ArrayList<>();
        for (FlowData flowData : flowDataList) {
            FlowCategoryChildBean flowCategoryChildBean = new FlowCategoryChildBean();

            // Keeps the source record on the bean next to the derived display values.
            flowCategoryChildBean.setRawData(flowData);

            //业务数据
            flowCategoryChildBean.setItemType(1);

            // Both maps are keyed by field name. colorMap is read for every column, so a record
            // without a file colour map fails with NullPointerException. fontColorMap is only read
            // once colorMap already holds that field.
            Map<String, String> colorMap = flowData.getFile_colormap();
            Map<String, String> fontColorMap = flowData.getFont_colormap();

            //第一栏
            String mainField = flowData.getKey_column();
            // Unlike the other three columns, the main column is always filled, even when no key
            // column is named. Its value goes through getFlowPrimaryKey and filterValue, and
            // Html.fromHtml then strips markup to plain text.
            String mainFieldValue = PrimaryKeyUtils.getFlowPrimaryKey(flowData.getKey_column_value());
            flowCategoryChildBean.setMainField(Html.fromHtml(RichTextUtil.filterValue(mainFieldValue)).toString());
            // Map colours apply only when the field has a background entry and a non-empty value.
            // The background is parsed with 0 as the fallback and turned back into a colour
            // string. The text colour falls back to the default text colour.
            if (colorMap.containsKey(mainField) && !TextUtils.isEmpty(mainFieldValue)) {
                flowCategoryChildBean.setMainFieldBgColor(ColorParseUtil.toColorStr(ColorUtil.parse(colorMap.get(mainField),0)));
                flowCategoryChildBean.setMainFieldColor(
                        ColorUtil.parse(fontColorMap.get(mainField),context.getResources().getColor(ColorRes.textColorDefault))
                );
            } else {
                // resolveStatusStyle returns {background string, text colour int, replacement
                // text}. The replacement is applied only when it is non-empty, so the existing
                // text is kept when it returns null.
                if ("workflow_current_steps".equals(mainField)) {
                    // Passes the already-converted display text, so the emptiness checks inside
                    // resolveStatusStyle test what the user would see.
                    Object[] statusData = resolveStatusStyle(context, flowData, flowCategoryChildBean.getMainField());
                    flowCategoryChildBean.setMainFieldBgColor((String) statusData[0]);
                    flowCategoryChildBean.setMainFieldColor((Integer) statusData[1]);
                    if (!TextUtils.isEmpty((String) statusData[2])) {
                        flowCategoryChildBean.setMainField((String) statusData[2]);
                    }

                } else {
                    // Plain columns get the background from colour 0 and the default text colour;
                    // the other columns use the secondary text colour instead.
                    flowCategoryChildBean.setMainFieldBgColor(ColorParseUtil.toColorStr(0));
                    flowCategoryChildBean.setMainFieldColor(context.getResources().getColor(ColorRes.textColorDefault));
                }
            }

            //第二栏
            String firstField = flowData.getList_field();
            // When no list field is named, every second-column property on the bean is left unset.
            if (!TextUtils.isEmpty(firstField)) {
                String firstFieldValue = PrimaryKeyUtils.getFlowPrimaryKey(flowData.getList_field_value());
                if (isShowTitle) {
                    // The title is joined with a full-width colon, and the Spanned value is
                    // flattened by string concatenation. For example, title "State" and value
                    // "<b>Open</b>" give "State：Open".
                    flowCategoryChildBean.setFirstField(flowData.getList_field_title() + "：" + Html.fromHtml(RichTextUtil.filterValue(firstFieldValue)));
                } else {
                    flowCategoryChildBean.setFirstField(Html.fromHtml(RichTextUtil.filterValue(firstFieldValue)).toString());
                }
                if (colorMap.containsKey(firstField) && !TextUtils.isEmpty(firstFieldValue)) {
                    flowCategoryChildBean.setFirstFieldBgColor(ColorParseUtil.toColorStr(ColorUtil.parse(colorMap.get(firstField),0)));
                    flowCategoryChildBean.setFirstFieldColor(
                            ColorUtil.parse(fontColorMap.get(firstField),context.getResources().getColor(ColorRes.textColorSecondary))
                    );
                } else {
                    if ("workflow_current_steps".equals(firstField)) {
                        // With titles shown, the text passed in always contains at least the
                        // colon, so the non-empty checks in resolveStatusStyle always pass here. A
                        // replacement label overwrites the title as well.
                        Object[] statusData = resolveStatusStyle(context, flowData, flowCategoryChildBean.getFirstField());
                        flowCategoryChildBean.setFirstFieldBgColor((String) statusData[0]);
                        flowCategoryChildBean.setFirstFieldColor((Integer) statusData[1]);
                        if (!TextUtils.isEmpty((String) statusData[2])) {
                            flowCategoryChildBean.setFirstField((String) statusData[2]);
                        }
                    } else {
                        flowCategoryChildBean.setFirstFieldBgColor(ColorParseUtil.toColorStr(0));
                        flowCategoryChildBean.setFirstFieldColor(context.getResources().getColor(ColorRes.textColorSecondary));
                    }
                }
            }

            //第三栏
            String secondField = flowData.getSecond_column();
            // Same steps as the second column, driven by the second_column fields and the
            // secondary text colour.
            if (!TextUtils.isEmpty(secondField)) {
                String secondFieldValue = PrimaryKeyUtils.getFlowPrimaryKey(flowData.getSecond_column_value());
                if (isShowTitle) {
                    flowCategoryChildBean.setSecondField(flowData.getSecond_column_title() + "：" + Html.fromHtml(RichTextUtil.filterValue(secondFieldValue)));
                } else {
                    flowCategoryChildBean.setSecondField(Html.fromHtml(RichTextUtil.filterValue(secondFieldValue)).toString());
                }
                if (colorMap.containsKey(secondField) && !TextUtils.isEmpty(secondFieldValue)) {
                    flowCategoryChildBean.setSecondFieldBgColor(ColorParseUtil.toColorStr(ColorUtil.parse(colorMap.get(secondField),0)));
                    flowCategoryChildBean.setSecondFieldColor(
                            ColorUtil.parse(fontColorMap.get(secondField),context.getResources().getColor(ColorRes.textColorSecondary))
                    );
                } else {
                    if ("workflow_current_steps".equals(secondField)) {
                        Object[] statusData = resolveStatusStyle(context, flowData, flowCategoryChildBean.getSecondField());
                        flowCategoryChildBean.setSecondFieldBgColor((String) statusData[0]);
                        flowCategoryChildBean.setSecondFieldColor((Integer) statusData[1]);
                        if (!TextUtils.isEmpty((String) statusData[2])) {
                            flowCategoryChildBean.setSecondField((String) statusData[2]);
                        }
                    } else {
                        flowCategoryChildBean.setSecondFieldBgColor(ColorParseUtil.toColorStr(0));
                        flowCategoryChildBean.setSecondFieldColor(context.getResources().getColor(ColorRes.textColorSecondary));
                    }
                }
            }
            //第四栏
            String thirdField = flowData.getThird_column();
            // Same steps again for the third_column fields.
            if (!TextUtils.isEmpty(thirdField)) {
                String thirdFieldValue = PrimaryKeyUtils.getFlowPrimaryKey(flowData.getThird_column_value());
                if (isShowTitle) {
                    flowCategoryChildBean.setThirdField(flowData.getThird_column_title() + "：" + Html.fromHtml(RichTextUtil.filterValue(thirdFieldValue)));
                } else {
                    flowCategoryChildBean.setThirdField(Html.fromHtml(RichTextUtil.filterValue(thirdFieldValue)).toString());
                }
                if (colorMap.containsKey(thirdField) && !TextUtils.isEmpty(thirdFieldValue)) {
                    flowCategoryChildBean.setThirdFieldBgColor(ColorParseUtil.toColorStr(ColorUtil.parse(colorMap.get(thirdField),0)));
                    flowCategoryChildBean.setThirdFieldColor(
                            ColorUtil.parse(fontColorMap.get(thirdField),context.getResources().getColor(ColorRes.textColorSecondary))
                    );
                } else {
                    if ("workflow_current_steps".equals(thirdField)) {
                        Object[] statusData = resolveStatusStyle(context, flowData, flowCategoryChildBean.getThirdField());
                        flowCategoryChildBean.setThirdFieldBgColor((String) statusData[0]);
                        flowCategoryChildBean.setThirdFieldColor((Integer) statusData[1]);
                        if (!TextUtils.isEmpty((String) statusData[2])) {
                            flowCategoryChildBean.setThirdField((String) statusData[2]);
                        }
                    } else {
                        flowCategoryChildBean.setThirdFieldBgColor(ColorParseUtil.toColorStr(0));
                        flowCategoryChildBean.setThirdFieldColor(context.getResources().getColor(ColorRes.textColorSecondary));
                    }
                }
            }

            //特殊标记

            Resources resources = context.getResources();
            // Only the first node is checked: a non-empty chaoshi_status on it is enough to show
            // the timeout badge.
            List<NodesEntity> nodes = flowData.getNodes();
            //超时
            if (!CollectionUtil.isEmpty(nodes) && !TextUtils.isEmpty(nodes.get(0).getChaoshi_status())) {
                flowCategoryChildBean.setAttr1(resources.getString(FlowStrings.timeoutLabel));
                flowCategoryChildBean.setAttr1BgColor(resources.getColor(ColorRes.timeoutBgColor));
                flowCategoryChildBean.setAttr1Color(resources.getColor(ColorRes.timeoutColor));
            }
            //催办
            if (!CollectionUtil.isEmpty(flowData.urge)) {
                flowCategoryChildBean.setAttr2(resources.getString(FlowStrings.urgeLabel));
                flowCategoryChildBean.setAttr2BgColor(resources.getColor(ColorRes.urgeBgColor));
                flowCategoryChildBean.setAttr2Color(resources.getColor(ColorRes.urgeColor));
            }
            //委托
            if ("commissioned_from_me".equals(flowData.getStatus())) {
                flowCategoryChildBean.setAttr3(String.format(resources.getString(FlowStrings.commissionedFromMeFormat),
                        flowData.getCommissionedUserName()));
                flowCategoryChildBean.setAttr3BgColor(resources.getColor(ColorRes.commissionBgColor));
                flowCategoryChildBean.setAttr3Color(resources.getColor(ColorRes.commissionColor));
            } else if ("commissioned_to_me".equals(flowData.getStatus())) {
                flowCategoryChildBean.setAttr3(resources.getString(FlowStrings.commissionedToMeLabel));
                flowCategoryChildBean.setAttr3BgColor(resources.getColor(ColorRes.commissionBgColor));
                flowCategoryChildBean.setAttr3Color(resources.getColor(ColorRes.commissionColor));
            }
            //代办理
            if (!TextUtils.isEmpty(flowData.getReal_handler())) {
                flowCategoryChildBean.setAttr4(resources.getString(FlowStrings.realHandlerLabel));
                flowCategoryChildBean.setAttr4BgColor(resources.getColor(ColorRes.handlerBgColor));
                flowCategoryChildBean.setAttr4Color(resources.getColor(ColorRes.handlerColor));
            }
            //回退
            try {
                if (!TextUtils.isEmpty(flowData.getBackInfo())) {
                    JSONObject jsonObject = JSON.parseObject(flowData.getBackInfo());
                    boolean isBack = jsonObject.getBoolean("isBack");
                    if (isBack) {
                        String backString = null;
                        // A back_type of exactly "超管打回" picks the super-admin format; any other
                        // type uses the plain format. Both formats receive the "operator" value,
                        // and the badge reuses the commission colours.
                        if ("超管打回".equals(jsonObject.getString("back_type"))) {
                            String string = resources.getString(FlowStrings.superAdminBackFormat);
                            backString = String.format(string, jsonObject.getString("operator"));
                        } else {
                            String string = resources.getString(FlowStrings.backFormat);
                            backString = String.format(string, jsonObject.getString("operator"));
                        }
                        flowCategoryChildBean.setAttr5(backString);
                        flowCategoryChildBean.setAttr5BgColor(resources.getColor(ColorRes.commissionBgColor));
                        flowCategoryChildBean.setAttr5Color(resources.getColor(ColorRes.commissionColor));
                    }
                }
            } catch (Exception e) {
            }
            //按钮组
            flowCategoryChildBean.setAppcardBtns(OperateUtil.getSortOperations(flowData.getAppcard_button()));

            //appcard图片
            flowCategoryChildBean.setPreviewImg(flowData.getImage_column_value());
            childBeans.add(flowCategoryChildBean);
        }
        return childBeans;
    }

    /**
     * Styles a status column from the record's type. flowData.getType() must not be null, because
     * a switch on a null String throws NullPointerException. The background starts as the colour
     * string for 0, the text colour as -1, and the replacement text as null. Only "sendCopy"
     * changes the text colour, so callers apply -1 as the text colour for every other type.
     * "current", "handled", "monitor" and the default case set a coloured background only when the
     * shown text is non-empty; "sendCopy" keeps the default background.
     */
    public final Object[] resolveStatusStyle(Context context, FlowData flowData, CharSequence string) {
        String bgColor = ColorParseUtil.toColorStr(0);
        int fontColor = -1;
        String newString = null;
        switch (flowData.getType()) {
            case "current":
                if (!TextUtils.isEmpty(string)) {
                    bgColor = ColorParseUtil.toColorStr(context.getResources().getColor(ColorRes.statusCurrentColor));
                }
                break;
            case "handled":
                if (!TextUtils.isEmpty(string)) {
                    bgColor = ColorParseUtil.toColorStr(context.getResources().getColor(ColorRes.statusHandledColor));
                }
                break;
            case "sendCopy":
                fontColor = context.getResources().getColor(ColorRes.textColorSecondary);
                break;
            case "history":
                // History rows always get the history background, even with empty text. A
                // replacement label is chosen for "finish", "interrupt" or "invalid"; any other
                // status leaves it null, so the caller keeps the original text.
                bgColor = ColorParseUtil.toColorStr(context.getResources().getColor(ColorRes.statusHistoryColor));
                if ("finish".equals(flowData.getStatus())) {
                    //已完结
                    newString = context.getString(FlowStrings.finishedLabel);
                } else if ("interrupt".equals(flowData.getStatus())) {
                    //已中断
                    newString = context.getString(FlowStrings.interruptedLabel);
                } else if ("invalid".equals(flowData.getStatus())) {
                    newString = context.getString(FlowStrings.invalidLabel);
                }
                break;
            case "monitor":
                if (!TextUtils.isEmpty(string)) {
                    //我正在督办的
                    bgColor = ColorParseUtil.toColorStr(context.getResources().getColor(ColorRes.statusMonitorColor));
                }
                break;
            default:
                if (!TextUtils.isEmpty(string)) {
                    bgColor = ColorParseUtil.toColorStr(context.getResources().getColor(ColorRes.statusDefaultColor));
                }
                break;
        }
        // The element order and types form the contract with convert: index 0 is a String, index 1
        // an autoboxed Integer, and index 2 a String or null.
        return new Object[]{bgColor, fontColor, newString};
    }
}
