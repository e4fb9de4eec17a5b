package com.galveza.appcenter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.entity.AppletInfo;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.appcenter.util.AppCenterUtils;
import com.galveza.export.appcenter.AppCenterTable;
import com.galveza.export.appcenter.IAppCenterApiService;

/**
 * App center service for other modules (AppCenterServiceUtil.getAppCenterApiService).
 */
@Route(path = AppCenterTable.appCenterApiServicePath)
public class AppCenterApiServiceImpl implements IAppCenterApiService {

    /** Collection type sent to add an app to the favourites. */
    public static final int COLLECT = 1;
    /** Collection type sent to remove an app from the favourites. */
    public static final int CANCEL_COLLECT = 0;

    @Override
    public void init(Context context) {
    }

    /**
     * Toggles an applet's favourite state: an applet already collected is removed, otherwise
     * added. The callback (AyResponseCallback&lt;Boolean&gt;) gets true when the server made the
     * change.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void getAppCollection(Object dataGetter, Object callback) {
        AppletInfo appletInfo = (AppletInfo) dataGetter;
        AppCenterUtils.updateAppCollection(appletInfo.getEntId(), appletInfo.getAppId(), appletInfo.getAppType(),
                appletInfo.isCollection() ? CANCEL_COLLECT : COLLECT, (AyResponseCallback<Boolean>) callback);
    }
}
