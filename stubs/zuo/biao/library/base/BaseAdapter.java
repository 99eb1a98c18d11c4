// Stand-in for zuo.biao.library.base.BaseAdapter (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** ListView adapter whose rows are BaseView&lt;T&gt; made by createView; subclasses give getItemId. */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    public Activity context;
    public List<T> list = new ArrayList<>();
    public BaseView.OnViewClickListener onViewClickListener;

    public BaseAdapter(Activity context) {
        this.context = context;
    }

    /** returns a new BaseView&lt;T&gt; for the row type */
    public abstract Object createView(int viewType, ViewGroup parent);

    /** replaces the rows with a copy of newList and redraws (on the UI thread) */
    public void refresh(final List<T> newList) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list = newList == null ? new ArrayList<T>() : new ArrayList<T>(newList);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseView<T> bv;
        if (convertView != null && convertView.getTag() instanceof BaseView) {
            bv = (BaseView<T>) convertView.getTag();
        } else {
            bv = (BaseView<T>) createView(getItemViewType(position), parent);
            View v = bv.createView();
            if (v != null) {
                bv.itemView = v;
            }
            bv.itemView.setTag(bv);
        }
        if (onViewClickListener != null) {
            bv.onViewClickListener = onViewClickListener;
        }
        bv.position = position;
        bv.bindView(getItem(position));
        return bv.itemView;
    }
}
