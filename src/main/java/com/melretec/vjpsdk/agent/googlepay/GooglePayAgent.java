/*
 * Singleton agent that drives Google Play billing for the SDK. Construction reads the public key
 * from manifest meta-data, checks Play services and creates GooglePay with a status listener whose
 * callbacks send purchases to server verification and then to consumption. startPurchase checks
 * login, Play services and a two-second debounce, shows a loading dialog and queries product
 * details, passing control to ProductDetailCallback and then OrderCreateCallback. Those helper
 * callbacks read activity, googlePay and notifyGpStatus from this instance, and results reach the
 * game through the lazily fetched JPPayListener.
 */
package com.melretec.vjpsdk.agent.googlepay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.melretec.vjpsdk.FoyoJPSDK;
import com.melretec.vjpsdk.agent.api.ApiManager;
import com.melretec.vjpsdk.agent.dialog.ErrorDialog;
import com.melretec.vjpsdk.agent.listener.JPPayListener;
import com.melretec.vjpsdk.agent.model.JPOrderParam;
import com.melretec.vjpsdk.agent.model.PayResult;
import com.melretec.vjpsdk.agent.util.AppInfo;
import com.melretec.vjpsdk.agent.util.DialogUtil;
import com.melretec.vjpsdk.agent.util.FyjpToastUtil;
import com.melretec.vjpsdk.agent.util.GameConfig;
import com.melretec.vjpsdk.agent.util.ResourceLib;
import com.melretec.vjpsdk.agent.util.UserSession;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.pay.GooglePay;
import com.google.pay.GooglePayStatus;
import com.google.pay.OrderParam;
import com.google.pay.Purchase;

/**
 * @ClassName: GooglePayAgent.java
 * @Description: Google支付代理类
 */
public final class GooglePayAgent extends PayAgent {

    Activity activity;
    /**
     * Stays null when the key is empty or Play services are unavailable, so every use checks it
     * before calling.
     */
    GooglePay googlePay;

    /**
     * Selects which ErrorDialog variant showGoogleErrorDialog creates: 100 during construction,
     * 200 when a purchase starts.
     */
    private final int dialogTypeOne = 100;
    private final int dialogTypeTwo = 200;

    /**
     * Fetched lazily from FoyoJPSDK on first need and cached once non-null.
     */
    JPPayListener payListener;
    /**
     * Set by GooglePay's initFailed callback; isEnabled returns its negation.
     */
    boolean initFailed = false;

    private GooglePayAgent() {
        activity = FoyoJPSDK.getInstance().getActivity();
        // While InstanceHolder is initialising, its instance field is still null, so the first
        // construction passes; any later construction, such as through reflection, finds it set
        // and throws.
        if (InstanceHolder.getInstance() != null) {
            throw new IllegalArgumentException(activity.getString(ResourceLib.getStringId("fyjp_no_support_reflection")));
        }
        // Spaces are stripped from the key; if nothing is left, init status 4 is reported and no
        // GooglePay is created.
        GameConfig.googlePayKey = AppInfo.getMetaData(activity, "os_google_pay_key").replace(" ", "");
        if ("".equals(GameConfig.googlePayKey)) {
            FoyoJPSDK.getInstance().initStatusCallback(4, "google publickey is empty!please check config");
            return;
        }
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            FoyoJPSDK.getInstance().initStatusCallback(6, "not support google service");
            showGoogleErrorDialog(dialogTypeOne);
            return;
        }
        googlePay = new GooglePay(activity, GameConfig.googlePayKey, new GooglePayStatus() {
            @Override
            public void initFailed(boolean isfailed) {
                initFailed = isfailed;
            }

            @Override
            public void onGgStatus(int statusCode) {
                // Once setup has failed, only status 2 is reported and the pay listener gets no
                // onGpStatus call.
                if (initFailed) {
                    FoyoJPSDK.getInstance().initStatusCallback(2, "please check your Google service");
                    return;
                }
                // Codes 10011, 1 and 10 show the identity-auth-failed toast, but the listener is
                // still notified afterwards.
                if (statusCode == 10011 || statusCode == 1 || statusCode == 10) {
                    FyjpToastUtil.showCustomToast(activity.getString(ResourceLib.getStringId("fyjp_indentity_auth_failed")));
                }

                notifyGpStatus("");
            }

            @Override
            public void onBuySuccess(OrderParam param) {
                //内购验证
                ApiManager.getInstance().verifyGooglePay(activity, param, new ConsumeCallback(GooglePayAgent.this, param));
            }

            @Override
            public void onConsumeSuccess(Purchase purchase) {
                // Delivers the result to the game; a null purchase still counts as success and
                // passes a null PayResult.
                if (payListener == null) {
                    payListener = FoyoJPSDK.getInstance().getPayListener();
                }
                if (payListener != null) {
                    if (purchase == null) {
                        payListener.onSuccess(null);
                    } else {
                        PayResult result = new PayResult();
                        result.goodsId = purchase.getSku();
                        result.platformOrderId = purchase.getDeveloperPayload();
                        result.message = "pay success";
                        payListener.onSuccess(result);
                    }
                }
            }

            @Override
            public void unConsumeAsync(Purchase purchase) {
                // Rebuilds an OrderParam from a purchase that was never consumed so it goes
                // through the same server verification as a new purchase, with UnconsumeCallback
                // consuming it afterwards.
                OrderParam param = new OrderParam();
                param.currBuyType = purchase.getItemType();
                param.dataSignature = purchase.getSignature();
                param.purchaseData = purchase.getOriginalJson();
                ApiManager.getInstance().verifyGooglePay(activity, param, new UnconsumeCallback(GooglePayAgent.this, purchase));
            }

            @Override
            public void cancelPurchase() {
                super.cancelPurchase();
                if (payListener == null) {
                    payListener = FoyoJPSDK.getInstance().getPayListener();
                }
                if (payListener != null) {
                    payListener.onCancel();
                }
            }

            @Override
            public void haveGoodsUnConsume() {
                super.haveGoodsUnConsume();
                //重新查询订单
                if (googlePay != null) {
                    googlePay.handQueryInventoryAsync();
                }
            }

            @Override
            public void ohterError(int i, String s) {
                super.ohterError(i, s);
            }
        });

    }

    /**
     * Holder idiom: instance is created once, when getInstance is first called, under the JVM's
     * class-initialisation locking.
     */
    public static final class InstanceHolder {
        private static final GooglePayAgent instance = new GooglePayAgent();

        public static GooglePayAgent getInstance() {
            return instance;
        }
    }

    @Override
    public boolean isEnabled() {
        // Also true when construction returned early, so callers must still check googlePay.
        return !initFailed;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false, meaning not handled, until GooglePay exists and its setup has finished.
        if (googlePay != null && googlePay.isSetupDone()) {
            return googlePay.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    private void showGoogleErrorDialog(int type) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // Network and internal errors get a toast; any other status opens the ErrorDialog for the
        // given type.
        if (status != ConnectionResult.NETWORK_ERROR
                && status != ConnectionResult.INTERNAL_ERROR) {
            ErrorDialog dialog = null;
            if (type == dialogTypeOne) {
                dialog = ErrorDialog.create(activity, dialogTypeOne, status);
            } else if (type == dialogTypeTwo) {
                dialog = ErrorDialog.create(activity, dialogTypeTwo, status);
            }
            dialog.show();
        } else {
            FyjpToastUtil.showCustomToast(activity.getString(ResourceLib.getStringId("fyjp_net_error")));
        }
    }

    /**
     * Forwards a status or error message to the pay listener, fetching it first if not cached;
     * does nothing when none is registered.
     */
    void notifyGpStatus(String status) {
        if (payListener == null) {
            payListener = FoyoJPSDK.getInstance().getPayListener();
        }
        if (payListener != null) payListener.onGpStatus(status);

    }

    private long lastPurchaseTime = 0;

    @Override
    public void startPurchase(final JPOrderParam param) {
        //-------------------判断是否登陆，没有登陆，不允许进行支付
        if (!UserSession.isLogin()) {
            notifyGpStatus("please login first !");
            return;
        }
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            showGoogleErrorDialog(dialogTypeTwo);
            return;
        }

        // Accepts a call only when more than 2000 ms have passed, and a rejected call also resets
        // the mark; with calls at 0, 1500 and 3000 ms, the second is rejected and moves the mark
        // to 1500, so the third is rejected too.
        if (System.currentTimeMillis() - lastPurchaseTime > 2000) {
            lastPurchaseTime = System.currentTimeMillis();
            GameConfig.loginType = 51;
            // This dialog is dismissed by ProductDetailCallback on query failure, by
            // OrderCreateCallback, or here when the query cannot start.
            final Dialog dialog = DialogUtil.createLoadingDialog(activity, activity.getString(ResourceLib.getStringId("fyjp_perchaseing")));
            DialogUtil.showDialog(dialog);
            // Init failure is checked after the dialog is shown, so this branch must dismiss it
            // itself.
            if (isEnabled()) {
                String goodsId = param.getGoodsId();
                ProductDetailCallback callback = new ProductDetailCallback(this, param, dialog);
                // Exceptions thrown while starting the query are caught so the dialog is dismissed
                // and the listener told, rather than the dialog staying open.
                try {
                    if (googlePay != null && googlePay.isSetupDone()) {
                        googlePay.queryProductDetails(goodsId, callback);
                    } else {
                        DialogUtil.dismissDialog(dialog);
                        notifyGpStatus("invoke purchaseProps error");
                    }
                } catch (Exception e) {
                    DialogUtil.dismissDialog(dialog);
                    notifyGpStatus("购买的未知错误" + e.toString());
                }
            } else {
                DialogUtil.dismissDialog(dialog);
                FyjpToastUtil.showCustomToast(activity.getString(ResourceLib.getStringId("fyjp_google_init_failed")));
            }
        } else {
            FyjpToastUtil.showCustomToast(activity.getString(ResourceLib.getStringId("fyjp_repurchase")));
            lastPurchaseTime = System.currentTimeMillis();
        }
    }

}
