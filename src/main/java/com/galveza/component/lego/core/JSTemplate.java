package com.galveza.component.lego.core;

/**
 * Native side of one named lego JS call; JSLib registers each on the web view under getJSName().
 */
public interface JSTemplate {

    /** Name the page calls. */
    String getJSName();

    /** Runs the call with the page's data, web view, answer channel and context. */
    void jsToNative(JsEntity jsEntity);
}
