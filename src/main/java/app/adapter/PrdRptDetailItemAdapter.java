package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdRptDetailItem;
import com.hj.wms.model.PrdRptDetailEntity;
import k.a.a.a.j_2;

public class PrdRptDetailItemAdapter extends j_2<PrdRptDetailEntity> {

	public PrdRptDetailItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdRptDetailItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdRptDetailItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
