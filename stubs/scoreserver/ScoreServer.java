/*
 * Stand-in for the game's online score server, which is not rebuilt: a small in-memory HTTP server
 * on the JDK's com.sun.net.httpserver, answering the calls of extras.ScoreApi on this machine's
 * loopback. It keeps each device's nickname and avatar and its best score per game and level.
 *
 * Run: java -cp target/classes scoreserver.ScoreServer [port]   (default 8642, the app's setting
 * score_server in src/main/res/values/strings.xml)
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    public static final int DEFAULT_PORT = 8642;

    private final Map<String, String> nicknames = new HashMap<>();
    private final Map<String, Integer> avatars = new HashMap<>();
    /** "game/level" to each device's best score there, in the order the devices first scored. */
    private final Map<String, Map<String, Integer>> best = new HashMap<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String body = answer(exchange.getRequestURI().getPath(), query);
        byte[] bytes = (body == null ? "not found\n" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, Map<String, String> query) {
        switch (path) {
            case "/score": {
                String device = query.get("device");
                int score = Integer.parseInt(query.get("score"));
                Map<String, Integer> scores = best.computeIfAbsent(key(query), k -> new LinkedHashMap<>());
                scores.merge(device, score, Math::max);
                return "ok\n";
            }
            case "/nick":
                nicknames.put(query.get("device"), query.get("nick"));
                return "ok\n";
            case "/avatar":
                avatars.put(query.get("device"), Integer.parseInt(query.get("avatar")));
                return "ok\n";
            case "/ranking": {
                // One line a player, best first: score, avatar, URL-encoded nickname.
                List<Map.Entry<String, Integer>> rows = new ArrayList<>(best.getOrDefault(key(query), Map.of()).entrySet());
                rows.sort((a, b) -> b.getValue() - a.getValue());
                StringBuilder out = new StringBuilder();
                for (Map.Entry<String, Integer> row : rows) {
                    out.append(row.getValue()).append('\t')
                            .append(avatars.getOrDefault(row.getKey(), 0)).append('\t')
                            .append(URLEncoder.encode(nicknames.getOrDefault(row.getKey(), ""), StandardCharsets.UTF_8)).append('\n');
                }
                return out.toString();
            }
            default:
                return null;
        }
    }

    private static String key(Map<String, String> query) {
        return Integer.parseInt(query.get("game")) + "/" + Integer.parseInt(query.get("level"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new ScoreServer(port);
        System.out.println("score server on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
    }
}
