/*
 * Shows a paged list of inventory rows that are filtered by the InventorySearchFilter held in
 * modelEntry. Codes typed or scanned into the input field are sorted by prefix into stock or
 * location codes, box bill numbers, and material codes starting with "(". Each kind fills its own
 * part of the filter and then calls onRefresh. getListAsync, the base class's page hook, runs
 * InventoryListQueryTask with the current text and filter, and the rows come back through
 * parseArray and setList. A separate filter screen can replace the whole filter, and the result
 * arrives in onActivityResult.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseHttpListActivity;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.bill.helper.BillViewHelper;
import app.adapter.InventoryCardItemAdapter;
import app.barcode.BarCodeHelper;
import app.task.InventoryListQueryTask;
import app.task.AssemblyBoxLauncher;
import app.json.AppUtils;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.Inventory;
import com.hj.wms.model.InventorySearchFilter;
import com.hj.wms.model.Material;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.User;

import java.util.List;
import java.util.Map;

import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * Implements DragListener so that a left-to-right drag at the bottom of the list closes the
 * screen.
 */
public class InventoryListActivity extends BaseHttpListActivity<Inventory, ListView, InventoryCardItemAdapter>
        implements DragListener {
    public static final String TAG = "InventoryListActivity";

    /**
     * Shared query state: org setup, barcode scans and the filter screen all write to it, and
     * getListAsync reads it when each query runs. onActivityResult can replace the object itself,
     * not only its fields.
     */
    public InventorySearchFilter modelEntry = new InventorySearchFilter();

    /**
     * Copies the id, number and name of the org whose FOrgID equals the user's FUseOrgId into the
     * filter. If FUseOrgId is 0 or less, the org list is empty, or nothing matches, the filter is
     * left as it was. Example: FUseOrgId 100 with orgs [90, 100] skips index 0, copies index 1,
     * then breaks.
     */
    public void InitFStockOrgId() {
        User currentUser = WmsApplication.instance.getCurrentUser();
        if (currentUser.getFUseOrgId() > 0 && currentUser.getListOrgInfo().size() > 0) {
            for (int i = 0; i <= currentUser.getListOrgInfo().size() - 1; i++) {
                if (currentUser.getFUseOrgId() != currentUser.getListOrgInfo().get(i).getFOrgID()) {
                    continue;
                }
                modelEntry.setFStockOrgId(currentUser.getListOrgInfo().get(i).getFOrgID());
                modelEntry.setFStockOrgId_FNumber(currentUser.getListOrgInfo().get(i).getFOrgNumber());
                modelEntry.setFStockOrgId_FName(currentUser.getListOrgInfo().get(i).getFOrgName());
                break;
            }
        }
    }

    public static Intent createIntent(Context context) {
        return BillViewHelper.newIntentWithString(context, InventoryListActivity.class, TAG, TAG);
    }

    /**
     * Each map entry becomes a string extra. Intent.putExtra overwrites, so a key that matches one
     * the helper already set replaces that value.
     */
    public static Intent createIntent(Context context, Map<String, String> fields) {
        Intent intent = BillViewHelper.newIntentWithString(context, InventoryListActivity.class, TAG, TAG);

        for (Map.Entry<String, String> entry : fields.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    /**
     * Shows a progress dialog, then asks AssemblyBoxLauncher for the packing entries of a box bill
     * number on a worker thread. The listener dismisses the dialog before anything else, so both
     * the error path and the success path close it.
     */
    public void LoadZXD(final String FBillNo) {
        showProgressDialog("正在加载箱号信息...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {

                AssemblyBoxLauncher.startBoxSerialLoad(FBillNo, true, 0, new HttpResponseListener() {

                    @Override
                    public void onHttpResponse(int requestCode, final String resultJson, Exception e) {
                        dismissProgressDialog();
                        // A null or empty response is treated as a network failure, and the
                        // exception argument is not looked at.
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the field runs the TextWatcher again, but
                                // afterTextChanged returns at once on an empty string, so no new
                                // lookup starts.
                                etEditTextInfo.setText("");
                                // A bill with no entries beeps and names the bill in a toast, and
                                // the filter stays unchanged.
                                if (listScanEntry == null || listScanEntry.size() == 0) {
                                    AppUtils.playSound(InventoryListActivity.this, R.raw.didi);
                                    showShortToast(BillViewHelper.newBuilderFrom("没有找到箱号")
                                            .append(FBillNo).toString());
                                    return;
                                }
                                // Only the first packing entry's lot is used as the filter
                                for (int i = 0; i <= listScanEntry.size() - 1; i++) {
                                    modelEntry.setFLot_Text(listScanEntry.get(i).getFLot_Text());
                                    etEditTextInfo.setHint(modelEntry.getFLot_Text());
                                    // The lot goes into the hint because the field text was just
                                    // cleared, so the hint is the only place the user can see what
                                    // is being filtered.
                                    onRefresh();
                                    break;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public List<Inventory> parseArray(String json) {
        return AppUtils.parseJsonArray(json, Inventory.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

    }

    /**
     * Returning true consumes the long press, so no further handling follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        return true;
    }

    @Override
    public Activity getActivity() {
        return InventoryListActivity.this;
    }

    /**
     * The incoming list is captured in a final local so refreshAdapter can hand it to the adapter.
     * createAdapter is only used to build the card adapter and its click handling.
     */
    @Override
    public void setList(List<Inventory> templist) {

        final List<Inventory> list = templist;
        setList(new AdapterProvider<InventoryCardItemAdapter>() {

            @Override
            public InventoryCardItemAdapter createAdapter() {
                InventoryCardItemAdapter adapter = new InventoryCardItemAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView entity, View view) {
                        // Only the print button on a card reacts. Every other view click on the
                        // card is ignored.
                        Inventory model = (Inventory) entity.data;
                        if (view.getId() == R.id.btn_print) {
                            // Builds a Material from the inventory row so the edit screen opens
                            // prefilled. Quantity and packing quantity are fixed at 1, the unit
                            // comes from the stock unit, and the org takes the stock org id with
                            // its number and name left blank.
                            Material materialmodle = new Material();
                            materialmodle.setFMaterialId(model.getFMaterialId());
                            materialmodle.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
                            materialmodle.setFMaterialId_FName(model.getFMaterialId_FName());
                            materialmodle.setFUseOrgId(model.getFStockOrgId());
                            materialmodle.setFUseOrgId_FNumber("");
                            materialmodle.setFUseOrgId_FName("");
                            materialmodle.setFUnitId(model.getFStockUnitId());
                            materialmodle.setFUnitId_FNumber(model.getFStockUnitId_FNumber());
                            materialmodle.setFUnitId_FName(model.getFStockUnitId_FName());
                            // The aux property id is stored as a string on the row. For example,
                            // "12" becomes 12L, while null or non-numeric text throws, the
                            // exception is swallowed, and the field keeps the Material default.
                            try {
                                materialmodle.setFAuxPropId(Long.parseLong(model.getFAuxPropId()));
                            } catch (Exception e) {

                            }
                            materialmodle.setFAuxPropId_FNumber(model.getFAuxPropId_FNumber());
                            materialmodle.setFAuxPropId_FName(model.getFAuxPropId_FName());
                            materialmodle.setFStockId(model.getFStockId());
                            materialmodle.setFStockId_FNumber(model.getFStockId_FNumber());
                            materialmodle.setFStockId_FName(model.getFStockId_FName());
                            materialmodle.setFStockLocId(model.getFStockLocId());
                            materialmodle.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
                            materialmodle.setFStockLocId_FName(model.getFStockLocId_FName());
                            materialmodle.setFQty(1d);
                            materialmodle.setFPackingQty(1d);
                            // The lot text is taken from the row's lot number field.
                            materialmodle.setFLot_Text(model.getFLot_FNumber());
                            materialmodle.setFProduceDate(model.getFProduceDate());
                            materialmodle.setFExpiryDate(model.getFExpiryDate());
                            materialmodle.setFIsKFPeriod(model.getFIsKFPeriod());
                            materialmodle.setFIsBatchManage(model.getFIsBatchManage());
                            materialmodle.setFMaterialId_FSpecification(model.getFMaterialId_FSpecification());
                            materialmodle.setFExpUnit(model.getFExpUnit());
                            materialmodle.setFExpPeriod(model.getFExpPeriod());
                            toActivity(com.hj.wms.activity.BDMaterialEditActivity.createIntent(context,materialmodle));
                        }
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (!rightToLeft) {
            finish();
        }
    }

    /**
     * Input field for both scanned codes and typed search text. Its content is also sent to every
     * query as the search word.
     */
    public EditText etEditTextInfo;
    /**
     * Mirrors the field text on each change so the clear icon can follow it.
     */
    public String inputedString;
    public View ivEditTextInfoClear;

    /**
     * initView must run before initEvent because the listeners are attached to the views it looks
     * up. initData sets the stock org before autoRefresh starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_list, this);
        initView();
        initData();
        initEvent();
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initData() {
        super.initData();
        InitFStockOrgId();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The scan result is written into the input field. When IsExternalKeyboard is set, NEWLINE
        // is appended, so the TextWatcher sees the same terminated input that a hardware scanner
        // would produce.
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        // Sets the user's org again before searching, because the filter screen may have returned
        // a filter with a different org.
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardFor(etEditTextInfo);
                InitFStockOrgId();
                onRefresh();
            }
        });
        findViewById(R.id.btn_SearchFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with request code 2, but onActivityResult tells results apart by their
                // ControlId extra, not by the request code.
                toActivity(InventoryListSearchFilterActivity.createIntent(context, modelEntry), 2);
            }
        });
        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                // The clear icon is visible only while StringUtils.isNotEmpty reports text in the
                // field.
                if (!StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This local shadows the field of the same name, so later trimming to the first
                // line does not change the field.
                String inputedString = s.toString();
                if (inputedString.equals("")) {
                    return;
                }
                // With an external keyboard, wait until the scan terminator arrives
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    // Partial input from an external keyboard is ignored until the terminator
                    // arrives. firstLine then keeps only the code that comes before it.
                    if (!inputedString.endsWith(BarCodeHelper.NEWLINE)) {
                        return;
                    }
                    String str = BarCodeHelper.firstLine(inputedString);
                    inputedString = str;
                }

                // A stock or location code sets stock and location but keeps the material, aux
                // property and lot from earlier scans, so filters build up. Example: a "("
                // material scan followed by a stock scan gives a hint of stock, location,
                // material, aux property and lot names separated by spaces.
                if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, inputedString)) {

                    BarCodeSetting model = BarCodeHelper.parseBarCode(inputedString);
                    modelEntry.setFStockId(model.getFStockId());
                    modelEntry.setFStockId_FNumber(model.getFStockId_FNumber());
                    modelEntry.setFStockId_FName(model.getFStockId_FName());
                    modelEntry.setFStockLocId(model.getFStockLocId());
                    modelEntry.setFStockLocId_FNumber(model.getFStockLocId_FNumber());
                    modelEntry.setFStockLocId_FName(model.getFStockLocId_FName());
                    // Location filtering is switched on only when the code carries a positive
                    // location id.
                    if (modelEntry.getFStockLocId() > 0) {
                        modelEntry.setFIsOpenLocation(true);
                    } else {
                        modelEntry.setFIsOpenLocation(false);
                    }
                    etEditTextInfo.setHint(new StringBuilder().append(modelEntry.getFStockId_FName()).append(" ")
                            .append(modelEntry.getFStockLocId_FName()).append(" ")
                            .append(modelEntry.getFMaterialId_FName()).append(" ")
                            .append(modelEntry.getFAuxPropId_FName()).append(" ")
                            .append(modelEntry.getFLot_Text()).toString());
                    onRefresh();
                    // Clearing the field runs the watcher again, and it returns at the empty
                    // check.
                    etEditTextInfo.setText("");
                } else if (inputedString.toUpperCase().startsWith("ZXD") || inputedString.toUpperCase().startsWith("CZD")) {
                    LoadZXD(inputedString);
                    etEditTextInfo.setText("");
                } else if (inputedString.startsWith("(")) {
                    BarCodeSetting model = BarCodeHelper.parseBarCode(inputedString);
                    modelEntry.setFMaterialId(model.getFMaterialId());
                    modelEntry.setFMaterialId_FNumber(model.getFMaterialId_FNumber());
                    modelEntry.setFMaterialId_FName(model.getFMaterialId_FName());
                    modelEntry.setFAuxPropId(model.getFAuxPropId());
                    modelEntry.setFAuxPropId_FNumber(model.getFAuxPropId_FNumber());
                    modelEntry.setFAuxPropId_FName(model.getFAuxPropId_FName());
                    modelEntry.setFLot_Text(model.getFLot_Text());
                    etEditTextInfo.setHint(new StringBuilder().append(modelEntry.getFStockId_FName()).append(" ")
                            .append(modelEntry.getFStockLocId_FName()).append(" ")
                            .append(modelEntry.getFMaterialId_FName()).append(" ")
                            .append(modelEntry.getFAuxPropId_FName()).append(" ")
                            .append(modelEntry.getFLot_Text()).toString());
                    onRefresh();
                    etEditTextInfo.setText("");
                } else {
                    // Unrecognised codes are dropped with a toast, and the filter is left
                    // unchanged.
                    showShortToast("无法识别的条码");
                    etEditTextInfo.setText("");
                }
            }
        });


        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String controlId = bundle.getString("ControlId");
            // A returned search word is written into the input field, so it goes through the same
            // barcode classification as a scan.
            if (controlId.equals("SearchWord")) {
                String key = bundle.getString("result");
                etEditTextInfo.setText(key);
            } else if (controlId.equals("SearchFilter")) {
                // The returned filter replaces modelEntry entirely. The hint here joins the names
                // without separators, unlike the hints set by scans.
                modelEntry = (InventorySearchFilter) bundle.getSerializable("modelEntry");
                etEditTextInfo.setHint(modelEntry.getFStockId_FName() + modelEntry.getFStockLocId_FName()
                        + modelEntry.getFMaterialId_FName() + modelEntry.getFAuxPropId_FName()
                        + modelEntry.getFLot_Text());
                etEditTextInfo.setText("");
                onRefresh();
            }
        }
    }

    /**
     * Waits 1000 ms on a Handler bound to the calling thread's looper, then starts the query task
     * with the page, the trimmed field text, the filter, this activity and -page. The filter and
     * text are read when the delay ends, not when it is scheduled, so edits made during that
     * second are included.
     */
    @Override
    public void getListAsync(final int page) {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new InventoryListQueryTask(page, etEditTextInfo.getText().toString().trim(), modelEntry, InventoryListActivity.this, -page).execute();
            }
        }, 1000);
    }
}
