/*
 * Shows the entries of one receiving bill (PurMrapp) and prepares them to be submitted as a return
 * bill. The entries are loaded on a worker thread by the bill's FID, listed, and totalled as must
 * quantity against actual quantity. Text arriving in the input field, from typing, the camera
 * scanner or an external keyboard, is sorted by prefix. A stock code retargets every entry's
 * warehouse after confirmation, a "ZXD" code merges a packing list's entries, and a "(" code
 * matches a single barcode. Dialogs and sub-screens report back through request codes handled in
 * onDialogButtonClick and onActivityResult. Submitting sends only entries whose quantity is above
 * zero.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import app.util.StringUtils;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.json.AppUtils;
import app.task.PackingListTasks;
import app.task.TraceHelper;
import app.adapter.PurMrappEntryCardAdapter;
import app.barcode.LabelPrinter;
import app.barcode.BillEntryMerger;
import app.barcode.AlertingBillEntryMerger;
import app.barcode.BarCodeHelper;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.FPSBarCode;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PurMrapp;
import com.hj.wms.model.PurMrappEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.DragListener;
import app.callback.HttpResponseListener;
import app.callback.AdapterProvider;
import app.config.AppConfig;
import app.bill.helper.BillViewHelper;
import app.task.BillQueryLauncher;

public class ReceiveBillToPurMrbBillListActivity extends BaseListActivity<PurMrappEntry, ListView, PurMrappEntryCardAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
    /**
     * Shows the must total against the actual total, in red while they differ.
     */
    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * The header bill read from the "model" extra; its FID selects the entries to load, and the
     * whole object is serialized again on submit.
     */
    public PurMrapp model = null;
    /**
     * Latest input text; in the shown code it only decides whether the clear button is visible.
     */
    public String inputedString;
    public int range = 0;
    /**
     * Packing-list numbers and FSN values already merged into the entries, used to refuse a repeat
     * scan. The menu's clear option empties it so the same codes can be scanned again.
     */
    public List<String> listZXD = new ArrayList();
    /**
     * Menu labels; the chosen index comes back as RESULT_ITEM_ID with request code 10: 0 sets the
     * default stock, 1 clears quantities, 2 fills quantities and 3 prints.
     */
    public static final String[] Fun_Items = new String[]{"设置默认仓库", "清空并扫描录入", "填充数量", "打印"};
    /**
     * Holds the last scanned stock code between the scan and the confirmation dialog with request
     * code 20, whose positive answer copies it to every entry.
     */
    public BarCodeSetting modelStockSetting;

    /**
     * Callers must start this screen through here, because initData reads the "model" extra and
     * dereferences it without a null check.
     */
    public static Intent createIntent(Context context, PurMrapp model) {
        return BillViewHelper.newIntentWithSerializable(context, ReceiveBillToPurMrbBillListActivity.class, "model", model);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Views must be bound before initEvent attaches listeners to them, which onCreate guarantees
     * by calling this first.
     */
    @Override
    public void initView() {
        super.initView();
        this.tvSumDesc = (TextView) this.findViewById(R.id.tvSumDesc);
        this.etEditTextInfo = (EditText) this.findViewById(R.id.etEditTextInfo);
        this.ivEditTextInfoClear = this.findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void initEvent() {
        this.findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrManager.getInstance().startScan(ReceiveBillToPurMrbBillListActivity.this.getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // When the IsExternalKeyboard setting is on, NEWLINE is appended so that
                        // afterTextChanged, which waits for that mark in that mode, handles the
                        // scan at once, the same way typed input is handled.
                        ReceiveBillToPurMrbBillListActivity.this.etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        this.findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReceiveBillToPurMrbBillListActivity.this.PrintBill();
            }
        });
        // Opens the bottom menu with request code 10; the picked item is handled in
        // onActivityResult.
        this.findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillViewHelper.showBottomMenu(ReceiveBillToPurMrbBillListActivity.this.context, ReceiveBillToPurMrbBillListActivity.Fun_Items, "INTENT_TITLE", "功能选项", ReceiveBillToPurMrbBillListActivity.this, 10, false);
            }
        });
        // The dialog's request code is the button id itself, so a positive answer reaches
        // SubmitBill through onDialogButtonClick.
        this.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (new AlertDialog(ReceiveBillToPurMrbBillListActivity.this.context, "提示", "你确认要提交表单吗？(数量为0的物料不下推)", true, R.id.btn_submit, ReceiveBillToPurMrbBillListActivity.this)).show();
            }
        });
        this.etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ReceiveBillToPurMrbBillListActivity.this.inputedString = StringUtils.getString(s);
                // The clear button is visible only while StringUtils reports the input as not
                // empty.
                if (!StringUtils.isNotEmpty(ReceiveBillToPurMrbBillListActivity.this.inputedString, true)) {
                    ReceiveBillToPurMrbBillListActivity.this.ivEditTextInfoClear.setVisibility(View.GONE);
                } else {
                    ReceiveBillToPurMrbBillListActivity.this.ivEditTextInfoClear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field from code re-enters this callback with an empty string, and
                // the check below ignores it, so setText("") never starts a second round of
                // handling.
                String barCode = s.toString();
                if (!barCode.equals("")) {
                    // With an external keyboard, wait for the end mark before handling the input
                    if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                        if (!barCode.endsWith(BarCodeHelper.NEWLINE)) {
                            return;
                        }

                        // Only the first line is treated as the code, dropping the end mark and
                        // anything after it.
                        barCode = BarCodeHelper.firstLine(barCode);
                    }
                    if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barCode)) {
                        // The parsed setting is kept in a field because the user's confirmation
                        // arrives later, in onDialogButtonClick with request code 20.
                        ReceiveBillToPurMrbBillListActivity.this.modelStockSetting = BarCodeHelper.parseBarCode(barCode);
                        String stockName = ReceiveBillToPurMrbBillListActivity.this.modelStockSetting.getFStockId_FName();
                        // A location is added to the confirmation text only when its id is above
                        // zero; otherwise only the warehouse name is shown.
                        if (ReceiveBillToPurMrbBillListActivity.this.modelStockSetting.getFStockLocId() > 0) {
                            stockName = BillViewHelper.appendStockLocName(ReceiveBillToPurMrbBillListActivity.this.modelStockSetting, BillViewHelper.newBuilderConcat(stockName, " 仓位更改为 "));
                        }

                        (new AlertDialog(ReceiveBillToPurMrbBillListActivity.this.context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stockName, "？"), true, 20, ReceiveBillToPurMrbBillListActivity.this)).show();
                    } else {
                        // The prefix test ignores case, so "zxd…" also loads a packing list; that
                        // load clears the input once its response arrives.
                        if (barCode.toUpperCase().startsWith("ZXD")) {
                            ReceiveBillToPurMrbBillListActivity.this.LoadZXD(barCode);
                            return;
                        }

                        // Codes starting with "(" are parsed into a single barcode setting and
                        // matched against the current entries.
                        if (barCode.startsWith("(")) {
                            BarCodeSetting setting = BarCodeHelper.parseBarCode(barCode);
                            ReceiveBillToPurMrbBillListActivity.this.CompareBarCode(setting);
                            return;
                        }

                        // For unrecognized input the field is cleared only in external-keyboard
                        // mode, so the next scan starts empty; otherwise the text stays in the
                        // field.
                        ReceiveBillToPurMrbBillListActivity.this.showShortToast("无法识别的条码");
                        if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                            ReceiveBillToPurMrbBillListActivity.this.etEditTextInfo.setText("");
                        }
                        return;
                    }
                }

            }
        });
        this.ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiveBillToPurMrbBillListActivity.this.etEditTextInfo.setText("");
            }
        });
    }

    @Override
    public void onDragBottom(boolean isBottom) {

    }

    /**
     * If setTextAndMatchMaterial returns true, the code only plays the alert sound. Otherwise the
     * setting becomes a single merge entry, and matchEntries applies it to the list. On success
     * the list is redrawn and totals recomputed; on failure the alert sound plays again.
     */
    private void CompareBarCode(BarCodeSetting setting) {
        if (BillViewHelper.setTextAndMatchMaterial(this.etEditTextInfo, "", setting, "")) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }

        BillEntryMerger merger = new BillEntryMerger<>();
        List listMerge = new ArrayList<>();
        listMerge.add(merger.createEntry(setting));
        if (merger.matchEntries(this, this.list, listMerge)) {
            this.adapter.refresh(this.list);
            SumQty();
        } else {
            AppUtils.playSound(this, R.raw.didi);
        }

    }

    /**
     * Totals are built from string quantities with BigDecimal, so decimal values add without
     * floating-point drift. A helper string that is not numeric makes the BigDecimal constructor
     * throw. Before the list is loaded it is null, and the method does nothing.
     */
    public void SumQty() {
        if (this.list == null) {
            return;
        }
        BigDecimal sum = new BigDecimal(0);
        BigDecimal mustSum = new BigDecimal(0);

        for (int i = 0; i <= this.list.size() - 1; ++i) {
            sum = sum.add(new BigDecimal(BillViewHelper.qtyString(list.get(i))));
            mustSum = mustSum.add(new BigDecimal(BillViewHelper.allMustQtyString(list.get(i))));
        }
        // Example: entries with quantity 2 and 3 and must quantity 5 and 5 give must 10 and actual
        // 5, which differ and turn the text red.
        this.tvSumDesc.setText("应退:" + mustSum + " 实退:" + sum);
        // compareTo ignores scale, so totals such as 5 and 5.00 count as equal and keep the normal
        // colour.
        if (sum.compareTo(mustSum) != 0) {
            this.tvSumDesc.setTextColor(getResources().getColor(R.color.red));
        } else {
            this.tvSumDesc.setTextColor(getResources().getColor(R.color.main_color));
        }

    }

    /**
     * Opens the entry editor with request code 2. Its result comes back in onActivityResult's
     * non-menu branch, where ControlId "EditmodelEntry" replaces the entry with the same FGuidID.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            PurMrappEntry model = this.adapter.list.get(position);
            Intent intent = ReceiveBillToPurMrbBillEditActivity.createIntent(this.context, model);
            toActivity(intent, 2);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Consumes the long press without doing anything.
        return true;
    }

    /**
     * Request code 4 makes a positive answer run the exit path in onDialogButtonClick, which
     * returns ControlId "EditBill".
     */
    @Override
    public void onReturnClick(View view) {
        (new AlertDialog(this.context, "提示", "你确认不提交直接退出？", true, 4, this)).show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; the hardware back key is routed to the same exit
        // confirmation as the title-bar return.
        if (keyCode == 4) {
            (new AlertDialog(this.context, "提示", "你确认不提交直接退出？", true, 4, this)).show();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void setList(final List<PurMrappEntry> list) {
        super.setList(new AdapterProvider<PurMrappEntryCardAdapter>() {
            @Override
            public PurMrappEntryCardAdapter createAdapter() {
                return new PurMrappEntryCardAdapter(ReceiveBillToPurMrbBillListActivity.this.context);
            }

            @Override
            public void refreshAdapter() {
                ((PurMrappEntryCardAdapter) ReceiveBillToPurMrbBillListActivity.this.adapter).refresh(list);
            }
        });
        // Totals are recomputed each time a new list is set, so the summary matches the loaded
        // entries.
        this.SumQty();
    }

    @Override
    public void getListAsync(int pageIndex) {
        // The actual loading happens in initData; its callback dismisses this dialog and hands the
        // entries to onLoadSucceed.
        this.showProgressDialog(R.string.loading);
    }

    /**
     * Fetches the packing list for FBillNo on a worker thread, and the response is applied on the
     * UI thread. The repeat check against listZXD runs after the request returns, so a repeated
     * number still reaches the server before it is refused. Only a merge that matchEntries accepts
     * records the number, so a failed merge leaves it free to be scanned again.
     */
    public void LoadZXD(final String FBillNo) {
        this.showProgressDialog("正在加载装箱单信息...");
        this.runThread("initData", new Runnable() {
            @Override
            public void run() {
                PackingListTasks.loadPackingEntriesByBillNo(FBillNo, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        ReceiveBillToPurMrbBillListActivity.this.dismissProgressDialog();
                        // An empty or missing response is treated as a network error; the input is
                        // then cleared on the UI thread.
                        if (resultJson != null && !resultJson.equals("")) {
                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                            ReceiveBillToPurMrbBillListActivity.this.runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog dialog = null;
                                    ReceiveBillToPurMrbBillListActivity.this.etEditTextInfo.setText("");

                                    for (int i = 0; i <= ReceiveBillToPurMrbBillListActivity.this.listZXD.size() - 1; ++i) {
                                        if (((String) ReceiveBillToPurMrbBillListActivity.this.listZXD.get(i)).equals(FBillNo)) {
                                            // Error dialogs use request code 165, which no branch
                                            // of onDialogButtonClick handles, so confirming them
                                            // changes nothing.
                                            dialog = new AlertDialog(ReceiveBillToPurMrbBillListActivity.this.getActivity(), "错误提示", BillViewHelper.appendObjectAndString(BillViewHelper.newBuilderFrom("装箱单"), FBillNo, "重复扫描！"), false, 165, ReceiveBillToPurMrbBillListActivity.this);
                                            dialog.show();
                                            return;
                                        }
                                    }

                                    if (listScanEntry != null && listScanEntry.size() != 0) {
                                        BillEntryMerger merger = new BillEntryMerger<>();
                                        if (merger.matchEntries(ReceiveBillToPurMrbBillListActivity.this, ReceiveBillToPurMrbBillListActivity.this.list, listScanEntry)) {
                                            ReceiveBillToPurMrbBillListActivity.this.listZXD.add(FBillNo);
                                            ((PurMrappEntryCardAdapter) ReceiveBillToPurMrbBillListActivity.this.adapter).refresh(ReceiveBillToPurMrbBillListActivity.this.list);
                                            ReceiveBillToPurMrbBillListActivity.this.SumQty();
                                        }

                                    } else {
                                        // A response that parses to no entries means the packing
                                        // list was not found, which is reported separately from a
                                        // network error.
                                        dialog = new AlertDialog(ReceiveBillToPurMrbBillListActivity.this.getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到装箱单").append(FBillNo).toString(), false, 165, ReceiveBillToPurMrbBillListActivity.this);
                                        dialog.show();
                                    }
                                }
                            });
                        } else {
                            ReceiveBillToPurMrbBillListActivity.this.showShortToast(R.string.net_error);
                            ReceiveBillToPurMrbBillListActivity.this.runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ReceiveBillToPurMrbBillListActivity.this.etEditTextInfo.setText("");
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * The input is cleared at once. A code that failed to parse, or whose box type is not "H" in
     * any case, only plays the alert sound and sends no request. Otherwise the FSN is traced on a
     * worker thread, and the returned entries are merged with
     * AlertingBillEntryMerger.mergeEntriesDefault.
     */
    public void LoadFSN(final FPSBarCode fpsBarCode) {
        etEditTextInfo.setText("");
        if (fpsBarCode.isSuccess() == false) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        if (fpsBarCode.getFBoxType().toUpperCase().equals("H") == false) {
            AppUtils.playSound(this, R.raw.didi);
            return;
        }
        final String FSN = fpsBarCode.getFSN();

        this.showProgressDialog("正在加载信息...");
        this.runThread("initData", new Runnable() {
            @Override
            public void run() {
                TraceHelper.startTrace(FSN, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        ReceiveBillToPurMrbBillListActivity.this.dismissProgressDialog();
                        if (resultJson != null && !resultJson.equals("")) {
                            final List<PackingEntry> listScanEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
                            ReceiveBillToPurMrbBillListActivity.this.runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog dialog = null;
                                    ReceiveBillToPurMrbBillListActivity.this.etEditTextInfo.setText("");

                                    for (int i = 0; i <= ReceiveBillToPurMrbBillListActivity.this.listZXD.size() - 1; ++i) {
                                        // FSN values share listZXD with packing-list numbers, so
                                        // an FSN equal to an already merged packing number is also
                                        // refused as a repeat.
                                        if (((String) ReceiveBillToPurMrbBillListActivity.this.listZXD.get(i)).equals(FSN)) {
                                            dialog = new AlertDialog(ReceiveBillToPurMrbBillListActivity.this.getActivity(), "错误提示", BillViewHelper.appendObjectAndString(BillViewHelper.newBuilderFrom(""), FSN, "重复扫描！"), false, 165, ReceiveBillToPurMrbBillListActivity.this);
                                            dialog.show();
                                            return;
                                        }
                                    }

                                    if (listScanEntry != null && listScanEntry.size() != 0) {
                                        AlertingBillEntryMerger merger = new AlertingBillEntryMerger<>();
                                        if (merger.mergeEntriesDefault(ReceiveBillToPurMrbBillListActivity.this, ReceiveBillToPurMrbBillListActivity.this.list, listScanEntry)) {
                                            // The FSN is recorded only after a merge that
                                            // succeeds.
                                            ReceiveBillToPurMrbBillListActivity.this.listZXD.add(FSN);
                                            ((PurMrappEntryCardAdapter) ReceiveBillToPurMrbBillListActivity.this.adapter).refresh(ReceiveBillToPurMrbBillListActivity.this.list);
                                            ReceiveBillToPurMrbBillListActivity.this.SumQty();
                                        }

                                    } else {
                                        dialog = new AlertDialog(ReceiveBillToPurMrbBillListActivity.this.getActivity(), "错误提示", BillViewHelper.newBuilderFrom("没有找到").append(FSN).toString(), false, 165, ReceiveBillToPurMrbBillListActivity.this);
                                        dialog.show();
                                    }
                                }
                            });
                        } else {
                            ReceiveBillToPurMrbBillListActivity.this.showShortToast(R.string.net_error);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        intent = this.getIntent();
        this.model = (PurMrapp) intent.getSerializableExtra("model");
        this.runThread("initData", new Runnable() {
            @Override
            public void run() {
                // The FID is turned into a string by concatenation for the query.
                BillQueryLauncher.loadReceiveBillEntries(ReceiveBillToPurMrbBillListActivity.this.model.getFID() + "", 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        // A network-error toast is shown for an empty response, but parsing and
                        // delivery below still run. Whatever list results reaches onLoadSucceed as
                        // page 1.
                        if (resultJson == null || resultJson.equals("")) {
                            ReceiveBillToPurMrbBillListActivity.this.showShortToast(R.string.net_error);
                        }
                        List<PurMrappEntry> list = AppUtils.parseJsonArray(resultJson, PurMrappEntry.class);
                        ReceiveBillToPurMrbBillListActivity.this.runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ReceiveBillToPurMrbBillListActivity.this.dismissProgressDialog();
                                ReceiveBillToPurMrbBillListActivity.this.onLoadSucceed(1, list);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views are bound first, initData reads the model and starts loading,
        // and initEvent then wires listeners to the bound views.
        this.setContentView(R.layout.activity_receive_bill_to_purmrb_bill_list, this);
        this.initView();
        this.initData();
        this.initEvent();
        this.onRefresh();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // A negative answer on any dialog only clears the input, which discards a pending scanned
        // code.
        if (!isPositive) {
            this.etEditTextInfo.setText("");

        } else {
            Intent dataIntent;
            Bundle dataBundle;
            // The exit path returns RESULT_OK with ControlId "EditBill" before going back.
            if (4 == requestCode) {
                dataIntent = BillViewHelper.emptyIntentFrom(this);
                dataBundle = new Bundle();
                dataBundle.putString("ControlId", "EditBill");
                dataIntent.putExtras(dataBundle);
                this.setResult(RESULT_OK, dataIntent);
                this.onBackPressed();
            } else {
                int i;
                if (R.id.btn_Option == requestCode) {
                    // Without a saved default stock (null or 0) nothing is changed.
                    if (AppConfig.getLong("UserStockFId") == null || AppConfig.getLong("UserStockFId") == 0) {
                        this.showShortToast(R.string.not_default_stock_error);
                        return;
                    }

                    for (i = 0; i <= this.list.size() - 1; ++i) {
                        Long dataLong = AppConfig.getLong("UserStockFId");
                        this.list.get(i).setFStockId(dataLong);
                        this.list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                        // When setStockIdNameAndMatch returns true, the saved default location is
                        // copied and location is switched on. Otherwise the location fields are
                        // reset, so no entry keeps a location from its previous warehouse.
                        if (BillViewHelper.setStockIdNameAndMatch("UserStockFName", this.list.get(i), "FIsOpenLocation", "1")) {
                            BillViewHelper.setStockLocIdFromText("UserStockLocFId", this.list.get(i));
                            this.list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                            this.list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                            this.list.get(i).setFIsOpenLocation(true);
                        } else {
                            this.list.get(i).setFStockLocId(0L);
                            this.list.get(i).setFStockLocId_FNumber("");
                            this.list.get(i).setFStockLocId_FName("");
                            this.list.get(i).setFIsOpenLocation(false);
                        }
                    }

                    // Only stock fields changed, so totals are not recomputed here.
                    this.adapter.refresh(this.list);
                } else if (20 == requestCode) {
                    // Every entry takes the scanned warehouse. A scanned location id above zero
                    // also sets the location; otherwise the location is reset to 0 and empty
                    // names.
                    for (i = 0; i <= this.list.size() - 1; ++i) {
                        this.list.get(i).setFStockId(this.modelStockSetting.getFStockId());
                        this.list.get(i).setFStockId_FNumber(this.modelStockSetting.getFStockId_FNumber());
                        this.list.get(i).setFStockId_FName(this.modelStockSetting.getFStockId_FName());
                        if (this.modelStockSetting.getFStockLocId() > 0) {
                            this.list.get(i).setFStockLocId(this.modelStockSetting.getFStockLocId());
                            this.list.get(i).setFStockLocId_FNumber(this.modelStockSetting.getFStockLocId_FNumber());
                            this.list.get(i).setFStockLocId_FName(this.modelStockSetting.getFStockLocId_FName());
                            this.list.get(i).setFIsOpenLocation(true);
                        } else {
                            this.list.get(i).setFStockLocId(0L);
                            this.list.get(i).setFStockLocId_FNumber("");
                            this.list.get(i).setFStockLocId_FName("");
                            this.list.get(i).setFIsOpenLocation(false);
                        }
                    }

                    this.adapter.refresh(this.list);
                    // Clearing the field removes the handled stock code; the empty text is ignored
                    // by afterTextChanged.
                    this.etEditTextInfo.setText("");
                } else if (R.id.btn_submit == requestCode) {
                    this.SubmitBill();
                }
            }
        }

    }

    /**
     * Prints one label per entry. Any failed entry shows the failure toast, and an empty list
     * prints nothing and shows no toast.
     */
    public void PrintBill() {
        Boolean isPrint = true;

        for (int i = 0; i <= this.list.size() - 1; ++i) {
            // The print call is placed before && so every entry is still printed after a failure.
            // With isPrint first, short-circuiting would skip the remaining labels.
            isPrint = LabelPrinter.printBillLabel(this.list.get(i)) && isPrint;
        }

        if (!isPrint) {
            this.showShortToast("打印失败:该设备不支持打印！");
        }

    }

    /**
     * Only entries with quantity above zero are sent; for quantities 3, 0 and 1.5 two entries go
     * out. An empty selection shows a toast and sends nothing.
     */
    public void SubmitBill() {
        int i;
        List<PurMrappEntry> listSubmit = new ArrayList();

        for (i = 0; i <= this.list.size() - 1; ++i) {
            if (this.list.get(i).getFQty() > 0.0D) {
                listSubmit.add(this.list.get(i));
            }
        }

        if (listSubmit.size() == 0) {
            this.showShortToast("没有物料可以下推!");
        } else {
            this.showProgressDialog(R.string.sumbiting);
            // Both JSON strings are built on the UI thread before the worker starts, so later
            // edits to the list do not change what is submitted.
            final String modelJson = AppUtils.toJsonString(this.model);
            final String modelEntryJson = AppUtils.toJsonString(listSubmit);
            this.runThread("initData", new Runnable() {
                @Override
                public void run() {
                    BillQueryLauncher.submitMrb(modelJson, modelEntryJson, 0, new HttpResponseListener() {
                        @Override
                        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                            ReceiveBillToPurMrbBillListActivity.this.dismissProgressDialog();
                            if (resultJson != null && !resultJson.equals("")) {
                                final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                                ReceiveBillToPurMrbBillListActivity.this.runUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Object dialog;
                                        // Success uses request code 4, so confirming the server
                                        // message runs the exit path. Failure uses 165 and the
                                        // screen stays open.
                                        if (optResult.getSuccess()) {
                                            dialog = new AlertDialog(ReceiveBillToPurMrbBillListActivity.this, "提示", optResult.getResult(), false, 4, ReceiveBillToPurMrbBillListActivity.this);
                                        } else {
                                            dialog = new AlertDialog(ReceiveBillToPurMrbBillListActivity.this, "错误提示", optResult.getResult(), false, 165, ReceiveBillToPurMrbBillListActivity.this);
                                        }

                                        ((AlertDialog) dialog).show();
                                    }
                                });
                            } else {
                                ReceiveBillToPurMrbBillListActivity.this.showShortToast(R.string.net_error);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int i;
            // Request code 10 is the bottom menu; an index outside Fun_Items ends handling without
            // a refresh.
            if (requestCode == 10) {
                if (data == null) {
                    return;
                }

                i = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (i >= 0 && i < Fun_Items.length) {
                    if (i == 0) {
                        // The confirmation text is built as stock number(stock name), plus the
                        // saved location when FIsOpenLocation is "1". Request code R.id.btn_Option
                        // makes a positive answer apply the default stock.
                        String stockName = BillViewHelper.concatStrings4(AppConfig.getString("UserStockFNumber"), "(", AppConfig.getString("UserStockFName"), ")");
                        if (AppConfig.getString("FIsOpenLocation").equals("1")) {
                            stockName = BillViewHelper.appendLookupValues("UserStockLocFNumber", BillViewHelper.newBuilderConcat(stockName, "仓位为"), "(", "UserStockLocFName", ")");
                        }

                        (new AlertDialog(this.context, "提示", BillViewHelper.concatStrings3("你确认要把全部的仓库更改为", stockName, "？"), true, R.id.btn_Option, this)).show();
                        return;
                    } else if (i == 1) {
                        // Zeroing the three quantity fields and clearing listZXD lets packing
                        // lists be scanned again from an empty state.
                        for (int index = 0; index <= this.list.size() - 1; ++index) {
                            this.list.get(index).setFQty(0.0D);
                            this.list.get(index).setFREPLENISHQTY(0.0D);
                            this.list.get(index).setFKEAPAMTQTY(0.0D);
                            this.listZXD.clear();
                        }
                    } else if (i == 2) {
                        // The helper returns the index of the next entry
                        for (int index = 0; index <= this.list.size() - 1; ) {
                            // The loop ends only when the returned index reaches the list size, so
                            // the helper must always move past index.
                            index = BillViewHelper.copyQtySum(this.list.get(index), this.list.get(index), index, 1);
                        }
                    } else if (i == 3) {
                        // Printing returns early because quantities are unchanged and need no
                        // refresh.
                        this.PrintBill();
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // Every other request code, including 2 from the entry editor, is told apart by
                // the ControlId extra.
                Bundle extras = data.getExtras();
                String controlId = extras.getString("ControlId");
                PurMrappEntry entry;
                if (controlId.equals("SearchWord")) {
                    String result = extras.getString("result");
                    // The returned text goes through the input field, so afterTextChanged handles
                    // it like a scanned code.
                    this.etEditTextInfo.setText(result);
                    return;
                }

                if (!controlId.equals("EditmodelEntry")) {
                    return;
                }

                entry = (PurMrappEntry) extras.getSerializable("modelEntry");

                for (i = 0; i <= this.list.size() - 1; ++i) {
                    // Only the first entry with the same FGuidID is replaced; with no match the
                    // list stays unchanged but is still redrawn below.
                    if (this.list.get(i).getFGuidID().equals(entry.getFGuidID())) {
                        this.list.set(i, entry);
                        break;
                    }
                }
            }

            // Menu items 1 and 2 and an edited entry all end here, so the list and totals show the
            // changed quantities.
            this.adapter.refresh(this.list);
            this.SumQty();
        }

    }
}
