/*
 * Binds one production report detail entry into a compact list card: a row number derived from the
 * item's position, the part name, and one multi-line block of optional attributes. createView
 * looks up the three text views once. bindView must run after createView because it writes through
 * those fields, and it also stores the model in data.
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
import com.hj.wms.model.PrdRptDetailEntry;

public class PrdRptDetailItem extends BaseView<PrdRptDetailEntry> implements View.OnClickListener {

	public PrdRptDetailItem(Activity activity, ViewGroup parent)
	{
		// The layout must contain tvFSeq, tvFMaterialId_FName and tvFOtherInfo, which createView
		// casts to TextView.
		super(activity, R.layout.activity_prd_morpt_to_rpt_detail_m_bill_list_card_item, parent);
	}

	public TextView seqText;
	public TextView materialNameText;

	public TextView otherInfoText;

	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		this.seqText= (TextView) findView(R.id.tvFSeq);

		this.materialNameText = (TextView) findView(R.id.tvFMaterialId_FName);

		this.otherInfoText = (TextView) findView(R.id.tvFOtherInfo);

		return itemView;
	}

	@Override
	public void bindView(PrdRptDetailEntry model) {

		this.data = model;

		//单据序号
		BillViewHelper.setSumText(this.position,1,this.seqText);

		//零件
		this.materialNameText.setText(BillViewHelper.newBuilderFrom("零件:").append(StringUtils.getString(model.getFMaterialId_FName())).toString());

		// Attributes are joined in a fixed order: lot, aux property, production date, expiry date,
		// serial number. A newline goes before an entry only when text already exists, so with
		// only aux property 红 and serial S9 the result is 辅助属性:红\n序列号:S9, with no leading blank
		// line.
		String otherInfoTextString="";

		//批号
		if(!model.getFLot_Text().equals("")){
			otherInfoTextString= BillViewHelper.buildStringTriple(otherInfoTextString, "", "批号:").append(model.getFLot_Text()).toString();
		}

		//辅助属性
		if(model.getFAuxPropId_FName()!=null&&!model.getFAuxPropId_FName().equals("")){
			otherInfoTextString= BillViewHelper.newBuilderFrom(otherInfoTextString).append(otherInfoTextString.equals("") ? "" : "\n").append("辅助属性:").append(model.getFAuxPropId_FName()).toString();
		}

		//生产日期
		if(!model.getFProduceDate().equals("")){
			otherInfoTextString= BillViewHelper.newBuilderFrom(otherInfoTextString).append(otherInfoTextString.equals("") ? "" : "\n").append("生产日期:").append(model.getFProduceDate()).toString();
		}

		//有效期至
		if(!model.getFExpiryDate().equals("")){
			otherInfoTextString= BillViewHelper.newBuilderFrom(otherInfoTextString).append(otherInfoTextString.equals("") ? "" : "\n").append("有效期至:").append(model.getFExpiryDate()).toString();
		}

		//序列号
		if(!model.getFSN().equals("")){
			otherInfoTextString= BillViewHelper.newBuilderFrom(otherInfoTextString).append(otherInfoTextString.equals("") ? "" : "\n").append("序列号:").append(model.getFSN()).toString();
		}

		this.otherInfoText.setText(otherInfoTextString);
		// An empty block sets the view to GONE, so the card collapses instead of keeping a blank
		// line.
		otherInfoText.setVisibility(otherInfoTextString.equals("") ? View.GONE : View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
