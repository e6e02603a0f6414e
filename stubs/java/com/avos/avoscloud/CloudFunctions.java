/*
 * The stand-in cloud backend's functions for accounts, trial, WeChat log-in, billing and the plugin
 * market (replace LeanCloud's cloud code, which can't be reached here); AVCloud runs them by name,
 * holding the CloudStore lock. No payment service is reached: an order counts as paid only once a
 * test called CloudStore.markPaid, and then its product is added to the buyer's VIP dates. The
 * market's plugins are the table in plugins.json (stubs/resources); their files (APKs, pictures) are
 * named relative to the backend's file host, the system property "cloud.fileHost" (by default
 * http://localhost:8000/, on this machine). The location functions answer from the place table
 * of the map stand-ins (lbs/places.tsv).
 */
package com.avos.avoscloud;

import lbs.Places;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

final class CloudFunctions {
    private static final String YEARLY = "021";
    private static final String MONTHLY = "031";

    static String arg(Map<String, ?> args, String key) {
        Object value = args.get(key);
        return value == null ? null : value.toString();
    }

    private static HashMap<String, Object> answer(int code, Object data) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("data", data);
        return map;
    }

    /** The trial start stored for this install; null when none is stored. */
    static HashMap<String, Object> getTrialInfo(Map<String, ?> args) {
        return answer(0, CloudStore.trialStarts.get(arg(args, "packageName") + ":" + arg(args, "installationID")));
    }

    /** The names of the users with this phone. */
    static HashMap<String, Object> queryUsername(Map<String, ?> args) {
        String phone = arg(args, "phone");
        List<String> names = new ArrayList<>();
        for (Map<String, Object> row : CloudStore.table("_User").values()) {
            if (phone != null && phone.equals(row.get("phone"))) {
                names.add((String) row.get("username"));
            }
        }
        return answer(0, names);
    }

    /** The user with this (lower-case) name and phone, or null data. */
    static HashMap<String, Object> checkUserNameAndPhone(Map<String, ?> args) {
        String phone = arg(args, "phoneNo");
        String id = CloudStore.findUser("username_l", arg(args, "userName"));
        boolean match = id != null && phone != null && phone.equals(CloudStore.table("_User").get(id).get("phone"));
        return answer(0, match ? CloudStore.loadUser(id, null) : null);
    }

    /** Sets the new password if smsVerifyCode is the code last sent to the user's phone. */
    static HashMap<String, Object> resetPass(Map<String, ?> args) {
        String id = CloudStore.findUser("username_l", arg(args, "userName"));
        if (id == null) {
            return answer(5, null);
        }
        Map<String, Object> row = CloudStore.table("_User").get(id);
        if (!AVSMS.useCode((String) row.get("phone"), arg(args, "smsVerifyCode"))) {
            return answer(0, "false");
        }
        row.put("password", arg(args, "newPass"));
        CloudStore.loginFailures.remove(id);
        CloudStore.lockedUntil.remove(id);
        return answer(0, "true");
    }

    /**
     * Swaps a WeChat auth code for the account's tokens with WeChat's web API (its sns
     * oauth2/access_token, on the host the setting "multi.wechat.url" names, as the app's own WeChat
     * calls read it): code 0 with WeChat's openid, access_token, expires_in and, when WeChat gives
     * one, unionid; 3 when WeChat answers an errcode or can't be reached.
     */
    static HashMap<String, Object> wechatLogin(Map<String, ?> args) {
        String code = arg(args, "code");
        if (code == null || code.isEmpty()) {
            return answer(2, null);
        }
        try {
            URL url = URI.create(System.getProperty("multi.wechat.url", "https://api.weixin.qq.com/sns/"))
                    .resolve("oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                            + URLEncoder.encode(code, "UTF-8") + "&grant_type=authorization_code").toURL();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            JSONObject reply;
            try (InputStream in = connection.getInputStream()) {
                reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            if (reply.has("errcode")) {
                return answer(3, null);
            }
            HashMap<String, Object> map = answer(0, null);
            map.put("unionid", reply.optString("unionid", null));
            map.put("openid", reply.getString("openid"));
            map.put("access_token", reply.getString("access_token"));
            map.put("expires_in", reply.getInt("expires_in"));
            return map;
        } catch (IOException | JSONException e) {
            return answer(3, null);
        }
    }

    /**
     * Records an order of productID for the user userName (lower case). Alipay gets the order
     * string, WeChat the parameters of its pay request (prepayid is the order number).
     */
    static HashMap<String, Object> preOrder(Map<String, ?> args, boolean wechat) {
        String product = arg(args, "productID");
        String id = CloudStore.findUser("username_l", arg(args, "userName"));
        if (id == null) {
            return answer(5, null);
        }
        if (!YEARLY.equals(product) && !MONTHLY.equals(product)) {
            return answer(2, null);
        }
        String orderNo = (wechat ? "wx" : "ali") + CloudStore.newId();
        CloudStore.orders.put(orderNo, new String[]{id, product});
        if (!wechat) {
            return answer(0, "out_trade_no=" + orderNo + "&product_id=" + product);
        }
        HashMap<String, String> request = new HashMap<>();
        request.put("appid", "YOUR_WECHAT_APP_ID");
        request.put("partnerid", "WECHAT_MERCHANT_ID");
        request.put("prepayid", orderNo);
        request.put("package", "Sign=WXPay");
        request.put("noncestr", CloudStore.newId());
        request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // This sign is a hash of the map's text, not the signature WeChat Pay checks with a
        // merchant key.
        request.put("sign", Integer.toHexString(request.toString().hashCode()));
        return answer(0, request);
    }

    /** Checks the order named in Alipay's payment response. */
    static HashMap<String, Object> queryAliOrder(Map<String, ?> args) {
        String orderNo = null;
        try {
            orderNo = new JSONObject(String.valueOf(arg(args, "response"))).optString("out_trade_no", null);
        } catch (JSONException e) {
            // not a payment response: it names no order
        }
        return queryOrder(orderNo);
    }

    /** "true" once the order is paid; its product is then added to the buyer's VIP dates, once. */
    static HashMap<String, Object> queryOrder(String orderNo) {
        if (!CloudStore.paidOrders.contains(orderNo)) {
            return answer(0, "false");
        }
        String[] order = CloudStore.orders.remove(orderNo);
        Map<String, Object> row = order == null ? null : CloudStore.table("_User").get(order[0]);
        if (row != null) {
            Date now = new Date();
            Date end = (Date) row.get("vip_end");
            if (end == null || end.before(now)) {
                row.put("vip_start", now);
                end = now;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(end);
            calendar.add(YEARLY.equals(order[1]) ? Calendar.YEAR : Calendar.MONTH, 1);
            row.put("vip_end", calendar.getTime());
        }
        return answer(0, "true");
    }

    /** The market's plugins of one type (a tab), as a JSON array string of what the market lists. */
    static String getPluginList(Map<String, ?> args) throws AVException {
        String type = arg(args, "type");
        JSONArray plugins = new JSONArray();
        try {
            JSONArray table = pluginTable();
            for (int i = 0; i < table.length(); i++) {
                JSONObject row = table.getJSONObject(i);
                if (String.valueOf(row.getInt("type")).equals(type)) {
                    JSONObject plugin = new JSONObject();
                    for (String key : new String[]{"packageName", "name", "description", "updateInfo", "downloadName", "verCode"}) {
                        plugin.put(key, row.get(key));
                    }
                    plugin.put("iconUrl", fileUrl(row.getString("iconUrl")));
                    plugin.put("downloadUrl", fileUrl(row.getString("downloadUrl")));
                    plugins.put(plugin);
                }
            }
        } catch (JSONException e) {
            throw new AVException(1, "bad plugin table: " + e.getMessage());
        }
        return plugins.toString();
    }

    /** The detail of the plugin with this packageName and verCode as a JSON string; null if none. */
    static String getPluginDetail(Map<String, ?> args) throws AVException {
        try {
            JSONArray table = pluginTable();
            for (int i = 0; i < table.length(); i++) {
                JSONObject row = table.getJSONObject(i);
                if (row.getString("packageName").equals(arg(args, "packageName"))
                        && String.valueOf(row.getInt("verCode")).equals(arg(args, "verCode"))) {
                    JSONArray names = row.getJSONArray("screenshots");
                    JSONArray screenshots = new JSONArray();
                    for (int j = 0; j < names.length(); j++) {
                        screenshots.put(fileUrl(names.getString(j)));
                    }
                    JSONObject detail = new JSONObject();
                    detail.put("screenshots", screenshots);
                    for (String key : new String[]{"about", "function", "source", "version"}) {
                        detail.put(key, row.getString(key));
                    }
                    return detail.toString();
                }
            }
        } catch (JSONException e) {
            throw new AVException(1, "bad plugin table: " + e.getMessage());
        }
        return null;
    }

    /**
     * For the point in "data" ("lat,lng", as the app's native encoder passes it on), a JSON array
     * string of the nearest place within 50 km: its name and address ("address"), or its name and
     * point ("latlng"); "[]" when none is near. A point that does not parse is a bad argument.
     */
    static HashMap<String, Object> nearestPlace(Map<String, ?> args, boolean address) {
        String[] point = String.valueOf(arg(args, "data")).split(",");
        Places.Place place;
        try {
            place = Places.nearest(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return answer(2, null);
        }
        JSONArray places = new JSONArray();
        if (place != null) {
            try {
                JSONObject found = new JSONObject().put("name", place.name);
                if (address) {
                    found.put("address", place.address);
                } else {
                    found.put("lat", place.lat).put("lng", place.lng);
                }
                places.put(found);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return answer(0, places.toString());
    }

    private static JSONArray pluginTable() throws AVException, JSONException {
        try (InputStream in = CloudFunctions.class.getResourceAsStream("plugins.json")) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new AVException(1, "no plugin table: " + e.getMessage());
        }
    }

    /** The file's URL on the file host; an empty name stays empty. */
    private static String fileUrl(String name) {
        if (name.isEmpty()) {
            return name;
        }
        return URI.create(System.getProperty("cloud.fileHost", "http://localhost:8000/")).resolve(name).toString();
    }
}
