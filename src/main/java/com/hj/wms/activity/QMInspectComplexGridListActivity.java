/*
 * Lets the user review and edit the grid of inspection values for one sampled inspection item,
 * then hands the edited item back to the caller. The item arrives serialized under "model".
 * initData copies its value-grid rows into the base list, after stamping each row with the item's
 * analysis-method number. setList builds an adapter whose row buttons mark a row passed or failed,
 * or open an edit screen with request code 2. Row edits and bottom-menu choices (request code 10)
 * come back through onActivityResult, which refreshes the adapter and calls SumQty to recount
 * failed rows into the item and the summary text. SubmitBill returns the item with RESULT_OK,
 * while the back key and return button first ask for confirmation and then return only a ControlId
 * of "EditBill".
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.adapter.QmInspectValueGridItemViewAdapter;
import app.callback.AdapterProvider;
import app.callback.DragListener;

import com.hj.wms.R;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.QMInspectEntry_FItemDetail;
import com.hj.wms.model.QMInspectEntry_FItemDetail_FValueGrid;

import java.util.ArrayList;
import java.util.List;

public class QMInspectComplexGridListActivity extends BaseListActivity<QMInspectEntry_FItemDetail_FValueGrid, ListView, QmInspectValueGridItemViewAdapter>
        implements DragListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Inspection item being edited; it stays null until initData reads the "model" extra, and
     * SumQty and SubmitBill write into it.
     */
    public QMInspectEntry_FItemDetail model = null;
    public TextView tvSumDesc;
    public Button btn_submit;
    public BarCodeSetting modelStockSetting;
    public int range = 0;
    public static int DeleBill_Req = 10012;
    /**
     * Menu labels whose index comes back as RESULT_ITEM_ID: 0 marks every row with result "1", 1
     * marks every row with result "2", and 2 clears the inspection values, so the order must match
     * the switch in onActivityResult.
     */
    public static final String[] Fun_Items = {"全部合格", "全部不合格", "清空检测值"};

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        super.initView();

        tvSumDesc = (TextView) findViewById(R.id.tvSumDesc);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setText("保存");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up tvSumDesc and btn_submit, and initView
        // must run before initData and initEvent touch those views.
        setContentView(R.layout.activity_qminspect_complex_grid_list, this);
        initView();
        initData();
        initEvent();
        onRefresh();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, QMInspectComplexGridListActivity.class);
    }

    public static Intent createIntent(Context context, QMInspectEntry_FItemDetail value) {
        // The extra key "model" must match the key initData reads back.
        return BillViewHelper.newIntentWithSerializable(context, QMInspectComplexGridListActivity.class, "model", value);
    }

    @Override
    public void getListAsync(int page) {
        // Only shows the progress dialog, because the rows come from the passed-in item; the
        // UI-thread runnable posted in initData dismisses it.
        showProgressDialog(R.string.loading);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        // Without a "model" extra nothing is loaded, and model and list are left as they were.
        if (intent.getSerializableExtra("model") != null) {
            this.model = (QMInspectEntry_FItemDetail) intent.getSerializableExtra("model");
            tvBaseTitle.setText(BillViewHelper.newBuilderFrom("抽检项目:").append(model.getFInspectItemId_FName()).toString());
            // The worker thread only posts back to the UI thread, so all list changes and
            // onLoadSucceed happen on the UI thread.
            runThread("initData", new Runnable() {
                @Override
                public void run() {
                    runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            list = model.getListFValueGrid();
                            for (int i = 0; i <= list.size() - 1; i++) {
                                // Every row receives the parent item's analysis-method number, so
                                // rows share one value.
                                list.get(i).setFAnalysisMethod_FNumber(model.getFAnalysisMethod_FNumber());
                            }
                            // Reports the rows as page 1 in a single load.
                            onLoadSucceed(1, list);
                        }
                    });
                }
            });

        }
    }

    @Override
    public void initEvent() {
        lvBaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // The menu is shown with request code 10, which onActivityResult handles separately from
        // the ControlId-based results.
        findViewById(R.id.btn_Option).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项"
                        , QMInspectComplexGridListActivity.this, 10, false);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitBill();
            }
        });
    }

    /**
     * Copies the rows into a new list, stores it in the item, and returns the item under
     * "modelEntry" with ControlId "EditmodelEntry" and RESULT_OK; list must already be loaded.
     */
    public void SubmitBill() {
        List<QMInspectEntry_FItemDetail_FValueGrid> listT = new ArrayList<QMInspectEntry_FItemDetail_FValueGrid>();
        for (int i = 0; i <= this.list.size() - 1; i++) {
            listT.add(this.list.get(i));
        }
        model.setListFValueGrid(new ArrayList<>(listT));
        getIntent().getExtras();
        Intent intent = new Intent();
        BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent).putExtra("modelEntry", model);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Counts rows whose result number is "2" and stores the count in the item. For example, 5 rows
     * with two of them at "2" give FSUnqualifiedQty1 = 2.0, and the text shows 5 and 2.0, because
     * the count is a double.
     */
    public void SumQty() {
        if (list == null) return;
        double FSUnQualifiedCount = 0;
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getFInspectResult2_FNumber().equals("2")) {
                FSUnQualifiedCount = FSUnQualifiedCount + 1;
            }
        }

        model.setFSUnqualifiedQty1(FSUnQualifiedCount);
        tvSumDesc.setText(BillViewHelper.newBuilderFrom("抽检数量:").append(list.size())
                .append(" 不合格:").append(FSUnQualifiedCount).toString());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and raises the exit confirmation with request code 4,
            // which onDialogButtonClick handles.
            case KeyEvent.KEYCODE_BACK: {
                AlertDialog dialog = null;
                dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
                dialog.show();
                return true;
            }

            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Row most recently clicked in the adapter, which is the row passed to the edit screen.
     */
    public QMInspectEntry_FItemDetail_FValueGrid EditmodelEntry = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 10 is the bottom menu; every other request
        // is told apart by its ControlId extra.
        if (resultCode == RESULT_OK) {
            if (requestCode != 10) {
                Bundle bundle = data.getExtras();
                String controlId = bundle.getString("ControlId");
                if (controlId.equals("SearchWord")) {
                    String word = bundle.getString("result");
                }
                if (controlId.equals("OutSearchWord")) {
                    String word = bundle.getString("result");
                    return;
                }
                // The returned row replaces the first row with the same FGuidID. If none matches,
                // the list is left unchanged but is still redrawn and recounted.
                if (controlId.equals("EditmodelEntry")) {
                    QMInspectEntry_FItemDetail_FValueGrid modelDetail = (QMInspectEntry_FItemDetail_FValueGrid) bundle.getSerializable("modelEntry");
                    for (int i = 0; i <= list.size() - 1; i++) {
                        if (list.get(i).getFGuidID().equals(modelDetail.getFGuidID())) {
                            list.set(i, modelDetail);
                            break;
                        }
                    }
                    adapter.refresh(list);
                    SumQty();
                }
            } else {
                // an entry of the bottom option menu was chosen
                if (data == null) {
                    return;
                }
                // A missing id yields -1, and any id outside Fun_Items is ignored.
                int itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
                if (itemId < 0 || itemId >= Fun_Items.length) {
                    return;
                }
                switch (itemId) {
                    case 0:
                        // Case 0 sets every row to result number "1", case 1 sets every row to
                        // "2", and case 2 blanks all four value fields. The result fields are left
                        // as they are, so SumQty's count does not change for case 2.
                        for (int i = 0; i <= list.size() - 1; i++) {
                            list.get(i).setFInspectResult2_FNumber("1");
                            list.get(i).setFInspectResult2_FName("合格");
                        }
                        break;
                    case 1:
                        for (int i = 0; i <= list.size() - 1; i++) {
                            list.get(i).setFInspectResult2_FNumber("2");
                            list.get(i).setFInspectResult2_FName("不合格");
                        }
                        break;
                    case 2:
                        for (int i = 0; i <= list.size() - 1; i++) {
                            list.get(i).setFInspectValue("");
                            list.get(i).setFInspectValueB_FName("");
                            list.get(i).setFInspectValueB_FNumber("");
                            list.get(i).setFInspectValueT("");
                        }
                        break;
                }
                adapter.refresh(list);
                SumQty();
            }
        }

    }

    public List<String> listZXD = new ArrayList<String>();


    /**
     * Builds the row adapter through the provider; the anonymous classes refer to the list passed
     * in here, while SumQty reads the list field.
     */
    @Override
    public void setList(List<QMInspectEntry_FItemDetail_FValueGrid> list){
        setList(new AdapterProvider<QmInspectValueGridItemViewAdapter>() {
            @Override
            public QmInspectValueGridItemViewAdapter createAdapter() {
                QmInspectValueGridItemViewAdapter adapter =  new QmInspectValueGridItemViewAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {

                    @Override
                    public void onViewClick(BaseView ledItem,
                                            View v) {

                        // Remembers the clicked row so the edit branch can pass it to the edit
                        // screen.
                        EditmodelEntry = (QMInspectEntry_FItemDetail_FValueGrid) ledItem.data;

                        switch (v.getId()) {
                            case R.id.btn_FQualified:
                                // Pass and fail clicks change the clicked row's result number and
                                // name, redraw the list, and recount failures at once.
                                EditmodelEntry.setFInspectResult2_FNumber("1");
                                EditmodelEntry.setFInspectResult2_FName("合格");
                                QMInspectComplexGridListActivity.this.adapter.refresh(list);
                                SumQty();
                                break;

                            case R.id.btn_FUnQualified:
                                EditmodelEntry.setFInspectResult2_FNumber("2");
                                EditmodelEntry.setFInspectResult2_FName("不合格");
                                QMInspectComplexGridListActivity.this.adapter.refresh(list);
                                SumQty();
                                break;
                            case R.id.btn_edit:
                                CommonBillEditOptions viewOptions_detail = new CommonBillEditOptions.Builder().build();
                                // Request code 2 falls into the non-10 branch of onActivityResult,
                                // which matches the edited row back by FGuidID.
                                toActivity(QMInspectComplexGridEditActivity.createIntent(context, model, EditmodelEntry, viewOptions_detail), 2);
                                break;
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
        // Fills the summary text as soon as the adapter is set up.
        SumQty();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (!isPositive) return;
        switch (requestCode) {
            case 4:
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                Bundle bundle = new Bundle();
                bundle.putString("ControlId", "EditBill");
                intent.putExtras(bundle);
                getActivity().setResult(RESULT_OK, intent);
                onBackPressed();
                break;
            case R.id.btn_submit:
                SubmitBill();
                break;
            default:
                break;
        }
    }

    /**
     * Raises the same exit confirmation as the back key.
     */
    @Override
    public void onReturnClick(View v) {
        AlertDialog dialog = null;

        dialog = new AlertDialog(context, "提示", "你确认不提交直接退出？", true, 4, this);
        dialog.show();
    }


    @Override
    public void onDragBottom(boolean isBottom) {

    }

}
