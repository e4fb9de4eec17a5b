/*
 * Caches each emitted list through AttachmentFieldProvider.cacheAttachFiles together with the
 * files, id, code, text and type captured at construction, then passes the list on unchanged.
 */
package com.altano.coreflow.workflow.core.provider;

import java.util.List;

import io.reactivex.functions.Function;

public final class ListPersistMapper implements Function {
    public final List allFiles;
    public final String id;
    public final String code;
    public final String text;
    public final String type;

    public ListPersistMapper(List allFiles, String id, String code, String text, String type) {
        this.allFiles = allFiles;
        this.id = id;
        this.code = code;
        this.text = text;
        this.type = type;
    }

    @Override
    public final Object apply(Object o) {
        AttachmentFieldProvider.cacheAttachFiles(allFiles, id, code, text, type, (List) o);
        return o;
    }
}
