// Stand-in for zuo.biao.library.base.BaseView (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.base;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * One list row. The layout is inflated into itemView by the constructor; createView() finds the child views
 * and returns itemView; the adapter sets position and onViewClickListener, then calls bindView(data).
 */
public abstract class BaseView<T> {

    public interface OnViewClickListener {
        void onViewClick(BaseView bv, View v);
    }

    public Activity context;
    public T data;
    public int position;
    public View itemView;
    public OnViewClickListener onViewClickListener;

    public BaseView(Activity context, int layoutResId, ViewGroup parent) {
        this.context = context;
        itemView = context.getLayoutInflater().inflate(layoutResId, parent, false);
    }

    public abstract View createView();

    public void bindView(T data) {
        this.data = data;
    }

    public <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    /** finds the view and sets l as its click listener */
    public <V extends View> V findView(int id, View.OnClickListener l) {
        V v = findView(id);
        if (v != null) {
            v.setOnClickListener(l);
        }
        return v;
    }

    public Resources getResources() {
        return context.getResources();
    }
}
