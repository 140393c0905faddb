package com.ixletix.mall.shell;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import shopstub.ShopServer;

/** The seed account's own calls to the shop stand-in, to fill its cart as the app would have done before. */
public final class ShopApi {

    public static final String MOBILE = "13800138000";
    public static final String SESSION = "seed-session-13800138000";

    private ShopApi() {
    }

    public static void addToCart(long idx, String priceFactor1, String priceFactor2, int num) {
        String form = "sessionKey=" + SESSION + "&idx=" + idx + "&priceFactor1=" + URLEncoder.encode(priceFactor1, StandardCharsets.UTF_8)
                + "&priceFactor2=" + URLEncoder.encode(priceFactor2, StandardCharsets.UTF_8) + "&num=" + num;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.start() + "shopCar/addShopCar").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (!answer.contains("\"code\":200")) {
                    throw new IllegalStateException(answer);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
