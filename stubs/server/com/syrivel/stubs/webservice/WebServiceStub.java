package com.syrivel.stubs.webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the show's web service, over a content folder laid out as the app stores it:
 * show.sqlite, release/&lt;locale&gt;/..., assets/..., counters/&lt;name&gt;.
 * GET index?locale= gives name:sha1 lines for the files under assets/; GET file?name= a file;
 * GET database?checksum= the show database, or 204 when its SHA-1 is that checksum; GET
 * release?locale= the release files of that language, zipped; GET counter/&lt;name&gt; the number of
 * lines of counters/&lt;name&gt;. What is POSTed (statistics, userdata) is kept, by path.
 */
public class WebServiceStub {

    private final File root;
    private final HttpServer server;
    private final Map<String, List<String>> posted = new HashMap<>();

    public WebServiceStub(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public WebServiceStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies POSTed to that path, such as "/statistics". */
    public synchronized List<String> posted(String path) {
        return new ArrayList<>(posted.getOrDefault(path, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                synchronized (this) {
                    posted.computeIfAbsent(path, p -> new ArrayList<>()).add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                answer(exchange, 200, new byte[0]);
            } else if (path.equals("/index")) {
                StringBuilder index = new StringBuilder();
                for (File asset : files(new File(root, "assets"))) {
                    index.append(root.toPath().relativize(asset.toPath())).append(':').append(sha1(asset)).append('\n');
                }
                answer(exchange, 200, index.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/file")) {
                answerFile(exchange, new File(root, query.getOrDefault("name", "")));
            } else if (path.equals("/database")) {
                File database = new File(root, "show.sqlite");
                if (database.exists() && sha1(database).equals(query.get("checksum"))) {
                    exchange.sendResponseHeaders(204, -1);
                } else {
                    answerFile(exchange, database);
                }
            } else if (path.equals("/release")) {
                File folder = new File(root, "release/" + query.getOrDefault("locale", ""));
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                    for (File file : files(folder)) {
                        zip.putNextEntry(new ZipEntry(folder.toPath().relativize(file.toPath()).toString()));
                        zip.write(Files.readAllBytes(file.toPath()));
                    }
                }
                answer(exchange, 200, zipped.toByteArray());
            } else if (path.startsWith("/counter/")) {
                File counter = new File(root, "counters/" + path.substring("/counter/".length()));
                long lines = counter.exists() ? Files.readAllLines(counter.toPath()).stream().filter(l -> !l.isEmpty()).count() : 0;
                answer(exchange, 200, String.valueOf(lines).getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            answer(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answerFile(HttpExchange exchange, File file) throws IOException {
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        if (inside && file.isFile()) {
            answer(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            answer(exchange, 404, new byte[0]);
        }
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<File> files(File folder) {
        List<File> found = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    found.addAll(files(child));
                } else {
                    found.add(child);
                }
            }
        }
        return found;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static String sha1(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
