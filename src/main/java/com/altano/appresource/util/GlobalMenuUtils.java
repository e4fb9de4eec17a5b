/*
 * Shows the global menu through a service looked up by route path from ARouter.
 */
package com.altano.appresource.util;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.GlobalMenuParams;

public class GlobalMenuUtils {
    public interface IGlobalMenuService extends IProvider {
        void show(GlobalMenuParams params);
    }

    public static void show(Context context, GlobalMenuParams menuParams) {
        // The provider is resolved by path at run time and cast to IGlobalMenuService. It is
        // initialised with the caller's context before it is asked to show the menu.
        IGlobalMenuService iService = (IGlobalMenuService) ARouter.getInstance().build("/anyuan_android/GlobalMenuService").navigation();
        iService.init(context);
        iService.show(menuParams);
    }
}
