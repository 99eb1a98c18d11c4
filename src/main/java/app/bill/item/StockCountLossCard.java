/*
 * Renders one stock count loss entry as a list card with edit, delete and print buttons.
 * createView looks up the views and fixes which buttons show. bindView fills the material, stock,
 * lot, date and serial-number rows, then shows three quantities: the book quantity, the counted
 * quantity and their difference as the loss. bindView needs the fields set by createView. It may
 * also write a default stock into the entry when the entry has none.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.StockCountLossEntry;

/**
 * List card for a stock count loss entry, showing book, counted and loss quantities.
 */
public class StockCountLossCard extends BaseView<StockCountLossEntry>
        implements View.OnClickListener {

    /**
     * Only delete, print and edit are shown; pick and copy are looked up but hidden in createView.
     */
    public TextView btn_print;
    public TextView btn_pick;
    public TextView btn_copy;
    public TextView btn_edit;
    public TextView btn_delete;

    public TextView tvFSeq;
    public TextView tvFMaterialId_FName;
    public LinearLayout llFMaterialId_FNumber;
    public TextView tvFMaterialId_FNumber;
    public LinearLayout llFAuxPropId_FName;
    public TextView tvFAuxPropId_FName;
    public LinearLayout llFLot_Text;
    public TextView tvFLot_Text;
    public LinearLayout llFProduceDate;
    public TextView tvFProduceDate;
    public LinearLayout llFExpiryDate;
    public TextView tvFExpiryDate;
    public LinearLayout llFSNCount;
    public TextView tvFSNCount;
    public TextView tvStocknfo;


    /**
     * Label and value pairs for the book, counted and loss quantities; the labels are set in
     * bindView.
     */
    public TextView tvFMustQty;
    public TextView tvFMustQtyText;
    public TextView tvFQty;
    public TextView tvFQtyText;
    public TextView tvFLossQty;
    public TextView tvFLossQtyText;


    public StockCountLossCard(Activity context, ViewGroup viewGroup) {
        super(context, R.layout.activity_stk_stockcountloss_bill_list_card_item, viewGroup);
    }

    /**
     * Hands the card and the tapped button to onViewClickListener, which tells the buttons apart
     * by view id. When no listener is set, the tap is dropped.
     */
    @Override
    public void onClick(View view) {
        if (null != onViewClickListener) {
            onViewClickListener.onViewClick(StockCountLossCard.this, view);
        }
    }

    /**
     * Stores the entry in data and sets every optional row's visibility in both branches, so
     * re-binding leaves nothing from a previous entry.
     */
    @Override
    public void bindView(StockCountLossEntry mEntry) {
        data = mEntry;
        int iRowNumber = 1;
        BillViewHelper.setSumText(position, iRowNumber, tvFSeq);
        BillViewHelper.setMaterialNameText(mEntry, tvFMaterialId_FName);
        {
            llFMaterialId_FNumber.setVisibility(View.VISIBLE);
            // The number row is always shown and gets the raw material number through
            // StringUtils.getString; there is no specification row on this card.
            tvFMaterialId_FNumber.setText(StringUtils.getString(mEntry.getFMaterialId_FNumber()));
        }

        boolean IsAutoSetStock = false;
        String UserStockFNumber = "";

        // Fill in the user's default stock when the entry has none
        {
            // Auto-fill is considered only for an entry whose stock number reads as empty.
            String Stock = StringUtils.getString(mEntry.getFStockId_FNumber());
            if (Stock.equals("")) {
                String Key_IsAutoSetStock = "IsAutoSetStock";
                IsAutoSetStock = AppConfig.getBoolean(Key_IsAutoSetStock, false);

                String Key_UserStockFNumber = "UserStockFNumber";
                UserStockFNumber = AppConfig.getString(Key_UserStockFNumber);
                // Both the switch and a non-empty default stock number are required; otherwise the
                // entry is not changed.
                if (IsAutoSetStock && !UserStockFNumber.equals("")) {
                    Boolean IsOpenLocation = false;

                    // The location helper runs only after this returns true. The flag written
                    // below stays false otherwise.
                    boolean Opened = BillViewHelper.setStockIdAndMatchName("UserStockFId", mEntry, "UserStockFNumber"
                            , "UserStockFName", "FIsOpenLocation", "1");
                    if (Opened) {
                        IsOpenLocation = BillViewHelper.setStockLocFields("UserStockLocFId", mEntry, "UserStockLocFNumber"
                                , "UserStockLocFName", true);
                    }
                    // The entry itself is modified, so later reads of it see the default stock.
                    mEntry.setFIsOpenLocation(IsOpenLocation);
                }
            }
        }

        {
            String tmpStr = BillViewHelper.appendStockNameFormatted(mEntry, BillViewHelper.newBuilderFrom("仓库:"));

            // A location is appended after two spaces only when the location id is positive.
            if (mEntry.getFStockLocId() > 0) {
                tmpStr = BillViewHelper.appendStockLocNameFromModel(mEntry, BillViewHelper.newBuilderConcat(tmpStr, "  "));
            }

            {
                // A false result from the helper shows and fills the separate lot row; true hides
                // it.
                boolean blnAdd = BillViewHelper.setTextAndMatchLot(tvStocknfo, tmpStr, mEntry, "");
                if (!blnAdd) {
                    llFLot_Text.setVisibility(View.VISIBLE);
                    BillViewHelper.setLotText(mEntry, tvFLot_Text);
                } else {
                    llFLot_Text.setVisibility(View.GONE);
                }
            }
        }

        {
            if (mEntry.getFIsAuxProp()) {
                llFAuxPropId_FName.setVisibility(View.VISIBLE);
                BillViewHelper.setAuxPropNameText(mEntry, tvFAuxPropId_FName);
            } else {
                llFAuxPropId_FName.setVisibility(View.GONE);
            }
        }

        {
            // Each date row shows only for a non-empty date string.
            if (!mEntry.getFProduceDate().equals("")) {
                llFProduceDate.setVisibility(View.VISIBLE);
                BillViewHelper.setProduceDateText(mEntry, tvFProduceDate);
            } else {
                llFProduceDate.setVisibility(View.GONE);
            }
        }

        {
            if (!mEntry.getFExpiryDate().equals("")) {
                llFExpiryDate.setVisibility(View.VISIBLE);
                BillViewHelper.setExpiryDateText(mEntry, tvFExpiryDate);
            } else {
                llFExpiryDate.setVisibility(View.GONE);
            }
        }

        {
            // The count row appears only for serial-managed entries. showSnCount replaces the
            // "0"-based text only when the helper result is non-null and the serial list is
            // non-empty.
            if (mEntry.getFIsSNManage()) {
                llFSNCount.setVisibility(View.VISIBLE);

                String FSNCount = "0";
                if (BillViewHelper.setTextAndGetSnList(FSNCount, tvFSNCount, mEntry) != null) {
                    int size = mEntry.getListSN().size();
                    if (size > 0) {
                        BillViewHelper.showSnCount(mEntry, tvFSNCount);
                    }
                }
            } else {
                llFSNCount.setVisibility(View.GONE);
            }
        }

        {
            // The must-quantity field holds the book quantity here, and FQty holds the counted
            // quantity.
            String mRequestQtyName = "账存数量";
            tvFMustQtyText.setText(mRequestQtyName);

            BillViewHelper.setMustQtyFormatted(mEntry, tvFMustQty);

            String mRealQtyName = "盘点数量";
            tvFQtyText.setText(mRealQtyName);

            String mRealQty = StringUtils.formatNumber(mEntry.getFQty());
            tvFQty.setText(mRealQty);

            String mLossQtyName = "盘亏数量";
            tvFLossQtyText.setText(mLossQtyName);

            // Loss is book minus counted. Book 12 and counted 9 shows 3. A count above the book
            // quantity, such as 15 against 12, shows -3, because nothing clamps the difference.
            String mLossQty = StringUtils.formatNumber(mEntry.getFMustQty() - mEntry.getFQty());
            tvFLossQty.setText(mLossQty);

            // The counted quantity turns red when the book quantity's bit pattern differs from
            // qtyBits(mEntry), and main_color otherwise. With doubleToLongBits the test is exact,
            // so 0.0 and -0.0 already count as different.
            Resources mResources = getResources();

            // Highlight the counted quantity when it differs from the book quantity
            if (Double.doubleToLongBits(mEntry.getFMustQty()) != BillViewHelper.qtyBits(mEntry)) {
                tvFQty.setTextColor(mResources.getColor(R.color.red));
            } else {
                tvFQty.setTextColor(mResources.getColor(R.color.main_color));
            }
        }

    }

    /**
     * Looks up every view bindView fills and fixes the button visibility. The buttons receive this
     * card alongside their ids.
     */
    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        btn_pick = (TextView) findView(R.id.btn_pick, StockCountLossCard.this);
        btn_pick.setVisibility(View.GONE);

        btn_copy = (TextView) findView(R.id.btn_copy, StockCountLossCard.this);
        // Unlike the subcontract card, copy is hidden here.
        btn_copy.setVisibility(View.GONE);

        btn_delete = (TextView) findView(R.id.btn_delete, StockCountLossCard.this);
        btn_delete.setVisibility(View.VISIBLE);

        btn_print = (TextView) findView(R.id.btn_print, StockCountLossCard.this);
        btn_print.setVisibility(View.VISIBLE);

        btn_edit = (TextView) findView(R.id.btn_edit, StockCountLossCard.this);
        btn_edit.setVisibility(View.VISIBLE);

        tvFSeq = (TextView) findView(R.id.tvFSeq);

        tvFMaterialId_FName = (TextView) findView(R.id.tvFMaterialId_FName);

        llFMaterialId_FNumber = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        tvFMaterialId_FNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);

        llFAuxPropId_FName = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        tvFAuxPropId_FName = (TextView) findView(R.id.tvFAuxPropId_FName);

        llFLot_Text = (LinearLayout) findView(R.id.llFLot_Text);
        tvFLot_Text = (TextView) findView(R.id.tvFLot_Text);

        llFProduceDate = (LinearLayout) findView(R.id.llFProduceDate);
        tvFProduceDate = (TextView) findView(R.id.tvFProduceDate);

        llFExpiryDate = (LinearLayout) findView(R.id.llFExpiryDate);
        tvFExpiryDate = (TextView)findView(R.id.tvFExpiryDate);

        llFSNCount = (LinearLayout) findView(R.id.llFSNCount);
        tvFSNCount = (TextView) findView(R.id.tvFSNCount);

        tvStocknfo = (TextView) findView(R.id.tvStocknfo);

        {
            tvFMustQty = (TextView) findView(R.id.tvFMustQty);
            tvFMustQtyText = (TextView) findView(R.id.tvFMustQtyText);

            tvFQty = (TextView) findView(R.id.tvFQty);
            tvFQtyText = (TextView) findView(R.id.tvFQtyText);

            // The loss views are filled only from the difference computed in bindView.
            tvFLossQty = (TextView) findView(R.id.tvFLossQty);
            tvFLossQtyText = (TextView) findView(R.id.tvFLossQtyText);


        }

        return itemView;
    }

}
