/*
 * Helpers that the app's tests share. await and settle drive Robolectric's main looper while
 * Volley works on real threads. network and offline swap the app's request queue for a scripted
 * Network, follow turns a started Intent into a running activity, and texts collects what is on
 * screen. post and addToCart call ShopServer directly as the seed account. No helper keeps state
 * between calls, and network puts the app's queue back before it returns.
 */
package com.ixletix.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/** Shared steps of the app's tests: waiting for the stand-in's answers and following started activities. */
public final class TestSupport {

    /** The stand-in's seed account and its ready session. */
    public static final String SEED_MOBILE = "13800138000";
    public static final String SEED_SESSION = "seed-session-13800138000";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on real threads). */
    public static void await(BooleanSupplier condition) {
        // The deadline uses wall-clock time because the answers come from Volley's threads, not
        // from the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only the tasks due now. The condition is checked after each pass, so even
            // a condition that is already true gets one pass first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                // The short sleep gives the network threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets pending requests settle: the looper runs for the given time, and the app's clock moves
     * with it, so delayed posts (e.g. Volley's ImageLoader hands its pictures over 100 ms late) run.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each pass moves the looper clock by 20 ms and sleeps 20 ms of real time, so roughly
            // millis worth of posted delays come due; for 3000 that is up to 150 passes.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the final pass posted for the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the step with the app's requests sent through the given network (down, slow, or a server's odd answer), then puts the app's own back. */
    public static void network(Network network, Runnable step) {
        // NoCache keeps earlier answers from being served in place of the scripted network.
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        try {
            // The app keeps its queue in a private field, so it can only be replaced through
            // reflection, and the name must match MallApplication's field.
            Field field = MallApplication.class.getDeclaredField("mRequestQueue");
            field.setAccessible(true);
            Object own = field.get(MallApplication.getInstance());
            field.set(MallApplication.getInstance(), queue);
            // start launches Volley's dispatcher threads; without it no request would reach the
            // network.
            queue.start();
            try {
                step.run();
            } finally {
                queue.stop();
                field.set(MallApplication.getInstance(), own);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the step with no connection and waits for its request's failure toast. */
    public static void offline(Runnable step) {
        // Every request fails with NoConnectionError, the error Volley uses for a missing
        // connection.
        network(request -> {
            throw new NoConnectionError();
        }, () -> {
            step.run();
            // The wait runs while the failing queue is still installed, and it fails after 10
            // seconds if the app's network-error toast never appears.
            await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /** A server that answers every request with success and the given response. */
    public static Network answering(String response) {
        // The response text is inserted raw, so it must itself be JSON: answering("[]") yields
        // {"code":200,"data":{"response":[]}}. NetworkResponse(byte[]) reports status 200.
        return request -> new NetworkResponse(("{\"code\":200,\"data\":{\"response\":" + response + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** The next activity the given one started, as Android would start it. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the recorded list, so a second call sees the
        // one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // setup() runs create, start and resume before returning the controller.
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The text of the TextView (or EditText) of the id. */
    public static String text(View root, int id) {
        // A missing id throws NullPointerException, and a view that is not a TextView throws
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, because its children are never
        // visited.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. The walk goes depth-first, each parent before its children, in
        // child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Posts to the stand-in as another client of the shop would, as the seed account unless the
     * key-values give another sessionKey; returns the whole answer.
     */
    public static JSONObject post(String path, Object... keyValues) {
        // The seed session always comes first; the extra keys follow as name=value pairs.
        StringBuilder form = new StringBuilder("sessionKey=" + SEED_SESSION);
        // keyValues must alternate key and value; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key. Keys go out unencoded and values
        // URL-encoded, so "num", 2 appends &num=2.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), StandardCharsets.UTF_8));
        }
        try {
            // ShopServer.start() also returns the server's base address, to which the path is
            // appended.
            HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.start() + path).openConnection();
            // Asking for output makes HttpURLConnection send a POST with the form as its body.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-success HTTP status makes getInputStream throw, which surfaces as the
            // AssertionError below.
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts goods into the seed account's cart on the stand-in. */
    public static void addToCart(long idx, String priceFactor1, String priceFactor2, int num) {
        JSONObject answer = post("shopCar/addShopCar", "idx", idx, "priceFactor1", priceFactor1, "priceFactor2", priceFactor2, "num", num);
        // The answer's own code field carries the result, and anything but 200 fails with the
        // whole answer as the message.
        if (answer.getIntValue("code") != 200) {
            throw new AssertionError(answer);
        }
    }
}
