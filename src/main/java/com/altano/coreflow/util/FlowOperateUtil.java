/*
 * Gathers button lists (Operate) from the workflow and business-form payloads into new lists, maps
 * a button to a font icon, rewrites buttons held in a DetailOperateModel, and builds assignment
 * data for an app button from rows of source fields. The list getters copy into fresh ArrayLists,
 * so callers can add or remove entries without touching the payload objects. The
 * DetailOperateModel helpers walk the main, secondary and show buttons and then every index
 * button, changing those Operate objects in place. getInfoOperateAssignmentData groups target
 * fields by owning table and produces, per table, one list of name/value maps for each source row.
 */
package com.altano.coreflow.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.coreflow.FlowStringRes;
import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.workflow.utils.WorkflowUtilsHolder;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;
import com.galveza.flowbase.model.appbutton.InfoField;
import com.galveza.flowbase.model.appbutton.InfoFieldGroup;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.fontlib.FontIconUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowOperateUtil {
    /**
     * 获取 工作流接口  按钮类
     *
     * @param flowData
     * @return
     */
    public static List<Operate> getAllNewWFOperate(FlowData flowData) {
        // Only data_button entries end up in the result; when it is null the caller gets an empty
        // list, never null.
        List<Operate> list = new ArrayList<>();
        if (flowData.getData_button() != null) {
            List<Operate> dataButton = flowData.getData_button();
            flowData.getReal_handler();
            List<String> handlerKeys = WorkflowUtilsHolder.handlerKeys;
            list.addAll(dataButton);
        }
        return list;
    }

    /**
     * 取业务接口(表单信息)中 获取所有按钮
     * 包含 数据和访问类按钮
     *
     * @param infoData
     * @return
     */
    public static List<Operate> getAllOperate(InfoData infoData) {
        // Operate entries come first and access buttons after them, so index order reflects that;
        // a null infoData yields an empty list.
        ArrayList<Operate> operates = new ArrayList<>();
        if (infoData != null && infoData.getOperate() != null) {
            operates.addAll(infoData.getOperate());
        }
        if (infoData != null && infoData.getAccess_button() != null) {
            operates.addAll(infoData.getAccess_button());
        }

        return operates;
    }

    /**
     * 获取 工作流接口  按钮类
     * 包含 数据和访问类按钮
     *
     * @param flowData
     * @return
     */
    public static List<Operate> getAllWFOperate(FlowData flowData) {
        // Unlike getAllOperate, flowData itself must be non-null here; opration entries precede
        // access buttons in the result.
        ArrayList<Operate> operates = new ArrayList<>();

        if (flowData.getOpration() != null)
            operates.addAll(flowData.getOpration());
        if (flowData.getAccess_button() != null)
            operates.addAll(flowData.getAccess_button());

        return operates;
    }

    /**
     * 获取 业务接口  数据按钮
     *
     * @param infoData
     * @return
     */
    public static List<Operate> getDataButton(InfoData infoData) {
        // infoData must be non-null; a null data_button gives an empty list.
        List<Operate> operates = new ArrayList<>();
        if (infoData.getData_button() != null)
            operates.addAll(infoData.getData_button());
        return operates;
    }

    /**
     * Returns only the index buttons, as a new list; main, secondary and show buttons are not
     * included.
     */
    public static List<Operate> getMoreOperate(DetailOperateModel buttonModel) {
        ArrayList<Operate> allOperate = new ArrayList<>();
        if (buttonModel.getIndexButton() != null) {
            allOperate.addAll(buttonModel.getIndexButton());
        }
        return allOperate;
    }

    public static String getOperateIcon(Operate operate) {
        // Returned unchanged when both id and type are empty.
        String icon = "";
        //如果没有id
        if (TextUtils.isEmpty(operate.id)) {
            if (!TextUtils.isEmpty(operate.type)) {
                // 按类型取图标，特定的按钮做出处理
                switch (operate.type) {
                    // Example: type "next" is looked up under the "提交" key; the save case matches
                    // both "save" and "SAVE" so either spelling gets the same icon.
                    case "next":
                        icon = FontIconUtil.getInstance().getIcon("提交");
                        break;
                    case "save":
                    case "SAVE":
                        icon = FontIconUtil.getInstance().getIcon("保存");
                        break;
                    case "INVALID":
                        icon = FontIconUtil.getInstance().getIcon("zuofei");
                        break;
                    case "COMMENT":
                        icon = FontIconUtil.getInstance().getIcon("评论");
                        break;
                    case "SHAREQCHAT":
                        icon = FontIconUtil.getInstance().getIcon("fenxiang01-01");
                        break;
                    // Any other type string is used directly as the icon key.
                    default:
                        icon = FontIconUtil.getInstance().getIcon(operate.type);
                        break;
                }
            }
        } else {
            // With an id present the type is ignored and operate.icon is the key; an empty lookup
            // falls back to one fixed default key.
            icon = FontIconUtil.getInstance().getIcon(operate.icon);
            if (TextUtils.isEmpty(icon)) {
                icon = FontIconUtil.getInstance().getIcon("shujufenxi");
            }
        }
        return icon;
    }

    /**
     * 无权写的字段id集合
     *
     * @param targetGroup
     * @return
     */
    public static String getUnwriteField(List<InfoFieldGroup> targetGroup) {
        // Builds a JSON array string of target field ids whose group has disabled == 1; e.g. two
        // disabled groups with ids a and b give ["a","b"]. A null or empty list returns an empty
        // string, while a non-empty list with no disabled group returns "[]".
        if (targetGroup != null && !targetGroup.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (InfoFieldGroup group : targetGroup) {
                if (group.getDisabled() == 1)
                    jsonArray.add(group.getTargetField().getId());
            }
            return jsonArray.toJSONString();
        }

        return "";
    }

    /**
     * buttonModel must be non-null; the three single buttons may be null because the private
     * overload skips null.
     */
    public static void setEditOperate(DetailOperateModel buttonModel) {
        setEditOperate(buttonModel.getMainButton());
        setEditOperate(buttonModel.getSecondaryButton());
        setEditOperate(buttonModel.getShowButton());

        if (buttonModel.getIndexButton() != null) {
            for (Operate button : buttonModel.getIndexButton()) {
                setEditOperate(button);
            }
        }
    }

    /**
     * 编辑按钮改成保存按钮
     *
     * @param operate
     */
    private static void setEditOperate(Operate operate) {
        // Only type EDIT is converted, and its title is replaced with the localized save text; a
        // button that is already SAVE is left as it is.
        if (operate != null && "EDIT".equals(operate.type)) {
            operate.type = "SAVE";
            operate.title = AppResourceUtils.getResourceString(FlowStringRes.saveTitle);
        }
    }

    public static void setFollowOperate(DetailOperateModel buttonModel, String isFollow) {

        if (buttonModel != null) {
            // Any value other than exactly "true", including null, is treated as not followed.
            boolean follow = "true".equals(isFollow);
            OperateUtil.setFollowOperate(buttonModel.getMainButton(), follow);
            OperateUtil.setFollowOperate(buttonModel.getSecondaryButton(), follow);
            OperateUtil.setFollowOperate(buttonModel.getShowButton(), follow);
            if (buttonModel.getIndexButton() != null) {
                for (Operate button : buttonModel.getIndexButton()) {
                    OperateUtil.setFollowOperate(button, follow);
                }
            }
        }
    }


    /**
     * Acts only on models of type "top" that have no show button yet: a COMMENT button found among
     * the index buttons is taken out and a new COMMENT Operate becomes the show button.
     */
    public static void setShowButton(DetailOperateModel buttonModel) {
        if ("top".equals(buttonModel.getType())) {

            // An existing show button is kept and the index list is then not touched.
            if (buttonModel.getShowButton() != null) {
                return;
            }

            List<Operate> indexButton = buttonModel.getIndexButton();
            if (indexButton != null) {
                if (OperateUtil.containOperate(indexButton, "COMMENT")) {
                    // Removing before setting the show button keeps COMMENT from appearing both in
                    // the index list and as the show button.
                    OperateUtil.removeOperate(indexButton, "COMMENT");
                    buttonModel.setShowButton(new Operate("COMMENT", AppResourceUtils.getResourceString(FlowStringRes.commentTitle)));
                }
            }

        }
    }


    public static Map<String, List<List<Map>>> getInfoOperateAssignmentData(InfoAppButtonBean operate, List<List<Field>> sourceDataList) {
        Map<String, List<List<Map>>> allAssignmentData = new HashMap<>();
        // Any exception is printed and the tables already finished are returned, because each
        // table is only put into the result after all its rows are built.
        try {
            List<InfoFieldGroup> fieldGroupList = operate.getFieldGroup();

            //按所属表分组
            Map<String, List<InfoFieldGroup>> tfmGroupList = new HashMap<>();
            for (InfoFieldGroup fieldGroup : fieldGroupList) {
                // The key is the table the target field belongs to; groups of one table keep their
                // input order.
                String id = fieldGroup.getTargetField().getBelongs();

                List<InfoFieldGroup> groups = tfmGroupList.get(id);

                if (groups == null) {
                    groups = new ArrayList<>();
                    tfmGroupList.put(id, groups);
                }

                groups.add(fieldGroup);
            }

            List<Map<String, Field>> sourceDataMap = new ArrayList<>();
            // Each source row becomes a map from schema id to Field; if a row holds two fields
            // with the same schema id, the later one wins.
            for (List<Field> fieldList : sourceDataList) {
                HashMap<String, Field> map = new HashMap<>();
                for (Field field : fieldList) {
                    map.put(field.getSchema().getId(), field);
                }

                sourceDataMap.add(map);
            }


            // Iterates a HashMap, so the order of tables in the result is not defined.
            for (String tableId : tfmGroupList.keySet()) {

                List<List<Map>> currentTableData = new ArrayList<>();
                // Each table gets one entry per source row, even when all its groups use custom
                // values.
                for (Map<String, Field> rowData : sourceDataMap) {
                    List<Map> rowAssignmentData = new ArrayList<>();
                    for (InfoFieldGroup fieldGroup : tfmGroupList.get(tableId)) {

                        InfoField infoField = fieldGroup.getTargetField();
                        Map<String, Object> valueMap = new HashMap<>();
                        // Example: table t1 and target field f2 give the name "t1_f2".
                        valueMap.put("name", tableId + "_" + infoField.getId());

                        // A custom source puts the configured value as-is into every row.
                        if ("custom-source".equals(fieldGroup.getSourceValType())) {
                            valueMap.put("value", fieldGroup.getSourceVal());
                        } else {
                            // Looks up the source field by id in the current row; a row without
                            // that field leaves null here, and the resulting exception ends the
                            // whole build in the catch.
                            Field field = rowData.get(fieldGroup.getSourceField().getId());
                            // Attach fields hold JSON text that is turned into a list; other types
                            // pass the raw field value through.
                            boolean isAttachField = "attach".equals(field.getSchema().getType());

                            if (isAttachField) {
                                valueMap.put("value", JsonUtil.jsonToList(FieldUtil.getFieldValue(field)));
                            } else {
                                valueMap.put("value", FieldUtil.getFieldValue(field));
                            }
                        }

                        rowAssignmentData.add(valueMap);
                    }
                    currentTableData.add(rowAssignmentData);
                }
                allAssignmentData.put(tableId, currentTableData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allAssignmentData;
    }

}
