/*
 * Holds the base URLs of the video API and of the direct-link service and the watch-page prefix,
 * and parses and formats the API's timestamps. Each base URL is read once, when the class loads,
 * from a system property with a fixed fallback, so a property must be set before the class is
 * first used.
 */
package com.drarerio.youtubevr.FrameUtils;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Service addresses and date helpers. Both base URLs can be set by Java system properties of the
 * same names.
 */
public class StringUtils {

    public static final String YOUTUBE_API_BASE_URL =
            System.getProperty("YOUTUBE_API_BASE_URL", "https://www.googleapis.com/youtube/v3");
    // The direct-link service; by default the stand-in server of stubs/ on this machine.
    public static final String DRARERIO_BASE_URL =
            System.getProperty("DRARERIO_BASE_URL", "http://127.0.0.1:8089");
    /**
     * The video id is appended: this prefix plus vid01 gives the watch link the tests expect.
     */
    public static final String WATCH_YOUTUBE_VIDEO = "https://www.youtube.com/watch?v=";

    // The API's times are in UTC, so the date is read as UTC. Gives null where it does not parse.
    public static Date ConvertToDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // parse with a ParsePosition returns null instead of throwing, and text after the part
        // that matches the pattern is ignored.
        return format.parse(date, new ParsePosition(0));
    }

    // "3 hours ago" and the like: time as seen from now.
    public static String getFormattedRelativeTime(Date time, Date now) {
        // With minute resolution a span under a minute is still given in minutes, not seconds; a
        // null time or now throws NullPointerException.
        return DateUtils.getRelativeTimeSpanString(time.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
