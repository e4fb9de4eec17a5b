/*
 * Provides the red skin: a red drawable for the main and special backgrounds, level-one content
 * text, a transparent back colour and the red highlight color_e87f7c. createInterface returns it
 * for stored key 2 when dark mode is off.
 */
package com.altano.skin;

import com.altano.appresource.R;

import kotlin.Metadata;

@Metadata
public final class RedSkin implements SkinInterface {

    @Override
    public int mainBgRes() {
        return R.drawable.special_bg_red;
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
        // This highlight is specific to this skin; highlightColorResName must keep returning
        // "color_e87f7c" to match.
        return R.color.color_e87f7c;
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
        return "special_bg_red";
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
        return "color_e87f7c";
    }

    @Override
    public int specialBgRes() {
        return R.drawable.special_bg_red;
    }

    @Override
    public String specialBgResName() {
        return "special_bg_red";
    }

    @Override
    public boolean mainContentTrans() {
        return true;
    }

}
