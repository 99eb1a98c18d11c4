// Stand-in for zuo.biao.library.ui.AlertDialog (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title, message, a positive button (android.R.id.button1) and an optional negative one (android.R.id.button2).
 * A click dismisses the dialog, then calls onDialogButtonClick(requestCode, isPositive).
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    private final int requestCode;
    private final OnDialogButtonClickListener listener;

    public AlertDialog(Context context, String title, String message, boolean showNegativeButton,
                       int requestCode, OnDialogButtonClickListener listener) {
        this(context, title, message, "确定", showNegativeButton ? "取消" : null, requestCode, listener);
    }

    /** negativeText null or empty: no negative button */
    public AlertDialog(Context context, String title, String message, String positiveText, String negativeText,
                       int requestCode, OnDialogButtonClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        TextView tvTitle = new TextView(c);
        tvTitle.setTextSize(18);
        tvTitle.setText(title);
        root.addView(tvTitle);
        TextView tvMessage = new TextView(c);
        tvMessage.setPadding(0, pad, 0, pad);
        tvMessage.setText(message);
        root.addView(tvMessage);
        LinearLayout buttons = new LinearLayout(c);
        if (negativeText != null && !negativeText.isEmpty()) {
            buttons.addView(button(c, android.R.id.button2, negativeText), new LinearLayout.LayoutParams(0, -2, 1));
        }
        buttons.addView(button(c, android.R.id.button1, positiveText), new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(Context c, int id, String text) {
        Button b = new Button(c);
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(this);
        return b;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onDialogButtonClick(requestCode, v.getId() == android.R.id.button1);
        }
    }
}
