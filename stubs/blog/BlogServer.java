/*
 * Stand-in for the blog server that the app reads its posts from, which can't be had here. A
 * loopback HTTP server that builds the blog's JSON feed and each post's JSON from a folder of post
 * files, and serves the folder's other files (images) as they are.
 *
 * A post file is NAME.txt: header lines "Title: ...", "Category: ..." and "Published: ..."
 * (yyyy-MM-ddTHH:mm:ss...), then a blank line, then the post's HTML. "{server}" in the HTML
 * stands for this server's address.
 */
package blog;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BlogServer {
    public static final String FEED_PATH = "/feeds/posts/default";
    private final HttpServer server;
    private final File folder;

    public BlogServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String feedUrl() {
        return address() + FEED_PATH + "?alt=json";
    }

    /** The self link of post NAME, which the app fetches with "?alt=json". */
    public String selfLink(String name) {
        return address() + FEED_PATH + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals(FEED_PATH)) {
                List<Object> entries = new ArrayList<>();
                for (String name : postNames())
                    entries.add(entry(name));
                // The feed ignores the query string, so it sends every post as JSON whatever alt
                // or max-results ask for; Blogger honours these and answers in Atom without
                // alt=json.
                send(exchange, 200, "application/json; charset=UTF-8", json("feed", Collections.singletonMap("entry", entries)));
            } else if (path.startsWith(FEED_PATH + "/") && new File(folder, path.substring(FEED_PATH.length() + 1) + ".txt").isFile()) {
                send(exchange, 200, "application/json; charset=UTF-8", json("entry", entry(path.substring(FEED_PATH.length() + 1))));
            } else if (!path.contains("..") && new File(folder, path).isFile() && !path.endsWith(".txt")) {
                send(exchange, 200, Files.probeContentType(new File(folder, path).toPath()), Files.readAllBytes(new File(folder, path).toPath()));
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<String> postNames() {
        List<String> names = new ArrayList<>();
        String[] files = folder.list();
        if (files != null)
            for (String file : files)
                if (file.endsWith(".txt"))
                    names.add(file.substring(0, file.length() - ".txt".length()));
        Collections.sort(names);
        return names;
    }

    /** One feed entry, shaped as the blog sends it: index 3 of link is the self link, 4 the page. */
    private Map<String, Object> entry(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(folder, name + ".txt").toPath()), StandardCharsets.UTF_8);
        int split = text.indexOf("\n\n");
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line : text.substring(0, split < 0 ? text.length() : split).split("\n"))
            if (line.contains(":"))
                headers.put(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
        String html = split < 0 ? "" : text.substring(split + 2).replace("{server}", address());

        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("published", text(headers.get("Published")));
        // updated always repeats Published here, while Blogger sets it to the time of the last
        // edit.
        entry.put("updated", text(headers.get("Published")));
        entry.put("category", Collections.singletonList(Collections.singletonMap("term", headers.get("Category"))));
        entry.put("title", text(headers.get("Title")));
        entry.put("content", text(html));
        List<Object> links = new ArrayList<>();
        links.add(link("replies", selfLink(name) + "/comments"));
        links.add(link("replies", address() + "/" + name + ".html#comments"));
        links.add(link("edit", selfLink(name)));
        links.add(link("self", selfLink(name)));
        links.add(link("alternate", address() + "/posts/" + name + ".html"));
        entry.put("link", links);
        return entry;
    }

    private static Map<String, String> text(String value) {
        return Collections.singletonMap("$t", value);
    }

    private static Map<String, String> link(String rel, String href) {
        Map<String, String> link = new LinkedHashMap<>();
        link.put("rel", rel);
        link.put("href", href);
        return link;
    }

    private static byte[] json(String key, Object value) {
        return new Gson().toJson(Collections.singletonMap(key, value)).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
