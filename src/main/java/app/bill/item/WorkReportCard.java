/*
 * Shows one work report resource entry: a person, a resource or a device, with its start time, end
 * time and work hours. bindView chooses the type label and the name format from the entry type,
 * then writes the times and hours and colours the end time red when it is empty and green
 * otherwise. createView has to run first so that the six view fields are set.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.WorkEntry;
import zuo.biao.library.base.BaseView;
import app.bill.helper.BillViewHelper;
import app.util.StringUtils;

/**
 * 汇报资源-卡片项
 */
public class WorkReportCard extends BaseView<WorkEntry> implements android.view.View.OnClickListener {

    public TextView seqView;
    public TextView typeNameView;
    public TextView nameView;
    public TextView startDateView;
    public TextView endDateView;
    public TextView workHourView;

    @Override
    public void bindView(WorkEntry entity) {
        // The sequence shown is position plus one, so position 0 appears as 1.
        this.data = entity;

        // 设置控件值
        seqView.setText(StringUtils.formatInteger(this.position + 1));
        // 汇报类型及名称
        if (data.getFType().equals("Res")) {
            // Type Res shows as resource and Equ as device; any other value is treated as a
            // person.
            typeNameView.setText("汇报类型:" + "资源");
            nameView.setText(BillViewHelper.newBuilderFrom("资源名称:").append(StringUtils.getString(data.getFName())).toString());
        } else if (data.getFType().equals("Equ")) {
            typeNameView.setText("汇报类型:" + "设备");
            nameView.setText(BillViewHelper.newBuilderFrom("设备名称:").append(StringUtils.getString(data.getFName())).toString());
        } else {
            typeNameView.setText("汇报类型:" + "人员");
            // Only the person format adds the number in brackets, e.g. name A with number 001
            // gives 人员名称:A(001).
            nameView.setText(BillViewHelper.newBuilderFrom("人员名称:").append(StringUtils.getString(data.getFName()))
                    .append("(").append(StringUtils.getString(data.getFNumber())).append(")").toString());
        }
        startDateView.setText(BillViewHelper.newBuilderFrom("上岗时间:").append(data.getFWorkStartDate()).toString());
        endDateView.setText(BillViewHelper.newBuilderFrom("下岗时间:").append(data.getFWorkEndDate()).toString());
        workHourView.setText(BillViewHelper.newBuilderFrom("工时:").append(data.getFWorkHour()).toString());
        // For WorkOff entries the end time and hours are made visible; for other work types their
        // visibility is left as it already is.
        if (data.getWorkType().equals("WorkOff")) {
            endDateView.setVisibility(View.VISIBLE);
            workHourView.setVisibility(View.VISIBLE);
        }
        // 下岗时间为空时字体颜色为红色
        if (data.getFWorkEndDate().equals("")) {
            endDateView.setTextColor(getResources().getColor(R.color.red));
        } else {
            // A non-empty end time is shown in green, which sets the colour back after an empty
            // end time made it red.
            endDateView.setTextColor(getResources().getColor(R.color.green));
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // 获取控件
        seqView = (TextView) findView(R.id.tvFSeq);
        typeNameView = (TextView) findView(R.id.tvFTypeName);
        nameView = (TextView) findView(R.id.tvFName);
        startDateView = (TextView) findView(R.id.tvFWorkStartDate);
        endDateView = (TextView) findView(R.id.tvFWorkEndDate);
        workHourView = (TextView) findView(R.id.tvFWorkHour);
        return this.itemView;
    }

    public WorkReportCard(final Activity context, final ViewGroup parent) {
        // Uses the work-on report card layout; the six ids looked up in createView have to exist
        // there.
        super(context, R.layout.activity_prd_morpt_work_on_bill_list_card_item, parent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
