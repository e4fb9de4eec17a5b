/*
 * Contract for a named JavaScript bridge call that is handled natively from a JsEntity.
 */
package com.altano.appresource.util.js;

public interface JSTemplate {


    /*** 获取js的方法名称*/
    String getJSName();

    /*** 进行js对native的转换*/
    void jsToNative(JsEntity jsEntity);
}
