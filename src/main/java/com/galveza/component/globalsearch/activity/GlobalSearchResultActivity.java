/*
 * Hosts SearchFragment in a single container created in code. A fragment lifecycle callback is
 * registered before the fragment is added, so when that fragment's view is created, editText is
 * taken from the fragment's searchView. editText stays null until then, or if searchView is null
 * at that moment.
 */
package com.galveza.component.globalsearch.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galveza.component.globalsearch.ui.SearchFragment;

/**
 * The global search page opened from the home tabs' search boxes: hosts {@link SearchFragment}
 * (history, suggestions, voice input and the results). editText is the page's search box once the
 * fragment's view exists.
 */
@Route(path = "/globalsearch/GlobalSearchActivity")
public class GlobalSearchResultActivity extends AppCompatActivity {

    public EditText editText;
    public InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        FrameLayout container = new FrameLayout(this);
        // The container gets a generated id so the fragment transaction below can target it.
        container.setId(View.generateViewId());
        setContentView(container);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                if (f instanceof SearchFragment && ((SearchFragment) f).searchView != null) {
                    editText = ((SearchFragment) f).searchView.editText;
                }
            }
        }, false);
        // Must come after the callback registration, or onFragmentViewCreated could be missed and
        // editText would stay null.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), new SearchFragment()).commit();
    }
}
