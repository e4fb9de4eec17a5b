/*
 * Holds the icon-name-to-glyph maps behind one process-wide instance: init builds two strategies
 * once, and the static fontStrategy field decides which map getIcon reads. Callers pick a map with
 * setFontStrategy and call getIcon on the result, while getInstance alone resets the choice to
 * DefaultStrategy. Since that field is shared, each lookup uses whichever strategy was set last.
 */
package com.galveza.fontlib;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galveza.fontlib.config.AyFontStrategy;
import com.galveza.fontlib.config.DefaultFontStrategy;
import com.galveza.fontlib.config.FontStrategy;

/**
 * 用于工作流iconfont的工具类
 */
public class FontIconUtil {
    private static FontStrategy fontStrategy;
    public static FontStrategy DefaultStrategy;
    public static FontStrategy AyStrategy;

    private FontIconUtil(Context context) {
        // Both public strategies are assigned by the first init and stay null before it.
        FontIconUtil.DefaultStrategy = registerFont(DefaultFontStrategy.class, context);
        FontIconUtil.AyStrategy = registerFont(AyFontStrategy.class, context);
    }

    @SuppressLint("StaticFieldLeak")
    private static FontIconUtil singleton = null;

    /**
     * Returns null until init has run.
     */
    public static FontIconUtil getInstance() {
        FontIconUtil.fontStrategy = FontIconUtil.DefaultStrategy;
        return singleton;
    }

    /**
     * Double-checked so only the first context builds the strategies; later calls do nothing.
     */
    public static void init(Context context) {
        if (singleton == null) {
            synchronized (FontIconUtil.class) {
                if (singleton == null) {
                    singleton = new FontIconUtil(context);
                }
            }
        }
    }

    /**
     * Instantiates the class through its no-argument constructor; on failure the error is printed
     * and null is returned.
     */
    private FontStrategy registerFont(Class<? extends FontStrategy> fontStrategy, Context context) {
        FontStrategy strategy = null;
        try {
            strategy =  fontStrategy.newInstance();
            strategy.chooseFontLibrary(context);
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }

        return strategy;
    }

    public static FontIconUtil setFontStrategy(FontStrategy fontStrategy) {
        FontIconUtil fontIconUtil = FontIconUtil.getInstance();
        FontIconUtil.fontStrategy = fontStrategy;
        return fontIconUtil;
    }

    public String getIcon(String name) {
        // A strategy without a map, or a name not in it, yields an empty string.
        if (FontIconUtil.fontStrategy.getMap() == null) {
            return "";
        }

        String icon = FontIconUtil.fontStrategy.getMap().get(name);
        return icon != null ? icon : "";
    }
}
