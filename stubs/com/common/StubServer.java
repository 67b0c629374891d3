// Stand-in for the config and stats servers (config.example, stats.example): one small HTTP server
// on loopback. The ad-config path answers with the JSON of a config file (stubs/adconfig.json is a
// sample); every other path answers 200. Each request's path and posted body is printed.
// Run: java com.common.StubServer PORT CONFIG_FILE, then point the app at it with pointUrlConfig.
package com.common;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StubServer {

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1], System.out);
    }

    /** Starts the server on 127.0.0.1 (port 0: a free port); each request is printed to out. */
    public static HttpServer start(int port, final String configFile, final PrintStream out) throws Exception {
        final String configPath = new URL(UrlConfig.URL_REQ_ADCONFIG).getPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    String path = exchange.getRequestURI().getPath();
                    String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                    out.println("server " + path + " " + body);
                    byte[] answer = path.equals(configPath) ? Files.readAllBytes(Paths.get(configFile)) : new byte[0];
                    exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                    OutputStream os = exchange.getResponseBody();
                    os.write(answer);
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace(out);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    /** Points every URL field of UrlConfig at http://127.0.0.1:port, keeping each path. */
    public static void pointUrlConfig(int port) throws Exception {
        for (Field field : UrlConfig.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                URL url = new URL((String) field.get(null));
                field.set(null, "http://127.0.0.1:" + port + url.getPath());
            }
        }
    }

    private static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = is.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
