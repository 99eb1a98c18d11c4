/*
 * Renders one production report detail line as a list card. createView looks up three text views.
 * bindView shows the row number and material, then builds a multi-line text from lot, auxiliary
 * property name, dates and serial number. Each line is added only when its value is present, and
 * the text view is hidden when nothing is present. Unlike the other entry cards, it has no stock,
 * quantity or auto-fill logic.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.PrdRptDetailEntry;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * 单据Card
 *
 */
public class PrdRptDetailCard extends BaseView<PrdRptDetailEntry> implements View.OnClickListener {




	public TextView seqView;
    public TextView otherInfoView;
    public TextView materialView;


	/**
	 * The ids looked up in createView must exist in this detail layout.
	 */
	public PrdRptDetailCard(Activity activity, ViewGroup viewGroup) {
		super(activity, R.layout.activity_prd_morpt_to_rpt_detail_bill_list_card_item, viewGroup);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		seqView = (TextView) findView(R.id.tvFSeq);
		materialView = (TextView) findView(R.id.tvFMaterialId_FName);
        otherInfoView = (TextView) findView(R.id.tvFOtherInfo);
		return itemView;
	}

	@Override
	public void onClick(View v) {
		// Only the default branch exists, so clicks do nothing here.
		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	public void bindView(PrdRptDetailEntry entry) {
		this.data = entry;

		// 序号
		BillViewHelper.setSumText(position, 1, seqView);

		// 物料:
		materialView.setText(BillViewHelper.newBuilderFrom("物料:").append(
                StringUtils.getString(entry.getFMaterialId_FName())).toString());

		//批号
		String stockStr = "";
		// The text starts empty, so the first line that is present is written without a leading
		// newline.
		if(!entry.getFLot_Text().equals("")){
			stockStr = BillViewHelper.buildStringTriple(stockStr, "", "批号:")
					.append(entry.getFLot_Text()).toString();
		}

		//是否需要显示其它信息
		if(entry.getFAuxPropId_FName()!=null && !entry.getFAuxPropId_FName().equals("")){
			// A null or empty auxiliary name is skipped. The other fields are compared with equals
			// directly, so they are expected to be non-null.
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("辅助属性:").append(entry.getFAuxPropId_FName()).toString();
		}
		//是否需要显示生产日期
		if(!entry.getFProduceDate().equals("")){
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("生产日期:").append(entry.getFProduceDate()).toString();
		}
		//是否需要显示有效期
		if(!entry.getFExpiryDate().equals("")){
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("有效期至:").append(entry.getFExpiryDate()).toString();
		}
		//是否需要显示序列号
		if(!entry.getFSN().equals("")){
			// The serial number is the last line. For example, lot L1 with serial S9 gives
			// "批号:L1\n序列号:S9".
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("序列号:").append(entry.getFSN()).toString();
		}
		// When no field contributed a line, the view is set to GONE, so it takes no space in the
		// card.
		otherInfoView.setText(stockStr);
		if(!stockStr.equals("")){
			otherInfoView.setVisibility(View.VISIBLE);
		}
		else{
			otherInfoView.setVisibility(View.GONE);
		}
	}
}
