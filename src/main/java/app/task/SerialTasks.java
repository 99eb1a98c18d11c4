package app.task;

import app.callback.HttpResponseListener;

import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;

import java.util.List;

/**
 * 序列号（BD_SerialMainFile）任务入口。
 */
public class SerialTasks {
    /** 表单标识 BD_SerialMainFile。 */
    public static String serialMainFormId = "BD_SerialMainFile";

    /**
     * 为分录加载序列号。
     *
     * @param enBean      分录
     * @param sns         序列号集合
     * @param page        页码
     * @param requestCode 请求码
     * @param listener    回调监听器
     */
    public static void runSerialLoad(BillEntryModel enBean,
                                      List<BillEntrySN> sns,
                                      int page,
                                      int requestCode,
                                      HttpResponseListener listener) {
        // The page comes first, ahead of the entry and its serial list. execute() runs
        // asynchronously, so this returns before loading finishes.
        new SerialNumberLoader(page, enBean, sns, listener, requestCode).execute();
    }

}
