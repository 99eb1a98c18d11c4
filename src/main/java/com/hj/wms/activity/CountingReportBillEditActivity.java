/*
 * Edits a single counting report entry, covering the asset's book values plus the location,
 * department, user, quantity and date recorded at the initial count and at the recount, then hands
 * it back to the calling screen. The entry arrives as a serialized extra and is shown in the views
 * by initData. It is then changed in place as the user picks base data, picks dates, scans codes
 * or toggles the recount flag. onActivityResult routes returned picks by their ControlId string,
 * and routes the two date pickers by request code. Saving reads the quantity and description
 * fields into the entry and returns it with ControlId "EditmodelEntry".
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.task.BaseDataForms;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.CountingReportEntry;

import java.util.ArrayList;



import zuo.biao.library.util.TimeUtil;

import zuo.biao.library.ui.DatePickerWindow;

/**
 * Serves as both the click listener for every clickable row and button, and as the dialog button
 * listener, whose callback does nothing here.
 */
public class CountingReportBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "CountingReportBillEditActivity";

    //启动方式
    public static Intent createIntent(Context context, CountingReportEntry modelEntry) {
        // The entry is stored under the key "modelEntry", which initData reads back with
        // getSerializableExtra, so the two key strings must stay the same.
        return new Intent(context, CountingReportBillEditActivity.class).putExtra("modelEntry", modelEntry);
    }

    //上下文
    @Override
    public Activity getActivity() {
        return this;
    }
    /**
     * Request codes for the two date pickers. Base data picks use request code 1 and are told
     * apart by ControlId instead.
     */
    public static final int FInitDate_TO_DATE_PICKER = 101;
    public static final int FReDate_TO_TIME_PICKER = 102;
    //控件声明
    public TextView tvFAssetTypeId_FName;
    public TextView tvFCardNumber;
    public TextView tvFAssetName;
    public TextView tvFAssetNumber;
    public TextView tvFBookQty;
    public TextView tvFASSETSTATUSID_FName;
    public TextView tvFAssetUnitId_FName;
    public TextView tvFBookUseDeptid_FName;
    public TextView tvFBookUserId_FName;
    public TextView tvFBookPositionId_FName;
    public TextView tvFInitPositionId_FName;
    public TextView tvFInitUseDeptId_FName;
    public TextView tvFInitUserId_FName;
    public TextView tvFInitCheckerId_FName;
    public ImageView ivFIsReinventory;
    public TextView tvFRePositionId_FName;
    public TextView tvFReUseDeptId_FName;
    public TextView tvFReUserId_FName;
    public TextView tvFReCheckerId_FName;
    public EditText etFInitQty;
    public EditText etFReQty;
    public TextView tvFReDate;
    public TextView tvFInitDate;
    public EditText etFEntryDescription;

    /**
     * Holds the entry being edited. It is the same object that is mutated by picks, scans and the
     * toggle, and the same one returned on save.
     */
    public CountingReportEntry modelEntry = null;

    /**
     * Mirrors the entry's recount flag so the toggle can flip it and choose the matching icon.
     */
    public boolean FIsReinventory = false;
    /**
     * Holds year, zero-based month and day from the last date pick. It is shared by both date
     * pickers and is overwritten by whichever one returns last.
     */
    public int[] selectedDate = {1971, 0, 1};

    public void initData() {
        //获取Intent提交过来的内容，如果有
        intent = getIntent();
        // Nothing is filled in when the extra is missing, so every view keeps its layout default.
        modelEntry = (CountingReportEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {
            //初始化控件，显示内容
            tvFAssetTypeId_FName.setText(modelEntry.getFAssetTypeId_FName());
            tvFCardNumber.setText(modelEntry.getFCardNumber());
            tvFAssetName.setText(modelEntry.getFAssetName());
            tvFAssetNumber.setText(modelEntry.getFAssetNumber());
            // Concatenating with an empty string turns the numeric book quantity into text for the
            // TextView.
            tvFBookQty.setText(modelEntry.getFBookQty() + "");
            tvFASSETSTATUSID_FName.setText(modelEntry.getFASSETSTATUSID_FName());
            tvFAssetUnitId_FName.setText(modelEntry.getFAssetUnitId_FName());
            tvFBookUseDeptid_FName.setText(modelEntry.getFBookUseDeptid_FName());
            tvFBookUserId_FName.setText(modelEntry.getFBookUserId_FName());
            tvFBookPositionId_FName.setText(modelEntry.getFBookPositionId_FName());
            tvFInitPositionId_FName.setText(modelEntry.getFInitPositionId_FName());
            tvFInitUseDeptId_FName.setText(modelEntry.getFInitUseDeptId_FName());
            tvFInitUserId_FName.setText(modelEntry.getFInitUserId_FName());
            tvFInitCheckerId_FName.setText(modelEntry.getFInitCheckerId_FName());
             // The icon reflects the stored flag on open, using the same on and off drawables as
             // the toggle listener in initEvent.
             FIsReinventory = modelEntry.getFIsReinventory();
            if (FIsReinventory){
                ivFIsReinventory.setImageResource(R.drawable.wms_icon_setting_on);
            }else{
                ivFIsReinventory.setImageResource(R.drawable.wms_icon_setting_off);
            }
            tvFRePositionId_FName.setText(modelEntry.getFRePositionId_FName());
            tvFReUseDeptId_FName.setText(modelEntry.getFReUseDeptId_FName());
            tvFReUserId_FName.setText(modelEntry.getFReUserId_FName());
            tvFReCheckerId_FName.setText(modelEntry.getFReCheckerId_FName());
            etFEntryDescription.setText(modelEntry.getFEntryDescription() + "");
            // Both quantity edit texts start from the entry's values. Scans then add to the
            // entry's values and rewrite these fields, and save parses whatever text is in them at
            // that point.
            etFInitQty.setText(modelEntry.getFInitQty() + "");
            tvFInitDate.setText(modelEntry.getFInitDate() + "");
            etFReQty.setText(modelEntry.getFReQty() + "");
            tvFReDate.setText(modelEntry.getFReDate() + "");
        }
    }
    //事件相关设置，setOnClickListener或addTextChangedListener等
    public void initEvent() {
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);
        findViewById(R.id.btn_qrcode2).setOnClickListener(this);
        findViewById(R.id.llFInitPositionId_FName).setOnClickListener(this);
        findViewById(R.id.llFInitUseDeptId_FName).setOnClickListener(this);
        findViewById(R.id.llFInitUserId_FName).setOnClickListener(this);
        findViewById(R.id.llFRePositionId_FName).setOnClickListener(this);
        findViewById(R.id.llFReUseDeptId_FName).setOnClickListener(this);
        findViewById(R.id.llFReUserId_FName).setOnClickListener(this);
        findViewById(R.id.llFInitDate).setOnClickListener(this);
        findViewById(R.id.llFReDate).setOnClickListener(this);
        // Unlike the quantities, the flag is written to the entry the moment it is tapped, not
        // when save is pressed.
        ivFIsReinventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FIsReinventory = !FIsReinventory;
                modelEntry.setFIsReinventory(FIsReinventory);
                if (FIsReinventory){
                    ivFIsReinventory.setImageResource(R.drawable.wms_icon_setting_on);
                }else{
                    ivFIsReinventory.setImageResource(R.drawable.wms_icon_setting_off);
                }
            }
        });
    }

    /**
     * Binds every view field by id. It must run before initData and initEvent, because both of
     * them dereference these fields.
     */
    public void initView() {
        tvFAssetTypeId_FName = findViewById(R.id.tvFAssetTypeId_FName);
        tvFCardNumber = findViewById(R.id.tvFCardNumber);
        tvFAssetName = findViewById(R.id.tvFAssetName);
        tvFAssetNumber = findViewById(R.id.tvFAssetNumber);
        tvFBookQty = findViewById(R.id.tvFBookQty);
        tvFASSETSTATUSID_FName = findViewById(R.id.tvFASSETSTATUSID_FName);
        tvFAssetUnitId_FName = findViewById(R.id.tvFAssetUnitId_FName);
        tvFBookUseDeptid_FName = findViewById(R.id.tvFBookUseDeptid_FName);
        tvFBookUserId_FName = findViewById(R.id.tvFBookUserId_FName);
        tvFBookPositionId_FName = findViewById(R.id.tvFBookPositionId_FName);
        tvFInitPositionId_FName = findViewById(R.id.tvFInitPositionId_FName);
        tvFInitUseDeptId_FName = findViewById(R.id.tvFInitUseDeptId_FName);
        tvFInitUserId_FName = findViewById(R.id.tvFInitUserId_FName);
        tvFInitCheckerId_FName = findViewById(R.id.tvFInitCheckerId_FName);
        ivFIsReinventory = findViewById(R.id.ivFIsReinventory);
        tvFRePositionId_FName = findViewById(R.id.tvFRePositionId_FName);
        tvFReUseDeptId_FName = findViewById(R.id.tvFReUseDeptId_FName);
        tvFReUserId_FName = findViewById(R.id.tvFReUserId_FName);
        tvFReCheckerId_FName = findViewById(R.id.tvFReCheckerId_FName);
        tvFInitDate = findViewById(R.id.tvFInitDate);
        tvFReDate = findViewById(R.id.tvFReDate);
        etFEntryDescription = findViewById(R.id.etFEntryDescription);
        etFInitQty = findViewById(R.id.etFInitQty);
        etFReQty = findViewById(R.id.etFReQty);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so backing out of a picker leaves the entry
        // and views unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // A ControlId takes priority over the request code. The date branches below are
            // reached only when the returned extras have no ControlId.
            if (bundle.containsKey("ControlId")) {
                String strControlId = bundle.getString("ControlId");
                if (strControlId.equals("tvFInitPositionId_FName")) {
                    // The chosen record is read from a static field on BaseDataListActivity, not
                    // from the returned intent. The branch skips the update when nothing was
                    // selected. Both the number and the display name are stored on the entry,
                    // while only the name is shown.
                    if (BaseDataListActivity.SelectBaseData != null){
                        tvFInitPositionId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                        modelEntry.setFInitPositionId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFInitPositionId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    }
                } else if (strControlId.equals("tvFRePositionId_FName")) {
                    if (BaseDataListActivity.SelectBaseData != null){
                        tvFRePositionId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                        modelEntry.setFRePositionId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFRePositionId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    }
                } else if (strControlId.equals("tvFInitUseDeptId_FName")) {
                    if (BaseDataListActivity.SelectBaseData != null){
                        tvFInitUseDeptId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                        modelEntry.setFInitUseDeptId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFInitUseDeptId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    }
                } else if (strControlId.equals("tvFReUseDeptId_FName")) {
                    if (BaseDataListActivity.SelectBaseData != null){
                        tvFReUseDeptId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                        modelEntry.setFReUseDeptId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFReUseDeptId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    }
                } else if (strControlId.equals("tvFInitUserId_FName")) {
                    if (BaseDataListActivity.SelectBaseData != null){
                        tvFInitUserId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                        modelEntry.setFInitUserId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFInitUserId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    }
                } else if (strControlId.equals("tvFReUserId_FName")) {
                    if (BaseDataListActivity.SelectBaseData != null){
                        tvFReUserId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                        modelEntry.setFReUserId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFReUserId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    }
                } else if (strControlId.equals("SearchWord")) {
                    // The result is split on commas. Each non-empty piece that equals the card
                    // number or the asset number adds one to the initial quantity. For example,
                    // with card number A1, the result "A1,B2,A1" adds 2.
                    String searchWord = bundle.getString("result");
                    String[] codes = searchWord.split(",");
                    for(int i = 0;i<=codes.length-1;i++){
                        if(codes[i]!=null&&!codes[i].equals("")&&(modelEntry.getFCardNumber().equals(codes[i])||modelEntry.getFAssetNumber().equals(codes[i]))){
                            modelEntry.setFInitQty(modelEntry.getFInitQty()+1);
                        }
                    }
                    etFInitQty.setText(modelEntry.getFInitQty()+"");
                }else if (strControlId.equals("SearchWord2")) {
                    // Uses the same matching as the SearchWord branch, but the count goes to the
                    // recount quantity and its edit text.
                    String searchWord = bundle.getString("result");
                    String[] codes = searchWord.split(",");
                    for(int i = 0;i<=codes.length-1;i++){
                        if(codes[i]!=null&&!codes[i].equals("")&&(modelEntry.getFCardNumber().equals(codes[i])||modelEntry.getFAssetNumber().equals(codes[i]))){
                            modelEntry.setFReQty(modelEntry.getFReQty()+1);
                        }
                    }
                    etFReQty.setText(modelEntry.getFReQty()+"");
                }
            } else if (requestCode == FInitDate_TO_DATE_PICKER) {
                // Only lists of at least three values are used. All values are copied into
                // selectedDate, but only the first three build the text.
                ArrayList<Integer> dateDetailList = data.getIntegerArrayListExtra("RESULT_DATE_DETAIL_LIST");
                if (dateDetailList != null && dateDetailList.size() >= 3) {
                    selectedDate = new int[dateDetailList.size()];
                    for (int i = 0; i < dateDetailList.size(); i++) {
                        selectedDate[i] = dateDetailList.get(i);
                    }
                    // The month is stored zero-based, so one is added for display. A list of year,
                    // 0 and day produces the text year-1-day, and that same string is saved on the
                    // entry.
                    String date = selectedDate[0] + "-" + (selectedDate[1] + 1) + "-" + selectedDate[2];
                    tvFInitDate.setText(date);
                    modelEntry.setFInitDate(date);
                }
            } else if (requestCode == FReDate_TO_TIME_PICKER) {
                ArrayList<Integer> dateDetailList = data.getIntegerArrayListExtra("RESULT_DATE_DETAIL_LIST");
                if (dateDetailList != null && dateDetailList.size() >= 3) {
                    selectedDate = new int[dateDetailList.size()];
                    for (int i = 0; i < dateDetailList.size(); i++) {
                        selectedDate[i] = dateDetailList.get(i);
                    }
                    // Builds the recount date exactly the way the initial date is built, but
                    // writes it to tvFReDate and the entry's recount date.
                    String date = selectedDate[0] + "-" + (selectedDate[1] + 1) + "-" + selectedDate[2];
                    tvFReDate.setText(date);
                    modelEntry.setFReDate(date);
                }
            }
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //保存按钮，退出Activity，返回必要内容
            case R.id.btn_save:
                // The edit text is what gets saved, so a typed value replaces any count built up
                // by scanning. A quantity field that does not hold a number shows a message and
                // nothing is saved, so the user can correct it.
                double FInitQty;
                double FReQty;
                try {
                    // Both fields are parsed before anything is written. If either one fails,
                    // neither quantity changes on the entry.
                    FInitQty = Double.parseDouble(etFInitQty.getText().toString());
                    FReQty = Double.parseDouble(etFReQty.getText().toString());
                } catch (NumberFormatException e) {
                    showShortToast("数量必须为数字!");
                    break;
                }
                modelEntry.setFInitQty(FInitQty);
                modelEntry.setFReQty(FReQty);
                // The description is saved as typed, including an empty string.
                modelEntry.setFEntryDescription(etFEntryDescription.getText().toString());
                //获取Activity的Extras
                Bundle bundle = getIntent().getExtras();
                Intent intent = new Intent();
                //目前是通过ControlId来区分，所以如果返回的内容不一致，则ControlId也不一致
                intent.putExtra("ControlId","EditmodelEntry");
                //如果需要返回内容
                intent.putExtra("modelEntry", modelEntry);
                //返回给前一页面
                setResult(RESULT_OK, intent);
                //退出当前Activity，结束掉当前的Activity对象
                finish();
                break;
            case R.id.llFInitPositionId_FName:
                // The ControlId passed here is the string onActivityResult later compares against,
                // so the two must match exactly. The form constant selects which base data list is
                // shown.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.fixedAssetPositionForm, "tvFInitPositionId_FName"), 1);
                break;
            case R.id.llFInitUseDeptId_FName:
                // Picks a department for the initial count and returns under ControlId
                // tvFInitUseDeptId_FName.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.departmentForm, "tvFInitUseDeptId_FName"), 1);
                break;
            case R.id.llFInitUserId_FName:
                // Picks a staff member as the initial count user, returned under
                // tvFInitUserId_FName.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.staffForm, "tvFInitUserId_FName"), 1);
                break;
            case R.id.llFRePositionId_FName:
                // These recount rows reuse the same forms as the initial ones. Only the ControlId
                // differs, and that is what sends the result to the recount fields.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.fixedAssetPositionForm, "tvFRePositionId_FName"), 1);
                break;
            case R.id.llFReUseDeptId_FName:
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.departmentForm, "tvFReUseDeptId_FName"), 1);
                break;
            case R.id.llFReUserId_FName:
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.staffForm, "tvFReUserId_FName"), 1);
                break;
            case R.id.llFInitDate:
                // Passes the fixed triple {1971, 0, 1} and today's date detail from TimeUtil, and
                // uses request code 101 so the result is written to the initial date.
                toActivity(DatePickerWindow.createIntent(context, new int[]{1971, 0, 1},
                        TimeUtil.getDateDetail(System.currentTimeMillis())), FInitDate_TO_DATE_PICKER, false);
                break;
            case R.id.llFReDate:
                // Identical to the initial date picker except for request code 102, which sends
                // the result to the recount date.
                toActivity(DatePickerWindow.createIntent(context, new int[]{1971, 0, 1},
                        TimeUtil.getDateDetail(System.currentTimeMillis())), FReDate_TO_TIME_PICKER, false);
                break;
            case R.id.btn_qrcode:
                // The callback counts matches from the scanned text into the entry's initial
                // quantity and refreshes the edit text. Because save parses that edit text, a
                // manual edit made after scanning wins.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult data) {
                        String codes =data.getContent();
                        // A scan may hold several comma-separated codes. Each piece that matches
                        // the card number or the asset number counts once, and empty pieces are
                        // skipped.
                        String[] code = codes.split(",");
                        for( int i = 0; i<=code.length-1;i++){
                            if(code[i]!=null&&!code[i].equals("")&&(modelEntry.getFCardNumber().equals(code[i])||modelEntry.getFAssetNumber().equals(code[i]))){
                                modelEntry.setFInitQty(modelEntry.getFInitQty()+1);
                            }
                        }
                        etFInitQty.setText(modelEntry.getFInitQty()+"");
                    }
                });
                break;
            case R.id.btn_qrcode2:
                // Same scan handling, but the matches add to the recount quantity instead.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult data) {
                        String codes =data.getContent();
                        String[] code = codes.split(",");
                        for( int i = 0; i<=code.length-1;i++){
                            if(code[i]!=null&&!code[i].equals("")&&(modelEntry.getFCardNumber().equals(code[i])||modelEntry.getFAssetNumber().equals(code[i]))){
                                modelEntry.setFReQty(modelEntry.getFReQty()+1);
                            }
                        }
                        etFReQty.setText(modelEntry.getFReQty()+"");
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout before the findViewById calls in initView, since those lookups need
        // the content view to be set.
        setContentView(R.layout.activity_counting_report_bill_edit);
        //初始化控件
        initView();
        //初始化数据，包括Intent获取的内容
        initData();
        //初始化事件
        initEvent();
    }

}
