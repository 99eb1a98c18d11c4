/*
 * Edits one return entry handed in through the intent, then sends it back as the activity result.
 * onCreate binds the views, fills them from the entry, and only then attaches the listeners. The
 * entry, held in modelEntry, is the only state shared between the methods. It is changed in place
 * by the stock barcode watcher, the produce date watcher, the base data pickers (whose selection
 * is read from the static BaseDataListActivity.SelectBaseData in onActivityResult) and the return
 * type dialog. The save button validates quantity, lot and dates, then returns the entry with
 * setResult.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;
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

import app.bill.helper.BillViewHelper;
import app.barcode.BarCodeHelper;
import app.task.BaseDataForms;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.SubppbomEntry;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

//领料单从单中应退数量编辑
public class SubppbomToReturnmtrlBillEditActivity extends BaseActivity
        implements View.OnClickListener,
        AlertDialog.OnDialogButtonClickListener, ItemDialog.OnDialogItemClickListener {
    public static final String TAG = "SubppbomToReturnmtrlBillEditActivity";
    /**
     * The entry being edited. It is null until initData reads it from the intent, and every
     * listener and the save handler assume initData found one.
     */
    public SubppbomEntry modelEntry = null;

    /**
     * Bound in initView. etFStockId_FName is an input for typed or scanned stock barcodes: its
     * text stays empty, and its hint shows the current stock name.
     */
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFReturnType_FName;
    public TextView tvFReturnReason_FName;
    public TextView tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFUnitId_FName;
    public TextView tvFMUSTQTY;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;

    /**
     * Stores the entry under the key "modelEntry", which initData reads back. The edited entry
     * only comes back through setResult, so callers start this activity for a result.
     */
    public static Intent createIntent(Context context, SubppbomEntry modelEntry) {
        return BillViewHelper.newIntentWithSerializable(context,
                SubppbomToReturnmtrlBillEditActivity.class, "modelEntry", modelEntry);
    }


    /*
            计算有效日期
    */
    public void CulFExpiryDate() {
        //如果使用保质期管理，按单位增加有效期期间
        if (modelEntry.getFIsKFPeriod()) {
            // The same yyyy-MM-dd format is used for parsing and formatting, so the computed
            // expiry date has the same layout as the produce date.
            DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            Date dtDate;
            try {
                // Incomplete text, such as a half-typed date, throws here and ends in the empty
                // catch, which leaves the stored expiry date unchanged.
                dtDate = sdf.parse(etFProduceDate.getText().toString());
                Calendar canlendar = Calendar.getInstance();
                canlendar.setTime(dtDate);
                // Both letter and Chinese unit codes are accepted. For example, unit "M" with
                // period 3 adds three months. Calendar clamps the day when the target month is
                // shorter. Any other unit adds nothing, so the expiry date equals the produce
                // date. A null unit also ends in the catch.
                if (modelEntry.getFExpUnit().equals("D") ||
                        modelEntry.getFExpUnit().equals("日")) {
                    canlendar.add(Calendar.DATE, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") ||
                        modelEntry.getFExpUnit().equals("月")) {
                    canlendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") ||
                        modelEntry.getFExpUnit().equals("年")) {
                    canlendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                String stDateTemp = sdf.format(canlendar.getTime());
                // Written to the entry and to the field. No watcher is attached to etFExpiryDate,
                // so this setText does not loop back.
                modelEntry.setFExpiryDate(stDateTemp);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public Activity getActivity() {
        // Used as the host activity for the QR scanner in onClick.
        return this;
    }

    /**
     * Must run after initView because it writes to the bound views. If the intent carries no
     * entry, the views keep their layout defaults.
     */
    public void initData() {
        intent = getIntent();
        modelEntry = (SubppbomEntry) intent.getSerializableExtra("modelEntry");
        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // Shows the aux property name, matching what onActivityResult writes after an aux
            // property pick.
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // An empty stock name falls back to the can_stock_zone hint. The name goes into the
            // hint, not the text, so the field stays free for barcode input.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }
            // The location row shows the location name, not its number, the same as after a
            // location pick.
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
            // The location row is shown when the entry already has a location id above zero or
            // location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
            }
            // The lot row is shown only for batch managed materials, and saving then requires a
            // lot.
            if (modelEntry.getFIsBatchManage()) {
                findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
            }
            // The produce date and expiry date rows appear together and only under shelf-life
            // control. The same flag drives CulFExpiryDate and the date checks on save.
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE,
                        R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE,
                        R.id.llFExpiryDate, View.GONE);
            }
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());

            // The must quantity is read-only text. The real quantity goes into an editable field
            // that the save handler parses back.
            BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());

            // Null checks keep the layout's default text when no return type or reason has been
            // chosen yet.
            if (modelEntry.getFReturnType_FName() != null) {
                tvFReturnType_FName.setText(modelEntry.getFReturnType_FName());
            }
            if (modelEntry.getFReturnReason_FName() != null) {
                tvFReturnReason_FName.setText(modelEntry.getFReturnReason_FName());
            }
        }
    }

    /**
     * Runs after initData, so the setText calls there happen before the watchers exist. Opening
     * the screen therefore does not recompute and overwrite the stored expiry date.
     */
    public void initEvent() {
        BillViewHelper.setClickListeners(this, R.id.btn_save, this,
                R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this,
                R.id.llUserStockLoc, this);
        BillViewHelper.setClickListeners(this, R.id.btn_qrcode, this,
                R.id.llFReturnType, this);
        findViewById(R.id.llFReturnReason).setOnClickListener(this);

        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Only text that startsWithStockPrefix accepts is parsed as a barcode. Other text is
            // ignored, so partial typing changes nothing until the prefix matches.
            @Override
            public void afterTextChanged(Editable editable) {
                    /*
                    如果输入,解析条码
                     */
                String stLot = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, stLot)) {
                    BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(stLot);
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    // When the helper returns a positive value, the location is taken from the
                    // barcode and location management is marked open. Otherwise the location is
                    // cleared and closed, so a location from the previous stock is not kept.
                    if (BillViewHelper.copyStockLocId(barCodeSetting, modelEntry) > 0) {
                        modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId((long) 0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clearing the field readies it for the next scan. It also fires this watcher
                    // again, this time with empty text.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
                    // Here only a positive location id shows the location row.
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
                    }
                }
            }
        });

        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Recomputes on every keystroke. Partial dates fail to parse inside CulFExpiryDate and
            // are skipped.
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
     * Every id must exist in the layout set in onCreate, which is why this runs right after
     * setContentView.
     */
    public void initView() {
        tvFMaterialId_FNumber = findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = findViewById(R.id.tvFMaterialId_FName);
        tvFAuxPropId_FNumber = findViewById(R.id.tvFAuxPropId_FNumber);
        tvFReturnType_FName = findViewById(R.id.tvFReturnType_FName);
        tvFReturnReason_FName = findViewById(R.id.tvFReturnReason_FName);
        tvFStockId_FNumber = findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = findViewById(R.id.tvFStockLocId_FNumber);
        tvFUnitId_FName = findViewById(R.id.tvFUnitId_FName);
        tvFMUSTQTY = findViewById(R.id.tvFMUSTQTY);
        etFREALQTY = findViewById(R.id.etFREALQTY);
        etFLot_Text = findViewById(R.id.etFLot_Text);
        etFProduceDate = findViewById(R.id.etFProduceDate);
        etFExpiryDate = findViewById(R.id.etFExpiryDate);
        etFNote = findViewById(R.id.etFNote);
    }

    /**
     * Each picker is opened with request code 1, so results are told apart by the ControlId extra
     * rather than by the request code. A result other than RESULT_OK, such as a cancelled pick,
     * leaves the entry untouched. On OK, data and ControlId are dereferenced without checks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String controlId = extras.getString("ControlId");
            // Picking a new stock clears the location, because the old location belonged to the
            // previous stock. The rest of the entry is kept.
            if (controlId.equals("tvFStockId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId((long) 0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    //对于启用库区管理的情况，默认显示库区选项
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry, this,
                                R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry, this,
                                R.id.llUserStockLoc, View.GONE);
                    }
                }
            } else if (controlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    // Stores the picked location's id, number and name on the entry and shows its
                    // name.
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFStockLocId((int) BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    // As with the location, the view shows the name while the entry keeps id,
                    // number and name.
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("tvFReturnReason_FName")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFReturnReason_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                    modelEntry.setFReturnReason(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFReturnReason_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFReturnReason_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("SearchWord")) {
                String result = extras.getString("result");
                etFStockId_FName.setText(result);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The third argument given to BaseDataListActivity.createIntent is the ControlId that
        // onActivityResult switches on.
        switch (view.getId()) {
            case R.id.llUserStock://仓库
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"), 1);
                break;
            case R.id.llUserStockLoc://库位
                // The location form is passed through setFilterByStockId together with the entry
                // before the list opens. The result returns under tvFStockLocId_FNumber.
                toActivity(BaseDataListActivity.createIntent(this.context,
                        BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "",
                                BaseDataForms.stockLocForm),
                        "tvFStockLocId_FNumber"), 1);
                break;
            case R.id.llFAuxPropId://辅助属性
                toActivity(BaseDataListActivity.createIntent(this.context,
                        BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "",
                                BaseDataForms.auxPropForm),
                        "tvFAuxPropId_FNumber"), 1);
                break;
            case R.id.llFReturnType:// 退料类型
                // Each option uses the "code-name" form that onDialogItemClick splits on "-". The
                // dialog id 1 is the value that handler checks.
                List<String> lstReturnType = new ArrayList<>();
                //（1）良品退料 ；（2）来料不良退料；（3）作业不良退料
                lstReturnType.add("1-良品退料");
                lstReturnType.add("2-来料不良退料");
                lstReturnType.add("3-作业不良退料");
                String[] strArray = lstReturnType.toArray(new String[lstReturnType.size()]);
                ItemDialog Dialog = new ItemDialog(this.context, strArray, "退料类型", 1, this);
                Dialog.show();
                break;
            case R.id.llFReturnReason://退料原因
                // Opens the assistant data list with a fixed filter expression. The pick returns
                // under tvFReturnReason_FName.
                toActivity(BaseDataListActivity.createIntent(this.context,
                        BaseDataForms.assistantDataForm.setFilter("  and FId.FNumber = 'PRD_RETMATREASON' "),
                        "tvFReturnReason_FName"), 1);
                break;
            case R.id.btn_save:
                //数据验证
                double dFQty;
                try {
                    // An unparsable quantity shows a toast and stops before anything else is
                    // copied to the entry.
                    dFQty = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQty(dFQty);
                // The text fields are copied into the entry before validation. A later failed
                // check leaves these values on the entry but does not return it to the caller.
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                // The checks run in this order: lot, then produce date, then expiry date. The
                // first failure shows its toast and returns.
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                } else if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                } else if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                } else {
                    if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                        //对生产日期格式进行验证
                        Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        if (!BillViewHelper.matchesProduceDate(modelEntry, pattern)) {
                            showShortToast("生产日期格式错误！");
                            return;
                        } else {
                            DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                            try {
                                sdf.parse(modelEntry.getFProduceDate());
                            } catch (Exception ex) {
                                showShortToast("生产日期格式错误！");
                                return;
                            }
                        }
                    }
                    if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                        //对有效期至进行格式验证
                        Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                        if (!BillViewHelper.matchesExpiryDate(modelEntry, pattern)) {
                            showShortToast("有效期至格式错误！");
                            return;
                        } else {
                            DateFormat sdf = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                            try {
                                sdf.parse(modelEntry.getFExpiryDate());
                            } catch (Exception ex) {
                                showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                                return;
                            }
                        }
                    }

                    //提交信息
                    Intent data = BillViewHelper.emptyIntentFrom(this);
                    BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", data)
                            .putExtra("modelEntry", modelEntry);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case R.id.btn_qrcode:
                // The scanned content goes into the stock field, so it passes through the same
                // barcode watcher as typed text.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        // The order initView, initData, initEvent is required: data needs bound views, and the
        // watchers must not fire while data is loaded.
        super.onCreate(bundle);
        setContentView(R.layout.activity_subppbom_to_returnmtrl_bill_edit);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDialogButtonClick(int action, boolean isCheck) {
    }

    @Override
    public void onDialogItemClick(int id, int position, String strItem) {
        // Id 1 matches the return-type ItemDialog opened in onClick.
        if (id == 1) {
            // For the item "2-来料不良退料", the code "2" is stored as the return type and "来料不良退料" as
            // its name. Both come from the first two parts of the split.
            String fReturnType = strItem.split("-")[0];
            String fReturnType_FName = strItem.split("-")[1];
            tvFReturnType_FName.setText(fReturnType_FName);
            modelEntry.setFReturnType(fReturnType);
            modelEntry.setFReturnType_FName(fReturnType_FName);
        }
    }
}
