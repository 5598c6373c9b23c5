// Stands in for the market-data service: the rest_api_server the app reaches at
// https://<config.AppConfig.serverHost>/rest_api_server (company info, world indices) and the web
// API data server named by user_setting WebAPIDataServerDomain (news list and story) and
// DZHIQuoteMeterBaseURL (chart series). JSON over
// HTTP and HTTPS on 127.0.0.1, JDK only; answers computed from the request and market-data.properties.
package stubs.market;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in market-data server. Requests and replies:
 * <ul>
 * <li>{@code /rest_api_server?action=coinfo_enq&coinfo_type=T&counter_id=C} (HTTPS) →
 * {@code {"titlevalue":"[[{title,value},..],..]","partition":"[..]"|"null","group_row":"[0,..]","long_desc":".."}}
 * (each value JSON text, as CoInfoPhillip keeps it), from {@code coinfo.C.T}; an unknown code gives empty tables.</li>
 * <li>{@code /rest_api_server?action=quote_enq_world_indices} → {@code {"data":[{name,last,range,change,change_per}]}}.</li>
 * <li>{@code /rest_api_server?action=quote_enq_market_indexes} → {@code {"data":[{id,title,date}]}}, one headline
 * "name last change (change%)" per {@code market_index.CODE}.</li>
 * <li>{@code /news?type=market|company&code=&page=N} → {@code {"hlist":[{"Id","Hline":[{"Time","Text"}]}]}}, newest
 * first, 20 a page; company news are those of the code, market news all.</li>
 * <li>{@code /fd?code=C} (the FDURLFormatCfg format: code, auth, lang) → {@code {pt,sh,sz,pe,y,mc,yl,yh,ml,mh,isc}}
 * from {@code fd.C}; an unknown code gives 404.</li>
 * <li>{@code /news/detail?id=} → {@code {"n":{"Id","Time","Hline","Content"}}}; an unknown id gives 404.</li>
 * <li>{@code /chart/quote|intraday|history?code=C&market=&auth=} (the DZHIQuoteMeterBaseURL side) →
 * {@code {"p":[{"d":{"1":last,"24":name,"25":other name,"66":prev close}}]}}, {@code {"ohlc":[{m,c,to}]}},
 * {@code {"hist":[{d,o,c,h,l,to}]}} from {@code chart.C}, {@code intraday.C}, {@code hist.C}; the last price is
 * the latest minute's close; an unknown code gives 404.</li>
 * <li>{@code /related?code=C&type=3|4} → {@code {"204":warrants,"205":CBBCs}} from {@code related.C}.</li>
 * <li>{@code /market/stocks?tab=AHShares&page=N} → {@code {"ah":[{a_code,h_code,name,a_nominal,h_nominal,a_change_per,
 * h_change_per,premium}]}}, 20 a page, from {@code ah.H}; premium = H over A converted at {@code rate.RMBHKD}, in
 * percent; another tab gives 400.</li>
 * </ul>
 * Start: {@code MarketServer m = new MarketServer(0).start().useForApp();} sets the settings
 * market.server.host (the app's AppConfig.serverHost: {@link #restHost()}, HTTPS, a certificate the app
 * takes by its own means) and market.server.url ({@link #url()}, plain HTTP, which the trade stand-in's
 * WebAPIDataServerDomain, FDURLFormatCfg and DZHIQuoteMeterBaseURL name). Stop with {@code close()}. From
 * the command line: {@code java stubs.market.MarketServer [port] [data]}: HTTP on the port (8090), HTTPS on
 * the next one (8091), the app's defaults.
 */
public final class MarketServer implements Closeable {

    public static final String DEFAULT_DATA = "stubs/server/market-data.properties";
    public static final int PAGE_SIZE = 20;
    private static final char[] PASSWORD = "market".toCharArray();

    private final Properties data = new Properties();
    private final HttpServer http;
    private final HttpsServer https;
    private final KeyStore keys;
    /** Query strings received, in order (path?query). */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static final int DEFAULT_PORT = 8090;

    public MarketServer(int port) throws IOException {
        this(port, Paths.get(System.getProperty("market.server.data", DEFAULT_DATA)));
    }

    public MarketServer(int port, Path dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(in);
        }
        try {
            keys = selfSignedKey();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            InetAddress loopback = InetAddress.getLoopbackAddress();
            http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            https = HttpsServer.create(new InetSocketAddress(loopback, port == 0 ? 0 : port + 1), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/rest_api_server", this::restApi);
            s.createContext("/news", this::news);
            s.createContext("/fd", this::fundamentals);
            s.createContext("/chart", this::chart);
            s.createContext("/market/stocks", this::marketStocks);
            s.createContext("/related", this::related);
        }
    }

    public MarketServer start() {
        http.start();
        https.start();
        return this;
    }

    /** Points the app (same JVM) and the trade stand-in's settings at this server. */
    public MarketServer useForApp() {
        System.setProperty("market.server.host", restHost());
        System.setProperty("market.server.url", url());
        // as a device that has the service's certificate installed: the JVM's trust store holds it
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return this;
    }

    /** Base URL of the plain HTTP side (the web API data server domain). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** host:port of the HTTPS side (rest_api_server). */
    public String restHost() {
        return "127.0.0.1:" + https.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
    }

    // A key pair and self-signed certificate for 127.0.0.1, made once per JVM with the JDK's keytool.
    private static KeyStore cachedKeys;
    private static File trustStore;

    private static synchronized KeyStore selfSignedKey() throws Exception {
        if (cachedKeys == null) {
            File file = File.createTempFile("market-stub", ".p12");
            file.delete();
            file.deleteOnExit();
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "market", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "30", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASSWORD),
                    "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, PASSWORD);
            }
            cachedKeys = ks;
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("market", ks.getCertificate("market"));
            trustStore = File.createTempFile("market-trust", ".p12");
            trustStore.deleteOnExit();
            try (OutputStream out = new FileOutputStream(trustStore)) {
                trusted.store(out, PASSWORD);
            }
        }
        return cachedKeys;
    }

    private void restApi(HttpExchange x) throws IOException {
        Map<String, String> q = query(x);
        String action = q.getOrDefault("action", "");
        if (action.equals("coinfo_enq")) {
            reply(x, 200, coInfo(q.getOrDefault("counter_id", ""), q.getOrDefault("coinfo_type", "")));
        } else if (action.equals("quote_enq_world_indices")) {
            StringBuilder rows = new StringBuilder();
            for (Map.Entry<String, String> e : entries("index.").entrySet()) {
                String[] f = e.getValue().split("\\|", -1);
                double last = Double.parseDouble(f[1]);
                double prev = Double.parseDouble(f[4]);
                rows.append(rows.length() == 0 ? "" : ",").append(object("code", e.getKey(), "name", f[0],
                        "last", f[1], "range", f[2] + " - " + f[3], "change", String.format("%.2f", last - prev),
                        "change_per", String.format("%.2f%%", (last - prev) * 100 / prev)));
            }
            reply(x, 200, "{\"data\":[" + rows + "]}");
        } else if (action.equals("quote_enq_market_indexes")) {
            reply(x, 200, "{\"data\":[" + marketIndexes() + "]}");
        } else {
            reply(x, 400, "{\"error\":\"unknown action " + esc(action) + "\"}");
        }
    }

    /** market_index.CODE=name|last|previous close|time: one headline each, change and change% from the close. */
    private String marketIndexes() {
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, String> e : entries("market_index.").entrySet()) {
            String[] f = e.getValue().split("\\|", -1);
            double last = Double.parseDouble(f[1]);
            double prev = Double.parseDouble(f[2]);
            rows.append(rows.length() == 0 ? "" : ",").append(object("id", e.getKey(), "title",
                    String.format(java.util.Locale.US, "%s %s %+.2f (%+.2f%%)", f[0], f[1], last - prev, (last - prev) * 100 / prev),
                    "date", f[3]));
        }
        return rows.toString();
    }

    private String coInfo(String code, String type) {
        String table = data.getProperty("coinfo." + code + "." + type, "");
        StringBuilder groups = new StringBuilder("[");
        StringBuilder groupRows = new StringBuilder("[");
        int row = 0;
        if (!table.isEmpty()) {
            for (String group : table.split("\\|")) {
                if (groups.length() > 1) {
                    groups.append(',');
                    groupRows.append(',');
                }
                groupRows.append(row);
                StringBuilder rows = new StringBuilder();
                for (String pair : group.split(";")) {
                    int eq = pair.indexOf('=');
                    rows.append(rows.length() == 0 ? "" : ",").append(object("title", pair.substring(0, eq), "value", pair.substring(eq + 1)));
                    row++;
                }
                groups.append('[').append(rows).append(']');
            }
        }
        groups.append(']');
        groupRows.append(']');
        String partitions = data.getProperty("coinfo." + code + "." + type + ".partitions");
        String partition = "null";
        if (partitions != null) {
            StringBuilder names = new StringBuilder();
            for (String name : partitions.split(",")) {
                names.append(names.length() == 0 ? "" : ",").append('"').append(esc(name)).append('"');
            }
            partition = "[" + names + "]";
        }
        String longDesc = type.equals("8") ? data.getProperty("coinfo." + code + ".8", "") : "";
        return object("titlevalue", type.equals("8") ? "[]" : groups.toString(), "partition", partition,
                "group_row", groupRows.toString(), "long_desc", longDesc);
    }

    private void fundamentals(HttpExchange x) throws IOException {
        String line = data.getProperty("fd." + query(x).getOrDefault("code", ""));
        if (line == null) {
            reply(x, 404, "{\"error\":\"no such product\"}");
            return;
        }
        String[] f = line.split("\\|", -1);
        long shares = Long.parseLong(f[5]);
        double last = Double.parseDouble(f[6]);
        reply(x, 200, object("pt", f[0], "sh", f[1], "sz", f[2], "pe", f[3], "y", f[4], "isc", f[5],
                "mc", String.valueOf(Math.round(shares * last)), "yl", f[7], "yh", f[8], "ml", f[9], "mh", f[10]));
    }

    /** Chart series of chart.CODE, intraday.CODE and hist.CODE; the last price is the latest minute's close. */
    private void chart(HttpExchange x) throws IOException {
        String code = query(x).getOrDefault("code", "");
        String head = data.getProperty("chart." + code);
        if (head == null) {
            reply(x, 404, "{\"error\":\"no such product\"}");
            return;
        }
        String[] name = head.split("\\|", -1);
        String path = x.getRequestURI().getPath();
        StringBuilder rows = new StringBuilder();
        String last = name[2];
        for (String point : data.getProperty((path.endsWith("/history") ? "hist." : "intraday.") + code, "").split(",")) {
            String[] f = point.trim().split(" ");
            if (f.length < 3) {
                continue;
            }
            rows.append(rows.length() == 0 ? "" : ",");
            if (path.endsWith("/history")) {
                rows.append("{\"d\":").append(f[0]).append(",\"o\":").append(f[1]).append(",\"c\":").append(f[2])
                        .append(",\"h\":").append(f[3]).append(",\"l\":").append(f[4]).append(",\"to\":").append(f[5]).append('}');
            } else {
                rows.append("{\"m\":\"").append(f[0]).append("\",\"c\":").append(f[1]).append(",\"to\":").append(f[2]).append('}');
                last = f[1];
            }
        }
        if (path.endsWith("/quote")) {
            reply(x, 200, "{\"p\":[{\"d\":" + object("1", last, "24", name[0], "25", name[1], "66", name[2]) + "}]}");
        } else {
            reply(x, 200, (path.endsWith("/history") ? "{\"hist\":[" : "{\"ohlc\":[") + rows + "]}");
        }
    }

    /** related.CODE=warrants|CBBCs, each "code" + c (call, bull) or p (put, bear), comma-separated; type 3 or 4 reads them. */
    private void related(HttpExchange x) throws IOException {
        String[] lists = data.getProperty("related." + query(x).getOrDefault("code", ""), "|").split("\\|", -1);
        reply(x, 200, object("204", lists[0], "205", lists[1]));
    }

    /** A market tab's table; AHShares: the A/H pairs of ah.*, H code order, with changes and the H premium. */
    private void marketStocks(HttpExchange x) throws IOException {
        Map<String, String> q = query(x);
        if (!"AHShares".equals(q.get("tab"))) {
            reply(x, 400, "{\"error\":\"unknown tab\"}");
            return;
        }
        double rate = Double.parseDouble(data.getProperty("rate.RMBHKD", "1"));
        List<Map.Entry<String, String>> pairs = new ArrayList<>(entries("ah.").entrySet());
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        StringBuilder rows = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(pairs.size(), page * PAGE_SIZE); i++) {
            String[] f = pairs.get(i).getValue().split("\\|", -1);
            double h = Double.parseDouble(f[2]), hPrev = Double.parseDouble(f[3]);
            double a = Double.parseDouble(f[4]), aPrev = Double.parseDouble(f[5]);
            rows.append(rows.length() == 0 ? "" : ",").append(String.format(java.util.Locale.US,
                    "{\"h_code\":\"%s\",\"a_code\":\"%s\",\"name\":\"%s\",\"h_nominal\":%s,\"a_nominal\":%s,"
                            + "\"h_change_per\":%.2f,\"a_change_per\":%.2f,\"premium\":%.2f}",
                    esc(pairs.get(i).getKey()), esc(f[0]), esc(f[1]), f[2], f[4], (h - hPrev) * 100 / hPrev,
                    (a - aPrev) * 100 / aPrev, (h - a * rate) * 100 / (a * rate)));
        }
        reply(x, 200, "{\"ah\":[" + rows + "]}");
    }

    private void news(HttpExchange x) throws IOException {
        Map<String, String> q = query(x);
        List<String[]> stories = new ArrayList<>();
        for (Map.Entry<String, String> e : entries("news.").entrySet()) {
            String[] f = e.getValue().split("\\|", -1);
            stories.add(new String[] {e.getKey(), f[0], f[1], f[2], f[3]});
        }
        if (x.getRequestURI().getPath().equals("/news/detail")) {
            for (String[] s : stories) {
                if (s[0].equals(q.get("id"))) {
                    reply(x, 200, "{\"n\":" + object("Id", s[0], "Time", s[2], "Hline", s[3], "Content", s[4]) + "}");
                    return;
                }
            }
            reply(x, 404, "{\"error\":\"no such story\"}");
            return;
        }
        boolean company = "company".equals(q.get("type"));
        stories.removeIf(s -> company && !s[1].equalsIgnoreCase(q.getOrDefault("code", "")));
        stories.sort(Comparator.comparing((String[] s) -> s[2]).reversed());
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        StringBuilder list = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(stories.size(), page * PAGE_SIZE); i++) {
            String[] s = stories.get(i);
            list.append(list.length() == 0 ? "" : ",").append("{\"Id\":\"").append(esc(s[0])).append("\",\"Hline\":[")
                    .append(object("Time", s[2], "Text", s[3])).append("]}");
        }
        reply(x, 200, "{\"hlist\":[" + list + "]}");
    }

    private Map<String, String> entries(String prefix) {
        Map<String, String> found = new TreeMap<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                found.put(key.substring(prefix.length()), data.getProperty(key));
            }
        }
        return found;
    }

    private Map<String, String> query(HttpExchange x) {
        String raw = x.getRequestURI().getRawQuery();
        requests.add(x.getRequestURI().getPath() + "?" + raw);
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** A JSON object of string members, given as name, value, name, value... */
    private static String object(String... pairs) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            b.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"").append(esc(pairs[i + 1])).append('"');
        }
        return b.append('}').toString();
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void reply(HttpExchange x, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MarketServer server = args.length > 1 ? new MarketServer(port, Paths.get(args[1])) : new MarketServer(port);
        server.start();
        System.out.println("market-data stand-in: " + server.url() + " (HTTP), https://" + server.restHost() + " (rest_api_server)");
    }
}
