// Stand-in for zuo.biao.library.ui.DatePickerWindow (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Date picker screen. Dates are {year, month (0-based), day}. The OK button (android.R.id.button1) finishes with
 * RESULT_OK and extra "RESULT_DATE_DETAIL_LIST" = ArrayList&lt;Integer&gt; {year, month, day}.
 */
public class DatePickerWindow extends Activity implements View.OnClickListener {

    private static final String INTENT_LIMIT = "INTENT_LIMIT";
    private static final String INTENT_SELECTED = "INTENT_SELECTED";

    private DatePicker datePicker;

    /** limitYearMonthDay: earliest date allowed; selectedDetail: initial date (extra fields ignored) */
    public static Intent createIntent(Context context, int[] limitYearMonthDay, int[] selectedDetail) {
        return new Intent(context, DatePickerWindow.class)
                .putExtra(INTENT_LIMIT, limitYearMonthDay).putExtra(INTENT_SELECTED, selectedDetail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(this);
        int[] limit = getIntent().getIntArrayExtra(INTENT_LIMIT);
        if (limit != null && limit.length >= 3) {
            Calendar min = Calendar.getInstance();
            min.clear();
            min.set(limit[0], limit[1], limit[2]);
            datePicker.setMinDate(min.getTimeInMillis());
        }
        int[] selected = getIntent().getIntArrayExtra(INTENT_SELECTED);
        if (selected != null && selected.length >= 3) {
            datePicker.updateDate(selected[0], selected[1], selected[2]);
        }
        root.addView(datePicker);
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        ok.setOnClickListener(this);
        root.addView(ok);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        ArrayList<Integer> detail = new ArrayList<>();
        detail.add(datePicker.getYear());
        detail.add(datePicker.getMonth());
        detail.add(datePicker.getDayOfMonth());
        setResult(RESULT_OK, new Intent().putIntegerArrayListExtra("RESULT_DATE_DETAIL_LIST", detail));
        finish();
    }
}
