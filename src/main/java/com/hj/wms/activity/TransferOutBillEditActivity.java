/*
 * Edits one entry line of a transfer-out bill and hands it back to the caller. The header and the
 * entry arrive as Serializable extras. The entry's stock, location and auxiliary-property fields
 * change in two ways: by picking from BaseDataListActivity, whose choice comes back through
 * onActivityResult and the static SelectBaseData, or by a barcode scanned or typed into a stock
 * name field and parsed by that field's TextWatcher. Every handler mutates the shared modelEntry
 * in place. On save the entry is validated and returned in a RESULT_OK intent under ControlId
 * "EditmodelEntry". onCreate must run initView before initData, because initData writes into the
 * bound views.
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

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
import com.hj.wms.model.TransferOut;
import com.hj.wms.model.TransferOutEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;



/**
 * 调拨出库单明细编辑页面
 */
public class TransferOutBillEditActivity extends BaseActivity implements
    View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

  public static final String TAG = "TransferOutBillEditActivity";

  /** 生成一个用于该Activity跳转的Intent */
  public static Intent createIntent(Context context, TransferOut model, TransferOutEntry modelEntry) {
    // The extra keys "model" and "modelEntry" must match the keys that initData reads back with
    // getSerializableExtra.
    return BillViewHelper.newIntentWithSerializable(context, TransferOutBillEditActivity.class, "model", model)
        .putExtra("modelEntry", modelEntry);
  }

  /**
   * The bill header. Only its source and destination stock org ids are read here, to filter the
   * two stock pickers.
   */
  public TransferOut model = null;
  /**
   * The entry being edited. The watchers, onActivityResult and onClick all write into this same
   * object, and save returns it.
   */
  public TransferOutEntry modelEntry = null;

  /**
   * The order matters: initView binds the fields, initData fills them from the intent, and
   * initEvent attaches the listeners last, so the initial text set in initData does not fire the
   * watchers.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stk_transfer_out_bill_edit);
    /* 加载表头布局 */
    initView();
    initData();
    initEvent();
  }

  public void initView() {
    tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
    tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
    tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
    etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
    tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
    tvFDestStockId_FNumber = (TextView) findViewById(R.id.tvFDestStockId_FNumber);
    etFDestStockId_FName = (EditText) findViewById(R.id.etFDestStockId_FName);
    tvFDestStockLocId_FNumber = (TextView) findViewById(R.id.tvFDestStockLocId_FNumber);
    tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
    etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
    etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
    etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
    etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
    etFNote = (EditText) findViewById(R.id.etFNote);
  }

  /**
   * When the intent carries no "modelEntry", every view is left at its layout default.
   */
  public void initData() {
    /* 从Intent中加载所需的数据 */
    intent = getIntent();
    this.model = (TransferOut) intent.getSerializableExtra("model");
    this.modelEntry = (TransferOutEntry) intent.getSerializableExtra("modelEntry");
    if (this.modelEntry != null) {
      tvFMaterialId_FNumber.setText(this.modelEntry.getFMaterialId_FNumber());
      tvFMaterialId_FName.setText(this.modelEntry.getFMaterialId_FName());
      tvFAuxPropId_FNumber.setText(this.modelEntry.getFAuxPropId_FName());
      //如果没有取到FAuxPropId_FName，尝试取FAuxPropId_FNumber，
      if (this.modelEntry.getFAuxPropId_FName().equals("")) {
        tvFAuxPropId_FNumber.setText(this.modelEntry.getFAuxPropId_FNumber());
      }
      tvFStockId_FNumber.setText(this.modelEntry.getFStockId_FNumber());
      // The stock name goes into the hint, not the text, so the field's text stays free for a
      // barcode; the TextWatcher on this field reads that text.
      if (!this.modelEntry.getFStockId_FName().equals("")) {
        etFStockId_FName.setHint(this.modelEntry.getFStockId_FName());
      } else {
        etFStockId_FName.setHint(R.string.can_stock_zone);
      }
      tvFStockLocId_FNumber.setText(this.modelEntry.getFStockLocId_FNumber());
      tvFDestStockId_FNumber.setText(this.modelEntry.getFDestStockId_FNumber());
      if (!this.modelEntry.getFDestStockId_FName().equals("")) {
        etFDestStockId_FName.setHint(this.modelEntry.getFDestStockId_FName());
      } else {
        etFDestStockId_FName.setHint(R.string.can_stock_zone);
      }
      tvFDestStockLocId_FNumber.setText(this.modelEntry.getFDestStockLocId_FNumber());
      // A location id above zero, or location management open for the entry, shows the location
      // picker row. Otherwise it is hidden.
      if (this.modelEntry.getFStockLocId() > 0 || this.modelEntry.getFIsOpenLocation()) {
        findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
      }
      // Unlike the source row, the destination location row depends only on an id above zero and
      // not on FDestIsOpenLocation.
      if (this.modelEntry.getFDestStockLocId() > 0) {
        findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
      }
      // The lot row is shown only for batch-managed materials; save then rejects an empty lot.
      if (this.modelEntry.getFIsBatchManage()) {
        findViewById(R.id.llFLot_Text).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.llFLot_Text).setVisibility(View.GONE);
      }
      // Both date rows follow the shelf-life flag; save then requires both dates, and editing the
      // produce date recomputes the expiry date.
      if (this.modelEntry.getFIsKFPeriod()) {
        BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.llFExpiryDate,
            View.VISIBLE);
      } else {
        BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.llFExpiryDate, View.GONE);
      }
      BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
      etFLot_Text.setText(modelEntry.getFLot_Text());
      etFProduceDate.setText(modelEntry.getFProduceDate());
      etFExpiryDate.setText(modelEntry.getFExpiryDate());
      etFNote.setText(modelEntry.getFNote());
    }
  }

  /**
   * Every clickable row and button routes to onClick on this activity.
   */
  public void initEvent() {
    BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
    BillViewHelper.setClickListeners(this, R.id.llUserStock, this, R.id.llUserStockLoc, this);
    BillViewHelper.setClickListeners(this, R.id.llDestUserStock, this, R.id.llDestUserStockLoc, this);
    BillViewHelper.setClickListeners(this, R.id.btn_qrcode, this, R.id.btn_Destqrcode, this);
    //传入条码匹配
    etFStockId_FName.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int count, int before) {
      }

      @Override public void afterTextChanged(Editable edit) {
        // Only text that the helper accepts as a stock-prefixed barcode is parsed. Other text,
        // such as a partly typed code, is ignored.
        String barcode = etFStockId_FName.getText().toString().trim();
        if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barcode)) {
          BarCodeSetting m = BarCodeHelper.parseBarCode(barcode);
          modelEntry.setFStockId(m.getFStockId());
          modelEntry.setFStockId_FNumber(m.getFStockId_FNumber());
          // The location is copied only when the helper reports a positive location id. Otherwise
          // the old location is wiped, so a stock scanned without a location never keeps a
          // location from another stock.
          if (BillViewHelper.copyStockLocId(m, modelEntry) > 0) {
            modelEntry.setFStockLocId(m.getFStockLocId());
            modelEntry.setFStockLocId_FNumber(m.getFStockLocId_FNumber());
            modelEntry.setFStockLocId_FName(m.getFStockLocId_FName());
            //当前分录行的仓库开启货位
            modelEntry.setFIsOpenLocation(true);
          } else {
            modelEntry.setFStockLocId(0);
            modelEntry.setFStockLocId_FNumber("");
            modelEntry.setFStockLocId_FName("");
            //当前分录行的仓库无开启货位参数
            modelEntry.setFIsOpenLocation(false);
          }
          tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
          // Clearing the text fires this watcher again, with an empty barcode; the scanned stock
          // stays visible through the number view and the hint.
          etFStockId_FName.setText("");
          if (!modelEntry.getFStockId_FName().equals("")) {
            etFStockId_FName.setHint(modelEntry.getFStockId_FName());
          } else {
            etFStockId_FName.setHint(R.string.can_stock_zone);
          }
          // Here the location view gets the location name, while the picker path in
          // onActivityResult writes the location number into the same view.
          tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
          if (modelEntry.getFStockLocId() > 0) {
            findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
          } else {
            findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
          }
        }
      }
    });
    //目标仓库传入条码匹配
    etFDestStockId_FName.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int count, int before) {
      }

      @Override public void afterTextChanged(Editable edit) {
        // This mirrors the source watcher, but it writes the destination fields. It also copies
        // the stock name, and it tests the parsed location id directly instead of going through
        // the helper.
        String barcode = etFDestStockId_FName.getText().toString().trim();
        if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barcode)) {
          BarCodeSetting m = BarCodeHelper.parseBarCode(barcode);
          modelEntry.setFDestStockId(m.getFStockId());
          modelEntry.setFDestStockId_FNumber(m.getFStockId_FNumber());
          modelEntry.setFDestStockId_FName(m.getFStockId_FName());
          if (m.getFStockLocId() > 0) {
            modelEntry.setFDestStockLocId(m.getFStockLocId());
            modelEntry.setFDestStockLocId_FNumber(m.getFStockLocId_FNumber());
            modelEntry.setFDestStockLocId_FName(m.getFStockLocId_FName());
            modelEntry.setFDestIsOpenLocation(true);
          } else {
            modelEntry.setFDestStockLocId(0);
            modelEntry.setFDestStockLocId_FNumber("");
            modelEntry.setFDestStockLocId_FName("");
            modelEntry.setFDestIsOpenLocation(false);
          }
          tvFDestStockId_FNumber.setText(modelEntry.getFDestStockId_FNumber());
          // Clearing the field re-enters this watcher with an empty barcode, as in the source
          // watcher.
          etFDestStockId_FName.setText("");
          if (!modelEntry.getFDestStockId_FName().equals("")) {
            etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
          } else {
            etFDestStockId_FName.setHint(R.string.can_stock_zone);
          }
          tvFDestStockLocId_FNumber.setText(modelEntry.getFDestStockLocId_FName());
          if (modelEntry.getFDestStockLocId() > 0) {
            findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
          } else {
            findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
          }
        }
      }
    });
    //生产日期变化时更新有效期至
    etFProduceDate.addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(Editable s) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // This runs on every keystroke. Incomplete dates fail to parse inside CulFExpiryDate, which
      // leaves the expiry date as it was.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        CulFExpiryDate();
      }
    });
  }

  /**
   * Dispatches on the "ControlId" extra. It must equal the control id that onClick passed to
   * BaseDataListActivity.createIntent. The request code is not checked, because every picker
   * launch uses 1. The chosen record is read from the static BaseDataListActivity.SelectBaseData,
   * not from the intent, and a null selection leaves the entry untouched.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if (resultCode == Activity.RESULT_OK) {
      Bundle data = intent.getExtras();
      String controlID = data.getString("ControlId");
      if (controlID.equals("tvFStockId_FNumber")) {
        //用SelectBaseData
        if (BaseDataListActivity.SelectBaseData == null) {
          return;
        }
        tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
        modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
        if (!modelEntry.getFStockId_FName().equals("")) {
          etFStockId_FName.setHint(modelEntry.getFStockId_FName());
        } else {
          etFStockId_FName.setHint(R.string.can_stock_zone);
        }
        // A new source stock invalidates the old location, so the location id, number and name are
        // reset before the stock's FEx01 flag decides whether a location may be picked.
        tvFStockLocId_FNumber.setText("");
        //如果有改变，清空库位
        modelEntry.setFStockLocId(0);
        modelEntry.setFStockLocId_FNumber("");
        modelEntry.setFStockLocId_FName("");
        //当前分录行的仓库开启货位
        if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
          modelEntry.setFIsOpenLocation(true);
          findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
        } else {
          modelEntry.setFIsOpenLocation(false);
          findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
        }
      } else if (controlID.equals("tvFStockLocId_FNumber")) {
        if (BaseDataListActivity.SelectBaseData == null) {
          return;
        }
        // The location view shows the picked number here, which differs from the barcode path,
        // where it shows the name.
        tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
        modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
      } else if (controlID.equals("tvFDestStockId_FNumber")) {
        //用SelectBaseData
        if (BaseDataListActivity.SelectBaseData == null) {
          return;
        }
        tvFDestStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFDestStockId(BaseDataListActivity.SelectBaseData.getFID());
        modelEntry.setFDestStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFDestStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
        if (!modelEntry.getFDestStockId_FName().equals("")) {
          etFDestStockId_FName.setHint(modelEntry.getFDestStockId_FName());
        } else {
          etFDestStockId_FName.setHint(R.string.can_stock_zone);
        }
        // Same reset as for the source stock: a new destination stock drops the destination
        // location, and FEx01 equal to "1" reopens the destination location row.
        tvFDestStockLocId_FNumber.setText("");
        //如果有改变，清空库位
        modelEntry.setFDestStockLocId(0);
        modelEntry.setFDestStockLocId_FNumber("");
        modelEntry.setFDestStockLocId_FName("");
        //当前分录行的仓库开启货位
        if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
          modelEntry.setFDestIsOpenLocation(true);
          findViewById(R.id.llDestUserStockLoc).setVisibility(View.VISIBLE);
        } else {
          modelEntry.setFDestIsOpenLocation(false);
          findViewById(R.id.llDestUserStockLoc).setVisibility(View.GONE);
        }
      } else if (controlID.equals("tvFDestStockLocId_FNumber")) {
        if (BaseDataListActivity.SelectBaseData == null) {
          return;
        }
        tvFDestStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFDestStockLocId(BaseDataListActivity.SelectBaseData.getFID());
        modelEntry.setFDestStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFDestStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
      } else if (controlID.equals("tvFAuxPropId_FNumber")) {
        if (BaseDataListActivity.SelectBaseData == null) {
          return;
        }
        // The view shows the name, matching the name-first display in initData.
        tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
        modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
        modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
      } else if (controlID.equals("SearchWord")) {
        // The returned text is put into the stock field, so the TextWatcher handles it exactly
        // like a typed or scanned barcode.
        etFStockId_FName.setText(data.getString("result"));
      } else if (controlID.equals("DestSearchWord")) {
        etFDestStockId_FName.setText(data.getString("result"));
      }
    }
  }

  //当前活动
  @Override public Activity getActivity() {
    return TransferOutBillEditActivity.this;
  }

  @Override public void onClick(View v) {
    // Picker cases open BaseDataListActivity with a filtered form plus the control id that
    // onActivityResult matches. The scan cases put the scanned text into a stock field, and
    // btn_save validates and returns the entry.
    switch (v.getId()) {
      case R.id.llFAuxPropId: {
        toActivity(
            BaseDataListActivity.createIntent(context,
                BillViewHelper.setFilterByMaterial(modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm),
                "tvFAuxPropId_FNumber"), 1);
      }
      break;
      case R.id.llUserStock: {
        // The stock list is limited to the source stock org of the header. For example, org 100
        // gives the filter " and FUseOrgId='100' ". The destination case below uses the
        // destination org in the same way.
        toActivity(
            BaseDataListActivity.createIntent(context,
                BaseDataForms.stockForm.setFilter(BillViewHelper.newBuilderFrom(" and FUseOrgId='").append(
                    model.getFStockOrgId()).append("' ").toString()), "tvFStockId_FNumber"),
            1);
      }
      break;
      case R.id.llUserStockLoc: {
        toActivity(
            BaseDataListActivity.createIntent(context,
                BillViewHelper.setFilterByStockId(modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm),
                "tvFStockLocId_FNumber"), 1);
      }
      break;
      case R.id.llDestUserStock: {
        toActivity(
            BaseDataListActivity.createIntent(context,
                BaseDataForms.stockForm.setFilter(BillViewHelper.newBuilderFrom(" and FUseOrgId='").append(
                    model.getFDestStockOrgId()).append("' ").toString()), "tvFDestStockId_FNumber"),
            1);
      }
      break;
      case R.id.llDestUserStockLoc: {
        toActivity(
            BaseDataListActivity.createIntent(context,
                BaseDataForms.stockLocForm.setFilter(modelEntry.getFDestStockId() + ""),
                "tvFDestStockLocId_FNumber"), 1);
      }
      break;
      case R.id.btn_qrcode:
        // The scan result reaches the entry only through the TextWatcher on etFStockId_FName, so a
        // code without the stock prefix leaves the entry unchanged.
        QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
          @Override public void onScanSuccess(ScanResult result) {
            etFStockId_FName
                .setText(result.getContent());
          }
        });
        break;
      case R.id.btn_Destqrcode:
        QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
          @Override public void onScanSuccess(ScanResult result) {
            etFDestStockId_FName.setText(
                result.getContent());
          }
        });
        break;
      // Save runs in a fixed order. It parses the quantity, copies the text fields into the entry,
      // checks the required fields, checks the date formats, and only then returns the result. The
      // first failure shows a toast and returns, so the activity stays open.
      case R.id.btn_save: {
        /* 获取主表单内容 */
        double qty;
        try {
          // The quantity is the only field whose parse error stops the save before any text is
          // copied into the entry.
          qty = BillViewHelper.parseDoubleText(etFREALQTY);
        } catch (NumberFormatException e) {
          showShortToast("数量格式错误！");
          return;
        }
        modelEntry.setFQty(qty);
        BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
        BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
        BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
        BillViewHelper.setNoteFromText(etFNote, modelEntry);
            /* 验证必填项 */
        if (modelEntry.getFIsBatchManage() && modelEntry.getFLot_Text().equals("")) {
          showShortToast("物料启用批号管理，批号不能为空！");
          return;
        }
        if (modelEntry.getFIsKFPeriod() && modelEntry.getFProduceDate().equals("")) {
          showShortToast("物料启用保质期管理，生产日期不能为空！");
          return;
        }
        if (modelEntry.getFIsKFPeriod() && modelEntry.getFExpiryDate().equals("")) {
          showShortToast("物料启用保质期管理，有效期至不能为空！");
          return;
        }
        if (modelEntry.getFIsKFPeriod() && !modelEntry.getFProduceDate().equals("")) {
          // Two checks run in turn. The pattern checks only the digit layout, four, two and two
          // digits joined by hyphens; the DateFormat parse then checks the value as a date.
          final Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
          if (!BillViewHelper.matchesProduceDate(modelEntry, p)) {
            showShortToast("生产日期格式错误！");
            return;
          }
          final DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
          try {
            df.parse(modelEntry.getFProduceDate());
          } catch (Exception ex) {
            showShortToast("生产日期格式错误！");
            return;
          }
        }
        if (modelEntry.getFIsKFPeriod() && !modelEntry.getFExpiryDate().equals("")) {
          final Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
          if (!BillViewHelper.matchesExpiryDate(modelEntry, p)) {
            showShortToast("有效期至格式错误！");
            return;
          }
          // The parse uses the same "yyyy-MM-dd" format as the produce date check.
          final DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
          try {
            df.parse(modelEntry.getFExpiryDate());
          } catch (Exception ex) {
            showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
            return;
          }
        }
        // The caller tells this result apart by ControlId "EditmodelEntry" and reads the edited
        // entry from the "modelEntry" extra.
        Intent result = BillViewHelper.emptyIntentFrom(this);
        BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", result)
            .putExtra("modelEntry", modelEntry);
        setResult(Activity.RESULT_OK, result);
        finish();
      }
      break;
      default:
        break;
    }
  }

  /**
   * Expiry is computed only for shelf-life items. It is the produce date plus FExpPeriod in the
   * unit FExpUnit, which is accepted as D/日, M/月 or Y/年. An unknown unit adds nothing, so expiry
   * equals the produce date. For example, a period of 3 with unit "M" adds three months, and
   * Calendar.add moves a day past the end of the target month back to that month's last day.
   */
  public void CulFExpiryDate() {
    if (modelEntry.getFIsKFPeriod()) {
      DateFormat f = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
      try {
        Date date = f.parse(etFProduceDate.getText().toString());
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
          ca.add(Calendar.DATE, modelEntry.getFExpPeriod());
        } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
          ca.add(Calendar.MONTH, modelEntry.getFExpPeriod());
        } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
          ca.add(Calendar.YEAR, modelEntry.getFExpPeriod());
        }
        // The result is written both to the entry and to the field, and the expiry field has no
        // watcher, so this does not re-enter.
        String d = f.format(ca.getTime());
        modelEntry.setFExpiryDate(d);
        etFExpiryDate.setText(modelEntry.getFExpiryDate());
      } catch (Exception ex) {
        //生产日期无法解析时不更新有效期至
      }
    }
  }

  //调拨单子项记录
  public TextView tvFMaterialId_FNumber;
  public TextView tvFMaterialId_FName;
  public TextView tvFStockId_FNumber;
  public EditText etFStockId_FName;
  public TextView tvFStockLocId_FNumber;
  public TextView tvFDestStockId_FNumber;
  public EditText etFDestStockId_FName;
  public TextView tvFDestStockLocId_FNumber;
  public TextView tvFAuxPropId_FNumber;
  public EditText etFREALQTY;
  public EditText etFLot_Text;
  public EditText etFProduceDate;
  public EditText etFExpiryDate;
  public EditText etFNote;

  //选择对话框回调
  @Override public void onDialogButtonClick(int requestCode, boolean isPositive) {
  }
}
