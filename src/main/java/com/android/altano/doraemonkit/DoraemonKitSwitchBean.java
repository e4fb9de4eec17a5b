package com.android.altano.doraemonkit;

/**
 * One known choice in the debug switch list: the value applied when it is picked (a server
 * address, an IM key or a route) and what it is, e.g. "integration环境".
 */
public class DoraemonKitSwitchBean {

    private final String name;
    private final String type;

    public DoraemonKitSwitchBean(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
