// Stands in for the broker's trade back end: a local server speaking the app's trade wire format
// (see app.dispatch.ClientSession) over TCP on loopback, answering from the state in TradeBook.
package stubs.trade;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in trade server. Each message is one line of UTF-8 XML: requests are
 * {@code <request><seq>7</seq><a_type>...</a_type>...</request>}, replies are
 * {@code <NAME_response><seq>7</seq><status>0</status><message_prompt>...</message_prompt>...}
 * whose root names the app's reply class; pushes (order_trade_notification_response, quote
 * updates) carry no seq. status "0" is success; a refused request gets status "1" and the reason
 * in message_prompt.
 * <p>
 * Start: {@code TradeServer s = new TradeServer(0).start(); s.useForApp();} (port 0 = any free
 * port; useForApp sets the system properties trade.server.host / trade.server.port that
 * ClientSession reads). Stop: {@code s.close()}. From the command line:
 * {@code java stubs.trade.TradeServer [port] [data file]}.
 */
public final class TradeServer implements Closeable {

    public static final String DEFAULT_DATA = "stubs/server/trade-data.properties";

    private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
    private static final Pattern ENTITY = Pattern.compile("&(#\\d+|lt|gt|quot|apos|amp);");

    private final int requestedPort;
    private final TradeBook book;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    /** Serves the data of the file named by system property trade.server.data, else DEFAULT_DATA. */
    public TradeServer(int port) throws IOException {
        this(port, Paths.get(System.getProperty("trade.server.data", DEFAULT_DATA)));
    }

    public TradeServer(int port, Path dataFile) throws IOException {
        this.requestedPort = port;
        this.book = TradeBook.load(dataFile);
    }

    /** Binds 127.0.0.1 on the port given to the constructor and starts accepting connections. */
    public TradeServer start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "trade-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Points the app (ClientSession, same JVM) at this server. */
    public TradeServer useForApp() {
        System.setProperty("trade.server.host", "127.0.0.1");
        System.setProperty("trade.server.port", Integer.toString(getPort()));
        return this;
    }

    /** The state, e.g. for a test to read a reset token or check a position. */
    public TradeBook book() {
        return book;
    }

    /** Moves a product's price: subscribers get the quote, orders it fills are notified. */
    public void setPrice(String exchange, String code, double price) {
        for (TradeBook.Order o : book.setPrice(exchange, code, price)) {
            notifyOrder(o);
        }
        pushQuote(exchange, code);
    }

    @Override
    public void close() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
        for (Connection c : connections) {
            c.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7001;
        TradeServer server = args.length > 1 ? new TradeServer(port, Paths.get(args[1])) : new TradeServer(port);
        server.start();
        System.out.println("trade server stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Connection c = new Connection(serverSocket.accept());
                connections.add(c);
                Thread t = new Thread(c, "trade-server-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection and its session. */
    private final class Connection implements Runnable {
        final Socket socket;
        final Writer out;
        Object login;
        final Set<String> registered = new HashSet<>();
        final Set<String> quotes = new HashSet<>();
        /** The order the request being answered changed; its notification follows the reply. */
        TradeBook.Order changed;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        Map<String, String> request = parse(line);
                        String reply;
                        try {
                            reply = handle(this, request);
                        } catch (TradeBook.Rejected e) {
                            reply = new Reply("response", request.get("seq"), 1, e.getMessage()).toString();
                        } catch (RuntimeException e) {
                            reply = new Reply("response", request.get("seq"), 1, "Request not valid: " + e).toString();
                        }
                        send(reply);
                        if (changed != null) {
                            notifyOrder(changed);
                            changed = null;
                        }
                    }
                }
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        synchronized void send(String line) {
            if (line == null) {
                return;
            }
            try {
                out.write(line);
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- requests ----

    private String handle(Connection c, Map<String, String> r) throws TradeBook.Rejected {
        String type = r.getOrDefault("a_type", "");
        String seq = r.get("seq");
        String acc = r.get("client_acc_code");
        switch (type) {
            case "client_auth":
                return clientAuth(c, r);
            case "reset_pwd": {
                String token = book.issueResetToken(r.get("login_id"), r.get("email"), r.get("mobile"));
                if (r.get("mobile") == null) {
                    // the form with login and e-mail only has no code step: the new password is e-mailed at once
                    String password = book.resetPassword(r.get("login_id"), token);
                    // This stub sends no e-mail. The new password only goes to standard output,
                    // though the reply below tells the app it was e-mailed.
                    System.out.println("trade server stand-in: new password for " + r.get("login_id") + " is " + password);
                    return new Reply("response", seq, 0, "A new password has been sent to your registered e-mail.").toString();
                }
                // The token is not e-mailed either. It only goes to standard output, and the user
                // must pass it back in verify_reset_token, even though the reply says it was sent
                // to the registered e-mail.
                System.out.println("trade server stand-in: reset token for " + r.get("login_id") + " is " + token);
                return new Reply("response", seq, 0, "A reset token has been sent to your registered e-mail.").toString();
            }
            case "verify_reset_token": {
                String password = book.resetPassword(r.get("login_id"), r.get("token"));
                return new Reply("response", seq, 0, "Your password has been reset to " + password
                        + ". Please change it after login.").toString();
            }
            case "system_feature":
                return new Reply("system_feature_response", seq, 0, "")
                        .add("EnableManualInputDomain", book.settings.getOrDefault("EnableManualInputDomain", "N")).toString();
            case "price_login":
            case "quote_unsubscribe":
                c.quotes.remove(r.get("exchange_code") + ":" + r.get("product_code"));
                return new Reply("quote_enq_response", seq, 0, "").toString();
            case "quote_enq":
            case "quote_subscribe": {
                TradeBook.Product p = product(r.get("exchange_code"), r.get("product_code"));
                if ("quote_subscribe".equals(type)) {
                    c.quotes.add(p.exchange + ":" + p.code);
                }
                return quote(p, seq, c);
            }
            case "product_enq":
                return productEnq(r, seq);
            default:
                break;
        }
        if (c.login == null) {
            throw new TradeBook.Rejected("Please log in first.");
        }
        if (acc != null && !book.mayAccess(c.login, acc) && !type.startsWith("chg_")) {
            throw new TradeBook.Rejected("No access to account " + acc + ".");
        }
        TradeBook.Account account = acc == null ? null : book.accounts.get(acc);
        switch (type) {
            case "client_logout":
                c.login = null;
                c.registered.clear();
                return new Reply("logout_log_enq_response", seq, 0, "").toString();
            case "chg_pwd":
            case "chg_2nd_pwd":
                book.changePassword(c.login, acc, r.get("old_pwd"), r.get("new_pwd"), type.equals("chg_2nd_pwd"));
                return new Reply("response", seq, 0, "Password changed.").toString();
            case "verify_2nd_pwd":
                book.verifySecondPassword(acc, r.get("pwd"));
                return new Reply("response", seq, 0, "").toString();
            case "request_otp":
                // No message is sent for the one-time password. The stub only prints it to
                // standard output, while the reply tells the app that it has been sent.
                System.out.println("trade server stand-in: OTP for " + acc + " is " + book.issueOtp(acc));
                return new Reply("response", seq, 0, "A one-time password has been sent.").toString();
            case "verify_otp":
                book.verifyOtp(acc, r.get("token"));
                return new Reply("response", seq, 0, "").toString();
            case "user_setting":
                return userSetting(seq);
            case "exchange_master":
                return exchangeMaster(seq);
            case "exchange_holiday_count": {
                Reply reply = new Reply("exchange_holiday_count_response", seq, 0, "")
                        .add("day_offset", book.settings.getOrDefault("OrderExpiryDateOffset", "0"));
                book.exchangeHolidays.forEach((ex, n) -> reply.item("exchange", "exchange_code", ex, "holiday_count", n));
                return reply.toString();
            }
            case "pg_list":
            case "product_group":
                return productGroups(type, seq);
            case "product_master_enq":
                return productMaster(r, seq);
            case "ah_mapping": {
                Reply reply = new Reply("ah_mapping_response", seq, 0, "");
                book.ahPairs.forEach((a, h) -> reply.item("pair", "a_exchange_code", a.split(":")[0],
                        "a_product_code", a.split(":")[1], "h_product_code", h));
                return reply.toString();
            }
            case "user_cme_info_enq": {
                TradeBook.Account a = account != null ? account : c.login instanceof TradeBook.Account ? (TradeBook.Account) c.login : null;
                return new Reply("user_cme_info_enq_response", seq, 0, "").add("tv_access_key", a == null ? null : a.tvAccessKey).toString();
            }
            case "hkf_t1_session_enq":
                return new Reply("hkf_t1_session_enq_response", seq, 0, "")
                        .add("t1_session", book.settings.getOrDefault("T1Session", "N")).toString();
            case "managed_client_acc_enq": {
                Reply reply = new Reply("managed_client_acc_enq_response", seq, 0, "");
                String keyword = r.getOrDefault("search_keyword", "").toUpperCase();
                if (c.login instanceof TradeBook.User) {
                    for (String code : ((TradeBook.User) c.login).clients) {
                        TradeBook.Account a = book.accounts.get(code);
                        if (a != null && (code.contains(keyword) || String.valueOf(a.name).toUpperCase().contains(keyword))) {
                            reply.item("managed_client", "client_acc_code", code, "name", a.name);
                        }
                    }
                }
                return reply.toString();
            }
            case "register_order_trade":
                if (acc != null) {
                    c.registered.add(acc);
                } else if (c.login instanceof TradeBook.User) {
                    c.registered.addAll(((TradeBook.User) c.login).clients);
                }
                return new Reply("response", seq, 0, "").toString();
            default:
                break;
        }
        if (account == null) {
            throw new TradeBook.Rejected("Account " + acc + " not found.");
        }
        switch (type) {
            case "portfolio":
                return portfolio(account, r, seq);
            case "client_balance": {
                double withdrawable = Math.max(0, book.purchasingPower(account));
                return new Reply("client_balance_response", seq, 0, "").add("cash_withdraw", TradeBook.amount(withdrawable)).toString();
            }
            case "os_order":
            case "client_order": {
                Reply reply = new Reply("order_response", seq, 0, "").add("type", type + "_response");
                for (TradeBook.Order o : book.ordersOf(account.code, type.equals("os_order"))) {
                    order(reply, "order", o);
                }
                return reply.toString();
            }
            case "order_enq":
                return order(new Reply("order_response", seq, 0, "").add("type", "order_enq_response"), "order",
                        book.order(c.login, r.get("order_no"))).toString();
            case "order_input":
                return orderReply(c, book.placeOrder(account, r), seq, "Order accepted.", true);
            case "mobile_order_action:Modify":
                return orderReply(c, book.modifyOrder(c.login, r), seq, "Order updated.", false);
            case "mobile_order_action:Cancel":
                return orderReply(c, book.cancelOrder(c.login, r.get("order_no")), seq, "Order cancelled.", false);
            case "mobile_order_action:Release":
                return orderReply(c, book.releaseOrder(c.login, r.get("order_no")), seq, "Order released.", false);
            case "mobile_order_action:CancelAllCacc": {
                List<TradeBook.Order> cancelled = book.cancelAll(account.code);
                for (TradeBook.Order o : cancelled) {
                    notifyOrder(o);
                }
                return new Reply("response", seq, 0, cancelled.size() + " order(s) cancelled.")
                        .add("information", "cancelled=" + cancelled.size()).toString();
            }
            case "ipo_master_enq":
                return ipoMaster(seq);
            case "client_ipo_enq": {
                Reply reply = new Reply("client_ipo_enq_response", seq, 0, "");
                for (TradeBook.IpoApplication app : new ArrayList<>(book.ipoApplications)) {
                    if (app.account.equals(account.code)) {
                        reply.item("application", "exchange_code", app.ipo.exchange, "product_code", app.ipo.code,
                                "name", app.ipo.name, "qty", Long.toString(app.qty), "amount", TradeBook.amount(app.amount),
                                "status", app.status);
                    }
                }
                return reply.toString();
            }
            case "ipo_apply": {
                TradeBook.IpoApplication app = book.applyIpo(account, r.getOrDefault("exchange_code", "HKEX"),
                        r.get("product_code"), r.get("qty"));
                return new Reply("response", seq, 0, "Application received.")
                        .add("information", "product_code=" + app.ipo.code + "&qty=" + app.qty).toString();
            }
            case "ipo_cancel":
                book.cancelIpo(account, r.get("product_code"));
                return new Reply("response", seq, 0, "Application cancelled.").toString();
            case "cash_io_enq": {
                Reply reply = new Reply("cash_io_enq_response", seq, 0, "");
                for (String[] m : account.cashMovements) {
                    reply.item("cash", "id", m[0], "tran_type", m[1], "ccy", m[2], "amount", m[3], "status", m[4],
                            "create_time", m[5]);
                }
                return reply.toString();
            }
            default:
                throw new TradeBook.Rejected("Unsupported request " + type + ".");
        }
    }

    private String clientAuth(Connection c, Map<String, String> r) throws TradeBook.Rejected {
        String id = r.getOrDefault("client_acc_code", "").trim().toUpperCase();
        String seq = r.get("seq");
        Object login;
        try {
            login = book.login(id, r.get("pwd"));
        } catch (TradeBook.Rejected e) {
            return new Reply("client_auth_response", seq, 1, e.getMessage()).toString();
        }
        c.login = login;
        Reply reply = new Reply("client_auth_response", seq, 0, "");
        List<TradeBook.Account> accounts = new ArrayList<>();
        if (login instanceof TradeBook.Account) {
            TradeBook.Account a = (TradeBook.Account) login;
            accounts.add(a);
            c.registered.add(a.code);
            reply.add("user_auth", "N").add("user_code", a.code).add("client_acc_code", a.code).add("account_name", a.name)
                    .add("pwd_change_required", a.passwordChangeRequired ? "Y" : "N");
        } else {
            TradeBook.User u = (TradeBook.User) login;
            for (String code : u.clients) {
                if (book.accounts.containsKey(code)) {
                    accounts.add(book.accounts.get(code));
                }
            }
            c.registered.addAll(u.clients);
            reply.add("user_auth", "Y").add("user_code", u.code).add("account_name", u.name);
        }
        String otpBy = login instanceof TradeBook.Account ? ((TradeBook.Account) login).loginOtp : null;
        reply.add("base_ccy", book.baseCcy).add("ccys", String.join(",", book.rates.keySet()))
                .add("second_pwd_update", "Y").add("email_auth", "EMAIL".equals(otpBy) ? "Y" : "N")
                .add("sms_auth", "SMS".equals(otpBy) ? "Y" : "N");
        if (otpBy != null) {
            // The login one-time password is not sent by e-mail or SMS, whichever loginOtp names.
            // It is only printed to standard output under the trimmed, upper-cased login id.
            System.out.println("trade server stand-in: login OTP for " + id + " is " + book.issueOtp(id));
        }
        for (TradeBook.Account a : accounts) {
            reply.item("managed_client", "client_acc_code", a.code, "name", a.name);
        }
        int market = 1;
        for (Map.Entry<String, String> m : accounts.isEmpty() ? Map.<String, String>of().entrySet()
                : accounts.get(0).markets.entrySet()) {
            reply.item("entitlement", "exchange_code", m.getKey(), "product_type", "STK",
                    "depth", "R".equals(m.getValue()) ? "Y" : "N", "market", Integer.toString(market++),
                    "price_mode", m.getValue(), "encrypt_user_info",
                    m.getKey() + "|" + accounts.get(0).code + "|" + m.getValue() + "|" + Integer.toHexString((m.getKey() + accounts.get(0).code).hashCode()));
        }
        return reply.toString();
    }

    private String userSetting(String seq) {
        Reply reply = new Reply("user_setting_response", seq, 0, "");
        for (Map.Entry<String, String> s : book.settings.entrySet()) {
            if (s.getKey().startsWith("SeOrderValidityFilter.")) {
                reply.item("SeOrderValidityFilter", "exchange_code", s.getKey().substring("SeOrderValidityFilter.".length()),
                        "values", s.getValue());
            } else {
                reply.add(s.getKey(), resolve(s.getValue()));
            }
        }
        return reply.toString();
    }

    /** A setting's ${name:default} parts: the system property name (as another stand-in set it), else the default. */
    static String resolve(String value) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$\\{([^:}]+):?([^}]*)}").matcher(value);
        StringBuffer resolved = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(resolved, java.util.regex.Matcher.quoteReplacement(System.getProperty(m.group(1), m.group(2))));
        }
        return m.appendTail(resolved).toString();
    }

    private String exchangeMaster(String seq) {
        StringBuilder items = new StringBuilder();
        for (Map.Entry<String, List<String>> e : book.exchangeOrderTypes.entrySet()) {
            items.append("<exchange>").append(element("exchange_code", e.getKey()))
                    .append(element("disallow_order_input", book.settings.getOrDefault("DisallowOrderInput." + e.getKey(), "N")));
            for (String t : e.getValue()) {
                items.append("<order_type>").append(element("ordertype", t)).append("</order_type>");
            }
            items.append("</exchange>");
        }
        return new Reply("exchange_master_response", seq, 0, "").raw(items.toString()).toString();
    }

    private String productGroups(String type, String seq) {
        Reply reply = new Reply(type.equals("pg_list") ? "pg_list_response" : "product_group_response", seq, 0, "");
        Set<String> seen = new HashSet<>();
        for (TradeBook.Product p : book.products.values()) {
            if (!p.group.isEmpty() && seen.add(p.exchange + ":" + p.group)) {
                if (type.equals("pg_list")) {
                    reply.item("pg", "exchange_code", p.exchange, "product_group", p.group);
                } else {
                    reply.item("group", "exchange_code", p.exchange, "product_group", p.group, "name", p.group);
                }
            }
        }
        return reply.toString();
    }

    private String productEnq(Map<String, String> r, String seq) {
        String keyword = r.getOrDefault("search_keyword", "").trim().toUpperCase();
        String exchange = r.get("exchange_code");
        Reply reply = new Reply("product_lite_response", seq, 0, "");
        for (TradeBook.Product p : book.products.values()) {
            if ((exchange == null || exchange.isEmpty() || exchange.equals(p.exchange))
                    && (p.code.toUpperCase().startsWith(keyword) || p.name.toUpperCase().contains(keyword)
                    || (keyword.matches("[0-9]+") && p.code.replaceFirst("^0+", "").startsWith(keyword.replaceFirst("^0+", ""))))) {
                reply.item("products", "name", p.name, "product_code", p.code, "exchange_code", p.exchange,
                        "lot_size", Integer.toString(p.lotSize));
            }
        }
        return reply.toString();
    }

    private String productMaster(Map<String, String> r, String seq) {
        Reply reply = new Reply("product_master_response", seq, 0, "");
        for (TradeBook.Product p : book.products.values()) {
            if ((r.get("exchange_code") == null || r.get("exchange_code").equals(p.exchange))
                    && (r.get("product_code") == null || r.get("product_code").equals(p.code))) {
                reply.item("products", "exchange_code", p.exchange, "product_code", p.code, "product_type", p.type,
                        "product_sub_type", p.contractMonth.isEmpty() ? "S" : "F", "product_group", p.group, "contract_month", p.contractMonth, "name", p.name, "eng_name", p.name,
                        "contract_size", Integer.toString(p.lotSize));
            }
        }
        return reply.toString();
    }

    private String portfolio(TradeBook.Account a, Map<String, String> r, String seq) {
        synchronized (book) {
            Reply reply = new Reply("portfolio_response", seq, 0, "");
            double mv = 0;
            double pl = 0;
            for (TradeBook.Position pos : a.positions.values()) {
                TradeBook.Product p = book.products.get(pos.exchange + ":" + pos.code);
                double price = p == null ? pos.avgCost : p.price;
                double rate = book.rate(p == null ? book.baseCcy : p.ccy);
                mv += pos.qty * price * rate;
                pl += pos.qty * (price - pos.avgCost) * rate;
                reply.item("product_pos", "exchange_code", pos.exchange, "product_code", pos.code,
                        "name", p == null ? pos.code : p.name, "qty", Long.toString(pos.qty),
                        "avail_sell_qty", Long.toString(book.availableToSell(a, pos.exchange, pos.code)),
                        "price", TradeBook.amount(price), "mv", TradeBook.amount(pos.qty * price));
            }
            // every currency the book rates, so the app can show the totals in any of them
            for (Map.Entry<String, Double> rate : book.rates.entrySet()) {
                reply.item("cash_pos", "ccy", rate.getKey(), "rate", TradeBook.amount(rate.getValue()),
                        "cash_bal", TradeBook.amount(a.cash.getOrDefault(rate.getKey(), 0.0)));
            }
            double cash = book.totalCash(a);
            double pp = book.purchasingPower(a);
            return reply.add("total_avail_cash", TradeBook.amount(cash)).add("avail_pp", TradeBook.amount(pp))
                    .add("avail_prev_pp", TradeBook.amount(cash)).add("avail_pp_e", TradeBook.amount(pp))
                    .add("avail_limit_e", TradeBook.amount(pp)).add("mv", TradeBook.amount(mv))
                    .add("pl", TradeBook.amount(pl)).add("total_equity", TradeBook.amount(cash + mv)).toString();
        }
    }

    private String ipoMaster(String seq) {
        Reply reply = new Reply("ipo_master_enq_response", seq, 0, "");
        for (TradeBook.Ipo ipo : book.ipos.values()) {
            reply.item("ipo", "exchange_code", ipo.exchange, "product_code", ipo.code, "name", ipo.name, "ccy", ipo.ccy,
                    "start_time", ipo.startTime, "close_time", ipo.closeTime, "margin_close_time", ipo.marginCloseTime,
                    "max_margin_ratio", ipo.maxMarginRatio, "interest_rate", ipo.interestRate,
                    "interest_day", ipo.interestDay, "waive_web_charge", ipo.waiveWebCharge, "charge", ipo.charge,
                    "loan_charge", ipo.loanCharge);
            for (Map.Entry<Long, Double> q : ipo.qtyTable.entrySet()) {
                reply.item("qty_table", "product_code", ipo.code, "qty", Long.toString(q.getKey()),
                        "amount", TradeBook.amount(q.getValue()));
            }
        }
        return reply.toString();
    }

    /** Only a new order's reply names it ("order_no="): the order input takes that as its order accepted. */
    private String orderReply(Connection c, TradeBook.Order o, String seq, String prompt, boolean placed) {
        c.changed = o;
        Reply reply = new Reply("response", seq, 0, prompt);
        return (placed ? reply.add("information", "order_no=" + o.orderNo + "&order_status=" + o.status) : reply).toString();
    }

    private static Reply order(Reply reply, String element, TradeBook.Order o) {
        return reply.item(element, "order_no", o.orderNo, "exchange_code", o.exchange, "product_code", o.code,
                "stock_code", o.code, "stock_name", o.name, "bs_flag", o.bsFlag, "price", TradeBook.amount(o.price),
                "qty", Long.toString(o.qty), "filled_qty", Long.toString(o.filledQty), "order_type", o.orderType,
                "order_validity", o.validity, "order_expiry_date", o.expiryDate, "order_status", o.status,
                "condition_code", o.conditionCode, "trigger_price", o.triggerPrice, "stop_price", o.stopPrice,
                "ccy", o.ccy, "create_time", o.createTime, "hold_release_condition", o.held ? "HOLD" : "N");
    }

    /** Sends the order's state to every connection registered for its account. */
    private void notifyOrder(TradeBook.Order o) {
        String line = new Reply("order_trade_notification_response", null, 0, "")
                .add("order_no", o.orderNo).add("order_status", o.status).add("exchange_code", o.exchange)
                .add("product_code", o.code).add("bs_flag", o.bsFlag).add("price", TradeBook.amount(o.price))
                .add("qty", Long.toString(o.qty)).add("filled_qty", Long.toString(o.filledQty))
                .add("order_type", o.orderType).add("order_validity", o.validity)
                .add("hold_release_condition", o.held ? "HOLD" : "N").toString();
        for (Connection c : connections) {
            if (c.registered.contains(o.account)) {
                c.send(line);
            }
        }
    }

    private void pushQuote(String exchange, String code) {
        for (Connection c : connections) {
            if (c.quotes.contains(exchange + ":" + code)) {
                c.send(quote(book.products.get(exchange + ":" + code), null, c));
            }
        }
    }

    private TradeBook.Product product(String exchange, String code) throws TradeBook.Rejected {
        TradeBook.Product p = book.products.get(exchange + ":" + code);
        if (p == null) {
            throw new TradeBook.Rejected("Unknown product " + exchange + " " + code + ".");
        }
        return p;
    }

    /**
     * A quote record: 1 last, 2 name, 3 previous close, 4 open, 5 high, 6 low, 8 volume, 9 lot, 11/12 bid/ask,
     * 10002 QUOTE_RT or QUOTE_DLY as the logged-in account is entitled to the market (R or D).
     */
    private String quote(TradeBook.Product p, String seq, Connection c) {
        synchronized (book) {
            // Bid and ask do not come from any order book. They sit one fixed tick either side of
            // the last price, using a tick picked from four price bands. For example, at a price
            // of 50 the tick is 0.05, so the bid is 49.95 and the ask is 50.05.
            double tick = p.price < 10 ? 0.01 : p.price < 100 ? 0.05 : p.price < 500 ? 0.2 : 0.5;
            Map<String, String> f = new LinkedHashMap<>();
            f.put("10000", p.exchange);
            f.put("10001", p.code);
            f.put("1", TradeBook.amount(p.price));
            f.put("2", p.name);
            f.put("3", TradeBook.amount(p.prevClose));
            f.put("4", TradeBook.amount(p.open));
            f.put("5", TradeBook.amount(p.high));
            f.put("6", TradeBook.amount(p.low));
            f.put("8", Long.toString(p.volume));
            f.put("9", Integer.toString(p.lotSize));
            f.put("11", TradeBook.amount(p.price - tick));
            f.put("12", TradeBook.amount(p.price + tick));
            f.put("28", p.ccy);
            boolean realtime = c.login instanceof TradeBook.Account && "R".equals(((TradeBook.Account) c.login).markets.get(p.exchange));
            f.put("10002", realtime ? "QUOTE_RT" : "QUOTE_DLY");
            f.put("10003", TradeBook.amount(p.prevClose == 0 ? 0 : (p.price - p.prevClose) / p.prevClose * 100));
            StringBuilder map = new StringBuilder("<price>");
            f.forEach((id, v) -> map.append("<f id=\"").append(id).append("\">").append(escape(v)).append("</f>"));
            map.append("</price><trade_info>");
            for (String ccy : p.ccy.equals(book.baseCcy) ? List.of(p.ccy) : List.of(p.ccy, book.baseCcy)) {
                map.append("<settle_ccys>").append(element("settle_ccy_value", ccy)).append("</settle_ccys>");
            }
            map.append("</trade_info>");
            return new Reply("quote_enq_response", seq, 0, "").raw(map.toString()).toString();
        }
    }

    // ---- wire format ----

    static Map<String, String> parse(String line) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(line);
        while (m.find()) {
            fields.put(m.group(1), unescape(m.group(2)));
        }
        return fields;
    }

    static String unescape(String s) {
        Matcher m = ENTITY.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            String c = e.startsWith("#") ? String.valueOf((char) Integer.parseInt(e.substring(1)))
                    : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("apos") ? "'" : "&";
            m.appendReplacement(sb, Matcher.quoteReplacement(c));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\n': sb.append("&#10;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    static String element(String name, String value) {
        return value == null ? "" : "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    /** One reply line: root element named after the app's reply class, seq (if any), status, prompt. */
    static final class Reply {
        private final String root;
        private final StringBuilder body = new StringBuilder();

        Reply(String root, String seq, int status, String prompt) {
            this.root = root;
            body.append(element("seq", seq)).append(element("status", Integer.toString(status)))
                    .append(element("message_prompt", prompt));
        }

        Reply add(String name, String value) {
            body.append(element(name, value));
            return this;
        }

        /** A list item: one child element holding the given name/value pairs. */
        Reply item(String name, String... pairs) {
            body.append('<').append(name).append('>');
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                body.append(element(pairs[i], pairs[i + 1]));
            }
            body.append("</").append(name).append('>');
            return this;
        }

        Reply raw(String xml) {
            body.append(xml);
            return this;
        }

        @Override
        public String toString() {
            return "<" + root + ">" + body + "</" + root + ">";
        }
    }
}
