/*
 * Option picker for one history filter rule, in single-choice or multi-choice mode depending on
 * whether the rule's type is "multiple". onCreateView reads the rule from the arguments, sets up
 * the list and search box, and loads the options; loadOptions marks each option checked if it
 * appears in the rule's current value. Taps change the check marks, search narrows the shown list
 * to filteredOptions, and confirmSelection writes the checked options back into the rule as value
 * and symbol, posts the rule as a sticky HistoryFilterRuleUpdateEvent and asks the activity to
 * hide the picker.
 */
package com.altano.coreflow.history.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.customfilter.adapter.FilterMoreAdapter;
import com.altano.coreflow.customfilter.model.FilterMoreBean;
import com.altano.coreflow.entity.HistoryFilterBean;
import com.altano.coreflow.inter.filter.FilterCallback;
import com.altano.coreflow.util.FieldOptionUtil;
import com.altano.coreflow.view.ListDividerDecoration;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;

public class MoreFilterFragment extends BaseFragment implements View.OnClickListener,
  BaseRecyclerAdapter.OnItemClickListener,
  AYSwipeRecyclerView.OnRefreshLoadListener {

  public IconTextView backIcon;
  public TextView titleView;
  public TextView confirmButton;
  public AYSwipeRecyclerView recyclerView;
  public SearchSuperView searchView;
  public FilterMoreAdapter optionAdapter;
  /**
   * All options built from the rule, each wrapped with its check state; null until loading
   * succeeds.
   */
  public List<FilterMoreBean> allOptions;
  /**
   * Subset of allOptions matching the current search and sharing the same bean objects; while it
   * is empty the adapter shows allOptions, and item positions index into allOptions.
   */
  public List<FilterMoreBean> filteredOptions;
  public HistoryFilterBean filterRule;
  public boolean isMultiple;
  public String searchKeyword;

  /**
   * The option list is built on an IO scheduler and delivered on the main thread, where a new
   * adapter over allOptions replaces the previous one.
   */
  public final void loadOptions(final boolean isLoadMore) {
    Observable.just(isLoadMore)
      .observeOn(Rx.createIOScheduler())
      .subscribeOn(Rx.createIOScheduler())
      .flatMap(new Function<Boolean, Observable<Object[]>>() {
        @Override
        public Observable<Object[]> apply(Boolean isLoadMore) {
          // The rule's current value is parsed against its options, as a multi-value selection or
          // as a single radio option, to find which options start checked.
          List<FlowCustomClass.Option> allOptions = filterRule.getOptions();
          List<FlowCustomClass.Option> selectedOptions;
          if (isMultiple) {
            selectedOptions = FieldOptionUtil
              .getHistorySelectMultipleOption(filterRule.getValue(), allOptions);
          } else {
            selectedOptions = FieldOptionUtil
              .getSelectRadioOption(filterRule.getValue(), allOptions);
          }
          List<FilterMoreBean> data = new ArrayList<>();
          for (FlowCustomClass.Option option : allOptions) {
            data.add(new FilterMoreBean(option, selectedOptions.contains(option)));
          }
          Object[] obj = new Object[] {Boolean.valueOf(false), data};
          return Observable.just(obj);
        }
      })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new AyResponseCallback<Object[]>() {
        @Override
        public void onSuccess(Object[] objects) {
          MoreFilterFragment.this.allOptions = (List) objects[1];
          optionAdapter = new FilterMoreAdapter(MoreFilterFragment.this.getContext(), allOptions);
          optionAdapter.setOnItemClickListener(MoreFilterFragment.this);
          recyclerView.setAdapter(optionAdapter);
        }

        @Override
        public void onFail(ApiException e) {
          super.onFail(e);
          // On failure the list's request state is ended.
          recyclerView.onFinishRequest(true, false);
        }
      });
  }

  /**
   * Checked options are collected from allOptions, so selections made while a search is active
   * count too.
   */
  public final void confirmSelection() {
    List<FlowCustomClass.Option> optionList = new ArrayList<>();
    for (FilterMoreBean bean : allOptions) {
      if (bean.isCheck()) {
        optionList.add(bean.getOption());
      }
    }
    if (isMultiple) {
      // Multi-choice values are joined with commas and the trailing comma is cut, e.g. values a
      // and b give "a,b" with symbol "like"; with no checked option both value and symbol are
      // cleared.
      StringBuilder multiVal = new StringBuilder();
      for (FlowCustomClass.Option option : optionList) {
        multiVal.append(option.value).append(",");
      }
      if (!TextUtils.isEmpty(multiVal)) {
        filterRule.setValue(multiVal.substring(0, multiVal.length() - 1));
        filterRule.setSymbol("like");
      } else {
        filterRule.setValue("");
        filterRule.setSymbol("");
      }
    } else {
      // Single choice keeps only the first checked option's value with symbol "equal", or clears
      // both when nothing is checked.
      if (optionList.isEmpty()) {
        filterRule.setValue("");
        filterRule.setSymbol("");
      } else {
        filterRule.setValue(optionList.get(0).value);
        filterRule.setSymbol("equal");
      }
    }
    getBaseActivity().closeSoftKeyboard();
    // 更新并发布订阅
    EventBus.getDefault().postSticky(new HistoryFilterRuleUpdateEvent(filterRule));
    if (getActivity() instanceof FilterCallback) {
      getBaseActivity().closeSoftKeyboard();
      FilterCallback callback = (FilterCallback) getActivity();
      callback.hideMoreFilter();
    }
  }

  /**
   * Starts in single-choice mode with an empty search result list; onCreateView switches to
   * multi-choice for "multiple" rules.
   */
  public MoreFilterFragment() {
    filteredOptions = new ArrayList<>();
    isMultiple = false;
  }

  /**
   * An empty keyword ends a search: check states in filteredOptions are copied to the allOptions
   * entries with the same option title, the full list is shown again and filteredOptions is
   * cleared; nothing happens if no search was active. Any other keyword rebuilds filteredOptions
   * from options whose title contains it, case-sensitively, and shows that list.
   */
  public static void applySearch(MoreFilterFragment fragment, String keyword) {
    if (keyword.isEmpty()) {
      if (fragment.filteredOptions.size() > 0 && fragment.allOptions != null) {
        for (FilterMoreBean bean : fragment.allOptions) {
          for (FilterMoreBean filter : fragment.filteredOptions) {
            if (bean.getOption().title.equals(filter.getOption().title)) {
              bean.setCheck(filter.isCheck());
            }
          }
        }
        fragment.optionAdapter.setNewData(fragment.allOptions);
        fragment.filteredOptions.clear();
      }
    } else {
      fragment.filteredOptions.clear();
      for (FilterMoreBean bean : fragment.allOptions) {
        if (bean.getOption().title.contains(keyword)) {
          fragment.filteredOptions.add(bean);
        }
      }
      fragment.optionAdapter.setNewData(fragment.filteredOptions);
    }
  }

  @Override
  public void loadFirst() {
    loadOptions(false);
  }

  @Override
  public void loadNext() {
    loadOptions(true);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == IdRes.more_filter_confirm) {
      confirmSelection();
    } else if (id == IdRes.more_filter_back) {
      // Back hides the picker without writing the rule or posting an update event.
      if (getActivity() instanceof FilterCallback) {
        getBaseActivity().closeSoftKeyboard();
        FilterCallback callback = (FilterCallback) getActivity();
        callback.hideMoreFilter();
      }
    }
  }

  @Override
  public void onCreateView(Bundle savedInstanceState) {
    super.onCreateView(savedInstanceState);
    setContentView(LayoutRes.fragment_more_filter);
    Bundle arguments = getArguments();
    // Arguments and the "filterRule" entry must be present, as the rule's type and title are read
    // immediately below.
    assert arguments != null;
    String entId = arguments.getString("entId");
    String appType = arguments.getString("type");
    String appId = arguments.getString("appId");
    String instanceId = arguments.getString("instanceId");
    String tableId = arguments.getString("tableId");
    filterRule = arguments.getParcelable("filterRule");
    if ("multiple".equals(filterRule.getType())) {
      isMultiple = true;
    }
    backIcon = findViewById(IdRes.more_filter_back);
    titleView = findViewById(IdRes.more_filter_title);
    confirmButton = findViewById(IdRes.more_filter_confirm);
    recyclerView = findViewById(IdRes.more_filter_list);
    searchView = findViewById(IdRes.search_view);
    backIcon.setText(FontIconUtil.getInstance().getIcon("返回"));
    titleView.setText(filterRule.getTitle());
    confirmButton.setOnClickListener(this);
    backIcon.setOnClickListener(this);
    Context context = recyclerView.getContext();
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    RecyclerView.ItemDecoration decoration =
      new ListDividerDecoration(context, layoutManager.getOrientation(), true);
    ((ListDividerDecoration) decoration).setDrawable(
      ResourcesCompat.getDrawable(getResources(), DrawableRes.list_divider, null));
    recyclerView.addItemDecoration(decoration);
    recyclerView.setOnRefreshLoadLister(this);
    // Pull-to-refresh and load-more are switched off; options are loaded once, through loadFirst
    // at the end of this method.
    recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
    // Only multi-choice needs the confirm button; single choice confirms on tap in onItemClick.
    if (isMultiple) {
      confirmButton.setVisibility(View.VISIBLE);
    } else {
      confirmButton.setVisibility(View.GONE);
    }
    searchView.editText.setImeOptions(3);
    searchView.editText.setOnEditorActionListener(new SearchEditorActionListener(this));
    searchView.editText.addTextChangedListener(new SearchTextWatcher(this));
    loadFirst();
  }

  @Override
  public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
    FilterMoreBean moreBean;
    // Position refers to filteredOptions while a search has results, otherwise to allOptions.
    if (filteredOptions.size() == 0) {
      moreBean = allOptions.get(position);
    } else {
      moreBean = filteredOptions.get(position);
    }
    // Multi-choice only toggles the tapped option; the choice is saved only through the confirm
    // button.
    if (isMultiple) {
      moreBean.setCheck(!moreBean.isCheck());
      optionAdapter.notifyItemChanged(position);
    } else {
      boolean isCheck = moreBean.isCheck();
      // Tapping the already checked option in single-choice mode unchecks it without confirming.
      if (isCheck) {
        moreBean.setCheck(false);
        optionAdapter.notifyItemChanged(position);
      } else {
        // Finds the previously checked option in allOptions and unchecks it; its shown row is its
        // index in allOptions, or its index in filteredOptions during a search, and is refreshed
        // only if it is shown. Example: a search showing items 2 and 5 of allOptions, with item 7
        // checked before, gives index -1 and no refresh of that row.
        int checkPosition = -1;
        for (int i = 0, size = allOptions.size(); i < size; i++) {
          FilterMoreBean bean1 = allOptions.get(i);
          if (bean1.isCheck()) {
            checkPosition = i;
            break;
          }
        }
        if (checkPosition != -1) {
          FilterMoreBean bean = allOptions.get(checkPosition);
          bean.setCheck(false);
          int shownPosition =
            filteredOptions.size() == 0 ? checkPosition : filteredOptions.indexOf(bean);
          if (shownPosition != -1) {
            optionAdapter.notifyItemChanged(shownPosition);
          }
        }
        // Checking a new option in single-choice mode saves it and closes the picker at once
        // through confirmSelection.
        moreBean.setCheck(true);
        optionAdapter.notifyItemChanged(position);
        confirmSelection();
      }
    }
  }
}
