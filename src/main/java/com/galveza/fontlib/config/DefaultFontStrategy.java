/*
 * Fills its own map from the icon.txt asset when chooseFontLibrary runs; before that call, getMap
 * returns an empty map.
 */
package com.galveza.fontlib.config;

import android.content.Context;

import java.util.HashMap;

/**
 * 默认字体策略
 */
public class DefaultFontStrategy extends FontStrategy{

    private final HashMap<String, String> defaultMap=new HashMap<>();

    @Override
    public void chooseFontLibrary(Context context) {
        initFontLibrary(context,"icon.txt",defaultMap);
    }

    @Override
    public HashMap<String, String> getMap() {
        return defaultMap;
    }

}
