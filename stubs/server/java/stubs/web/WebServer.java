// Stands in for the broker's web server behind appSettings.serverUrl: the system-feature file
// (/file/system_feature.xml) that the settings screens read, and the document upload endpoint
// (/upload, multipart POST as NetworkClient.uploadFile sends it), and the web e-service pages of the
// after-login drawer (page.PATH in the data file). HTTP on 127.0.0.1, JDK only.
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in web server. Its data file (web-data.properties) lists the system features as
 * {@code feature.NAME=VALUE}; the feature file is built from them. Each upload is parsed and kept
 * (field name to value; a file part to "filename:size") and answered with the fields it got.
 * Start: {@code WebServer w = new WebServer(0).start();} then point the app at {@link #url()};
 * stop with {@code close()}. From the command line: {@code java stubs.web.WebServer [port] [data]}.
 */
public final class WebServer implements Closeable {

    public static final String DEFAULT_DATA = "stubs/server/web-data.properties";

    private final Properties data = new Properties();
    private final HttpServer server;
    /** The uploads received, in order. */
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();

    public WebServer(int port) throws IOException {
        this(port, Paths.get(System.getProperty("web.server.data", DEFAULT_DATA)));
    }

    public WebServer(int port, Path dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/file/system_feature.xml", this::systemFeatures);
        server.createContext("/upload", this::upload);
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("page."))
                server.createContext(key.substring("page.".length()), this::page);
        }
    }

    public WebServer start() {
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Changes a system feature, e.g. to turn manual server input off. */
    public void setFeature(String name, String value) {
        data.setProperty("feature." + name, value);
    }

    private void systemFeatures(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<system_feature>\n");
        for (String key : new java.util.TreeSet<>(data.stringPropertyNames())) {
            if (key.startsWith("feature.")) {
                String name = key.substring("feature.".length());
                xml.append("  <").append(name).append('>').append(escape(data.getProperty(key)))
                        .append("</").append(name).append(">\n");
            }
        }
        reply(exchange, 200, "text/xml", xml.append("</system_feature>\n").toString());
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || b < 0) {
            reply(exchange, 400, "application/json", "{\"status\":\"error\",\"message\":\"multipart POST expected\"}");
            return;
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        // Headers and text values are ASCII/UTF-8; a file's bytes only count, so ISO-8859-1 keeps lengths.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(b + "boundary=".length()).replace("\"", "");
        Map<String, String> fields = new TreeMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = part.substring(0, end);
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            String name = attribute(headers, "name");
            if (name == null) continue;
            String fileName = attribute(headers, "filename");
            fields.put(name, fileName != null ? fileName + ":" + value.length()
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        uploads.add(fields);
        StringBuilder json = new StringBuilder("{\"status\":\"ok\",\"received\":[");
        String sep = "";
        for (String name : fields.keySet()) {
            json.append(sep).append('"').append(name).append('"');
            sep = ",";
        }
        reply(exchange, 200, "application/json", json.append("]}").toString());
    }

    /**
     * A web e-service page, from its data line {@code page.PATH=title|link text|link}: the title, the
     * link the page goes on by, and as the page's language the one the address asks for (lang=).
     */
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String entry = data.getProperty("page." + path);
        if (entry == null) {
            reply(exchange, 404, "text/html", "<html><body>No page " + escape(path) + "</body></html>");
            return;
        }
        String[] parts = entry.split("\\|");
        String query = exchange.getRequestURI().getQuery();
        String lang = query == null || !query.contains("lang=") ? "en" : query.replaceAll(".*lang=([^&]*).*", "$1");
        reply(exchange, 200, "text/html", "<html lang=\"" + escape(lang) + "\"><body><h1>" + escape(parts[0])
                + "</h1><a href=\"" + escape(parts[2]) + "\">" + escape(parts[1]) + "</a></body></html>");
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) i = headers.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WebServer web = new WebServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA)).start();
        System.out.println("web stand-in on " + web.url());
    }
}
