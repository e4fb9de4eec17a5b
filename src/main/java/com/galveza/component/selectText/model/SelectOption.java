package com.galveza.component.selectText.model;

/**
 * One entry of the menu shown over a selection: a type the listener tells options apart by
 * (e.g. 1 copy, 2 select all, or a message action) and the text shown for it.
 */
public class SelectOption {
    private final int type;
    private final String name;

    public SelectOption(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
