// Stand-in for the story API server that the app calls (stories, category lists, stations and their
// stream playlists): a small HTTP server on 127.0.0.1 that answers from the made-up records in
// stubs/storyapi/data.json, filtering and paging them by each request's own parameters.
package storyapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StoryApiServer {
    public static final Path DATA = Paths.get("stubs", "storyapi", "data.json");
    private static final Path IMAGE = Paths.get("stubs", "storyapi", "image.png");

    private final HttpServer server;
    private final JsonObject data;

    /**
     * Starts on a free port (0) or the given one.
     */
    public StoryApiServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * The address to give the app as its API root.
     */
    public String getRoot() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        // every address in the records points back at this server, as the client reached it
        String root = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            String playlist = path.startsWith("/streams/") && path.endsWith(".m3u") ? playlist(path, root) : null;
            if (path.equals("/query")) {
                JsonObject list = new JsonObject();
                list.add("story", stories(query));
                JsonObject reply = new JsonObject();
                reply.add("list", list);
                send(exchange, 200, "application/json", reply.toString().replace("{root}", root));
            } else if (path.equals("/list") && ("topics".equals(query.get("id")) || "programs".equals(query.get("id")))) {
                send(exchange, 200, "application/json", data.get(query.get("id")).toString());
            } else if (path.equals("/stations")) {
                send(exchange, 200, "application/json", stations(query.get("state"), root).toString());
            } else if (playlist != null) {
                send(exchange, 200, "audio/x-mpegurl", playlist);
            } else if (path.startsWith("/images/")) {
                reply(exchange, 200, "image/png", Files.readAllBytes(IMAGE));
            } else {
                send(exchange, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "bad request: " + e);
        }
    }

    /**
     * The stories that match id (a topic among the story's parents), searchTerm (in the title or
     * teaser) and requiredAssets=audio, newest first, from startNum (counted from 1) for numResults.
     */
    private JsonArray stories(Map<String, String> query) {
        String topic = query.get("id");
        String term = query.containsKey("searchTerm") ? query.get("searchTerm").toLowerCase(Locale.ROOT) : null;
        boolean audioOnly = "audio".equals(query.get("requiredAssets"));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("stories")) {
            JsonObject story = element.getAsJsonObject();
            if (audioOnly && !story.has("audio")) {
                continue;
            }
            if (topic != null && !hasParent(story, topic)) {
                continue;
            }
            if (term != null && !(text(story, "title").toLowerCase(Locale.ROOT).contains(term)
                    || text(story, "teaser").toLowerCase(Locale.ROOT).contains(term))) {
                continue;
            }
            matching.add(story);
        }
        matching.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return published(b).compareTo(published(a));
            }
        });
        int start = query.containsKey("startNum") ? Integer.parseInt(query.get("startNum")) - 1 : 0;
        int count = query.containsKey("numResults") ? Integer.parseInt(query.get("numResults")) : 10;
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < Math.min(start + count, matching.size()); i++) {
            page.add(matching.get(i));
        }
        return page;
    }

    private static boolean hasParent(JsonObject story, String id) {
        if (story.has("parent")) {
            for (JsonElement parent : story.getAsJsonArray("parent")) {
                if (parent.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(JsonObject story, String field) {
        return story.getAsJsonObject(field).get("$text").getAsString();
    }

    private static ZonedDateTime published(JsonObject story) {
        return ZonedDateTime.parse(text(story, "pubDate"), DateTimeFormatter.RFC_1123_DATE_TIME);
    }

    /**
     * A state's stations; a playable one names the address of its stream playlist.
     */
    private JsonArray stations(String state, String root) {
        JsonArray stations = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("stations")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("state").getAsString().equalsIgnoreCase(state)) {
                JsonObject station = new JsonObject();
                for (String field : new String[]{"id", "callLetters", "frequency", "band"}) {
                    station.add(field, record.get(field));
                }
                if (record.get("playable").getAsBoolean()) {
                    station.addProperty("stream", root + "/streams/" + record.get("id").getAsString() + ".m3u");
                }
                stations.add(station);
            }
        }
        return stations;
    }

    /**
     * The stream playlist of a playable station (/streams/ID.m3u): its stream, then a backup; or
     * null.
     */
    private String playlist(String path, String root) {
        String id = path.substring("/streams/".length(), path.length() - ".m3u".length());
        for (JsonElement element : data.getAsJsonArray("stations")) {
            JsonObject station = element.getAsJsonObject();
            if (station.get("id").getAsString().equals(id) && station.get("playable").getAsBoolean()) {
                String callLetters = station.get("callLetters").getAsString();
                String live = root + "/live/" + callLetters.toLowerCase(Locale.ROOT);
                return "#EXTM3U\n#EXTINF:-1," + callLetters + "\n" + live + ".mp3\n#EXTINF:-1," + callLetters + " backup\n" + live + "-backup.mp3\n";
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Runs the stand-in alone: java ... storyapi.StoryApiServer [port]
     */
    public static void main(String[] args) throws IOException {
        StoryApiServer server = new StoryApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Story API stand-in at " + server.getRoot());
    }
}
