/*
 * Builds bar-code text from base data and bill entries, and parses such text back into a
 * BarCodeSetting, using the current user's bar-code prefixes as field markers. Each build method
 * reads the setting from WmsApplication.instance and appends prefix-plus-value pairs, with no
 * separator, in a fixed order. parseBarCode reverses this for many field kinds: for each prefix it
 * calls extractValue, which takes the text after the prefix up to the next "(" or the end of the
 * code. Both directions need a current user whose setting holds the same prefixes, because values
 * are found only through those prefixes. firstLine cuts multi-line scanned input down to its first
 * line.
 */
package app.barcode;

import app.json.AppUtils;
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BaseData;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.OperationReportEntry;
import com.hj.wms.model.PrdInstockEntry;

/**
 * 条码帮助类，根据条码配置信息生成条码
 * 
 * 
 */
public class BarCodeHelper {

	/**
	 * Used by firstLine as the split pattern; String.split treats it as a regular expression, and
	 * "\n" matches a newline character.
	 */
	public static String NEWLINE = "\n";

	/**
	 * 根据基础资料生成员工的条码
	 * 
	 * @param baseData
	 * @return
	 */
	public static String buildEmpIdCode(BaseData baseData) {
		// Needs a current user; the prefixes used here are the ones parseBarCode later searches
		// for, so a code built under one user's prefixes is read back only where the same prefixes
		// are configured.
		BarCodeSetting barCodeSetting = WmsApplication.instance.getCurrentUser()
				.getBarCodeSetting();

		StringBuilder codeField = new StringBuilder();
		// Each part is prefix immediately followed by value, e.g. a prefix "(E)" and id 5 give
		// "(E)5". extractValue ends a value at the next "(", so a value is cut cleanly only when
		// the following prefix starts with "(" or the value is the last part. A null String value
		// would appear as the text null.
		String temp = barCodeSetting.getFEmpIdPrefix() + baseData.getFID();
		codeField.append(temp);
		// The order id, number, name matches the three employee fields parseBarCode fills,
		// although parsing finds each by prefix rather than by position.
		temp = barCodeSetting.getFEmpId_FNumberPrefix() + baseData.getFNumber();
		codeField.append(temp);
		temp = barCodeSetting.getFEmpId_FNamePrefix() + baseData.getFName();
		codeField.append(temp);
		return codeField.toString();
	}

	/**
	 * 根据基础资料生成设备的条码
	 * 
	 * @param baseData
	 * @return
	 */
	public static String buildEquipmentIdCode(BaseData baseData) {
		// Same three-part layout as buildEmpIdCode with equipment prefixes; parseBarCode reads the
		// parts into FEquipmentId, FEquipmentId_FNumber and FEquipmentId_FName.
		BarCodeSetting barCodeSetting = WmsApplication.instance.getCurrentUser()
				.getBarCodeSetting();

		StringBuilder codeField = new StringBuilder();
		String temp = barCodeSetting.getFEquipmentIdPrefix()
				+ baseData.getFID();
		codeField.append(temp);
		temp = barCodeSetting.getFEquipmentId_FNumberPrefix()
				+ baseData.getFNumber();
		codeField.append(temp);
		temp = barCodeSetting.getFEquipmentId_FNamePrefix()
				+ baseData.getFName();
		codeField.append(temp);
		return codeField.toString();
	}

	/**
	 * 根据基础资料生成模具的条码
	 * 
	 * @param baseData
	 * @return
	 */
	public static String buildMouldIdCode(BaseData baseData) {
		// Same three-part layout with mould prefixes; parseBarCode fills FMouldId,
		// FMouldId_FNumber and FMouldId_FName from them.
		BarCodeSetting barCodeSetting = WmsApplication.instance.getCurrentUser()
				.getBarCodeSetting();

		StringBuilder codeField = new StringBuilder();
		String temp = barCodeSetting.getFMouldIdPrefix() + baseData.getFID();
		codeField.append(temp);
		temp = barCodeSetting.getFMouldId_FNumberPrefix()
				+ baseData.getFNumber();
		codeField.append(temp);
		temp = barCodeSetting.getFMouldId_FNamePrefix() + baseData.getFName();
		codeField.append(temp);
		return codeField.toString();
	}

	/**
	 * 根据基础资料生成资源的条码
	 * 
	 * @param baseData
	 * @return
	 */
	public static String buildResIdCode(BaseData baseData) {
		// Same three-part layout with resource prefixes, read back into the FResId fields by
		// parseBarCode.
		BarCodeSetting barCodeSetting = WmsApplication.instance.getCurrentUser()
				.getBarCodeSetting();

		StringBuilder codeField = new StringBuilder();
		String temp = barCodeSetting.getFResIdPrefix() + baseData.getFID();
		codeField.append(temp);
		temp = barCodeSetting.getFResId_FNumberPrefix() + baseData.getFNumber();
		codeField.append(temp);
		temp = barCodeSetting.getFResId_FNamePrefix() + baseData.getFName();
		codeField.append(temp);
		return codeField.toString();
	}

	/**
	 * 根据基础资料生成班组的条码
	 * 
	 * @param baseData
	 * @return
	 */
	public static String buildShiftGroupIdCode(BaseData baseData) {
		// Same three-part layout with shift-group prefixes, read back into the FShiftGroupId
		// fields by parseBarCode.
		BarCodeSetting barCodeSetting = WmsApplication.instance.getCurrentUser()
				.getBarCodeSetting();

		StringBuilder codeField = new StringBuilder();
		String temp = barCodeSetting.getFShiftGroupIdPrefix()
				+ baseData.getFID();
		codeField.append(temp);
		temp = barCodeSetting.getFShiftGroupId_FNumberPrefix()
				+ baseData.getFNumber();
		codeField.append(temp);
		temp = barCodeSetting.getFShiftGroupId_FNamePrefix()
				+ baseData.getFName();
		codeField.append(temp);
		return codeField.toString();
	}

	/**
	 * 根据基础资料生成班次的条码
	 * 
	 * @param baseData
	 * @return
	 */
	public static String buildShiftSliceIdCode(BaseData baseData) {
		// Same three-part layout with shift-slice prefixes, read back into the FShiftSliceId
		// fields by parseBarCode.
		BarCodeSetting barCodeSetting = WmsApplication.instance.getCurrentUser()
				.getBarCodeSetting();

		StringBuilder codeField = new StringBuilder();
		String temp = barCodeSetting.getFShiftSliceIdPrefix()
				+ baseData.getFID();
		codeField.append(temp);
		temp = barCodeSetting.getFShiftSliceId_FNumberPrefix()
				+ baseData.getFNumber();
		codeField.append(temp);
		temp = barCodeSetting.getFShiftSliceId_FNamePrefix()
				+ baseData.getFName();
		codeField.append(temp);
		return codeField.toString();
	}

	/**
	 * 用条码配置信息组成条码
	 * 
	 * @param billEntry
	 * @return
	 */
	public static String buildBillEntryCode(BillEntryModel billEntry) {
		// Unlike the base-data builders, each section here is appended only when its source value
		// is present, so the code holds a varying subset of prefixes; parseBarCode gives an empty
		// string for any text field whose prefix is absent.
		BarCodeSetting barCodeSetting = WmsApplication.instance.getCurrentUser()
				.getBarCodeSetting();
		StringBuilder codeField = new StringBuilder();
		// The material id is written only when the material number is non-empty; the id value
		// itself is not checked.
		if (billEntry.getFMaterialId_FNumber() != null
				&& !billEntry.getFMaterialId_FNumber().equals("")) {
			String temp = barCodeSetting.getFMaterialIdPrefix()
					+ billEntry.getFMaterialId();
			codeField.append(temp);
			temp = barCodeSetting.getFMaterialId_FNumberPrefix()
					+ billEntry.getFMaterialId_FNumber();
			codeField.append(temp);
		}
		if (billEntry.getFLot_Text() != null
				&& !billEntry.getFLot_Text().equals("")) {
			String temp = barCodeSetting.getFLotPrefix()
					+ billEntry.getFLot_Text();
			codeField.append(temp);
		}
		// Produce date and expiry date are written as their text form; parseBarCode stores them
		// back as strings without parsing a date.
		if (billEntry.getFProduceDate() != null
				&& !billEntry.getFProduceDate().equals("")) {
			String temp = barCodeSetting.getFProduceDatePrefix()
					+ billEntry.getFProduceDate();
			codeField.append(temp);
		}
		if (billEntry.getFExpiryDate() != null
				&& !billEntry.getFExpiryDate().equals("")) {
			String temp = barCodeSetting.getFExpiryDatePrefix()
					+ billEntry.getFExpiryDate();
			codeField.append(temp);
		}
		// Shelf-life period and unit are written together when the entry is flagged; parseBarCode
		// does not read this flag back from them, it sets FIsKFPeriod from a non-empty produce
		// date instead.
		if (billEntry.getFIsKFPeriod()) {
			String temp = barCodeSetting.getFExpPeriodPrefix()
					+ billEntry.getFExpPeriod();
			codeField.append(temp);
			temp = barCodeSetting.getFExpUnitPrefix() + billEntry.getFExpUnit();
			codeField.append(temp);
		}
		// The auxiliary property needs both a non-empty number and a positive id; an id of 0 skips
		// the whole section even when a number exists.
		if (billEntry.getFAuxPropId_FNumber() != null
				&& !billEntry.getFAuxPropId_FNumber().equals("")
				&& billEntry.getFAuxPropId() > 0) {

			String temp = barCodeSetting.getFAuxPropIdPrefix()
					+ billEntry.getFAuxPropId();
			codeField.append(temp);
			temp = barCodeSetting.getFAuxPropId_FNumberPrefix()
					+ billEntry.getFAuxPropId_FNumber();
			codeField.append(temp);
		}
		if (billEntry.getFMtoNo() != null && !billEntry.getFMtoNo().equals("")) {
			String temp = barCodeSetting.getFMtoNoPrefix()
					+ billEntry.getFMtoNo();
			codeField.append(temp);
		}
		// The serial value is written through its toString form, and parseBarCode stores the
		// extracted text in FSN as a plain string.
		if (billEntry.getFSNS() != null
				&& !billEntry.getFSNS().toString().equals("")) {
			String temp = barCodeSetting.getFSNPrefix()
					+ billEntry.getFSNS().toString();
			codeField.append(temp);
		}
		// Writes the flag as the literal 1, which is the exact text parseBarCode compares against
		// to set FIsSNManage.
		if (billEntry.getFIsSNManage()) {
			String temp = barCodeSetting.getFISSNPrefix() + "1";
			codeField.append(temp);
		}
		// Same rule as the auxiliary property: the unit section needs a non-empty number and an id
		// above 0.
		if (billEntry.getFUnitId_FNumber() != null
				&& !billEntry.getFUnitId_FNumber().equals("")
				&& billEntry.getFUnitId() > 0) {
			String temp = barCodeSetting.getFUnitIdPrefix()
					+ billEntry.getFUnitId();
			codeField.append(temp);
			temp = barCodeSetting.getFUnitId_FNumberPrefix()
					+ billEntry.getFUnitId_FNumber();
			codeField.append(temp);
		}
		return codeField.toString();
	}

	/**
	 * 用条码配置的前缀信息组成仓库和仓位的条码
	 * 
	 * @param billEntry
	 * @return
	 */
	public static String buildStockCode(BillEntryModel billEntry) {
		// Warehouse and location sections carry id, number and name, so parseBarCode can fill all
		// three stock fields and all three location fields.
		BarCodeSetting barCodeSetting = WmsApplication.instance.getCurrentUser()
				.getBarCodeSetting();
		StringBuilder codeField = new StringBuilder();
		if (billEntry.getFStockId_FNumber() != null
				&& !billEntry.getFStockId_FNumber().equals("")) {
			String temp = barCodeSetting.getFStockIdPrefix()
					+ billEntry.getFStockId();
			codeField.append(temp);
			temp = barCodeSetting.getFStockId_FNumberPrefix()
					+ billEntry.getFStockId_FNumber();
			codeField.append(temp);
			temp = barCodeSetting.getFStockId_FNamePrefix()
					+ billEntry.getFStockId_FName();
			codeField.append(temp);
		}
		// The location section additionally requires a positive location id, while the warehouse
		// section is keyed only on a non-empty number.
		if (billEntry.getFStockLocId_FNumber() != null
				&& !billEntry.getFStockLocId_FNumber().equals("")
				&& billEntry.getFStockLocId() > 0) {
			String temp = barCodeSetting.getFStockLocIdPrefix()
					+ billEntry.getFStockLocId();
			codeField.append(temp);
			temp = barCodeSetting.getFStockLocId_FNumberPrefix()
					+ billEntry.getFStockLocId_FNumber();
			codeField.append(temp);
			temp = barCodeSetting.getFStockLocId_FNamePrefix()
					+ billEntry.getFStockLocId_FName();
			codeField.append(temp);
		}
		return codeField.toString();
	}

	/**
	 * 工序汇报分录的条码（分录内码和明细内码）
	 * 
	 * @param billEntry
	 * @return
	 */
	public static String buildOperationReportCode(
			OperationReportEntry billEntry) {
		// Both ids are always written with no presence check; parseBarCode reads them back into
		// FEntryId and FDetailId.
		BarCodeSetting barCodeSetting = WmsApplication.instance.getCurrentUser()
				.getBarCodeSetting();

		StringBuilder codeField = new StringBuilder();
		String temp = barCodeSetting.getFEntryIdPrefix()
				+ billEntry.getFEntryID();
		codeField.append(temp);
		temp = barCodeSetting.getFDetailIdPrefix() + billEntry.getFDetailID();
		codeField.append(temp);
		return codeField.toString();
	}

	/**
	 * 生产入库单
	 * 
	 * @param billEntry
	 * @return
	 */
	public static String buildPrdInstockCode(PrdInstockEntry billEntry) {
		BarCodeSetting barCodeSetting = WmsApplication.instance.getCurrentUser()
				.getBarCodeSetting();

		StringBuilder codeField = new StringBuilder();
		String temp = barCodeSetting.getFEntryIdPrefix()
				+ billEntry.getFEntryID();
		codeField.append(temp);
		// The bill number goes under the source-bill prefix, so parseBarCode stores it in
		// FSrcBillNo, not FBillNo.
		temp = barCodeSetting.getFSrcBillNoPrefix() + billEntry.getFBillNo();
		codeField.append(temp);
		return codeField.toString();
	}

	/**
	 * 条码解析
	 * 
	 * @param bCode
	 * @return
	 */
	public static BarCodeSetting parseBarCode(String bCode) {
		// Returned with its default field values when no bar-code setting is present, since the
		// block below is then skipped.
		BarCodeSetting barCode = new BarCodeSetting();

		// The outer catch means an exception partway through returns the object with only the
		// fields filled before it.
		try {
			if (WmsApplication.instance.hasBarCodeSetting()) {
				// Round-trips the user's setting through JSON so that the prefixes are present on
				// the object being filled in; values are written on this parsed object rather than
				// on the object getCurrentUser returns.
				barCode = AppUtils.parseJsonObject(
						AppUtils.toJsonString(WmsApplication.instance.getCurrentUser()
								.getBarCodeSetting()), BarCodeSetting.class);
				String value = extractValue(bCode, barCode.getFMaterialIdPrefix());
				try {
					// The empty check avoids parsing ""; a non-numeric value still throws, is
					// printed and caught, and FMaterialId keeps the value the JSON copy held.
					if (!value.equals("")) {
						barCode.setFMaterialId(Integer.parseInt(value));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode,
						barCode.getFMaterialId_FNumberPrefix());
				barCode.setFMaterialId_FNumber(value);
				value = extractValue(bCode, barCode.getFMaterialId_FNamePrefix());
				barCode.setFMaterialId_FName(value);

				// extractValue returns "" rather than null for a missing prefix, so equals is
				// called on a non-null value; a missing material name falls back to the material
				// number.
				if (barCode.getFMaterialId_FName().equals("")) {
					barCode.setFMaterialId_FName(barCode.getFMaterialId_FNumber());
				}

				value = extractValue(bCode, barCode.getFSNPrefix());
				barCode.setFSN(value);

				value = extractValue(bCode, barCode.getFISSNPrefix());
				// Only the exact text 1 sets the flag; any other value, including empty, leaves
				// FIsSNManage as the copy held it.
				if (value != null && value.equals("1")) {
					barCode.setFIsSNManage(true);
				} 
				value = extractValue(bCode, barCode.getFLotPrefix());
				barCode.setFLot_Text(value);
				// A non-empty lot marks the result as batch-managed.
				if (barCode.getFLot_Text() != null
						&& !barCode.getFLot_Text().equals("")) {
					barCode.setFIsBatchManage(true);
				}
				value = extractValue(bCode, barCode.getFProduceDatePrefix());
				barCode.setFProduceDate(value);
				value = extractValue(bCode, barCode.getFLotPrefix());
				barCode.setFLot_Text(value);
				// Shelf-life management is inferred from a non-empty produce date, not from the
				// period prefix.
				if (barCode.getFProduceDate() != null
						&& !barCode.getFProduceDate().equals("")) {
					barCode.setFIsKFPeriod(true);
				}
				value = extractValue(bCode, barCode.getFExpiryDatePrefix());
				barCode.setFExpiryDate(value);

				value = extractValue(bCode, barCode.getFUnitIdPrefix());
				try {
					// No empty check here: a missing unit prefix makes Integer.parseInt("") throw,
					// the exception is printed, and FUnitId keeps its copied value.
					barCode.setFUnitId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode, barCode.getFUnitId_FNumberPrefix());
				barCode.setFUnitId_FNumber(value);
				value = extractValue(bCode, barCode.getFUnitId_FNamePrefix());
				barCode.setFUnitId_FName(value);

				// A missing unit name falls back to the unit number, as for material.
				if (barCode.getFUnitId_FName().equals("")) {
					barCode.setFUnitId_FName(barCode.getFUnitId_FNumber());
				}

				value = extractValue(bCode, barCode.getFExpPeriodPrefix());
				try {
					// The shelf-life period is parsed as an integer; failure keeps the copied
					// value.
					barCode.setFExpPeriod(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode, barCode.getFExpUnitPrefix());
				barCode.setFExpUnit(value);

				value = extractValue(bCode, barCode.getFMtoNoPrefix());
				barCode.setFMtoNo(value);

				value = extractValue(bCode, barCode.getFAuxPropIdPrefix());
				try {
					if (!value.equals("")) {
						barCode.setFAuxPropId(Integer.parseInt(value));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode,
						barCode.getFAuxPropId_FNumberPrefix());
				barCode.setFAuxPropId_FNumber(value);
				value = extractValue(bCode, barCode.getFAuxPropId_FNamePrefix());
				barCode.setFAuxPropId_FName(value);

				if (barCode.getFAuxPropId_FName().equals("")) {
					barCode.setFAuxPropId_FName(barCode.getFAuxPropId_FNumber());
				}
				// FIsAuxProp turns on only when the auxiliary id ends up above 0, which needs the
				// parse above to succeed or the copy to hold a positive id.
				if (barCode.getFAuxPropId() > 0) {
					barCode.setFIsAuxProp(true);
				}
				value = extractValue(bCode, barCode.getFQtyPrefix());
				try {
					// Quantity defaults to 1.0 when the prefix is missing or the text is not a
					// number, e.g. "" or "abc"; "2.5" gives 2.5.
					barCode.setFQty(Double.parseDouble(value));
				} catch (Exception e) {
					barCode.setFQty(1.0);
				}
				value = extractValue(bCode, barCode.getFPackingQtyPrefix());
				try {
					// Packing quantity uses the same fallback of 1.0.
					barCode.setFPackingQty(Double.parseDouble(value));
				} catch (Exception e) {
					barCode.setFPackingQty(1.0);
				}

				// The remaining id fields follow one pattern: a failed integer parse is printed
				// and leaves the id unchanged, while the number and name fields take the extracted
				// text or "".
				value = extractValue(bCode, barCode.getFStockIdPrefix());
				try {
					barCode.setFStockId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode, barCode.getFStockId_FNumberPrefix());
				barCode.setFStockId_FNumber(value);
				value = extractValue(bCode, barCode.getFStockId_FNamePrefix());
				barCode.setFStockId_FName(value);
				value = extractValue(bCode, barCode.getFStockLocIdPrefix());
				try {
					barCode.setFStockLocId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode,
						barCode.getFStockLocId_FNumberPrefix());
				barCode.setFStockLocId_FNumber(value);
				value = extractValue(bCode,
						barCode.getFStockLocId_FNamePrefix());
				barCode.setFStockLocId_FName(value);

				value = extractValue(bCode, barCode.getFEmpIdPrefix());
				try {
					barCode.setFEmpId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode, barCode.getFEmpId_FNumberPrefix());
				barCode.setFEmpId_FNumber(value);
				value = extractValue(bCode, barCode.getFEmpId_FNamePrefix());
				barCode.setFEmpId_FName(value);

				value = extractValue(bCode, barCode.getFShiftSliceIdPrefix());
				try {
					barCode.setFShiftSliceId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode,
						barCode.getFShiftSliceId_FNumberPrefix());
				barCode.setFShiftSliceId_FNumber(value);
				value = extractValue(bCode,
						barCode.getFShiftSliceId_FNamePrefix());
				barCode.setFShiftSliceId_FName(value);

				value = extractValue(bCode, barCode.getFShiftGroupIdPrefix());
				try {
					barCode.setFShiftGroupId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode,
						barCode.getFShiftGroupId_FNumberPrefix());
				barCode.setFShiftGroupId_FNumber(value);
				value = extractValue(bCode,
						barCode.getFShiftGroupId_FNamePrefix());
				barCode.setFShiftGroupId_FName(value);
				value = extractValue(bCode, barCode.getFResIdPrefix());
				try {
					barCode.setFResId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode, barCode.getFResId_FNumberPrefix());
				barCode.setFResId_FNumber(value);
				value = extractValue(bCode, barCode.getFResId_FNamePrefix());
				barCode.setFResId_FName(value);
				value = extractValue(bCode,
						barCode.getFEquipmentIdPrefix());
				try {
					barCode.setFEquipmentId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode,
						barCode.getFEquipmentId_FNumberPrefix());
				barCode.setFEquipmentId_FNumber(value);
				value = extractValue(bCode,
						barCode.getFEquipmentId_FNamePrefix());
				barCode.setFEquipmentId_FName(value);
				value = extractValue(bCode,
						barCode.getFMouldIdPrefix());
				try {
					barCode.setFMouldId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode,
						barCode.getFMouldId_FNumberPrefix());
				barCode.setFMouldId_FNumber(value);
				value = extractValue(bCode, barCode.getFMouldId_FNamePrefix());
				barCode.setFMouldId_FName(value);

				value = extractValue(bCode,
						barCode.getFDeptIdPrefix());
				try {
					barCode.setFDeptId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode, barCode.getFDeptId_FNumberPrefix());
				barCode.setFDeptId_FNumber(value);
				value = extractValue(bCode, barCode.getFDeptId_FNamePrefix());
				barCode.setFDeptId_FName(value);

				// Defect type, reason and result are read only by this method; none of the build
				// methods in this class write their prefixes.
				value = extractValue(bCode, barCode.getFDefectTypeIdPrefix());
				try {
					barCode.setFDefectTypeId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode, barCode.getFDefectTypeId_FNumberPrefix());
				barCode.setFDefectTypeId_FNumber(value);
				value = extractValue(bCode, barCode.getFDefectTypeId_FNamePrefix());
				barCode.setFDefectTypeId_FName(value);

				value = extractValue(bCode, barCode.getFDefectReasonIdPrefix());
				try {
					barCode.setFDefectReasonId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode, barCode.getFDefectReasonId_FNumberPrefix());
				barCode.setFDefectReasonId_FNumber(value);
				value = extractValue(bCode, barCode.getFDefectReasonId_FNamePrefix());
				barCode.setFDefectReasonId_FName(value);

				value = extractValue(bCode, barCode.getFDefectResultIdPrefix());
				try {
					barCode.setFDefectResultId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				value = extractValue(bCode, barCode.getFDefectResultId_FNumberPrefix());
				barCode.setFDefectResultId_FNumber(value);
				value = extractValue(bCode, barCode.getFDefectResultId_FNamePrefix());
				barCode.setFDefectResultId_FName(value);

				// 截取条码中的分录内码
				value = extractValue(bCode, barCode.getFEntryIdPrefix());
				try {
					// Entry and detail ids come from codes such as those of
					// buildOperationReportCode and buildPrdInstockCode.
					barCode.setFEntryId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 截取条码中的明细内码
				value = extractValue(bCode,
						barCode.getFDetailIdPrefix());
				try {
					barCode.setFDetailId(Integer.parseInt(value));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// 截取条码中的单号，源单单号
				value = extractValue(bCode, barCode.getFBillNoPrefix());
				// Bill number and source bill number are read under separate prefixes, so each
				// lands only in its own field.
				barCode.setFBillNo(value);
				value = extractValue(bCode, barCode.getFSrcBillNoPrefix());
				barCode.setFSrcBillNo(value);
				// 截取条码中的日期
				value = extractValue(bCode, barCode.getFDatePrefix());
				// The date is kept as raw text, with no format check.
				barCode.setFDate(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return barCode;
	}

	/**
	 * 根据前缀找出后面的值（到下一个"("为止）
	 * 
	 * @param bCode
	 * @param prefix
	 * @return
	 */
	public static String extractValue(String bCode, String prefix) {
		// Starts empty so that a missing prefix, or a null argument whose NullPointerException is
		// caught, yields "" rather than null.
		String value = "";
		try {
			if (bCode.contains(prefix)) {
				// Only the first occurrence of the prefix is used.
				int prefixIndex = bCode.indexOf(prefix);
				// The search for "(" starts after the prefix, so a "(" inside the prefix itself is
				// not taken as the end; e.g. prefix "(B)" in "(A)12(B)X" starts the value at index
				// 8, finds no later "(", and yields "X", while prefix "(A)" yields "12".
				int end = bCode.indexOf("(", prefixIndex + prefix.length());
				// With no later "(", the value runs to the end of the code.
				if (end < 0)
					end = bCode.length();
				value = bCode.substring(prefixIndex + prefix.length(), end);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * 返回条码的第一行
	 * 
	 * @param bCode
	 * @return
	 */
	public static String firstLine(String bCode) {
		String sBarCode = "";
		// split drops trailing empty strings; "A\nB" gives ["A", "B"], so the result is "A". A
		// null bCode throws here, since nothing catches it.
		String[] sLines = bCode.split(NEWLINE);
		// Length is 0 only when bCode holds nothing but newlines, e.g. "\n\n", and then bCode is
		// returned unchanged; an empty bCode splits into one empty element and so returns "".
		if (sLines.length >= 1)
			sBarCode = sLines[0];
		else {
			sBarCode = bCode;
		}
		return sBarCode;
	}
}
