package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.EmpInfoCard;
import com.hj.wms.model.EmpInfo;
import k.a.a.a.j_2;

public class EmpInfoCardAdapter extends j_2<EmpInfo> {

	public EmpInfoCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new EmpInfoCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new EmpInfoCard(f, parent);
	}
	
	/**
	 * Equal FIDs give equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
