package cricket.cricteam.dream11_prediction_news_tips;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in on loopback for the push server's send API that the app addresses
 * (https://fcm.googleapis.com/fcm/send): https requests to that host are routed here at the URL
 * layer, and every request is kept for the test to read.
 */
public class PushServer {
    public static final String HOST = "fcm.googleapis.com";
    private final HttpServer server;
    public final List<String[]> requests = new CopyOnWriteArrayList<>();
    public volatile int status = 200;

    static {
        try {
            // Set once per JVM; it reads the port of the current server from a system property.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!HOST.equals(url.getHost()))
                        throw new IOException("no network here: " + url);
                    return new URL("http", "127.0.0.1", Integer.getInteger("push.server.port"), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // an earlier test class's sandbox installed it
        }
    }

    public PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            requests.add(new String[]{exchange.getRequestMethod() + " " + exchange.getRequestURI(),
                    exchange.getRequestHeaders().getFirst("Authorization"), body});
            byte[] answer = "{\"message_id\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("push.server.port", String.valueOf(server.getAddress().getPort()));
    }

    /** The "data" of the last push sent. */
    public JSONObject lastData() throws Exception {
        return new JSONObject(requests.get(requests.size() - 1)[2]).getJSONObject("data");
    }

    public void stop() {
        server.stop(0);
    }
}
