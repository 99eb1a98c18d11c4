/*
 * Shows one production report work entry as a list card with report number, source production
 * order number, date, product, production organization, workshop and on/off-duty status.
 * createView caches the eight text views. bindView writes a labelled line into each and keeps the
 * entry in data.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.BillModel;
import com.hj.wms.model.PrdMoRptWorkEntry;

public class WorkOffReportItem extends BaseView<PrdMoRptWorkEntry> implements View.OnClickListener {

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
	public View createView() {

		this.seqText= (TextView) findView(R.id.tvFSeq);

		this.billNoText= (TextView) findView(R.id.tvFBillNo);

		this.moBillNoText= (TextView) findView(R.id.tvFMoBillNo);

		this.dateText= (TextView) findView(R.id.tvFDate);

		// In bindView each name view gets a fixed label plus the matching _FName field passed
		// through StringUtils.getString, for example 生产车间: followed by FWorkshopID_FName.
		this.materialNameText= (TextView) findView(R.id.tvFMaterialIDFName);

		this.prdOrgText= (TextView) findView(R.id.tvFPrdOrgIdFName);

		this.workshopText= (TextView) findView(R.id.tvFWorkshipIdFName);

		// The status line reads FWorkStatus_FName and is labelled 上下岗状态 in bindView.
		this.workStatusText= (TextView) findView(R.id.tvFWorkStatus);

		return itemView;
	}

	@Override
	public void bindView(PrdMoRptWorkEntry model) {

		// The date helper receives the entry cast to BillModel, so the entry must be a BillModel
		// at runtime. The bill number call takes the entry without a cast.
		this.data = model;

		//单据序号
		BillViewHelper.setSumText(this.position,1,this.seqText);

		//单据编号
		BillViewHelper.setBillNoText(model,BillViewHelper.newBuilderFrom("汇报编号:"),this.billNoText);

		//源单编号
		this.moBillNoText.setText(BillViewHelper.newBuilderFrom("生产订单:").append(StringUtils.getString(model.getFMoBillNo())).toString());

		//单据日期
		BillViewHelper.setBillDateText((BillModel) model,this.dateText);

		//产品
		this.materialNameText.setText(BillViewHelper.newBuilderFrom("生产产品:").append(StringUtils.getString(model.getFMaterialId_FName())).toString());

		//生产组织
		this.prdOrgText.setText(BillViewHelper.newBuilderFrom("生产组织:").append(StringUtils.getString(model.getFPrdOrgId_FName())).toString());

		//车间
		this.workshopText.setText(BillViewHelper.newBuilderFrom("生产车间:").append(StringUtils.getString(model.getFWorkshopID_FName())).toString());

		//上下岗状态
		this.workStatusText.setText(BillViewHelper.newBuilderFrom("上下岗状态:").append(StringUtils.getString(model.getFWorkStatus_FName())).toString());
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
