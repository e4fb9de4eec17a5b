/*
 * Provides the dark skin: a dark drawable for the main and special backgrounds, level-one content
 * text, a transparent back colour and the blue highlight. createInterface returns it whenever dark
 * mode is detected, and also for stored key -1. getInstance rebuilds the cached skin whenever dark
 * mode and this class disagree.
 */
package com.altano.skin;

import com.altano.appresource.R;

import kotlin.Metadata;

@Metadata
public final class DarkSkin implements SkinInterface {

    @Override
    public int mainBgRes() {
        return R.drawable.special_bg_dark;
    }

    @Override
    public int fontColorRes() {
        return R.color.text_content_level1;
    }

    @Override
    public int backColorRes() {
        return R.color.all_transparent;
    }

    @Override
    public int highlightColorRes() {
        return R.color.color_4680ff;
    }

    @Override
    public boolean isDarkSkin() {
        // Reports dark directly, whereas the other skins delegate to DefaultImpls and get false.
        return true;
    }

    @Override
    public boolean statusFontDark() {
        return false;
    }

    @Override
    public String mainBgResName() {
        return "special_bg_dark";
    }

    @Override
    public String fontColorResName() {
        return "text_content_level1";
    }

    @Override
    public String backColorResName() {
        return "all_transparent";
    }

    @Override
    public String highlightColorResName() {
        return "color_4680ff";
    }

    @Override
    public int specialBgRes() {
        return R.drawable.special_bg_dark;
    }

    @Override
    public String specialBgResName() {
        return "special_bg_dark";
    }

    @Override
    public boolean mainContentTrans() {
        return true;
    }

}
