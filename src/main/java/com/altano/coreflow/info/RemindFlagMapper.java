/*
 * An RxJava mapping step that stores the emitted Boolean as the list fragment's hasRemind flag and
 * emits an empty string instead.
 */
package com.altano.coreflow.info;

import io.reactivex.functions.Function;

public class RemindFlagMapper implements Function {
    public final InfoListFragment owner;

    public RemindFlagMapper(InfoListFragment infoListRemindOwner) {
        this.owner = infoListRemindOwner;
    }
    @Override
    public Object apply(Object o) {
        Boolean result = (Boolean) o;

        owner.hasRemind = result;
        return "";
    }

}
