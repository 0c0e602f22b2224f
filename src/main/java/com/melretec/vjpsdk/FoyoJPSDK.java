/*
 * Acts as the single entry point a game calls for setup, Line and guest login, logout, purchases,
 * account unbinding, feedback mail, email binding, device migration and language switching. init
 * must run first: it stores the host Activity, copies game, zone and channel ids from manifest
 * metadata into GameConfig, picks the Google Play pay agent and sends a signed config request.
 * Each server request built here follows one pattern: a POST whose TreeMap parameters include a
 * seconds timestamp and "ver" v2, a signature from SignUtil.sign, and a callback object that turns
 * the response into listener or callback calls. Login state lives in UserSession, and
 * GameConfig.loginType, set by the login methods, decides how onActivityResult routes results.
 */
package com.melretec.vjpsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.melretec.vjpsdk.agent.api.ApiManager;
import com.melretec.vjpsdk.agent.api.AccountResultCallback;
import com.melretec.vjpsdk.agent.api.GlobalConfigCallback;
import com.melretec.vjpsdk.agent.api.GuestLoginCallback;
import com.melretec.vjpsdk.agent.api.MigrationCheckCallback;
import com.melretec.vjpsdk.agent.api.MigrationCodeCallback;
import com.melretec.vjpsdk.agent.api.ParamRequestCallback;
import com.melretec.vjpsdk.agent.api.ResponseResultCallback;
import com.melretec.vjpsdk.agent.api.ResultRequestCallback;
import com.melretec.vjpsdk.agent.api.UrlConfig;
import com.melretec.vjpsdk.agent.googlepay.GooglePayAgent;
import com.melretec.vjpsdk.agent.googlepay.PayAgent;
import com.melretec.vjpsdk.agent.listener.JPInitStatusListener;
import com.melretec.vjpsdk.agent.listener.JPLoginListener;
import com.melretec.vjpsdk.agent.listener.JPLogoutListener;
import com.melretec.vjpsdk.agent.listener.JPMigrationCallback;
import com.melretec.vjpsdk.agent.listener.JPParamCallback;
import com.melretec.vjpsdk.agent.listener.JPPayListener;
import com.melretec.vjpsdk.agent.listener.JPResultCallback;
import com.melretec.vjpsdk.agent.login.LoginAgent;
import com.melretec.vjpsdk.agent.login.LineLoginTask;
import com.melretec.vjpsdk.agent.login.LineLogoutTask;
import com.melretec.vjpsdk.agent.model.FyjpRoleInfo;
import com.melretec.vjpsdk.agent.model.JPOrderParam;
import com.melretec.vjpsdk.agent.model.UserInfo;
import com.melretec.vjpsdk.agent.permission.PermissionUtil;
import com.melretec.vjpsdk.agent.statistics.FoyoJPStatistic;
import com.melretec.vjpsdk.agent.util.AppInfo;
import com.melretec.vjpsdk.agent.util.DeviceInfo;
import com.melretec.vjpsdk.agent.util.DialogUtil;
import com.melretec.vjpsdk.agent.util.FyjpToastUtil;
import com.melretec.vjpsdk.agent.util.GameConfig;
import com.melretec.vjpsdk.agent.util.LanguageUtil;
import com.melretec.vjpsdk.agent.util.LoginNotifier;
import com.melretec.vjpsdk.agent.util.PreferenceUtil;
import com.melretec.vjpsdk.agent.util.ResourceLib;
import com.melretec.vjpsdk.agent.util.SessionUtil;
import com.melretec.vjpsdk.agent.util.SignUtil;
import com.melretec.vjpsdk.agent.util.UserSession;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.nohttp.rest.d;

import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Listener setters may be called before or after init; each getter returns the field as stored,
 * which is null until its setter has run.
 */
public class FoyoJPSDK {
    // 使用Holder来保证线程安全
    static final class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized, which the JVM does lazily on the first
         * getInstance call and only once.
         */
        private static FoyoJPSDK instance = new FoyoJPSDK();
    }

    /**
     * Assigned in init only while still null, so repeated init calls keep the same pay agent; pay
     * and onActivityResult both depend on it.
     */
    private PayAgent payHandler;

    /**
     * The Activity last passed to init; quickLogin, pay, feedback and the Line login completion
     * all read it, so each of them needs init to have run.
     */
    private Activity activity;

    private JPInitStatusListener initStatusListener;

    private JPLoginListener loginListener;

    private JPLogoutListener logoutListener;

    private JPPayListener payListener;

    /**
     * Bound to the main looper at construction, so runnables posted through runOnMainThread
     * execute on the UI thread whichever thread posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FoyoJPSDK getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化
     */
    public void init(final Activity activity) {
        this.activity = activity;
        // The three ids are read as integers and stored as strings, so an id of 12 becomes "12"
        // both in GameConfig and in the request parameters.
        int gameId = AppInfo.getMetaInt(activity, GameConfig.gameIdKey);
        int zoneId = AppInfo.getMetaInt(activity, GameConfig.zoneIdKey);
        int channelId = AppInfo.getMetaInt(activity, GameConfig.channelKey);
        GameConfig.mainActivityName =  AppInfo.getMetaString(activity, GameConfig.mainActivityKey);
        PreferenceUtil.putString("cp_main_activity_name", GameConfig.mainActivityName);
        GameConfig.gameId = String.valueOf(gameId);
        GameConfig.zoneId = String.valueOf(zoneId);
        GameConfig.channelId = String.valueOf(channelId);
        // A zero game or zone id is reported through initStatusCallback with code 3, but the
        // method does not return, so the pay agent, statistics and config request are still set
        // up.
        if ("0".equals(GameConfig.gameId) || "0".equals(GameConfig.zoneId)) {
            initStatusCallback(3, "foyo game id or zone id is empty!please check config");
        }
        if (payHandler == null) {
            payHandler = GooglePayAgent.InstanceHolder.getInstance();
        }
        LoginAgent.InstanceHolder.getInstance();
        FoyoJPStatistic.getInstance().init();
        ApiManager apiManager = ApiManager.getInstance();
        // Seconds since the epoch: 1700000123456 ms divided by 1000 gives 1700000123, sent as
        // "tm"; every request method here derives this value the same way.
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        d<String> request = new StringRequest(ApiManager.getUrl(UrlConfig.initUrl()), RequestMethod.POST);
        // TreeMap keeps its keys in sorted order, so SignUtil.sign sees the parameters in the same
        // alphabetical sequence on each call regardless of insertion order.
        TreeMap params = new TreeMap<>();
        params.put("tm", time);
        params.put("zoneid", GameConfig.zoneId);
        params.put("language", LanguageUtil.getLanguage());
        params.put("ver", "v2");
        params.put("sdk_ver", "1.0");
        params.put("gid_ver", AppInfo.getVersionName());
        params.put("gid", GameConfig.gameId);
        request.c("sign", SignUtil.sign(params, "YOUR_INIT_SIGN_KEY"));
        request.a(params);
        // The response is handled asynchronously in GlobalConfigCallback, so init returns before
        // the server answers and signals no success itself.
        apiManager.request(35, request, new GlobalConfigCallback(apiManager, this.activity));
    }

    /**
     * Line登录
     */
    public void lineLogin() {
        // Setting loginType to 50 is what makes onActivityResult treat the next result as a Line
        // login result.
        GameConfig.pendingLoginType = 50;
        GameConfig.loginType = 50;
        LoginAgent loginAgent = LoginAgent.InstanceHolder.getInstance();
        // Runs the Line login task on the shared AsyncTask thread pool, off the calling thread;
        // its outcome comes back through onActivityResult.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new LineLoginTask(loginAgent));
    }

    /**
     * 快速登录
     */
    public void quickLogin() {
        // The value 49 matches neither branch in onActivityResult, so activity results arriving
        // after a guest login there return false.
        GameConfig.pendingLoginType = 49;
        GameConfig.loginType = 49;
        ApiManager apiManager = ApiManager.getInstance();
        Activity currentActivity = this.activity;
        String time = "" + System.currentTimeMillis() / 1000L;
        d<String> request = new StringRequest(ApiManager.getUrl(UrlConfig.quickLoginUrl()), RequestMethod.POST);
        TreeMap params = new TreeMap<>();
        // The device id serves as the guest identity, so the same device sends the same "puid" on
        // each quick login.
        params.put("puid", DeviceInfo.getDeviceId());
        params.put("tm", time);
        params.put("ver", "v2");
        request.c("sign", SignUtil.sign(params, "YOUR_LOGIN_SIGN_KEY"));
        request.a(params);
        // The loading dialog is handed to GuestLoginCallback with the request; it is built on the
        // Activity stored by init, so init must have run first.
        Dialog dialog = DialogUtil.createLoadingDialog(currentActivity,
                currentActivity.getString(ResourceLib.getStringId("fyjp_login")));
        apiManager.request(16, request, new GuestLoginCallback(apiManager, dialog));
    }

    /**
     * 退出登录
     */
    public void logout() {
        // A logout listener must be set before calling, since both the failure and the success
        // path call it directly.
        if(!this.isLogin()){
            this.getLogoutListener().LogoutFailed("no login");
            return;
        }
        LoginAgent loginAgent = LoginAgent.InstanceHolder.getInstance();
        // The Line logout task runs only when a Line API client exists, and runs in the background
        // while the local session is cleared without waiting for it.
        if (LoginAgent.lineApiClient != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new LineLogoutTask(loginAgent));
        }
        // Saving null makes isLogin return false from here on, and onResume then skips starting a
        // session.
        UserSession.saveUserInfo(null);
        this.getLogoutListener().LogoutSuccess();
    }

    /**
     * 支付
     */
    public void pay(final JPOrderParam orderParam) {
        // With no Activity from init the call does nothing and no pay listener is notified;
        // otherwise startPurchase runs on the UI thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payHandler.startPurchase(orderParam);
                }
            });
        }
    }

    /**
     * 检查是否已经登录
     */
    public boolean isLogin(){
        // Logged-in state depends only on whether UserSession currently holds user info; logout
        // clears it by saving null.
        return UserSession.getUserInfo() != null;
    }

    /**
     * onActivityResult
     */
    public boolean onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Routing depends on GameConfig.loginType, not on the request code alone: 50, set by
        // lineLogin, handles Line results, 51 hands the result to the pay agent, and any other
        // value returns false.
        if(GameConfig.loginType == 50){
            LoginAgent.InstanceHolder.getInstance();
            // The Line login result must carry the Line request code. Any other result arriving
            // while loginType is 50 is reported to the login listener as a failure.
            if (requestCode != LoginAgent.LINE_REQUEST_CODE) {
                getInstance().getLoginListener().loginFail("Unsupported Request");
            } else {
                LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);
                // SUCCESS sends the Line user id and access token to the server through
                // loginByAuth with the stored Activity; CANCEL reports "cancel"; any other
                // response code reports the message from the Line error data.
                switch (loginResult.getResponseCode()) {
                    case SUCCESS: {
                        String accessToken = loginResult.getLineCredential().getAccessToken().getTokenString();
                        String userId = loginResult.getLineProfile().getUserId();
                        String loginParam = LoginAgent.buildLineLoginParam(userId, accessToken);
                        ApiManager.getInstance().loginByAuth(getInstance().getActivity(), loginParam);
                        break;
                    }
                    case CANCEL:
                        LoginNotifier.notifyFail("cancel");
                        break;
                    default:
                        LoginNotifier.notifyFail(loginResult.getErrorData().getMessage());
                        break;
                }
            }
        } else if (payHandler != null && GameConfig.loginType == 51) {
            // Only this branch passes the pay agent's own answer back, so it is the sole way this
            // method can return true.
            return payHandler.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Permission results are forwarded unchanged to PermissionUtil's shared instance.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * onCreate
     */
    public void onCreate(Activity activity) {
        // 空实现
    }

    /**
     * onNewIntent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        // 空实现
    }

    /**
     * onResume
     */
    public void onResume(Activity activity) {
        LoginAgent.InstanceHolder.getInstance();
        FoyoJPStatistic.getInstance().onResume();
        // A session is started on resume only while logged in, whereas onPause stops it
        // unconditionally.
        if (FoyoJPSDK.getInstance().isLogin()) {
            SessionUtil.startSession();
        }
    }

    /**
     * onPause
     */
    public void onPause(Activity activity) {
        LoginAgent.InstanceHolder.getInstance();
        FoyoJPStatistic.getInstance().onPause();
        SessionUtil.stopSession();
    }

    /**
     * setDebug
     */
    public void setDebug(boolean debug) {
        // The flag is stored globally and also pushed to the statistics module so both read the
        // same setting.
        GameConfig.debug = debug;
        FoyoJPStatistic.getInstance().setDebug(GameConfig.debug);
    }

    /**
     * 解绑账号
     */
    public void unbindAccount(final JPResultCallback cb){
        ApiManager apiManager = ApiManager.getInstance();
        String time = "" + System.currentTimeMillis() / 1000L;
        d<String> request = new StringRequest(ApiManager.getUrl(UrlConfig.unbindUrl()), RequestMethod.POST);
        UserInfo userInfo = UserSession.getUserInfo();
        // Without a logged-in user the callback receives onFail and no request is sent; the
        // request built above is dropped.
        if (userInfo == null) {
            cb.onFail("unbind account fail!");
            return;
        }
        TreeMap params = new TreeMap<>();
        params.put("userid", userInfo.getUserId());
        params.put("token", userInfo.getToken());
        params.put("tm", time);
        params.put("ver", "v2");
        request.c("sign", SignUtil.sign(params, "YOUR_UNBIND_SIGN_KEY"));
        request.a(params);
        apiManager.request(36, request, new ResponseResultCallback(apiManager, cb));
    }

    /**
     * feedback
     */
    public void feedback(final FyjpRoleInfo roleInfo, final String playerId){
        ApiManager apiManager = ApiManager.getInstance();
        JPParamCallback callback = new JPParamCallback() {
            @Override
            public void success(JSONObject json) {
                String subject = json.optString("title");
                String content = json.optString("body");
                String recipients = json.optString("recipients");
                if(recipients.contains(";")){
                    String[] emailReceiver = recipients.split(";");
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, emailReceiver);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // The body is parsed as HTML so server markup shows as formatted text in the
                    // mail client.
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));

                    FoyoJPSDK.getInstance().getActivity().startActivity(Intent.createChooser(intent, "Choose Email Client"));
                }else{
                    String uriText = "mailto:" + recipients;
                    Uri uri = Uri.parse(uriText);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
                    FoyoJPSDK.getInstance().getActivity().startActivity(Intent.createChooser(intent, "Choose Email Client"));
                }
            }

            @Override
            public void onFail(int errcode, String msg) {
                // Server errors surface only as a toast; the caller of feedback receives no
                // callback.
                FyjpToastUtil.showCustomToast(msg);
            }
        };
        UserInfo userInfo = UserSession.getUserInfo();
        String roleId;
        String roleName;
        String serverId;
        String serverName;
        // Without role info every role and server field is sent as an empty string, so the request
        // still carries and signs the same set of keys.
        if (roleInfo != null) {
            roleId = roleInfo.roleId;
            roleName = roleInfo.roleName;
            serverId = roleInfo.serverId;
            serverName = roleInfo.serverName;
        } else {
            serverName = "";
            roleId = "";
            roleName = "";
            serverId = "";
        }
        // Feedback can be sent without a login, in which case "userid" is empty.
        String userId = userInfo != null ? userInfo.getUserId() : "";
        String time = "" + System.currentTimeMillis() / 1000L;
        d<String> request = new StringRequest(ApiManager.getUrl(UrlConfig.feedbackUrl()), RequestMethod.POST);
        TreeMap params = new TreeMap<>();
        params.put("userid", userId);
        params.put("roleid", roleId);
        params.put("rolename", roleName);
        params.put("serverid", serverId);
        params.put("servername", serverName);
        params.put("playerid", playerId);
        params.put("osversion", DeviceInfo.getOsVersion());
        params.put("gameversion", AppInfo.getVersionName());
        params.put("tm", time);
        params.put("ver", "v2");
        request.c("sign", SignUtil.sign(params, "YOUR_FEEDBACK_SIGN_KEY"));
        request.a(params);
        apiManager.request(38, request, new ParamRequestCallback(apiManager, callback));
    }

    /**
     * additionalEmail
     */
    public void additionalEmail(String email,final JPResultCallback cb){
        if (email == null || "".equals(email)
                || !Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(email).matches()) {
            cb.onFail("Email is empty or illegal!");
            return;
        }
        ApiManager apiManager = ApiManager.getInstance();
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        d<String> request = new StringRequest(ApiManager.getUrl(UrlConfig.additionalEmailUrl()), RequestMethod.POST);
        UserInfo userInfo = UserSession.getUserInfo();
        // Unlike unbindAccount, no login is required here; an absent user sends an empty "userid".
        String userId = userInfo != null ? userInfo.getUserId() : "";
        TreeMap params = new TreeMap<>();
        params.put("tm", time);
        params.put("userid", userId);
        params.put("email", email);
        params.put("ver", "v2");
        request.c("sign", SignUtil.sign(params, "YOUR_EMAIL_SIGN_KEY"));
        request.a(params);
        apiManager.request(40, request, new ResultRequestCallback(apiManager, cb));
    }

    /**
     * getActivity
     */
    public Activity getActivity() {
        return this.activity;
    }

    /***
     * runOnMainThread
     */
    public void runOnMainThread(final Runnable runnable, final long time) {
        // A positive delay posts with postDelayed, so 500 runs the task after about 500 ms; zero
        // or a negative value posts it to run as soon as the main thread is free.
        if ((null != mainHandler) && (time > 0)){
            mainHandler.postDelayed(runnable, time);
        }else if (null != mainHandler) {
            mainHandler.post(runnable);
        }
    }

    public JPInitStatusListener getInitStatusListener() {
        return initStatusListener;
    }

    public void setInitStatusListener(JPInitStatusListener initStatusListener) {
        this.initStatusListener = initStatusListener;
    }

    public void setLoginListener(JPLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(JPLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setPayListener(JPPayListener payListener) {
        this.payListener = payListener;
    }

    public JPLoginListener getLoginListener() {
        return loginListener;
    }

    public JPLogoutListener getLogoutListener() {
        return logoutListener;
    }

    public JPPayListener getPayListener() {
        return payListener;
    }

    /**
     * Only ever calls initFail, and does nothing when no init status listener has been set.
     */
    public void initStatusCallback(int code, String msg){
        if(initStatusListener != null){
            initStatusListener.initFail(code, msg);
        }
    }

    public String getDeviceId(){
        return DeviceInfo.getDeviceId();
    }

    /**
     * getMigrationCode
     */
    public void getMigrationCode(final JPMigrationCallback cb) {
        ApiManager apiManager = ApiManager.getInstance();
        String time = "" + System.currentTimeMillis() / 1000L;
        d<String> request = new StringRequest(ApiManager.getUrl(UrlConfig.getMigrationCodeUrl()), RequestMethod.POST);
        UserInfo userInfo = UserSession.getUserInfo();
        // Without a logged-in user, both "userid" and "token" are sent empty, alongside the device
        // id.
        String userId = "";
        String token;
        if (userInfo != null) {
            userId = userInfo.getUserId();
            token = userInfo.getToken();
        } else {
            token = "";
        }
        TreeMap params = new TreeMap<>();
        params.put("userid", userId);
        params.put("token", token);
        params.put("puid", DeviceInfo.getDeviceId());
        params.put("tm", time);
        params.put("ver", "v2");
        request.c("sign", SignUtil.sign(params, "YOUR_MIGRATION_SIGN_KEY"));
        request.a(params);
        apiManager.request(21, request, new MigrationCodeCallback(apiManager, cb));
    }

    /**
     * queryMigrationCode
     */
    public void queryMigrationCode(final String migrateCode, final JPResultCallback cb) {
        ApiManager apiManager = ApiManager.getInstance();
        String time = "" + System.currentTimeMillis() / 1000L;
        d<String> request = new StringRequest(ApiManager.getUrl(UrlConfig.queryMigrationCodeUrl()), RequestMethod.POST);
        TreeMap params = new TreeMap<>();
        // Querying and confirming send the same code and device id under the same signing key;
        // only the URL and the callback type differ between the two.
        params.put("migration_code", migrateCode);
        params.put("puid", DeviceInfo.getDeviceId());
        params.put("tm", time);
        params.put("ver", "v2");
        request.c("sign", SignUtil.sign(params, "YOUR_MIGRATION_SIGN_KEY"));
        request.a(params);
        apiManager.request(22, request, new MigrationCheckCallback(apiManager, cb));
    }

    /**
     * confirmMigrationCode
     */
    public void confirmMigrationCode(final String code, final JPResultCallback cb) {
        ApiManager apiManager = ApiManager.getInstance();
        String time = "" + System.currentTimeMillis() / 1000L;
        d<String> request = new StringRequest(ApiManager.getUrl(UrlConfig.confirmMigrationCodeUrl()), RequestMethod.POST);
        TreeMap params = new TreeMap<>();
        params.put("migration_code", code);
        params.put("puid", DeviceInfo.getDeviceId());
        params.put("tm", time);
        params.put("ver", "v2");
        request.c("sign", SignUtil.sign(params, "YOUR_MIGRATION_SIGN_KEY"));
        request.a(params);
        apiManager.request(23, request, new AccountResultCallback(apiManager, cb));
    }

    private FoyoJPSDK() {

    }

    /**
     * onDestory
     */
    public void onDestory() {
        // Only touches the LoginAgent singleton; nothing else is released here.
        LoginAgent.InstanceHolder.getInstance();
    }


    /**
     * 修改语言
     */
    public void switchLanguage(int langcode){
        // The language code is persisted before applyLanguage, which takes no argument, is called.
        PreferenceUtil.saveLanguage(langcode);
        LanguageUtil.applyLanguage();
    }
}
