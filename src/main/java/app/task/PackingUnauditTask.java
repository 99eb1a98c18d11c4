/*
 * Reverses an ERP packing document on a background thread. It logs in as the current user,
 * unaudits the document by its FID, then deletes it, and records the outcome in a
 * WebServiceOptResult. That result is serialized into resultJson. onPostExecute then passes
 * requestId, the JSON and any caught exception to the listener on the UI thread.
 */
package app.task;

import org.json.JSONObject;

import android.os.AsyncTask;

import app.barcode.DesCipher;
import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.http.ErpClient;
import app.json.AppUtils;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.K3RootResult;
import com.hj.wms.model.Packing;
import com.hj.wms.model.User;
import com.hj.wms.model.WebServiceOptResult;

public final class PackingUnauditTask extends AsyncTask<Void, Void, Exception> {
	public final String packingJson;
	public final HttpResponseListener listener;
	public final int requestId;

	/**
	 * Stays empty if login fails or an exception occurs before serialization, so the listener then
	 * receives an empty string.
	 */
	public String resultJson = "";

	public PackingUnauditTask(String aInstockJson, HttpResponseListener listener, int requestId) {
		this.packingJson = aInstockJson;
		this.listener = listener;
		this.requestId = requestId;
	}

	@Override
	public Exception doInBackground(Void... param) {
		Exception e = null;
		User loginUser = WmsApplication.instance.getCurrentUser();
		try {

			// Default outcome, kept when the packing has no positive FID.
			WebServiceOptResult wsor = new WebServiceOptResult(false, "未知错误");

			Packing newPacking = AppUtils.parseJsonObject(this.packingJson, Packing.class);

			// The stored password is DES-encrypted and is decrypted before login.
			String password = DesCipher.decrypt(loginUser.getPassword(), DesCipher.DEFAULT_KEY);

			ErpClient client = new ErpClient(AppConfig.getServerUrl());

			// Only a LoginResultType of 1 counts as success; any other value skips all work and
			// leaves resultJson empty.
			if (new JSONObject(client.login(loginUser.getDBid(), loginUser.getUserCode(), password, AppConfig.languageId)).getInt("LoginResultType") == 1) {
				if (newPacking.getFID() > 0) {
					// 先反审核单据
					String retJson = client.unAudit(PackingListTasks.formId, "{\"CreateOrgId\":0,\"Ids\":\"" + newPacking.getFID() + "\"}");
					K3RootResult result = AppUtils.parseJsonObject(retJson, K3RootResult.class);
					if (result.getResult().getResponseStatus().getIsSuccess()) {
						wsor = new WebServiceOptResult(true, "反审核单据(" + result.getResult().getNumber() + ")成功;");
					}
					else {
						StringBuilder strBuild = new StringBuilder();
						// Errors are numbered from 1, and a field name is prefixed only when
						// present; two errors, the second on field F, give "1.msg;2.F  msg;".
						for (int i = 0; i <= result.getResult().getResponseStatus().getErrors().size() - 1; i++) {
							if (result.getResult().getResponseStatus().getErrors().get(i).getFieldName() == null || result.getResult().getResponseStatus().getErrors().get(i).getFieldName().equals("")) {
								strBuild.append((i + 1) + "." + result.getResult().getResponseStatus().getErrors().get(i).getMessage() + ";");
							}
							else {
								strBuild.append((i + 1) + "." + result.getResult().getResponseStatus().getErrors().get(i).getFieldName() + "  " + result.getResult().getResponseStatus().getErrors().get(i).getMessage() + ";");
							}
						}
						wsor = new WebServiceOptResult(false, "反审核失败,失败原因如下：" + strBuild.toString());
					}
					// Deletion is tried even when the unaudit failed; a successful delete replaces
					// the earlier result, while a failed one appends its errors and marks the
					// result unsuccessful.
					if (newPacking.getFID() > 0) {
						// 再删除单据，删除调用的是单据中的ID，不是编号
						String retJsonDel = client.delete(PackingListTasks.formId, "{\"CreateOrgId\":0,\"Ids\":\"" + newPacking.getFID() + "\"}");
						K3RootResult resultDel = AppUtils.parseJsonObject(retJsonDel, K3RootResult.class);
						if (resultDel.getResult().getResponseStatus().getIsSuccess()) {
							wsor = new WebServiceOptResult(true, "删除单据(" + newPacking.getFBillNo() + ")成功;");
						}
						else {
							wsor.AddResult("撤销单据(" + result.getResult().getNumber() + ")失败:" + resultDel.getResult().getResponseStatus().GetErrorsString());
							wsor.setSuccess(false);
						}
					}
				}
				this.resultJson = AppUtils.toJsonString(wsor);
			}
		}
		catch (Exception ex) {
			// Exceptions are returned rather than thrown so that onPostExecute can hand them to
			// the listener.
			e = ex;
		}
		return e;
	}

	@Override
	public void onPostExecute(Exception e) {
		super.onPostExecute(e);
		listener.onHttpResponse(requestId, this.resultJson, e);
	}
}
