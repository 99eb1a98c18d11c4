/*
 * Renders one BaseData record as a list card: createView looks up the text views once from the
 * inflated layout, and bindView fills them each time a record is bound. Number and name always
 * show, with a default label unless the record carries its own, while the description and the
 * three extra fields show only when their text is non-empty and are collapsed otherwise.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.BaseData;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * bindView relies on createView having assigned every view field below.
 */
public class BaseDataCardItem extends BaseView<BaseData> implements View.OnClickListener {

	public TextView seqView;
	public TextView numberView;
	public TextView nameView;
	public TextView descView;
	public TextView ex01View;
	public TextView ex02View;
	public TextView ex03View;

	@Override
	@SuppressLint("InflateParams")
	public View createView() {
		seqView = findView(R.id.tvFSeq);
		numberView = findView(R.id.tvFNumber);
		nameView = findView(R.id.tvFName);
		descView = findView(R.id.tvFDesc);
		ex01View = findView(R.id.tvFEx01);
		ex02View = findView(R.id.tvFEx02);
		ex03View = findView(R.id.tvFEx03);
		return itemView;
	}

	@Override
	public void bindView(BaseData item) {
		this.data = item;
		// The sequence label is built from the row's position and 1, not from any field of the
		// record.
		BillViewHelper.setSumText(position, 1, seqView);

		// The default "编码:" text is written first and replaced only when a custom label is
		// non-empty, e.g. label "Batch" with number "B01" gives "Batch:B01".
		numberView.setText(BillViewHelper.newBuilderFrom("编码:").append(StringUtils.getString(item.getFNumber())).toString());
		if ((item.getFNumber_label() != null) && !(item.getFNumber_label().equals(""))) {
			numberView.setText(item.getFNumber_label()+":"+StringUtils.getString(item.getFNumber()));
		}
		nameView.setText(BillViewHelper.newBuilderFrom("名称:").append(StringUtils.getString(item.getFName())).toString());
		if ((item.getFName_label() != null) && !(item.getFName_label().equals(""))) {
			nameView.setText(item.getFName_label()+":"+StringUtils.getString(item.getFName()));
		}

		String fdesc = item.getFDesc();
		// Null and "" both collapse the remark row; the else branch matters because a view bound
		// again for a record without a remark would otherwise keep the earlier one visible.
		if ((fdesc != null) && !(fdesc.equals(""))) {
			descView.setText("备注"+":"+fdesc);
			descView.setVisibility(View.VISIBLE);
		}	else {
			descView.setVisibility(View.GONE);
		}

		// Only the text decides visibility; the label is joined to it unchecked.
		if ((item.getFEx01_Text() != null) && !(item.getFEx01_Text().equals(""))) {
			ex01View.setText(item.getFEx01_label()+":"+item.getFEx01_Text());
			ex01View.setVisibility(View.VISIBLE);
		}	else {
			ex01View.setVisibility(View.GONE);
		}

		if ((item.getFEx02_Text() != null) && !(item.getFEx02_Text().equals(""))) {
			ex02View.setText(item.getFEx02_label()+":"+item.getFEx02_Text());
			ex02View.setVisibility(View.VISIBLE);
		}	else {
			ex02View.setVisibility(View.GONE);
		}

		if ((item.getFEx03_Text() != null) && !(item.getFEx03_Text().equals(""))) {
			ex03View.setText(item.getFEx03_label()+":"+item.getFEx03_Text());
			ex03View.setVisibility(View.VISIBLE);
		}	else {
			ex03View.setVisibility(View.GONE);
		}

	}

	public BaseDataCardItem(Activity context, ViewGroup parent) {
		super(context, R.layout.activity_base_data_list_card2_item, parent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
