/*
 * Edits an inventory query filter and hands it back to the screen that opened it. The filter
 * arrives as the "modelEntry" extra and is shown in the views. Picker rows open
 * BaseDataListActivity with a ControlId tag, and onActivityResult writes the chosen record into
 * the model. Text scanned or typed into the scan box is parsed as a stock or material barcode. The
 * query button returns the model with ControlId "SearchFilter".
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

import app.barcode.BarCodeHelper;
import app.bill.helper.BillViewHelper;
import app.task.BaseDataForms;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.InventorySearchFilter;

/**库存查询过滤条件界面
 *
 *
 */
public class InventoryListSearchFilterActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "InventoryListSearchFilterActivity";

    //控件
    public TextView tvFStockOrgId_FName, tvFOwnerId_FName, tvFMaterialId_FName, tvFAuxPropId_FName;
    public TextView tvFStockId_FName, tvFStockLocId_FName;
    public EditText etFLot_Text, etFMtoNo, etEditTextInfo;
    public View ivEditTextInfoClear;

    /**
     * Latest text of the scan box, refreshed on every change; here it only decides whether the
     * clear icon is shown.
     */
    public String inputedString;

    /**
     * Filter being edited: loaded in initData, and replaced by a new instance on reset or when a
     * stock organisation is picked. The handlers read and write it without a null check, so
     * initData must have loaded it before any of them run.
     */
    public InventorySearchFilter modelEntry = null;
    /**
     * Pushes the model's display names and its lot and MTO text into the views, and does nothing
     * while the model is null. It overwrites both edit texts, so callers first copy the typed lot
     * and MTO text into the model to keep it. The location row and its divider are shown only when
     * FIsOpenLocation is true.
     */
    private void SetControlValue() {
        if (modelEntry != null) {
            tvFStockOrgId_FName.setText(modelEntry.getFStockOrgId_FName());
            tvFOwnerId_FName.setText(modelEntry.getFOwnerId_FName());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            tvFAuxPropId_FName.setText(modelEntry.getFAuxPropId_FName());
            tvFStockId_FName.setText(modelEntry.getFStockId_FName());
            tvFStockLocId_FName.setText(modelEntry.getFStockLocId_FName());
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFMtoNo.setText(modelEntry.getFMtoNo());

            if (modelEntry.getFIsOpenLocation()){
                findViewById(R.id.llFStockLocId).setVisibility(View.VISIBLE);
                findViewById(R.id.dhFStockLocId).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.llFStockLocId).setVisibility(View.GONE);
                findViewById(R.id.dhFStockLocId).setVisibility(View.GONE);
            }


        }
    }

    /**启动这个Activity的Intent
     * @param context
     * @return
     */
    public static Intent createIntent(Context context, InventorySearchFilter _model) {
        // Puts the model in the intent as a Serializable under "modelEntry", the key initData
        // reads back.
        return BillViewHelper.newIntentWithSerializable(context, InventoryListSearchFilterActivity.class,
                "modelEntry", _model);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_search_filter);
        // initView must run first, because initData fills the views through SetControlValue and
        // initEvent adds listeners to the scan box and its clear icon.
        initView();
        initData();
        initEvent();
    }


    public void initData() {
        intent = getIntent();
        modelEntry = (InventorySearchFilter) intent.getSerializableExtra("modelEntry");
        SetControlValue();
    }

    public void initEvent() {
        // Each of these rows reports to onClick, which tells them apart by view id.
        BillViewHelper.setClickListeners(this, R.id.llFStockOrgId,this, R.id.llFOwnerId,this);
        BillViewHelper.setClickListeners(this, R.id.llFMaterialId,this,  R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llFStockId,this,  R.id.llFStockLocId, this);
        BillViewHelper.setClickListeners(this,  R.id.imageFLot_Text,this,  R.id.btn_query, this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        // The scan result goes into the scan box, so the text watcher below parses it. With the
        // external keyboard setting on, NEWLINE is appended, because in that mode the watcher only
        // parses text ending with it.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard",false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });

            }
        });
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                inputedString = StringUtils.getString(s);

                // Hides the clear icon while the box is empty and shows it otherwise.
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Returning on empty text also stops the watcher from running on when the box is
                // cleared at the end of this method.
                String s = editable.toString();
                if(s.equals("")){
                    return;
                }

                boolean IsExternalKeyboard = BillViewHelper.booleanFromString("IsExternalKeyboard",false);
                // With an external keyboard the scanner types the code one character at a time.
                // Each partial text without the NEWLINE ending returns here unparsed; once the
                // text ends with it, only its first line is parsed.
                if(IsExternalKeyboard){
                    if(s.endsWith(BarCodeHelper.NEWLINE)){
                        s = BarCodeHelper.firstLine(s);
                    }else {
                        return;
                    }
                }


                // Saves the typed lot and MTO text, because SetControlValue below rewrites both
                // edit texts from the model.
                modelEntry.setFLot_Text(etFLot_Text.getText().toString());
                modelEntry.setFMtoNo(etFMtoNo.getText().toString());
                // A stock barcode sets stock and location together. The location row is shown only
                // when the parsed location id is above zero; for example id 0 hides it.
                if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance, s)) {
                    //仓库条码
                    BarCodeSetting barCodeSetting =  BarCodeHelper.parseBarCode(s);
                    modelEntry.setFStockId(barCodeSetting.getFStockId());
                    modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
                    modelEntry.setFStockId_FName(barCodeSetting.getFStockId_FName());
                    modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
                    modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
                    modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
                    modelEntry.setFIsOpenLocation(modelEntry.getFStockLocId() > 0);
                    SetControlValue();
                }else if (s.startsWith("(")){
                    //物料条码
                    BarCodeSetting barCodeSetting =  BarCodeHelper.parseBarCode(s);
                    // Text starting with "(" is read as a material barcode. It sets material,
                    // auxiliary property and lot, and leaves stock and location unchanged.
                    modelEntry.setFMaterialId(barCodeSetting.getFMaterialId());
                    modelEntry.setFMaterialId_FNumber(barCodeSetting.getFMaterialId_FNumber());
                    modelEntry.setFMaterialId_FName(barCodeSetting.getFMaterialId_FName());
                    modelEntry.setFAuxPropId(barCodeSetting.getFAuxPropId());
                    modelEntry.setFAuxPropId_FNumber(barCodeSetting.getFAuxPropId_FNumber());
                    modelEntry.setFAuxPropId_FName(barCodeSetting.getFAuxPropId_FName());
                    modelEntry.setFLot_Text(barCodeSetting.getFLot_Text());
                    SetControlValue();
                }
                // Clears the box for the next scan. Text matching neither a stock nor a material
                // barcode is dropped with no change to the model.
                etEditTextInfo.setText("");
            }
        });

    }

    public void initView() {
        tvFStockOrgId_FName = (TextView) findViewById(R.id.tvFStockOrgId_FName);
        tvFOwnerId_FName = (TextView) findViewById(R.id.tvFOwnerId_FName);
        tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
        tvFAuxPropId_FName = (TextView) findViewById(R.id.tvFAuxPropId_FName);

        tvFStockId_FName = (TextView) findViewById(R.id.tvFStockId_FName);
        tvFStockLocId_FName = (TextView) findViewById(R.id.tvFStockLocId_FName);

        etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFMtoNo = (EditText) findViewById(R.id.etFMtoNo);
        etEditTextInfo = findViewById(R.id.etEditTextInfo);;
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);;
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. ControlId names the picker that returned, as set in onClick.
        // The chosen record is read from the static BaseDataListActivity.SelectBaseData, not from
        // the intent; when it is null, the method returns without refreshing the views.
        if (resultCode == Activity.RESULT_OK) {
            //这里的requestCode是在你startActivityForResult()时的requestCode

            modelEntry.setFLot_Text(etFLot_Text.getText().toString());
            // Saves typed lot and MTO text so the SetControlValue call at the end does not erase
            // it.
            modelEntry.setFMtoNo(etFMtoNo.getText().toString());
            Bundle bundle = data.getExtras();
            String ControlId= bundle.getString("ControlId");// 得到新Activity关闭后返回的数据

            if ((ControlId.equals("tvFStockOrgId_FName"))) {
                //Activity 返回数据
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                // Choosing a stock organisation starts from an empty filter, so every other field
                // is cleared, including the lot and MTO text just saved.
                modelEntry = new InventorySearchFilter();
                modelEntry.setFStockOrgId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFStockOrgId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockOrgId_FName(BaseDataListActivity.SelectBaseData.getFName());
            }else if (ControlId.equals("tvFOwnerId_FName")) {
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                modelEntry.setFOwnerId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFOwnerId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFOwnerId_FName(BaseDataListActivity.SelectBaseData.getFName());
            }else if (ControlId.equals("tvFMaterialId_FName")) {
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                modelEntry.setFMaterialId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFMaterialId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFMaterialId_FName(BaseDataListActivity.SelectBaseData.getFName());

                // A new material clears the auxiliary property, whose picker is filtered by the
                // material's number.
                modelEntry.setFAuxPropId(0);
                modelEntry.setFAuxPropId_FNumber("");
                modelEntry.setFAuxPropId_FName("");
            }else if (ControlId.equals("tvFAuxPropId_FName")) {
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
            }else if (ControlId.equals("etFLot_Text")) {
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                // The lot takes the number of the chosen batch record, not its id.
                modelEntry.setFLot_Text(BaseDataListActivity.SelectBaseData.getFNumber());
            } else if (ControlId.equals("tvFStockId_FName")) {
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());

                // A new stock clears the location, whose picker is filtered by the stock id. The
                // location row is then shown only when the chosen stock's FEx01 equals "1".
                modelEntry.setFStockLocId(0);
                modelEntry.setFStockLocId_FNumber("");
                modelEntry.setFStockLocId_FName("");

                //选择仓库后是否要选择仓库位置
                modelEntry.setFIsOpenLocation(BaseDataListActivity.SelectBaseData.getFEx01().equals("1"));
            }else if (ControlId.equals("tvFStockLocId_FName")) {
                if (BaseDataListActivity.SelectBaseData == null) {
                    return;
                }
                modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
                modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
            }else if (ControlId.equals("SearchWord")) {
                // Text returned from a search goes into the scan box, so the watcher parses it
                // like a scan. The views are refreshed there, so this branch returns before
                // SetControlValue.
                String result = bundle.getString("result");// 得到新Activity关闭后返回的数据
                etEditTextInfo.setText(result);
                return;
            }else {
                // Any other ControlId leaves the model and the views unchanged.
                return;
            }

            SetControlValue();
        }
    }

    @Override
    public void onClick(View v) {
        // Picker cases build an intent and break to toActivity at the end. Every other case does
        // its work and returns before reaching it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.llFStockOrgId:
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.orgForm.setFilter(""),
                        "tvFStockOrgId_FName");
                break;
            case R.id.llFOwnerId:
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.orgForm.setFilter(""),
                        "tvFOwnerId_FName");
                break;
            case R.id.llFMaterialId:
                // With a stock organisation chosen, only materials used by that organisation are
                // listed. For example, id 100 appends " and FUseOrgId = '100' " to the form's
                // query.
                if (modelEntry.getFStockOrgId() > 0){
                    intent = BaseDataListActivity.createIntent(context, BaseDataForms.materialForm.setFilter(" and FUseOrgId = '" + modelEntry.getFStockOrgId() + "' "),
                            "tvFMaterialId_FName");
                }else {
                    intent = BaseDataListActivity.createIntent(context, BaseDataForms.materialForm.setFilter(""),
                            "tvFMaterialId_FName");
                }

                break;
            case R.id.llFAuxPropId:
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.auxPropForm.setFilter(modelEntry.getFMaterialId_FNumber() + ""),
                        "tvFAuxPropId_FName");
                break;
            case R.id.imageFLot_Text:
                // The batch picker is filtered by the material id as text; with no material
                // chosen, the id is sent as is, for example "0".
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.batchFileForm.setFilter(modelEntry.getFMaterialId() + ""),
                        "etFLot_Text");
                break;
            case R.id.llFStockId:
                // The stock list is narrowed by organisation in the same way as the material list.
                if (modelEntry.getFStockOrgId() > 0){
                    intent = BaseDataListActivity.createIntent(context, BaseDataForms.stockForm.setFilter(" and FUseOrgId= '" + modelEntry.getFStockOrgId() + "' "),
                            "tvFStockId_FName");
                }else {
                    intent = BaseDataListActivity.createIntent(context, BaseDataForms.stockForm.setFilter(""),
                            "tvFStockId_FName");
                }
                break;
            case R.id.llFStockLocId:
                // Locations are filtered by the current stock id, which is why picking a new stock
                // clears the location.
                intent = BaseDataListActivity.createIntent(context, BaseDataForms.stockLocForm.setFilter(modelEntry.getFStockId() + ""),
                        "tvFStockLocId_FName");
                break;
            case R.id.btn_qrcode:
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard",false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
                return;
            case R.id.btn_reset:
                // Reset replaces the filter with an empty one and blanks every view, including the
                // lot and MTO boxes.
                modelEntry = new InventorySearchFilter();
                SetControlValue();
                return;
            case R.id.btn_query:
                // Query saves the trimmed lot and MTO text, then returns the model under
                // "modelEntry" with ControlId "SearchFilter" and RESULT_OK, and closes this
                // screen.
                modelEntry.setFLot_Text(etFLot_Text.getText().toString().trim());
                modelEntry.setFMtoNo(etFMtoNo.getText().toString().trim());

                getIntent().getExtras();
                final Intent resultIntent = new Intent();
                BillViewHelper.putStringExtra("ControlId", "SearchFilter", resultIntent).putExtra("modelEntry", modelEntry);
                setResult(Activity.RESULT_OK, resultIntent);

                finish();
                return;
            case R.id.ivEditTextInfoClear:
                etEditTextInfo.setText("");
                return;
            default:
                return;
        }
        // Every picker is started with request code 1; onActivityResult tells the results apart by
        // ControlId, not by request code.
        toActivity(intent, 1);
    }
}
