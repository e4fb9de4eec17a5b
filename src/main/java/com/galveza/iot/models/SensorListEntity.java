/*
 * A bean with one sensor's identity and its latest reading as plain properties, with a default
 * constructor and getters and setters a JSON mapper can fill by name.
 */
package com.galveza.iot.models;

/**
 * A sensor of a location with its latest reading: napi/iot/getMbSensorList and getMbRealData "result" rows.
 */
public class SensorListEntity {
    private String name;
    private String code;
    private String type;
    /**
     * Kept as text, so a caller that plots or compares readings must parse it first, together with
     * unit.
     */
    private String value;
    private String unit;
    /**
     * Text as received; no date parsing happens here.
     */
    private String time;
    /**
     * A boolean flag that defaults to false, so a row without it reads as offline.
     */
    private boolean online;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
