/*
 * Reads the release channel id and name from the application's manifest meta-data on the first
 * call and keeps the ChannelModel in a static field for every later call. Every failure path still
 * yields a model holding empty strings.
 */
package com.ixletix.mall.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixletix.mall.model.ChannelModel;

/**
 * The release channel, from the manifest's CHANNEL_ID and CHANNEL_NAME meta-data.
 */
public class ChannelUtil {

    private static ChannelModel channel;

    /**
     * Never null: a missing entry reads as "".
     */
    public static ChannelModel getChannel(Context context) {
        // Only the first call asks the package manager; later calls return the same instance, so
        // any change made to it is seen by all callers.
        if (channel == null) {
            ChannelModel model = new ChannelModel();
            // Defaults set before the lookup survive both a missing meta-data bundle and the
            // exception below.
            model.setChannelId("");
            model.setChannelName("");
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    model.setChannelId(metaData.getString("CHANNEL_ID", ""));
                    model.setChannelName(metaData.getString("CHANNEL_NAME", ""));
                }
            } catch (PackageManager.NameNotFoundException e) {
                LoggerUtil.e("ChannelUtil", "no package info", e);
            }
            channel = model;
        }
        return channel;
    }
}
