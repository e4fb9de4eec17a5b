/*
 * Checks identifier uniqueness for the child detail form and turns the outcome into a Boolean for
 * the stream. True lets the submit go on; false stops it after the failing fields are shown.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * 校验标识唯一性的
 */
public class ChildIdentifierCheckFunction implements Function {
    public final ChildDetailFilterMapper host;

    public ChildIdentifierCheckFunction(ChildDetailFilterMapper host) {
        this.host = host;
    }

    @Override
    public Object apply(Object o) {
        List input = (List) o;

        //过滤成功失败的字段
        List<Field> fails = FieldFilterUtil.failIdentifierField(host.activity.infoNode.fields, input);

        if (!fails.isEmpty()) {
            //提示需要拦截
            IdentifierCheckUtil.showFailField(host.activity, fails, input, 0, new InfoIdentifierCheckCallback(this));
            return false;
        } else {
            return true;
        }
    }
}
