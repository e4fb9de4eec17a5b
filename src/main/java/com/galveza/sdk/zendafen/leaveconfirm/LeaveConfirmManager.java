/*
 * Keeps one LeaveConfirm rule per Context in an insertion-ordered map keyed by the context's
 * hashCode, inside a single instance created when Holder is first loaded. Callers reach that
 * instance through getInstance, which goes through Companion to Holder. setLeaveConfirm stores or
 * replaces a rule, getLeaveConfirm reads it back, and destroy empties the map.
 */
package com.galveza.sdk.zendafen.leaveconfirm;

import android.content.Context;

import com.galveza.sdk.zendafen.model.LeaveConfirm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 管理不同Activity页面的返回确认规则
 */
public final class LeaveConfirmManager {

    /**
     * Set by the first constructor run, so any later construction, for example by reflection,
     * throws.
     */
    private static boolean flag;

    private LeaveConfirmManager() {
        // 防止通过反射创建第二个实例
        if (flag) {
            throw new RuntimeException("The LeaveConfirmManager instance is being attacked!");
        }
        flag = true;

        leaveConfirmMap = new LinkedHashMap<>();
    }

    public static final class Holder {
        public static final Holder INSTANCE = new Holder();
        private static final LeaveConfirmManager holder = new LeaveConfirmManager();

        public LeaveConfirmManager getHolder() {
            return holder;
        }

        private Holder() {
        }
    }

    public static final class Companion {

        public LeaveConfirmManager getInstance() {
            return Holder.INSTANCE.getHolder();
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private Map<Integer, LeaveConfirm> leaveConfirmMap;

    public static final String TAG = "LeaveConfirmManager";

    public static LeaveConfirmManager getInstance() {
        return Companion.getInstance();
    }

    /**
     * Removes every stored rule, and the instance stays usable for later setLeaveConfirm calls.
     */
    public void destroy() {
        leaveConfirmMap.clear();
    }

    /**
     * 获取当前页面设置的返回拦截规则
     */
    public LeaveConfirm getLeaveConfirm(Context context) {
        // A null context returns null, the same result as a context with no stored rule.
        if (context == null) return null;
        return leaveConfirmMap.get(context.hashCode());
    }

    /**
     * 外部调用方对当前页面设置返回拦截
     */
    public void setLeaveConfirm(Context context, LeaveConfirm leaveConfirm) {
        if (context == null) return;
        // A second call for the same context replaces the earlier rule, and a null leaveConfirm is
        // stored as null.
        leaveConfirmMap.put(context.hashCode(), leaveConfirm);
    }

}
