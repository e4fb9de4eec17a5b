package com.galveza.component.print.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One print job: its commands in order, each a {@link PrintAlign} (alignment for what follows) or
 * a {@link PrintText} (text or QR code).
 */
public class Print {

    private List<Object> list;

    public Print(List<Object> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }
}
