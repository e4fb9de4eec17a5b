/*
 * Maps locales to the native display names and language tags the app offers, and keeps a static
 * list of selectable I18nConfig entries. It stores the chosen language's display name in Cache and
 * opens the language picker dialog. getLocaleByKey, getLocaleDisplayValue(Locale) and
 * getLocaleTag(Locale) all test two-letter prefixes in the same order and fall back to Chinese. A
 * new language must therefore be added to all three to keep them consistent. The list is seeded
 * with Chinese and English whenever it is read while empty or set with no data.
 */
package com.altano.appresource.util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.AppManager;
import com.altano.appresource.entity.I18nConfig;
import com.altano.appresource.view.LanguageSelectBottomDialog;
import com.altano.base.cache.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.hjq.language.MultiLanguages;

public class LanguageMetaDataUtils {
    public static final String ENGLISH_STR = "English";
    public static final String CHINESE_STR = "中文";
    public static final String MELA_STR = "Melayu";
    public static final String MAGYAR_STR = "magyar";
    public static final String KOREA_STR = "한국어";
    public static final String IN_NI_STR = "Indonesia";
    public static final String INDIA_STR = "हिंदी";
    public static final String TE_MIA_STR = "தமிழ்";
    public static final String JAPANESE_STR = "日本語";
    public static final String THAILAND_STR = "ภาษาไทย";
    public static final String VIETNAM_STR = "ViệtName";
    public static final String MYANMAR_STR = "ဗာရမ်";

    /**
     * Shared by all callers. It starts empty and is either filled on first read by
     * getMultiLanguageData or replaced by setMultiLanguageData.
     */
    private static List<I18nConfig> multiLanguages = new ArrayList<>();

    /**
     * Returns the position of the first entry whose key equals the given key, or 0 when none
     * matches. An unknown key therefore selects the first entry, and a null key throws
     * NullPointerException.
     */
    public static int findI18nConfigIndex(String key) {
        int idx = 0;
        for (I18nConfig lang : multiLanguages) {
            if (key.equals(lang.getKey())) {
                idx = multiLanguages.indexOf(lang);
                break;
            }
        }
        return idx;
    }

    /**
     * The stored value is a display name such as "English", not a tag. The locale-derived name is
     * computed on every call and passed to Cache.get as its second argument.
     */
    public static String getCurrentLang() {
        return Cache.get("currentLanguage", getLocaleDisplayValue());
    }

    public static void setCurrentLang(String lang) {
        Cache.put("currentLanguage", lang);
    }

    /**
     * Prefixes are checked in order, so "en-US" gives Locale.ENGLISH and "ja-JP" gives
     * Locale.JAPAN. "zh-CN" and any unmatched key fall through to Locale.CHINA.
     */
    public static Locale getLocaleByKey(String key) {
        if (key.startsWith("en")) {
            return Locale.ENGLISH;
        }
        if (key.startsWith("ja")) {
            return Locale.JAPAN;
        }
        if (key.startsWith("hi")) {
            return new Locale("hi");
        }
        // Both forms of the Indonesian code map to the language "in" with the country "ID".
        if (key.startsWith("id") || key.startsWith("in")) {
            return new Locale("in", "ID");
        }
        if (key.startsWith("ko")) {
            return Locale.KOREA;
        }
        if (key.startsWith("ms")) {
            return new Locale("ms");
        }
        if (key.startsWith("my")) {
            return new Locale("my");
        }
        if (key.startsWith("ta")) {
            return new Locale("ta");
        }
        if (key.startsWith("th")) {
            return new Locale("th");
        }
        if (key.startsWith("vi")) {
            return new Locale("vi");
        }
        if (key.startsWith("hu")) {
            return new Locale("hu");
        }
        return Locale.CHINA;
    }

    /**
     * Takes the global context from AppManager, asks MultiLanguages for the app language, then
     * maps it with the Locale overload.
     */
    public static String getLocaleDisplayValue() {
        AppManager appManager = AppManager.getAppManager();
        Context context = appManager.getGlobalContext();
        Locale locale = MultiLanguages.getAppLanguage(context);
        return getLocaleDisplayValue(locale);
    }

    /**
     * Tests locale.toString(), such as "in_ID" or "en_US". A null locale or an unmatched prefix
     * gives the Chinese name.
     */
    public static String getLocaleDisplayValue(Locale locale) {
        if (null == locale) return CHINESE_STR;
        String key = locale.toString();
        String value = CHINESE_STR;
        if (key.startsWith("en")) {
            value = ENGLISH_STR;
        } else if (key.startsWith("ja")) {
            value = JAPANESE_STR;
        } else if (key.startsWith("hi")) {
            value = INDIA_STR;
        } else if (key.startsWith("id") || key.startsWith("in")) {
            value = IN_NI_STR;
        } else if (key.startsWith("ko")) {
            value = KOREA_STR;
        } else if (key.startsWith("ms")) {
            value = MELA_STR;
        } else if (key.startsWith("my")) {
            value = MYANMAR_STR;
        } else if (key.startsWith("ta")) {
            value = TE_MIA_STR;
        } else if (key.startsWith("th")) {
            value = THAILAND_STR;
        } else if (key.startsWith("vi")) {
            value = VIETNAM_STR;
        } else if (key.startsWith("hu")) {
            value = MAGYAR_STR;
        }
        return value;
    }

    public static String getLocaleTag() {
        AppManager appManager = AppManager.getAppManager();
        Context context = appManager.getGlobalContext();
        Locale locale = MultiLanguages.getAppLanguage(context);
        return getLocaleTag(locale);
    }

    /**
     * Produces tags in the same "language-COUNTRY" form as the keys seeded by
     * getMultiLanguageData. For example, Locale("ms") gives "ms-MY", and null or an unmatched
     * prefix gives "zh-CN".
     */
    public static String getLocaleTag(Locale locale) {
        if (null == locale) return "zh-CN";
        String key = locale.toString();
        String value = "zh-CN";
        if (key.startsWith("en")) {
            value = "en-US";
        } else if (key.startsWith("ja")) {
            value = "ja-JP";
        } else if (key.startsWith("hi")) {
            value = "hi-IN";
        } else if (key.startsWith("id") || key.startsWith("in")) {
            value = "id-ID";
        } else if (key.startsWith("ko")) {
            value = "ko-KR";
        } else if (key.startsWith("ms")) {
            value = "ms-MY";
        } else if (key.startsWith("my")) {
            value = "my-MM";
        } else if (key.startsWith("ta")) {
            value = "ta-IN";
        } else if (key.startsWith("th")) {
            value = "th-TH";
        } else if (key.startsWith("vi")) {
            value = "vi-VN";
        } else if (key.startsWith("hu")) {
            value = "hu-HU";
        }
        return value;
    }

    public static List<I18nConfig> getMultiLanguageData() {
        if (null == multiLanguages) {
            multiLanguages = new ArrayList<>();
        }
        // An empty list is seeded with Chinese and English. The live list itself is returned, so a
        // caller that modifies it changes the shared data.
        if (multiLanguages.isEmpty()) {
            multiLanguages.add(I18nConfig.of("zh-CN", CHINESE_STR));
            multiLanguages.add(I18nConfig.of("en-US", ENGLISH_STR));
        }
        return multiLanguages;
    }

    public static void setMultiLanguageData(List<I18nConfig> data) {
        if (!multiLanguages.isEmpty()) {
            multiLanguages.clear();
        }
        // The given entries are copied into the existing list. Null or empty input restores the
        // same two defaults instead of leaving the list empty.
        if (null != data && !data.isEmpty()) {
            multiLanguages.addAll(data);
        } else {
            multiLanguages.add(I18nConfig.of("zh-CN", CHINESE_STR));
            multiLanguages.add(I18nConfig.of("en-US", ENGLISH_STR));
        }
    }

    public static void showSelectMenu(FragmentActivity activity, OnSelectMenuListener listener) {
        LanguageSelectBottomDialog dialog = new LanguageSelectBottomDialog(activity);
        dialog.setOnItemClickListener(listener);
        dialog.show();
    }

    /**
     * Passed to the dialog as its item click listener. onSelect receives the chosen I18nConfig
     * entry.
     */
    public interface OnSelectMenuListener {
        void onSelect(I18nConfig config);
    }
}
