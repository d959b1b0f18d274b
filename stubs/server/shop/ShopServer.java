/*
 * Stand-in for the shop's server (the WordPress plugin behind the app's General.HOST_ADDRESS),
 * which can't be had here: a small shop held in memory that answers the app's POSTed forms
 * (field "action") from its state, in JSON written as PHP's json_encode writes it.
 * Run: java stubs/server/shop/ShopServer.java [port]   (port 8080 by default, as the app's setting)
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
    static class User {
        final String email;
        final List<String> wishlist;
        final List<Object> orders;

        User(String email, List<String> wishlist, List<Object> orders) {
            this.email = email;
            this.wishlist = wishlist;
            this.orders = orders;
        }
    }

    private final Map<String, Object> about = map("top_logo", "", "app_slogan", "خرید آسان و مطمئن",
            "app_Email", "info@onliner.ir", "app_phone", "02166554433", "app_copyright", "© آنلاینر",
            "app_termsLink", "", "app_aboutLink", "");
    private final String rules = "قوانین فروشگاه: کالا تا هفت روز پس از خرید بازگردانده می شود.";
    private final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();

    ShopServer() {
        product("11", "کفش ورزشی", "Sport shoes", "450000", "399000");
        product("12", "کیف چرمی", "Leather bag", "1250000", "");
        product("13", "کلاه زمستانی", "Winter hat", "", "");
        product("14", "جوراب", "Socks", "120000", "95");
        usersByToken.put("token-ali", new User("ali@onliner.ir", new ArrayList<>(Arrays.asList("11", "14", "12", "13")),
                new ArrayList<Object>(Arrays.asList(
                        order("1003", "در حال پردازش", "1405/09/18", "399000"),
                        order("1002", "در حال پردازش", "1405/09/12", "1250000"),
                        order("1001", "تکمیل شده", "1405/08/30", "849000"),
                        order("1000", "لغو شده", "1405/08/02", "120000")))));
        usersByToken.put("token-sara", new User("sara@onliner.ir", new ArrayList<String>(), new ArrayList<Object>()));
    }

    private void product(String id, String title, String enTitle, String regularPrice, String salePrice) {
        products.put(id, map("id", id, "title", title, "EN_title", enTitle, "thumbnail", "",
                "regular_price", regularPrice, "sale_price", salePrice, "currency", "تومان", "in_stock", "1"));
    }

    private static Map<String, Object> order(String id, String status, String date, String total) {
        return map("id", id, "status", status, "date", date, "total", total, "currency", "تومان");
    }

    // Answers one form of the app
    Map<String, Object> answer(Map<String, String> form, String host) {
        String action = "" + form.get("action");
        User user = usersByToken.get(form.get("userToken"));
        if (action.equals("about")) {
            Map<String, Object> data = new LinkedHashMap<>(about);
            data.put("app_privacyLink", "http://" + host + "/rules");
            return map("status", true, "data", data);
        }
        if (user == null) {
            return map("status", false, "message", "کاربر شناخته نشد");
        }
        switch (action) {
            case "Wishlist":
                List<Object> wishlist = new ArrayList<>();
                for (String id : user.wishlist) {
                    wishlist.add(products.get(id));
                }
                return map("status", true, "data", map("wishlist", wishlist));
            case "removeFromWishlist":
                return map("status", user.wishlist.remove("" + form.get("product_id")));
            case "orderHistory":
                return map("status", true, "data", user.orders);
            case "doLogout":
                if (!user.email.equals(form.get("googleID"))) {
                    return map("status", false, "message", "کاربر شناخته نشد");
                }
                usersByToken.remove(form.get("userToken"));
                return map("status", true);
            default:
                return map("status", false, "message", "درخواست ناشناخته");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        String type;
        if (exchange.getRequestMethod().equals("GET")) {
            body = "<html><body>" + rules + "</body></html>";
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
            body = json(answer(form, exchange.getRequestHeaders().getFirst("Host")));
            type = "application/json";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // JSON as PHP's json_encode writes it by default: non-ASCII as \\uXXXX and '/' as "\/"
    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            sb.append('[');
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        if (!(value instanceof String)) {
            return String.valueOf(value);
        }
        sb.append('"');
        for (char c : ((String) value).toCharArray()) {
            if (c == '"' || c == '\\' || c == '/') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // Starts a shop on 127.0.0.1 (port 0: a free one)
    public static HttpServer start(int port) throws IOException {
        ShopServer shop = new ShopServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", shop::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Shop server on http://127.0.0.1:" + port + "/");
    }
}
