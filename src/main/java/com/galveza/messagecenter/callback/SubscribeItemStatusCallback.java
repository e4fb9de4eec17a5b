/*
 * Handles the server reply to toggling one notice type's switch. Success does nothing beyond the
 * base handling. Failure puts both the switch and the item's status back and shows the error. The
 * activity argument is accepted but not kept.
 */
package com.galveza.messagecenter.callback;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.messagecenter.SubscribeTypeSettingsActivity;
import com.galveza.component_chat.models.SubscribeType;

public class SubscribeItemStatusCallback extends AyResponseCallback<String> {

    public final SwitchButton switchButton;

    public final SubscribeType.SubscribeTypeItem item;

    public SubscribeItemStatusCallback(SubscribeTypeSettingsActivity activity, SwitchButton switchButton, SubscribeType.SubscribeTypeItem item) {
        this.switchButton = switchButton;
        this.item = item;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // Both lines start from the item's status before it is reverted, so the switch and the
        // item agree again afterwards. For example, a stored status of true leaves both at false,
        // and the switch listener is not fired.
        switchButton.setCheckedImmediatelyNoEvent(!item.isStatus());
        item.setStatus(!item.isStatus());
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(String o) {
        super.onSuccess(o);
    }
}
