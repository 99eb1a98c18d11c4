/*
 * Marks an EmpListAdapter row as selected when a touch goes down on its qty field, by copying the
 * holder's position into the adapter's selectedPosition.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class CardTouchListener implements View.OnTouchListener{
	public final EmpListAdapter.EmpCardHolder holder;
	
	public CardTouchListener(EmpListAdapter.EmpCardHolder holder) {
		this.holder=holder;
	}
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
        // 按下时记录当前行为选中行
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	EmpListAdapter.setSelectedPosition(holder.adapter, holder.position);
        }
        // Returning false leaves the touch unconsumed, so the field still takes focus and the
        // cursor as usual.
        return false;
	}
}
