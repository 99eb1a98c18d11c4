/*
 * Keeps one shared ErpClient and a login token for the current user. getClient creates the client
 * on first use and, when no successful login happened within the last 20 minutes, calls login.
 * login keeps an existing token the client still accepts; otherwise it decrypts the stored
 * password, logs in and saves the token from the response. Failures are only printed, so callers
 * still receive the client after a failed login.
 */
package app.net;

import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.User;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import app.barcode.DesCipher;
import app.http.ErpClient;
import app.config.AppConfig;

public class SessionManager {

    public static ErpClient apiClient;

    public static Date lastLoginTime;

    public static boolean loggingIn;

    public static String userToken = "";

    public static void login() {
        try {
            // Needs apiClient to be set, which getClient does before calling login; an empty token
            // skips the validity check.
            if (!userToken.equals("") && apiClient.isTokenValid(userToken)) {
                return;
            }
            User user = WmsApplication.instance.getCurrentUser();
            String password = DesCipher.decrypt(user.getPassword(), DesCipher.DEFAULT_KEY);
            String content = apiClient.login(user.getDBid(), user.getUserCode(), password, AppConfig.languageId);
            JSONObject result = new JSONObject(content);
            // Only a LoginResultType of 1 stores a token; any other value leaves userToken and
            // lastLoginTime unchanged, so the next getClient tries again.
            if (result.getInt("LoginResultType") == 1) {
                // Context arrives as a JSON string inside the response and is parsed a second time
                // to reach UserToken.
                String contextJson = result.getString("Context");
                JSONObject context = new JSONObject(contextJson);
                userToken = context.getString("UserToken");
                lastLoginTime = new Date();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static ErpClient getClient() {
        if (apiClient == null) {
            apiClient = new ErpClient(AppConfig.getServerUrl());
        }
        // Starts as expired, so with no lastLoginTime, as before the first login, a login is
        // attempted.
        boolean loginTokenExpired = true;
        if (lastLoginTime != null) {

            try {
                Date now = new Date();
                Calendar cutoff = Calendar.getInstance();
                cutoff.setTime(now);
                // session 20分钟过期
                cutoff.add(Calendar.MINUTE, -20);
                if (lastLoginTime != null) {
                    Calendar loginTime = Calendar.getInstance();
                    loginTime.setTime(lastLoginTime);

                    // A login exactly at the cutoff still counts as current; a login 19 minutes
                    // ago returns the client directly, one 21 minutes ago triggers a new login.
                    if (loginTime.getTime().compareTo(cutoff.getTime()) >= 0) {
                        loginTokenExpired = false;
                    }
                }
            } catch (Exception e) {
                loginTokenExpired = true;
                e.printStackTrace();
            }

        }
        if (!loginTokenExpired) {
            return apiClient;
        }
        // The flag is set only around the login call; login catches exceptions itself, so an
        // exception there does not leave the flag set.
        if(!loggingIn){
            loggingIn = true;
            login();
            loggingIn = false;
        }
        return apiClient;
    }
}
