// Stand-in for zuo.biao.library.ui.ItemDialog (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** A titled list of items (ListView android.R.id.list); a tap dismisses and calls onDialogItemClick(requestCode, position, item). */
public class ItemDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface OnDialogItemClickListener {
        void onDialogItemClick(int requestCode, int position, String item);
    }

    private final String[] items;
    private final int requestCode;
    private final OnDialogItemClickListener listener;

    public ItemDialog(Context context, String[] items, String title, int requestCode, OnDialogItemClickListener listener) {
        super(context);
        this.items = items == null ? new String[0] : items;
        this.requestCode = requestCode;
        this.listener = listener;
        setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv = new ListView(getContext());
        lv.setId(android.R.id.list);
        lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        lv.setOnItemClickListener(this);
        setContentView(lv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            listener.onDialogItemClick(requestCode, position, items[position]);
        }
    }
}
