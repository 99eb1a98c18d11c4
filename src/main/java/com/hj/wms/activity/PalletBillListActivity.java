/*
 * Builds a pallet bill from scanned box numbers and submits it. Text from the camera scanner or a
 * hardware scanner reaches the input box, the text watcher accepts only codes starting with "ZXD",
 * and CompareBarCode rejects duplicates before appending an entry and recounting through SumQty.
 * Confirmations are AlertDialogs whose request codes are dispatched in onDialogButtonClick.
 * Submitting sends the header model and the entry list as JSON, stores the returned bill number in
 * FNewBillNo and offers to print, which PrintBillNo does by querying that number. Edits and
 * deletions made in the entry screen come back through onActivityResult and are matched by
 * FGuidID.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;
import app.util.StringUtils;

import android.app.Activity;
import android.app.Dialog;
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

import app.adapter.PalletCardAdapter;
import app.barcode.BarCodeHelper;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.task.PalletLauncher;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.Pallet;
import com.hj.wms.model.PalletEntry;
import com.hj.wms.model.WebServiceOptResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


/**
 * Keeps the scanned entries in the inherited list and uses onDialogButtonClick as one dispatcher
 * keyed by request code: REQUEST_TO_PRINT, 4 for leaving without submitting, R.id.btn_submit,
 * R.id.btn_Option and 20.
 */
public class PalletBillListActivity extends BaseListActivity<PalletEntry, ListView, PalletCardAdapter>
        implements DragListener
        , AlertDialog.OnDialogButtonClickListener {
    public TextView tvSumDesc;
    public EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    /**
     * Trimmed copy of the input text, rewritten on every change by onTextChanged.
     */
    public String inputedString;
    /**
     * Read only by the request code 20 branch of onDialogButtonClick, so it must be set before
     * that branch runs.
     */
    public BarCodeSetting modelStockSetting;
    /**
     * Created in initData with today's date and serialized as the bill header in SubmitBill.
     */
    public Pallet model = null;//栈板单

    /**
     * The index of the chosen item comes back as RESULT_ITEM_ID for request 10. Index 0 clears the
     * entries.
     */
    public static final String Fun_Items[] = {
            "清空明细"
    };
    public int range = 0;
    /**
     * Request code of the dialog shown after a successful submit. Its value is 33, which differs
     * from the other codes handled in onDialogButtonClick.
     */
    public static final int REQUEST_TO_PRINT = 0x21;
    /**
     * Empty until a successful submit stores the server's number here. PrintBillNo queries with
     * it, so printing only makes sense after that.
     */
    public String FNewBillNo = "";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the entry editor with request code 2. Its result arrives in the default branch of
        // onActivityResult as EditmodelEntry or DelmodelEntry.
        if (position >= 0) {
            toActivity(PalletBillEditActivity.createIntent(context, adapter.list.get(position)),
                    2);
        }
    }

    /**
     * Adds one box number when it is not already in the list. For example, with ZXD001 listed,
     * scanning ZXD001 again beeps and shows a toast, while ZXD002 is appended and the count
     * becomes 2. The duplicate check is a linear pass over the list.
     */
    private void CompareBarCode(String findeString) {
        // The box is cleared first so the next scan starts from empty. The afterTextChanged call
        // this triggers returns at once on empty text.
        etEditTextInfo.setText("");
        if (findeString.equals(""))
        {
            AppUtils.playSound(PalletBillListActivity.this, R.raw.didi);
            return;
        }
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFSrcBillNo().equals(findeString)) {
                AppUtils.playSound(PalletBillListActivity.this, R.raw.didi);
                showShortToast("重复扫描箱号" + findeString);
                return;
            }
        }

        // The new entry carries only the source bill number. Stock and location fields are filled
        // later by the editor or by the stock branches of onDialogButtonClick.
        PalletEntry newModel = new PalletEntry();
        newModel.setFSrcBillNo(findeString);
        list.add(newModel);
        adapter.refresh(list);
        SumQty();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PalletBillListActivity.class);
    }

    /**
     * Fetches the saved pallet by FNewBillNo and opens the print screen with the first record
     * returned. When IsEnd is true this screen closes afterwards.
     */
    public void PrintBillNo(Boolean IsEnd) {
        //获取数据传入打印的界面;
        showProgressDialog("获取打印数据..");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PalletLauncher.startPalletQuery(FNewBillNo, 1, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        // An empty response returns here before the IsEnd check, so the screen
                        // stays open.
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        // A parse exception is only printed, and the code still reaches the IsEnd
                        // check.
                        try {
                            List<Pallet> listBill = AppUtils.parseJsonArray(resultJson, Pallet.class);
                            if ((listBill != null) && (listBill.size() > 0))
                                toActivity(PalletBillShowListActivity.createIntent(context,listBill.get(0)),1);
                            else showShortToast("打印数据解析失败");
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                        if (IsEnd)  onBackPressed();
                    }
                });
            }
        });
    }

    /**
     * Rejects an empty list. Both JSON strings are built before the worker starts, so edits made
     * while the request runs do not change the payload.
     */
    public void SubmitBill() {
        if (list.size() == 0) {
            showShortToast("没有资料可以保存!");
            return;
        }
        showProgressDialog(R.string.sumbiting);
        final String billString = AppUtils.toJsonString(model);
        final String billEntriesString = AppUtils.toJsonString(this.list);

        runThread("initData", new Runnable() {
            @Override
            public void run() {
                PalletLauncher.startPacking(billString, billEntriesString, 0, new HttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        dismissProgressDialog();
                        if (resultJson == null || resultJson.equals("")) {
                            showShortToast(R.string.net_error);
                            return;
                        }
                        // The dialog must be created on the UI thread, so the parsed result is
                        // handed to runUiThread.
                        final WebServiceOptResult optResult = AppUtils.parseJsonObject(resultJson, WebServiceOptResult.class);
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog dialog;
                                if (optResult.getSuccess()) {
                                    // The number is stored before the dialog appears, so a "yes"
                                    // on REQUEST_TO_PRINT prints the bill just saved.
                                    FNewBillNo = optResult.getNumber();
                                    dialog = new AlertDialog(context, "提示",
                                            optResult.getResult() + "\n" + "是否打印栈板单？", true, REQUEST_TO_PRINT, PalletBillListActivity.this);
                                } else {
                                    // Code 165 matches no branch in onDialogButtonClick. A
                                    // positive answer does nothing, and a negative one only clears
                                    // the input.
                                    dialog = new AlertDialog(getActivity(), "错误提示",
                                            optResult.getResult(), false, 165, PalletBillListActivity.this);
                                }
                                dialog.show();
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
        // initView must run before initEvent because the listeners attach to the views it looks
        // up.
        setContentView(R.layout.activity_pallet_bill_list, this);
        initView();
        initData();
        initEvent();
        this.onRefresh();  //第一次进入主动刷新
    }

    @Override
    public void initView() {
        super.initView();
        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    /**
     * Shows the entry count, for example "箱数合计:3" for three entries. It does nothing while the
     * list is null.
     */
    public void SumQty() {
        if (list == null) return;

        tvSumDesc.setText(BillViewHelper.newBuilderFrom("箱数合计:")
                .append(list.size())
                .toString());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(int tag) {
        // Loads nothing itself. The list starts empty from initData, which also dismisses the
        // progress dialog.
        showProgressDialog(R.string.loading);  //显示出加载圈
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent(); //传入数据

        // The header date is formatted as year-month-day separated by hyphens.
        model = new Pallet();
        Calendar c = Calendar.getInstance();
        java.util.Date utday = new java.util.Date();
        SimpleDateFormat isoDateTime = new SimpleDateFormat("yyyy-MM-dd");

        model.setFDate( isoDateTime.format(utday));
        // Hands an empty list to onLoadSucceed on the UI thread as page 1, so each visit starts
        // with no entries.
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                final List<PalletEntry> list = new ArrayList<>();
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onLoadSucceed(1, list); //调用刷新界面
                    }
                });
            }
        });
    }

    @Override
    public void initEvent() {
        //扫一扫事件
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        // In external keyboard mode the NEWLINE marker is appended, so
                        // afterTextChanged treats a camera result like a completed scanner-gun
                        // read.
                        etEditTextInfo.setText(scanResult.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });

        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //操作项
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项",
                        PalletBillListActivity.this, 10, false);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation uses R.id.btn_submit as its request code, which
                // onDialogButtonClick maps to SubmitBill.
                final AlertDialog dialog = new AlertDialog(context, "提示", "你确认要提交表单吗？", true,
                        R.id.btn_submit, PalletBillListActivity.this);
                dialog.show();
            }
        });

        //根据输入的条码查找;
        etEditTextInfo.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only the trimmed text decides whether the clear button is shown, so
                        // whitespace alone keeps it hidden.
                        inputedString = StringUtils.getTrimmedString(s);
                        if (StringUtils.isNotEmpty(inputedString, true)) {
                            ivEditTextInfoClear.setVisibility(View.VISIBLE);
                        } else {
                            ivEditTextInfoClear.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String findeString = s.toString();
                        // Covers the clearing done by CompareBarCode and the clear button, which
                        // would otherwise loop back in here.
                        if (findeString.equals("")) return;

                        boolean isExternalKeyboard = BillViewHelper.booleanFromString("IsExternalKeyboard", false);
                        if (isExternalKeyboard) {//红外枪 掃描
                            // A scanner delivers characters one change at a time. Each change
                            // before NEWLINE arrives returns here, and the completed read is cut
                            // to its first line. Without this mode, the text is checked on every
                            // change.
                            if (!findeString.endsWith(BarCodeHelper.NEWLINE)) return;
                            findeString = BarCodeHelper.firstLine(findeString);
                        }
                        // Only codes starting with "ZXD" are taken as box numbers. Other text
                        // stays in the box, except in external keyboard mode where it is cleared.
                        if (findeString.startsWith("ZXD"))
                        {

                            CompareBarCode(findeString);
                        } else {
                            if (isExternalKeyboard) etEditTextInfo.setText("");
                            showShortToast("无法识别的条码");
                        }
                    }
                }
        );

        //取消按钮的点击事件
        ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This triggers afterTextChanged with empty text, which returns immediately.
                etEditTextInfo.setText("");  //取消后清空条码框数据;
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results without RESULT_OK are ignored, whatever their request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (intent == null) return;
                    final int itemId = intent.getIntExtra("RESULT_ITEM_ID", -1);
                    // Ids outside Fun_Items are dropped, and so is a missing intent, which gives
                    // -1.
                    if (itemId < 0 || itemId >= Fun_Items.length) return;
                    switch (itemId) {
                        case 0: { //清空明细
                            // A fresh list object replaces the old one, and the refresh below
                            // hands it to the adapter.
                            list = new ArrayList<PalletEntry>();
                            break;
                        }
                        default:
                            return;
                    }
                    adapter.refresh(list);
                    SumQty();
                    break;

                // Handles every request code other than 10, including request 2 from the entry
                // editor. ControlId selects the action.
                default:
                    Bundle bundle = intent.getExtras(); //获取附加的数据;
                    String controlID = bundle.getString("ControlId"); //先获取控件编号;
                    if (controlID.equals("SearchWord")) {
                        String result = bundle.getString("result");
                        // The result goes into the input box, so it passes through the text
                        // watcher like a scan.
                        etEditTextInfo.setText(result);
                        return;
                    } else if (controlID.equals("EditmodelEntry")) {
                        PalletEntry newModelEntry = (PalletEntry) bundle.getSerializable("modelEntry");
                        for (int i = 0; i <= list.size() - 1; i++) {
                            // Only the first entry with the same FGuidID is replaced. An unknown
                            // GUID leaves the list unchanged, but it is still refreshed.
                            if (list.get(i).getFGuidID().equals(newModelEntry.getFGuidID())) {
                                list.set(i, newModelEntry);
                                break;
                            }
                        }
                    } else if (controlID.equals("DelmodelEntry")) {
                        PalletEntry newModelEntry = (PalletEntry) bundle.getSerializable("modelEntry");
                        for (int i = 0; i <= list.size() - 1; i++) {
                            // Only the first entry with a matching FGuidID is removed.
                            if (list.get(i).getFGuidID().equals(newModelEntry.getFGuidID())) {
                                list.remove(i);
                                break;
                            }
                        }
                    } else return;
                    adapter.refresh(list);
                    SumQty();
                    break;
            }
        }
    }




    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no click follows.
        return true;
    }

    @Override
    public void setList(List<PalletEntry> list) {
        // The provider lets the base class create the adapter when needed and refresh it with the
        // list passed in.
        setList(new AdapterProvider<PalletCardAdapter>() {
            @Override
            public PalletCardAdapter createAdapter() {
                return new PalletCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        // SumQty counts the activity's list field, not the parameter.
        SumQty();
    }


    @Override
    public void onDragBottom(boolean atBottom) {

    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPostive) {

        // The print prompt is handled before the negative-answer check. "Yes" prints and then
        // closes. "No" returns an EditBill result to the caller and closes.
        if (REQUEST_TO_PRINT == requestCode) {
            if (isPostive) {
                PrintBillNo(true);
            } else {//直接返回
                Intent result = BillViewHelper.emptyIntentFrom(this);
                Bundle bundle = new Bundle();
                bundle.putString("ControlId", "EditBill");
                result.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, result);
                onBackPressed();
            }
            return;
        }

        // For every other request code, a negative answer only clears the input box.
        if (!isPostive) {
            etEditTextInfo.setText("");
            return;
        }
        // Code 4 comes from both exit confirmations. The caller receives ControlId EditBill before
        // the screen closes.
        if (4 == requestCode) {
            Intent result = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            result.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, result);
            onBackPressed();
        } else if (R.id.btn_Option == requestCode) {
            if (AppConfig.getLong("UserStockFId") == null
                    || AppConfig.getLong("UserStockFId") == 0) {
                showShortToast(R.string.not_default_stock_error);
                return;
            }
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(AppConfig.getLong("UserStockFId"));
                list.get(i).setFStockId_FNumber(AppConfig.getString("UserStockFNumber"));
                Boolean IsSet = BillViewHelper.setStockIdNameAndMatch("UserStockFName", list.get(i), "FIsOpenLocation", "1");
                // The location fields are filled when setStockIdNameAndMatch returns true and
                // cleared otherwise.
                if (IsSet) {
                    BillViewHelper.setStockLocIdFromText("UserStockLocFId", list.get(i));
                    list.get(i).setFStockLocId_FNumber(AppConfig.getString("UserStockLocFNumber"));
                    list.get(i).setFStockLocId_FName(AppConfig.getString("UserStockLocFName"));
                    list.get(i).setFIsOpenLocation(true);
                } else {
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
        } else if (20 == requestCode) {
            for (int i = 0; i <= list.size() - 1; i++) {
                list.get(i).setFStockId(modelStockSetting.getFStockId());
                list.get(i).setFStockId_FNumber(modelStockSetting.getFStockId_FNumber());
                list.get(i).setFStockId_FName(modelStockSetting.getFStockId_FName());
                if (modelStockSetting.getFStockLocId() > 0) {
                    list.get(i).setFStockLocId(modelStockSetting.getFStockLocId());
                    list.get(i).setFStockLocId_FNumber(modelStockSetting.getFStockLocId_FNumber());
                    list.get(i).setFStockLocId_FName(modelStockSetting.getFStockLocId_FName());
                    list.get(i).setFIsOpenLocation(true);
                } else {
                    list.get(i).setFStockLocId(0L);
                    list.get(i).setFStockLocId_FNumber("");
                    list.get(i).setFStockLocId_FName("");
                    list.get(i).setFIsOpenLocation(false);
                }
            }
            adapter.refresh(list);
            etEditTextInfo.setText("");
        } else if (R.id.btn_submit == requestCode) {
            this.SubmitBill();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {//按建监听
        // Intercepts back and asks for confirmation with code 4. Returning true consumes the key
        // so the screen does not close yet.
        if (keyCode == event.KEYCODE_BACK) {//如果为返回健
            final AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
            dialog.show();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onReturnClick(View v) {
        // The title bar's return button uses the same code 4 confirmation as the back key.
        final AlertDialog dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        dialog.show();
    }
}
