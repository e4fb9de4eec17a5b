/*
 * Renders each label in a dropdown list and, for labels whose type allows it, shows a tappable
 * icon that opens a bottom sheet of label actions. getView picks an operation level from the label
 * type and the module, and a LabelClickListener carries that level and the row's selected state.
 * On tap, showLabelBottomSheet builds the action list, configures a LabelOperateHelper with this
 * adapter's ids and itself as host, and wires a LabelOperateAdapter into a BottomSheetDialog. The
 * fields moduleType, recordId, sourceId and selectedLabelId are read when a row is drawn or
 * tapped, not when the adapter is built.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.StringUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.info.model.InfoLabel;
import com.altano.coreflow.info.model.InfoLabelOperateModel;
import com.altano.coreflow.info.model.LabelItemBean;
import com.altano.coreflow.info.view.BottomSheetItemListener;
import com.altano.coreflow.info.view.LabelOperateHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.fontlib.FontIconUtil;

import java.util.ArrayList;

public class InfoLabelAdapter extends LabelDropdownAdapter implements LabelOperateHelper.LabelHost {

    public Fragment fragment;
    public String moduleType;
    public String recordId;

    /**
     * When false, getView skips the icon logic entirely, so no row shows the action icon.
     */
    public boolean labelsEnabled = true;
    public String sourceId;
    /**
     * Compared with each label's id to decide whether the sheet offers cancelling the default or
     * setting it; if it is null, no label counts as selected.
     */
    public String selectedLabelId;

    public InfoLabelAdapter(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LabelViewHolder viewHolder;
        // Standard view recycling: a new row stores its holder as the tag, and a recycled row gets
        // the holder back from the tag.
        if (convertView == null) {
            view = View.inflate(parent.getContext(), LayoutRes.labelItem, null);
            viewHolder = new LabelViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (LabelViewHolder) view.getTag();
        }

        LabelItemBean labelItemBean = getItem(position);
        // The icon is hidden first on every bind, so a recycled row that showed it does not keep
        // it for a label whose type gets no icon.
        viewHolder.iconView.setVisibility(View.GONE);
        viewHolder.iconView.setText(FontIconUtil.getInstance().getIcon
                ("\u66f4\u591a\u6a2a"));
        if(labelsEnabled){
            InfoLabel label = labelItemBean.getLabel();
            if (label != null) {
                boolean selected = label.id.equals(selectedLabelId);
                // Type 0, which is also the default passed here, still gets an icon with operation
                // 2.
                int type = StringUtil.toInt(label.type, 0);
                // Operation 1 adds edit and delete to the sheet, while 0 and 2 offer only the
                // default toggle. In the information module, types 4 and 14 get full actions, 3
                // gets operation 0 and 0 gets 2; any other type gets no icon.
                if ("information".equals(moduleType)) {
                    if (type == 4 || type == 14) {
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        viewHolder.iconView.setOnClickListener(
                                new LabelClickListener(moduleType, label, position, 1, selected));
                    } else if (type == 3) {
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        viewHolder.iconView.setOnClickListener(
                                new LabelClickListener(moduleType, label, position, 0, selected));
                    } else if (type == 0) {
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        viewHolder.iconView.setOnClickListener(
                                new LabelClickListener(moduleType, label, position, 2, selected));
                    }
                } else {
                    // Elsewhere, types 13 and 14 get full actions, 1 to 3 and 6 get operation 0,
                    // and 0 gets 2. For example, type 4 shows no icon here, though in the
                    // information module it would get edit and delete.
                    if (type == 13 || type == 14) {
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        viewHolder.iconView.setOnClickListener(
                                new LabelClickListener(moduleType, label, position, 1, selected));
                    } else if ((type > 0 && type < 4) || type == 6) {
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        viewHolder.iconView.setOnClickListener(
                                new LabelClickListener(moduleType, label, position, 0, selected));
                    } else if (type == 0) {
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        viewHolder.iconView.setOnClickListener(
                                new LabelClickListener(moduleType, label, position, 2, selected));
                    }
                }
            }
        }
        viewHolder.labelView.setText(labelItemBean.getName());
        // Only the row at the inherited selectPos gets the selected text color; every other row is
        // reset to the normal color.
        int color = this.selectPos == position ? ColorRes.selectedText : ColorRes.normalText;
        viewHolder.labelView.setTextColor(context.getResources().getColor(color));

        return view;
    }

    /**
     * Captures the label, row position, operation level and selected state at bind time, so the
     * sheet reflects the row as it was drawn.
     */
    public class LabelClickListener implements View.OnClickListener {
        public InfoLabel label;
        public int position;
        public int operation;
        public boolean selected;

        public LabelClickListener(String moduleType, InfoLabel label, int position, int operation,
                                  boolean selected) {
            this.label = label;
            this.position = position;
            this.operation = operation;
            this.selected = selected;
        }

        @Override
        public void onClick(View v) {
            // Taps that FastClickUtil reports as fast double clicks are ignored, so a quick second
            // tap does not open a second sheet.
            if (!FastClickUtil.isFastDoubleClick()) {
                // The moduleType used here is the adapter's field as read at tap time.
                showLabelBottomSheet(label, moduleType, position, operation, selected);
            }
        }
    }

    private void showLabelBottomSheet(InfoLabel label, String moduleType,
                                      int position, int operation, boolean selected) {
        ArrayList<InfoLabelOperateModel> models = new ArrayList<>();
        // Exactly one default-toggle entry comes first: type 2 for a selected label, type 1
        // otherwise. ActionClickListener maps these to updateLabelDefault with "0" and "1".
        if (selected) {
            models.add(new InfoLabelOperateModel(2,
                    context.getString(StringRes.labelCancelDefault)));
        } else {
            models.add(new InfoLabelOperateModel(1,
                    context.getString(StringRes.labelSetDefault)));
        }
        // For example, a selected label with operation 1 yields types [2, 3, 4], while operation 0
        // or 2 yields just [2].
        if (operation == 1) {
            models.add(new InfoLabelOperateModel(3,
                    context.getString(StringRes.labelEdit)));
            models.add(new InfoLabelOperateModel(4,
                    context.getString(StringRes.delete)));
        }

        // With a null label, no sheet is shown.
        if (label != null) {
            LabelOperateHelper helper = new LabelOperateHelper(context, fragment, models, label.id, label.name,
                    position);
            helper.entId = sourceId;
            helper.module = moduleType;
            helper.appId = recordId;
            helper.host = this;
            BottomSheetDialog dialog = new BottomSheetDialog(helper.context);
            View sheetView = View.inflate(helper.context, LayoutRes.labelOperateSheet, null);
            RecyclerView recyclerView = sheetView.findViewById(IdRes.labelOperateList);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(helper.context, LinearLayoutManager.VERTICAL, false));
            // The sheet list shares the helper's model list, so a row position read by
            // ActionClickListener points at the same model.
            LabelOperateAdapter adapter = new LabelOperateAdapter(helper.context, helper.models);
            recyclerView.setAdapter(adapter);
            // The listener wraps both the helper and the dialog, so a row tap can run the action
            // and then dismiss the sheet. It is set before show, so the rows bound afterwards get
            // click handlers.
            adapter.listener = new BottomSheetItemListener(helper, dialog);
            dialog.setContentView(sheetView);
            // Tapping outside closes the sheet without running any action.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
