/*
 * Edits the employee list for a piecework report, starting from the list passed in the intent
 * under "listEmp". Employees are added by scanning or typing a barcode with the employee prefix
 * (appended at the end) or by choosing one in BaseDataListActivity (inserted at the top). They are
 * changed or removed through the edit screen, and in every case entries are matched by FNumber.
 * Each change mutates the shared list in place, then refreshes the adapter and recomputes the
 * quantity total. SubmitBill returns the list to the caller with ControlId EditlistEmp.
 */
package com.hj.wms.activity;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.base.BaseListActivity;
import app.util.StringUtils;
import cn.bertsir.zbar.QrManager;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.adapter.EmpInfoCardAdapter;
import app.barcode.BarCodeHelper;
import app.task.BaseDataForms;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.EmpInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdapterProvider;
import app.callback.DragListener;


public class SfcOperationPlanningToReportEmpInfoActivity extends BaseListActivity<EmpInfo, ListView, EmpInfoCardAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener
{

    public int range = 0;
    public TextView tvSumDesc;
    public LinearLayout ScanPanel;
    public EditText etEditTextInfo;
    public EditText etFNote;
    public View ivEditTextInfoClear;
    public String inputedString;
    public List<String> listZXD = new ArrayList<String>();

    @Override
    public Activity getActivity() {
        return this;
    }

    public static Intent createIntent(Context context, ArrayList<EmpInfo> list) {
        Class<?> cls = SfcOperationPlanningToReportEmpInfoActivity.class;
        return BillViewHelper.newIntentWithSerializable(context, cls, "listEmp", list);
    }

    @Override
    public void initView()
    {
        super.initView();

        tvSumDesc = findViewById(R.id.tvSumDesc);

        etEditTextInfo = findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);

        ScanPanel = findViewById(R.id.ScanPanel);
    }

    @Override
    public void initData()
    {
        super.initData();

        intent = getIntent();
        // The scan handler and the result handler iterate and add to this list without null
        // checks, so callers must supply the extra.
        list = (ArrayList<EmpInfo>) intent.getSerializableExtra("listEmp");

        runThread("initData", new Runnable() {
            @Override
            public void run()
            {
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onLoadSucceed(1, list);
                    }
                });
            }
        });
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // When IsExternalKeyboard is true, a NEWLINE is appended so that
                        // afterTextChanged treats the scan like a finished line from an external
                        // scanner.
                        etEditTextInfo.setText(result.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
                    }
                });
            }
        });
        findViewById(R.id.btn_Add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string tvFEmpId_FNumber matches the ControlId branch in onActivityResult
                // that reads the picked employee.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.employeeForm.setFilter(""), "tvFEmpId_FNumber"), 1);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits straight away, without the confirmation dialog.
                SubmitBill();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                if(!StringUtils.isNotEmpty(inputedString, true))
                    ivEditTextInfoClear.setVisibility(View.GONE);
                else
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String barcode = s.toString();
                // An empty box is skipped, which also stops the setText("") at the end of this
                // method from being processed again.
                if (barcode.equals("")) {
                    return;
                }
                boolean exists;
                // In external-keyboard mode, text such as "E001" typed key by key is ignored until
                // a NEWLINE arrives. After that only the first line is used as the barcode.
                if (BillViewHelper.booleanFromString("IsExternalKeyboard", false)) {
                    if(!barcode.endsWith(BarCodeHelper.NEWLINE))
                        return;
                    else
                        barcode = BarCodeHelper.firstLine(barcode);
                }
                // Only barcodes starting with the configured employee prefix are parsed. Anything
                // else gets an unrecognized-barcode toast.
                if (barcode.startsWith(WmsApplication.getInstance().getBarCodeSetting().getFEmpIdPrefix())) {
                    BarCodeSetting model = BarCodeHelper.parseBarCode(barcode);
                    exists = false;
                    // Duplicates are detected by FNumber. A known employee is not added again, but
                    // the list and total are still redrawn.
                    for (EmpInfo entry: list) {
                        if (entry.getFNumber().equals(model.getFEmpId_FNumber())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        EmpInfo newEntry = new EmpInfo();
                        newEntry.setFNumber(model.getFEmpId_FNumber());
                        newEntry.setFName(model.getFEmpId_FName());
                        list.add(newEntry);
                    }
                    adapter.refresh(list);
                    SumQty();
                } else {
                    showShortToast("无法识别的条码");
                }
                // The box is cleared after every processed barcode, whether it was recognized or
                // not, ready for the next scan.
                etEditTextInfo.setText("");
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sfc_operation_planning_to_report_empinfo_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Declining the dialog also discards the pending input.
        if (!isPositive) {
            etEditTextInfo.setText("");
            return;
        }
        // Request code 4 sends ControlId EditBill back with RESULT_OK and closes the screen.
        if (4 == requestCode) {
            // 编辑单据
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString("ControlId", "EditBill");
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_OK, intent);
            onBackPressed();
        } else if (R.id.btn_submit == requestCode) {
            SubmitBill();
        }
    }

    @Override
    public void getListAsync(int page) {
        // Only shows the loading dialog. The rows come from initData.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void setList(final List<EmpInfo> list) {
        setList(new AdapterProvider<EmpInfoCardAdapter>() {
            @Override
            public EmpInfoCardAdapter createAdapter() {
                return new EmpInfoCardAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
        SumQty();
    }

    public void SumQty() {
        if (list == null) {
            return;
        }
        // BigDecimal built from Double.toString keeps decimal sums exact, so 1.5 plus 2.25 gives
        // 3.75. An empty list gives 0.
        BigDecimal SumQty = new BigDecimal(0);
        for (int row = 0; row <= list.size() - 1; row++) {
            SumQty = SumQty.add(new BigDecimal(Double.toString(list.get(row).getFEmpQty())));
        }
        BillViewHelper.setConcatText("计件数量合计:", SumQty, tvSumDesc);
    }

    public void SubmitBill() {
        Intent intent = BillViewHelper.emptyIntentFrom(this);
        Bundle bundle = new Bundle();
        bundle.putString("ControlId", "EditlistEmp");
        ArrayList<EmpInfo> empInfo = new ArrayList<>();
        // The list that the scans and picks changed is sent back under listEmp with ControlId
        // EditlistEmp, and the screen then closes.
        ArrayList<EmpInfo> big = (ArrayList<EmpInfo>) this.list;
        intent.putExtras(bundle).putExtra("listEmp", big);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored because the position indexes adapter.list directly.
        if (position < 0) {
            return;
        }
        EmpInfo model = this.adapter.list.get(position);
        // Request code 2 is used here. onActivityResult applies the EditmodelEntry and
        // DelmodelEntry results by FNumber.
        toActivity(SfcOperationPlanningToReportEmpInfoEditActivity.createIntent(this.context, model), 2);
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        return true;
    }
    @Override
    public void onDragBottom(boolean isPreTouch) {
        if (isPreTouch)
            return;

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        Bundle extras = data.getExtras();
        String controlId = extras.getString("ControlId");

        if(controlId.equals("SearchWord")) {
            String result = extras.getString("result");
            etEditTextInfo.setText(result);
        } else
        if(controlId.equals("tvFEmpId_FNumber")) {
            boolean exists;
            // The picked employee is read from the static BaseDataListActivity.SelectBaseData. If
            // it is null the list is unchanged but still redrawn.
            if(BaseDataListActivity.SelectBaseData != null) {
                exists = false;
                for(EmpInfo entry: list) {
                    if (entry.getFNumber().equals(BaseDataListActivity.SelectBaseData.getFNumber())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    EmpInfo newEntry = new EmpInfo();
                    newEntry.setFNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                    newEntry.setFName(BaseDataListActivity.SelectBaseData.getFName());
                    // Picked employees go to the top of the list, while scanned ones are appended
                    // at the end.
                    list.add(0, newEntry);
                }
            }
            adapter.refresh(list);
            SumQty();
        } else if(controlId.equals("EditmodelEntry")) {
            EmpInfo model = (EmpInfo) extras.getSerializable("modelEntry");
            // Replaces the first entry with the same FNumber. If none matches, the list is
            // unchanged.
            for(int row = 0; row <= list.size() - 1; row++) {
                if (list.get(row).getFNumber().equals(model.getFNumber())) {
                    list.set(row, model);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        } else if(controlId.equals("DelmodelEntry")) {
            EmpInfo model = (EmpInfo) extras.getSerializable("modelEntry");
            // Removes only the first entry whose FNumber matches.
            for(int row = 0; row <= list.size() - 1; row++) {
                if (list.get(row).getFNumber().equals(model.getFNumber())) {
                    list.remove(row);
                    break;
                }
            }
            adapter.refresh(list);
            SumQty();
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On key-up the back key goes through onBackPressed and is consumed, so the base handler
        // never sees it.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onReturnClick(View view) {
        // The return view behaves like the back key.
        onBackPressed();
    }
}
