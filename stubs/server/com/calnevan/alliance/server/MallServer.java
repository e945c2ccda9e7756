/*
 * Replacement for the mall's server (stubs/, not part of the app). It answers the addresses the
 * app calls on this machine, keeps its state in memory and seeds its catalogue from
 * catalogue.json beside it. Every answer is the envelope {"status","msg","data"} written as a JSON
 * string literal, as the app's callers expect.
 */
package com.calnevan.alliance.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class MallServer {
    /** One address of the app's server: returns the envelope's data, or throws Reply. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A raw answer for addresses that serve files rather than the envelope. */
    public interface RawHandler {
        void handle(HttpExchange exchange) throws IOException;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    public MallServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(this);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AccountApi.install(this);
        MoneyApi.install(this);
        CatalogueApi.install(this);
        CartApi.install(this);
        OrderApi.install(this);
        HomeApi.install(this);
        MallApi.install(this);
        http.start();
    }

    /** Starts on a free loopback port when port is 0. */
    public static MallServer start(int port) throws IOException {
        return new MallServer(port);
    }

    /** The value to give the app's alliance.server setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Registers a handler under the path after /Services/, e.g. "MemberCenter.svc/Login", and
     * returns the one it replaces.
     */
    public Handler on(String service, Handler handler) {
        return routes.put("/Services/" + service, handler);
    }

    /** Registers a raw handler for a path prefix outside /Services/. */
    public void raw(String prefix, RawHandler handler) {
        http.createContext(prefix, handler::handle);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Handler h = routes.get(ex.getRequestURI().getPath());
            if (h == null) {
                send(ex, 404, "text/plain", "no such address".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                Object data = h.handle(new Call(this, ex.getRequestURI().getRawQuery(), readBody(ex)));
                env.put("status", "1");
                env.put("msg", "成功");
                env.put("data", data == null ? "" : data);
            } catch (Reply r) {
                env.put("status", r.status);
                env.put("msg", r.getMessage());
                env.put("data", r.data == null ? "" : r.data);
            }
            send(ex, 200, "application/json; charset=utf-8", wrap(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The envelope as a JSON string literal: "{\"status\":\"1\",...}". */
    static String wrap(Object envelope) {
        return GSON.toJson(GSON.toJson(envelope));
    }

    static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A plain HTML page for the app's web views. */
    static void html(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Text as it may stand in HTML. */
    static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static JsonElement tree(Object o) {
        return GSON.toJsonTree(o);
    }

    public static void main(String[] args) throws Exception {
        MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("-Dalliance.server=" + server.url());
    }
}
