/*
 * Holds a type code and its content. The one-argument constructor delegates with TYPE_TEXT, so
 * plain text needs no type.
 */
package com.galveza.component.print.api.model;

/**
 * Content to print: text, or a QR code of the content.
 */
public class PrintText {

    /**
     * Only these two codes are defined; any other int is stored as given.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_QRCODE = 1;

    private int type;
    private String content;

    public PrintText(String content) {
        this(TYPE_TEXT, content);
    }

    public PrintText(int type, String content) {
        this.type = type;
        // Content is stored as passed in; for TYPE_QRCODE it is the text to encode.
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
