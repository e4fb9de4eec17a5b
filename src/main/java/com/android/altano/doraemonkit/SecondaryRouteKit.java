/*
 * Adds a DoraemonKit tool entry that opens DoraemonKitSwitchActivity in switch mode 2, where the
 * secondary route is picked. App init does nothing.
 */
package com.android.altano.doraemonkit;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.android.altano.R;
import com.didichuxing.doraemonkit.kit.AbstractKit;

public class SecondaryRouteKit extends AbstractKit {

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public int getName() {
        return R.string.secondary_route_switch_name;
    }

    @Override
    public int getIcon() {
        return R.mipmap.icon_app;
    }

    @Override
    public void onAppInit(@Nullable Context context) {

    }

    @Override
    public void onClick(@Nullable Context context) {
        // With a null context the click does nothing.
        if (context != null) {
            Intent intent = new Intent(context, DoraemonKitSwitchActivity.class);
            intent.putExtra("title", context.getResources().getString(R.string.secondary_route_switch_name));
            // Mode 2 matches DORAEMON_KIT_SWITCH_SECONDARY_ROUTE, the only mode in which an empty
            // value can be confirmed.
            intent.putExtra("switchMode", 2);
            context.startActivity(intent);
        }
    }
}
