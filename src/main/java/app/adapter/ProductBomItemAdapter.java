/*
 * Lists Prdppbom records, creates a ProductBomItem for every row and uses each record's FID as the
 * row id.
 */
package app.adapter;

import com.hj.wms.model.Prdppbom;
import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.ProductBomItem;
import zuo.biao.library.base.BaseAdapter;

public class ProductBomItemAdapter extends BaseAdapter<Prdppbom> {
    public ProductBomItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        // viewType plays no part here, so every row uses the same item class.
        return new ProductBomItem(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

}
