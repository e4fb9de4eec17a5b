/*
 * Matches links whose last path segment is "signIn", ignoring case.
 */
package com.galveza.component.router.rule;

/**
 * 打卡签到页 (/signIn)
 */
public class SignRule extends UrlRule {

    @Override
    protected String pageName() {
        return "signIn";
    }
}
