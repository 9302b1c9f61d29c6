// Stand-in for the game's server (not rebuilt): a plain HTTP server on 127.0.0.1 that answers the SDK paths
// "/<shortName>/<path>/<platformKey>" and the login platform paths "/user/<name>" in the formats the project's
// parsers read. It keeps what it is told (accounts, players, roles, orders, verification codes) in memory and
// builds each answer from the request. Tests and the start example start it in-process.
// It also stands in for the device-info server (not rebuilt) that IxbetraCollector reports to at its fixed
// URL: runs reach it through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort at 127.0.0.1 and this
// server's port), and it answers GET /engine/collectInfo with the code it is set to.
package com.gameserver.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game server stand-in. {@code GameServer server = GameServer.start();} binds a free port on 127.0.0.1,
 * {@link #url()} gives "http://127.0.0.1:PORT/" and {@link #stop()} closes it. The login platform's accounts
 * are kept by {@link LoginPlatform}; the game's own users (one per platform account) are {@link Player}s.
 */
public final class GameServer {

    /** Reply codes of the login platform paths and the SDK paths. */
    public static final int ERR_UNKNOWN_USER = 1001;
    public static final int ERR_WRONG_PASSWORD = 1002;
    public static final int ERR_BAD_CODE = 1003;
    public static final int ERR_IN_USE = 1004;
    public static final int ERR_MISSING_FIELD = 1005;
    public static final int ERR_UNKNOWN_ORDER = 1006;
    public static final int ERR_BAD_ACTIVATION_CODE = 1007;
    public static final int ERR_TOKEN_TIMEOUT = 30000;

    private final HttpServer http;
    static final SecureRandom RANDOM = new SecureRandom();

    private final LoginPlatform platform = new LoginPlatform();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, JSONObject> roles = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Integer> platformIds = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final Map<String, Integer> events = new HashMap<>();
    private final Set<String> activationCodes = new HashSet<>();
    private int nextPlayer = 50001;
    private int nextOrder = 1;

    /** Login verify answers: set by tests through setLatestVersion / setLoginLimit. */
    private JSONObject latestVersion;
    private int limitCode;
    private String limitMessage;

    /** The device-info server's answer code (setCollectInfoCode), and the request URIs it received, oldest first. */
    private volatile int collectInfoCode = 200;
    public final List<URI> collectInfoRequests = Collections.synchronizedList(new ArrayList<URI>());

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static GameServer start() throws IOException {
        GameServer server = new GameServer();
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT/", ending with "/" as the SDK's API URL must. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // =====================================================================================
    // Accessors for tests
    // =====================================================================================

    /** The last verification code issued to a mobile number or an email address, or null. */
    public synchronized String lastCode(String target) {
        return platform.codes.get(target == null ? null : target.trim().toLowerCase());
    }

    /** The fields of the last request to a path such as "user/login" or "yhdzz/order/google", or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** Registers an account that user/login accepts; returns its platform user id. */
    public synchronized String addUser(String username, String password) {
        LoginPlatform.Account a = platform.newAccount("1", username);
        a.password = password;
        return a.uid;
    }

    /** From now on a login verify posted with a lower vcode answers 30002 (new version). */
    public synchronized void setLatestVersion(int vcode, String vname, String updateUrl, boolean force, boolean updateBySelf, int openType) {
        latestVersion = obj("vcode", vcode, "vname", vname, "updateurl", updateUrl, "isforce", force ? 1 : 0,
                "is_update_by_self", updateBySelf ? 1 : 0, "open_type", openType, "title", "Update " + vname);
    }

    /** From now on a login verify answers this code (30001 limit, 30003 limit without exit, 40000 notice); 0 clears it. */
    public synchronized void setLoginLimit(int code, String message) {
        limitCode = code;
        limitMessage = message;
    }

    /** From now on the device-info server's GET /engine/collectInfo answers this code. */
    public void setCollectInfoCode(int code) {
        collectInfoCode = code;
    }

    /** While unused codes remain, a player not yet activated is asked for one (login data "activate"); each works once. */
    public synchronized void setActivationCodes(String... codes) {
        activationCodes.addAll(Arrays.asList(codes));
    }

    // =====================================================================================
    // Dispatch
    // =====================================================================================

    private void handle(HttpExchange exchange) throws IOException {
        if ("/engine/collectInfo".equals(exchange.getRequestURI().getPath())) {
            collectInfoRequests.add(exchange.getRequestURI());
            exchange.sendResponseHeaders(collectInfoCode, -1);
            exchange.close();
            return;
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> p = parseForm(exchange.getRequestURI().getRawQuery());
            p.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            String[] parts = path.split("/");
            synchronized (this) {
                lastRequests.put(path, p);
                JSONObject reply = error(404, "unknown path " + path);
                if (parts.length == 2 && "user".equals(parts[0])) {
                    reply = platform.handle(parts[1], p);
                } else if (parts.length == 3) {
                    reply = sdk(parts[1], parts[2], p);
                }
                if (parts.length == 2 && ("affiche".equals(parts[1]) || "customer".equals(parts[1]))) {
                    type = "text/html; charset=utf-8";
                    body = page(parts[0], parts[1], p);
                } else {
                    status = reply.optInt("code") == 404 ? 404 : 200;
                    body = reply.toString();
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = error(500, String.valueOf(e)).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The SDK paths "<shortName>/<path>/<platformKey>"; replies {"code":..,"msg":..,"data":{..}} (pay: errno). */
    private JSONObject sdk(String name, String platformKey, Map<String, String> p) {
        switch (name) {
            case "init":
                return ok("init ok", obj("use_spare_url", 0, "clean_history_request", 0, "network_report_enable", 1,
                        "pfid", platformId(platformKey), "appkey", p.get("appkey")));
            case "login":
                return loginVerify(platformKey, p);
            case "activate":
                return activate(p);
            case "order":
                return order(p);
            case "pay":
                return payCheck(p);
            case "role":
            case "gamelevelchange":
            case "rolenamechange":
                return role(name, p);
            case "certification": {
                Player player = players.get(p.get("uid"));
                if (player == null) {
                    return error(ERR_UNKNOWN_USER, "unknown user");
                }
                player.isAdult = p.get("is_adult");
                return ok("certification saved", obj("uid", player.uid, "is_adult", player.isAdult));
            }
            case "clientevent":
            case "clientevent2": {
                String event = p.get("event_name");
                if (empty(event)) {
                    return error(ERR_MISSING_FIELD, "event_name is empty");
                }
                Integer count = events.get(event);
                events.put(event, count == null ? 1 : count + 1);
                return ok("event received", obj("event_name", event, "count", events.get(event)));
            }
            default:
                return error(404, "unknown path " + name);
        }
    }

    // =====================================================================================
    // SDK
    // =====================================================================================

    /**
     * Verifies a platform login: "zaltevel" posts the platform uid and token that user/... issued; "google" and
     * "facebook" post the third-party id and token, for which a platform account is found or made (data.sdk.user).
     */
    private JSONObject loginVerify(String platformKey, Map<String, String> p) {
        String from = p.get("from") == null ? "zaltevel" : p.get("from");
        LoginPlatform.Account a;
        JSONObject sdk = null;
        if ("zaltevel".equals(from)) {
            a = platform.accounts.get(p.get("uid"));
            if (a == null) {
                return error(ERR_UNKNOWN_USER, "unknown user");
            }
            if (a.token == null || !a.token.equals(p.get("token"))) {
                return error(ERR_TOKEN_TIMEOUT, "login token timeout");
            }
        } else {
            if (empty(p.get("id")) || (empty(p.get("access_token")) && empty(p.get("id_token")))) {
                return error(ERR_MISSING_FIELD, "third-party id or token is empty");
            }
            a = null;
            for (LoginPlatform.Account each : platform.accounts.values()) {
                if ((from + ":" + p.get("id")).equals(each.thirdId)) {
                    a = each;
                }
            }
            boolean isRegister = a == null;
            if (isRegister) {
                a = platform.newAccount("facebook".equals(from) ? "5" : "6", empty(p.get("account_name")) ? from + p.get("id") : p.get("account_name"));
                a.thirdId = from + ":" + p.get("id");
                a.email = !empty(p.get("email")) ? p.get("email") : a.username.contains("@") ? a.username : "";
            }
            platform.issueToken(a);
            JSONObject user = platform.accountJson(a);
            put(user, "is_register", isRegister ? 1 : 0);
            sdk = obj("user", user);
        }

        Player player = null;
        for (Player each : players.values()) {
            if (each.puid.equals(a.uid)) {
                player = each;
            }
        }
        boolean isNew = player == null;
        if (isNew) {
            player = new Player();
            player.uid = String.valueOf(nextPlayer++);
            player.puid = a.uid;
            players.put(player.uid, player);
        }
        player.token = randomHex(16);

        JSONObject data = obj("uid", player.uid, "puid", a.uid, "pfid", platformId(platformKey), "token", player.token,
                "custom", obj("from", from, "login_type", p.get("login_type")), "is_new_user", isNew ? 1 : 0,
                "anti_addiction", 1, "islock", a.lock, "lock_time", a.lockTime, "sdk", sdk);
        if (!activationCodes.isEmpty() && !player.activated) {
            put(data, "activate", obj("status", 1, "title", "Activation", "message", "Enter your activation code",
                    "ok_btn_text", "Activate", "cancel_btn_text", "Cancel"));
        }
        JSONObject reply = ok("login ok", data);
        if (latestVersion != null && parseInt(p.get("vcode")) < latestVersion.optInt("vcode")) {
            reply = merge(obj("code", 30002, "msg", "New version " + latestVersion.optString("vname") + "|Please update", "data", data), latestVersion);
        } else if (limitCode != 0) {
            reply = obj("code", limitCode, "msg", limitMessage, "title", "Notice", "data", data);
            if (limitCode == 40000) {
                merge(reply, obj("popout_type", 1, "cancel_act", 0,
                        "dl_url", "https://play.google.com/store/apps/details?id=" + p.get("app_identifier")));
            }
        }
        return reply;
    }

    private JSONObject activate(Map<String, String> p) {
        Player player = players.get(p.get("uid"));
        if (player == null || !player.puid.equals(p.get("puid"))) {
            return error(ERR_UNKNOWN_USER, "unknown user");
        }
        if (!activationCodes.remove(p.get("cardno"))) {
            return error(ERR_BAD_ACTIVATION_CODE, "invalid activation code");
        }
        player.activated = true;
        return ok("activated", obj("uid", player.uid, "puid", player.puid));
    }

    /** Creates an order for a known player: data carries the order number and the billing details in "sdk". */
    private JSONObject order(Map<String, String> p) {
        Player player = players.get(p.get("uid"));
        if (player == null) {
            return error(ERR_UNKNOWN_USER, "unknown user");
        }
        if (empty(p.get("cp_sku")) || parseInt(p.get("amount")) <= 0) {
            return error(ERR_MISSING_FIELD, "cp_sku or amount is empty");
        }
        Order o = new Order();
        o.orderNo = String.format("%d%06d", now(), nextOrder++);
        o.uid = player.uid;
        o.sku = p.get("cp_sku");
        o.amount = parseInt(p.get("amount"));
        o.jwt = randomHex(16);
        o.roleId = p.get("roleid");
        orders.put(o.orderNo, o);
        return ok("order created", obj("orderno", o.orderNo, "amount", o.amount, "uid", o.uid, "roleid", o.roleId, "use_web_pay", 0,
                "sdk", obj("sku", o.sku, "type", 0, "amount", o.amount, "jwt", o.jwt)));
    }

    /** The purchase check: replies {"errno":..,"errmsg":..,"data":{amount, orderno, uid}}. */
    private JSONObject payCheck(Map<String, String> p) {
        Order o = orders.get(p.get("order_number"));
        if (o == null) {
            return obj("errno", ERR_UNKNOWN_ORDER, "errmsg", "unknown order " + p.get("order_number"));
        }
        if (!o.jwt.equals(p.get("jwt"))) {
            return obj("errno", ERR_TOKEN_TIMEOUT, "errmsg", "order token does not match");
        }
        if (!o.sku.equals(p.get("sku")) || empty(p.get("token"))) {
            return obj("errno", ERR_MISSING_FIELD, "errmsg", "purchase does not match the order");
        }
        if (o.purchaseToken != null) {
            return obj("errno", ERR_IN_USE, "errmsg", "order already delivered");
        }
        o.purchaseToken = p.get("token");
        return obj("errno", 0, "errmsg", "ok", "data", obj("amount", o.amount, "orderno", o.orderNo, "uid", o.uid));
    }

    /** Keeps the player's role by zone and role id; level and name changes update it. */
    private JSONObject role(String name, Map<String, String> p) {
        if (!players.containsKey(p.get("uid")) || empty(p.get("roleid"))) {
            return error(ERR_UNKNOWN_USER, "unknown user or role");
        }
        String key = p.get("uid") + "/" + p.get("psid") + "/" + p.get("roleid");
        JSONObject role = roles.get(key);
        if (role == null) {
            role = obj("uid", p.get("uid"), "roleid", p.get("roleid"), "psid", p.get("psid"));
            roles.put(key, role);
        }
        merge(role, obj("rolename", p.get("rolename"), "rolelevel", p.get("rolelevel"), "psname", p.get("psname")));
        if ("role".equals(name)) {
            put(role, "isnew", p.get("isnew"));
        }
        return ok(name + " saved", role);
    }

    /** The announcement and customer service pages that the SDK opens in a browser. */
    private String page(String shortName, String name, Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<html><body><h1>")
                .append("affiche".equals(name) ? "Announcements" : "Customer service").append(" - ").append(shortName).append("</h1><ul>");
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append("<li>").append(e.getKey()).append(": ").append(e.getValue().replace("<", "&lt;")).append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    private int platformId(String platformKey) {
        if (!platformIds.containsKey(platformKey)) {
            platformIds.put(platformKey, platformIds.size() + 1);
        }
        return platformIds.get(platformKey);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JSONObject ok(String msg, JSONObject data) {
        return obj("code", 0, "msg", msg, "data", data);
    }

    static JSONObject error(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            put(into, key, from.opt(key));
        }
        return into;
    }

    /** Fields of a form body or query string (application/x-www-form-urlencoded). */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The game's user of one platform account. */
    private static final class Player {
        String uid, puid, token, isAdult;
        boolean activated;
    }

    private static final class Order {
        String orderNo, uid, sku, jwt, roleId, purchaseToken;
        int amount;
    }
}
