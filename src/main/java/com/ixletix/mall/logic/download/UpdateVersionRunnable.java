/*
 * Downloads an app package through the system DownloadManager and reports its progress to a
 * Handler. run enqueues the download to a fixed file, then blocks its own thread polling the
 * status until success, failure or removal, so it must not run on the main thread. Each message's
 * what is a DownloadManager status constant. obj carries the request id for pending, an int array
 * of bytes done and total for running, and the total size for success.
 */
package com.ixletix.mall.logic.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

public class UpdateVersionRunnable implements Runnable {

    private Context context;

    private Handler handler;

    private String url;

    private final String apkDirectory = new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append("/ixletix/apk/").toString();

    public UpdateVersionRunnable(Context context, Handler handler, String url) {
        this.context = context;
        this.handler = handler;
        this.url = url;
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // With the notification hidden, the handler messages are the only progress report.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        File folder = new File(apkDirectory);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // An earlier copy is removed so the fixed path is free for this download.
        File apkFile = new File(apkDirectory, "xunweiji.apk");
        if (apkFile != null && apkFile.exists() && apkFile.isFile()) {
            apkFile.delete();
        }

        request.setDestinationUri(Uri.fromFile(apkFile));

        // The id leaves this class only as the obj of STATUS_PENDING messages, which is how a
        // caller can hand it to DownloadApkBroadcastReceiver.
        long requestId = downloadManager.enqueue(request);

        queryDownloadStatus(requestId, downloadManager);
    }

    // Polls the download every half second and forwards each status to the handler, using the status value as message code
    private void queryDownloadStatus(long requestId, DownloadManager downloadManager) {
        boolean downloading = true;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(requestId);
        while (downloading) {
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        case DownloadManager.STATUS_PAUSED:
                            handler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            handler.obtainMessage(DownloadManager.STATUS_PENDING, requestId).sendToTarget();
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            int downloadSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int fileSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // For example, 1048576 of 4194304 bytes is sent as {1048576, 4194304};
                            // the byte counts are read with getInt.
                            int[] progress = {downloadSize, fileSize};
                            handler.obtainMessage(DownloadManager.STATUS_RUNNING, progress).sendToTarget();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL, totalSize).sendToTarget();
                            // The final status is still reported before the loop stops.
                            downloading = false;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            handler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                            downloading = false;
                            break;
                        default:
                            break;
                    }
                } else {
                    // The download was cancelled or removed: it ends as a failed one
                    handler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
                    downloading = false;
                }

                if (cursor != null) {
                    cursor.close();
                }
                // The sleep also runs after a final status, so the method returns about half a
                // second after the last message.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public void run() {
        startDownload();
    }
}
