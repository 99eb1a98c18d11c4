/*
 * Edits one quality-inspection entry received through the launching intent and returns it to the
 * caller as an activity result. onCreate looks up the views, fills them from the serialized entry
 * and its CommonBillEditOptions, and then attaches the listeners. onClick sends each row to a date
 * picker, an item dialog, the serial-number list screen or a base-data picker; onActivityResult
 * and onDialogItemClick write the chosen values back into the shared modelEntry. Typing a
 * qualified quantity recomputes the unqualified quantity, and typing a produce date recomputes the
 * expiry date. Save validates the entry and returns it under ControlId "EditmodelEntry", while the
 * more-menu can return it as "DelmodelEntry" or print a label.
 */
package com.hj.wms.activity;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;
import app.util.StringUtils;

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
import app.json.AppUtils;
import app.barcode.DataConverter;
import app.barcode.LabelPrinter;
import app.task.BaseDataForms;
import app.task.InspectDictionary;

import com.codbking.widget.bean.DateType;
import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.QMInspectEntry;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;


public class QMInspectBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener,ItemDialog.OnDialogItemClickListener {
    public static final String TAG = "QMInspectBillEditActivity";
    /**
     * Items for the bottom menu opened by btn_more. The chosen index comes back as RESULT_ITEM_ID
     * under request code 10: index 0 returns the entry for deletion and index 1 prints its label.
     */
    public static final String[] Fun_Items = {"删除","打印"};

    /**
     * The entry being edited. Every handler reads and writes this object, and it is replaced as a
     * whole when the serial-number screen returns.
     */
    public QMInspectEntry modelEntry = null;
    public TextView tvFMaterialId_FNumber;
    public TextView tvFMaterialId_FName;
    public TextView tvFAuxPropId_FNumber;
    public TextView tvFUnitId_FName;
    public TextView tvFMUSTQTY;
    public TextView tvFInspectResult;
    public EditText etFREALQTY;
    public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
    public EditText etFNote;
    public EditText etFUnqualifiedQty;
    public TextView tvFSN;
    public TextView tvFMustQtyText;
    public TextView tvFQtyText;

    /**
     * Records which date EditText the open picker's confirm callback writes into. Each date row
     * sets it before showing a picker, and it is -1 until one has been opened.
     */
    public int CurrentDatePickControlId = -1;

    /**
     * 编辑选项
     */
    public CommonBillEditOptions   EditOptions = null;
    /**
     * Unit id held just before the last unit selection, so UnitTranslation can convert the
     * qualified quantity from the old unit into the new one.
     */
    private long FPrevUnitId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qminspect_bill_edit);

        // Views must be found before initData fills them. initData runs before initEvent adds the
        // text watchers, so the initial texts do not trigger the unqualified-quantity or expiry
        // recalculations.
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity(){
        return this;
    }

    public void initView() {
        tvFMaterialId_FNumber = (TextView)findViewById(R.id.tvFMaterialId_FNumber);
        tvFMaterialId_FName = (TextView)findViewById(R.id.tvFMaterialId_FName);
        tvFAuxPropId_FNumber = (TextView)findViewById(R.id.tvFAuxPropId_FNumber);
        tvFUnitId_FName = (TextView)findViewById(R.id.tvFUnitId_FName);
        tvFMUSTQTY = (TextView)findViewById(R.id.tvFMUSTQTY);
        tvFInspectResult = (TextView)findViewById(R.id.tvFInspectResult);
        etFREALQTY = (EditText)findViewById(R.id.etFREALQTY);
        etFLot_Text = (EditText)findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText)findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText)findViewById(R.id.etFExpiryDate);
        etFNote = (EditText)findViewById(R.id.etFNote);
        etFUnqualifiedQty = (EditText)findViewById(R.id.etFUnqualifiedQty);
        tvFSN = (TextView)findViewById(R.id.tvFSN);
        tvFMustQtyText = (TextView)findViewById(R.id.tvFMustQtyText);
        tvFQtyText = (TextView)findViewById(R.id.tvFQtyText);
    }

    public void initData() {
        // Stores the launching intent, then reads the entry and, when present, the edit options
        // built by createIntent.
        intent = getIntent();
        modelEntry = (QMInspectEntry) intent.getSerializableExtra("modelEntry");
        if (intent.getSerializableExtra("CommonBillEditOptions") != null ) {
            EditOptions = (CommonBillEditOptions) intent.getSerializableExtra("CommonBillEditOptions");
        }

        if (modelEntry != null) {
            tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
            tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
            // The aux-property row is only ever switched on here; with no else branch, it
            // otherwise keeps the visibility set in the layout.
            if (modelEntry.getFIsAuxProp()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFAuxPropId, View.VISIBLE, R.id.dhFAuxPropId, View.VISIBLE);
            }
            tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
            if (modelEntry.getFIsBatchManage()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFLot_Text, View.VISIBLE, R.id.dhFLot_Text, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFLot_Text, View.GONE, R.id.dhFLot_Text, View.GONE);
            }

            // The produce-date and expiry-date rows are shown or hidden together, both governed by
            // FIsKFPeriod.
            if (modelEntry.getFIsKFPeriod()) {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.dhFProduceDate, View.VISIBLE);
                BillViewHelper.setViewsVisibility(this, R.id.llFExpiryDate, View.VISIBLE, R.id.dhFExpiryDate, View.VISIBLE);
            } else {
                BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.dhFProduceDate, View.GONE);
                BillViewHelper.setViewsVisibility(this, R.id.llFExpiryDate, View.GONE, R.id.dhFExpiryDate, View.GONE);
            }
            // For serial-managed entries the quantity cannot be typed, because the qualified count
            // comes back from the serial list screen instead.
            if (modelEntry.getFIsSNManage()){
                BillViewHelper.setViewsVisibility(this, R.id.llFIsSNManage, View.VISIBLE, R.id.dhFIsSNManage, View.VISIBLE);
                etFREALQTY.setEnabled(false);
            }else{
                BillViewHelper.setViewsVisibility(this, R.id.llFIsSNManage, View.GONE, R.id.dhFIsSNManage, View.GONE);
            }
            etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
            etFNote.setText(modelEntry.getFNote());
            tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
            // Numbers are turned into text by string concatenation, so a double quantity of 5
            // shows as "5.0"; the inspect quantity appears as the read-only must quantity.
            tvFMUSTQTY.setText(modelEntry.getFInspectQty() + "");
            etFREALQTY.setText(modelEntry.getFQualifiedQty() + "");
            etFUnqualifiedQty.setText(modelEntry.getFUnqualifiedQty() + "");
            tvFInspectResult.setText(modelEntry.getFInspectResult_Name());
            if (modelEntry.getFIsSNManage()) {
                if (modelEntry.getFIsSNManage()) {
                    // The serial summary shows the qualified and unqualified counts once serial
                    // details exist; otherwise it shows a notice that none have been entered.
                    if (modelEntry.getListPolicyDetail() != null && modelEntry.getListPolicyDetail().size() > 0) {
                        tvFSN.setText(new StringBuilder("合格:")
                                .append(modelEntry.getFQualifiedQty())
                                .append(" 不合格:")
                                .append(modelEntry.getFUnqualifiedQty()).toString());
                    } else {
                        tvFSN.setText("未录入序列号！");
                    }
                }
            }

            // The bottom panel holding the more button is visible only when the options ask for
            // it.
            if (EditOptions.IsShowMoreMenu) {
                findViewById(R.id.bottom_panel).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bottom_panel).setVisibility(View.GONE);
            }
        }
    }

    public void initEvent() {
        // All listed rows and both buttons route to onClick, which dispatches on the view id; the
        // inspect-result row is attached separately just below.
        BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
        BillViewHelper.setClickListeners(this, R.id.llFUnitId, this, R.id.llFLot_Text, this);
        BillViewHelper.setClickListeners(this, R.id.llFProduceDate, this, R.id.llFExpiryDate, this);
        BillViewHelper.setClickListeners(this, R.id.llFIsSNManage, this, R.id.btn_more, this);
        findViewById(R.id.llFInspectResult).setOnClickListener(this);
        // Fires on every produce-date change, whether typed, picked or filled from a lot, so any
        // expiry typed by hand is overwritten whenever the produce date changes and parses.
        etFProduceDate.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { CulFExpiryDate();}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        etFREALQTY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringUtils.getString(s);


                try {
                    // Unqualified equals inspect quantity minus the typed qualified quantity; for
                    // example, inspect 10 and typed 7.5 give 2.5, shown and stored. Text that does
                    // not parse, such as "" or "-", throws and is caught, leaving the previous
                    // unqualified value in place.
                    double eq = Double.parseDouble(etFREALQTY.getText().toString());
                    double uqq = modelEntry.getFInspectQty() - eq;
                    etFUnqualifiedQty.setText(uqq + "");
                    modelEntry.setFUnqualifiedQty(uqq);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the entry stays as it was.
        if (resultCode == RESULT_OK) {
            // Request code 10 is the bottom menu; any other code is a picker or the serial screen,
            // told apart by the ControlId extra.
            if (requestCode == 10) {
                int itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
                switch (itemId) {
                    case 0:
                        Intent intent = BillViewHelper.emptyIntentFrom(this);
                       // Deletion skips all save validation and hands the current entry back under
                       // ControlId DelmodelEntry.
                       BillViewHelper.putStringExtra("ControlId", "DelmodelEntry", intent).putExtra("modelEntry", modelEntry);;
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 1://打印
                        // When printing reports false, a toast is shown and the screen stays open.
                        if(!LabelPrinter.printBillLabel(modelEntry)){
                            showShortToast("打印失败:该设备不支持打印！");
                        }
                        break;
                    default:
                        break;
                }
            }
            else{
                Bundle bundle = data.getExtras();
                // ControlId holds the value passed to the picker in onClick, or EditListSN for the
                // serial screen opened with request code 2.
                String controlId = bundle.getString("ControlId");
                if (controlId.equals("tvFAuxPropId_FNumber")) {
                    // The choice is read from the static BaseDataListActivity.SelectBaseData
                    // rather than from the result intent. When it is null, the entry is left
                    // untouched.
                    if (BaseDataListActivity.SelectBaseData != null) {
                        tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
                        modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
                        modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
                    }
                } else if (controlId.equals("EditListSN")) {
                    // The serial screen hands back a full entry that replaces modelEntry. Setting
                    // etFREALQTY then fires its watcher, which recomputes the unqualified quantity
                    // from the returned inspect quantity.
                    modelEntry = (QMInspectEntry) bundle.getSerializable("modelEntry");
                    etFREALQTY.setText(modelEntry.getFQualifiedQty() + "");
                    etFUnqualifiedQty.setText(modelEntry.getFUnqualifiedQty() + "");
                    tvFSN.setText(new StringBuilder("合格:").append(modelEntry.getFQualifiedQty())
                            .append(" 不合格:")
                            .append(modelEntry.getFUnqualifiedQty()).toString());
                    } else if((controlId.equals("tvFUnitId_FName"))) {
                    if (BaseDataListActivity.SelectBaseData != null) {
                        tvFUnitId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
                        // The old unit id must be saved before setFUnitId overwrites it, because
                        // UnitTranslation converts the qualified quantity from that unit.
                        FPrevUnitId = modelEntry.getFUnitId();
                        modelEntry.setFUnitId(BaseDataListActivity.SelectBaseData.getFID());
                        modelEntry.setFUnitId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFUnitId_FName(BaseDataListActivity.SelectBaseData.getFName());

                        // The conversion runs on a worker thread, and the quantity fields are
                        // refreshed when it finishes.
                        UnitTranslation();
                    }
                }else if((controlId.equals("etFLot_Text"))) {
                    if (BaseDataListActivity.SelectBaseData != null) {
                        // The lot record carries the lot number in FNumber and the produce and
                        // expiry dates in FEx02 and FEx03. Setting the produce text fires its
                        // watcher, which for FIsKFPeriod materials with a parseable date
                        // overwrites modelEntry's expiry with the computed value before the next
                        // line reads it. In that case the computed expiry is what gets shown.
                        modelEntry.setFLot_Text(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFProduceDate(BaseDataListActivity.SelectBaseData.getFEx02());
                        modelEntry.setFExpiryDate(BaseDataListActivity.SelectBaseData.getFEx03());
                        etFLot_Text.setText(modelEntry.getFLot_Text());
                        etFProduceDate.setText(modelEntry.getFProduceDate());
                        etFExpiryDate.setText(modelEntry.getFExpiryDate());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This local shadows the activity's context field. Cases that break assign it, and the
        // final call uses it to open the base-data picker.
        BaseActivity context = null;
        BaseDataFormModel baseDataFormModel = null;
        String controlId;
        // Cases that return handle everything themselves. Cases that break fall through to open
        // BaseDataListActivity with request code 1, using the form and controlId they set.
        switch (v.getId()) {
            case R.id.btn_more:
                BillViewHelper.showBottomMenu(this.context, Fun_Items, "INTENT_TITLE", "功能选项", this, 10, false);
                return;
            case R.id.btn_save:
                double eq;
                try {
                    // A parse failure aborts the save with a toast before any field of the entry
                    // is changed.
                    eq = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFQualifiedQty(eq);
                // Recomputed the same way as in the quantity watcher; for example, inspect 10 and
                // qualified 7 store 3 as unqualified.
                double uq = modelEntry.getFInspectQty() - eq;
                modelEntry.setFUnqualifiedQty(uq);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
                BillViewHelper.setNoteFromText(etFNote, modelEntry);

                // Dates are checked only for FIsKFPeriod materials with a non-empty value. The
                // text must first match the digit shape and then also parse with the helper's
                // formatter, and either failure blocks the save.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    //yyyy-MM-dd
                    String regEx = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
                    Pattern pattern = Pattern.compile(regEx);
                    if (!BillViewHelper.matchesProduceDate(modelEntry, pattern)) {
                        showShortToast("生产日期格式错误！");
                        return;
                    } else {
                        DateFormat formatter = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            Date date = formatter.parse(modelEntry.getFProduceDate());
                        } catch (Exception e) {
                            showShortToast("生产日期格式错误！");
                            return;
                        }

                    }
                }
                // The expiry date goes through the same two checks, with its own error message.
                if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    //yyyy-MM-dd
                    String regEx = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
                    Pattern pattern = Pattern.compile(regEx);
                    if (!BillViewHelper.matchesExpiryDate(modelEntry, pattern)) {
                        showShortToast("有效期至格式错误！");
                        return;
                    } else {
                        DateFormat formatter = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                        try {
                            Date date = formatter.parse(modelEntry.getFExpiryDate());
                        } catch (Exception e) {
                            showShortToast("有效期至格式错误！" + "格式为yyyy-MM-dd");
                            return;
                        }

                    }
                }
                // For serial-managed entries with a positive inspect quantity, that quantity must
                // equal the number of serial details. BigDecimal compareTo ignores scale, so 3.0
                // against 3 details passes, while a fractional quantity such as 2.5 can never
                // match.
                if (modelEntry.getFIsSNManage()) {
                    if (modelEntry.getFInspectQty() > 0) {
                        BigDecimal inspectQty = new BigDecimal(modelEntry.getFInspectQty());
                        BigDecimal snCount = new BigDecimal(modelEntry.getListPolicyDetail().size());
                        if (inspectQty.compareTo(snCount) != 0) {
                            showShortToast("序列号的数量与实际数量不一致");
                            return;
                        }
                    }

                }
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                // Returns the validated entry under ControlId EditmodelEntry and closes the
                // screen.
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                return;
            case R.id.llFAuxPropId:
                context = this.context;
                // Aux-property choices are filtered by the entry's material.
                baseDataFormModel = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(""), "", BaseDataForms.auxPropForm);
                controlId = "tvFAuxPropId_FNumber";
                break;
            case R.id.llFUnitId:
                // Unit changes are open only to users whose account reports isWmsPatch; everyone
                // else gets a toast and no picker.
                if(!WmsApplication.instance.getCurrentUser().isWmsPatch()){
                    showShortToast("免费版本没有单位转换功能");
                    return;
                }
                // The typed quantity is stored as FQty before the unit picker opens.
                eq = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(eq);
                context = this.context;
                baseDataFormModel = BaseDataForms.materialUnitForm.setFilter(modelEntry.getFMaterialId_FNumber());
                controlId = "tvFUnitId_FName";
                break;
            case R.id.llFLot_Text:
                context = this.context;
                // The lot picker is limited to lots of this material through a condition that
                // opens and closes a quoted material number.
                baseDataFormModel = BillViewHelper.setFilterByMaterial(modelEntry, BillViewHelper.newBuilderFrom(" and FMaterialId.FNumber ='"), "' ", BaseDataForms.batchFileExForm);
                controlId = "etFLot_Text";
                break;
            case R.id.llFProduceDate:
                // Sets the target field first, so the picker's confirm callback writes into the
                // produce date.
                CurrentDatePickControlId = R.id.etFProduceDate;
                String etFProduceDatetext = etFProduceDate.getText().toString();
                // Empty text opens the picker with no preselected date.
                if (etFProduceDatetext.equals("")) {
                    showDatePickDialog(DateType.TYPE_ALL);
                    return;
                }

                DateFormat formatter = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                Date d = null;
                try {
                    // Parseable text preselects that date. Unparseable text shows a format toast
                    // and opens the picker with no preset.
                    d = formatter.parse(etFProduceDatetext);
                    showDatePickDialog(d, DateType.TYPE_ALL);
                } catch (Exception e) {
                    showShortToast("生产日期格式错误！" + "格式为yyyy-MM-dd");
                    showDatePickDialog(DateType.TYPE_ALL);
                }
                return;
            case R.id.llFExpiryDate:
                // Same flow as the produce date, but it targets the expiry field.
                CurrentDatePickControlId = R.id.etFExpiryDate;
                String etFExpiryDatetext = etFExpiryDate.getText().toString();
                if (etFExpiryDatetext.equals("")) {
                    showDatePickDialog(DateType.TYPE_ALL);
                    return;
                }

                DateFormat expiryFormatter = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
                Date expiryDate = null;
                try {
                    expiryDate = expiryFormatter.parse(etFExpiryDatetext);
                    showDatePickDialog(expiryDate, DateType.TYPE_ALL);
                } catch (Exception e) {
                    showShortToast("有效期至格式错误！" + "格式为yyyy-MM-dd");
                    showDatePickDialog(DateType.TYPE_ALL);
                }
                return;
            case R.id.llFIsSNManage:
                // The quantity and lot text are copied into the entry before it is handed to the
                // serial screen. Batch-managed materials must have a lot first.
                eq = BillViewHelper.parseDoubleText(etFREALQTY);
                modelEntry.setFQty(eq);
                BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    showShortToast("物料启用批号管理，批号不能为空！");
                    return;
                }
                // Request code 2; the result comes back with ControlId EditListSN.
                toActivity(QMInspectFSNListActivity.createIntent(this.context, modelEntry), 2);
                return;
            case R.id.llFInspectResult:
                String[] FInspectResultList;
                // The choices are the values of inspectResultNames in the map's iteration order.
                // onDialogItemClick maps the picked text back to its key under dialog id 2.
                ArrayList temp = new ArrayList();
                for (Map.Entry m : InspectDictionary.inspectResultNames.entrySet()) {
                    temp.add(m.getValue().toString());
                }
                FInspectResultList = (String[]) temp.toArray(new String[temp.size()]);
                new ItemDialog(this.context, FInspectResultList, "检验结果", 2, this).show();
                return;
            default:
                return;
        }
        toActivity(BaseDataListActivity.createIntent(context, baseDataFormModel, controlId), 1);

    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {

    }


    /**
     * Converts the must quantity from the base-unit quantity, and the qualified quantity from
     * FPrevUnitId, into the newly selected unit. Both are written to the entry on the worker
     * thread, and the two views are then refreshed on the UI thread.
     */
    public void UnitTranslation(){
        showProgressDialog("正在进行单位转换...");
        runThread("initData", new Runnable() {
            @Override
            public void run() {
                //必收数量转换
                double bq = AppUtils.convertQty(modelEntry.getFMaterialId(),
                       modelEntry.getFBaseUnitId(),
                        modelEntry.getFBaseUnitQty(),
                        modelEntry.getFUnitId());
                // The converted value is stored as both the must and the all-must quantity.
                modelEntry.setFMustQty(bq);
                modelEntry.setFAllMustQty(bq);

                //实收数量转换
                double eq=AppUtils.convertQty(modelEntry.getFMaterialId(),
                        FPrevUnitId,
                        modelEntry.getFQualifiedQty(),
                        modelEntry.getFUnitId());
                modelEntry.setFQualifiedQty(eq);
                dismissProgressDialog();
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvFMUSTQTY.setText(modelEntry.getFMustQty() + "");
                        // Setting this text fires the quantity watcher, which recomputes the
                        // unqualified quantity against the unconverted FInspectQty.
                        etFREALQTY.setText(modelEntry.getFQualifiedQty() + "");
                    }
                });
            }
        });
    }

    /**
     * Builds the launch intent for this screen with the entry and options as extras. The screen
     * reads its more-menu flag from the options object, not from the separate IsShowMoreMenu
     * extra.
     */
    public static Intent createIntent(Context context, QMInspectEntry modelEntry, CommonBillEditOptions options) {
        return BillViewHelper.newIntentWithSerializable(context, QMInspectBillEditActivity.class, "modelEntry", modelEntry)
                .putExtra("CommonBillEditType", CommonBillEditType.InStock)
                .putExtra("CommonBillEditOptions", options)
                .putExtra("IsShowMoreMenu", true);
    }


    /**
     * 根据生产日期计算有效期至
     */
    public void CulFExpiryDate()
    {
        // Adds FExpPeriod to the produce date in days for "D" or "日", months for "M" or "月", and
        // years for "Y" or "年". Any other unit adds nothing, so the expiry equals the produce
        // date. Calendar.add clamps the day, so a date on the 31st plus one month lands on the
        // last day of a shorter month. Text that does not parse, for example while it is being
        // typed, is caught silently and leaves the expiry unchanged.
        if (modelEntry.getFIsKFPeriod()) {
            DateFormat formatter = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
                Date date = formatter.parse(etFProduceDate.getText().toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
                    calendar.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
                    calendar.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
                    calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                // Formatted with the same pattern it was parsed with, then written to the entry
                // and shown in the expiry field.
                String str_Date = formatter.format(calendar.getTime());
                modelEntry.setFExpiryDate(str_Date);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {
            }
        }
    }

    /**
     * A picker preset to the given date. Its message format includes hours and minutes, but the
     * result is stored as a date only.
     */
    private void showDatePickDialog(Date date, DateType dateType) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(dateType);
        //设置初始选中的日期
        dialog.setStartDate(date);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Writes into whichever date field opened the picker. Writing the produce date
                // also triggers the expiry recalculation through its watcher.
                if (CurrentDatePickControlId == R.id.etFProduceDate)
                {
                    etFProduceDate.setText(DataConverter.formatDateAs(date, "yyyy-MM-dd"));
                } else if (CurrentDatePickControlId == R.id.etFExpiryDate)
                {
                    etFExpiryDate.setText(DataConverter.formatDateAs(date, "yyyy-MM-dd"));
                }
            }
        });
        dialog.show();
    }

    /**
     * The same picker without a preset date, used when the field is empty or unparseable.
     */
    private void showDatePickDialog(DateType dateType) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(dateType);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                if (CurrentDatePickControlId == R.id.etFProduceDate)
                {
                    etFProduceDate.setText(DataConverter.formatDateAs(date, "yyyy-MM-dd"));
                } else if (CurrentDatePickControlId == R.id.etFExpiryDate)
                {
                    etFExpiryDate.setText(DataConverter.formatDateAs(date, "yyyy-MM-dd"));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDialogItemClick(int dialogId, int whichItem, String itemText) {
        // Both branches find the dictionary entry whose value equals the picked text. When several
        // values match, the first one in iteration order wins.
        if (dialogId == 1) {
            for (Map.Entry m : InspectDictionary.inspectStatusNames.entrySet()) {
                if (m.getValue().toString().equals(itemText)) {
                    modelEntry.setFUsePolicy_Number(m.getKey().toString());
                    modelEntry.setFUsePolicy_Name(m.getValue().toString());
                    break;
                }
            }
        }
        else if(dialogId == 2){
            for (Map.Entry m : InspectDictionary.inspectResultNames.entrySet()) {
                if (m.getValue().toString().equals(itemText)) {
                    modelEntry.setFInspectResult_Number(m.getKey().toString());
                    modelEntry.setFInspectResult_Name(m.getValue().toString());
                    // Only the inspect-result branch refreshes a view; the use-policy branch
                    // updates only the entry.
                    tvFInspectResult.setText(modelEntry.getFInspectResult_Name());
                    break;
                }
            }

        }
    }


}
