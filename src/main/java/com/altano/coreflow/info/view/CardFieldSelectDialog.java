/*
 * Shows a single-choice picker of card fields, grouped in an expandable list and styled as a
 * bottom action sheet. The constructor builds the dialog, shows it at once and expands every
 * group, and the group-click handler consumes taps so that the groups stay open. A tap on a child
 * toggles selectedField and pushes it to the adapter, which redraws the marks. Callers add buttons
 * afterwards with addLeftButton and addRightButton, which append to the button row in the order
 * they are called.
 */
package com.altano.coreflow.info.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.coreflow.R;
import com.altano.coreflow.info.adapter.CardFieldExpandableAdapter;
import com.galveza.flowbase.model.card.CardFieldBean;
import com.galveza.flowbase.model.card.CardFieldSelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择卡片字段的弹窗
 */

public class CardFieldSelectDialog implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    public List<CardFieldBean> cardFields = new ArrayList<>();

    public AlertDialog dialog;
    public Context context;
    public ExpandableListView listView;
    public LinearLayout buttonContainer;
    public TextView titleView;
    public CardFieldExpandableAdapter adapter;
    public CardFieldSelectBean selectedField;

    public CardFieldSelectDialog(Context context, List<CardFieldBean> cardFields, CardFieldSelectBean selectedField) {
        this.context = context;
        this.cardFields = cardFields;
        this.selectedField = selectedField;
        // show() runs before the window's content is replaced, so the dialog_single_select layout
        // overrides the content the AlertDialog installs when first shown; the findViewById
        // lookups below depend on that layout.
        dialog = new AlertDialog.Builder(context, R.style.ActionSheetBottomDialogStyle).create();
        dialog.setView(new EditText(context));
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_single_select);
        listView = window.findViewById(R.id.id_singleSelect_listView);
        buttonContainer = window.findViewById(R.id.id_singleSelect_buttonContainerView);
        titleView = window.findViewById(R.id.id_singleSelect_titleView);
        // The initial selection is handed to the adapter before the adapter is attached, so the
        // first draw already reflects it.
        adapter = new CardFieldExpandableAdapter(context, cardFields);
        adapter.setSelected(selectedField);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        // Expands every group once; since onGroupClick consumes group taps, the user cannot
        // collapse any of them.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * 左边按钮
     */
    public void addLeftButton(String text, final View.OnClickListener clickListener) {
        // Width 0 with weight 1 gives each added button an equal share of the row; the left button
        // gets a 10-pixel left margin.
        Button deleteButton = new Button(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.setMargins(10, 0, 0, 0);
        deleteButton.setLayoutParams(lp);
        deleteButton.setBackground(null);
        deleteButton.setText(text);
        deleteButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        deleteButton.setTextSize(16);
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setOnClickListener(clickListener);
        deleteButton.setLayoutParams(lp);
        buttonContainer.addView(deleteButton);
    }

    public void addRightButton(String text, final View.OnClickListener clickListener) {
        Button confirmButton = new Button(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.setMargins(0, 0, 10, 0);
        confirmButton.setLayoutParams(lp);
        confirmButton.setBackground(null);
        confirmButton.setText(text);
        confirmButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        confirmButton.setTextSize(16);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(clickListener);
        buttonContainer.addView(confirmButton);

        // A 1-pixel divider is appended after the right button, so calling addLeftButton and then
        // addRightButton gives the row left, right, divider.
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.col_eeeeee));
        ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(dividerParams);
        buttonContainer.addView(view);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the tap, so a click never collapses or expands a group.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // With no data there is no child to read, so the tap is reported as handled and the
        // selection stays as it is.
        if (cardFields == null || cardFields.size() == 0) {
            return true;
        }
        // Each child is cast to CardFieldSelectBean, so a child of any other type throws
        // ClassCastException. The child's getTable() must be non-null, because equals is called on
        // it.
        CardFieldSelectBean option = (CardFieldSelectBean) cardFields.get(groupPosition).getChild().get(childPosition);

        // 再次点击已选中的字段则取消选中
        if (selectedField != null && option.getTable().equals(selectedField.getTable()) &&
                option.getField().equals(selectedField.getField())) {
            selectedField = null;
        } else {
            selectedField = option;
        }
        // Example: with table t1 and field f1 selected, tapping t1/f1 clears the selection to
        // null, while tapping t1/f2 selects it. The adapter field is set directly, and
        // notifyDataSetChanged redraws the marks.
        adapter.selected = selectedField;
        adapter.notifyDataSetChanged();
        // Returns false, so the click is not reported as handled by this listener.
        return false;
    }
}
