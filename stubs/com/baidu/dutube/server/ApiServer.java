// Stand-in for the Dutube API server (the app's own backend, not available): serves on 127.0.0.1 the /dutube/api/...
// paths that the app's request classes in api/request call, computing each answer from the request and
// catalogue.json beside it.
package com.baidu.dutube.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {

    public static final String DEFAULT_CATALOGUE = "stubs/com/baidu/dutube/server/catalogue.json";

    private final Map<String, Object> catalogue;
    private final List<Map<String, Object>> videos;
    private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private ExecutorService executor;

    @SuppressWarnings("unchecked")
    private ApiServer(String cataloguePath) throws IOException {
        catalogue = (Map<String, Object>) new Json(new String(Files.readAllBytes(Paths.get(cataloguePath)),
                StandardCharsets.UTF_8)).value();
        videos = (List<Map<String, Object>>) (Object) list(catalogue.get("videos"));
    }

    public static ApiServer start() throws IOException {
        return start(0);
    }
    public static ApiServer start(int port) throws IOException {
        return start(port, System.getProperty("dutube.catalogue", DEFAULT_CATALOGUE));
    }

    public static ApiServer start(int port, String cataloguePath) throws IOException {
        ApiServer s = new ApiServer(cataloguePath);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Query parameters of each /dutube/api/log request, in arrival order; feedbacks() likewise. */
    public List<Map<String, String>> logs() {
        return new ArrayList<>(logs);
    }

    public List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = args.length > 1 ? start(Integer.parseInt(args[0]), args[1])
                : start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Dutube API stand-in at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(path + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, String> q = parseQuery(rawQuery);
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                sendImage(ex, path.substring(5, path.length() - 4));
                return;
            }
            Object answer = answer(path, q);
            if (answer == null) {
                send(ex, 404, "{\"code\":404,\"errmsg\":\"no such path\"}");
            } else {
                send(ex, 200, Json.write(answer).replace("{base}", baseUrl()));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"code\":500,\"errmsg\":" + Json.write(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, Map<String, String> q) {
        String la = q.containsKey("la") && !q.get("la").isEmpty() ? q.get("la") : "en";
        switch (path) {
            case "/dutube/api/category":
                List<Object> cats = new ArrayList<>();
                for (Object c : categories(la)) {
                    Map<String, Object> copy = new LinkedHashMap<>(map(c));
                    copy.remove("banner");
                    cats.add(copy);
                }
                return ok(cats);
            case "/dutube/api/videolist": {
                int cid = num(q, "cid", -1);
                String key = "1".equals(q.get("classify")) ? "classify" : "cid";
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> v : videos) {
                    if (((Number) v.get(key)).intValue() == cid) {
                        found.add(v);
                    }
                }
                Map<String, Object> r = videoPage(found, num(q, "pn", 1) - 1, num(q, "rn", 10));
                for (Object c : categories(la)) {
                    if (((Number) map(c).get("id_number")).intValue() == cid && map(c).get("banner") != null) {
                        r.put("banner", map(c).get("banner"));
                    }
                }
                return r;
            }
            case "/dutube/api/search": {
                String word = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                if (word.isEmpty()) {
                    return reply(1, "empty q");
                }
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> v : videos) {
                    if (((String) v.get("title")).toLowerCase(Locale.ROOT).contains(word)) {
                        found.add(v);
                    }
                }
                return videoPage(found, num(q, "pn", 0), num(q, "rn", 20));
            }
            case "/dutube/api/sug": {
                String prefix = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                if (prefix.isEmpty()) {
                    return reply(1, "empty q");
                }
                Set<String> sugs = new LinkedHashSet<>();
                for (Map<String, Object> v : videos) {
                    String title = (String) v.get("title");
                    for (String w : title.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}']+")) {
                        if (w.startsWith(prefix) && sugs.size() < 10) {
                            sugs.add(title);
                        }
                    }
                }
                return ok(new ArrayList<Object>(sugs));
            }
            case "/dutube/api/hotsug":
                return ok(hotwords(la));
            case "/dutube/api/explore": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("hotwords", hotwords(la));
                List<Object> topics = new ArrayList<>();
                for (Object t : list(catalogue.get("topics"))) {
                    topics.add(topic(map(t)));
                }
                data.put("topics", topics);
                return ok(data);
            }
            case "/dutube/api/recommend": {
                String urlid = q.get("urlid");
                Object cid = null;
                for (Map<String, Object> v : videos) {
                    if (v.get("urlid").equals(urlid)) {
                        cid = v.get("cid");
                    }
                }
                List<Map<String, Object>> same = new ArrayList<>();
                List<Map<String, Object>> rest = new ArrayList<>();
                for (Map<String, Object> v : videos) {
                    if (!v.get("urlid").equals(urlid)) {
                        (v.get("cid").equals(cid) ? same : rest).add(v);
                    }
                }
                same.addAll(rest);
                return videoPage(same, Math.max(num(q, "pn", 1), 1) - 1, num(q, "rn", 10));
            }
            case "/dutube/api/topic": {
                List<Object> rows = new ArrayList<>();
                List<Object> row = null;
                int cols = 0;
                for (Object t : list(catalogue.get("topics"))) {
                    int c = Integer.parseInt((String) map(t).get("cols"));
                    if (row == null || row.size() == cols || c != cols) {
                        row = new ArrayList<>();
                        rows.add(row);
                        cols = c;
                    }
                    row.add(topic(map(t)));
                }
                return ok(rows);
            }
            case "/dutube/api/topic/videos": {
                String tagId = q.get("tagid");
                for (Object t : list(catalogue.get("topics"))) {
                    if (map(t).get("tag_id").equals(tagId)) {
                        List<Map<String, Object>> found = new ArrayList<>();
                        for (Object id : list(map(t).get("videos"))) {
                            for (Map<String, Object> v : videos) {
                                if (v.get("urlid").equals(id)) {
                                    found.add(v);
                                }
                            }
                        }
                        return videoPage(found, num(q, "pn", 0), num(q, "rn", 10));
                    }
                }
                return reply(1, "no topic " + tagId);
            }
            case "/dutube/api/appversion":
                return ok(catalogue.get("appversion"));
            case "/dutube/api/log":
                logs.add(q);
                return reply(0, null);
            case "/dutube/api/feedback":
                if (q.getOrDefault("content", "").isEmpty()) {
                    return reply(1, "empty content");
                }
                feedbacks.add(q);
                return reply(0, null);
            default:
                return null;
        }
    }

    private List<Object> categories(String la) {
        Map<String, Object> byLang = map(catalogue.get("categories"));
        return list(byLang.containsKey(la) ? byLang.get(la) : byLang.get("en"));
    }

    private List<Object> hotwords(String la) {
        Map<String, Object> byLang = map(catalogue.get("hotwords"));
        return list(byLang.containsKey(la) ? byLang.get(la) : byLang.get("en"));
    }

    private static Map<String, Object> topic(Map<String, Object> t) {
        Map<String, Object> copy = new LinkedHashMap<>(t);
        copy.remove("videos");
        return copy;
    }

    private static Map<String, Object> videoPage(List<Map<String, Object>> all, int page, int size) {
        List<Object> data = new ArrayList<>();
        for (int i = Math.max(page, 0) * size; size > 0 && i < all.size() && data.size() < size; i++) {
            Map<String, Object> v = new LinkedHashMap<>(all.get(i));
            v.remove("cid");
            data.add(v);
        }
        Map<String, Object> r = ok(data);
        r.put("errmsg", "");
        return r;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> r = reply(0, null);
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> reply(int code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        if (message != null) {
            r.put("errmsg", message);
        }
        return r;
    }

    private static int num(Map<String, String> q, String key, int def) {
        String v = q.getOrDefault(key, "").trim();
        return v.matches("-?\\d{1,9}") ? Integer.parseInt(v) : def;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    q.put(k, v);
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Thumbnails: /img/RRGGBB.png is a 16:9 picture of that colour, so pages show without outside hosts.
    private static void sendImage(HttpExchange ex, String hex) throws IOException {
        if (!hex.matches("[0-9a-fA-F]{6}")) {
            send(ex, 404, "{\"code\":404,\"errmsg\":\"bad colour\"}");
            return;
        }
        int rgb = Integer.parseInt(hex, 16);
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) {
                img.setRGB(x, y, (x / 20 + y / 15) % 2 == 0 ? rgb : (rgb >> 1) & 0x7f7f7f);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** Minimal JSON reader (objects as LinkedHashMap, arrays as ArrayList, numbers as Long/Double) and writer. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (!next('}')) {
                    skip();
                    String k = string();
                    skip();
                    expect(':');
                    m.put(k, value());
                    next(',');
                }
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (!next(']')) {
                    l.add(value());
                    next(',');
                }
                return l;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default:
                    return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    int k = "bfnrt".indexOf(c);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if (k >= 0) {
                        c = "\b\f\n\r\t".charAt(k);
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }

        private boolean next(char c) {
            skip();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("JSON: expected " + c + " at " + i);
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    sb.append(sep);
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    sep = ",";
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object v : (List<?>) o) {
                    sb.append(sep);
                    write(v, sb);
                    sep = ",";
                }
                sb.append(']');
            } else if (o instanceof String) {
                sb.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            } else {
                sb.append(o);
            }
        }
    }
}
