/*
 * Stand-in for the app's platform server (adverts, the filter-IP list, update info, the notice, click
 * and launch reports), which can't be had here: a small HTTP server on 127.0.0.1 that answers what ServerApi
 * and the other server calls ask for, computing each answer from the request and the data files in
 * data/ (read from the classpath, else from stubs/com/telvolio/appserver/data under the working
 * directory). Paths in the data that start with "/" are answered as URLs on this server; data/files/
 * is served under /files/. Run: java com.telvolio.appserver.AppServer [port] (default 8089, the port
 * in assets/app_config.xml).
 */
package com.telvolio.appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AppServer {

    public static final int DEFAULT_PORT = 8089;
    private static final String DATA = "com/telvolio/appserver/data/";

    private final HttpServer server;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    /** Binds 127.0.0.1 on the port (0 = any free port); call start(). */
    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        AppServer appServer = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        appServer.start();
        System.out.println("app server on " + appServer.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many click or launch reports have reached this path so far. */
    public int reportCount(String path) {
        int count = 0;
        for (Map.Entry<String, AtomicInteger> entry : counts.entrySet()) {
            if (entry.getKey().startsWith(path + "?")) {
                count += entry.getValue().get();
            }
        }
        return count;
    }

    /** "http://127.0.0.1:port/", the value for the app's server setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/files/")) {
                byte[] file = read("files/" + path.substring("/files/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, type(path));
            } else if (path.equals("/index.php") && "unionadv".equals(q.get("m")) && "get".equals(q.get("a"))) {
                json(exchange, advert(q.get("appid"), base));
            } else if (path.equals("/index.php") && "unionadv".equals(q.get("m")) && "three".equals(q.get("a"))) {
                json(exchange, threeAd(q.get("appid"), base));
            } else if (path.equals("/index.php") && "unionadvblock".equals(q.get("m"))) {
                json(exchange, filterIps(q.get("vno")));
            } else if (path.equals("/index.php") && "notice".equals(q.get("m"))) {
                json(exchange, notice(q.get("appid"), base));
            } else if (path.equals("/index.php") && "appupdate".equals(q.get("m"))) {
                json(exchange, update(q.get("appid"), q.get("v_no"), base));
            } else if (path.equals("/public/adv/index/appcount") || path.equals("/click")) {
                json(exchange, report(path + "?appid=" + q.get("appid") + "&ad=" + q.get("ad")));
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** The advert for an app id ("200" + datas), or code "0" when the app has none. */
    private JsonObject advert(String appId, String base) {
        JsonElement ad = data("adverts.json").get(String.valueOf(appId));
        return ad == null ? answer("0", "no advert", null) : answer("200", "ok", absolute(ad, base));
    }

    /** A third-party advert (bare object, empty when the app has none); click URLs carry the app id. */
    private JsonObject threeAd(String appId, String base) {
        JsonElement ad = data("threeparty.json").get(String.valueOf(appId));
        if (ad == null) {
            return new JsonObject();
        }
        JsonObject result = absolute(ad, base).getAsJsonObject();
        JsonArray calls = new JsonArray();
        for (JsonElement call : result.getAsJsonArray("cli_call")) {
            calls.add(call.getAsString() + (call.getAsString().contains("?") ? "&" : "?") + "appid=" + appId);
        }
        result.add("cli_call", calls);
        return result;
    }

    /** The platform notice (title, url) for an app id, or code "0" when it has none. */
    private JsonObject notice(String appId, String base) {
        JsonElement notice = data("notices.json").get(String.valueOf(appId));
        return notice == null ? answer("0", "no notice", null) : answer("200", "ok", absolute(notice, base));
    }

    /** The hosts of every list version newer than vno, and the newest version number. */
    private JsonObject filterIps(String vno) {
        long asked = parse(vno);
        long newest = asked;
        JsonArray list = new JsonArray();
        for (JsonElement version : data("filter_ips.json").getAsJsonArray("versions")) {
            long no = version.getAsJsonObject().get("vno").getAsLong();
            if (no > asked) {
                list.addAll(version.getAsJsonObject().getAsJsonArray("list"));
                newest = Math.max(newest, no);
            }
        }
        JsonObject datas = new JsonObject();
        datas.addProperty("vno", String.valueOf(newest));
        datas.add("list", list);
        return answer("200", "ok", datas);
    }

    /** The inject settings, plus the newest version (v_code = md5 of its APK) when newer than v_no. */
    private JsonObject update(String appId, String vNo, String base) {
        JsonElement app = data("update.json").get(String.valueOf(appId));
        if (app == null) {
            return answer("0", "unknown app", null);
        }
        JsonObject info = absolute(app, base).getAsJsonObject();
        JsonObject result = answer("200", "ok", null);
        result.add("inject", info.remove("inject"));
        if (info.get("v_no").getAsLong() > parse(vNo)) {
            String apk = app.getAsJsonObject().get("path").getAsString();
            info.addProperty("v_code", md5(read(apk.substring(1))));
            result.add("datas", info);
        }
        return result;
    }

    /** Counts a click or launch report and answers the count so far. */
    private JsonObject report(String key) {
        JsonObject datas = new JsonObject();
        datas.addProperty("count", counts.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet());
        return answer("200", "ok", datas);
    }

    private JsonObject answer(String code, String msg, JsonElement datas) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (datas != null) {
            o.add("datas", datas);
        }
        return o;
    }

    private JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new com.google.gson.JsonPrimitive(base + e.getAsString());
        }
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(entry.getValue(), base));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(absolute(item, base));
            }
            return copy;
        }
        return e;
    }

    private JsonObject data(String name) {
        byte[] bytes = read(name);
        if (bytes == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private byte[] read(String name) {
        try (InputStream in = AppServer.class.getClassLoader().getResourceAsStream(DATA + name)) {
            if (in != null) {
                return in.readAllBytes();
            }
            File file = new File("stubs/" + DATA + name);
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private void json(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".js")) return "application/javascript";
        if (path.endsWith(".css")) return "text/css";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static long parse(String number) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes == null ? new byte[0] : bytes)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
