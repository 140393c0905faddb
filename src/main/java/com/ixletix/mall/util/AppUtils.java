/*
 * Static helpers shared across the app: unit and money formatting, version parsing, a per-install
 * id, thumbnail URLs, and Intents that open the login, main, web and dialer screens. No method
 * keeps state of its own. getDeviceToken keeps its id in SharedPreferenceUtils, and the navigation
 * helpers only build and start Intents.
 */
package com.ixletix.mall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.WebViewActivity;
import com.ixletix.mall.ui.login.LoginActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class AppUtils {

    /**
     * Preference key under which getDeviceToken stores its id.
     */
    private static final String KEY_DEVICE_TOKEN = "device_token";

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
        // 1.5, 10 dp is 15.0 + 0.5, which gives 15, and 10.5 dp is 15.75 + 0.5, which gives 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayInfo(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Two decimals, e.g. "12.50".
     */
    public static String moneyFormat(double money) {
        // Locale.US keeps a dot as the decimal separator whatever the device's language.
        return String.format(Locale.US, "%.2f", money);
    }

    /**
     * Rounds a money amount to two decimals.
     */
    public static double roundMoney(double money) {
        // BigDecimal.valueOf works from the double's shortest decimal string, so 2.675 rounds up
        // to 2.68 and 2.665 goes to 2.67 under HALF_UP.
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static String formatTime(String pattern, long time) {
        // Each call builds its own formatter, so no SimpleDateFormat is shared between threads.
        // Locale.CHINA sets the language of month and weekday names.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * The versionName, e.g. "1.0.0".
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * "1.2.3" gives 10203, so versions compare as numbers; a suffix after a part's digits ("3-beta") is passed over.
     */
    public static int getVersionInt(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        // split takes a regex, hence the escaped dot. Only the first three parts count, and
        // missing parts add 0.
        String[] parts = version.split("\\.");
        int value = 0;
        for (int i = 0; i < 3; i++) {
            // Each part is cut at its first non-digit, and the leading "0" turns an empty result
            // into 0. Trace for "2.10": 2, then 2*100+10 = 210, then 210*100+0 = 21000.
            value = value * 100 + (i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D.*", "")) : 0);
        }
        return value;
    }

    /**
     * A random id made on first use and kept, so it stays the same for this install.
     */
    public static String getDeviceToken(Context context) {
        // An empty stored value is treated like a missing one and replaced.
        String token = SharedPreferenceUtils.getString(KEY_DEVICE_TOKEN, "", context);
        if (TextUtils.isEmpty(token)) {
            // A random UUID without its dashes, 32 hex characters.
            token = UUID.randomUUID().toString().replace("-", "");
            SharedPreferenceUtils.putString(KEY_DEVICE_TOKEN, token, context);
        }
        return token;
    }

    /**
     * Lowercase hex, as DiskLruCache keys must be.
     */
    public static String getMD5(String text) {
        return FileUtils.createMD5(text);
    }

    public static String getThumbnailUrl(String url, int size) {
        return getThumbnailUrl(url, size, size);
    }

    public static String getThumbnailUrl(String url, int width, int height) {
        // The size is appended as a query: "a.jpg" with 200 and 100 becomes
        // "a.jpg?imageMogr2/thumbnail/200x100".
        return url + "?imageMogr2/thumbnail/" + width + "x" + height;
    }

    public static boolean hasSdcard() {
        // True only while external storage is mounted read-write; a read-only mount reports a
        // different state.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when nothing lies below this activity in its task.
     */
    public static boolean isSingleActivity(Activity activity) {
        return activity.isTaskRoot();
    }

    public static void call(Context context, String phone) {
        // ACTION_CALL places the call at once instead of opening the dialer, and on Android it
        // needs the CALL_PHONE permission.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    public static void toLoginActivity(Activity activity, int requestCode) {
        // The login screen's result comes back to this activity's onActivityResult with
        // requestCode.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static void toLoginActivity(Context context) {
        // No result comes back on this path.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void toMainActivity(Activity activity) {
        toMainActivity(activity, Constants.TAB_MAIN);
    }

    /**
     * MainActivity reads the tab only in onNewIntent, so the running instance must get the intent.
     */
    public static void toMainActivity(Activity activity, int tabIndex) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP finishes every activity above an existing MainActivity in the task, and
        // SINGLE_TOP then hands that instance this intent instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(Constants.KEY_TAB_INDEX, tabIndex);
        activity.startActivity(intent);
    }

    public static void registerSuccess(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Same flags as toMainActivity, so the running MainActivity receives this extra in place
        // of a tab index.
        intent.putExtra(Constants.KEY_REGISTER_SUCCESS, true);
        activity.startActivity(intent);
    }

    public static void toWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(Constants.KEY_TITLE, title);
        intent.putExtra(Constants.KEY_URL, url);
        context.startActivity(intent);
    }
}
