/*
 * Holds the name, value and container views of one history row. inflate must run first, since
 * setStacked and subclass binding use the fields it fills.
 */
package com.altano.coreflow.workflow.view.history;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;

public class HistoryItemHolder {
  public TextView nameView;
  public TextView valueView;
  public LinearLayout container;

  public final View inflate(Context context) {
    View root = View.inflate(context, LayoutRes.flowHistoryItem, null);
    container = (LinearLayout) root.findViewById(IdRes.historyContainer);
    nameView = (TextView) root.findViewById(IdRes.historyFieldName);
    valueView = (TextView) root.findViewById(IdRes.historyFieldValue);
    return root;
  }

  /**
   * False gives a vertical layout and clears the value's left margin so it lines up under the
   * name. True only switches to horizontal and leaves the margin as the layout set it.
   */
  public final void setStacked(boolean stacked) {
    if (!stacked) {
      container.setOrientation(LinearLayout.VERTICAL);
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) valueView.getLayoutParams();
      params.leftMargin = 0;
      valueView.setLayoutParams(params);
      return;
    }
    container.setOrientation(LinearLayout.HORIZONTAL);
  }
}
