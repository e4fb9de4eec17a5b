package com.altano.coreflow.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * The confirm dialog of the form operations: a title, a message and up to two buttons, cancel
 * and confirm. Texts may be given as strings or as string resource ids. The click of either
 * button dismisses the dialog and reaches whichever listener the caller set.
 */
public class FlowDialog {

    /** Receives the button click; confirmed is true for the confirm button. */
    public interface ClickListener {
        void onClick(FlowDialog dialog, boolean confirmed);
    }

    /**
     * The dialog settings. Several callers name the same setting differently: the cancel
     * button is the negative, left or cancel button, the confirm button the positive, right or
     * confirm button.
     */
    public static class ConfirmDialogBuilder {
        public Context activity;
        public Context context;
        /** A String or a string resource id. */
        public Object title;
        public int titleRes;
        public int titleId;
        public String message;
        public boolean cancelable = true;
        /** Whether a tap outside the dialog closes it. */
        public boolean tapMovementHint = true;
        /** Width in dp, 0 for the default width. */
        public int width;

        public boolean showNegative;
        public boolean showLeftButton;
        public boolean hasCancel;
        public int negativeRes;
        public int leftTextRes;
        /** A String or a string resource id. */
        public Object negativeText;
        public Object cancelText;

        public boolean showPositive;
        public boolean showRightButton;
        public boolean showRightBtn;
        public boolean hasConfirm;
        public int positiveRes;
        public int rightTextRes;
        public int rightBtnTxtId;
        /** A String or a string resource id. */
        public Object positiveText;
        public Object confirmText;

        public FlowDialog build() {
            return new FlowDialog(this);
        }
    }

    public final ConfirmDialogBuilder builder;
    public final Context context;
    public ClickListener listener;
    public ClickListener confirmListener;
    public ClickListener dialogListener;
    public ClickListener onButtonClickListener;
    private AlertDialog dialog;

    public FlowDialog(ConfirmDialogBuilder builder) {
        this.builder = builder;
        this.context = builder.activity != null ? builder.activity : builder.context;
    }

    private String text(Object value, int... resIds) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Integer && (Integer) value != 0) {
            return context.getString((Integer) value);
        }
        for (int id : resIds) {
            if (id != 0) {
                return context.getString(id);
            }
        }
        return null;
    }

    private void click(boolean confirmed) {
        dismiss();
        for (ClickListener l : new ClickListener[]{listener, confirmListener, dialogListener, onButtonClickListener}) {
            if (l != null) {
                l.onClick(this, confirmed);
            }
        }
    }

    public void show() {
        ConfirmDialogBuilder b = builder;
        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        String title = text(b.title, b.titleRes, b.titleId);
        if (title != null) {
            ab.setTitle(title);
        }
        ab.setMessage(b.message);
        ab.setCancelable(b.cancelable);
        if (b.showNegative || b.showLeftButton || b.hasCancel) {
            String cancel = text(b.negativeText != null ? b.negativeText : b.cancelText, b.negativeRes, b.leftTextRes);
            ab.setNegativeButton(cancel != null ? cancel : context.getString(android.R.string.cancel), (d, w) -> click(false));
        }
        if (b.showPositive || b.showRightButton || b.showRightBtn || b.hasConfirm) {
            String confirm = text(b.positiveText != null ? b.positiveText : b.confirmText, b.positiveRes, b.rightTextRes, b.rightBtnTxtId);
            ab.setPositiveButton(confirm != null ? confirm : context.getString(android.R.string.ok), (d, w) -> click(true));
        }
        dialog = ab.create();
        dialog.setCanceledOnTouchOutside(b.tapMovementHint && b.cancelable);
        dialog.show();
        if (b.width > 0 && dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (b.width * context.getResources().getDisplayMetrics().density);
            dialog.getWindow().setAttributes(lp);
        }
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
