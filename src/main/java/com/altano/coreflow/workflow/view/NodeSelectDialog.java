/*
 * Shows a dialog that can't be dismissed by back or outside taps, listing workflow nodes with a
 * single selection that starts at the first row. The constructor copies the items and shows the
 * dialog at once. listener is read only when a control is clicked, so it may be set after
 * construction, but every handler casts it to ItemClickHandler. Row taps in NodeAdapter write the
 * shared selectedIndex and repaint the list. The cancel button reads that index to open
 * FlowDetailActivity at the chosen node, while the confirm button and close icon pass a tip string
 * to the activity's onSubmitSuccess.
 */
package com.altano.coreflow.workflow.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.ResourceIdTableB;
import com.altano.coreflow.workflow.FlowDetailActivity;
import com.altano.coreflow.workflow.ItemClickHandler;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NodeSelectDialog {
    public AlertDialog dialog;
    public IconTextView closeIcon;
    public Button confirmButton;
    public Button cancelButton;
    public RecyclerView recyclerView;
    public List<NodeItem> items = new ArrayList<>();
    public Context context;
    public OnNodeSelectListener listener;
    /**
     * Row chosen in the list, shared by NodeAdapter and the cancel handler; the starting value 0
     * preselects the first row.
     */
    public int selectedIndex = 0;


    public NodeSelectDialog(Context context, List<NodeItem> items) {
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
        showDialog();
    }

    /**
     * Does nothing when the dialog was never created or is already closed, so every handler can
     * call it first.
     */
    public void dismissDialog(){
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }


    /**
     * If the window is null this returns before showing, leaving the view fields and click
     * handlers unset.
     */
    public final void showDialog() {
        dialog = new AlertDialog
                .Builder(context, ResourceIdTableB.dialogStyle)
                .create();
        Window window = this.dialog.getWindow();
        if (window==null){
            return;
        }
        // AlertDialog builds its own content when first shown, so the custom layout is set on the
        // window after show() to replace it. The lookups below must come after setContentView.
        dialog.show();
        // Back presses and outside taps do not close the dialog; only the three controls wired
        // below do.
        dialog.setCancelable(false);
        window.setContentView(LayoutRes.nodeSelectDialog);
        TextView mTitle = (TextView)dialog.findViewById(IdRes.dialogTitle);
        closeIcon = (IconTextView)dialog.findViewById(IdRes.dialogClose);
        TextView message = (TextView)window.findViewById(IdRes.dialogMessage);
        recyclerView = (RecyclerView)window.findViewById(IdRes.nodeRecyclerView);
        confirmButton = (Button)window.findViewById(IdRes.confirmButton);
        cancelButton = (Button)window.findViewById(IdRes.cancelButton);

        closeIcon.setText(FontIconUtil.getInstance().getIcon("关闭"));
        // The adapter keeps its own copy of the rows but writes the selection into this dialog's
        // selectedIndex.
        NodeAdapter nodeAdapter = new NodeAdapter(items,context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(nodeAdapter);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener!=null){
                    // Any listener that is not an ItemClickHandler makes this cast throw
                    // ClassCastException.
                    FlowDetailActivity activity = ((ItemClickHandler)listener).parent.activity;
                    String tip = activity.getString(ResourceIdTableA.nodeSelectCanceled);
                    activity.onSubmitSuccess(tip);
                }
            }
        });
        // 跳转到流程详情

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener!=null){
                    ItemClickHandler handler = (ItemClickHandler)listener;
                    FlowDetailActivity activity = handler.parent.activity;
                    // selectedIndex counts rows of this dialog's items but indexes handler.list,
                    // so both lists must hold the same nodes in the same order.
                    String nodeId = ((NodeItem) handler.list.get(selectedIndex)).nodeId;
                    // Starts FlowDetailActivity again at the chosen node with action 2, copying
                    // the current activity's workflow, label and field state into the extras. The
                    // current activity then finishes.
                    Intent intent = new Intent(activity, FlowDetailActivity.class);
                    intent.putExtra("workflowId", activity.workflowId);
                    intent.putExtra("instanceId", activity.instanceId);
                    intent.putExtra("nodeId", nodeId);
                    intent.putExtra("action", 2);
                    intent.putExtra("labelId", activity.labelId);
                    intent.putExtra("labelName", activity.labelName);
                    intent.putExtra("entId", activity.entId);
                    intent.putExtra("nodeJudge", activity.nodeJudge);
                    intent.putExtra("stepid", activity.stepId);
                    intent.putExtra("scId", activity.scId);
                    intent.putExtra("fields", activity.fieldsParam);
                    intent.putExtra("nodeIds", activity.nodeIds);
                    intent.putExtra("unwriteField", activity.unwriteField);
                    intent.putExtra("backNeedDelete", activity.backNeedDelete);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener!=null){
                    FlowDetailActivity activity = ((ItemClickHandler)listener).parent.activity;
                    String tip = activity.getString(ResourceIdTableA.nodeSelectCanceled);
                    activity.onSubmitSuccess(tip);
                }
            }
        });
    }

    /**
     * Plain row data; nodeName is the text shown for the row.
     */
    public static class NodeItem {
        public String nodeName;
        public String nodeId;
    }

    /**
     * Declared as an inner, non-static class so row taps can write the enclosing dialog's
     * selectedIndex.
     */
    public class NodeAdapter extends BaseRecyclerAdapter{
        public List<NodeItem> items = new ArrayList<>();
        public Context context ;

        public NodeAdapter(List<NodeItem> items, Context context) {
            this.items.clear();
            this.items.addAll(items);
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View nodeView = LayoutInflater.from(context).inflate(LayoutRes.nodeSelectItem, parent, false);
            return new NodeViewHolder(nodeView);
        }

        /**
         * Binds the name and paints the row as selected or unselected by comparing its position
         * with selectedIndex. A tap stores the position captured at bind time and calls
         * notifyDataSetChanged, so every row is rebound and the previous selection loses its
         * highlight.
         */
        public void onBindViewHolder(NodeViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
            NodeItem nodeItem = items.get(position);
            holder.nameView.setText(nodeItem.nodeName);
            if (selectedIndex==position){
                holder.nameView.setTextColor(context.getResources().getColor(ColorRes.selectedColor));
                holder.iconView.setText(FontIconUtil.getInstance().getIcon("选中"));
                holder.iconView.setTextColor(context.getResources().getColor(ColorRes.selectedColor));
            }else {
                holder.nameView.setTextColor(context.getResources().getColor(ColorRes.unselectedColor));
                holder.iconView.setText(FontIconUtil.getInstance().getIcon("未选中"));
                holder.iconView.setTextColor(context.getResources().getColor(ColorRes.unselectedColor));
            }
        }

        // The base overloads route to the typed binding above.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((NodeViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            onBindViewHolder((NodeViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the selection glyph and the node name of one list row.
     */
    public class NodeViewHolder extends BaseHolder{

        public IconTextView iconView;
        public TextView nameView;

        public NodeViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = (IconTextView)itemView.findViewById(IdRes.nodeItemIcon);
            nameView = (TextView)itemView.findViewById(IdRes.nodeItemName);

        }
    }

    /**
     * Declares no methods; the click handlers only test it for null and cast it to
     * ItemClickHandler.
     */
    public interface OnNodeSelectListener {
    }
}
