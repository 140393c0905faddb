/*
 * Stand-in of Umeng's analytics configuration (an analytics service, not rebuilt here). The served
 * analytics jars have no setChannel; this keeps the channel the app reports and sends nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    private static String channel;

    public static void setChannel(String name) {
        channel = name;
    }
}
