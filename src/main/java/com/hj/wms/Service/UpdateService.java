package com.hj.wms.Service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.config.AppConfig;

/**
 * 下载新版本安装包（AppConfig.updateUrl，版本检查后设置）到 Download/com.hj.wms.apk，下载完成后交给系统安装。
 */
public class UpdateService extends Service {
    public static final String TAG = "UpdateService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = AppConfig.updateUrl;
        final File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.hj.wms.apk");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    apk.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    ok = true;
                } catch (Exception e) {
                    Log.e(TAG, "download " + url, e);
                }
                final boolean downloaded = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            install(apk);
                        } else {
                            Toast.makeText(UpdateService.this, "下载升级文件失败，请稍后重试", Toast.LENGTH_LONG).show();
                        }
                        stopSelf();
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /** 交给系统安装界面 */
    public void install(File apk) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.hj.wms.fileprovider", apk) : Uri.fromFile(apk);
        Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
        installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installAPKIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(installAPKIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
