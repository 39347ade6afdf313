package com.prisario.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's servers (the update check, the subtitle server), which this host
 * cannot reach: a small HTTP server on this machine that serves the files under stubs/www, and
 * answers the subtitle search from the files under stubs/www/subtitles/LANGUAGE/. start() sets
 * the setting "prisario.server" to its address, and the app sends the URLs its code names to that
 * address instead (see download.DownloadManager.serverUrl).
 */
public final class LocalServer {

    private static HttpServer server;

    private LocalServer() {
    }

    /** Starts the server once, on a free port of the loopback interface, and returns its address. */
    public static synchronized String start(File root) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                File file = new File(root, exchange.getRequestURI().getPath());
                send(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
            });
            server.createContext("/subtitles/search", exchange ->
                    send(exchange, searchSubtitles(root, exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8)));
            server.start();
            System.setProperty("prisario.server", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        }
        return System.getProperty("prisario.server");
    }

    /** Answers the body, or "not found" for none. */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null && body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /**
     * The subtitle search: for the query's name and languages (name=Clip.mp4&amp;languages=en,fr)
     * a line "language TAB file name TAB size" for each file under subtitles/LANGUAGE/ whose name
     * without its extension is the name's, case aside.
     */
    private static String searchSubtitles(File root, URI uri) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : uri.getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8"));
        }
        StringBuilder lines = new StringBuilder();
        for (String language : query.get("languages").split(",")) {
            File[] files = new File(root, "subtitles/" + language).listFiles();
            for (File file : files != null ? files : new File[0]) {
                if (baseName(file.getName()).equalsIgnoreCase(baseName(query.get("name")))) {
                    lines.append(language).append('\t').append(file.getName()).append('\t').append(file.length()).append('\n');
                }
            }
        }
        return lines.toString();
    }

    private static String baseName(String name) {
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }
}
