/*
 * Downloads the app's update package and opens the system installer when the download finishes.
 * onStartCommand queues a DownloadManager request for AppConfig.updateUrl into the app's external
 * Downloads folder and registers a completion receiver. The receiver resolves the finished
 * download to a file path, starts an install intent for .apk files, and stops the service.
 * onDestroy then unregisters the receiver, so the receiver field also marks whether a download is
 * under way.
 */
package com.hj.wms.Service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import app.config.AppConfig;

public class UpdateService extends Service {
    public DownloadManager downloadManager ;
    public DownloadCompleteReceiver downloadReceiver ;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A non-null receiver means a download was already queued, so a repeated start does not
        // enqueue a second one.
        if (downloadReceiver != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadReceiver = new DownloadCompleteReceiver();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppConfig.updateUrl));
        // Either mobile data or Wi-Fi may carry the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // The file is always saved as com.hj.wms.apk in the app-specific external Downloads
        // directory.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "com.hj.wms.apk");
        downloadManager.enqueue(request);
        // The completion receiver is registered only after the request is queued, and is
        // unregistered in onDestroy.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }

        super.onDestroy();
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Falls back to -1 when the broadcast carries no download id.
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // DownloadManager returns null here when the download did not finish successfully,
                // which leaves filePath null.
                Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadApkId);
                String filePath = null;
                if (downloadFileUri != null) {
                    String scheme = downloadFileUri.getScheme();
                    // A file URI or one with no scheme gives its path directly; a content URI is
                    // looked up through its DATA column.
                    if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
                        filePath = downloadFileUri.getPath();
                    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        Cursor cursor = context.getContentResolver().query(
                                downloadFileUri,
                                new String[]{MediaStore.Images.ImageColumns.DATA},
                                null,
                                null,
                                null);
                        if (null != cursor) {
                            if (cursor.moveToFirst()) {
                                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                if (index > -1) {
                                    filePath = cursor.getString(index);

                                }
                            }
                            cursor.close();
                        }
                    }
                }
                // Without a resolvable path the service stops and no installer is launched.
                if (filePath == null) {
                    stopSelf();
                    return;
                }
                Uri uri = Uri.fromFile(new File(filePath));
                // Only a path ending in .apk gets an install intent, but the service stops either
                // way.
                if (uri.getPath().endsWith(".apk")) {
                    Intent installAPKIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri fileuri = null;
                        File file = new File(uri.getPath());
                        fileuri = FileProvider.getUriForFile(context, "com.hj.wms.fileprovider", file);
                        installAPKIntent = new Intent(Intent.ACTION_VIEW);
                        installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installAPKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installAPKIntent.setDataAndType(fileuri, "application/vnd.android.package-archive");

                    } else {
                        installAPKIntent = new Intent(Intent.ACTION_VIEW);

                        installAPKIntent.setDataAndType(Uri.fromFile(new File(uri.getPath())), "application/vnd.android.package-archive");
                        installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    }
                    // FLAG_ACTIVITY_NEW_TASK is set on both branches because the activity is
                    // started from a receiver context, not an activity.
                    context.startActivity(installAPKIntent);
                }
                stopSelf();
            }
        }

        public DownloadCompleteReceiver() {}
    }

}
