/*
 * Picks and caches the active skin from a stored skin key and the light or dark mode, then passes
 * it to ZendaFenSdk. getInstance creates the static cached skin on first use. It creates it again
 * whenever dark mode and "cached skin is a DarkSkin" disagree. changeSkin stores a new key and
 * clears the cache. setUpZendaFenSkinConfig pushes the current skin's values to the SDK.
 */
package com.altano.skin;

import com.altano.appresource.AppManager;
import com.altano.appresource.util.DarkModeUtils;
import com.altano.base.cache.Cache;
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.model.ZendaFenSkinConfig;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class SkinManager {
    /**
     * Shared cache; null before the first getInstance and after changeSkin.
     */
    private static SkinInterface skinInterface;

    public static final Companion Companion = new Companion(null);

    public static SkinInterface getInstance() {
        return Companion.getInstance();
    }

    /**
     * Stored skin keys; createInterface compares against these same numbers as literals.
     */
    public static final int DARK_SKIN=-1;

    public static final int BLUE_SKIN=0;
    public static final int LIGHT_BLUE_SKIN=1;
    public static final int RED_SKIN=2;
    public static final int GREEN_SKIN=3;
    public static final int WHITE_SKIN=4;
    public static final String CACHE_SKIN_KEY="CACHE_SKIN_KEY";

    /**
     * Values of the "app_theme" config entry; createInterface treats 2 (follow system) as the
     * default.
     */
    public static final int THEME_DARK = 1;
    public static final int THEME_FOLLOW_SYSTEM = 2;
    public static final int THEME_NORMAL = 0;

    @Metadata
    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ZendaFenSkinConfig buildZendaFenSkinConfig() {
            // Each argument calls getInstance again, so each call may re-check dark mode.
            return new ZendaFenSkinConfig(getInstance().statusFontDark(), getInstance().mainBgResName(), getInstance().fontColorResName(), getInstance().backColorResName(), getInstance().highlightColorResName(),getInstance().isDarkSkin());
        }

        public final void changeSkin(int skinKey) {
            Cache.put(CACHE_SKIN_KEY, Integer.valueOf(skinKey));
            ZendaFenSdk.Companion.getINSTANCE().setSkinKey(skinKey);
            // Clearing the cache makes the next getInstance rebuild from the new key; no config is
            // pushed here.
            skinInterface = null;
        }

        public final SkinInterface getInstance() {
            SkinInterface instance;
            SkinInterface created;
            SkinInterface current = skinInterface;
            if (current != null) {
                // 深色模式切换后重新创建皮肤
                if (DarkModeUtils.isDarkMode(AppManager.getAppManager().currentActivity())) {
                    if (!(skinInterface instanceof DarkSkin)) {
                        skinInterface = createInterface();
                    }
                } else if (skinInterface instanceof DarkSkin) {
                    skinInterface = createInterface();
                }
                instance = skinInterface;
                Intrinsics.checkNotNull(instance);
                return instance;
            }
            skinInterface = createInterface();
            created = skinInterface;
            Intrinsics.checkNotNull(created);
            return created;
        }

        public final void setUpZendaFenSkinConfig() {
            ZendaFenSdk.Companion.getINSTANCE().setSkinConfig(buildZendaFenSkinConfig());
        }

        private SkinInterface createInterface() {
            SkinInterface redSkin;
            // With follow-system (2, the default), the application's mode decides; any other theme
            // uses the current activity's mode. Dark mode always yields DarkSkin.
            if (Cache.getAppConfig().decodeInt("app_theme", 2) != 2 ? !DarkModeUtils.isDarkMode(AppManager.getAppManager().currentActivity()) : !DarkModeUtils.isApplicationDarkMode()) {
                Integer num = Cache.get(SkinManager.CACHE_SKIN_KEY, 1);
                // Missing key reads as 1. For example, 3 gives GreenSkin, -1 gives DarkSkin even
                // in light mode, and 7 gives DefaultSkin.
                redSkin = (num != null && num.intValue() == 1) ? new DefaultSkin() : (num != null && num.intValue() == 0) ? new BlueSkin() : (num != null && num.intValue() == 2) ? new RedSkin() : (num != null && num.intValue() == 3) ? new GreenSkin() : (num != null && num.intValue() == 4) ? new WhiteSkin() : (num == null || num.intValue() != -1) ? new DefaultSkin() : new DarkSkin();
            } else {
                redSkin = new DarkSkin();
            }
            return redSkin;
        }
    }
}
