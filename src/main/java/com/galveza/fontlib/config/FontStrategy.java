/*
 * Turns a JSON asset of icon names mapped to hexadecimal code points into a map of names to the
 * characters those code points encode. initFontLibrary reads the whole asset as UTF-8 text, then
 * parses it and writes each entry into a map the caller passes in, so each subclass supplies its
 * own map and file name. Failures are printed and swallowed, so the map may be left partly filled
 * or empty.
 */
package com.galveza.fontlib.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public abstract class FontStrategy implements FontStrategyInterface {

    public abstract HashMap<String,String> getMap();

    /**
     * Returns 0 for empty or non-hex input; for example "e6a1" gives 59041.
     */
    private int getHexByString(String hexString) {
        int hex = 0;
        if (!TextUtils.isEmpty(hexString)) {
            try {
                hex = Integer.parseInt(hexString, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hex;
    }

    /**
     * A code point of 0 yields the empty string, and values above 0xFFFF become a surrogate pair,
     * so the result can be two chars long.
     */
    private String getIconByUnicode(int unicode) {
        if (unicode != 0) {
            char[] chars = Character.toChars(unicode);
            return new String(chars);
        }
        return "";
    }

    private void getIconMap(String fontText, HashMap<String,String> hashMap) {
        try {
            // If a later entry throws, the entries already put stay in hashMap and the remaining
            // ones are skipped.
            HashMap<String, String> map = JSON.parseObject(fontText, HashMap.class);
            for (String str:map.keySet()) {
                String unicode = map.get(str);
                int unicodeValue = getHexByString(unicode);
                String iconValue = getIconByUnicode(unicodeValue);
                hashMap.put(str, iconValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getIconText(Context context,String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled with a single read call.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");
            return text;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * @param fileName 配置文件名
     * @param hashMap 结果
     */
    public void initFontLibrary(Context context,String fileName,HashMap<String,String> hashMap) {
        // Keys already in hashMap are overwritten but never removed, so calling this again merges
        // the new file into the old entries.
        String iconText = getIconText(context, fileName);
        getIconMap(iconText,hashMap);
    }
}
