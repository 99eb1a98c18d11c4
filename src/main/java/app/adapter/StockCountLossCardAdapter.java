package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockCountLossCard;
import com.hj.wms.model.CountingEntity;
import k.a.a.a.j_2;

public class StockCountLossCardAdapter extends j_2<CountingEntity>{

	public StockCountLossCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new StockCountLossCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new StockCountLossCard(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
