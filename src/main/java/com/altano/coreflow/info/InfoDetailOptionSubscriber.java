package com.altano.coreflow.info;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits the value to keep for a field, then completes. That is the value itself when it matches an
 * option, the field allows free input or the query fails, and an empty string otherwise.
 */
public class InfoDetailOptionSubscriber implements ObservableOnSubscribe<String> {
    public final InfoChildDetailDeferredFunction owner;

    public final String value;

    public InfoDetailOptionSubscriber(InfoChildDetailDeferredFunction owner, String s) {
        this.owner = owner;
        value = s;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        try {
            InfoDetailActivity activity = owner.parent.presenter.activity;
            emitter.onNext((String) FlowNodeViewUtil.postDatasourceQuery(activity.entId, activity.nodeId, owner.input,
                            null, null, 100, 0, value, "information", null, null)
                    .map(new Function() {
                        @Override
                        public Object apply(Object obj) {
                            // The second element of the result holds the option list. A null or
                            // empty list falls through to the free-input check.
                            List<FlowCustomClass.Option> list = (List) ((Object[]) obj)[1];
                            if (list != null && !list.isEmpty()) {
                                for (FlowCustomClass.Option option : list) {
                                    // The match is exact and case-sensitive. A null option value
                                    // throws here, and the outer catch then keeps the value.
                                    if (option.value.equals(value))
                                        return option.value;
                                }
                            }
                            // Not among the options: keep it only if the field allows free input
                            MetaDataMode metaDataMode = null;
                            // Metadata that cannot be parsed is ignored and treated as not
                            // editable, so the value is dropped.
                            try {
                                metaDataMode = JSON.parseObject(owner.schema.getMetadata(), MetaDataMode.class);
                            } catch (Exception e) {
                            }
                            return (metaDataMode != null && "1".equals(metaDataMode.getCanEdit())) ? value : "";
                        }
                    }).toFuture().get());
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onNext(value);
        }
        emitter.onComplete();
    }
}
