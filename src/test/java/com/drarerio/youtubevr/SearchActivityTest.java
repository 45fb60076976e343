/*
 * Launches SearchActivity on the test server. It checks that the right icon searches the field's
 * text, that a new search replaces the list instead of adding to it, and that the left icon
 * finishes the screen.
 */
package com.drarerio.youtubevr;

import static com.drarerio.youtubevr.TestSupport.rowCount;
import static com.drarerio.youtubevr.TestSupport.titles;
import static com.drarerio.youtubevr.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void searchIconListsResultsForTheTextAndBackIconClosesTheScreen() throws Exception {
        SearchActivity activity = TestSupport.launch(SearchActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.youtubeVideos_listView);
        // Exactly 30 titles hold "a": a full page with no next page ends paging.
        ((EditText) activity.findViewById(R.id.searchField)).setText("a");
        // The field is usable from the start on this screen, so a single tap runs the search.
        activity.findViewById(R.id.rightBtn).performClick();
        waitUntil(() -> rowCount(list) == 30);
        assertEquals(0, list.getFooterViewsCount());

        ((EditText) activity.findViewById(R.id.searchField)).setText("ocean");
        activity.findViewById(R.id.rightBtn).performClick();
        // The second search replaces the 30 rows, leaving only its 3.
        waitUntil(() -> rowCount(list) == 3);
        assertTrue(titles(list).stream().allMatch(t -> t.contains("Ocean")));

        activity.findViewById(R.id.leftBtn).performClick();
        // isFinishing is true once finish() has been called; Robolectric does not go on to destroy
        // the activity by itself.
        assertTrue(activity.isFinishing());
    }
}
