/*
 * Builds one tab of the main screen from the activity_tab03 layout and turns taps on its menu rows
 * into launches of list or bill activities. onCreateView inflates the layout, runs the empty
 * initView and initData hooks, and then calls initEvent, which binds this fragment as the single
 * click listener for every row. onClick first checks the login state held by the WmsApplication
 * singleton. It then switches on the tapped view id, builds the target Intent through that
 * activity's static createIntent and starts it with toActivity. The layout must be set before
 * initEvent runs, because binding looks the row views up in it.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bill.helper.BillViewHelper;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;

/**
 * One fragment object is the click listener for all rows, so every route passes through the switch
 * in onClick. A new row needs both a case there and a binding in initEvent; a row with only one of
 * the two does nothing when tapped.
 */
public class Tab03Fragment extends BaseFragment
		implements View.OnClickListener {

	/**
	 * Factory used by the host; it sets no arguments Bundle, so the fragment starts with no state
	 * of its own.
	 */
	public static Tab03Fragment createInstance() {
		return new Tab03Fragment();
	}
	
	public Tab03Fragment() {
	}

	/**
	 * Called last from onCreateView, after the listeners are bound. It reads the current user
	 * through the application singleton on every check and returns early when there is no user, no
	 * permission helper, or a null PermissionCaiGou.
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
	 * Login is checked before the id switch, so a logged-out user cannot open any screen from this
	 * tab. The cast to TabMainActivity throws ClassCastException if the fragment is hosted by
	 * another activity.
	 */
	@Override
	public void onClick(View v) {
		// not logged in: switch to the login tab
        if (WmsApplication.instance.isLoggedIn()==false){
            ((TabMainActivity) getActivity()).selectFragment(4);
            return;
        }
		// Each case builds its Intent and starts it inside its own try block, so an exception from
		// createIntent or toActivity is printed and swallowed and the user stays on this tab. An
		// id with no case matches nothing and the tap has no effect.
		switch (v.getId()) {

			case R.id.llPallet:
				try {
					toActivity(PalletListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.llPrdppbomToPickMtrl://生产领料
				try {
					toActivity(PrdppbomToPickmtrlListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdppbomToFeedMtrl://生产上料
				try {
					toActivity(PrdppbomToFeedmtrlListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdppbomToReturnMtrl://生产退料
				try {
					toActivity(PrdppbomToReturnmtrlListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrmtrlnoticeToPickMtrl://生产发料通知单
				try {
					toActivity(PrdMtrlNoticeToPickmtrlListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdInStock://生产入库
				try {
					toActivity(PrdInStockListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdMoRPTToPrdInStock://来自生产汇报
				try {
					toActivity(PrdMoRptToPrdInStockListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSfcOptRptToPrdInStock://来自工序汇报
				try {
					toActivity(SfcOptRptToPrdInStockListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdMoRPT://生产汇报
				try {
					// PrdMoRptWorkOffListActivity backs four rows of this tab, and only the mode
					// string differs: "PrdMoRPT" here, and "WorkOff", "RPTDetailSingle" and
					// "RPTDetailMultiple" below. From this side, these strings are the only thing
					// that tells those four screens apart.
					toActivity(PrdMoRptWorkOffListActivity.createIntent(context,"PrdMoRPT"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSfcOperationPlanningToReport:
				try {
					toActivity(SfcOperationPlanningToReportListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		case R.id.llPrdMoRPTToPrdMoRpt:
			try {
				toActivity(PrdMoToPrdMoRptListActivity.createIntent(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			// Unlike most rows, this one opens a bill activity directly instead of a list, passing
			// 0L as its long argument; the llPrdMoRPTToWorkOn row does the same with a different
			// bill activity.
			case R.id.llSfcOperationPlanningToReportScan:
				try {
					toActivity(SfcOperationPlanningToReportBillActivity.createIntent(context,0L));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSubppbomToPickMtrl://委外领料
				try {
					toActivity(SubppbomToPickmtrlListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSubppbomToFeedMtrl://委外上料
				try {
					toActivity(SubppbomToFeedmtrlListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSubppbomToReturnMtrl://委外退料
				try {
					toActivity(SubppbomToReturnmtrlListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSPPickMtrl://现场领料
				try {
					toActivity(SPPickMtrlBillListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdPickMtrl:
				try {
					toActivity(PickmtrlListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdMoToPrdInStock://来自生产订单
				try {
					toActivity(PrdMoToPrdInStockListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSPInStock://现场入库
				try {
					toActivity(SPInStockBillListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSPReturnMtrl://现场退料
				try {
					toActivity(SPReturnMtrlBillListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSTKMisDelivery:
				try {
					toActivity(MisDeliveryBillListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdMoPrint:
				try {
					toActivity(PrdMoPrintListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdInStockPrint://产品入库单打印
				try {
					toActivity(PrdInStockPrintListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSfcOperationPlanningPrint://生产工序计划打印
				try {
					toActivity(SfcOperationPlanningPrintListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llSplitPacking:
				try {
					toActivity(SplitPackingListActivity.createIntent(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Second direct bill launch, with the same 0L argument as the scan-report row above.
			case R.id.llPrdMoRPTToWorkOn:
				try {
					toActivity(PrdMoRptWorkOnBillActivity.createIntent(context,0L));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdMoRPTToWorkOff:
				try {
					toActivity(PrdMoRptWorkOffListActivity.createIntent(context,"WorkOff"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdMoRPTToRPTDetailSingle:
				try {
					toActivity(PrdMoRptWorkOffListActivity.createIntent(context,"RPTDetailSingle"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.llPrdMoRPTToRPTDetailMultiple:
				try {
					toActivity(PrdMoRptWorkOffListActivity.createIntent(context,"RPTDetailMultiple"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
	
	/**
	 * initView and initData are empty hooks. onCreateView still calls them after setContentView,
	 * so view lookups added here would find the inflated layout.
	 */
	public void initView() {
	}
	
	public void initData(){
	}
	
	/**
	 * Binds this fragment as the click listener for every id the switch handles. Each
	 * setClickListeners call passes two ids, and each id is followed by the listener. The one id
	 * left over from the pairs is bound directly with findViewById. findViewById only finds the
	 * rows once the layout is set, which is why onCreateView calls this after setContentView.
	 */
	public void initEvent() {
		BillViewHelper.setClickListeners(this, R.id.llPrdppbomToPickMtrl,this, R.id.llPrmtrlnoticeToPickMtrl,this);
		BillViewHelper.setClickListeners(this, R.id.llPrdppbomToFeedMtrl,this, R.id.llPrdppbomToReturnMtrl,this);

		BillViewHelper.setClickListeners(this,R.id.llPrdPickMtrl,this, R.id.llPrdMoToPrdInStock,this);
		BillViewHelper.setClickListeners(this, R.id.llPrdMoRPTToPrdInStock,this, R.id.llSfcOptRptToPrdInStock,this);
		BillViewHelper.setClickListeners(this, R.id.llPrdMoRPT,this, R.id.llPrdInStock,this);
		BillViewHelper.setClickListeners(this, R.id.llSfcOperationPlanningToReport,this, R.id.llSfcOperationPlanningToReportScan,this);

        BillViewHelper.setClickListeners(this, R.id.llPrdMoRPTToPrdMoRpt,this, R.id.llSTKMisDelivery,this);
        BillViewHelper.setClickListeners(this, R.id.llSubppbomToPickMtrl,this, R.id.llSubppbomToFeedMtrl,this);

        BillViewHelper.setClickListeners(this, R.id.llSubppbomToReturnMtrl,this, R.id.llSPPickMtrl,this);

		BillViewHelper.setClickListeners(this, R.id.llSPInStock,this, R.id.llSPReturnMtrl,this);

		BillViewHelper.setClickListeners(this, R.id.llPrdMoPrint,this, R.id.llPrdInStockPrint,this);

		BillViewHelper.setClickListeners(this, R.id.llSfcOperationPlanningPrint,this, R.id.llPallet,this);
		BillViewHelper.setClickListeners(this, R.id.llSplitPacking,this, R.id.llPrdMoRPTToWorkOn,this);
		BillViewHelper.setClickListeners(this, R.id.llPrdMoRPTToWorkOff,this, R.id.llPrdMoRPTToRPTDetailSingle,this);
		findViewById(R.id.llPrdMoRPTToRPTDetailMultiple).setOnClickListener(this);
	}

	/**
	 * The order matters: the super call comes first, then setContentView so the rows exist, then
	 * the init hooks and listener binding that look views up in that layout, and SetPermission
	 * last. The method returns the view field kept by the base class.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.activity_tab03);
		initView();
		initData();
		initEvent();
		SetPermission();
		return this.view;
	}

	/**
	 * Only defers to the base class; nothing is refreshed when the tab comes back into view, so
	 * the login state is checked at tap time in onClick instead.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

}
