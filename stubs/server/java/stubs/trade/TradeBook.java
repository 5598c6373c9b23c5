// Stands in for the broker's trade back end: the accounts, cash, positions, products, orders and
// IPO applications it keeps, held in memory and seeded from stubs/server/trade-data.properties.
package stubs.trade;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The back end's books. Amounts are kept per currency and valued in the base currency with the
 * rates of the data file. Every method that reads or changes state is synchronized on the book.
 */
public final class TradeBook {

    /** A request the back end refuses; the message goes to the client as message_prompt. */
    public static final class Rejected extends Exception {
        public Rejected(String message) {
            super(message);
        }
    }

    public static final class Account {
        public String code;
        public String name;
        public String password;
        public String password2;
        public String email;
        public String mobile;
        public String tvAccessKey;
        public boolean passwordChangeRequired;
        /** "SMS" or "EMAIL": a login is followed by a one-time password sent that way; null for none. */
        public String loginOtp;
        public final Map<String, Double> cash = new LinkedHashMap<>();
        /** "EXCHANGE:CODE" to position. */
        public final Map<String, Position> positions = new LinkedHashMap<>();
        /** Exchange code to price mode ("R" real-time, "D" delayed). */
        public final Map<String, String> markets = new LinkedHashMap<>();
        /** id, tran_type, ccy, amount, status, create_time. */
        public final List<String[]> cashMovements = new ArrayList<>();
    }

    public static final class User {
        public String code;
        public String name;
        public String password;
        public final List<String> clients = new ArrayList<>();
    }

    public static final class Position {
        public String exchange;
        public String code;
        public long qty;
        public double avgCost;
    }

    public static final class Product {
        public String exchange;
        public String code;
        public String name;
        public int lotSize;
        public double price;
        public double prevClose;
        public double open;
        public double high;
        public double low;
        public long volume;
        public String ccy;
        public String type;
        public String group;
        /** Futures and options only (e.g. 2612); empty for stocks. */
        public String contractMonth;
    }

    public static final class Order {
        public String orderNo;
        public String account;
        public String exchange;
        public String code;
        public String name;
        public String bsFlag;
        public double price;
        public long qty;
        public long filledQty;
        public String orderType;
        public String validity;
        public String expiryDate;
        public String status;
        public String conditionCode;
        public String triggerPrice;
        public String stopPrice;
        public boolean held;
        public String ccy;
        public String createTime;

        public boolean isOutstanding() {
            return "WA".equals(status) || "PEX".equals(status);
        }
    }

    public static final class Ipo {
        public String exchange;
        public String code;
        public String name;
        public String ccy;
        public String startTime;
        public String closeTime;
        public String marginCloseTime;
        public String maxMarginRatio;
        public String interestRate;
        public String interestDay;
        public String waiveWebCharge;
        public String charge;
        public String loanCharge;
        /** Quantity to amount, in offer order. */
        public final Map<Long, Double> qtyTable = new LinkedHashMap<>();
    }

    public static final class IpoApplication {
        public String account;
        public Ipo ipo;
        public long qty;
        public double amount;
        public String status;
    }

    public String baseCcy = "HKD";
    public final Map<String, Double> rates = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Product> products = new LinkedHashMap<>();
    /** Exchange code to its order types (first is the default). */
    public final Map<String, List<String>> exchangeOrderTypes = new LinkedHashMap<>();
    public final Map<String, String> exchangeHolidays = new LinkedHashMap<>();
    public final Map<String, Ipo> ipos = new LinkedHashMap<>();
    public final List<IpoApplication> ipoApplications = new ArrayList<>();
    /** A share "EXCHANGE:CODE" to H share code. */
    public final Map<String, String> ahPairs = new LinkedHashMap<>();
    /** Settings sent as user_setting_response fields. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Login id to the reset token sent to it. */
    public final Map<String, String> resetTokens = new LinkedHashMap<>();
    public final Map<String, String> otps = new LinkedHashMap<>();

    private int nextOrderNo = 1001;
    private final SecureRandom random = new SecureRandom();

    /**
     * Reads the data file (java.util.Properties, UTF-8):
     * base_ccy, rate.CCY, account.CODE.{password,password2,name,email,mobile,tv_access_key,pwd_change_required=Y,login_otp=SMS|EMAIL,
     * markets=EX:R|D,..., cash.CCY, position.EX.CODE=qty@avgcost, cashio.N=type|ccy|amount|status|time},
     * user.CODE.{password,name,clients=C1,C2}, product.EX.CODE=name|lot|price|ccy|type|group[|contract month],
     * exchange.EX.order_types=L,AO,..., exchange.EX.holidays=N,
     * ipo.EX.CODE=name|ccy|start|close|margin close|max margin %|interest %|interest days|waive|charge|loan charge,
     * ipo.EX.CODE.qty=qty:amount,..., ah.EX.CODE=H code, setting.NAME=value.
     */
    public static TradeBook load(Path file) throws IOException {
        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        TradeBook book = new TradeBook();
        book.baseCcy = p.getProperty("base_ccy", "HKD");
        book.rates.put(book.baseCcy, 1.0);
        for (String key : new TreeSet<>(p.stringPropertyNames())) {
            String value = p.getProperty(key).trim();
            String[] k = key.split("\\.");
            switch (k[0]) {
                case "rate":
                    book.rates.put(k[1], Double.parseDouble(value));
                    break;
                case "account":
                    book.loadAccount(book.accounts.computeIfAbsent(k[1], c -> newAccount(c)), k, value);
                    break;
                case "user": {
                    User user = book.users.computeIfAbsent(k[1], c -> {
                        User u = new User();
                        u.code = c;
                        return u;
                    });
                    if (k[2].equals("password")) user.password = value;
                    else if (k[2].equals("name")) user.name = value;
                    else if (k[2].equals("clients")) for (String c : value.split(",")) user.clients.add(c.trim());
                    break;
                }
                case "product": {
                    String[] f = value.split("\\|", -1);
                    Product product = new Product();
                    product.exchange = k[1];
                    product.code = k[2];
                    product.name = f[0];
                    product.lotSize = Integer.parseInt(f[1]);
                    product.price = Double.parseDouble(f[2]);
                    product.prevClose = product.open = product.high = product.low = product.price;
                    product.ccy = f.length > 3 && !f[3].isEmpty() ? f[3] : book.baseCcy;
                    product.type = f.length > 4 ? f[4] : "STK";
                    product.group = f.length > 5 ? f[5] : "";
                    product.contractMonth = f.length > 6 ? f[6] : "";
                    book.products.put(k[1] + ":" + k[2], product);
                    break;
                }
                case "exchange":
                    if (k[2].equals("order_types")) book.exchangeOrderTypes.put(k[1], List.of(value.split(",", -1)));
                    else if (k[2].equals("holidays")) book.exchangeHolidays.put(k[1], value);
                    break;
                case "ipo": {
                    Ipo ipo = book.ipos.computeIfAbsent(k[1] + ":" + k[2], c -> new Ipo());
                    ipo.exchange = k[1];
                    ipo.code = k[2];
                    if (k.length > 3) {
                        for (String entry : value.split(",")) {
                            String[] qa = entry.split(":");
                            ipo.qtyTable.put(Long.parseLong(qa[0].trim()), Double.parseDouble(qa[1].trim()));
                        }
                    } else {
                        String[] f = value.split("\\|", -1);
                        ipo.name = f[0];
                        ipo.ccy = f[1];
                        ipo.startTime = f[2];
                        ipo.closeTime = f[3];
                        ipo.marginCloseTime = f[4];
                        ipo.maxMarginRatio = f[5];
                        ipo.interestRate = f[6];
                        ipo.interestDay = f[7];
                        ipo.waiveWebCharge = f[8];
                        ipo.charge = f[9];
                        ipo.loanCharge = f[10];
                    }
                    break;
                }
                case "ah":
                    book.ahPairs.put(k[1] + ":" + k[2], value);
                    break;
                case "setting":
                    book.settings.put(key.substring("setting.".length()), value);
                    break;
                default:
                    break;
            }
        }
        return book;
    }

    private static Account newAccount(String code) {
        Account a = new Account();
        a.code = code;
        return a;
    }

    private void loadAccount(Account a, String[] k, String value) {
        switch (k[2]) {
            case "password": a.password = value; break;
            case "password2": a.password2 = value; break;
            case "name": a.name = value; break;
            case "email": a.email = value; break;
            case "mobile": a.mobile = value; break;
            case "tv_access_key": a.tvAccessKey = value; break;
            case "pwd_change_required": a.passwordChangeRequired = "Y".equals(value); break;
            case "login_otp": a.loginOtp = value; break;
            case "cash": a.cash.put(k[3], Double.parseDouble(value)); break;
            case "markets":
                for (String m : value.split(",")) {
                    String[] em = m.split(":");
                    a.markets.put(em[0].trim(), em.length > 1 ? em[1].trim() : "D");
                }
                break;
            case "position": {
                String[] qc = value.split("@");
                Position pos = new Position();
                pos.exchange = k[3];
                pos.code = k[4];
                pos.qty = Long.parseLong(qc[0].trim());
                pos.avgCost = qc.length > 1 ? Double.parseDouble(qc[1].trim()) : 0;
                a.positions.put(k[3] + ":" + k[4], pos);
                break;
            }
            case "cashio": {
                String[] f = value.split("\\|", -1);
                a.cashMovements.add(new String[]{k[3], f[0], f[1], f[2], f[3], f[4]});
                break;
            }
            default:
                break;
        }
    }

    // ---- login and passwords ----

    /** The account or user the id names, checked against the password; null id means none. */
    public synchronized Object login(String id, String password) throws Rejected {
        Account account = accounts.get(id);
        User user = users.get(id);
        String expected = account != null ? account.password : user != null ? user.password : null;
        if (expected == null || !expected.equals(password)) {
            throw new Rejected("Invalid login ID or password.");
        }
        return account != null ? account : user;
    }

    /** Whether the login (an Account or User) may act for the account code. */
    public synchronized boolean mayAccess(Object login, String accountCode) {
        if (login instanceof Account) {
            return ((Account) login).code.equals(accountCode);
        }
        return login instanceof User && ((User) login).clients.contains(accountCode) && accounts.containsKey(accountCode);
    }

    public synchronized void changePassword(Object login, String accountCode, String oldPassword, String newPassword,
                                            boolean second) throws Rejected {
        if (newPassword == null || newPassword.length() < 6) {
            throw new Rejected("The new password must have at least 6 characters.");
        }
        // a dealer's login password is his own, whichever client he has chosen
        if (login instanceof User && (!second || ((User) login).code.equals(accountCode))) {
            User user = (User) login;
            if (!user.password.equals(oldPassword)) throw new Rejected("The old password is not correct.");
            user.password = newPassword;
            return;
        }
        Account account = accounts.get(accountCode);
        if (account == null || !mayAccess(login, accountCode)) {
            throw new Rejected("No access to account " + accountCode + ".");
        }
        String current = second ? (account.password2 != null ? account.password2 : account.password) : account.password;
        if (!current.equals(oldPassword)) {
            throw new Rejected("The old password is not correct.");
        }
        if (second) {
            account.password2 = newPassword;
        } else {
            account.password = newPassword;
            account.passwordChangeRequired = false;
        }
    }

    /** The trading (second) password of the account; the login password where none was set. */
    public synchronized void verifySecondPassword(String accountCode, String password) throws Rejected {
        Account account = accounts.get(accountCode);
        String expected = account == null ? null : account.password2 != null ? account.password2 : account.password;
        if (expected == null || !expected.equals(password)) {
            throw new Rejected("The trading password is not correct.");
        }
    }

    /** Checks the identity given and issues a token (sent to the client's e-mail in real life). */
    public synchronized String issueResetToken(String loginId, String email, String mobile) throws Rejected {
        Account account = accounts.get(loginId);
        if (account == null || (email != null && !email.isEmpty() && !email.equalsIgnoreCase(account.email))
                || (mobile != null && !mobile.isEmpty() && !"3".equals(mobile) && !mobile.equals(account.mobile))) {
            throw new Rejected("The login ID and contact details do not match our records.");
        }
        String token = String.format("%06d", random.nextInt(1000000));
        resetTokens.put(loginId, token);
        return token;
    }

    /** A right token resets the password to a new temporary one, which must be changed at login. */
    public synchronized String resetPassword(String loginId, String token) throws Rejected {
        String expected = resetTokens.get(loginId);
        if (expected == null || !expected.equals(token)) {
            throw new Rejected("The token is not valid.");
        }
        resetTokens.remove(loginId);
        Account account = accounts.get(loginId);
        account.password = Integer.toString(10000000 + random.nextInt(90000000));
        account.passwordChangeRequired = true;
        return account.password;
    }

    public synchronized String issueOtp(String accountCode) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(accountCode, otp);
        return otp;
    }

    public synchronized void verifyOtp(String accountCode, String otp) throws Rejected {
        if (otp == null || !otp.equals(otps.get(accountCode))) {
            throw new Rejected("The one-time password is not correct.");
        }
        otps.remove(accountCode);
    }

    // ---- money ----

    public synchronized double rate(String ccy) {
        Double rate = rates.get(ccy);
        return rate == null ? 1.0 : rate;
    }

    /** Cash of all currencies in the base currency. */
    public synchronized double totalCash(Account a) {
        double sum = 0;
        for (Map.Entry<String, Double> c : a.cash.entrySet()) {
            sum += c.getValue() * rate(c.getKey());
        }
        return sum;
    }

    /** Cash set aside for the unfilled part of outstanding buy orders, in the base currency. */
    public synchronized double reservedForBuys(Account a) {
        double sum = 0;
        for (Order o : orders.values()) {
            if (o.account.equals(a.code) && o.isOutstanding() && "B".equals(o.bsFlag)) {
                sum += (o.qty - o.filledQty) * orderPrice(o) * rate(o.ccy);
            }
        }
        return sum;
    }

    public synchronized double purchasingPower(Account a) {
        return totalCash(a) - reservedForBuys(a);
    }

    /** Held quantity not yet promised to outstanding sell orders. */
    public synchronized long availableToSell(Account a, String exchange, String code) {
        Position pos = a.positions.get(exchange + ":" + code);
        long qty = pos == null ? 0 : pos.qty;
        for (Order o : orders.values()) {
            if (o.account.equals(a.code) && o.isOutstanding() && "S".equals(o.bsFlag)
                    && o.exchange.equals(exchange) && o.code.equals(code)) {
                qty -= o.qty - o.filledQty;
            }
        }
        return qty;
    }

    // ---- orders ----

    /** Validates and books a new order; a marketable one is executed at once at the market price. */
    public synchronized Order placeOrder(Account a, Map<String, String> f) throws Rejected {
        Product product = products.get(f.get("exchange_code") + ":" + f.get("product_code"));
        if (product == null) {
            throw new Rejected("Unknown product " + f.get("exchange_code") + " " + f.get("product_code") + ".");
        }
        List<String> types = exchangeOrderTypes.get(product.exchange);
        if (types != null && f.get("order_type") != null && !types.contains(f.get("order_type"))) {
            throw new Rejected("Order type " + f.get("order_type") + " is not accepted on " + product.exchange + ".");
        }
        Order o = new Order();
        o.account = a.code;
        o.exchange = product.exchange;
        o.code = product.code;
        o.name = product.name;
        o.ccy = product.ccy;
        o.bsFlag = f.get("bs_flag");
        if (!"B".equals(o.bsFlag) && !"S".equals(o.bsFlag)) {
            throw new Rejected("Side must be buy or sell.");
        }
        o.orderType = f.getOrDefault("order_type", "L");
        o.validity = f.getOrDefault("order_validity", "");
        o.expiryDate = f.getOrDefault("order_expiry_date", "");
        o.conditionCode = f.getOrDefault("condition_code", "");
        o.triggerPrice = f.getOrDefault("trigger_price", "");
        o.stopPrice = f.getOrDefault("stop_price", "");
        o.held = "HOLD".equals(f.get("hold_release_condition"));
        setPriceAndQty(a, o, product, f.get("price"), f.get("qty"));
        o.orderNo = Integer.toString(nextOrderNo++);
        o.status = "WA";
        o.createTime = now();
        orders.put(o.orderNo, o);
        tryExecute(o);
        return o;
    }

    private void setPriceAndQty(Account a, Order o, Product product, String priceText, String qtyText) throws Rejected {
        long qty;
        try {
            qty = Long.parseLong(qtyText == null ? "" : qtyText.trim());
        } catch (NumberFormatException e) {
            throw new Rejected("Quantity is not valid.");
        }
        if (qty <= 0 || qty % Math.max(product.lotSize, 1) != 0) {
            throw new Rejected("Quantity must be a positive multiple of the lot size " + product.lotSize + ".");
        }
        if (qty < o.filledQty) {
            throw new Rejected("Quantity is below the quantity already filled.");
        }
        double price = 0;
        if (isPriceType(o.orderType)) {
            try {
                price = Double.parseDouble(priceText == null ? "" : priceText.trim());
            } catch (NumberFormatException e) {
                throw new Rejected("Price is not valid.");
            }
            if (price <= 0) {
                throw new Rejected("Price must be above zero.");
            }
        }
        long oldQty = o.qty;
        o.qty = 0;
        if ("B".equals(o.bsFlag)) {
            double need = (qty - o.filledQty) * (price > 0 ? price : product.price) * rate(o.ccy);
            if (need > purchasingPower(a) + 1e-6) {
                o.qty = oldQty;
                throw new Rejected("Insufficient purchasing power.");
            }
        } else if (qty - o.filledQty > availableToSell(a, o.exchange, o.code)) {
            o.qty = oldQty;
            throw new Rejected("Insufficient quantity to sell.");
        }
        o.qty = qty;
        o.price = price;
    }

    public synchronized Order modifyOrder(Object login, Map<String, String> f) throws Rejected {
        Order o = outstanding(login, f.get("order_no"));
        Product product = products.get(o.exchange + ":" + o.code);
        setPriceAndQty(accounts.get(o.account), o, product,
                f.getOrDefault("price", amount(o.price)), f.getOrDefault("qty", Long.toString(o.qty)));
        if (f.get("order_validity") != null) o.validity = f.get("order_validity");
        if (f.get("order_expiry_date") != null) o.expiryDate = f.get("order_expiry_date");
        tryExecute(o);
        return o;
    }

    public synchronized Order cancelOrder(Object login, String orderNo) throws Rejected {
        Order o = outstanding(login, orderNo);
        o.status = "CAN";
        return o;
    }

    public synchronized Order releaseOrder(Object login, String orderNo) throws Rejected {
        Order o = outstanding(login, orderNo);
        if (!o.held) {
            throw new Rejected("Order " + orderNo + " is not on hold.");
        }
        o.held = false;
        tryExecute(o);
        return o;
    }

    /** Cancels every outstanding order of the account; returns the orders cancelled. */
    public synchronized List<Order> cancelAll(String accountCode) {
        List<Order> cancelled = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.account.equals(accountCode) && o.isOutstanding()) {
                o.status = "CAN";
                cancelled.add(o);
            }
        }
        return cancelled;
    }

    public synchronized Order order(Object login, String orderNo) throws Rejected {
        Order o = orders.get(orderNo);
        if (o == null || !mayAccess(login, o.account)) {
            throw new Rejected("Order " + orderNo + " not found.");
        }
        return o;
    }

    private Order outstanding(Object login, String orderNo) throws Rejected {
        Order o = order(login, orderNo);
        if (!o.isOutstanding()) {
            throw new Rejected("Order " + orderNo + " can no longer be changed.");
        }
        return o;
    }

    public synchronized List<Order> ordersOf(String accountCode, boolean outstandingOnly) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.account.equals(accountCode) && (!outstandingOnly || o.isOutstanding())) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * Sets a product's market price; resting orders it makes marketable are executed. Returns the
     * orders that changed.
     */
    public synchronized List<Order> setPrice(String exchange, String code, double price) {
        Product p = products.get(exchange + ":" + code);
        p.price = price;
        p.high = Math.max(p.high, price);
        p.low = Math.min(p.low, price);
        List<Order> changed = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.isOutstanding() && o.exchange.equals(exchange) && o.code.equals(code) && tryExecute(o)) {
                changed.add(o);
            }
        }
        return changed;
    }

    /** Executes the whole open quantity at the market price when the order is marketable. */
    private boolean tryExecute(Order o) {
        Product p = products.get(o.exchange + ":" + o.code);
        if (o.held || !o.conditionCode.isEmpty() || !o.isOutstanding()) {
            return false;
        }
        boolean marketable = !isPriceType(o.orderType)
                || ("B".equals(o.bsFlag) ? o.price >= p.price - 1e-9 : o.price <= p.price + 1e-9);
        if (!marketable) {
            return false;
        }
        long qty = o.qty - o.filledQty;
        Account a = accounts.get(o.account);
        Position pos = a.positions.computeIfAbsent(o.exchange + ":" + o.code, key -> {
            Position n = new Position();
            n.exchange = o.exchange;
            n.code = o.code;
            return n;
        });
        double value = qty * p.price;
        if ("B".equals(o.bsFlag)) {
            pos.avgCost = (pos.qty * pos.avgCost + value) / (pos.qty + qty);
            pos.qty += qty;
            a.cash.merge(o.ccy, -value, Double::sum);
        } else {
            pos.qty -= qty;
            a.cash.merge(o.ccy, value, Double::sum);
            if (pos.qty == 0) {
                a.positions.remove(o.exchange + ":" + o.code);
            }
        }
        p.volume += qty;
        o.filledQty = o.qty;
        o.status = "FEX";
        return true;
    }

    // ---- IPO ----

    public synchronized IpoApplication applyIpo(Account a, String exchange, String code, String qtyText) throws Rejected {
        Ipo ipo = ipos.get(exchange + ":" + code);
        if (ipo == null) {
            throw new Rejected("IPO " + code + " is not open for application.");
        }
        for (IpoApplication app : ipoApplications) {
            if (app.account.equals(a.code) && app.ipo == ipo) {
                throw new Rejected("An application for " + code + " already exists.");
            }
        }
        Double amount = ipo.qtyTable.get(qtyText == null ? null : Long.parseLong(qtyText.trim()));
        if (amount == null) {
            throw new Rejected("Quantity " + qtyText + " may not be applied for.");
        }
        if (amount * rate(ipo.ccy) > purchasingPower(a)) {
            throw new Rejected("Insufficient purchasing power.");
        }
        IpoApplication app = new IpoApplication();
        app.account = a.code;
        app.ipo = ipo;
        app.qty = Long.parseLong(qtyText.trim());
        app.amount = amount;
        app.status = "P";
        ipoApplications.add(app);
        a.cash.merge(ipo.ccy, -amount, Double::sum);
        return app;
    }

    public synchronized void cancelIpo(Account a, String code) throws Rejected {
        for (IpoApplication app : ipoApplications) {
            if (app.account.equals(a.code) && app.ipo.code.equals(code)) {
                ipoApplications.remove(app);
                a.cash.merge(app.ipo.ccy, app.amount, Double::sum);
                return;
            }
        }
        throw new Rejected("No application for " + code + " to cancel.");
    }

    // ---- helpers ----

    static boolean isPriceType(String orderType) {
        return orderType == null || (!orderType.equals("AO") && !orderType.equals("MO"));
    }

    static double orderPrice(Order o) {
        return o.price > 0 ? o.price : 0;
    }

    /** Plain decimal text without trailing zeros, e.g. 62.350000001 -> "62.35". */
    public static String amount(double value) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
