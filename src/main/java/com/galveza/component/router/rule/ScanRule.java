/*
 * Matches links whose last path segment is "scan", ignoring case.
 */
package com.galveza.component.router.rule;

/**
 * 扫码签到：打开扫一扫 (/scan)
 */
public class ScanRule extends UrlRule {

    @Override
    protected String pageName() {
        return "scan";
    }
}
