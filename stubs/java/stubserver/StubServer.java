/*
 * Stub server for runs and tests on this machine; it stands in for the app's spawn API and for the
 * Firebase Realtime Database's REST form. Both are served from one JSON data file whose keys are
 * the nodes "pokemons", "raid", "quests", "rocket" and "rocket_leader", each a list of entries.
 *
 *   GET /?type=pokemon|raid|quest|rocket|rocket_leader&mons=1,4&rockets=41&lat=..&lng=..&distance=km
 *       -> {"type": <node>, "pokemons": [entries of that node matching mons, rockets, distance]}
 *   GET /<node>.json -> the node as stored (null when absent)
 *
 * Usage: java -cp ... stubserver.StubServer <data.json> [port]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    private static final Map<String, String> NODES = new HashMap<>();

    static {
        NODES.put("pokemon", "pokemons");
        NODES.put("raid", "raid");
        NODES.put("quest", "quests");
        NODES.put("rocket", "rocket");
        NODES.put("rocket_leader", "rocket_leader");
    }

    /** Serves dataFile on 127.0.0.1:port (0 picks a free port) until stopped. */
    public static HttpServer start(String dataFile, int port) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, data));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, JsonObject data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        JsonElement body;
        if (path.endsWith(".json")) {
            // Only top-level nodes are found, and query parameters are ignored; the real Firebase
            // REST API resolves nested paths such as /a/b.json and applies orderBy and startAt
            // parameters.
            JsonElement node = data.get(path.substring(1, path.length() - ".json".length()));
            body = node == null ? JsonNull.INSTANCE : node;
        } else if (NODES.containsKey(query.get("type"))) {
            String node = NODES.get(query.get("type"));
            JsonObject answer = new JsonObject();
            answer.addProperty("type", node);
            answer.add("pokemons", select(data.has(node) ? data.getAsJsonArray(node) : new JsonArray(), query));
            body = answer;
        } else {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", "unknown type " + query.get("type"));
            body = error;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonArray select(JsonArray entries, Map<String, String> query) {
        List<String> mons = list(query.get("mons"));
        List<String> rockets = list(query.get("rockets"));
        double distance = number(query.get("distance"));
        JsonArray selected = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            if (!mons.isEmpty() && !mons.contains(entry.get("number").getAsString())) continue;
            if (!rockets.isEmpty() && entry.has("rocket_type")
                    && !rockets.contains(entry.get("rocket_type").getAsString())) continue;
            if (distance > 0 && km(number(query.get("lat")), number(query.get("lng")),
                    entry.get("latitude").getAsDouble(), entry.get("longitude").getAsDouble()) > distance) continue;
            selected.add(entry);
        }
        return selected;
    }

    private static List<String> list(String value) {
        return value == null || value.isEmpty() ? List.of() : Arrays.asList(value.split(","));
    }

    private static double number(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /** Great-circle distance in kilometres. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(args[0], port);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
