/*
 * Stand-in for codbking PickTime's com.codbking.widget.DatePickDialog (not served here): a dialog
 * with the platform DatePicker/TimePicker for the chosen DateType, a line showing the date in
 * messageFormat, and OK (android.R.id.button1) / cancel (button2). OK hands the date to the
 * OnSureLisener. The title is the dialog's own (Dialog.setTitle).
 */
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Builds its view anew on each show(), with the platform DatePicker and a 24-hour TimePicker in
 * one vertical layout, unlike codbking PickTime, whose dialog shows its own scrolling wheels; the
 * date picker is bounded by minDate or the year limit, and OK dismisses the dialog before handing
 * the picked date to the OnSureLisener.
 */
public class DatePickDialog extends Dialog {

    private int yearLimit = 10;
    private DateType type = DateType.TYPE_ALL;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private Date startDate;
    private Date minDate;
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    private final Calendar selected = Calendar.getInstance();
    private TextView message;

    public DatePickDialog(Context context) {
        super(context);
    }

    /** Years shown before and after the start date's year. */
    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    /** The date the picker opens on; null means now. */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /** Earliest date that can be picked; null means only the year limit applies. */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    public void show() {
        Context context = getContext();
        selected.setTime(startDate != null ? startDate : new Date());
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(context);
        message.setPadding(24, 16, 24, 16);
        root.addView(message);
        if (type != DateType.TYPE_HM) {
            DatePicker datePicker = new DatePicker(context);
            Calendar bound = Calendar.getInstance();
            bound.set(selected.get(Calendar.YEAR) - yearLimit, Calendar.JANUARY, 1, 0, 0, 0);
            datePicker.setMinDate(minDate != null ? minDate.getTime() : bound.getTimeInMillis());
            bound.set(selected.get(Calendar.YEAR) + yearLimit, Calendar.DECEMBER, 31, 23, 59, 59);
            datePicker.setMaxDate(bound.getTimeInMillis());
            datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int month, int day) {
                            selected.set(year, month, day);
                            changed();
                        }
                    });
            root.addView(datePicker);
        }
        if (type != DateType.TYPE_YMD) {
            TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(selected.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(selected.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {
                    selected.set(Calendar.HOUR_OF_DAY, hour);
                    selected.set(Calendar.MINUTE, minute);
                    changed();
                }
            });
            root.addView(timePicker);
        }
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        Button cancel = new Button(context);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(cancel);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(selected.getTime());
                }
            }
        });
        buttons.addView(ok);
        setContentView(root);
        showMessage();
        super.show();
    }

    private void changed() {
        showMessage();
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(selected.getTime());
        }
    }

    private void showMessage() {
        message.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(selected.getTime()));
    }
}
