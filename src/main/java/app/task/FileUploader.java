/*
 * Uploads files to an attachment service and reads the file storage type from the server.
 * uploadFile builds a query URL from the encoded file name, the current user's database id and the
 * session token, sends the file through AppUtils.uploadFile and turns the parsed reply into a
 * FileUploadResult. Any failure yields an unsuccessful result instead of an exception.
 * uploadFilesAsync hands a batch to UploadAttachmentTask, and getStorageType falls back to the
 * configured value when the user lacks the patch flag or the server call fails.
 */
package app.task;

import app.config.AppConfig;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.AttachmentResult;
import com.hj.wms.model.FileServiceResult;
import com.hj.wms.model.FileUploadResult;
import com.hj.wms.model.User;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.callback.HttpResponseListener;
import app.json.AppUtils;
import app.net.SessionManager;
import app.bill.helper.BillViewHelper;

/**
 * 文件上传相关方法
 */
public class FileUploader {

    /**
     * 上传文件到附件服务，返回上传结果
     */
    public static FileUploadResult uploadFile(File file) {
        FileServiceResult result = new FileUploadResult();
        result.setSuccess(false);
        result.setMessage("未知错误");
        String fileService = BillViewHelper.appendPrefixAndString(new StringBuilder(), "FileUpLoadServices");
        String urlUpload = BillViewHelper.joinTwoStrings(fileService, "/FileService.svc/Upload2Attachment/?fileName=%s&fileId=%s&dbId=%s&last=%s&token=%s");
        User user = WmsApplication.instance.getCurrentUser();
        // Placeholders fill in order: encoded file name, blank fileId, user DBid, last=true and
        // the token. getCurrentUser must return a user here, or getDBid throws outside the try
        // block.
        urlUpload = String.format(
                urlUpload,
                encodeQueryValue(file.getName()),
                "",
                user.getDBid(),
                true,
                SessionManager.userToken);
        String result_data = null;
        AttachmentResult attr = null;
        try {
            result_data = AppUtils.uploadFile(urlUpload, file);
            attr = AppUtils.parseJsonObject(result_data, AttachmentResult.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        FileUploadResult uploadResult;
        // A network or parse exception leaves attr null, giving the same failed result with the
        // generic unknown-error message.
        if (attr == null) {
            uploadResult = new FileUploadResult();
            uploadResult.setSuccess(false);
            uploadResult.setMessage("未知错误");
        } else {
            uploadResult = new FileUploadResult();
            uploadResult.setSuccess(attr.getUpload2AttachmentResult().isSuccess());
            uploadResult.setFileId(attr.getUpload2AttachmentResult().getFileId());
            uploadResult.setMessage(attr.getUpload2AttachmentResult().getMessage());
            uploadResult.setFileSize(attr.getUpload2AttachmentResult().getFileSize());
            uploadResult.getFileId();
            attr.getUpload2AttachmentResult().isSuccess();
        }
        return uploadResult;
    }

    /**
     * 在后台任务中上传文件，完成后回调
     */
    public static void uploadFilesAsync(long interId, String icrootCode, String billno, List<File> files, int requestCode, HttpResponseListener callback) {
        UploadAttachmentTask task = new UploadAttachmentTask(files, interId, icrootCode, billno, callback, requestCode);
        task.execute();
    }

    private static String encodeQueryValue(String value) {
        try {
            // URLEncoder writes spaces as +, so they are swapped for %20; for example "a b.jpg"
            // becomes a%20b.jpg. UTF-8 is a charset every Java platform supports, so the fallback
            // is not reached in practice.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 获取文件存储类型
     */
    public static int getStorageType() {
        if (!WmsApplication.instance.getCurrentUser().isWmsPatch()) {
            return AppConfig.fileStorageType;
        }

        Object[] query_args = new Object[0];

        try {
            // A server error or a non-numeric reply makes parseInt or execute throw, and the
            // configured AppConfig.fileStorageType is returned instead.
            String result_query = (String) SessionManager.getClient().execute("K3CloudWmsAPI.FileServerServiceProxy.GetFileStorgaeTypeService,K3CloudWmsAPI", query_args, String.class);
            return Integer.parseInt(result_query);
        } catch (Exception ex) {
            return AppConfig.fileStorageType;
        }
    }
}
