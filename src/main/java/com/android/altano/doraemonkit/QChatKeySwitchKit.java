/*
 * Adds a DoraemonKit tool entry that opens DoraemonKitSwitchActivity in switch mode 1, where the
 * chat key is picked. App init does nothing, and a click with a null context is ignored.
 */
package com.android.altano.doraemonkit;

import android.content.Context;
import android.content.Intent;

import com.android.altano.R;
import com.didichuxing.doraemonkit.kit.AbstractKit;

public class QChatKeySwitchKit extends AbstractKit {

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public int getName() {
        return R.string.qchat_key_switch_name;
    }

    @Override
    public int getIcon() {
        return R.mipmap.icon_app;
    }

    @Override
    public void onAppInit(Context context) {

    }

    @Override
    public void onClick(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, DoraemonKitSwitchActivity.class);
            intent.putExtra("title", context.getResources().getString(R.string.qchat_key_switch_name));
            // Mode 1 matches DORAEMON_KIT_SWITCH_QCHAT_KEY, so the screen reads and writes the
            // doraemonkit_qchat_key cache entry.
            intent.putExtra("switchMode", 1);
            context.startActivity(intent);
        }
    }
}
