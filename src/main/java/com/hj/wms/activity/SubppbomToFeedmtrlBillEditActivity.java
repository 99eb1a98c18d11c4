/*
 * Edits one line of a subcontract material list (a SubppbomEntry passed in as a serialized extra)
 * and hands the changed entry back to the caller. onCreate binds the views, fills them from the
 * entry, and only then attaches the listeners; because of this order, loading the saved values
 * does not fire the watchers, which would otherwise overwrite the real quantity or recompute the
 * expiry date. Stock, location and auxiliary property are picked in BaseDataListActivity and read
 * back in onActivityResult. Scanned or typed barcodes go into the stock field, where a text
 * watcher parses them. Saving parses the quantities, copies the text fields into the entry,
 * validates batch and shelf-life data, and returns the entry.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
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
import app.barcode.BarCodeHelper;
import app.task.BaseDataForms;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BaseDataFormModel;
import com.hj.wms.model.SubppbomEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;


/**
 * 委外用料清单编辑界面
 */
public class SubppbomToFeedmtrlBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener{

    public static final String TAG = "SubppbomToFeedmtrlBillEditActivity";

	public TextView tvFMaterialId_FNumber;
	public TextView tvFMaterialId_FName;
	public TextView tvFAuxPropId_FNumber;
	public TextView tvFStockId_FNumber;
	public EditText etFStockId_FName;
	public TextView tvFStockLocId_FNumber;
	public TextView tvFUnitId_FName;
	public EditText etFMUSTQTY;
	public EditText etFREALQTY;
	public EditText etFLot_Text;
    public EditText etFProduceDate;
    public EditText etFExpiryDate;
	public EditText etFNote;

	/**
	 * The line being edited. initData deserializes it, and the barcode watcher, onActivityResult
	 * and the save branch change it in place before it is sent back whole. If the extra is missing
	 * it stays null and initData fills nothing.
	 */
	public SubppbomEntry modelEntry = null;

	/**
	 * 跳转到编辑窗体
	 */
	public static Intent createIntent(Context context, SubppbomEntry modelEntry) {
		// Stores the entry under the key "modelEntry", the same key initData reads. The edited
		// entry only reaches the caller through setResult if the caller starts this screen for a
		// result.
		return BillViewHelper.newIntentWithSerializable(context,
				SubppbomToFeedmtrlBillEditActivity.class, "modelEntry",
				modelEntry);
	}

    /**
     * 生产日期改变时，修改有效期至的值
     *
     */
    public void CulFExpiryDate()
    {
        // Parses the production date as yyyy-MM-dd, adds FExpPeriod in the unit named by FExpUnit
        // (D/日 days, M/月 months, Y/年 years), then writes the result to both the entry and the
        // expiry field. For example, unit "M" with period 6 gives a date six months after the
        // production date. Any other unit adds nothing, so the expiry date equals the production
        // date. This runs on every keystroke, so half-typed text often fails to parse; the
        // exception is caught and the previous expiry date stays.
        if (modelEntry.getFIsKFPeriod())//物料启用保质期才修改有效期至
        {
            DateFormat dateRecord = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
            try {
                Date date = dateRecord.parse(etFProduceDate.getText().toString());
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(date);
                if (modelEntry.getFExpUnit().equals("D")||modelEntry.getFExpUnit().equals("日"))
                {
                    rightNow.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
                }
                else if (modelEntry.getFExpUnit().equals("M")||modelEntry.getFExpUnit().equals("月"))
                {
                    rightNow.add(Calendar.MONTH, modelEntry.getFExpPeriod());
                }
                else if (modelEntry.getFExpUnit().equals("Y")||modelEntry.getFExpUnit().equals("年"))
                {
                    rightNow.add(Calendar.YEAR, modelEntry.getFExpPeriod());
                }
                String expiryDate = dateRecord.format(rightNow.getTime());
                modelEntry.setFExpiryDate(expiryDate);
                etFExpiryDate.setText(modelEntry.getFExpiryDate());
            } catch (Exception e) {

            }
        }

    }

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Must run after initView because it writes into the view fields. It must also run before
	 * initEvent so that these setText calls do not trigger the watchers.
	 */
	public void initData() {
		intent = getIntent();
		modelEntry = (SubppbomEntry) intent.getSerializableExtra("modelEntry");
		if (modelEntry != null) {
			// 填充数据到界面
			tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
			tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
			tvFAuxPropId_FNumber
					.setText(modelEntry.getFAuxPropId_FName());
			tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
			// 有默认仓库名称时显示为提示
			if (!modelEntry.getFStockId_FName().equals("")) {
				etFStockId_FName.setHint(modelEntry.getFStockId_FName());
			} else {
				etFStockId_FName.setHint(R.string.can_stock_zone);
			}

			tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
			// 有仓位或启用仓位管理时显示仓位
			if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
				findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
			}
			// 根据物料设置显示批号等字段
			if (modelEntry.getFIsBatchManage()) {
				findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
			}
            //根据物料启用保质期设置显示生产日期保质期至
            if (modelEntry.getFIsKFPeriod()) {
                // The helper takes pairs of a view id and a visibility value.
                BillViewHelper.setViewsVisibility(this,
                        R.id.llFProduceDate, View.VISIBLE,
                        R.id.llFExpiryDate, View.VISIBLE
                );
            } else {
                BillViewHelper.setViewsVisibility(this,
                        R.id.llFProduceDate, View.GONE,
                        R.id.llFExpiryDate, View.GONE
                );
            }

			tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
			// Concatenating the double gives text such as "5.0". parseDoubleText reads this back
			// on save.
			etFMUSTQTY.setText("" + modelEntry.getFMustQty());
            BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);

			etFLot_Text.setText(modelEntry.getFLot_Text());
            etFProduceDate.setText(modelEntry.getFProduceDate());
            etFExpiryDate.setText(modelEntry.getFExpiryDate());
			etFNote.setText(modelEntry.getFNote());
		}
	}

	/**
	 * Registers click handling for the save, scan and picker rows, plus three text watchers: stock
	 * barcode, must-quantity sync and expiry recalculation.
	 */
	public void initEvent() {
		// 注册点击事件，同时将参数传给onClick方法
		BillViewHelper.setClickListeners(this,
				R.id.btn_save, SubppbomToFeedmtrlBillEditActivity.this,
				R.id.llFAuxPropId, this);
		BillViewHelper.setClickListeners(this,
				R.id.llUserStock, SubppbomToFeedmtrlBillEditActivity.this,
				R.id.llUserStockLoc, SubppbomToFeedmtrlBillEditActivity.this
		);
		findViewById(R.id.btn_qrcode).setOnClickListener(this);

		//监听仓库文本框值变化，处理输入的条码事件
		etFStockId_FName.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				String stockTextValue=etFStockId_FName.getText().toString().trim();
				// Only text the helper recognises as starting with the stock prefix is treated as
				// a barcode. Any other text is left as typed and ignored here.
				if(BillViewHelper.startsWithStockPrefix(WmsApplication.instance, stockTextValue))
				{
					//这里要区分是仓库还是仓位条码
					BarCodeSetting barcode=BarCodeHelper.parseBarCode(stockTextValue);
					// The barcode replaces the stock id, number and name.
					modelEntry.setFStockId(barcode.getFStockId());
					modelEntry.setFStockId_FNumber(barcode.getFStockId_FNumber());
					//条码里有仓位时带出仓位，否则清空仓位
					if (BillViewHelper.copyStockLocId(barcode,modelEntry)>0)
					{
						modelEntry.setFStockLocId(barcode.getFStockLocId());
						modelEntry.setFStockLocId_FNumber(barcode.getFStockLocId_FNumber());
						modelEntry.setFStockLocId_FName(barcode.getFStockLocId_FName());
						modelEntry.setFIsOpenLocation(true);
					}
					else
					{
						modelEntry.setFStockLocId(0);
						modelEntry.setFStockLocId_FNumber("");
						modelEntry.setFStockLocId_FName("");
						modelEntry.setFIsOpenLocation(false);
					}

					//条码扫描到单据体值
					tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
					// Clearing the text readies the field for the next scan. This setText call
					// runs this watcher again, this time with empty text.
					etFStockId_FName.setText("");

					if(!modelEntry.getFStockId_FName().equals("")){
						etFStockId_FName.setHint(modelEntry.getFStockId_FName());
					}else {
						etFStockId_FName.setHint(R.string.can_stock_zone);
					}

					tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
					// Here only a positive location id shows the row. This matches the flag set
					// just above, since location management is on only in the positive case.
					if (modelEntry.getFStockLocId() > 0) {
						findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

		/**
		 * 应发数变化时，设置实发数与其同步
		 */
		etFMUSTQTY.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Every change to the must quantity copies its trimmed text into the real
				// quantity. Any separate edit to the real quantity must therefore come after the
				// must quantity is final.
				String edString = StringUtils.getTrimmedString(s);
				etFREALQTY.setText(edString);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

        //生产日期变化时重新计算有效期至
        etFProduceDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Recomputes the expiry date on each change. Because initEvent runs after
                // initData, the production date loaded at start does not overwrite the stored
                // expiry date.
                CulFExpiryDate();
            }
        });
	}

	/**
	 * Binds the view fields. initData and initEvent depend on these, so this must run first.
	 */
	public void initView() {
		tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
		tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
		tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
		tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
		etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
		tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
		tvFUnitId_FName = (TextView) findViewById(R.id.tvFUnitId_FName);
		etFMUSTQTY = (EditText) findViewById(R.id.etFMUSTQTY);
		etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
		etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
        etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
        etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
		etFNote = (EditText) findViewById(R.id.etFNote);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked record comes from the static BaseDataListActivity.SelectBaseData, not from
		// the intent. ControlId tells which picker returned, and requestCode is not checked. If
		// SelectBaseData is null, the fields are left unchanged.
		if (resultCode == RESULT_OK) {
			Bundle bunde = data.getExtras();
			String controlId = bunde.getString("ControlId");
			if (controlId.equals("tvFStockId_FNumber")) {
				// 选择仓库
				if (BaseDataListActivity.SelectBaseData != null) {
					tvFStockId_FNumber
							.setText(BaseDataListActivity.SelectBaseData
									.getFNumber());
					modelEntry.setFStockId(BaseDataListActivity.SelectBaseData
							.getFID());
					modelEntry
							.setFStockId_FNumber(BaseDataListActivity.SelectBaseData
									.getFNumber());
					modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());

					// 有仓库名称时显示为提示
					if (!modelEntry.getFStockId_FName().equals("")) {
						etFStockId_FName.setHint(modelEntry.getFStockId_FName());
					} else {
						etFStockId_FName.setHint(R.string.can_stock_zone);
					}

					//修改仓库则清空仓位
					tvFStockLocId_FNumber.setText("");
					modelEntry.setFStockLocId(0);
					modelEntry.setFStockLocId_FNumber("");
					modelEntry.setFStockLocId_FName("");
					// An FEx01 value of "1" turns location management on and shows the location
					// row. Any other value turns it off and hides the row.
					if (BaseDataListActivity.SelectBaseData.getFEx01()
							.equals("1")) {
						// 设置仓位开启
						BillViewHelper.setLocationOpen(true, modelEntry,
								this, R.id.llUserStockLoc, View.VISIBLE
						);
					} else {
						BillViewHelper.setLocationOpen(false, modelEntry,
								this, R.id.llUserStockLoc, View.GONE
						);
					}

				}
			} else if (controlId.equals("tvFStockLocId_FNumber"))
			{
				// 仓位
				if (BaseDataListActivity.SelectBaseData != null) {
					tvFStockLocId_FNumber
							.setText(BaseDataListActivity.SelectBaseData
									.getFName());
					// The record's FID is cast to int because the location id is stored as an int.
					modelEntry
							.setFStockLocId((int) BaseDataListActivity.SelectBaseData
									.getFID());
					modelEntry
							.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData
									.getFNumber());
					modelEntry
							.setFStockLocId_FName(BaseDataListActivity.SelectBaseData
									.getFName());
				}
			} else if (controlId.equals("tvFAuxPropId_FNumber")) {
				// 辅助属性
				if (BaseDataListActivity.SelectBaseData != null) {
					tvFAuxPropId_FNumber
							.setText(BaseDataListActivity.SelectBaseData
									.getFName());
					modelEntry
							.setFAuxPropId(BaseDataListActivity.SelectBaseData
									.getFID());
					modelEntry
							.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData
									.getFNumber());
					modelEntry
							.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData
									.getFName());
				}
			} else if (controlId.equals("SearchWord")) {
				// 扫描过来的直接赋值
				String codeBar = bunde.getString("result");
				// The scanned text goes into the stock field, so the barcode watcher handles it
				// exactly like typed input.
				etFStockId_FName.setText(codeBar);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subppbom_to_feedmtrl_bill_edit);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {

	}

	@Override
	public void onClick(View v) {
		// The picker cases only set i, and a single launch at the end uses request code 1. The
		// scan and save cases finish their work inside their own case.
		Intent i = null;
		switch (v.getId()) {
            case R.id.btn_qrcode:
                // The scan result is written into the stock field, so it goes through the same
                // barcode watcher as typed text.
                QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult result) {
                        etFStockId_FName.setText(result.getContent());
                    }
                });
                break;
            case R.id.btn_save:
                // Both quantities are parsed before either is stored. A format error shows a toast
                // and returns, leaving the entry's quantities unchanged.
                double FMUSTQTY, FREALQTY;
                try {
                    FMUSTQTY = BillViewHelper.parseDoubleText(etFMUSTQTY);
                    FREALQTY = BillViewHelper.parseDoubleText(etFREALQTY);
                } catch (NumberFormatException e) {
                    showShortToast("数量格式错误！");
                    return;
                }
                modelEntry.setFMustQty(FMUSTQTY);
                modelEntry.setFQty(FREALQTY);
                // The text fields are copied into the entry before validation, so the checks below
                // see what is currently on screen.
                BillViewHelper.setLotTextFromText(etFLot_Text,modelEntry);
                BillViewHelper.setProduceDateFromText(etFProduceDate,modelEntry);
                BillViewHelper.setExpiryDateFromText(etFExpiryDate,modelEntry);
                BillViewHelper.setNoteFromText(etFNote,modelEntry);
                // 校验数据
                String msg = "";
                if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
                    msg = "物料启用批号管理，批号不能为空！";
                }

                if (msg.equals("") && modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
                    msg = "物料启用保质期管理，生产日期不能为空！";
                }

                if (msg.equals("") && modelEntry.getFIsKFPeriod()) {
                    if (modelEntry.getFExpiryDate().equals("")) {
                        msg = "物料启用保质期管理，有效期至不能为空！";
                    }
                }

                if (!msg.equals("")) {
                    showShortToast(msg);
                    return;
                }

                // A non-empty production date must first match four digits, a dash, two digits, a
                // dash and two digits. It is then parsed with the helper's yyyy-MM-dd format, and
                // a parse exception gives the same message.
                if (msg.equals("") && modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
                    //4位年-2位月-2位日
                    String strNumberTail = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
                    Pattern patternRecord;
                    patternRecord = Pattern.compile(strNumberTail);
                    if (!BillViewHelper.matchesProduceDate(modelEntry,patternRecord)) {
                        msg = "生产日期格式错误！";
                        showShortToast(msg);
                        return;
                    }

                    DateFormat dateRecord = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                    try {
                        dateRecord.parse(modelEntry.getFProduceDate());
                    } catch (Exception e) {
                        msg = "生产日期格式错误！";
                        showShortToast(msg);
                        return;
                    }
                }

                // The expiry date goes through the same pattern check and parse check. Its parse
                // failure message also names the expected format.
                if (msg.equals("") && modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
                    String strNumberTail = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
                    Pattern patternRecord;
                    patternRecord = Pattern.compile(strNumberTail);
                    if (!BillViewHelper.matchesExpiryDate(modelEntry,patternRecord)) {
                        msg = "有效期至格式错误！";
                        showShortToast(msg);
                        return;
                    }
                    DateFormat dateRecord = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
                    try {
                        dateRecord.parse(modelEntry.getFExpiryDate());
                    } catch (Exception e) {
                        msg = "有效期至格式错误！格式为yyyy-MM-dd";
                        showShortToast(msg);
                        return;
                    }
                }

                // The result carries ControlId "EditmodelEntry" and the serialized entry. The
                // caller tells this result apart from others by that ControlId.
                Intent intent = BillViewHelper.emptyIntentFrom(this);
                // 返回界面数据
                BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                        .putExtra("modelEntry", modelEntry);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.llUserStock:
                // 跳转仓库
                i = BaseDataListActivity.createIntent(
                        context, BaseDataForms.stockForm, "tvFStockId_FNumber");
                break;
            case R.id.llFAuxPropId:
                // 跳转辅助属性
                BaseDataFormModel formModel = BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm);
                i = BaseDataListActivity.createIntent(
                        context, formModel, "tvFAuxPropId_FNumber");
                break;
            case R.id.llUserStockLoc:
                // 跳转仓位
                i = BaseDataListActivity.createIntent(
                        context,
                        BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm), "tvFStockLocId_FNumber");
                break;
		}
		if (i != null) {
			// All pickers share request code 1. onActivityResult tells them apart only by the
			// ControlId they return.
			toActivity(i, 1);
		}
	}

}
