/*
 * Displays one production in-stock entry as a row in a bill's entry list. createView looks up the
 * row's widgets once, decides which action buttons show and passes this view as their click
 * listener. bindView fills those widgets from an entry each time one is bound, and onClick hands
 * button clicks to the listener held by the base view. bindView can also write to the entry: when
 * the entry has no stock number and the app config asks for automatic stock, stock and location
 * fields are filled in before the stock text is built.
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
import app.config.AppConfig;
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.PrdInstockEntry;

public class PrdInstockEntryItemView extends BaseView<PrdInstockEntry> implements View.OnClickListener{

	public PrdInstockEntryItemView(Activity context, ViewGroup parent) {
		super(context,  R.layout.activity_common_bill_list_item, parent);
	}
	@Override
	@SuppressLint("InflateParams")
	public View createView() {
		
		//拣货按钮
		pickButton=findView(R.id.btn_pick, this);
		// Pick is the only hidden action on this row; copy, delete, print and edit are shown.
		pickButton.setVisibility(View.GONE);
		//复制按钮
		copyButton=findView(R.id.btn_copy, this);
		copyButton.setVisibility(View.VISIBLE);
		//删除按钮
		deleteButton=findView(R.id.btn_delete, this);
		deleteButton.setVisibility(View.VISIBLE);
		//打印按钮
		printButton=findView(R.id.btn_print, this);
		printButton.setVisibility(View.VISIBLE);
		//编辑按钮
		editButton=findView(R.id.btn_edit, this);
		editButton.setVisibility(View.VISIBLE);
	
		//序号
		seqText = findView(R.id.tvFSeq);
		//物料名称
    	nameText = findView(R.id.tvFMaterialId_FName);
    	//物料布局
    	materialNumberLayout=findView(R.id.llFMaterialId_FNumber);
    	//物料代码
    	materialNumberText=findView(R.id.tvFMaterialId_FNumber);
    	//物料规格布局
    	specLayout=findView(R.id.llFMaterialId_FSpecification);
    	//物料规格
    	specText=findView(R.id.tvFMaterialId_FSpecification);
    	//辅助属性布局
    	auxPropLayout=findView(R.id.llFAuxPropId_FName);
    	//辅助属性规格
    	auxPropText=findView(R.id.tvFAuxPropId_FName);
    	//物料批号布局
    	lotLayout=findView(R.id.llFLot_Text);
    	//物料批号
    	lotText = findView(R.id.tvFLot_Text);
    	//生产日期布局
       	produceDateLayout=findView(R.id.llFProduceDate);
    	//生产日期
    	produceDateText=findView(R.id.tvFProduceDate);
    	//到期日期布局
       	expiryDateLayout=findView(R.id.llFExpiryDate);
    	//到期日期
    	expiryDateText=findView(R.id.tvFExpiryDate);
    	//序列号管理布局
       	snCountLayout=findView(R.id.llFSNCount);
     	//序列号数量
    	snCountText=findView(R.id.tvFSNCount);	
    	//仓库信息
    	stockInfoText=findView(R.id.tvStocknfo);
    	//应收数量
    	mustQtyText=findView(R.id.tvFMustQty);
    	//应收数量左文本
    	mustQtyLabel=findView(R.id.tvFMustQtyText);
    	//实收数量
    	qtyText=findView(R.id.tvFQty);
    	//实收数量左文本
    	qtyLabel=findView(R.id.tvFQtyText);;
    	// Every widget is looked up here by id and kept in a public field, because bindView calls
    	// methods on these fields without further lookups or null checks.
    	return itemView;
	}
    //按钮
	public TextView copyButton;
	public TextView deleteButton;
	public TextView editButton;
	public TextView printButton;
	public TextView pickButton;
	//物料编码布局
    public LinearLayout materialNumberLayout;
    //物料编码
    public TextView materialNumberText;
    //物料规格布局
    public LinearLayout specLayout;
    //物料规格
    public TextView specText;
    //序号
    public TextView seqText;
    //物料名称
    public TextView nameText;
    //辅助属性布局
    public LinearLayout auxPropLayout;
    //辅助属性规格
    public TextView auxPropText;
    //物料批号布局
    public LinearLayout lotLayout;
    //物料批号
    public TextView lotText;
   // 生产日期布局
    public LinearLayout produceDateLayout;
	// 生产日期
    public TextView produceDateText;
	// 到期日期布局
    public LinearLayout expiryDateLayout;
	// 到期日期
    public TextView expiryDateText;
	// 序列号布局
    public LinearLayout snCountLayout;
	// 序列号
    public TextView snCountText;
	// 库位信息
    public TextView stockInfoText;
	// 应收数量
    public TextView mustQtyText;
 	// 应收数量左文本
    public TextView mustQtyLabel;
    //实收数量
    public TextView qtyText;
 	//实收数量左文本
    public TextView qtyLabel;

    
	@Override
	public void bindView(PrdInstockEntry entity) {
		// Stores the bound entry in the base view's data field before any widget is written.
		data = entity;
		//序号
		BillViewHelper.setSumText(position, 1,seqText);
		//物料名称
		BillViewHelper.setMaterialNameText(entity,nameText);
		//物料代码
		materialNumberLayout.setVisibility(View.VISIBLE);
		//物料代码
		String materialNumber=BillViewHelper.setMaterialNumberAndSpec(entity, materialNumberText);
		//物料规格
		if(materialNumber!=null && !entity.getFMaterialId_FSpecification().equals("")){
			// The spec row shows only when the number helper returned non-null and the entry's
			// specification is non-empty; otherwise it is hidden.
			specLayout.setVisibility(View.VISIBLE);
			//物料规格
			BillViewHelper.setMaterialSpecText(entity,specText);
		}
		else {
			specLayout.setVisibility(View.GONE);
		}
		//仓库信息
		if(StringUtils.getString(entity.getFStockId_FNumber()).equals("")){
			// Auto-fill runs only when the entry has no stock number, IsAutoSetStock is true and
			// UserStockFNumber is non-empty.
			boolean isAutoSetStock=AppConfig.getBoolean("IsAutoSetStock",false);
			String userStockFNumber=AppConfig.getString("UserStockFNumber");
			if(isAutoSetStock && !userStockFNumber.equals("")){
				// Location fields are filled only if the stock helper returns true, and their
				// helper's result is stored as FIsOpenLocation; false is stored when the stock
				// helper returns false.
				entity.setFIsOpenLocation(BillViewHelper.setStockIdAndMatchName("UserStockFId",entity, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1")
						? BillViewHelper.setStockLocFields("UserStockLocFId",entity, "UserStockLocFNumber", "UserStockLocFName", true)
						: Boolean.valueOf(false));
			}
 		}
		// Built after the auto-fill so a stock just copied from config appears in the text. The
		// location name is appended after two spaces only when FStockLocId is positive; an id of 0
		// leaves only the stock part.
		String stockInfo=BillViewHelper.appendStockNameFormatted(entity, BillViewHelper.newBuilderFrom("仓库:"));
		//是否启用货位管理，启用添加货位名称
		if(entity.getFStockLocId()>0)
			stockInfo=BillViewHelper.appendStockLocNameFromModel(entity, BillViewHelper.newBuilderConcat(stockInfo,"  "));
		//物料批号
		boolean noLot =BillViewHelper.setTextAndMatchLot(stockInfoText,stockInfo, entity,"");
	 	// The helper has already written the stock text into stockInfoText; its returned flag
	 	// decides the lot row, where true hides it and false shows the lot.
	 	if (!noLot) {
			lotLayout.setVisibility(View.VISIBLE);
	 		//物料批号
			BillViewHelper.setLotText(entity,lotText);
	 	} else {
	 		lotLayout.setVisibility(View.GONE);
	 	}			
		//辅助属性
	 	if (entity.getFIsAuxProp()) {
			auxPropLayout.setVisibility(View.VISIBLE);
			//物料辅助属性
			BillViewHelper.setAuxPropNameText(entity,auxPropText);
	 	} else {
	 		auxPropLayout.setVisibility(View.GONE);
	 	}	
  	 	//生产日期
		if (!entity.getFProduceDate().equals("")) {
			produceDateLayout.setVisibility(View.VISIBLE);
			//生产日期
			BillViewHelper.setProduceDateText(entity,produceDateText);
	 	} else {
	 		produceDateLayout.setVisibility(View.GONE);
	 	}	
   	 	//到期日期
		if (!entity.getFExpiryDate().equals("")) {
			expiryDateLayout.setVisibility(View.VISIBLE);
			//到期日期
			BillViewHelper.setExpiryDateText(entity,expiryDateText);
	 	} else {
	 		expiryDateLayout.setVisibility(View.GONE);
	 	}	
		//序列号管理
    	if (entity.getFIsSNManage()) {
    		snCountLayout.setVisibility(View.VISIBLE);	
    		// The helper first sets the count text using "0". showSnCount replaces it only when
    		// the helper returned a list and the entry's own SN list has at least one item.
    		java.util.ArrayList code =BillViewHelper.setTextAndGetSnList("0",snCountText,entity);
    		if(code!=null){
        		if(entity.getListSN().size()>0)
        			BillViewHelper.showSnCount(entity, snCountText);
    		}
    	}
		else {
			snCountLayout.setVisibility(View.GONE);
		}
  	 	//应收数量
		mustQtyLabel.setText("应收数量");;
    	BillViewHelper.setMustQtyFormatted(entity,mustQtyText);
    	//实收数量
    	qtyLabel.setText("实收数量");;
    	qtyText.setText(StringUtils.formatNumber(entity.getFQty()));
		// The default label was written just above, so a type other than "1", "2" or "3" keeps it;
		// those three replace it with the qualified, unqualified or scrap wording.
		if (entity.getFInStockType().equals("1")) {
			mustQtyLabel.setText("应收合格品数量");	
		}
		else if (entity.getFInStockType().equals("2")) {
			mustQtyLabel.setText("应收不合格品数量");
		}else if (entity.getFInStockType().equals("3")) {
			mustQtyLabel.setText("应收报废品数量");
		}
		// Compares exact bit patterns rather than using ==. Any difference turns the received
		// quantity red, and equal bits give the main colour.
		if(Double.doubleToLongBits(entity.getFMustQty())!=BillViewHelper.qtyBits(entity))
			qtyText.setTextColor(getResources().getColor(R.color.red));
		else
			qtyText.setTextColor(getResources().getColor(R.color.main_color));

	}

	@Override
	public void onClick(View v) {
		// Clicks go on only when a listener has been set; otherwise they are dropped.
		if (onViewClickListener != null)
			onViewClickListener.onViewClick(this, v);
	}

}
