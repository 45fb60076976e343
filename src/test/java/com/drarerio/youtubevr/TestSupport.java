/*
 * Helpers shared by the Robolectric tests. They start StubServer, or a server that holds its
 * single answer, on the port of DRARERIO_BASE_URL; launch screens in touch mode; poll the main
 * looper until a condition holds; and read a ListView's rows back as models or text. Server is a
 * JUnit rule: a test may stop and replace its running server, and after() stops whichever one is
 * there at the end.
 */
package com.drarerio.youtubevr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.drarerio.youtubevr.model.YoutubeVideosModel;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the stand-in server where the settings point, and waits for Retrofit's callbacks. */
final class TestSupport {

    static int port() {
        // With no property set, URI.create(null) throws NullPointerException; a URL without a port
        // gives -1, which the servers then refuse.
        return URI.create(System.getProperty("DRARERIO_BASE_URL")).getPort();
    }

    static HttpServer startServer() throws IOException {
        return StubServer.start(port());
    }

    /** Stands in for the server: answers every request with body once open is down, or in 10 s. */
    static HttpServer answering(String body, CountDownLatch open) throws IOException {
        // A backlog of 0 means the system default. Binding fails while another server still holds
        // the port, which is why tests stop the running one first.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext("/", exchange -> {
            try {
                // The result of await is ignored: after 10 s the answer goes out even if open was
                // never counted down.
                open.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count; an empty body would give 0, which HttpServer
            // takes to mean a chunked response rather than no content.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The stand-in server, running for each test. */
    static class Server extends ExternalResource {
        HttpServer running;

        @Override
        protected void before() throws IOException {
            running = startServer();
        }

        @Override
        protected void after() {
            // Stops whatever running holds now, including a server a test put there in place of
            // the first; stop(0) does not wait for open exchanges.
            running.stop(0);
        }
    }

    /** Starts a screen as a phone does: in touch mode, where a list keeps no selected row. */
    static <T extends Activity> T launch(Class<T> activity) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Idles the main looper, where Retrofit posts its callbacks, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idle plus a 10 ms sleep give at least 5 s before failing; the sleep lets
        // Retrofit's background threads post their results.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // idle runs everything already queued on the main looper, including callbacks posted
            // since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static int rowCount(ListView list) {
        // With a footer the ListView's adapter counts the footer views too, so they are
        // subtracted; a list with no adapter counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static YoutubeVideosModel video(ListView list, int position) {
        // Rows come before the footer, so positions 0 to rowCount-1 are all videos.
        return (YoutubeVideosModel) list.getAdapter().getItem(position);
    }

    static int positionOf(ListView list, String videoId) {
        for (int i = 0; i < rowCount(list); i++) {
            if (video(list, i).getVideoId().equals(videoId)) {
                return i;
            }
        }
        throw new AssertionError(videoId + " is not listed");
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rowCount(list); i++) {
            titles.add(video(list, i).getVideoTitle());
        }
        return titles;
    }

    /** The row's title, channel and post time as its view shows them. */
    static String rowText(ListView list, int position) {
        // A new row view is inflated with a null convertView, so it shows the adapter's binding
        // rather than what is on screen.
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.videoTitle)).getText() + " | "
                + ((TextView) row.findViewById(R.id.channelTitle)).getText() + " | "
                + ((TextView) row.findViewById(R.id.postTime)).getText();
    }
}
