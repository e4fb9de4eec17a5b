// Stand-in for the view binding that the wk file selector library's build generates for its image
// chooser layout (no registry serves the library); the layout is res/layout/wk_image_choose.xml.
package com.wk.fileselectorlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wk.fileselectorlibrary.R;

public final class ImageChooseBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView confirmText;
    public final RecyclerView imageList;
    public final RecyclerView selectedList;

    private ImageChooseBinding(LinearLayout rootView, TextView confirmText, RecyclerView imageList,
                               RecyclerView selectedList) {
        this.rootView = rootView;
        this.confirmText = confirmText;
        this.imageList = imageList;
        this.selectedList = selectedList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ImageChooseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ImageChooseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wk_image_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageChooseBinding bind(View rootView) {
        int id = R.id.wk_confirm_text;
        TextView confirmText = ViewBindings.findChildViewById(rootView, id);
        if (confirmText != null) {
            id = R.id.wk_image_list;
            RecyclerView imageList = ViewBindings.findChildViewById(rootView, id);
            if (imageList != null) {
                id = R.id.wk_selected_list;
                RecyclerView selectedList = ViewBindings.findChildViewById(rootView, id);
                if (selectedList != null) {
                    return new ImageChooseBinding((LinearLayout) rootView, confirmText, imageList, selectedList);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
