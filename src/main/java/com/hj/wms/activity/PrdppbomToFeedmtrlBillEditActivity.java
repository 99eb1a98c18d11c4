/*
 * Lets the user edit one PrdppbomEntry that arrives serialized in the intent and hands the edited
 * entry back to the caller. onCreate runs initView, initData and initEvent in that order: views
 * are looked up, filled from the entry, and only then get listeners. Stock, location and aux
 * property are picked in BaseDataListActivity with request code 1. The pick comes back through
 * onActivityResult, which reads the static BaseDataListActivity.SelectBaseData and branches on the
 * "ControlId" extra. Text scanned or typed into the stock field is handled by a watcher that
 * copies stock and location into modelEntry. Save validates the fields and returns modelEntry with
 * RESULT_OK.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import app.util.StringUtils;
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
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.PrdppbomEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class PrdppbomToFeedmtrlBillEditActivity extends BaseActivity implements
        View.OnClickListener, AlertDialog.OnDialogButtonClickListener{
    public static final String TAG = "PrdppbomToFeedmtrlBillEditActivity";

    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFStockId_FNumber;
    public EditText etFStockId_FName;
    public TextView tvFStockLocId_FNumber;
    public TextView tvFUnitId_FName;
    public EditText etFMUSTQTY;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;


    /**
     * Stores the entry under the "modelEntry" key, the same key initData reads it back from.
     */
    public static Intent createIntent(Context context, PrdppbomEntry model) {
        return BillViewHelper.newIntentWithSerializable(context, PrdppbomToFeedmtrlBillEditActivity.class, "modelEntry", model);
    }

    /**
     * The entry that every handler reads and changes; it stays null until initData runs, and stays
     * null if the extra is absent.
     */
    public PrdppbomEntry modelEntry = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prdppbom_to_feedmtrl_bill_edit);

        // Listeners are attached only after initData fills the fields, so the initial setText
        // calls do not copy the must quantity over the real quantity or recompute the expiry date.
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 计算有效期至
     */
    public void CulFExpiryDate() {
        // Does nothing unless shelf-life management is on. A parse failure, for example while a
        // date is only half typed, is caught and ignored, and the expiry date is left as it was.
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat f = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date d = f.parse(etFProduceDate.getText().toString());

                Calendar ca = Calendar.getInstance();
                ca.setTime(d);

                // The unit may be a Latin letter or a Chinese character. With unit "M" and period
                // 6, six calendar months are added to the produce date; Calendar clamps day 31 to
                // the last day of a shorter month. Any other unit adds nothing, so the expiry date
                // equals the produce date.
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    //到期日→天
                    ca.add(Calendar.DATE, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    //到期日→月
                    ca.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    //到期日→年
                    ca.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }

                // Formats with the same pattern that was used for parsing. The result is written
                // to the model and to the field; that field has no watcher, so nothing runs again.
                String FExpiryDate = f.format(ca.getTime());
                modelEntry.setFExpiryDate(FExpiryDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void initView() {

        // Every view is looked up here; initData and initEvent use these fields and would fail if
        // this ran later.
        tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
        tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
        tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
        etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
        tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
        tvFUnitId_FName = (TextView) findViewById(R.id.tvFUnitId_FName);
        etFMUSTQTY = (EditText) findViewById(R.id.etFMUSTQTY);
        etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
        etFNote = (EditText) findViewById(R.id.etFNote);
    }

    @Override
    public void initData() {
        intent = getIntent();
        // Reads the entry that createIntent put in under "modelEntry".
        modelEntry = (PrdppbomEntry) intent.getSerializableExtra("modelEntry");

        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());

            tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
            // The stock name goes into the hint, not the text. The field stays empty for scanned
            // input, and the string resource is the hint when the name is empty.
            if (!modelEntry.getFStockId_FName().equals("")) {
                etFStockId_FName.setHint(modelEntry.getFStockId_FName());
            } else {
                etFStockId_FName.setHint(R.string.can_stock_zone);
            }

            // The location row shows the location name, even though the view id says number.
            tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

            // The location row is shown when the entry already has a location id above zero or
            // location management is open for it.
            if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
                findViewById(R.id.llUserStockLoc)
                        .setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llUserStockLoc)
                        .setVisibility(View.GONE);
            }

            //批号启用
            if (modelEntry.getFIsBatchManage()) {
                // The lot row is shown only for batch-managed materials; save then requires a lot.
                findViewById(R.id.llFLot_Text)
                        .setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llFLot_Text)
                        .setVisibility(View.GONE);
            }

            //保质期启用
            if (modelEntry.getFIsKFPeriod()) {
                // The produce-date and expiry-date rows are shown or hidden together, following
                // the shelf-life flag that CulFExpiryDate and save also check.
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
            }

            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());

            // The must quantity double is turned into text by string concatenation.
            etFMUSTQTY.setText(modelEntry.getFMustQty()+"");

            BillViewHelper.setQtyText(modelEntry,
                    new StringBuilder(""), "", etFREALQTY);

            etFLot_Text.setText(modelEntry.getFLot_Text());
            // Setting the produce date here does not recompute the expiry date, because its
            // watcher is not attached yet.
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFNote.setText(modelEntry.getFNote());

        }
    }

    @Override
    public void initEvent() {
        // The save button, aux property row, stock row, location row and scan button all go to
        // onClick, which branches on the view id.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this,
                R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llUserStock, this,
                R.id.llUserStockLoc, this);
        findViewById(R.id.btn_qrcode).setOnClickListener(this);

        etFStockId_FName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, whether typed, scanned or set from a search result. It
                // acts only when the helper's prefix test passes for the trimmed text.
                String content = etFStockId_FName.getText().toString().trim();
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, content)) {
                    BarCodeSetting barCodeModel = BarCodeHelper.parseBarCode(content);

                    modelEntry.setFStockId(barCodeModel.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeModel.getFStockId_FNumber());
                    // The helper's result decides the branch: above zero, the barcode's location
                    // is copied and location management is switched on; otherwise the location is
                    // cleared and switched off.
                    if (BillViewHelper.copyStockLocId(barCodeModel,
                            modelEntry) > 0) {
                        modelEntry.setFStockLocId(barCodeModel.getFStockLocId());
                        modelEntry.setFStockLocId_FNumber(barCodeModel.getFStockLocId_FNumber());
                        modelEntry.setFStockLocId_FName(barCodeModel.getFStockLocId_FName());
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFStockLocId(0);
                        modelEntry.setFStockLocId_FNumber("");
                        modelEntry.setFStockLocId_FName("");
                        modelEntry.setFIsOpenLocation(false);
                    }

                    //刷新UI
                    tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
                    // Clears the text so the next scan starts from an empty field. The barcode
                    // path sets no stock name, so the hint keeps the name already held by the
                    // entry.
                    etFStockId_FName.setText("");
                    if (!modelEntry.getFStockId_FName().equals("")) {
                        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
                    } else {
                        etFStockId_FName.setHint(R.string.can_stock_zone);
                    }
                    tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());

                    // After a scan, row visibility depends only on the location id, unlike
                    // initData, which also checks the open flag.
                    if (modelEntry.getFStockLocId() > 0) {
                        findViewById(R.id.llUserStockLoc)
                                .setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llUserStockLoc)
                                .setVisibility(View.GONE);
                    }
                }
            }
        });

        etFMUSTQTY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the must quantity into the real quantity on each change, so editing the
                // must quantity overwrites any real quantity typed before it.
                String qty = StringUtils.getString(s);
                etFREALQTY.setText(qty);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the expiry date on each keystroke; text that is not yet a full date
                // fails to parse and is skipped inside CulFExpiryDate.
                CulFExpiryDate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked; the branch comes only from the "ControlId" extra that
        // each pick request set. data must carry extras here.
        if (resultCode == RESULT_OK) {//选择基础资料后返回
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            if (controlId.equals("tvFStockId_FNumber")) {
                // The selected record is read from a static field on BaseDataListActivity, not
                // from the result intent.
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

                    // A new stock clears the location, so a location belonging to the old stock
                    // cannot stay on the entry.
                    tvFStockLocId_FNumber.setText("");
                    modelEntry.setFStockLocId(0);
                    modelEntry.setFStockLocId_FNumber("");
                    modelEntry.setFStockLocId_FName("");
                    // FEx01 equal to "1" on the picked stock decides whether location management
                    // is switched on and the location row is shown.
                    if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
                        BillViewHelper.setLocationOpen(true, modelEntry,
                                this, R.id.llUserStockLoc, View.VISIBLE);
                    } else {
                        BillViewHelper.setLocationOpen(false, modelEntry,
                                this, R.id.llUserStockLoc, View.GONE);
                    }
                }
            } else if (controlId.equals("tvFStockLocId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());

                    // The location id is stored as an int, so FID is cast down.
                    modelEntry.setFStockLocId((int) BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("tvFAuxPropId_FNumber")) {
                if (BaseDataListActivity.SelectBaseData != null) {
                    // The aux property view shows the name, while the model keeps id, number and
                    // name.
                    tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());

                    modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                    modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                }
            } else if (controlId.equals("SearchWord")) {
                // Putting the search result into the stock field runs the same barcode watcher
                // that a scan does.
                String extraData = bundle.getString("result");
                etFStockId_FName.setText(extraData);
            }
        }
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        BaseDataFormModel baseDataForm = null;
        switch (v.getId()) {
            case R.id.btn_qrcode://扫码
                // The scanned content goes into the stock field, and the stock field's text
                // watcher then handles it.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
            case R.id.btn_save:

                // If either quantity fails to parse, a toast is shown and the activity stays open
                // with the entry unchanged.
                double MATQTY, REALQTY;
                try {
                    MATQTY = BillViewHelper.parseDoubleText(etFMUSTQTY);
                    REALQTY = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                // The quantities, lot, dates and note are written into the entry before the checks
                // below. A failed check therefore leaves these new values in modelEntry, but
                // nothing is returned.
                modelEntry.setFMustQty(MATQTY);
                modelEntry.setFQty(REALQTY);

                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                // Batch-managed materials need a non-empty lot before the entry can be returned.
                if (modelEntry.getFIsBatchManage()) {//启用了批号管理后，必须填写批号
                    if (modelEntry.getFLot_Text().equals("")) {
                        showShortToast("物料启用批号管理，批号不能为空！");
                        return;
                    }
                }

                // With shelf-life management on, both dates must be present before their format is
                // checked.
                if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    showShortToast("物料启用保质期管理，生产日期不能为空！");
                    return;
                }
                if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
                    showShortToast("物料启用保质期管理，有效期至不能为空！");
                    return;
                }

                //正则表达式验证
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    // The regex checks the four-two-two digit shape. The strict parse below is a
                    // second check, and either failure shows a format toast.
                    Pattern r = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesProduceDate(modelEntry, r)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                    DateFormat ft = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        ft.parse(modelEntry.getFProduceDate());
                    } catch (Exception ex) {
                        showShortToast("生产日期格式错误！");
                        return;
                    }
                }
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    Pattern r = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, r)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    }

                    DateFormat ft = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                    try {
                        ft.parse(modelEntry.getFExpiryDate());
                    } catch (Exception ex) {
                        showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
                        return;
                    }
                }

                // The entry is returned with ControlId "EditmodelEntry", so the caller can branch
                // on the same key this activity uses for its own results.
                intent = BillViewHelper.emptyIntentFrom(this);
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                        .putExtra("modelEntry", modelEntry);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            case R.id.llFAuxPropId://辅助属性
                // The aux property list is filtered by the entry's material before it opens.
                baseDataForm = BillViewHelper.setFilterByMaterial(modelEntry,
                        new StringBuilder(""), "", BaseDataForms.auxPropForm);
                intent = BaseDataListActivity.createIntent(this.context,
                        baseDataForm, "tvFAuxPropId_FNumber");
                toActivity(intent, 1);
                break;
            //用户选择的仓库
            case R.id.llUserStock://仓库
                // The stock list opens with no filter.
                baseDataForm = BaseDataForms.stockForm;//基础资料窗口表单
                intent = BaseDataListActivity.createIntent(this.context,
                        baseDataForm, "tvFStockId_FNumber");
                toActivity(intent, 1);
                break;
            case R.id.llUserStockLoc://仓位
                // The location list is filtered by the entry's current stock id, so a stock should
                // be chosen first.
                baseDataForm = BillViewHelper.setFilterByStockId(modelEntry,
                        new StringBuilder(""), "", BaseDataForms.stockLocForm);//基礎資料表單
                intent = BaseDataListActivity.createIntent(this.context,
                        baseDataForm, "tvFStockLocId_FNumber");
                toActivity(intent, 1);
                break;
        }
    }

}
