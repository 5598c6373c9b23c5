// Stands in for the broker's web server behind appSettings.serverUrl: the system-feature file
// (/file/system_feature.xml) that the settings screens read, and the document upload endpoint
// (/upload, multipart POST as NetworkClient.uploadFile sends it), and the pages the app opens on it
// (broker links, help, statements, grey market, disclaimer, the TradingView chart, the after-login drawer's
// web e-services). HTTP on 127.0.0.1, JDK only.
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
 * Every other address is a page built from {@code page.PATH} (or {@code page.PATH.ID} for an {@code id}
 * parameter), its language version {@code .LANG} first: {@code title|text}, where {@code {name}} is the
 * request's parameter (query or form body); a page whose address ends in {@code .pdf} is a one-page PDF of
 * its title and text; an address without a page gives 404.
 * Start: {@code WebServer w = new WebServer(0).start().useForApp();} (sets the setting web.server.url
 * that the app's server address reads); stop with {@code close()}. From the command line:
 * {@code java stubs.web.WebServer [port] [data]} (port 8080, the app's default).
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
        server.createContext("/", this::page);
    }

    /** Points the app (same JVM) at this server. */
    public WebServer useForApp() {
        System.setProperty("web.server.url", url());
        return this;
    }

    private void page(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String key = "page." + exchange.getRequestURI().getPath().substring(1) + (params.containsKey("id") ? "." + params.get("id") : "");
        String page = data.getProperty(key + "." + params.get("lang"), data.getProperty(key));
        if (page == null) {
            reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
            return;
        }
        for (Map.Entry<String, String> p : params.entrySet()) page = page.replace("{" + p.getKey() + "}", p.getValue());
        if (key.endsWith(".pdf")) {
            String[] d = page.split("\\|", 3);
            reply(exchange, 200, "application/pdf", pdf(d[0], d.length > 1 ? d[1] : ""));
            return;
        }
        String[] f = escape(page).split("\\|", 4);
        reply(exchange, 200, "text/html", "<html><head><title>" + f[0] + "</title></head><body><h1>" + f[0]
                + "</h1><p>" + (f.length > 1 ? f[1] : "") + "</p>"
                + (f.length > 3 ? "<a href=\"" + f[3] + "\">" + f[2] + "</a>" : "") + "</body></html>");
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

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) i = headers.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    /** A one-page PDF (ASCII text) showing the title and the text. */
    private static String pdf(String title, String text) {
        String content = "BT /F1 16 Tf 56 780 Td (" + pdfText(title) + ") Tj /F1 11 Tf 0 -28 Td (" + pdfText(text) + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        return pdf + xref.toString() + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + pdf.length() + "\n%%EOF\n";
    }

    private static String pdfText(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type.endsWith("/pdf") ? type : type + "; charset=utf-8");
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
