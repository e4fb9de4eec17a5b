/*
 * Exposes the work circle to other modules as a service registered with ARouter. Opening the
 * circle page is passed on to WorkWorldServiceUtil's work-world navigation.
 */
package com.galveza.work_world;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galveza.export.workworld.IWorkCircleService;
import com.galveza.export.workworld.WorkWorldRouterTable;
import com.galveza.export.workworld.WorkWorldServiceUtil;

/**
 * Work circle service for other modules (WorkWorldServiceUtil.getWorkCircleService).
 */
@Route(path = WorkWorldRouterTable.PATH_SERVICE_WORK_CIRCLE)
public class WorkCircleServiceImpl implements IWorkCircleService {

    /**
     * The service keeps no state, so there is nothing to set up when the router creates it.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void navigateWorkCirclePage() {
        WorkWorldServiceUtil.navigateWorkWorldPage();
    }
}
