/*
 * Holds a single alignment code, which is expected to be one of the constants below. The
 * constructor and setter store any int unchecked.
 */
package com.galveza.component.print.api.model;

/**
 * Alignment of the lines printed after it.
 */
public class PrintAlign {

    /**
     * The three defined codes are 0, 1 and 2.
     */
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    private int align;

    public PrintAlign(int align) {
        this.align = align;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }
}
