/*
 * Stand-in of the absent shop server: its in-memory store, seeded from shop-data.json, and the table
 * of every endpoint the app calls. ShopServer carries the HTTP side; tests read and set state here.
 */
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

public final class ShopStore {

    /** An answer other than success: code 500 (with its message), 600 (no session), 404 or 401. */
    public static final class Failure extends RuntimeException {
        public final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Api {
        Object call(JSONObject p, JSONObject user);
    }

    private static final long DAY = 24L * 3600 * 1000;

    /** SMS codes older than this are stale. */
    private static final long SMS_TTL_MILLIS = 10 * 60 * 1000;

    private final String base;
    private final Random random = new Random();
    private final Map<String, Api> publicApis = new HashMap<>();
    private final Map<String, Api> userApis = new HashMap<>();

    private JSONObject data;
    private long nextId;
    private final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private String lastCaptcha;
    private final List<JSONObject> outbox = new ArrayList<>();
    private final Map<Long, JSONObject> products = new LinkedHashMap<>();
    private final Map<String, JSONObject> skus = new HashMap<>();
    private final List<JSONObject> reviews = new ArrayList<>();
    private final Map<Long, JSONObject> carts = new LinkedHashMap<>();
    private final Map<Long, JSONObject> addresses = new LinkedHashMap<>();
    private final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    private final Map<Long, JSONObject> trans = new LinkedHashMap<>();
    private final Map<Long, JSONObject> coupons = new LinkedHashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, String> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    ShopStore(String base) {
        this.base = base;
        reset();

        pub("checkMobile", (p, u) -> userByMobile(p.getString("mobile")) == null);
        pub("verifyCode", (p, u) -> {
            String token = UUID.randomUUID().toString();
            lastCaptcha = token;
            captchas.put(token, digits(4));
            return o("token", token, "isVerifyCode", true);
        });
        pub("sendVerifyCode", (p, u) -> sendSms(p, "reg"));
        pub("sendPwdCode", (p, u) -> sendSms(p, "pwd"));
        pub("regMobile", (p, u) -> {
            String mobile = p.getString("mobile");
            if (userByMobile(mobile) != null) {
                throw fail("该手机号已注册");
            }
            checkSms(mobile, p.getString("mobileCode"), "reg");
            String tail = mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile;
            JSONObject x = o("usrId", id(), "name", "用户" + tail, "phone", mobile, "usrAccount", mobile,
                    "usrMobile", mobile, "status", 1, "password", newPassword(p));
            users.put(x.getLong("usrId"), x);
            return loginModel(x);
        });
        pub("login", (p, u) -> {
            JSONObject x = userByMobile(p.getString("mobile"));
            if (x == null) {
                throw fail("该手机号未注册");
            }
            if (!x.getString("password").equals(p.getString("password"))) {
                throw fail("密码错误");
            }
            return loginModel(x);
        });
        pub("checkSSO", (p, u) -> u == null ? o("ok", false) : o("ok", true, "user", userInfo(u)));
        pub("resetPwd", (p, u) -> {
            JSONObject x = userByMobile(p.getString("mobile"));
            if (x == null) {
                throw fail("该手机号未注册");
            }
            checkSms(x.getString("phone"), p.getString("mobileCode"), "pwd");
            x.put("password", newPassword(p));
            return loginModel(x);
        });
        usr("logout", (p, u) -> {
            sessions.remove(p.getString("sessionKey"));
            return null;
        });
        usr("updatePwd", (p, u) -> {
            if (!u.getString("password").equals(p.getString("oldpassword"))) {
                throw fail("原密码错误");
            }
            u.put("password", newPassword(p));
            sessions.remove(p.getString("sessionKey"));
            return loginModel(u);
        });
        usr("user/getUserHomeInfo", (p, u) -> o("name", u.get("name"), "phone", u.get("phone"),
                "headPicUrl", u.get("headPicUrl"), "needPayNum", countOrders(u, 30),
                "needDeliverNum", countOrders(u, 40), "haveDeliveredNum", countOrders(u, 50)));
        usr("user/updateUserBaseInfo", (p, u) -> {
            String[][] fields = {{"headPic", "headPicUrl"}, {"name", "name"}, {"phone", "phone"}};
            for (String[] f : fields) {
                String v = p.getString(f[0]);
                if (v != null && !v.isEmpty()) {
                    u.put(f[1], v);
                }
            }
            return null;
        });
        usr("get_token", (p, u) -> {
            String key = "avatar/" + u.get("usrId") + "/" + System.currentTimeMillis() + ".jpg";
            String token = UUID.randomUUID().toString();
            uploadTokens.put(token, key);
            return o("token", token, "key", key, "url", base + "files/" + key);
        });

        pub("system/clientVersion", (p, u) -> client());
        pub("system/setting", (p, u) -> {
            JSONObject s = data.getJSONObject("setting");
            return o("clientVersion", client().get("clientVersion"), "downloadUrl", client().get("downloadUrl"),
                    "tel", s.get("tel"), "aboutwe", url(s.getString("aboutwe")), "copyright", s.get("copyright"));
        });
        pub("system/feedback/add", (p, u) -> {
            feedback.add(o("content", p.get("content"), "mobile", p.get("mobile"), "appVersion", p.get("app_version"),
                    "userId", u == null ? null : u.get("usrId"), "createTime", now()));
            return null;
        });
        pub("messageBox/readFullArticle", (p, u) -> {
            for (JSONObject a : list(data.getJSONArray("articles"))) {
                if (a.getLongValue("objId") == p.getLongValue("objId") && a.getIntValue("type") == p.getIntValue("type")) {
                    return o("title", a.get("title"), "content", a.get("content"), "createTime", a.get("createTime"));
                }
            }
            throw fail("消息不存在");
        });

        pub("app/index", (p, u) -> {
            JSONArray cats = new JSONArray();
            for (JSONObject c : list(data.getJSONArray("categories"))) {
                cats.add(o("id", c.get("id"), "parentId", 0, "name", c.get("name"), "imgUrl", pic(c.getString("img")),
                        "layer", 1, "isHome", 1));
            }
            JSONArray rows = new JSONArray();
            for (Object row : data.getJSONArray("suggest")) {
                rows.add(suggestions((JSONArray) row));
            }
            return o("bannerList", banners("banners", 1), "adList", banners("ads", 2), "categoryList", cats,
                    "suggestProductListLay1", suggestions(data.getJSONArray("suggestLay1")), "suggestProductList", rows);
        });
        pub("merchantInfo/getTelephone", (p, u) -> o("telephone", data.get("telephone")));
        pub("commodityCategory/getCommodityCategory", (p, u) -> {
            JSONArray firsts = new JSONArray();
            for (JSONObject c : list(data.getJSONArray("categories"))) {
                JSONArray seconds = new JSONArray();
                for (JSONObject s : list(c.getJSONArray("children"))) {
                    seconds.add(o("id", s.get("id"), "name", s.get("name"), "parentId", c.get("id"),
                            "imgUrl", pic(s.getString("img")), "layer", 2, "num", productsOf(0, s.getLongValue("id")).size()));
                }
                firsts.add(o("id", c.get("id"), "name", c.get("name"), "parentId", 0, "imgUrl", pic(c.getString("img")),
                        "layer", 1, "num", productsOf(c.getLongValue("id"), 0).size(), "secondCommodityCategoryList", seconds));
            }
            return o("commodityCategoryList", firsts);
        });
        pub("commodityProduct/queryMerchantProductList", (p, u) -> page(
                productsOf(p.getLongValue("firstCategoryId"), p.getLongValue("secondCategoryId")), p, "productList", this::goods));
        pub("search/getProductSearchs", (p, u) -> {
            String kw = p.getString("kw") == null ? "" : p.getString("kw").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject d : products.values()) {
                if (d.getString("name").contains(kw) || d.getString("introduce").contains(kw)) {
                    found.add(d);
                }
            }
            return page(found, p, "productList", this::goods);
        });
        pub("commodityProduct/getProductDetail", (p, u) -> {
            JSONObject d = products.get(p.getLongValue("productIdx"));
            if (d == null) {
                throw fail("商品不存在");
            }
            JSONArray pics = new JSONArray();
            for (Object name : d.getJSONArray("pics")) {
                pics.add(o("id", pics.size() + 1, "productId", d.get("idx"), "productIdx", d.get("idx"),
                        "picUrl", pic((String) name), "num", pics.size() + 1));
            }
            return o("product", goods(d), "picList", pics, "priceFactor1", d.get("spec1"), "priceFactor2", d.get("spec2"));
        });
        pub("merchantProductPrice/getProductPrice", (p, u) -> {
            long idx = p.getLongValue("productIdx");
            String f1 = p.getString("priceFactor1"), f2 = p.getString("priceFactor2");
            JSONObject sku = skus.get(idx + "|" + f1 + "|" + f2);
            if (sku == null) {
                return o();
            }
            return o("productPrice", o("id", sku.get("id"), "productId", idx, "productIdx", idx, "priceFactor1", f1,
                    "priceFactor2", f2, "num", sku.get("stock"), "price", sku.get("price"), "picUrl", firstPic(products.get(idx))));
        });
        pub("merchantProductEvaluate/queryEvaluateList", (p, u) -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject r : reviews) {
                if (r.getLongValue("productIdx") == p.getLongValue("productIdx")) {
                    found.add(r);
                }
            }
            found.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("createTime")).reversed());
            return page(found, p, "productList", r -> r);
        });
        usr("merchantProductEvaluate/addProductEvaluate", (p, u) -> {
            String[] idxs = p.getString("idxs").split(",", -1), texts = p.getString("evaluates").split("-a-", -1);
            String[] f1s = p.getString("priceFactor1s").split("-a-", -1), f2s = p.getString("priceFactor2s").split("-a-", -1);
            for (int i = 0; i < idxs.length && !idxs[i].isEmpty(); i++) {
                reviews.add(review(Long.parseLong(idxs[i]), u.getString("name"), u.getString("headPicUrl"),
                        u.getLongValue("usrId"), texts[i], f1s[i], f2s[i], now()));
            }
            return null;
        });

        usr("shopCar/addShopCar", (p, u) -> {
            long idx = p.getLongValue("idx");
            String f1 = p.getString("priceFactor1"), f2 = p.getString("priceFactor2");
            JSONObject line = line(idx, f1, f2, 0);
            JSONObject c = cartLine(u, idx, f1, f2);
            if (c != null) {
                c.put("num", c.getIntValue("num") + p.getIntValue("num"));
            } else {
                long id = id();
                carts.put(id, o("id", id, "userId", u.get("usrId"), "productIdx", idx, "priceFactor1", f1, "priceFactor2", f2,
                        "num", p.getIntValue("num"), "price", line.get("price"), "createTime", now()));
            }
            return null;
        });
        usr("shopCar/getMyShopCar", (p, u) -> o("list", map(mine(carts, u), this::cartItem)));
        usr("shopCar/updateProductNum", (p, u) -> {
            JSONObject c = cartLine(u, p.getLongValue("idx"), p.getString("priceFactor1"), p.getString("priceFactor2"));
            if (c == null) {
                throw fail("购物车中没有该商品");
            }
            c.put("num", p.getIntValue("num"));
            return cartItem(c);
        });
        usr("shopCar/remove", (p, u) -> {
            carts.remove(own(carts, p.getLongValue("carId"), u, "购物车中没有该商品").getLong("id"));
            return null;
        });
        usr("shopCar/validate", (p, u) -> confirmation(cartLines(p, u), u, true));
        usr("shopCar/submit", (p, u) -> {
            JSONObject result = submit(cartLines(p, u), p, u);
            for (String id : p.getString("carIds").split(",")) {
                carts.remove(Long.parseLong(id.trim()));
            }
            return result;
        });
        usr("bOrder/validate", (p, u) -> confirmation(buyLines(p), u, false));
        usr("bOrder/submit", (p, u) -> submit(buyLines(p), p, u));
        usr("bOrder/list", (p, u) -> {
            String status = p.getString("status") == null ? "" : p.getString("status");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject x : mine(orders, u)) {
                if (status.isEmpty() || status.equals(x.getString("status"))) {
                    found.add(0, x);
                }
            }
            return page(found, p, "list", this::orderItem);
        });
        usr("bOrder/detail", (p, u) -> orderItem(own(orders, p.getLongValue("orderId"), u, "订单不存在")));
        usr("bOrder/cancel", (p, u) -> {
            JSONObject x = own(orders, p.getLongValue("orderId"), u, "订单不存在");
            if (x.getIntValue("status") != 30) {
                throw fail("该订单不能取消");
            }
            x.put("status", 70);
            x.put("updateTime", now());
            for (JSONObject d : list(x.getJSONArray("details"))) {
                JSONObject sku = sku(d.getLongValue("productIdx"), d.getString("priceFactor1"), d.getString("priceFactor2"));
                sku.put("stock", sku.getIntValue("stock") + d.getIntValue("num"));
            }
            JSONObject c = coupons.get(x.getLongValue("couponId"));
            if (c != null) {
                c.put("status", 0);
                c.remove("useTime");
                c.remove("orderNo");
            }
            return null;
        });
        usr("bOrder/confirmReceipt", (p, u) -> {
            JSONObject x = own(orders, p.getLongValue("orderId"), u, "订单不存在");
            if (x.getIntValue("status") != 50) {
                throw fail("该订单不能确认收货");
            }
            x.put("status", 60);
            x.put("sureTime", now());
            return null;
        });

        usr("merchantTrans/payOnline", (p, u) -> {
            JSONObject x = own(orders, p.getLongValue("orderId"), u, "订单不存在");
            if (x.getIntValue("status") != 30) {
                throw fail("该订单不能支付");
            }
            int method = p.getIntValue("payMethod");
            if (method != 1 && method != 2) {
                throw fail("不支持的支付方式");
            }
            long id = id();
            trans.put(id, o("transId", id, "userId", u.get("usrId"), "orderId", x.get("id"), "payMethod", method,
                    "amount", payable(x), "createTime", now()));
            return o("transId", id);
        });
        usr("pay/get_ali_pay_param", (p, u) -> {
            JSONObject t = own(trans, p.getLongValue("transId"), u, "交易不存在");
            JSONObject x = orders.get(t.getLongValue("orderId"));
            return o("body", "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                    + t.get("transId") + "&total_amount=" + String.format("%.2f", t.getDoubleValue("amount"))
                    + "&subject=" + x.get("orderNo"));
        });
        usr("pay/get_weixin_pay_param", (p, u) -> {
            JSONObject t = own(trans, p.getLongValue("transId"), u, "交易不存在");
            String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject w = o("appid", "YOUR_WX_APP_ID", "noncestr", nonce, "npackage", "Sign=WXPay",
                    "partnerid", "1900000109", "prepayid", "wx" + t.get("transId"), "timestamp", time);
            w.put("sign", md5("appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=wx"
                    + t.get("transId") + "&timestamp=" + time + "&key=YOUR_WX_API_KEY").toUpperCase());
            return w;
        });

        usr("deliveryAddr/getDefaultrDeliveryAddress", (p, u) -> {
            for (JSONObject a : mine(addresses, u)) {
                if (a.getIntValue("isDefault") == 1) {
                    return o("address", address(a));
                }
            }
            return o();
        });
        usr("deliveryAddr/userDeliveryAddrs", (p, u) -> o("list", map(mine(addresses, u), this::address)));
        usr("deliveryAddr/add", (p, u) -> {
            long id = id();
            JSONObject a = o("id", id, "userId", u.get("usrId"), "isDefault", 0, "createTime", now());
            addresses.put(id, a);
            editAddress(a, p, u);
            if (mine(addresses, u).size() == 1) {
                a.put("isDefault", 1);
            }
            return null;
        });
        usr("deliveryAddr/modify", (p, u) -> {
            editAddress(own(addresses, p.getLongValue("addressId"), u, "地址不存在"), p, u);
            return null;
        });
        usr("deliveryAddr/remove", (p, u) -> {
            JSONObject a = addresses.remove(own(addresses, p.getLongValue("addressId"), u, "地址不存在").getLong("id"));
            List<JSONObject> rest = mine(addresses, u);
            if (a.getIntValue("isDefault") == 1 && !rest.isEmpty()) {
                rest.get(0).put("isDefault", 1);
            }
            return null;
        });

        usr("coupon/receiveCoupon", (p, u) -> {
            int received = 0;
            for (JSONObject t : list(data.getJSONArray("coupons"))) {
                boolean has = false;
                for (JSONObject c : mine(coupons, u)) {
                    has |= c.getLongValue("couponId") == t.getLongValue("couponId");
                }
                if (!has) {
                    long id = id(), today = now() / DAY * DAY;
                    coupons.put(id, o("id", id, "userId", u.get("usrId"), "couponId", t.get("couponId"), "type", 1, "couponType", 1,
                            "name", t.get("name"), "worth", t.get("worth"), "fullAmount", t.get("fullAmount"),
                            "useBeginTime", today + t.getIntValue("beginDays") * DAY,
                            "useEndTime", today + (t.getIntValue("endDays") + 1) * DAY - 1, "status", 0, "createTime", now()));
                    received++;
                }
            }
            if (received == 0) {
                throw fail("您已领取过优惠券");
            }
            return null;
        });
        usr("coupon/queryMyNotUseCoupon", (p, u) -> couponList(u, 0, false));
        usr("coupon/queryMyHaveUseCoupon", (p, u) -> couponList(u, 1, false));
        usr("coupon/queryMyOutOfDateCoupon", (p, u) -> couponList(u, 0, true));
    }

    // ---- the HTTP side's entry points

    synchronized Object call(String path, JSONObject p) {
        JSONObject user = users.get(sessions.get(p.getString("sessionKey")));
        Api api = userApis.get(path);
        if (api != null && user == null) {
            throw new Failure(600, "用户未登陆");
        }
        if (api == null) {
            api = publicApis.get(path);
        }
        if (api == null) {
            throw new Failure(404, "no such endpoint: " + path);
        }
        return api.call(p, user);
    }

    synchronized JSONObject upload(String token, String key, byte[] bytes) {
        String issued = uploadTokens.get(token);
        if (issued == null || bytes == null || (key != null && !key.equals(issued))) {
            throw new Failure(401, "invalid upload token");
        }
        uploadTokens.remove(token);
        files.put(issued, bytes);
        try {
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hash.append(String.format("%02x", b));
            }
            return o("key", issued, "hash", hash.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String aboutHtml() {
        return data.getString("aboutHtml");
    }

    // ---- for tests: plain Java access to the state

    /** Back to the seed data: every account, session, cart, order and upload made since is dropped. */
    public synchronized void reset() {
        try (InputStream in = ShopStore.class.getResourceAsStream("shop-data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map<?, ?> m : Arrays.asList(users, sessions, captchas, products, skus, carts, addresses, orders, trans, coupons, uploadTokens, files)) {
            m.clear();
        }
        outbox.clear();
        reviews.clear();
        feedback.clear();
        nextId = 1000;
        for (JSONObject x : list(data.getJSONArray("users"))) {
            String session = (String) x.remove("sessionKey");
            x.put("usrMobile", x.get("phone"));
            x.put("usrAccount", x.get("phone"));
            x.put("status", 1);
            users.put(x.getLong("usrId"), x);
            sessions.put(session, x.getLong("usrId"));
        }
        for (JSONObject a : list(data.getJSONArray("addresses"))) {
            addresses.put(a.getLong("id"), a);
        }
        for (JSONObject d : list(data.getJSONArray("products"))) {
            long idx = d.getLongValue("idx");
            d.putIfAbsent("introduce", "");
            d.putIfAbsent("pics", new JSONArray().fluentAdd("goods-" + idx));
            d.putIfAbsent("spec1", new JSONArray().fluentAdd("标准装"));
            d.putIfAbsent("spec2", new JSONArray().fluentAdd("默认"));
            if (!d.containsKey("skus")) {
                JSONArray all = new JSONArray();
                for (Object f1 : d.getJSONArray("spec1")) {
                    for (Object f2 : d.getJSONArray("spec2")) {
                        all.add(new JSONArray().fluentAdd(f1).fluentAdd(f2).fluentAdd(d.get("price")).fluentAdd(99));
                    }
                }
                d.put("skus", all);
            }
            for (Object s : d.getJSONArray("skus")) {
                JSONArray sku = (JSONArray) s;
                skus.put(idx + "|" + sku.get(0) + "|" + sku.get(1), o("id", id(), "price", sku.getDoubleValue(2), "stock", sku.getIntValue(3)));
            }
            products.put(idx, d);
        }
        for (JSONObject r : list(data.getJSONArray("reviews"))) {
            reviews.add(review(r.getLongValue("productIdx"), r.getString("user"), pic("avatar"), 0,
                    r.getString("content"), r.getString("f1"), r.getString("f2"), now() - r.getIntValue("hoursAgo") * 3600_000L));
        }
    }

    public synchronized String lastSmsCode(String mobile) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).getString("mobile").equals(mobile)) {
                return outbox.get(i).getString("code");
            }
        }
        return null;
    }

    public synchronized String captchaCode(String token) {
        return captchas.get(token);
    }

    public synchronized String lastCaptchaCode() {
        return captchas.get(lastCaptcha);
    }

    public synchronized Map<String, Object> user(String mobile) {
        return userByMobile(mobile);
    }

    public synchronized List<Map<String, Object>> cart(String mobile) {
        return new ArrayList<>(mine(carts, userByMobile(mobile)));
    }

    public synchronized List<Map<String, Object>> addresses(String mobile) {
        return new ArrayList<>(mine(addresses, userByMobile(mobile)));
    }

    /** The account's orders, oldest first; each holds its "details" lines and "status". */
    public synchronized List<Map<String, Object>> orders(String mobile) {
        return new ArrayList<>(mine(orders, userByMobile(mobile)));
    }

    public synchronized List<Map<String, Object>> coupons(String mobile) {
        return new ArrayList<>(mine(coupons, userByMobile(mobile)));
    }

    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Plays the shop's side of an order's life, e.g. 40 shipped → 50. */
    public synchronized void setOrderStatus(long orderId, int status) {
        orders.get(orderId).put("status", status);
    }

    /** The client record's lowest version the app may still run; at or below it the update is forced. */
    public synchronized void setMustVersion(String version) {
        data.getJSONObject("client").put("mustVersion", version);
    }

    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    // ---- the work behind the endpoints

    private void pub(String path, Api api) {
        publicApis.put(path, api);
    }

    private void usr(String path, Api api) {
        userApis.put(path, api);
    }

    private static Failure fail(String message) {
        return new Failure(500, message);
    }

    private static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(JSONArray a) {
        return a == null ? Collections.emptyList() : (List<JSONObject>) (List<?>) a;
    }

    private static JSONArray map(List<JSONObject> in, Function<JSONObject, Object> f) {
        JSONArray out = new JSONArray();
        for (JSONObject x : in) {
            out.add(f.apply(x));
        }
        return out;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private long id() {
        return nextId++;
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String pic(String name) {
        return base + "img/" + name + ".png";
    }

    private String url(String s) {
        return s == null || s.startsWith("http") ? s : base + s;
    }

    private JSONObject userByMobile(String mobile) {
        for (JSONObject x : users.values()) {
            if (x.getString("phone").equals(mobile)) {
                return x;
            }
        }
        return null;
    }

    private static JSONObject userInfo(JSONObject x) {
        JSONObject c = x.clone();
        c.remove("password");
        return c;
    }

    private JSONObject loginModel(JSONObject x) {
        String key = UUID.randomUUID().toString();
        sessions.put(key, x.getLong("usrId"));
        return o("sessionKey", key, "user", userInfo(x));
    }

    private static String newPassword(JSONObject p) {
        if (p.getString("password") == null || !p.getString("password").equals(p.getString("password1"))) {
            throw fail("两次输入的密码不一致");
        }
        return p.getString("password");
    }

    private Object sendSms(JSONObject p, String purpose) {
        String mobile = p.getString("mobile"), token = p.getString("token");
        String code = captchas.get(token);
        if (code == null || !code.equalsIgnoreCase(p.getString("verifyCode"))) {
            throw fail("图片验证码错误");
        }
        boolean known = userByMobile(mobile) != null;
        if (purpose.equals("reg") && known) {
            throw fail("该手机号已注册");
        }
        if (purpose.equals("pwd") && !known) {
            throw fail("该手机号未注册");
        }
        captchas.remove(token);
        String sms = digits(6);
        outbox.add(o("mobile", mobile, "code", sms, "purpose", purpose, "time", now(), "used", false));
        System.out.println("[shopstub] SMS to " + mobile + ": 您的验证码是 " + sms);
        return null;
    }

    /** Only the newest code sent to the mobile for this purpose counts, once, within SMS_TTL_MILLIS. */
    private void checkSms(String mobile, String code, String purpose) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            JSONObject m = outbox.get(i);
            if (m.getString("mobile").equals(mobile) && m.getString("purpose").equals(purpose)) {
                if (!m.getBooleanValue("used") && m.getString("code").equals(code) && now() - m.getLongValue("time") <= SMS_TTL_MILLIS) {
                    m.put("used", true);
                    return;
                }
                break;
            }
        }
        throw fail("短信验证码错误或已过期");
    }

    private int countOrders(JSONObject u, int status) {
        int n = 0;
        for (JSONObject x : mine(orders, u)) {
            n += x.getIntValue("status") == status ? 1 : 0;
        }
        return n;
    }

    private JSONObject client() {
        JSONObject c = data.getJSONObject("client").clone();
        c.put("downloadUrl", url(c.getString("downloadUrl")));
        return c;
    }

    private JSONArray banners(String key, int type) {
        JSONArray out = new JSONArray();
        for (JSONObject b : list(data.getJSONArray(key))) {
            int link = b.getIntValue("linkType");
            out.add(o("id", b.get("id"), "type", type, "imgUrl", pic(b.getString("img")), "linkType", link,
                    "linkParam", link == 1 ? url(b.getString("linkParam")) : b.getString("linkParam"), "sort", out.size() + 1, "status", 1));
        }
        return out;
    }

    private JSONArray suggestions(JSONArray idxs) {
        JSONArray out = new JSONArray();
        for (Object idx : idxs) {
            JSONObject d = products.get(((Number) idx).longValue());
            out.add(o("id", d.get("idx"), "productId", d.get("idx"), "productIdx", d.get("idx"), "name", d.get("name"),
                    "introduce", d.get("introduce"), "picUrl", firstPic(d), "price", priceRange(d)[0], "layer", 1, "sort", out.size() + 1));
        }
        return out;
    }

    private List<JSONObject> productsOf(long first, long second) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : products.values()) {
            if (second > 0 ? d.getLongValue("second") == second : first <= 0 || d.getLongValue("first") == first) {
                out.add(d);
            }
        }
        return out;
    }

    private JSONObject page(List<JSONObject> all, JSONObject p, String key, Function<JSONObject, Object> f) {
        int no = Math.max(p.getIntValue("pageNo"), 0), size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 10;
        int n = all.size();
        return o("page", o("totalCounts", n, "pageNo", no, "pageSize", size, "totalPage", (n + size - 1) / size),
                key, map(all.subList(Math.min(no * size, n), Math.min((no + 1) * size, n)), f));
    }

    private String firstPic(JSONObject d) {
        return d == null ? null : pic(d.getJSONArray("pics").getString(0));
    }

    private double[] priceRange(JSONObject d) {
        double min = Double.MAX_VALUE, max = 0;
        for (Object s : d.getJSONArray("skus")) {
            double v = ((JSONArray) s).getDoubleValue(2);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return new double[] {min, max};
    }

    private Object goods(JSONObject d) {
        double[] range = priceRange(d);
        return o("id", d.get("idx"), "idx", d.get("idx"), "firstCategory", d.get("first"), "secondCategory", d.get("second"),
                "name", d.get("name"), "introduce", d.get("introduce"), "priceFactor1", d.getJSONArray("spec1").get(0),
                "priceFactor2", d.getJSONArray("spec2").get(0), "firstPicUrl", firstPic(d), "price", range[0],
                "priceRange", range[0] == range[1] ? String.valueOf(range[0]) : range[0] + "-" + range[1],
                "saleNum", d.getIntValue("saleNum"), "status", 1, "isCommend", 0,
                "params", d.containsKey("params") ? d.getJSONObject("params").toJSONString() : "{}",
                "des", d.containsKey("des") ? d.get("des") : "<p>" + d.get("name") + "</p>");
    }

    private JSONObject review(long idx, String name, String picUrl, long userId, String text, String f1, String f2, long time) {
        return o("id", id(), "productId", idx, "productIdx", idx, "priceFactor1", f1, "priceFactor2", f2, "content", text,
                "userPicUrl", picUrl, "userId", userId, "userName", name, "createTime", time, "updateTime", time);
    }

    private JSONObject sku(long idx, String f1, String f2) {
        return skus.get(idx + "|" + f1 + "|" + f2);
    }

    private List<JSONObject> mine(Map<Long, JSONObject> m, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : m.values()) {
            if (u != null && x.getLongValue("userId") == u.getLongValue("usrId")) {
                out.add(x);
            }
        }
        return out;
    }

    private JSONObject own(Map<Long, JSONObject> m, long id, JSONObject u, String message) {
        JSONObject x = m.get(id);
        if (x == null || x.getLongValue("userId") != u.getLongValue("usrId")) {
            throw fail(message);
        }
        return x;
    }

    private JSONObject cartLine(JSONObject u, long idx, String f1, String f2) {
        for (JSONObject c : mine(carts, u)) {
            if (c.getLongValue("productIdx") == idx && c.getString("priceFactor1").equals(f1) && c.getString("priceFactor2").equals(f2)) {
                return c;
            }
        }
        return null;
    }

    private Object cartItem(JSONObject c) {
        JSONObject d = products.get(c.getLongValue("productIdx"));
        JSONObject sku = sku(c.getLongValue("productIdx"), c.getString("priceFactor1"), c.getString("priceFactor2"));
        return o("id", c.get("id"), "userId", c.get("userId"), "productIdx", c.get("productIdx"), "name", d.get("name"),
                "price", c.get("price"), "curPrice", sku.get("price"), "picUrl", firstPic(d), "num", c.get("num"),
                "priceFactor1", c.get("priceFactor1"), "priceFactor2", c.get("priceFactor2"), "type", 1, "createTime", c.get("createTime"));
    }

    /** One order line at today's price; the spec pair must exist and have the stock. */
    private JSONObject line(long idx, String f1, String f2, int num) {
        JSONObject d = products.get(idx), sku = sku(idx, f1, f2);
        if (d == null || sku == null) {
            throw fail("没有该种规格商品，请选择其他商品！");
        }
        if (sku.getIntValue("stock") < num) {
            throw fail(d.getString("name") + " 库存不足");
        }
        return o("id", 0, "productIdx", idx, "name", d.get("name"), "price", sku.get("price"), "curPrice", sku.get("price"),
                "num", num, "priceFactor1", f1, "priceFactor2", f2, "picUrl", firstPic(d), "type", 1);
    }

    private List<JSONObject> cartLines(JSONObject p, JSONObject u) {
        List<JSONObject> lines = new ArrayList<>();
        for (String id : p.getString("carIds").split(",")) {
            JSONObject c = own(carts, Long.parseLong(id.trim()), u, "购物车中没有该商品");
            JSONObject line = line(c.getLongValue("productIdx"), c.getString("priceFactor1"), c.getString("priceFactor2"), c.getIntValue("num"));
            line.put("id", c.get("id"));
            lines.add(line);
        }
        return lines;
    }

    private List<JSONObject> buyLines(JSONObject p) {
        String[] idxs = p.getString("productIdxs").split(","), f1s = p.getString("priceFactor1s").split(",", -1);
        String[] f2s = p.getString("priceFactor2s").split(",", -1), nums = p.getString("nums").split(",");
        List<JSONObject> lines = new ArrayList<>();
        for (int i = 0; i < idxs.length; i++) {
            lines.add(line(Long.parseLong(idxs[i].trim()), f1s[i], f2s[i], Integer.parseInt(nums[i].trim())));
        }
        return lines;
    }

    private static double subtotal(List<JSONObject> lines) {
        double total = 0;
        for (JSONObject l : lines) {
            total += l.getDoubleValue("price") * l.getIntValue("num");
        }
        return money(total);
    }

    /** The user's coupons that can pay part of this subtotal, the largest first. */
    private List<JSONObject> usable(JSONObject u, double subtotal) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : mine(coupons, u)) {
            if (c.getIntValue("status") == 0 && c.getLongValue("useBeginTime") <= now() && now() <= c.getLongValue("useEndTime")
                    && c.getIntValue("fullAmount") <= subtotal) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("worth")).reversed());
        return out;
    }

    /** The confirmation screen's data; the buy-now submit takes no coupon, so its confirmation offers none. */
    private JSONObject confirmation(List<JSONObject> lines, JSONObject u, boolean withCoupons) {
        List<JSONObject> offered = withCoupons ? usable(u, subtotal(lines)) : Collections.emptyList();
        return o("myShopCarDto", o("merchantFreight", data.get("freight"), "dtoList", lines, "coupons", offered));
    }

    private JSONObject submit(List<JSONObject> lines, JSONObject p, JSONObject u) {
        JSONObject a = own(addresses, p.getLongValue("addressId"), u, "请选择送货地址");
        double total = subtotal(lines);
        JSONObject rule = data.getJSONObject("freight");
        double freight = total < rule.getDoubleValue("fullAmount") ? rule.getDoubleValue("freight") : 0;
        JSONObject coupon = null;
        if (p.get("couponId") != null) {
            coupon = own(coupons, p.getLongValue("couponId"), u, "优惠券不可用");
            if (!usable(u, total).contains(coupon)) {
                throw fail("优惠券不可用");
            }
        }
        long id = id();
        String orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
        int count = 0;
        for (JSONObject l : lines) {
            JSONObject sku = sku(l.getLongValue("productIdx"), l.getString("priceFactor1"), l.getString("priceFactor2"));
            sku.put("stock", sku.getIntValue("stock") - l.getIntValue("num"));
            l.put("id", id());
            count += l.getIntValue("num");
        }
        JSONObject x = address(a);
        x.putAll(o("id", id, "orderNo", orderNo, "userId", u.get("usrId"), "totalPrice", total, "freight", freight,
                "couponPrice", coupon == null ? 0 : coupon.getIntValue("worth"), "goodNum", count, "remark", p.getString("remark"),
                "status", 30, "payType", 1, "orderType", 1, "createTime", now(), "updateTime", now(), "details", lines));
        x.remove("isDefault");
        if (coupon != null) {
            x.put("couponId", coupon.get("id"));
            coupon.putAll(o("status", 1, "useTime", now(), "orderNo", orderNo));
        }
        orders.put(id, x);
        return o("payAmount", payable(x), "orderIdList", new JSONArray().fluentAdd(id));
    }

    private static double payable(JSONObject x) {
        return money(Math.max(0, x.getDoubleValue("totalPrice") + x.getDoubleValue("freight") - x.getDoubleValue("couponPrice")));
    }

    private Object orderItem(JSONObject x) {
        JSONObject order = x.clone();
        order.remove("details");
        order.remove("couponId");
        JSONArray used = new JSONArray();
        if (coupons.containsKey(x.getLongValue("couponId"))) {
            used.add(coupons.get(x.getLongValue("couponId")));
        }
        return o("order", order, "details", x.get("details"), "coupons", used);
    }

    private JSONObject address(JSONObject a) {
        JSONObject regions = data.getJSONObject("regions");
        JSONObject out = a.clone();
        out.put("provinceName", regions.getString(a.getString("locProvince")));
        out.put("cityName", regions.getString(a.getString("locCity")));
        out.put("areaName", regions.getString(a.getString("locArea")));
        return out;
    }

    private void editAddress(JSONObject a, JSONObject p, JSONObject u) {
        for (String k : new String[] {"deliveryName", "deliveryPhone", "locProvince", "locCity", "locArea", "address"}) {
            if (p.get(k) != null) {
                a.put(k, p.get(k));
            }
        }
        a.put("updateTime", now());
        if (p.getIntValue("isDefault") == 1) {
            for (JSONObject other : mine(addresses, u)) {
                other.put("isDefault", 0);
            }
            a.put("isDefault", 1);
        } else if (p.containsKey("isDefault")) {
            a.put("isDefault", 0);
        }
    }

    private JSONObject couponList(JSONObject u, int status, boolean expired) {
        JSONArray out = new JSONArray();
        for (JSONObject c : mine(coupons, u)) {
            if (c.getIntValue("status") == status && (status == 1 || expired == now() > c.getLongValue("useEndTime"))) {
                out.add(c);
            }
        }
        return o("couponList", out);
    }
}
