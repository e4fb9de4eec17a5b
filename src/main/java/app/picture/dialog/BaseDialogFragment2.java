package app.picture.dialog;

import androidx.fragment.app.FragmentManager;

/**
 * Picture-tool dialog that opens further dialogs of its own (text, clip) on top of itself.
 */
public class BaseDialogFragment2 extends BaseDialogFragment {

    /** Manager for dialogs opened from this one: this dialog's own child manager. */
    public FragmentManager getHostFragmentManager() {
        return getChildFragmentManager();
    }
}
