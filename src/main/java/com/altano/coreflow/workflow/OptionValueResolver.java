package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * Emits exactly one string for keyword and then completes. If an option's value or title matches
 * keyword, that option's value is emitted. If not, keyword itself is emitted when the schema
 * metadata allows editing or the query fails. Otherwise an empty string is emitted.
 */
public class OptionValueResolver implements ObservableOnSubscribe<String> {
    public final SchemaLoadFunction parent;
    public final String keyword;

    public OptionValueResolver(SchemaLoadFunction parent, String keyword) {
        this.parent = parent;
        this.keyword = keyword;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {

        try {
            FieldValueJsonMapper jsonMapper = parent.holder.holder;
            // The query is capped at 100 results from offset 0 and filtered by keyword.
            // toFuture().get() blocks the subscribing thread until the reply arrives.
            emitter.onNext((String) FlowNodeViewUtil.postDatasourceQuery(jsonMapper.owner.activity.entId, jsonMapper.key, parent.input, null, null, 100,
                0, keyword, "workflow", null, null).map(new Function() {
                @Override
                public Object apply(Object o) {
                    List options = (List) ((Object[]) o)[1];
                    if (options != null
                        && !options.isEmpty()) {

                        for (FlowCustomClass.Option op : (List<FlowCustomClass.Option>) options) {
                            // The first option whose value or title equals keyword wins, and its
                            // value is returned.
                            if (op.value.equals(keyword) || op.title.equals(keyword)) {
                                return op.value;
                            }
                        }
                    }

                    MetaDataMode metaDataMode = null;
                    try {
                        metaDataMode = JSON.parseObject(parent.schema.getMetadata(), MetaDataMode.class);
                    } catch (Exception e) {

                    }
                    // If the metadata fails to parse, metaDataMode stays null. The keyword is kept
                    // only when canEdit is exactly "1".
                    return metaDataMode != null && "1".equals(metaDataMode.getCanEdit()) ? keyword : "";
                }
            }).toFuture().get());
        } catch (Exception e) {
            e.printStackTrace();
            // Failures emit keyword instead of an error, so downstream always gets one item and a
            // valid value is not cleared.
            emitter.onNext(keyword);
        }

        emitter.onComplete();
    }
}
