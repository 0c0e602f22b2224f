/*
 * Handles incoming push messages. It takes the data payload fields and runs each through URL
 * decoding and then Decoder.decode. It reports receipt of the message to the server, then shows a
 * local notification, with a downloaded image when one is given, and finally schedules a
 * background job. New registration tokens are handed to ApiManager.
 */
package com.melretec.vjpsdk.agent.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.melretec.vjpsdk.agent.api.ApiManager;
import com.melretec.vjpsdk.agent.api.FcmReceivedCallback;
import com.melretec.vjpsdk.agent.api.ImageRequestCallback;
import com.melretec.vjpsdk.agent.api.UrlConfig.ApiConfig;
import com.melretec.vjpsdk.agent.listener.JPImgCallback;
import com.melretec.vjpsdk.agent.model.NotificationData;
import com.melretec.vjpsdk.agent.util.DeviceInfo;
import com.melretec.vjpsdk.agent.util.Decoder;
import com.melretec.vjpsdk.agent.util.GameConfig;
import com.melretec.vjpsdk.agent.util.NotificationHelper;
import com.melretec.vjpsdk.agent.util.SignUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.d;
import com.yanzhenjie.nohttp.rest.k;

import java.net.URLDecoder;
import java.util.TreeMap;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set in onCreate to the service itself; read later by the image callbacks, which run after
     * the download completes.
     */
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String fcm_message_id = remoteMessage.getMessageId();
        // Messages with an empty data map skip everything below, including the scheduled job.
        if (remoteMessage.getData().size() > 0) {
            // The map's key=value toString form is parsed by org.json, which accepts '=' as a
            // separator. A parse failure drops to the outer catch, skipping the report and the
            // notification.
            String data_str = remoteMessage.getData().toString();

            try {
                JSONObject data_obj = new JSONObject(data_str);

                // Each field is URL-decoded first and then passed to Decoder.decode; an exception
                // in any field aborts the rest of the try block.
                String message_id = new String(Decoder.decode(URLDecoder.decode(data_obj.optString("message_id"), "UTF-8")));
                String title = new String(Decoder.decode(URLDecoder.decode(data_obj.optString("title"), "UTF-8")));
                String body = new String(Decoder.decode(URLDecoder.decode(data_obj.optString("body"), "UTF-8")));
                String image = new String(Decoder.decode(URLDecoder.decode(data_obj.optString("image"), "UTF-8")));

                NotificationData notificationData = new NotificationData();
                try {
                    // A message_id that is not an integer falls back to notification id 0.
                    notificationData.id = Integer.parseInt(message_id);
                } catch (Exception e) {
                    e.printStackTrace();
                    notificationData.id = 0;
                }

                notificationData.title = title;
                notificationData.body = body;

                // Report the received push message to the server
                ApiManager apiManager = ApiManager.getInstance();
                // Unix time in whole seconds.
                String tm = "" + System.currentTimeMillis() / 1000L;
                d<String> request = new k(ApiManager.getUrl(ApiConfig.getMessageReceiptPath()), RequestMethod.POST);
                // TreeMap keeps the parameters in key order, so the signature is computed over a
                // fixed ordering of the same fields that are sent.
                TreeMap params = new TreeMap<>();
                params.put("gid", GameConfig.gameId);
                params.put("message_id", message_id);
                params.put("fcm_message_id", fcm_message_id);
                params.put("puid", DeviceInfo.getPuid());
                params.put("tm", tm);
                params.put("ver", "v2");
                request.c("sign", SignUtil.sign(params, "YOUR_SIGN_KEY"));
                request.a(params);
                // The receipt is reported whether or not a notification is shown afterwards.
                apiManager.request(39, request, new FcmReceivedCallback(apiManager));

                // An empty body means no notification at all; an empty image means a plain text
                // notification.
                if (!TextUtils.isEmpty(body)) {
                    if (!TextUtils.isEmpty(image)) {
                        // Both outcomes show the notification; a failed download just leaves its
                        // image unset.
                        JPImgCallback imgCallback = new JPImgCallback() {
                            @Override
                            public void onSuccess(Bitmap resource) {
                                notificationData.image = resource;
                                NotificationHelper.showNotification(MyFirebaseMessagingService.this.context, notificationData);
                            }

                            @Override
                            public void onFail(String errorInfo) {
                                NotificationHelper.showNotification(MyFirebaseMessagingService.this.context, notificationData);
                            }
                        };
                        apiManager.request(17,
                                new com.yanzhenjie.nohttp.rest.a(image, RequestMethod.GET, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE),
                                new ImageRequestCallback(apiManager, imgCallback));
                    } else {
                        NotificationHelper.showNotification(this.context, notificationData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Scheduled after every data message, even when the handling above ended in the catch
            // block.
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
            Job myJob = dispatcher.newJobBuilder()
                    .setService(MyJobService.class)
                    .setTag("my-job-tag")
                    .build();
            dispatcher.schedule(myJob);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The refreshed registration token is passed to ApiManager.
        ApiManager.getInstance().requestToken(token);
    }
}
