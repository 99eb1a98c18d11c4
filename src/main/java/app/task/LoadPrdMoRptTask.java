/*
 * Loads one production report bill for the page and bill id given and returns it to a listener as
 * a JSON string. Work runs in two steps in doInBackground. First, a bill query maps each returned
 * row by position into a PrdMoRptWorkEntry. Then a second query per entry collects its employee,
 * resource and equipment lines. onPostExecute then hands the request code, the result string and
 * any caught exception to the listener.
 */
package app.task;

import app.http.ErpClient;

import android.os.AsyncTask;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.json.AppUtils;
import app.net.SessionManager;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AuxPropResult;
import com.hj.wms.model.PrdMoRptWorkEntry;
import com.hj.wms.model.WorkEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Gets its input only through the constructor. doInBackground fills result off the UI thread, and
 * onPostExecute reads it back on the UI thread.
 */
public final class LoadPrdMoRptTask  extends
		AsyncTask<Void, Void, Exception> {

	/**
	 * One-based page number: the start row is (page - 1) times the page size, so page 1 starts at
	 * row 0.
	 */
	public final int page;

	public final long billId;
	/**
	 * Stays "" unless both steps finish without throwing, so a listener that gets an exception
	 * also gets an empty string.
	 */
	public String result = "";
	public final HttpResponseListener listener;
	public final int requestCode;	
		
	
	@Override
	public Exception doInBackground(Void... params) 
	{
		Exception exception = null;

		List<PrdMoRptWorkEntry> listEntity;
		WmsApplication.getInstance().prepareRequest();
		try 
		{
			// With a page size of 20, page 3 gives startRow (3 - 1) * 20 = 40, so the query skips
			// 40 rows and returns at most 20.
			int pageSize = AppConfig.pageSize; //每页显示数量
	   		 int startRow = (this.page -1) * pageSize; //客户端过滤的第一条记录 
			
	   		listEntity = new ArrayList<PrdMoRptWorkEntry>();	   		
			
			//Step 1 加载主资料				
			JSONObject model = new JSONObject();
			model.put("FormId", "PRD_MORPT");
			// The order of these keys fixes the column index each value has in a returned row,
			// from 0 for the entry id up to 38 for the last requirement field. Adding, removing or
			// moving a key shifts every objList.get index below it.
			model.put("FieldKeys", "FEntity_FENTRYID,FID,FBillNo,FDate,FCreateDate"
					+ ",FPrdOrgId.FNumber,FPrdOrgId.FName,FWorkshipId.FNumber,FWorkshipId.FName "
					+ ",FMaterialId,FMaterialId.FNumber,FMaterialId.FName"
					+ ",FMaterialId.FSpecification,FMaterialId.FIsKFPeriod,FMaterialId.FIsBatchManage,FLot,FLot_Text,FMtoNo,FAuxPropId "
					+ ",FProduceDate,FExpiryDate"
					+ ",FUnitId,FUnitId.FNumber,FUnitId.FName"
					+ ",FFinishQty"
					+ ",FQuaQty-FStockInQuaSelOty "
					+ ",FFailQty-FStockInFailSelQty "
					+ ",FScrapQty-FSelScrapInQty "
					+ ",FBFLowId,FMoId,FMoBillNo,FMoEntryId,FMoEntrySeq,FQAIP"
					+ ",FReqSrc,FReqBillNo,FReqBillId,FReqEntrySeq,FReqEntryId");
										

			String filterStr =   " and FID ='" + this.billId + "' ";
			
			// Limits the rows to the one bill id, in document status A or Z and work status A;
			// each returned row is one entry of that bill.
			model.put("FilterString", " FDocumentStatus in ( 'A','Z') and FWorkStatus = 'A' " + filterStr);
			model.put("OrderString", " ");
			model.put("StartRow", startRow);
			model.put("Limit", pageSize);
			model.put("TopRowCount", 2000);
			
			List<List<Object>> list;
			
			 ErpClient man = SessionManager.getClient();						
			 
			 list = man.executeBillQuery(model.toString()); 
			
		 	// A null result leaves listEntity empty, so step 2 makes no further queries.
		 	if(list != null)
		 	{
		 		for(List<Object> objList : list)
		 		{
		 			 PrdMoRptWorkEntry entity = new PrdMoRptWorkEntry();
		 			 
		 			 // Gives each entry a fresh random id, so two loads of the same bill never
		 			 // produce matching FGuidID values.
		 			 entity.setFGuidID(UUID.randomUUID().toString());
		 			 
		 			 entity.setFEntryID(DataConverter.asLong( objList.get(0)));
		 			 entity.setFID(DataConverter.asLong( objList.get(1))); 
		 			 entity.setFBillNo(DataConverter.asString( objList.get(2))); 
		 			 entity.setFDate(DataConverter.formatDate( objList.get(3))); 
		 			 entity.setFCreateDate(DataConverter.formatDateAs( objList.get(4), "yyyy-MM-dd HH:mm:ss")); 
		 			 entity.setFPrdOrgId_FNumber(DataConverter.asString( objList.get(5))); 
		 			 entity.setFPrdOrgId_FName(DataConverter.asString( objList.get(6))); 
		 			 entity.setFWorkshopID_FNumber(""); 
		 			 entity.setFWorkshopID_FName(""); 
		 			 entity.setWorkType("WorkOff"); 
		 			 entity.setFWorkshopID_FNumber(DataConverter.asString( objList.get(7))); 
		 			 entity.setFWorkshopID_FName(DataConverter.asString( objList.get(8)));
		 			 entity.setFMaterialId(DataConverter.asLong( objList.get(9)));
		 			 entity.setFMaterialId_FNumber(DataConverter.asString( objList.get(10))); 
		 			 entity.setFMaterialId_FName(DataConverter.asString( objList.get(11)));
		 			 entity.setFMaterialId_FSpecification(DataConverter.asString( objList.get(12)));
		 			 entity.setFIsKFPeriod(DataConverter.asBoolean( objList.get(13)));
		 			 entity.setFProduceDate("");
		 			 entity.setFExpiryDate("");
		 			 if(entity.getFIsKFPeriod() == true){
		 				 Date d = new Date();
		 				entity.setFProduceDate(DataConverter.currentDate());
		 			 }		 			 
		 			 entity.setFIsBatchManage(DataConverter.asBoolean( objList.get(14))); 
		 			 entity.setFLot(DataConverter.asLong( objList.get(15))); 
		 			 entity.setFLot_Text(DataConverter.asString( objList.get(16)));
		 			 
		 			 // A batch-managed material with a blank lot text gets one built by
		 			 // DataConverter.formatNow with the "yyyyMMdd001" pattern; an existing lot
		 			 // text is kept.
		 			 if(entity.getFIsBatchManage() == true && entity.getFLot_Text().trim().isEmpty()){
		 				 	Date d = new Date();
		 				 	entity.setFLot_Text(DataConverter.formatNow("yyyyMMdd001"));
			 			 }	 
		 			 
		 			 entity.setFMtoNo(DataConverter.asString( objList.get(17))); 
		 			 entity.setFAuxPropId(DataConverter.asLong( objList.get(18))); 
		 			 
		 			 // Only a positive aux property id costs an extra AppUtils.getAuxProp call per
		 			 // row; zero or a negative id gets empty number and name.
		 			 if(entity.getFAuxPropId() > 0){
		 				 AuxPropResult auxPropResult = AppUtils.getAuxProp(entity.getFAuxPropId());
		 				 entity.setFAuxPropId_FNumber(auxPropResult.getFAuxPropId_FNumber());
		 				 entity.setFAuxPropId_FName(auxPropResult.getFAuxPropId_FName());
		 			 }
		 			 else{
		 				 entity.setFAuxPropId_FNumber("");
		 				 entity.setFAuxPropId_FName("");
		 			 }
		 			 
		 			 entity.setFPackingQty(1d);		 			 
		 			 
		 			 entity.setFProduceDate(DataConverter.formatDate( objList.get(19))); 
					 entity.setFExpiryDate(DataConverter.formatDate( objList.get(20))); 			 
					 
					 entity.setFUnitId(DataConverter.asLong( objList.get(21))); //FUNITID
					 entity.setFUnitId_FNumber(DataConverter.asString( objList.get(22))); 
					 entity.setFUnitId_FName(DataConverter.asString( objList.get(23)));
									 
					 // Column 24 is the FFinishQty key, and it is stored as the must quantity.
					 entity.setFMustQty(DataConverter.asDouble( objList.get(24)));//FMUSTQTY										
					 // Columns 25 to 27 hold whatever the server returns for the three subtraction
					 // keys in FieldKeys, read as doubles.
					 double quaQty = DataConverter.asDouble( objList.get(25));//FQuaQty
					 double failQty = DataConverter.asDouble( objList.get(26));// FFailQty
					 double scrapQty = DataConverter.asDouble( objList.get(27));// FScrapQty
					 entity.setFQuaQty(quaQty);
					 entity.setFFailQty(failQty);
					 entity.setFScrapQty(scrapQty);
					 entity.setFBFLowId(DataConverter.asString( objList.get(28))); 
					 entity.setFMoId(DataConverter.asString( objList.get(29))); 
					 entity.setFMoBillNo(DataConverter.asString( objList.get(30))); 
					 entity.setFMoEntryId(DataConverter.asString( objList.get(31))); 
		 			 entity.setFMoEntrySeq(DataConverter.asString( objList.get(32))); 
		 			 entity.setFQAIP(DataConverter.asString( objList.get(33)));
		 			 
		 			 
		 			entity.setFGroup("1");
		 			
		 			 
		 			entity.setFReqSrc(DataConverter.asString( objList.get(34))); 
		 			entity.setFReqBillNo(DataConverter.asString( objList.get(35))); 
		 			entity.setFReqBillId(DataConverter.asString( objList.get(36))); 
		 			entity.setFReqEntrySeq(DataConverter.asString( objList.get(37)));  
		 			entity.setFReqEntryId(DataConverter.asString( objList.get(38))); 
		 			
		 			// Stock and location start empty and unset here, since this query does not
		 			// request them.
		 			entity.setFStockId(0);
		 			entity.setFStockId_FNumber("");
		 			entity.setFStockId_FName("");
		 			entity.setFStockLocId(0);
		 			entity.setFStockLocId_FNumber("");
		 			entity.setFStockLocId_FName("");
		 			entity.setFIsOpenLocation(false);
		 			 
		 			 listEntity.add(entity);
		 		}		 					 		
		 	}
			
		 //Step 2 加载工种资料	
		 for(PrdMoRptWorkEntry workEntry : listEntity)
		 {   
			 // The second query runs once per loaded entry, so a bill with n entries makes n extra
			 // round trips. Its keys fall into three blocks of six columns after the entry id:
			 // employee columns 1 to 6, resource columns 7 to 12 and equipment columns 13 to 18.
			 JSONObject modelSet = new JSONObject();
			 modelSet.put("FormId", "PRD_MORPT");
			 modelSet.put("FieldKeys", "FEntity_FENTRYID "        		
	        		+ ",FEmpSubEntity_FDetailID, FEmpinfoId.FStaffNumber,FEmpinfoId.FName,FEmpWorkStartDate,FEmpWorkEndDate,FEmpHour"
	        		+ ",FResSubEntity_FDetailID, FResId.FNumber,FResId.FName,FResWorkStartDate,FResWorkEndDate,FResHour"
	        		+ ",FEquipmentSubEntity_FDetailID, FEquipmentId.FNumber,FEquipmentId.FName,FEquWorkStartDate,FEquWorkEndDate,FEquHour");
	        		 	          		  
        	String filterStrSet = "  FEntity_FENTRYID ='" + workEntry.getFEntryID() + "' ";
        	            	
        	modelSet.put("FilterString", "" + filterStrSet);
        	modelSet.put("OrderString", " ");
        	modelSet.put("StartRow", 0);
        	// Reuses the page size as the row limit for one entry's detail rows, starting from row
        	// 0.
        	modelSet.put("Limit", pageSize);
        	modelSet.put("TopRowCount", 2000);
        	
        	List<List<Object>> listSet= SessionManager.getClient().executeBillQuery(modelSet.toString());
            
            List<WorkEntry> listWorkEntry = new ArrayList<WorkEntry>();
            
            // Created anew for each entry, so duplicates are removed only within one entry. The
            // key is type plus number, so an employee and a resource with the same number are both
            // kept.
            Map<String, String> mapWorkType = new HashMap<String, String>();
            
            if(listSet != null)
        	 	{
        		 	WorkEntry wEntry = null;	 		 		  	      			
        		 	//人工     	
        		 	for(List<Object> objListSet : listSet)
        		 	{
        		 		wEntry = new WorkEntry();
        		 		wEntry.setFGuidID(UUID.randomUUID().toString());
        		 		wEntry.setFDetailId(DataConverter.asInt(objListSet.get(1)));        		
		     			wEntry.setFType("Emp");
		     			wEntry.setWorkType(workEntry.getWorkType());
		     			wEntry.setFNumber(DataConverter.asString(objListSet.get(2)));
		     			wEntry.setFName(DataConverter.asString(objListSet.get(3)));
		     			wEntry.setFWorkStartDate(DataConverter.formatDateAs(objListSet.get(4), "yyyy-MM-dd HH:mm"));
		     			wEntry.setFWorkEndDate(DataConverter.formatDateAs(objListSet.get(5), "yyyy-MM-dd HH:mm"));
		     			wEntry.setFWorkHour(DataConverter.asDouble(objListSet.get(6)));
		     			// Rows with no employee number are skipped; they may still carry a
		     			// resource or equipment read in the later passes.
		     			if(wEntry.getFNumber().equals("")){
		     			continue;
		     			}
		     			
		     			String workEntrymapkey = wEntry.getFType() +"_" +  wEntry.getFNumber();
						if(mapWorkType.containsKey(workEntrymapkey))
						{
							continue;
						}
						
						listWorkEntry.add(wEntry);
						mapWorkType.put(workEntrymapkey, workEntrymapkey);        	
		     		
		     				            				              		 	
        		 	}
        		 	
        		 //资源 
        		 	for(List<Object> objListSet : listSet)
        		 	{
        		 		wEntry = new WorkEntry();
        		 		wEntry.setFDetailId(DataConverter.asInt(objListSet.get(7)));
        		 		wEntry.setFGuidID(UUID.randomUUID().toString());
		     			wEntry.setFType("Res");
		     			wEntry.setWorkType(workEntry.getWorkType());
		     			wEntry.setFNumber(DataConverter.asString(objListSet.get(8)));
		     			wEntry.setFName(DataConverter.asString(objListSet.get(9)));
		     			wEntry.setFWorkStartDate(DataConverter.formatDateAs(objListSet.get(10), "yyyy-MM-dd HH:mm"));
		     			wEntry.setFWorkEndDate(DataConverter.formatDateAs(objListSet.get(11), "yyyy-MM-dd HH:mm"));
		     			wEntry.setFWorkHour(DataConverter.asDouble(objListSet.get(12)));
		     			
		     			if(wEntry.getFNumber().equals("")){
		     			continue;
		     			}
		     			
		     			String workEntrymapkey = wEntry.getFType() +"_" +  wEntry.getFNumber();
						if(mapWorkType.containsKey(workEntrymapkey))
						{
							continue;
						}
						
						listWorkEntry.add(wEntry);
						mapWorkType.put(workEntrymapkey, workEntrymapkey);        	
		     		
		     				            				              		 	
        		 	}
        		 	
        		 //设备 
        		 	for(List<Object> objListSet : listSet)
        		 	{
        		 		wEntry = new WorkEntry();
        		 		wEntry.setFDetailId(DataConverter.asInt(objListSet.get(13)));
        		 		wEntry.setFGuidID(UUID.randomUUID().toString());
		     			wEntry.setFType("Equ");
		     			wEntry.setWorkType(workEntry.getWorkType());
		     			wEntry.setFNumber(DataConverter.asString(objListSet.get(14)));
		     			wEntry.setFName(DataConverter.asString(objListSet.get(15)));
		     			wEntry.setFWorkStartDate(DataConverter.formatDateAs(objListSet.get(16), "yyyy-MM-dd HH:mm"));
		     			wEntry.setFWorkEndDate(DataConverter.formatDateAs(objListSet.get(17), "yyyy-MM-dd HH:mm"));
		     			wEntry.setFWorkHour(DataConverter.asDouble(objListSet.get(18)));
		     			
		     			
		     			if(wEntry.getFNumber().equals("")){
		     			continue;
		     			}
		     			
		     			String workEntrymapkey = wEntry.getFType() +"_" +  wEntry.getFNumber();
						if(mapWorkType.containsKey(workEntrymapkey))
						{
							continue;
						}
						
						listWorkEntry.add(wEntry);
						mapWorkType.put(workEntrymapkey, workEntrymapkey);        	
		     		
        		 	}
        		}
            
            // Set even when the detail query returned null, giving that entry an empty list.
            workEntry.setListWorkEntry(listWorkEntry); 
            
		 	}
            
		 	// Serialises the whole page of entries, with their work lists, into the string the
		 	// listener receives.
		 	result = AppUtils.toJsonString(listEntity);//转换为json字符串        
			
		} catch (Exception e) 
		{
			// Catching here ends the work at the first failure, so entries loaded before the
			// failure are not returned.
			exception = e;
		}
		
		return exception;
	}



	@Override
	public void onPostExecute(Exception e) {
		 
		super.onPostExecute(e);		
		
		// The request code lets one listener tell this load apart from other requests it has
		// started.
		listener.onHttpResponse(this.requestCode, result, e);
		
	}


	/**
	 * 加载单据
	 * @param page
	 * @param billId
	 */

	public LoadPrdMoRptTask(int page,long billId, HttpResponseListener listener
			, int requestCode) {
		 
		this.page = page;
		this.billId = billId;
		
		this.listener = listener;
		this.requestCode = requestCode;
	}
	

	
}
