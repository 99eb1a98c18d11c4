/*
 * Renders one subcontract material entry as a list card with action buttons. createView looks up
 * every child view into the public fields and fixes which buttons show. bindView then reads the
 * SubppbomEntry and fills texts, row visibility and the quantity colour, mostly through
 * BillViewHelper. bindView reads the fields createView assigns, so createView must have run first.
 * Binding also writes to the model: when the entry has no stock and the app settings ask for it,
 * bindView writes the user's default stock and an open-location flag into the entry.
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
import com.hj.wms.model.SubppbomEntry;

/**
 * List card for a subcontract material entry, showing material, stock, lot details and quantities.
 */
public class CommonBillCard extends BaseView<SubppbomEntry>
        implements View.OnClickListener {

    public TextView tvFSeq;
    public TextView tvFMaterialId_FName;
    public LinearLayout llFMaterialId_FNumber;
    public TextView tvFMaterialId_FNumber;
    public LinearLayout llFMaterialId_FSpecification;
    public TextView tvFMaterialId_FSpecification;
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
     * The requested-quantity row and its divider; bindView hides both on every bind.
     */
    public LinearLayout llFMustQty;
    public View dhFMustQty;
    public TextView tvFMustQty;
    public TextView tvFMustQtyText;
    public TextView tvFQty;
    public TextView tvFQtyText;
    /**
     * Action buttons looked up in createView with this card passed alongside each id; pick is
     * hidden and the other four are shown.
     */
    public TextView btn_pick;
    public TextView btn_copy;
    public TextView btn_delete;
    public TextView btn_edit;
    public TextView btn_print;

    /**
     * The layout id handed to BaseView must contain every view id that createView looks up.
     */
    public CommonBillCard(Activity context, ViewGroup viewGroup) {
        super(context, R.layout.activity_common_bill_list_item, viewGroup);
    }

    /**
     * Passes the card and the tapped view to onViewClickListener, so the listener can tell which
     * button was pressed from the view's id. When no listener is set, the tap is ignored.
     */
    @Override
    public void onClick(View view) {
        if (null != onViewClickListener) {
            onViewClickListener.onViewClick(CommonBillCard.this, view);
        }
    }

    /**
     * Stores the entry in data, then fills the views top to bottom. Each optional row has its
     * visibility set in both branches, so a card bound again to another entry shows no row left
     * over from the previous one.
     */
    @Override
    public void bindView(SubppbomEntry mEntry) {
        data = mEntry;
        int iRowNumber = 1;
        BillViewHelper.setSumText(position, iRowNumber, tvFSeq);
        BillViewHelper.setMaterialNameText(mEntry, tvFMaterialId_FName);
        {
            llFMaterialId_FNumber.setVisibility(View.VISIBLE);

            {
                // Short-circuit order matters: the specification getter runs only when the helper
                // returns non-null. The spec row shows only when that result is non-null and the
                // specification is not empty; otherwise it is hidden.
                if (BillViewHelper.setMaterialNumberAndSpec(mEntry, tvFMaterialId_FNumber) != null
                        && !mEntry.getFMaterialId_FSpecification().equals("")) {
                    llFMaterialId_FSpecification.setVisibility(View.VISIBLE);
                    BillViewHelper.setMaterialSpecText(mEntry, tvFMaterialId_FSpecification);
                } else {
                    llFMaterialId_FSpecification.setVisibility(View.GONE);
                }
            }
        }

        // These two are set only when the entry has no stock number. Otherwise they keep false and
        // "".
        boolean IsAutoSetStock = false;
        String UserStockFNumber = "";

        // Fill in the user's default stock when the entry has none
        {
            String Stock = StringUtils.getString(mEntry.getFStockId_FNumber());
            // The stock number goes through StringUtils.getString before the check. Auto-fill is
            // considered only when that yields an empty string.
            if (Stock.equals("")) {
                String Key_IsAutoSetStock = "IsAutoSetStock";
                IsAutoSetStock = AppConfig.getBoolean(Key_IsAutoSetStock, false);

                String Key_UserStockFNumber = "UserStockFNumber";
                UserStockFNumber = AppConfig.getString(Key_UserStockFNumber);
                // Both settings must agree: the switch must be on and the default stock number
                // non-empty. Otherwise the entry is left untouched.
                if (IsAutoSetStock && !UserStockFNumber.equals("")) {
                    Boolean IsOpenLocation = false;

                    // The location helper runs only when this call returns true. IsOpenLocation
                    // stays false in every other case, so the flag written below is true only when
                    // both helper calls return true.
                    boolean Opened = BillViewHelper.setStockIdAndMatchName("UserStockFId", mEntry, "UserStockFNumber"
                            , "UserStockFName", "FIsOpenLocation", "1");
                    if (Opened) {
                        IsOpenLocation = BillViewHelper.setStockLocFields("UserStockLocFId", mEntry, "UserStockLocFNumber"
                                , "UserStockLocFName", true);
                    }
                    // This writes into the model itself, so the change outlives this bind.
                    mEntry.setFIsOpenLocation(IsOpenLocation);
                }
            }
        }

        {
            // The stock text starts from the stock label and the formatted stock name.
            String tmpStr = BillViewHelper.appendStockNameFormatted(mEntry, BillViewHelper.newBuilderFrom("仓库:"));

            // A location is appended after two spaces only for a positive location id. Zero or a
            // negative id leaves the stock part alone.
            if (mEntry.getFStockLocId() > 0) {
                tmpStr = BillViewHelper.appendStockLocNameFromModel(mEntry, BillViewHelper.newBuilderConcat(tmpStr, "  "));
            }

            {
                // The helper's boolean result decides the separate lot row: false shows and fills
                // it, true hides it.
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
            // The aux property row follows the entry's aux-property flag, not whether a name is
            // present.
            if (mEntry.getFIsAuxProp()) {
                llFAuxPropId_FName.setVisibility(View.VISIBLE);
                BillViewHelper.setAuxPropNameText(mEntry, tvFAuxPropId_FName);
            } else {
                llFAuxPropId_FName.setVisibility(View.GONE);
            }
        }

        {
            // Produce and expiry dates are checked independently, and each row shows only for a
            // non-empty string.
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
            // Only serial-managed entries show the count row. showSnCount runs only when the
            // helper result is non-null and the entry's serial list has at least one item.
            // Otherwise tvFSNCount keeps whatever setTextAndGetSnList wrote, given "0" as its
            // starting text.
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
            // The label texts are set on each bind rather than in the layout.
            String mRequestQtyName = "申请数量";
            tvFMustQtyText.setText(mRequestQtyName);

            BillViewHelper.setMustQtyFormatted(mEntry, tvFMustQty);

            // The requested quantity is still formatted into tvFMustQty, but its row and divider
            // are hidden, so only the issued quantity is visible on this card.
            llFMustQty.setVisibility(View.GONE);
            dhFMustQty.setVisibility(View.GONE);

            String mRealQtyName = "实发数量";
            tvFQtyText.setText(mRealQtyName);

            // tvFQty is coloured red when the two helper results differ and main_color when they
            // match. Setting both colours means a card bound again never keeps the red from an
            // earlier entry.
            TextView view;
            Resources mResources;

            // Highlight the issued quantity when it differs from the requested quantity
            if (BillViewHelper.setQtyTextAndBits(mEntry, tvFQty) != BillViewHelper.qtyBits(mEntry)) {
                view = tvFQty;
                mResources = getResources();
                view.setTextColor(mResources.getColor(R.color.red));
            } else {
                view = tvFQty;
                mResources = getResources();
                view.setTextColor(mResources.getColor(R.color.main_color));
            }
        }

    }

    /**
     * Looks up every child view once into the fields bindView uses. The button visibility fixed
     * here is not changed again in bindView.
     */
    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        btn_pick = (TextView) findView(R.id.btn_pick, CommonBillCard.this);
        btn_pick.setVisibility(View.GONE);

        btn_copy = (TextView) findView(R.id.btn_copy, CommonBillCard.this);
        btn_copy.setVisibility(View.VISIBLE);

        btn_delete = (TextView) findView(R.id.btn_delete, CommonBillCard.this);
        btn_delete.setVisibility(View.VISIBLE);

        btn_print = (TextView) findView(R.id.btn_print, CommonBillCard.this);
        btn_print.setVisibility(View.VISIBLE);

        btn_edit = (TextView) findView(R.id.btn_edit, CommonBillCard.this);
        btn_edit.setVisibility(View.VISIBLE);

        // Display-only views are looked up without a listener.
        tvFSeq = (TextView) findView(R.id.tvFSeq);

        tvFMaterialId_FName = (TextView) findView(R.id.tvFMaterialId_FName);

        llFMaterialId_FNumber = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        tvFMaterialId_FNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);

        llFMaterialId_FSpecification = (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
        tvFMaterialId_FSpecification = (TextView) findView(R.id.tvFMaterialId_FSpecification);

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

            llFMustQty = (LinearLayout) findView(R.id.llFMustQty);
            dhFMustQty = findView(R.id.dhFMustQty);
            LinearLayout llFQty = (LinearLayout) findView(R.id.llFQty);
        }

        // itemView is returned with every field now assigned, ready for bindView.
        return itemView;
    }
}
