/*
 * Stands in for the game SDK's platform servers (com.meltafen): the user centre (login, guest and
 * Facebook login, registration, key status, account disabling, and the pages that the SDK opens: the
 * privacy policy, the user centre, a guest's bind page, forgotten password), the balance and pay
 * APIs (orders created, finished and looked up through the pay key's cipher; a store purchase
 * finishes an order only when the store made it, at the store's price), analytics, remote
 * logs and the share event files. Accounts and orders live in this server's memory for the run;
 * each answer is built from the request in the JSON form that com.meltafen.utils.PlatformAPI
 * parses ({"code":..., "data":...}).
 */
package localserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public final class MeltafenEndpoints {

    /** The pay key this server hands out in the SDK's config and deciphers pay requests with. */
    static final String PAY_KEY = UUID.randomUUID().toString().replace("-", "");

    /** A platform account as the user centre keeps it. */
    static final class Account {
        String userId, userName, password, userKey, userSign;
        int regType, status = 1;
        long cash;
    }

    /** The TypeId (RegType) of a guest account. */
    private static final int GUEST = 1000;

    private static final Map<String, Account> BY_NAME = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_KEY = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /**
     * Google Play's record of the purchases the store made, by purchase token: the product, the
     * store's order id, and the price and currency it was bought at. The billing stand-in answers
     * unpaid and makes none, so this server refuses every store purchase; only a test's paid store
     * (in the tests alone) records the purchases it makes.
     */
    static final Map<String, Map<String, String>> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100001);

    private MeltafenEndpoints() {
    }

    static void register(Map<String, Function<LocalServer.Request, String>> endpoints) {
        endpoints.put("/API/User/LoginPass.ashx", MeltafenEndpoints::login);
        endpoints.put("/API/User/RegPass.ashx", MeltafenEndpoints::register);
        endpoints.put("/API/User/GetUserKeyStatus.ashx", MeltafenEndpoints::keyStatus);
        endpoints.put("/API/User/DisableAccount.ashx", MeltafenEndpoints::disable);
        endpoints.put("/API/User/GetUserCash.ashx", r -> {
            Account a = BY_KEY.get(params(r).getOrDefault("userkey", ""));
            return a == null ? "{\"code\":1}" : "{\"code\":0,\"data\":" + a.cash + "}";
        });
        endpoints.put("/API/Pay/Recharge.ashx", MeltafenEndpoints::recharge);
        endpoints.put("/API/Pay/GMPay.ashx", MeltafenEndpoints::pay);
        endpoints.put("/API/Pay/GMPayV3.ashx", MeltafenEndpoints::payV3);
        endpoints.put("/API/Analysis.ashx", r -> "{\"code\":0,\"data\":\"" + params(r).getOrDefault("Action", "") + "\"}");
        endpoints.put("/API/Log/OKGLog.ashx", r -> "{\"code\":0,\"data\":" + params(r).getOrDefault("Msg", "").length() + "}");
        endpoints.put("/API/User/UpgradeUser.ashx", MeltafenEndpoints::upgrade);
        endpoints.put("/DisableAccount.html", MeltafenEndpoints::disablePage);
        endpoints.put("/privacy.html", r -> page("Privacy policy", "<p>The game's privacy policy.</p>"));
        endpoints.put("/findpw", r -> page("Forgot password", "<form method=\"post\"><input name=\"UserName\"><button>Send</button></form>"));
        endpoints.put("/upgradeUser", MeltafenEndpoints::upgradePage);
        endpoints.put("/Main", MeltafenEndpoints::userCentre);
        endpoints.put("/Pay/Index.html", MeltafenEndpoints::payPage);
        // The share event: its version, its data, and its picture (a 1x1 BMP whose bytes are all
        // ASCII, so it survives this server's text answers).
        endpoints.put("/Event/", r -> {
            String[] p = r.path.split("/");
            String id = p[2], file = p[3], origin = "https://" + r.host;
            switch (file) {
                case "AddTime.txt": return "1";
                case "Data.json": return "{\"EventId\":\"" + id + "\",\"Image\":\"" + origin + "/Event/" + id + "/share.bmp\"}";
                case "share.bmp": return bmp(id.hashCode());
                default: return null;
            }
        });
    }

    /** The SDK config keys of the platform, its pay and analytics services, all on this server. */
    static String config(String origin, String host) {
        return ",\"PayKey\":\"" + PAY_KEY + "\""
                + ",\"PayAPIURL\":\"" + origin + "/API/Pay/GMPay.ashx\""
                + ",\"PayAPIURLV3\":\"" + origin + "/API/Pay/GMPayV3.ashx\""
                + ",\"PayURL\":\"" + origin + "/Pay/Index.html\""
                + ",\"PayTypeList\":\"{\\\"Default\\\":\\\"36\\\"}\""
                + ",\"PaymentMode\":\"1\",\"PurchaseVersion\":\"2\",\"PaymentModeRuleStatus\":\"0\""
                + ",\"CheckAbnormalOrderStatus\":\"1\",\"PurchaseConsumeType\":\"1\""
                // The API and pay nodes that the SDK pings: this machine's loopback name.
                + ",\"APIDomains\":\"localhost\",\"PayAPIDomains\":\"localhost\""
                + ",\"AnalysisURL\":\"" + origin + "/API/Analysis.ashx?Action=[Action]&GameId=[GameId]&ChannelId=[ChannelId]"
                + "&SystemId=[SystemId]&UserKey=[UserKey]&UserId=[UserId]&ServerId=[ServerId]&RoleId=[RoleId]\""
                + ",\"AnalyHeartbeatTimeInterval\":\"60000\""
                + ",\"OKGLogStatus\":\"1\",\"OKGLogURL\":\"" + origin + "/API/Log/OKGLog.ashx\""
                + ",\"PrivacyURL\":\"" + origin + "/privacy.html?GameId=1\",\"isShowPrivacy\":\"0\""
                + ",\"OpenRegister\":\"1\",\"OpenGuest\":\"1\""
                + ",\"OpenFloatMenu\":\"1\",\"OpenFloatMenu_User\":\"1\",\"OpenFloatMenu_Payment\":\"1\""
                + ",\"OpenFloatMenu_FBGroup\":\"1\",\"OpenFloatMenu_FBGroupURL\":\"FBApp:https://www.facebook.com/groups/" + host + "\""
                + ",\"isOpenStoreReview\":\"1\",\"StoreReviewTimeInterval\":\"86400\""
                + ",\"Task_ShareEventId\":\"7\"";
    }

    /** The request's form body and query, decoded ("+" kept, since the SDK sends raw values too). */
    static Map<String, String> params(LocalServer.Request r) {
        Map<String, String> m = new LinkedHashMap<>();
        parse(r.query, m);
        parse(r.body, m);
        return m;
    }

    private static void parse(String s, Map<String, String> m) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String v = pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // A raw value with a stray '%': kept as sent.
            }
            m.put(pair.substring(0, eq), v);
        }
    }

    private static String json(Account a, boolean isNew) {
        return "{\"code\":0,\"data\":{\"UserId\":\"" + a.userId + "\",\"UserName\":\"" + a.userName + "\",\"UserKey\":\""
                + a.userKey + "\",\"UserSign\":\"" + a.userSign + "\",\"Status\":" + a.status
                + ",\"IsNewUserTypeid\":" + (isNew ? a.regType : -1) + "}}";
    }

    private static Account create(String name, String password, int regType) {
        Account a = new Account();
        a.userId = String.valueOf(IDS.getAndIncrement());
        a.userName = name;
        a.password = password;
        a.regType = regType;
        a.userKey = UUID.randomUUID().toString().replace("-", "");
        a.userSign = Integer.toHexString((a.userId + a.userKey).hashCode());
        BY_NAME.put(name, a);
        BY_KEY.put(a.userKey, a);
        return a;
    }

    /** Account login (TypeId 1): code 1 for an unknown name or a wrong password; others by name. */
    static String login(LocalServer.Request r) {
        Map<String, String> p = params(r);
        int type = Integer.parseInt(p.getOrDefault("TypeId", "1"));
        if (type == 1) {
            Account a = BY_NAME.get(p.getOrDefault("U", ""));
            if (a == null || !a.password.equals(p.get("P"))) return "{\"code\":1}";
            return json(a, false);
        }
        String name = type == 1001 ? "fb" + p.getOrDefault("FBId", "") : p.getOrDefault("U", "");
        if (name.isEmpty()) return "{\"code\":2}";
        Account a = BY_NAME.get(name);
        boolean isNew = a == null;
        return json(isNew ? create(name, "", type) : a, isNew);
    }

    /** Registration: code 3 when the name is taken; else the new account's id. */
    static String register(LocalServer.Request r) {
        Map<String, String> p = params(r);
        String name = p.getOrDefault("U", "");
        int code = nameCode(name, p.getOrDefault("P", ""));
        if (code != 0) return "{\"code\":" + code + "}";
        return "{\"code\":0,\"data\":\"" + create(name, p.get("P"), 1).userId + "\"}";
    }

    /** The rules of an account name and password: 4 a bad name, 5 a bad password, 3 a name taken, else 0. */
    private static int nameCode(String name, String password) {
        if (!name.matches("[a-zA-Z][a-zA-Z0-9]{5,31}")) return 4;
        if (!password.matches("[^\\s]{6,32}")) return 5;
        return BY_NAME.containsKey(name) ? 3 : 0;
    }

    /** A plain page of the user centre: its title and body. */
    static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** The user centre: the key's account; a guest's may be bound from here. */
    static String userCentre(LocalServer.Request r) {
        Account a = BY_KEY.get(params(r).getOrDefault("UserKey", ""));
        if (a == null) return page("User centre", "<p>Please log in.</p>");
        return page("User centre", "<p>Account " + a.userName + ", user id " + a.userId + "</p>"
                + (a.regType == GUEST ? "<a href=\"/upgradeUser?" + r.query + "\">Bind this guest account</a>" : ""));
    }

    /** The guest's bind page: a name and password for the key's guest account, sent to UpgradeUser. */
    static String upgradePage(LocalServer.Request r) {
        String key = params(r).getOrDefault("UserKey", "");
        if (!BY_KEY.containsKey(key)) return page("Bind account", "<p>Please log in.</p>");
        return page("Bind account", "<p>Give the guest account a name and password to log in with.</p>"
                + "<input id=\"u\" placeholder=\"Account name\"><input id=\"p\" type=\"password\" placeholder=\"Password\">"
                + "<button onclick=\"fetch('/API/User/UpgradeUser.ashx',{method:'POST',headers:{'Content-Type':"
                + "'application/x-www-form-urlencoded'},body:'UserKey=" + key + "&U='+encodeURIComponent(u.value)"
                + "+'&P='+encodeURIComponent(p.value)}).then(function(a){return a.json();}).then(function(a){"
                + "r.textContent=a.code==0?'Bound: close this page and log in as '+u.value:a.msg;})\">Bind</button><p id=\"r\"></p>");
    }

    /** Binds the key's guest account: it takes the name and password and becomes a platform account (TypeId 1). */
    static synchronized String upgrade(LocalServer.Request r) {
        Map<String, String> p = params(r);
        Account a = BY_KEY.get(p.getOrDefault("UserKey", ""));
        if (a == null || a.regType != GUEST) return "{\"code\":1,\"msg\":\"Not a guest account\"}";
        String name = p.getOrDefault("U", "");
        int code = nameCode(name, p.getOrDefault("P", ""));
        if (code != 0) return "{\"code\":" + code + ",\"msg\":\"" + (code == 3 ? "The name is taken" : code == 4
                ? "A name is 6 to 32 letters and digits, a letter first" : "A password is 6 to 32 characters, no spaces") + "\"}";
        BY_NAME.remove(a.userName);
        a.userName = name;
        a.password = p.get("P");
        a.regType = 1;
        BY_NAME.put(name, a);
        return "{\"code\":0}";
    }

    /** A key of an active account is valid (1); any other is not (0). */
    static String keyStatus(LocalServer.Request r) {
        Account a = BY_KEY.get(params(r).getOrDefault("userkey", ""));
        return "{\"code\":" + (a != null && a.status == 1 ? 1 : 0) + "}";
    }

    /** Action=Disable from the page disables the key's account; Action=Relieve reactivates it. */
    static String disable(LocalServer.Request r) {
        Map<String, String> p = params(r);
        Account a = BY_KEY.get(p.getOrDefault("UserKey", ""));
        if (a == null) return "{\"code\":1,\"msg\":\"unknown UserKey\"}";
        a.status = "Relieve".equals(p.get("Action")) ? 1 : 3;
        return "{\"code\":0,\"data\":" + a.status + "}";
    }

    /** The delete-account page: it disables the account, then tells the SDK's bridge. */
    static String disablePage(LocalServer.Request r) {
        String key = params(r).getOrDefault("UserKey", "");
        return "<html><body><p>Delete account " + (BY_KEY.containsKey(key) ? BY_KEY.get(key).userName : "") + "?</p>"
                + "<button onclick=\"fetch('/API/User/DisableAccount.ashx',{method:'POST',headers:{'Content-Type':"
                + "'application/x-www-form-urlencoded'},body:'Action=Disable&UserKey=" + key + "'})"
                + ".then(function(){Android.onAccountDisableSuccess('" + key + "');})\">Delete</button></body></html>";
    }

    /** The web payment page: the item and the pay types asked for; paying needs a store here. */
    static String payPage(LocalServer.Request r) {
        Map<String, String> p = params(r);
        if (!BY_KEY.containsKey(p.getOrDefault("UserKey", ""))) return "<html><body>Please log in.</body></html>";
        return "<html><body><p>Item " + p.getOrDefault("ItemCode", "") + " for role " + p.getOrDefault("RoleId", "") + "</p>"
                + "<button onclick=\"Android.OpenGooglePlay('" + p.getOrDefault("ItemCode", "") + "')\">Google Play (type "
                + p.getOrDefault("PayTypeIdList", "") + ")</button>"
                + "<button onclick=\"Android.ClosePay(1,'')\">Cancel</button></body></html>";
    }

    /** Balance payment: the account's cash must cover the item (no item here costs nothing). */
    static String recharge(LocalServer.Request r) {
        Map<String, String> p = params(r);
        Account a = BY_KEY.get(p.getOrDefault("UserKey", p.getOrDefault("userkey", "")));
        if (a == null) return "{\"code\":3}";
        if ("getOrderSN".equals(p.get("action"))) return "{\"code\":0}";
        if (a.cash <= 0) return "{\"code\":2}";
        a.cash--;
        return "{\"code\":0,\"data\":{\"OrderSN\":\"B" + IDS.getAndIncrement() + "\"}}";
    }

    /** The pay API: its one field Hash is the parameters XORed with the pay key, in Base64. */
    static String pay(LocalServer.Request r) {
        Map<String, String> p = new LinkedHashMap<>();
        byte[] b = Base64.getDecoder().decode(params(r).getOrDefault("Hash", ""));
        byte[] k = PAY_KEY.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) b[i] ^= k[i % k.length];
        parse(new String(b, StandardCharsets.UTF_8), p);
        String action = p.getOrDefault("Action", "");
        // The game, its channel and package come with every pay request.
        if (p.getOrDefault("GameId", "").isEmpty() || p.getOrDefault("ChannelId", "").isEmpty()
                || p.getOrDefault("PackageName", "").isEmpty()) return "{\"code\":1}";
        if (!BY_KEY.containsKey(p.getOrDefault("UserKey", "")) && !"log".equals(action)) return "{\"code\":10}";
        switch (action) {
            case "create": {
                String orderSN = "P" + IDS.getAndIncrement();
                p.put("Status", "0");
                ORDERS.put(orderSN, p);
                return "{\"code\":0,\"data\":\"" + orderSN + "\"}";
            }
            case "callback": {
                Map<String, String> o = ORDERS.get(p.getOrDefault("OrderSN", ""));
                if (o == null) return "{\"code\":3}";
                if ("2".equals(o.get("Status"))) return "{\"code\":4}";
                int code = paid(o, bought(p.getOrDefault("Verify", "")));
                if (code != 0) return "{\"code\":" + code + "}";
                return "{\"code\":0,\"data\":\"" + p.get("OrderSN") + "\"}";
            }
            case "paymentresult": {
                Map<String, String> o = ORDERS.get(p.getOrDefault("OrderSN", ""));
                if (o == null) return "{\"code\":3}";
                return "{\"code\":0,\"data\":{\"OrderSN\":\"" + p.get("OrderSN") + "\",\"Status\":" + o.get("Status")
                        + ",\"ItemCode\":\"" + o.get("ItemCode") + "\"" + ("2".equals(o.get("Status")) ? ",\"Price\":\""
                        + o.get("Price") + "\",\"Currency\":\"" + o.get("Currency") + "\"" : "") + "}}";
            }
            case "log":
                return "{\"code\":0}";
            default:
                return "{\"code\":1}";
        }
    }

    /**
     * finishOrder (V3): a purchase the store made finishes the user's newest unpaid order of its
     * product, answered at the price the store took.
     */
    static String payV3(LocalServer.Request r) {
        Map<String, String> p = params(r);
        String key = p.getOrDefault("UserKey", "");
        if (!BY_KEY.containsKey(key)) return "{\"code\":10,\"msg\":\"unknown UserKey\"}";
        Map<String, String> bought = bought(p.getOrDefault("VerifyData", ""));
        if (bought == null) return "{\"code\":22,\"msg\":\"purchase not verified\"}";
        String orderSN = ORDERS.entrySet().stream().filter(e -> key.equals(e.getValue().get("UserKey"))
                        && "0".equals(e.getValue().get("Status")) && bought.get("productId").equals(e.getValue().get("ItemCode")))
                .map(Map.Entry::getKey).max(java.util.Comparator.comparingLong(sn -> Long.parseLong(sn.substring(1)))).orElse(null);
        int code = orderSN == null ? 3 : paid(ORDERS.get(orderSN), bought);
        if (code != 0) return "{\"code\":" + code + ",\"msg\":\"order not finished\"}";
        Map<String, String> o = ORDERS.get(orderSN);
        return "{\"code\":0,\"data\":{\"Status\":2,\"OrderSN\":\"" + orderSN + "\",\"GameOrderSN\":\"" + o.get("GameOrderSN")
                + "\",\"ChannelOrderSN\":\"" + o.get("ChannelOrderSN") + "\",\"Currency\":\"" + o.get("Currency")
                + "\",\"Price\":\"" + o.get("Price") + "\",\"ItemCode\":\"" + o.get("ItemCode") + "\"}}";
    }

    /** The store's record of the purchase in this JSON (by its token and order id), or null: the store never made it. */
    private static Map<String, String> bought(String purchase) {
        try {
            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(purchase).getAsJsonObject();
            Map<String, String> bought = STORE.get(json.get("purchaseToken").getAsString());
            return bought != null && bought.get("orderId").equals(json.get("orderId").getAsString()) ? bought : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Marks the order paid by a purchase the store made: 22 unless it bought the order's product,
     * 23 when it already paid an order. The order takes the store's order id, price and currency.
     */
    private static synchronized int paid(Map<String, String> order, Map<String, String> bought) {
        if (bought == null || !bought.get("productId").equals(order.get("ItemCode"))) return 22;
        if (bought.putIfAbsent("paid", "1") != null) return 23;
        order.put("Status", "2");
        order.put("ChannelOrderSN", bought.get("orderId"));
        order.put("Price", bought.get("price"));
        order.put("Currency", bought.get("currency"));
        return 0;
    }

    /** A 1x1 24-bit BMP of a colour from the seed, every byte below 0x80. */
    static String bmp(int seed) {
        int[] bytes = {'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0,
                0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                seed & 0x7f, (seed >> 8) & 0x7f, (seed >> 16) & 0x7f, 0};
        StringBuilder s = new StringBuilder();
        for (int c : bytes) s.append((char) c);
        return s.toString();
    }
}
