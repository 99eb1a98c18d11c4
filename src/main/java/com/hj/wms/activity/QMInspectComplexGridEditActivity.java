/*
 * Edits one grid row of an inspection item detail and hands the edited row back to the calling
 * screen. The caller builds the launch intent with createIntent, which carries the item detail
 * (limits, offsets, target value, compare symbol and status), the row being edited and the edit
 * options. onCreate binds views, then fills them from the extras, then attaches listeners. The
 * row's analysis method picks which input is shown: a typed numeric value, a value chosen from a
 * base data list, or free text. A typed numeric value recomputes the row's pass/fail result
 * against the item's rules, and Save returns the row in the activity result.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;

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
import app.task.BaseDataForms;
import app.task.InspectDictionary;

import com.hj.wms.R;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;
import com.hj.wms.model.QMInspectEntry_FItemDetail;
import com.hj.wms.model.QMInspectEntry_FItemDetail_FValueGrid;

import java.util.ArrayList;
import java.util.Map;


public class QMInspectComplexGridEditActivity extends BaseActivity implements View.OnClickListener, ItemDialog.OnDialogItemClickListener,
        AlertDialog.OnDialogButtonClickListener {
    public static final String TAG = "QMInspectComplexGridEditActivity";
    /**
     * Options for the bottom menu opened by btn_more; the chosen item comes back through
     * onActivityResult with request code 10.
     */
    public static final String[] Fun_Items = {"删除", "打印"};
    //数据对象
    public QMInspectEntry_FItemDetail model = null;
    /**
     * Row being edited; each change is written into this object, and it is the only object sent
     * back on save.
     */
    public QMInspectEntry_FItemDetail_FValueGrid modelEntry = null;
    //控件对象
    public TextView tvFInspectResult2;
    public TextView tvFInspectValueB;
    public TextView tvFUpLimitQ;
    public TextView tvFDownLimitQ;
    public TextView tvFCompareSymbol;
    public TextView tvFTargetValQ;
    public EditText etFInspectValue;
    public EditText etFInspectValueT;

    public int CurrentDatePickControlId = -1;
    public CommonBillEditOptions EditOptions = null;

    /**
     * Packs the item, the row and the options as serializable extras; initData reads them back
     * under the same keys, so renaming a key here must be matched there.
     */
    public static Intent createIntent(Context context, QMInspectEntry_FItemDetail model, QMInspectEntry_FItemDetail_FValueGrid modelEntry,
                                      CommonBillEditOptions options) {
        Intent intent = new Intent(context, QMInspectComplexGridEditActivity.class)
                .putExtra("model", model)
                .putExtra("modelEntry", modelEntry)
                .putExtra("CommonBillEditType", CommonBillEditType.InStock)
                .putExtra("CommonBillEditOptions", (CommonBillEditOptions) options)
                .putExtra("IsShowMoreMenu", true);
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void initData() {

        // The intent field is inherited from the base activity and is assigned here before any
        // extra is read.
        intent = getIntent();
        modelEntry = (QMInspectEntry_FItemDetail_FValueGrid) intent.getSerializableExtra("modelEntry");

        model = (QMInspectEntry_FItemDetail) intent.getSerializableExtra("model");
        // EditOptions keeps its null default when the extra is absent; it is dereferenced later
        // inside the modelEntry branch.
        if (intent.getSerializableExtra("CommonBillEditOptions") != null)
            this.EditOptions = (CommonBillEditOptions) intent.getSerializableExtra("CommonBillEditOptions");

        // With no row extra the screen keeps its layout defaults; when a row is present the item
        // is dereferenced as well, so callers pass both.
        if (modelEntry != null) {
            // Shows each limit with its offset, for example an upper limit of 10 with offset 2
            // reads "10(上偏差:2)"; the same offsets widen the accepted range in CulInspectResult.
            tvFUpLimitQ.setText(model.getFUpLimitQ() + "(上偏差:" + model.getFUpOffsetQ() + ")");
            tvFDownLimitQ.setText(model.getFDownLimitQ() + "(下偏差:" + model.getFDownOffsetQ() + ")");
            tvFCompareSymbol.setText(model.getFCompareSymbol() + "");
            tvFTargetValQ.setText(model.getFTargetValQ() + "");
            tvFInspectResult2.setText(modelEntry.getFInspectResult2_FName());
            tvFInspectValueB.setText(modelEntry.getFInspectValueB_FName());

            // Method "1" shows the numeric field and disables the result row, because the result
            // is then computed from the typed value; methods "2" and "3" show the base data picker
            // or the text field instead, and any other code leaves the layout as inflated.
            if (modelEntry.getFAnalysisMethod_FNumber().equals("1")) {
                this.findViewById(R.id.llFInspectValue).setVisibility(View.VISIBLE);
                this.findViewById(R.id.llFInspectValueB).setVisibility(View.GONE);
                this.findViewById(R.id.llFInspectValueT).setVisibility(View.GONE);
                this.findViewById(R.id.llFInspectResult2).setEnabled(false);
            } else if (modelEntry.getFAnalysisMethod_FNumber().equals("2")) {
                this.findViewById(R.id.llFInspectValue).setVisibility(View.GONE);
                this.findViewById(R.id.llFInspectValueB).setVisibility(View.VISIBLE);
                this.findViewById(R.id.llFInspectValueT).setVisibility(View.GONE);
            } else if (modelEntry.getFAnalysisMethod_FNumber().equals("3")) {
                this.findViewById(R.id.llFInspectValue).setVisibility(View.GONE);
                this.findViewById(R.id.llFInspectValueB).setVisibility(View.GONE);
                this.findViewById(R.id.llFInspectValueT).setVisibility(View.VISIBLE);
            }
            // Both fields are filled before initEvent attaches the text watcher, so loading a
            // stored value does not recompute the stored result.
            etFInspectValue.setText(modelEntry.getFInspectValue());
            etFInspectValueT.setText(modelEntry.getFInspectValueT());
            // The bottom panel holding the more button is shown only when the options allow the
            // more menu.
            if (EditOptions.IsShowMoreMenu)
                this.findViewById(R.id.bottom_panel).setVisibility(View.VISIBLE);
            else this.findViewById(R.id.bottom_panel).setVisibility(View.GONE);
        }
    }

    public void initEvent() {
        this.findViewById(R.id.btn_save).setOnClickListener(this);
        this.findViewById(R.id.btn_more).setOnClickListener(this);
        this.findViewById(R.id.llFInspectResult2).setOnClickListener(this);
        this.findViewById(R.id.llFInspectValueB).setOnClickListener(this);
        // Only onTextChanged acts; every keystroke in the numeric field reevaluates the pass/fail
        // result.
        etFInspectValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CulInspectResult();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void initView() {
        tvFInspectResult2 = (TextView) this.findViewById(R.id.tvFInspectResult2);
        tvFInspectValueB = (TextView) this.findViewById(R.id.tvFInspectValueB);
        tvFUpLimitQ = (TextView) this.findViewById(R.id.tvFUpLimitQ);
        tvFDownLimitQ = (TextView) this.findViewById(R.id.tvFDownLimitQ);
        tvFCompareSymbol = (TextView) this.findViewById(R.id.tvFCompareSymbol);
        tvFTargetValQ = (TextView) this.findViewById(R.id.tvFTargetValQ);
        etFInspectValue = (EditText) this.findViewById(R.id.etFInspectValue);
        etFInspectValueT = (EditText) this.findViewById(R.id.etFInspectValueT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is the bottom menu; every other request is treated as a base data pick
        // identified by the ControlId extra.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                data.getIntExtra("RESULT_ITEM_ID", -1);
            } else {
                String Controlid = data.getExtras().getString("ControlId");
                if (Controlid.equals("tvFInspectValueB")) {
                    // The picked record is read from a static field of BaseDataListActivity rather
                    // than from the result intent, so it must be set before that screen returns.
                    if (BaseDataListActivity.SelectBaseData != null) {
                        tvFInspectValueB.setText(BaseDataListActivity.SelectBaseData.getFName());
                        modelEntry.setFInspectValueB_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
                        modelEntry.setFInspectValueB_FName(BaseDataListActivity.SelectBaseData.getFName());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Copies both text fields into the row, then returns it with ControlId
            // "EditmodelEntry"; the result and picked values were already stored when chosen.
            case R.id.btn_save:
                modelEntry.setFInspectValue(etFInspectValue.getText().toString());
                modelEntry.setFInspectValueT(etFInspectValueT.getText().toString());
                getIntent().getExtras();
                Intent data = new Intent();
                data.putExtra("ControlId", "EditmodelEntry").putExtra("modelEntry", modelEntry);
                this.setResult(RESULT_OK, data);
                this.finish();
                break;
            case R.id.btn_more:
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", this, 10, false);
                break;
            case R.id.llFInspectValueB:
                // Request code 1 brings the picked inspect value back into onActivityResult's base
                // data branch.
                toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.inspectValueForm, "tvFInspectValueB"), 1);
                break;
            case R.id.llFInspectResult2:
                ArrayList<String> names = new ArrayList<String>();
                // Lists every result name from the dictionary except key "3"; the dialog returns
                // the chosen name with request code 2.
                for (Map.Entry<String, String> entry : InspectDictionary.inspectResultNames.entrySet()) {
                    if (entry.getKey().equals("3")) continue;
                    names.add(entry.getValue().toString());
                }
                String[] nameArray = names.toArray(new String[names.size()]);
                ItemDialog dialog = new ItemDialog(context, nameArray, "检验结果", 2, this);
                dialog.show();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qminspect_complex_grid_edit);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
    }

    @Override
    public void onDialogItemClick(int requestCode, int position, String value) {
        // Maps the chosen name back to its key by scanning the dictionary and stops at the first
        // entry whose name matches, so duplicate names resolve to whichever the map iterates
        // first.
        if (requestCode == 2) {

            for (Map.Entry<String, String> entry : InspectDictionary.inspectResultNames.entrySet()) {
                if (entry.getValue().toString().equals(value)) {
                    modelEntry.setFInspectResult2_FNumber(entry.getKey().toString());
                    modelEntry.setFInspectResult2_FName(entry.getValue().toString());
                    tvFInspectResult2.setText(modelEntry.getFInspectResult2_FName());
                    break;
                }
            }

        }
    }

    //计算 检验结果
    private void CulInspectResult() {

        // Empty or blank input leaves the stored result unchanged, and a value that does not parse
        // is caught below and only logged.
        String strFInspectValue = etFInspectValue.getText().toString().trim();
        if (strFInspectValue.equals("")) {
            return;
        }
        try {
            double curFInspectValue = Double.parseDouble(strFInspectValue);
            // The item status is the result for a passing value; a failing value flips it, "1" to
            // "2" and anything else to "1".
            String InspectResult = model.getFItemStatus();
            // Zero or negative values skip evaluation entirely, so the previous result stays.
            if (curFInspectValue > 0) {
                switch (model.getFCompareSymbol()) {
                    // Example: target 10, status "1"; a value of 12 passes and keeps "1", while 8
                    // fails and becomes "2".
                    case ">":
                        if (curFInspectValue > model.getFTargetValQ()) InspectResult = model.getFItemStatus();
                        else if (model.getFItemStatus().equals("1")) InspectResult = "2";
                        else InspectResult = "1";
                        break;
                    case ">=":
                        if (curFInspectValue >= model.getFTargetValQ()) InspectResult = model.getFItemStatus();
                        else if (model.getFItemStatus().equals("1")) InspectResult = "2";
                        else InspectResult = "1";
                        break;
                    case "<":
                        if (curFInspectValue < model.getFTargetValQ()) InspectResult = model.getFItemStatus();
                        else if (model.getFItemStatus().equals("1")) InspectResult = "2";
                        else InspectResult = "1";
                        break;
                    case "<=":
                        if (curFInspectValue <= model.getFTargetValQ()) InspectResult = model.getFItemStatus();
                        else if (model.getFItemStatus().equals("1")) InspectResult = "2";
                        else InspectResult = "1";
                        break;
                    case "=":
                        // "=" and "between" use the same closed range from the lower limit minus
                        // its offset to the upper limit plus its offset; lower 5 with offset 1 and
                        // upper 10 with offset 2 accept 4 through 12.
                        if (!(curFInspectValue >= model.getFDownLimitQ() - model.getFDownOffsetQ()) || !(curFInspectValue <= model.getFUpLimitQ() + model.getFUpOffsetQ())) {
                            if (model.getFItemStatus().equals("1")) InspectResult = "2";
                            else InspectResult = "1";
                        } else InspectResult = model.getFItemStatus();
                        break;
                    case "between":
                        if (!(curFInspectValue >= model.getFDownLimitQ() - model.getFDownOffsetQ()) || !(curFInspectValue <= model.getFUpLimitQ() + model.getFUpOffsetQ())) {
                            if (model.getFItemStatus().equals("1")) InspectResult = "2";
                            else InspectResult = "1";
                        } else InspectResult = model.getFItemStatus();
                        break;
                    case "<>":
                        // "<>" fails only on an exact double match with the target, so 10.0
                        // against a target of 10 fails and 10.01 passes.
                        if (curFInspectValue == model.getFTargetValQ()) {
                            if (model.getFItemStatus().equals("1")) InspectResult = "2";
                            else InspectResult = "1";
                        } else InspectResult = model.getFItemStatus();

                        break;

                }
                // Only "1" is stored as the pass code; any other outcome, including an unknown
                // compare symbol with a status other than "1", is stored as "2".
                if (InspectResult.equals("1")) {
                    modelEntry.setFInspectResult2_FNumber("1");
                    modelEntry.setFInspectResult2_FName("合格");


                } else {
                    modelEntry.setFInspectResult2_FNumber("2");
                    modelEntry.setFInspectResult2_FName("不合格");

                }
                tvFInspectResult2.setText(modelEntry.getFInspectResult2_FName());

            }

        } catch (Exception e) {
            // Parse failures and null values from the item are printed here and the row is left
            // unchanged.
            e.printStackTrace();
        }

    }

}
