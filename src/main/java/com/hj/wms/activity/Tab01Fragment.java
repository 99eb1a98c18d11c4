/*
 * Menu fragment whose tiles each open a document-list screen. onCreateView inflates activity_tab01
 * and runs initView, initData, initEvent and SetPermission in that order. initEvent registers this
 * fragment as the click listener of every tile, and onClick routes each click by view id. Several
 * tiles open the same list activity and differ only in the fixed identifier string passed to
 * createIntent. When the user is not logged in, a click switches the host TabMainActivity to
 * fragment 4 instead of navigating.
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

public class Tab01Fragment extends BaseFragment implements View.OnClickListener {

    public static Tab01Fragment createInstance() {
        Tab01Fragment tab01Fragment = new Tab01Fragment();
        return tab01Fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The login check runs before any routing. It casts the host activity to TabMainActivity,
        // so this fragment must live inside one.
        if (!WmsApplication.instance.isLoggedIn()) {
            ((TabMainActivity) getActivity()).selectFragment(4);
            return;
        }

        // Any exception thrown while building or starting an intent is printed and swallowed, so
        // the tap simply does nothing visible.
        try {
            final int id = v.getId();
            switch (id) {
                case R.id.llPurchaseOrderToInStock:
                    // PurchaseOrderToInStockListActivity is also opened from
                    // llSubPurchaseOrderToInStock with a different fixed string. Only that
                    // argument separates the two menu entries.
                    toActivity(PurchaseOrderToInStockListActivity.createIntent(context, "83d822ca3e374b4ab01e5dd46a0062bd"));
                    break;
                case R.id.llReceiveBillToInStock:
                    toActivity(ReceiveBillToInStockListActivity.createIntent(context, "7cd93c259999489c97798063f2f7bd70"));
                    break;
                case R.id.llNoSourceInStock:
                    toActivity(NoSourceInStockBillListActivity.createIntent(context));
                    break;
                case R.id.llStkInStock:
                    toActivity(StkInStockListActivity.createIntent(context));
                    break;
                case R.id.llStkInStockPrint:
                    toActivity(StkInStockPrintListActivity.createIntent(context));
                    break;
                case R.id.llPurInStockToPurMrb:
                    toActivity(PurInStockToPurMrbListActivity.createIntent(context, "a1ff32276cd9469dad3bf2494366fa4f"));
                    break;
                case R.id.llReceiveBillToPurMrb:
                    // This passes the same string as llReceiveBillToInStock. The two Sub
                    // receive-bill tiles share another string between them.
                    toActivity(ReceiveBillToPurMrbListActivity.createIntent(context, "7cd93c259999489c97798063f2f7bd70"));
                    break;
                case R.id.llPurMrappToPurMrb:
                    toActivity(PurMrappToPurMrbListActivity.createIntent(context));
                    break;
                case R.id.llSCMSApplyGools:
                    toActivity(SCMSApplyGoolsListActivity.createIntent(context));
                    break;
                case R.id.llSubPurchaseOrderToInStock:
                    toActivity(PurchaseOrderToInStockListActivity.createIntent(context, "6d01d059713d42a28bb976c90a121142"));
                    break;
                case R.id.llSubReceiveBillToInStock:
                    toActivity(ReceiveBillToInStockListActivity.createIntent(context, "57b00d63a20d413db53ba799040f04a2"));
                    break;
                case R.id.llSubReceiveBillToPurMrb:
                    toActivity(ReceiveBillToPurMrbListActivity.createIntent(context, "57b00d63a20d413db53ba799040f04a2"));
                    break;
                case R.id.llSubPurInStockToPurMrb:
                    toActivity(PurInStockToPurMrbListActivity.createIntent(context, "0a2c1694596d440882adb080a7a8ca1b"));

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.activity_tab01);
        initView();
        initData();
        initEvent();
        SetPermission();
        return view;
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initEvent() {
        // Each call names two tile ids, each paired with this fragment as its listener, so these
        // six calls cover twelve tiles.
        BillViewHelper.setClickListeners(this, R.id.llPurchaseOrderToInStock, this, R.id.llReceiveBillToInStock, this);
        BillViewHelper.setClickListeners(this, R.id.llNoSourceInStock, this, R.id.llStkInStock, this);
        BillViewHelper.setClickListeners(this, R.id.llPurInStockToPurMrb, this, R.id.llReceiveBillToPurMrb, this);
        BillViewHelper.setClickListeners(this, R.id.llPurMrappToPurMrb, this, R.id.llSCMSApplyGools, this);
        BillViewHelper.setClickListeners(this, R.id.llSubPurchaseOrderToInStock, this, R.id.llSubReceiveBillToInStock, this);
        BillViewHelper.setClickListeners(this, R.id.llSubPurInStockToPurMrb, this, R.id.llSubReceiveBillToPurMrb, this);
        // The print tile is the only one registered on its own, through findViewById.
        findViewById(R.id.llStkInStockPrint).setOnClickListener(this);
    }

    @Override
    public void SetPermission() {
        // Each level is checked for null before the next is dereferenced, so a missing user or
        // permission helper is skipped without an exception.
        if (WmsApplication.instance.getCurrentUser() != null) {
            if (WmsApplication.instance.getCurrentUser().getPermissionHelper() != null) {
                if (WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionCaiGou == null) {

                }

            }
        }
    }
}
