package com.galveza.flowbase.model.field.validate;

/**
 * The format check of a text field ("validate" in its metadata): rule names the format ("email",
 * "cods", "postcode", "idNumber", "tel", ...), regExp the pattern for a custom rule.
 */
public class StringValidate {

    private String rule;
    private String regExp;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getRegExp() {
        return regExp;
    }

    public void setRegExp(String regExp) {
        this.regExp = regExp;
    }
}
