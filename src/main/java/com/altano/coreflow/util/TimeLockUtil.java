/*
 * Creates an AlertDialog that shows a lock message centred and has one positive button that
 * dismisses the dialog.
 */
package com.altano.coreflow.util;

import android.content.Context;
import android.view.View;

import com.altano.coreflow.ResourceIdTableA;
import com.galveza.view.AlertDialog;

public class TimeLockUtil {

    public static void showLockMsg(Context context,String msg){
        AlertDialog dialog = new AlertDialog(context);
        // 17 is the value of Android's Gravity.CENTER.
        dialog.setTipTextGravity(17);
        dialog.setMessage(msg);
        dialog.setPositiveButton(context.getString(ResourceIdTableA.idLowerS5), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

}
