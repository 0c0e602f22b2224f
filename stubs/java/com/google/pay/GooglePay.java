package com.google.pay;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the billing library: no store can be reached here. It is set up at once, answers
 * product queries from its own small product list, and starts the store's purchase screen for a
 * result. That screen always ends unpaid (cancelled) unless a test has called
 * setPurchasesSucceed(true). Bought products stay owned until consumed; querying the inventory
 * reports them through unConsumeAsync, and buying an owned product reports haveGoodsUnConsume.
 */
public class GooglePay {
    public static final String ACTION_PURCHASE = "com.google.pay.PURCHASE";
    public static final int PURCHASE_REQUEST_CODE = 10101;
    private static final String[][] PRODUCTS = {
            {"gem_60", "1990000", "USD", "60 Gems"},
            {"gem_300", "9990000", "USD", "300 Gems"},
            {"monthly_pass", "4990000", "USD", "Monthly Pass"},
    };
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean purchasesSucceed;

    private final GooglePayStatus status;
    private final String packageName;
    private String pendingSku;
    private String pendingPayload;

    /**
     * publicKey is ignored here, while the billing library checks each purchase's signature with
     * it; this stub's signature is only a hex hash of the purchase JSON.
     */
    public GooglePay(Activity activity, String publicKey, GooglePayStatus status) {
        this.status = status;
        this.packageName = activity.getPackageName();
    }

    /** For tests only: makes the purchase screen end paid. */
    public static void setPurchasesSucceed(boolean succeed) {
        purchasesSucceed = succeed;
    }

    public boolean isSetupDone() {
        return true;
    }

    public void queryProductDetails(String sku, IQueryProductDetailListener listener) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(sku)) {
                listener.querySuccess(Long.parseLong(product[1]), product[2], product[3]);
                return;
            }
        }
        listener.queryIdNoExist();
    }

    public void buyGoods(Activity activity, String sku, String payload) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                status.haveGoodsUnConsume();
                return;
            }
        }
        pendingSku = sku;
        pendingPayload = payload;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), PURCHASE_REQUEST_CODE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) {
            return false;
        }
        // The data intent is never read here, unlike the billing library, which takes the purchase
        // and its signature from that result.
        if (!purchasesSucceed || resultCode != Activity.RESULT_OK || pendingSku == null) {
            status.cancelPurchase();
            return true;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", packageName);
            json.put("productId", pendingSku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("developerPayload", pendingPayload);
            json.put("purchaseToken", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Purchase purchase = new Purchase(pendingSku, "inapp", pendingPayload, json.toString());
        owned.add(purchase);
        pendingSku = null;
        OrderParam param = new OrderParam();
        param.purchaseData = purchase.getOriginalJson();
        param.dataSignature = purchase.getSignature();
        param.responseCode = 0;
        param.resultCode = resultCode;
        param.currBuyType = purchase.getItemType();
        status.onBuySuccess(param);
        return true;
    }

    public void consumeAsync(String itemType, String purchaseData, String signature) {
        for (Purchase purchase : new ArrayList<>(owned)) {
            if (purchase.getOriginalJson().equals(purchaseData)) {
                owned.remove(purchase);
                status.onConsumeSuccess(purchase);
                return;
            }
        }
        status.ohterError(8, "item not owned");
    }

    public void handQueryInventoryAsync() {
        for (Purchase purchase : new ArrayList<>(owned)) {
            status.unConsumeAsync(purchase);
        }
    }
}
