/*
 * Renders one workflow node as a form. bind stores the node, activity and detail listener, lays
 * out block groups taken from the form cache, drops each field's view into its block, then builds
 * one sub-table view per slave. Each non-system field gets a handler from the factory, stored in
 * fieldHandlers. This view is set as that handler's listener, so a change reported by one handler
 * fans out through the notify and on methods to the others in the map. The code casts getContext()
 * to FormCacheKey, InfoBlockProvider and EntIdProvider, so the host context is expected to
 * implement them. Editing is set up only when node.is_current_node is true.
 */
package com.altano.coreflow.workflow.core.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.UnwriteFieldCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormKey;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.util.FieldListUtil;
import com.altano.coreflow.info.provider.InfoBlockProvider;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.info.view.InfoBlockView;
import com.altano.coreflow.info.view.InfoSlaveView;
import com.altano.coreflow.proce.interfImpl.ProcessApi;
import com.altano.coreflow.workflow.core.listener.BlockListener;
import com.altano.coreflow.workflow.core.listener.ExpressionListener;
import com.altano.coreflow.workflow.core.listener.FieldLinkListener;
import com.altano.coreflow.workflow.core.listener.ControlFieldsListener;
import com.altano.coreflow.workflow.core.listener.FieldRefreshListener;
import com.altano.coreflow.workflow.core.listener.FieldValueListener;
import com.altano.coreflow.workflow.core.handler.FieldEventListener;
import com.altano.coreflow.workflow.core.handler.FieldHandler;
import com.altano.coreflow.workflow.core.handler.FieldHandlerFactory;
import com.altano.coreflow.workflow.core.handler.LabelFieldView;
import com.altano.coreflow.workflow.core.util.FieldSorter;
import com.altano.coreflow.workflow.core.view.listener.FieldViewListener;
import com.altano.coreflow.cache.FlowCache;
import com.galveza.flowbase.model.field.Field;
import com.altano.appresource.entity.core.IProvider;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single listener hub for every field handler and slave view it creates, routing each
 * event to the matching handlers in fieldHandlers.
 */
public class RecordView extends LinearLayout implements
    FieldValueListener,
    ExpressionListener,
    FieldLinkListener,
    ControlFieldsListener,
    FieldRefreshListener,
    FieldEventListener,
    FieldViewListener {

  /**
   * Set only in bind.
   */
  private BaseActivity activity;  //页面的 activity
  /**
   * Handed to every field handler and slave view; it is still null if rendering runs before bind.
   */
  public AppDetailListener detailListener;
  /**
   * Shared by every block and slave child: full width, wrapped height.
   */
  private LinearLayout.LayoutParams layoutParams;
  public LinearLayout blockContainer; // 模块分组view
  public LinearLayout slaveContainer; //子表View
  /**
   * Read by the server callbacks for instance_id and node_id, and by applyParentData for node_id.
   */
  public Node node; //节点数据
  /**
   * Filled in renderFields and walked by every notify and on method to reach the other fields'
   * handlers.
   */
  public Map<Field, FieldHandler> fieldHandlers; //所有字段的 handler

  public RecordView(Context context) {
    super(context);
    // Each constructor creates the params and the map before initView, because later rendering and
    // listener calls use both.
    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    fieldHandlers = new HashMap<>();
    initView();
  }

  public RecordView(Context context, AttributeSet attrs) {
    super(context, attrs);
    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    fieldHandlers = new HashMap<>();
    initView();
  }

  public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    fieldHandlers = new HashMap<>();
    initView();
  }

  public RecordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    fieldHandlers = new HashMap<>();
    initView();
  }

  private void initView() {
    // The inflated layout must contain both container ids, or the two fields below are left null.
    inflate(getContext(), R.layout.view_record, this);
    blockContainer = (LinearLayout) findViewById(R.id.record_block_layout);
    slaveContainer = (LinearLayout) findViewById(R.id.record_slave_layout);
  }

  public void bind(Node node, FragmentActivity activity, FormInfo formInfo, AppDetailListener appDetailListener) {
    this.node = node;
    this.activity = (BaseActivity) activity;
    this.detailListener = appDetailListener;
    // Fields are rendered after detailListener is stored, because renderFields passes it to each
    // handler.
    renderFields(activity, node, blockContainer, formInfo);
    renderSlaves(activity, node, slaveContainer);
  }

  public void renderFields(FragmentActivity activity, Node node, LinearLayout layout, FormInfo formInfo) {
    try {
      // The form cache key comes from the hosting context, and the block list is looked up by it.
      // Any failure here is caught below and the layout is left as it was.
      String formCacheKey = ((FormCacheKey) getContext()).getFormCacheKey();
      List<InfoBlock> blocks = FormCache.get().get(formCacheKey).getBlockList();
      // With no blocks or no fields, the block area is cleared rather than keeping views from an
      // earlier bind.
      if (CollectionUtil.isEmpty(blocks) || CollectionUtil.isEmpty(node.fields)) {
        layout.removeAllViews();
        return;
      }
      // The node's fields are flattened and sorted, so field views are added to their blocks in
      // sorted order.
      List<Field> res = FieldListUtil.getFieldList(node.fields);
      FieldSorter.sort(res);
      // Maps a field schema id to the block view that should hold it. renderBlocks fills it before
      // any field is handled.
      Map<String, InfoBlockView> fieldViews = new HashMap<>();
      renderBlocks(layout, blocks, fieldViews);
      for (Field next : res) {
        try {
          FieldHandler fieldHandler = FieldHandlerFactory.create(next);
          // Skips fields with no handler or no schema, and fields whose schema type is "system";
          // such fields get no view and no entry in fieldHandlers.
          if (fieldHandler != null && next.getSchema() != null && !"system".equals(next.getSchema().getType())) {
            fieldHandler.setFieldValueListener(this);
            fieldHandler.setControlFieldsListener(this);
            fieldHandler.setFieldLinkListener(this);
            fieldHandler.setExpressionListener(this);
            fieldHandler.setFieldRefreshListener(this);
            fieldHandler.setAppDetailListener(detailListener);
            fieldHandler.setFormInfo(formInfo);
            // On a node that is not the current one the handler is read-only, and no listener
            // registration or parent data is applied.
            if (!node.is_current_node)  //非本人待办页面，只能浏览
              fieldHandler.readOnly = true;
            if (node.is_current_node)  //注册字段监听
              next.register(this);
            if (node.is_current_node) {
              // Parent data and unwritable rules run before createView, so any readOnly flag they
              // set is already in place when the view is built.
              applyParentData(next, fieldHandler);
              applyUnwritable(activity, next, fieldHandler);
            }
            // Registered before the view is created, so events raised during createView can
            // already reach this handler.
            fieldHandlers.put(next, fieldHandler);
            View fieldView = fieldHandler.createView(activity, (View) layout, (IProvider) next);


            // A field whose id is listed in no block keeps its handler, but its view is never
            // attached to the screen.
            if (fieldViews.containsKey(next.getSchema().getId())) {
              InfoBlockView blockView = fieldViews.get(next.getSchema().getId());
              // The block becomes the handler's block listener, so the handler can talk to the
              // block that holds its view.
              fieldHandler.setBlockListener((BlockListener) blockView);
              blockView.addContentView(fieldView);

            }
          }

        } catch (Exception e) {
          // Caught per field, so one failing field does not stop the rest from rendering.
          e.printStackTrace();
        }
      }

      // Several field ids can map to the same block, so a block may be refreshed more than once
      // here. Each refresh runs after all field views have been added.
      for (InfoBlockView infoBlockView : fieldViews.values()) {
        infoBlockView.refreshVisibility();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Reuses existing child views instead of rebuilding them. For example, with 3 children and 5
   * blocks, children 0 to 2 are rebound and 2 new views are added. With 5 children and 3 blocks,
   * children 0 to 2 are rebound and children 4 and then 3 are removed.
   */
  public void renderBlocks(LinearLayout parentView, List<InfoBlock> blocks, Map<String, InfoBlockView> fieldViews) {
    Context context = parentView.getContext();
    boolean isLine = ((InfoBlockProvider) getContext()).isShowLine();
    int count = parentView.getChildCount();
    int size = blocks.size();
    // The first render builds one new block view per block.
    if (count == 0) {
      for (int i = 0; i < size; i++) {
        InfoBlockView view = new InfoBlockView(context);
        bindBlock(view, blocks.get(i), fieldViews, isLine);
        parentView.addView(view, layoutParams);
      }

    } else {
      if (count <= size) {
        for (int i = 0; i < count; i++) {
          // The cast relies on every existing child being an InfoBlockView added by this method.
          InfoBlockView view = (InfoBlockView) parentView.getChildAt(i);
          bindBlock(view, blocks.get(i), fieldViews, isLine);
        }
        if (count != size) {
          for (int i = count; i < size; i++) {
            InfoBlockView view = new InfoBlockView(context);
            bindBlock(view, blocks.get(i), fieldViews, isLine);
            parentView.addView(view, layoutParams);
          }
        }
      } else {
        for (int i = 0; i < size; i++) {
          InfoBlockView view = (InfoBlockView) parentView.getChildAt(i);
          bindBlock(view, blocks.get(i), fieldViews, isLine);
        }
        //删除先前多余的模块，从末尾开始删除
        for (int i = count - 1; i >= size; i--) {
          // Removing from the end keeps the indices of the remaining children unchanged while the
          // loop runs.
          parentView.removeViewAt(i);
        }
      }
    }
  }

  /**
   * Binds one block to a view and records which view owns each of the block's field ids.
   */
  private void bindBlock(InfoBlockView view, InfoBlock block, Map<String, InfoBlockView> fieldViews, boolean isLine) {
    view.bindBlock(block);
    view.setShowLine(isLine);
    List<InfoBlockField> fields = block.getBlockFields();
    if (fields != null && fields.size() > 0) {
      // Only blocks that list fields show their top section.
      view.setBlockTopEnabled(true);
      for (InfoBlockField e : fields) {
        fieldViews.put(e.getField(), view);
      }
    } else {
      view.setBlockTopEnabled(false);
      // A block with no fields never enters fieldViews, so it misses the final refresh loop and
      // refreshes its visibility here.
      view.refreshVisibility();
    }
  }

  public void renderSlaves(Activity activity, Node node, LinearLayout layout) {
    try {
      // Slave views are always rebuilt from scratch, unlike blocks.
      layout.removeAllViews();
      if (CollectionUtil.isEmpty(node.slaves))
        return;
      for (Slave slave : node.slaves) {
        SlaveView view = new InfoSlaveView(activity);
        // Item changes inside the slave view are reported back to this view.
        view.setSlaveItemChangeListener(this);
        view.setAppDetailListener(detailListener);
        view.bind(node, slave, activity);
        layout.addView(view, layoutParams);
        // Hidden slaves are still built and added, but set to GONE.
        if (!slave.display) {
          view.setVisibility(GONE);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * 为其他字段也设置 该字段的值改变
   *
   * @param field
   */
  @Override
  public void notifyValueChanged(Field field) {
    // Fields are compared by schema id, so every handler whose field shares the sender's id is
    // skipped, not just the sender's own handler.
    String fromFieldId = field.getSchema().getId();
    for (Field f : fieldHandlers.keySet()) {
      String toFieldId = f.getSchema().getId();
      if (!toFieldId.equals(fromFieldId)) {
        fieldHandlers.get(f).onFieldChanged(field);
      }
    }
  }

  /**
   * 将目标字段的值触发 标签字段的一些动作
   *
   * @param target
   * @param is
   */
  @Override
  public void notifyDisplayChanged(Field target, boolean is) {
    String fromFieldId = target.getSchema().getId();
    for (Field f : fieldHandlers.keySet()) {
      String toFieldId = f.getSchema().getId();
      // Only handlers of "label" type fields receive display changes, and never the target's own.
      if (!toFieldId.equals(fromFieldId) && "label".equals(f.getSchema().getType())) {
        FieldHandler handler = fieldHandlers.get(f);
        handler.onLabelChanged(target, is);
      }
    }
  }

  @Override
  public void onNextStepRelation(Field field, Field newField) {

  }

  /**
   * 获取动态表达式关联的字段的值
   *
   * @param field
   */
  @Override
  public void onExpressionChanged(Field field) {

    // Asks the server for current field values of this instance and the field's table. The result
    // is cast to a map from field id to value.
    ProcessApi.getFieldValues(((EntIdProvider) getContext()).getEntId(),
        "", "",
        node.instance_id, field.table_id,
        new AyResponseCallback() {
          @Override
          public void onSuccess(Object data) {
            fillExpressionValues((Map<String, String>) data);
          }

          public void fillExpressionValues(Map<String, String> values) {
            // expression_fields holds a JSON list of field ids that depend on the expression.
            List<String> expressionFieldIds = JsonUtil.jsonToList(field.getSchema().getExpression_fields());
            String belongsId = field.getSchema().getBelongs();
            for (Field f : fieldHandlers.keySet()) {
              String fTo = f.getSchema().getId();
              // A handler is updated only when three things hold: its field has the same belongs
              // value as the source, its id is in the expression list, and the response has a
              // value for it. For example, with list ["a","b"] and a response holding only "a",
              // only a's handler is updated.
              if (f.getSchema().getBelongs().equals(belongsId) && expressionFieldIds.contains(fTo)) {
                if (values.containsKey(fTo)) {
                  FieldHandler handler = fieldHandlers.get(f);
                  if (handler != null) {
                    handler.updateValue(field, fTo, values.get(fTo));
                  }
                }
              }
            }
          }
        });
  }

  @Override
  public void onSlaveChanged(Slave slave) {

  }

  @Override
  public void calculateExpression(Field field) {

  }

  @Override
  public void onRuleFieldChanged(Field field, Field newField) {

  }

  /**
   * 子表数据变化后，获取并更新字段的值
   *
   * @param slave
   * @param item
   */
  @Override
  public void onSlaveRefreshed(final Slave slave, final SlaveItem item) {
    // Unlike onExpressionChanged, this request passes node.node_id instead of a table id, and it
    // updates every field the response covers.
    ProcessApi.getFieldValues(((EntIdProvider) getContext()).getEntId(), "", "",
        node.instance_id, node.node_id,
        new AyResponseCallback() {
          @Override
          public void onSuccess(Object result) {
            refreshSlaveValues((Map<String, String>) result);
          }

          public void refreshSlaveValues(Map<String, String> flowData) {
            for (Field field : fieldHandlers.keySet()) {
              if (flowData.containsKey(field.getSchema().getId())) {
                // A null source field is passed, because the update comes from slave data rather
                // than from another field.
                fieldHandlers.get(field).updateValue(null, field.getSchema().getId(), flowData.get(field.getSchema().getId()));
              }
            }
          }
        });
  }

  /**
   * 延迟触发 target 字段在本页面的所有相关动作
   *
   * @param target
   * @param fieldIds 要延迟触发动作的字段ids
   */
  @Override
  public void onFieldLinked(final Field target, final List<String> fieldIds) {

    // The 300 ms delay lets pending changes settle before the listed fields refresh. Posted on
    // this view, as the info record list never calls bind and so never sets activity.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        for (Field field : fieldHandlers.keySet()) {
          // Only fields from the target's table are candidates. Each one is refreshed only if its
          // id appears in fieldIds.
          if (field.table_id.equals(target.table_id)) {
            for (String fieldId : fieldIds) {
              if (field.getSchema().getId().equals(fieldId)) {
                FieldHandler handler = fieldHandlers.get(field);
                handler.refresh(target);
              }
            }
          }
        }
      }
    }, 300L);
  }

  @Override
  public void onFieldsRefreshed(List<String> displayFields, List<String> linkageFields,
                         List<String> exceptionFields) {
    // All three lists go to every handler, and each handler decides which entries concern it.
    for (Field field : fieldHandlers.keySet()) {
      FieldHandler handler = fieldHandlers.get(field);
      handler.refreshFields(displayFields, linkageFields, exceptionFields);
    }
  }

  /**
   * 将 target(字段)的值同步到同 node 的其他组件中
   *
   * @param target
   * @param contentValue
   * @param contentLabel
   */
  @Override
  public void onFieldValueSet(Field target, String contentValue, String contentLabel) {
    for (Field field : fieldHandlers.keySet()) {
      // Only handlers that are LabelFieldView take the synced value, and the target's own id is
      // skipped.
      if (fieldHandlers.get(field) instanceof LabelFieldView &&
          !field.getSchema().getId().equals(target.getSchema().getId())) {
        fieldHandlers.get(field).syncValue(target, contentValue, contentLabel);
      }
    }
  }

  /**
   * 用父流程传入的数据填充对应字段，并将该字段设为只读
   *
   * @param field
   * @param fieldHandler
   */
  public void applyParentData(Field field, FieldHandler fieldHandler) {
    // The parent flow's data comes from the shared flow cache. With no entries, the field keeps
    // its value and stays writable.
    List<Map<String, String>> data = FlowCache.getInstance().getParentDataSource();
    if (data == null || data.size() == 0) {
      return;
    }
    boolean isValid = false;
    for (Map<String, String> map : data) {
      String key = map.get("key");
      if (TextUtils.isEmpty(key) || !key.contains("_"))
        continue;
      // The key must split into exactly two parts, node id and field id. For example, "n1_f2"
      // matches node n1 and field f2, while an id that itself contains "_" gives more parts and is
      // skipped.
      String[] keys = key.split("_");
      if (keys == null || keys.length != 2)
        continue;
      if (!node.node_id.equals(keys[0]))
        continue;
      if (!field.getSchema().getId().equals(keys[1]))
        continue;
      isValid = true;
      //判断单选还是多选
      String val = map.get("value");
      try {
        if (!TextUtils.isEmpty(field.getSchema().getMetadata())) {
          // The metadata's callType decides the value format.
          MetaDataMode metaDataMode = JSON.parseObject(field.getSchema().getMetadata(), MetaDataMode.class);
          String callType = metaDataMode.getCallType();
          if ("radio".equals(callType)) {
            // Radio values are passed through PrimaryKeyUtils.filterArr.
            val = PrimaryKeyUtils.filterArr(val);
          } else if ("multiple".equals(callType) && !val.startsWith("[")) {
            // A multiple value not already in array form is wrapped as a one-item JSON array. For
            // example, x becomes ["x"].
            val = "[\"" + val + "\"]";
          }
        }
      } catch (Exception e) {
        // If parsing fails, the raw value is still written below.
        e.printStackTrace();
      }

      field.getValue().setValue(val);
      // The first matching entry wins and any later ones are ignored.
      break;
    }
    if (isValid) {
      // Only a field actually filled from parent data is locked.
      fieldHandler.readOnly = true;
    }
  }

  /**
   * 应用 不可写权限
   *
   * @param field
   * @param fieldHandler
   */
  private void applyUnwritable(Activity activity, Field field, FieldHandler fieldHandler) {
    // Applies only when the activity supplies a form key. The cache entry for that key is a JSON
    // array of field ids that may not be written.
    if (activity instanceof FormKey) {
      try {
        String json = UnwriteFieldCache.get().get(((FormKey) activity).getFormKey());
        if (!TextUtils.isEmpty(json) && JSON.parseArray(json, String.class).contains(field.getSchema().getId())) {
          fieldHandler.readOnly = true;
        }
      } catch (Exception e) {
        // On a parse failure the field stays writable.
        e.printStackTrace();
      }
    }
  }


}
