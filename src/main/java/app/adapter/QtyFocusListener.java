/*
 * Attaches an EmpCardHolder's QtyWatcher to the qty field only while that field has focus, so
 * typing updates just the EmpInfo the holder currently shows.
 */
package app.adapter;

import android.view.View;
import android.widget.EditText;

public class QtyFocusListener implements View.OnFocusChangeListener{
	public final EmpListAdapter.EmpCardHolder holder;
	
	public QtyFocusListener(EmpListAdapter.EmpCardHolder holder) {
		this.holder=holder;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText editText = (EditText) v;
		// The watcher is made lazily, once per holder, and then reused, so the instance removed on
		// blur is the same one added on focus.
		if(EmpListAdapter.getWatcher(holder) == null)
			EmpListAdapter.setWatcher(holder, holder.new QtyWatcher());
		// 仅在获得焦点时监听输入
		if (hasFocus) {
			editText.addTextChangedListener(EmpListAdapter.getWatcher(holder));
		} else {
			editText.removeTextChangedListener(EmpListAdapter.getWatcher(holder));
		}
	}
}
