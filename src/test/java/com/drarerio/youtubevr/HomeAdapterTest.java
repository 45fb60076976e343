/*
 * Checks that a row shows its post time, given in the API's UTC format, as DateUtils' relative
 * text from now. The default zone is set several hours behind UTC, so a time read as local instead
 * of UTC would be off by whole hours.
 */
package com.drarerio.youtubevr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.format.DateUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarerio.youtubevr.adapter.HomeAdapter;
import com.drarerio.youtubevr.model.YoutubeVideosModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeAdapterTest {

    @Test
    public void postTimeReadsTheApiUtcTimeOn24HoursRelativeToNow() {
        TimeZone zone = TimeZone.getDefault();
        // The finally block puts the old default zone back, so later tests in the same JVM are not
        // affected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The last 12:MM UTC at least half an hour ago: a whole number of hours and a half back.
            long now = System.currentTimeMillis();
            Calendar posted = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            posted.setTimeInMillis(now - 30 * DateUtils.MINUTE_IN_MILLIS);
            posted.set(Calendar.MILLISECOND, 0);
            // At 09:40 UTC, posted starts at 09:10, which is before 12, so it moves to the day
            // before and becomes 12:10 there, 21.5 hours back; at 15:40 it becomes 12:10 the same
            // day, 3.5 hours back. Either way the gap lies between half an hour and 23.5 hours.
            if (posted.get(Calendar.HOUR_OF_DAY) < 12) {
                posted.add(Calendar.DAY_OF_MONTH, -1);
            }
            posted.set(Calendar.HOUR_OF_DAY, 12);
            // Writes the API's layout with a literal .000Z suffix, in UTC, so the adapter receives
            // text exactly as the API would send it.
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'", Locale.US);
            apiFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            ArrayList<YoutubeVideosModel> videos = new ArrayList<>();
            videos.add(new YoutubeVideosModel("vid01", "http://127.0.0.1:8089/thumbnails/vid01.jpg", "title",
                    "channel", apiFormat.format(posted.getTime())));
            // A plain Activity is enough to hand the adapter as its context.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            TextView postTime = (TextView) new HomeAdapter(activity, videos)
                    .getView(0, null, new FrameLayout(activity)).findViewById(R.id.postTime);

            // The expected text uses the same now as the posted time, so a minute boundary passing
            // during the test cannot change the expected text.
            assertEquals(DateUtils.getRelativeTimeSpanString(posted.getTimeInMillis(), now, DateUtils.MINUTE_IN_MILLIS)
                    .toString(), postTime.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
