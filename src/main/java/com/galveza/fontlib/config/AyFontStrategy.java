/*
 * Loads icon names and their glyph characters from the qyicon.txt asset into its own map when
 * chooseFontLibrary runs, and getMap returns that map.
 */
package com.galveza.fontlib.config;

import android.content.Context;

import java.util.HashMap;

public class AyFontStrategy extends FontStrategy{

    private final HashMap<String,String> ayMap=new HashMap<>();
    @Override
    public void chooseFontLibrary(Context context) {
        initFontLibrary(context,"qyicon.txt",ayMap);
    }

    @Override
    public HashMap<String, String> getMap() {
        return ayMap;
    }
}
