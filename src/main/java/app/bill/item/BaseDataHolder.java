/*
 * Binds one BaseData record into a list card. createView looks up the seven text views from the
 * card layout, and bindView then fills them for each record, so createView must run first. The
 * number and name lines take a label from the model when it has one, and fall back to fixed
 * prefixes otherwise. The description line and the three extra lines collapse to GONE when their
 * text is empty. Taps on the print button reach onClick, which passes them to the listener held by
 * BaseView.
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
import com.hj.wms.model.BaseData;

@SuppressWarnings("rawtypes")
public class BaseDataHolder extends BaseView<BaseData> implements
		View.OnClickListener {

	public TextView tvFSeq; // 序号
	public TextView tvFNumber; // 值一
	public TextView tvFName; // 值二
	public TextView tvFDesc; // 备注
	public TextView tvFEx01; // 额外显示字段1
	public TextView tvFEx02; // 额外显示字段2
	public TextView tvFEx03; // 额外显示字段3

	public BaseDataHolder(Activity activity, ViewGroup parent) {
		super(activity, R.layout.activity_base_data_print_list_card2_item,
				parent);
	}

	@Override
	public void onClick(View v) {
		// Passes any tap, such as one on the print button, to the BaseView listener; with no
		// listener set, the tap is dropped.
		if (onViewClickListener != null)
			onViewClickListener.onViewClick(this, v);

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		tvFSeq = (TextView) findView(R.id.tvFSeq);
		tvFNumber = (TextView) findView(R.id.tvFNumber);
		tvFName = (TextView) findView(R.id.tvFName);
		tvFDesc = (TextView) findView(R.id.tvFDesc);

		tvFEx01 = (TextView) findView(R.id.tvFEx01);
		tvFEx02 = (TextView) findView(R.id.tvFEx02);
		tvFEx03 = (TextView) findView(R.id.tvFEx03);

		// The print button is looked up with this holder as its click listener, so its taps arrive
		// in onClick; it is not kept in a field.
		TextView btn_print = (TextView) findView(R.id.btn_print, this);

		return itemView;
	}

	@Override
	public void bindView(BaseData model) {
		this.data = model;
		// 序号
		BillViewHelper.setSumText(position, 1, tvFSeq);
		// 编码
		tvFNumber.setText(BillViewHelper.newBuilderFrom("编码:")
				.append(StringUtils.getString(model.getFNumber())).toString());
		// A non-empty model label replaces the default prefix written just above. For example,
		// label Code and number X1 give Code:X1.
		if (model.getFNumber_label() != null && !model.getFNumber_label().equals("")) {
			tvFNumber.setText(model.getFNumber_label() + ":"
					+ StringUtils.getString(model.getFNumber()));
		}
		// 名称
		tvFName.setText(BillViewHelper.newBuilderFrom("名称:")
				.append(StringUtils.getString(model.getFName())).toString());
		if (model.getFName_label() != null && !model.getFName_label().equals("")) {
			tvFName.setText(model.getFName_label() + ":"
					+ StringUtils.getString(model.getFName()));
		}
		// 备注
		String _FDescString = model.getFDesc();
		// Each optional line is set to VISIBLE or GONE on every bind, so its visibility depends
		// only on the current record. The three extra lines below follow the same rule.
		if (_FDescString != null && !_FDescString.equals("")) {
			tvFDesc.setText("备注:" + _FDescString);
			tvFDesc.setVisibility(View.VISIBLE);// 显示
		} else {
			tvFDesc.setVisibility(View.GONE);// 影藏
		}
		// 自定义显示1
		if (model.getFEx01_Text() != null
				&& !model.getFEx01_Text().equals("")) {
			tvFEx01.setText(model.getFEx01_label() + ":" + model.getFEx01_Text());
			tvFEx01.setVisibility(View.VISIBLE);// 显示
		} else {
			tvFEx01.setVisibility(View.GONE);// 影藏
		}
		// 自定义显示2
		if (model.getFEx02_Text() != null
				&& !model.getFEx02_Text().equals("")) {
			tvFEx02.setText(model.getFEx02_label() + ":" + model.getFEx02_Text());
			tvFEx02.setVisibility(View.VISIBLE);// 显示
		} else {
			tvFEx02.setVisibility(View.GONE);// 影藏
		}
		// 自定义显示3
		if (model.getFEx03_Text() != null
				&& !model.getFEx03_Text().equals("")) {
			tvFEx03.setText(model.getFEx03_label() + ":" + model.getFEx03_Text());
			tvFEx03.setVisibility(View.VISIBLE);// 显示
		} else {
			tvFEx03.setVisibility(View.GONE);// 影藏
		}

	}

}
