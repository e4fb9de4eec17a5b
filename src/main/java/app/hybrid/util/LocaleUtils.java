/*
 * Produces a language tag for the app. getLanguageTag first asks a pluggable provider whose class
 * name comes from the SDK environment config. If that fails it falls back to getLocaleTag, which
 * maps the SDK's current app locale enum to a fixed tag.
 */
package app.hybrid.util;

import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.api.ILanguageTag;
import com.galveza.sdk.zendafen.client.ZendaFenAppEnv;
import com.galveza.sdk.zendafen.model.ZendaFenConfig;
import com.galveza.sdk.zendafen.model.AppLocale;

import com.blankj.utilcode.util.ReflectUtils;
import kotlin.Metadata;

@Metadata
public final class LocaleUtils {
    public static final LocaleUtils INSTANCE = new LocaleUtils();

    public final String getLocaleTag() {
        // Reads the locale chosen in the SDK singleton; each listed enum constant has its own tag,
        // e.g. MELA gives ms-MY and KOREA gives ko-KR.
        AppLocale.LOCALE localeName = ZendaFenSdk.Companion.getINSTANCE().getAppLocale().getLocaleName();
        String tag;
        switch (localeName) {
            case MELA:
                tag = "ms-MY";
                break;
            case ENGLISH:
                tag = "en-US";
                break;
            case JAPAN:
                tag = "ja-JP";
                break;
            case VIETNAM:
                tag = "vi-VN";
                break;

            case THAILAND:
                tag = "th-TH";
                break;

            case INDIA:
                tag = "hi-IN";
                break;

            case IN_NI:
                tag = "id-ID";
                break;

            case MYANMAR:
                tag = "my-MM";
                break;

            case TE_MIA:
                tag = "ta-IN";
                break;

            case MAGYAR:
                tag = "hu-HU";
                break;

            case KOREA:
                tag = "ko-KR";
                break;
            // Any constant not listed above maps to zh-CN.
            default:
                tag = "zh-CN";
                break;
        }

        return tag;
    }

    public final String getLanguageTag() {
        String languageTag;
        try {
            ZendaFenConfig config = ZendaFenAppEnv.Companion
                    .getINSTANCE()
                    .getConfig();
            // A missing config leaves the class name null.
            String languageTagCls = config != null ? config.getLanguageTagCls() : null;
            // The configured class is instantiated through its no-argument constructor on every
            // call and must implement ILanguageTag, or the cast throws.
            ILanguageTag tagProvider = (ILanguageTag) ReflectUtils
                    .reflect(languageTagCls)
                    .newInstance()
                    .get();
            languageTag = tagProvider.getLanguageTag();
        } catch (Exception e) {
            languageTag = getLocaleTag();
        }
        return languageTag;

    }
}
