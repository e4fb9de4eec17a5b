/*
 * Renders a vertical list of history filter rules, one row per HistoryFilterBean, choosing a row
 * holder from the rule's type string. getItemViewType turns the type into a view type number,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder hands each holder the
 * fragment callback, the entity and app identifiers, the whole rule list and its own rule. The
 * rule list is held by reference, so changes made to it elsewhere show up once the adapter is
 * notified.
 */
package com.altano.coreflow.history.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.customfilter.adapter.holder.StringHolder;
import com.altano.coreflow.customfilter.adapter.holder.UnknownHolder;
import com.altano.coreflow.entity.HistoryFilterBean;
import com.altano.coreflow.history.filter.holder.DateRadioHolder;
import com.altano.coreflow.history.filter.holder.FilterItemView;
import com.altano.coreflow.history.filter.holder.MultiSelectHolder;
import com.altano.coreflow.history.filter.holder.TextInputHolder;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryFilterAdapter extends BaseRecyclerAdapter {

  /**
   * Callback given to every holder at bind time; the owning fragment sets it after construction,
   * and it is null until then.
   */
  public HistoryFilterView filterView;

  public List<HistoryFilterBean> filterRules;

  public String entId;

  public Context context;

  public String tableId;

  public String appType;

  public String appId;

  public String instanceId;

  public HistoryFilterAdapter(Context context, String entId, String appType, String appId,
                              String instanceId, String tableId,
                              List<HistoryFilterBean> filterRules) {
    this.context = context;
    this.entId = entId;
    this.tableId = tableId;
    this.appType = appType;
    this.appId = appId;
    this.instanceId = instanceId;
    this.filterRules = filterRules;
    // A null rule list is replaced with an empty one, so getItemCount and getItemViewType can read
    // it without a null check.
    if (filterRules == null) {
      this.filterRules = new ArrayList<>();
    }
  }

  @Override
  public int getItemCount() {
    return filterRules.size();
  }

  @Override
  public int getItemViewType(int position) {
    HistoryFilterBean rule = filterRules.get(position);
    String type = rule.getType();
    // Maps the rule type to a view type: "multiple" gives 5 and "radio" gives 8, which
    // onCreateViewHolder checks for directly; any type not listed falls back to UnknownHolder's
    // item type.
    switch (type) {
      case "multiple":
        return 5;
      case "radio":
        return 8;
      case "string":
        return 9;
      default:
        return UnknownHolder.getItemType();
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Both 5 (multiple) and 8 (radio) use the select layout with different holders; the text-input
    // holder is chosen when viewType equals StringHolder.getItemType(), and anything else gets
    // UnknownHolder with its own layout.
    if (viewType == 5) {
      return new MultiSelectHolder(
        LayoutInflater.from(context).inflate(LayoutRes.item_history_filter_select, parent, false));
    } else if (viewType == 8) {
      return new DateRadioHolder(
        LayoutInflater.from(context).inflate(LayoutRes.item_history_filter_select, parent, false));
    } else if (viewType == StringHolder.getItemType()) {
      return new TextInputHolder(
        LayoutInflater.from(context).inflate(LayoutRes.item_history_filter_string, parent, false));
    } else {
      return new UnknownHolder(
        LayoutInflater.from(context).inflate(UnknownHolder.getLayoutId(), parent, false));
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Routes the RecyclerView bind into the BaseHolder overload, so every holder created above
    // must be a BaseHolder.
    onBindViewHolder((BaseHolder) holder, position);
  }

  @Override
  public void onBindViewHolder(BaseHolder viewHolder, int position) {
    super.onBindViewHolder(viewHolder, position);
    // Each holder must also implement FilterItemView; the callback and extras are set before
    // onBind, so they are already in place when the holder binds its rule.
    FilterItemView holder = (FilterItemView) viewHolder;
    holder.setCallback(filterView);
    holder.onExtras(entId, appType, appId, instanceId, tableId);
    holder.onBind(filterRules, filterRules.get(position), position);
  }
}
