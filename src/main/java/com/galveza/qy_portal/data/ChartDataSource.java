package com.galveza.qy_portal.data;

/**
 * Where a chart component's chart comes from: the chart id and mode ("single" or "combine"),
 * its source ("dashboard" or "analysis") and, for analysis charts, the app and module.
 */
public class ChartDataSource {

    private String id;
    private String mode;
    private String fromField;
    private String app;
    private String module;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFromField() {
        return fromField;
    }

    public void setFromField(String fromField) {
        this.fromField = fromField;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
