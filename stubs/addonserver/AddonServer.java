/*
 * Stand-in for the add-on servers: a small local HTTP server, loopback only. It serves the files of a
 * folder as S3 objects (path-style: GET or HEAD /<bucket>/<key> gives <folder>/<bucket>/<key>, with its
 * MD5 as ETag, and byte ranges) and takes the add-on event reports (POST /events), which it keeps and
 * appends to <folder>/events.log.
 *
 * Start: java -cp target/classes addonserver.AddonServer [port] [folder]   (defaults 8080 and server)
 */
package addonserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AddonServer implements HttpHandler {

    private final File folder;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public AddonServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        AddonServer server = new AddonServer(new File(args.length > 1 ? args[1] : "server"));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("add-on server on http://127.0.0.1:" + server.getPort() + " serving "
                + server.folder.getAbsolutePath());
    }

    /** Binds to the loopback address; port 0 takes a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The event reports received, each as its form-encoded body. */
    public List<String> getReports() {
        return reports;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            if (method.equals("POST") && path.equals("/events")) {
                takeReport(exchange);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                serveObject(exchange, path, method.equals("HEAD"));
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private void takeReport(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        reports.add(body);
        folder.mkdirs();
        try (OutputStream log = new FileOutputStream(new File(folder, "events.log"), true)) {
            log.write((body + "\n").getBytes(StandardCharsets.UTF_8));
        }
        exchange.sendResponseHeaders(200, -1);
    }

    private void serveObject(HttpExchange exchange, String path, boolean head) throws IOException {
        File file = new File(folder, path);
        // S3 stores and serves keys that contain "..", but here any such key is answered with
        // NoSuchKey.
        if (path.contains("..") || !file.isFile()) {
            byte[] error = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message></Error>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(404, head ? -1 : error.length);
            if (!head) {
                exchange.getResponseBody().write(error);
            }
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        int from = 0, to = data.length - 1, status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // S3 answers a suffix range such as "bytes=-500" with the last 500 bytes, and a start
            // past the end with 416; here an empty start makes Integer.parseInt throw
            // NumberFormatException out of handle, and a start past the end gets no 416.
            String[] ends = range.substring(6).split("-", 2);
            from = Integer.parseInt(ends[0]);
            if (ends.length > 1 && !ends[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(ends[1]));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        exchange.getResponseHeaders().set("Last-Modified", date.format(new Date(file.lastModified())));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
            exchange.getResponseBody().write(data, from, length);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
