package com.altano.coreflow;

/** Resource ids of coreflow layouts, by resource name. */
public final class Layouts {
    public static final int periodListLayout = com.altano.coreflow.R.layout.period_list_layout;

    private Layouts() {
    }
}
