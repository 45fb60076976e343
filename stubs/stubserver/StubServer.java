/*
 * Stand-in, for this machine only, for the two servers the app calls: the YouTube Data API
 * (/youtube/v3/search, /youtube/v3/videos) and the direct-link service (/youtube_direct_link.php).
 * It answers from the catalogue of videos in catalogue.json beside it. The tests and the start run
 * it in-process; alone, on port 8089: mvn compile exec:java -Dexec.mainClass=stubserver.StubServer
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    static class Video {
        String id, title, channel, publishedAt, projection;
        boolean stream;
    }

    public static void main(String[] args) throws IOException {
        start(DEFAULT_PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + DEFAULT_PORT);
    }

    public static HttpServer start(int port) throws IOException {
        List<Video> videos;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/stubserver/catalogue.json"), StandardCharsets.UTF_8)) {
            videos = new Gson().fromJson(reader, new TypeToken<List<Video>>() {}.getType());
        }
        videos.sort(Comparator.comparing((Video v) -> v.publishedAt).reversed());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/youtube/v3/search", exchange -> search(exchange, videos));
        server.createContext("/youtube/v3/videos", exchange -> videos(exchange, videos));
        server.createContext("/youtube_direct_link.php", exchange -> directLink(exchange, videos));
        server.start();
        return server;
    }

    // The videos whose title holds every word of q, newest first, one page of maxResults from the
    // position that pageToken names.
    private static void search(HttpExchange exchange, List<Video> videos) throws IOException {
        // The key and part parameters are never read here, whereas the YouTube Data API requires
        // both on search and videos requests.
        Map<String, String> query = query(exchange);
        List<Video> found = new ArrayList<>();
        for (Video video : videos) {
            // A video matches only when its title contains every word of q as a case-insensitive
            // substring, and matches stay newest first; the YouTube Data API searches more than
            // titles and orders by relevance unless told otherwise.
            if (matches(video.title, query.getOrDefault("q", ""))) {
                found.add(video);
            }
        }
        String token = query.getOrDefault("pageToken", "");
        // The page token is a decimal offset into the matches, unlike the opaque tokens the
        // YouTube Data API hands out.
        int from = token.isEmpty() ? 0 : Integer.parseInt(token);
        int to = Math.min(found.size(), from + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        JsonArray items = new JsonArray();
        for (Video video : found.subList(from, to)) {
            JsonObject id = new JsonObject();
            id.addProperty("videoId", video.id);
            JsonObject medium = new JsonObject();
            medium.addProperty("url", base(exchange) + "/thumbnails/" + video.id + ".jpg");
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("medium", medium);
            JsonObject snippet = new JsonObject();
            snippet.addProperty("publishedAt", video.publishedAt);
            snippet.addProperty("title", video.title);
            snippet.addProperty("channelTitle", video.channel);
            snippet.add("thumbnails", thumbnails);
            // Items and their id objects carry no kind or etag fields, which the YouTube Data API
            // includes.
            JsonObject item = new JsonObject();
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", found.size());
        pageInfo.addProperty("resultsPerPage", to - from);
        JsonObject page = new JsonObject();
        if (to < found.size()) {
            page.addProperty("nextPageToken", String.valueOf(to));
        }
        page.add("pageInfo", pageInfo);
        page.add("items", items);
        send(exchange, page);
    }

    private static boolean matches(String title, String q) {
        for (String word : q.toLowerCase(Locale.ROOT).split(" ")) {
            if (!title.toLowerCase(Locale.ROOT).contains(word)) {
                return false;
            }
        }
        return true;
    }

    // One item with contentDetails.projection for each known id.
    private static void videos(HttpExchange exchange, List<Video> videos) throws IOException {
        JsonArray items = new JsonArray();
        for (String id : query(exchange).getOrDefault("id", "").split(",")) {
            Video video = find(videos, id);
            if (video != null) {
                JsonObject contentDetails = new JsonObject();
                contentDetails.addProperty("projection", video.projection);
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.add("contentDetails", contentDetails);
                items.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        send(exchange, answer);
    }

    // Status "true" and a link on this server for a catalogued video with a stream, else "false".
    private static void directLink(HttpExchange exchange, List<Video> videos) throws IOException {
        String watchLink = query(exchange).getOrDefault("inputurl", "");
        int v = watchLink.indexOf("v=");
        Video video = v < 0 ? null : find(videos, watchLink.substring(v + 2).split("&")[0]);
        JsonObject answer = new JsonObject();
        if (video != null && video.stream) {
            answer.addProperty("status", "true");
            answer.addProperty("directLink", base(exchange) + "/streams/" + video.id + ".mp4");
        } else {
            answer.addProperty("status", "false");
        }
        send(exchange, answer);
    }

    private static Video find(List<Video> videos, String id) {
        for (Video video : videos) {
            if (video.id.equals(id)) {
                return video;
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static void send(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
