/*
 * Lets the user edit one sale-order outbound entry handed in through the intent, then returns the
 * edited entry to the caller. onCreate binds views, fills them from the entry and only then
 * attaches listeners, so loading the entry fires no watchers. Stock, location and aux property are
 * picked in BaseDataListActivity, which leaves its choice in the static SelectBaseData;
 * onActivityResult copies that choice into the entry, keyed by the ControlId extra. A scanned or
 * typed stock barcode in the stock field fills stock and location at once, and a produce-date edit
 * recomputes the expiry date. Save validates quantity, lot and dates before returning the entry
 * with ControlId "EditmodelEntry".
 */
package com.hj.wms.activity;
import app.bill.helper.BillViewHelper;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import cn.bertsir.zbar.QrManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.barcode.BarCodeHelper;

import app.task.BaseDataForms;




import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.SaleOrderEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class OutStockBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public static final String TAG = "OutStockBillEditActivity";

    /**
     * The entry travels as a Serializable extra under "modelEntry", the key initData reads back.
     */
    public static Intent createIntent(Context context, SaleOrderEntry modelEntry) {
        return new Intent(context, OutStockBillEditActivity.class).putExtra("modelEntry", modelEntry);
    }


    public EditText etFStockId_FName;
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFStockId_FNumber;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFUnitId_FName;
    public TextView tvFMUSTQTY;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;
    /**
     * The entry being edited, shared by every handler here; it stays null if the intent carried
     * none, and only initData guards against that.
     */
    public SaleOrderEntry modelEntry = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById here looks it up.
        setContentView(R.layout.activity_out_stock_bill_edit);
        initView();
        // initData runs before initEvent, so filling etFProduceDate from the entry does not call
        // CulFExpiryDate, and the stored expiry date is shown as is.
        initData();
        initEvent();
    }



    @Override
    public void initView() {
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
        tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
        tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
        tvFUnitId_FName = (TextView) findViewById(R.id.tvFUnitId_FName);
        tvFMUSTQTY = (TextView) findViewById(R.id.tvFMUSTQTY);
        etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }


    @Override
    public void initData() {

        intent = getIntent();
        modelEntry = (SaleOrderEntry) intent.getSerializableExtra("modelEntry");


        if (modelEntry != null) {

            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // The aux-property view shows the entry's name, not its number, although the view is
            // named for the number.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());

            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

            // The stock field's text is kept free for barcode input; the current stock name
            // appears only as the hint, with a fallback string when the name is empty.
            if (!modelEntry.getFStockId_FName().equals(""))
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            else
                etFStockId_FName.setHint(R.string.can_stock_zone);


            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row shows when the entry already has a location or its stock has
            // locations turned on.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation())
                this.findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            else
                this.findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);



            // The lot row and the produce and expiry date rows show only for materials with lot or
            // shelf-life management; save checks the same flags.
            if (modelEntry.getFIsBatchManage())
                this.findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            else
                this.findViewById(R.id.llFLot_Text).setVisibility(View.GONE);

            if (modelEntry.getFIsKFPeriod()) {
                this.findViewById(R.id.llFProduceDate).setVisibility(View.VISIBLE);
                this.findViewById(R.id.llFExpiryDate).setVisibility(View.VISIBLE);
            } else {
                this.findViewById(R.id.llFProduceDate).setVisibility(View.GONE);
                this.findViewById(R.id.llFExpiryDate).setVisibility(View.GONE);
            }

            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());


            // The required quantity is shown read-only and also preloaded as the real quantity, so
            // saving untouched ships the full amount.
            tvFMUSTQTY.setText(modelEntry.getFQty() + "");
            etFREALQTY.setText(modelEntry.getFQty() + "");
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());

            etFNote.setText(modelEntry.getFNote());
        }
    }


    @Override
    public void initEvent() {



        this.findViewById(R.id.btn_save).setOnClickListener(this);
        this.findViewById(R.id.llFAuxPropId).setOnClickListener(this);
        this.findViewById(R.id.llUserStock).setOnClickListener(this);
        this.findViewById(R.id.llUserStockLoc).setOnClickListener(this);

       this.findViewById(R.id.btn_qrcode).setOnClickListener(this);

        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // Scanner results, the SearchWord lookup and typing all land here, since each of
                // them sets this field's text.
                String strLoct = etFStockId_FName.getText().toString().trim();
                // a scanned stock barcode fills in stock and location at once
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, strLoct)) {
                    // Whatever parseBarCode returns is copied into the entry; a location id above
                    // zero takes the location and sets the open-location flag, otherwise location
                    // and flag are cleared.
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(strLoct);
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    modelEntry.setFStockId_FName(barCodeSetting.getFStockId_FName());

                    if (barCodeSetting.getFStockLocId() > 0) {
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

                    // Clearing the text fires this watcher again with an empty string, which fails
                    // the prefix test, so the recursion stops after one extra call.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());



                    // After a scan the location row depends only on the scanned location id,
                    // unlike initData, which also honours the open-location flag.
                    if (modelEntry.getFStockLocId() > 0)
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);



                }

            }
        });

        etFProduceDate.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every keystroke; partial dates fail the strict parse inside
                // CulFExpiryDate and leave the expiry date as it was.
                CulFExpiryDate();
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Computes the expiry date from the produce date plus the entry's shelf-life period, for
     * shelf-life materials only. The unit may be a Latin letter D, M or Y or the matching Chinese
     * character; with M and a period of 6 the produce date moves six months forward, and Calendar
     * clamps the day, so the 31st becomes the last day of a shorter month. Any other unit adds
     * nothing, so the expiry equals the produce date. The result is written to both the entry and
     * the expiry field.
     */
    public void CulFExpiryDate() {
        if (modelEntry.getFIsKFPeriod()) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling
            // them into the next year.
            sdf.setLenient(false);
            try {
                // A parse failure jumps to the empty catch, so an unfinished or malformed date
                // neither changes the expiry field nor shows an error.
                Date dProduce = sdf.parse(etFProduceDate.getText().toString());
                Calendar cal = Calendar.getInstance();//默认当前日期
                cal.setTime(dProduce);//产生日期

                int intPeriod;
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    intPeriod = modelEntry.getFExpPeriod();
                    cal.add(Calendar.DATE, intPeriod);

                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    intPeriod = modelEntry.getFExpPeriod();
                    cal.add(Calendar.MONTH, intPeriod);
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    intPeriod = modelEntry.getFExpPeriod();
                    cal.add(Calendar.YEAR, intPeriod);
                }


                String strFExpiryDate = sdf.format(cal.getTime());
                modelEntry.setFExpiryDate(strFExpiryDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers change nothing; on success the ControlId extra, not the request code,
        // decides which field the result belongs to.
        if (resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();
            String viewCode = extras.getString("ControlId");

            if (viewCode.equals("tvFStockId_FNumber")) {
                // BaseDataListActivity leaves the chosen record in its static SelectBaseData,
                // which is read here rather than from the result intent.
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if(!modelEntry.getFStockId_FName().equals(""))
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    else
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    // A new stock resets the location, because the old location belongs to the
                    // previous stock.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    // An FEx01 value of "1" on the chosen stock turns the open-location flag on
                    // and shows the location row; any other value turns both off.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")){
                        modelEntry.setFIsOpenLocation(true);
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    }  else {
                        modelEntry.setFIsOpenLocation(false);
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }


            } else if (viewCode.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }


            } else if (viewCode.equals("tvFAuxPropId_FNumber")) {

                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }


            } else if (viewCode.equals("SearchWord")) {
                String result = extras.getString("result");
                // Putting the search result into the stock field sends it through the barcode
                // watcher, just like a scan.
                etFStockId_FName.setText(result);
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llUserStock: {
                // RESULT_FIRST_USER serves only as the request code; onActivityResult ignores it
                // and dispatches on ControlId.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"), RESULT_FIRST_USER);
                break;
            }

            case R.id.llUserStockLoc: {
                // only the locations of the chosen stock
                BaseDataFormModel dataForm = BaseDataForms.stockLocForm;
                // The id is passed as text; a stock id of 0, as after a scan with no stock, still
                // goes through as the filter "0".
                dataForm.setFilter(modelEntry.getFStockId() + "");
                toActivity(BaseDataListActivity.createIntent(context, dataForm, "tvFStockLocId_FNumber"), RESULT_FIRST_USER);
                break;
            }

            case R.id.llFAuxPropId: {
                // only the aux properties of the material
                BaseDataFormModel dataForm = BaseDataForms.auxPropForm;
                dataForm.setFilter(modelEntry.getFMaterialId() + "");
                toActivity(BaseDataListActivity.createIntent(context, dataForm, "tvFAuxPropId_FNumber"), RESULT_FIRST_USER);
                break;
            }
            case R.id.btn_qrcode: {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        String resultString = result.getContent();
                        // The scan result is written to the stock field, so its watcher handles
                        // any stock barcode.
                        etFStockId_FName.setText(resultString);
                    }
                });
                break;
            }
            case R.id.btn_save: {
                //保存



                double intFQty;
                try {
                    // "12.5" parses to 12.5; empty or non-numeric text shows a toast and leaves
                    // the entry untouched, since the break comes before any setter.
                    intFQty=Double.parseDouble(etFREALQTY.getText().toString());
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    break;
                }
                // The entry is updated before validation, so a failed check below leaves these new
                // values in the entry, though nothing is returned until every check passes.
                modelEntry.setFQty(intFQty);
                modelEntry.setFLot_Text(etFLot_Text.getText().toString());
                modelEntry.setFProduceDate(etFProduceDate.getText().toString());
                modelEntry.setFExpiryDate(etFExpiryDate.getText().toString());
                modelEntry.setFNote(etFNote.getText().toString());

                String errMsg = "";
                // Checks run in order and only the first failure is reported: lot, then produce
                // date, then expiry date.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    errMsg = "物料启用批号管理，批号不能为空！";
                } else if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    errMsg = "物料启用保质期管理，生产日期不能为空！";
                } else if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                    errMsg = "物料启用保质期管理，有效期至不能为空！";
                }


                if (!errMsg.equals("")) {
                    showShortToast(errMsg);
                    break;
                } else {

                    // Dates are checked twice: the pattern requires the exact yyyy-MM-dd shape
                    // with padded digits, and the strict parse then rejects impossible values such
                    // as month 13, which the pattern alone accepts.
                    if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                        Pattern r = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        if (!r.matcher(modelEntry.getFProduceDate()).matches()) {
                            showShortToast("生产日期格式错误！");
                            break;
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            sdf.setLenient(false);
                            try {
                                sdf.parse(modelEntry.getFProduceDate());
                            } catch (Exception e) {
                                showShortToast("生产日期格式错误！");
                                break;
                            }
                        }
                    }

                    // Same two-step check for the expiry date, which may have been typed by hand
                    // or computed by CulFExpiryDate.
                    if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                        Pattern r = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        if (!r.matcher(modelEntry.getFExpiryDate()).matches()) {
                            showShortToast("有效期至格式错误！");
                            break;
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            sdf.setLenient(false);
                            try {
                                sdf.parse(modelEntry.getFExpiryDate());
                            } catch (Exception e) {
                                showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                                break;
                            }
                        }
                    }


                    // A fresh intent replaces the field that initData set, so only ControlId and
                    // the edited entry go back to the caller.
                    intent = new Intent();

                    intent.putExtra("ControlId", "EditmodelEntry").putExtra("modelEntry",modelEntry);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                }
            }
        }


    }


    /**
     * Supplies the activity that QrManager.scan receives.
     */
    @Override
    public Activity getActivity() {
        // Returns this activity, used as the context for the scanner.
        return OutStockBillEditActivity.this;
    }


    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }
}
