/*
 * RxJava mapping step that captures the file list, path prefix, file name, extension and callback
 * id when built. For each incoming cache list it hands these values, with that list, to
 * VoiceRecorderJSImpl.cacheAttachFiles. The list itself goes downstream as the result, so later
 * steps see whatever cacheAttachFiles did to it.
 */
package app.jsbridge.callback;

import com.galveza.component.lego.jsImpl.VoiceRecorderJSImpl;

import java.util.List;

import io.reactivex.functions.Function;

public final class VoiceRecordCallback implements Function {
    public final String callbackId;
    public final String extension;
    public final List files;
    public final String fileName;
    public final String pathPrefix;

    public VoiceRecordCallback(List files, String pathPrefix, String fileName, String extension, String callbackId) {
        this.files = files;
        this.pathPrefix = pathPrefix;
        this.fileName = fileName;
        this.extension = extension;
        this.callbackId = callbackId;
    }

    @Override
    public final Object apply(Object obj) {
        List files = this.files;
        String dir = this.pathPrefix;
        String fileName = this.fileName;
        String extension = this.extension;
        String callbackId = this.callbackId;
        List cacheList = (List) obj;
        // The argument order differs from the constructor's: the path prefix goes in second,
        // followed by the name, extension, callback id and cache list.
        VoiceRecorderJSImpl.cacheAttachFiles(files, dir, fileName, extension, callbackId, cacheList);
        return cacheList;
    }

}
