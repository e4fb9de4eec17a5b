/*
 * Implements the dashboard service interface; its init does nothing with the given context.
 */
package com.galveza.dashboard;

import android.content.Context;

import com.galveza.export.dashboard.IDashboardService;

/**
 * 仪表盘模块，实现IDashboardService接口
 */
public class DashBoardService implements IDashboardService {

    @Override
    public void init(Context context) {
    }
}
