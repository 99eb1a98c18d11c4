/*
 * Backs a list of PrdppbomEntry rows: createView makes a new PickMaterialNoticeCard for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PickMaterialNoticeCard;
import com.hj.wms.model.PrdppbomEntry;
import zuo.biao.library.base.BaseAdapter;

public class PickMaterialNoticeCardAdapter extends BaseAdapter<PrdppbomEntry>{

	public PickMaterialNoticeCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PickMaterialNoticeCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
