/*
 * Waits for the system's download-complete broadcast for one download and, if that download
 * succeeded, opens the package installer on the saved APK. The caller must set requestId to the id
 * of its enqueued download before registering the receiver. The receiver unregisters itself on the
 * first matching broadcast, so it acts at most once.
 */
package com.ixletix.mall.logic.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownloadApkBroadcastReceiver extends BroadcastReceiver {

    public long requestId;

    private final String apkDirectory = new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append("/ixletix/apk").toString();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the update's own download counts; it is installed only when it finished whole
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != requestId) {
            return;
        }
        // Unregistering happens before the status check, so a failed download also ends the
        // listening.
        context.unregisterReceiver(this);
        Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(requestId));
        boolean successful = cursor != null && cursor.moveToFirst()
                && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        if (cursor != null) {
            cursor.close();
        }

        String action = intent.getAction();

        if (successful && action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            Intent apkIntent = new Intent();
            apkIntent.setAction(Intent.ACTION_VIEW);
            // 不加下面这句话是不能打开的
            apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The path must match the one UpdateVersionRunnable downloads to: apkDirectory plus
            // "xunweiji.apk".
            apkIntent.setDataAndType(Uri.fromFile(new File(apkDirectory,
                    "xunweiji.apk")), "application/vnd.android.package-archive");
            context.startActivity(apkIntent);
        }

    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

}
