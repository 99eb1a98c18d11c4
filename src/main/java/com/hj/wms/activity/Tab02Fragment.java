/*
 * Second menu fragment, built the same way as the first: it inflates activity_tab02, wires the
 * tiles in initEvent and routes clicks by id in onClick. Its tiles lead to sales out-stock, sales
 * return and ECC screens. Most targets are opened through their createIntent helpers and
 * toActivity, while two are started with a plain explicit Intent. getFunctionCodes and getMenuIds
 * describe ten of the tiles as index-aligned arrays. Logged-out clicks send the host
 * TabMainActivity to fragment 4 instead of navigating.
 */
package com.hj.wms.activity;

import zuo.biao.library.base.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bill.helper.BillViewHelper;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;

public class Tab02Fragment extends BaseFragment implements View.OnClickListener {

    public static Tab02Fragment createInstance() {
        Tab02Fragment tab02Fragment = new Tab02Fragment();
        return tab02Fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // This depends on the host being a TabMainActivity, because of the cast.
        if (!WmsApplication.instance.isLoggedIn()) {
            ((TabMainActivity) getActivity()).selectFragment(4);
            return;
        }
        try {
            // An id with no matching case falls out of the switch and does nothing.
            switch (v.getId()) {
                case R.id.llECCPara:
                    // This and llEccPackagePrint start their activity directly with a plain Intent
                    // and no extras, rather than through a createIntent helper and toActivity.
                    startActivity(new Intent(getActivity(), ECCParatActivity.class));
                    break;

                case R.id.llEccPackagePrint:
                    startActivity(new Intent(getActivity(), ECCPackagePrintListActivity.class));
                    break;
                case R.id.llECCPickDeliverySchedule:
                    toActivity(ECCPickDeliveryListActivity.createIntent(context));
                    break;
                case R.id.llECCPackageManual:
                    toActivity(ECCPickingListActivity.createIntent(context));
                    break;
                case R.id.llECCWeightingManagement:
                    break;

                case R.id.llSaleOrderToOutStock:
                    toActivity(SaleOrderToOutStockListActivity.createIntent(context));
                    break;
                case R.id.llDeliveryNoticeToOutStock:
                    toActivity(DeliveryNoticeToOutStockListActivity.createIntent(context));//销售出库通知下推出库单
                    break;
                case R.id.llSalReturnNoticeToSalReturnStock:
                    toActivity(SalReturnNoticeToSalReturnStockListActivity.createIntent(context));
                    break;
                case R.id.llSalOutStockToSalReturnStock:
                    toActivity(SalOutStockToSalReturnStockListActivity.createIntent(context));
                    break;
                case R.id.llNoSourceOutStock:
                    toActivity(NoSourceOutStockBillListActivity.createIntent(context));
                    break;
                case R.id.llSalOutStock:
                    toActivity(OutStockListActivity.createIntent(context));
                    break;
            }


        } catch (Exception e) {
            // Failures while starting an activity are printed and swallowed, so the click leaves
            // the user on this menu.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.activity_tab02);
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
        // Each call pairs two tile ids with this fragment as their listener, so these five calls
        // cover ten tiles.
        BillViewHelper.setClickListeners(this, R.id.llSaleOrderToOutStock, this, R.id.llDeliveryNoticeToOutStock, this);
        BillViewHelper.setClickListeners(this, R.id.llSalReturnNoticeToSalReturnStock, this, R.id.llSalOutStockToSalReturnStock, this);
        BillViewHelper.setClickListeners(this, R.id.llNoSourceOutStock, this, R.id.llSalOutStock, this);

        BillViewHelper.setClickListeners(this, R.id.llECCPickDeliverySchedule, this, R.id.llECCPackageManual, this);
        BillViewHelper.setClickListeners(this, R.id.llECCWeightingManagement, this, R.id.llECCPara, this);

        // llEccPackagePrint is registered alone with findViewById, outside the paired helper
        // calls.
        findViewById(R.id.llEccPackagePrint).setOnClickListener(this);
    }

    @Override
    public void SetPermission() {
        // Each step is checked for null before the next is dereferenced, so having no user or no
        // permission helper ends the method quietly.
        if (WmsApplication.instance.getCurrentUser() != null) {
            if (WmsApplication.instance.getCurrentUser().getPermissionHelper() != null) {
                if (WmsApplication.instance.getCurrentUser().getPermissionHelper().PermissionCaiGou == null) {

                }

            }
        }
    }


    /**
     * Ten code names listed in the same order as the first row of getMenuIds. The code at index i
     * is the name of the view id at index i there, for example index 8 is llECCPara.
     */
    public String[] getFunctionCodes() {
        return new String[]{"llSaleOrderToOutStock", "llDeliveryNoticeToOutStock", "llSalReturnNoticeToSalReturnStock"
                , "llSalOutStockToSalReturnStock", "llSalOutStock", "llECCPickDeliverySchedule", "llECCPackageManual"
                , "llECCWeightingManagement", "llECCPara", "llEccPackagePrint"
        };
    }

    /**
     * Two rows of ten ids, aligned by index. Row 0 holds the ll tile ids and row 1 the dh ids with
     * the same suffix, so index 4 pairs llSalOutStock with dhSalOutStock. Any reordering must be
     * applied to both rows and to getFunctionCodes.
     */
    public int[][] getMenuIds() {
        return new int[][]{
                {
                        R.id.llSaleOrderToOutStock, R.id.llDeliveryNoticeToOutStock, R.id.llSalReturnNoticeToSalReturnStock
                        , R.id.llSalOutStockToSalReturnStock, R.id.llSalOutStock, R.id.llECCPickDeliverySchedule, R.id.llECCPackageManual
                        , R.id.llECCWeightingManagement, R.id.llECCPara, R.id.llEccPackagePrint

                },
                {
                        R.id.dhSaleOrderToOutStock, R.id.dhDeliveryNoticeToOutStock, R.id.dhSalReturnNoticeToSalReturnStock
                        , R.id.dhSalOutStockToSalReturnStock, R.id.dhSalOutStock, R.id.dhECCPickDeliverySchedule, R.id.dhECCPackageManual
                        , R.id.dhECCWeightingManagement, R.id.dhECCPara, R.id.dhEccPackagePrint

                }
        };
    }
}
