/*
 * Handles the global configuration response during init. On a parsed success it builds a
 * GlobalBean from the data object, including the agreement, area codes and notice, stores it in
 * GlobalManager and reports initSuccess. It then requests registration of the Firebase token if
 * one exists and shows a notice dialog on hostActivity that cannot be canceled. Server errors,
 * other values of response.b().f() and the b(what, response) path all go to
 * ApiManager.defaultErrorCallback, which reports initFail.
 */
package com.melretec.vjpsdk.agent.api;

import android.app.Activity;
import android.text.TextUtils;

import com.melretec.vjpsdk.FoyoJPSDK;
import com.melretec.vjpsdk.agent.dialog.NoticeDialog;
import com.melretec.vjpsdk.agent.listener.JPInitStatusListener;
import com.melretec.vjpsdk.agent.manager.AreaCode;
import com.melretec.vjpsdk.agent.manager.GlobalBean;
import com.melretec.vjpsdk.agent.manager.GlobalManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.yanzhenjie.nohttp.rest.h;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GlobalConfigCallback implements com.yanzhenjie.nohttp.rest.c {
    final ApiManager apiManager;
    /**
     * The notice dialog is created on this activity.
     */
    final Activity hostActivity;

    public GlobalConfigCallback(ApiManager apiManager,Activity activity) {
        this.apiManager = apiManager;
        this.hostActivity = activity;
    }

    @Override
    public void a(int what, h response) {
        // Only 200 leads to parsing. Other values pass response.c().toString() to the default
        // error callback.
        if (response.b().f() == 200) {

            String result = response.c().toString();
            ResponseParser resultParser = new ResponseParser(result);

            if (resultParser.isSuccess()) {
                GlobalBean globalBean = new GlobalBean();
                JSONObject data = resultParser.data;
                // With no data, an empty area-code list and a blank Agreement are stored. The
                // method then calls initSuccess and returns before the token request and the notice.
                if(data == null) {
                    globalBean.phonecode = new ArrayList<>();
                    globalBean.agreement = new GlobalBean.Agreement();
                    GlobalManager.getInstance().setGlobalBean(globalBean);
                    if (FoyoJPSDK.getInstance().getInitStatusListener() != null) {
                        FoyoJPSDK.getInstance().getInitStatusListener().initSuccess();
                    }
                    return;
                }
                // optString returns an empty string for absent keys, so none of these fields is
                // set to null.
                globalBean.apiDomain = data.optString("api_domain");
                globalBean.tjDomain = data.optString("tj_domain");
                globalBean.httpDns = data.optString("http_dns");
                JSONObject agreement = data.optJSONObject("agreement");
                // Without an agreement object, globalBean.agreement keeps GlobalBean's own
                // default. The null-data path instead stores a new Agreement.
                if(agreement != null) {
                    GlobalBean.Agreement agreementBean = new GlobalBean.Agreement();
                    agreementBean.state = agreement.optString("state");
                    agreementBean.url = agreement.optString("url");
                    globalBean.agreement = agreementBean;
                }

                globalBean.floating = data.optString("floating");
                globalBean.bindtips = data.optString("bindtips");
                globalBean.mobile = data.optString("mobile");
                globalBean.password = data.optString("password");
                globalBean.autologin = data.optString("autologin");
                // phonecode is kept twice, as raw text through setAreaCodeJson and as a parsed
                // AreaCode list. An absent or empty array leaves globalBean.phonecode at
                // GlobalBean's default rather than an empty list.
                JSONArray phonecode = data.optJSONArray("phonecode");
                globalBean.setAreaCodeJson(data.optString("phonecode"));
                if (phonecode != null && phonecode.length() > 0) {
                    globalBean.phonecode = new ArrayList<>();
                    for (int i = 0; i < phonecode.length(); i++) {
                        try {
                            // getJSONObject throws for an element that is not an object. That
                            // element is skipped after printing the trace and the loop continues,
                            // so [{...}, 5, {...}] yields two codes.
                            JSONObject obj = phonecode.getJSONObject(i);
                            if (obj != null) {
                                AreaCode areaCode = new AreaCode();
                                areaCode.code = obj.optString("code");
                                areaCode.name = obj.optString("name");
                                globalBean.phonecode.add(areaCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                JSONObject notice = data.optJSONObject("notice");
                if(notice != null) {
                    GlobalBean.Notice noticeBean = new GlobalBean.Notice();
                    noticeBean.state = notice.optString("state");
                    noticeBean.title = notice.optString("title");
                    noticeBean.body = notice.optString("body");
                    globalBean.noticeBean = noticeBean;
                }
                // The bean is stored before initSuccess, so listeners told that init finished can
                // already read the new configuration.
                GlobalManager.getInstance().setGlobalBean(globalBean);

                JPInitStatusListener initStatusListener = FoyoJPSDK.getInstance().getInitStatusListener();
                // The token request and the notice run only when an init status listener is set.
                if (initStatusListener != null) {
                    initStatusListener.initSuccess();

                    // A null or empty Firebase token skips the request.
                    String fcmToken = FirebaseInstanceId.getInstance().getToken();
                    if(!TextUtils.isEmpty(fcmToken)){
                        ApiManager.getInstance().requestToken(fcmToken);
                    }

                    // The notice is read back from GlobalManager and is null when the response had
                    // no notice object.
                    GlobalBean.Notice noticeBean = GlobalManager.getInstance().globalBean.noticeBean;
                    if (noticeBean != null) {
                        NoticeDialog noticeDialog = new NoticeDialog(hostActivity);
                        noticeDialog.content = noticeBean.body;
                        noticeDialog.title = noticeBean.title;
                        // enabled is true only for state "1". Any other value, including the empty
                        // string optString gives for a missing key, sets it false.
                        noticeDialog.enabled = noticeBean.state.equals("1");
                        // Canceling is turned off after show(), so neither the back key nor a
                        // touch outside the dialog dismisses the notice.
                        noticeDialog.show();
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                    }
                }
            } else {
                // The default error callback turns a server error into initFail(0, message).
                if (ApiManager.defaultErrorCallback != null) {
                    ApiManager.defaultErrorCallback.onError(ResponseHandler.getErrorMessage(resultParser.code));
                }
            }
        } else {
            if (ApiManager.defaultErrorCallback != null) {
                ApiManager.defaultErrorCallback.onError(response.c().toString());
            }
        }
    }

    @Override
    public void b(int what, h response) {
        // Offline requests from ApiManager.request arrive here with a null response and report
        // "response is null".
        if (ApiManager.defaultErrorCallback != null) {
            ApiManager.defaultErrorCallback.onError((response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null"));
        }
    }

    @Override
    public void a(int what) {

    }

    @Override
    public void b(int what) {

    }
}
