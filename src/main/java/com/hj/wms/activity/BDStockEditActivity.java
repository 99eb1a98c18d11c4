/*
 * Shows one storage location record passed in through the launching Intent and prints a label for
 * it. onCreate binds the four text views, fills them from the Stock extra, then wires the print
 * button and the options menu. The menu's answer comes back through onActivityResult with request
 * code 10 and either opens the QR preview or shows a placeholder toast. Print builds either a
 * command-based label for an external printer or a drawn bitmap handed to LabelPrinter, chosen by
 * the IsExternalPrinter setting.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import app.config.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;

import com.gprinter.command.EscCommand.ENABLE;
import com.gprinter.command.LabelCommand;
import com.gprinter.command.LabelCommand.FONTMUL;
import com.gprinter.command.LabelCommand.ROTATION;
import com.hj.wms.R;
import com.hj.wms.Service.PrinterService;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.Stock;

public class BDStockEditActivity extends BaseActivity  implements OnClickListener,AlertDialog.OnDialogButtonClickListener{
 	public final static String TAG = "BDStockEditActivity";
	public TextView tvFStockId_FNumber;
	public TextView tvFStockId_FName;
	public TextView tvFStockLocId_FNumber;
	public TextView tvFStockLocId_FName;
	/**
	 * Menu entries for the options button; the chosen position comes back as RESULT_ITEM_ID, where
	 * 0 opens the QR preview and 1 only shows a placeholder toast, so reordering this array
	 * changes which action runs.
	 */
	public  static final String[] Fun_Items = new String[] {"二维码预览","打印模版(规划中)"};
	/**
	 * Set from the Intent in initData; stays null when the launcher passed no modelEntry extra,
	 * and the views then keep their layout text.
	 */
	public Stock modelEntry = null;
	/**
	 * 跳转到该界面并携带参数modelEntry
	 *
	 * @param context
	 * @param modelEntry
	 * @return
	 */
	public static Intent createIntent(Context context,Stock modelEntry) {
		// The Stock travels as a Serializable extra under the key modelEntry, which initData reads
		// back.
		return BillViewHelper.newIntentWithSerializable(context, BDStockEditActivity.class, "modelEntry", modelEntry);
	}
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bd_stock_edit);
		// initView must run before initData, because initData writes into the text views that
		// initView looks up.
		initView();
		initData();
		initEvent();
	}

	public void initView() {
		tvFStockId_FNumber =(TextView)findViewById(R.id.tvFStockId_FNumber);
		tvFStockId_FName= (TextView)findViewById(R.id.tvFStockId_FName);
		tvFStockLocId_FNumber = (TextView)findViewById(R.id.tvFStockLocId_FNumber);
		tvFStockLocId_FName=(TextView)findViewById(R.id.tvFStockLocId_FName);
	}

	public void initData() {
		intent = getIntent();
		modelEntry  = (Stock)intent.getSerializableExtra("modelEntry");
		if(modelEntry!=null)
		{
			tvFStockId_FNumber.setText(modelEntry.getFStockId_FNumber());
			tvFStockId_FName.setText(modelEntry.getFStockId_FName());
			tvFStockLocId_FNumber.setText(modelEntry.getFStockLocId_FNumber());
			tvFStockLocId_FName.setText(modelEntry.getFStockLocId_FName());
			// Location rows are shown only for stocks with location management on; the external
			// label likewise prints the location only in that case.
			if(modelEntry.getFIsOpenLocation())
			{
				findViewById(R.id.llFStockLocId_FNumber)  .setVisibility(	View.VISIBLE);				findViewById(R.id.llFStockLocId_FName)  .setVisibility(	View.VISIBLE);
			}else{
				findViewById(R.id.llFStockLocId_FNumber)  .setVisibility(	View.GONE);
				findViewById(R.id.llFStockLocId_FName)  .setVisibility(	View.GONE);	}
		}
	}
	public void initEvent() {
		//打印按钮
		findViewById(R.id.btn_print).setOnClickListener(this);
		//功能菜单按钮
		findViewById(R.id.btn_Option).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same request code 10 is checked in onActivityResult to recognise the menu's
				// answer.
				int requestCode = 10;
				BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE", "功能选项", BDStockEditActivity.this, requestCode, false);
			}
		});
	}
	/**
	 * Both printer paths encode the code from BarCodeHelper.buildStockCode, so the label and the
	 * preview screen show the same QR content.
	 */
	public void Print() {
		BillEntryModel modelEntry = this.modelEntry;
		Boolean IsPrinter = false;
		// The setting defaults to false, so without it the bitmap path is used.
		boolean Debugging = AppConfig.getBoolean("IsExternalPrinter", false);
		if(Debugging)//外部打印机
		{
				try{
				PrinterService ps = new PrinterService();
				//构建标签打印指令
				LabelCommand labelCommand = new LabelCommand();
				// Size, gap and buffer clear are set before any text or graphics are added to the
				// command.
				labelCommand.addSize(50, 40);
				labelCommand.addGap(3);
				labelCommand.addCls();
				labelCommand.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
				labelCommand.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
				labelCommand.addReference(0, 0);
				labelCommand.addTear(ENABLE.ON);
				String StockCode =BarCodeHelper.buildStockCode(modelEntry);
				labelCommand.addText(70 ,20,LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,  FONTMUL.MUL_2, FONTMUL.MUL_2, "仓库标识卡");
				// Horizontal bars at y=90 and y=130 frame the name row. The vertical bar at x=210
				// from y=130 splits the lower area into a text column on the left and the QR
				// column on the right.
				labelCommand.addBar(1,90,380,2);
				labelCommand.addText(5,100,LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,  FONTMUL.MUL_1, FONTMUL.MUL_1, "仓库:"+modelEntry.getFStockId_FName());
				labelCommand.addBar(1,130,380,2);
				labelCommand.addBar(210,130,2,170);
				// The location name is wrapped into rows of at most six characters, each row 30
				// lower, starting at y=140. Example: a nine-character name prints its first six
				// characters after the 仓位: prefix at x=5, y=140, and the other three at x=60,
				// y=170. An empty name gives a single row with only the prefix.
				if(modelEntry.getFIsOpenLocation())
				{
					//仓位名称每行最多6个字符，超出部分换行打印
					String stock_location =modelEntry.getFStockLocId_FName();
					boolean  IsFirstRow=true;
					boolean  OverFlow=false;
					int first_left=5;
					int second_left = 60;
					int heght = 110;
					while (!OverFlow)
					{
							String _locName = "";
							int RowLen = 6;
							if (stock_location.length() > RowLen) {
								 _locName = stock_location.substring(0, RowLen);
								 //重新赋值
								 stock_location = stock_location.substring(RowLen, stock_location.length());
							} else {
								 _locName=stock_location;
								// Last chunk reached; the loop ends after this row is added.
								OverFlow = true;
							}
								// Rows after the first are indented to x=60 so they sit after the
								// prefix of the first row.
								int left =second_left;
								if(IsFirstRow)
								{
									left=first_left;
								}
							heght += 30;
								 labelCommand.addText(left,heght,LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,  FONTMUL.MUL_1, FONTMUL.MUL_1, IsFirstRow?"仓位:"+_locName:_locName);
								 IsFirstRow = false;
					}
				}
				//二维码
				labelCommand.addQRCode(225,150, LabelCommand.EEC.LEVEL_L, 4, ROTATION.ROTATION_0, StockCode);
				labelCommand.addBox(1,10,385,300,2);
				labelCommand.addPrint(1, 1);
				labelCommand.addTear(ENABLE.ON);
				// Errors while building or sending are caught here and reported with a toast about
				// the Bluetooth printer connection.
				ps.sendLabel(labelCommand);
			} catch (Exception e) {
				WmsApplication.showToast("打印发送异常，请检查蓝牙打印机的链接状态");
				e.printStackTrace();
			}
				// IsPrinter is set after the try block, so on this path it ends true even when
				// sending threw. The unsupported-device toast below can therefore only follow the
				// bitmap path.
				IsPrinter = true;
		}else{
			Bitmap bitmapLogo = LabelPrinter.loadResourceBitmap("/logo.png");
			// A 384 by 248 pixel canvas. The top 65 pixels hold the logo, and below them is a grid
			// with a QR cell on the left (x 1 to 180) and three right-hand cells split at y=125
			// and y=185.
			Bitmap offBitmap = Bitmap.createBitmap(384, 248, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(offBitmap);
			Paint paint = new Paint();
			paint.setTextSize(18);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			Paint p = new Paint();
			p.setStrokeWidth(3);
			p.setStyle(Paint.Style.STROKE);
			canvas.drawLine(1,65, 1,245, p);//画竖线（起点x坐标，起点y坐标，终点x坐标，终点y坐标）
			canvas.drawLine(180,65, 180,245, p);//画竖线
			canvas.drawLine(380,65, 380,245, p);//画竖线
			canvas.drawLine(1,65, 380,65, p);//画横线
			canvas.drawLine(180,125, 380,125, p);//画横线
			canvas.drawLine(180,185, 380,185, p);//画横线
			canvas.drawLine(1,245, 380,245, p);//画横线
			// Stock name goes in the first right cell and location name in the second; the third
			// cell stays empty. Unlike the external path, the location is drawn even when location
			// management is off.
			canvas.drawText(modelEntry.getFStockId_FName(), 185, 104, paint);
			canvas.drawText(modelEntry.getFStockLocId_FName(), 185, 165, paint);
			// A missing logo or QR bitmap is skipped and the rest of the label is still printed.
			if(bitmapLogo!=null)
			{
				canvas.drawBitmap(bitmapLogo, 100, 1, null);
			}
			String StockCode = BarCodeHelper.buildStockCode(modelEntry);
			Bitmap qrCodeBitmap = LabelPrinter.createQrBitmap(StockCode);
			if (qrCodeBitmap != null)
				canvas.drawBitmap(qrCodeBitmap, 7, 75, null);
			// Success on this path is whatever printBitmapCopies reports for one copy.
			IsPrinter = LabelPrinter.printBitmapCopies(offBitmap, 1);
		}
		if (!IsPrinter) {
			showShortToast("打印失败:该设备不支持打印！");
		}
	}
	/**
	 * Opens the preview screen with the same code Print encodes, so the user can check it before
	 * printing.
	 */
	private  void PreQRCode()
	{
		String StockCode = BarCodeHelper.buildStockCode(modelEntry);
		toActivity(BDPreviewActivity.createIntent(context, StockCode,"仓库二维码预览"), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the options menu's answer (request 10) is handled; the preview screen started with
		// request 1 returns nothing used here.
		if(resultCode == RESULT_OK && requestCode == 10)
		{
			if(data != null)
			{
				int itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
				// Range-checking against Fun_Items ignores a missing extra (-1) or any unexpected
				// index.
				if(itemId >= 0 && itemId < Fun_Items.length)
				{
					if(itemId == 0)
					{
						PreQRCode();
					}else if(itemId == 1)
					{
						showShortToast("规划中...");
					}
				}
			}
		}
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_print) {
			Print();
		}
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositiveClick) {

	}
}
