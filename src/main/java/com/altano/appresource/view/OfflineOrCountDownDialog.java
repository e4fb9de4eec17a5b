/*
 * A centred notice dialog with a single button that closes it. The two static showDialog methods
 * find the current activity through AppManager and return silently if there is none or it is
 * finishing. An empty message is replaced by a string resource. Each constructor runs init to
 * style the message, extra text and button, then sets the extra line either as plain text or with
 * a countdown that the AlertDialog base handles.
 */
package com.altano.appresource.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.altano.appresource.AppManager;
import com.altano.appresource.R;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ColorParseUtil;
import com.galveza.view.AlertDialog;

public class OfflineOrCountDownDialog extends AlertDialog {

    public OfflineOrCountDownDialog(Context context, String message, String close) {
        super(context);
        init(message);
        setMessageExtra(close, 14.0F);
    }

    public OfflineOrCountDownDialog(Context context, String message, String close, long countDown){
        super(context);
        init(message);
        setMessageExtraWithCountDownTimer(close, countDown, 14.0F);
    }

    private void onKnowClicked(View v) {
        dismiss();
    }

    private void init(String message) {
        setTipTextGravity(Gravity.CENTER);
        getMessageView().setTextColor(getContext().getResources().getColor(R.color.text_content_level1));
        // setTextSize with a bare float is taken in scaled pixels.
        getMessageView().setTextSize(17);
        setMessage(message);
        getMessageExtraView().setGravity(Gravity.CENTER);
        getMessageExtraView().setTextColor(getContext().getResources().getColor(R.color.text_content_level2));
        getMessageExtraView().setTextSize(13);
        // The button colour is passed as a string produced by ColorParseUtil, and the click simply
        // dismisses the dialog.
        setNegativeButton(AppResourceUtils.getResourceString(getContentView().getContext(), R.string.qy_resource_i_know), ColorParseUtil.toColorStr(getContext().getResources().getColor(R.color.theme_value)), 10000L, v -> onKnowClicked(v));
    }

    public static void showDialog(String message, String close) {
        Activity topActivity = AppManager.getAppManager().currentActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        new OfflineOrCountDownDialog(topActivity, TextUtils.isEmpty(message) ? AppResourceUtils.getResourceString(topActivity, R.string.qy_view_update_notification) : message, close).show();
    }

    public static void showDialog(String message, String close, long countDown){
        Activity topActivity = AppManager.getAppManager().currentActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        AlertDialog dialog;
        dialog = new OfflineOrCountDownDialog(topActivity, TextUtils.isEmpty(message) ? AppResourceUtils.getResourceString(topActivity, R.string.qy_view_update_notification) : message, close, countDown);
        dialog.show();
    }


}
