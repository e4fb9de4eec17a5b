/*
 * Checks the global search page against a fresh signed-in server. The test opens the home screen,
 * drains the screens start-up launched, then taps the bar's search glyph to reach the search page.
 * Typing fills the suggestion list; tapping a row's close icon and the clear action change both
 * the page and the server's stored keyword list, which the test watches directly. Each step polls
 * until the asynchronous server round-trip shows up.
 */
package com.android.qy_global_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.altano.ShadowCockroach;
import com.galveza.component.globalsearch.ui.SearchFragment;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.tenant.FeatureEndpoints;
import stubserver.tenant.TenantServer;

/**
 * The global search page: the user's earlier keywords as tags, suggestions while typing (keywords,
 * apps, colleagues), removing one keyword and clearing them all, kept on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class GlobalSearchTest {

    // Recreated before each test and stopped after it, so every test sees the server's initial
    // keywords.
    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void historySuggestionsAndRemovingKeywords() throws Exception {
        // The home screen's portal tab: its bar's search action opens the search.
        com.android.altano.activity.MainActivity home = Robolectric.buildActivity(com.android.altano.activity.MainActivity.class).setup().get();
        // The search action is drawn as a font-icon glyph, so the button is located by that
        // glyph's text.
        String icon = com.galveza.fontlib.FontIconUtil.getInstance().getIcon("门户搜索");
        TenantSession.await(() -> com.galveza.qy_portal.SignedIn.findText(home.getWindow().getDecorView(), icon, false) != null);
        // Gives the home screen's start-up work time to finish before the started-activity queue
        // is drained.
        TenantSession.settle(600);
        // Empties the queue of screens start-up launched, so the next started intent taken from
        // home is the search page.
        while (org.robolectric.Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        com.galveza.qy_portal.SignedIn.findText(home.getWindow().getDecorView(), icon, false).performClick();
        com.galveza.component.globalsearch.activity.GlobalSearchResultActivity page = TenantSession.open(TenantSession.nextStarted(home));
        // The search page's first fragment is taken as the search fragment.
        SearchFragment search = (SearchFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The three keywords come from the server's history for this user; the tags are checked
        // only after the list has filled.
        TenantSession.await(() -> search.historyKeywords.size() == 3);
        assertEquals(3, search.historyTagView.getChildCount());
        assertTrue(search.clearHistoryView.isClickable());

        search.searchView.editText.setText("li");
        // Typing "li" yields two suggestions: a keyword row for "Li Na" at position 0 and a
        // colleague row at position 1.
        TenantSession.await(() -> search.searchResults.size() == 2);
        assertEquals("document", search.searchResults.get(0).dataType);
        assertEquals("Li Na", search.searchResults.get(0).keyword);
        assertEquals("colleagueSearch", search.searchResults.get(1).dataType);
        assertEquals(View.VISIBLE, search.autoTextList.getVisibility());

        // The keyword row's close icon removes it here and on the server.
        RecyclerView rows = search.autoTextList;
        // Lays out the list so view holders exist for the adapter positions queried below.
        TenantSession.layout(rows);
        // The colleague row shows the colleague's name beside its tag.
        assertEquals("Li Na", ((android.widget.TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(com.galveza.component.globalsearch.R.id.tv_autotext_value)).getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(com.galveza.component.globalsearch.R.id.itv_close_history).performClick();
        // A live reference to the server's list for this user, so the poll below sees the removal
        // when it lands.
        List<String> kept = FeatureEndpoints.of(server.router()).searchHistory.get("u-1001");
        TenantSession.await(() -> !kept.contains("Li Na"));
        // Removing the keyword row leaves only the colleague suggestion.
        assertEquals(1, search.searchResults.size());

        search.searchView.editText.setText("");
        // With the text empty, the history section shows again instead of the suggestions.
        assertEquals(View.VISIBLE, search.historyContainer.getVisibility());
        search.clearHistoryView.performClick();
        TenantSession.await(kept::isEmpty);
        assertEquals(0, search.historyTagView.getChildCount());
        // With no keywords left the clear action stops being clickable, the reverse of the check
        // made when history was present.
        assertFalse(search.clearHistoryView.isClickable());
    }
}
