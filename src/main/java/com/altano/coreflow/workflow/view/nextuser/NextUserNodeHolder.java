/*
 * Builds and drives one collapsible section for a next workflow node. createView inflates and
 * caches the views, then bindModel attaches a NextNodeUserModel and, for nodes whose id lacks
 * "-1", a grid adapter of assignees. The holder registers itself as that adapter's listener, and
 * the adapter casts back to it to read nodeModel, refresh its own adapter and recompute the hint
 * after edits. Expansion state lives in the model, so header clicks flip it there and
 * refreshExpandState redraws from it.
 */
package com.altano.coreflow.workflow.view.nextuser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.altano.coreflow.DimenRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.view.NoScrollGridView;
import com.altano.coreflow.workflow.core.models.NextNodeUserModel;
import com.altano.coreflow.workflow.view.nextuser.adapter.NextUserAdapter;
import com.altano.coreflow.workflow.view.nextuser.listener.NextUserListener;
import com.galveza.flowbase.model.node.next.NextNodeUser;

import java.util.List;

public class NextUserNodeHolder implements NextUserListener {
  public RelativeLayout rootLayout;
  public TextView titleView;
  public LinearLayout expandLayout;
  public NoScrollGridView gridView;
  public NextUserAdapter adapter;
  public FragmentActivity activity;
  public TextView hintView;
  public NextNodeUserModel nodeModel;

  public NextUserNodeHolder(FragmentActivity activity) {
    this.activity = activity;
  }

  /**
   * Toggling the model rather than a local flag keeps the state with the node data, so rebinding
   * the same model restores it.
   */
  private void onHeaderClick(View v) {
    nodeModel.setExpand(!nodeModel.isExpand());
    refreshExpandState();
  }

  public View createView(Context context) {
    View root = View.inflate(context, LayoutRes.nextUserNode, null);
    // Inflated without a parent, the row would take the list's default (wrap_content) width.
    root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    rootLayout = (RelativeLayout) root.findViewById(IdRes.nextUserHeader);
    ImageView iconView = (ImageView) root.findViewById(IdRes.nextUserIcon);
    titleView = (TextView) root.findViewById(IdRes.nextUserTitle);
    expandLayout = (LinearLayout) root.findViewById(IdRes.nextUserExpandLayout);
    gridView = (NoScrollGridView) root.findViewById(IdRes.nextUserGrid);
    hintView = (TextView) root.findViewById(IdRes.nextUserHint);
    titleView.setSelected(true);
    iconView.setSelected(true);
    iconView.setImageResource(DrawableRes.nextUserNodeIcon);
    return root;
  }

  /**
   * Nodes whose id contains "-1" get no arrow and stay collapsed whatever the model's flag says.
   * Other nodes show the arrow matching the flag and show or hide the grid area with it.
   */
  @SuppressLint("UseCompatLoadingForDrawables")
  public final void refreshExpandState() {
    NextNodeUser nextNodeUser = nodeModel.getNextNodeUser();
    if (!nextNodeUser.node_id.contains("-1")) {
      int drawableId =
          nodeModel.isExpand() ? DrawableRes.arrowExpanded : DrawableRes.arrowCollapsed;
      Resources resources = titleView.getResources();
      Drawable arrowDrawable = ResourcesCompat.getDrawable(resources, drawableId, null);
      int offset = resources.getDimensionPixelOffset(DimenRes.arrowSize);
      // setCompoundDrawables draws using the drawable's own bounds, so they are sized here to the
      // arrow dimension first.
      arrowDrawable.setBounds(0, 0, offset, offset);
      titleView.setCompoundDrawables(null, null, arrowDrawable, null);
      expandLayout.setVisibility(nodeModel.isExpand() ? View.VISIBLE : View.GONE);
      return;
    }
    titleView.setCompoundDrawables(null, null, null, null);
    expandLayout.setVisibility(View.GONE);
  }

  /**
   * Must follow createView, since it writes into the cached views. A "-1" node only gets its title
   * and collapsed state, with no click handler, adapter or hint update.
   */
  public void bindModel(NextNodeUserModel model) {
    nodeModel = model;
    NextNodeUser nextNodeUser = model.getNextNodeUser();
    titleView.setText(nextNodeUser.node_name);
    if (!nextNodeUser.node_id.contains("-1")) {
      rootLayout.setOnClickListener(this::onHeaderClick);
      NextUserAdapter adapter = new NextUserAdapter(this.activity, nextNodeUser);
      this.adapter = adapter;
      // The adapter reaches back through this listener after additions and removals.
      adapter.listener = this;
      gridView.setAdapter(adapter);
      updateHintVisibility();
    }
    refreshExpandState();
  }

  /**
   * A hint shows only for the "sequence" method. Deletable nodes show the deletable hint when
   * AssignedTo has entries and hide it when AssignedTo is null or empty, while non-deletable nodes
   * always show the plain sequence hint.
   */
  public final void updateHintVisibility() {
    NextNodeUser nextNodeUser = nodeModel.getNextNodeUser();
    if ("sequence".equals(nextNodeUser.assignedMethodTwo)) {
      if (nextNodeUser.isDeleteUser()) {
        List<?> assignedTo = nextNodeUser.AssignedTo;
        if (assignedTo == null || assignedTo.size() == 0) {
          hintView.setVisibility(View.GONE);
        } else {
          hintView.setVisibility(View.VISIBLE);
          hintView.setText(ResourceIdTableA.sequenceDeletableHint);
        }
      } else {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(ResourceIdTableA.sequenceHint);
      }
    } else {
      hintView.setVisibility(View.GONE);
    }
  }
}
