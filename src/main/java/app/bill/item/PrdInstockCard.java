/*
 * Renders one production in-stock bill header as a list row. createView looks up the text views
 * and the five optional title/value rows (ex01 to ex05) in the shared list-item layout. bindView
 * then fills them from the bill and the row position held by BaseView. bindView reads the fields
 * that createView sets, so it depends on createView having run first. The in-stock type decides
 * the bill-number label, the ex05 title and whether ex04 and ex05 are shown at all.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * 单据Card
 *
 */
public class PrdInstockCard extends BaseView<PrdInstock> implements View.OnClickListener {

	/**
	 * View references are set once in createView and rewritten on every bindView call.
	 */
	public TextView billNoView;
	public TextView seqView;
	public TextView dateView;
	public TextView materialInfoView;
    /**
     * Each ex group is a generic row: a layout whose visibility is toggled, a title set in code
     * and a value text, so one layout can serve several bill kinds.
     */
    public LinearLayout ex01Layout;
    public TextView ex01TitleView;
    public TextView ex01ContextView;
    public LinearLayout ex02Layout;
    public TextView ex02TitleView;
    public TextView ex02ContextView;
    public LinearLayout ex03Layout;
    public TextView ex03TitleView;
    public TextView ex03ContextView;
    public LinearLayout ex04Layout;
    public TextView ex04TitleView;
    public TextView ex04ContextView;
    public LinearLayout ex05Layout;
    public TextView ex05TitleView;
    public TextView ex05ContextView;




	/**
	 * The ids looked up in createView must exist in this common list-item layout, or the casts
	 * there get no view to work with.
	 */
	public PrdInstockCard(Activity activity, ViewGroup viewGroup) {
		super(activity, R.layout.activity_common_list_item, viewGroup);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		// findView resolves the ids against the inflated item layout, and the method returns that
		// same itemView.
		seqView = (TextView) findView(R.id.tvFSeq);
		billNoView = (TextView) findView(R.id.tvFBillNo);
		dateView = (TextView) findView(R.id.tvFDate);
		materialInfoView = (TextView) findView(R.id.tvFMaterialIdInfo);

		ex01Layout = (LinearLayout) findView(R.id.llFEx01);
        ex01TitleView = (TextView) findView(R.id.tvFEx01Title);
        ex01ContextView = (TextView) findView(R.id.tvFEx01Context);

        ex02Layout = (LinearLayout) findView(R.id.llFEx02);
        ex02TitleView = (TextView) findView(R.id.tvFEx02Title);
        ex02ContextView = (TextView) findView(R.id.tvFEx02Context);

        ex03Layout = (LinearLayout) findView(R.id.llFEx03);
        ex03TitleView = (TextView) findView(R.id.tvFEx03Title);
        ex03ContextView = (TextView) findView(R.id.tvFEx03Context);

        ex04Layout = (LinearLayout) findView(R.id.llFEx04);
        ex04TitleView = (TextView) findView(R.id.tvFEx04Title);
        ex04ContextView = (TextView) findView(R.id.tvFEx04Context);

        ex05Layout = (LinearLayout) findView(R.id.llFEx05);
        ex05TitleView = (TextView) findView(R.id.tvFEx05Title);
        ex05ContextView = (TextView) findView(R.id.tvFEx05Context);

		return itemView;
	}

	@Override
	public void onClick(View v) {
		// Only the default branch exists, so a click on any view does nothing here.
		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	public void bindView(PrdInstock instock) {
		// The bound bill is kept in the BaseView data field so that code holding the card can read
		// it back later.
		this.data = instock;

		// 序号
		BillViewHelper.setSumText(position, 1, seqView);

		//单号
		BillViewHelper.setBillNoText(instock, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);

		//日期
		BillViewHelper.setBillDateText(instock, dateView);

		//物料
        materialInfoView.setText(BillViewHelper.newBuilderFrom("生产物料:").
                append(StringUtils.getTrimmedString(instock.getFPMaterialID_FName())).toString());

        // Visibility is set explicitly on each bind, so a card that was bound before shows the
        // right rows whatever the earlier bill left behind.
        ex01Layout.setVisibility(View.VISIBLE);
        ex01TitleView.setText("生产组织:");
        ex01ContextView.setText(StringUtils.getTrimmedString(instock.getFPrdOrgId_FName()));
        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleView.setText("生产车间:");
        ex02ContextView.setText(StringUtils.getTrimmedString(instock.getFWorkshopID_FName()));
        ex03Layout.setVisibility(View.VISIBLE);
        ex03TitleView.setText("生产数量:");
        // The unit name is joined by plain string concatenation. For example, quantity 5 and unit
        // PCS gives "5 PCS", and a null unit name is shown as empty text.
        ex03ContextView.setText(StringUtils.formatNumber(instock.getFPQty())+" "+StringUtils.getTrimmedString(instock.getFPUnitID_FName()));

        // Types 1, 2 and 3 differ only in the ex05 title. For any other type, bind hides ex04 and
        // ex05.
        if (instock.getFPInStockType().equals("1")) {
            // This overwrites the bill-number text written above with a different prefix. The
            // generic prefix must be written first so that every other type keeps it.
            BillViewHelper.setBillNoText(instock, BillViewHelper.newBuilderFrom("生产汇报单:"), billNoView);
            ex04Layout.setVisibility(View.VISIBLE);
            ex04TitleView.setText("生产订单:");
            ex04ContextView.setText(StringUtils.getString(instock.getFMoBillNo()));
            ex05Layout.setVisibility(View.VISIBLE);
            ex05TitleView.setText("合格品数量:");
            // ex05 shows the same FPQty as the ex03 row, without the unit. For example, 5 is shown
            // as it comes from formatNumber, with no " PCS".
            ex05ContextView.setText(StringUtils.formatNumber(instock.getFPQty()));
        }
        else if (instock.getFPInStockType().equals("2")) {
            BillViewHelper.setBillNoText(instock, BillViewHelper.newBuilderFrom("生产汇报单:"), billNoView);
            ex04Layout.setVisibility(View.VISIBLE);
            ex04TitleView.setText("生产订单:");
            ex04ContextView.setText(StringUtils.getString(instock.getFMoBillNo()));
            ex05Layout.setVisibility(View.VISIBLE);
            // Only this title differs from the type-1 branch. The value is still FPQty.
            ex05TitleView.setText("不合格品数量:");
            ex05ContextView.setText(StringUtils.formatNumber(instock.getFPQty()));
        }
        else if (instock.getFPInStockType().equals("3")) {
            BillViewHelper.setBillNoText(instock, BillViewHelper.newBuilderFrom("生产汇报单:"), billNoView);
            ex04Layout.setVisibility(View.VISIBLE);
            ex04TitleView.setText("生产订单:");
            ex04ContextView.setText(StringUtils.getString(instock.getFMoBillNo()));
            ex05Layout.setVisibility(View.VISIBLE);
            // Same layout as types 1 and 2, titled for scrapped quantity.
            ex05TitleView.setText("报废品数量:");
            ex05ContextView.setText(StringUtils.formatNumber(instock.getFPQty()));
        }
        else {
            // Any other type hides ex04 and ex05, so their text from an earlier type 1 to 3 bind
            // stays invisible.
            ex04Layout.setVisibility(View.GONE);
            ex05Layout.setVisibility(View.GONE);
        }
	}
}
