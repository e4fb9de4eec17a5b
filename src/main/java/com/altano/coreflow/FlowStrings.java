/*
 * Maps the coreflow string resources used on flow pages to public int constants, one per R.string
 * entry of the same name. The values are taken from R when the class initialises, and the private
 * constructor keeps the class from being instantiated. The constants are listed alphabetically,
 * which mixes confirmation prompts, labels, titles and messages together.
 */
package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class FlowStrings {
    public static final int acceptEntrustConfirm = com.altano.coreflow.R.string.acceptEntrustConfirm;
    /**
     * agentHandlerFormat, backFormat, commissionedFromMeFormat, entrustConfirmFormat, the three
     * operate*Format constants and superAdminBackFormat are the names ending in Format. The rest
     * end in Confirm, Label or Title, or name a plain message.
     */
    public static final int agentHandlerFormat = com.altano.coreflow.R.string.agentHandlerFormat;
    public static final int backFormat = com.altano.coreflow.R.string.backFormat;
    public static final int beyondTimeWarning = com.altano.coreflow.R.string.beyondTimeWarning;
    public static final int cancelEntrustConfirm = com.altano.coreflow.R.string.cancelEntrustConfirm;
    public static final int ccTitle = com.altano.coreflow.R.string.ccTitle;
    public static final int commissionedFromMeFormat = com.altano.coreflow.R.string.commissionedFromMeFormat;
    public static final int commissionedToMeLabel = com.altano.coreflow.R.string.commissionedToMeLabel;
    public static final int dataParseFailed = com.altano.coreflow.R.string.dataParseFailed;
    public static final int deleteConfirm = com.altano.coreflow.R.string.deleteConfirm;
    public static final int entrustConfirmFormat = com.altano.coreflow.R.string.entrustConfirmFormat;
    public static final int entrustSelfError = com.altano.coreflow.R.string.entrustSelfError;
    public static final int entrustTitle = com.altano.coreflow.R.string.entrustTitle;
    public static final int finishedLabel = com.altano.coreflow.R.string.finishedLabel;
    public static final int flowDetailUnavailable = com.altano.coreflow.R.string.flowDetailUnavailable;
    /**
     * getBackTitle, backFormat and superAdminBackFormat share the word back but are three separate
     * string resources.
     */
    public static final int getBackTitle = com.altano.coreflow.R.string.getBackTitle;
    public static final int interruptTitle = com.altano.coreflow.R.string.interruptTitle;
    public static final int interruptedLabel = com.altano.coreflow.R.string.interruptedLabel;
    public static final int invalidLabel = com.altano.coreflow.R.string.invalidLabel;
    public static final int invalidTitle = com.altano.coreflow.R.string.invalidTitle;
    public static final int moreOperateTitle = com.altano.coreflow.R.string.moreOperateTitle;
    public static final int noFlowNode = com.altano.coreflow.R.string.noFlowNode;
    /**
     * The operate*Format constants and operationFailed and operationSuccess are different
     * resources, so switching operate for operation in a name changes which string is used.
     */
    public static final int operateConfirmFormat = com.altano.coreflow.R.string.operateConfirmFormat;
    public static final int operateFailedFormat = com.altano.coreflow.R.string.operateFailedFormat;
    public static final int operateSuccessFormat = com.altano.coreflow.R.string.operateSuccessFormat;
    public static final int operationFailed = com.altano.coreflow.R.string.operationFailed;
    public static final int operationSuccess = com.altano.coreflow.R.string.operationSuccess;
    public static final int realHandlerLabel = com.altano.coreflow.R.string.realHandlerLabel;
    public static final int recoverTitle = com.altano.coreflow.R.string.recoverTitle;
    public static final int refuseEntrustConfirm = com.altano.coreflow.R.string.refuseEntrustConfirm;
    public static final int selectNodeTitle = com.altano.coreflow.R.string.selectNodeTitle;
    public static final int signatureSaveSuccess = com.altano.coreflow.R.string.signatureSaveSuccess;
    public static final int superAdminBackFormat = com.altano.coreflow.R.string.superAdminBackFormat;
    public static final int timeoutLabel = com.altano.coreflow.R.string.timeoutLabel;
    public static final int urgeConfirm = com.altano.coreflow.R.string.urgeConfirm;
    public static final int urgeLabel = com.altano.coreflow.R.string.urgeLabel;
    /**
     * validationCancel, validationConfirm and validationTitle share a prefix, and each points at
     * its own string.
     */
    public static final int validationCancel = com.altano.coreflow.R.string.validationCancel;
    public static final int validationConfirm = com.altano.coreflow.R.string.validationConfirm;
    public static final int validationTitle = com.altano.coreflow.R.string.validationTitle;

    private FlowStrings() {
    }
}
