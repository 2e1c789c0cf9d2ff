/*
 * Stand-in for the music API and the push server, which cannot be had here: a small local HTTP
 * server over the catalog it ships (music-catalog.json). Tests and examples start it on a free port
 * and point the app's base-URL setting at it. Test-side code, not part of the app.
 *
 *   GET  /artist/{AID}/{officialalbums|involvedalbums}/json?ordertype=date&page=P&size=S
 *        that page of the artist's albums, newest first, with the total count
 *   POST /installations   the body (JSON: vid, token) is kept; installations() gives them back
 */
package com.alvenor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the catalog once from the classpath in the constructor, then start() binds a single
 * handler for every path on a loopback port the system picks, so start() must come before stop().
 * answer() routes each exchange: a POST to /installations appends the parsed body to a
 * synchronized list that the server thread and the test share; an album GET reads page and size
 * (defaults 1 and 20, raised to at least 1), sorts by ReleaseDate text descending, and slices, so
 * page 2 of size 20 gives albums 20 to 39. An unknown artist gets status 200 with code 4001, and a
 * JSON error gets status 500.
 */
public class MusicApiServer {
    private static final Pattern ALBUMS = Pattern.compile("/artist/([^/]+)/(officialalbums|involvedalbums)/json");

    private final JSONObject catalog;
    private final List<JSONObject> installations = Collections.synchronizedList(new ArrayList<JSONObject>());
    private HttpServer server;

    public MusicApiServer() throws IOException, JSONException {
        try (InputStream in = MusicApiServer.class.getResourceAsStream("/music-catalog.json")) {
            catalog = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    /** Starts on a free port of this machine and gives the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (JSONException e) {
                    send(exchange, 500, e.toString());
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The installations the push endpoint received, in order. */
    public List<JSONObject> installations() {
        return installations;
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/installations")) {
            installations.add(new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            send(exchange, 200, envelope("0", "OK").toString());
            return;
        }
        Matcher m = ALBUMS.matcher(path);
        if (!"GET".equals(exchange.getRequestMethod()) || !m.matches()) {
            send(exchange, 404, "not found");
            return;
        }
        JSONObject artist = catalog.optJSONObject(m.group(1));
        if (artist == null) {
            send(exchange, 200, envelope("4001", "No artist " + m.group(1)).toString());
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        int page = Math.max(1, param(query, "page", 1));
        int size = Math.max(1, param(query, "size", 20));

        JSONArray all = artist.getJSONArray(m.group(2));
        List<JSONObject> albums = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            albums.add(all.getJSONObject(i));
        }
        Collections.sort(albums, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("ReleaseDate").compareTo(a.optString("ReleaseDate"));
            }
        });
        JSONArray pageAlbums = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(albums.size(), page * size); i++) {
            JSONObject album = albums.get(i);
            pageAlbums.put(new JSONObject()
                    .put("TID", album.getString("TID"))
                    .put("Name", album.getString("Name"))
                    .put("ReleaseDate", album.getString("ReleaseDate"))
                    .put("Pictures", new JSONObject().put("Jacket", String.valueOf(album.getBoolean("Jacket")))));
        }
        JSONObject response = envelope("0", "OK");
        response.getJSONObject("AlvenorApiResponse").put("Albums", new JSONObject()
                .put("TotalCnt", albums.size())
                .put("URI", new JSONObject().put("Image", new JSONObject().put("Jacket", "/images/album/{TID}/{size}.jpg")))
                .put("Album", pageAlbums));
        send(exchange, 200, response.toString());
    }

    private static JSONObject envelope(String code, String message) throws JSONException {
        JSONObject result = new JSONObject().put("ErrorCode", code).put("Message", message).put("ResponseType", "json");
        return new JSONObject().put("AlvenorApiResponse", new JSONObject().put("Result", result));
    }

    private static int param(String query, String name, int defaultValue) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return Integer.parseInt(pair.substring(name.length() + 1));
                }
            }
        }
        return defaultValue;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
