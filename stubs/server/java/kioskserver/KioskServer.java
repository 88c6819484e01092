package kioskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the kiosk vendor's server, which can't be had here: the kiosk API that the app
 * calls (see shared/server-api.md), served over HTTPS on 127.0.0.1 from data.json beside it. It
 * keeps its state in memory: registered kiosks and their tokens, demo assignments, stock and
 * orders. Media under /cdn/ and the web mode's pages under /web/ are served with Range support.
 * Run by itself: {@code java kioskserver.KioskServer [port]}.
 */
public class KioskServer {

    private static final String API = "/api/v1/kiosk";

    private final File dir;
    private final JSONObject data;
    private final HttpsServer server;
    private final Map<String, Kiosk> kiosks = new HashMap<>();
    private final Map<Integer, Integer> stock = new HashMap<>();
    private final Random random = new Random();
    private int nextKioskId = 1;
    private int nextOrderId = 1001;

    static class Kiosk {
        int id;
        String udid;
        String apiToken = "";
        String accessCode = "";
        String pushToken = "";
        boolean assigned;
        boolean demo;
    }

    public KioskServer(File dir, int port) throws Exception {
        this.dir = dir;
        this.data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            stock.put(products.getJSONObject(i).getInt("id"), products.getJSONObject(i).getInt("stock_quantity"));
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "keystore.p12"))) {
            keyStore.load(in, "kiosk123".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "kiosk123".toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(API + "/", this::handleApi);
        server.createContext("/cdn/", exchange -> serveFile(exchange, new File(dir, "files"), "/cdn/"));
        server.createContext("/web/", exchange -> serveFile(exchange, new File(dir, "web"), "/web/"));
        server.start();
    }

    /**
     * Starts on the given port (0: a free one) from the folder named by the kiosk.server.dir
     * property, stubs/server by default.
     */
    public static KioskServer start(int port) throws Exception {
        return new KioskServer(new File(System.getProperty("kiosk.server.dir", "stubs/server")), port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        KioskServer kioskServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Kiosk stand-in server on https://api.localhost:" + kioskServer.port()
                + " (domain localhost:" + kioskServer.port() + ")");
    }

    // ---- API ----

    private void handleApi(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject answer;
        try {
            String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (method == null) {
                method = exchange.getRequestMethod();
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            String path = exchange.getRequestURI().getPath().substring(API.length());
            String origin = "https://" + exchange.getRequestHeaders().getFirst("Host").replaceFirst("^api\\.", "");
            synchronized (this) {
                answer = route(method.toUpperCase(Locale.ROOT), path, request, origin);
            }
            code = answer.optInt("status_code", 200);
        } catch (JSONException e) {
            code = 400;
            answer = error(400, "Invalid request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String method, String path, JSONObject request, String origin) throws JSONException {
        JSONObject requestData = request.optJSONObject("data");
        if (requestData == null) {
            requestData = new JSONObject();
        }
        switch (method + " " + path) {
            case "POST /environment":
                return environment(requestData, origin);
            case "POST /echo":
                return success(new JSONObject());
            case "PUT /register":
                return register(requestData.optJSONObject("kiosk"));
            case "PUT /demo-add":
                return demoAdd(requestData.optJSONObject("kiosk"));
            default:
        }
        Kiosk kiosk = byToken(request.optString("api_token"));
        if (kiosk == null) {
            return error(401, "Invalid api token");
        }
        switch (method + " " + path) {
            case "POST /account":
                return account(kiosk, origin);
            case "POST /menu":
                return menu();
            case "POST /customer":
                return customer(requestData.optString("accessid"));
            case "POST /cart-verify":
                return cartVerify(requestData);
            case "PUT /order":
                return order(requestData);
            case "PATCH /demo-remove":
                return demoRemove(kiosk);
            default:
                return error(404, "Unknown call " + method + " " + path);
        }
    }

    private JSONObject environment(JSONObject requestData, String origin) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("input", new JSONObject().put("package", requestData.optJSONObject("kiosk") == null ? "" : requestData.getJSONObject("kiosk").optString("package")));
        result.put("app", data.getJSONObject("app"));
        JSONArray urls = new JSONArray();
        urls.put(new JSONObject().put("title", "web_base_url").put("config", origin + "/web"));
        urls.put(new JSONObject().put("title", "api_base_url").put("config", origin.replace("https://", "https://api.")));
        urls.put(new JSONObject().put("title", "cdn_base_url").put("config", origin + "/cdn"));
        urls.put(new JSONObject().put("title", "file_base_url").put("config", origin + "/cdn"));
        result.put("urls", urls);
        return success(result);
    }

    /**
     * An assigned udid gets its api token; any other gets an access code and no token.
     */
    private JSONObject register(JSONObject kioskJson) throws JSONException {
        if (kioskJson == null || kioskJson.optString("udid").isEmpty()) {
            return error(422, "udid is required");
        }
        Kiosk kiosk = kioskFor(kioskJson);
        if (!kiosk.assigned && contains(data.getJSONArray("assigned_udids"), kiosk.udid)) {
            assign(kiosk, false);
        }
        return success(new JSONObject().put("kiosk", kioskJson(kiosk, kioskJson)));
    }

    private JSONObject demoAdd(JSONObject kioskJson) throws JSONException {
        if (kioskJson == null || kioskJson.optString("udid").isEmpty()) {
            return error(422, "udid is required");
        }
        Kiosk kiosk = kioskFor(kioskJson);
        if (kiosk.assigned && !kiosk.demo) {
            return error(409, "Kiosk is already assigned to an account");
        }
        assign(kiosk, true);
        return success(new JSONObject().put("kiosk", kioskJson(kiosk, kioskJson)));
    }

    private JSONObject demoRemove(Kiosk kiosk) throws JSONException {
        if (!kiosk.demo) {
            return error(409, "Kiosk is not a demo kiosk");
        }
        kiosk.assigned = false;
        kiosk.demo = false;
        kiosk.apiToken = "";
        kiosk.accessCode = newAccessCode();
        return success(new JSONObject().put("kiosk", kioskJson(kiosk, null)));
    }

    private Kiosk kioskFor(JSONObject kioskJson) {
        String udid = kioskJson.optString("udid");
        Kiosk kiosk = kiosks.get(udid);
        if (kiosk == null) {
            kiosk = new Kiosk();
            kiosk.id = nextKioskId++;
            kiosk.udid = udid;
            kiosk.accessCode = newAccessCode();
            kiosks.put(udid, kiosk);
        }
        kiosk.pushToken = kioskJson.optString("push_token", kiosk.pushToken);
        return kiosk;
    }

    private void assign(Kiosk kiosk, boolean demo) {
        kiosk.assigned = true;
        kiosk.demo = demo;
        kiosk.apiToken = UUID.randomUUID().toString().replace("-", "");
    }

    private String newAccessCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
    }

    private Kiosk byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Kiosk kiosk : kiosks.values()) {
            if (token.equals(kiosk.apiToken)) {
                return kiosk;
            }
        }
        return null;
    }

    private JSONObject kioskJson(Kiosk kiosk, JSONObject sent) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", kiosk.id);
        json.put("ulid", String.format(Locale.ROOT, "01KIOSK%019d", kiosk.id));
        json.put("code", "K" + kiosk.id);
        json.put("name", "Kiosk " + kiosk.id);
        json.put("udid", kiosk.udid);
        json.put("access_code", kiosk.assigned ? "" : kiosk.accessCode);
        json.put("api_token", kiosk.apiToken);
        json.put("push_token", kiosk.pushToken);
        if (sent != null) {
            json.put("package", sent.optString("package"));
            json.put("version_code", sent.optString("version_code"));
            json.put("version_name", sent.optString("version_name"));
        }
        if (kiosk.assigned) {
            JSONObject outlet = data.getJSONObject("outlet");
            json.put("account_id", data.getJSONObject("account").getInt("id"));
            json.put("outlet_id", outlet.getInt("id"));
            json.put("outlet", outlet);
        }
        return json;
    }

    private JSONObject account(Kiosk kiosk, String origin) throws JSONException {
        JSONObject account = new JSONObject(data.getJSONObject("account").toString());
        JSONArray files = account.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            File local = mediaFile(file.getString("uri") + "." + file.getString("ext"));
            byte[] bytes = readOrEmpty(local);
            file.put("byte", bytes.length);
            file.put("sha256", sha256(bytes));
        }
        JSONObject modes = new JSONObject(data.getJSONObject("modes").toString().replace("${web}", origin + "/web"));
        JSONObject result = new JSONObject();
        result.put("is_demo", kiosk.demo);
        result.put("kiosk", kioskJson(kiosk, null));
        result.put("account", account);
        result.put("all_menu_tags", data.getJSONArray("menu_tags"));
        result.put("kiosk_menu_tag_ids", data.getJSONArray("kiosk_menu_tag_ids"));
        result.put("modes", modes);
        result.put("config", data.getJSONObject("config"));
        return success(result);
    }

    private JSONObject menu() throws JSONException {
        int accountId = data.getJSONObject("account").getInt("id");
        JSONObject menu = new JSONObject(data.getJSONObject("menu").toString());
        JSONArray items = menu.getJSONArray("menu_items");
        for (int i = 0; i < items.length(); i++) {
            items.getJSONObject(i).put("account_id", accountId);
        }
        JSONArray products = new JSONArray(data.getJSONArray("products").toString());
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            product.put("account_id", accountId);
            product.put("stock_quantity", stock.get(product.getInt("id")));
        }
        return success(new JSONObject().put("menu", menu).put("products", products));
    }

    private JSONObject customer(String accessId) throws JSONException {
        JSONObject found = find("customers", "accessid", accessId);
        if (found == null) {
            return error(404, "Customer not found");
        }
        JSONObject customer = new JSONObject(found.toString());
        JSONObject result = new JSONObject();
        result.put("wallet_balance", customer.remove("wallet_balance"));
        result.put("customer_group_path", customer.remove("customer_group_path"));
        result.put("customer_group_branch_name", customer.remove("customer_group_branch_name"));
        result.put("customer", customer);
        return success(result);
    }

    /**
     * The entry of the data file's list whose key holds the value, or null.
     */
    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray entries = data.getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString(key).equals(value)) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Checks each line's product, price and stock, and the card; errors are keyed by product id.
     */
    private JSONObject verifyErrors(JSONObject requestData) throws JSONException {
        JSONObject productErrors = new JSONObject();
        JSONArray common = new JSONArray();
        JSONArray lines = requestData.optJSONArray("products");
        if (lines == null || lines.length() == 0) {
            common.put("The cart is empty.");
        }
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = find("products", "ulid", line.optString("ulid"));
            if (product == null) {
                common.put("Product " + line.optString("ulid") + " is not on the menu.");
                continue;
            }
            JSONArray errors = new JSONArray();
            if (Math.abs(product.getDouble("price") - line.optDouble("price")) > 0.001) {
                errors.put("Price changed to " + String.format(Locale.ROOT, "%.2f", product.getDouble("price")) + ".");
            }
            int available = stock.get(product.getInt("id"));
            if (available < 1) {
                errors.put("Out of stock.");
            } else if (line.optInt("quantity") > available) {
                errors.put("Only " + available + " left.");
            }
            if (errors.length() > 0) {
                productErrors.put(String.valueOf(product.getInt("id")), errors);
            }
        }
        if (find("customers", "accessid", requestData.optString("accessid")) == null) {
            common.put("Unknown card.");
        }
        return new JSONObject().put("products", productErrors).put("common", common);
    }

    private static boolean hasErrors(JSONObject errors) throws JSONException {
        return errors.getJSONObject("products").length() > 0 || errors.getJSONArray("common").length() > 0;
    }

    private JSONObject cartVerify(JSONObject requestData) throws JSONException {
        JSONObject errors = verifyErrors(requestData);
        boolean verified = !hasErrors(errors);
        JSONObject answer = success(new JSONObject().put("verify", verified).put("errors", errors));
        if (!verified) {
            answer.put("error", "The cart could not be verified.");
        }
        return answer;
    }

    /**
     * Verifies again, then takes the stock, numbers the order and makes its receipt.
     */
    private JSONObject order(JSONObject requestData) throws JSONException {
        JSONObject errors = verifyErrors(requestData);
        if (hasErrors(errors)) {
            JSONObject answer = error(422, "The cart could not be verified.");
            answer.getJSONObject("data").put("errors", errors);
            return answer;
        }
        int id = nextOrderId++;
        String code = "A" + (id % 1000);
        JSONArray lines = requestData.getJSONArray("products");
        JSONArray page = new JSONArray();
        page.put(text(data.getJSONObject("account").getString("name"), 2, "center", "bold"));
        page.put(text("Order " + code, 2, "center", "bold"));
        double total = 0;
        int count = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = find("products", "ulid", line.getString("ulid"));
            int quantity = line.getInt("quantity");
            stock.put(product.getInt("id"), stock.get(product.getInt("id")) - quantity);
            double amount = quantity * product.getDouble("price");
            total += amount;
            count += quantity;
            page.put(text(quantity + " x " + product.getString("name") + "  " + String.format(Locale.ROOT, "%.2f", amount), 1, "left", "regular"));
        }
        page.put(text("Total " + String.format(Locale.ROOT, "%.2f", total), 1, "right", "bold"));
        page.put(new JSONObject().put("type", "qr").put("text", code).put("width", 30).put("align", "center"));

        JSONObject order = new JSONObject();
        order.put("id", id);
        order.put("ulid", String.format(Locale.ROOT, "01ORDER%019d", id));
        order.put("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date()));
        order.put("items", String.valueOf(count));
        order.put("code", code);
        JSONObject print = new JSONObject().put("mode", "thermal").put("pages", new JSONArray().put(page));
        return success(new JSONObject().put("order", order).put("print", print));
    }

    private static JSONObject text(String text, int scale, String align, String style) throws JSONException {
        return new JSONObject().put("type", "text").put("text", text).put("scale", scale).put("align", align).put("style", style);
    }

    private static JSONObject success(JSONObject result) throws JSONException {
        return new JSONObject().put("status", "success").put("status_code", 200).put("error", "")
                .put("error_code", 0).put("message", "").put("data", result);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("status", "error").put("status_code", code).put("error", message)
                    .put("error_code", code).put("message", message).put("data", new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- media ----

    /**
     * A file's uri names its folder; the stand-in keeps all media in files/ under its last part.
     */
    private File mediaFile(String uri) {
        return new File(new File(dir, "files"), new File(uri).getName());
    }

    private void serveFile(HttpExchange exchange, File root, String prefix) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(prefix.length());
        File file = root.getName().equals("files") ? mediaFile(name) : new File(root, name);
        if (name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        int from = 0;
        int to = bytes.length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", 2);
            from = Integer.parseInt(parts[0].trim());
            if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(parts[1].trim()));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(code, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, to - from + 1);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".html")) return "text/html";
        if (lower.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static byte[] readOrEmpty(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
