package com.altano.coreflow.entity;

import com.altano.appresource.entity.Area;
import com.galveza.component.datepicker.pickerview.IPickerViewData;

/**
 * A region (province, city, district) as an option of the region picker.
 */
public class AreaModel implements IPickerViewData {

    private String code;
    private String name;

    public AreaModel(Area area) {
        this.code = area.getCode();
        this.name = area.getName();
    }

    /** The text the picker shows for this option. */
    @Override
    public String getPickerViewText() {
        return name;
    }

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
}
