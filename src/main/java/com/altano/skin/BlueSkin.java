/*
 * Provides the blue skin: a blue drawable for both the main and special backgrounds, white text, a
 * transparent back colour and the blue highlight, each paired with its entry name. SkinManager's
 * createInterface returns it for stored key 0 when dark mode is off.
 */
package com.altano.skin;

import com.altano.appresource.R;

import kotlin.Metadata;

@Metadata
public final class BlueSkin implements SkinInterface {

    @Override
    public int mainBgRes() {
        return R.drawable.special_bg_blue;
    }

    @Override
    public int fontColorRes() {
        return R.color.white;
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
        return SkinInterface.DefaultImpls.isDarkSkin(this);
    }

    @Override
    public boolean statusFontDark() {
        // Light status bar text, to go with the white font colour.
        return false;
    }

    @Override
    public String mainBgResName() {
        return "special_bg_blue";
    }

    @Override
    public String fontColorResName() {
        return "white";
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
        return R.drawable.special_bg_blue;
    }

    @Override
    public String specialBgResName() {
        return "special_bg_blue";
    }

    @Override
    public boolean mainContentTrans() {
        // Unlike DarkSkin, DefaultSkin, GreenSkin, RedSkin and WhiteSkin, this skin leaves the
        // content page opaque.
        return false;
    }

}
