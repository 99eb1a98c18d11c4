/*
 * Shows one bill entry's material data, lets the user edit its lot, dates, serial numbers and
 * packing quantity, and then prints labels, previews its QR code or uploads picked images as
 * material attachments. onCreate runs initView, initData and initEvent in that order, so the views
 * are bound before they are filled and given listeners. Every action first copies the form fields
 * into the shared modelEntry and checks them, then reads that entry. The options menu, the image
 * picker and the base-data list all report back through onActivityResult, which routes each one by
 * its request code.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import app.config.AppConfig;
import zuo.biao.library.ui.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.task.BaseDataForms;
import app.task.FileUploader;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.WebServiceOptResult;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import app.callback.DragListener;
import app.callback.HttpResponseListener;

/**
 * Acts as the click listener for the print button and the aux-property row. It also serves as the
 * dialog-button listener passed to every AlertDialog here, and that callback does nothing.
 */
public class BDMaterialEditActivity extends BaseActivity implements View.OnClickListener, DragListener, AlertDialog.OnDialogButtonClickListener {
	public static final String TAG = "BDMaterialEditActivity";
	/**
	 * Menu order matters: onActivityResult maps index 0 to the QR preview and index 1 to the image
	 * picker, and it rejects any index outside this array's length.
	 */
	public static final String []Fun_Items=new String[] {"二维码预览","上传物料图片附件"};
	/**
	 * The single entry edited by this screen. Print, preview, scan, search and upload all read it
	 * after the form values have been copied into it.
	 */
	public BillEntryModel modelEntry =null;
	public TextView tvFMaterialId_FNumber;
	public TextView tvFMaterialId_FName;
	public TextView tvFMaterialId_FSpecification;
	public TextView tvFAuxPropId_FNumber;
	public TextView tvFExpiryDateInfo;
	public EditText etFPrintCount;
	public EditText etFREALQTY;
	public EditText etFPACKINGQTY;
	public EditText etFLot_Text;
	public EditText etFProduceDate;
	public EditText etFExpiryDate;
	public EditText etFSN;
	public boolean IsReadOnly=false;
	/**
	 * Image URIs returned by the picker. onActivityResult sets them and SubmitBill reads them.
	 */
	public List<Uri> mSelected ;
	/**
	 * Request code 88 keeps the picker result apart from the bottom menu (10) and the list and
	 * preview screens (1) in onActivityResult.
	 */
	public int REQUEST_CODE_CHOOSE=88;
	/**
	 * SubmitBill replaces this list on each call, and the upload thread reads it afterwards.
	 */
	public List<File> fileList=new ArrayList<File>();

	/**
	 * The extra key "modelEntry" must match the key that initData reads back with
	 * getSerializableExtra.
	 */
	public static Intent createIntent(Context context, BillEntryModel entry) {
		return BillViewHelper.newIntentWithSerializable(context, BDMaterialEditActivity.class, "modelEntry", entry);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bd_material_edit);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
		tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
		tvFMaterialId_FSpecification = (TextView) findViewById(R.id.tvFMaterialId_FSpecification);
		tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
		tvFExpiryDateInfo = (TextView) findViewById(R.id.tvFExpiryDateInfo);
		etFPrintCount = (EditText) findViewById(R.id.etFPrintCount);
		etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
		etFPACKINGQTY = (EditText) findViewById(R.id.etFPACKINGQTY);
		etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
		etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
		etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
		etFSN = (EditText) findViewById(R.id.etFSN);
	}
	@Override
	public void initData() {
		intent = getIntent();
		modelEntry = (BillEntryModel) intent.getSerializableExtra("modelEntry");
		if (modelEntry!= null) {
			tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
			tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
			if(modelEntry.getFIsAuxProp()) {
				BillViewHelper.setViewsVisibility(BDMaterialEditActivity.this, R.id.llFAuxPropId,View.VISIBLE
						,R.id.dhFAuxPropId,View.VISIBLE);
			}else {
				BillViewHelper.setViewsVisibility(BDMaterialEditActivity.this, R.id.llFAuxPropId,View.GONE
						,R.id.dhFAuxPropId,View.GONE);
			}
			tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
			tvFMaterialId_FSpecification.setText(modelEntry.getFMaterialId_FSpecification());
			etFLot_Text.setText(modelEntry.getFLot_Text());
			etFProduceDate.setText(modelEntry.getFProduceDate());
			etFExpiryDate.setText(modelEntry.getFExpiryDate());
			// Maps the expiry-unit code to a display unit. For example, unit "M" with period 6
			// shows "6月". An unknown code shows the bare number.
			String unit="";
			if(modelEntry.getFExpUnit().equals("D")||modelEntry.getFExpUnit().equals("日"))unit="日";
			else if(modelEntry.getFExpUnit().equals("M")||modelEntry.getFExpUnit().equals("月"))unit="月";
			else if(modelEntry.getFExpUnit().equals("Y")||modelEntry.getFExpUnit().equals("年"))unit="年";
			tvFExpiryDateInfo.setText(modelEntry.getFExpPeriod()+unit);

			// The specification row is hidden only when the value is exactly the empty string.
			if(!modelEntry.getFMaterialId_FSpecification().equals("")) {
				findViewById(R.id.llFMaterialId_FSpecification).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.llFMaterialId_FSpecification).setVisibility(View.GONE);
			}

			if(modelEntry.getFIsBatchManage()) {
				findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
			}
			if(modelEntry.getFIsKFPeriod()) {
				BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate,View.VISIBLE
						,R.id.llFExpiryDate,View.VISIBLE);
				findViewById(R.id.llFExpiryDateInfo).setVisibility(View.VISIBLE);
			}else {
				BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate,View.GONE
						,R.id.llFExpiryDate,View.GONE);
				findViewById(R.id.llFExpiryDateInfo).setVisibility(View.GONE);
			}

			if(modelEntry.getFIsSNManage()) {
				findViewById(R.id.llFSN).setVisibility(View.VISIBLE);
			}else {
				findViewById(R.id.llFSN).setVisibility(View.GONE);
			}

			BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
			etFPACKINGQTY.setText(modelEntry.getFPackingQty()+"");

		}
	}

	@Override
	public void initEvent() {
		BillViewHelper.setClickListeners(this
				, R.id.btn_print,this
				, R.id.llFAuxPropId,this);
		findViewById(R.id.btn_Option).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BillViewHelper.showBottomMenu(BDMaterialEditActivity.this.context,Fun_Items, "INTENT_TITLE", "功能选项", BDMaterialEditActivity.this, 10, false);	
			}
		});

		// Every edit of the produce date recalculates the expiry date. Partial input such as a
		// half-typed date fails to parse inside CulFExpiryDate and leaves the expiry field
		// unchanged. The watcher sits only on the produce-date field, so writing the expiry field
		// does not trigger it again.
		etFProduceDate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				CulFExpiryDate();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Prints count labels, one per loop pass. A count of zero or less prints nothing and shows no
	 * message. ok becomes false if any copy fails, and a single toast is shown after the loop
	 * instead of one per copy.
	 */
	public void Print(int count) {
		BillEntryModel entry = modelEntry;
		Boolean ok = true;
		for (int i = 0; i <= count -1; i++) {
			Boolean printed;
			// When the "IsExternalPrinter" config flag is set, printing is handed to
			// AppUtils.printLabel and counted as a success. Otherwise a label bitmap is drawn and
			// printed here.
			if(AppConfig.getBoolean("IsExternalPrinter",false)) {
				AppUtils.printLabel(modelEntry);
				printed=true;
			}else {
				Bitmap dstBmp = null;
				
				Bitmap logoBmp = LabelPrinter.loadResourceBitmap("/logo.png");
				
				// Label layout: QR code on the left, number/name/lot cells on the right
				Bitmap b = Bitmap.createBitmap(384, 248, Config.ARGB_8888);
				Canvas canvas = new Canvas(b);
				Paint paint = new Paint();
				paint.setTextSize(18);
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.FILL);
				Paint mPaint = new Paint();
				mPaint.setStrokeWidth(3);
				mPaint.setStyle(Paint.Style.STROKE);
				// Grid: a frame from x 1 to 380 and y 65 to 245, split at x 180. The horizontal
				// lines at y 125 and 185 cut the right column into three 60-pixel rows, and the
				// text baselines 104, 165 and 220 fall inside those rows.
				canvas.drawLine(1, 65, 1, 245, mPaint);
				canvas.drawLine(180, 65, 180, 245, mPaint);
				canvas.drawLine(380, 65, 380, 245, mPaint);
				canvas.drawLine(1, 65, 380, 65, mPaint);
				canvas.drawLine(180, 125, 380, 125, mPaint);
				canvas.drawLine(180, 185, 380, 185, mPaint);
				canvas.drawLine(1, 245, 380, 245, mPaint);
				
				canvas.drawText(BillViewHelper.newBuilderFrom("编号:").append(entry.getFMaterialId_FNumber()).toString(), 185, 104, paint);
				canvas.drawText("名称:"+entry.getFMaterialId_FName(), 185, 165, paint);		
				canvas.drawText("批号:"+entry.getFLot_Text(), 185, 220, paint);
				
				if (logoBmp != null) {
					// The logo goes in the strip above y 65, which lies outside the grid.
					canvas.drawBitmap(logoBmp, 100, 1, null);
				}
				
				// The QR content comes from the same builder the preview uses, so a printed label
				// and the previewed code match. It is drawn at (7, 75), inside the left cell.
				Bitmap sBmp = LabelPrinter.createQrBitmap(BarCodeHelper.buildBillEntryCode(entry));
				if (sBmp != null) {
					canvas.drawBitmap(sBmp, 7, 75, null);
				}
				dstBmp = b;
				// One copy is printed per loop pass, so count labels take count calls.
				printed = LabelPrinter.printBitmapCopies(dstBmp, 1);
				
			}
			if (!printed)
				ok = false;
		}
		
		if (!ok)
			showShortToast("打印失败:该设备不支持打印！");
	}

	/**
	 * Copies the form into the entry and runs the same checks as the print button, then opens the
	 * preview screen with the built code and request code 1.
	 */
	private void PreQRCode() {
		double fPackingQty = BillViewHelper.parseDoubleText(etFPACKINGQTY);
		modelEntry.setFPackingQty(fPackingQty);
		BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
		BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
		BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
		// The serial-number text is stored as-is; it is not split or checked here.
		modelEntry.setFSNS(new StringBuffer(etFSN.getText().toString()));

		// Checks run in this order: aux property, lot, produce date, expiry date. The first
		// failure shows a toast and returns without opening the preview.
		if(modelEntry.getFIsAuxProp()&&modelEntry.getFAuxPropId_FNumber().equals("")) {
			showShortToast("物料启用辅助属性，辅助属性不能为空！");
			return;
		}
		if(modelEntry.getFIsBatchManage()&&modelEntry.getFLot_Text().equals("")) {
			showShortToast("物料启用批号管理，批号不能为空！");
			return;
		}
		if(modelEntry.getFIsKFPeriod()&&modelEntry.getFProduceDate().equals("")) {
			showShortToast("物料启用保质期管理，生产日期不能为空！");
			return;
		}else if(modelEntry.getFIsKFPeriod()&&!modelEntry.getFProduceDate().equals("")) {
			// The regex checks only the digit shape dddd-dd-dd. The format parse then rejects
			// strings whose shape passes but that the format will not accept. The parsed Date is
			// not kept, because the parse serves only as a check.
			Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
			if (!BillViewHelper.matchesProduceDate(modelEntry, p)) {
				showShortToast("生产日期格式错误！");
				return;
			}else {
				DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
				try {
					Date date = format.parse(modelEntry.getFProduceDate());
				} catch (Exception e) {
					showShortToast("生产日期格式错误！格式为yyyy-MM-dd");
					return;
				}
			}

		}
		// The expiry date is optional: an empty value skips its checks even when shelf-life
		// management is on.
		if(modelEntry.getFIsKFPeriod()&&!modelEntry.getFExpiryDate().equals("")) {
			Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
			if (!BillViewHelper.matchesExpiryDate(modelEntry, p)) {
				showShortToast("有效期至格式错误！");
				return;
			}else {
				DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
				try {
					Date date = format.parse(modelEntry.getFExpiryDate());
				} catch (Exception e) {
					showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
					return;
				}
			}

		}

		// The code is built after the entry has been updated, so the preview shows the current
		// form values.
		String code = BarCodeHelper.buildBillEntryCode(modelEntry);
		toActivity(BDPreviewActivity.createIntent(context, code,"物料二维码预览"), 1);

	}

	/**
	 * Sets the expiry date to the produce date plus the period in the entry's unit. For example,
	 * period 3 with unit "M" adds three months. Calendar.add clamps the day, so the 31st plus one
	 * month lands on the last day of a shorter month. This does nothing when shelf-life management
	 * is off.
	 */
	public void CulFExpiryDate() {
		if (modelEntry.getFIsKFPeriod()){
			DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
			try {
				Date date = format.parse(etFProduceDate.getText().toString());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				if(modelEntry.getFExpUnit().equals("D")||modelEntry.getFExpUnit().equals("日")) {
					calendar.add(Calendar.DAY_OF_MONTH, modelEntry.getFExpPeriod());
				}else if(modelEntry.getFExpUnit().equals("M")||modelEntry.getFExpUnit().equals("月")) {
					calendar.add(Calendar.MONTH,  modelEntry.getFExpPeriod());
				}else if(modelEntry.getFExpUnit().equals("Y")||modelEntry.getFExpUnit().equals("年")) {
					calendar.add(Calendar.YEAR, modelEntry.getFExpPeriod());
				}
				String expiryDate=format.format(calendar.getTime());
				modelEntry.setFExpiryDate(expiryDate);
				etFExpiryDate.setText(modelEntry.getFExpiryDate());
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
			case R.id.btn_print:
				// The packing quantity is read first but stored only after the print count parses.
				// An invalid count therefore leaves the entry untouched.
				double fPackingQty = BillViewHelper.parseDoubleText(etFPACKINGQTY);
				// Empty or non-numeric print-count text shows a message and stops here, before
				// any other validation runs.
				Integer count;
				try {
					count = Integer.parseInt(etFPrintCount.getText().toString());
				} catch (NumberFormatException e) {
					showShortToast("打印数量格式错误！");
					return;
				}
				modelEntry.setFPackingQty(fPackingQty);
				BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
				BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
				BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
				modelEntry.setFSNS(new StringBuffer(etFSN.getText().toString()));

				if(modelEntry.getFIsAuxProp()&&modelEntry.getFAuxPropId_FNumber().equals("")) {
					showShortToast("物料启用辅助属性，辅助属性不能为空！");
					return;
				}
				if(modelEntry.getFIsBatchManage()&&modelEntry.getFLot_Text().equals("")) {
					showShortToast("物料启用批号管理，批号不能为空！");
					return;
				}
				if(modelEntry.getFIsKFPeriod()&&modelEntry.getFProduceDate().equals("")) {
					showShortToast("物料启用保质期管理，生产日期不能为空！");
					return;
				}else if(modelEntry.getFIsKFPeriod()&&!modelEntry.getFProduceDate().equals("")) {
					Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
					if (!BillViewHelper.matchesProduceDate(modelEntry, p)) {
						showShortToast("生产日期格式错误！");
						return;
					}else {
						DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
						try {
							Date date = format.parse(modelEntry.getFProduceDate());
						} catch (Exception e) {
							showShortToast("生产日期格式错误！格式为yyyy-MM-dd");
							return;
						}
					}

				}
				if(modelEntry.getFIsKFPeriod()&&!modelEntry.getFExpiryDate().equals("")) {
					Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
					if (!BillViewHelper.matchesExpiryDate(modelEntry, p)) {
						showShortToast("有效期至格式错误！");
						return;
					}else {
						DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd",false);
						try {
							Date date = format.parse(modelEntry.getFExpiryDate());
						} catch (Exception e) {
							showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
							return;
						}
					}

				}
				// Printing starts only after every check has passed, and it uses the validated
				// count.
				Print(count);
				break;
			case R.id.btn_qrcode:
				// Splits the scanned text on commas. Each piece equal to the material number adds
				// one to FQty. For example, "A,B,A" with material number "A" adds 2, and the
				// real-quantity field then shows the new total.
				QrManager.getInstance().startScan(getActivity(),new QrManager.OnScanResultCallback() {
					@Override
					public void onScanSuccess(ScanResult result) {
						String []msgs;
						msgs = result.getContent().split(",");
						for (int i = 0; i <= msgs.length - 1; i++) {
							if (msgs[i] != null && !msgs[i].equals("")
									&&modelEntry.getFMaterialId_FNumber().equals(msgs[i])) {
								modelEntry.setFQty(modelEntry.getFQty()+1);
							}
						}
						etFREALQTY.setText(""+modelEntry.getFQty());
					}
				});
				break;
			case R.id.llFAuxPropId:
				// Opens the base-data list filtered by this material for the aux-property form.
				// The id "tvFAuxPropId_FNumber" comes back as ControlId in the result, which tells
				// onActivityResult which field to fill.
				toActivity(BaseDataListActivity.createIntent(context,BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm),"tvFAuxPropId_FNumber"),1);
				break;
			default:
				break;
		}

	}
	/**
	 * Turns each picked URI into a File and uploads them on a worker thread while a progress
	 * dialog is shown. An exception stops the conversion loop, and the files collected before it
	 * are still uploaded. If nothing was picked, an error dialog appears instead.
	 */
	public void SubmitBill() {
		if (mSelected != null && mSelected.size() > 0) {
			fileList=new ArrayList<File>();
			String realPath;
			try {
				for (int i = 0; i <= mSelected.size() - 1; i++) {
					realPath=AppUtils.getFilePathFromUri(this,mSelected.get(i));
					File file = new File(realPath);
					fileList.add(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(fileList!=null&&fileList.size()>0){
				showProgressDialog("正在上传附件，速度可能比较慢，请稍后...");
				runThread("initData", new Runnable(){
					@Override
					public void run() {
						// Uploads against this material's id and number under the "BD_MATERIAL"
						// form. The listener handles the response.
						FileUploader.uploadFilesAsync(modelEntry.getFMaterialId(), modelEntry.getFMaterialId_FNumber(), "BD_MATERIAL",fileList,0, new HttpResponseListener() {
							@Override
							public void onHttpResponse(int code, String msg, Exception ex) {
								dismissProgressDialog();
								String result = msg;
								// A null or empty response shows the network-error toast, and no
								// dialog is shown.
								if (result == null || result.equals("")) {
									showShortToast(R.string.net_error);
									return;
								}
								final WebServiceOptResult optResult;
								optResult = AppUtils.parseJsonObject(result, WebServiceOptResult.class);
								// The dialog is built on the UI thread because this code runs from
								// the runThread worker. A success result and a failure result show
								// different titles.
								runUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog dialog;
										if(optResult.getSuccess()){
											dialog = new AlertDialog(BDMaterialEditActivity.this, "提示", optResult.getResult(), false, 4, BDMaterialEditActivity.this);
										}else{
											dialog = new AlertDialog(BDMaterialEditActivity.this, "错误提示", optResult.getResult(), false, 165, BDMaterialEditActivity.this);
										}
										dialog.show();
									}
								});
							}
						});
					}
				});

			}

		}else{
			AlertDialog dialog = new AlertDialog(this, "错误提示", "没有选择图片", false, 165, this);
			dialog.show();
		}
	}

	/**
	 * Ignores every result that is not RESULT_OK. Code 88 carries the picker's URIs and starts the
	 * upload. Code 10 carries the menu index. Any other code is treated as a base-data or search
	 * result and is routed by its ControlId extra.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CHOOSE) {
				mSelected = new ArrayList<>();
				mSelected = data.getParcelableArrayListExtra("extra_result_selection");
				SubmitBill();
			}else if (requestCode == 10) {
				if (data != null) {
					int index = data.getIntExtra("RESULT_ITEM_ID",-1);
					// An index outside the menu, or the -1 default when the extra is missing, is
					// ignored.
					if (index < 0 || index >= Fun_Items.length)
						return;
					if (index == 0) {
						PreQRCode();
					}else if (index == 1) {
						// Reset the image picker settings, allow up to 9 images and open the picker
						Matisse.from(BDMaterialEditActivity.this).choose(MimeType.ofImage()).maxSelectable(9).forResult(REQUEST_CODE_CHOOSE);
					}
				}
			}else{
				Bundle bd =data.getExtras();
				String controlId = bd.getString("ControlId");
				// The selected record is read from BaseDataListActivity's static SelectBaseData,
				// which that screen sets. Its ID, number and name are copied into the entry, and
				// its name is shown.
				if(controlId.equals("tvFAuxPropId_FNumber")){
					BaseData model =BaseDataListActivity.SelectBaseData;
					if(model!=null){
						tvFAuxPropId_FNumber.setText(model.getFName());
						modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
						modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
						modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
					}
				}else if (controlId.equals("SearchWord")) {
					// Counts matches in the same way as the scanner callback: each comma-separated
					// piece equal to the material number adds one to FQty before the quantity text
					// is refreshed.
					String[] msg = bd.getString("result").split(",");
					for (int i = 0; i <= msg.length - 1; i++) {
						if (msg[i] != null && !msg[i].equals("")
								&& modelEntry.getFMaterialId_FNumber().equals(msg[i])) {
							modelEntry.setFQty(modelEntry.getFQty() + 1);
						}
					}
					BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
				}
				
			}
		}
	
	}
}
