/*
 * Builds a second tab of the main screen from the activity_tab04 layout and routes taps on its
 * rows to list and query activities, many of which are shared between rows and told apart only by
 * the arguments passed. onCreateView sets the layout, runs the empty initView and initData hooks,
 * and then binds this fragment as the click listener in initEvent. onClick refuses every tap while
 * the WmsApplication singleton reports no login. Otherwise it picks the target from the tapped
 * view id and starts it through toActivity, with failures printed and swallowed.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bill.helper.BillViewHelper;
import app.task.BaseDataForms;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;

/**
 * As in the other tab fragment, a single listener object handles all rows, so each row must appear
 * both in the switch in onClick and in the bindings in initEvent.
 */
public class Tab04Fragment extends BaseFragment
		implements View.OnClickListener {

	/**
	 * Factory for the host; no arguments Bundle is attached, so the fragment starts with no state
	 * of its own.
	 */
	public static Tab04Fragment createInstance() {
		return new Tab04Fragment();
	}
	
	public Tab04Fragment() {
	}

	/**
	 * Runs after the listeners are bound and returns early when the current user, its permission
	 * helper, or PermissionCaiGou is null; the user is fetched again through the application
	 * singleton for each check.
	 */
	@Override
	public void SetPermission() {
		if (WmsApplication.instance.getCurrentUser() == null || WmsApplication.instance.getCurrentUser().getPermissionHelper() == null){
			return;
		}
		if (WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionCaiGou == null){
			return;
		}
	}

	/**
	 * Before any routing, a logged-out state sends the host to another tab and ends the tap. The
	 * cast to TabMainActivity throws ClassCastException if this fragment sits in a different
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		// not logged in: switch to the login tab
        if (WmsApplication.instance.isLoggedIn()==false){
            ((TabMainActivity) getActivity()).selectFragment(4);
            return;
        }
		// The target is chosen by view id alone. An id not listed here, including one bound by
		// mistake, is ignored without error.
		switch (v.getId()) {
			case R.id.llPacking:
				try {
					toActivity(PackingListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.llTransferDirect:
				try {
					// TransferDirectBillListActivity serves two rows, "InnerOrgTransfer" here and
					// "OverOrgTransfer" in the next case, so only the mode string separates the
					// two flows.
					toActivity(TransferDirectBillListActivity.createIntent(context,"InnerOrgTransfer"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llTransferDirectOut:
				try {
					toActivity(TransferDirectBillListActivity.createIntent(context,"OverOrgTransfer"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.llTransferApplyToTransfeDirect://来自申请
				try {
					toActivity(TransferApplyToTransferDirectListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case R.id.llTransferOutOne:
				try {
					// TransferOutBillListActivity uses the same pair of mode strings as the
					// direct-transfer rows above, "InnerOrgTransfer" here and "OverOrgTransfer"
					// next.
					toActivity(TransferOutBillListActivity.createIntent(context,"InnerOrgTransfer"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llTransferOutNext:
				try {
					toActivity(TransferOutBillListActivity.createIntent(context,"OverOrgTransfer"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llTransferApplyToTransferOut://来自申请
				try {
					toActivity(TransferApplyToTransferOutListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llTransferOutToTransferIn:
				try {
					toActivity(TransferOutToTransferInListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSTK_Inventory://库存查询
				try {
					toActivity(InventoryListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSTK_Trace://追溯查询
				try {
					toActivity(TraceListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSTK_StockCountInputy://盘点录入
				try {
					toActivity(StockCountInputListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSTK_StockCountLoss://盘亏记录
				try {
					toActivity(StockCountLossBillListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSTK_StockCountGain://盘盈记录
				try {
					toActivity(StockCountGainBillListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llBDMaterial://物料查询
				try {
					// BDMaterialListActivity backs two rows, and the mode string "BDMaterial" or
					// "BCMaterial" picks the variant.
					toActivity(BDMaterialListActivity.createIntent(context,"BDMaterial"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llBCMaterial://物料连锁查询
				try {
					toActivity(BDMaterialListActivity.createIntent(context,"BCMaterial"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llCopyBarCode://条形码复制
				try {
					toActivity(BDCopyBarCodeActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llBDStock://仓库库区查询
				try {
					toActivity(BDStockListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llFSNPrint://FSN打印
				try {
					toActivity(FSNPrintListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llCountingReport://无账盘点登记报表
				try {
					toActivity(CountingReportListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llBDEmp://员工查询
				try {
					// The six base-data rows, from here to the mould row, all open
					// BaseDataPrintListActivity. Each passes the value that setFilter("") returns
					// on a different BaseDataForms form, and each passes an empty string as the
					// last argument.
					toActivity(BaseDataPrintListActivity.createIntent(context,BaseDataForms.employeeForm.setFilter(""),""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.llBDshiftslice://班次列表
				try {
					toActivity(BaseDataPrintListActivity.createIntent(context,BaseDataForms.shiftSliceForm.setFilter(""),""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llBDshiftgroup://班组列表
				try {
					toActivity(BaseDataPrintListActivity.createIntent(context, BaseDataForms.shiftGroupForm.setFilter(""), ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llBDresource://资源列表
				try {
					toActivity(BaseDataPrintListActivity.createIntent(context, BaseDataForms.resourceForm.setFilter(""), ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llBDequipment://设备列表
				try {
					toActivity(BaseDataPrintListActivity.createIntent(context,BaseDataForms.equipmentForm.setFilter(""),""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llBDmouid://模具列表
				try {
					toActivity(BaseDataPrintListActivity.createIntent(context,BaseDataForms.mouldForm.setFilter(""),""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

		}
	}
	
	public void initView() {
	}
	
	public void initData(){
	}
	
	/**
	 * Registers this fragment as the listener for all twenty-five ids the switch handles, two per
	 * setClickListeners call, each id followed by the listener. It relies on setContentView having
	 * already run in onCreateView.
	 */
	public void initEvent() {
        BillViewHelper.setClickListeners(this,R.id.llPacking, this, R.id.llTransferDirect,this);

		BillViewHelper.setClickListeners(this,R.id.llTransferDirectOut, this, R.id.llTransferApplyToTransfeDirect,this);
        BillViewHelper.setClickListeners(this,R.id.llTransferOutOne, this, R.id.llTransferOutNext,this);

        BillViewHelper.setClickListeners(this,R.id.llTransferApplyToTransferOut, this, R.id.llTransferOutToTransferIn,this);

        BillViewHelper.setClickListeners(this,R.id.llSTK_Inventory, this, R.id.llSTK_Trace,this);
        BillViewHelper.setClickListeners(this,R.id.llSTK_StockCountInputy, this, R.id.llSTK_StockCountLoss,this);
        BillViewHelper.setClickListeners(this,R.id.llSTK_StockCountGain, this, R.id.llCountingReport,this);

        BillViewHelper.setClickListeners(this,R.id.llBDMaterial, this, R.id.llBCMaterial,this);
        BillViewHelper.setClickListeners(this,R.id.llCopyBarCode, this, R.id.llBDStock,this);
        // llFSNPrint is bound on its own because the stock rows pair up around it; leaving it out
        // would make the FSN print row unresponsive.
        findViewById(R.id.llFSNPrint).setOnClickListener(this);

		BillViewHelper.setClickListeners(this,R.id.llBDEmp, this, R.id.llBDshiftslice,this);
		BillViewHelper.setClickListeners(this,R.id.llBDshiftgroup, this, R.id.llBDresource,this);

		BillViewHelper.setClickListeners(this,R.id.llBDequipment, this, R.id.llBDmouid,this);
	}

	/**
	 * The layout is set before the init hooks because initEvent looks the rows up in it.
	 * SetPermission runs last, and the method returns the base class's view field.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.activity_tab04);
		initView();
		initData();
		initEvent();
		SetPermission();
		return this.view;
	}

	/**
	 * Only defers to the base class; no data is reloaded when this tab returns, and the login
	 * state is checked at tap time instead.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

}
