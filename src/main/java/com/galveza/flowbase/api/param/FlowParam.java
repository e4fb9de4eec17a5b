/*
 * Carries the options for opening a workflow record page as a mutable set of fields with plain
 * getters and setters and no checks. A caller builds one with an appId, sets what it needs, and
 * passes it to CoreFlowServiceUtil.getFlowDetail or getFlowChildDetail, which copy chosen fields
 * into ARouter extras. Getters return the stored references, so a list set here stays shared with
 * the caller unless a postcard copies it.
 */
package com.galveza.flowbase.api.param;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What to open of a workflow app: which app (appId) of which space (entId), which record
 * (instanceId) and node, how (action: 1 new, 2 view/handle), and what to prefill. Read by
 * CoreFlowServiceUtil and AppConfigManager to build the detail page's intent.
 */
public class FlowParam {

    /**
     * Neither flow postcard carries this. It is null unless the two-argument constructor or
     * setContext fills it.
     */
    private Context context;
    private String appId;
    private String entId;
    /**
     * Defaults to 2 (view/handle), so a param built without setAction opens an existing record
     * rather than a new one.
     */
    private int action = 2;
    /**
     * title, nodeTitle, status and type are not put into either flow postcard.
     */
    private String title;
    private String instanceId;
    private String nodeId;
    /**
     * Passed straight to withStringArrayList, which is why this is typed ArrayList rather than
     * List. Null just leaves the extra null.
     */
    private ArrayList<String> nodeIds;
    private String nodeTitle;
    /**
     * Both flow postcards send this under the lowercase key "stepid", not "stepId".
     */
    private String stepId;
    private String scId;
    /**
     * labelId goes only into getFlowDetail, while labelName goes into both flow postcards.
     */
    private String labelId;
    private String labelName;
    private String status;
    private String type;
    /**
     * Sent only by getFlowDetail, under the same key "real_handler".
     */
    private String real_handler;
    private String subPageType;
    /**
     * masterTableId and masterRecordId are sent only by getFlowChildDetail.
     */
    private String masterTableId;
    private String masterRecordId;
    /**
     * Kept as a List. getFlowChildDetail copies it into a new ArrayList for the extra and keeps
     * null as null.
     */
    private List<String> tableIds;
    private String fields;
    private String unwriteField;
    /**
     * backNeedDelete and nodeJudge default to false and are sent only by getFlowDetail.
     */
    private boolean backNeedDelete;
    private boolean nodeJudge;
    /**
     * Not carried by either flow postcard; it is reachable only through getExtendParam.
     */
    private HashMap<String, Object> extendParam;

    /**
     * Leaves context null and entId unset; set them before building a postcard if they are wanted.
     */
    public FlowParam(String appId) {
        this.appId = appId;
    }

    public FlowParam(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public ArrayList<String> getNodeIds() {
        return nodeIds;
    }

    public void setNodeIds(ArrayList<String> nodeIds) {
        this.nodeIds = nodeIds;
    }

    public String getNodeTitle() {
        return nodeTitle;
    }

    public void setNodeTitle(String nodeTitle) {
        this.nodeTitle = nodeTitle;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getScId() {
        return scId;
    }

    public void setScId(String scId) {
        this.scId = scId;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReal_handler() {
        return real_handler;
    }

    public void setReal_handler(String real_handler) {
        this.real_handler = real_handler;
    }

    public String getSubPageType() {
        return subPageType;
    }

    public void setSubPageType(String subPageType) {
        this.subPageType = subPageType;
    }

    public String getMasterTableId() {
        return masterTableId;
    }

    public void setMasterTableId(String masterTableId) {
        this.masterTableId = masterTableId;
    }

    public String getMasterRecordId() {
        return masterRecordId;
    }

    public void setMasterRecordId(String masterRecordId) {
        this.masterRecordId = masterRecordId;
    }

    public List<String> getTableIds() {
        return tableIds;
    }

    public void setTableIds(List<String> tableIds) {
        this.tableIds = tableIds;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getUnwriteField() {
        return unwriteField;
    }

    public void setUnwriteField(String unwriteField) {
        this.unwriteField = unwriteField;
    }

    public boolean isBackNeedDelete() {
        return backNeedDelete;
    }

    public void setBackNeedDelete(boolean backNeedDelete) {
        this.backNeedDelete = backNeedDelete;
    }

    public boolean isNodeJudge() {
        return nodeJudge;
    }

    public void setNodeJudge(boolean nodeJudge) {
        this.nodeJudge = nodeJudge;
    }

    public HashMap<String, Object> getExtendParam() {
        return extendParam;
    }

    public void setExtendParam(HashMap<String, Object> extendParam) {
        this.extendParam = extendParam;
    }
}
