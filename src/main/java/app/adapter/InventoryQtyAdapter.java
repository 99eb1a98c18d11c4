/*
 * Turns a list of Inventory records into list rows, each built by an inner holder that shows
 * material, stock location, lot, aux property and dates, and offers a quantity field and a
 * checkbox. A QtyWatcher on the quantity field writes the parsed number back into the bound
 * Inventory and then fires the row's calculate button, so typing and tapping reach the same click
 * path. Clicks on the checkbox and calculate button go to the BaseView's onViewClickListener. The
 * adapter-level selectedPos lets a caller ask for one row's quantity field to regain focus the
 * next time that row's view is created.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.base.BaseView;
import app.bill.helper.BillViewHelper;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Inventory;

public class InventoryQtyAdapter extends BaseAdapter<Inventory> {
    // position whose quantity field gets the focus on the next createView, -1 for none
    public int selectedPos = -1;

    /**
     * Assigns the position on the given adapter and returns it, so a caller can set and use the
     * value in one expression.
     */
    public static int setSelectedPos(InventoryQtyAdapter adapter, int position) {
        return adapter.selectedPos = position;
    }
    /**
     * Only stores the watcher on the holder and returns it; storing it does not register it with
     * selectQtyEdit.
     */
    public static InventoryQtyHolder.QtyWatcher setQtyWatcher(InventoryQtyHolder holder, InventoryQtyHolder.QtyWatcher watcher) {
        return holder.qtyWatcher = watcher;
    }
    public static InventoryQtyHolder.QtyWatcher getQtyWatcher(InventoryQtyHolder holder) {
        return holder.qtyWatcher;
    }

    public InventoryQtyAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public Object createView(int viewType, ViewGroup parent) {
        return new InventoryQtyHolder(context, parent);
    }

    /**
     * Row ids come from the record's FID, so two records with the same FID report the same id.
     */
    @Override
    public long getItemId(int position) {
        return list.get(position).getFID();
    }

    /**
     * Row view for one Inventory: child views are looked up in createView and filled from the
     * record in bindView, and clicks are forwarded through onClick.
     */
    public class InventoryQtyHolder extends BaseView<Inventory> implements View.OnClickListener{
        public TextView seqText;
        public TextView materialNameText;
        public LinearLayout materialNumberLayout;
        public TextView materialNumberText;
        public LinearLayout auxPropLayout;
        public TextView auxPropText;
        public LinearLayout lotLayout;
        public TextView lotText;
        public LinearLayout produceDateLayout;
        public TextView produceDateText;
        public LinearLayout expiryDateLayout;
        public TextView expiryDateText;
        public TextView stockInfoText;
        public TextView qtyText;
        public TextView qtyLabelText;
        public EditText selectQtyEdit;
        public CheckBox selectCheck;
        public Button calculateButton;
        public QtyWatcher qtyWatcher;
        /**
         * Explicit handle on the enclosing adapter, the same object whose selectedPos createView
         * reads and resets.
         */
        final InventoryQtyAdapter adapter = InventoryQtyAdapter.this;

        public InventoryQtyHolder(Activity context, ViewGroup parent) {
            super(context, R.layout.activity_inventory_qty_list_item, parent);
        }

        /**
         * Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
         * stay empty.
         */
        public class QtyWatcher implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and text that parseDoubleText rejects with NumberFormatException both
                // store 0, so clearing the field sets the selected quantity to 0; the emptiness
                // test uses s but the number is read from selectQtyEdit, so the watcher belongs on
                // this holder's own field.
                double qty = 0;
                if (!s.toString().equals("")) {
                    try {
                        qty = BillViewHelper.parseDoubleText(selectQtyEdit);
                    } catch (NumberFormatException e) {
                        qty = 0;
                    }
                }
                // Writes into whichever record the holder is currently bound to, then triggers the
                // calculate button's click handling as if it had been tapped, so the listener can
                // recompute from the new quantity.
                data.setFSelectQty(qty);
                if (calculateButton != null)
                    calculateButton.performClick();
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View createView() {
            seqText = (TextView) findView(R.id.tvFSeq);
            materialNameText = (TextView) findView(R.id.tvFMaterialId_FName);
            materialNumberLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
            materialNumberText = (TextView) findView(R.id.tvFMaterialId_FNumber);
            auxPropLayout = (LinearLayout) findView(R.id.llFAuxPropId_FName);
            auxPropText = (TextView) findView(R.id.tvFAuxPropId_FName);

            lotLayout = (LinearLayout) findView(R.id.llFLot_Text);
            lotText = (TextView) findView(R.id.tvFLot_Text);

            produceDateLayout = (LinearLayout) findView(R.id.llFProduceDate);
            produceDateText = (TextView) findView(R.id.tvFProduceDate);

            expiryDateLayout = (LinearLayout) findView(R.id.llFExpiryDate);
            expiryDateText = (TextView) findView(R.id.tvFExpiryDate);
            LinearLayout llFSNInfos = (LinearLayout) findView(R.id.llFSNCount);
            TextView fSNCountText = (TextView) findView(R.id.tvFSNCount);
            stockInfoText = (TextView) findView(R.id.tvStocknfo);
            qtyText = (TextView) findView(R.id.tvFMustQty);
            qtyLabelText = (TextView) findView(R.id.tvFMustQtyText);
            selectQtyEdit = (EditText) findView(R.id.etFREALQTY);
            selectCheck = (CheckBox) findView(R.id.cbSelect, this);
            calculateButton = (Button) findView(R.id.btn_calculate, this);
            selectQtyEdit.setOnTouchListener(new TouchHideListener(this));
            selectQtyEdit.setOnFocusChangeListener(new FocusWatchListener(this));
            // data can still be null when the view is first created, so the quantity is only
            // prefilled once a record is bound.
            if (data != null) {
                selectQtyEdit.setText(StringUtils.formatNumber(data.getFSelectQty()));
            }
            // Focus is cleared first so a recycled field does not keep it; only the row matching
            // selectedPos then takes it back.
            selectQtyEdit.clearFocus();
            // give the focus back to the quantity field of the remembered row once
            if (selectedPos != -1 && selectedPos == position) {
                selectQtyEdit.requestFocus();
                // Placing the selection at the text length puts the cursor after the last
                // character, e.g. at index 4 after "12.5".
                selectQtyEdit.setSelection(selectQtyEdit.getText().length());
                selectedPos = -1;
            }
            return itemView;
        }

        @Override
        public void bindView(Inventory inventory) {
            // Stored first so that later text changes and clicks in this row refer to this record.
            data = inventory;

            BillViewHelper.setSumText(position, 1, seqText);

            materialNameText.setText(StringUtils.getString(inventory.getFMaterialId_FName()));
            materialNumberLayout.setVisibility(View.VISIBLE);
            materialNumberText.setText(StringUtils.getString(inventory.getFMaterialId_FNumber()));
            // The stock line is a fixed label plus the trimmed stock name, followed after two
            // spaces by the location name only when the location id is positive; a location id of
            // 0 shows the stock name alone.
            String stockinfo = "仓库:" + StringUtils.getTrimmedString(inventory.getFStockId_FName());
            if (inventory.getFStockLocId() > 0) {
                stockinfo = BillViewHelper.newBuilderConcat(stockinfo, "  ").append(inventory.getFStockLocId_FName()).toString();
            }
            stockInfoText.setText(stockinfo);

            // Every optional section is hidden before being reopened for a non-empty value, so a
            // reused row never keeps a previous record's lot, aux property or dates; the lot,
            // produce date and expiry date getters are called with equals directly and must return
            // non-null.
            lotLayout.setVisibility(View.GONE);
            auxPropLayout.setVisibility(View.GONE);
            produceDateLayout.setVisibility(View.GONE);
            expiryDateLayout.setVisibility(View.GONE);
            if (!inventory.getFLot_FNumber().equals("")) {
                lotLayout.setVisibility(View.VISIBLE);
                lotText.setText(StringUtils.getString(inventory.getFLot_FNumber()));
            }
            if (inventory.getFAuxPropId_FName()!=null&&inventory.getFAuxPropId_FName()!=null && !inventory.getFAuxPropId_FName().equals("")) {
                auxPropLayout.setVisibility(View.VISIBLE);
                auxPropText.setText(StringUtils.getString(inventory.getFAuxPropId_FName()));
            }
            if (!inventory.getFProduceDate().equals("")) {
                produceDateLayout.setVisibility(View.VISIBLE);
                produceDateText.setText(StringUtils.getString(inventory.getFProduceDate()));
            }
            if (!inventory.getFExpiryDate().equals("")) {
                expiryDateLayout.setVisibility(View.VISIBLE);
                expiryDateText.setText(StringUtils.getString(inventory.getFExpiryDate()));
            }
            // Only the label text depends on the current user's isWmsPatch flag; qtyText shows
            // FAVBQty in both cases.
            if (!WmsApplication.instance.getCurrentUser().isWmsPatch()) {
                qtyLabelText.setText("库存量");
            }
            else {
                qtyLabelText.setText("可用量");
            }
            qtyText.setText(StringUtils.formatNumber(inventory.getFAVBQty()));
            // Setting this text runs any TextWatcher attached to the field, such as a QtyWatcher,
            // which writes the parsed value back into the same record and fires the calculate
            // click.
            selectQtyEdit.setText(StringUtils.formatNumber(inventory.getFSelectQty()));
            selectCheck.setChecked(inventory.isSelect());
        }

        /**
         * Passes the holder itself as the source, so the receiver can reach its data and position;
         * nothing happens when no listener is set.
         */
        @Override
        public void onClick(View view) {
            if (onViewClickListener != null)
                onViewClickListener.onViewClick(this, view);
        }
    }
}
