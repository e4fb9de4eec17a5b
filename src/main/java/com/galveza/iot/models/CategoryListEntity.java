/*
 * A plain bean with a default constructor and property-named getters and setters for one location
 * row: its id, display name and container id.
 */
package com.galveza.iot.models;

/**
 * A monitoring location (category) of a space: napi/iot/getMbCategoryTree "result" rows.
 */
public class CategoryListEntity {
    private String id;
    private String name;
    /**
     * Links the location to its container; VideoListEntity and the sensor points of BeanSensorList
     * carry a field of the same name.
     */
    private String containerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }
}
