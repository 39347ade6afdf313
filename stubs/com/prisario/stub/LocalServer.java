package com.prisario.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the maker's servers (the update check, later the resource downloads), which this
 * host cannot reach: a small HTTP server on this machine that serves the files under stubs/www.
 * start() sets the setting "prisario.server" to its address, and the app sends the URLs its code
 * names to that address instead (see download.DownloadManager.serverUrl).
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
                boolean found = file.isFile();
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            System.setProperty("prisario.server", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        }
        return System.getProperty("prisario.server");
    }
}
