/*
 * Shows a pageable, searchable list of datasource records and tracks which of each record's attach
 * values are selected. The swipe list calls loadFirst or loadNext. Each of these stores its
 * callback in requestCallback and calls fetchPage, which requests 100 rows at a time, turns them
 * into AttachDatasourceModel items and marks the ones that match the incoming selected values. The
 * arguments must be read in onActivityCreated before any load, because fetchPage relies on schema,
 * entId, attachmentMode and selectedValues. Each change in selection is reported to an activity
 * that implements SelectionStateListener, and getValues turns the checked values back into encoded
 * strings.
 */
package com.altano.coreflow.workflow.datasource;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.proce.DatasourceFieldsParser;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.workflow.datasource.adapter.AttachDatasourceAdapter;
import com.altano.coreflow.workflow.datasource.inter.CompletionListener;
import com.altano.coreflow.workflow.datasource.inter.SelectionProvider;
import com.altano.coreflow.workflow.datasource.inter.SelectionStateListener;
import com.altano.coreflow.workflow.datasource.inter.ValueSupplier;
import com.altano.coreflow.workflow.model.AttachDatasourceModel;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.metadata.AttachDatasourceConfig;
import com.galveza.flowbase.model.field.metadata.AttachmentMode;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.SchemaUtil;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * Acts as the swipe list's refresh and load listener and as the selection, value and completion
 * source for its host activity.
 */
@SuppressWarnings("unchecked")
public class AttachDatasourceFragment extends BaseFragment implements AYSwipeRecyclerView.OnRefreshLoadListener, SelectionProvider,
ValueSupplier, CompletionListener {
	public AYSwipeRecyclerView recyclerView;
	public AttachDatasourceAdapter adapter;
	public String entId;
	public Schema schema;
	/**
	 * Encoded values that were already selected, read from the "value" argument; fetchPage matches
	 * them against each loaded page.
	 */
	public ArrayList<String> selectedValues;
	/**
	 * Zero-based index of the last page loaded successfully.
	 */
	public int pageIndex = 0;
	public String searchKey;
	/**
	 * Callback of the request most recently started; it is disposed on search and on detach so
	 * that a stale response cannot reach the list.
	 */
	public AyResponseCallback requestCallback;
	public AttachmentMode attachmentMode;
	public boolean multiSelect;
	public List<AttachDatasourceModel> models = new ArrayList<>();
	
	/**
	 * The adapter calls this whenever an item's check state changes, so the activity's selection
	 * summary stays current.
	 */
	private void onItemCheckChanged() {
		notifySelectionChanged();
	}
	
	@Override
	public void onSearch(String key) {
		if (recyclerView.isRefreshing()) {
			recyclerView.setRefreshing(false);
		}
		if (requestCallback!=null){
			if (requestCallback.getDisposable()!=null){
				requestCallback.getDisposable().dispose();
			}
			requestCallback = null;
		}
		
		adapter.models.clear();
		adapter.notifyDataSetChanged();
		
		searchKey = key;
		recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
		recyclerView.startLoadFirst();
	}
	
	@Override
	public void onComplete() {
		Object[] selectionState = getSelectionState();
		if ((boolean)selectionState[0]) {
			for (AttachDatasourceModel model : adapter.models) {
				model.setCheck(false);
				model.setSelectValue(new ArrayList<>());
			}
		} else {
			for (AttachDatasourceModel model : adapter.models) {
				model.setCheck(true);
				ArrayList<String> selectValue = new ArrayList<>();
				if (!CollectionUtil.isEmpty(model.getAttachField().getValue())) {
					selectValue.addAll(model.getAttachField().getValue());
				}
				model.setSelectValue(selectValue);
			}
		}
		adapter.notifyDataSetChanged();
		notifySelectionChanged();
	}
	
	/**
	 * Builds the request for one page, where start is page times 100; for example, page 2 sends
	 * start 200 and paging 100. The reply goes through three maps before reaching callback on the
	 * main thread. The maps run before observeOn, so only the callback is sure to run on the main
	 * thread.
	 */
	public final void fetchPage(int page, AyResponseCallback<Object[]> callback) {
		String tableId = schema.getBelongs();
		String fieldId = schema.getId();
		List<Field> relationMapField = FieldUtil.getRelationMapField(schema);
		
		String entId = this.entId;
		String key = searchKey;
		RequestParams params = new RequestParams();
		params.add("tableId", tableId);
		params.add("fieldId", fieldId);
		params.add("search", (key == null ? "" : key));
		params.add("start", String.valueOf(page * 100));
		params.add("paging", String.valueOf(100));
		// map
		if (CollectionUtil.isEmpty(relationMapField)) {
			params.add("map", new JSONObject().toJSONString());
		} else {
			for (Field field : relationMapField) {
				String id = field.getSchema().getId();
				
				String realData = FieldUtil.getFieldValue(field);
				// An array value that is empty is sent as an empty string. Otherwise each element
				// is filtered and the list is sent. If parsing fails, the raw text goes through
				// PrimaryKeyUtils.filterArr instead.
				if (realData.startsWith("[")) {
					try {
						if (FieldFilterUtil.isFieldEmpty(realData)) {
							params.add("map[" + id + "]", "");
						} else {
							ArrayList<String> value = new ArrayList<>();
							JSONArray jsonArr = JSON.parseArray(realData);
							for (int i = 0; i < jsonArr.size(); i++) {
								value.add(FieldUtil.filterDatasource(jsonArr.getString(i)));
							}
							params.add("map[" + id + "]", value);
						}
					} catch (Exception e) {
						params.add("map[" + id + "]", PrimaryKeyUtils.filterArr(realData));
					}
				} else {
					params.add("map[" + id + "]", FieldUtil.filterDatasource(realData));
				}
			}
		}
		
		String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId + "/api2/datacenter/attach_datasource";
		
		Observable<String> getDatasource = RxHttpManager.get(url, params);
		getDatasource = Rx.reqInBack(getDatasource);
		// The parser's result is used as {total count, JSONArray of rows, JSONObject of field
		// schemas keyed by field id}. The first map keeps the count and replaces the rows with
		// models.
		getDatasource.map(new DatasourceFieldsParser())
				.map(new Function<Object[], Object[]>() {
					@Override
					public Object[] apply(@io.reactivex.annotations.NonNull Object[] response) {
						int size;
						JSONArray dataArr = (JSONArray) response[1];
						JSONObject schemaInfo = (JSONObject) response[2];
						AttachDatasourceModel bean;
						size = dataArr.size();
						// Only the first data_source config is used.
						AttachDatasourceConfig config = attachmentMode.getData_source().get(0);
						List<String> display_fields = config.getDisplay_fields();
						List<AttachDatasourceModel> datas = new ArrayList<>();
						for (int i = 0; i < size; i++) {
							JSONObject data = dataArr.getJSONObject(i);
							bean = new AttachDatasourceModel();
							bean.setId(data.getString("id"));
							List<AttachDatasourceModel.ShowField> showFields = new ArrayList<>();
							// A display field with no schema entry is skipped. A missing value
							// becomes a single empty string. An array value is turned into primary
							// keys joined by commas; for example, two elements give "k1,k2".
							for (String field : display_fields) {
								JSONObject schemaJ = schemaInfo.getJSONObject(field);
								if (schemaJ == null) {
									continue;
								}
								AttachDatasourceModel.ShowField e = new AttachDatasourceModel.ShowField();
								e.setTableId(config.getTableId());
								e.setFieldId(field);
								e.setFieldName(schemaJ.getString("title"));
								e.setFieldType(schemaJ.getString("type"));
								
								ArrayList<String> value = new ArrayList<>();
								Object obj = data.get(field);
								
								if (obj == null) {
									value.add("");
								} else {
									if (obj instanceof JSONArray) {
										JSONArray values = (JSONArray) obj;
										ArrayList<String> list = new ArrayList<>();
										int valueSize = values.size();
										String temp;
										for (int t = 0; t < valueSize; t++) {
											temp = values.getString(t);
											list.add(PrimaryKeyUtils.getPrimaryKey(e.getFieldType(), temp));
										}
										StringBuilder result = new StringBuilder();
										int len = list.size();
										for (int j = 0; j < len; j++) {
											result.append(list.get(j));
											if (j != len - 1) {
												result.append(",");
											}
										}
										value.add(result.toString());
									} else {
										String valueData = data.getString(field);
										value.add(PrimaryKeyUtils.getPrimaryKey(e.getFieldType(), valueData));
									}
								}
								
								e.setValue(value);
								showFields.add(e);
							}
							bean.setShowFieldList(showFields);
							String fieldId = config.getFieldId();
							AttachDatasourceModel.ShowField showField = new AttachDatasourceModel.ShowField();
							showField.setTableId(config.getTableId());
							showField.setFieldId(fieldId);
							// The config's field holds the record's attach values; these are the
							// values the user can pick.
							showField.setValue(JsonUtil.jsonToList(data.getString(fieldId)));
							bean.setAttachField(showField);
							
							datas.add(bean);
						}
						return new Object[]{response[0], datas};
					}
				})
				.map(new Function<Object[], Object[]>() {
					@Override
					public Object[] apply(@io.reactivex.annotations.NonNull Object[] response) {
						// Works on a copy of selectedValues, so the leftovers can be passed on
						// without changing the field.
						List<String> temp = new ArrayList<>();
						List<AttachDatasourceModel> vList = (List<AttachDatasourceModel>)response[1];
						temp.addAll(selectedValues);
						AttachDatasourceConfig config = attachmentMode.getData_source().get(0);
						for (AttachDatasourceModel model : vList) {
							List<String> showSelect = new ArrayList<>();
							List<String> selected = new ArrayList<>();
							
							if (!CollectionUtil.isEmpty(temp)) {
								List<String> fieldValues = model.getAttachField().getValue();
								String value;
								for (String s : fieldValues) {
									// s#@工作表Id_文本框字段ID_编辑id
									value = s + "#@" + config.getTableId() + "_" + config.getFieldId() + "_" + model.getId();
									if (!TextUtils.isEmpty(config.getEntId())) {
										value += "_" + config.getEntId() + "_" + config.getAppId();
									}
									
									for (String valueState : temp) {
										String v = valueState;
										if (v.contains("#")) {
											v = v.split("#")[0];
										}
										
										String val = value;
										if (val.contains("#")) {
											val = val.split("#")[0];
										}
										if (v.equals(val)) {
											showSelect.add(s);
											selected.add(valueState);
										}
									}
									// Matched entries are removed, so a later value or record
									// cannot claim the same selected entry again.
									temp.removeAll(selected);
								}
							}
							model.setSelectValue(showSelect);
							model.setCheck(!CollectionUtil.isEmpty(showSelect));
						}
						// Selected values that match no loaded record are passed to the
						// AttachDatasourceActivity host under the activity schema's table and
						// field ids, and are also posted on EventBus.
						FragmentActivity activity = getActivity();
						if (activity instanceof AttachDatasourceActivity) {
							//回填
							if (temp.size() > 0) {
								AttachDatasourceActivity attachDatasourceActivity = (AttachDatasourceActivity) activity;
								String tableId = attachDatasourceActivity.schema.getBelongs();
								String fieldId = attachDatasourceActivity.schema.getId();
								attachDatasourceActivity.host.setAttachLocal(tableId, fieldId, temp);
								EventBus.getDefault().post(temp);
							}
						}
						return response;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}
	
	// returns {whether every item is fully selected, number of selected values}
	public final Object[] getSelectionState() {
		// Starts out as true, so an empty list reports {true, 0}. An unchecked item makes it
		// false. A checked item that has attach values makes it false unless all of them are
		// selected; for example, 2 selected out of 3 adds 2 to the count and sets it to false. A
		// checked item with no attach values changes neither result.
		boolean entireSelected = true;
		int selectedCount = 0;
		for (AttachDatasourceModel model : adapter.models) {
			if (!model.isCheck()) {
				entireSelected = false;
				continue;
			}
			
			if (!CollectionUtil.isEmpty(model.getAttachField().getValue())) {
				if (!CollectionUtil.isEmpty(model.getSelectValue())) {
					if (model.getSelectValue().size() != model.getAttachField().getValue().size()) {
						entireSelected = false;
					}
					
					selectedCount += model.getSelectValue().size();
				} else {
					entireSelected = false;
				}
			}
		}
		
		return new Object[]{entireSelected, selectedCount};
	}
	
	@Override
	public void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		initView();
	}
	
	/**
	 * Creates the adapter here so that it exists before onActivityCreated sets multiSelect and
	 * starts the first load.
	 */
	public final void initView() {
		recyclerView = (AYSwipeRecyclerView) findViewById(R.id.common_list_recycler_view);
		recyclerView.getRecyclerView()
				.setItemAnimator(null);
		View emptyView = LayoutInflater.from(getContext())
				.inflate(R.layout.empty_view_datasource, null);
		recyclerView.setEmptyView(emptyView);
		recyclerView.setOnRefreshLoadLister(this);
		
		recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
		
		DividerItemDecoration dividerItem = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
		Drawable decoration = ResourcesCompat.getDrawable(getResources(), R.drawable.item_decortion, null);
		dividerItem.setDrawable(decoration);
		recyclerView.addItemDecoration(dividerItem);
		
		adapter = new AttachDatasourceAdapter(getContext());
		adapter.itemCheckListener = this::onItemCheckChanged;
		recyclerView.setAdapter(adapter);
	}
	
	public final void notifySelectionChanged() {
		Object[] states = getSelectionState();
		Activity activity = getActivity();
		// The state is computed first and is then dropped if no live SelectionStateListener
		// activity can receive it.
		if (activity == null || activity.isFinishing() || !(activity instanceof SelectionStateListener)) {
			return;
		}
		((SelectionStateListener) activity).onSelectionChanged((boolean)states[0], (int) states[1]);
	}
	
	@Override
	public void loadFirst() {
		AyResponseCallback<Object[]> callback = new AyResponseCallback<Object[]>() {
			
			@Override
			public void onFail(ApiException e) {
				recyclerView.onFinishRequest(true, false);
			}
			
			@Override
			public void onSuccess(Object[] results) {
				List<AttachDatasourceModel> list = (List<AttachDatasourceModel>) results[1];
				adapter.models.clear();
				if (!CollectionUtil.isEmpty(list)) {
					adapter.models.addAll(list);
				}
				boolean hasMore = (Integer) results[0] > adapter.models.size();
				recyclerView.onFinishRequest(false, hasMore);
				pageIndex = 0;
				notifySelectionChanged();
			}
		};
		requestCallback = callback;
		fetchPage(0, callback);
	}
	
	@Override
	public void loadNext() {
		// pageIndex moves forward only in onSuccess, so after a failure the next attempt asks for
		// the same page again.
		int page = pageIndex + 1;
		AyResponseCallback<Object[]> callback = new AyResponseCallback<Object[]>(){
			@Override
			public void onFail(ApiException e) {
				recyclerView.onFinishRequest(true, false);
			}
			
			@Override
			public void onSuccess(Object[] results) {
				List<AttachDatasourceModel> list = (List<AttachDatasourceModel>) results[1];
				if (!CollectionUtil.isEmpty(list)) {
					adapter.models.addAll(list);
				}
				boolean hasMore = (Integer) results[0] > adapter.models.size();
				recyclerView.onFinishRequest(false, hasMore);
				pageIndex = page;
				notifySelectionChanged();
			}
		};
		requestCallback = callback;
		fetchPage(page,callback);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		entId = bundle.getString("entId");
		schema = bundle.getParcelable("schema");
		selectedValues = bundle.getStringArrayList("value");
		boolean isValid = !TextUtils.isEmpty(entId) && schema != null && selectedValues != null;
		if (isValid) {
			attachmentMode = SchemaUtil.getMetaDataModel(schema, AttachmentMode.class);
			String calType = attachmentMode.getCallType();
			multiSelect = !"radio".equals(calType);
		}
		
		if (isValid) {
			adapter.multiSelect = multiSelect;
			recyclerView.startLoadFirst();
		} else {
			recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (requestCallback!=null){
			if (requestCallback.getDisposable()!=null){
				requestCallback.getDisposable().dispose();
			}
			requestCallback = null;
		}
		
	}
	
	@Override
	public List<String> getValues() {
		List<String> result = new ArrayList<>();
		AttachDatasourceConfig config = attachmentMode.getData_source().get(0);
		for (AttachDatasourceModel model : adapter.models) {
			if (!model.isCheck()) {
				continue;
			}
			
			List<String> selectValue = model.getSelectValue();
			if (CollectionUtil.isEmpty(selectValue)) {
				continue;
			}
			
			String value;
			for (String item : selectValue) {
				value = item + "#@" + config.getTableId() + "_" + config.getFieldId() + "_" + model.getId(); // item#@工作表Id_文本框字段Id_编辑id
				if (!TextUtils.isEmpty(config.getEntId())) {
					value += "_" + config.getEntId() + "_" + config.getAppId();
				}
				result.add(value);
			}
		}
		
		return result;
	}
}
