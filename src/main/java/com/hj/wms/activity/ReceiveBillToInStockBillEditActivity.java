/*
 * Edits one purchase-order entry line while goods are received into stock. The entry arrives
 * serialized in the launching Intent, and initData copies its fields into the views. It also shows
 * or hides the rows for location, batch, shelf-life and serial-number management. The user changes
 * stock, location, auxiliary property and serials through list screens, whose answers come back
 * through onActivityResult. Stock text typed, scanned or searched into the stock box is parsed as
 * a barcode by a text watcher. Saving copies the edited text into the entry, validates it and
 * returns it in the result Intent; every handler mutates the shared modelEntry.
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
import com.hj.wms.model.PurchaseOrderEntry;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * Acts as the click listener for every clickable row and button of the screen; the dialog callback
 * exists only to satisfy its interface.
 */
public class ReceiveBillToInStockBillEditActivity extends BaseActivity implements View.OnClickListener,
        AlertDialog.OnDialogButtonClickListener {

    /**
     * 日志标签
     */
    public static final String TAG = "ReceiveBillToInStockBillEditActivity";


    /**
     * The entry travels under the "modelEntry" key, the same key initData reads back, so both
     * sides must change together.
     */
    public static Intent createIntent(Context context, PurchaseOrderEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context, ReceiveBillToInStockBillEditActivity.class,
                "modelEntry", modelEntry);
    }

    /**
     * 单品对象
     */
    public PurchaseOrderEntry modelEntry = null;

    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFStockId_FNumber;
    /**
     * This box is an input for stock barcodes, scan results and search results rather than a
     * display of the stock name; the name appears only as its hint, and the text is cleared once a
     * barcode has been applied.
     */
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;

    /**
     * Shows the auxiliary property's name, not its number; both initData and the picker result
     * write FName into it.
     */
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFUnitId_FName;
    /**
     * Shows either the count of entered serial numbers or a "not entered" message, and only when
     * serial management is on.
     */
    public TextView tvFSN;
    /**
     * Parsed as a double both on save and before opening the serial list, so it must hold a plain
     * number by then.
     */
    public EditText etFREALQTY;
    public TextView tvFMUSTQTY;//应收数量

    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;

    /**
     * 计算失效日期
     */
    public void CulFExpiryDate() {
        //启用保质期管理
        if (modelEntry.getFIsKFPeriod()) {

            // Built here rather than stored in a field, so every recalculation uses a fresh
            // formatter.
            DateFormat simpleDateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);

            try {
                // The watcher calls this on every keystroke, so a partly typed date fails to
                // parse; the catch below swallows that and leaves the expiry date as it was until
                // the text is a full date.
                Date dProduceDate = simpleDateFormat.parse(etFProduceDate.getText().toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(dProduceDate);

                // Units are matched either as a letter code or as the Chinese character. An
                // unknown unit adds nothing, so the expiry date equals the produce date. For
                // example, unit "D" with period 30 adds 30 days, while unit "M" with period 1 on
                // the 31st lands on the last day of the next month, because Calendar clamps the
                // day.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    cal.add(Calendar.DATE, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    cal.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    cal.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                // The entry is updated before the view. Setting the expiry box's text does not
                // call back here, since only the produce-date box has a watcher.
                modelEntry.setFExpiryDate(simpleDateFormat.format(cal.getTime()));
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_bill_to_in_stock_bill_edit);
        // initView must come first because initData writes into the views it binds.
        initView();
        initData();
        // Listeners are added after initData fills the boxes, so loading a stored produce date
        // does not trigger a recalculation that would overwrite the stored expiry date.
        initEvent();
    }


    @Override
    public Activity getActivity() {
        // Handed to the QR scanner as the host Activity.
        return this;
    }

    /**
     * @获取控件实例
     */
    public void initView() {
        tvFMaterialId_FNumber = findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = findViewById(R.id.tvFMaterialId_FName);

        tvFStockId_FNumber = findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);

        tvFAuxPropId_FNumber = findViewById(R.id.tvFAuxPropId_FNumber);
        tvFUnitId_FName = findViewById(R.id.tvFUnitId_FName);
        tvFSN = findViewById(R.id.tvFSN);
        tvFMUSTQTY = findViewById(R.id.tvFMUSTQTY);
        etFREALQTY = findViewById(R.id.etFREALQTY);

        etFLot_Text = findViewById(R.id.etFLot_Text);
        etFProduceDate = findViewById(R.id.etFProduceDate);
        etFExpiryDate = findViewById(R.id.etFExpiryDate);
        etFNote = findViewById(R.id.etFNote);
    }

    /**
     * @初始化数据
     */
    public void initData() {
        intent = getIntent();
        // With no entry in the Intent, none of the views below are filled.
        modelEntry = (PurchaseOrderEntry) intent
                .getSerializableExtra("modelEntry");

        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());


            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // An empty stock name falls back to a prompt string resource as the hint.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);

            }
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

            // The location row appears when the entry already holds a location id above zero or
            // location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);

            }

            //启用批号管理
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }

            //启用保质期管理
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE,
                        R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE,
                        R.id.llFExpiryDate, View.GONE);
            }

            //启用序列号管理
            if (modelEntry.getFIsSNManage()) {
                findViewById(R.id.llFIsSNManage).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFIsSNManage).setVisibility(View.GONE);
            }

            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            // The helper formats the quantity to be received into a read-only view; the real
            // quantity below goes into the editable box that save re-reads.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", this.tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", this.etFREALQTY);


            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());

            etFNote.setText(modelEntry.getFNote());


            // When serial management is off, tvFSN keeps whatever text the layout gave it.
            if (modelEntry.getFIsSNManage()) {
                if (modelEntry.getListSN() != null && modelEntry.getListSN().size() > 0) {
                    tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:")
                            .append(modelEntry.getListSN().size()).toString());
                } else {
                    tvFSN.setText("未录入序列号！");
                }
            }


        }

    }

    /**
     * 设置事件监听实例
     */
    public void initEvent() {

        // Each call registers this activity for two view ids, which gives six ids in all, each
        // routed to onClick.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId,
                this);
        BillViewHelper.setClickListeners(this, R.id.llFIsSNManage, this, R.id.llUserStock, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStockLoc, this, R.id.btn_qrcode, this);


        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This runs after every change, including the setText("") further down and text
                // set by a scan or a search result. Only text that starts with the configured
                // stock prefix is treated as a stock barcode.
                String OutText = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, OutText)) {


                    BarCodeSetting ComplexBarCode = BarCodeHelper.parseBarCode(OutText);
                    modelEntry.setFStockId(ComplexBarCode.getFStockId());
                    modelEntry.setFStockId_FNumber(ComplexBarCode.getFStockId_FNumber());

                    // The returned count tells whether the barcode carried a location. If it is
                    // above zero, that location is copied and location management is switched on;
                    // otherwise the location is cleared and management is switched off, so no
                    // location from a previous stock stays behind.
                    int count = BillViewHelper.copyStockLocId(ComplexBarCode, modelEntry);
                    if (count > 0) {
                        modelEntry.setFStockLocId(ComplexBarCode.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(ComplexBarCode.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(ComplexBarCode.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId(0L);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }


                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the box runs this watcher again with empty text. The hint then
                    // shows the entry's stored stock name, which this barcode path does not
                    // change.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry
                                .getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);

                    }
                    tvFStockLocId_FNumber.setText(modelEntry
                            .getFStockLocId_FName());
                    //判断库位是否禁用,或停用
                    if (modelEntry.getFStockLocId() > 0) {
                        // Unlike initData, only the location id decides visibility here; the
                        // open-location flag set above always matches it on this path.
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }


                }


            }


        });


        etFProduceDate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs with the text already changed, so CulFExpiryDate reads the new produce
                // date; incomplete input is ignored there.
                CulFExpiryDate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * All three base-data pickers share this request code. onActivityResult never checks the
     * request code and tells results apart by the "ControlId" extra instead.
     */
    private static final int BASE_DATA_LIST = 1;
    /**
     * Request code for the serial-number list screen.
     */
    private static final int FSN_LIST = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing on the entry.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // ControlId repeats the id handed to BaseDataListActivity.createIntent, or is
            // "SearchWord" or "EditListSN". The chosen record is read from the static
            // SelectBaseData, not from this Intent.
            String ControlId = bundle.getString("ControlId");
            if (ControlId.equals("tvFStockId_FNumber")) {

                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData
                            .getFID());
                    modelEntry
                            .setFStockId_FNumber(BaseDataListActivity.SelectBaseData
                                    .getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData
                            .getFName());

                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);

                    }

                    // A new stock clears the current location, because that location was chosen
                    // under the previous stock.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0L);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");

                    //判断库位是否禁用,或停用
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        // An FEx01 value of "1" on the chosen stock opens location management and
                        // shows the location row; any other value closes it and hides the row.
                        BillViewHelper.setLocationOpen(true, modelEntry, this,
                                R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this,
                                R.id.llUserStockLoc, View.GONE);
                    }


                }

            } else if (ControlId.equals("tvFStockLocId_FNumber")) {

                if (BaseDataListActivity.SelectBaseData != null) {
                    // The location view shows the location's name, matching what initData puts
                    // there.
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry
                            .setFStockLocId(BaseDataListActivity.SelectBaseData
                                    .getFID());
                    modelEntry
                            .setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData
                                    .getFNumber());
                    modelEntry
                            .setFStockLocId_FName(BaseDataListActivity.SelectBaseData
                                    .getFName());
                }

            } else if (ControlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (ControlId.equals("SearchWord")) {

                String result = bundle.getString("result");
                // Writing the search result into the stock box hands it to the text watcher, which
                // applies it only if it has the stock barcode prefix.
                etFStockId_FName.setText(result);
            } else if (ControlId.equals("EditListSN")) {
                // The serial list comes back under the "modelEntry" key even though it is a list;
                // its size becomes the shown count.
                ArrayList listSN = (ArrayList) bundle.getSerializable("modelEntry");
                modelEntry.setListSN(listSN);
                tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(listSN.size()).toString());
            }
        }
    }

    /**
     * 重写点击事件处理方法
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_qrcode) {

            //扫一扫
            QrManager.getInstance().startScan(this.getActivity(), new QrManager.OnScanResultCallback() {
                @Override
                public void onScanSuccess(ScanResult result) {

                    // The scanned content goes through the same stock-box watcher as typed text.
                    etFStockId_FName.setText(result.getContent());
                }
            });


        } else if (v.getId() == R.id.llUserStock) {
            // The stock picker is launched with the ControlId that onActivityResult matches on.
            toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"),
                    BASE_DATA_LIST);
        } else if (v.getId() == R.id.llUserStockLoc) {
            // The location picker is filtered by the entry's current stock, so a stock should be
            // chosen before a location.
            BaseDataFormModel model = BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "",
                    BaseDataForms.stockLocForm);
            toActivity(BaseDataListActivity.createIntent(context, model, "tvFStockLocId_FNumber"),
                    BASE_DATA_LIST);
        } else if (v.getId() == R.id.llFAuxPropId) {
            // The auxiliary property picker is filtered by the entry's material.
            BaseDataFormModel model = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "",
                    BaseDataForms.auxPropForm);
            toActivity(BaseDataListActivity.createIntent(context, model, "tvFAuxPropId_FNumber"),
                    BASE_DATA_LIST);

        } else if (v.getId() == R.id.btn_save) {

            double dFRealQty;
            try {
                // An unreadable quantity stops the save with a toast before any field of the entry
                // is changed.
                dFRealQty = BillViewHelper.parseDoubleText(etFREALQTY);
            } catch (NumberFormatException e) {
                showShortToast("数量格式错误！");
                return;
            }
            modelEntry.setFQty(dFRealQty);


            // The text fields are copied into the entry before validation, because every check
            // below reads the entry and not the views.
            BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
            BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
            BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
            BillViewHelper.setNoteFromText(etFNote, modelEntry);

            String sErrMsg = "";
            //启用批号管理
            if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                sErrMsg = "物料启用批号管理，批号不能为空！";

                showShortToast(sErrMsg);
                return;
            }
            //启用保质期管理
            if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                sErrMsg = "物料启用保质期管理，生产日期不能为空！";

                showShortToast(sErrMsg);
                return;
            }
            if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                sErrMsg = "物料启用保质期管理，有效期至不能为空！";

                showShortToast(sErrMsg);
                return;
            }

            if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                // The pattern checks the digit shape, so a value with slashes fails here; the
                // parse below then checks that the formatter can read it.
                Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");

                if (!BillViewHelper.matchesProduceDate(modelEntry, pattern)) {

                    showShortToast("生产日期格式错误！");
                    return;
                }

                DateFormat simpleDateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);

                try {

                    simpleDateFormat.parse(modelEntry.getFProduceDate());
                } catch (Exception e) {
                    showShortToast("生产日期格式错误！");
                    return;
                }

            }

            // The expiry date is checked the same way as the produce date.
            if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");

                if (!BillViewHelper.matchesExpiryDate(modelEntry, pattern)) {

                    showShortToast("有效期至格式错误！");
                    return;
                }

                DateFormat simpleDateFormat = BillViewHelper.createDateFormat("yyyy-MM-dd", false);

                try {

                    simpleDateFormat.parse(modelEntry.getFExpiryDate());
                } catch (Exception e) {
                    showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                    return;
                }

            }

            // Serial numbers are required only for a positive quantity; a zero quantity saves
            // without any.
            if (modelEntry.getFIsSNManage() && modelEntry.getFQty() > 0) {
                if (modelEntry.getListSN() == null || modelEntry.getListSN().size() == 0) {
                    showShortToast("未录入序列号");
                    return;
                }

                // compareTo ignores scale, so a quantity of 3.0 matches three serials, while a
                // fractional quantity such as 2.5 can never match a count and always fails.
                BigDecimal qty = new BigDecimal(modelEntry.getFQty().doubleValue());
                BigDecimal snCount = new BigDecimal(modelEntry.getListSN().size());
                if (qty.compareTo(snCount) != 0) {
                    showShortToast("序列号的数量与实收数量不一致");
                    return;
                }

            }


            // The result is tagged with ControlId "EditmodelEntry" and carries the edited entry
            // under "modelEntry", following the same key convention this screen reads.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                    .putExtra("modelEntry", modelEntry);

            // 设置结果并结束当前Activity
            setResult(RESULT_OK, intent);
            // Only a save that passes every check ends the screen with RESULT_OK.
            finish();
        } else if (v.getId() == R.id.llFIsSNManage) {
            // The quantity in the box is stored on the entry first, so the serial list screen
            // receives the current quantity along with the current list.
            double dFRealQty = BillViewHelper.parseDoubleText(etFREALQTY);
            modelEntry.setFQty(dFRealQty);

            toActivity(FSNInListActivity.createIntent(context,
                    modelEntry.getListSN(), modelEntry.getFQty()), FSN_LIST);
        }

    }


    /**
     * Required by the listener interface; no dialog button is handled.
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }
}
