package com.android.qy_global_search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.android.qy_global_search.GlobalSearchRes;
import com.galveza.component.globalsearch.R;
import com.galveza.fontlib.IconTextView;

/**
 * View binding of global_search.xml: the search bar (back, input, clear, voice), the suggestion
 * list and, below it, the web_container that hosts the result page.
 */
public final class GlobalSearchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final IconTextView backButton;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final IconTextView clearButton;
    @NonNull
    public final IconTextView voiceButton;
    /**
     * The button shown while the soft keyboard is open: the voice button, as in the legacy
     * search page.
     */
    @NonNull
    public final IconTextView keyboardButton;
    @NonNull
    public final RecyclerView resultList;

    private GlobalSearchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.backButton = rootView.findViewById(GlobalSearchRes.id.back_button);
        this.searchInput = rootView.findViewById(R.id.search_input);
        this.clearButton = rootView.findViewById(GlobalSearchRes.id.clear_button);
        this.voiceButton = rootView.findViewById(GlobalSearchRes.id.voice_button);
        this.keyboardButton = voiceButton;
        this.resultList = rootView.findViewById(R.id.result_list);
    }

    @NonNull
    public static GlobalSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return new GlobalSearchBinding((LinearLayout) inflater.inflate(R.layout.global_search, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
