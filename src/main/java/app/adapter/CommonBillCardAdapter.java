/*
 * Backs a list of SubppbomEntry rows: createView makes a new CommonBillCard for each row view, and
 * getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.CommonBillCard;
import com.hj.wms.model.SubppbomEntry;
import zuo.biao.library.base.BaseAdapter;

public class CommonBillCardAdapter extends BaseAdapter<SubppbomEntry>{

	public CommonBillCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new CommonBillCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
