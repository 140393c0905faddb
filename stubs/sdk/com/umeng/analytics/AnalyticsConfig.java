/*
 * Stand-in of Umeng's analytics configuration (an analytics service, not rebuilt here). The served
 * analytics jars have no setChannel; this one records nothing and sends nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setChannel(String name) {
    }
}
