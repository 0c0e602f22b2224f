/*
 * Builds, signs and sends the SDK's server requests through the shared requestClient and routes
 * each outcome to SDK listeners. getInstance lazily creates the single instance, whose constructor
 * creates requestClient and calls its a method. Every call goes through request(), which checks
 * connectivity, attaches an encrypted Sdk-Param value, stores the what code and hands the request
 * to requestClient. When offline it shows the network toast and calls the callback's b(0, null)
 * itself. loginByAuth, requestToken, reportStatistic and verifyGooglePay each fill a TreeMap, sign
 * or encrypt it with a fixed key, and attach a callback.
 */
package com.melretec.vjpsdk.agent.api;

import android.app.Activity;
import android.app.Dialog;

import com.melretec.vjpsdk.FoyoJPSDK;
import com.melretec.vjpsdk.agent.listener.JPInitStatusListener;
import com.melretec.vjpsdk.agent.listener.JPLoginListener;
import com.melretec.vjpsdk.agent.listener.JPPayListener;
import com.melretec.vjpsdk.agent.model.UserInfo;
import com.melretec.vjpsdk.agent.statistics.JPEventType;
import com.melretec.vjpsdk.agent.ui.JPApplication;
import com.melretec.vjpsdk.agent.util.CryptoUtil;
import com.melretec.vjpsdk.agent.util.DeviceInfo;
import com.melretec.vjpsdk.agent.util.DialogUtil;
import com.melretec.vjpsdk.agent.util.FyjpToastUtil;
import com.melretec.vjpsdk.agent.util.GameConfig;
import com.melretec.vjpsdk.agent.util.LanguageUtil;
import com.melretec.vjpsdk.agent.util.LoginNotifier;
import com.melretec.vjpsdk.agent.util.NetworkUtil;
import com.melretec.vjpsdk.agent.util.ResourceLib;
import com.melretec.vjpsdk.agent.util.SignUtil;
import com.melretec.vjpsdk.agent.util.UserSession;
import com.google.pay.OrderParam;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.d;
import com.yanzhenjie.nohttp.rest.g;
import com.yanzhenjie.nohttp.rest.h;
import com.yanzhenjie.nohttp.rest.k;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {
    /**
     * Turns an error text into initFail(0, msg) on the SDK's init status listener and does nothing
     * when no listener is set. GlobalConfigCallback sends all of its failures here.
     */
    static ErrorCallback defaultErrorCallback = new ErrorCallback() {
        @Override
        public void onError(String msg) {

            JPInitStatusListener initStatusListener = FoyoJPSDK.getInstance().getInitStatusListener();
            if (initStatusListener != null) {
                initStatusListener.initFail(0, msg);
            }

        }
    };
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ApiManager instance = null;
    private g requestClient;

    private ApiManager() {
        requestClient = new g();
        requestClient.a();
    }

    /**
     * The unsynchronized check keeps later calls cheap. The second check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static ApiManager getInstance() {
        if (instance == null)
            synchronized (ApiManager.class) {
                if (instance == null)
                    instance = new ApiManager();
            }
        return instance;
    }

    /**
     * The server base URL, a manifest setting (see UrlConfig), followed by path.
     */
    public static String getUrl(String path) {
        return UrlConfig.baseUrl() + path;
    }

    /**
     * The TreeMap keeps the keys sorted (gid, puid, sdk_ver) before SignUtil.joinParams joins them
     * and CryptoUtil encrypts the text. If encryption throws UnsupportedEncodingException, the
     * trace is printed and an empty string is returned.
     */
    private static String buildSdkParam() {
        String strResult = "";
        TreeMap<String, String> _map = new TreeMap<>();
        _map.put("puid", DeviceInfo.getPuid());
        _map.put("sdk_ver", "1.0");
        _map.put("gid", GameConfig.gameId);
        try {
            strResult = CryptoUtil.encrypt(SignUtil.joinParams(_map), "H:2ROiSoO14XQdAn6:$");
        } catch (UnsupportedEncodingException _e) {
            _e.printStackTrace();
        }

        return strResult;
    }

    /**
     * Precondition: JPApplication.sContext must be set, because connectivity is checked with it.
     * The what value is stored in request.o and also passed to requestClient. Callers here use the
     * fixed codes 24, 25, 33 and 37.
     */
    public <T> void request(int what, d<T> request, c callback) {
        if (NetworkUtil.isNetworkAvailable(JPApplication.sContext)) {
            // Sdk-Param is rebuilt on every call, so it reflects the current puid and game id.
            request.a("Sdk-Param",buildSdkParam());
            request.o = what;
            requestClient.a(what, request, callback);
        } else {
            // On this path requestClient is not called, so the callback gets b(0, null) with no
            // a(int) or b(int) from this code. Its null handling then yields the "response is
            // null" text.
            showNetError();
            callback.b(0, null);
        }
    }

    public void loginByAuth(Activity activity, String authResult) {
        // The timestamp is whole seconds since the epoch, so 1700000000123 ms becomes
        // "1700000000".
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        String url = UrlConfig.ApiConfig.getAuthLoginUrl();
        d<String> request = new k(url, RequestMethod.POST);

        TreeMap<String, String> map = new TreeMap<>();
        map.put("auth_id", "104");
        map.put("auth", authResult);
        map.put("tm", timeStamp);
        map.put("ver", "v2");

        // SignUtil.sign covers auth_id, auth, tm and ver with a key used only by this call. The
        // same map is then given to request.a.
        request.c("sign", SignUtil.sign(map, "L:t4u61C80HxV8aOjkC:$"));
        request.a(map);

        // The loading dialog is created before sending. The callback's a(int) shows it and b(int)
        // dismisses it.
        final Dialog dialog = DialogUtil.createLoadingDialog(activity, activity.getString(ResourceLib.getStringId("fyjp_login")));
        c onResponseListener = new c() {

            @Override
            public void a(int what, h response) {
                // A 200 value with a successful parse stores the user in UserSession. A server
                // error goes to ResponseHandler.handleLoginError with the parser's code.
                if (response.b().f() == 200) {

                    String result = (response != null ?
                            response.c() != null ?
                                    response.c().toString()
                                    : "o is null "
                            :
                            "response is null");
                    ResponseParser responseParser = new ResponseParser(result);
                    if (responseParser.isSuccess()) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(responseParser.getString("userid"));
                        userInfo.setToken(responseParser.getString("token"));
                        userInfo.setEmail(responseParser.getString("email"));
                        userInfo.setEmailState(responseParser.getString("email_status"));
                        userInfo.setNickName(responseParser.getString("nickname"));
                        userInfo.setUserType(responseParser.getString("utype"));
                        userInfo.setAutoLogin(responseParser.getString("auto_login"));
                        userInfo.setIsNew(responseParser.getString("is_new"));
                        userInfo.setUnionid(responseParser.optString("unionid"));
                        userInfo.setAreaCode(responseParser.data.optString("phone_code"));
                        UserSession.saveUserInfo(userInfo);
                    } else {
                        ResponseHandler.handleLoginError(responseParser.code);
                    }

                    // notifyLogin runs after both branches, so it also runs when the server
                    // rejected the login.
                    LoginNotifier.notifyLogin();
                } else {
                    // Any other value reaches the login listener as "onFailed : code = N", and
                    // LoginNotifier is not called on this path.
                    JPLoginListener loginListener = FoyoJPSDK.getInstance().getLoginListener();
                    if(loginListener != null) {
                        loginListener.loginFail("onFailed : code = " + response.b().f());
                    }
                }
            }

            @Override
            public void b(int what, h response) {
                JPLoginListener loginListener = FoyoJPSDK.getInstance().getLoginListener();
                if(loginListener != null) {
                    // "onFailed" is joined to the body or a placeholder with no separator. On the
                    // offline path this gives "onFailedresponse is null".
                    loginListener.loginFail("onFailed" + (response != null ?
                            response.c() != null ?
                                    response.c().toString()
                                    : "o is null "
                            :
                            "response is null"));
                }
                showNetError();
            }

            @Override
            public void a(int what) {
                DialogUtil.showDialog(dialog);
            }

            @Override
            public void b(int what) {
                DialogUtil.dismissDialog(dialog);
            }
        };
        request(24, request, onResponseListener);
    }

    /**
     * Sends the push token together with the zone, language, game, device and package identifiers,
     * signed as in loginByAuth but with another key. The result is ignored: only b(what, response)
     * acts, and it shows the network error toast.
     */
    public void requestToken(String token) {
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        String url = UrlConfig.ApiConfig.getPushTokenUrl();
        d<String> request = new k(url, RequestMethod.POST);
        TreeMap<String, String> map = new TreeMap<>();
        map.put("zoneid", GameConfig.zoneId);
        map.put("language", LanguageUtil.getLanguage());
        map.put("gid", GameConfig.gameId);
        map.put("puid", DeviceInfo.getPuid());
        map.put("token", token);
        map.put("package_name", JPApplication.sContext.getPackageName());
        map.put("tm", timeStamp);
        map.put("ver", "v2");
        request.c("sign", SignUtil.sign(map, "I:wQSa8txJCtVBE4h6M:$"));
        request.a(map);
        request(37, request, new c() {
            @Override
            public void a(int what, h response) {
            }

            @Override
            public void b(int what, h response) {
                showNetError();
            }

            @Override
            public void a(int what) {

            }

            @Override
            public void b(int what) {

            }
        });
    }

    /**
     * Sends one statistics event, and a null paramMap drops it silently. With no saved user,
     * userid and token go out as empty strings. Every event carries the common fields. Each
     * matching evt constant adds its own fields, and an evt matching none of them sends only the
     * common set.
     */
    public void reportStatistic(String evt, HashMap<String, String> paramMap) {
        if (paramMap == null){
            return;
        }
        String puid = DeviceInfo.getPuid();
        String sid = paramMap.get("server_id");
        String rid = paramMap.get("role_id");

        UserInfo userInfo = UserSession.getUserInfo();
        String userid = "";
        String token = "";

        if (userInfo != null) {
            userid = userInfo.getUserId();
            token = userInfo.getToken();
        }

        // These locals are only the outgoing key names. For example, the role name is read from
        // "role_name" and sent under "rolename".
        String roleName = "rolename";
        String role_create_time = "role_create_time";
        String level = "level";
        String sname = "sname";
        String vip = "vip";


        String timeStamp = System.currentTimeMillis() / 1000 + "";
        TreeMap<String, String> _map = new TreeMap<>();
        _map.put("userid", userid);
        _map.put("token", token);
        _map.put("evt", evt);
        _map.put("puid", puid);
        _map.put("gid", GameConfig.gameId);
        // sid and roleid are null when paramMap lacks server_id or role_id, and the TreeMap stores
        // them as null values.
        _map.put("sid", sid);
        _map.put("roleid", rid);
        _map.put("af_puid", paramMap.get("Appsflyer_DeviceId"));
        _map.put("af_channel", paramMap.get("Appsflyer_channel"));
        _map.put("ver", "1.0");
        _map.put("_sv", DeviceInfo.getSystemVersion());
        _map.put("_pm", DeviceInfo.getPhoneModel());
        _map.put("_sr", DeviceInfo.getScreenResolution());
        _map.put("_nt", DeviceInfo.getNetworkType());
        _map.put("_isp", DeviceInfo.getIsp());
        _map.put("tm", timeStamp);
        // The checks are separate ifs, not else-if. evt.equals throws NullPointerException if evt
        // is null.
        if (evt.equals(JPEventType.FY_EVT_SELECT_SERVER)) {
            _map.put(sname, paramMap.get("server_name"));
            _map.put(roleName, paramMap.get("role_name"));
            _map.put(role_create_time, paramMap.get("role_create_time"));
            _map.put(level, paramMap.get("role_level"));
            _map.put(vip, paramMap.get("role_vip_level"));
            _map.put("coin", paramMap.get("role_coin"));
        }
        if (evt.equals(JPEventType.FY_EVT_ONLINE)) {
            _map.put("online", paramMap.get("online"));
        }
        if (evt.equals(JPEventType.FY_EVT_CREATE_ROLE)) {
            _map.put(sname, paramMap.get("server_name"));
            _map.put(roleName, paramMap.get("role_name"));
            _map.put(role_create_time, paramMap.get("role_create_time"));
            _map.put(level, paramMap.get("role_level"));
            _map.put(vip, paramMap.get("role_vip_level"));
        }
        if (evt.equals(JPEventType.FY_EVT_ROLE_LEVEL_UP)) {
            _map.put(sname, paramMap.get("server_name"));
            _map.put(roleName, paramMap.get("role_name"));
            _map.put("level_before", paramMap.get("role_level_before"));
            _map.put(level, paramMap.get("role_level"));
            _map.put(vip, paramMap.get("role_vip_level"));
        }
        if (evt.equals(JPEventType.FY_EVT_PURCHASE_PROPS)) {
            _map.put("item_id", paramMap.get("goods_item_id"));
            _map.put("item_name", paramMap.get("goods_item_name"));
            _map.put("item_num", paramMap.get("goods_item_num"));
            _map.put("item_price", paramMap.get("goods_item_price"));
            // For this event, coin carries coin_consume_desc. The select-server, get-coin and
            // consume-coin events send role_coin under the same key.
            _map.put("coin", paramMap.get("coin_consume_desc"));
        }
        if (evt.equals(JPEventType.FY_EVT_GET_COIN)) {
            _map.put("item_id", paramMap.get("goods_item_id"));
            _map.put("type", paramMap.get("coin_add_type"));
            _map.put("name", paramMap.get("coin_name"));
            _map.put("num", paramMap.get("role_add_coin_num"));
            _map.put("coin", paramMap.get("role_coin"));
        }
        if (evt.equals(JPEventType.FY_EVT_CONSUME_COIN)) {
            _map.put("item_id", paramMap.get("goods_item_id"));
            _map.put("name", paramMap.get("coin_name"));
            _map.put("num", paramMap.get("role_consume_coin_num"));
            _map.put("coin", paramMap.get("role_coin"));
            _map.put("ext", paramMap.get("coin_consume_type"));
        }

        // This map is encrypted rather than signed and sent as the single transdata value on a
        // GET. If encryption fails, transdata is sent empty.
        String _transdata = "";
        try {
            _transdata = CryptoUtil.encrypt(SignUtil.joinParams(_map), "C:TX5xMeiWjuGIf2Th20C2:$");
        } catch (UnsupportedEncodingException _e) {
            _e.printStackTrace();
        }


        String url = UrlConfig.StatUrls.getStatUrl();
        final d<String> request = new k(url, RequestMethod.GET);
        request.c("transdata", _transdata);
        // All four callback methods are empty, so no outcome is reported. Offline, request() still
        // shows the network toast.
        request(25, request, new c() {
            @Override
            public void a(int what, h response) {
            }

            @Override
            public void b(int what, h response) {

            }

            @Override
            public void a(int what) {

            }

            @Override
            public void b(int what) {

            }
        });
    }

    /**
     * Package-private so the callback classes in this package can share it. The toast text comes
     * from the fyjp_net_error string resource and is posted through FoyoJPSDK.runOnMainThread
     * rather than shown directly.
     */
    void showNetError() {
        FoyoJPSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FyjpToastUtil.showCustomToast(JPApplication.sContext.getString(ResourceLib.getStringId("fyjp_net_error")));
            }
        }, 0);
    }


    /**
     * Invalid JSON prints a trace and returns an empty string. A missing developerPayload key also
     * gives an empty string, because that is optString's default.
     */
    private static String parseDeveloperPayload(String purchaseData) {
        String devPayload = "";
        try {
            JSONObject object = new JSONObject(purchaseData);
            devPayload = object.optString("developerPayload");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devPayload;
    }

    /**
     * Packs the five order fields into one JSON string. If a JSONException occurs, its trace is
     * printed and the fields already added are kept.
     */
    private static String orderToJson(OrderParam order) {
        JSONObject joOrder = new JSONObject();
        try {
            joOrder.put("purchaseData", order.purchaseData);
            joOrder.put("dataSignature", order.dataSignature);
            joOrder.put("responseCode", order.responseCode);
            joOrder.put("resultCode", order.resultCode);
            joOrder.put("currBuyType", order.currBuyType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return joOrder.toString();
    }

    /**
     * The developerPayload is sent as oid next to the whole order JSON as receipt_data, and the
     * signature covers both. A server success calls successCallback if it is set. Every other
     * outcome goes only to the pay listener's onGpStatus, as the parser's message, "inner err
     * responseCode : N", or "inner err:" plus the body.
     */
    public void verifyGooglePay(Activity activity, OrderParam orderParam, final SuccessCallback successCallback) {
        String oid = parseDeveloperPayload(orderParam.purchaseData);
        String receipt = orderToJson(orderParam);

        String timeStamp = System.currentTimeMillis() / 1000 + "";
        String url = UrlConfig.ApiConfig.getVerifyPayUrl();
        d<String> request = new k(url, RequestMethod.POST);
        TreeMap<String, String> _map = new TreeMap<>();
        _map.put("receipt_data", receipt);
        _map.put("oid", oid);
        _map.put("tm", timeStamp);
        _map.put("ver", "v2");
        request.c("sign", SignUtil.sign(_map, "N:a8arMWEhEMWNaPV:$"));
        request.a(_map);

        final Dialog dialog = DialogUtil.createLoadingDialog(activity, activity.getString(ResourceLib.getStringId("fyjp_order_sureing")));
        request(33, request, new c() {
            @Override
            public void a(int what, h response) {

                int responseCode = response.b().f();
                if (responseCode == 200) {

                    String _result = response.c().toString();
                    ResponseParser responseParser = new ResponseParser(_result);
                    if (responseParser.isSuccess()) {
                        if (successCallback != null) {
                            successCallback.onSuccess();
                        }
                    } else {
                        String errMsg = responseParser.message;
                        JPPayListener payListener = FoyoJPSDK.getInstance().getPayListener();
                        if(payListener != null) {
                            payListener.onGpStatus(errMsg);
                        }

                    }
                } else {
                    JPPayListener payListener = FoyoJPSDK.getInstance().getPayListener();
                    if(payListener != null) {
                        payListener.onGpStatus("inner err responseCode : " + responseCode);
                    }
                }
            }

            @Override
            public void b(int what, h response) {

                JPPayListener payListener = FoyoJPSDK.getInstance().getPayListener();
                if(payListener != null) {
                    payListener.onGpStatus("inner err:"+(
                            response != null ?
                                    response.c() != null ?
                                            response.c().toString()
                                            : "o is null "
                                    :
                                    "response is null"
                    ));
                }

                showNetError();
            }

            @Override
            public void a(int what) {
                DialogUtil.showDialog(dialog);
            }

            @Override
            public void b(int what) {
                DialogUtil.dismissDialog(dialog);
            }
        });
    }


    /**
     * Takes an error text; defaultErrorCallback is the implementation shown here.
     */
    public interface ErrorCallback {
        void onError(String errInfo);
    }


    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Reports either a created order's oid and goods id or an error text; OrderRequestCallback is
     * the caller shown.
     */
    public interface OrderCallback {
        void onSuccess(String oid,String goodsId);

        void onFail(String errInfo);
    }
}
