/*
 * Matches links whose last path segment is "workCircle", ignoring case.
 */
package com.galveza.component.router.rule;

/**
 * 工作圈 (/workCircle)
 */
public class WorkCircleRule extends UrlRule {

    @Override
    protected String pageName() {
        return "workCircle";
    }
}
