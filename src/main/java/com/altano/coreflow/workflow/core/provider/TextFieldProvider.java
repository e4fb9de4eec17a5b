/*
 * Drives one text form field whose value is either typed, as plain or rich text, or chosen from a
 * data source with single or multiple options, depending on the datasource and multiple flags.
 * onInit must run first: it loads the TextMode rules, inflates the WREditText and applies any
 * default. bindView or bindReadOnlyView then fill the display and wire the presenter, and
 * refreshEditState applies the modify, display and required rules. Every value change funnels into
 * notifyChanged, which informs the value listener and calculations, clears controlled fields
 * through FlowCache, fires rule callbacks and reattaches the editor. Clicks, related-field changes
 * and clears arrive through the FieldEventListener methods, since the provider registers itself as
 * listener.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.view.WREditText;
import com.altano.coreflow.workflow.RichTextEdtActivity;
import com.altano.coreflow.workflow.TextUIEdtActivity;
import com.altano.coreflow.workflow.core.inter.EditorPostAction;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.altano.coreflow.workflow.core.listener.FieldEventListener;
import com.altano.coreflow.workflow.core.utils.ConditionUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.TextMode;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.RichTextUtil;
import com.galveza.flowbase.util.SchemaUtil;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;

public class TextFieldProvider extends DataSourceFieldPicker implements FieldEventListener {

    /**
     * Read from the schema in onInit and replaced by an empty TextMode when absent, so the rule
     * checks below always get a model.
     */
    public TextMode textMode;

    /**
     * Created in onInit; openEditor and attachEditorListener use it without a null check, so they
     * need onInit to have run.
     */
    public WREditText editText;
    public TextFieldProvider() {
    }

    @Override
    public void notifyChanged() {
        valueListener.notifyValueChanged(field);
        postCalculateEvent(field);
        // When this field needs a relation request, every controlled field of the same table is
        // emptied; the cache key is id + "_" + table_id, for example "f2_t1". Otherwise only
        // fields in the shared clear-control list are emptied. Both paths then reset all
        // controlled fields.
        if(relationControlFields!=null&&relationControlFields.size()>0){
            if(field.isNeedSendRelationRequest){
                for(String id:relationControlFields){
                    Field controlledField = FlowCache.getInstance().getField(id+"_"+field.table_id);
                    if(controlledField!=null&&controlledField.getValue()!=null){
                        controlledField.getValue().setValue("");
                    }
                }
            }else{
                List<String> clearControlFields = FlowCache.getInstance().getClearControlFields();
                if(clearControlFields!=null&&clearControlFields.size()>0){
                    for(String id:clearControlFields){
                        Field controlledField = FlowCache.getInstance().getField(id+"_"+field.table_id);
                        if(controlledField!=null&&controlledField.getValue()!=null){
                            controlledField.getValue().setValue("");
                        }
                    }
                }
            }
            changeListener.resetControlFields(field,relationControlFields);
        }

        if (fieldListener!=null && field.isNextStepRelation) {
            fieldListener.onNextStepRelation(field,null);
        }

        // Display rules and required rules each fire onRuleFieldChanged, so a field with both
        // lists triggers it twice.
        if (fieldListener!=null&&field.display!=null&&field.display.size()>0) {
            fieldListener.onRuleFieldChanged(this.field,null);
        }

        if (fieldListener!=null&&field.required!=null&&field.required.size()>0) {
            fieldListener.onRuleFieldChanged(this.field,null);
        }

        // Reattaching is skipped while editable is set.
        attachEditorListener();

        checkExpression();

        // Plain-text fields stop here; openEditor redraws before calling this, and only
        // data-source fields refresh their shown value at the end.
        if (!datasource)
        {
            return;
        }

        updateDisplay();
    }

    /**
     * Opens a full-page editor. allowModify is passed to the page as "isEdit". activity must
     * implement EntIdProvider, or the cast throws.
     */
    public final void openEditor(boolean allowModify) {
        String entId = ((EntIdProvider)activity).getEntId();
        Intent intent = null;

        // The rich-text page gets the stored value after checkAtUser plus the table and schema
        // ids, while the plain page gets the editor's current text.
        if (SchemaUtil.isRichtext(textMode)) {
            intent = new Intent(activity, RichTextEdtActivity.class);
            intent.putExtra("title", field.getFormTitle());
            intent.putExtra("table_id", field.getTable_id());
            intent.putExtra("id", field.getSchema().getId());


            String value =  PrimaryKeyUtils.checkAtUser(field.getValue().getValue());

            intent.putExtra("content",value);
            intent.putExtra("isEdit", allowModify);
            intent.putExtra("entId", entId);
        } else {
            intent = new Intent(activity, TextUIEdtActivity.class);
            intent.putExtra("entId", entId);
            intent.putExtra("title", field.getFormTitle());
            intent.putExtra("content", editText.getWrText());
            intent.putExtra("isEdit", allowModify);
        }
        RxResult.in(activity).start(intent, new RxResultCallback() {
            @Override
            public void onResult(RxResultInfo info) {
                // Only RESULT_OK with data stores the returned "content", so a cancelled page
                // leaves the value untouched. Redrawing comes before notifyChanged because
                // notifyChanged returns early for plain-text fields without redrawing.
                if (info.getResultCode() == Activity.RESULT_OK) {
                    if (info.getData() != null) {
                        String value = info.getData().getStringExtra("content");
                        field.getValue().setValue(value);

                        updateDisplay();
                        notifyChanged();
                    }
                }
            }
        });
    }


    /**
     * Hooks editText into the presenter, which must be an EditorPresenter or the cast throws.
     */
    public final void attachEditorListener() {
        // Binding is skipped while editable is set.
        if (editable)
            return;

        if (SchemaUtil.isRichtext(textMode)) {
            // rich text editors are attached once the view has been laid out
            EditorPresenter editorPresenter = (EditorPresenter) presenter;
            editText.post(new EditorPostAction(editorPresenter, editText));
        } else {
            ((EditorPresenter) presenter).bindInput(editText);
        }
    }

    /**
     * Data-source fields show the schema-formatted value and leave pictureIcon alone. Other fields
     * show the stored value after checkAtUser, and set the picture marker only for them.
     */
    public final void updateDisplay() {
        String fieldValue = "";
        boolean isRichText = SchemaUtil.isRichtext(textMode);

        if(datasource){
            if(editText!=null){
                String showValue = FieldValueUtil.getShowValue(field.getSchema(), FieldUtil.getFieldValue(field));
                editText.setWrText(showValue);
            }
        }else{
            fieldValue = FieldUtil.getFieldValue(field);
            if(editText!=null){
                if (isRichText) {
                    // HTML is first reduced to text for filtering, then parsed again so the
                    // formatting survives in the shown spans.
                    String filteredValue =  RichTextUtil.filterValue(String.valueOf(Html.fromHtml(fieldValue)));
                    editText.setWrText(Html.fromHtml(PrimaryKeyUtils.checkAtUser(filteredValue)));
                }else{
                    editText.setWrText(PrimaryKeyUtils.checkAtUser(fieldValue));
                }
            }

            // 显示富文本有图片的标记
            if (isRichText) {
                // The check runs on the raw stored value, so any "<img" tag shows the icon even
                // though the shown text holds no image.
                if (fieldValue.contains("<img")) {
                    pictureIcon.setVisibility(View.VISIBLE);
                } else {
                    pictureIcon.setVisibility(View.GONE);
                }
            }else{
                pictureIcon.setVisibility(View.GONE);
            }

        }
    }
    @Override
    public void onRuleFieldChanged(Field f) {
        String id = f.getSchema().getId();
        // Visibility is recomputed only when the TextMode rules refer to the changed field's
        // schema id.
        if(ConditionUtil.matchRule(textMode,id) ){
            refreshVisibility();
        }
    }

    @Override
    public void onReadClick(Field f) {
        // Multiple-choice fields open the trace dialog instead. Single fields open a read-only
        // editor only for rich text or when the expand icon is shown, meaning the text does not
        // fit.
        if(multiple){
            showTraceDialog();
        }else{
            clearInputFocus();
            if (SchemaUtil.isRichtext(textMode)||expandIcon.isShown()) {
                openEditor(false);
            }
        }
    }

    @Override
    public void onEditClick(Field selectedf) {
        clearInputFocus();
        // Editing is allowed only when the rules permit change for the clicked field's table.
        // Data-source fields also need the datasource-modify flag; otherwise the click does
        // nothing.
        if (MetaDataDecodeUtil.isChange(textMode, selectedf.table_id)) {
            if (datasource) {
                if(MetaDataDecodeUtil.isDatasourceModify(textMode)){
                    openDataSourcePage();
                }
            }else{
                openEditor(true);
            }
        }
    }

    @Override
    public void onInit(Activity context) {
        super.onInit(context);
        eventListener = this;

        textMode = SchemaUtil.getMetaDataModel(this.field.getSchema(),TextMode.class);
        if(textMode == null){
            textMode = new TextMode();
        }

        // The editor starts read-only. Links become clickable only for plain fields, since
        // data-source text is not meant to be followed.
        editText = (WREditText) View.inflate(context, LayoutRes.layout_text_field, inputContainer).findViewById(IdRes.text_editor);
        editText.setOnlyRead(true);
        if (!datasource && editText.onlyRead) {
            editText.readTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        editText.setWrHint(context.getString(StringRes.text_hint));

        if(!datasource){
            // The default is applied only while editable is set and the current value is empty. A
            // default with a null value stores "".
            if(editable&&textMode.getDefaultX() != null && field.getValue() != null && TextUtils.isEmpty(field.getValue().getValue())){
                if(textMode.getDefaultX().getValue()!=null){
                    this.field.getValue().setValue(textMode.getDefaultX().getValue());
                }else{
                    this.field.getValue().setValue("");
                }
            }
        }
    }

    @Override
    public void bindView(Activity context, LinearLayout container, Field formField) {
        super.bindView(context, container, formField);

        editText.setAllowUrlClick(true);
        editText.setWrHint("");

        if(datasource){
            // Data-source fields render through showValue on the read TextView instead of
            // updateDisplay.
            showValue(editText.getReadTv());
        }else{
            updateDisplay();
        }

        applyColorValue(editText);
        attachEditorListener();
    }

    @Override
    public void applyJsonValue(JSONObject jsonData) {
        // A JSON object without this field's id changes nothing and skips notifyChanged.
        if(!jsonData.containsKey(field.getSchema().getId())){
            return;
        }
        // Cleared so that notifyChanged empties only the clear-control fields, not every
        // controlled field.
        field.isNeedSendRelationRequest = false;
        List<String> valueList = JsonUtil.jsonToList(jsonData.getString(field.getSchema().getId()));
        List<FlowCustomClass.Option> optionList = new ArrayList<>();
        for(String value:valueList){
            // Each raw value is kept as the option value, with FieldUtil.removeDatasource(value)
            // as its label.
            optionList.add(new FlowCustomClass.Option(value, FieldUtil.removeDatasource(value)));
        }
        // Single mode keeps only the first entry, so an empty list clears it. Multiple mode replaces
        // the whole selection and stores the joined values.
        if(!multiple){
            selectedOptions.clear();
            if(optionList.isEmpty()){
                field.getValue().setValue("");
            }else{
                field.getValue().setValue(optionList.get(0).value);
                selectedOptions.add(optionList.get(0));
            }
        }else{
            multiSelectedOptions.clear();
            multiSelectedOptions.addAll(optionList);
            field.getValue().setValue(joinSelectedValues());
        }
        notifyChanged();
    }

    @Override
    public void bindReadOnlyView(Activity context, LinearLayout container, Field formField) {

        editText.setReadClickListener(this.clickListener);


        if (datasource) {
            ((EditorPresenter) presenter).bindDataSourceInput(editText,multiple);
            // With no map fields, options and display come from the stored value, and a
            // request-driven field also loads its options. A value already present resets
            // controlled fields. With map fields, the selection is rebuilt and notifyChanged
            // propagates it.
            formField.isNeedSendRelationRequest = FieldUtil.isNeedSendRelationRequest(formField);
            if(relationMapFields.isEmpty()){
                if(!FieldUtil.isNeedSendRelationRequest(formField)){
                    refreshOptions();
                    updateDisplay();
                    if(!TextUtils.isEmpty(FieldUtil.getFieldValue(formField))&&!relationControlFields.isEmpty()){
                        changeListener.resetControlFields(formField,relationControlFields);
                    }
                }else{
                    refreshOptions();
                    updateDisplay();
                    loadDatasourceOptions();
                }
            }else{
                if(multiple){
                    refreshMultiOptions();
                }else{
                    refreshSingleOptions();
                }
                notifyChanged();
            }
        } else {
            ((EditorPresenter) presenter).setPlainTextMode(true);
            // The read-only plain view is clamped to two lines, aligned top-start, with an
            // ellipsis at the end.
            editText.setWrMinLines(2);
            editText.setWrMaxLines(2);
            editText.setWrGravity(Gravity.START|Gravity.TOP);
            editText.getReadTv().setEllipsize(TextUtils.TruncateAt.END);
            updateDisplay();

            // For a form with status 1 an existing value is announced once, so dependent rules and
            // calculations see it at load.
            if (1 == this.formInfo.getStatus() && !TextUtils.isEmpty(FieldUtil.getFieldValue(formField))) {
                notifyChanged();
            }
        }

    }


    @Override
    public void refreshEditState() {
        // When change is not allowed, the presenter becomes read-only, clicks are disabled and the
        // hint is cleared. When change is allowed, only data-source fields with the
        // datasource-modify flag become directly editable. Clicks are enabled, and the hint is
        // shown for plain fields only.
        boolean allowModify = MetaDataDecodeUtil.isChange(textMode, this.field.table_id);
        if(allowModify == false){
            ((EditorPresenter) presenter).setEditable(false);
            if(editText!=null){
                editText.setEnableClick(false);
                editText.setWrHint("");
            }
        }else{
            if(datasource && MetaDataDecodeUtil.isDatasourceModify(textMode)){
                ((EditorPresenter) presenter).setEditable(true);
            }else{
                ((EditorPresenter) presenter).setEditable(false);
            }
            if(editText!=null){
                editText.setEnableClick(true);
                editText.setWrHint(!datasource?editText.getContext().getString(StringRes.text_hint):"");
            }
        }

        // isDisplayable returns 0 to hide; a hidden field keeps its previous required state
        // because that branch is skipped.
        if(MetaDataDecodeUtil.isDisplayable(textMode, this.field.table_id) == 0){
            // 2. gone
            setDisplay(false);
        }else{
            // 3. visible
            setDisplay(true);

            if (required == 0) {
                ((EditorPresenter) presenter).setRequired(false);
            } else {
                // Required applies only when the field is displayed, required is nonzero, the
                // rule value is 1 and the field is modifiable.
                if (MetaDataDecodeUtil.isRequired(textMode, this.field.table_id) == 1 &&allowModify) {
                    ((EditorPresenter) presenter).setRequired(true);
                } else {
                    ((EditorPresenter) presenter).setRequired(false);
                }
            }
        }
    }

    @Override
    public void onRelatedFieldChanged(Field f) {
        // isReset is cleared on every call, even for changes ignored below.
        field.isReset = false;
        // Only changes in the same table from a mapped source field reload options, and only while
        // editable is set and the source needs a relation request.
        if(relationMapFields==null || !field.table_id.equals(f.table_id)){
            return;
        }
        if(relationMapFields.contains(f.getSchema().getId())){
            List<Field> relationMapField = FieldUtil.getRelationMapField(field);
            if(editable){
                if(f.isNeedSendRelationRequest){
                    // The mapped source fields are passed so the option request is built from
                    // their current values.
                    loadOptions(relationMapField,true);
                }
            }
        }
    }

    @Override
    public void onClear() {
        // Only resets controlled fields; their values are not emptied here, unlike in
        // notifyChanged.
        if(relationControlFields!=null&&relationControlFields.size()>0){
            changeListener.resetControlFields(field,relationControlFields);
        }
    }
    @Override
    public void onRefresh() {
        // Refreshing recomputes visibility only; value and display stay as they are.
        refreshVisibility();
    }
}
