package app.task;

import com.hj.wms.model.BaseDataFormModel;

/**
 * 网络后台基础资料格式集合
 */
public class BaseDataForms {

    /**
     * 组织表单
     */
    public final static BaseDataFormModel orgForm = new BaseDataFormModel("ORG_Organizations","组织");

    /**
     * 部门表单
     */
    public final static BaseDataFormModel departmentForm = new BaseDataFormModel("BD_Department","部门");

    /**
     * 客户表单
     */
    public final static BaseDataFormModel customerForm = new BaseDataFormModel("BD_Customer","客户");


    /**
     * 供应商表单
     */
    public final static BaseDataFormModel supplierForm = new BaseDataFormModel("BD_Supplier","供应商");

    /**
     * 物料表单
     */
    public final static BaseDataFormModel materialForm = new BaseDataFormModel("BD_MATERIAL","物料");

    /**
     * 物料单位表单
     */
    public final static BaseDataFormModel materialUnitForm = new BaseDataFormModel("BD_MATERIALUNITCONVERT","物料单位");

    /**
     * 汇报类型表单
     */
    public final static BaseDataFormModel reportTypeForm = new BaseDataFormModel("PRD_REPORTTYPE","汇报类型");

    /**
     * 辅助属性表单
     */
    public final static BaseDataFormModel auxPropForm = new BaseDataFormModel("BD_AUXPROP","辅助属性组合列表");

    /**
     * 批号表单
     */
    public final static BaseDataFormModel batchFileForm = new BaseDataFormModel("BD_BatchMainFile","批号主档");

    /**
     * 批号表单(Extends)
     */
    public final static BaseDataFormModel batchFileExForm = new BaseDataFormModel("BD_BatchMainFileEx","批号主档");

    /**
     * 仓库表单
     */
    public final static BaseDataFormModel stockForm = new BaseDataFormModel("BD_STOCK","仓库");

    /**
     * 仓位表单
     */
    public final static BaseDataFormModel stockLocForm = new BaseDataFormModel("BD_STOCKLOC","仓位");

    /**
     * 资产位置
     */
    public final static BaseDataFormModel fixedAssetPositionForm = new BaseDataFormModel("FA_POSITION","资产位置");

    /**
     * 员工任岗信息
     */
    public final static BaseDataFormModel staffForm = new BaseDataFormModel("BD_NEWSTAFF","员工任岗信息");


    /**
     * 辅助资料
     */
    public final static BaseDataFormModel assistantDataForm = new BaseDataFormModel("BOS_ASSISTANTDATA_DETAIL","辅助资料");


    /**
     * 员工
     */
    public final static BaseDataFormModel employeeForm = new BaseDataFormModel("BD_Empinfo","员工");

    /**
     * 班次
     */
    public final static BaseDataFormModel shiftSliceForm = new BaseDataFormModel("ENG_SHIFTSLICE","班次");

    /**
     * 班组
     */
    public final static BaseDataFormModel shiftGroupForm = new BaseDataFormModel("PRD_ShiftGroup","班组");


    /**
     * 资源
     */
    public final static BaseDataFormModel resourceForm = new BaseDataFormModel("ENG_Resource","资源");

    /**
     * 设备
     */
    public final static BaseDataFormModel equipmentForm = new BaseDataFormModel("ENG_Equipment","设备");

    /**
     * 模具
     */
    public final static BaseDataFormModel mouldForm = new BaseDataFormModel("ENG_Mould","模具");

    /**
     * 缺陷类型
     */
    public final static BaseDataFormModel defectTypeForm = new BaseDataFormModel("QM_DefectType","缺陷类型");

    /**
     * 缺陷原因
     */
    public final static BaseDataFormModel defectReasonForm = new BaseDataFormModel("QM_DEFECTREASON","缺陷原因");

    /**
     * 缺陷后果
     */
    public final static BaseDataFormModel defectResultForm = new BaseDataFormModel("QM_DEFECTRESULT","缺陷后果");

    /**
     * 检测值
     */
    public final static BaseDataFormModel inspectValueForm = new BaseDataFormModel("QM_InspectValue","检测值");

}
