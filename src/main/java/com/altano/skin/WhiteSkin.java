/*
 * Provides the white skin: a white drawable for the main and special backgrounds, level-one
 * content text, a transparent back colour and the blue highlight. createInterface returns it for
 * stored key 4 when dark mode is off.
 */
package com.altano.skin;

import com.altano.appresource.R;

import kotlin.Metadata;

/**
 * 白色主题
 */
@Metadata
public final class WhiteSkin implements SkinInterface {

    @Override
    public int mainBgRes() {
        return R.drawable.special_bg_white;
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
        // Delegates to DefaultImpls, so this skin reports itself as light.
        return SkinInterface.DefaultImpls.isDarkSkin(this);
    }

    @Override
    public boolean statusFontDark() {
        // Dark status bar text, for the white background.
        return true;
    }

    @Override
    public String mainBgResName() {
        return "special_bg_white";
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
        return R.drawable.special_bg_white;
    }

    @Override
    public String specialBgResName() {
        return "special_bg_white";
    }

    @Override
    public boolean mainContentTrans() {
        // The content page is made transparent over the white background.
        return true;
    }

}
