/*
 * A vertical row showing up to three field values of a subflow node item, in three text views
 * inflated from a layout. Construction inflates the views, then bind fills them and sets the row's
 * click listener.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.workflow.view.SubFlowNodeView;
import com.galveza.flowbase.model.node.SubflowNodeItemModel;
import com.galveza.flowbase.model.slave.SlaveItemField;

import java.util.List;

public class SubFlowNodeItemView extends LinearLayout {
    public TextView firstView;
    public TextView secondView;
    public TextView thirdView;


    public SubFlowNodeItemView(Context context) {
        super(context);

        initViews(context);
    }

    public SubFlowNodeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public SubFlowNodeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Every constructor calls this, so the three text views exist before bind uses them. The
     * layout is inflated with this view as its parent.
     */
    public final void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        View view = View.inflate(context, LayoutRes.subFlowNodeItem, this);
        firstView = view.findViewById(IdRes.firstText);
        secondView = view.findViewById(IdRes.secondText);
        thirdView = view.findViewById(IdRes.thirdText);
    }

    /**
     * Has no methods. bind casts any non-null listener to SubFlowNodeView, so any other
     * implementation throws ClassCastException when the row is clicked.
     */
    public interface SubFlowNodeListener {
    }

    public final void bind(SubflowNodeItemModel model, SubFlowNodeListener listener) {
        List<SlaveItemField> fieldItemList = model.getItemFieldList();
        String firstStr = "";
        String secondStr = "";
        String thirdStr = "";
        // Missing positions fall back to empty text. With two fields the third view shows "", and
        // a null list clears all three views.
        if (fieldItemList != null) {
            firstStr = fieldItemList.size() > 0 ? fieldItemList.get(0).getFieldValue() : "";
            secondStr = fieldItemList.size() > 1 ? fieldItemList.get(1).getFieldValue() : "";
            thirdStr = fieldItemList.size() > 2 ? fieldItemList.get(2).getFieldValue() : "";
        }

        firstView.setText(firstStr);
        secondView.setText(secondStr);
        thirdView.setText(thirdStr);
        // The listener is checked only at click time, and a null listener makes the click do
        // nothing.
        setOnClickListener(v -> {
            if (null != listener)
                ((SubFlowNodeView) listener).onItemClick(model);
        });
    }
}
