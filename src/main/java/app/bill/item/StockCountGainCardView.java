/*
 * Displays one stock-count gain entry as a card in a bill's entry list, showing the book quantity,
 * the counted quantity and their difference. createView finds the card's widgets, decides which
 * action buttons show and passes this view as their click listener. bindView fills the widgets
 * from an entry, and onClick forwards button clicks to the base view's listener. Binding may also
 * write stock and location fields into the entry from app config when it has no stock number.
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
import com.hj.wms.model.StockCountGainEntry;

public class StockCountGainCardView extends BaseView<StockCountGainEntry> implements View.OnClickListener{

	public StockCountGainCardView(Activity context, ViewGroup parent) {
		super(context,  R.layout.activity_stk_stockcountgain_bill_list_card_item, parent);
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
	// 账存数量
    public TextView mustQtyText;
 	// 账存数量左文本
    public TextView mustQtyLabel;
    //盘点数量
    public TextView qtyText;
 	//盘点数量左文本
    public TextView qtyLabel;
   	// 盘盈数量
    public TextView lossQtyText;
  	// 盘盈数量左文本
    public TextView lossQtyLabel;
    
   
	@Override
	@SuppressLint("InflateParams")
	public View createView() {
	  	
		//拣货按钮
		pickButton=findView(R.id.btn_pick, this);
		// On this card only delete, print and edit are shown; pick and copy are hidden.
		pickButton.setVisibility(View.GONE);
		//复制按钮
		copyButton=findView(R.id.btn_copy, this);
		copyButton.setVisibility(View.GONE);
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
    	//账存数量
    	mustQtyText=findView(R.id.tvFMustQty);
    	//账存数量左文本
    	mustQtyLabel=findView(R.id.tvFMustQtyText);
    	//盘点数量
    	qtyText=findView(R.id.tvFQty);
    	//盘点数量左文本
    	qtyLabel=findView(R.id.tvFQtyText);
    	//盘盈数量
    	lossQtyText=findView(R.id.tvFLossQty);
    	//盘盈数量左文本
    	lossQtyLabel=findView(R.id.tvFLossQtyText);;
    	// The two gain widgets are included, and bindView writes them without null checks, so the
    	// card layout must contain tvFLossQty and tvFLossQtyText.
    	return itemView;
	}
  
	@Override
	public void bindView(StockCountGainEntry entity) {
		// Keeps the bound entry in the base view's data field before the widgets are filled.
		data = entity;
		//序号
		BillViewHelper.setSumText(position, 1,seqText);
		//物料名称
		BillViewHelper.setMaterialNameText(entity,nameText);
	    //物料代码
		materialNumberLayout.setVisibility(View.VISIBLE);
    	// The material number is written directly here, trimmed, and the card has no spec row.
    	materialNumberText.setText(StringUtils.getTrimmedString(entity.getFMaterialId_FNumber()));
		//仓库信息
		if(StringUtils.getString(entity.getFStockId_FNumber()).equals("")){
			boolean isAutoSetStock=AppConfig.getBoolean("IsAutoSetStock",false);
			String userStockFNumber=AppConfig.getString("UserStockFNumber");
			if(isAutoSetStock && !userStockFNumber.equals("")){
				// Runs only for an entry with no stock number when IsAutoSetStock is true and
				// UserStockFNumber is non-empty. Location fields are filled only if the stock
				// helper returns true, and that outcome is stored as FIsOpenLocation, with false
				// stored otherwise.
				entity.setFIsOpenLocation(BillViewHelper.setStockIdAndMatchName("UserStockFId",entity, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1")
						? BillViewHelper.setStockLocFields("UserStockLocFId",entity, "UserStockLocFNumber", "UserStockLocFName", true)
						: Boolean.valueOf(false));
			}
 		}
		// Built after the auto-fill so a stock taken from config shows. The location name is
		// appended after two spaces only when FStockLocId is positive.
		String stockInfo=BillViewHelper.appendStockNameFormatted(entity, BillViewHelper.newBuilderFrom("仓库:"));
		//是否启用货位管理，启用添加货位名称
		if(entity.getFStockLocId()>0)
			stockInfo=BillViewHelper.appendStockLocNameFromModel(entity, BillViewHelper.newBuilderConcat(stockInfo,"  "));
		//物料批号
		boolean noLot =BillViewHelper.setTextAndMatchLot(stockInfoText,stockInfo, entity,"");
	 	// The helper has already put the stock text into stockInfoText; its returned flag hides
	 	// the lot row when true and shows the lot when false.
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
    		// The count text starts as "0" through the helper. It is replaced by showSnCount only
    		// when a list came back and the entry's SN list is non-empty.
    		java.util.ArrayList code =BillViewHelper.setTextAndGetSnList("0",snCountText,entity);
    		if(code!=null){
        		if(entity.getListSN().size()>0)
        			BillViewHelper.showSnCount(entity, snCountText);
    		}
    	}
		else {
			snCountLayout.setVisibility(View.GONE);
		}
  	 	//账存数量
		mustQtyLabel.setText("账存数量");;
    	// These labels are fixed; unlike the production entry row, no type changes them.
    	BillViewHelper.setMustQtyFormatted(entity,mustQtyText);
    	//盘点数量
    	qtyLabel.setText("盘点数量");;
    	qtyText.setText(StringUtils.formatNumber(entity.getFQty()));
    	// 盘盈数量
    	lossQtyLabel.setText("盘盈数量");;
    	// Gain is counted minus book quantity: counted 12 and book 10 gives 2, while counted 8 and
    	// book 10 gives -2. A shortfall therefore shows as a negative gain and is not clamped at
    	// zero.
    	double loss=entity.getFQty()-entity.getFMustQty();
    	lossQtyText.setText(StringUtils.formatNumber(loss));
		// Exact bit comparison: any difference from the book quantity paints the counted quantity
		// red, and equality uses the main colour.
		if(Double.doubleToLongBits(entity.getFMustQty())!=BillViewHelper.qtyBits(entity))
			qtyText.setTextColor(getResources().getColor(R.color.red));
		else
			qtyText.setTextColor(getResources().getColor(R.color.main_color));

	}

	@Override
	public void onClick(View v) {
		// Clicks are forwarded only when a listener has been set; otherwise they are dropped.
		if (onViewClickListener != null)
			onViewClickListener.onViewClick(this, v);
	}

}
