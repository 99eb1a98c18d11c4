// Stand-in for zuo.biao.library.base.BaseActivity (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.callback.DragListener;
import app.resources.base.ViewContainer;

/** Base of every screen: title view, toasts, progress dialog, worker threads and activity start helpers. */
public abstract class BaseActivity extends FragmentActivity implements ViewContainer {

    public BaseActivity context = this;
    public Intent intent;
    public TextView tvBaseTitle;
    /** exit animation applied in finish(); 0 = none */
    public int exitAnim;

    private DragListener onBottomDragListener;
    private ProgressDialog progressDialog;
    private final List<HandlerThread> threads = new ArrayList<>();

    public abstract Activity getActivity();

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        tvBaseTitle = findViewById(com.hj.wms.R.id.tvBaseTitle);
    }

    /** as setContentView(int); the listener gets onDragBottom(false) on return and onDragBottom(true) on forward */
    public void setContentView(int layoutResID, DragListener listener) {
        setContentView(layoutResID);
        onBottomDragListener = listener;
    }

    /** Runs r on a new Looper thread (so r may create Handlers); the threads end with the activity. */
    public Handler runThread(String name, Runnable r) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        synchronized (threads) {
            threads.add(thread);
        }
        Handler handler = new Handler(thread.getLooper());
        handler.post(r);
        return handler;
    }

    public void runUiThread(Runnable r) {
        if (r != null && !isDestroyed()) {
            runOnUiThread(r);
        }
    }

    public void showShortToast(int resId) {
        showShortToast(getString(resId));
    }

    public void showShortToast(final String text) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    public void showProgressDialog(final String message) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void toActivity(Intent intent) {
        toActivity(intent, -1);
    }

    public void toActivity(Intent intent, int requestCode) {
        toActivity(intent, requestCode, true);
    }

    /** requestCode < 0: startActivity, else startActivityForResult */
    public void toActivity(final Intent intent, final int requestCode, final boolean showAnimation) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (intent == null) {
                    return;
                }
                if (requestCode < 0) {
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, requestCode);
                }
                if (showAnimation) {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
    }

    public void onReturnClick(View v) {
        if (onBottomDragListener != null) {
            onBottomDragListener.onDragBottom(false);
        } else {
            onBackPressed();
        }
    }

    public void onForwardClick(View v) {
        if (onBottomDragListener != null) {
            onBottomDragListener.onDragBottom(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (exitAnim != 0) {
            overridePendingTransition(0, exitAnim);
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        synchronized (threads) {
            for (HandlerThread t : threads) {
                t.quitSafely();
            }
            threads.clear();
        }
        super.onDestroy();
    }
}
