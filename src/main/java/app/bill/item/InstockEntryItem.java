/*
 * Shows one production in-stock entry as a row of the common bill list. createView finds the row's
 * buttons and views and sets which buttons appear, bindView fills each optional row from a
 * PrdInstockEntry and shows or hides it, and onClick forwards button clicks. Binding can also
 * write into the entry: with automatic stock enabled in AppConfig and no stock on the entry, the
 * user's configured stock and location are applied before the stock text is built. The received
 * quantity is coloured red or the main colour depending on a comparison of two helper results.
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
import com.hj.wms.model.PrdInstockEntry;

public class InstockEntryItem extends BaseView<PrdInstockEntry>  implements View.OnClickListener {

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

    public InstockEntryItem(Activity context, ViewGroup host){
        super(context, R.layout.activity_common_bill_list_item, host);
    }

    @Override
    public void bindView(PrdInstockEntry data) {
        this.data = data;
        BillViewHelper.setSumText(this.position,1,seqView);
        BillViewHelper.setMaterialNameText(data, materialNameView);

        // The material number row is always shown. The specification row appears only when
        // setMaterialNumberAndSpec returns non-null and the entry has a non-empty specification.
        materialNoLayout.setVisibility(View.VISIBLE);
        if (BillViewHelper.setMaterialNumberAndSpec(data, materialNoView) != null
                && !data.getFMaterialId_FSpecification().equals("")) {
            specLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setMaterialSpecText(data, specView);
        } else {
            specLayout.setVisibility(View.GONE);
        }

        // Auto-fill runs only when the entry's stock number is empty, IsAutoSetStock is true and
        // UserStockFNumber is non-empty in AppConfig. FIsOpenLocation then takes the result of
        // setStockLocFields when setStockIdAndMatchName returns true, and false otherwise, so the
        // location helper is skipped after a failed stock match. Binding therefore changes the
        // model, and it comes before the stock text so that text reads the entry after any values
        // the helpers wrote.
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

        // The location part is joined with two spaces and appended only when the location id is
        // positive. With id 0 the text holds just the stock caption and stock name.
        String stockInfo = BillViewHelper.appendStockNameFormatted(data, BillViewHelper.newBuilderFrom("仓库:"));
        if (data.getFStockLocId() > 0) {
            stockInfo = BillViewHelper.appendStockLocNameFromModel(data, BillViewHelper.newBuilderConcat(stockInfo, "  ")) ;
        }
        // The lot row is shown only when setTextAndMatchLot returns false. That same call is
        // handed the stock text and the stock view.
        if (!BillViewHelper.setTextAndMatchLot(stockInfoView, stockInfo, data, "")) {
            lotLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(data, lotView);
        } else {
            lotLayout.setVisibility(View.GONE);
        }

        // The auxiliary row follows the entry's FIsAuxProp flag rather than whether a value is
        // present, while the date rows below depend on non-empty date strings.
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

        // For serial-managed entries the row is always visible, but showSnCount runs only when
        // setTextAndGetSnList returns non-null and the serial list has at least one item.
        if (data.getFIsSNManage()) {
            snCountLayout.setVisibility(View.VISIBLE);
            if (BillViewHelper.setTextAndGetSnList("0", snCountView, data) != null
                    && data.getListSN().size() > 0) {
                BillViewHelper.showSnCount(data, snCountView);
            }
        } else {
            snCountLayout.setVisibility(View.GONE);
        }

        // The titles are set on every bind because the same layout serves other bills with
        // different captions. Here they read as expected received quantity and actual received
        // quantity.
        mustQtyTitleView.setText("应收数量");
        BillViewHelper.setMustQtyFormatted(data, mustQtyView);

        qtyTitleView.setText("实收数量");
        // Red marks an entry where setQtyTextAndBits returns something other than qtyBits for the
        // same entry. Setting a colour in both branches means no colour from an earlier bind of
        // this view remains.
        if (BillViewHelper.setQtyTextAndBits(data, qtyView) != BillViewHelper.qtyBits(data)) {
            qtyView.setTextColor(getResources().getColor(R.color.red));
        } else {
            qtyView.setTextColor(getResources().getColor(R.color.main_color));
        }
    }



    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // Each button is looked up with this item as the second argument, and onClick forwards
        // their clicks. Of the five buttons, only print and edit are left visible for in-stock
        // entries.
        pickButton = (TextView) findView(R.id.btn_pick, this);
        pickButton.setVisibility(View.GONE);
        copyButton = (TextView) findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.GONE);
        deleteButton = (TextView) findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.GONE);
        printButton = (TextView) findView(R.id.btn_print, this);
        printButton.setVisibility(View.VISIBLE);
        editButton = (TextView) findView(R.id.btn_edit, this);
        editButton.setVisibility(View.VISIBLE);

        // bindView reads all of these fields, so createView must run before it.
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
        // Without a registered onViewClickListener, clicks are dropped. Otherwise the listener
        // receives this item together with the view that was pressed.
        if( onViewClickListener != null ){
            onViewClickListener.onViewClick(this,v);
        }
    }

}
