/*
 * Backs a list of EmpInfo rows: createView makes a new EmpInfoCard for each row view, and
 * getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.EmpInfoCard;
import com.hj.wms.model.EmpInfo;
import zuo.biao.library.base.BaseAdapter;

public class EmpInfoCardAdapter extends BaseAdapter<EmpInfo> {

	public EmpInfoCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new EmpInfoCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
