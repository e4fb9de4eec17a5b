/*
 * Value object describing how to open an app: a NavigateMode, an action code, a target URL, a
 * record id, and flags for default page and component. Each constructor sets only the fields it
 * takes; the rest keep their Java defaults.
 */
package com.galveza.export.appcenter;

public class AppNavigateType {

    /**
     * The modes a navigation can take; this class only stores the chosen one and attaches no
     * behaviour to it.
     */
    public enum NavigateMode{
        NATIVE,
        H5,
        PURE_NATIVE,
        LEGO_H5,
        LEGO_VIEW_2_DETAIL,
        PURE_NATIVE_VIEW_2_DETAIL,
        REPARSE_URL,
    }

    private NavigateMode navigateMode;//跳转模式

    private int action;//对 app 的操作方式

    private String customUrl;//跳转地址

    private String recordId;

    private boolean isDefaultPage;

    private boolean isComponent;//是否为组件

    public NavigateMode getNavigateMode() {
        return navigateMode;
    }

    public void setNavigateMode(NavigateMode navigateMode) {
        this.navigateMode = navigateMode;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public boolean isDefaultPage() {
        return isDefaultPage;
    }

    public void setDefaultPage(boolean defaultPage) {
        isDefaultPage = defaultPage;
    }

    public boolean isComponent() {
        return isComponent;
    }

    public void setComponent(boolean component) {
        isComponent = component;
    }

    /**
     * Leaves navigateMode null until setNavigateMode is called.
     */
    public AppNavigateType(){

    }

    public AppNavigateType(NavigateMode navigateMode) {
        this.navigateMode = navigateMode;
    }

    /**
     * Example: new AppNavigateType(NavigateMode.H5, url) leaves action 0, recordId null and both
     * flags false until their setters are called.
     */
    public AppNavigateType( NavigateMode navigateMode,  String customUrl) {
        this.navigateMode = navigateMode;
        this.customUrl = customUrl;
    }

    public AppNavigateType( NavigateMode navigateMode, boolean isDefaultPage) {
        this.navigateMode = navigateMode;
        this.isDefaultPage = isDefaultPage;
    }
}
