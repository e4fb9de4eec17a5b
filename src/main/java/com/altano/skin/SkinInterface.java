package com.altano.skin;

import kotlin.Metadata;

/**
 * Each int getter is paired with a Name getter for the same resource. The names feed
 * ZendaFenSkinConfig, so the two in each pair must agree.
 */
@Metadata
public interface SkinInterface {
    /**
     * 主界面背景
     */
    int mainBgRes();

    /**
     * 主界面背景
     */
    String mainBgResName();


    /**
     * 是否是黑暗皮肤
     */
    boolean isDarkSkin();

    /**
     * 通用字体
     */
    int fontColorRes();

    /**
     * 通用字体
     */
    String fontColorResName();

    /**
     * 主界面back颜色
     */
    int backColorRes();

    /**
     * 主界面back颜色
     */
    String backColorResName();

    /**
     * 是否是深色字体
     */
    boolean statusFontDark();

    /**
     * 高亮颜色
     */
    int highlightColorRes();

    /**
     * 高亮颜色
     */
    String highlightColorResName();

    /**
     * 首页特殊背景
     */
    int specialBgRes();

    /**
     * Name of the specialBgRes drawable.
     */
    String specialBgResName();

    /**
     * 是否需要内容页透明
     */
    boolean mainContentTrans();

    /**
     * 默认实现
     */
    @Metadata
    final class DefaultImpls {
        /**
         * Always false. DarkSkin is the only skin that overrides it to return true.
         */
        public static boolean isDarkSkin(SkinInterface skin) {
            return false;
        }
    }

}
