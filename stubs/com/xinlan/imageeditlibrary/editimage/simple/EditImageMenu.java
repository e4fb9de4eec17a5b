// In-house image edit library (com.xinlan.imageeditlibrary): the tool menu under the picture of
// the edit screen; a tool opens as a page above it through the screen's FragmentSwitcher.
package com.xinlan.imageeditlibrary.editimage.simple;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.simple.menu.FragmentSwitcher;

public class EditImageMenu extends Fragment {

    private View menuView;

    public static EditImageMenu create() {
        return new EditImageMenu();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout menu = new LinearLayout(inflater.getContext());
        menu.setGravity(Gravity.CENTER);
        TextView rotate = new TextView(inflater.getContext());
        rotate.setText(R.string.xinlan_rotate);
        rotate.setPadding(40, 30, 40, 30);
        rotate.setOnClickListener(v -> open(new RotateFragment()));
        menu.addView(rotate);
        menuView = menu;
        return menu;
    }

    private void open(Fragment tool) {
        if (getActivity() instanceof FragmentSwitcher) {
            menuView.setVisibility(View.GONE);
            ((FragmentSwitcher) getActivity()).showFragment(tool);
        }
    }

    /** A tool page was closed: the menu shows again. */
    public void close() {
        if (menuView != null) {
            menuView.setVisibility(View.VISIBLE);
        }
    }
}
