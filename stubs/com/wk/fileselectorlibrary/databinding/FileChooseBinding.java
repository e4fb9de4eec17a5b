// Stand-in for the view binding that the wk file selector library's build generates for its file
// chooser layout (no registry serves the library); the layout is res/layout/wk_file_choose.xml.
package com.wk.fileselectorlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.wk.fileselectorlibrary.R;

public final class FileChooseBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView backText;
    public final TextView confirmText;
    public final AYSwipeRecyclerView fileList;
    public final TextView pathText;
    public final TextView selectedCountText;

    private FileChooseBinding(LinearLayout rootView, TextView backText, TextView confirmText,
                              AYSwipeRecyclerView fileList, TextView pathText, TextView selectedCountText) {
        this.rootView = rootView;
        this.backText = backText;
        this.confirmText = confirmText;
        this.fileList = fileList;
        this.pathText = pathText;
        this.selectedCountText = selectedCountText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FileChooseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FileChooseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wk_file_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FileChooseBinding bind(View rootView) {
        int id = R.id.wk_back_text;
        TextView backText = ViewBindings.findChildViewById(rootView, id);
        if (backText != null) {
            id = R.id.wk_confirm_text;
            TextView confirmText = ViewBindings.findChildViewById(rootView, id);
            if (confirmText != null) {
                id = R.id.wk_file_list;
                AYSwipeRecyclerView fileList = ViewBindings.findChildViewById(rootView, id);
                if (fileList != null) {
                    id = R.id.wk_path_text;
                    TextView pathText = ViewBindings.findChildViewById(rootView, id);
                    if (pathText != null) {
                        id = R.id.wk_selected_count_text;
                        TextView selectedCountText = ViewBindings.findChildViewById(rootView, id);
                        if (selectedCountText != null) {
                            return new FileChooseBinding((LinearLayout) rootView, backText, confirmText,
                                    fileList, pathText, selectedCountText);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
