/*
 * RxJava mapping step that hands the captured file list and the incoming cache list to
 * ChooseFileJSImpl.cacheAttachFiles, then passes the same incoming list downstream.
 */
package app.jsbridge.callback;

import com.galveza.component.lego.jsImpl.ChooseFileJSImpl;

import java.util.List;

import io.reactivex.functions.Function;

public final class ChooseFileCallback implements Function {
    public final List files;

    public ChooseFileCallback(List files) {
        this.files = files;
    }

    @Override
    public final Object apply(Object obj) {
        List files = this.files;
        // An upstream value that is not a List throws ClassCastException here and fails the
        // stream.
        List cacheList = (List) obj;
        ChooseFileJSImpl.cacheAttachFiles(files, cacheList);
        return cacheList;
    }

}
