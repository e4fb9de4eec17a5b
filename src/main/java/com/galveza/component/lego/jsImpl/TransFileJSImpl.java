/*
 * Maps the "transFile" JS call name; jsToNative reads "fid" and "filename" from the request data
 * and sends no reply to JS.
 */
package com.galveza.component.lego.jsImpl;

import com.galveza.component.lego.core.JsTemplateAbsImpl;

@Deprecated
public class TransFileJSImpl extends JsTemplateAbsImpl {

    @Override
    public void jsToNative() {
        String fileId = data.optString("fid");
        String fileName = data.optString("filename");
    }

    @Override
    public String getJSName() {
        return "transFile";
    }
}
