/*
 * Checks text field input against a named format rule and builds the matching localized error
 * messages. Both methods dispatch on the same rule names. With no validator or an empty rule, the
 * value passes and the generic format message is used.
 */
package com.altano.coreflow.workflow.core.utils;

import android.text.TextUtils;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.Validator;
import com.altano.coreflow.ResourceTable;
import com.galveza.flowbase.model.field.validate.StringValidate;

public class FieldCheckUtil {

    /**
     * Returns true when there is nothing to check or the rule is unknown, so only email, cods,
     * postcode, idNumber and tel can fail. The stripped pattern is passed to Validator together
     * with the value.
     */
    public static boolean chechStringValue(String value, StringValidate validate) {
        if (validate == null || TextUtils.isEmpty(validate.getRule())) {
            return true;
        }
        String msgReg = validate.getRegExp();
        // The first and last characters of the stored pattern are dropped, e.g. "/^\d+$/" becomes
        // "^\d+$". A regExp shorter than two characters counts as none, so the rule's default
        // format is checked.
        msgReg = msgReg == null || msgReg.length() < 2 ? "" : msgReg.substring(1, msgReg.length() - 1);

        switch (validate.getRule()) {
            case "email":
                return Validator.isEmail(value, msgReg);
            case "cods":
                return Validator.isEntCode(value, msgReg);
            case "postcode":
                return Validator.isPostcode(value, msgReg);
            case "idNumber":
                return Validator.isIDCard(value, msgReg);
            case "tel":
                // A tel value passes if it matches either the mobile or the landline check.
                return Validator.isMobile(value, msgReg) || Validator.isTel(value, msgReg);
            default:
                break;
        }
        return true;
    }

    /**
     * The resource string is a format template that takes the field title as its one argument.
     */
    public static String getEmptyErrorMsg(String title) {
        return String.format(AppResourceUtils.getResourceString(ResourceTable.fieldEmptyTip), title);
    }

    /**
     * Starts from the generic format message, which serves for no rule, unknown rules and cods
     * alike. The other rules swap in their own template, each filled with the title.
     */
    public static String getStringErrorMsg(String title, StringValidate validate) {
        String errorMsg = String.format(AppResourceUtils.getResourceString(ResourceTable.fieldFormatErrorTip), title);
        if (validate == null || TextUtils.isEmpty(validate.getRule())) {
            return errorMsg;
        }
        switch (validate.getRule()) {
            case "email":
                return String.format(AppResourceUtils.getResourceString(ResourceTable.emailErrorTip), title);
            case "cods":
                return String.format(AppResourceUtils.getResourceString(ResourceTable.fieldFormatErrorTip), title);
            case "postcode":
                return String.format(AppResourceUtils.getResourceString(ResourceTable.postcodeErrorTip), title);
            case "idNumber":
                return String.format(AppResourceUtils.getResourceString(ResourceTable.idNumberErrorTip), title);
            case "tel":
                return String.format(AppResourceUtils.getResourceString(ResourceTable.telErrorTip), title);
            default:
                break;
        }
        return errorMsg;
    }

}
