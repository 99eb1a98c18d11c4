/*
 * Displays one production in-stock bill as a header row in a bill list. createView finds the
 * sequence, bill number, date and material texts plus five reusable title/value slots. bindView
 * writes fixed titles into the slots and fills them from the bill. The first three slots always
 * show the organization, workshop and production quantity, while the last two depend on the bill's
 * FPInStockType.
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
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

public class PrdInstockItemView extends BaseView<PrdInstock> implements View.OnClickListener{

	public PrdInstockItemView(Activity context, ViewGroup parent) {
		super(context,  R.layout.activity_common_list_item, parent);
	}
    @Override
	@SuppressLint("InflateParams")
	public View createView() {
	  	
    	//序号
	    seqText=findView(R.id.tvFSeq);
	    // 单号
		billNoText=findView(R.id.tvFBillNo);
		//日期
		dateText=findView(R.id.tvFDate);
		//物料
		materialInfoText=findView(R.id.tvFMaterialIdInfo);;
		// 自定义字段1布局
	    llEx01=findView(R.id.llFEx01);
	    // 自定义字段1文本
		ex01TitleText=findView(R.id.tvFEx01Title);
		// 自定义字段1
		ex01Text=findView(R.id.tvFEx01Context);
		// 自定义字段2布局
	    llEx02=findView(R.id.llFEx02);
	    // 自定义字段2文本
		ex02TitleText=findView(R.id.tvFEx02Title);
		// 自定义字段2
		ex02Text=findView(R.id.tvFEx02Context);
		// 自定义字段3布局
	    llEx03=findView(R.id.llFEx03);
	    // 自定义字段3文本
		ex03TitleText=findView(R.id.tvFEx03Title);
		// 自定义字段3
		ex03Text=findView(R.id.tvFEx03Context);
		// 自定义字段4布局
	    llEx04=findView(R.id.llFEx04);
	    // 自定义字段4文本
		ex04TitleText=findView(R.id.tvFEx04Title);
		// 自定义字段4
		ex04Text=findView(R.id.tvFEx04Context);
		// 自定义字段5布局
	    llEx05=findView(R.id.llFEx05);
	    // 自定义字段5文本
		ex05TitleText=findView(R.id.tvFEx05Title);
		// 自定义字段5
		ex05Text=findView(R.id.tvFEx05Context);
		// bindView calls methods on every one of these fields without checks, so each id must
		// exist in activity_common_list_item.
		return itemView;
	}
	//序号
    public TextView seqText;
    // 单号
	public TextView billNoText;
	//日期
	public TextView dateText;
	//物料
	public TextView materialInfoText;
	
	// 自定义字段1布局
    public LinearLayout llEx01;
    // 自定义字段1文本
	public TextView ex01TitleText;
	// 自定义字段1
	public TextView ex01Text;
	
	// 自定义字段2布局
    public LinearLayout llEx02;
    // 自定义字段2文本
	public TextView ex02TitleText;
	// 自定义字段2
	public TextView ex02Text;
	
	// 自定义字段3布局
    public LinearLayout llEx03;
    // 自定义字段3文本
	public TextView ex03TitleText;
	// 自定义字段3
	public TextView ex03Text;
	
	// 自定义字段4布局
    public LinearLayout llEx04;
    // 自定义字段4文本
	public TextView ex04TitleText;
	// 自定义字段4
	public TextView ex04Text;
	
	// 自定义字段5布局
    public LinearLayout llEx05;
    // 自定义字段5文本
	public TextView ex05TitleText;
	// 自定义字段5
	public TextView ex05Text;

	@Override
	public void bindView(PrdInstock entity) {
		// Keeps the bound bill in the base view's data field.
		data = entity;
		//序号
		BillViewHelper.setSumText(position, 1,seqText);
		//单号
    	BillViewHelper.setBillNoText(entity,BillViewHelper.newBuilderFrom("单号:"),billNoText);
		//日期
		BillViewHelper.setBillDateText(entity,dateText);
		//生产物料
    	materialInfoText.setText(BillViewHelper.newBuilderFrom("生产物料:").append(StringUtils.getString(entity.getFPMaterialID_FName())).toString());
    	// The generic slot 1 is reused for the production organization; its layout is made visible
    	// and its title set on every bind.
    	llEx01.setVisibility(View.VISIBLE);
    	ex01TitleText.setText("生产组织:");;
    	ex01Text.setText(StringUtils.getString(entity.getFPrdOrgId_FName()));
    	
    	llEx02.setVisibility(View.VISIBLE);
    	ex02TitleText.setText("生产车间:");;
    	ex02Text.setText(StringUtils.getString(entity.getFWorkshopID_FName()));
    	
    	llEx03.setVisibility(View.VISIBLE);
    	ex03TitleText.setText("生产数量:");;
    	// The production quantity is followed by a space and the unit name; a null unit name shows as empty text.
    	ex03Text.setText(StringUtils.formatNumber(entity.getFPQty())+" "+StringUtils.getString(entity.getFPUnitID_FName()));
 
		// Only types "1", "2" and "3" fill slots 4 and 5, with the order number and a
		// type-specific quantity label. For any other type both slots are hidden.
		if (entity.getFPInStockType().equals("1")) {
			// 单号
			BillViewHelper.setBillNoText(entity,BillViewHelper.newBuilderFrom("单号:"),billNoText);
	    	// Each typed branch writes the bill number again with the same prefix, then fills
	    	// slots 4 and 5.
	    	llEx04.setVisibility(View.VISIBLE);
	    	ex04TitleText.setText("生产订单:");;
	    	// The order number is trimmed before display, while the names in slots 1 and 2 use
	    	// getString without trimming.
	    	ex04Text.setText(StringUtils.getTrimmedString(entity.getFMoBillNo()));
	    	llEx05.setVisibility(View.VISIBLE);
	    	ex05TitleText.setText("合格品数量:");;
	    	// Slot 5 repeats FPQty, the same figure as slot 3 but without the unit. Only its title
	    	// changes with the type: "1" qualified, "2" unqualified, "3" scrap.
	    	ex05Text.setText(StringUtils.formatNumber(entity.getFPQty()));
		}
		else if (entity.getFPInStockType().equals("2")) {
			// 单号
			BillViewHelper.setBillNoText(entity,BillViewHelper.newBuilderFrom("单号:"),billNoText);
	    	llEx04.setVisibility(View.VISIBLE);
	    	ex04TitleText.setText("生产订单:");;
	    	ex04Text.setText(StringUtils.getTrimmedString(entity.getFMoBillNo()));
	    	llEx05.setVisibility(View.VISIBLE);
	    	ex05TitleText.setText("不合格品数量:");;
	    	ex05Text.setText(StringUtils.formatNumber(entity.getFPQty()));
		}else if (entity.getFPInStockType().equals("3")) {
			// 单号
			BillViewHelper.setBillNoText(entity,BillViewHelper.newBuilderFrom("单号:"),billNoText);
	    	llEx04.setVisibility(View.VISIBLE);
	    	ex04TitleText.setText("生产订单:");;
	    	ex04Text.setText(StringUtils.getTrimmedString(entity.getFMoBillNo()));
	    	llEx05.setVisibility(View.VISIBLE);
	    	ex05TitleText.setText("报废品数量:");;
	    	ex05Text.setText(StringUtils.formatNumber(entity.getFPQty()));
		}else {
	    	// Set explicitly here because the three typed branches set these slots visible.
	    	llEx04.setVisibility(View.GONE);
	    	llEx05.setVisibility(View.GONE);
		}
     }


	@Override
	public void onClick(View v) {
		// The id is read and discarded; this view passes nothing to onViewClickListener.
		v.getId();
	}

}
