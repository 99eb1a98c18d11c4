/*
 * Lets the user edit one picking material entry (quantity, stock, location, aux property, lot,
 * produce and expiry dates, note) and hands the same entry back to the caller. The entry arrives
 * as a serializable intent extra, fills the views in initData, and is then changed in place. Stock
 * can come from the BaseDataListActivity picker, whose choice onActivityResult reads from the
 * static SelectBaseData. It can also come from a stock barcode typed, scanned or searched into the
 * stock-name field, which a text watcher parses. Editing the produce date recomputes the expiry
 * date. Save validates the fields and returns the entry with RESULT_OK. Setup must run initView,
 * initData, then initEvent.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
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

import app.bill.helper.BillViewHelper;
import app.barcode.BarCodeHelper;
import app.task.BaseDataForms;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.PrdppbomEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;



/**
 * The class is itself the click listener, so every registered view reaches onClick below, which
 * dispatches by view id.
 */
public class PickmtrlBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG="PickmtrlBillEditActivity";

    //region 定义控件
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFUnitId_FName;
    //请领数量
    public TextView tvFMUSTQTY;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;
    //endregion

    public PrdppbomEntry modelEntry=null;

    /**
     * Stores the entry under the key "modelEntry", the same key initData reads. Launch this screen
     * through this method and expect the edited entry back as an activity result.
     */
    public static Intent createIntent(Context context,PrdppbomEntry entry){
        Intent intent= BillViewHelper.newIntentWithSerializable(context,PickmtrlBillEditActivity.class,"modelEntry",entry);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickmtrl_bill_edit);

        // Order matters: initData writes into the views that initView looks up. initEvent attaches
        // the text watchers only afterwards, so filling the produce date from the entry does not
        // trigger expiry recalculation or barcode parsing.
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void initView() {
        tvFMaterialId_FNumber= (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName= (TextView) findViewById(R.id.tvFMaterialId_FName);
        tvFAuxPropId_FNumber= (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
        tvFStockId_FNumber= (TextView) findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName=(EditText)findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber= (TextView) findViewById(R.id.tvFStockLocId_FNumber);
        tvFUnitId_FName= (TextView) findViewById(R.id.tvFUnitId_FName);

        tvFMUSTQTY= (TextView) findViewById(R.id.tvFMUSTQTY);
        etFREALQTY= (EditText) findViewById(R.id.etFREALQTY);

        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }

    public void initData() {
        // intent is inherited from the base activity and holds the launch intent built by
        // createIntent.
        intent=getIntent();

        modelEntry=(PrdppbomEntry)intent.getSerializableExtra("modelEntry");
        // With no entry in the intent, every view keeps its layout defaults.
        if(modelEntry!=null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // The aux property row shows the entry's name, not its number. The picker result in
            // onActivityResult does the same.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());

            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());

            // The stock name is only ever shown as a hint, falling back to the can_stock_zone
            // string when empty. This keeps the field's text free for a typed or scanned barcode.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }

            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

            // The location row is shown when the entry already holds a location id or location
            // management is open for it.
            if(modelEntry.getFStockLocId()>0 || modelEntry.getFIsOpenLocation())
            {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            }
            else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }

            // Lot, produce-date and expiry-date rows appear only when the material's batch or
            // shelf-life flags are set. Save checks the same flags.
            if(modelEntry.getFIsBatchManage())
            {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            }
            else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }

            if(modelEntry.getFIsKFPeriod())
            {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            }
            else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
            }


            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());

            // Both quantities are formatted from the entry by the helper. Only the real quantity
            // is editable, and it is parsed back on save.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());

            etFNote.setText(modelEntry.getFNote());
        }
    }

    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);

        BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);

        findViewById(R.id.btn_qrcode).setOnClickListener(this);
        // Scan results from btn_qrcode and the SearchWord picker result both land in this field,
        // so this watcher is the single place where stock barcodes are handled.
        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so partial input is checked each time. Only text that the
                // helper accepts by its stock prefix is parsed.
                String mData=etFStockId_FName.getText().toString().trim();
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance,mData))
                {
                    BarCodeSetting barCodeSetting= BarCodeHelper.parseBarCode(mData);

                    // The barcode sets the stock id and number; copyStockLocId below copies its
                    // stock name, which the hint then shows.
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());

                    // A positive return from copyStockLocId is treated as the barcode carrying a
                    // location, which is copied and location management switched on. Otherwise
                    // every location field is reset to 0 or empty, so an earlier location never
                    // stays attached to a new stock.
                    if(BillViewHelper.copyStockLocId(barCodeSetting,modelEntry)>0) {
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    }
                    else {
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field re-enters this watcher with empty text, and the prefix
                    // check then decides whether anything is parsed. The empty field is ready for
                    // the next scan.
                    etFStockId_FName.setText("");

                    if(!modelEntry.getFStockId_FName().equals(""))
                    {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    }
                    else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }

                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

                    // Unlike initData, this checks only the location id, so the row hides whenever
                    // the barcode carried no location.
                    if(modelEntry.getFStockLocId()>0)
                    {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    }
                    else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });


        // onTextChanged fires on every keystroke, so expiry is recomputed while the produce date
        // is typed.
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Expiry is the produce date plus FExpPeriod in the unit FExpUnit, given as D/M/Y or 日/月/年.
     * Any other unit adds nothing, so expiry equals the produce date. Unparsable or half-typed
     * text throws, and the empty catch leaves the expiry field as it was. Example: the 15th with
     * period 6 and unit M gives the 15th six months later. From the 31st, Calendar clamps the
     * result to the last day of a shorter target month.
     */
    public void CulFExpiryDate() {
        if(modelEntry.getFIsKFPeriod())
        {
            DateFormat simpleDateFormat=BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            Date dProDate = null;
            try {
                dProDate = simpleDateFormat.parse(etFProduceDate.getText().toString());
                java.util.Calendar cdar = Calendar.getInstance();
                cdar.setTime(dProDate);
                if(modelEntry.getFExpUnit().equals("D")||modelEntry.getFExpUnit().equals("日")) {
                    cdar.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                }
                else if(modelEntry.getFExpUnit().equals("M")||modelEntry.getFExpUnit().equals("月"))
                {
                    cdar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                }
                else if(modelEntry.getFExpUnit().equals("Y")||modelEntry.getFExpUnit().equals("年"))
                {
                    cdar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                // Formatted with the same pattern used to parse, stored on the entry, then shown.
                // Setting the expiry field does not re-run this method, because only the
                // produce-date field carries this watcher.
                String sdate = simpleDateFormat.format(cdar.getTime());

                modelEntry.setFExpiryDate(sdate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());

            } catch (Exception ex) {

            }
        }
    }

    //接收基础资料选择和扫描结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==RESULT_OK)
        {
            // Every picker uses request code 1, so results are told apart only by the ControlId
            // string, compared against the ids passed when the picker was opened in onClick.
            Bundle bundle=data.getExtras();
            String ControlId=bundle.getString("ControlId");
            if(ControlId.equals("tvFStockId_FNumber"))
            {
                // The chosen record is read from the static BaseDataListActivity.SelectBaseData,
                // not from the result bundle. A null there leaves the entry unchanged.
                if(BaseDataListActivity.SelectBaseData!=null)
                {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());

                    if(!modelEntry.getFStockId_FName().equals(""))
                    {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    }
                    else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }

                    // A new stock invalidates any earlier location, so its id, number and name are
                    // cleared before the location row is shown or hidden.
                    tvFStockLocId_FNumber.setText("");

                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");

                    // When the record's FEx01 is "1", location management opens and the location
                    // row is shown. Any other value closes it and hides the row.
                    if(BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
                    }
                    else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
                    }
                }
            }
            else if(ControlId.equals("tvFStockLocId_FNumber"))
            {
                if(BaseDataListActivity.SelectBaseData!=null)
                {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    // The location id is narrowed to int for the entry's setter, while the stock
                    // and aux ids above are passed as returned.
                    modelEntry.setFStockLocId((int) BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }
            else if(ControlId.equals("tvFAuxPropId_FNumber"))
            {
                if(BaseDataListActivity.SelectBaseData!=null)
                {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            }
            else if(ControlId.equals("SearchWord"))
            {
                // Writing the returned text into the stock field hands it to the barcode watcher
                // set up in initEvent.
                String result=bundle.getString("result");
                etFStockId_FName.setText(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three picker cases each open BaseDataListActivity with request code 1 and a
        // controlId that onActivityResult matches on return.
        Intent intent = null;

        BaseActivity activity = null;
        BaseDataFormModel model = null;
        String controlId = "";

        switch (v.getId()) {
            case R.id.btn_qrcode:
                // The scanned content is written into the stock field, where the barcode watcher
                // parses it.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
            case R.id.llFAuxPropId:
                activity = context;
                model = BaseDataForms.auxPropForm;
                controlId = "tvFAuxPropId_FNumber";

                // The aux property list is filtered by the entry's material through the helper,
                // and the location list below by the entry's stock.
                intent = BaseDataListActivity.createIntent(activity, BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", model), controlId);
                toActivity(intent, 1);
                break;
            case R.id.llUserStock:
                activity = context;
                model = BaseDataForms.stockForm;
                controlId = "tvFStockId_FNumber";

                intent = BaseDataListActivity.createIntent(activity, model, controlId);
                toActivity(intent, 1);
                break;
            case R.id.llUserStockLoc:
                activity = context;
                model = BaseDataForms.stockLocForm;
                controlId = "tvFStockLocId_FNumber";

                intent = BaseDataListActivity.createIntent(activity, BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", model), controlId);
                toActivity(intent, 1);
                break;
            case R.id.btn_save:
                double FQTY;
                try {
                    // If the quantity fails to parse, the save stops at this toast before anything
                    // is written to the entry.
                    FQTY=BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    break;
                }
                // The entry is updated from the fields before validation. A rejected save
                // therefore still leaves these values on the entry, though no result is returned
                // and the screen stays open.
                modelEntry.setFQty(FQTY);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate,modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate,modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                // Checks run in this order: lot for batch-managed materials, then produce date,
                // then expiry date for shelf-life materials. Only the first failing check's toast
                // is shown.
                if(modelEntry.getFIsBatchManage()&&modelEntry.getFLot_Text().equals(""))
                {
                    showShortToast("物料启用批号管理，批号不能为空！");
                }
                else if(modelEntry.getFIsKFPeriod()&&modelEntry.getFProduceDate().equals(""))
                {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                }
                else if(modelEntry.getFIsKFPeriod()&&modelEntry.getFExpiryDate().equals(""))
                {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                }
                else {
                    if(modelEntry.getFIsKFPeriod()&&!modelEntry.getFProduceDate().equals(""))
                    {
                        // The pattern checks only the shape, four, two and two digits joined by
                        // dashes. The parse below then checks the text as a yyyy-MM-dd date.
                        // Either failure returns without setting a result.
                        Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        if(!BillViewHelper.matchesProduceDate(modelEntry,pattern))
                        {
                            showShortToast("生产日期格式错误！");
                            return;
                        }

                        //检测生产日期数据合法性：
                        DateFormat simpleDateFormat  = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try{
                            Date dProDate = simpleDateFormat.parse(modelEntry.getFProduceDate());
                        }
                        catch (Exception ex)
                        {
                            showShortToast("生产日期格式错误！");
                            return;
                        }
                    }
                    if(modelEntry.getFIsKFPeriod()&&!modelEntry.getFExpiryDate().equals(""))
                    {
                        Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        if(!BillViewHelper.matchesExpiryDate(modelEntry,pattern))
                        {
                            showShortToast("有效期至格式错误！");
                            return;
                        }

                        //检测到期日数据合法性：
                        DateFormat simpleDateFormat  = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try{
                            Date dProDate = simpleDateFormat.parse(modelEntry.getFExpiryDate());
                        }
                        catch (Exception ex)
                        {
                            showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                            return;
                        }
                    }

                    // The result carries ControlId "EditmodelEntry" and the edited entry under
                    // "modelEntry", so the caller can recognise it by that id when it handles the
                    // result.
                    intent = BillViewHelper.emptyIntentFrom(this);
                    BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);

                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Required by the dialog listener interface. No dialog is opened from this class, and the body
     * is empty.
     */
    @Override
    public void onDialogButtonClick(int buttonId, boolean isLongPress) {
    }
}
