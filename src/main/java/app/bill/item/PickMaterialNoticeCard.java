/*
 * Renders one material notice entry as a read-only list card. createView looks up six text views.
 * bindView fills them from a PrdppbomEntry, building each text by hand from labelled parts, and
 * hides the extra-info text when it ends up empty. Binding may first write the user's default
 * stock into an entry that has none. The stock text is built afterwards, so it reads the entry
 * after any auto-fill. The issued quantity is coloured by comparing it with the requested
 * quantity.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.PrdppbomEntry;

/**
 * List card for a material notice entry, showing stock, lot details and quantities.
 */
public class PickMaterialNoticeCard extends BaseView<PrdppbomEntry>
        implements View.OnClickListener {
    public TextView tvFSeq;
    public TextView tvFMaterialId_FName;
    public TextView tvFStockId_FName;
    /**
     * Holds the lot, aux property, produce date and expiry date joined by newlines. It is hidden
     * when none of them is present.
     */
    public TextView tvFOtherInfo;
    public TextView tvFMUSTQTY;
    public TextView tvFREALQTY;

    public PickMaterialNoticeCard(Activity context, ViewGroup viewGroup) {
        super(context, R.layout.activity_prdmtrlnotice_to_pickmtrl_bill_list_card_item, viewGroup);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Stores the entry in data, then fills each view in order. The auto-fill block must stay
     * before the stock text so that text sees what the helpers wrote.
     */
    @Override
    public void bindView(PrdppbomEntry mEntry) {
        this.data = mEntry;
        int iRowNumber = 1;
        BillViewHelper.setSumText(position, iRowNumber, tvFSeq);

        {
            StringBuilder tmpStr = BillViewHelper.newBuilderFrom("物料:");
            tmpStr.append(StringUtils.getString(mEntry.getFMaterialId_FName()));
            tvFMaterialId_FName.setText(tmpStr.toString());
        }

        // Fill in the user's default stock when the entry has none
        {
            boolean IsAutoSetStock = false;
            String UserStockFNumber = "";

            String Stock = StringUtils.getString(mEntry.getFStockId_FNumber());
            // Auto-fill applies only when the stock number, read through StringUtils.getString, is
            // empty.
            if (Stock.equals("")) {
                String Key_IsAutoSetStock = "IsAutoSetStock";
                IsAutoSetStock = AppConfig.getBoolean(Key_IsAutoSetStock, false);

                String Key_UserStockFNumber = "UserStockFNumber";
                UserStockFNumber = AppConfig.getString(Key_UserStockFNumber);
                if (IsAutoSetStock && !UserStockFNumber.equals("")) {
                    // The location fields are fetched only if this returns true. The open-location
                    // flag is written either way and is false unless both calls return true.
                    boolean Opened = BillViewHelper.setStockIdAndMatchName("UserStockFId", mEntry, "UserStockFNumber"
                            , "UserStockFName", "FIsOpenLocation", "1");

                    Boolean IsOpenLocation = false;
                    if (Opened) {
                        IsOpenLocation = BillViewHelper.setStockLocFields("UserStockLocFId", mEntry, "UserStockLocFNumber"
                                , "UserStockLocFName", true);
                    }
                    mEntry.setFIsOpenLocation(IsOpenLocation);
                }
            }
        }

        {
            // Built as the label plus the stock number, then "(name)" only for a non-empty name.
            // For example, number 01 with name A gives 仓库:01(A), and an empty name gives 仓库:01.
            String tmpStr = BillViewHelper.newBuilderFrom("仓库:")
                    .append(StringUtils.getString(mEntry.getFStockId_FNumber())).toString();

            String tmpStockName = StringUtils.getString(mEntry.getFStockId_FName());
            if (!tmpStockName.equals("")) {
                tmpStr = BillViewHelper.newBuilderConcat(tmpStr, "(")
                        .append(mEntry.getFStockId_FName()).append(")").toString();
            }

            {
                // A positive location id adds a second line with the location number and, if its
                // name is non-empty, the name in parentheses. A zero id leaves a single line.
                if (mEntry.getFStockLocId() > 0) {
                    tmpStr = BillViewHelper.newBuilderConcat(tmpStr, "\n仓位:")
                            .append(mEntry.getFStockLocId_FNumber()).toString();

                    if (!mEntry.getFStockLocId_FName().equals("")) {
                        tmpStr = BillViewHelper.newBuilderConcat(tmpStr, "(")
                                .append(mEntry.getFStockLocId_FName()).append(")").toString();
                    }
                }
            }

            tvFStockId_FName.setText(tmpStr);
        }

        {
            // tmpStr collects up to four labelled parts in a fixed order: lot, aux property,
            // produce date, expiry date. Any part that is null or empty is skipped.
            String tmpStr = "";

            {
                String tmpStockName = "";

                {
                    tmpStockName = mEntry.getFLot_Text();
                    if (tmpStockName != null && !tmpStockName.equals("")) {
                        // The lot is the first possible part, so it never needs a leading newline.
                        tmpStr = BillViewHelper.buildStringTriple("", "", "批号:")
                                .append(mEntry.getFLot_Text()).toString();
                    }
                }

                {
                    tmpStockName = mEntry.getFAuxPropId_FName();
                    if (tmpStockName != null && !mEntry.getFAuxPropId_FName().equals("")) {

                        StringBuilder tmpBuilder = BillViewHelper.newBuilderFrom(tmpStr);

                        // A newline goes in only when tmpStr already has text, so the result never
                        // starts with a blank line. With no lot, the aux property comes first;
                        // with a lot, it follows after \n.
                        String strLine = "";
                        if (tmpStr.equals("")) {
                            strLine = "";
                        } else {
                            strLine = "\n";
                        }

                        {
                            tmpBuilder.append(strLine);
                            tmpBuilder.append("辅助属性:");
                            tmpBuilder.append(mEntry.getFAuxPropId_FName());
                            tmpStr = tmpBuilder.toString();
                        }
                    }
                }
            }

            {
                // The date parts reuse the same separator rule, so with only an expiry date the
                // text is just its label and value.
                String tmpStockName = "";

                {
                    tmpStockName = mEntry.getFProduceDate();
                    if (tmpStockName != null && !tmpStockName.equals("")) {

                        StringBuilder tmpBuilder = BillViewHelper.newBuilderFrom(tmpStr);

                        String strLine = "";
                        if (tmpStr.equals("")) {
                            strLine = "";
                        } else {
                            strLine = "\n";
                        }

                        {
                            tmpBuilder.append(strLine);
                            tmpBuilder.append("生产日期:");
                            tmpBuilder.append(mEntry.getFProduceDate());
                            tmpStr = tmpBuilder.toString();
                        }
                    }
                }

                {
                    tmpStockName = mEntry.getFExpiryDate();
                    if (tmpStockName != null && !tmpStockName.equals("")) {

                        StringBuilder tmpBuilder = BillViewHelper.newBuilderFrom(tmpStr);

                        String strLine = "";
                        if (tmpStr.equals("")) {
                            strLine = "";
                        } else {
                            strLine = "\n";
                        }

                        {
                            tmpBuilder.append(strLine);
                            tmpBuilder.append("有效期至:");
                            tmpBuilder.append(mEntry.getFExpiryDate());
                            tmpStr = tmpBuilder.toString();
                        }
                    }
                }
            }

            // The view is hidden when all four parts were missing, so an entry without lot, aux
            // property or dates takes no space.
            tvFOtherInfo.setText(tmpStr);
            if (tmpStr.equals("")) {
                tvFOtherInfo.setVisibility(View.GONE);
            } else {
                tvFOtherInfo.setVisibility(View.VISIBLE);
            }
        }

        {
            // Quantities pass through StringUtils.formatNumber before the label is prepended.
            StringBuilder tmpStr = BillViewHelper.newBuilderFrom("申请数量:");
            tmpStr.append(StringUtils.formatNumber(mEntry.getFMustQty()));
            tvFMUSTQTY.setText(tmpStr.toString());
        }

        {
            StringBuilder tmpStr = BillViewHelper.newBuilderFrom("实发数量:");
            tmpStr.append(StringUtils.formatNumber(mEntry.getFQty()));
            tvFREALQTY.setText(tmpStr.toString());

            // Red when the requested quantity's bit pattern differs from qtyBits(mEntry),
            // main_color otherwise. Because doubleToLongBits compares exact bits, 0.0 and -0.0
            // count as different. Both colours are set so no colour carries over from an earlier
            // bind.
            Resources mResources = getResources();

            // Highlight the issued quantity when it differs from the requested quantity
            if (Double.doubleToLongBits(mEntry.getFMustQty()) != BillViewHelper.qtyBits(mEntry)) {
                tvFREALQTY.setTextColor(mResources.getColor(R.color.red));
            } else {
                tvFREALQTY.setTextColor(mResources.getColor(R.color.main_color));
            }
        }

    }

    /**
     * Only the six display views are looked up, and none is given a click listener.
     */
    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        tvFSeq = (TextView) findView(R.id.tvFSeq);
        tvFMaterialId_FName = (TextView) findView(R.id.tvFMaterialId_FName);
        tvFStockId_FName = (TextView) findView(R.id.tvFStockId_FName);
        tvFOtherInfo = (TextView) findView(R.id.tvFOtherInfo);
        tvFMUSTQTY = (TextView) findView(R.id.tvFMUSTQTY);
        tvFREALQTY = (TextView) findView(R.id.tvFREALQTY);

        return itemView;
    }
}
