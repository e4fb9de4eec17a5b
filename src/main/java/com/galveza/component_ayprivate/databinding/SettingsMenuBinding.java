/*
 * Holds a settings screen's root ScrollView and four MenuView rows (menuAccount, menuSecurity,
 * menuPhone, menuEmail) as final public fields that the constructor sets once. getRoot exposes the
 * ScrollView so the binding meets the ViewBinding contract.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

public final class SettingsMenuBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final MenuView menuAccount;

    @NonNull
    public final MenuView menuSecurity;

    @NonNull
    public final MenuView menuPhone;

    @NonNull
    public final MenuView menuEmail;

    /**
     * Arguments are stored by position, and all four rows share the MenuView type, so passing two
     * of them in swapped order compiles and silently swaps the rows.
     */
    public SettingsMenuBinding(@NonNull ScrollView rootView,
                               @NonNull MenuView menuAccount,
                               @NonNull MenuView menuSecurity,
                               @NonNull MenuView menuPhone,
                               @NonNull MenuView menuEmail) {
        this.rootView = rootView;
        this.menuAccount = menuAccount;
        this.menuSecurity = menuSecurity;
        this.menuPhone = menuPhone;
        this.menuEmail = menuEmail;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
