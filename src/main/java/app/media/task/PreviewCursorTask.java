/*
 * Runnable that moves a cursor to selectedPosition of MatisseActivity.a(activity) and points the
 * controller's adapter and selection at that position. It then builds an ItemState from that row,
 * adds one to its count when the item is enabled and counting is on, and calls MatisseActivity.a
 * with the activity and the item.
 */
package app.media.task;

import android.database.Cursor;

import app.media.picker.core.entity.GlobalConfig;
import app.media.picker.core.entity.ItemState;
import app.media.picker.core.ui.view.SelectionController;

import com.zhihu.matisse.ui.MatisseActivity;

public class PreviewCursorTask implements Runnable {
    public final MatisseActivity activity;
    public final Cursor cursor;

    public PreviewCursorTask(MatisseActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        // Positioning must come before ItemState.fromCursor, so the item is read from the selected
        // row.
        cursor.moveToPosition(MatisseActivity.a(this.activity).selectedPosition);
        SelectionController controller = MatisseActivity.b(this.activity);
        int currentPosition = MatisseActivity.a(this.activity).selectedPosition;
        controller.adapter.setPosition(currentPosition);
        controller.updateSelection(activity, currentPosition);
        ItemState item = ItemState.fromCursor(cursor);

        if (item.isEnabled() && GlobalConfig.Holder.INSTANCE.countable) {
            item.count += 1;
        }
        MatisseActivity.a(this.activity, item);
    }
}
