/*
 * Shows a list of FlowNodeModel entries, each as a FlowBatchNodeView with the node's title, a
 * current-node marker and its fields. A bind hands the model, activity and detail listener to the
 * view and styles it by is_current_node. It then rebuilds the field area: system fields are
 * dropped, the rest sorted by form index and passed through the magnifier filter. Each remaining
 * field gets a provider that renders its view. The node view serves as every provider callback and
 * records each provider in its fieldViewMap, so field events flow back to the node view.
 */
package com.altano.coreflow.workflow.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.base.utils.ViewUtil;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.util.FieldMagnifierUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.core.models.FlowNodeModel;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.view.FlowBatchNodeView;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowSuperNodeAdapter<T extends FragmentActivity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public T activity;
    public FormInfo formInfo;
    public AppDetailListener detailListener;

    /**
     * A raw list in which every entry must be a FlowNodeModel, because binding casts each item to
     * it.
     */
    public List items;

    public FlowSuperNodeAdapter(T activity, FormInfo formInfo) {
        this.activity = activity;
        this.formInfo = formInfo;
        resetItems(null);
    }

    public void resetItems(List<Object> data) {
        // Leaves the adapter with a fresh, empty list to be filled by callers.
        items = null;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FlowNodeModel data = (FlowNodeModel) items.get(position);
        FlowSuperNodeViewHolder flowSuperNodeViewHolder = (FlowSuperNodeViewHolder) holder;

        FlowBatchNodeView flowSuperNodeView = flowSuperNodeViewHolder.superNodeView;

        T activity1 =  activity;
        FormInfo formInfo1 = formInfo;
        AppDetailListener detailListener1 = detailListener;

        //bind param to view
        flowSuperNodeView.nodeModel = data;
        // The activity must be a BaseActivity for this cast to succeed.
        flowSuperNodeView.activity = (BaseActivity) activity1;
        flowSuperNodeView.detailListener = detailListener1;

        Node node = data.getNode();
        flowSuperNodeView.titleView.setText(node.node_name);

        //当前节点设置
        if (node.is_current_node) {
            flowSuperNodeView.titleView.setSelected(true);
            flowSuperNodeView.arrowImage.setSelected(true);
            flowSuperNodeView.arrowImage.setImageResource(DrawableRes.flow_icon_super_current_node);
        } else {
            flowSuperNodeView.titleView.setSelected(false);
            flowSuperNodeView.arrowImage.setSelected(false);
            flowSuperNodeView.arrowImage.setImageResource(DrawableRes.flow_icon_super_node);
        }
        // The divider of the field container follows the same current-node flag as the title and
        // arrow.
        ViewUtil.showOrHideDivider(flowSuperNodeView.childContainer, node.is_current_node);

        LinearLayout fieldContainer = flowSuperNodeView.childContainer;

        //构建fields
        try {
            // Removes the field views of the node previously bound to this recycled view.
            fieldContainer.removeAllViews();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each field spans the width and takes
            // its own height.
            LinearLayout.LayoutParams fieldLp = new LinearLayout.LayoutParams(-1, -2);

            // System fields are dropped first, then the rest are sorted by form index. The
            // magnifier filter then works on this sorted list.
            List<Field> fields = InfoDataUtils.sortByFormIndex(FieldFilterUtil.filterSystemField(node.fields));
            FieldMagnifierUtil.magnifierControlFiter(fields);

            if (!fields.isEmpty()) {
                for (Field field : fields) {

                    //每一个字段创建一个信息类provider,然后再进行数据绑定
                    try {

                        // Each field has its own try, so a field whose provider fails is skipped
                        // and the rest still render.
                        AbstractFieldProvider provider = FlowNodeViewUtil.createWorkProvider(field);
                        //节点视图作为provider的各个回调宿主
                        provider.valueListener = flowSuperNodeView;
                        provider.refreshListener = flowSuperNodeView;
                        provider.fieldListener = flowSuperNodeView;
                        provider.slaveListener = flowSuperNodeView;
                        provider.nodeListener = flowSuperNodeView;
                        provider.detailListener = flowSuperNodeView.detailListener;
                        provider.formInfo = formInfo1;
                        // The provider is stored before bindField runs, so it is in the map even
                        // when bindField returns null or throws.
                        flowSuperNodeView.fieldViewMap.put(field, provider);
                        View fieldView = provider.bindField(activity1, field);
                        if (fieldView != null) {
                            fieldContainer.addView(fieldView, fieldLp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the container when no field produced a view, e.g. a node whose fields are all
        // system fields.
        fieldContainer.setVisibility(fieldContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        // Called last, after the title, selection state and fields are all set.
        flowSuperNodeView.updateExpandState();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Built in code from the activity; parent and viewType are not used.
        FlowBatchNodeView flowSuperNodeView = new FlowBatchNodeView(activity);
        return new FlowSuperNodeViewHolder(flowSuperNodeView);
    }

    public static class FlowSuperNodeViewHolder extends RecyclerView.ViewHolder {

        public FlowBatchNodeView superNodeView;

        public FlowSuperNodeViewHolder(View itemView) {
            super(itemView);
            superNodeView = (FlowBatchNodeView) itemView;
        }
    }
}
