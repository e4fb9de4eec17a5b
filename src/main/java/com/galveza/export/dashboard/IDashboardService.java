package com.galveza.export.dashboard;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider of the dashboard module, registered as /dashboard/api/dashboard. Finding it tells the
 * host that the module is present.
 */
public interface IDashboardService extends IProvider {
}
