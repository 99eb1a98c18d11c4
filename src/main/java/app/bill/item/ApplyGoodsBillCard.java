/*
 * Shows one SCMSApplyGools header in the shared activity_common_list_item row. createView looks up
 * the row's views once, and bindView then fills bill number, date, status and three labelled extra
 * rows for each bound item. Clicks are handed to onViewClickListener when one is set.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import static app.bill.helper.BillViewHelper.*;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.SCMSApplyGools;

/**
 * 要货申请单表头卡片：单号、日期、单据状态，扩展行为申请组织、发货状态、创建人。
 */
public class ApplyGoodsBillCard extends BaseView<SCMSApplyGools> implements View.OnClickListener {

    public TextView seq;
    public TextView billNo;
    public TextView date;
    public TextView statusInfo;
    public LinearLayout ex01Layout;
    public TextView ex01Title;
    public TextView ex01Context;
    public LinearLayout ex02Layout;
    public TextView ex02Title;
    public TextView ex02Context;
    public LinearLayout ex03Layout;
    public TextView ex03Title;
    public TextView ex03Context;

    public ApplyGoodsBillCard(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_list_item, parent);
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        seq = findView(R.id.tvFSeq);
        billNo = findView(R.id.tvFBillNo);
        date = findView(R.id.tvFDate);
        // The tvFMaterialIdInfo line, which holds material text in other rows, carries the
        // document status here.
        statusInfo = findView(R.id.tvFMaterialIdInfo);
        ex01Layout = findView(R.id.llFEx01);
        ex01Title = findView(R.id.tvFEx01Title);
        ex01Context = findView(R.id.tvFEx01Context);
        ex02Layout = findView(R.id.llFEx02);
        ex02Title = findView(R.id.tvFEx02Title);
        ex02Context = findView(R.id.tvFEx02Context);
        ex03Layout = findView(R.id.llFEx03);
        ex03Title = findView(R.id.tvFEx03Title);
        ex03Context = findView(R.id.tvFEx03Context);
        return itemView;
    }

    @Override
    public void bindView(SCMSApplyGools item) {
        // The record is stored before any view is filled, so it stays tied to this row.
        data = item;
        // setSumText gets the list position and 1 to build the sequence text.
        setSumText(position, 1, seq);
        setBillNoText(item, newBuilderFrom("单据编号:"), billNo);
        setBillDateText(item, date);
        statusInfo.setText(newBuilderFrom("单据状态:").append(StringUtils.getString(item.getFDocumentStatus())).toString());
        // Each extra row is made visible on every bind, so a hidden state never carries over. ex04
        // and ex05 are left as the layout sets them.
        ex01Layout.setVisibility(View.VISIBLE);
        ex01Title.setText("申请组织:");
        ex01Context.setText(StringUtils.getString(item.getFStockOrgId_FName()));
        ex02Layout.setVisibility(View.VISIBLE);
        ex02Title.setText("发货状态:");
        ex02Context.setText(StringUtils.getString(item.getFGoodsStatus_FName()));
        ex03Layout.setVisibility(View.VISIBLE);
        ex03Title.setText("创建人:");
        ex03Context.setText(StringUtils.getString(item.getFCreatorId_FName()));
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click is dropped. With one, this item and the clicked view are
        // passed on.
        if (onViewClickListener != null)
            onViewClickListener.onViewClick(this, v);
    }
}
