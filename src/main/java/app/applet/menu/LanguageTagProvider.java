package app.applet.menu;

import com.altano.appresource.util.LanguageMetaDataUtils;
import com.galveza.sdk.zendafen.api.ILanguageTag;

/**
 * Gives the hybrid SDK the app's own language choice (MultiLanguages), as a tag such as zh-CN, so
 * applets use the language the user picked in the app rather than the SDK's default.
 */
public class LanguageTagProvider extends ILanguageTag {
    @Override
    public String getLanguageTag() {
        return LanguageMetaDataUtils.getLocaleTag();
    }
}
