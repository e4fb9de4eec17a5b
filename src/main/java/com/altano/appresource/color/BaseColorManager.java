/*
 * Supplies the app's header and icon text colours. A colour set explicitly always wins. Without
 * one, the colour comes from the current skin's resource when a context can be found, and
 * otherwise from the stored field.
 */
package com.altano.appresource.color;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.ColorInt;

import com.altano.appresource.AppManager;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.skin.SkinManager;

import com.blankj.utilcode.util.Utils;

/**
 * BaseColor
 */

public class BaseColorManager {
    
    /**
     * Stays 0 until setHeadColor is called; it is returned only when no context is available.
     */
    @ColorInt
    private static int headColor;
    private static boolean hasSetHeadColor;
    
    /**
     * Opaque black is the fallback when no override is set and no context exists.
     */
    @ColorInt
    private static int iconTextColor = 0xFF000000;
    private static boolean hasSetIconColor;
    
    public static int getHeadColor() {
        
        // Nothing resets this flag, so after one setHeadColor call skin changes no longer affect
        // the header colour.
        if (hasSetHeadColor) {
            return headColor;
        }
        Context context = getContext();
        if (context == null) {
            return headColor;
        }
        
        // The context is only checked for presence; the colour itself is resolved through
        // AppResourceUtils from the skin's background colour resource.
        return AppResourceUtils.getResourceColor(SkinManager.Companion.getInstance().backColorRes());
    }
    
    public static boolean isHasSetHeadColor() {
        return hasSetHeadColor;
    }
    
    public static void setHeadColor(int headColor) {
        BaseColorManager.headColor = headColor;
        hasSetHeadColor = true;
    }
    
    public static int getIconTextColor() {
        if (hasSetIconColor) {
            return iconTextColor;
        }
        Context context = getContext();
        if (context == null) {
            return iconTextColor;
        }
        // Same resolution as the header colour, but using the skin's font colour resource.
        return AppResourceUtils.getResourceColor(SkinManager.Companion.getInstance().fontColorRes());
        
    }
    
    public static void setIconTextColor(int iconTextColor) {
        BaseColorManager.iconTextColor = iconTextColor;
        hasSetIconColor = true;
    }
    
    /**
     * Prefers the current activity, then the global context, then Utils.getApp(); an exception from Utils.getApp()
     * leaves the result null.
     */
    private static Context getContext() {
        // ContextWrapper is used because both an activity and the application object fit it.
        ContextWrapper activity = null;
        if (AppManager.getAppManager() != null) {
            activity = AppManager.getAppManager().currentActivity();
            if (activity == null) {
                activity = AppManager.getAppManager().getGlobalContext();
            }
        }
        if (activity == null) {
            try {
                activity = Utils.getApp();
            } catch (Exception e) {
            
            }
        }
        return activity;
    }
}
