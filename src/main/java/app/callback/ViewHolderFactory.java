package app.callback;

import android.view.ViewGroup;

/**
 * ViewHolder构造工厂.
 * @param <V> view
 */
public interface ViewHolderFactory<V> {
    /**
     * 创建ViewHolder.
     * @param viewType  the viewType
     * @param parent  the parent
     * @return ViewHolder实例
     */
    V createViewHolder(int viewType, ViewGroup parent);
}
