// Stand-in for seapeak recyclebundle's RecyclerViewStateUtils (no registry serves the library):
// puts a LoadingFooter at the end of a RecyclerView whose adapter is a
// HeaderAndFooterRecyclerViewAdapter and sets its state.
package com.seapeak.recyclebundle;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewStateUtils {

    /**
     * Sets the footer of recyclerView to state, adding a LoadingFooter first when the list has
     * none. Lists with fewer rows than pageSize get no footer (0 always shows it). The texts
     * replace the footer's own: emptyText stands for endText while the list has no rows.
     * errorListener is called when the footer is tapped in the NetWorkError state.
     */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, LoadingFooter.State state,
                                          View.OnClickListener errorListener, int pageSize, String loadingText,
                                          String endText, String errorText, String emptyText) {
        HeaderAndFooterRecyclerViewAdapter adapter = RecyclerViewUtils.wrapper(recyclerView);
        if (activity == null || adapter == null) return;
        int rows = adapter.getInnerAdapter() == null ? 0 : adapter.getInnerAdapter().getItemCount();
        if (rows < pageSize) {
            RecyclerViewUtils.removeFooterView(recyclerView);
            return;
        }
        LoadingFooter footer;
        if (adapter.getFooterView() instanceof LoadingFooter) {
            footer = (LoadingFooter) adapter.getFooterView();
        } else {
            RecyclerViewUtils.removeFooterView(recyclerView);
            footer = new LoadingFooter(activity);
            adapter.addFooterView(footer);
        }
        footer.setTexts(loadingText, rows == 0 ? emptyText : endText, errorText);
        footer.setState(state);
        if (state == LoadingFooter.State.NetWorkError && errorListener != null) {
            footer.setOnClickListener(errorListener);
        } else {
            footer.setOnClickListener(null);
            footer.setClickable(false);
        }
    }
}
