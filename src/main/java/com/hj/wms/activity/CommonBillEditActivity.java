/*
 * Edits one bill entry passed in the launching intent and hands it back to the caller. onCreate
 * looks up the views, fills them from the entry and the edit options, then wires clicks and two
 * text watchers. Pickers for stock, location, auxiliary property, unit and lot open a list screen
 * with request code 1. The chosen record comes back through the static
 * BaseDataListActivity.SelectBaseData and is matched to its field by the ControlId extra. Stock
 * barcodes typed or scanned into the stock zone field are parsed on each change, and each produce
 * date change recomputes the expiry date from the entry's shelf-life unit and period. Save copies
 * the form into the entry, checks it and returns it tagged EditmodelEntry; the more menu can
 * instead return it tagged DelmodelEntry or print its label.
 */
package com.hj.wms.activity;
import com.codbking.widget.OnSureLisener;
import app.json.AppUtils;

import cn.bertsir.zbar.QrManager;
import com.codbking.widget.DatePickDialog;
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
import app.task.BaseDataForms;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;
import app.barcode.DataConverter;



import cn.bertsir.zbar.Qr.ScanResult;

import com.codbking.widget.bean.DateType;
import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.CommonBillEditOptions;
import com.hj.wms.model.CommonBillEditType;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for every wired row and button, and as the dialog button listener,
 * whose callback ignores every click.
 */
public class CommonBillEditActivity extends BaseActivity implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
  public static final String TAG = "CommonBillEditActivity";

  public TextView tvFMaterialId_FNumber;
  public TextView tvFMaterialId_FName;
  public TextView tvFAuxPropId_FNumber;
  public TextView tvFStockId_FNumber;
  public EditText etFStockId_FName;
  public TextView tvFStockLocId_FNumber;
  public TextView tvFUnitId_FName;
  public TextView tvFMUSTQTY;
  public EditText etFREALQTY;
  public EditText etFLot_Text;
  public EditText etFProduceDate;
  public EditText etFExpiryDate;
  public EditText etFNote;
  public TextView tvFSN;
  public TextView tvFMustQtyText;
  public TextView tvFQtyText;

  public BillEntryModel modelEntry = null;//分录实体
  public CommonBillEditOptions EditOptions = null;//编辑选项
  /**
   * Unit id the entry had before the last unit pick. onActivityResult sets it just before the new
   * unit is stored, so UnitTranslation can convert the typed real quantity out of the old unit.
   */
  private long lPrevUnitId;

  /**
   * Menu labels for delete and print. Their positions are the RESULT_ITEM_ID values 0 and 1 that
   * onActivityResult handles for request code 10.
   */
  public static final String[] Fun_Items = {"删除", "打印"};
  /**
   * Which date field the next picker confirmation writes to. It stays -1 until a date row is
   * clicked, and onSure writes to no field for any other value.
   */
  public int CurrentDatePickControlId = -1;


  /**
   * The order matters: initData fills views that initView looked up, and the watchers are only
   * added in initEvent, so filling the produce date during initData does not recompute the stored
   * expiry date.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_bill_edit);
    initView();
    initData();
    initEvent();
  }

  /**
   * Canceled results are ignored. Request code 10 comes from the bottom menu, and every other
   * result is routed by its ControlId extra, which names the field that started the pick.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != Activity.RESULT_OK) return;
    if (requestCode == 10) {
      int result = data.getIntExtra("RESULT_ITEM_ID", -1);
      switch (result) {
        case 0:
          // Delete closes the screen and returns the entry unchanged under the DelmodelEntry tag,
          // leaving the removal to the caller.
          Intent intent = BillViewHelper.emptyIntentFrom(CommonBillEditActivity.this);
          BillViewHelper.putStringExtra("ControlId", "DelmodelEntry", intent)
                  .putExtra("modelEntry", modelEntry);
          setResult(Activity.RESULT_OK, intent);
          finish();
          break;
        case 1:
          // Print keeps the screen open. A false result from printBillLabel shows a toast saying
          // the device does not support printing.
          if (!LabelPrinter.printBillLabel(modelEntry)) {
            showShortToast("打印失败:该设备不支持打印！");
          }
          break;
        default:
          break;
      }
    } else {
      Bundle extras = data.getExtras();
      String ControlId = extras.getString("ControlId");
      if (ControlId.equals("tvFStockId_FNumber")) {
        // The picked record is shared through the static SelectBaseData; when it is null the
        // result is dropped and the entry keeps its values.
        if (BaseDataListActivity.SelectBaseData == null) return;
        tvFStockId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFStockId(BaseDataListActivity.SelectBaseData.getFID());
        modelEntry.setFStockId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFStockId_FName(BaseDataListActivity.SelectBaseData.getFName());
        // The stock's name becomes the hint of the stock zone field, with a fallback string
        // resource when the name is empty.
        if (!modelEntry.getFStockId_FName().equals("")) {
          etFStockId_FName.setHint(modelEntry.getFStockId_FName());
        } else {
          etFStockId_FName.setHint(R.string.can_stock_zone);
        }
        // The location picker filters by the entry's stock id, so a location chosen under the
        // previous stock is cleared whenever a new stock is picked.
        tvFStockLocId_FNumber.setText("");
        modelEntry.setFStockLocId(0);
        modelEntry.setFStockLocId_FNumber("");
        modelEntry.setFStockLocId_FName("");
        // A stock whose FEx01 is "1" turns location entry on and shows the location row; any other
        // value turns it off and hides the row.
        if (BaseDataListActivity.SelectBaseData.getFEx01().equals("1")) {
          BillViewHelper.setLocationOpen(true, modelEntry, this, R.id.llUserStockLoc, View.VISIBLE);
        } else {
          BillViewHelper.setLocationOpen(false, modelEntry, this, R.id.llUserStockLoc, View.GONE);
        }
      } else if (ControlId.equals("tvFStockLocId_FNumber")) {
        if (BaseDataListActivity.SelectBaseData == null) return;
        tvFStockLocId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
        modelEntry.setFStockLocId(BaseDataListActivity.SelectBaseData.getFID());
        modelEntry.setFStockLocId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFStockLocId_FName(BaseDataListActivity.SelectBaseData.getFName());
      } else if (ControlId.equals("tvFAuxPropId_FNumber")) {
        if (BaseDataListActivity.SelectBaseData == null) return;
        tvFAuxPropId_FNumber.setText(BaseDataListActivity.SelectBaseData.getFName());
        modelEntry.setFAuxPropId(BaseDataListActivity.SelectBaseData.getFID());
        modelEntry.setFAuxPropId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFAuxPropId_FName(BaseDataListActivity.SelectBaseData.getFName());
      } else if (ControlId.equals("SearchWord")) {//扫码Scan完成条码
        String barcode = extras.getString("result");
        // Putting the scanned text into the stock zone field runs that field's watcher, which
        // handles stock barcodes.
        etFStockId_FName.setText(barcode);
      } else if (ControlId.equals("EditListSN")) {
        // The serial list comes back under the modelEntry key and replaces the entry's list
        // outright.
        ArrayList listSN = (ArrayList) extras.getSerializable("modelEntry");
        modelEntry.setListSN(listSN);
        tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(listSN.size()).toString());
        if (modelEntry.getListSN() != null && modelEntry.getListSN().size() > 0) {
          tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
          tvFSN.setTextColor(getResources().getColor(R.color.main_color));
        } else {
          tvFSN.setText("未录入序列号！");
          tvFSN.setTextColor(getResources().getColor(R.color.red));
        }
        // When qtyBits gives a nonzero value for the entry, the real quantity is left alone.
        // Otherwise it becomes the serial count, so 4 serials give 4.0 in the entry and the field.
        if (BillViewHelper.qtyBits(modelEntry) != 0) return;
        modelEntry.setFQty(listSN.size() + 0.0);
        etFREALQTY.setText(modelEntry.getFQty() + "");
      } else if (ControlId.equals("tvFUnitId_FName")) {
        if (BaseDataListActivity.SelectBaseData == null) return;
        tvFUnitId_FName.setText(BaseDataListActivity.SelectBaseData.getFName());
        // The old unit has to be captured before setFUnitId overwrites it, because UnitTranslation
        // converts the real quantity from lPrevUnitId into the new unit.
        lPrevUnitId = modelEntry.getFUnitId();
        modelEntry.setFUnitId(BaseDataListActivity.SelectBaseData.getFID());
        modelEntry.setFUnitId_FNumber(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFUnitId_FName(BaseDataListActivity.SelectBaseData.getFName());
        // The conversion runs on a worker thread, so the quantity fields change only after this
        // method has returned.
        UnitTranslation();
      } else if (ControlId.equals("etFLot_Text")) {
        if (BaseDataListActivity.SelectBaseData == null) return;
        // The lot number, produce date and expiry date come from the picked record's FNumber,
        // FEx02 and FEx03.
        modelEntry.setFLot_Text(BaseDataListActivity.SelectBaseData.getFNumber());
        modelEntry.setFProduceDate(BaseDataListActivity.SelectBaseData.getFEx02()); //生产日期
        modelEntry.setFExpiryDate(BaseDataListActivity.SelectBaseData.getFEx03());//有效期至
        etFLot_Text.setText(modelEntry.getFLot_Text());
        // Setting the produce date fires the watcher that recalculates expiry into the entry, so the
        // lot's own expiry is shown after it (saving reads it back from the field).
        etFProduceDate.setText(modelEntry.getFProduceDate());
        etFExpiryDate.setText(BaseDataListActivity.SelectBaseData.getFEx03());
      }
    }
  }

  /**
   * Looks up every view field. It must run before initData and initEvent, which both dereference
   * these fields.
   */
  public void initView() {
    tvFMaterialId_FNumber = (TextView) findViewById(R.id.tvFMaterialId_FNumber);
    tvFMaterialId_FName = (TextView) findViewById(R.id.tvFMaterialId_FName);
    tvFAuxPropId_FNumber = (TextView) findViewById(R.id.tvFAuxPropId_FNumber);
    tvFStockId_FNumber = (TextView) findViewById(R.id.tvFStockId_FNumber);
    etFStockId_FName = (EditText) findViewById(R.id.etFStockId_FName);
    tvFStockLocId_FNumber = (TextView) findViewById(R.id.tvFStockLocId_FNumber);
    tvFUnitId_FName = (TextView) findViewById(R.id.tvFUnitId_FName);
    tvFMUSTQTY = (TextView) findViewById(R.id.tvFMUSTQTY);
    etFREALQTY = (EditText) findViewById(R.id.etFREALQTY);
    etFLot_Text = (EditText) findViewById(R.id.etFLot_Text);
    etFProduceDate = (EditText) findViewById(R.id.etFProduceDate);
    etFExpiryDate = (EditText) findViewById(R.id.etFExpiryDate);
    etFNote = (EditText) findViewById(R.id.etFNote);
    tvFSN = (TextView) findViewById(R.id.tvFSN);
    tvFMustQtyText = (TextView) findViewById(R.id.tvFMustQtyText);
    tvFQtyText = (TextView) findViewById(R.id.tvFQtyText);
  }

  public void initData() {
    // intent is not declared in this class and is inherited from BaseActivity. The entry arrives
    // as a Serializable extra under the modelEntry key.
    intent = getIntent();
    modelEntry = (BillEntryModel) intent.getSerializableExtra("modelEntry");
    // Options are optional at this point; without them the layout's default quantity labels stay.
    if (intent.getSerializableExtra("CommonBillEditOptions") != null) {
      EditOptions = (CommonBillEditOptions) intent.getSerializableExtra("CommonBillEditOptions");
    }
    if (EditOptions != null) {
      // An empty label text in the options keeps the layout's default label.
      if (!EditOptions.FMustQtyText.equals(""))
        tvFMustQtyText.setText(EditOptions.FMustQtyText);
      if (!EditOptions.FQtyText.equals(""))
        tvFQtyText.setText(EditOptions.FQtyText);
    }
    // The views are filled only when an entry was passed; without one the screen keeps the
    // layout's defaults.
    if (modelEntry != null) {
      tvFMaterialId_FNumber.setText(modelEntry.getFMaterialId_FNumber());
      tvFMaterialId_FName.setText(modelEntry.getFMaterialId_FName());
      // The auxiliary property, batch, shelf life and serial rows are shown only when the material
      // enables that kind of management. Each row's dh companion view is toggled along with it.
      if (modelEntry.getFIsAuxProp()) {
        BillViewHelper.setViewsVisibility(this, R.id.llFAuxPropId, View.VISIBLE, R.id.dhFAuxPropId, View.VISIBLE);
      }
      tvFAuxPropId_FNumber.setText(modelEntry.getFAuxPropId_FName());
      tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
      if (!modelEntry.getFStockId_FName().equals("")) {
        etFStockId_FName.setHint(modelEntry.getFStockId_FName());
      } else {
        etFStockId_FName.setHint(R.string.can_stock_zone);
      }
      tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
      // The location row starts visible if the entry already has a location id above 0 or
      // location management is open for it.
      if (modelEntry.getFStockLocId() > 0 || modelEntry.getFIsOpenLocation()) {
        BillViewHelper.setViewsVisibility(this, R.id.llUserStockLoc, View.VISIBLE, R.id.dhUserStockLoc, View.VISIBLE);
      } else {
        BillViewHelper.setViewsVisibility(this, R.id.llUserStockLoc, View.GONE, R.id.dhUserStockLoc, View.GONE);
      }
      if (modelEntry.getFIsBatchManage()) {
        BillViewHelper.setViewsVisibility(this, R.id.llFLot_Text, View.VISIBLE, R.id.dhFLot_Text, View.VISIBLE);
      } else {
        BillViewHelper.setViewsVisibility(this, R.id.llFLot_Text, View.GONE, R.id.dhFLot_Text, View.GONE);
      }
      if (modelEntry.getFIsKFPeriod()) {
        BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.VISIBLE, R.id.dhFProduceDate, View.VISIBLE);
        BillViewHelper.setViewsVisibility(this, R.id.llFExpiryDate, View.VISIBLE, R.id.dhFExpiryDate, View.VISIBLE);
      } else {
        BillViewHelper.setViewsVisibility(this, R.id.llFProduceDate, View.GONE, R.id.dhFProduceDate, View.GONE);
        BillViewHelper.setViewsVisibility(this, R.id.llFExpiryDate, View.GONE, R.id.dhFExpiryDate, View.GONE);
      }
      if (modelEntry.getFIsSNManage()) {
        BillViewHelper.setViewsVisibility(this, R.id.llFIsSNManage, View.VISIBLE, R.id.dhFIsSNManage, View.VISIBLE);
      } else {
        BillViewHelper.setViewsVisibility(this, R.id.llFIsSNManage, View.GONE, R.id.dhFIsSNManage, View.GONE);
      }
      tvFUnitId_FName.setText(modelEntry.getFUnitId_FName());
      // Both quantity texts are written by the helper from the entry, with a fresh builder and an
      // empty suffix for each.
      BillViewHelper.setMustQtyText(modelEntry, new StringBuilder(), "", tvFMUSTQTY);
      BillViewHelper.setQtyText(modelEntry, new StringBuilder(), "", etFREALQTY);
      etFLot_Text.setText(modelEntry.getFLot_Text());
      etFProduceDate.setText(modelEntry.getFProduceDate());
      etFExpiryDate.setText(modelEntry.getFExpiryDate());
      etFNote.setText(modelEntry.getFNote());
      // The serial label is filled only for serial-managed materials. It shows the count in the
      // main colour, or a red warning when the list is null or empty.
      if (modelEntry.getFIsSNManage()) {
        if (modelEntry.getListSN() != null && modelEntry.getListSN().size() > 0) {
          tvFSN.setText(BillViewHelper.newBuilderFrom("序列号数量:").append(modelEntry.getListSN().size()).toString());
          tvFSN.setTextColor(getResources().getColor(R.color.main_color));
        } else {
          tvFSN.setText("未录入序列号！");
          tvFSN.setTextColor(getResources().getColor(R.color.red));
        }
      }
      // EditOptions is read here without a null check, so a caller passing an entry must also pass
      // options. createIntent asks for the menu (删除, 打印) with the IsShowMoreMenu extra.
      if (EditOptions.IsShowMoreMenu || intent.getBooleanExtra("IsShowMoreMenu", false)) {
        findViewById(R.id.bottom_panel).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.bottom_panel).setVisibility(View.GONE);
      }
    }
  }

  /**
   * Each setClickListeners call wires two view ids to this activity's onClick. The two watchers
   * keep the stock zone field and the expiry date in step with typing.
   */
  public void initEvent() {
    BillViewHelper.setClickListeners(this, R.id.btn_save, this, R.id.llFAuxPropId, this);
    BillViewHelper.setClickListeners(this, R.id.llFUnitId, this, R.id.llUserStock, this);
    BillViewHelper.setClickListeners(this, R.id.llUserStockLoc, this, R.id.llFLot_Text, this);
    BillViewHelper.setClickListeners(this, R.id.llFProduceDate, this, R.id.llFExpiryDate, this);
    BillViewHelper.setClickListeners(this, R.id.llFIsSNManage, this, R.id.btn_qrcode, this);
    findViewById(R.id.btn_more).setOnClickListener(this);
    etFStockId_FName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Each change tests the trimmed text for the stock prefix. Ordinary zone text that lacks
        // the prefix is left as typed and never reaches the entry here.
        String barcode = etFStockId_FName.getText().toString().trim();
        if (BillViewHelper.startsWithStockPrefix(WmsApplication.instance, barcode)) {//仓位标签
          BarCodeSetting barCodeSetting = BarCodeHelper.parseBarCode(barcode);
          modelEntry.setFStockId(barCodeSetting.getFStockId());
          modelEntry.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
          // The helper's result picks the branch. Above 0, the barcode carries a location and
          // location entry is turned on; otherwise the location is cleared and turned off.
          if (BillViewHelper.copyStockLocId(barCodeSetting, modelEntry) > 0) {//条码含仓位
            modelEntry.setFStockLocId(barCodeSetting.getFStockLocId());
            modelEntry.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
            modelEntry.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
            modelEntry.setFIsOpenLocation(true);
          } else {
            modelEntry.setFStockLocId(0);
            modelEntry.setFStockLocId_FNumber("");
            modelEntry.setFStockLocId_FName("");
            modelEntry.setFIsOpenLocation(false);
          }
          tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
          // Clearing the field readies it for the next scan. This change runs the watcher again,
          // this time with empty text.
          etFStockId_FName.setText("");
          if (!modelEntry.getFStockId_FName().equals("")) {
            etFStockId_FName.setHint(modelEntry.getFStockId_FName());
          } else {
            etFStockId_FName.setHint(R.string.can_stock_zone);
          }
          tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FName());
          // Only the location row is toggled here, based on whether a location id above 0 was set;
          // its dh companion is left as it was.
          if (modelEntry.getFStockLocId() > 0) {
            findViewById(R.id.llUserStockLoc).setVisibility(View.VISIBLE);
          } else {
            findViewById(R.id.llUserStockLoc).setVisibility(View.GONE);
          }
        }
      }
    });
    etFProduceDate.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every change, including changes made by code such as the date picker or a lot
        // pick. CulFExpiryDate overwrites the expiry field whenever the new text parses.
        CulFExpiryDate();//计算有效期
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

  }

  /**
   * Opens a day-format picker with no start date. The confirmed date is written as yyyy-MM-dd into
   * the field that CurrentDatePickControlId points at.
   */
  private void showDatePickDialog(DateType type) {
    final DatePickDialog datePicker = new DatePickDialog(CommonBillEditActivity.this);
    datePicker.setYearLimt(5);
    datePicker.setTitle("选择时间");
    datePicker.setType(type);
    datePicker.setMessageFormat("yyyy-MM-dd");
    datePicker.setOnChangeLisener(null);
    datePicker.setOnSureLisener(new OnSureLisener() {
      @Override
      public void onSure(Date date) {
        //更新界面显示
        if (CurrentDatePickControlId == R.id.etFProduceDate) {
          // Setting the produce date fires its watcher. A produce date pick therefore overwrites
          // an expiry date that was picked earlier, as long as shelf life is on.
          etFProduceDate.setText(DataConverter.formatDateValue(date, "yyyy-MM-dd"));
        } else if (CurrentDatePickControlId == R.id.etFExpiryDate) {
          etFExpiryDate.setText(DataConverter.formatDateValue(date, "yyyy-MM-dd"));
        }
      }
    });
    datePicker.show();
  }

  /**
   * Opens a picker that starts at the given date. Its message format includes hours and minutes,
   * but the field still receives only yyyy-MM-dd.
   */
  private void showDatePickDialog(Date time, DateType type) {
    final DatePickDialog datePicker = new DatePickDialog(CommonBillEditActivity.this);
    datePicker.setYearLimt(5);
    datePicker.setTitle("选择时间");
    datePicker.setType(type);
    datePicker.setStartDate(time);
    datePicker.setMessageFormat("yyyy-MM-dd HH:mm");
    datePicker.setOnChangeLisener(null);
    datePicker.setOnSureLisener(new OnSureLisener() {
      @Override
      public void onSure(Date date) {
        //更新界面显示
        if (CurrentDatePickControlId == R.id.etFProduceDate) {
          etFProduceDate.setText(DataConverter.formatDateValue(date, "yyyy-MM-dd"));
        } else if (CurrentDatePickControlId == R.id.etFExpiryDate) {
          etFExpiryDate.setText(DataConverter.formatDateValue(date, "yyyy-MM-dd"));
        }
      }
    });
    datePicker.show();
  }

  /**
   * Dispatches every wired view id. Pickers launch other screens whose answers come back through
   * onActivityResult; save and the menu end the edit.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.btn_qrcode:
        // The scanned content goes into the stock zone field, where the watcher parses stock
        // barcodes.
        QrManager.getInstance().startScan(getActivity(), new QrManager.OnScanResultCallback() {
          @Override
          public void onScanSuccess(ScanResult result) {
            //获取解析
            String barcode = result.getContent();
            etFStockId_FName.setText(barcode);
          }
        });
        break;
      case R.id.btn_more:
        // Request code 10 sends the menu choice to the first branch of onActivityResult.
        BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", CommonBillEditActivity.this, 10, false);
        break;
      case R.id.btn_save:
        double realQty;
        try {
          // Quantity text that cannot be parsed stops the save before the entry is touched.
          realQty = BillViewHelper.parseDoubleText(etFREALQTY);
        } catch (NumberFormatException e) {
          showShortToast("数量格式错误！");
          return;
        }
        // The entry takes the form values before any check runs. A rejected save still leaves
        // these fields changed in the entry held by this screen.
        modelEntry.setFQty(realQty);
        BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
        BillViewHelper.setProduceDateFromText(etFProduceDate, modelEntry);
        BillViewHelper.setExpiryDateFromText(etFExpiryDate, modelEntry);
        BillViewHelper.setNoteFromText(etFNote, modelEntry);
        // The checks run in order: batch number, produce date, expiry date, both date formats,
        // then the serial count. The first failure shows a toast and keeps the screen open.
        if (modelEntry.getFIsBatchManage()) {
          if (modelEntry.getFLot_Text().equals("")) {
            showShortToast("物料启用批号管理，批号不能为空！");
            return;
          }
        }
        if (modelEntry.getFIsKFPeriod()) {
          if (modelEntry.getFProduceDate().equals("")) {
            showShortToast("物料启用保质期管理，生产日期不能为空！");
            return;
          }
        }
        if (modelEntry.getFIsKFPeriod()) {
          if (modelEntry.getFExpiryDate().equals("")) {
            showShortToast("物料启用保质期管理，有效期至不能为空！");
            return;
          }
        }
        if (modelEntry.getFIsKFPeriod()) {//校验生产日期格式
          if (!modelEntry.getFProduceDate().equals("")) {
            // The pattern requires a four-two-two digit shape, and the parse must also succeed;
            // either failure gives the same toast.
            Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
            if (BillViewHelper.matchesProduceDate(modelEntry, p)) {
            } else {
              showShortToast("生产日期格式错误！");
              return;
            }
            DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
              df.parse(modelEntry.getFProduceDate());
            } catch (Exception e) {
              showShortToast("生产日期格式错误！");
              return;
            }
          }
        }
        if (modelEntry.getFIsKFPeriod()) {//校验有效期至格式
          if (!modelEntry.getFExpiryDate().equals("")) {
            Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
            if (BillViewHelper.matchesExpiryDate(modelEntry, p)) {
            } else {
              showShortToast("有效期至格式错误！");
              return;
            }
            DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
            try {
              Date d = df.parse(modelEntry.getFExpiryDate());
            } catch (Exception e) {
              showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
              return;
            }
          }
        }
        // Serials are required only when the material is serial managed and the quantity is above
        // 0, so a zero quantity saves without serials.
        if (modelEntry.getFIsSNManage() && modelEntry.getFQty() > 0) {
          if (modelEntry.getListSN() == null || modelEntry.getListSN().size() == 0) {
            showShortToast("未录入序列号");
            return;
          }
          // compareTo ignores scale, so a quantity of 3.0 equals a count of 3, while 2.5 against 3
          // fails the check.
          BigDecimal bigDecQty = new BigDecimal(modelEntry.getFQty());
          BigDecimal bigDecSNCount = new BigDecimal(modelEntry.getListSN().size());
          if (bigDecQty.compareTo(bigDecSNCount) != 0) {
            showShortToast("序列号的数量与实际数量不一致");
            return;
          }
        }
        // A successful save returns the edited entry tagged EditmodelEntry and closes the screen.
        Intent intent = BillViewHelper.emptyIntentFrom(CommonBillEditActivity.this);
        BillViewHelper.putStringExtra("ControlId", "EditmodelEntry", intent)
                .putExtra("modelEntry", modelEntry);
        setResult(Activity.RESULT_OK, intent);
        finish();
        break;
      case R.id.llFAuxPropId:
        // Base data pickers use request code 1, and the last argument is the ControlId that
        // onActivityResult matches. Auxiliary properties are filtered by the entry's material.
        toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(
                modelEntry, new StringBuilder(), "", BaseDataForms.auxPropForm), "tvFAuxPropId_FNumber"), 1);
        break;
      case R.id.llUserStock:
        toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.stockForm, "tvFStockId_FNumber"), 1);
        break;
      case R.id.llUserStockLoc:
        // The location list is filtered by the entry's current stock id.
        toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByStockId(
                modelEntry, new StringBuilder(), "", BaseDataForms.stockLocForm), "tvFStockLocId_FNumber"), 1);
        break;
      case R.id.llFUnitId:
        // Changing the unit requires the current user's isWmsPatch flag; without it a toast ends
        // the click.
        if (!WmsApplication.instance.getCurrentUser().isWmsPatch()) {
          showShortToast("免费版本没有单位转换功能");
          return;
        }
        // The typed real quantity is stored first, so UnitTranslation converts the value currently
        // shown.
        modelEntry.setFQty(BillViewHelper.parseDoubleText(etFREALQTY));
        toActivity(BaseDataListActivity.createIntent(context, BaseDataForms.materialUnitForm.setFilter(modelEntry.getFMaterialId_FNumber()), "tvFUnitId_FName"), 1);
        break;
      case R.id.llFIsSNManage:
        // The quantity and lot are stored before the serial list opens, and batch-managed
        // materials need a lot first.
        modelEntry.setFQty(BillViewHelper.parseDoubleText(etFREALQTY));
        BillViewHelper.setLotTextFromText(etFLot_Text, modelEntry);
        if (modelEntry.getFIsBatchManage()) {
          if (modelEntry.getFLot_Text().equals("")) {
            showShortToast("物料启用批号管理，批号不能为空！");
            return;
          }
        }
        Intent snListIntent;
        // The edit type in the options picks the list. InStock opens the in-list with the current
        // serials and quantity; every other type opens the out-list with the whole entry. Both use
        // request code 2.
        switch (EditOptions.commonBillEditType) {
          case InStock:
            snListIntent = FSNInListActivity.createIntent(context
                    , modelEntry.getListSN(), modelEntry.getFQty());
            break;
          default:
            snListIntent = FSNOutListActivity.createIntent(context, modelEntry);
            break;
        }
        toActivity(snListIntent, 2);
        break;
      case R.id.llFLot_Text:
        toActivity(BaseDataListActivity.createIntent(context, BillViewHelper.setFilterByMaterial(
                modelEntry, BillViewHelper.newBuilderFrom(" and FMaterialId.FNumber ='"), "' ", BaseDataForms.batchFileExForm), "etFLot_Text"), 1);
        break;
      case R.id.llFProduceDate:
        // The target field is set before the dialog opens, so onSure knows where to write the
        // date.
        CurrentDatePickControlId = R.id.etFProduceDate;
        String ProduceDate = etFProduceDate.getText().toString();
        // Empty text opens the picker with no start date. Text that does not parse shows a format
        // toast and also opens the picker with no start date.
        if (ProduceDate.equals("")) {
          showDatePickDialog(DateType.TYPE_ALL);
        } else {
          final DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
          try {
            Date d = format.parse(ProduceDate);
            showDatePickDialog(d, DateType.TYPE_ALL);
          } catch (Exception e) {
            showShortToast("生产日期格式错误！格式为yyyy-MM-dd");
            showDatePickDialog(DateType.TYPE_ALL);
          }
        }
        break;
      case R.id.llFExpiryDate:
        CurrentDatePickControlId = R.id.etFExpiryDate;
        String ExpiryDate = etFExpiryDate.getText().toString();
        if (ExpiryDate.equals("")) {
          showDatePickDialog(DateType.TYPE_ALL);
        } else {
          final DateFormat format = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
          try {
            Date d = format.parse(ExpiryDate);
            showDatePickDialog(d, DateType.TYPE_ALL);
          } catch (Exception e) {
            showShortToast("有效期至格式错误！格式为yyyy-MM-dd");
            showDatePickDialog(DateType.TYPE_ALL);
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Adds FExpPeriod to the produce date in the unit named by FExpUnit: D or 日 for days, M or 月 for
   * months, Y or 年 for years. Any other unit adds nothing, so expiry equals produce date. Nothing
   * happens unless shelf life is on. Text that does not parse, such as a half-typed date, throws
   * inside the try, and both the entry and the field keep their expiry.
   */
  public void CulFExpiryDate() {
    if (modelEntry.getFIsKFPeriod()) {
      DateFormat df = BillViewHelper.createDateFormat("yyyy-MM-dd", false);
      try {
        Date d = df.parse(etFProduceDate.getText().toString());
        Calendar ca = Calendar.getInstance();
        ca.setTime(d);
        if (modelEntry.getFExpUnit().equals("D") || modelEntry.getFExpUnit().equals("日")) {
          // With a period of 30 and unit D, the date moves forward 30 days.
          ca.add(Calendar.DATE, modelEntry.getFExpPeriod());
        } else if (modelEntry.getFExpUnit().equals("M") || modelEntry.getFExpUnit().equals("月")) {
          // Calendar keeps day-of-month when adding months and clamps it to the target month's
          // length, so day 31 plus one month into a 30-day month lands on day 30.
          ca.add(Calendar.MONTH, modelEntry.getFExpPeriod());
        } else if (modelEntry.getFExpUnit().equals("Y") || modelEntry.getFExpUnit().equals("年")) {
          ca.add(Calendar.YEAR, modelEntry.getFExpPeriod());
        }
        String newExFExpiryDate = df.format(ca.getTime());
        modelEntry.setFExpiryDate(newExFExpiryDate);
        // Writing the expiry field does not call this method again, because only the produce date
        // field carries this watcher.
        etFExpiryDate.setText(modelEntry.getFExpiryDate());
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Rebuilds the must quantity from the base unit quantity, and converts the real quantity from
   * lPrevUnitId. Both are computed off the UI thread, then the two text fields are set back on it.
   */
  public void UnitTranslation() {
    showProgressDialog("正在进行单位转换...");
    runThread("initData", new Runnable() {
      @Override
      public void run() {
        double newFQty = AppUtils.convertQty(modelEntry.getFMaterialId()
                , modelEntry.getFBaseUnitId()
                , modelEntry.getFBaseUnitQty(), modelEntry.getFUnitId());
        // The must quantity and the all-must quantity get the same converted value.
        modelEntry.setFMustQty(newFQty);//转换到单位
        modelEntry.setFAllMustQty(newFQty);
        // The real quantity is converted from the unit it was entered in.
        double newRealQty = AppUtils.convertQty(modelEntry.getFMaterialId()
                , lPrevUnitId
                , modelEntry.getFQty(), modelEntry.getFUnitId());
        modelEntry.setFQty(newRealQty);
        // The progress dialog is dismissed before the refreshed fields are posted to the UI
        // thread.
        dismissProgressDialog();
        runUiThread(new Runnable() {
          @Override
          public void run() {
            tvFMUSTQTY.setText(modelEntry.getFMustQty() + "");
            etFREALQTY.setText(modelEntry.getFQty() + "");
          }
        });
      }
    });
  }

  //返回容器对象CommonBillEditActivity
  @Override
  public Activity getActivity() {
    // The scanner's startScan call in onClick receives this screen through getActivity.
    return CommonBillEditActivity.this;
  }

  /**
   * Always marks the edit as InStock with IsShowMoreMenu true in the extras; the screen reads the
   * type only from opt, and shows the menu for the extra or opt's flag.
   */
  public static Intent createIntent(Context context, BillEntryModel modelEntry, CommonBillEditOptions opt) {
    return BillViewHelper.newIntentWithSerializable(context, CommonBillEditActivity.class, "modelEntry", modelEntry)
            .putExtra("CommonBillEditType", CommonBillEditType.InStock)
            .putExtra("CommonBillEditOptions", opt)
            .putExtra("IsShowMoreMenu", true);
  }

  /**
   * Ignores every dialog button click.
   */
  @Override
  public void onDialogButtonClick(int requestCode, boolean isPositive) {
  }
}
