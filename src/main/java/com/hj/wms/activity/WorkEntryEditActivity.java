/*
 * Edits one WorkEntry passed in through the Intent and hands it back to the caller. initData reads
 * the "modelEntry" and "WorkType" extras, and when WorkType is "WorkOn" the end date and hours are
 * locked. Tapping a date row records which view is being edited and opens a date-time picker; its
 * callback writes the chosen time there and CulWorkHour recomputes the hours from both dates. Save
 * and delete both finish with RESULT_OK and a "ControlId" of "EditmodelEntry" or "DelmodelEntry"
 * plus the entry, leaving the caller to apply the change.
 */
package com.hj.wms.activity;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import app.barcode.DataConverter;

import com.codbking.widget.bean.DateType;
import com.hj.wms.R;
import com.hj.wms.model.WorkEntry;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WorkEntryEditActivity extends BaseActivity implements OnClickListener,AlertDialog.OnDialogButtonClickListener{
    public static final String TAG = "WorkEntryEditActivity";
    public WorkEntry modelEntry = null;
    public String WorkType = "";
    public EditText etFWorkHour;
    public TextView tvFNumber,tvFName,tvFWorkStartDate,tvFWorkEndDate;
    /**
     * Holds -1 until a date row is tapped; onClick sets it before opening the picker, and the
     * picker callbacks read it to choose the target view.
     */
    public int CurrentDatePickControlId = -1;
    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_entry_edit);

        initView();
        initData();
        initEvent();
    }
    public void initData(){
        // The launching Intent is stored in the inherited intent field. WorkType must be non-null
        // whenever modelEntry is present, because equals is called on it.
        intent = getIntent();
        modelEntry = (WorkEntry)intent.getSerializableExtra("modelEntry");
        WorkType = intent.getStringExtra("WorkType");
        if(modelEntry!=null){
            tvFNumber.setText(modelEntry.getFNumber());
            tvFName.setText(modelEntry.getFName());
            tvFWorkStartDate.setText(modelEntry.getFWorkStartDate());
            tvFWorkEndDate.setText(modelEntry.getFWorkEndDate());
            // Prefixing with "" turns the double into text, e.g. 8 hours shows as "8.0".
            etFWorkHour.setText(""+modelEntry.getFWorkHour());
            if(WorkType.equals("WorkOn")){
                tvFWorkEndDate.setEnabled(false);
                etFWorkHour.setEnabled(false);
            }
        }
    }

    /**
     * Opens the picker preselected on the given date; the overload below is used when the current
     * text is empty or cannot be parsed.
     */
    private void showDatePickDialog(Date date,DateType type) {
        DatePickDialog dialog = new DatePickDialog(this);
//设置上下年分限制
        dialog.setYearLimt(5);
//设置标题
        dialog.setTitle("选择时间");
//设置类型
        dialog.setType(type);
//设置选中日期
        dialog.setStartDate(date);
//设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        dialog.setMinDate(null);
//设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Writing in "yyyy-MM-dd HH:mm" keeps the text in the same pattern CulWorkHour and
                // onClick parse back.
                if(CurrentDatePickControlId==R.id.tvFWorkStartDate){
                    tvFWorkStartDate.setText(DataConverter.formatDateValue(date,"yyyy-MM-dd HH:mm"));
                }
                else if(CurrentDatePickControlId==R.id.tvFWorkEndDate){
                    tvFWorkEndDate.setText(DataConverter.formatDateValue(date,"yyyy-MM-dd HH:mm"));
                }
                CulWorkHour();
            }
        });

//弹出显示
        dialog.show();
    }

    private void showDatePickDialog(DateType type) {
        DatePickDialog dialog = new DatePickDialog(this);
//设置上下年分限制
        dialog.setYearLimt(5);
//设置标题
        dialog.setTitle("选择时间");
//设置类型
        dialog.setType(type);
//设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
		dialog.setMinDate(null);
//设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                if(CurrentDatePickControlId==R.id.tvFWorkStartDate){
                    tvFWorkStartDate.setText(DataConverter.formatDateValue(date,"yyyy-MM-dd HH:mm"));
                }
                else if(CurrentDatePickControlId==R.id.tvFWorkEndDate){
                    tvFWorkEndDate.setText(DataConverter.formatDateValue(date,"yyyy-MM-dd HH:mm"));
                }
                CulWorkHour();
            }
        });

//弹出显示
        dialog.show();
    }

    /**
     * With both texts empty or either one empty, "0.0" is set and the parse that follows throws
     * into the empty catch, so "0.0" remains. Unparseable non-empty text leaves the previous
     * value. An end before the start gives a negative result.
     */
    public void CulWorkHour(){
        String strFStartDate = tvFWorkStartDate.getText().toString();
        String strFEndDate = tvFWorkEndDate.getText().toString();
        if(strFStartDate.equals("")||strFEndDate.equals("")){
            etFWorkHour.setText("0.0");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDate = null;
        Date endDate = null;
        try {
            double daynum = 24;
            double hournum = 1;
            double minutenum = 60;
            startDate = format.parse(strFStartDate);
            endDate = format.parse(strFEndDate);
            //毫秒ms
            double diff = endDate.getTime() - startDate.getTime();
            //天数
            double days= diff / (1000 * 60 * 60 * 24);
            double hours = diff / (1000 * 60 * 60)-(daynum*days);
            double minutes = (double)diff / (1000*60) - daynum*days*minutenum - hours*minutenum;
            BigDecimal workhour = new BigDecimal((days*daynum+hours*hournum+minutes/minutenum));
            // Rounded half-up to four places, e.g. 20 minutes is 0.33333… and shows as 0.3333.
            workhour = workhour.setScale(4,BigDecimal.ROUND_HALF_UP);
            etFWorkHour.setText(""+workhour.doubleValue());
        }
        catch (Exception e){
        }
    }


    /**工作明细编辑的Activity的Intent
     * @param context
     */

    public static Intent createIntent(Context context,String WorkType,WorkEntry modelEntry) {
        // The entry is carried as a Serializable extra, which initData reads back with
        // getSerializableExtra.
        return new Intent(context, WorkEntryEditActivity.class).putExtra("WorkType",WorkType).putExtra("modelEntry", modelEntry);
    }
    @Override
    public Activity getActivity() {
        return WorkEntryEditActivity .this;
    }

    public void initEvent() {
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_del).setOnClickListener(this);
        findViewById(R.id.llFWorkStartDate).setOnClickListener(this);
        findViewById(R.id.llFWorkEndDate).setOnClickListener(this);
        etFWorkHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }



    public void initView(){
        tvFNumber = (TextView) findViewById(R.id.tvFNumber);
        tvFName = (TextView) findViewById(R.id.tvFName);
        tvFWorkStartDate = (TextView) findViewById(R.id.tvFWorkStartDate);
        tvFWorkEndDate = (TextView) findViewById(R.id.tvFWorkEndDate);
        etFWorkHour = (EditText) findViewById(R.id.etFWorkHour);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The hours text must parse as a double; otherwise a message is shown and nothing
                // is saved.
                double WorkHour;
                try {
                    WorkHour = Double.parseDouble(etFWorkHour.getText().toString());
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // Assumes initData received an entry; the dates are copied verbatim from the text
                // views.
                modelEntry.setFWorkHour(WorkHour);
                modelEntry.setFWorkStartDate(tvFWorkStartDate.getText().toString());
                modelEntry.setFWorkEndDate(tvFWorkEndDate.getText().toString());
                getIntent().getExtras();
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                // The ControlId lets the caller's onActivityResult tell an edit from a delete;
                // both carry the entry.
                bundle.putString("ControlId","EditmodelEntry");
                i.putExtras(bundle).putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.btn_del:
                getIntent().getExtras();
                // Delete returns the entry as it was received, without applying the on-screen
                // changes.
                i = new Intent();
                bundle = new Bundle();
                bundle.putString("ControlId","DelmodelEntry");
                i.putExtras(bundle).putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.llFWorkStartDate:
                CurrentDatePickControlId=R.id.tvFWorkStartDate;
                String strFWorkStartDate=tvFWorkStartDate.getText().toString();
                if(strFWorkStartDate.equals("")){
                    showDatePickDialog(DateType.TYPE_ALL);
                }
                else{
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Non-lenient parsing rejects out-of-range fields such as a month of 13
                    // instead of rolling them over; on failure the user is warned and an
                    // unpreselected picker opens.
                    sdf.setLenient(false);
                    try {
                        Date dsdf = sdf.parse(strFWorkStartDate);
                        showDatePickDialog(dsdf,DateType.TYPE_ALL);
                    }
                    catch (Exception e){
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd HH:mm");
                        showDatePickDialog(DateType.TYPE_ALL);
                    }
                }
                break;
            case R.id.llFWorkEndDate:
                // For "WorkOn" the end date is locked, matching the disabled view set in initData.
                if(WorkType.equals("WorkOn")){
                    break;
                }
                CurrentDatePickControlId=R.id.tvFWorkEndDate;
                String strFWorkEndDate=tvFWorkEndDate.getText().toString();
                if(strFWorkEndDate.equals("")){
                    showDatePickDialog(DateType.TYPE_ALL);
                }
                else{
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    sdf.setLenient(false);
                    try {
                        Date dsdf = sdf.parse(strFWorkEndDate);
                        showDatePickDialog(dsdf,DateType.TYPE_ALL);
                    }
                    catch (Exception e){
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd HH:mm");
                        showDatePickDialog(DateType.TYPE_ALL);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }
}
