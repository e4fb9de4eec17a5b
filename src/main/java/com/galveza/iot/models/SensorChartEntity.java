package com.galveza.iot.models;

/**
 * One point of a sensor's history: napi/iot/getMbHositoryData "result.series" rows.
 */
public class SensorChartEntity {
    private String time;
    private String value;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
