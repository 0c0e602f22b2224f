/*
 * One instance per process, made by start(), sends each loopback request through handle() by path
 * prefix: OBB and picture paths get generated bytes, /sdk/ paths are parsed into a sorted
 * parameter map for answer(), and any other path gets 404. answer() is synchronized, so the maps
 * of users, accounts, migration codes and orders, and the id counter, change only under the
 * instance's lock. login() gives a new token on each call, and user/unbind and migration/getCode
 * later compare against it.
 */
package standin.server;

import com.melretec.vjpsdk.agent.util.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's server and the OBB download host, which can't be reached from here: a
 * small HTTP server on loopback (the JDK's com.sun.net.httpserver) that answers every endpoint the
 * SDK calls from its own in-memory state, as {"code":..,"message":..,"data":{..}} with code 0 for
 * success. It checks each signed request against the endpoint's key, undoes the cipher of the
 * statistics and of the Sdk-Param header, serves the OBB file and push pictures, and prints each
 * request it handles (also kept in handled, newest last).
 */
public class SdkServer {
    public static final int PORT = 18080;
    /** The feedback mail's recipients: one address, or several joined with ';'. */
    public static String feedbackRecipients = "support@example.com";
    /** Devices (puid) whose quick login it refuses. */
    public static final Set<String> bannedPuids = Collections.synchronizedSet(new HashSet<String>());
    /** What it printed, one entry a line. */
    public static final List<String> handled = Collections.synchronizedList(new ArrayList<String>());

    private static final Map<String, String> SIGN_KEYS = new HashMap<>();
    private static SdkServer instance;

    static {
        SIGN_KEYS.put("sdk/init", "YOUR_INIT_SIGN_KEY");
        SIGN_KEYS.put("user/quickLogin", "YOUR_LOGIN_SIGN_KEY");
        SIGN_KEYS.put("user/authLogin", "L:t4u61C80HxV8aOjkC:$");
        SIGN_KEYS.put("user/unbind", "YOUR_UNBIND_SIGN_KEY");
        SIGN_KEYS.put("user/feedback", "YOUR_FEEDBACK_SIGN_KEY");
        SIGN_KEYS.put("user/additionalEmail", "YOUR_EMAIL_SIGN_KEY");
        SIGN_KEYS.put("migration/getCode", "YOUR_MIGRATION_SIGN_KEY");
        SIGN_KEYS.put("migration/queryCode", "YOUR_MIGRATION_SIGN_KEY");
        SIGN_KEYS.put("migration/confirmCode", "YOUR_MIGRATION_SIGN_KEY");
        SIGN_KEYS.put("pay/createOrder", "YOUR_SIGN_KEY");
        SIGN_KEYS.put("pay/verify", "N:a8arMWEhEMWNaPV:$");
        SIGN_KEYS.put("push/token", "I:wQSa8txJCtVBE4h6M:$");
        SIGN_KEYS.put("push/receipt", "YOUR_SIGN_KEY");
    }

    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> userByPuid = new HashMap<>();
    private final Map<String, String> userByLineId = new HashMap<>();
    private final Map<String, String> migrationCodes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int nextId = 10000;

    /** Starts the server once per process and returns it. */
    public static synchronized SdkServer start() throws IOException {
        if (instance == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            final SdkServer sdkServer = new SdkServer();
            server.createContext("/", exchange -> sdkServer.handle(exchange));
            server.start();
            instance = sdkServer;
        }
        return instance;
    }

    /** The cipher of the SDK's CryptoUtil undone: Base64, then XOR with the key's bytes. */
    public static String decrypt(String text, String key) {
        byte[] data = Base64.getDecoder().decode(text);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/obb/") && path.endsWith(".obb")) {
                print(exchange, path, "");
                send(exchange, 200, obbContent(path));
            } else if (path.startsWith("/img/")) {
                print(exchange, path, "");
                send(exchange, 200, picture());
            } else if (path.startsWith("/sdk/")) {
                String query = exchange.getRequestURI().getRawQuery();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> params = parse("GET".equals(exchange.getRequestMethod()) ? query : body);
                String sdkParam = exchange.getRequestHeaders().getFirst("Sdk-Param");
                print(exchange, path, params + (sdkParam == null || sdkParam.isEmpty() ? ""
                        : " Sdk-Param{" + decrypt(sdkParam, "H:2ROiSoO14XQdAn6:$") + "}"));
                JSONObject answer = answer(path.substring("/sdk/".length()), params);
                print("  -> " + answer);
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(String endpoint, Map<String, String> params) throws JSONException, IOException {
        String key = SIGN_KEYS.get(endpoint);
        if (key != null) {
            TreeMap<String, String> signed = new TreeMap<>(params);
            String sign = signed.remove("sign");
            if (!SignUtil.sign(signed, key).equals(sign)) {
                return result(1, "sign error", null);
            }
        }
        JSONObject user = users.get(String.valueOf(params.get("userid")));
        switch (endpoint) {
            case "sdk/init":
                if ("0".equals(params.get("gid"))) {
                    return result(10, "unknown game", null);
                }
                return result(0, "ok", config());
            case "user/quickLogin":
                if (bannedPuids.contains(params.get("puid"))) {
                    return result(12, "device banned", null);
                }
                return login(userByPuid, params.get("puid"));
            case "user/authLogin":
                JSONObject auth = new JSONObject(params.get("auth"));
                if (!"104".equals(params.get("auth_id")) || auth.optString("access_token").isEmpty()) {
                    return result(11, "line auth refused", null);
                }
                return login(userByLineId, auth.getString("user_id"));
            case "user/unbind":
                if (!validToken(user, params)) {
                    return result(2, "token invalid", null);
                }
                userByLineId.values().remove(user.getString("userid"));
                return result(0, "ok", null);
            case "user/feedback":
                return result(0, "ok", new JSONObject().put("title", "お問い合わせ " + params.get("roleid"))
                        .put("body", "<p>user " + params.get("userid") + " / " + params.get("rolename") + " @ "
                                + params.get("servername") + " / " + params.get("osversion") + "</p>")
                        .put("recipients", feedbackRecipients));
            case "user/additionalEmail":
                if (user == null) {
                    return result(2, "user not found", null);
                }
                user.put("email", params.get("email")).put("email_status", "1");
                return result(0, "ok", null);
            case "migration/getCode":
                if (!validToken(user, params)) {
                    return result(2, "token invalid", null);
                }
                String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                migrationCodes.put(code, user.getString("userid"));
                String expires = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7L * 86400000L));
                return result(0, "ok", new JSONObject().put("userid", user.getString("userid"))
                        .put("migration_code", code).put("expires", expires));
            case "migration/queryCode":
            case "migration/confirmCode":
                String owner = migrationCodes.get(params.get("migration_code"));
                if (owner == null) {
                    return result(30, "migration code not found", null);
                }
                if (endpoint.equals("migration/confirmCode")) {
                    migrationCodes.remove(params.get("migration_code"));
                    userByPuid.put(params.get("puid"), owner);
                }
                return result(0, "ok", new JSONObject().put("userid", owner));
            case "pay/createOrder":
                if (user == null) {
                    return result(2, "user not found", null);
                }
                String oid = "OD" + (nextId++);
                orders.put(oid, new JSONObject(params));
                return result(0, "ok", new JSONObject().put("oid", oid).put("goods_id", params.get("goods_id")));
            case "pay/verify":
                JSONObject order = orders.get(params.get("oid"));
                JSONObject purchase = new JSONObject(new JSONObject(params.get("receipt_data")).getString("purchaseData"));
                if (order == null || order.has("paid") || !purchase.optString("productId").equals(order.getString("goods_id"))) {
                    return result(40, "receipt does not match an open order", null);
                }
                order.put("paid", purchase.getString("orderId"));
                return result(0, "ok", new JSONObject().put("oid", params.get("oid")));
            case "stat/event":
                print("  stat " + parse(decrypt(params.get("transdata"), "C:TX5xMeiWjuGIf2Th20C2:$")));
                return result(0, "ok", null);
            case "push/token":
            case "push/receipt":
                return result(0, "ok", null);
            default:
                return result(404, "no such endpoint", null);
        }
    }

    private JSONObject login(Map<String, String> accounts, String accountId) throws JSONException {
        String userId = accounts.get(accountId);
        boolean isNew = userId == null;
        if (isNew) {
            userId = String.valueOf(nextId++);
            accounts.put(accountId, userId);
            users.put(userId, new JSONObject().put("userid", userId).put("nickname", "Player" + userId)
                    .put("email", "").put("email_status", "0").put("utype", accounts == userByLineId ? "line" : "guest")
                    .put("auto_login", "1").put("unionid", "").put("phone_code", "81"));
        }
        JSONObject user = users.get(userId);
        user.put("token", UUID.randomUUID().toString()).put("is_new", isNew ? "1" : "0");
        return result(0, "ok", new JSONObject(user.toString()));
    }

    private static boolean validToken(JSONObject user, Map<String, String> params) {
        return user != null && user.optString("token").equals(params.get("token"));
    }

    private static JSONObject config() throws JSONException {
        return new JSONObject().put("api_domain", "").put("tj_domain", "").put("http_dns", "")
                .put("agreement", new JSONObject().put("state", "1").put("url", "http://127.0.0.1:" + PORT + "/agreement"))
                .put("floating", "1").put("bindtips", "0").put("mobile", "0").put("password", "0").put("autologin", "1")
                .put("phonecode", new JSONArray().put(new JSONObject().put("code", "81").put("name", "日本")))
                .put("notice", new JSONObject().put("state", "1").put("title", "お知らせ").put("body", "<b>メンテナンスは終了しました</b>"));
    }

    private static JSONObject result(int code, String message, JSONObject data) throws JSONException {
        JSONObject result = new JSONObject().put("code", code).put("message", message);
        return data == null ? result : result.put("data", data);
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new TreeMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The OBB file's bytes: 256 KB that depend on its name. */
    private static byte[] obbContent(String path) {
        byte[] content = new byte[256 * 1024];
        new java.util.Random(path.hashCode()).nextBytes(content);
        return content;
    }

    /** A push picture: a 64x32 image in one colour. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, 0x3366CC);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void print(HttpExchange exchange, String path, String detail) {
        print(exchange.getRequestMethod() + " " + path + " " + detail);
    }

    private static void print(String line) {
        handled.add(line);
        System.out.println("[server] " + line);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
