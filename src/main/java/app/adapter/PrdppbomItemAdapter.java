package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomItem;
import com.hj.wms.model.PrdppbomEntity;
import k.a.a.a.j_2;

public class PrdppbomItemAdapter extends j_2<PrdppbomEntity> {

	public PrdppbomItemAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Type ignored; each row gets a new PrdppbomItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdppbomItem(f, parent);
	}
	
	/**
	 * Equal FIDs give equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
