/*
 * Stand-in for the maker's update server: a JDK HTTP server on 127.0.0.1 that answers the
 * latest-plug-in query with the version it is started with and serves that plug-in APK; started
 * without an APK, it answers status 404. start()
 * points DmwSdkApi's setting ("dmw.api.host") at it.
 */
package com.lanlatec.updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;

    public UpdateServer(final File apk, final int versionCode) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String apkUrl = "127.0.0.1:" + server.getAddress().getPort() + "/sdk/dmw_sdk.apk";
        server.createContext("/sdk/getLastedSdkVersion", exchange -> {
            String json = apk == null ? "{\"status\":\"404\",\"message\":\"no plug-in\"}" : "{\"status\":\"200\",\"message\":\"ok\",\"data\":{\"vesioncode\":"
                    + versionCode + ",\"apkurl\":\"" + apkUrl + "\"}}";
            send(exchange, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/sdk/dmw_sdk.apk", exchange -> send(exchange, Files.readAllBytes(apk.toPath())));
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public UpdateServer start() {
        server.start();
        System.setProperty("dmw.api.host", "http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
