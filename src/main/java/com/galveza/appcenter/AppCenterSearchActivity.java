/*
 * Search page for the app center that runs a server search on every edit of the field. An empty
 * field clears and hides the results; other text shows the searching state and passes the reply to
 * SearchResultCallback, which gets the field's text at request time. Results go into an expandable
 * list whose groups cannot collapse; tapping a child opens the app's link through the jump
 * service. Closing the search view finishes the page, which plays the search_out exit animation.
 */
package com.galveza.appcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.SearchSuperView;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.galveza.appcenter.adapter.SearchResultAdapter;
import com.galveza.appcenter.models.AppCenterAppItemEntity;
import com.galveza.appcenter.search.SearchResultCallback;
import com.galveza.appcenter.util.AppCenterUtils;
import com.galveza.export.router.RouterServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the app center by name as the user types: results are the matching groups with their
 * apps, every group expanded; tapping an app opens it. Cancel closes the page.
 */
public class AppCenterSearchActivity extends BaseActivity2 {

    /**
     * The search box view: its editText is watched, and its open or closed state drives the page's
     * lifetime.
     */
    public SearchSuperView bottomTipsImage;
    public ExpandableListView resultListView;
    public View emptyView;
    /**
     * Same list object the adapter is given in search; the child click handler indexes it by group
     * and child position.
     */
    public final List<AppCenterAppItemEntity> searchGroups = new ArrayList<>();
    public SearchResultAdapter resultAdapter;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // Null gives this page no title bar; the search view stands in its place.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_appcenter_activity_search);
        bottomTipsImage = findViewById(R.id.appcenter_search_view);
        resultListView = findViewById(R.id.appcenter_search_result);
        emptyView = findViewById(R.id.appcenter_search_empty);

        resultAdapter = new SearchResultAdapter(this);
        // Null hides the expand arrows, since groups never collapse.
        resultListView.setGroupIndicator(null);
        resultListView.setAdapter(resultAdapter);
        // Groups stay expanded: a tap on a group header does nothing.
        resultListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        resultListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Reads the tapped app from searchGroups, so it has to match what the adapter shows.
            AppCenterAppItemEntity app = searchGroups.get(groupPosition).getChildren().get(childPosition);
            // Without a jump service the tap is still consumed but opens nothing.
            if (RouterServiceUtil.getAppCenterJumpService() != null) {
                RouterServiceUtil.getAppCenterJumpService().activityJump(app.getLink(), app.getName());
            }
            return true;
        });

        bottomTipsImage.setOnStatusChangeListener(isOpen -> {
            // Closing the search view, e.g. by cancel, finishes the page.
            if (!isOpen) {
                finish();
            }
        });
        bottomTipsImage.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search with the trimmed text; there is no delay between
                // keystrokes.
                search(s.toString().trim());
            }
        });
        // The search view opens right away, so the user can type as soon as the page appears.
        bottomTipsImage.open();
    }

    /**
     * An empty keyword clears the results; otherwise the server is asked, and only the answer for
     * the text still in the field is shown (SearchResultCallback).
     */
    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            bottomTipsImage.hideSearching();
            searchGroups.clear();
            // The adapter gets the same list object back, so it shows the cleared state after
            // notify.
            resultAdapter.groups = searchGroups;
            resultAdapter.notifyDataSetChanged();
            resultListView.setVisibility(View.GONE);
            // Both the list and the empty hint are hidden, so an empty field shows neither results
            // nor a no-results message.
            emptyView.setVisibility(View.GONE);
            return;
        }
        bottomTipsImage.showSearching();
        // The callback gets the untrimmed field text at request time, so a reply can be checked
        // against what is still typed.
        AppCenterUtils.searchApps((String) Cache.get("CacheKey_USER_ENT_ID"), keyword,
                new SearchResultCallback(this, bottomTipsImage.editText.getText().toString()));
    }

    @Override
    public void finish() {
        super.finish();
        // No entry animation, and search_out as the exit animation.
        overridePendingTransition(0, R.anim.search_out);
    }
}
