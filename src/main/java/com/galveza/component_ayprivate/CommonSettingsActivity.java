/*
 * Sets up the common settings page. Each of its three menu rows gets a label, and the language row
 * also shows the current locale on its right. A tap on the language row opens the locale menu, and
 * a choice there refreshes that label. The other two rows open their own pages. Last, the server's
 * language list is requested, and the response goes to CommonSettingsCallback, which holds this
 * activity.
 */
package com.galveza.component_ayprivate;

import android.content.Intent;
import android.os.Bundle;

import com.altano.appresource.proce.interfImpl.ApiServiceImpl;
import com.altano.appresource.util.LanguageMetaDataUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.view.MenuView;

/**
 * Common settings: the app language (from the server's language list), new-message notification
 * and push settings.
 */
public class CommonSettingsActivity extends AccountPageActivity {

    /**
     * Kept as a field, not a local, because the menu callback in onCreate writes to it after
     * onCreate has returned.
     */
    private MenuView languageItem;

    @Override
    protected int titleRes() {
        return R.string.ayp_common_settings_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_settings_ayprivate);
        languageItem = findViewById(R.id.settings_language);
        MenuView notifyItem = findViewById(R.id.settings_notify);
        MenuView pushItem = findViewById(R.id.settings_push);
        languageItem.setLeftLabel(R.string.ayp_language_label);
        // Read from LanguageMetaDataUtils each time rather than stored, so the label matches
        // whatever locale is in effect.
        languageItem.setRightLabel(LanguageMetaDataUtils.getLocaleDisplayValue());
        notifyItem.setLeftLabel(R.string.ayp_new_message_label);
        pushItem.setLeftLabel(R.string.ayp_push_label);
        // The callback ignores the returned config and reads the display value again, so the label
        // follows the newly chosen locale.
        languageItem.setOnClickListener(v -> LanguageMetaDataUtils.showSelectMenu(this, config ->
                languageItem.setRightLabel(LanguageMetaDataUtils.getLocaleDisplayValue())));
        notifyItem.setOnClickListener(v -> startActivity(new Intent(this, NewMessageRemindActivity.class)));
        pushItem.setOnClickListener(v -> startActivity(new Intent(this, WsPushSettingActivity.class)));
        // Sent only after the content view and listeners are in place, so the callback can safely
        // touch the page's views.
        ApiServiceImpl.getI18nConfigList((AyResponseCallback) new CommonSettingsCallback(this));
    }
}
