/*
 * Wraps the inflated share dialog layout and exposes its cancel text view and grid view as typed
 * fields. Callers either inflate the layout through one of the inflate overloads or pass an
 * existing view to bind. Both paths end in bind, which looks up each required child once and then
 * either builds the binding or throws.
 */
package com.galveza.component_share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_share.R;

public final class QyShareDialogShareBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cancel;

    @NonNull
    public final GridView dialogShareGv;

    private QyShareDialogShareBinding(@NonNull LinearLayout rootView,
                                      @NonNull TextView cancel, @NonNull GridView dialogShareGv) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.dialogShareGv = dialogShareGv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the inflater gives the root no parent layout
     * params.
     */
    @NonNull
    public static QyShareDialogShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, and the root is added to parent by hand
     * afterwards, so passing true for attachToParent requires a non-null parent.
     */
    @NonNull
    public static QyShareDialogShareBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.qy_share_dialog_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyShareDialogShareBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Children are looked up in a fixed order, and id keeps the last one tried, so at the
        // first null it names exactly the missing view. For example, if cancel is found but the
        // grid is not, id is R.id.dialog_share_gv when the block is left.
        missingId: {
            id = R.id.cancel;
            TextView cancel = rootView.findViewById(id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.dialog_share_gv;
            GridView dialogShareGv = rootView.findViewById(id);
            if (dialogShareGv == null) {
                break missingId;
            }

            // The root is cast, so binding a view whose root is not a LinearLayout fails with a
            // ClassCastException.
            return new QyShareDialogShareBinding((LinearLayout) rootView, cancel, dialogShareGv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
