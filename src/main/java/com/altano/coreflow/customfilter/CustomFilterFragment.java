/*
 * Builds an editable list of filter rules for an app table, and lets the user clear the values,
 * apply the rules, or save them under a name through a network call. onViewCreated reads the
 * arguments and builds the views and the list only when every required argument is present.
 * loadData fills copyFilterRule, the working list, from the passed rules and from cached field
 * data, then turns it into adapter rows. showMore hands that same list to the host's more-filter
 * screen, and ok and realSave send it to the host through FilterCallback. The EventBus
 * subscription lasts from onViewCreated to onDestroyView and redraws the row whose rule was
 * changed elsewhere.
 */
package com.altano.coreflow.customfilter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.customfilter.adapter.FilterAdapter;
import com.altano.coreflow.customfilter.model.FilterAdapterBean;
import com.altano.coreflow.customfilter.model.FilterField;
import com.altano.coreflow.customfilter.model.FilterRuleUpdateEvent;
import com.altano.coreflow.customfilter.util.CustomFilterRuleUtil;
import com.altano.coreflow.info.model.InfoLabel;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.inter.filter.FilterCallback;
import com.altano.coreflow.inter.filter.FilterMoreCallback;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.InfoLabelMapper;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.view.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomFilterFragment extends BaseFragment2 implements FilterMoreCallback, ProgressDialogCallBack, View.OnClickListener {
  private String entId;
  private String appType;
  private String appId;
  private String tableId;
  private String lableId;

  private TextView saveTv;
  private RecyclerView contentRv;
  private TextView resetTv;
  private TextView okTv;
  private FilterAdapter filterAdapter;
  /**
   * Comes from the "filterRules" argument; readIntent treats a missing list as invalid input, so
   * loadData can assume it is non-null.
   */
  private ArrayList<FilterRule> srcFilterRules;
  private List<FilterAdapterBean> datas;
  /**
   * Working list that every other step reads. Rows are built from it, showMore passes it out, and
   * ok and realSave submit it. It is created eagerly so that loadData's emptiness check and
   * getSystemFilter's appends never meet null.
   */
  private ArrayList<FilterRule> copyFilterRule = new ArrayList<>();
  private boolean saveFilter;
  /**
   * Set to true by loadData when the cached filter fields already contain "relatedTome". Nothing
   * in this class sets it back to false. getSystemFilter and loadData read it so they do not add a
   * second related-to-me entry.
   */
  public boolean isHasReleatedToMeFieled = false;
  /**
   * Builds a synthetic radio field with id "relatedTome". Its table id is set only for workflow
   * apps, where it becomes the app type string itself; for other app types it stays unset.
   */
  private FilterField addReleatedToMeField() {
    FilterField field = new FilterField();
    field.setType("radio");
    if ("workflow".equals(appType)) {
      field.setTableId(appType);
    }
    field.setTitle(getString(ResourceIdTableA.related_to_me));
    field.setId("relatedTome");
    return field;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setContentView(LayoutRes.custom_filter_layout);
    // Pads the header by the status bar height so its content sits below the status bar.
    findViewById(IdRes.custom_filter_head).setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);
    // Registration happens before the arguments are checked, so the unregister in onDestroyView is
    // always balanced, even when the list is never built.
    EventBus.getDefault().register(this);
    // If any required argument is missing, the views are never bound and no buttons get listeners.
    if (readIntent()) {
      initView();
      loadData();
    }
  }

  /**
   * An empty name shows a toast and leaves the dialog open. Otherwise the save request starts and
   * the dialog closes at once, without waiting for the response.
   */
  private void confirmSave(AlertDialog dialog, View v) {
    String inputStr = dialog.getMsg();
    if (TextUtils.isEmpty(inputStr)) {
      showToast(getString(ResourceIdTableA.filter_name_empty));
      return;
    }
    realSave(inputStr);
    dialog.dismiss();
  }

  /**
   * 获取系统筛选字段
   * */
  private List<FilterRule> getSystemFilter(){
    // Builds workflow system rules from the selected fields and adds a related-to-me field when
    // the cached filter fields lack one. It skips cc_user and end_time.
    ArrayList<FilterField> filterFields = new ArrayList<>(InfoDataCache.getInstance().selectedFields);
    if(!isHasReleatedToMeFieled){
      filterFields.add(addReleatedToMeField());
    }
    ArrayList<FilterRule> systemFilterRule = new ArrayList<>();
    //不显示抄送人和结束时间筛选
    for(FilterField filterField : filterFields){
      if("cc_user".equals(filterField.getId())||"end_time".equals(filterField.getId())){
        continue;
      }
      FilterRule filterRule = new FilterRule();
      filterRule.setTitle(filterField.getTitle());
      filterRule.setField(filterField.getId());
      filterRule.setTable(filterField.getTableId());
      filterRule.setType(filterField.getType());
      filterRule.setSchemType("system");
      Schema schema = new Schema();
      schema.setType(filterField.getType());
      // Attaches option metadata as JSON. current_steps and my_steps share the cached mapList,
      // status gets the four entries from workStatusMap, and relatedTome gets the utility's
      // options. Any other field carries only its type.
      switch (filterField.getId()){
        case "current_steps":
          schema.setBelongs("current_steps");
          schema.setMetadata(JSON.toJSONString(InfoDataCache.getInstance().mapList));
          break;
        case "my_steps":
          schema.setBelongs("my_steps");
          schema.setMetadata(JSON.toJSONString(InfoDataCache.getInstance().mapList));
          break;
        case "status":
          schema.setBelongs("status");
          schema.setMetadata(JSON.toJSONString(workStatusMap()));
          break;
        case "relatedTome":
          schema.setBelongs("relatedTome");
          schema.setMetadata(JSON.toJSONString(CustomFilterRuleUtil.wfReleatedToMeOptions()));
          break;
        default:
          break;
      }
      filterRule.setSchema(schema);
      systemFilterRule.add(filterRule);
      // Each rule is also appended to copyFilterRule, so ok, realSave and showMore include these
      // generated system rules.
      copyFilterRule.add(filterRule);
    }
    return systemFilterRule;
  }

  private void initView() {
    saveTv = (TextView) findViewById(IdRes.custom_filter_save);
    contentRv = (RecyclerView) findViewById(IdRes.custom_filter_content);
    resetTv = (TextView) findViewById(IdRes.custom_filter_reset);
    okTv = (TextView) findViewById(IdRes.custom_filter_ok);

    saveTv.setOnClickListener(this);
    okTv.setOnClickListener(this);
    resetTv.setOnClickListener(this);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    contentRv.setLayoutManager(linearLayoutManager);

    // The save button is shown only when the "saveFilter" argument is true; the argument defaults
    // to false.
    saveTv.setVisibility(saveFilter ? View.VISIBLE : View.GONE);
  }

  private void loadData() {
    datas = new ArrayList<>();
    // The list is seeded only when it is empty. The field outlives a recreated view, so a second
    // onViewCreated keeps earlier edits and does not copy the source rules again.
    if (copyFilterRule.size() == 0) {
      copyFilterRule.addAll(CustomFilterRuleUtil.copyFilterRuleList(srcFilterRules));
    }

    // The top rows follow the order of the cached filter fields. Each non-system rule whose field
    // matches becomes a row, and so does a relatedTome rule even though it is a system rule. For
    // example, fields [a, b] and rules [b custom, c custom, s system] give the top row b. The
    // later passes then append c and, after it, s.
    ArrayList<FilterField> filterFields = new ArrayList<>(InfoDataCache.getInstance().filterFields);

    ArrayList<FilterAdapterBean> moreFilterFields = new ArrayList<>();
    HashMap<String, String> allocated = new HashMap<>();
    for (FilterField filterField : filterFields) {
      if ("relatedTome".equals(filterField.getId())) {
        isHasReleatedToMeFieled = true;
      }
      for (FilterRule filterRule : copyFilterRule) {
        if (filterField.getId().equals(filterRule.getField())) {
          if(!"system".equals(filterRule.getSchemType())
          || "relatedTome".equals(filterField.getId())
          ) {
            allocated.put(filterRule.getField(), filterRule.getTitle());
            FilterAdapterBean filterAdapterBean = new FilterAdapterBean(filterRule);
            datas.add(filterAdapterBean);
          }
        }
      }
    }

    // The second pass takes the non-system rules that matched no cached field and puts them in a
    // list sorted by field id.
    for (FilterRule filterRule : copyFilterRule) {
      if (!allocated.containsKey(filterRule.getField())) {
        if ("system".equals(filterRule.getSchemType())) {
          continue;
        }
        moreFilterFields.add(new FilterAdapterBean(filterRule));
      }
    }
    Collections.sort(moreFilterFields, (o1, o2) -> o1.getFilterRule().getField().compareTo(o2.getFilterRule().getField()));
    // Collects the system rules. relatedTome is left out when the first pass already showed it, so
    // it never appears twice.
    ArrayList<FilterRule> system = new ArrayList<>();
    for (FilterRule filterRule : copyFilterRule) {
      if(filterRule.getSchemType().equals("system")) {
        if (!isHasReleatedToMeFieled) {
          system.add(filterRule);
        } else {
          if (!"relatedTome".equals(filterRule.getField())) {
            system.add(filterRule);
          }
        }
      }

    }

    // When the working list has no system rules, they are generated. Information apps get a single
    // related-to-me rule unless the field already exists, and workflow apps get getSystemFilter's
    // rules. Both kinds are also added to copyFilterRule. Other app types get none.
    if (system.size() != 0) {
      for (FilterRule filterRule : system) {
        moreFilterFields.add(new FilterAdapterBean(filterRule));
      }
    } else {
      if ("information".equals(appType)) {
        if (!isHasReleatedToMeFieled) {
          FilterField field = addReleatedToMeField();
          FilterRule rule = CustomFilterRuleUtil.getReleatedToMeRule(field, appType);
          moreFilterFields.add(new FilterAdapterBean(rule));
          copyFilterRule.add(rule);
        }
      } else if ("workflow".equals(appType)) {
        List<FilterRule> workFlowSystemFilterFields = getSystemFilter();
        for (FilterRule filterRule : new ArrayList<>(workFlowSystemFilterFields)) {
          FilterAdapterBean filterAdapterBean = new FilterAdapterBean(filterRule);
          moreFilterFields.add(filterAdapterBean);
        }
      }
    }

    datas.addAll(moreFilterFields);
    // The adapter holds the datas list itself, so reset and the event handler can change rows in
    // place and then notify it.
    filterAdapter = new FilterAdapter(getContext(), datas)
            .setFilterMoreCallback(this);
    contentRv.setAdapter(filterAdapter);
  }

  @Override
  public void showMore(FilterRule filterRule) {

    // The entries carry no keys, so their order (appId, appType, tableId, chosen rule, entId,
    // lableId, working list) is the only thing that identifies them to the receiver.
    ArrayList<Object> parcels = new ArrayList<>();
    parcels.add(appId);
    parcels.add(appType);
    parcels.add(tableId);
    parcels.add(filterRule);
    parcels.add(entId);
    parcels.add(lableId);
    parcels.add(copyFilterRule);
    // Nothing happens if the host activity does not implement FilterCallback.
    if (getActivity() instanceof FilterCallback) {
      ((FilterCallback) getActivity()).showMoreFilter(parcels);
    }
  }

  /**
   * Hides the soft keyboard through the decor view's window token, then reports {false,
   * copyFilterRule}. realSave reports {true, InfoLabel}, so the first element separates applying
   * from saving.
   */
  private void ok() {
    View view = getActivity().getWindow().peekDecorView();
    if (view != null) {
      InputMethodManager inputmanger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    if (getActivity() instanceof FilterCallback) {
      Object[] objects = new Object[2];
      objects[0] = false;
      objects[1] = copyFilterRule;
      ((FilterCallback) getActivity()).filterFinish(objects);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Finds the first row whose rule equals the event's rule and redraws only that row.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSelectFilterRule(FilterRuleUpdateEvent event) {
    int position = -1;
    int size = datas.size();
    for (int i = 0; i < size; i++) {
      if (datas.get(i).getFilterRule().equals(event.getFilterRule())) {
        position = i;
        break;
      }
    }

    filterAdapter.notifyItemChanged(position);
  }

  /**
   * Requires non-empty entId, appId, appType and tableId and a present rule list. labelId is
   * optional and is stored as lableId.
   */
  private boolean readIntent() {
    Bundle arguments = getArguments();

    entId = arguments.getString("entId");
    appType = arguments.getString("appType");
    appId = arguments.getString("appId");
    tableId = arguments.getString("tableId");
    lableId = arguments.getString("labelId");

    srcFilterRules = arguments.getParcelableArrayList("filterRules");

    saveFilter = arguments.getBoolean("saveFilter", false);
    return !TextUtils.isEmpty(entId) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appType)
            && !TextUtils.isEmpty(tableId) && srcFilterRules != null;

  }

  /**
   * Turns the working list and the chosen name into one params string. The fragment is passed in
   * as the progress callback, so the host activity's progress indicator covers the request.
   */
  private void realSave(String labelName) {
    String paramsString = CustomFilterRuleUtil.toParamsString(copyFilterRule, labelName);

    String entId = this.entId;
    String appType = this.appType;
    String appId = this.appId;


    AyResponseCallback<InfoLabel> callback = new AyResponseCallback<InfoLabel>(this) {
      @Override
      public void onFail(ApiException e) {
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
      }

      @Override
      public void onSuccess(InfoLabel data) {
        if (getActivity() instanceof FilterCallback) {
          Object[] objects = new Object[2];
          objects[0] = true;
          objects[1] = data;
          ((FilterCallback) getActivity()).filterFinish(objects);
        }
      }
    };

    HashMap<String, String> params = new HashMap<>();
    // labelId is sent only when one was passed in; otherwise the request carries just the params.
    if (!TextUtils.isEmpty(lableId)) {
      params.put("labelId", lableId);
    }
    params.put("params", paramsString);
    // InfoLabelMapper, built with appType and appId, turns the response into an InfoLabel before
    // it reaches onSuccess.
    Rx.req(RetrofitManager.create(AppConfigApi.class).saveCustomPageView(entId, appType, appId, params), new InfoLabelMapper(appType, appId)).subscribe(callback);

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == IdRes.custom_filter_save) {
      save();
    } else if (id == IdRes.custom_filter_reset) {
      reset();
    } else if (id == IdRes.custom_filter_ok) {
      ok();
    }
  }

  @Override
  public void showProgressDialog() {
    // The two checks are independent, so an activity that is both types gets showProgress called
    // once for each.
    if (getActivity() instanceof BaseActivity2) {
      ((BaseActivity2) getActivity()).showProgress();
    }
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).showProgress();
    }
  }

  @Override
  public void hideProgressDialog() {
    if (getActivity() instanceof BaseActivity2) {
      ((BaseActivity2) getActivity()).hideProgress();
    }
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).hideProgress();
    }
  }

  /**
   * Clears the value and the min/max range of every row's rule but keeps the rows. The cleared
   * state reaches the host only when ok or save is pressed.
   */
  private void reset() {
    for (FilterAdapterBean filterAdapterBean : datas) {
      filterAdapterBean.getFilterRule().setValue("");
      filterAdapterBean.getFilterRule().getValueX().setMin("");
      filterAdapterBean.getFilterRule().getValueX().setMax("");
    }
    filterAdapter.notifyDataSetChanged();
  }

  private void save() {
    // Builds a name dialog whose input is limited to 8 characters. START is the last gravity set.
    // The positive button, labelled cancel, only dismisses; the negative button, labelled save,
    // goes to confirmSave.
    AlertDialog alertDialog = new AlertDialog(getContext());
    alertDialog.setTipTextGravity(Gravity.CENTER);
    alertDialog.setMessage(ResourceIdTableA.save_filter_title);
    alertDialog.setTipTextGravity(Gravity.START);
    alertDialog.isVisible(true);
    alertDialog.setMaxLength(8);
    alertDialog.setHint(getString(ResourceIdTableA.filter_name_hint));
    alertDialog.setPositiveButton(getString(ResourceIdTableA.cancel),
            view -> alertDialog.dismiss());
    alertDialog.setNegativeButton(getString(ResourceIdTableA.save),
            view -> confirmSave(alertDialog, view));
  }

  /**
   * Pairs each symbol with its localized title by index. The loop bound of 4 must match the length
   * of both arrays.
   */
  private List<Map> workStatusMap() {
    List<Map> list = new ArrayList<>();
    String[] symbols = new String[]{"current", "handled", "history", "sendCopy"};
    String[] titles = new String[]{getString(ResourceIdTableA.status_current),
            getString(ResourceIdTableA.status_handled),
            getString(ResourceIdTableA.status_history),
            getString(ResourceIdTableA.status_send_copy)};
    for (int i = 0; i < 4; i++) {
      HashMap<String, String> tempMap = new HashMap<>();
      tempMap.put("symbol", symbols[i]);
      tempMap.put("title", titles[i]);
      list.add(tempMap);
    }
    return list;
  }
}
