// Stand-in for zuo.biao.library.base.BaseFragment (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.base.ViewContainer;

/**
 * Fragment of a BaseActivity. Subclasses call super.onCreateView(..), then setContentView(layout), and return view.
 * Toasts, progress dialog and threads go to the host activity.
 */
public abstract class BaseFragment extends Fragment implements ViewContainer {

    public BaseActivity context;
    public View view;

    private LayoutInflater inflater;
    private ViewGroup container;

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    /** permission-dependent view changes; empty by default */
    public void SetPermission() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (BaseActivity) getActivity();
        this.inflater = inflater;
        this.container = container;
        return view;
    }

    public void setContentView(int layoutResID) {
        view = inflater.inflate(layoutResID, container, false);
    }

    @Override
    public <V extends View> V findViewById(int id) {
        return view.findViewById(id);
    }

    public void toActivity(Intent intent) {
        toActivity(intent, -1);
    }

    /** requestCode < 0: startActivity, else startActivityForResult (the result reaches this fragment) */
    public void toActivity(Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        if (requestCode < 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    public void showShortToast(String text) {
        context.showShortToast(text);
    }

    public void showShortToast(int resId) {
        context.showShortToast(resId);
    }

    public void showProgressDialog(int resId) {
        context.showProgressDialog(resId);
    }

    public void dismissProgressDialog() {
        context.dismissProgressDialog();
    }

    public void runThread(String name, Runnable r) {
        context.runThread(name, r);
    }
}
