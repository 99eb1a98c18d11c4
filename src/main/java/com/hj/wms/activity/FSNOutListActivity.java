/*
 * Edits the serial-number list of one bill entry that arrives by intent. Serials come from the
 * scan or keyboard text field, from the option-menu screens (single add, batch add, pick list), or
 * from a box number whose lines are fetched over HTTP and filtered by the entry's material and
 * lot. Each path inserts only serials not already in the shared list, at its head, then refreshes
 * the adapter and recounts with SumQty. Tapping a row asks to delete it, and save returns the list
 * with ControlId "EditListSN". Back or return asks to leave without saving, which answers with
 * ControlId "EditBill".
 */
package com.hj.wms.activity;

import cn.bertsir.zbar.QrManager;
import zuo.biao.library.base.BaseListActivity;
import app.callback.AdapterProvider;
import app.callback.DragListener;
import app.callback.HttpResponseListener;
import zuo.biao.library.ui.AlertDialog;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import app.adapter.FsnScanItemViewAdapter;
import app.task.AssemblyBoxLauncher;
import app.barcode.BarCodeHelper;
import app.barcode.LabelPrinter;


import cn.bertsir.zbar.Qr.ScanResult;

import com.hj.wms.R;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PackingEntry;
import com.hj.wms.model.PrintModel;
import com.hj.wms.model.PrintType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


/**
 * Dialog callbacks come back here: request code 4 is the leave prompt, REQUEST_TO_DEL the row
 * deletion, and 165 the box-load messages, whose positive button does nothing.
 */
public class FSNOutListActivity extends BaseListActivity<BillEntrySN, ListView, FsnScanItemViewAdapter> implements DragListener, AlertDialog.OnDialogButtonClickListener {
	/**
	 * The entry being edited; initData takes list from its getListSN(), and its material number,
	 * lot and quantities drive box filtering and SumQty.
	 */
	public BillEntryModel modelEntry;
	
	public TextView tvSumFMustQty;
	public TextView tvSumFQty;
	public int range = 0;
	/**
	 * Trimmed current field text, refreshed on every change; it only decides whether the clear
	 * icon is shown.
	 */
	public String inputedString;
	public EditText etEditTextInfo;
	public View ivEditTextInfoClear;
	public static final int  REQUEST_TO_DEL = 101;
	/**
	 * Serial of the tapped row, set in onItemClick and read when the delete dialog is confirmed.
	 */
	public String DelFSN = "";	
	
	/**
	 * Bottom-menu labels; the chosen index comes back as RESULT_ITEM_ID for request 10, so their
	 * order must match the 0 to 3 branches in onActivityResult.
	 */
	public static final String[] Fun_Items = new String[] { "单笔添加", "批量添加", "批量选择","全部清空"};
	/**
	 * Box numbers already loaded, checked in LoadZXD to refuse a repeat; emptied only by "clear
	 * all", not by deleting single serials.
	 */
	public List<String> listZXD = new ArrayList<String>();
	
	/**
	 * The entry must be Serializable; initData reads it back under the same "modelEntry" key.
	 */
	public static Intent createIntent(Context context, BillEntryModel modelEntry) {
		return new Intent(context, FSNOutListActivity.class).putExtra("modelEntry", modelEntry);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fsn_in_list, this);
		initView();
		initData();
		initEvent();

		onRefresh();
	}
	
	@Override
	public void initView() {
		super.initView();
		tvSumFMustQty = (TextView) findViewById(R.id.tvSumFMustQty);
		tvSumFQty = (TextView) findViewById(R.id.tvSumFQty);
		etEditTextInfo = (EditText) findViewById(R.id.etEditTextInfo);
		ivEditTextInfoClear = findViewById(R.id.ivEditTextInfoClear);
	}
	
	 @Override
	 public Activity getActivity() {
	 	return this;
	 }		
	 

		@Override
		public void onDialogButtonClick(int requestCode, boolean isPositive) {
			if (!isPositive) {		
				etEditTextInfo.setText("");
				return;
			}
			// 点击确定按钮事件
			if (4 == requestCode) {
				// Leaving without saving returns RESULT_OK with only ControlId "EditBill" and no
				// serial list.
				final Intent intent = BillViewHelper.emptyIntentFrom(FSNOutListActivity.this);
				Bundle bundle = new Bundle();
				bundle.putString("ControlId", "EditBill");
				intent.putExtras(bundle);
				getActivity().setResult(Activity.RESULT_OK, intent);
				onBackPressed();
			} 
			else if (REQUEST_TO_DEL == requestCode) {
				// Removes only the first row whose serial equals DelFSN; the break is needed
				// because continuing a for-each after remove would throw
				// ConcurrentModificationException.
				for (BillEntrySN item : list) {
					if (item.getFSN().toString().equals(DelFSN)) {
						list.remove(item);
						break;
					}
				}
				adapter.refresh(list);	
				SumQty();						
			}
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			
			if (resultCode == RESULT_OK) {
				if (requestCode == 10) {
					if (data != null) {
						int resultId = data.getIntExtra("RESULT_ITEM_ID", -1);
						// An index outside Fun_Items, including the -1 default, is ignored.
						if (resultId < 0 || resultId >= Fun_Items.length) { 
							return;
						}
						Intent intent;
						if (resultId == 0) {// 单笔添加
							intent = FSNEditActivity.createIntent(context, new BillEntrySN());
						}else if (resultId == 1) {// 批量添加
							intent = FSNBatchEditActivity.createIntent(context, new BillEntrySN());
						} else if(resultId == 2){ // 批量选择						
							// The pick screen receives the current list and the entry, so it can
							// show what is already chosen.
							intent = FSNPickListActivity.createIntent(context, (ArrayList<BillEntrySN>) list,modelEntry);
						}else if (resultId == 3) { // 全部清空
							// "Clear all" also empties listZXD, so boxes loaded before can be
							// loaded again.
							list.clear();
							listZXD.clear();
							adapter.refresh(list);
							SumQty();
							return;
						}else {
							return;
						}
						// Request code 2 makes the reply land in the ControlId branch below.
						toActivity(intent, 2);
					}
				}				
				else {
					Bundle bd = data.getExtras();
					String ControlId = bd.getString("ControlId");
					
					if(ControlId.equals("SearchWord")) {
						String contents = bd.getString("result");
						// Setting the text runs afterTextChanged, so a searched value is handled
						// like a scan.
						etEditTextInfo.setText(contents);	
					}
					else if(ControlId.equals("EditmodelEntry")) {
						// A single serial is rejected when empty; when it already exists it is
						// reported and not added, otherwise it goes to index 0 so the newest row
						// shows first.
						BillEntrySN item = (BillEntrySN) bd.getSerializable("modelEntry");	
						StringBuffer msg = new StringBuffer();
						String FSN = item.getFSN().toString();
						if (FSN.equals("")) {
							showShortToast("序列号为空");
							return;
						}
						
						
						boolean isCFSN = false;
						for (BillEntrySN existing : list) {
							if (existing.getFSN().toString().equals(FSN)) {
								msg.append(FSN + " ");
								isCFSN = true;
							}
						}
						if (!isCFSN) {
							 
							list.add(0, item);
						}
						adapter.refresh(list);	
						SumQty();
						if(!msg.toString().equals("")) {
							showShortToast("重复录入序列号："	+ msg);
							AppUtils.playSound(this, R.raw.didi);															
						}
					}
					else if(ControlId.equals("EditlistmodelEntry")) {//如果传回的是list，则加入相应的item到list中
						ArrayList<BillEntrySN> listSN = (ArrayList<BillEntrySN>) bd.getSerializable("modelEntry");						
						StringBuffer msg = new StringBuffer();
						
						// Walking backward while inserting at index 0 keeps the incoming order:
						// for [A,B,C], C then B then A are inserted, so the list starts A,B,C.
						// Only the serial is copied into a new entry, and a serial repeated inside
						// listSN is reported as a duplicate on its second pass.
						for (int i = listSN.size() - 1; i >= 0; --i) {	
						
							String FSN = listSN.get(i).getFSN().toString();
							
							if (FSN.equals("")) {
								continue;
							}							
							
							boolean isCFSN = false;
							for (BillEntrySN item : list) {
								if (item.getFSN().toString().equals(FSN)) {
									msg.append(FSN + " ");
									isCFSN = true;
								}
							}
							
							if (!isCFSN) {
								final BillEntrySN entryAdd = new BillEntrySN();
								entryAdd.setFSN(new StringBuffer(FSN));							
								list.add(0,entryAdd);
							}
						}
						adapter.refresh(list);	
						SumQty();
						if(!msg.toString().equals("")) {
							showShortToast("重复录入序列号："	+ msg);
							AppUtils.playSound(this, R.raw.didi);															
						}
					}
				}
					
			}
		}

	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		modelEntry = (BillEntryModel) intent.getSerializableExtra("modelEntry");
		// The list handed to onLoadSucceed on the UI thread is the entry's own serial list;
		// dismissProgressDialog closes the dialog that getListAsync opens.
		list=modelEntry.getListSN();
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				runUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						onLoadSucceed(1, list);
					}
				});
			}
		});
	}

	@Override
	public void initEvent() {
		
		findViewById(R.id.btn_qrcode).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						QrManager.getInstance().startScan(getActivity(),new QrManager.OnScanResultCallback() {
								@Override
								public void onScanSuccess(ScanResult ret) {
									// When the external-keyboard setting is on, a newline is
									// appended so afterTextChanged treats the scan as a finished
									// line.
									etEditTextInfo.setText(ret.getContent() + (BillViewHelper.booleanFromString("IsExternalKeyboard", false) ? BarCodeHelper.NEWLINE : ""));
								}
						});
					}
				});		
		
		findViewById(R.id.btn_Option).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request code 10 routes the menu choice to onActivityResult.
						BillViewHelper.showBottomMenu(context, Fun_Items, "INTENT_TITLE",
								"功能选项", FSNOutListActivity.this, 10, false);
					}
				});
		
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The saved value is a new ArrayList holding the same items, passed back under
				// "modelEntry" with ControlId "EditListSN".
				ArrayList<BillEntrySN> listSave = new ArrayList<BillEntrySN>();
				
				for (BillEntrySN item : list) {					
					listSave.add(item);
				}
				
				Intent intent = BillViewHelper.emptyIntentFrom(FSNOutListActivity.this);
				Bundle bd = new Bundle();
				bd.putString("ControlId", "EditListSN");			
				intent.putExtras(bd).putExtra("modelEntry", listSave);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		etEditTextInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputedString = StringUtils.getTrimmedString(s);
				int visibility = View.VISIBLE;
				if (!StringUtils.isNotEmpty(inputedString, true)) {
					visibility = View.GONE;
				}
				ivEditTextInfoClear.setVisibility(visibility);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// The empty check also ends the second pass caused by the setText("") at the end
				// of this method.
				String edString = s.toString();
				if (edString.equals("")) {
					return;
				}	
			
				// In keyboard mode nothing is processed until the text ends with NEWLINE; then
				// only the first line is used.
				boolean isKeyboard = BillViewHelper.booleanFromString("IsExternalKeyboard", false);	
				if(isKeyboard) {
					//判断是否以回车符断开
					if (edString.endsWith(BarCodeHelper.NEWLINE)) {
						edString = BarCodeHelper.firstLine(edString);
					}
					else {
						return;
					}						
				}
						
				//判断是否是本箱号
				if (edString.toUpperCase().startsWith("ZXD") || edString.toUpperCase().startsWith("CZD")) {
					LoadZXD(edString);
					return;
				}
				
										
				StringBuffer msg = new StringBuffer();
				// Splitting on whitespace lets one input carry several serials; a leading blank
				// gives an empty first token, which is skipped. For "A1 B2", A1 is inserted, then
				// B2 goes before it, so the list starts B2, A1.
				String[] FSNs =  edString.split("\\s+"); 
				for (String FSN : FSNs) {
					if (FSN.equals("")) {
						continue;
					}
					
					boolean isCFSN = false;	
					// A serial that appears twice in the same input is added once and reported on
					// its second occurrence.
					for (BillEntrySN item : list) {
						if (item.getFSN().toString().equals(FSN)) {
							msg.append(FSN + " ");
							isCFSN = true;
						}
					}
					if (!isCFSN) {
										
						BillEntrySN item = new BillEntrySN();
						item.setFSN(new StringBuffer(FSN));							
						list.add(0,item);
					}						
				}
				
				adapter.refresh(list);
				SumQty();					
							
				if(!msg.toString().equals("")) {
					showShortToast("重复扫描："	+ msg);
					AppUtils.playSound(FSNOutListActivity.this, R.raw.didi);															
				}
				etEditTextInfo.setText("");							
				
			}
		});

	
		ivEditTextInfoClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etEditTextInfo.setText("");
			}
		});
	}
	
	//查询本箱信息
	public void LoadZXD(final String FBillNo){		
		showProgressDialog("正在加载箱号信息...");
		runThread("initData", new Runnable() {
			@Override
			public void run() {
				AssemblyBoxLauncher.startBoxSerialLoad(FBillNo,false,0,new HttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String resultJson, Exception e) {
						dismissProgressDialog();	
						
						if (resultJson == null || resultJson.equals("")) {
							showShortToast(R.string.net_error);
							runUiThread(new Runnable() {
								@Override
								public void run() {
									etEditTextInfo.setText("");
								}
							});
							return;
						}
						
						final List<PackingEntry> listPackingEntry = AppUtils.parseJsonArray(resultJson, PackingEntry.class);
						runUiThread(new Runnable() {
							@Override
							public void run() {							
							
								etEditTextInfo.setText("");
								
								//判断是否重复扫描								
								for (int i = 0; i <= listZXD.size()-1; ++i) {									
									if (listZXD.get(i).equals(FBillNo)) {
										new AlertDialog(getActivity(), "错误提示",new StringBuilder("箱号").append(FBillNo).append("重复扫描！").toString(), false, 165, FSNOutListActivity.this).show();										
										return;
									}									
								}
										
								//判断是否有找到数据
								if (listPackingEntry == null || listPackingEntry.size() == 0) {
									new AlertDialog(getActivity(), "错误提示",new StringBuilder("没有找到箱号").append(FBillNo).toString(), false, 165, FSNOutListActivity.this).show();
									return;
								}
								
								//校验加载物料、批次相符的加载序列号
								List<BillEntrySN> listSN = new ArrayList<BillEntrySN>();
								
								// IsHaveLot is set when a box line matches the entry's lot, or, for
								// an entry without a lot, has its material. A box line for the right material but another
								// lot adds only to LotNoRecordQty.
								boolean IsHaveLot = false;
								boolean IsHaveMater = false;
								
								int LotNoRecordQty = 0;
								
								boolean IsHaveOtherLot = false;
								boolean IsHaveOtherMaterial = false;
								
								int MaterOtherQty = 0;
								
								// Lines of other materials add their FQty to MaterOtherQty. For
								// entry M1 with lot L1 and box lines M1/L1 (5 serials), M1/L2 qty
								// 3 and M2 qty 2: listSN gets 5 serials, LotNoRecordQty is 3,
								// MaterOtherQty is 2, and both Other flags are set.
								for (PackingEntry item : listPackingEntry) {
									//判断物料
						
									if (modelEntry.getFMaterialId_FNumber().equals(item.getFMaterialId_FNumber())) {										
									
										IsHaveMater = true;
										
										//判断批次
										if (!modelEntry.getFLot_Text().equals("")) {
									
											if (modelEntry.getFLot_Text().equals(item.getFLot_Text())) {											
												listSN.addAll(item.getListSN());
												IsHaveLot = true;
											}else {
												LotNoRecordQty += item.getFQty();
												IsHaveOtherLot = true;
											}
										}	
										else {
											listSN.addAll(item.getListSN());
											IsHaveLot = true;
										}
									
									}
									else {
										MaterOtherQty += item.getFQty(); //其它物料
										IsHaveOtherMaterial = true;
									}								
									
								}
									
								if(!IsHaveLot) {
									new AlertDialog(getActivity(), "警告",new StringBuilder("箱号无法匹配对应符合当前物料批次").append(modelEntry.getFLot_Text()).append("的序列号").toString(), false, 165, FSNOutListActivity.this).show();
									return;
								}
								
								if(!IsHaveMater) {
									new AlertDialog(getActivity(), "警告",new StringBuilder("箱号无法匹配对应的物料").append(modelEntry.getFMaterialId_FNumber()).toString(), false, 165, FSNOutListActivity.this).show();
									return;
								}
								
								//增加序列号
								int recordQty = 0;
								// The backward walk with head insertion keeps box order; serials
								// already present are skipped silently, so recordQty counts only
								// new rows.
								for (int i = listSN.size()-1; i >=0; --i) {	
								
									String FSN = listSN.get(i).getFSN().toString();
									
									if (FSN.equals("")) {
										continue;
									}							
									
									boolean isCFSN = false;
									for (BillEntrySN item : list) {
										if (item.getFSN().toString().equals(FSN)) {
											isCFSN = true;
										}
									}
									
									if (!isCFSN) {
										final BillEntrySN entryAdd = new BillEntrySN();
										entryAdd.setFSN(new StringBuffer(FSN));							
										list.add(0,entryAdd);
										
										recordQty += 1;
									}
								}
								
								adapter.refresh(list);	
								
								SumQty();
								// The box is recorded only after a successful merge, so a failed
								// or rejected load can be retried.
								listZXD.add(FBillNo);				
								//如果有其它批次重新提示
								if(IsHaveOtherLot && IsHaveOtherMaterial) {
									new AlertDialog(getActivity(), "警告",new StringBuilder("箱号包含多个物料的多个批次，不符合的序列号合计有").append(MaterOtherQty + LotNoRecordQty).append("个,请仔细核对。符合当前物料当前批次的序列号共计").append(recordQty).append("个,已经加载到列表中").toString(), false, 165, FSNOutListActivity.this).show();
									return;
								}
								else if(IsHaveOtherLot) {
									new AlertDialog(getActivity(), "警告",new StringBuilder("箱号包含当前物料的多个批次，不符合的序列号合计有").append(MaterOtherQty + LotNoRecordQty).append("个,请仔细核对。符合当前物料当前批次的序列号共计").append(recordQty).append("个,已经加载到列表中").toString(), false, 165, FSNOutListActivity.this).show();
									return;
								}
								else if(IsHaveOtherMaterial) {
									new AlertDialog(getActivity(), "警告",new StringBuilder("箱号包含其他物料，不符合的序列号合计有").append(MaterOtherQty + LotNoRecordQty).append("个，请仔细核对。符合当前物料当前批次的序列号共计").append(recordQty).append("个,已经加载到列表中").toString(), false, 165, FSNOutListActivity.this).show();
									return;
								}
								else {
								
		    						new AlertDialog(getActivity(), "警告", "符合当前物料当前批次的序列号共计" + recordQty + "个,已经加载到列表中", false, 165, FSNOutListActivity.this).show();
		    						return;
		    					}							
							}
						});
					}
				});
		        
			}
		});		
	}	
	
	//打印
	public  void PrintBill() {	
		// An empty list prints nothing; the start and end labels below need at least one row.
		if (list.size() == 0) {
			return;
		}	
					
		Boolean isPrintQR = true;
		List<PrintModel> models = new ArrayList<PrintModel>();

		//二维码
		if (isPrintQR) {
			String qrcode = "";
			// The QR content is all serials joined by single spaces in list order: for rows
			// [C,B,A] it is "C B A", followed by the labels 开始:C, 数量:3 and 结束:A.
			for (int i=0;i<= list.size()-1;++i) {
				if (qrcode.equals("")) {
					qrcode = list.get(i).getFSN().toString();
				}else {
					qrcode += " " + list.get(i).getFSN().toString();
				}
			}
			models.add(new PrintModel(PrintType.QR, qrcode));
		}
		
		//开始标签
		models.add(new PrintModel("开始:"	+ list.get(0).getFSN().toString()));			
		
		//数量标签
		models.add(new PrintModel("数量:"	+ list.size()));			
				
		//结束标签
		models.add(new PrintModel("结束:"	+ list.get(list.size() - 1).getFSN().toString()));
		
		//打印
		if (!LabelPrinter.printModels(models))
			showShortToast("打印失败:该设备不支持打印！");		
	}
	
	/**
	 * 统计应填、实填数量
	 */
	public void SumQty() {
		if (list == null) {
			return;
		}
		
		// The actual count is the number of rows.
		BigDecimal sumFQty = new BigDecimal(list.size());
		
		//应填数量
		BigDecimal FQty = new BigDecimal(BigDecimal.valueOf(modelEntry.getFQty()).stripTrailingZeros().toPlainString());
		
		if (FQty.compareTo(BigDecimal.ZERO) == 0) {
			FQty = new BigDecimal(BigDecimal.valueOf(modelEntry.getFMustQty()).stripTrailingZeros().toPlainString());
		}
		
        BillViewHelper.setConcatText("应填数量:", FQty, tvSumFMustQty);        		
        BillViewHelper.setConcatText("实填数量:", sumFQty, tvSumFQty);        
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {	

		// Long clicks are consumed and do nothing; deletion is on a plain tap.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0) {
			return;
		}
		
		// The serial is read from the adapter's list at the tapped position, and deletion later
		// removes the first list row with that serial.
		DelFSN = adapter.list.get(position).getFSN().toString();
		new AlertDialog(context, "提示", new StringBuilder("是否删除序列号：").append(DelFSN).append("？").toString(), true,
				REQUEST_TO_DEL, this).show();
		
	}
	
	@Override
	public void getListAsync(int pageIndex) {
		// Nothing is fetched here; the data comes from the intent in initData, which dismisses
		// this dialog.
		showProgressDialog(R.string.loading);
	}

	@Override
	public void onReturnClick(View v) {
		// The return button and the back key both open the leave prompt with request code 4.
		new AlertDialog(context, "提示", "未保存直接退出？", true, 4, this).show();
	}

	@Override
	public void onDragBottom(boolean isBottom) {

		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				//退出
				new AlertDialog(context, "提示", "未保存直接退出？", true, 4, this).show();
				// Returning true consumes the back key release, so only the dialog can leave the
				// screen.
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void setList(List<BillEntrySN> list) {
		// The adapter is created through the provider, its refresh uses the activity's list field,
		// and the counts are updated afterwards.
		setList(new AdapterProvider<FsnScanItemViewAdapter>() {
			@Override
			public FsnScanItemViewAdapter createAdapter() {
				return new FsnScanItemViewAdapter(context);
			}
			
			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}
		});	
		SumQty();
	}
	

}
