/*
 * Renders one entry of an assembly-box bill as a card row. createView looks up the card's widgets
 * once and decides which action buttons show. bindView then fills those widgets from an
 * AssemblyBoxEntry each time the row is bound. Only the delete button stays visible, and a tap on
 * it reaches onClick, which hands it to the listener the hosting list set on BaseView.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.AssemblyBoxEntry;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

public class AssemblyBoxEntryItem extends BaseView<AssemblyBoxEntry> implements View.OnClickListener {

    // [Field]
    public TextView seqView;
    public TextView materialNameView;
    public LinearLayout materialNumberLayout;
    public TextView qtyView;
    public TextView qtyTextView;
    public TextView pickButton;
    public TextView copyButton;
    public TextView deleteButton;
    public TextView editButton;
    public TextView printButton;

    public AssemblyBoxEntryItem(Activity activity, ViewGroup viewGroup) {
        super(activity, R.layout.activity_assemblybox_bill_list_card_item, viewGroup);
    }

    @Override
    public void bindView(AssemblyBoxEntry entry) {
        // Stores the entry in BaseView's data, so whoever receives this item in onViewClick can
        // read the bound entry from it.
        this.data = entry;

        // [Field data LOAD]
        // seq
        int sequence = 1;
        // The row number is built by setSumText from BaseView's position and the fixed value 1
        // passed as sequence.
        BillViewHelper.setSumText(position, sequence, seqView);

        // The name slot shows the entry's source bill number rather than a material name, and the
        // material-number row is hidden on every bind.
        materialNameView.setText(StringUtils.getString(entry.getFSrcBillNo()));

        materialNumberLayout.setVisibility(View.GONE);

        // The label, value and colour are all set on every bind, so binding the same view to
        // another entry gives the same look.
        this.qtyTextView.setText("数量");
        this.qtyView.setText(StringUtils.formatNumber(entry.getFQty()));
        this.qtyView.setTextColor(getResources().getColor(R.color.main_color));

    }

    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        // Passing this to findView registers the item as the click listener for each button; of
        // the five buttons, only delete is left visible.
        this.pickButton = findView(R.id.btn_pick, this);
        this.pickButton.setVisibility(View.GONE);
        this.copyButton = findView(R.id.btn_copy, this);
        this.copyButton.setVisibility(View.GONE);
        this.deleteButton = findView(R.id.btn_delete, this);
        this.deleteButton.setVisibility(View.VISIBLE);
        this.printButton = findView(R.id.btn_print, this);
        this.printButton.setVisibility(View.GONE);
        this.editButton = findView(R.id.btn_edit, this);
        this.editButton.setVisibility(View.GONE);
        this.seqView = findView(R.id.tvFSeq);
        this.materialNameView = findView(R.id.tvFMaterialId_FName);
        this.materialNumberLayout = findView(R.id.llFMaterialId_FNumber);
        TextView materialNumberView = findView(R.id.tvFMaterialId_FNumber);
        LinearLayout auxPropLayout = findView(R.id.llFAuxPropId_FName);
        TextView auxPropView = findView(R.id.tvFAuxPropId_FName);
        LinearLayout lotLayout = findView(R.id.llFLot_Text);
        TextView lotView = findView(R.id.tvFLot_Text);
        LinearLayout produceDateLayout = findView(R.id.llFProduceDate);
        TextView produceDateView = findView(R.id.tvFProduceDate);
        LinearLayout expiryDateLayout = findView(R.id.llFExpiryDate);
        TextView expiryDateView = findView(R.id.tvFExpiryDate);
        LinearLayout snCountLayout = findView(R.id.llFSNCount);
        TextView snCountView = findView(R.id.tvFSNCount);
        this.qtyView = findView(R.id.tvFQty);
        this.qtyTextView = findView(R.id.tvFQtyText);
        return itemView;
    }

    @Override
    public void onClick(View v) {

        // A click is forwarded only when a listener has been set; otherwise it is dropped.
        if (this.onViewClickListener != null) {
            this.onViewClickListener.onViewClick(this, v);
        }
    }
}
