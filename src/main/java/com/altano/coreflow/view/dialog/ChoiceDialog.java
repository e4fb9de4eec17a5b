/*
 * Builds a title and a ListView of builder.items inside contentView, each item shown as
 * String.valueOf(item) in a simple_list_item_1 row, and creates an AlertDialog without content.
 * Positions in the list match positions in builder.items, so a tap hands the original object, not
 * its label, to the callback after dismissing the dialog.
 */
package com.altano.coreflow.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled single-choice list. The caller shows dialog and then sets contentView as the window
 * content; a tap on an item dismisses the dialog and reaches the listener.
 */
public class ChoiceDialog {

    /** Receives the chosen item. */
    public interface ClickCallback {
        /**
         * Empty by default, so implementers override only what they need.
         */
        default void onItemClick(ChoiceDialog dialog, int position, Object item) {
        }
    }

    public static class Builder {
        public Context context;
        public String title;
        /**
         * Holds any objects; a null item is listed as "null".
         */
        public List items = new ArrayList();
        public ClickCallback listener;
    }

    public final Builder builder;
    public final AlertDialog dialog;
    public final View contentView;

    public ChoiceDialog(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // 16 dp in pixels, truncated.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView titleView = new TextView(context);
        titleView.setText(builder.title);
        // The single-argument form takes the size in sp.
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF333333);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);
        // Labels are copied once, at construction.
        List<String> labels = new ArrayList<>();
        for (Object item : builder.items) {
            labels.add(String.valueOf(item));
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        root.addView(listView);
        this.contentView = root;
        // Created without content; contentView is not attached here.
        this.dialog = new AlertDialog.Builder(context).create();
        // Registered after dialog is assigned, because the lambda reads that final field.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            if (builder.listener != null) {
                // Passes this wrapper, the tapped position and the matching source item.
                builder.listener.onItemClick(this, position, builder.items.get(position));
            }
        });
    }
}
