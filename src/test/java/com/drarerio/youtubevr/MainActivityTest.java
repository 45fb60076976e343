/*
 * Drives MainActivity end to end against the test server: the first page, toolbar search, paging
 * through the list's footer, choosing a player for a tapped video, and the toasts for a failed,
 * empty or itemless answer. The Server rule gives each test a fresh server. Tests that need other
 * answers stop it and put their own HttpServer in server.running, which the rule then stops at the
 * end.
 */
package com.drarerio.youtubevr;

import static com.drarerio.youtubevr.TestSupport.positionOf;
import static com.drarerio.youtubevr.TestSupport.rowCount;
import static com.drarerio.youtubevr.TestSupport.rowText;
import static com.drarerio.youtubevr.TestSupport.titles;
import static com.drarerio.youtubevr.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.vr.sdk.widgets.common.VRVideoViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    /**
     * Set by start(); each test calls start() before touching the screen.
     */
    private MainActivity activity;
    private ListView list;

    private void start() {
        activity = TestSupport.launch(MainActivity.class);
        list = (ListView) activity.findViewById(R.id.youtubeVideos_listView);
    }

    private View toolbar(int id) {
        return activity.findViewById(id);
    }

    /**
     * The search field shows only after a first tap on the right icon swaps it in for the title; a
     * tap with the field already shown runs the search.
     */
    private void search(String text) {
        if (toolbar(R.id.textTitle).getVisibility() == View.VISIBLE) {
            toolbar(R.id.rightBtn).performClick();
        }
        ((EditText) toolbar(R.id.searchField)).setText(text);
        toolbar(R.id.rightBtn).performClick();
    }

    @Test
    public void homeListShowsTheFirstPageNewestFirst() throws Exception {
        start();
        // 30 rows is one full page.
        waitUntil(() -> rowCount(list) == 30);
        assertEquals("HOME", ((TextView) toolbar(R.id.textTitle)).getText().toString());
        // The post time may read as a date, as "... ago" or as Yesterday, depending on how far the
        // run is from the server's publish time.
        assertTrue(rowText(list, 0), rowText(list, 0).matches(
                "360° Tour of the Grand Canyon \\| Sphere Travel \\| (Dec 15.*|.* ago|Yesterday)"));
        // One footer means the screen expects more pages.
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void loadMoreAppendsTheNextPageOfTheSearchedTextAndAShortPageEndsPaging() throws Exception {
        start();
        waitUntil(() -> rowCount(list) == 30);
        search("tour");
        waitUntil(() -> rowCount(list) == 30 && titles(list).stream().allMatch(t -> t.contains("Tour")));
        // Selecting position 30, just past the last video, scrolls the footer into view, and the
        // screen then loads the next page.
        list.setSelection(30);
        // The second page for "tour" has 2 results; a page shorter than 30 ends paging, so the
        // footer goes away.
        waitUntil(() -> rowCount(list) == 32);
        assertTrue(titles(list).stream().allMatch(t -> t.contains("Tour")));
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void tappingTheFooterWhileTheNextPageLoadsOpensNothing() throws Exception {
        start();
        waitUntil(() -> rowCount(list) == 30);
        // The normal server is stopped first so that its port is free for the held answer.
        server.running.stop(0);
        // The next page stays loading, its footer spinner showing, until open is counted down.
        CountDownLatch open = new CountDownLatch(1);
        server.running = TestSupport.answering("{}", open);
        list.setSelection(30);
        View[] footer = new View[1];
        // The footer counts as showing only when the last child is a visible ProgressBar that has
        // been laid out with height.
        waitUntil(() -> (footer[0] = list.getChildAt(list.getChildCount() - 1)) instanceof ProgressBar
                && footer[0].getVisibility() == View.VISIBLE && footer[0].getHeight() > 0);

        // This is the footer's centre in the list's own coordinates, since getTop is measured from
        // the list.
        float x = footer[0].getWidth() / 2f, y = footer[0].getTop() + footer[0].getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap; the list posts its click, so the
        // looper is idled for a second before the check.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No started activity means the tap on the loading footer was ignored.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Releases the held request so its server thread finishes before the rule stops the
        // server.
        open.countDown();
    }

    @Test
    public void toolbarSearchSwapsTheTitleForTheFieldAndListsTheResults() throws Exception {
        start();
        toolbar(R.id.rightBtn).performClick();
        assertEquals(View.GONE, toolbar(R.id.textTitle).getVisibility());
        assertEquals(View.VISIBLE, toolbar(R.id.searchField).getVisibility());
        assertEquals(View.VISIBLE, toolbar(R.id.leftBtn).getVisibility());

        EditText field = (EditText) toolbar(R.id.searchField);
        field.setText("ocean");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would, without using the icon.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rowCount(list) == 3);
        assertTrue(titles(list).stream().allMatch(t -> t.contains("Ocean")));

        // The left icon closes the field and shows the title again.
        toolbar(R.id.leftBtn).performClick();
        assertEquals(View.VISIBLE, toolbar(R.id.textTitle).getVisibility());
        assertEquals(View.GONE, toolbar(R.id.searchField).getVisibility());
        assertEquals(View.GONE, toolbar(R.id.leftBtn).getVisibility());
    }

    /**
     * performItemClick with a null view passes only the position.
     */
    private Intent tap(String videoId) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        list.performItemClick(null, positionOf(list, videoId), 0);
        Intent[] started = new Intent[1];
        // The start may come only after posted callbacks have run, so it is polled for instead of
        // read at once.
        waitUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void tappedVideoPlaysInThePlayerForItsProjection() throws Exception {
        start();
        waitUntil(() -> rowCount(list) == 30);
        // Player links are built on the same base URL the app reads, so they are checked against
        // that property.
        String base = System.getProperty("DRARERIO_BASE_URL");

        // The server gives the three videos different projections: vid01 goes to the VR player,
        // vid03 to the flat player, and vid04 to the YouTube app.
        Intent vr = tap("vid01");
        assertEquals(VRVideoViewActivity.class.getName(), vr.getComponent().getClassName());
        assertEquals("fromVideosList", vr.getStringExtra(MainActivity.fromVideosList));
        assertEquals(base + "/streams/vid01.mp4", vr.getStringExtra(MainActivity.videoPath));
        assertEquals("https://www.youtube.com/watch?v=vid01", vr.getStringExtra("youtube_link"));

        Intent flat = tap("vid03");
        assertEquals(Player2dActivity.class.getName(), flat.getComponent().getClassName());
        assertEquals(base + "/streams/vid03.mp4", flat.getStringExtra(MainActivity.videoPath_plain));

        Intent youtube = tap("vid04");
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        // The vnd.youtube scheme hands the video id to the YouTube app rather than a player in
        // this app.
        assertEquals("vnd.youtube:vid04", youtube.getDataString());
    }

    @Test
    public void failedEmptyAndItemlessAnswersToastAndEndPaging() throws Exception {
        // With the server stopped before launch, the first page request cannot connect.
        server.running.stop(0);
        start();
        waitUntil(() -> "Check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // A failed first page leaves no footer, so nothing more is requested.
        assertEquals(0, list.getFooterViewsCount());

        // A fresh server on the same port answers the later searches.
        server.running = TestSupport.startServer();
        search("zzzz");
        waitUntil(() -> "No Videos Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rowCount(list));

        server.running.stop(0);
        // A zero-count latch answers at once. "{}" has no items list, and the screen reports it as
        // "Something went wrong", unlike the empty result for zzzz, which gave "No Videos Found".
        server.running = TestSupport.answering("{}", new CountDownLatch(0));
        search("ocean");
        waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }
}
