/*
 * Backs a list of BaseData rows as cards: createView makes a new BaseDataCardItem per row view,
 * and getItemId returns that row's FID.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.BaseDataCardItem;
import com.hj.wms.model.BaseData;
import zuo.biao.library.base.BaseAdapter;

public class BaseDataCardItemAdapter extends BaseAdapter<BaseData>{
	public BaseDataCardItemAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public Object createView(int type, ViewGroup parent) {
		return new BaseDataCardItem(context, parent);
	}

	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
