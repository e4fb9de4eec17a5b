/*
 * Static helpers behind a workflow node screen: they check a node's fields, sub-table rows and
 * next-step handlers, send node data to server endpoints and turn the replies into maps, lists or
 * JSON, and fill LinearLayouts with title rows and operation buttons. Request helpers either build
 * a URL from the RetrofitManager base URL plus "space-" and the space id, or call the
 * WorkflowAppApi, DataSourceApi, FlowDetailApi and ScanImportApi services, and they return
 * Observables or subscribe the caller's callback. Shared state is read from FlowCache (fields and
 * schemas), FormColorCache (color rules) and the real-handler value in
 * FlowAgentRealHandlerCacheUtil. The verify methods report failures as NodeVerifyFail objects,
 * which showVerifyFailToast displays. buildSlaveItemFields and buildFieldItems produce at most
 * three SlaveItemField rows, which renderItemViews draws one by one through addItemView.
 */
package com.altano.coreflow.info.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.StringUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DimenRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormColorCache;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.customfilter.util.CustomFilterRuleUtil;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.inter.operate.OperateListener;
import com.altano.coreflow.proce.FlowDetailApi;
import com.altano.coreflow.proce.interf.DataSourceApi;
import com.altano.coreflow.proce.interf.WorkflowAppApi;
import com.altano.coreflow.proce.interf.ScanImportApi;
import com.altano.coreflow.proce.interfImpl.AppBaseConfigParser;
import com.altano.coreflow.proce.interfImpl.DataComputeParser;
import com.altano.coreflow.proce.interfImpl.FlowInfoParser;
import com.altano.coreflow.proce.interfImpl.NodeLabelInfoParser;
import com.altano.coreflow.proce.interfImpl.RecordCompareParser;
import com.altano.coreflow.proce.interfImpl.RecordKeyParser;
import com.altano.coreflow.proce.interfImpl.ResultToMapMapper;
import com.altano.coreflow.proce.interfImpl.ScanImportParser;
import com.altano.coreflow.proce.CustomClassOptionsParser;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.FlowAgentRealHandlerCacheUtil;
import com.altano.coreflow.util.FormVerifyUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.util.ParamUtil;
import com.altano.coreflow.view.OperatePopupWindow;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.core.provider.AttachmentFieldProvider;
import com.altano.coreflow.workflow.core.provider.DateTimeFieldProvider;
import com.altano.coreflow.workflow.core.provider.IdentifierFieldProvider;
import com.altano.coreflow.workflow.core.provider.LocationFieldView;
import com.altano.coreflow.workflow.core.provider.MultipleFieldProvider;
import com.altano.coreflow.workflow.core.provider.OrgUserSelectField;
import com.altano.coreflow.workflow.core.provider.RadioFieldProvider;
import com.altano.coreflow.workflow.core.provider.ReadOnlyTextFieldView;
import com.altano.coreflow.workflow.core.provider.StringFieldProvider;
import com.altano.coreflow.workflow.core.provider.TextFieldProvider;
import com.altano.coreflow.workflow.core.provider.ZoneFieldProvider;
import com.altano.coreflow.workflow.core.provider.NumberFieldProvider;
import com.altano.coreflow.workflow.core.provider.OrgFieldProvider;
import com.altano.coreflow.workflow.core.utils.ColorValueUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.flowbase.model.AppBaseConfig;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.colorvalue.ColorValue;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.IWorkProvider;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.NodeType;
import com.galveza.flowbase.model.node.next.NextNodeConfig;
import com.galveza.flowbase.model.node.next.NextNodeUser;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.model.slave.SlaveItemField;
import com.galveza.flowbase.model.slave.SlaveShowField;
import com.galveza.flowbase.model.slave.assciate.AssociateItemData;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.SchemaUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

/**
 * Every verify method here returns an Object array whose first element is a Boolean: {true} on
 * success, or {false, NodeVerifyFail} on failure, so callers test element 0 before casting element
 * 1.
 */
public class FlowNodeViewUtil {

  /**
   * Maps the failure type to a toast style. Type 1 comes from field checks (verifyFieldList,
   * verifySpecificFields, a null node). Type 2 comes from disabled sub-table rows in verifySlaves.
   * Type 3 comes from missing next-node handlers in verifyNextUsers. Any other type shows nothing.
   * The argument is dereferenced straight away, so passing null throws a NullPointerException.
   */
  public static void showVerifyFailToast(NodeVerifyFail nodeVerifyFail) {
    switch (nodeVerifyFail.getFailType()) {
      case 1:  // 校验字段是否合法
        ToastUtil.getInstance().showToast(nodeVerifyFail.getFailMsg(), ToastUtil.TOAST_TYPE.ERROR);
        break;
      case 2:  // 校验下一级字段是否合法
        ToastUtil.getInstance().showToast(nodeVerifyFail.getFailMsg(), ToastUtil.TOAST_TYPE.WARNING);
        break;
      // Type 3 uses the same WARNING style as type 2; only type 1 is shown as an ERROR.
      case 3:
        ToastUtil.getInstance().showToast(nodeVerifyFail.getFailMsg(), ToastUtil.TOAST_TYPE.WARNING);
        break;

    }
  }

  /**
   * Runs the paged datasource query for a schema: the schema's belongs and id become the last two
   * URL path segments in postDatasourceQuery. The remaining arguments go to buildQueryParams
   * unchanged.
   */
  public static void loadDataSource(String enterId, Schema schema,
                                    List<Field> fields, List<Field> conditionFields,
                                    int pageSize, int pageStart, String searchText,
                                    String type, String recordId, String appId,
                                    AyResponseCallback<Object[]> callback) {

    // The result is moved to the Android main thread before the callback subscribes, so the
    // callback can touch views directly.
    postDatasourceQuery(enterId, schema.getBelongs(), schema.getId(),
        fields,
        conditionFields,
        pageSize, pageStart, searchText,
        type, recordId, appId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(callback);

  }


  /**
   * Asks the server to recompute derived field values. It gathers the cached fields that have
   * expressions, plus every field named in any field's default map list. Only the non-system ones
   * in the target table are kept, and they are posted as a JSON list of name/value pairs. For
   * example, if field A has expression_fields and its default map fields are [B], the request
   * carries both A and B.
   */
  public static void computeDataCenter(String enterId, String recordId, String type,
                                       String schemaKey,
                                       String tableId,
                                       AyResponseCallback<Map<String, String>> callback) {
    // The whole field set comes from FlowCache, not from the caller, so the request reflects
    // whatever node is currently cached.
    List<com.galveza.flowbase.model.field.Field> fieldsData = FlowCache.getInstance().getAllField();
    ArrayList<com.galveza.flowbase.model.field.Field> mapFieldLit = null;

    // When the cache holds no fields, mapFieldLit stays null, dataList stays empty and the request
    // is still sent with map set to "[]".
    if (fieldsData != null && fieldsData.size() != 0) {
      HashMap<String, com.galveza.flowbase.model.field.Field> expressionFields = new HashMap<>();

      HashMap<String, com.galveza.flowbase.model.field.Field> allFields = new HashMap<>();
      for (
          com.galveza.flowbase.model.field.Field field : fieldsData) {
        // Fields are keyed by schema id, so when two cached fields share an id, the later one
        // replaces the earlier.
        allFields.put(field.getSchema().getId(), field);
      }

      Set<String> schemaIds = allFields.keySet();
      for (
          String schemaId : schemaIds) {
        com.galveza.flowbase.model.field.Field f = allFields.get(schemaId);
        String expressionFieldsString = f.getSchema().getExpression_fields();
        // The literal "[]" is treated like an empty string, so only fields with at least one
        // listed expression input count.
        if (!TextUtils.isEmpty(expressionFieldsString) && !expressionFieldsString.equals("[]")) {
          expressionFields.put(schemaId, f);
        }

        List<String> mapFieldsList = f.getSchema().getDefaultMapFields();
        if (null != mapFieldsList && !mapFieldsList.isEmpty()) {
          for (
              String mapFiedlId : mapFieldsList) {
            // Ids in the default map list that are not in the cache are silently skipped.
            com.galveza.flowbase.model.field.Field mapField = allFields.get(mapFiedlId);
            if (null != mapField) {
              expressionFields.put(mapFiedlId, mapField);
            }
          }
        }

      }

      mapFieldLit = new ArrayList<>();
      // Collected fields are keyed by schema id, so a field that has an expression and is also
      // another field's map target appears only once.
      mapFieldLit.addAll(expressionFields.values());
    }

    ArrayList<FlowCustomClass.NextNodeTemp> dataList = new ArrayList<>();
    //当前的fields
    List<com.galveza.flowbase.model.field.Field> fields = mapFieldLit;

    if (fields != null && fields.size() > 0) {

      // With no tableId given, it falls back to the table of the first collected field; HashMap
      // iteration order decides which field that is.
      if (TextUtils.isEmpty(tableId)) {
        tableId = fields.get(0).getTable_id();
      }
      Iterator<com.galveza.flowbase.model.field.Field> iterator = fields.iterator();
      while (iterator.hasNext()) {
        com.galveza.flowbase.model.field.Field field = iterator.next();
        // System fields and fields of other tables are left out of the map, although they still
        // helped pick the default tableId.
        if ("system".equals(field.getSchema().getType()) || !field.getTable_id().equals(
            tableId)) {
          continue;
        }
        FlowCustomClass.NextNodeTemp temp = new FlowCustomClass.NextNodeTemp();
        temp.name = field.getSchema().getId();
        // The name is the schema id, and the value is the field's current value passed through
        // PrimaryKeyUtils.valueFilter.
        temp.value = PrimaryKeyUtils.valueFilter(FieldUtil.getFieldValue(field));
        dataList.add(temp);
      }
    }
    // Builds base URL + "space-{enterId}/api2/datacenter/data_compute"; with enterId "7" that is
    // ".../space-7/api2/datacenter/data_compute".
    StringBuilder sb = new StringBuilder();
    sb.append(RetrofitManager.getRetrofitBuilder().getBaseUrl());
    sb.append("space-");
    sb.append(enterId);
    sb.append("/");
    sb.append("api2/");
    sb.append("datacenter");
    sb.append("/");
    sb.append("data_compute");

    RequestParams params = new RequestParams();
    params.add("map", JSON.toJSONString(dataList));

    // Workflow records are identified by instanceId and module/client parameters. Any other type
    // instead has "/{tableId}/{schemaKey}" appended to the URL path.
    if ("workflow".equals(type)) {
      params.add("instanceId", recordId);
      params.add("module", "workflow");
      params.add("client", "mobile");
    } else {
      sb.append("/");
      sb.append(tableId);
      sb.append("/");
      sb.append(schemaKey);
    }

    Observable<String> observable = RxHttpManager.post(sb.toString(), params);
    // DataComputeParser shapes the reply into the Map<String, String> the callback expects.
    Rx.req(observable, new DataComputeParser()).subscribe(callback);


  }

  /**
   * Sends an attachment-removal request for a node. classId, encoded with StringUtil.encode, is
   * sent as the file name. With no attachId, it calls deleteAttachment and uses
   * ValidateStringFunction on the reply. Otherwise it calls deleteAttachmentForApp with belongs
   * and attachId, and uses CheckStringFunction.
   */
  public static void submitFormData(String enterId, String flowid, String instanceid, String nodeid, String classId, String belongs, String attachId,
                                    AyResponseCallback<String> callback) {
    String fileName = StringUtil.encode(classId);

    if (TextUtils.isEmpty(attachId)) {
      Observable<String> observable = RetrofitManager.create(WorkflowAppApi.class)
          .deleteAttachment(enterId, flowid, instanceid, nodeid, fileName);
      Rx.req(observable, ValidateStringFunction.INSTANCE).subscribe(callback);
    } else {
      Observable<String> observable = RetrofitManager.create(WorkflowAppApi.class)
          .deleteAttachmentForApp(enterId, flowid, instanceid, nodeid, fileName, belongs, attachId);
      Rx.req(observable, CheckStringFunction.INSTANCE).subscribe(callback);
    }
  }


  /**
   * Sends the record comparison values to the saveFieldDefault endpoint and subscribes the
   * callback. RecordCompareParser turns the reply into an Object array.
   */
  public static void queryRecordCompare(String spaceId, String workflowId, String nodeId,
                                        String recordId, String instanceId, boolean isRealHandler, Map<String, String> compare,
                                        AyResponseCallback<Object[]> ayResponseCallback) {
    HashMap<String, String> params = new HashMap<>();
    // recordId and instanceId are sent only when non-empty, so either one can be left out.
    if (!TextUtils.isEmpty(recordId)) {
      params.put("recordId", recordId);
    }
    if (!TextUtils.isEmpty(instanceId)) {
      params.put("instanceId", instanceId);
    }

    // Each compare entry becomes a bracketed key, for example {"amount": "5"} becomes
    // "compare[amount]" = "5". compare must not be null because isEmpty is called on it.
    if (!compare.isEmpty()) {
      for (String key : compare.keySet()) {
        params.put("compare[" + key + "]", compare.get(key));
      }
    }

    String realHandler = FlowAgentRealHandlerCacheUtil.getReal_handler();
    // The cached real handler is added only when it is non-empty and the caller asked for it with
    // isRealHandler.
    if (!TextUtils.isEmpty(realHandler) && isRealHandler) {
      params.put("real_handler", realHandler);
    }

    Observable<String> observable = RetrofitManager.create(WorkflowAppApi.class)
        .saveFieldDefault(spaceId, workflowId, nodeId, params);

    Rx.req(observable, new RecordCompareParser()).subscribe(ayResponseCallback);

  }

  /**
   * Posts a share request for several records. The table id goes as appId, the instance id list as
   * records, and recordId as ruleinfo. The endpoint is under "/api/" and not "/api2/" like most
   * requests here.
   */
  public static void shareRecords(String enterId, String tableId, String viewId, ArrayList<String> instanceIds, String recordId,
                                  AyResponseCallback<String> ayResponseCallback) {
    RequestParams params = new RequestParams();
    params.add("appId", tableId);
    params.add("records", instanceIds);
    params.add("ruleinfo", recordId);

    String shareUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + enterId + "/api/datacenter/share/" + viewId;

    Observable<String> observable = RxHttpManager.post(shareUrl, params);
    // A status of 200 gives an empty string. Any other status becomes an ApiException whose
    // message is chosen by the steps below.
    Rx.req(observable).map(result -> {
      JSONObject jobj = JSON.parseObject(result);
      if (jobj.getIntValue("status") == 200) {
        return "";
      } else {
        String msg = jobj.getString("msg");
        // With no server message at all, the shareFailed resource text is used.
        if (TextUtils.isEmpty(msg)) {
          throw new ApiException(AppResourceUtils.getResourceString(ResourceIdTableA.shareFailed));
        } else {
          // A message that looks like a JSON object is parsed, and its own "msg" is used. For
          // example, msg "{\"msg\":\"no right\"}" throws ApiException("no right"), and an empty
          // inner msg falls back to shareFailed.
          if (msg.startsWith("{") && msg.endsWith("}")) {
            JSONObject temp = JSON.parseObject(msg);
            if (temp != null) {
              String subMsg = temp.getString("msg");
              throw new ApiException(TextUtils.isEmpty(subMsg) ? AppResourceUtils.getResourceString(ResourceIdTableA.shareFailed) : subMsg);
            } else {
              throw new ApiException(AppResourceUtils.getResourceString(ResourceIdTableA.shareFailed));
            }
          } else {
            // Plain-text messages are passed to the caller as they are.
            throw new ApiException(msg);
          }
        }
      }
    }).subscribe(ayResponseCallback);

  }

  /**
   * 判断节点是否校验通过，返回数组首项为false代表失败
   *
   * @param node 节点
   */
  public static Object[] verifyNode(Node node) {
    // A null node fails at once with type 1 and the nodeEmpty text, before any field is read.
    if (node == null) {
      NodeVerifyFail fail = new NodeVerifyFail(1, AppResourceUtils.getResourceString(ResourceIdTableA.nodeEmpty));
      return new Object[]{false, fail};
    }

    // Fields are checked first; sub-table rows are checked only when all fields pass, so at most
    // one failure is reported.
    Object[] commonFields = verifyFieldList(node.fields);
    if (!(boolean) commonFields[0]) {
      return commonFields;
    }
    return verifySlaves(node.slaves);
  }


  /**
   * Loads the instance's full user data through getUserFullData; RecordKeyParser maps the raw
   * reply.
   */
  public static Observable<String> fetchRecordKey(String spaceId, String instanceId) {
    return Rx.reqInBack(
        RetrofitManager.create(WorkflowAppApi.class).getUserFullData(spaceId, instanceId))
        .map(new RecordKeyParser());
  }

  /**
   * Loads the label (tab) list for a workflow instance node. It uses the REAL_HANDLER argument and
   * not the cached real handler. NodeLabelInfoParser receives workflowId and instanceId, so the
   * parsed result is tied to this instance.
   */
  public static Observable<Object[]> fetchNodeLabelInfo(String spaceId, String workflowId,
                                                        String instanceId,
                                                        String nodeId, String tableId,
                                                        String recordId,
                                                        String REAL_HANDLER) {

    HashMap<String, String> params = new HashMap<>();
    params.put("workflowId", workflowId);
    params.put("instanceId", instanceId);
    // nodeId and recordId (sent as "scId") are optional keys, while labelId and real_handler are
    // always sent, as empty strings when missing.
    if (!TextUtils.isEmpty(nodeId)) {
      params.put("nodeId", nodeId);
    }

    if (!TextUtils.isEmpty(tableId)) {
      params.put("labelId", tableId);
    } else {
      params.put("labelId", "");
    }
    if (!TextUtils.isEmpty(recordId)) {
      params.put("scId", recordId);
    }

    if (!TextUtils.isEmpty(REAL_HANDLER)) {
      params.put("real_handler", REAL_HANDLER);
    } else {
      params.put("real_handler", "");
    }

    Observable<String> observable = RetrofitManager.create(WorkflowAppApi.class)
        .getDetailNodeList(spaceId, params);
    return Rx.reqInBack(observable)
        .map(new NodeLabelInfoParser(workflowId, instanceId));
  }

  /**
   * Runs a paged GET search on a data view. Paging, table and app ids use "params[...]" keys, and
   * CustomFilterRuleUtil.toListParams appends the filter rules to the same RequestParams. The
   * reply's "result" object is emitted.
   */
  public static Observable<JSONObject> searchDataView(String enterId, String pageSize, String start, String tableId, String belongs,
                                                      List<FilterRule> queryCondition) {
    RequestParams params = new RequestParams();
    params.add("params[paging][perPage]", pageSize);
    params.add("params[paging][start]", start);
    params.add("params[tableId]", tableId);
    params.add("params[appId]", belongs);
    CustomFilterRuleUtil.toListParams(queryCondition, params);

    String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + enterId
        + "/api2/view/data/information/search/isMobile/android";
    return Rx.reqInBack(RxHttpManager.get(url, params)).map(result -> {
      // Every ":null" in the raw text is replaced by ":\"\"" before parsing, so JSON null values
      // reach callers as empty strings; for example {"a":null} becomes {"a":""}.
      JSONObject jobj = JSON.parseObject(result.replaceAll(":null", ":\"\""));
      if (jobj.getIntValue("status") == 200) {
        return jobj.getJSONObject("result");
      } else {
        // Non-200 replies raise an ApiException with no message, so the server's own msg is not
        // passed on.
        throw new ApiException();
      }
    });
  }


  /**
   * Checks only the fields FormVerifyUtil.verifySpecificFields selects, and wraps a failure as
   * type 1 with the returned message. There is no null check here, so a null node throws a
   * NullPointerException.
   */
  public static Object[] verifySpecificFields(Node node) {
    // Element 1 of the FormVerifyUtil result must be a String; it is cast directly into the
    // failure message.
    Object[] fieldRet = FormVerifyUtil.verifySpecificFields(node.fields);
    if (!((boolean) fieldRet[0])) {
      NodeVerifyFail fail = new NodeVerifyFail(1, (String) fieldRet[1]);
      return new Object[]{false, fail};
    }
    return new Object[]{true};
  }

  /**
   * Wraps FormVerifyUtil.verifyFields in the {true} or {false, NodeVerifyFail(1, msg)} shape that
   * verifyNode and verifyNextUsers pass straight back to their callers.
   */
  public static Object[] verifyFieldList(List<Field> fields) {
    Object[] fieldRet = FormVerifyUtil.verifyFields(fields);
    if (!((boolean) fieldRet[0])) {
      NodeVerifyFail fail = new NodeVerifyFail(1, (String) fieldRet[1]);
      return new Object[]{false, fail};
    }
    return new Object[]{true};
  }


  /**
   * 当value不为空时，返回value,否则抛出异常
   *
   * @param value
   * @return
   * @throws ApiException
   */
  public static String requireValue(String value) throws ApiException {
    // TextUtils.isEmpty treats both null and "" as empty, so either one raises ApiException with
    // an empty message; any other string is returned unchanged.
    if (!TextUtils.isEmpty(value)) {
      return value;
    } else {
      throw new ApiException("");
    }
  }


  /**
   * Same first two checks as verifyNode: a null node gives type 1, then field errors. After that
   * it requires a usable handler entry for every next node instead of checking sub-tables.
   */
  public static Object[] verifyNextUsers(Node node) {
    if (node == null) {
      NodeVerifyFail fail = new NodeVerifyFail(1, AppResourceUtils.getResourceString(ResourceIdTableA.nodeEmpty));
      return new Object[]{false, fail};
    }
    Object[] commonFields = verifyFieldList(node.fields);
    if (!(boolean) commonFields[0]) {
      return commonFields;
    }
    List<NextNodeUser> node_next_user = node.node_next_user;

    // A null or empty next-user list fails as type 3, which showVerifyFailToast shows as a
    // warning.
    if (CollectionUtil.isEmpty(node_next_user)) {
      NodeVerifyFail fail = new NodeVerifyFail(3, AppResourceUtils.getResourceString(ResourceIdTableA.nextNodeUserEmpty));
      return new Object[]{false, fail};
    } else {

      // The loop stops at the first entry whose serialize() returns -1 and reports the same
      // nextNodeUserEmpty text; it does not name which node failed.
      for (NextNodeUser nextNodeUser : node_next_user) {
        if (nextNodeUser.serialize() == -1) {
          NodeVerifyFail fail = new NodeVerifyFail(3, AppResourceUtils.getResourceString(ResourceIdTableA.nextNodeUserEmpty));
          return new Object[]{false, fail};
        }
      }

    }
    return new Object[]{true};
  }


  /**
   * Collects the names of displayed sub-tables that contain at least one row with a non-zero
   * disable flag. If there are any, it returns a type 2 failure listing them. A null or empty
   * list, or only hidden sub-tables, passes.
   */
  public static Object[] verifySlaves(List<Slave> slaves) {
    ArrayList<String> slaveNames = new ArrayList<>();
    slaveNames.clear();
    boolean isVerify = true;
    if (!CollectionUtil.isEmpty(slaves)) {
      for (Slave slave : slaves) {
        // Hidden sub-tables are skipped, so their disabled rows never block the node.
        if(!slave.display){
          continue;
        }
        List<SlaveItem> slaveItems = slave.slaveItems;
        if (!CollectionUtil.isEmpty(slaveItems)) {
          for (SlaveItem slaveItem : slaveItems) {
            // Any non-zero disable value counts. The break adds each sub-table's name at most
            // once, however many of its rows are disabled.
            if (slaveItem.disable != 0) {
              slaveNames.add(slave.slaveName);
              isVerify = false;
              break;
            }
          }
        }
      }
    }


    String errorMsg = "";


    if (slaveNames.size() != 0) {
      // The list's toString form is reshaped for display. For example, "[Orders, Items]" has its
      // commas replaced by "、" and its brackets removed, giving "Orders、 Items"; the space after
      // each comma stays.
      String subTableNames = slaveNames.toString();
      subTableNames = subTableNames
          .replaceAll(",", "、")
          .replaceAll("[\\[\\]]", "");
      errorMsg = String.format(AppResourceUtils.getResourceString(ResourceIdTableA.slaveDisabledFormat), subTableNames);
    }

    // isVerify is cleared exactly when a name was added, so a failure always carries the formatted
    // message and never the empty default.
    if (!isVerify) {
      NodeVerifyFail fail = new NodeVerifyFail(2, errorMsg);
      return new Object[]{false, fail};
    }

    return new Object[]{true};
  }


  /**
   * 字段当前值为空的时候抛出异常
   *
   * @param value
   * @return
   * @throws ApiException
   */
  public static String requireNonEmptyValue(String value) throws ApiException {
    // Returns the value when it is neither null nor ""; otherwise throws ApiException with an
    // empty message, just as requireValue does.
    if (!TextUtils.isEmpty(value)) {
      return value;
    } else {
      throw new ApiException("");
    }
  }


  /**
   * Turns a permission keyword into a numeric level. For example, "write" gives 2, while "Write",
   * an unknown word or null gives -1, because matching is exact and case-sensitive.
   */
  public static int toOperateType(String type) {
    // A switch on a null String throws NullPointerException, so null is first turned into "",
    // which falls through to -1.
    if (type == null) {
      type = "";
    }
    int operateType;
    switch (type) {
      case "owner":
        operateType = 0;
        break;
      case "read":
        operateType = 1;
        break;
      case "write":
        operateType = 2;
        break;
      case "delete":
        operateType = 3;
        break;
      case "monitor":
        operateType = 4;
        break;
      default:
        operateType = -1;
        break;
    }
    return operateType;
  }


  /**
   * Builds the form parameters for a datasource query, which postDatasourceQuery then posts.
   * Paging and isMobile=true are always present. search, type, recordId and appId are sent only
   * when non-empty. Map fields go under "map[schemaId]" and condition fields under
   * "conditionValue[schemaId]".
   */
  public static RequestParams buildQueryParams(List<Field> mapFields, List<Field> conditionFields,
                                               int pageSize, int pageStart, String searchText,
                                               String type, String recordId, String appId) {

    RequestParams params = new RequestParams();
    params.add("paging[perPage]", String.valueOf(pageSize));
    params.add("paging[start]", String.valueOf(pageStart));
    if (!TextUtils.isEmpty(searchText)) {
      params.add("search", searchText);
    }
    if (!TextUtils.isEmpty(type)) {
      params.add("type", type);
    }
    if (!TextUtils.isEmpty(recordId)) {
      params.add("recordId", recordId);
    }
    if (!TextUtils.isEmpty(appId)) {
      params.add("appId", appId);
    }
    params.add("isMobile", "true");

    // Unlike fetchNextNodeUsers, the cached real handler is added here only when it is non-empty.
    String realHandler = FlowAgentRealHandlerCacheUtil.getReal_handler();
    if (!TextUtils.isEmpty(realHandler)) {
      params.add("real_handler", realHandler);
    }
    // map字段
    if (mapFields != null && mapFields.size() > 0) {
      for (
          Field field : mapFields) {
        String fieldValue = FieldUtil.getFieldValue(field);
        String name = "map[" + field.getSchema().getId() + "]";

        // A value starting with "[" is treated as a JSON array. FieldFilterUtil empty values
        // become "", and otherwise each element is sent as a list item; for example
        // "[\"a\",\"b\"]" is sent as the list [a, b].
        if (fieldValue.startsWith("[")) {
          try {
            if (FieldFilterUtil.isFieldEmpty(fieldValue)) {
              params.add(name, "");
            } else {
              ArrayList<String> strList = new ArrayList<>();
              JSONArray jsonArray = JSON.parseArray(fieldValue);
              for (int i = 0; i < jsonArray.size(); i++) {
                strList.add(jsonArray.getString(i));
              }
              params.add(name, strList);
            }
          } catch (Exception e) {
            params.add(name, PrimaryKeyUtils.filterArr(fieldValue));
          }
        } else {
          params.add(name, fieldValue);
        }
      }
    }

    if (conditionFields != null && conditionFields.size() > 0) {
      for (
          Field field : conditionFields) {
        String fieldValue = FieldUtil.getFieldValue(field);
        String name = "conditionValue[" + field.getSchema().getId() + "]";
        // Condition values follow the same array rules as map values. The difference is that every
        // element, or the plain value, also goes through FieldUtil.filterDatasource.
        if (fieldValue.startsWith("[")) {
          try {
            if (FieldFilterUtil.isFieldEmpty(fieldValue)) {
              params.add(name, "");
            } else {
              ArrayList<String> strList = new ArrayList<>();
              JSONArray jsonArray = JSON.parseArray(fieldValue);
              for (int i = 0; i < jsonArray.size(); i++) {
                strList.add(FieldUtil.filterDatasource(jsonArray.getString(i)));
              }
              params.add(name, strList);
            }
          } catch (Exception e) {
            params.add(name, PrimaryKeyUtils.filterArr(fieldValue));
          }
        } else {
          params.add(name, FieldUtil.filterDatasource(fieldValue));
        }

      }
    }

    return params;
  }


  /**
   * Chooses a field provider class from the work type; each call returns a new instance. The
   * checks are independent ifs, but a type equals only one WORKTYPE constant, so at most one of
   * them matches. Types with no branch fall back to StringFieldProvider.
   */
  public static AbstractFieldProvider createWorkProvider(IWorkProvider iWorkProvider) {

    AbstractFieldProvider provider = null;
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.STRING) {
      provider = new StringFieldProvider();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.NUMBER) {
      provider = new NumberFieldProvider();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.ATTACH) {
      provider = new AttachmentFieldProvider();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.DATETIME) {
      provider = new DateTimeFieldProvider();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.IDENTIFIER) {
      provider = new IdentifierFieldProvider();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.MULTIPLE) {
      provider = new MultipleFieldProvider();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.ORG) {
      provider = new OrgFieldProvider();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.RADIO) {
      provider = new RadioFieldProvider();
    }

    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.TEXT) {
      provider = new TextFieldProvider();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.ZONE) {
      provider = new ZoneFieldProvider();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.LOC) {
      provider = new LocationFieldView();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.USERINFO) {
      provider = new OrgUserSelectField();
    }
    if (iWorkProvider.getWorkProviderType() == IWorkProvider.WORKTYPE.LABEL) {
      provider = new ReadOnlyTextFieldView();
    }
    if (provider == null) {//默认显示文本类型
      provider = new StringFieldProvider();
    }
    return provider;
  }

  /**
   * Finds the display color for a shown value. A probe ColorValue is built from the schema's
   * belongs, id, type and the value, and matched against the color rules cached in FormColorCache
   * for this form. It returns null when ColorValueUtil does not support the schema; addItemView
   * then uses the default background.
   */
  public static ColorValue buildColorValue(Context context, Schema schema, String showValue) {
    ColorValue colorValue = null;
    if (ColorValueUtil.isSupportColor(schema)) {
      // The Context is cast to FormColorKey, so it must implement that interface or a
      // ClassCastException is thrown; its key chooses which form's color list is used.
      List<com.galveza.flowbase.model.colorvalue.ColorValue> colorValueList = FormColorCache
          .get().get(((FormColorKey) context).getFormColorKey());

      colorValue = ColorValueUtil
          .getMatchColorValue(
              new com.galveza.flowbase.model.colorvalue.ColorValue(
                  schema.getBelongs(),
                  schema.getId(),
                  schema.getType(),
                  showValue),
              colorValueList);
    }
    return colorValue;
  }

  /**
   * Posts the caller's parameters to ".../space-{spaceId}/api2/datacenter/identifier";
   * ResultToMapMapper maps the reply into a string map.
   */
  public static Observable<Map<String, String>> fetchIdentifierMap(String spaceId, RequestParams params) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(RetrofitManager.getRetrofitBuilder().getBaseUrl());
    buffer.append("space-");
    buffer.append(spaceId);
    buffer.append("/");
    buffer.append("api2/datacenter/identifier");

    return Rx.reqInBack(RxHttpManager.post(buffer.toString(), params))
        .map(new ResultToMapMapper());
  }

  /**
   * Submits the node's current field values to the node-assertion endpoint, and parses the reply
   * into one NextNodeUser per possible next node. For each one it records its type, config and the
   * handlers that can be assigned. verifyNextUsers later checks that list.
   */
  public static Observable<List<NextNodeUser>> fetchNextNodeUsers(String enterId, Node node) {
    List<Field> fields = node.fields;

    ArrayList<Map<String, Object>> requestParams = new ArrayList<>();
    for (Field field : fields) {
      // System fields are not sent. Every other field becomes a map keyed "{tableId}_{schemaId}";
      // for example table "t1" and schema "f2" give key "t1_f2".
      if ("system".equals(field.getSchema().getType())) {
        continue;
      }
      // When the field's metadata makes isDisplayable return 0, the key is still sent but with an
      // empty value, so the server sees the field without its content.
      if (MetaDataDecodeUtil.isDisplayable(SchemaUtil.getMetaDataModel(field.getSchema()),
          field.table_id) == 0) {
        requestParams.add(
            ParamUtil.requestMap(
                field.getTable_id() + "_" + field.getSchema().getId(),
                ""));
      } else {
        requestParams.add(
            ParamUtil.requestMap(
                field.getTable_id() + "_" + field.getSchema().getId(),
                FieldUtil.getFieldValue(field)));
      }

    }

    // The cached real handler is passed as it is, even when it is null or empty.
    String realHandler = FlowAgentRealHandlerCacheUtil.getReal_handler();

    Observable<String> observable = RetrofitManager.create(WorkflowAppApi.class)
        .submitNodeAssert(enterId, node.workflow_id, node.instance_id,
            node.node_id, JSON.toJSONString(requestParams),
            realHandler);
    return Rx.reqInBack(observable)
        .map(result1 -> {
          JSONObject jobj = JSON.parseObject(result1);
          // Only status 200 is parsed. A missing or empty "result" array gives an empty list, and
          // any other status raises ApiException.
          if (jobj.getIntValue("status") == 200) {
            JSONArray items = jobj.getJSONArray("result");
            if (CollectionUtil.isEmpty(items)) {
              return new ArrayList<>();
            } else {
              List<NextNodeUser> nextNodeUsers = new ArrayList<>();
              for (int i = 0, all = items.size(); i < all; i++) {
                JSONObject item = items.getJSONObject(i);
                NextNodeUser nextNodeUser = new NextNodeUser();

                nextNodeUser.workflow_id = node.workflow_id;
                nextNodeUser.node_id = item.getString("key");
                nextNodeUser.node_name = item.getString("node_name");
                nextNodeUser.assignedMethodTwo = item.getString("assigned_method");
                nextNodeUser.setNextNodeConfig(JSON.parseObject(item.getString("config"),
                    NextNodeConfig.class));
                nextNodeUser.setNextNodeType(item.getString("type"));

                // entId is read only for sub-flow nodes; for other types it is left unset.
                if (NodeType.SUB_FLOW.equals(nextNodeUser.getNextNodeType())) {
                  nextNodeUser.setEntId(item.getString("entId"));
                }

                JSONObject assignto = JsonUtil.toObject(item.get("assignto"));

                // No "assignto" block means nothing is pre-assigned, so the entry is marked as a
                // draft with an empty AssignedTo.
                if (assignto == null) {
                  nextNodeUser.isDraft = true;
                } else {
                  // The order of these groups matters. "draft" is read first and sets isDraft to
                  // true. Any later non-empty group (fixed, specific, form, back, the app group,
                  // usercondition) sets it back to false, while all entries gather in AssignedTo.
                  // For example, draft [x] with fixed [y] ends as isDraft false with x and y.
                  List<Map<String, String>> draft = JsonUtil
                      .jsonToList(assignto.getString("draft"), Map.class);
                  if (!CollectionUtil.isEmpty(draft)) {
                    nextNodeUser.AssignedTo.addAll(draft);
                    nextNodeUser.isDraft = true;
                  }

                  List<Map<String, String>> fixed = JsonUtil
                      .jsonToList(assignto.getString("fixed"), Map.class);
                  if (!CollectionUtil.isEmpty(fixed)) {
                    nextNodeUser.AssignedTo.addAll(fixed);
                    nextNodeUser.isDraft = false;
                  }
                  List<Map<String, String>> specific = JsonUtil
                      .jsonToList(assignto.getString("specific"), Map.class);
                  if (!CollectionUtil.isEmpty(specific)) {
                    nextNodeUser.AssignedTo.addAll(specific);
                    nextNodeUser.isDraft = false;
                  }
                  List<Map<String, String>> fromMap = JsonUtil
                      .jsonToList(assignto.getString("form"), Map.class);
                  if (!CollectionUtil.isEmpty(fromMap)) {
                    nextNodeUser.AssignedTo.addAll(fromMap);
                    nextNodeUser.isDraft = false;
                  }
                  List<Map<String, String>> specificForBack = JsonUtil
                      .jsonToList(assignto.getString("back"), Map.class);
                  if (!CollectionUtil.isEmpty(specificForBack)) {
                    nextNodeUser.AssignedTo.addAll(specificForBack);
                    nextNodeUser.isDraft = false;
                  }

                  // The config's assembly flag chooses the source of the app group: "1" reads
                  // "appgroup", and any other value reads "appGroupShow".
                  if ("1"
                      .equals(nextNodeUser.getNextNodeConfig()
                          .getAssembly())) {
                    List<Map<String, String>> appgroup = JsonUtil
                        .jsonToList(assignto.getString("appgroup"), Map.class);
                    if (!CollectionUtil.isEmpty(appgroup)) {
                      nextNodeUser.AssignedTo.addAll(appgroup);
                      nextNodeUser.isDraft = false;
                    }
                  } else {
                    List<Map<String, String>> appgroup = JsonUtil
                        .jsonToList(assignto.getString("appGroupShow"), Map.class);
                    if (!CollectionUtil.isEmpty(appgroup)) {
                      nextNodeUser.AssignedTo.addAll(appgroup);
                      nextNodeUser.isDraft = false;
                    }
                  }
                  List<Map<String, String>> usercondition = JsonUtil
                      .jsonToList(assignto.getString("usercondition"), Map.class);
                  if (!CollectionUtil.isEmpty(usercondition)) {
                    nextNodeUser.AssignedTo.addAll(usercondition);
                    nextNodeUser.isDraft = false;
                  }
                }

                List<Map<String, String>> latestExecutorList = JsonUtil
                    .jsonToList(item.getString("latestExecutorList"), Map.class);

                // A non-empty latestExecutorList also clears the draft flag and is stored as is,
                // even when no assignto group had entries.
                if (!CollectionUtil.isEmpty(latestExecutorList)) {
                  nextNodeUser.isDraft = false;
                  nextNodeUser.latestExecutorList = latestExecutorList;
                }

                nextNodeUsers.add(nextNodeUser);
              }
              return nextNodeUsers;
            }
          } else {
            throw new ApiException();
          }
        });
  }

  /**
   * Loads the workflow configuration through getWorkflowConfig; FlowInfoParser maps the reply into
   * a JSONObject.
   */
  public static Observable<JSONObject> fetchFlowInfo(String spaceId, String workflowId) {
    return Rx.reqInBack(
        RetrofitManager.create(WorkflowAppApi.class).getWorkflowConfig(spaceId, workflowId))
        .map(new FlowInfoParser());
  }

  /**
   * Resolves which app a data source record belongs to. For a main table it emits the app's type,
   * id, title and instance id plus the given recordId. If tableId is listed among the app's slave
   * tables, it emits only isSlave="1".
   */
  public static Observable<Map<String, String>> fetchAppInfoMap(String enterId, String tableId, String recordId) {

    Observable<String> appInfoModelObservable = RetrofitManager.create(
        DataSourceApi.class)
        .fetchDataSource(enterId,
            tableId, recordId);

    return Rx.req(appInfoModelObservable, result -> {
      // An empty reply fails before parsing, with a message-less ApiException; this throw sits
      // outside the try below.
      if (TextUtils.isEmpty(result)) {
        throw new ApiException();
      }
      try {
        JSONObject jobj = JSON.parseObject(result);
        int status = jobj.getIntValue("status");
        if (status == 200) {
          JSONObject subJobj = jobj.getJSONObject("result");
          JSONObject appInfo = subJobj.getJSONObject("appInfo");
          JSONArray slaveTables = appInfo.getJSONObject("tables").getJSONArray("slave");
          // tableId is matched against the "slave" array entries; a missing array means the table
          // is treated as a main table.
          boolean isSlave = slaveTables != null && slaveTables.contains(tableId);
          Map<String, String> map = new HashMap<>();
          if (!isSlave) {
            map.put("appType", appInfo.getString("module"));
            map.put("appId", appInfo.getString("id"));
            map.put("title", appInfo.getString("title"));
            map.put("instanceId", appInfo.getString("instanceId"));
            map.put("recordId", recordId);
          } else {
            // isSlave = true
            map.put("isSlave", "1");
          }
          return map;
        } else if (status == 500) {
          String msg = jobj.getString("msg");
          throw new ApiException(
              TextUtils.isEmpty(msg) ? AppResourceUtils.getResourceString(ResourceIdTableA.requestFailed) : msg);
        } else {
          throw new ApiException("");
        }

      } catch (Exception e) {
        // ApiExceptions raised above go out unchanged. Any other failure, such as a parse error or
        // a missing "appInfo" or "tables" object, is replaced by the generic requestFailed
        // message.
        if (e instanceof ApiException) {
          throw e;
        } else {
          throw new ApiException(AppResourceUtils.getResourceString(ResourceIdTableA.requestFailed));
        }
      }
    });
  }

  /**
   * Loads the UI engine configuration and emits the "result" object. An empty result ("", "[]" or
   * "{}") is an error even with status 200. Statuses 500 and 403 raise ApiException with code
   * 1007, so callers can tell them apart from empty or other failures, which use the configEmpty
   * text when the server gives no msg.
   */
  public static Observable<JSONObject> fetchUiEngineConfig(String spaceId, String appId, String tableId, String recordId) {

    Observable<String> observable = RetrofitManager.create(FlowDetailApi.class).getUIEngineConfig(spaceId,
        appId, tableId, recordId);
    return Rx.reqInBack(observable).map(result -> {
      JSONObject jsonObject = JSON.parseObject(result);
      int status = jsonObject.getIntValue("status");
      String msg = jsonObject.getString("msg");
      String result1 = jsonObject.getString("result");
      if (status == 200) {
        if (TextUtils.isEmpty(result1) || "[]".equals(result1) || "{}".equals(result1)) {
          throw new ApiException(TextUtils.isEmpty(msg) ? AppResourceUtils.getResourceString(ResourceIdTableA.configEmpty) : msg);
        } else {
          return JSON.parseObject(result1);
        }
      } else if (status == 500 || status == 403) {
        msg = TextUtils.isEmpty(msg) ? AppResourceUtils.getResourceString(ResourceIdTableA.requestFailed) : msg;
        throw new ApiException(1007, msg);
      } else {
        throw new ApiException(TextUtils.isEmpty(msg) ? AppResourceUtils.getResourceString(ResourceIdTableA.configEmpty) : msg);
      }
    });
  }

  /**
   * Reads an app setting through getAppSettingConfig and emits the raw "result" string when status
   * is 200; any other status raises a message-less ApiException.
   */
  public static Observable<String> fetchStringResult(String enterId, String defaultId, String dataId, String settingId, String callbackId) {
    Observable<String> appInfoModelObservable = RetrofitManager.create(
        FlowDetailApi.class).getAppSettingConfig(enterId, defaultId
        , dataId, settingId, callbackId);
    return Rx.req(appInfoModelObservable, result -> {
      JSONObject jsonObject = JSON.parseObject(result);
      if (jsonObject.getIntValue("status") == 200) {
        return jsonObject.getString("result");
      }
      throw new ApiException();
    });
  }

  /**
   * Loads the app's base settings for a node and form type; AppBaseConfigParser maps the reply.
   */
  public static Observable<AppBaseConfig> fetchAppBaseConfig(String spaceId, String workflowId, String instanceId, String nodeId, String appId,
                                                             String formType, String formTypeApplayId) {
    // A form type of "-1" is treated like a missing one; both are sent as "", and a null
    // formTypeApplayId is also sent as "".
    if (formType == null || formType.equals("-1")) {
      formType = "";
    }
    if (formTypeApplayId == null) {
      formTypeApplayId = "";
    }

    Observable<String> appBaseConfigObservable = RetrofitManager.create(
        WorkflowAppApi.class).getAppInfoByFormType(spaceId,
        workflowId, instanceId, nodeId, appId, formType,
        formTypeApplayId);

    return Rx.req(appBaseConfigObservable, new AppBaseConfigParser());
  }


  /**
   * Searches a data view with one "like" rule on the given column and keyword, then turns each row
   * of result.data into a three-element array. The array holds the values of the shebeimingcheng,
   * shujuyuan and qiyemingcheng keys in that order. Values that were JSON null arrive as ""
   * because of searchDataView. Results are delivered on the main thread.
   */
  public static Observable<List<String[]>> fetchRowValues(String enterId, String pageSize, String start, String tableId, String belongs, String colId,
                                                          String colTableId, String keyword) {
    ArrayList<FilterRule> filterRules = new ArrayList<>();
    FilterRule filterRule = new FilterRule(tableId, colId, colTableId, keyword, "like");
    filterRules.add(filterRule);

    Observable<JSONObject> observable = searchDataView(enterId, pageSize, start, tableId, belongs, filterRules);
    return observable.map(jsonObject -> {
      List<String[]> data = new ArrayList<>();
      JSONArray array = jsonObject.getJSONArray("data");
      for (int i = 0, length = array.size(); i < length; i++) {
        JSONObject object = array.getJSONObject(i);
        String shebeimingcheng = object.getString("shebeimingcheng");
        String shujuyuan = object.getString("shujuyuan");
        String company = object.getString("qiyemingcheng");
        data.add(new String[]{shebeimingcheng, shujuyuan, company});
      }
      return data;
    }).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Runs the scan-import query; ScanImportParser maps the reply.
   */
  public static Observable<String> queryFilteredData(String enterId, String tableId, String flowId, String instanceId,
                                                     String keyword, String keyTbId, String keyFieldId, String logic, String searchValue,
                                                     String pageSize, String pageStart) {
    // The keyword is wrapped in square brackets without other changes; for example "\"a\",\"b\""
    // becomes "[\"a\",\"b\"]", and "abc" becomes "[abc]".
    String keys = "[" + keyword + "]";

    Observable<String> observable = RetrofitManager.create(ScanImportApi.class)
        .submitScanImport(enterId, tableId, flowId, instanceId, keys, keyTbId, keyFieldId, logic, searchValue, pageSize, pageStart);
    return Rx.reqInBack(observable).map(new ScanImportParser());
  }

  /**
   * Links uploaded file names to a record's attachment field by posting to
   * ".../space-{spaceId}/api/datacenter/attachRelation".
   */
  public static Observable<Boolean> bindAttachRelation(String spaceId, String appId, String recordId, String tableId,
                                                       String fieldId,
                                                       List<String> fileNames) {
    String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + spaceId +
        "/api/datacenter" + "/attachRelation";
    RequestParams params = new RequestParams();
    params.add("appId", appId);
    params.add("tableId", tableId);
    params.add("fieldId", fieldId);
    params.add("recordId", recordId);
    params.add("fileName", fileNames);

    return Rx.reqInBack(RxHttpManager.post(url, params)).map(result -> {
      JSONObject jobj = JSON.parseObject(result);
      // Success needs both status 200 and a true "result". Anything else becomes an ApiException
      // carrying the server's msg, which may be null, so the Observable never emits false.
      if (jobj.getIntValue("status") == 200 && jobj.getBooleanValue("result")) {
        return true;
      } else {
        String errorMsg = jobj.getString("msg");
        throw new ApiException(errorMsg);
      }
    });
  }


  /**
   * Posts a paged datasource query to base URL +
   * "space-{spaceId}/api2/datacenter/datasource/{belongs}/{schemaId}". For example, spaceId "s",
   * belongs "b" and schemaId "c" give ".../space-s/api2/datacenter/datasource/b/c". The body comes
   * from buildQueryParams, and CustomClassOptionsParser maps the reply.
   */
  public static Observable<Object[]> postDatasourceQuery(String spaceId, String belongs, String schemaId, List<Field> fields,
                                                         List<Field> conditionFields,
                                                         int pageSize, int pageStart, String searchText,
                                                         String type, String recordId, String appId) {

    StringBuilder urlBuilder = new StringBuilder();
    urlBuilder.append(RetrofitManager.getRetrofitBuilder().getBaseUrl());
    urlBuilder.append("space-").append(spaceId).append("/");
    urlBuilder.append("api2/");
    urlBuilder.append("datacenter/datasource");
    urlBuilder.append("/").append(belongs).append("/").append(schemaId);

    RequestParams params = buildQueryParams(fields, conditionFields, pageSize, pageStart, searchText, type, recordId, appId);
    Observable semiFinished = RxHttpManager.post(urlBuilder.toString(), params);
    return Rx.reqInBack(semiFinished).map(new CustomClassOptionsParser());
  }


  /**
   * Builds display rows for one sub-table record. Values are read from the record's JSON by
   * archive key and formatted with the cached schema. Each row gets its color from
   * buildColorValue, and only the first row may carry the warning mark. At most three rows are
   * returned.
   */
  public static List<SlaveItemField> buildSlaveItemFields(Context context, FlowData data, List<String> archiveField,
                                                          boolean isHasWarn) {
    ArrayList<SlaveItemField> slaveItemFields = new ArrayList<>();
    try {
      JSONObject jsonObject = JSON.parseObject(data.getSubapp_list_value());
      int count = archiveField.size();
      for (int i = 0; i < count; i++) {
        String key = archiveField.get(i);
        // Keys have the form "{tableId}_{fieldId}" split at the first underscore, so "t1_f_2"
        // gives table "t1" and field "f_2". A key with no underscore makes substring throw.
        String originTableId = key.substring(0, key.indexOf("_"));
        String originFieldId = key.substring(key.indexOf("_") + 1);
        // The schema cache is keyed the other way round, "{fieldId}_{tableId}"; for example
        // "t1_f2" is looked up as "f2_t1".
        Schema schema = FlowCache.getInstance().getSchema(originFieldId + "_" + originTableId);
        String value = FieldValueUtil.getShowValue(schema, jsonObject.getString(key));
        SlaveItemField field = new SlaveItemField();
        field.setFieldValue(value);
        // Only index 0 can be flagged, and only when isHasWarn is true; addItemView shows the
        // warning icon and color for flagged rows.
        field.setWarn(i == 0 && isHasWarn);
        field.setColorValue(buildColorValue(context, schema, value));
        slaveItemFields.add(field);
      }

    } catch (Exception e) {
      // Any exception ends the loop, and the rows built so far are still returned, capped at
      // three.
      e.printStackTrace();
    }
    // 最多显示三行
    return limitToThree(slaveItemFields);
  }

  /**
   * Builds display rows from live Field objects instead of JSON. Fields are chosen by schema id in
   * archiveField order, and ids with no matching field are skipped. A null list or null
   * archiveField gives an empty result.
   */
  public static List<SlaveItemField> buildFieldItems(Context context, List<com.galveza.flowbase.model.field.Field> fieldsDataList,
                                                     List<String> archiveField,
                                                     boolean isHasWarn) {
    ArrayList<SlaveItemField> list = new ArrayList<>();
    ArrayList<com.galveza.flowbase.model.field.Field> maps = new ArrayList<>();
    if (fieldsDataList != null && archiveField != null) {
      SimpleArrayMap<String, com.galveza.flowbase.model.field.Field> allFields = new ArrayMap<>();
      for (com.galveza.flowbase.model.field.Field field : fieldsDataList) {
        // Fields are indexed by schema id; when two share an id, the later one wins.
        allFields.put(field.getSchema().getId(), field);
      }
      for (String fieldId : archiveField) {
        if (allFields.containsKey(fieldId)) {
          maps.add(allFields.get(fieldId));
        }
      }

    }
    int size = maps.size();
    for (int i = 0; i < size; i++) {
      com.galveza.flowbase.model.field.Field filed = maps.get(i);
      Schema schema = filed.getSchema();
      // The current value is formatted through the field's schema before its color is matched, so
      // color rules compare against the displayed text.
      String value = FieldValueUtil.getShowValue(schema, FieldUtil.getFieldValue(filed));
      SlaveItemField field = new SlaveItemField();
      field.setFieldValue(value);
      field.setWarn(i == 0 && isHasWarn);
      field.setColorValue(buildColorValue(context, schema, value));
      list.add(field);

    }
    // 最多显示三行
    return limitToThree(list);
  }

  /**
   * Turns an associated record into up to three display strings, one per shown field in order. A
   * value is formatted through its cached schema when one exists under "{field}_{table}".
   * Otherwise it falls back to PrimaryKeyUtils.getFlowPrimaryKey on the raw value.
   */
  public static List<String> buildAssociateItems(AssociateItemData item, List<SlaveShowField> fields) {
    ArrayList<String> res = new ArrayList<>();
    Map<String, String> map = item.getValueMap();
    for (SlaveShowField field : fields) {
      String oldValue = map.get(field.getField());
      Schema schema = FlowCache.getInstance()
          .getSchema(field.getField() + "_" + field.getTable());
      if (schema != null) {
        String s = FieldValueUtil.getShowValue(schema, oldValue);
        res.add(s);
      } else {
        res.add(PrimaryKeyUtils.getFlowPrimaryKey(oldValue));
      }
    }
    return limitToThree(res);
  }

  /**
   * Lists of three or fewer are returned as they are. Longer ones are cut to elements 0 to 2 with
   * subList, which returns a view backed by the original list, so changes to the result write
   * through to it.
   */
  public static <S> List<S> limitToThree(List<S> list) {
    if (list.size() > 3) {
      list = list.subList(0, 3);
    }
    return list;
  }

  /**
   * Inflates one title row into parent and styles it by position: row 0, row 1, or any later row.
   * A color rule gives it a colored background, and the warning icon and action button are shown
   * on request.
   */
  public static void addItemView(LinearLayout parent, int position, SlaveItemField field, String actionText,
                                 View.OnClickListener clickEvent, View.OnClickListener warnEvent) {
    View itemView = View.inflate(parent.getContext(), LayoutRes.flowTitleItem, null);
    TextView value = itemView.findViewById(IdRes.titleValue);
    IconTextView warn = itemView.findViewById(IdRes.titleWarn);
    IconTextView action = itemView.findViewById(IdRes.titleAction);

    // The view is added before its layout params are read. addView gives a view with no params the
    // parent's default LinearLayout.LayoutParams, which the cast on the next line depends on.
    parent.addView(itemView);
    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();

    Context context = value.getContext();

    value.setText(field.getFieldValue());
    switch (position) {
      case 0:
        // On the first row, the warning color takes priority over the normal color. A matched
        // color value still replaces it, because the font color set further down is applied last.
        if (field.isWarn()) {
          value.setTextColor(context.getResources().getColor(ColorRes.titleWarnColor));
        } else if (field.getColorValue() == null) {
          value.setTextColor(context.getResources().getColor(ColorRes.titleFirstColor));
        } else {
          // This white is only a placeholder: whenever a color value exists, its font color
          // overwrites the text color after the switch.
          value.setTextColor(Color.WHITE);
        }
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.getResources().getDimension(DimenRes.titleFirstTextSize));

        linearLayoutParams.topMargin = context.getResources()
            .getDimensionPixelOffset(DimenRes.titleFirstTopMargin);
        break;
      case 1:
        if (field.getColorValue() == null) {
          value.setTextColor(context.getResources().getColor(ColorRes.titleSecondColor));
        } else {
          value.setTextColor(Color.WHITE);
        }
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.getResources().getDimension(DimenRes.titleSecondTextSize));

        linearLayoutParams.topMargin = context.getResources()
            .getDimensionPixelOffset(DimenRes.titleSecondTopMargin);
        break;
      default:
        if (field.getColorValue() == null) {
          value.setTextColor(context.getResources().getColor(ColorRes.titleOtherColor));
        } else {
          value.setTextColor(Color.WHITE);
        }
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.getResources().getDimension(DimenRes.titleOtherTextSize));
        linearLayoutParams.topMargin = context.getResources()
            .getDimensionPixelOffset(DimenRes.titleOtherTopMargin);
    }

    ColorValue colorValue = field.getColorValue();
    if (colorValue != null) {
      value.setBackgroundResource(DrawableRes.titleColorBackground);
      // The background resource must be a shape drawable, because it is cast to GradientDrawable
      // so its fill can be set to the rule's color.
      GradientDrawable drawable = (GradientDrawable) value.getBackground();
      // Color.parseColor throws IllegalArgumentException when a color string is not in a form it
      // accepts, such as "#RRGGBB".
      drawable.setColor(Color.parseColor(colorValue.getColor()));

      value.setTextColor(Color.parseColor(colorValue.getFont_color()));

    } else {
      value.setBackgroundResource(DrawableRes.titleDefaultBackground);
    }
    itemView.setLayoutParams(linearLayoutParams);

    warn.setVisibility(field.isWarn() ? View.VISIBLE : View.GONE);
    // The icon glyph is looked up by name from FontIconUtil, and its text is set even when the
    // icon is hidden.
    warn.setText(FontIconUtil.getInstance().getIcon("关于企业云"));
    // The listeners check their callbacks at click time, so null warnEvent or clickEvent values
    // are accepted and clicks then do nothing.
    warn.setOnClickListener(v -> {
      if (warnEvent != null) {
        warnEvent.onClick(v);
      }
    });
    // An empty or null actionText hides the action button completely.
    if (!TextUtils.isEmpty(actionText)) {
      action.setVisibility(View.VISIBLE);
      action.setText(actionText);
      action.setOnClickListener(v -> {
        if (clickEvent != null) {
          clickEvent.onClick(v);
        }
      });
    } else {
      action.setVisibility(View.GONE);
    }

  }

  /**
   * Clears the container, then adds one row per title with its index, so the first two rows get
   * their own styles. Only the last row gets actionName; the others get "", which hides their
   * action button. An empty list just leaves the container empty.
   */
  public static void renderItemViews(LinearLayout tvFlowTitleContainer, List<SlaveItemField> flowTitles,
                                     String actionName,
                                     View.OnClickListener clickEvent, View.OnClickListener warnEvent) {
    tvFlowTitleContainer.removeAllViews();

    int count = flowTitles.size();
    for (int i = 0; i < count; i++) {
      addItemView(tvFlowTitleContainer, i, flowTitles.get(i),
          i == count - 1 ? actionName : "",
          clickEvent, warnEvent);
    }
  }

  /**
   * 操作按钮的渲染
   */
  public static void renderOperateButtons(LinearLayout container, List<String> operatorTitles,
                                          List<Operate> operators, OperateListener operateListener) {

    // Draws one row per title with the same position styles as addItemView, but with no color
    // rules or warning icon. Titles and operators are separate lists. With no titles, no row and
    // no action button appear, even if operators exist.
    container.removeAllViews();
    int count = operatorTitles.size();
    for (int i = 0; i < count; i++) {
      View itemView = View.inflate(container.getContext(), LayoutRes.flowTitleItem, null);
      TextView value = itemView.findViewById(IdRes.titleValue);
      IconTextView warn = itemView.findViewById(IdRes.titleWarn);
      IconTextView action = itemView.findViewById(IdRes.titleAction);

      container.addView(itemView);
      LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();

      Context context = value.getContext();

      switch (i) {
        case 0:
          value.setTextColor(context.getResources().getColor(ColorRes.titleFirstColor));
          value.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              context.getResources().getDimension(DimenRes.titleFirstTextSize));

          linearLayoutParams.topMargin = context.getResources()
              .getDimensionPixelOffset(DimenRes.titleFirstTopMargin);
          break;
        case 1:
          value.setTextColor(context.getResources().getColor(ColorRes.titleSecondColor));
          value.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              context.getResources().getDimension(DimenRes.titleSecondTextSize));

          linearLayoutParams.topMargin = context.getResources()
              .getDimensionPixelOffset(DimenRes.titleSecondTopMargin);
          break;
        default:
          value.setTextColor(context.getResources().getColor(ColorRes.titleOtherColor));
          value.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              context.getResources().getDimension(DimenRes.titleOtherTextSize));
          linearLayoutParams.topMargin = context.getResources()
              .getDimensionPixelOffset(DimenRes.titleOtherTopMargin);
      }

      itemView.setLayoutParams(linearLayoutParams);
      value.setText(operatorTitles.get(i));
      warn.setVisibility(View.GONE);
      // The action button appears only on the last row, and only when there is at least one
      // operator.
      if (i == count - 1 && !operators.isEmpty()) {
        action.setVisibility(View.VISIBLE);
        // With several operators the button shows the "更多" icon and opens an OperatePopupWindow
        // anchored on it. The view's context is cast to BaseActivity, so the container must live
        // in one.
        if (operators.size() > 1) {
          action.setText(FontIconUtil.getInstance().getIcon("更多"));
          action.setOnClickListener(v -> {
            OperatePopupWindow popupWindow = new OperatePopupWindow((BaseActivity) v.getContext(),
                operators, false, operateListener);
            popupWindow
                .showAt(v);
          });
        } else {
          // With exactly one operator, the icon is looked up by that operator's type, and a click
          // runs it directly without a popup.
          action.setText(FontIconUtil.getInstance().getIcon(operators.get(0).type));
          action.setOnClickListener(v -> {
            operateListener.handleOperate(operators.get(0));
          });
        }
      } else {
        action.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 展示弹窗，在Activity中使用，根据操作项来显示
   */
  public static void showOperateDialog(BaseActivity activity, List<Operate> operator,
                                       OperateListener operateListener) {
    // Titles are copied in list order, so the index the dialog reports maps straight back to the
    // same Operate.
    int count = operator.size();
    String[] operates = new String[count];

    for (int i = 0; i < count; i++) {
      operates[i] = operator.get(i).title;
    }

    // The dialog title is set to an empty string, so the dialog shows only the operation list and
    // a cancel button.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // 设置dialog标题
    builder.setTitle("");
    // 设置条目
    builder.setItems(operates, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped item, so it selects the matching Operate passed to the
        // listener.
        Operate operate = operator.get(which);
        operateListener.handleOperate(operate);
      }
    });

    builder.setNegativeButton(ResourceIdTableA.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Cancel only closes the dialog; the listener is not called.
        dialog.dismiss();
      }
    });

    // 显示弹出框
    builder.show();
  }
}
