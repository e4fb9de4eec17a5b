package com.altano.appresource.entity;

/**
 * EventBus event: a calculate button of a form field was pressed. The id is
 * "<table id>_<field id>".
 */
public class CalculateButtonEvent {

    public String fieldId;

    public CalculateButtonEvent(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldId() {
        return fieldId;
    }
}
