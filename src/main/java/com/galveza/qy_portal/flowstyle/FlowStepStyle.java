/*
 * Maps a flow step's type and status to display values: a background color string, a text color
 * int and an optional bottom label. Callers get them as a three-element Object array and must cast
 * by position.
 */
package com.galveza.qy_portal.flowstyle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ColorParseUtil;
import com.galveza.flowbase.model.FlowData;
import com.galveza.qy_portal.R;

public class FlowStepStyle {

    /**
     * Returns {String bgColor, Integer textColor, String bottomText}. The defaults are
     * transparent, -1 and null. step.getType() must not be null, because switching on a null
     * String throws NullPointerException.
     */
    public final Object[] getStepStyle(Context context,
                                       FlowData step, CharSequence nowType) {

        String bgColor = ColorParseUtil.toColorStr(Color.TRANSPARENT);
        int textColor = -1;
        String bottomText = null;
        switch (step.getType()) {
            // History steps always get their background; the bottom text is set only for "finish",
            // "interrupt" or "invalid" and stays null for any other status.
            case "history":
                bgColor = ColorParseUtil.toColorStr(context.getResources().getColor(R.color.qy_flow_current_step_history_bg));
                if ("finish".equals(step.getStatus())) {
                    bottomText = AppResourceUtils.getResourceString(R.string.qy_resource_finish);
                } else if ("interrupt".equals(step.getStatus())) {
                    bottomText = AppResourceUtils.getResourceString(R.string.qy_resource_interrupt);
                } else if ("invalid".equals(step.getStatus())) {
                    bottomText = AppResourceUtils.getResourceString(R.string.qy_resource_operate_invalid);
                }
                break;
            case "handled":
                // Handled, current, monitor and unknown types are colored only when nowType is
                // non-empty. For example, type "current" with an empty nowType returns
                // transparent, -1 and null.
                if (!TextUtils.isEmpty(nowType)) {
                    bgColor = ColorParseUtil.toColorStr(context.getResources().getColor(R.color.qy_flow_current_step_handled_bg));
                }
                break;
            case "current":
                if (!TextUtils.isEmpty(nowType)) {
                    bgColor = ColorParseUtil.toColorStr(context.getResources().getColor(R.color.qy_flow_current_step_current_bg));
                }
                break;
            case "monitor":
                if (!TextUtils.isEmpty(nowType)) {
                    bgColor = ColorParseUtil.toColorStr(context.getResources().getColor(R.color.qy_flow_current_step_monitor_bg));
                }
                break;
            // Copied steps change only the text color and keep the transparent background,
            // whatever nowType is.
            case "sendCopy":
                textColor = context.getResources().getColor(R.color.text_content_level2);
                break;
            default:
                if (!TextUtils.isEmpty(nowType)) {
                    bgColor = ColorParseUtil.toColorStr(context.getResources().getColor(R.color.qy_flow_current_step_other_bg));
                }
                break;
        }
        return new Object[]{bgColor, textColor, bottomText};
    }
}
