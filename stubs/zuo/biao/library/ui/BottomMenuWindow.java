// Stand-in for zuo.biao.library.ui.BottomMenuWindow (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Menu screen shown at the bottom: title from extra "INTENT_TITLE", the items of createIntent.
 * A tap finishes with RESULT_OK and extra "RESULT_ITEM_ID" = the item's index; back finishes with RESULT_CANCELED.
 */
public class BottomMenuWindow extends Activity implements AdapterView.OnItemClickListener {

    private static final String INTENT_ITEMS = "INTENT_ITEMS";

    public static Intent createIntent(Context context, String[] names) {
        return new Intent(context, BottomMenuWindow.class).putExtra(INTENT_ITEMS, names);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        String[] items = getIntent().getStringArrayExtra(INTENT_ITEMS);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        String title = getIntent().getStringExtra("INTENT_TITLE");
        if (title != null) {
            TextView tvTitle = new TextView(this);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tvTitle.setPadding(pad, pad, pad, pad);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setText(title);
            root.addView(tvTitle);
        }
        ListView lv = new ListView(this);
        lv.setId(android.R.id.list);
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items == null ? new String[0] : items));
        lv.setOnItemClickListener(this);
        root.addView(lv);
        setContentView(root);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("RESULT_ITEM_ID", position));
        finish();
    }
}
