package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import k.a.a.a.C;
import k.a.a.g.f_2;

import com.hj.wms.R;
import com.hj.wms.model.BillModel;
import com.hj.wms.model.PrdMoRptWorkEntry;

/**
 * Card for one production work report entry, showing the bill, its order, product, organisation,
 * workshop and on/off-post status.
 */
public class WorkOffReportItem extends C<PrdMoRptWorkEntry> implements View.OnClickListener {

	public WorkOffReportItem(Activity activity, ViewGroup parent)
	{
		super(activity, R.layout.activity_prd_morpt_work_off_list_card_item, parent);
	}

	public TextView seqText;//单据序号
	public TextView billNoText;//单据编号
	public TextView moBillNoText;//源单编号
	public TextView dateText;//单据日期
	public TextView materialNameText;//产品
	public TextView prdOrgText;//生产组织
	public TextView workshopText;//车间
	public TextView workStatusText;//上下岗状态


	@Override
	@SuppressLint("InflateParams")
	public View y() {

		this.seqText= (TextView) d(R.id.tvFSeq);

		this.billNoText= (TextView) d(R.id.tvFBillNo);

		this.moBillNoText= (TextView) d(R.id.tvFMoBillNo);

		this.dateText= (TextView) d(R.id.tvFDate);

		this.materialNameText= (TextView) d(R.id.tvFMaterialIDFName);

		this.prdOrgText= (TextView) d(R.id.tvFPrdOrgIdFName);

		this.workshopText= (TextView) d(R.id.tvFWorkshipIdFName);

		this.workStatusText= (TextView) d(R.id.tvFWorkStatus);

		return b;
	}

	@Override
	public void b(PrdMoRptWorkEntry model) {

		this.v = model;

		//单据序号
		BillViewHelper.setSumText(this.w,1,this.seqText);

		//单据编号
		BillViewHelper.setBillNoText(model,BillViewHelper.newBuilderFrom("汇报编号:"),this.billNoText);

		// This uses the same setBillNoText call on the same model as the line above; only the
		// label prefix differs.
		BillViewHelper.setBillNoText(model,BillViewHelper.newBuilderFrom("生产订单:"),this.moBillNoText);

		//单据日期
		BillViewHelper.setBillDateText((BillModel) model,this.dateText);

		//产品
		this.materialNameText.setText(BillViewHelper.newBuilderFrom("生产产品:").append(f_2.f(model.getFMaterialId_FName())).toString());

		//生产组织
		this.prdOrgText.setText(BillViewHelper.newBuilderFrom("生产组织:").append(f_2.f(model.getFPrdOrgId_FName())).toString());

		//车间
		this.workshopText.setText(BillViewHelper.newBuilderFrom("生产车间:").append(f_2.f(model.getFWorkshopID_FName())).toString());

		//上下岗状态
		this.workStatusText.setText(BillViewHelper.newBuilderFrom("上下岗状态:").append(f_2.f(model.getFWorkStatus_FName())).toString());
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
