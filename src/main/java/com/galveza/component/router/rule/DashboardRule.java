/*
 * Matches links whose last path segment is "dashboard", ignoring case.
 */
package com.galveza.component.router.rule;

/**
 * 仪表盘统计图 (/dashboard)
 */
public class DashboardRule extends UrlRule {

    @Override
    protected String pageName() {
        return "dashboard";
    }
}
