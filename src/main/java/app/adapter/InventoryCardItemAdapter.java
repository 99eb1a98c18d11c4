/*
 * Lists Inventory records, and builds each row view as a new InventoryCardItem on the activity
 * given to the constructor.
 */
package app.adapter;

import com.hj.wms.model.Inventory;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.InventoryCardItem;
import zuo.biao.library.base.BaseAdapter;

public class InventoryCardItemAdapter extends BaseAdapter<Inventory> {

    public InventoryCardItemAdapter(Activity context) {
        super(context);
    }

    /**
     * The row id is the Inventory record's FID, so the same record keeps its id wherever it sits.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new InventoryCardItem(context, parent);
    }
}
