package com.altano.appresource.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the region tree: a province, a city or a district, with its children.
 */
public class Area {

    private String code;
    private String name;
    private List<Area> subArea;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Never null; a leaf has an empty list. */
    public List<Area> getSubArea() {
        if (subArea == null) {
            subArea = new ArrayList<>();
        }
        return subArea;
    }

    public void setSubArea(List<Area> subArea) {
        this.subArea = subArea;
    }
}
