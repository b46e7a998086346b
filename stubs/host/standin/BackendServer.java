/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server (JDK only) on
 * 127.0.0.1 that answers the config, category, pack and frame-page requests from the tables under
 * stubs/data and serves the placeholder images there.
 * Run it alone from the project folder: java stubs/host/standin/BackendServer.java [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendServer {
    private final HttpServer server;
    private final Path data;

    private BackendServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port, Path data) throws IOException {
        return new BackendServer(port, data);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, Path.of("stubs/data"));
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        try {
            if (path.startsWith("/images/")) {
                Path file = data.resolve("images").resolve(Path.of(path.substring(8)).getFileName());
                send(exchange, Files.isRegularFile(file) ? 200 : 404, "image/png",
                        Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0]);
                return;
            }
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String json;
            switch (path) {
                case "/config":
                    json = "{\"success\":1,\"ad_settings\":" + object(table("ad_settings").get(0))
                            + ",\"our_apps\":" + array(table("apps"), row -> row.put("app_icon", images + row.get("app_icon"))) + "}";
                    break;
                case "/category_applist":
                    json = list("category_applist", table("categories"), row -> true,
                            row -> row.put("app_icon_url", images), 0, "No categories");
                    break;
                case "/package_list":
                    json = list("package_list", table("packs"),
                            row -> row.get("applist_category_id").equals(form.get("applist_category_id"))
                                    && row.get("frame_type").equals(form.getOrDefault("frame_type", "0")),
                            row -> row.put("app_icon_url", images), 0, "No frame packs in this category yet");
                    break;
                case "/frames":
                    List<String> sent = Arrays.asList(form.getOrDefault("frame_ids", "").split(","));
                    json = list("frames", table("frames"),
                            row -> row.get("package_name").equals(form.get("package_name"))
                                    && row.get("frame_type").equals(form.getOrDefault("frame_type", "0"))
                                    && !sent.contains(row.get("frame_id")),
                            row -> row.put("frame_path", images + row.remove("frame_file")),
                            Integer.parseInt(form.getOrDefault("total_frame", "0")), "No more frames");
                    break;
                case "/privacy":
                    send(exchange, 200, "text/plain", "This app keeps your pictures on your device.".getBytes(StandardCharsets.UTF_8));
                    return;
                default:
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
            }
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The rows that match, at most limit of them (0: all), or success 0 with msg when none do. */
    private String list(String key, List<Map<String, String>> rows, Predicate<Map<String, String>> match,
                        java.util.function.Consumer<Map<String, String>> extend, int limit, String msg) {
        List<Map<String, String>> found = rows.stream().filter(match).limit(limit > 0 ? limit : Long.MAX_VALUE)
                .collect(Collectors.toList());
        if (found.isEmpty()) {
            return "{\"success\":0,\"msg\":\"" + msg + "\"}";
        }
        return "{\"success\":1,\"" + key + "\":" + array(found, extend) + "}";
    }

    private static String array(List<Map<String, String>> rows, java.util.function.Consumer<Map<String, String>> extend) {
        return rows.stream().map(row -> {
            extend.accept(row);
            return object(row);
        }).collect(Collectors.joining(",", "[", "]"));
    }

    /** A JSON object of a row: whole numbers and true/false as they are, all else as strings. */
    private static String object(Map<String, String> row) {
        return row.entrySet().stream().map(e -> quote(e.getKey()) + ":"
                        + (e.getValue().matches("-?\\d+|true|false") ? e.getValue() : quote(e.getValue())))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private List<Map<String, String>> table(String name) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(name + ".tsv"), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], cells[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
