/*
 * Lists materials that match the search field and lets each row open the material edit screen from
 * its print button. A camera scan, the keyboard search action, the search button and returned
 * results each call onRefresh. getListAsync reads the field only after a one-second delay, then
 * runs the search chosen by MaterialType. Typing by itself only toggles the clear button and never
 * starts a search. onCreate binds views, reads the type from the intent, wires events and then
 * starts the first automatic refresh.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.base.BaseHttpListActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import app.task.MaterialSearch;
import app.adapter.MaterialItemAdapter;
import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.callback.AdapterProvider;
import app.callback.DragListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.Material;

import java.util.List;
import java.util.Map;

import app.util.StringUtils;

public class BDMaterialListActivity extends BaseHttpListActivity<Material, ListView, MaterialItemAdapter>
        implements DragListener {

    public static final String TAG = "BDMaterialListActivity";
    public EditText etEditTextInfo;
    public String inputedString;
    public View ivEditTextInfoClear;

    /**
     * Chooses the search call in getListAsync; it defaults to "BDMaterial" and is overridden only
     * by a non-null "MaterialType" intent extra.
     */
    public String MaterialType = "BDMaterial";

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getListAsync(final int page) {
        // The query text is read when the delayed runnable runs, one second after the call, so
        // edits made during that second are included.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MaterialType.equals("BDMaterial")) {
                    // The page is passed both as-is and negated; page 2, for example, sends 2 and
                    // -2.
                    MaterialSearch.searchMaterialsAsync(etEditTextInfo.getText().toString(), page, -page,
                            BDMaterialListActivity.this);
                } else {
                    // Any type other than "BDMaterial" goes through searchMaterials instead of the
                    // async variant, with the same arguments.
                    MaterialSearch.searchMaterials(etEditTextInfo.getText().toString(), page, -page,
                            BDMaterialListActivity.this);
                }
            }
        }, 1000);

    }

    public static Intent createIntent(Context context, String MtrlType) {
        Intent intent = BillViewHelper.newIntentWithString(context, BDMaterialListActivity.class, "BDMaterialListActivity", TAG);
        intent.putExtra("MaterialType", MtrlType);
        return intent;
    }

    /**
     * Copies every map entry as a string extra. Only a "MaterialType" entry is read back, in
     * initData; other keys have no effect here.
     */
    public static Intent createIntent(Context context, Map<String, String> contentTitle) {
        Intent intent = BillViewHelper.newIntentWithString(context, BDMaterialListActivity.class, "BDMaterialListActivity", TAG);
        for (Map.Entry<String, String> entry : contentTitle.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    @Override
    public void initData() {
        super.initData();

        intent = getIntent();

        // When the extra is missing, the default "BDMaterial" set on the field stays in place.
        String type = intent.getStringExtra("MaterialType");
        if (type != null) {
            MaterialType = type;
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        // A scan fills the field and refreshes at once; typed text waits for the
                        // search button or action.
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });

        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for other actions leaves
                // their default handling to the field.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboardFor(etEditTextInfo);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardFor(etEditTextInfo);
                onRefresh();
            }
        });

        etEditTextInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getTrimmedString(s);
                if (StringUtils.isNotEmpty(inputedString, true)) {
                    ivEditTextInfoClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditTextInfoClear.setVisibility(View.GONE);
                }
            }

            // Nothing happens after edits, so the list never reloads while the user is typing.
            @Override
            public void afterTextChanged(Editable s) {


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
    public void initView() {
        super.initView();
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
    }

    @Override
    public void setList(final List<Material> list) {
        // The provider creates the adapter with its click handler, and refreshAdapter pushes each
        // newly loaded list into that adapter.
        setList(new AdapterProvider<MaterialItemAdapter>() {
            @Override
            public MaterialItemAdapter createAdapter() {
                MaterialItemAdapter adapter = new MaterialItemAdapter(context);
                adapter.onViewClickListener = new BaseView.OnViewClickListener() {
                    @Override
                    public void onViewClick(BaseView item, View view) {
                        Material material = (Material) item.data;
                        switch (view.getId()) {
                            case R.id.btn_print: {
                                //查看/编辑物料
                                toActivity(BDMaterialEditActivity.createIntent(context, material), 1);
                                break;
                            }
                            default: {
                                break;
                            }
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
    public List<Material> parseArray(String json) {
        return AppUtils.parseJsonArray(json, Material.class);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDragBottom(boolean isStartDrag) {
        // Dragging past the bottom closes the screen only when the drag ends (isStartDrag false);
        // starting a drag does nothing.
        if (isStartDrag) {

        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String ControlId = bundle.getString("ControlId");
            // "SearchWord" loads the returned text and "EditBill" clears the query; both then fall
            // through to onRefresh. Any other id returns without reloading.
            if (ControlId.equals("SearchWord")) {
                String result = bundle.getString("result");
                etEditTextInfo.setText(result);
            } else if (ControlId.equals("EditBill")) {
                etEditTextInfo.setText("");
            } else
                return;

            // After an "EditBill" result the field is empty, so this reload searches with an empty
            // query.
            onRefresh();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_material_list, this);
        initView();
        initData();
        initEvent();

        // Runs after initEvent, so the first load already has the search field and MaterialType in
        // place.
        srlBaseHttpList.autoRefresh();
    }

}
