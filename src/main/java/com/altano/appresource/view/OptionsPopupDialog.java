/*
 * Alert dialog whose content is a list built in the constructor from the given strings. A tap
 * passes the row's position to the listener, if one is set, and then dismisses the dialog. A touch
 * outside also closes it. Instances come from newInstance, and the listener setter returns the
 * dialog so the calls can be chained.
 */
package com.altano.appresource.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.altano.appresource.databinding.QyViewDialogPopupOptionsBinding;
import com.altano.appresource.databinding.QyViewDialogPopupOptionsItemBinding;

/**
 * A dialog with a list of options. A tap reports the option's position and closes the dialog.
 */
public class OptionsPopupDialog extends AlertDialog {

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    private final String[] items;
    private OnOptionsItemClickedListener listener;

    protected OptionsPopupDialog(Context context, String[] items) {
        super(context);
        // Null items become an empty array, so the adapter never receives null.
        this.items = items == null ? new String[0] : items;
        QyViewDialogPopupOptionsBinding binding = QyViewDialogPopupOptionsBinding.inflate(LayoutInflater.from(context));
        // Resource id 0 is passed because getView inflates its own row layout and never uses
        // ArrayAdapter's default one.
        binding.rcListDialogPopupOptions.setAdapter(new ArrayAdapter<String>(context, 0, this.items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled convertView is bound again; a new row is inflated only when there is
                // none.
                QyViewDialogPopupOptionsItemBinding item = convertView == null
                        ? QyViewDialogPopupOptionsItemBinding.inflate(LayoutInflater.from(getContext()), parent, false)
                        : QyViewDialogPopupOptionsItemBinding.bind(convertView);
                item.rcDialogPopupItemName.setText(getItem(position));
                return item.getRoot();
            }
        });
        binding.rcListDialogPopupOptions.setOnItemClickListener((parent, view, position, id) -> {
            // The position is the index into items. The dialog is dismissed even when no listener
            // is set.
            if (listener != null) {
                listener.onOptionsItemClicked(position);
            }
            dismiss();
        });
        setView(binding.getRoot());
        // A touch outside cancels the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    public static OptionsPopupDialog newInstance(Context context, String[] items) {
        return new OptionsPopupDialog(context, items);
    }

    /**
     * Returns this, so newInstance(context, items).setOptionsPopupDialogListener(listener).show()
     * works as one chain.
     */
    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }
}
