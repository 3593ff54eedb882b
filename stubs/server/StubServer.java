/*
 * Stand-in for the app's two outside servers, run on this machine's loopback (127.0.0.1): the
 * issues API (GET /app/issues, POST /app/issues/{id}/download/{device}) and the purchase backup API
 * (POST /purchases, POST /purchase, GET /purchase?email=), plus the files their answers point at.
 * It works from a data folder: issues.json (the issue list as Book JSON, with image fields naming
 * PNG files in the folder) and {id}.epub for each issue. A paid issue is only granted for a
 * purchase token that recordPurchase has recorded; backups are kept in memory per email.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    private static HttpServer server;
    private static File data;
    /** Purchase token to {productId, startTime, endTime}, as the store reported it. */
    private static final Map<String, JsonObject> purchases = new ConcurrentHashMap<>();
    /** Email to token to backup record. */
    private static final Map<String, Map<String, JsonObject>> backups = new ConcurrentHashMap<>();
    /** One-time download key to issue id. */
    private static final Map<String, String> grants = new ConcurrentHashMap<>();

    private StubServer() {
    }

    /** Arguments: the data folder, then the port (8080 if left out). */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 1 ? Integer.parseInt(args[1]) : 8080, new File(args[0]));
        System.out.println("Stub server on http://127.0.0.1:" + port);
    }

    /** Starts the server on the port (0 picks a free one) unless it is running; returns its port. */
    public static synchronized int start(int port, File dataDir) throws IOException {
        if (server == null) {
            data = dataDir;
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", StubServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Records a purchase as the store reports it; a subscription covers issues published between the times. */
    public static void recordPurchase(String productId, String token, long startTime, long endTime) {
        JsonObject p = new JsonObject();
        p.addProperty("productId", productId);
        p.addProperty("startTime", startTime);
        p.addProperty("endTime", endTime);
        purchases.put(token, p);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/");
        boolean post = "POST".equals(ex.getRequestMethod());
        String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
        try {
            if (!post && path.equals("/app/issues")) {
                send(ex, 200, issues(base));
            } else if (post && parts.length == 5 && path.startsWith("/app/issues/") && parts[3].equals("download")) {
                validate(ex, parts[2], body(ex).getAsJsonObject(), base);
            } else if (!post && parts.length == 2 && parts[0].equals("files") && parts[1].endsWith(".png")) {
                sendFile(ex, new File(data, parts[1]), "image/png");
            } else if (!post && parts.length == 2 && parts[0].equals("download") && grants.containsKey(parts[1])) {
                sendFile(ex, new File(data, grants.remove(parts[1]) + ".epub"), "application/epub+zip");
            } else if (post && path.equals("/purchases")) {
                send(ex, 200, backup(body(ex).getAsJsonObject().getAsJsonArray("items")));
            } else if (post && path.equals("/purchase")) {
                JsonArray one = new JsonArray();
                one.add(body(ex));
                send(ex, 200, backup(one));
            } else if (!post && path.equals("/purchase")) {
                JsonObject reply = new JsonObject();
                reply.add("items", stored(query(ex, "email")));
                send(ex, 200, reply);
            } else {
                send(ex, 404, status("not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 400, status("bad request: " + e));
        }
    }

    /** The issue list with its image names turned into URLs on this server. */
    private static JsonArray issues(String base) throws IOException {
        JsonArray list = JsonParser.parseString(Files.readString(new File(data, "issues.json").toPath())).getAsJsonArray();
        for (JsonElement e : list) {
            JsonObject issue = e.getAsJsonObject();
            for (String key : new String[] {"coverImagePhone", "coverImageTablet", "headerImage"}) {
                if (issue.has(key)) {
                    issue.addProperty(key, base + "/files/" + issue.get(key).getAsString());
                }
            }
        }
        return list;
    }

    /** Grants a one-time download URL for a free issue, or for a paid one the receipt's recorded purchase pays for. */
    private static void validate(HttpExchange ex, String id, JsonObject receipt, String base) throws IOException {
        JsonObject issue = null;
        for (JsonElement e : issues(base)) {
            if (id.equals(text(e.getAsJsonObject(), "_id"))) {
                issue = e.getAsJsonObject();
            }
        }
        if (issue == null) {
            send(ex, 404, status("no such issue"));
            return;
        }
        String product = text(issue, "productIdentifier");
        boolean granted = product == null || product.isEmpty();
        String token = text(receipt, "purchaseToken");
        JsonObject p = token == null ? null : purchases.get(token);
        if (!granted && p != null && text(p, "productId").equals(text(receipt, "productId"))) {
            long published = Instant.parse(text(issue, "publicationDate")).toEpochMilli();
            granted = product.equals(text(p, "productId"))
                    || (published > p.get("startTime").getAsLong() && published < p.get("endTime").getAsLong());
        }
        if (!granted) {
            send(ex, 403, status("purchase not valid"));
            return;
        }
        String key = UUID.randomUUID().toString();
        grants.put(key, id);
        JsonObject reply = status("ok");
        reply.addProperty("url", base + "/download/" + key);
        send(ex, 200, reply);
    }

    /** Stores each record under its email; those whose token is a recorded purchase come back verified, with its times. */
    private static JsonObject backup(JsonArray items) {
        JsonObject reply = new JsonObject();
        JsonArray verified = new JsonArray();
        JsonArray unverified = new JsonArray();
        for (JsonElement e : items) {
            JsonObject record = e.getAsJsonObject();
            String email = text(record, "email");
            String token = text(record, "token");
            if (email == null || email.isEmpty() || token == null) {
                reply.addProperty("error", true);
                reply.addProperty("errorMessage", "A backup needs an email address and a token");
                return reply;
            }
            JsonObject p = purchases.get(token);
            if (p != null && text(p, "productId").equals(text(record, "productId"))) {
                record.add("startTime", p.get("startTime"));
                record.add("endTime", p.get("endTime"));
                verified.add(record);
            } else {
                record.addProperty("reason", "unknown purchase token");
                unverified.add(record);
            }
            backups.computeIfAbsent(email, k -> new ConcurrentHashMap<>()).put(token, record);
        }
        reply.add("verified", verified);
        reply.add("unverified", unverified);
        reply.addProperty("error", false);
        return reply;
    }

    private static JsonArray stored(String email) {
        JsonArray items = new JsonArray();
        if (email != null && backups.containsKey(email)) {
            backups.get(email).values().forEach(items::add);
        }
        return items;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonElement body(HttpExchange ex) {
        return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
    }

    private static String query(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        write(ex, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, status("not found"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        write(ex, 200, Files.readAllBytes(file.toPath()));
    }

    private static void write(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
