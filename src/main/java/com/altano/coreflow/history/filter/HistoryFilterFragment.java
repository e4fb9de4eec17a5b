/*
 * Shows an editable working set of history filter rules and reports it back to the hosting
 * activity. onCreateView reads identifiers and the original rules from the arguments, builds
 * selectedRules from clones, wires the adapter with this fragment as the row callback, and
 * registers for sticky rule updates on EventBus. An update event replaces the rule with the same
 * title in selectedRules, and both reset and confirm pass selectedRules to the activity through
 * FilterCallback.filterFinish. openMoreFilter asks the activity to open the option picker for one
 * rule.
 */
package com.altano.coreflow.history.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.BaseFragment;
import com.altano.coreflow.databinding.FragmentHistoryFilterBinding;
import com.altano.coreflow.entity.HistoryFilterBean;
import com.altano.coreflow.inter.filter.FilterCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFilterFragment extends BaseFragment implements HistoryFilterView {

  public FragmentHistoryFilterBinding binding;

  public String entId;
  public String appId;
  public String appType;
  public String instanceId;
  public String tableId;

  /**
   * Rules as passed in the arguments under "filterRules"; they are only read to seed
   * selectedRules.
   */
  public ArrayList<HistoryFilterBean> originalRules;

  /**
   * Working list edited by the rows and by the option picker, and the list handed back on finish;
   * the adapter holds this same list object.
   */
  public ArrayList<HistoryFilterBean> selectedRules;

  public HistoryFilterAdapter adapter;

  @Override
  public void onCreateView(Bundle savedInstanceState) {
    super.onCreateView(savedInstanceState);
    binding = FragmentHistoryFilterBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    // Stays true when there are no arguments, or when appId, appType or instanceId is empty; in
    // that case no list, click listeners or event subscription are set up.
    boolean isIllegalExtras = true;
    Bundle arguments = getArguments();
    if (arguments != null) {
      entId = arguments.getString("entId");
      appId = arguments.getString("appId");
      appType = arguments.getString("appType");
      instanceId = arguments.getString("instanceId");
      tableId = arguments.getString("tableId");
      originalRules = arguments.getParcelableArrayList("filterRules");
      isIllegalExtras =
        TextUtils.isEmpty(appId) || TextUtils.isEmpty(appType) || TextUtils.isEmpty(instanceId);
    }
    if (!isIllegalExtras) {
      // Only seeded when empty, so a list built on an earlier onCreateView is kept; each rule is
      // added as the result of its clone() rather than as the original object.
      if (selectedRules == null || selectedRules.size() == 0) {
        selectedRules = new ArrayList<>();
        ArrayList<HistoryFilterBean> clonedRules = new ArrayList<>();
        for (HistoryFilterBean rule : originalRules) {
          clonedRules.add((HistoryFilterBean) rule.clone());
        }
        selectedRules.addAll(clonedRules);
      }
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      binding.filterList.setLayoutManager(layoutManager);
      HistoryFilterAdapter historyFilterAdapter = new HistoryFilterAdapter(getContext(), entId, appType, appId, instanceId, tableId, selectedRules);
      // Set after construction because the adapter takes the callback as a public field, not as a
      // constructor argument.
      historyFilterAdapter.filterView = this;
      adapter = historyFilterAdapter;
      binding.filterList.setAdapter(adapter);
      bindClickListeners();
      // Registered once the list is set up, as a pending sticky rule is delivered during
      // registration. EventBus throws if the same subscriber registers twice, so any earlier
      // registration is dropped first.
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
      EventBus.getDefault().register(this);
    }
  }

  public final void bindClickListeners() {
    binding.resetButton.setOnClickListener(this::onResetClick);
    binding.confirmButton.setOnClickListener(this::onConfirmClick);
  }

  /**
   * Delivered on the main thread, including a sticky event posted before registration. The first
   * rule whose title equals the event rule's title is replaced by the event's object, and that row
   * is refreshed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(HistoryFilterRuleUpdateEvent event) {
    int position = -1;
    for (int i = 0; i < selectedRules.size(); i++) {
      HistoryFilterBean bean = selectedRules.get(i);
      if (bean.getTitle().equals(event.getFilterRule().getTitle())) {
        selectedRules.set(i, event.getFilterRule());
        position = i;
        break;
      }
    }
    adapter.notifyItemChanged(position);
    // The sticky event is removed once handled, so a later registration does not apply it again.
    EventBus.getDefault().removeStickyEvent(event);
  }

  private void onConfirmClick(View view) {
    finishFilter();
  }

  private void onResetClick(View view) {
    // Clears value, start time and end time on every selected rule, then hands the cleared list
    // back through finishFilter.
    for (HistoryFilterBean rule : selectedRules) {
      rule.setValue("");
      rule.setStartTime("");
      rule.setEndTime("");
    }
    adapter.notifyDataSetChanged();
    finishFilter();
  }

  public final void finishFilter() {
    // The soft keyboard is hidden using the decor view's window token; peekDecorView returns null
    // if the decor has not been created yet, hence the check.
    View view = getActivity().getWindow().peekDecorView();
    if (view != null) {
      InputMethodManager inputmanger =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    // The activity receives an Object[] whose only element is selectedRules; nothing is sent if
    // the activity does not implement FilterCallback.
    if (getActivity() instanceof FilterCallback) {
      // NOTE: 这里只返回selectedRules
      FilterCallback callback = (FilterCallback) getActivity();
      Object[] params = new Object[] {selectedRules};
      callback.filterFinish(params);
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in onCreateView, so events stop reaching this fragment once it
    // is destroyed.
    EventBus.getDefault().unregister(this);
  }

  public void openMoreFilter(HistoryFilterBean bean) {
    // The list is positional: entId, appId, appType, instanceId, tableId, the chosen rule, then
    // the full selectedRules list, so changing the order changes what each index holds.
    ArrayList<Object> params = new ArrayList<>();
    params.add(entId);
    params.add(appId);
    params.add(appType);
    params.add(instanceId);
    params.add(tableId);
    params.add(bean);
    params.add(selectedRules);
    if (getActivity() instanceof FilterCallback) {
      FilterCallback callback = (FilterCallback) getActivity();
      callback.showMoreFilter(params);
    }
  }
}
