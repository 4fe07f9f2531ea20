/*
 * Test stand-in (not part of the app) for the restaurant's web service (dbMenu.wcfUrl, .../rocmenu/Service.svc),
 * the item image host (.../itemimages/small|large/<name>), the promotions page, the SMS gateway (messages are
 * recorded in `state`, not sent) and the directions service (maps/api/directions/xml). Tests start it in their
 * JVM on 127.0.0.1:80; stubs/hosts maps the app's host names there. Data: stubs/service/seed.json and the
 * placeholder photos in stubs/service/images/ (paths relative to the working directory, the project root).
 */
package ites.alchemist.rocmenuappdb.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebService implements AutoCloseable {
    private static final String SERVICE = "/rocmenu/Service.svc/";
    private static final Path IMAGES = Paths.get("stubs/service/images");
    private static final List<String> POSTS = Arrays.asList("InsertOrders", "chkLoginAuthentication",
            "InsertCustomers", "InsertCustomersNewAddress", "getAddressList", "SetAddressAsDefault",
            "DeactivateAddress", "UpdatePersonalDetail", "ChangePassword", "InsertFeedback");
    private static final String PROMOTIONS = "<!DOCTYPE html>\n<html><head><title>Promotions</title></head><body>"
            + "<h1>Current promotions</h1><p>Free home delivery on orders above Rs. 500.</p></body></html>\n";

    /*
     * The seed data (seed.json), changed by the requests; handlers work on it under synchronized (state):
     *   states    [{StateId, StateName}]
     *   cities    [{CityId, CityName, StateId, StateDisplayStatus, zones [{ZoneId, ZoneName, OutletId}]}]
     *   outlets   [{OutletId, OutletName, CityId, Address, ContactNo, DineInSts, TakeAwaySts, HomeDeliverySts,
     *               latitude, longitude, MinOrderAmount (home delivery), DeliveryCharge, FreeDeliveryFrom}]
     *   menus     {"<OutletId>": {categories [getCategories objects], items [getItems objects]}}
     *   customers [{CustomerId, MobileNo, Password, FirstName, LastName, Email, addresses [{AddressId, Address1,
     *               Address2, Landmark, CityId, CityName, ZoneId, ZoneName, OutletId, CreatedDate, IsActive,
     *               IsDefault}]}]
     *   orders    [{OrderId, BillNumber, CustomerId, OutletId, OrderDate, OrderAddress, Amount, Vat, Discount,
     *               TotalAmount, lines [{ItemId, ItemName, Qty, Price, Amount, DiscountID}]}]
     *   otps      {"<mobile>": "<last OTP>"}     sms {"<mobile>": "<last message text>"}
     *   feedback  [the objects InsertFeedback received]
     */
    public final JSONObject state;
    private final HttpServer server;

    public WebService() throws IOException {
        try {
            state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service/seed.json")),
                    StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Dispatches on the path alone (any Host); every reply carries Content-Length. */
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String type = "text/plain; charset=utf-8";
        byte[] out;
        synchronized (state) {
            try {
                if (path.startsWith(SERVICE)) {
                    String[] p = path.substring(SERVICE.length()).split("/");
                    String reply = POSTS.contains(p[0]) == ex.getRequestMethod().equals("POST") ? service(p, body) : null;
                    if (reply == null) {
                        code = 404;
                        reply = "ERROR: no such service: " + ex.getRequestMethod() + " " + p[0];
                    } else if (reply.startsWith("[") || reply.startsWith("\"")) {
                        type = "application/json; charset=utf-8";
                    }
                    out = reply.getBytes(StandardCharsets.UTF_8);
                } else if (path.matches(".*/itemimages/(small|large)/[\\w.-]+")
                        && Files.isRegularFile(IMAGES.resolve(path.substring(path.lastIndexOf('/') + 1)))) {
                    type = "image/png"; // the placeholders are PNG bytes under .jpg names; decoders sniff the content
                    out = Files.readAllBytes(IMAGES.resolve(path.substring(path.lastIndexOf('/') + 1)));
                } else if (path.equals("/promo/apppromotion/currentpromotion.html")) {
                    type = "text/html; charset=utf-8";
                    out = PROMOTIONS.getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/maps/api/directions/xml")) {
                    type = "application/xml; charset=utf-8";
                    out = directions(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
                } else {
                    code = 404;
                    out = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
                }
            } catch (JSONException | RuntimeException e) {
                code = 400;
                type = "text/plain; charset=utf-8";
                out = ("ERROR: " + e).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** p = path segments after Service.svc/; returns the reply text, null for an unknown service. */
    private String service(String[] p, String body) throws JSONException {
        String a = p.length > 1 ? p[1] : "", b = p.length > 2 ? p[2] : "";
        JSONObject in = body.trim().startsWith("[") ? new JSONArray(body).optJSONObject(0) : null;
        if (in == null) in = new JSONObject(); // POST bodies are one-object arrays (InsertOrders: one per line)
        JSONArray out = new JSONArray();
        JSONObject c;
        switch (p[0]) {
            case "getCategories": // /{n}/{outletId}
                return menu(b, "categories", null).toString();
            case "getItems": // /{categoryId}/{outletId}, -1 or 0 = all
                return menu(b, "items", a.equals("-1") || a.equals("0") ? null : a).toString();
            case "InsertOrders":
                return insertOrder(new JSONArray(body));
            case "SendSms": { // /{mobile}/{orderNo}
                JSONObject o = find(list("orders"), "BillNumber", b);
                if (o == null) return "ERROR: no order " + b;
                state.getJSONObject("sms").put(a, String.format(Locale.US,
                        "Your order %s of Rs. %.2f has been placed. Thank you.", b, o.getDouble("TotalAmount")));
                return "\"1\"";
            }
            case "AddHomedeliveryCharge": { // /{outletId}/{amount}: one JSON-quoted number
                JSONObject o = find(list("outlets"), "OutletId", a);
                boolean charged = o != null && o.getString("HomeDeliverySts").equalsIgnoreCase("Y")
                        && Double.parseDouble(b) < o.getDouble("FreeDeliveryFrom");
                return "\"" + (charged ? o.getString("DeliveryCharge") : "0") + "\"";
            }
            case "HasDiscountUsed": // /{customerId}/{discountId}
                for (JSONObject o : each(list("orders")))
                    if (o.optString("CustomerId").equals(a) && find(o.getJSONArray("lines"), "DiscountID", b) != null)
                        return "1";
                return "0";
            case "chkLoginAuthentication":
                c = find(list("customers"), "MobileNo", in.getString("UserName"));
                return c != null && c.getString("Password").equals(in.getString("Password")) ? addresses(c).toString() : "[]";
            case "IsExistMobileNo":
                return "Exist##" + (find(list("customers"), "MobileNo", a) != null ? 1 : 0);
            case "GenerateOtp": // /{mobile}/{otp}: the text SMSBroadcastReceiver reads the OTP from
                state.getJSONObject("otps").put(a, b);
                state.getJSONObject("sms").put(a, "Your secure id " + b
                        + ".Do not share it. Thanks for using republic of chicken app.");
                return "\"1\"";
            case "InsertCustomers": {
                String mobile = in.getString("MobileNo");
                if (find(list("customers"), "MobileNo", mobile) != null) return "Mobile No Already Registerd";
                if (!mobile.matches("\\d{10}") || in.getString("Password").isEmpty()) return "ERROR: invalid details";
                c = new JSONObject().put("CustomerId", maxId(list("customers"), "CustomerId") + 1)
                        .put("MobileNo", mobile).put("Password", in.getString("Password"))
                        .put("FirstName", in.getString("FirstName")).put("LastName", in.getString("LastName"))
                        .put("Email", in.getString("Email")).put("addresses", new JSONArray());
                if (addAddress(c, in) == null) return "ERROR: unknown city or zone";
                list("customers").put(c);
                return "Record saved##" + c.getInt("CustomerId");
            }
            case "ForgotPassword":
                return find(list("customers"), "MobileNo", a) != null
                        ? "Your password has been sent to your registerd email id."
                        : "This number is not registered with us, please register.";
            case "bindOutletCities":
                for (JSONObject city : each(list("cities")))
                    out.put(new JSONObject().put("CityName", city.getString("CityName")).put("CityId", city.getInt("CityId")));
                return out.toString();
            case "bindOutletZonesByCity": { // /{cityId}
                JSONObject city = find(list("cities"), "CityId", a);
                return city == null ? "[]" : city.getJSONArray("zones").toString();
            }
            case "InsertCustomersNewAddress": {
                c = find(list("customers"), "CustomerId", in.optString("CustomerId"));
                JSONObject address = c == null ? null : addAddress(c, in);
                return address == null ? "ERROR: unknown customer, city or zone" : "Address saved##" + address.getInt("AddressId");
            }
            case "getAddressList": // /{customerId}
                c = find(list("customers"), "CustomerId", a);
                return c == null ? "[]" : addresses(c).toString();
            case "SetAddressAsDefault": {
                c = owner(in.optString("AddressId"));
                if (c == null || !c.optString("CustomerId").equals(in.optString("CustomerId"))) return "ERROR: no such address";
                for (JSONObject address : each(c.getJSONArray("addresses")))
                    address.put("IsDefault", address.optString("AddressId").equals(in.optString("AddressId")) ? 1 : 0);
                return "Default address set";
            }
            case "DeactivateAddress": {
                c = owner(in.optString("AddressId"));
                if (c == null) return "ERROR: no such address";
                find(c.getJSONArray("addresses"), "AddressId", in.optString("AddressId")).put("IsActive", 0);
                ensureDefault(c);
                return "Address removed";
            }
            case "UpdatePersonalDetail": // the app keeps only the digits of the reply: 1 = updated
                c = find(list("customers"), "CustomerId", in.optString("CustomerId"));
                if (c == null) return "0";
                c.put("FirstName", in.getString("FirstName")).put("LastName", in.getString("LastName")).put("Email", in.getString("Email"));
                return "1";
            case "ChangePassword":
                c = find(list("customers"), "CustomerId", in.optString("CustomerId"));
                if (c == null || in.getString("Password").isEmpty()) return "ERROR: password not changed";
                c.put("Password", in.getString("Password"));
                return "Password changed successfully.";
            case "GetCustomerOrderDetail": // /{customerId}: one element per order line, order fields repeated
                for (JSONObject o : each(list("orders"))) {
                    if (!o.optString("CustomerId").equals(a)) continue;
                    JSONObject outlet = find(list("outlets"), "OutletId", o.optString("OutletId"));
                    for (JSONObject l : each(o.getJSONArray("lines")))
                        out.put(new JSONObject().put("OrderId", o.getInt("OrderId")).put("BillNumber", o.getString("BillNumber"))
                                .put("ItemId", l.getInt("ItemId")).put("ItemName", l.getString("ItemName"))
                                .put("OrderDate", o.getString("OrderDate")).put("OrderAddress", o.getString("OrderAddress"))
                                .put("Qty", l.getDouble("Qty")).put("Price", l.getDouble("Price"))
                                .put("Discount", o.getDouble("Discount")).put("Vat", o.getDouble("Vat"))
                                .put("Amount", o.getDouble("Amount")).put("TotalAmount", o.getDouble("TotalAmount"))
                                .put("OutletAddress", outlet == null ? "" : outlet.getString("Address")));
                }
                return out.toString();
            case "GetStatesCityOutletDetails":
                for (JSONObject o : each(list("outlets"))) {
                    JSONObject city = find(list("cities"), "CityId", o.optString("CityId"));
                    JSONObject st = find(list("states"), "StateId", city.optString("StateId"));
                    out.put(new JSONObject().put("StateId", st.getInt("StateId")).put("StateName", st.getString("StateName"))
                            .put("CityId", city.getInt("CityId")).put("CityName", city.getString("CityName"))
                            .put("StateDisplayStatus", city.getInt("StateDisplayStatus")).put("OutletId", o.getInt("OutletId"))
                            .put("Outletname", o.getString("OutletName")).put("Address", o.getString("Address"))
                            .put("ContactNo", o.getString("ContactNo")).put("DineInSts", o.getString("DineInSts"))
                            .put("TakeAwaySts", o.getString("TakeAwaySts")).put("HomeDeliverySts", o.getString("HomeDeliverySts"))
                            .put("latitude", o.getDouble("latitude")).put("longitude", o.getDouble("longitude")));
                }
                return out.toString();
            case "getStatesCityList":
                for (JSONObject city : each(list("cities"))) {
                    JSONObject st = find(list("states"), "StateId", city.optString("StateId"));
                    int outlets = 0;
                    for (JSONObject o : each(list("outlets"))) if (o.optString("CityId").equals(city.optString("CityId"))) outlets++;
                    out.put(new JSONObject().put("StateName", st.getString("StateName")).put("StateId", st.getInt("StateId"))
                            .put("CityName", city.getString("CityName")).put("CityId", city.getInt("CityId"))
                            .put("StateDisplayStatus", city.getInt("StateDisplayStatus")).put("TotalOutlets", outlets));
                }
                return out.toString();
            case "getOutletsByCity": // /{cityId}
                for (JSONObject o : each(list("outlets")))
                    if (o.optString("CityId").equals(a))
                        out.put(new JSONObject().put("OutletId", o.getInt("OutletId")).put("OutletName", o.getString("OutletName"))
                                .put("Address", o.getString("Address")).put("ContactNo", o.getString("ContactNo"))
                                .put("DineInSts", o.getString("DineInSts")).put("TakeAwaySts", o.getString("TakeAwaySts"))
                                .put("HomeDeliverySts", o.getString("HomeDeliverySts")));
                return out.toString();
            case "InsertFeedback":
                in.getString("Feedback");
                in.getInt("CustomerID");
                list("feedback").put(in);
                return "Feedback saved";
            case "GetMyOrder": // /{customerId}
                for (JSONObject o : each(list("orders")))
                    if (o.optString("CustomerId").equals(a))
                        out.put(new JSONObject().put("OrderId", o.getInt("OrderId")).put("BillNumber", o.getString("BillNumber"))
                                .put("OrderDate", o.getString("OrderDate")).put("TotalItem", o.getJSONArray("lines").length())
                                .put("Amount", o.getDouble("Amount")).put("TotalAmount", o.getDouble("TotalAmount"))
                                .put("Vat", o.getDouble("Vat")).put("Discount", o.getDouble("Discount")));
                return out.toString();
            case "GetMyOrderDetail": { // /{orderId}
                JSONObject o = find(list("orders"), "OrderId", a);
                if (o != null)
                    for (JSONObject l : each(o.getJSONArray("lines")))
                        out.put(new JSONObject().put("BillNumber", o.getString("BillNumber")).put("ItemName", l.getString("ItemName"))
                                .put("Qty", l.getDouble("Qty")).put("Price", l.getDouble("Price"))
                                .put("Amount", l.getDouble("Amount")).put("OrderDate", o.getString("OrderDate")));
                return out.toString();
            }
            default:
                return null;
        }
    }

    /** InsertOrders: the first line carries customer, address and totals; every line an item. */
    private String insertOrder(JSONArray lines) throws JSONException {
        if (lines.length() == 0) return "ERROR: empty order";
        JSONObject first = lines.getJSONObject(0);
        JSONObject c = find(list("customers"), "CustomerId", first.optString("CustomerId"));
        JSONObject outlet = find(list("outlets"), "OutletId", first.optString("OutletId"));
        if (c == null || outlet == null) return "ERROR: unknown customer or outlet";
        JSONArray stored = new JSONArray();
        double amount = 0, discount = 0;
        for (JSONObject l : each(lines)) {
            JSONObject item = null;
            for (Iterator<String> k = state.getJSONObject("menus").keys(); k.hasNext() && item == null; )
                item = find(state.getJSONObject("menus").getJSONObject(k.next()).getJSONArray("items"), "ItemId", l.optString("ItemId"));
            double qty = l.getDouble("ItemQty"), price = l.getDouble("ItemPrice");
            if (item == null || qty <= 0) return "ERROR: unknown item or quantity";
            stored.put(new JSONObject().put("ItemId", item.getInt("ItemId")).put("ItemName", item.getString("ItemName"))
                    .put("Qty", qty).put("Price", price).put("Amount", qty * price).put("DiscountID", l.optInt("DiscountID", -1)));
            amount += qty * price;
            discount += l.optDouble("ItemDiscount", 0);
        }
        if (!outlet.getString("HomeDeliverySts").equalsIgnoreCase("Y"))
            return "Sorry, " + outlet.getString("OutletName") + " does not offer home delivery.";
        if (first.getDouble("TotalAmount") < outlet.getDouble("MinOrderAmount"))
            return "The minimum amount for home delivery from " + outlet.getString("OutletName") + " is Rs. "
                    + outlet.getString("MinOrderAmount") + ".";
        JSONObject city = find(list("cities"), "CityId", first.optString("CityId"));
        StringBuilder address = new StringBuilder();
        for (String part : new String[] {first.optString("Address1"), first.optString("Address2"),
                first.optString("Landmark"), city == null ? "" : city.getString("CityName")})
            if (!part.isEmpty()) address.append(address.length() > 0 ? ", " : "").append(part);
        int id = maxId(list("orders"), "OrderId") + 1;
        list("orders").put(new JSONObject().put("OrderId", id).put("BillNumber", "ROC" + id)
                .put("CustomerId", c.getInt("CustomerId")).put("OutletId", outlet.getInt("OutletId"))
                .put("OrderDate", now()).put("OrderAddress", address.toString()).put("Amount", amount)
                .put("Vat", first.optDouble("Vat", 0)).put("Discount", discount)
                .put("TotalAmount", first.getDouble("TotalAmount")).put("lines", stored));
        return "\"ROC" + id + "\"";
    }

    /** The menu list (categories or items) of an outlet, optionally one category's; empty for an unknown outlet. */
    private JSONArray menu(String outletId, String key, String categoryId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject m = state.getJSONObject("menus").optJSONObject(outletId);
        if (m != null)
            for (JSONObject o : each(m.getJSONArray(key)))
                if (categoryId == null || o.optString("CategoryId").equals(categoryId)) out.put(o);
        return out;
    }

    /** A customer's addresses as chkLoginAuthentication/getAddressList reply them; the default one last,
     * because the app takes the outlet of the last active address it reads. */
    private static JSONArray addresses(JSONObject c) throws JSONException {
        JSONArray out = new JSONArray();
        for (int isDefault = 0; isDefault < 2; isDefault++)
            for (JSONObject a : each(c.getJSONArray("addresses")))
                if (a.getInt("IsDefault") == isDefault)
                    out.put(new JSONObject(a.toString()).put("CustomerId", c.getInt("CustomerId"))
                            .put("Name", c.getString("FirstName") + " " + c.getString("LastName"))
                            .put("EmailId", c.getString("Email")));
        return out;
    }

    /** Adds the address in `in` (Address1, Address2, Landmark, CityId, ZoneId) to customer c; null for an unknown zone. */
    private JSONObject addAddress(JSONObject c, JSONObject in) throws JSONException {
        JSONObject city = find(list("cities"), "CityId", in.optString("CityId"));
        JSONObject zone = city == null ? null : find(city.getJSONArray("zones"), "ZoneId", in.optString("ZoneId"));
        if (zone == null) return null;
        int id = 0;
        for (JSONObject other : each(list("customers"))) id = Math.max(id, maxId(other.getJSONArray("addresses"), "AddressId"));
        JSONObject a = new JSONObject().put("AddressId", id + 1).put("Address1", in.getString("Address1"))
                .put("Address2", in.optString("Address2")).put("Landmark", in.optString("Landmark"))
                .put("CityId", city.getInt("CityId")).put("CityName", city.getString("CityName"))
                .put("ZoneId", zone.getInt("ZoneId")).put("ZoneName", zone.getString("ZoneName"))
                .put("OutletId", zone.getInt("OutletId")).put("CreatedDate", now()).put("IsActive", 1).put("IsDefault", 0);
        c.getJSONArray("addresses").put(a);
        ensureDefault(c);
        return a;
    }

    /** Keeps one active default address: inactive ones lose the mark; with none left, the newest active one gets it. */
    private static void ensureDefault(JSONObject c) throws JSONException {
        JSONObject last = null;
        boolean found = false;
        for (JSONObject a : each(c.getJSONArray("addresses"))) {
            if (a.getInt("IsActive") != 1) a.put("IsDefault", 0);
            else if (a.getInt("IsDefault") == 1) found = true;
            else last = a;
        }
        if (!found && last != null) last.put("IsDefault", 1);
    }

    /** The customer that has the address. */
    private JSONObject owner(String addressId) throws JSONException {
        for (JSONObject c : each(list("customers")))
            if (find(c.getJSONArray("addresses"), "AddressId", addressId) != null) return c;
        return null;
    }

    /** Great-circle distance between origin and destination as a Directions XML reply; its last <text> is the distance. */
    private static String directions(String query) {
        double[] from = null, to = null;
        for (String kv : (query == null ? "" : query).split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length < 2 || !(p[0].equals("origin") || p[0].equals("destination"))) continue;
            // Only "lat,lng" pairs are read; a place name fails Double.parseDouble and handle
            // replies 400, whereas the Directions API also accepts addresses and geocodes them.
            String[] ll = URLDecoder.decode(p[1], StandardCharsets.UTF_8).split(",");
            double[] v = {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
            if (p[0].equals("origin")) from = v; else to = v;
        }
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n";
        if (from == null || to == null) return head + " <status>INVALID_REQUEST</status>\n</DirectionsResponse>\n";
        // The distance is the haversine great-circle distance on a 6371 km sphere, unlike the
        // Directions API, which measures along the route it finds. For example, two points 0.1
        // degree of latitude apart give about 11.1 km, so the reply carries value 11119 and the
        // text "11.1 km".
        double dLat = Math.toRadians(to[0] - from[0]), dLon = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLon / 2), 2);
        double km = 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        // The reply holds one leg with only its start, end and distance, while the Directions
        // API's XML also carries steps, durations, a summary and a polyline.
        return head + String.format(Locale.US, " <status>OK</status>\n <route>\n  <leg>\n"
                + "   <start_location><lat>%s</lat><lng>%s</lng></start_location>\n"
                + "   <end_location><lat>%s</lat><lng>%s</lng></end_location>\n"
                + "   <distance><value>%d</value><text>%.1f km</text></distance>\n  </leg>\n </route>\n</DirectionsResponse>\n",
                from[0], from[1], to[0], to[1], Math.round(km * 1000), km);
    }

    private JSONArray list(String name) throws JSONException {
        return state.getJSONArray(name);
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (JSONObject o : each(list)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static int maxId(JSONArray list, String key) throws JSONException {
        int max = 0;
        for (JSONObject o : each(list)) max = Math.max(max, o.getInt(key));
        return max;
    }

    private static List<JSONObject> each(JSONArray list) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) out.add(list.getJSONObject(i));
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
