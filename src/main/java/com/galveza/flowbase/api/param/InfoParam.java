/*
 * Carries the options for opening an info record page as a mutable set of fields with plain
 * getters and setters and no checks. CoreFlowServiceUtil.getInfoDetail copies the main-page fields
 * into ARouter extras. getInfoChildDetail and getInfoChildDetailDialog copy the child-record
 * fields and, through withAnim, the transition fields. Getters hand back the stored references.
 */
package com.galveza.flowbase.api.param;

import android.content.Context;

import com.galveza.flowbase.model.slave.SlaveItemField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What to open of an info (data form) app: which app (appId) of which space (entId), which
 * record (instanceId), how (action: 1 new, 2 view/edit), and what to prefill. Read by
 * CoreFlowServiceUtil and AppConfigManager to build the detail page's intent.
 */
public class InfoParam {

    /**
     * Not carried by any info postcard. It is null unless the two-argument constructor or
     * setContext sets it.
     */
    private Context context;
    private String appId;
    private String entId;
    /**
     * Defaults to 2 (view/edit), so without setAction an existing record is opened rather than a
     * new one.
     */
    private int action = 2;
    /**
     * infoTitle, fields, qrcode_fields, unwriteField, is_remind, backNeedDelete, fromScanQRCode
     * and the two callback flags are sent only by getInfoDetail, under their own field names.
     */
    private String infoTitle;
    private String instanceId;
    /**
     * labelId and params are not sent by any info postcard. A list page gets params only through
     * goInfo's own argument.
     */
    private String labelId;
    private String params;
    private String is_remind;
    /**
     * Sent by all three info detail postcards.
     */
    private String subPageType;
    /**
     * masterTableId and masterRecordId are sent only by the two child detail postcards.
     */
    private String masterTableId;
    private String masterRecordId;
    private String fields;
    private String qrcode_fields;
    private String unwriteField;
    private boolean backNeedDelete;
    private boolean fromScanQRCode;
    /**
     * Sent by getInfoDetail under the key "isJumpToList", not "jumpToList".
     */
    private boolean jumpToList;
    private boolean needCallback;
    private boolean needCallbackFinish;
    /**
     * Read only by getInfoChildDetailDialog; defaults to false.
     */
    private boolean deleteBtnVisible;
    /**
     * withAnim applies enterAnim and exitAnim only when this is true, so setting the two ids alone
     * changes nothing.
     */
    private boolean customAnim;
    /**
     * enterAnim and exitAnim are animation resource ids for Postcard.withTransition. Both default
     * to 0, and only the two child detail postcards use them.
     */
    private int enterAnim;
    private int exitAnim;
    /**
     * getInfoChildDetailDialog copies this into an ArrayList passed to withParcelableArrayList, so
     * SlaveItemField has to be Parcelable for that call to compile. Null stays null.
     */
    private List<SlaveItemField> slaveItemValueList;
    /**
     * Not carried by any info postcard; it is reachable only through getExtendParam.
     */
    private HashMap<String, Object> extendParam;

    public InfoParam(String appId) {
        this.appId = appId;
    }

    public InfoParam(Context context, String appId) {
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

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getIs_remind() {
        return is_remind;
    }

    public void setIs_remind(String is_remind) {
        this.is_remind = is_remind;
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

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getQrcode_fields() {
        return qrcode_fields;
    }

    public void setQrcode_fields(String qrcode_fields) {
        this.qrcode_fields = qrcode_fields;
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

    public boolean isFromScanQRCode() {
        return fromScanQRCode;
    }

    public void setFromScanQRCode(boolean fromScanQRCode) {
        this.fromScanQRCode = fromScanQRCode;
    }

    public boolean isJumpToList() {
        return jumpToList;
    }

    public void setJumpToList(boolean jumpToList) {
        this.jumpToList = jumpToList;
    }

    public boolean isNeedCallback() {
        return needCallback;
    }

    public void setNeedCallback(boolean needCallback) {
        this.needCallback = needCallback;
    }

    public boolean isNeedCallbackFinish() {
        return needCallbackFinish;
    }

    public void setNeedCallbackFinish(boolean needCallbackFinish) {
        this.needCallbackFinish = needCallbackFinish;
    }

    public boolean isDeleteBtnVisible() {
        return deleteBtnVisible;
    }

    public void setDeleteBtnVisible(boolean deleteBtnVisible) {
        this.deleteBtnVisible = deleteBtnVisible;
    }

    public boolean isCustomAnim() {
        return customAnim;
    }

    public void setCustomAnim(boolean customAnim) {
        this.customAnim = customAnim;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public void setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public void setExitAnim(int exitAnim) {
        this.exitAnim = exitAnim;
    }

    public List<SlaveItemField> getSlaveItemValueList() {
        return slaveItemValueList;
    }

    public void setSlaveItemValueList(List<SlaveItemField> slaveItemValueList) {
        this.slaveItemValueList = slaveItemValueList;
    }

    public HashMap<String, Object> getExtendParam() {
        return extendParam;
    }

    public void setExtendParam(HashMap<String, Object> extendParam) {
        this.extendParam = extendParam;
    }
}
