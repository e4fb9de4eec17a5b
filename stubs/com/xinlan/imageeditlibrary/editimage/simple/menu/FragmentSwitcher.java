// In-house image edit library (com.xinlan.imageeditlibrary): the edit screen shows and hides the
// tool pages through this.
package com.xinlan.imageeditlibrary.editimage.simple.menu;

import androidx.fragment.app.Fragment;

public interface FragmentSwitcher {
    void showFragment(Fragment fragment);

    void hideFragment();
}
