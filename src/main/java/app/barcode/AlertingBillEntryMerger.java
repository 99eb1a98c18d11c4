/*
 * Folds freshly scanned barcode lines into the line list of a bill. Each scanned line is matched
 * to an existing line by material number plus whichever of lot text, production date, auxiliary
 * property id, warehouse and location both lines actually carry. mergeEntries can first check that
 * every scanned material number occurs in the bill. It then walks the scanned lines in order and
 * merges each into the first matching bill line through mergeEntry. For an unmatched line it
 * either shows an error dialog or inserts a new line cloned from a related one; mergeEntry adds
 * the converted quantity and fills the bill line's empty attributes from the scan.
 */
package app.barcode;

import android.content.Context;

import com.hj.wms.R;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;

import app.bill.helper.BillViewHelper;
import app.json.AppUtils;
import zuo.biao.library.ui.AlertDialog;

import java.util.List;
import java.util.UUID;

/**
 * 单据分录合并类
 */
public class AlertingBillEntryMerger<T extends BillEntryModel, B extends BillEntryModel> {

	/**
	 * Returns false after showing a dialog when a scanned material is missing from the bill, or
	 * when a scanned line matches nothing while autoSplit is off; otherwise returns true. entries
	 * is modified in place: matched lines change quantity and attributes, and auto-split lines are
	 * added at the front. The listener is cast to Context for every dialog and sound, so a
	 * listener that is not a Context raises ClassCastException there.
	 */
	public boolean mergeEntries(AlertDialog.OnDialogButtonClickListener listener, List<T> entries, List<B> scanEntries, boolean mustCheckAllExist, boolean autoSplit) {  //扫码之后单行合并列表
        boolean isAllExist = true;
        String msg = "";
        // This pre-check looks only at material numbers and collects every missing one into msg
        // before deciding, so one dialog lists them all; because it runs before any merge, a
        // failure here leaves entries untouched.
        if (mustCheckAllExist) { //判断物料是否已存在
            for (int i = 0; i <= scanEntries.size() - 1; i++) { //循环扫描结果列表
                boolean isExist = false;
                for (int j = 0; j <= entries.size() - 1; j++) {
                    // Material numbers are compared with equals called on the scanned side, so a
                    // null material number on a scanned line throws NullPointerException.
                    if (scanEntries.get(i).getFMaterialId_FNumber().equals(entries.get(j).getFMaterialId_FNumber())) {
                        //当前物料已存在
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                	// Each missing material adds one sentence built from its number and name,
                	// appended directly after the previous one.
                	msg = msg + BillViewHelper.joinTwoStrings(BillViewHelper.newBuilderFrom("当前单据中并没有物料：").append(scanEntries.get(i).getFMaterialId_FNumber()).append(scanEntries.get(i).getFMaterialId_FName()).toString(),
                            ",请确认！");
                    isAllExist = false;
                }
            }
        }

        // isAllExist can only be false when mustCheckAllExist is true, since the loop above is the
        // only place that clears it.
        if (!isAllExist) {
            //显示提示信息
            AlertDialog dialog = new AlertDialog(((Context)listener),"错误提示", msg, false, 165, listener);
            dialog.show();

            return false;
        }


        // Scanned lines are processed strictly in list order; a line added by auto-split for one
        // scanned line sits at index 0 of entries and so is the first candidate for the scanned
        // lines after it.
        for (int i = 0; i <= scanEntries.size() - 1; i++) {
            B scanEntry = scanEntries.get(i);
            // Stays true unless some branch below calls mergeEntry; every successful branch also
            // breaks, so a scanned line merges into at most one bill line, the first in list order
            // that matches.
            boolean isMergeFailed = true;


            // entries.size() is re-read on every pass, so lines inserted earlier in this call are
            // part of the search.
            for (int j = 0; j <= entries.size() - 1; j++) {
                T entry = entries.get(j);

            	 // The branches below pick which attributes must agree from which attributes both
            	 // lines carry: lot text and production date count as present when not the empty
            	 // string, the auxiliary property id when above 0. This first group needs all
            	 // three present on both lines. A null lot or production date on either line
            	 // throws NullPointerException in these tests.
            	 if (!entry.getFLot_Text().equals("") && !scanEntry.getFLot_Text().equals("")
                    		&& !entry.getFProduceDate().equals("") && !scanEntry.getFProduceDate().equals("")
                         && entry.getFAuxPropId() > 0 && scanEntry.getFAuxPropId() > 0) {  //条件1： 扫描行和原有中行批号生产日期均不为空且批次辅助属性不为0
                   // Each attribute group is tried with the same three warehouse cases. In this
                   // first case the bill line has a warehouse (id above 0), the scanned line has
                   // the same one or none (0), and the location is equal or 0 on either side; the
                   // quantity is then added. Example: bill warehouse 7 location 0 and scan
                   // warehouse 0 location 3 merge. Ids are compared through
                   // Double.doubleToLongBits, which for ordinary values matches numeric equality.
                   if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                           && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                            && Double.doubleToLongBits( entry.getFAuxPropId())==Double.doubleToLongBits(scanEntry.getFAuxPropId())
                            && Double.doubleToLongBits(entry.getFStockId())>0
                            && (Double.doubleToLongBits(entry.getFStockId())==Double.doubleToLongBits(scanEntry.getFStockId()) || scanEntry.getFStockId()==0)
                            && (entry.getFStockLocId() == 0 || Double.doubleToLongBits(entry.getFStockLocId())==Double.doubleToLongBits(scanEntry.getFStockLocId()) || scanEntry.getFStockLocId()==0)
                    ) {
                        //全部相等，合并分录
                        mergeEntry(entry, scanEntry)  ;
                        isMergeFailed = false;
                        // Stopping at the first match means a second, equally matching bill line
                        // never receives this scanned quantity.
                        break;
                    }
                   else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                           && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                            && Double.doubleToLongBits( entry.getFAuxPropId())==Double.doubleToLongBits(scanEntry.getFAuxPropId())
                            && Double.doubleToLongBits(entry.getFStockId())==0
                            && Double.doubleToLongBits(scanEntry.getFStockId())>0
                    ) {
                   	//批号和其它相等，合并分录
                   	entry.setFQty(0.0);
                       // Second case: the bill line has no warehouse and the scanned line has one.
                       // The bill quantity was just set to 0, so after mergeEntry it equals only
                       // the scanned quantity. Example: bill qty 10 in warehouse 0 with a scan of
                       // qty 4 in warehouse 5 gives qty 4. mergeEntry also copies the warehouse
                       // when the bill line's warehouse number is empty.
                       mergeEntry(entry, scanEntry)  ;
                       isMergeFailed = false;
                       break;
                   }
                   else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                           && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                            && Double.doubleToLongBits( entry.getFAuxPropId())==Double.doubleToLongBits(scanEntry.getFAuxPropId())
                                && Double.doubleToLongBits(entry.getFStockId())==0
                                && Double.doubleToLongBits(scanEntry.getFStockId())==0
                        ) {
                       //批号和其它相等，合并分录
                       mergeEntry(entry, scanEntry)  ;
                       // Third case: neither line has a warehouse, so the quantity is simply added
                       // and the location is not compared.
                       isMergeFailed = false;
                       break;
                   }

               } else if (entry.getFLot_Text().equals("") || scanEntry.getFLot_Text().equals("")
                   		|| entry.getFAuxPropId() <=0 || scanEntry.getFAuxPropId() <= 0) {  //条件2： 扫描行和原有行中的任意一个批号或批次辅助属性为空
                       // The outer branch is entered when a lot or auxiliary property id is
                       // missing on either line. Here a production date or auxiliary property id
                       // is missing too. The else branch at the end therefore has both dates
                       // present and both ids above 0, which means a lot is missing, and compares
                       // date and auxiliary property instead.
                       if (entry.getFProduceDate().equals("") || scanEntry.getFProduceDate().equals("")
                               || entry.getFAuxPropId() <= 0 || scanEntry.getFAuxPropId() <= 0) { //条件3： 扫描行和原有行中的任意一个生产日期或批次辅助属性为空
                           		// Both dates and both lots present here, which leaves the
                           		// auxiliary property id missing on one side, so only material, lot
                           		// and date are compared.
                           		if (!entry.getFProduceDate().equals("") && !scanEntry.getFProduceDate().equals("")
                                          && !entry.getFLot_Text().equals("") && !scanEntry.getFLot_Text().equals("")) { //条件4： 扫描行和原有行中的生产日期和批号都不为空

                                   // Same three warehouse cases as the first group, without the
                                   // auxiliary property.
                                   if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text()) && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                                 		   && Double.doubleToLongBits(entry.getFStockId())>0
                                           && (Double.doubleToLongBits(entry.getFStockId())==Double.doubleToLongBits(scanEntry.getFStockId()) || scanEntry.getFStockId()==0)
                                           && (entry.getFStockLocId() == 0 || Double.doubleToLongBits(entry.getFStockLocId())==Double.doubleToLongBits(scanEntry.getFStockLocId()) || scanEntry.getFStockLocId()==0)

                                		   ) {
                                       //如果生产日期相等
                                       //合并分录
                                       mergeEntry(entry, scanEntry);
                                       isMergeFailed = false;
                                       break;
                                   }
                                   else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                                     		   && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                                              && Double.doubleToLongBits(entry.getFStockId())==0
                                              && Double.doubleToLongBits(scanEntry.getFStockId())>0
                                   		   ) {
                                      	//生产日期和其它相等，合并分录
                                	  	entry.setFQty(0.0);
                                          mergeEntry(entry, scanEntry)  ;
                                          isMergeFailed = false;
                                          break;
                                   }
                                   else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                                     		   && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                                           && Double.doubleToLongBits(entry.getFStockId())==0
                                           && Double.doubleToLongBits(scanEntry.getFStockId())==0
                                  		  ) {
                                     	//生产日期和其它相等，合并分录
                                         mergeEntry(entry, scanEntry)  ;
                                         isMergeFailed = false;
                                         break;
                                  }
                                   }
                           		else if (entry.getFAuxPropId()  > 0 && scanEntry.getFAuxPropId() >0
                           		) {

                           	// Reached when both auxiliary ids are above 0 but the date-and-lot
                           	// pair is incomplete; given the outer tests, one side lacks a lot and
                           	// one side lacks a date, so only material and auxiliary id must match.
                           	if ( entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber())
                           			&& Double.doubleToLongBits(entry.getFAuxPropId())  ==  Double.doubleToLongBits(scanEntry.getFAuxPropId())
                                   && Double.doubleToLongBits(entry.getFStockId())>0
                                   && (Double.doubleToLongBits(entry.getFStockId())==Double.doubleToLongBits(scanEntry.getFStockId()) || scanEntry.getFStockId()==0)
                                   && (entry.getFStockLocId() == 0 || Double.doubleToLongBits(entry.getFStockLocId())==Double.doubleToLongBits(scanEntry.getFStockLocId()) || scanEntry.getFStockLocId()==0)

                           		   ) {
                               //如果批次辅助属性相等
                               //合并分录
                               mergeEntry(entry, scanEntry);
                               isMergeFailed = false;
                               break;
                           } else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber())
                        		   && Double.doubleToLongBits(entry.getFAuxPropId())  == Double.doubleToLongBits(scanEntry.getFAuxPropId())
                                   && Double.doubleToLongBits(entry.getFStockId())==0
                                   && Double.doubleToLongBits(scanEntry.getFStockId())>0
                           		   ) {
                              	//批次辅助属性和其它相等，合并分录
                          	  	entry.setFQty(0.0);
                                  mergeEntry(entry, scanEntry)  ;
                                  isMergeFailed = false;
                                  break;
                           }
                           else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber())
                        		   && Double.doubleToLongBits(entry.getFAuxPropId())  == Double.doubleToLongBits(scanEntry.getFAuxPropId())
                                   && Double.doubleToLongBits(entry.getFStockId())==0
                                   && Double.doubleToLongBits(scanEntry.getFStockId())==0
                          		  ) {
                             	//批次辅助属性和其它相等，合并分录
                                 mergeEntry(entry, scanEntry)  ;
                                 isMergeFailed = false;
                                 break;
                          }

                           } else { //条件5： 扫描行和原有行中的任意一个批次辅助属性为空
                           	// An auxiliary property id is missing and the date-and-lot pair is
                           	// incomplete, so the comparison falls back to the single attribute
                           	// both lines carry. Lot is tried first, then production date, then
                           	// neither.
                           	if (!entry.getFLot_Text().equals("") && !scanEntry.getFLot_Text().equals("")
                           			) {//条件6： 扫描行和原有行中的批号都不为空

                                      if ( entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                                    		  && Double.doubleToLongBits(entry.getFStockId())>0
                                              && (Double.doubleToLongBits(entry.getFStockId())==Double.doubleToLongBits(scanEntry.getFStockId()) || scanEntry.getFStockId()==0)
                                              && (entry.getFStockLocId() == 0 || Double.doubleToLongBits(entry.getFStockLocId())==Double.doubleToLongBits(scanEntry.getFStockLocId()) || scanEntry.getFStockLocId()==0)

                                      		) {
                                          // Both lots present: material and lot decide, with the
                                          // usual warehouse and location rule.
                                          mergeEntry(entry, scanEntry);
                                          isMergeFailed = false;
                                          break;
                                      } else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                                    		   && Double.doubleToLongBits(entry.getFStockId())==0
                                              && Double.doubleToLongBits(scanEntry.getFStockId())>0
                                      		) {
                                              // As in every group, the second case replaces the
                                              // bill quantity with the scanned one instead of
                                              // adding.
                                              entry.setFQty(0.0);
                                              mergeEntry(entry, scanEntry);
                                              isMergeFailed = false;
                                              break;
                                      } else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                                    		   && Double.doubleToLongBits(entry.getFStockId())==0
                                              && Double.doubleToLongBits(scanEntry.getFStockId())==0
                                      		) {
                                              mergeEntry(entry, scanEntry)  ;
                                              isMergeFailed = false;
                                              break;
                                      }
                           	}else if (!entry.getFProduceDate().equals("") && !scanEntry.getFProduceDate().equals("") ) { //条件7： 扫描行和原有行中的生产日期都不为空
                                 // Lot missing on a side but both dates present: material and
                                 // production date decide.
                                 if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                               		 && Double.doubleToLongBits(entry.getFStockId())>0
                                     && (Double.doubleToLongBits(entry.getFStockId())==Double.doubleToLongBits(scanEntry.getFStockId()) || scanEntry.getFStockId()==0)
                                     && (entry.getFStockLocId() == 0 || Double.doubleToLongBits(entry.getFStockLocId())==Double.doubleToLongBits(scanEntry.getFStockLocId()) || scanEntry.getFStockLocId()==0)

                               		) {//物料和生产日期相等则合并
                                     mergeEntry(entry, scanEntry);
                                     isMergeFailed = false;
                                     break;
                                 }
                                 else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                               		   && Double.doubleToLongBits(entry.getFStockId())==0
                                      && Double.doubleToLongBits(scanEntry.getFStockId())>0
                               		) {
                                       entry.setFQty(0.0);
                                       mergeEntry(entry, scanEntry);
                                       isMergeFailed = false;
                                       break;
                               } else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                             		   && Double.doubleToLongBits(entry.getFStockId())==0
                                    && Double.doubleToLongBits(scanEntry.getFStockId())==0
                               		) {
                                       mergeEntry(entry, scanEntry)  ;
                                       isMergeFailed = false;
                                       break;
                               }
                             }else {//条件8： 其余情况只比较物料和仓库

                                   // Only material and the warehouse pair are compared, so any
                                   // bill line of the same material with a compatible warehouse
                                   // takes the scan. Example: bill warehouse 2 location 9 and scan
                                   // warehouse 2 location 4 do not match, but the same scan with
                                   // location 0 does.
                                   if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber())
                                 		 && Double.doubleToLongBits(entry.getFStockId())>0
                                         && (Double.doubleToLongBits(entry.getFStockId())==Double.doubleToLongBits(scanEntry.getFStockId()) || scanEntry.getFStockId()==0)
                                         && (entry.getFStockLocId() == 0 || Double.doubleToLongBits(entry.getFStockLocId())==Double.doubleToLongBits(scanEntry.getFStockLocId()) || scanEntry.getFStockLocId()==0)

                                 		) {

                                       mergeEntry(entry, scanEntry);
                                       isMergeFailed = false;
                                       break;
                                   }
                                   else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber())
                                 		   && Double.doubleToLongBits(entry.getFStockId())==0
                                        && Double.doubleToLongBits(scanEntry.getFStockId())>0
                                 		) {
                                         entry.setFQty(0.0);
                                         mergeEntry(entry, scanEntry);
                                         isMergeFailed = false;
                                         break;
                                 } else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber())
                               		   && Double.doubleToLongBits(entry.getFStockId())==0
                                      && Double.doubleToLongBits(scanEntry.getFStockId())==0
                                 		) {
                                         mergeEntry(entry, scanEntry)  ;
                                         isMergeFailed = false;
                                         break;
                                 }

                             }

                           }
                       } else { //条件9： 扫描行和原有行中的生产日期都不为空且批次辅助属性都大于0
                           // Both dates present and both auxiliary ids above 0, so a lot is
                           // missing on one side: material, date and auxiliary id decide.
                           if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                                   && Double.doubleToLongBits(entry.getFAuxPropId()) == Double.doubleToLongBits(scanEntry.getFAuxPropId())
                                   && Double.doubleToLongBits(entry.getFStockId())>0
                                   && (Double.doubleToLongBits(entry.getFStockId())==Double.doubleToLongBits(scanEntry.getFStockId()) || scanEntry.getFStockId()==0)
                                   && (entry.getFStockLocId() == 0 || Double.doubleToLongBits(entry.getFStockLocId())==Double.doubleToLongBits(scanEntry.getFStockLocId()) || scanEntry.getFStockLocId()==0)
                                   ) {
                               mergeEntry(entry, scanEntry);
                               isMergeFailed = false;
                               break;
                           } else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                                   && Double.doubleToLongBits(entry.getFAuxPropId()) == Double.doubleToLongBits(scanEntry.getFAuxPropId())
                                   && Double.doubleToLongBits(entry.getFStockId())==0
                                   && Double.doubleToLongBits(scanEntry.getFStockId())>0
                                   ) {
                               entry.setFQty(0.0);
                               mergeEntry(entry, scanEntry);
                               isMergeFailed = false;
                               break;
                           } else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFProduceDate().equals(scanEntry.getFProduceDate())
                                   && Double.doubleToLongBits(entry.getFAuxPropId()) == Double.doubleToLongBits(scanEntry.getFAuxPropId())
                                   && Double.doubleToLongBits(entry.getFStockId())==0
                                   && Double.doubleToLongBits(scanEntry.getFStockId())==0
                                   ) {
                               mergeEntry(entry, scanEntry);
                               isMergeFailed = false;
                               break;
                           }
                       }

               } else { //条件10： 扫描行和原有行中的批号都不为空且批次辅助属性都大于0
                   // Both lots present and both auxiliary ids above 0, so a production date is
                   // missing on one side: material, lot and auxiliary id decide.
                   if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                           && Double.doubleToLongBits(entry.getFAuxPropId()) == Double.doubleToLongBits(scanEntry.getFAuxPropId())
                           && Double.doubleToLongBits(entry.getFStockId())>0
                           && (Double.doubleToLongBits(entry.getFStockId())==Double.doubleToLongBits(scanEntry.getFStockId()) || scanEntry.getFStockId()==0)
                           && (entry.getFStockLocId() == 0 || Double.doubleToLongBits(entry.getFStockLocId())==Double.doubleToLongBits(scanEntry.getFStockLocId()) || scanEntry.getFStockLocId()==0)
                           ) {
                       mergeEntry(entry, scanEntry);
                       isMergeFailed = false;
                       break;
                   } else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                           && Double.doubleToLongBits(entry.getFAuxPropId()) == Double.doubleToLongBits(scanEntry.getFAuxPropId())
                           && Double.doubleToLongBits(entry.getFStockId())==0
                           && Double.doubleToLongBits(scanEntry.getFStockId())>0
                           ) {
                       entry.setFQty(0.0);
                       mergeEntry(entry, scanEntry);
                       isMergeFailed = false;
                       break;
                   } else if (entry.getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entry.getFLot_Text().equals(scanEntry.getFLot_Text())
                           && Double.doubleToLongBits(entry.getFAuxPropId()) == Double.doubleToLongBits(scanEntry.getFAuxPropId())
                           && Double.doubleToLongBits(entry.getFStockId())==0
                           && Double.doubleToLongBits(scanEntry.getFStockId())==0
                           ) {
                       mergeEntry(entry, scanEntry);
                       isMergeFailed = false;
                       break;
                   }
               }

            }

            // Reached when no bill line matched; scanned lines already merged earlier in this call
            // stay merged whichever way this one ends.
            if (isMergeFailed) {
                if (!autoSplit) {
                	 // Plays the didi sound before the error dialog; returning here skips every
                	 // remaining scanned line.
                	 AppUtils.playSound(((Context)listener),R.raw.didi);
                    AlertDialog dialog = new AlertDialog(((Context)listener),"错误提示", "未找到符合的物料组合！", false, 165, listener);
                    dialog.show();
                    return false;
                } else {
                    int newIndex = 0;
                    // With an empty entries list no template exists, so nothing is added for this
                    // scanned line and processing moves on to the next one.
                    if (entries.size() > 0) {
                        // The clone of the last line is kept only when the searches below find no
                        // line of the same material. In that case newIndex stays -1, no line gives
                        // up its FAllMustQty and the new line gets 0 for it.
                        T newEntry = (T) ((BillEntryModel) BillViewHelper.listFromEnd(entries, 1)).clone(); //复制最后一行

                        newIndex = -1;
                        double doubleAllMustQty = 0;

                        // Four searches from the end choose the template line, from strict to
                        // loose: same material and auxiliary id with FMustQty above FQty, then
                        // same material and auxiliary id, then same material with FMustQty above
                        // FQty, then same material. Each later loop runs only while newIndex is
                        // still negative, so the first hit wins.
                        for (int j = entries.size() - 1; j >= 0; j--) {

                        	//物料+批次辅助属性+可入数>入库数，则此行可入数全部拆出去
                            if ( entries.get(j).getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber())
                                            && Double.doubleToLongBits(entries.get(j).getFAuxPropId()) == Double.doubleToLongBits(scanEntry.getFAuxPropId())
                                            && entries.get(j).getFMustQty() > entries.get(j).getFQty()) {
                                // The chosen line's FAllMustQty is remembered so it can be moved
                                // onto the new line below.
                                doubleAllMustQty = entries.get(j).getFAllMustQty();
                                newEntry = (T) entries.get(j).clone();
                                newIndex = j;
                                break;
                            }

                        }

                        for (int j = entries.size() - 1; j >= 0 && newIndex < 0; j--) {
                        	//物料+批次辅助属性都相等，则此行可入数全部拆出去
                        	if ( entries.get(j).getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber())
                                    && Double.doubleToLongBits(entries.get(j).getFAuxPropId()) == Double.doubleToLongBits(scanEntry.getFAuxPropId())
                                   ) {

                                doubleAllMustQty = entries.get(j).getFAllMustQty();
                                newEntry = (T) entries.get(j).clone();
                                newIndex = j;
                                break;
                            }

                        }


                        for (int j = entries.size() - 1; j>= 0 && newIndex < 0; j--) {
                            if (entries.get(j).getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber()) && entries.get(j).getFMustQty() > entries.get(j).getFQty()  ) {
                                doubleAllMustQty = entries.get(j).getFAllMustQty();
                                newEntry = (T) entries.get(j).clone();
                                newIndex = j;
                                break;
                            }
                        }

                        for (int j =  entries.size() - 1; j>= 0 && newIndex < 0; j--) {
                            if (entries.get(j).getFMaterialId_FNumber().equals(scanEntry.getFMaterialId_FNumber())  ) {
                                doubleAllMustQty = entries.get(j).getFAllMustQty();
                                newEntry = (T) entries.get(j).clone();
                                newIndex = j;
                                break;
                            }
                        }

                        // The chosen line's FAllMustQty moves to the new line. Example: a line
                        // with FAllMustQty 100 ends at 0 and the new line gets 100, so the sum
                        // over both lines stays 100.
                        if (newIndex >= 0 && newIndex <= entries.size() - 1) {
                            //因为拆分行，所以将原有分录全部入数设为0
                            entries.get(newIndex).setFAllMustQty(0.0);
                        }


                        // The clone gets a fresh random UUID as FGuidID and the new-row flag,
                        // which sets it apart from the line it was copied from.
                        newEntry.setFIsNewRow(true);
                        newEntry.setFGuidID(UUID.randomUUID().toString()); //新的一个行
                        newEntry.setFAllMustQty(doubleAllMustQty);  //可入库数量设置为全部要入库的数

                        // The scanned quantity is expressed in the new line's unit. The same unit
                        // takes FQty as is, and a new line unit equal to the scan's base unit
                        // takes FBaseUnitQty. Otherwise AppUtils.convertQty converts the base-unit
                        // quantity when a base unit id above 0 is set, and with no base unit the
                        // raw FQty is kept. mergeEntry applies the same rule.
                        double unitScanEntryQty = scanEntry.getFQty();  //新的扫码后的行的单位数量
                       if (newEntry.getFUnitId() == scanEntry.getFUnitId()) {
                           unitScanEntryQty = scanEntry.getFQty() * 1.0;
                       } else {
                           if (newEntry.getFUnitId() == scanEntry.getFBaseUnitId()) {
                               unitScanEntryQty = scanEntry.getFBaseUnitQty() * 1.0;
                           } else if(scanEntry.getFBaseUnitId() > 0) {
                               //新的当前行单位不等于扫描结果单位，也不等于扫描结果基本单位，则按转换率计算
                               unitScanEntryQty = AppUtils.convertQty(newEntry.getFMaterialId(), scanEntry.getFBaseUnitId(),scanEntry.getFBaseUnitQty().doubleValue(), newEntry.getFUnitId());
                           }
                       }

                       // The new line's quantity is only the scanned one; the template's own FQty
                       // is overwritten.
                       newEntry.setFQty( unitScanEntryQty);

                       // Material, auxiliary property, batch data, warehouse, location and barcode
                       // fields all come from the scanned line, so the template supplies only the
                       // rest, such as the unit and FAllMustQty.
                       newEntry.setFMaterialId(scanEntry.getFMaterialId());
                       newEntry.setFMaterialId_FNumber(scanEntry.getFMaterialId_FNumber());
                       newEntry.setFMaterialId_FName(scanEntry.getFMaterialId_FName());
                       newEntry.setFAuxPropId(scanEntry.getFAuxPropId());
                       newEntry.setFAuxPropId_FNumber(scanEntry.getFAuxPropId_FNumber());
                       newEntry.setFAuxPropId_FName(scanEntry.getFAuxPropId_FName());

                   	  	newEntry.setFLot_Text(scanEntry.getFLot_Text());
                	    newEntry.setFProduceDate( scanEntry.getFProduceDate());
                	    newEntry.setFExpiryDate( scanEntry.getFExpiryDate());
                	    newEntry.setFMtoNo(scanEntry.getFMtoNo());

                	    newEntry.setFStockId(scanEntry.getFStockId());
                	    newEntry.setFStockId_FNumber(scanEntry.getFStockId_FNumber());
                	    newEntry.setFStockId_FName(scanEntry.getFStockId_FName());
                	    newEntry.setFStockLocId(scanEntry.getFStockLocId());
                	    newEntry.setFStockLocId_FNumber(scanEntry.getFStockLocId_FNumber());
                	    newEntry.setFStockLocId_FName(scanEntry.getFStockLocId_FName());

                	    newEntry.setFBOXSN(scanEntry.getFBOXSN());
               			newEntry.setFSNS(scanEntry.getFSNS());
               			newEntry.setFZBD(scanEntry.getFZBD());
                       newEntry.setListSN(scanEntry.getListSN());

                       // Inserting at index 0 shifts every existing index by one, and the new line
                       // becomes the first candidate for later scanned lines in this call.
                       entries.add(0, newEntry);
                    }
                }
            }
        }
        // true also covers scanned lines that could not be placed because entries was empty.
        return true;
    }




	/**
	 * Adds the scanned quantity to the bill line and fills the line's empty attributes from the
	 * scanned line, never overwriting values already set. Serial numbers are unioned and the FZBD,
	 * FBOXSN and FSNS buffers are comma-appended. Callers that want the scan to replace the
	 * quantity set FQty to 0 first, as mergeEntries does.
	 */
	public final void mergeEntry(T entry, B scanEntry) { //合并 扫描到的物料
	    double unitEntryQty = entry.getFQty();  //原单据数量

	    double unitScanEntryQty = scanEntry.getFQty() * 1.0;  //扫描结果单位数量
	    // Example: a bill line in unit 3 with qty 5 and a scan in unit 4 whose base unit is 3 with
	    // FBaseUnitQty 24 take the second test, so FQty becomes 29.
	    if (entry.getFUnitId() == scanEntry.getFUnitId()) {
	        unitScanEntryQty = scanEntry.getFQty()* 1.0;
	    } else {
	        if (entry.getFUnitId() == scanEntry.getFBaseUnitId()) {
	            unitScanEntryQty = scanEntry.getFBaseUnitQty() * 1.0;
	        } else if(scanEntry.getFBaseUnitId() > 0){
	            unitScanEntryQty = AppUtils.convertQty(entry.getFMaterialId(), scanEntry.getFBaseUnitId(),scanEntry.getFBaseUnitQty().doubleValue(), entry.getFUnitId());
	        }
	    }
	    entry.setFQty( unitEntryQty + unitScanEntryQty);
	    // Scan mode -1 discards the sum just computed and sets the quantity to FMustQty.
	    if (scanEntry.getFScanMode() == -1) {  //扫描模式为-1时数量取应收数
	        entry.setFQty( entry.getFMustQty());
	    }
	    // Each fill below copies only when the scanned value is non-empty and the bill line's
	    // value is the empty string, so attributes already on the line are kept.
	    if ((scanEntry.getFLot_Text() != null && !scanEntry.getFLot_Text().equals("")) && entry.getFLot_Text().equals("")) {
	        entry.setFLot_Text( scanEntry.getFLot_Text());
	    }
	    // The auxiliary property is filled only when the bill line's id is exactly 0 and the
	    // scanned id is above 0; id, number and name are copied together.
	    if (scanEntry.getFAuxPropId_FNumber() != null && !scanEntry.getFAuxPropId_FNumber().equals("") && scanEntry.getFAuxPropId() > 0 && entry.getFAuxPropId() == 0) {
	        entry.setFAuxPropId( scanEntry.getFAuxPropId())   ;
	        entry.setFAuxPropId_FNumber(scanEntry.getFAuxPropId_FNumber());
	        entry.setFAuxPropId_FName( scanEntry.getFAuxPropId_FName());
	    }

	    if (scanEntry.getFProduceDate() != null && !scanEntry.getFProduceDate().equals("") && entry.getFProduceDate().equals("")) {
	          entry.setFProduceDate( scanEntry.getFProduceDate());
	    }
	    if (scanEntry.getFExpiryDate() != null && !scanEntry.getFExpiryDate().equals("") && entry.getFExpiryDate().equals("")) {
	          entry.setFExpiryDate( scanEntry.getFExpiryDate() );
	    }
	    if (scanEntry.getFMtoNo() != null && !scanEntry.getFMtoNo().equals("") && entry.getFMtoNo().equals("")) {
	          entry.setFMtoNo( scanEntry.getFMtoNo());
	    }

	    // Warehouse and location count as unset only when the id is 0 and the number is empty; id,
	    // number and name are copied as one set.
	    if (scanEntry.getFStockId_FNumber() != null && !scanEntry.getFStockId_FNumber().equals("") && entry.getFStockId() == 0 && entry.getFStockId_FNumber().equals("")) {
	          entry.setFStockId( scanEntry.getFStockId());
	          entry.setFStockId_FNumber(scanEntry.getFStockId_FNumber());
	          entry.setFStockId_FName(scanEntry.getFStockId_FName());
	    }

	    if (scanEntry.getFStockLocId_FNumber() != null && !scanEntry.getFStockLocId_FNumber().equals("") && entry.getFStockLocId() == 0 && entry.getFStockLocId_FNumber().equals("")) {
	          entry.setFStockLocId( scanEntry.getFStockLocId());
	          entry.setFStockLocId_FNumber(scanEntry.getFStockLocId_FNumber());
	          entry.setFStockLocId_FName(scanEntry.getFStockLocId_FName());
	    }

	    // A bill line with no serial numbers takes the scanned list through setListSN before the
	    // union below.
	    if((entry.getListSN() == null || entry.getListSN().size() == 0) && scanEntry.getListSN() != null) {
	    	entry.setListSN(scanEntry.getListSN());
	    }
	    if(scanEntry.getListSN() != null && entry.getListSN() != null) {
	    	// Walking the scanned serial numbers from the end and inserting each new one at index
	    	// 0 keeps their scanned order at the front: scanned [a, b] into existing [x] gives [a,
	    	// b, x]. Empty serial numbers and ones already on the line, compared by text, are
	    	// skipped.
	    	for(int i = scanEntry.getListSN().size()-1;i>=0;i--) {
	    		String fsn = scanEntry.getListSN().get(i).getFSN().toString();
	    		if(!fsn.equals("")) {
	    			boolean isExist = false;
		    		for(BillEntrySN sn:entry.getListSN()) {
		        		if(sn.getFSN().toString().equals(fsn)) {
		        			isExist = true;
		        		}
		        	}
		    		if(!isExist) {
		    			BillEntrySN sn = new BillEntrySN();
		        		sn.setFSN(new StringBuffer(fsn));
		    			entry.getListSN().add(0, sn);
		    		}
	    		}
	    	}
	    }

	    // Appends the scanned value, with a leading comma unless the bill line's buffer is still
	    // empty: "A" then "B" gives "A,B". Nothing is appended when either buffer is null, and a
	    // scanned empty value still adds the comma.
	    if(scanEntry.getFZBD() != null && entry.getFZBD() != null) {  //多个以逗号分隔
	    	if(entry.getFZBD().toString().equals("")) {
	    		entry.getFZBD().append(scanEntry.getFZBD());
	    	}else {
	    		String fzbd = BillViewHelper.newBuilderFrom(",").append((Object) scanEntry.getFZBD()).toString();
	    		entry.getFZBD().append(fzbd);
	    	}

	    }

	    // FBOXSN follows the same comma-append rule as FZBD above.
	    if(scanEntry.getFBOXSN() != null && entry.getFBOXSN() != null) {  //箱条码，多个以逗号分隔
	    	if(entry.getFBOXSN().toString().equals("")) {
	    		entry.getFBOXSN().append(scanEntry.getFBOXSN());
	    	}else {
	    		String fboxsn = BillViewHelper.newBuilderFrom(",").append((Object) scanEntry.getFBOXSN()).toString();
	    		entry.getFBOXSN().append(fboxsn);
	    	}
	    }

	    // FSNS follows the same comma-append rule as FZBD above.
	    if(scanEntry.getFSNS() != null && entry.getFSNS() != null) {  //SN条码，多个以逗号分隔
	    	if(entry.getFSNS().toString().equals("")) {
	    		entry.getFSNS().append(scanEntry.getFSNS());
	    	}else {
	    		String fsns = BillViewHelper.newBuilderFrom(",").append((Object) scanEntry.getFSNS()).toString();
	    		entry.getFSNS().append(fsns);
	    	}
	    }
	}

    /**
     * Always checks that every scanned material exists first and auto-splits unmatched scanned
     * lines into new bill lines.
     */
    public boolean mergeEntriesDefault(AlertDialog.OnDialogButtonClickListener listener,List<T> entries, List<B> scanEntries) {
    	return mergeEntries(listener,entries, scanEntries, true, true);
    }
}
