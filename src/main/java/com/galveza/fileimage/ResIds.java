package com.galveza.fileimage;

/**
 * Resource ids of the document and picture preview screens, under the names those screens use.
 */
public final class ResIds {

    private ResIds() {
    }

    public static final class layout {
        public static final int activity_doc_preview = R.layout.activity_doc_preview;
        public static final int activity_simple_pic_view = R.layout.activity_simple_pic_view;
    }

    public static final class id {
        public static final int doc_view_container = R.id.doc_view_container;
        public static final int photo_view = R.id.photo_view;
    }
}
