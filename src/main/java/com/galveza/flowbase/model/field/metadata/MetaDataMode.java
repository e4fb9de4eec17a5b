package com.galveza.flowbase.model.field.metadata;

/**
 * The decoded metadata of a field (Schema.getMetadata) with what all field types share: when it is
 * shown, required or changeable, whether a datasource value may be modified or edited, and how
 * the field is picked (callType). Each field type extends it with its own settings.
 */
public class MetaDataMode {

    public DisplayableRuleEntity displayable_rule;
    public RequiredRuleEntity required_rule;
    private DisplayableRuleEntity changeable_rule;
    /** "0" hides the field. */
    private String displayable;
    /** "0" makes the field read-only. */
    private String changeable;
    private int modifiable;
    private String canEdit;
    private String callType;
    /** 1 when a datasource value links back to its source record. */
    private int traceability;

    public DisplayableRuleEntity getChangeable_rule() {
        return changeable_rule;
    }

    public void setChangeable_rule(DisplayableRuleEntity changeable_rule) {
        this.changeable_rule = changeable_rule;
    }

    public String getDisplayable() {
        return displayable;
    }

    public void setDisplayable(String displayable) {
        this.displayable = displayable;
    }

    public String getChangeable() {
        return changeable;
    }

    public void setChangeable(String changeable) {
        this.changeable = changeable;
    }

    public int getModifiable() {
        return modifiable;
    }

    public void setModifiable(int modifiable) {
        this.modifiable = modifiable;
    }

    public String getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(String canEdit) {
        this.canEdit = canEdit;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public int getTraceability() {
        return traceability;
    }

    public void setTraceability(int traceability) {
        this.traceability = traceability;
    }
}
