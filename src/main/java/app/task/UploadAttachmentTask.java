/*
 * Uploads each file in the list and, for each successful upload, saves a BOS_Attachment record
 * that links the file to the bill given by interId, billNo and billType. All work runs in
 * doInBackground. Per-file errors and the final success and failure counts accumulate in a
 * WebServiceOptResult, which is serialised into resultText and delivered with requestCode to the
 * listener in onPostExecute. An exception stops the remaining files, leaves resultText as "" and
 * is passed to the listener.
 */
package app.task;

import android.os.AsyncTask;
import android.util.Base64;

import app.barcode.DataConverter;
import app.callback.HttpResponseListener;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.FileUploadResult;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传附件
 */
public final class UploadAttachmentTask extends AsyncTask<Void, Integer, Exception> {

    final HttpResponseListener listener;

    final int requestCode;

    /**
     * 文件列表
     */
    final List files;

    String resultText = "";

    final long interId;

    final String billNo;

    final String billType;


    /**
     * 上传附件
     *
     * @param files
     * @param interId
     * @param billNo
     * @param billType
     * @param listener
     * @param requestCode
     */
    public UploadAttachmentTask(List files, long interId, String billNo, String billType, HttpResponseListener listener, int requestCode) {
        super();
        this.files = files;
        this.interId = interId;
        this.billNo = billNo;
        this.billType = billType;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    protected Exception doInBackground(Void... params) {
        Exception exception = null;
        //文件存储方式
        int fileStorageType = FileUploader.getStorageType();
        User loginUser = WmsApplication.instance.getCurrentUser();
        try {
            //初始化操作结果
            WebServiceOptResult webServiceOptResult = new WebServiceOptResult(true, "");
            int successCount = 0;
            int failCount = 0;
            // An empty list skips the loop, and the result then holds only the success summary
            // with a count of 0.
            for (int i = 0; i <= files.size() - 1; i++) {
                // 获取文件名
                String fileName = ((File) files.get(i)).getName();
                // 返回文件上传结果
                FileUploadResult fileUploadResult = FileUploader.uploadFile((File) files.get(i));
                //上传是否成功
                if (!fileUploadResult.isSuccess()) {
                    // The message uses a 1-based position. For example, a failure on the third
                    // file is reported as 第3张.
                    failCount++;
                    webServiceOptResult.AddResult("第" + (i + 1) + "张上传错误：" + fileUploadResult.getMessage() + ";");
                } else {
                    // 组织调用WebService方法的json参数
                    JSONObject jsonProperties = AppUtils.buildSaveParams(loginUser);
                    // 文件大小(KB)
                    double fileSize = Math.round(fileUploadResult.getFileSize() / 1024d);
                    JSONObject model = new JSONObject();
                    // The model is attached before it is filled. Later puts on the same JSONObject
                    // still appear in jsonProperties.
                    jsonProperties.put("Model", model);
                    model.put("FID", 0);
                    model.put("FInterID", interId);
                    model.put("FSourceId", 0);
                    model.put("FEntryKey", " ");
                    model.put("FEntryInterID", "-1");
                    // 单据编号
                    model.put("FBillNo", billNo);
                    // 单据类型
                    model.put("FBillType", billType);
                    //文件别名
                    model.put("FaliasFileName", "PDA上传图片");
                    //文件名称
                    model.put("FAttachmentName", fileName);
                    //文件大小单位KB
                    model.put("FAttachmentSize", fileSize);
                    //文件格式
                    model.put("FExtName", ".jpg");
                    //文件描述
                    model.put("FAttachmentDes", "PDA上传图片");
                    // 文件存储类型
                    model.put("FFileStorage", fileStorageType);
                    // Storage type 0 sends the file content as Base64 inside the record. Any other
                    // value sends only the file id returned by the upload.
                    if (fileStorageType == 0) {
                        model.put("FAttachment", Base64.encodeToString(AppUtils.readFileBytes((File) files.get(i)), Base64.DEFAULT));
                    } else {
                        model.put("FFileId", fileUploadResult.getFileId());
                    }
                    //创建时间
                    Date date = new Date();
                    model.put("FCreateTime", DataConverter.formatNow("yyyy-MM-dd HH:mm:ss"));
                    // 调用ws写入附件记录
                    if (AppUtils.saveBillDefault("BOS_Attachment", jsonProperties, false, false, false).getSuccess())
                        successCount++;
                    else
                        failCount++;
                }
            }
            // The summary is appended after any per-file error messages. The failure count is
            // added only when at least one file failed, whether in the upload or in the record
            // save.
            webServiceOptResult.AddResult("统计:成功上传" + successCount + "张;");
            if (failCount > 0)
                webServiceOptResult.AddResult("失败上传" + failCount + "张;");

            resultText = AppUtils.toJsonString(webServiceOptResult);
        } catch (Exception e) {
            exception = e;
        }
        return exception;
    }


    protected void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        // The listener receives the counts JSON on success, or an empty string together with the
        // exception.
        listener.onHttpResponse(requestCode, resultText, exception);
    }
}
