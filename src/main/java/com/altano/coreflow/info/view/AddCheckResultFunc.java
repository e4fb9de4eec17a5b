package com.altano.coreflow.info.view;

import com.altano.appresource.util.ToastUtil;
import com.altano.coreflow.R;

import io.reactivex.functions.Function;

/**
 * The server's answer to the add permission check (on the main thread): without permission the
 * user is told so and nothing opens; with it, the earlier checks' flag goes on.
 */
public class AddCheckResultFunc implements Function<Boolean, Boolean> {
    public final InfoSlaveView view;
    public final boolean flag;

    public AddCheckResultFunc(InfoSlaveView view, boolean flag) {
        this.view = view;
        this.flag = flag;
    }

    @Override
    public Boolean apply(Boolean permitted) {
        if (!permitted) {
            ToastUtil.getInstance().showToast(R.string.slave_add_no_permission, ToastUtil.TOAST_TYPE.ERROR);
            return false;
        }
        return flag;
    }
}
