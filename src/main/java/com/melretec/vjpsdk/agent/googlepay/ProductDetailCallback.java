/*
 * Handles the product lookup started by GooglePayAgent.startPurchase. On success it fills the
 * order parameters with currency, price and name, then sends a signed POST to the create-order
 * endpoint and hands the outcome to OrderCreateCallback, wrapped in OrderRequestCallback, which
 * carries the loading dialog on. Each failure path dismisses that dialog and reports through the
 * agent's notifyGpStatus.
 */
package com.melretec.vjpsdk.agent.googlepay;

import android.app.Dialog;
import android.content.Context;

import com.melretec.vjpsdk.agent.api.ApiManager;
import com.melretec.vjpsdk.agent.api.OrderRequestCallback;
import com.melretec.vjpsdk.agent.api.UrlConfig;
import com.melretec.vjpsdk.agent.model.JPOrderParam;
import com.melretec.vjpsdk.agent.model.UserInfo;
import com.melretec.vjpsdk.agent.util.DialogUtil;
import com.melretec.vjpsdk.agent.util.FyjpToastUtil;
import com.melretec.vjpsdk.agent.util.GameConfig;
import com.melretec.vjpsdk.agent.util.ResourceLib;
import com.melretec.vjpsdk.agent.util.SignUtil;
import com.melretec.vjpsdk.agent.util.UserSession;
import com.google.pay.IQueryProductDetailListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.d;
import com.yanzhenjie.nohttp.rest.k;

import java.math.BigDecimal;
import java.util.TreeMap;

final class ProductDetailCallback implements IQueryProductDetailListener {

    final GooglePayAgent agent;

    final JPOrderParam param;

    final Dialog dialog;

    ProductDetailCallback(GooglePayAgent agent, JPOrderParam param, Dialog dialog) {
        this.agent = agent;
        this.param = param;

        this.dialog = dialog;
    }

    @Override
    public void querySuccess(long amount, String currencyCode, String productName) {

        param.setTppUnit(currencyCode);
        // price is reported in micro units
        BigDecimal amountD = new BigDecimal(amount).divide(new BigDecimal(1000000));
        // Dividing by a power of ten always terminates, so divide without a scale cannot throw;
        // for example 1990000 becomes 1.99 and is stored as "1.99", while 1000000 is stored as
        // "1.0".
        param.setGoodsPrice(String.valueOf(amountD.doubleValue()));
        param.setGoodsName(productName);

        // create the order on the server, then start the Google purchase
        ApiManager apiManager = ApiManager.getInstance();
        Context context = agent.activity;
        ApiManager.OrderCallback callback = new OrderCreateCallback(agent, dialog, param);
        UserInfo info = UserSession.getUserInfo();
        // Without a logged-in user no request is sent and OrderCreateCallback.onFail runs instead,
        // dismissing the dialog.
        if (info != null) {
            String userId = info.getUserId();
            // Seconds since the epoch: 12345678 ms gives "12345".
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
            d<String> request = new k(ApiManager.getUrl(UrlConfig.getCreateOrderPath()), RequestMethod.POST);
            // TreeMap keeps the keys in sorted order, so the fields reach SignUtil.sign in the
            // same order on every call.
            TreeMap<String, String> map = new TreeMap<>();
            map.put("userid", userId);
            map.put("goods_id", param.getGoodsId());
            map.put("goods_name", param.getGoodsName());
            map.put("goods_price", param.getGoodsPrice());
            map.put("bundle_id", context.getPackageName());
            map.put("cp_oid", param.getCpOrderId());
            map.put("tpp_id", "102");
            map.put("tpp_unit", param.getTppUnit());
            map.put("gid", GameConfig.gameId);
            map.put("sid", param.getsId());
            map.put("roleid", param.getRoleId());
            map.put("rolename", param.getRoleName());
            map.put("rolelevel", String.valueOf(param.getRolelevel()));
            map.put("ext", param.getExt());
            map.put("tm", timestamp);
            map.put("ver", "v2");
            // The signature covers every entry added above, so any new field must be put into the
            // map before this line.
            request.c("sign", SignUtil.sign(map, "YOUR_SIGN_KEY"));
            request.a(map);
            apiManager.request(32, request, new OrderRequestCallback(apiManager, callback));
            return;
        }
        callback.onFail("login status err");
    }

    @Override
    public void queryFailed(int code, String errInfo) {
        DialogUtil.dismissDialog(dialog);
        // Codes 6 and 10 also show the identity-auth-failed toast before the error text is passed
        // on.
        if (code == 6 || code == 10) {
            FyjpToastUtil.showCustomToast(agent.activity.getString(ResourceLib.getStringId("fyjp_indentity_auth_failed")));
        }
        agent.notifyGpStatus(errInfo);
    }

    @Override
    public void queryIdNoExist() {
        agent.notifyGpStatus("product id  is No exist");
        FyjpToastUtil.showCustomToast(agent.activity.getString(ResourceLib.getStringId("fyjp_product_id_no_exist")));
        DialogUtil.dismissDialog(dialog);
    }
}
