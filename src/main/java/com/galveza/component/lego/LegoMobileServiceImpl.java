/*
 * Copies a LegoMobileParam's URL and title into the in-app browser's parameters and opens that
 * page by its route. The class keeps no state between calls.
 */
package com.galveza.component.lego;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.WebBrowserParam;
import com.galveza.export.lego.ILegoMobileService;
import com.galveza.export.lego.LegoMobileParam;

/**
 * The lego mobile module's provider (/lego/api/legoMobile): a lego page opens in the in-app
 * browser with its title.
 */
@Route(path = "/lego/api/legoMobile")
public class LegoMobileServiceImpl implements ILegoMobileService {

    /**
     * The provider has nothing to prepare, so init is empty.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void navigateLegoMobilePage(LegoMobileParam param) {
        WebBrowserParam webParam = new WebBrowserParam();
        webParam.setUrl(param.getUrl());
        webParam.setUrlTitle(param.getTitle());
        // The browser page reads its address and title from the parcelable extra
        // "webBrowserParam". No context is passed, so ARouter starts the page itself.
        ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                .withParcelable("webBrowserParam", webParam)
                .navigation();
    }
}
