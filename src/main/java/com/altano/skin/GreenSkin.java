/*
 * Provides the green skin: a green drawable for the main and special backgrounds, level-one
 * content text, a transparent back colour and the green highlight color_a4cebc. createInterface
 * returns it for stored key 3 when dark mode is off.
 */
package com.altano.skin;

import com.altano.appresource.R;

import kotlin.Metadata;

@Metadata
public final class GreenSkin implements SkinInterface {

    @Override
    public int mainBgRes() {
        return R.drawable.special_bg_green;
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
        // This highlight differs from the blue one that Default, Blue, Dark and White use;
        // highlightColorResName must keep returning "color_a4cebc" to match.
        return R.color.color_a4cebc;
    }

    @Override
    public boolean isDarkSkin() {
        // Delegates to DefaultImpls, so this skin reports itself as light.
        return SkinInterface.DefaultImpls.isDarkSkin(this);
    }

    @Override
    public boolean statusFontDark() {
        return true;
    }

    @Override
    public String mainBgResName() {
        return "special_bg_green";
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
        return "color_a4cebc";
    }

    @Override
    public int specialBgRes() {
        return R.drawable.special_bg_green;
    }

    @Override
    public String specialBgResName() {
        return "special_bg_green";
    }

    @Override
    public boolean mainContentTrans() {
        return true;
    }

}
