/*
 * Attaches the holder's quantity watcher to an EditText while that field has focus and detaches it
 * on blur, so edits only reach the watcher of the row being typed in.
 */
package app.adapter;

import android.view.View;
import android.widget.EditText;

public class FocusWatchListener implements View.OnFocusChangeListener {
    /**
     * The holder whose watcher is fetched and stored through InventoryQtyAdapter's static
     * accessors.
     */
    public final InventoryQtyAdapter.InventoryQtyHolder owner;

    public FocusWatchListener(InventoryQtyAdapter.InventoryQtyHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText edit = (EditText) v;
        // the quantity watcher is created lazily and only attached while the field has focus
        if (InventoryQtyAdapter.getQtyWatcher(owner) == null)
            InventoryQtyAdapter.setQtyWatcher(owner, owner. new QtyWatcher());

        // TextView keeps a list of watchers, so adding on focus and removing on blur keeps at most
        // one copy attached across repeated focus changes.
        if (hasFocus) {
            edit.addTextChangedListener(InventoryQtyAdapter.getQtyWatcher(owner));
        }
        else edit.removeTextChangedListener(InventoryQtyAdapter.getQtyWatcher(owner));
    }
}
