/*
 * Backs a list of BaseData rows: createView makes a new BaseDataHolder for each row view, and
 * getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.BaseDataHolder;
import com.hj.wms.model.BaseData;
import zuo.biao.library.base.BaseAdapter;

public class BaseDataHolderAdapter extends BaseAdapter<BaseData> {

	public BaseDataHolderAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new BaseDataHolder(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
