/*
 * Renders one workflow history entry into the views that HistoryItemHolder inflates. It shows the
 * field name and, when an old value exists, the old value struck through and recoloured ahead of
 * the new value.
 */
package com.altano.coreflow.workflow.view.history;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.altano.coreflow.ColorRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.workflow.model.FlowHistory;

public class FlowHistoryHolder extends HistoryItemHolder {

  public void bind(FlowHistory.DataBean historyModel) {
    setStacked(!"text".equals(historyModel.getField_type()));
    nameView.setText(
        nameView.getResources().getString(ResourceIdTableA.historyFieldNameFormat, historyModel.getField_name()));

    // Spans cover only the old value's characters: for old "Draft" and new "Final" the text is
    // "Draft Final", and indices 0 to 5 get the strike and the colour.
    if (historyModel.getOldValue() != null) {
      String valueText = historyModel.getOldValue() + " " + historyModel.getNewValue();
      SpannableString spannableString = new SpannableString(valueText);
      spannableString.setSpan(new StrikethroughSpan(), 0, historyModel.getOldValue().length(), 0);
      spannableString.setSpan(
          new ForegroundColorSpan(
              valueView.getContext().getResources().getColor(ColorRes.historyOldValue)),
          0,
          historyModel.getOldValue().length(),
          0);
      valueView.setText(spannableString);
      return;
    }
    valueView.setText(historyModel.getNewValue());
  }
}
