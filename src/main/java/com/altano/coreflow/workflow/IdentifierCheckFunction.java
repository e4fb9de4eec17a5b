/*
 * Mapping step that turns the list of found identifier ids into a boolean: true when every
 * identifier field of the activity's node has a match, false when some fail, after the fail
 * dialog, linked back to this function through IdentifierCheckCallback, has been shown.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class IdentifierCheckFunction implements Function {

    public final IdentifierFilterSubmit owner;

    public IdentifierCheckFunction(IdentifierFilterSubmit owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {//判断有没有查询失败的数据 有则弹出dialog 不执行后续程序
        List<String> ids = (List<String>) o;
        // Reads the node's fields at the time of the call, not when the function was built.
        List<Field> failIdentifierFields = FieldFilterUtil.failIdentifierField(owner.activity.node.fields, ids);

        if (!failIdentifierFields.isEmpty()) {
            IdentifierCheckUtil.showFailField(owner.activity, failIdentifierFields, ids, 0,
                    new IdentifierCheckCallback(IdentifierCheckFunction.this));
            return false;
        } else {
            return true;
        }
    }

}
