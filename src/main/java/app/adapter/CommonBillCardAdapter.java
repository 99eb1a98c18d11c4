package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.CommonBillCard;
import com.hj.wms.model.CommonBillEntity;
import k.a.a.a.j_2;

public class CommonBillCardAdapter extends j_2<CommonBillEntity>{

	public CommonBillCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new CommonBillCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new CommonBillCard(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
