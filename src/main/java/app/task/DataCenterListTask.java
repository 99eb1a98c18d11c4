package app.task;

import android.os.AsyncTask;

import app.callback.HttpResponseListener;
import app.config.AppConfig;
import app.http.ErpClient;

/**
 * 数据中心列表
 */
public final class DataCenterListTask extends AsyncTask{

	public String result; // response result

	public final HttpResponseListener listener;

	public final int requestCode;

	public DataCenterListTask(HttpResponseListener listener, int requestCode) {
		this.listener = listener;
		this.requestCode = requestCode;
	}

	@Override
	public Object doInBackground(Object[] params) {
		Exception ex = null;
		try {

			// fetch the data center list as a single string result.

			String serviceName = "Kingdee.BOS.ServiceFacade.ServicesStub.Account.AccountService.GetDataCenterList";

			ErpClient client = new ErpClient(AppConfig.getServerUrl());

			// If execute throws, result stays null and the listener receives null with the
			// exception.
			result = (String) client.execute(serviceName, new Object[]{}, String.class);


		} catch (Exception e) {

			ex = e;

		}

		// Only the failure is returned, null on success. The response travels in the result field,
		// which onPostExecute reads after the background work finishes.
		return ex;

	}


	@Override

	public void onPostExecute(Object result) {

		Exception ex = (Exception)result;

		super.onPostExecute(ex);

		// process the asynchronous result and send event for listener

		listener.onHttpResponse(requestCode, this.result, ex);

	}


	
}
