package app.callback;

import android.view.View;

/** 返回点击监听. */
public interface ReturnClickListener {

    /**
     * 点击事件回调.
     * On click.
     */
    void onReturnClick(View v);
}
