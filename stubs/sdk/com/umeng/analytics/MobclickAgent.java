/*
 * Stand-in of Umeng's page statistics (an analytics service, not rebuilt here): records nothing and
 * sends nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
