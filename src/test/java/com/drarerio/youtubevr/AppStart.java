/*
 * Launches every activity the manifest lists for the main launcher intent. For each one it waits
 * until the video list has rows, then prints the activity name, its toolbar title and one line per
 * row. The Server rule starts the test server before start() runs and stops it afterwards.
 */
package com.drarerio.youtubevr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: Robolectric starts each launcher activity of the manifest in turn, with
 * the stand-in server running where the settings point, and prints its title and rows once the
 * first page has loaded. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // queryIntentActivities reads Robolectric's merged manifest; with no launcher entry the
        // loop runs zero times and nothing is printed.
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            // asSubclass throws ClassCastException if a manifest entry names a class that is not
            // an Activity.
            Activity activity = TestSupport.launch(Class.forName(entry.activityInfo.name).asSubclass(Activity.class));
            ListView list = (ListView) activity.findViewById(R.id.youtubeVideos_listView);
            // A screen without youtubeVideos_listView gives null here and rowCount then throws; a
            // list that never fills fails through waitUntil's time limit.
            TestSupport.waitUntil(() -> TestSupport.rowCount(list) > 0);
            System.out.println("== " + entry.activityInfo.name + ": "
                    + ((TextView) activity.findViewById(R.id.textTitle)).getText());
            for (int i = 0; i < TestSupport.rowCount(list); i++) {
                System.out.println(TestSupport.rowText(list, i));
            }
        }
    }
}
