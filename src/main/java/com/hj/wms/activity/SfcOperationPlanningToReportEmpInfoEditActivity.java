/*
 * Edits one employee work entry handed in by the caller, then returns it to the caller marked as
 * edited or deleted. onCreate runs initView, initData and initEvent in that order: views are
 * bound, the serialized entry fills them, and then clicks on the date rows and the save and delete
 * buttons are routed to onClick. Tapping a date row stores the target field's id in
 * CurrentDatePickControlId and opens a date-time picker. Confirming a date writes it into that
 * field and recomputes the work-hour field with CulWorkHour. Save and delete both send the entry
 * back through setResult and close the screen.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.barcode.DataConverter;

import app.bill.helper.BillViewHelper;

import com.codbking.widget.bean.DateType;
import com.hj.wms.R;
import com.hj.wms.model.EmpInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SfcOperationPlanningToReportEmpInfoEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "SfcOperationPlanningToReportEmpInfoEditActivity";
    public TextView tvFNumber;
    public TextView tvFName;
    public TextView tvFWorkStartDate;
    public TextView tvFWorkEndDate;
    public EditText etFEmpQty;
    public EditText etFWorkHour;

    /**
     * Read from the "modelEntry" extra in initData. Save writes the edited values into this same
     * object before returning it. Delete returns it as it arrived.
     */
    public EmpInfo modelEntry = null;

    /**
     * Shared by both date rows: the dialog itself does not know which field it serves. onSure
     * reads CurrentDatePickControlId, which onClick sets just before calling here, to pick the
     * text view to write.
     */
    private void showDatePickDialog(DateType type) {
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(5);
        dialog.setTitle("选择时间");
        dialog.setType(type);
        // Matches the pattern that CulWorkHour parses, so any text written by this dialog can be
        // turned back into a Date.
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                if (CurrentDatePickControlId == R.id.tvFWorkStartDate) {
                    tvFWorkStartDate.setText(DataConverter.formatDateValue(date, "yyyy-MM-dd HH:mm"));
                } else if (CurrentDatePickControlId == R.id.tvFWorkEndDate) {
                    tvFWorkEndDate.setText(DataConverter.formatDateValue(date, "yyyy-MM-dd HH:mm"));
                }
                // Runs after either date changes. If the other date is still blank, parsing fails
                // inside CulWorkHour and the hour field is left as it was.
                CulWorkHour();
            }
        });
        dialog.show();
    }

    /**
     * Puts the entry under the key "modelEntry", the same key initData reads back.
     */
    public static Intent createIntent(Context context, EmpInfo info) {
        return BillViewHelper.newIntentWithSerializable(context,
                SfcOperationPlanningToReportEmpInfoEditActivity.class, "modelEntry", info);
    }

    /**
     * Parses both date texts and splits their millisecond difference into whole days, hours and
     * minutes. It then recombines them as day*24 + hour + min/60, rounded to two decimals.
     * Example: 08:00 to 17:30 gives diff 34,200,000 ms, so day 0, hour 9, min 30, and the result
     * is 9.5.
     */
    public void CulWorkHour()
    {
        String WorkStartDate = tvFWorkStartDate.getText().toString();
        String WorkEndDate = tvFWorkEndDate.getText().toString();

        // There is no return here, so parsing still follows. Parsing an empty string throws and is
        // caught below, which leaves this "0.0" in place.
        if (WorkStartDate.equals("") || WorkEndDate.equals("")) {
            etFWorkHour.setText("0.0");
        }

        long day=0;
        long hour=0;
        long min=0;
        long sec=0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date SD = sdf.parse(WorkStartDate);
            Date ED=sdf.parse(WorkEndDate);

            // If the end is before the start, diff is negative. Java division truncates toward
            // zero, so every part is negative and the result is too: one hour back gives -1.0.
            long diff=ED.getTime()-SD.getTime();
            day=diff/(24*60*60*1000);
            hour=diff/(60*60*1000)-day*24;
            min=diff/(60*1000)-day*24*60-hour*60;
            sec=diff/1000-day*24*60*60-hour*60*60-min*60;

            double DLong= hour + day * 24+ (double) min / 60;
            // Rounds to two decimals. Example: 100 minutes gives hour 1 and min 40, so 1 + 40/60 =
            // 1.6667, then round(166.67) = 167, giving 1.67.
            double WorkHour = (double) Math.round(DLong * 100) / 100;
            etFWorkHour.setText(WorkHour+"");

        } catch (Exception ex) { }
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * If the extra is absent, the views keep their layout defaults. The quantity and hours appear
     * as the string form of the getters' values.
     */
    public void initData() {

        // Assigns the intent field inherited from the base activity, since no local variable of
        // that name is declared here.
        intent = getIntent();
        modelEntry = (EmpInfo) intent.getSerializableExtra("modelEntry");

        if (modelEntry != null) {
            tvFNumber.setText(modelEntry.getFNumber());
            tvFName.setText(modelEntry.getFName());
            tvFWorkStartDate.setText(modelEntry.getFWorkStartDate());
            tvFWorkEndDate.setText(modelEntry.getFWorkEndDate());
            etFEmpQty.setText(modelEntry.getFEmpQty() + "");
            etFWorkHour.setText(modelEntry.getFWorkHour() + "");
        }

    }

    public void initEvent() {
        // The save and delete buttons, and below them the two date rows, all report to this
        // activity's onClick.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.btn_del, this);
        BillViewHelper.setClickListeners(this, R.id.llFWorkStartDate, this, R.id.llFWorkEndDate, this);

        // All callbacks are empty, so a value typed into the hour field stays as typed and is what
        // save reads.
        etFWorkHour.addTextChangedListener(new TextWatcher() {

            //输入文本之前的状态
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            //输入文本中的状态
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //输入文本之后的状态
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Must run first in onCreate, because initData and initEvent both use the fields bound here.
     */
    public void initView() {

        tvFNumber  = findViewById(R.id.tvFNumber);
        tvFName  = findViewById(R.id.tvFName);
        tvFWorkStartDate  = findViewById(R.id.tvFWorkStartDate);
        tvFWorkEndDate  = findViewById(R.id.tvFWorkEndDate);
        etFEmpQty = findViewById(R.id.etFEmpQty);
        etFWorkHour = findViewById(R.id.etFWorkHour);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds -1 until a date row is tapped. After that it holds the id of the text view that the
     * next confirmed date will fill.
     */
    public int CurrentDatePickControlId = -1;

    @Override
    public void onClick(View v) {
        Intent intent = null;
        Bundle extras = null;
        switch (v.getId()) {
            // Each date row maps to its own text view and returns at once, so the save and delete
            // code below never runs for these clicks.
            case R.id.llFWorkStartDate:
                CurrentDatePickControlId = R.id.tvFWorkStartDate;
                showDatePickDialog(DateType.TYPE_ALL);
                return;
            case R.id.llFWorkEndDate:
                CurrentDatePickControlId = R.id.tvFWorkEndDate;
                showDatePickDialog(DateType.TYPE_ALL);
                return;
            case R.id.btn_save:
                double etFEmpQtyDouble, etFWorkHourDouble;
                // Both fields must parse as numbers. If either fails, the toast is shown and the
                // screen stays open with modelEntry untouched.
                try {
                    etFEmpQtyDouble = BillViewHelper.parseDoubleText(etFEmpQty);
                    etFWorkHourDouble = BillViewHelper.parseDoubleText(etFWorkHour);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // The dates are copied as displayed text, in the "yyyy-MM-dd HH:mm" form written
                // by the picker or as they came in.
                modelEntry.setFEmpQty(etFEmpQtyDouble);
                modelEntry.setFWorkHour(etFWorkHourDouble);
                modelEntry.setFWorkStartDate(tvFWorkStartDate.getText().toString());
                modelEntry.setFWorkEndDate(tvFWorkEndDate.getText().toString());
                extras = getIntent().getExtras();
                intent = new Intent();
                extras = new Bundle();
                // The ControlId tag lets the receiving screen tell an edit from a delete. The
                // entry itself travels under "modelEntry".
                extras.putString("ControlId", "EditmodelEntry");
                intent.putExtras(extras).putExtra("modelEntry", modelEntry);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_del:
                // For delete, no field values are read back. The entry goes out exactly as it was
                // received.
                intent = BillViewHelper.emptyIntentFrom(this);
                extras = new Bundle();
                extras.putString("ControlId", "DelmodelEntry");
                intent.putExtras(extras).putExtra("modelEntry", modelEntry);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_sfc_operation_planning_to_report_empinfo_edit);

        initView();
        initData();
        initEvent();

    }

}
