/*
 * Shows one sale order entry as a row of the common bill list, sharing that layout with the
 * in-stock entry row. createView looks up the views and leaves pick, copy, delete and edit
 * visible. bindView fills the material, stock, lot, auxiliary, date, serial and quantity rows from
 * a SaleOrderEntry, and may first write the user's configured stock into the entry. onClick hands
 * each button click to the registered listener, if there is one.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.SaleOrderEntry;

public class SaleOrderEntryItem extends BaseView<SaleOrderEntry>  implements View.OnClickListener {

    //region Fields

    public TextView pickButton;
    public TextView copyButton;
    public TextView deleteButton;
    public TextView editButton;
    public TextView printButton;

    public TextView seqView;
    public TextView materialNameView;
    public LinearLayout materialNoLayout;
    public TextView materialNoView;
    public LinearLayout  specLayout;
    public TextView specView;
    public LinearLayout auxPropLayout;
    public TextView auxPropView;
    public LinearLayout lotLayout;
    public TextView lotView;
    public LinearLayout produceDateLayout;
    public TextView produceDateView;
    public LinearLayout expiryDateLayout;
    public TextView expiryDateView;
    public LinearLayout snCountLayout;
    public TextView snCountView;
    public TextView stockInfoView;
    public TextView mustQtyView;
    public TextView mustQtyTitleView;
    public TextView qtyView;
    public TextView qtyTitleView;
    //endregion

    public SaleOrderEntryItem(Activity context, ViewGroup host){
        super(context, R.layout.activity_common_bill_list_item, host);
    }

    @Override
    public void bindView(SaleOrderEntry data) {
        this.data = data;
        BillViewHelper.setSumText(this.position,1,seqView);
        BillViewHelper.setMaterialNameText(data, materialNameView);

        // The number row always shows. The specification row needs both a non-null result from
        // setMaterialNumberAndSpec and a non-empty specification.
        materialNoLayout.setVisibility(View.VISIBLE);
        if (BillViewHelper.setMaterialNumberAndSpec(data, materialNoView) != null
                && !data.getFMaterialId_FSpecification().equals("")) {
            specLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setMaterialSpecText(data, specView);
        } else {
            specLayout.setVisibility(View.GONE);
        }

        // The configured stock is applied only when the entry has no stock number, IsAutoSetStock
        // is true and UserStockFNumber is non-empty. The location fields are attempted only after
        // the stock helper returns true; otherwise FIsOpenLocation is set to false. This runs
        // before the stock text so that text sees the updated entry.
        if (StringUtils.getString(data.getFStockId_FNumber()).equals("")) {
            Boolean auto = AppConfig.getBoolean("IsAutoSetStock", false );
            String stockNumber = AppConfig.getString("UserStockFNumber");
            if (auto == true && !stockNumber.equals("")) {
                data.setFIsOpenLocation(BillViewHelper.setStockIdAndMatchName("UserStockFId",data,
                        "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1")
                        ?BillViewHelper.setStockLocFields("UserStockLocFId",data,
                        "UserStockLocFNumber", "UserStockLocFName", true):Boolean.valueOf(false));
            }
        }

        // The stock text starts with the stock caption and name. The location, separated by two
        // spaces, follows only for a positive location id.
        String stockInfo = BillViewHelper.appendStockNameFormatted(data, BillViewHelper.newBuilderFrom("仓库:"));
        if (data.getFStockLocId() > 0) {
            stockInfo = BillViewHelper.appendStockLocNameFromModel(data, BillViewHelper.newBuilderConcat(stockInfo, "  ")) ;
        }
        // A false result from setTextAndMatchLot shows the lot row, and a true result hides it.
        if (!BillViewHelper.setTextAndMatchLot(stockInfoView, stockInfo, data, "")) {
            lotLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(data, lotView);
        } else {
            lotLayout.setVisibility(View.GONE);
        }

        // Visibility follows the FIsAuxProp flag; the two date rows that follow appear only for
        // non-empty strings.
        if (data.getFIsAuxProp()) {
            auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(data, auxPropView);
        } else {
            auxPropLayout.setVisibility(View.GONE);
        }

        if (!data.getFProduceDate().equals("")) {
            produceDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(data, produceDateView);
        } else {
            produceDateLayout.setVisibility(View.GONE);
        }

        if (!data.getFExpiryDate().equals("")) {
            expiryDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(data, expiryDateView);
        } else {
            expiryDateLayout.setVisibility(View.GONE);
        }

        // The serial row shows for every serial-managed entry. The count is shown only when
        // setTextAndGetSnList returns non-null and getListSN has entries.
        if (data.getFIsSNManage()) {
            snCountLayout.setVisibility(View.VISIBLE);
            if (BillViewHelper.setTextAndGetSnList("0", snCountView, data) != null
                    && data.getListSN().size() > 0) {
                BillViewHelper.showSnCount(data, snCountView);
            }
        } else {
            snCountLayout.setVisibility(View.GONE);
        }

        // Captions here read as quantity to ship and quantity actually shipped, replacing the
        // received-quantity wording the shared layout uses elsewhere.
        mustQtyTitleView.setText("应发数量");
        BillViewHelper.setMustQtyFormatted(data, mustQtyView);

        qtyTitleView.setText("实发数量");
        // The quantity turns red when the two helper results differ, and takes the main colour
        // otherwise. Both branches set a colour, so an earlier one never carries over.
        if (BillViewHelper.setQtyTextAndBits(data, qtyView) != BillViewHelper.qtyBits(data)) {
            qtyView.setTextColor(getResources().getColor(R.color.red));
        } else {
            qtyView.setTextColor(getResources().getColor(R.color.main_color));
        }
    }



    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // Pick, copy, delete and edit are shown for sale order rows, and print is hidden. Each
        // button has this item passed as the second argument, so its clicks reach onClick.
        pickButton = (TextView) findView(R.id.btn_pick, this);
        pickButton.setVisibility(View.VISIBLE);
        copyButton = (TextView) findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.VISIBLE);
        deleteButton = (TextView) findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.VISIBLE);
        printButton = (TextView) findView(R.id.btn_print, this);
        printButton.setVisibility(View.GONE);
        editButton = (TextView) findView(R.id.btn_edit, this);
        editButton.setVisibility(View.VISIBLE);

        // These fields must be assigned before bindView runs, since it writes into each one
        // without checks.
        seqView = (TextView) findView(R.id.tvFSeq);
        materialNameView = (TextView) findView(R.id.tvFMaterialId_FName);
        materialNoLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        materialNoView = (TextView) findView(R.id.tvFMaterialId_FNumber);
         specLayout = (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
        specView = (TextView) findView(R.id.tvFMaterialId_FSpecification);
        auxPropLayout = (LinearLayout) findView(R.id.llFAuxPropId_FName);
         auxPropView = (TextView) findView(R.id.tvFAuxPropId_FName);
         lotLayout = (LinearLayout) findView(R.id.llFLot_Text);
         lotView = (TextView) findView(R.id.tvFLot_Text);
         produceDateLayout = (LinearLayout) findView(R.id.llFProduceDate);
         produceDateView = (TextView) findView(R.id.tvFProduceDate);
         expiryDateLayout = (LinearLayout) findView(R.id.llFExpiryDate);
         expiryDateView = (TextView) findView(R.id.tvFExpiryDate);
         snCountLayout = (LinearLayout) findView(R.id.llFSNCount);
         snCountView = (TextView) findView(R.id.tvFSNCount);
         stockInfoView = (TextView) findView(R.id.tvStocknfo);
        mustQtyView = (TextView) findView(R.id.tvFMustQty);
        mustQtyTitleView = (TextView) findView(R.id.tvFMustQtyText);
        qtyView = (TextView) findView(R.id.tvFQty);
        qtyTitleView = (TextView) findView(R.id.tvFQtyText);
        return itemView;
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored when no onViewClickListener is set. Otherwise the listener gets this
        // item and the pressed view.
        if( onViewClickListener != null ){
            onViewClickListener.onViewClick(this,v);
        }
    }

}
