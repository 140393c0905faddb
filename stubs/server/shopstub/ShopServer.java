/*
 * Stand-in of the absent shop server: the JDK's HTTP server on 127.0.0.1 with a free port, answering
 * the app's endpoints from ShopStore in the envelope HttpBaseResponse reads, plus captcha images,
 * placeholder pictures, the About page and the upload target of the qiniu stand-in.
 */
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class ShopServer {

    /** Segments a..g of a seven-segment figure for each digit, drawn by the captcha. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static String baseUrl;
    private static ShopStore store;

    private ShopServer() {
    }

    /**
     * Starts the one instance of this JVM (later calls return its address) and points the app at it.
     * Started from a daemon thread, its dispatcher is a daemon too and does not keep the JVM alive.
     */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            store = new ShopStore(base);
            server.createContext("/", ShopServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "shopstub");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            baseUrl = base;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("mall.base_url", baseUrl);
        System.setProperty("qiniu.upload_url", baseUrl + "qiniu/upload");
        System.out.println("[shopstub] shop server stand-in at " + baseUrl);
        return baseUrl;
    }

    public static ShopStore store() {
        start();
        return store;
    }

    /** The newest SMS code the stand-in "sent" to the mobile (it plays the SMS gateway). */
    public static String lastSmsCode(String mobile) {
        return store().lastSmsCode(mobile);
    }

    /** The digits drawn on the newest captcha image. */
    public static String lastCaptchaCode() {
        return store().lastCaptchaCode();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("verifyCode") && ex.getRequestMethod().equals("GET")) {
                String query = ex.getRequestURI().getQuery();
                String code = store.captchaCode(query == null ? null : query.replaceFirst("^.*token=([^&?/]*).*$", "$1"));
                send(ex, code == null ? 404 : 200, "image/png", code == null ? new byte[0] : captcha(code));
            } else if (path.startsWith("img/")) {
                send(ex, 200, "image/png", solid(path.substring(4)));
            } else if (path.startsWith("files/")) {
                byte[] file = store.file(path.substring(6));
                boolean png = file != null && file.length > 4 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
                send(ex, file == null ? 404 : 200, png ? "image/png" : "image/jpeg", file == null ? new byte[0] : file);
            } else if (path.equals("about.html")) {
                send(ex, 200, "text/html; charset=utf-8", store.aboutHtml().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("qiniu/upload")) {
                upload(ex, body);
            } else {
                api(ex, path, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app posts its parameters form-encoded. */
    private static JSONObject form(String text) {
        JSONObject params = new JSONObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void api(HttpExchange ex, String path, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject params = form(text);
        JSONObject envelope = new JSONObject(true);
        JSONArray messages = new JSONArray();
        try {
            Object response = store.call(path, params);
            envelope.put("code", 200);
            JSONObject data = new JSONObject(true);
            data.put("time", System.currentTimeMillis());
            data.put("response", response);
            envelope.put("data", data);
        } catch (ShopStore.Failure f) {
            if (f.code == 404) {
                send(ex, 404, "text/plain", f.getMessage().getBytes(StandardCharsets.UTF_8));
                return;
            }
            envelope.put("code", f.code);
            JSONObject message = new JSONObject(true);
            message.put("id", String.valueOf(f.code));
            message.put("message", f.getMessage());
            messages.add(message);
        }
        envelope.put("messages", messages);
        byte[] out = JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json; charset=utf-8", out);
    }

    /** The qiniu upload target: multipart form fields token, key and file; answers {"key", "hash"}. */
    private static void upload(HttpExchange ex, byte[] body) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + type.replaceFirst("^.*boundary=\"?([^\";]+)\"?.*$", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length, next = indexOf(body, boundary, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            Matcher m = name.matcher(new String(body, start, head - start, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
            }
            at = next;
        }
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        try {
            JSONObject answer = store.upload(token, key, parts.get("file"));
            send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (ShopStore.Failure f) {
            send(ex, f.code, "application/json; charset=utf-8", ("{\"error\":\"" + f.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        for (int i = from; i <= data.length - target.length; i++) {
            int j = 0;
            while (j < target.length && data[i + j] == target[j]) {
                j++;
            }
            if (j == target.length) {
                return i;
            }
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A placeholder picture: one solid colour, chosen by its name. */
    private static byte[] solid(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.9f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        return png(img);
    }

    /** The captcha image: its digits as seven-segment figures over a few noise lines. */
    private static byte[] captcha(String code) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        Random random = new Random(code.hashCode());
        g.setColor(new Color(0xB0B0B0));
        for (int i = 0; i < 6; i++) {
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setColor(new Color(0x1E4FA0));
        for (int i = 0; i < code.length(); i++) {
            int x = 10 + i * 22, y = 7, w = 14, h = 13, t = 3;
            int[][] seg = {{x, y, w, t}, {x + w - t, y, t, h}, {x + w - t, y + h, t, h}, {x, y + 2 * h - t, w, t},
                    {x, y + h, t, h}, {x, y, t, h}, {x, y + h - 1, w, t}};
            for (int s = 0; s < 7; s++) {
                if ((SEGMENTS[code.charAt(i) - '0'] >> s & 1) != 0) {
                    g.fillRect(seg[s][0], seg[s][1], seg[s][2], seg[s][3]);
                }
            }
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
