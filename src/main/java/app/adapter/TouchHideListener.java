/*
 * On each touch release, records the owning row's position as the selected position of that row's
 * adapter, through InventoryQtyAdapter's static setter.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Marks the owning row as selected when the touch is released.
 */
public class TouchHideListener implements View.OnTouchListener {
    /**
     * Supplies both the adapter and the current position at the moment the touch ends.
     */
    public final InventoryQtyAdapter.InventoryQtyHolder owner;

    public TouchHideListener(InventoryQtyAdapter.InventoryQtyHolder owner) {
        this.owner = owner;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            InventoryQtyAdapter.setSelectedPos(owner.adapter, owner.position);
        }

        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }
}
