/*
 * Search screen for roles, started by RoleGroupActivity with the current selection. onCreate
 * resolves the enterprise id the same way as the list screen and builds a RoleSelectFragment in
 * search mode, seeded with the "displayScrollData" extra. It then calls fragment.search on each
 * non-empty edit made while the field has focus. When the search view leaves its searching state,
 * the fragment's selection is returned with RESULT_OK and no submit flag. A child result carrying
 * isSubmit instead returns this activity's launch intent. Every finish plays the exit animation.
 */
package com.galveza.organizationstructure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.SearchSuperView;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.galveza.organizationstructure.ColorRes;
import com.galveza.organizationstructure.AnimRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.fragment.RoleSelectFragment;

import java.util.ArrayList;

public class RoleGroupSearchActivity extends BaseActivity2 {

    public String entId;

    public SearchSuperView searchView;

    public RoleSelectFragment fragment;

    /**
     * Gives this screen the search background colour instead of the base activity's default.
     */
    @Override
    public int activityBgResId() {
        return ColorRes.searchBackground;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // No title bar is configured here; the layout's search view is the only header.
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, AnimRes.exitAnim);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any child result with RESULT_OK and isSubmit true ends
        // this screen, with the intent it was launched with as its result.
        if (resultCode == RESULT_OK) {
            boolean isSubmit = data.getBooleanExtra("isSubmit", false);
            if (isSubmit) {
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRoleGroupSearch);
        entId = getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }

        searchView = findViewById(ViewIds.searchView);

        // Set on the fragment before the transaction is committed, so the fragment starts out with
        // the caller's checks.
        ArrayList selectedItems = getIntent().getParcelableArrayListExtra("displayScrollData");
        fragment = RoleSelectFragment.newInstance(entId, true);
        fragment.setSelectedItems(selectedItems);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commitAllowingStateLoss();

        searchView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while the field has focus start a search, and empty text is
                // skipped; the query is trimmed first, so typing "  ab " searches for "ab".
                if (searchView.editText.hasFocus()) {
                    String content = s.toString();
                    if (!TextUtils.isEmpty(content)) {
                        String text = searchView.editText.getText().toString().trim();
                        fragment.search(text);
                    }
                }
            }
        });

        searchView.setOnStatusChangeListener(searching -> {
            onSearchStatusChanged(searching);
        });
    }

    private void onSearchStatusChanged(boolean searching) {
        // Leaving search mode counts as done: the selection goes back under "displayScrollData"
        // with no isSubmit extra, so RoleGroupActivity copies it into its own list instead of
        // finishing.
        if (!searching) {
            Intent intent = new Intent();
            intent.putExtra("displayScrollData", fragment.getSelectedItems());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
