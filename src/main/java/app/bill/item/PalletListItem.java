/*
 * Shows one pallet record as a list card. createView looks up six text views in the pallet card
 * layout and keeps them in fields, and bindView fills them from a Pallet with labelled text.
 * bindView reads those fields, so createView has to run before any bind.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.util.StringUtils;
import zuo.biao.library.base.BaseView;

import com.hj.wms.R;
import com.hj.wms.model.Pallet;

public class PalletListItem extends BaseView<Pallet> implements View.OnClickListener {

    public TextView seq;
    public TextView billNo;
    public TextView date;
    public TextView stockOrgName;
    public TextView creatorName;
    public TextView documentStatus;

    @Override
    public void bindView(Pallet model) {
        this.data = model;

        // The list position and the number 1 go to the helper with the sequence view, and the bill
        // number is shown under the "订单编号:" (order number) label.
        BillViewHelper.setSumText(position, 1, seq);
        BillViewHelper.setBillNoText(model, BillViewHelper.newBuilderFrom("订单编号:"), billNo);

        BillViewHelper.setBillDateText(model,date);

        // Organization, creator and document status are each a label followed by the model value
        // passed through StringUtils.getString, for example "创建人:" followed by the creator name.
        stockOrgName.setText(BillViewHelper.newBuilderFrom("组织:").append(StringUtils.getString(model.getFStockOrgId_FName())).toString());
        creatorName.setText(BillViewHelper.newBuilderFrom("创建人:").append(StringUtils.getString(model.getFCreatorId_FName())).toString());
        documentStatus.setText(BillViewHelper.newBuilderFrom("单据状态:").append(StringUtils.getString(model.getFDocumentStatus())).toString());
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        seq = (TextView) findView(R.id.tvFSeq);
        billNo = (TextView) findView(R.id.tvFBillNo);
        date = (TextView) findView(R.id.tvFDate);
        stockOrgName = (TextView) findView(R.id.tvFStockOrgId_FName);
        creatorName = (TextView) findView(R.id.tvFCreatorIdFName);
        documentStatus = (TextView) findView(R.id.tvFDocumentStatus);
        return itemView;
    }

    public PalletListItem(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_pallet_list_card_item, parent);
    }

    @Override
    public void onClick(View v) {
        // A tap only has its view id read here, and nothing is forwarded to a listener.
        int id = v.getId();
    }

}
