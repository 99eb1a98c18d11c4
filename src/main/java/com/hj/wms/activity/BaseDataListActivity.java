/*
 * Generic picker that lists the records of one base-data form from the server and returns the one
 * the user taps. A caller starts it through createIntent with a BaseDataFormModel and a control
 * id, and initData stores both in static fields. getListAsync queries the form's id and filter
 * with the search keyword. A tap stores the record in the static SelectBaseData and finishes with
 * RESULT_OK carrying only the control id, so the caller reads the chosen record from that field.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseHttpListActivity;
import app.util.StringUtils;
import cn.bertsir.zbar.QrManager;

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

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.BaseDataCardItemAdapter;
import app.callback.AdapterProvider;
import app.callback.DragListener;

import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.BaseDataFormModel;

import java.util.List;

public class BaseDataListActivity extends BaseHttpListActivity<BaseData, ListView, BaseDataCardItemAdapter> implements DragListener {
    public final static String TAG = "BaseDataListActivity";
    /**
     * Static fields are shared by every instance and outlive the screen; they keep the last
     * caller's values until initData sees a new form extra.
     */
    public static String ControlId="";
    /**
     * Reset to null when a form extra arrives and set on a tap; the result Intent does not carry
     * the record, so this field is how the caller gets it.
     */
    public static BaseData SelectBaseData=null;
    /**
     * Extra keys shared by createIntent and initData; changing one without the other breaks the
     * hand-over.
     */
    public final static String FormModelTAG = "FormForm";
    public final static String ControlIdTAG = "ControlId";
    public static BaseDataFormModel baseDataFormModel = null;
    public  EditText etEditTextInfo;
    public View ivEditTextInfoClear;
    public String inputedString;
    public TextView tvBaseTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_data_list, this);
        initView();
        initData();
        initEvent();

        srlBaseHttpList.autoRefresh();
    }
    @Override
    public Activity getActivity() {
        return this;
    }
    @Override
    public void initData() {
        // Only a launch with the form extra updates the static state; without it the previous form
        // model, control id and selection are kept.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null&&bundle.containsKey(FormModelTAG))
        {
            baseDataFormModel = (BaseDataFormModel)bundle.getSerializable(FormModelTAG);
            ControlId = bundle.getString(ControlIdTAG);
            SelectBaseData=null;

            // tvBaseTitle must already be bound, which is why onCreate calls initView before
            // initData.
            tvBaseTitle.setText(baseDataFormModel.getFormName());
            bundle.containsKey("Filter");
        }
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
        ivEditTextInfoClear = (View) findViewById(R.id.ivEditTextInfoClear);
        tvBaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
    }
    @Override
    public void initEvent() {
        super.initEvent();
        //调用二维码扫描方法
        findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etEditTextInfo.setText(result.getContent());
                        onRefresh();
                    }
                });
            }
        });
        etEditTextInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputedString = StringUtils.getString(s);
                ivEditTextInfoClear.setVisibility(StringUtils.isNotEmpty(inputedString, true) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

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
    public void onDragBottom(boolean rtlOrBtt) {
        final boolean topToBottom = rtlOrBtt;
        if (topToBottom == false) {
            finish();
        }
    }

    @Override
    public List<BaseData> parseArray(String json) {
        List<BaseData> list = AppUtils.parseJsonArray(json, BaseData.class);
        return list;
    }
    @Override
    public void getListAsync(final int page) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String f_form_id = baseDataFormModel.getFormId();
                String f_base_order = baseDataFormModel.getFilter();
                String keyword =etEditTextInfo.getText().toString();
                AppUtils.startQueryTask(f_form_id,f_base_order,keyword, page,-page, BaseDataListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void setList(final List<BaseData> list) {
        AdapterProvider<BaseDataCardItemAdapter> listProvider = new AdapterProvider<BaseDataCardItemAdapter>() {
            @Override
            public BaseDataCardItemAdapter createAdapter() {
                // Rows get no click hooks of their own; selection goes through onItemClick.
                return new BaseDataCardItemAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        };
        setList(listProvider);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Negative positions are skipped; any other position indexes straight into the adapter's
        // list.
        if(position>=0)
        {
            SelectBaseData = adapter.list.get(position);
            // The result carries only the ControlId so the caller can tell which of its fields
            // asked; the record itself stays in SelectBaseData.
            Intent intent = BillViewHelper.emptyIntentFrom(this);
            Bundle bundle = new Bundle();
            bundle.putString(ControlIdTAG,ControlId);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SearchWord results are handled, filling the search box and reloading; any other
        // control id is ignored.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            String Controlid = bundle.getString("ControlId");
            if(Controlid.equals("SearchWord"))
            {
                etEditTextInfo.setText(result);
                onRefresh();
            }
        }
    }
    /**
     * Packs the form model as a Serializable and the control id as a string under the keys
     * initData reads.
     */
    public static Intent createIntent(Context context, BaseDataFormModel formModel,String controlid) {
        return BillViewHelper.newIntentWithSerializable(context, BaseDataListActivity.class, FormModelTAG, formModel)
                .putExtra(ControlIdTAG,controlid);
    }
}
