// Stand-in for the web services the plug-in calls: Mojang's name history and the latest-version page (see README).
package org.bukkit.craftbukkit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebStandIn {
    private static final Pattern NAMES = Pattern.compile("/user/profiles/([0-9a-fA-F-]+)/names/?");
    private final HttpServer http;
    private final JsonObject profiles;
    private final String version;

    private WebStandIn(int port, File namesJson, String version) throws IOException {
        try (Reader r = Files.newBufferedReader(namesJson.toPath(), StandardCharsets.UTF_8)) {
            this.profiles = new JsonParser().parse(r).getAsJsonObject();
        }
        this.version = version;
        // This serves plain HTTP on the loopback address only, whereas Mojang's API answers over
        // HTTPS.
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Serves on 127.0.0.1:port (0 picks a free port) the name histories in namesJson (undashed uuid -> array) and the version. */
    public static WebStandIn start(int port, File namesJson, String version) throws IOException {
        return new WebStandIn(port, namesJson, version);
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = NAMES.matcher(path);
            // A path that matches neither route gets no sendResponseHeaders call, so close drops
            // the connection without a status, where a web server would send one such as 404.
            if (path.equals("/version")) {
                send(ex, 200, "text/plain; charset=utf-8", version);
            } else if (m.matches()) {
                JsonElement names = profiles.get(m.group(1).replace("-", "").toLowerCase());
                if (names == null) send(ex, 204, null, null);
                else send(ex, 200, "application/json; charset=utf-8", names.toString());
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Arguments: port names.json version. Runs until killed. */
    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: WebStandIn <port> <names.json> <version>");
            System.exit(2);
        }
        WebStandIn web = start(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.err.println("WebStandIn listening on 127.0.0.1:" + web.getPort());
    }
}
