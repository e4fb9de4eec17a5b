// In-house image edit library (com.xinlan.imageeditlibrary): base of the tool pages. Arguments
// "path" (picture to edit) and "savePath" (where to write the result) come from the edit screen.
package com.xinlan.imageeditlibrary.editimage.simple.menu;

import androidx.fragment.app.Fragment;

public class EditFragment extends Fragment {

    protected String getPath() {
        return getArguments() == null ? null : getArguments().getString("path");
    }

    protected String getSavePath() {
        return getArguments() == null ? null : getArguments().getString("savePath");
    }

    /** Back pressed while the tool is open: the tool closes itself and consumes it. */
    public boolean handleBackPressed() {
        if (getActivity() instanceof FragmentSwitcher && isVisible()) {
            ((FragmentSwitcher) getActivity()).hideFragment();
            return true;
        }
        return false;
    }
}
