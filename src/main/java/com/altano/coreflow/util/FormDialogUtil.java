/*
 * Builds the flow module's prompt dialogs: a two-button confirmation that reports the confirm
 * click through DialogClick, a one-button notice for blocked submissions, a summary of failed
 * child-table additions, and a subflow node notice. All visible text is resolved from
 * FlowStringRes through the given Context.
 */
package com.altano.coreflow.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.altano.coreflow.FlowStringRes;
import com.altano.coreflow.entity.SlaveAddErrorEntity;
import com.altano.coreflow.view.dialog.FlowDialog;
import com.galveza.view.AlertDialog;

public class FormDialogUtil {


    /**
     * Receives the dialog from the confirm button of showFlowOperateDialog, after it has been
     * dismissed.
     */
    public interface DialogClick {
        void dialogClick(AlertDialog dialog);
    }

    /**
     * 审批操作弹窗
     *
     * @param content 提示正文
     */
    public static void showFlowOperateDialog(Context context, String content, boolean isTitle, DialogClick dialogClick) {
        // Text starts centered; with isTitle it is aligned to the start and the hint line is made
        // visible.
        final AlertDialog dialog = new AlertDialog(context);
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.setMessage(content);
        if (isTitle) {
            dialog.setTipTextGravity( Gravity.START);
            dialog.isVisible(true);
            dialog.setHint( context.getString(FlowStringRes.operateHint));
        }
        // The button set through setPositiveButton carries the cancel text and only dismisses.
        dialog.setPositiveButton( context.getString(FlowStringRes.cancelText), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        // Confirm dismisses first and then passes the same dialog to dialogClick; a null callback
        // just dismisses.
        dialog.setNegativeButton( context.getString(FlowStringRes.confirmText), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (dialogClick != null) {
                    dialogClick.dialogClick(dialog);
                }

            }
        });
    }


    /**
     * code is shown as the message; the dialog uses a fixed width of 250 and only the right
     * button.
     */
    public static void showProhibitedSubmit(Context context, String code) {
        FlowDialog.ConfirmDialogBuilder builder = new FlowDialog.ConfirmDialogBuilder();
        builder.activity = context;
        builder.titleId = FlowStringRes.promptTitle;
        builder.message = code;
        builder.width = 250;
        builder.showRightBtn = true;
        builder.rightBtnTxtId = FlowStringRes.acknowledgeText;


        builder.build().show();
    }

    public static void showSlaveRepeat(Context context, SlaveAddErrorEntity entity) {
        // The message is assembled as head, one part for each non-zero failure count, then tail;
        // e.g. 2 repeats and no other failures give head + repeat part + tail.
        int repeatFailCount = entity.getRepeatFailCount();
        int verifyFailCount = entity.getVerifyFailCount();
        int unknownFailCount = entity.getUnknownFailCount();
        StringBuilder errorMsg = new StringBuilder();

        errorMsg.append(context.getString(FlowStringRes.slaveErrorHead));

        if (repeatFailCount > 0) {
            errorMsg.append(context.getString(FlowStringRes.slaveRepeatFail, String.valueOf(repeatFailCount)));
        }

        if (verifyFailCount > 0) {
            // String.valueOf turns a null verify message into the text "null" instead of throwing.
            String verifyMsg = entity.getVerifyMsg();
            errorMsg.append(context.getString(FlowStringRes.slaveVerifyFail, String.valueOf(verifyFailCount), String.valueOf(verifyMsg)));
        }

        if (unknownFailCount > 0) {
            errorMsg.append(context.getString(FlowStringRes.slaveUnknownFail, String.valueOf(unknownFailCount)));
        }

        errorMsg.append(context.getString(FlowStringRes.slaveErrorTail));

        // 只有重复数据错误时,使用另一套提示
        boolean onlyRepeatError = (verifyFailCount + unknownFailCount == 0);

        if (onlyRepeatError) {
            FlowDialog.ConfirmDialogBuilder builder = new FlowDialog.ConfirmDialogBuilder();
            builder.activity = context;
            builder.title = context.getString(FlowStringRes.slaveRepeatTitle);
            builder.message = errorMsg.toString();
            builder.width = 250;
            builder.tapMovementHint = false;
            builder.showRightBtn = true;
            builder.rightBtnTxtId = FlowStringRes.acknowledgeText;


            builder.build().show();
        } else {
            // Same settings as the other branch except the title comes from a resource id rather
            // than a resolved string.
            FlowDialog.ConfirmDialogBuilder builder = new FlowDialog.ConfirmDialogBuilder();
            builder.activity = context;
            builder.titleId = FlowStringRes.promptTitle;
            builder.message = errorMsg.toString();
            builder.width = 250;
            builder.tapMovementHint = false;
            builder.showRightBtn = true;
            builder.rightBtnTxtId = FlowStringRes.acknowledgeText;


            builder.build().show();
        }
    }


    public static void showSubflowNodeTip(Context context, String subflowName) {
        String tipFormat = context.getString(FlowStringRes.subflowNodeTip);

        final AlertDialog dialog = new AlertDialog(context);
        dialog.setTipTextGravity(Gravity.CENTER);

        // subflowNodeTip must contain a format placeholder for subflowName.
        dialog.setMessage(String.format(tipFormat, subflowName));
        // A single button that only dismisses.
        dialog.setPositiveButton(context.getString(FlowStringRes.confirmText), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }
}
