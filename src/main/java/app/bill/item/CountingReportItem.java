/*
 * Renders one entry of a counting report as a card in a list, following the BaseView pattern of
 * the library it extends: createView looks up the card's child views once and caches them in
 * fields, and bindView then fills those fields from a CountingReportEntry each time the item is
 * bound. The card shows the asset's identity, three optional location lines (book, initial count
 * and recount), a description and the quantities, and it colours a counted quantity red when it
 * differs from the book quantity. The recount rows appear only for entries flagged for
 * re-inventory. Clicks on the print and edit buttons are forwarded to the listener held by the
 * base class.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zuo.biao.library.base.BaseView;
import app.bill.helper.BillViewHelper;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.CountingReportEntry;

public class CountingReportItem extends BaseView<CountingReportEntry> implements View.OnClickListener
{
	/**
	 * Sequence label, filled from the item's list position on every bind.
	 */
	public TextView seqText;

	public TextView printButton;
	public TextView editButton;

	public TextView assetNameText;
	
	public LinearLayout cardNumberLayout;
	public TextView cardNumberText;
	
	public LinearLayout assetTypeLayout;
	public TextView assetTypeText;
	
	public LinearLayout assetNumberLayout;
	public TextView assetNumberText;
	
	public LinearLayout bookInfoLayout;
	public TextView bookInfoText;
	
	public LinearLayout initInfoLayout;
	public TextView initInfoText;

	public LinearLayout reinventoryLayout;
	public TextView reinventoryText;
	
	public LinearLayout reInfoLayout;
	public TextView reInfoText;
	
	public LinearLayout entryDescLayout;
	public TextView entryDescText;
	
	public TextView bookQtyText;
	
	public TextView initQtyText;
	
	/**
	 * Extra view around the recount quantity; it is hidden and shown together with reQtyLayout, so
	 * the whole recount block toggles as one.
	 */
	public View reQtyHolder;
	public LinearLayout reQtyLayout;
	public TextView reQtyText;

	/**
	 * Inflates the card layout into the given parent through the base constructor; the fields stay
	 * null until createView runs.
	 */
	public CountingReportItem(Activity parent, ViewGroup parentView) 
	{
		super(parent, R.layout.activity_counting_report_bill_list_card_item, parentView);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView()
	{
		// Passing this as the second argument makes taps on the print and edit buttons reach
		// onClick, which forwards them to the base class's click listener.
		printButton = findView(R.id.btn_print, this);
		printButton.setVisibility(View.VISIBLE);
		
		editButton = findView(R.id.btn_edit, this);
		editButton.setVisibility(View.VISIBLE);
		
		seqText = findView(R.id.tvFSeq);
		
		assetNameText = findView(R.id.tvFAssetName);

		cardNumberLayout = findView(R.id.llFCardNumber);
		cardNumberText = findView(R.id.tvFCardNumber);

		assetTypeLayout = findView(R.id.llFAssetTypeId_FName);
		assetTypeText = findView(R.id.tvFAssetTypeId_FName);

		assetNumberLayout = findView(R.id.llFAssetNumber);
		assetNumberText = findView(R.id.tvFAssetNumber);

		bookInfoLayout = findView(R.id.llFBookInfo);
		bookInfoText = findView(R.id.tvFBookInfo);
		
		initInfoLayout = findView(R.id.llFInitInfo);
		initInfoText = findView(R.id.tvFInitInfo);

		reinventoryLayout = findView(R.id.llFIsReinventory);
		reinventoryText = findView(R.id.tvFIsReinventory);
		
		reInfoLayout = findView(R.id.llFReInfo);
		reInfoText = findView(R.id.tvFReInfo);
		
		entryDescLayout = findView(R.id.llFEntryDescription);
		entryDescText = findView(R.id.tvFEntryDescription);
		
		bookQtyText = findView(R.id.tvFBookQty);
		TextView bookQtyLabel = findView(R.id.tvFBookQtyText);
		
		initQtyText = findView(R.id.tvFInitQty);
		TextView initQtyLabel = findView(R.id.tvFInitQtyText);

		reQtyHolder = findView(R.id.hvFReQty);
		reQtyLayout = findView(R.id.llFReQty);
		reQtyText = findView(R.id.tvFReQty);
		TextView reQtyLabel = findView(R.id.tvFReQtyText);
		
		// itemView is the card the base constructor inflated, and every lookup above searches
		// inside it.
		return itemView;
	}

	@Override
	public void bindView(CountingReportEntry data) 
	{
		// The entry is stored on the item so that click handlers can reach the bound data later.
		this.data = data;
		BillViewHelper.setSumText(position, 1, seqText);
		assetNameText.setText(StringUtils.getTrimmedString(data.getFAssetName()));

		cardNumberLayout.setVisibility(View.VISIBLE);
		cardNumberText.setText(StringUtils.getTrimmedString(data.getFCardNumber()));
		
		assetTypeLayout.setVisibility(View.VISIBLE);
		assetTypeText.setText(StringUtils.getTrimmedString(data.getFAssetTypeId_FName()));
		
		assetNumberLayout.setVisibility(View.VISIBLE);
		assetNumberText.setText(StringUtils.getTrimmedString(data.getFAssetNumber()));
		
		// Department, user and position of the book record, each preceded by a space
		String bookInfo = "";
		// Each of these getters must return a non-null string because equals is called on the
		// result directly. For example, department "Sales", user "" and position "A1" give " Sales
		// A1", with the leading space kept.
		bookInfo = data.getFBookUseDeptid_FName().equals("") ? 
				bookInfo :
				BillViewHelper.newBuilderConcat(bookInfo, " ")
				.append(StringUtils.getString(data.getFBookUseDeptid_FName()))
				.toString();
		bookInfo = data.getFBookUserId_FName().equals("") ? 
				bookInfo :
				BillViewHelper.newBuilderConcat(bookInfo, " ")
				.append(StringUtils.getString(data.getFBookUserId_FName()))
				.toString();
		bookInfo = data.getFBookPositionId_FName().equals("") ? 
				bookInfo :
				BillViewHelper.newBuilderConcat(bookInfo, " ")
				.append(StringUtils.getString(data.getFBookPositionId_FName()))
				.toString();
		// The book row is shown only when at least one part is non-empty. An empty result hides
		// the layout.
		if(!bookInfo.equals(""))
		{
			bookInfoLayout.setVisibility(View.VISIBLE);
			bookInfoText.setText(bookInfo);
		}
		else
		{
			bookInfoLayout.setVisibility(View.GONE);
		}
		
		// Built the same way as the book line, from the initial-count department, user and
		// position; an all-empty result hides the row.
		String initInfo = "";
		initInfo = data.getFInitUseDeptId_FName().equals("") ? 
				initInfo :
				BillViewHelper.newBuilderConcat(initInfo, " ")
				.append(StringUtils.getString(data.getFInitUseDeptId_FName()))
				.toString();
		initInfo = data.getFInitUserId_FName().equals("") ? 
				initInfo :
				BillViewHelper.newBuilderConcat(initInfo, " ")
				.append(StringUtils.getString(data.getFInitUserId_FName()))
				.toString();
		initInfo = data.getFInitPositionId_FName().equals("") ? 
				initInfo :
				BillViewHelper.newBuilderConcat(initInfo, " ")
				.append(StringUtils.getString(data.getFInitPositionId_FName()))
				.toString();
		
		if(!initInfo.equals(""))
		{
			initInfoLayout.setVisibility(View.VISIBLE);
			initInfoText.setText(initInfo);
		}
		else
		{
			initInfoLayout.setVisibility(View.GONE);
		}
		
		// Built the same way again for the recount location; this row is hidden when all three
		// parts are empty, whether or not the entry is flagged for re-inventory.
		String reInfo = "";
		reInfo = data.getFReUseDeptId_FName().equals("") ? 
				reInfo :
				BillViewHelper.newBuilderConcat(reInfo, " ")
				.append(StringUtils.getString(data.getFReUseDeptId_FName()))
				.toString();
		reInfo = data.getFReUserId_FName().equals("") ? 
				reInfo :
				BillViewHelper.newBuilderConcat(reInfo, " ")
				.append(StringUtils.getString(data.getFReUserId_FName()))
				.toString();
		reInfo = data.getFRePositionId_FName().equals("") ? 
				reInfo :
				BillViewHelper.newBuilderConcat(reInfo, " ")
				.append(StringUtils.getString(data.getFRePositionId_FName()))
				.toString();
		
		if(!reInfo.equals(""))
		{
			reInfoLayout.setVisibility(View.VISIBLE);
			reInfoText.setText(reInfo);
		}
		else
		{
			reInfoLayout.setVisibility(View.GONE);
		}
		
		entryDescLayout.setVisibility(View.VISIBLE);
		entryDescText.setText(StringUtils.getString(data.getFEntryDescription()));
		
		bookQtyText.setText(StringUtils.formatNumber(data.getFBookQty()));
		// The colour set below compares raw bit patterns, so a book quantity of 5.0 and a count of
		// 4.0 turn red; 0.0 and -0.0 also count as different, and NaN matches NaN.
		initQtyText.setText(StringUtils.formatNumber(data.getFInitQty()));
		// Red when the counted quantity differs from the book quantity
		initQtyText.setTextColor(Double.doubleToLongBits(data.getFBookQty()) != Double.doubleToLongBits(data.getFInitQty()) ? 
				getResources().getColor(R.color.red) : getResources().getColor(R.color.main_color));

		// The recount quantity text is set for every entry, but it is visible only when the flag
		// below is true, and its colour is updated only in that branch.
		reQtyText.setText(StringUtils.formatNumber(data.getFReQty()));
		
		// The re-inventory rows are made visible only for flagged entries. For other entries they
		// are hidden.
		if(data.getFIsReinventory())
		{
			reinventoryLayout.setVisibility(View.VISIBLE);
			reinventoryText.setText("是");
			reQtyHolder.setVisibility(View.VISIBLE);
			reQtyLayout.setVisibility(View.VISIBLE);
			reQtyText.setTextColor(data.getFBookQty() != data.getFReQty() ? 
					getResources().getColor(R.color.red) : getResources().getColor(R.color.main_color));
		}
		else
		{
			// This branch hides the same three views that the flagged branch makes visible, so the
			// recount block's visibility always follows the flag on each bind.
			reinventoryLayout.setVisibility(View.GONE);
			reQtyHolder.setVisibility(View.GONE);
			reQtyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) 
	{
		// A listener is optional; when none is set, clicks are ignored.
		if(onViewClickListener != null)
		{
			onViewClickListener.onViewClick(this, v);
		}
	}
}
