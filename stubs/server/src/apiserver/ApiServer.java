// A stand-in for the app's web API (Constant.SERVER_URL), for runs and tests on this machine:
// an in-memory JSON API on 127.0.0.1, loaded from seed.json, answering the routes the app calls.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static ApiServer shared;
    private final File dir = new File(System.getProperty("server.dir", "stubs/server"));
    private final HttpServer http;
    private final String url;
    private JSONObject db;
    private final Set<String> broken = new HashSet<>();

    /** Starts the server once, loads the seed and sets the system property server.url. */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            try {
                shared = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException("API server did not start", e);
            }
        }
        return shared;
    }

    private ApiServer() throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/apps/";
        http.createContext("/apps/", this::handle);
        http.start();
        System.setProperty("server.url", url);
    }

    public static void main(String[] args) {
        System.out.println(shared().url());
    }

    public String url() {
        return url;
    }

    /** The live table (settings, devices, stores, products, reviews, users, requests, logs). */
    public synchronized JSONArray table(String name) {
        return db.optJSONArray(name);
    }

    /** Makes the route answer with a server error (HTTP 500) until reset(). */
    public synchronized void breakRoute(String route) {
        broken.add(route);
    }

    /** Puts every table back as seed.json has it, with no route broken. */
    public synchronized void reset() {
        broken.clear();
        try {
            db = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + new File(dir, "seed.json").getAbsolutePath(), e);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getRawPath().substring("/apps/".length());
            int amp = path.indexOf('&');
            String route = dec(amp < 0 ? path : path.substring(0, amp));
            if (broken.contains(route)) throw new IllegalStateException("Server error");
            File img = new File(dir, "images/" + new File(route.replaceFirst("^images/", "")).getName());
            Object reply;
            if (route.startsWith("images/") && img.isFile()) {
                type = "image/png";
                out = Files.readAllBytes(img.toPath());
            } else {
                Map<String, String> p = new HashMap<>();
                if (amp >= 0) parse(path.substring(amp + 1), p);
                parse(ex.getRequestURI().getRawQuery(), p);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                if (ct == null || ct.contains("x-www-form-urlencoded")) parse(body, p);
                reply = route.startsWith("images/") ? null : route(route, p);
                if (reply == null) {
                    code = 404;
                    reply = fail("Not found: " + route);
                }
                out = new JSONObject().put("SHOPPING_APP", reply).toString().getBytes(UTF_8);
            }
        } catch (Exception e) {
            code = e instanceof IllegalArgumentException ? 400 : 500;
            out = ("{\"SHOPPING_APP\":[{\"success\":0,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}]}").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String route, Map<String, String> p) throws JSONException {
        String today = LocalDate.now().toString();
        JSONObject d, r;
        switch (route) {
            case "get/device-info":
                d = find("devices", "devi_advertising_id", p.get("devi_advertising_id"));
                if (d == null) d = find("devices", "devi_android_id", p.get("devi_android_id"));
                return arr(obj("devi_id", d == null ? 0 : d.getInt("devi_id"),
                        "devi_android_id", d == null ? "" : d.optString("devi_android_id"),
                        "devi_fcm_token", d == null ? "" : d.optString("devi_fcm_token")));
            case "post/register-device":
                d = copy(p, "devi_").put("devi_id", nextId("devices", "devi_id"))
                        .put("devi_blocked", "0").put("devi_created_at", today);
                if (!d.has("devi_location")) d.put("devi_location", "");
                table("devices").put(d);
                return arr(obj("devi_id", d.getInt("devi_id")));
            case "post/update-device":
            case "post/blocked-device":
                d = find("devices", "devi_id", p.get("devi_id"));
                if (d != null && route.equals("post/blocked-device")) d.put("devi_blocked", "1");
                if (d != null && "true".equals(p.get("isToken"))) d.put("devi_fcm_token", p.getOrDefault("devi_fcm_token", ""));
                if (d != null && "true".equals(p.get("isLocation"))) d.put("devi_location", p.getOrDefault("devi_location", ""));
                if (d != null && !p.getOrDefault("devi_advertising_id", "").isEmpty())
                    d.put("devi_advertising_id", p.get("devi_advertising_id"));
                return arr(obj("devi_id", d == null ? 0 : d.getInt("devi_id")));
            case "post/add-logs":
                d = copy(p, "logs_").put("logs_id", nextId("logs", "logs_id")).put("logs_created_at", today);
                table("logs").put(d);
                return arr(obj("logs_id", d.getInt("logs_id")));
            case "get/app-detail":
                r = new JSONObject(table("settings").getJSONObject(0).toString());
                r.put("app_limit_on_adclick", r.getInt("app_limit_on_adclick")).put("app_allow_minute", r.getInt("app_allow_minute"));
                d = find("devices", "devi_id", p.get("devi_id"));
                r.put("devi_id", d == null ? 0 : d.getInt("devi_id")).put("devi_location", d == null ? "" : d.optString("devi_location"));
                return arr(r);
            case "get/all-stores-list":
                return page(where("stores", null, null), p);
            case "get/all-reviews":
                return page(where("reviews", null, null), p);
            case "get/store-view":
                return list(where("stores", "stor_id", p.get("stor_id")), "Store not found");
            case "get/related-reviews":
                return list(where("reviews", "revi_store_id", p.get("stor_id")), "No reviews for this store yet");
            case "get/related-products":
                return list(where("products", "prod_store_id", p.get("stor_id")), "No products for this store");
            case "get/product-view":
                return list(where("products", "prod_id", p.get("prod_id")), "Product not found");
            case "get/review-detail":
                return list(where("reviews", "revi_id", p.get("revi_id")), "Review not found");
            case "get/user-reviews":
                return list(where("reviews", "revi_user_id", p.get("user_id")), "You have not written any reviews yet");
            case "get/user-login":
                d = find("users", "user_email", p.getOrDefault("user_e", "").trim().toLowerCase(Locale.ROOT));
                if (d == null) return fail("No account for this email");
                return arr(view(d).put("success", 1).put("msg", "Signed in successfully"));
            case "post/add-review":
            case "post/edit-review":
                boolean add = route.equals("post/add-review");
                r = add ? null : find("reviews", "revi_id", p.get("revi_id"));
                String star = star(p.getOrDefault("revi_star", r == null ? "" : r.optString("revi_star")));
                String detail = p.getOrDefault("revi_detail", r == null ? "" : r.optString("revi_detail")).trim();
                if (add && find("users", "user_id", p.get("revi_user_id")) == null) return fail("Please sign in to write a review");
                if (add && find("stores", "stor_id", p.get("revi_store_id")) == null) return fail("Store not found");
                if (!add && r == null) return fail("Review not found");
                if (star == null) return fail("Please give a rating from 1 to 5 stars");
                if (detail.isEmpty()) return fail("Please write your review");
                if (add) {
                    r = obj("revi_id", nextId("reviews", "revi_id"), "revi_store_id", p.get("revi_store_id"),
                            "revi_user_id", p.get("revi_user_id"), "revi_created_at", today);
                    table("reviews").put(r);
                }
                r.put("revi_detail", detail).put("revi_star", star);
                return done(add ? "Review added successfully" : "Review updated successfully");
            case "post/delete-review":
                int i = index("reviews", "revi_id", p.get("revi_id"));
                if (i < 0) return fail("Review not found");
                table("reviews").remove(i);
                return done("Review deleted successfully");
            case "post/add-store":
                if (find("users", "user_id", p.get("requ_user_id")) == null) return fail("Please sign in to add a store");
                if (p.getOrDefault("requ_store_name", "").trim().isEmpty()) return fail("Please give the store's name");
                table("requests").put(copy(p, "requ_").put("requ_id", nextId("requests", "requ_id"))
                        .put("requ_status", "0").put("requ_created_at", today));
                return done("Thank you! Your store has been sent for approval");
            default:
                return null;
        }
    }

    /** A copy of a row as the app reads it: joined names, computed counts, absolute image URLs. */
    private JSONObject view(JSONObject row) throws JSONException {
        JSONObject v = new JSONObject(row.toString());
        if (v.has("stor_id")) {
            List<JSONObject> reviews = where("reviews", "revi_store_id", v.getString("stor_id"));
            double sum = 0;
            for (JSONObject o : reviews) sum += o.optDouble("revi_star", 0);
            v.put("stor_rating", reviews.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / reviews.size()))
                    .put("stor_total_reviews", String.valueOf(reviews.size()))
                    .put("stor_total_products", String.valueOf(where("products", "prod_store_id", v.getString("stor_id")).size()));
        }
        if (v.has("revi_id")) {
            JSONObject s = find("stores", "stor_id", v.optString("revi_store_id")), u = find("users", "user_id", v.optString("revi_user_id"));
            v.put("revi_store_name", s == null ? "" : s.optString("stor_name")).put("revi_store_image", s == null ? "" : s.optString("stor_image"))
                    .put("revi_user_name", u == null ? "" : u.optString("user_name")).put("user_image", u == null ? "" : u.optString("user_image"));
        }
        if (v.has("prod_id")) {
            JSONObject s = find("stores", "stor_id", v.optString("prod_store_id"));
            v.put("prod_store_name", s == null ? "" : s.optString("stor_name"));
        }
        JSONArray names = v.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String k = names.getString(i), val = v.optString(k);
            if (k.endsWith("_image") && !val.isEmpty() && !val.startsWith("http")) v.put(k, url + val);
        }
        return v;
    }

    private JSONObject page(List<JSONObject> rows, Map<String, String> p) throws JSONException {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim()));
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * 5; i < Math.min(rows.size(), page * 5); i++) a.put(view(rows.get(i)));
        return obj("status", "ok", "total_records", rows.size(), "store", a);
    }

    private JSONArray list(List<JSONObject> rows, String none) throws JSONException {
        if (rows.isEmpty()) return fail(none);
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) a.put(view(o));
        return a;
    }

    /** Rows of a table whose key equals val (all rows when key is null). */
    private List<JSONObject> where(String table, String key, String val) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            if (key == null || t.getJSONObject(i).optString(key).equals(val)) out.add(t.getJSONObject(i));
        }
        return out;
    }

    private int index(String table, String key, String val) throws JSONException {
        JSONArray t = table(table);
        for (int i = 0; val != null && !val.isEmpty() && i < t.length(); i++) {
            if (t.getJSONObject(i).optString(key).equals(val)) return i;
        }
        return -1;
    }

    private JSONObject find(String table, String key, String val) throws JSONException {
        int i = index(table, key, val);
        return i < 0 ? null : table(table).getJSONObject(i);
    }

    private String nextId(String table, String key) throws JSONException {
        int max = 0;
        for (JSONObject o : where(table, null, null)) max = Math.max(max, o.optInt(key));
        return String.valueOf(max + 1);
    }

    private static JSONObject copy(Map<String, String> p, String prefix) throws JSONException {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, String> e : p.entrySet()) if (e.getKey().startsWith(prefix)) o.put(e.getKey(), e.getValue());
        return o;
    }

    /** "4.0" becomes "4"; null when not a rating from 1 to 5. */
    private static String star(String s) {
        try {
            long n = Math.round(Double.parseDouble(s.trim()));
            return n >= 1 && n <= 5 ? String.valueOf(n) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONArray arr(JSONObject o) {
        return new JSONArray().put(o);
    }

    private static JSONArray fail(String msg) throws JSONException {
        return arr(obj("success", 0, "msg", msg));
    }

    private static JSONArray done(String msg) throws JSONException {
        return arr(obj("success", 1, "msg", msg));
    }

    private static void parse(String s, Map<String, String> p) {
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, UTF_8);
    }
}
