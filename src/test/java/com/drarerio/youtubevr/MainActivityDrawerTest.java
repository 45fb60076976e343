/*
 * Launches MainActivity_Drawer against the test server. It checks that the home list fills a
 * 30-row first page, the toolbar reads Home, the banner holds an AdView but stays hidden, and the
 * search icon starts SearchActivity.
 */
package com.drarerio.youtubevr;

import static com.drarerio.youtubevr.TestSupport.rowCount;
import static com.drarerio.youtubevr.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void drawerHomeListsVideosAsksForABannerAndItsSearchIconOpensSearch() throws Exception {
        MainActivity_Drawer activity = TestSupport.launch(MainActivity_Drawer.class);
        ListView list = (ListView) activity.findViewById(R.id.youtubeVideos_listView);
        waitUntil(() -> rowCount(list) == 30);
        assertEquals("Home", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());

        LinearLayout banner = (LinearLayout) activity.findViewById(R.id.adView);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The AdView on the test classpath posts a failed load to the main looper, which waitUntil
        // has already idled, so the banner is expected to be hidden.
        assertEquals(View.GONE, banner.getVisibility());

        View searchIcon = activity.findViewById(R.id.rightBtn);
        assertEquals(View.VISIBLE, searchIcon.getVisibility());
        // performClick runs the listener set in MainActivity_Drawer.onCreate, which calls the
        // topRightBtn that HomeFragment assigned.
        searchIcon.performClick();
        // Robolectric records started intents instead of launching them; getNextStartedActivity
        // takes the oldest one not yet taken.
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
