/*
 * Stand-in for the app's HTTP server (`/interface`) and for Baidu's `geoconv` web service.
 * It decodes the request payload (the inverse of DeviceCalculator.encryptString), keeps the
 * accounts, their bracelets, the bindings and each bracelet's data in memory, seeded from a
 * small JSON file (seed.json beside this file) for what only a bracelet could report (its
 * points, heartbeat, settings), and answers each request type from that state.
 *
 * In-process: StubServer.start(seedFile) on a free port of 127.0.0.1; by itself: main(args).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zensatix.shouhuan.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class StubServer {

    /** The update file offered by type 309: not signed like the app. */
    public static final byte[] UPDATE_FILE = "stub update package".getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    /** uid → account {password, nickname, mobile}. */
    public final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    /** eid → bracelet {type, rt, phone, hbi, op, hb, watcher[], rp[], wearer{}, sa[], alarm[], points[]}. */
    public final Map<String, JSONObject> bracelets = new LinkedHashMap<String, JSONObject>();
    /** uid → the code sent for a password reset. */
    public final Map<String, String> resetCodes = new HashMap<String, String>();
    /** "uid|eid" → the code of a bind request. */
    public final Map<String, String> bindCodes = new HashMap<String, String>();
    /** admin uid → bind notices not yet handed over {bid, ic, t}. */
    public final Map<String, JSONArray> bindNotices = new HashMap<String, JSONArray>();
    /** Remote shutdowns and listens asked for, per eid. */
    public final Map<String, Integer> shutdowns = new HashMap<String, Integer>();
    public final Map<String, Integer> listens = new HashMap<String, Integer>();
    /** eid → how often its 307 settings changed; "uid|eid" → that count when the account last asked 307. */
    public final Map<String, Integer> changes = new HashMap<String, Integer>();
    private final Map<String, Integer> seen = new HashMap<String, Integer>();
    public JSONObject version;
    private final Random random = new Random();

    private StubServer(File seed, int port) throws IOException, JSONException {
        load(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/interface", this::handleInterface);
        http.createContext("/geoconv/v1/", this::handleGeoconv);
        http.createContext("/download/", this::handleDownload);
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1 with the given seed file. */
    public static StubServer start(File seed) throws IOException, JSONException {
        return new StubServer(seed, 0);
    }

    /** The seed file beside this source, found from the working directory (the project's root). */
    public static File defaultSeed() {
        return new File("stubs/server/seed.json");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(args.length > 1 ? new File(args[1]) : defaultSeed(), port);
        System.out.println("stub server on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void load(JSONObject seed) throws JSONException {
        JSONObject acc = seed.getJSONObject("accounts");
        for (Iterator<String> it = acc.keys(); it.hasNext();) {
            String uid = it.next();
            accounts.put(uid, acc.getJSONObject(uid));
        }
        long dayStart = ToastUtil.getTodayStartMillis();
        JSONObject br = seed.getJSONObject("bracelets");
        for (Iterator<String> it = br.keys(); it.hasNext();) {
            String eid = it.next();
            JSONObject b = br.getJSONObject(eid);
            // seeded points give their time as seconds after today's midnight ("dt")
            JSONArray points = b.optJSONArray("points");
            JSONArray dated = new JSONArray();
            for (int i = 0; points != null && i < points.length(); i++) {
                JSONObject p = new JSONObject(points.getJSONObject(i).toString());
                p.put("t", dayStart / 1000 + p.getLong("dt"));
                p.remove("dt");
                dated.put(p);
            }
            b.put("points", dated);
            bracelets.put(eid, b);
        }
        version = seed.getJSONObject("version");
    }

    /** The inverse of DeviceCalculator.encryptString: hex pairs with swapped nibbles, XOR key, reversed. */
    public static String decode(String data, int key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < data.length(); i += 2) {
            int b = Integer.parseInt("" + data.charAt(i + 1) + data.charAt(i), 16);
            sb.append((char) ((b ^ key) & 0xFF));
        }
        return sb.reverse().toString();
    }

    static Map<String, String> query(String raw, boolean urlDecode) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    map.put(pair.substring(0, eq), urlDecode ? URLDecoder.decode(value, "UTF-8") : value);
                } catch (Exception e) {
                    map.put(pair.substring(0, eq), value);
                }
            }
        }
        return map;
    }

    private void handleInterface(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery(), false);
            int type = Integer.parseInt(q.get("type"));
            Map<String, String> p = query(decode(q.get("data"), type), true);
            synchronized (this) {
                reply = answer(type, p);
            }
        } catch (Exception e) {
            reply = fail("请求无效");
        }
        send(ex, "CZ:" + reply.toString(), "text/html");
    }

    static JSONObject ok(Object result) throws JSONException {
        JSONObject o = new JSONObject().put("code", 0);
        if (result != null) {
            o.put("result", result);
        }
        return o;
    }

    static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("code", -1).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject bracelet(Map<String, String> p) {
        return bracelets.get(p.get("eid"));
    }

    static JSONObject watcher(JSONObject b, String uid) throws JSONException {
        JSONArray w = b.getJSONArray("watcher");
        for (int i = 0; i < w.length(); i++) {
            if (w.getJSONObject(i).getString("id").equals(uid)) {
                return w.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean isAdmin(JSONObject b, String uid) throws JSONException {
        JSONObject w = watcher(b, uid);
        return w != null && w.getInt("admin") == 1;
    }

    private String code() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    /** Answers one request of the app from the state. */
    JSONObject answer(int type, Map<String, String> p) throws JSONException {
        String uid = p.get("uid");
        JSONObject account = uid == null ? null : accounts.get(uid);
        switch (type) {
        case 311: { // login
            if (account == null || !account.getString("password").equals(p.get("password"))) {
                return fail("用户名或密码错误");
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONObject> e : bracelets.entrySet()) {
                JSONObject w = watcher(e.getValue(), uid);
                if (w != null) {
                    list.put(new JSONObject().put("eid", e.getKey()).put("admin", w.getInt("admin")));
                }
            }
            return ok(list).put("userinfo", new JSONObject().put("nickname", account.optString("nickname"))
                    .put("mobile", account.optString("mobile")));
        }
        case 108: { // register
            if (uid == null || uid.isEmpty() || p.get("password") == null) {
                return fail("注册信息不完整");
            }
            if (account != null) {
                return fail("该用户已存在");
            }
            accounts.put(uid, new JSONObject().put("password", p.get("password"))
                    .put("nickname", p.get("nickname")).put("mobile", p.get("mobile")));
            return ok(new JSONArray());
        }
        case 102: { // register code, sent to the number
            if (uid == null || uid.isEmpty()) {
                return fail("请输入手机号码");
            }
            System.out.println("stub server: register code for " + uid + " is " + code());
            return ok(new JSONArray());
        }
        case 112: { // password reset code
            if (account == null) {
                return fail("用户不存在");
            }
            String code = code();
            resetCodes.put(uid, code);
            System.out.println("stub server: reset code for " + uid + " is " + code);
            return ok(new JSONObject());
        }
        case 113: { // reset password
            if (account == null || p.get("code") == null || !p.get("code").equals(resetCodes.get(uid))) {
                return fail("验证码错误");
            }
            resetCodes.remove(uid);
            account.put("password", p.get("password"));
            return ok(new JSONArray());
        }
        case 309: { // version
            return ok(new JSONObject().put("ver", version.getString("ver")).put("time", version.getString("time"))
                    .put("url", baseUrl() + "/download/update.apk").put("des", version.getString("des")));
        }
        case 214: { // the user's nickname and mobile
            if (account == null) {
                return fail("用户不存在");
            }
            account.put("nickname", p.get("nickname")).put("mobile", p.get("mobile"));
            return ok(new JSONObject());
        }
        default:
            return answerBracelet(type, uid, account, p);
        }
    }

    private JSONObject answerBracelet(int type, String uid, JSONObject account, Map<String, String> p)
            throws JSONException {
        JSONObject b = bracelet(p);
        if (b == null) {
            return fail("设备不存在");
        }
        String eid = p.get("eid");
        if (type == 312) { // heartbeat: asked by eid alone
            return ok(new JSONObject().put("hb", b.optString("hb")));
        }
        if (account == null) {
            return fail("用户不存在");
        }
        if (type == 109) { // bind request
            if (watcher(b, uid) != null) {
                return fail("已绑定该设备");
            }
            // a resend keeps the pending code
            String code = bindCodes.containsKey(uid + "|" + eid) ? bindCodes.get(uid + "|" + eid) : code();
            bindCodes.put(uid + "|" + eid, code);
            String admin = "";
            JSONArray w = b.getJSONArray("watcher");
            for (int i = 0; i < w.length(); i++) {
                if (w.getJSONObject(i).getInt("admin") == 1) {
                    admin = w.getJSONObject(i).getString("id");
                    JSONArray notices = bindNotices.get(admin);
                    if (notices == null) {
                        bindNotices.put(admin, notices = new JSONArray());
                    }
                    notices.put(new JSONObject().put("bid", uid).put("ic", code).put("t", System.currentTimeMillis() / 1000));
                }
            }
            return ok(admin).put("bindcode", code);
        }
        if (type == 110) { // confirm the bind with its code
            String code = bindCodes.get(uid + "|" + eid);
            if (code == null || !code.equals(p.get("code"))) {
                return fail("验证码错误");
            }
            bindCodes.remove(uid + "|" + eid);
            JSONArray w = b.getJSONArray("watcher");
            int admin = w.length() == 0 ? 1 : 0;
            String nn = p.containsKey("relation") ? p.get("relation") : account.optString("nickname");
            w.put(new JSONObject().put("id", uid).put("nn", nn).put("admin", admin));
            changed(eid);
            return ok(new JSONObject().put("type", b.getInt("type")).put("admin", admin));
        }
        JSONObject me = watcher(b, uid);
        if (me == null) {
            return fail("未绑定该设备");
        }
        switch (type) {
        case 307: { // device settings
            JSONObject r = new JSONObject();
            for (String key : new String[] {"type", "rt", "phone", "hbi", "op", "watcher", "rp", "wearer", "sa", "alarm", "hb"}) {
                r.putOpt(key, b.opt(key));
            }
            seen.put(uid + "|" + eid, count(changes, eid));
            return ok(r.put("eid", eid));
        }
        case 303: { // new points after a time
            long lt = Long.parseLong(p.containsKey("lt") ? p.get("lt") : "0");
            JSONArray points = b.getJSONArray("points");
            JSONArray out = new JSONArray();
            for (int i = 0; i < points.length(); i++) {
                if (points.getJSONObject(i).getLong("t") > lt) {
                    out.put(points.getJSONObject(i));
                }
            }
            JSONObject r = ok(out);
            if (count(changes, eid) != count(seen, uid + "|" + eid)) {
                r.put("refresh", 1);
            }
            JSONArray notices = bindNotices.get(uid);
            if (notices != null && notices.length() > 0) {
                r.put("bind", notices.remove(0));
            }
            return r;
        }
        case 313: { // a day's track, date yyMMdd
            JSONArray points = b.getJSONArray("points");
            JSONArray out = new JSONArray();
            SimpleDateFormat f = new SimpleDateFormat("yyMMdd");
            for (int i = 0; i < points.length(); i++) {
                if (f.format(new Date(points.getJSONObject(i).getLong("t") * 1000)).equals(p.get("date"))) {
                    out.put(points.getJSONObject(i));
                }
            }
            return ok(out);
        }
        case 308: // remote listen
            listens.put(eid, count(listens, eid) + 1);
            return ok(new JSONObject());
        case 111: { // unbind, handing admin to another guardian
            JSONArray w = b.getJSONArray("watcher");
            for (int i = w.length() - 1; i >= 0; i--) {
                JSONObject g = w.getJSONObject(i);
                if (g.getString("id").equals(uid)) {
                    w.remove(i);
                } else if (me.getInt("admin") == 1 && g.getString("id").equals(p.get("newadmin"))) {
                    g.put("admin", 1);
                }
            }
            changed(eid);
            return ok(new JSONObject());
        }
        }
        if (!isAdmin(b, uid)) {
            return fail("您不是管理员");
        }
        if (type != 306) {
            changed(eid);
        }
        switch (type) {
        case 201: // location rate: interval 1/2/3 is kept as the report time in seconds, as 307 gives it
            b.put("rt", new String[] {"10", "300", "1800"}[toInt(p.get("interval")) - 1]);
            return ok(new JSONObject());
        case 202: { // child profile
            JSONObject wearer = b.getJSONObject("wearer");
            wearer.put("uname", p.get("name")).put("birth", p.get("birthday")).put("sex", toInt(p.get("sex")))
                    .put("grade", toInt(p.get("grade"))).put("h", toInt(p.get("h"))).put("w", toInt(p.get("w")))
                    .put("step", toInt(p.get("step")));
            return ok(new JSONObject());
        }
        case 203: // add a safe zone
        case 204: // update a safe zone
            put(b.getJSONArray("sa"), new JSONObject().put("id", toInt(p.get("id"))).put("name", p.get("name"))
                    .put("lat", Double.parseDouble(p.get("lat"))).put("lon", Double.parseDouble(p.get("lon")))
                    .put("rad", toInt(p.get("rad"))));
            return ok(new JSONObject());
        case 205: // delete a safe zone
            return remove(b.getJSONArray("sa"), p.get("id"));
        case 206: // add a family number
            put(b.getJSONArray("rp"), new JSONObject().put("id", toInt(p.get("id"))).put("name", p.get("name"))
                    .put("phone", p.get("phone")));
            return ok(new JSONObject());
        case 208: // delete a family number
            return remove(b.getJSONArray("rp"), p.get("id"));
        case 209: // add an alarm
            put(b.getJSONArray("alarm"), new JSONObject().put("id", toInt(p.get("id"))).put("name", p.get("name"))
                    .put("time", p.get("time")).put("repeat", toInt(p.get("repeat"))));
            return ok(new JSONObject());
        case 211: // delete an alarm
            return remove(b.getJSONArray("alarm"), p.get("id"));
        case 212: // the bracelet's SIM number
            b.put("phone", p.get("phone"));
            return ok(new JSONArray());
        case 306: // remote shutdown
            shutdowns.put(eid, count(shutdowns, eid) + 1);
            return ok(new JSONObject());
        default:
            return fail("未知请求");
        }
    }

    private void changed(String eid) {
        changes.put(eid, count(changes, eid) + 1);
    }

    static int count(Map<String, Integer> map, String key) {
        return map.containsKey(key) ? map.get(key) : 0;
    }

    static int toInt(String s) {
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    /** Puts the item in place of the one with the same id, or adds it. */
    static void put(JSONArray list, JSONObject item) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("id") == item.getInt("id")) {
                list.put(i, item);
                return;
            }
        }
        list.put(item);
    }

    static JSONObject remove(JSONArray list, String id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.getJSONObject(i).getInt("id")).equals(id)) {
                list.remove(i);
                return ok(new JSONObject());
            }
        }
        return fail("没有该项");
    }

    /** Baidu geoconv from=1 (WGS84) to=5 (BD09): coords are "x,y;x,y" with x the longitude. */
    private void handleGeoconv(HttpExchange ex) throws IOException {
        // Only coords is read here; from, to and ak are ignored. Every request is therefore
        // converted from WGS84 to BD-09, and none is refused for a missing key. Baidu's geoconv
        // service differs: it honours from and to, and it needs an ak.
        Map<String, String> q = query(ex.getRequestURI().getRawQuery(), true);
        JSONObject reply = new JSONObject();
        try {
            JSONArray result = new JSONArray();
            for (String pair : q.get("coords").split(";")) {
                String[] xy = pair.split(",");
                double[] bd = wgsToBd(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
                result.put(new JSONObject().put("x", bd[0]).put("y", bd[1]));
            }
            reply.put("status", 0).put("result", result);
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply.put("status", 1).put("message", "bad coords");
            } catch (JSONException ignored) {
            }
        }
        send(ex, reply.toString(), "application/json");
    }

    /** WGS84 → GCJ-02 (the national offset) → BD-09; x is the longitude. */
    public static double[] wgsToBd(double x, double y) {
        double a = 6378245.0, ee = 0.00669342162296594323;
        double dLat = transformLat(x - 105.0, y - 35.0), dLon = transformLon(x - 105.0, y - 35.0);
        double radLat = y / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        double gx = x + dLon, gy = y + dLat;
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(gx * gx + gy * gy) + 0.00002 * Math.sin(gy * xPi);
        double theta = Math.atan2(gy, gx) + 0.000003 * Math.cos(gx * xPi);
        return new double[] {z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    private static double transformLat(double x, double y) {
        double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return r;
    }

    private static double transformLon(double x, double y) {
        double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return r;
    }

    private void handleDownload(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(200, UPDATE_FILE.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(UPDATE_FILE);
        }
    }

    /** Sends UTF-8 text with no charset named, as the app reads it (ISO-8859-1, then decodeUtf8). */
    private static void send(HttpExchange ex, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
