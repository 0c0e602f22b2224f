/*
 * Drives the purchase flow from a Lua charge command: the order created on SdkServer, the store
 * screen started for a result, the result fed back through Robolectric, then verification and the
 * event that reaches Lua. GooglePay.setPurchasesSucceed switches the store between paid and unpaid
 * outcomes and is reset after each test. charge spaces taps at least 2.1 seconds apart using the
 * static lastCharge, so the repeat guard fires only where a test sends a quick tap on purpose.
 */
package com.melretec.vjpsdk.agent.googlepay;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.pay.GooglePay;
import com.rekoo.senkistrike.android.R;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestBase {
    /**
     * PRODUCT is replaced by each test's product id; roleName is padded with spaces, and the
     * createOrder check expects rolename=Hero, without them.
     */
    private static final String CHARGE = "{\"action\":\"PlatformToolCharge\",\"price\":199,\"roleLevel\":\"12\",\"roleId\":\"r1\","
            + "\"roleName\":\" Hero \",\"serverId\":\"s1\",\"serverName\":\"Server 1\",\"orderId\":\"cp-1\",\"subject\":\"Gems\","
            + "\"extends_info_data\":\"ext\",\"vipLevel\":\"2\",\"cash\":\"300\",\"lname\":\"\",\"getCash\":60,\"productId\":\"PRODUCT\","
            + "\"callbackURL\":\"\",\"amountType\":\"\",\"payType\":\"\"}";
    /**
     * Static, so the spacing holds across the tests of this class within one process.
     */
    private static long lastCharge;

    /** The pay agent is made once a process, with the game's activity; each test starts a new one. */
    @Before
    public void payFromThisGame() {
        GooglePayAgent.InstanceHolder.getInstance().activity = activity;
    }

    @After
    public void unpaid() {
        GooglePay.setPurchasesSucceed(false);
    }

    /** A tap on buy, two seconds after the one before (a quicker one is refused as a repeat). */
    private static void charge(String productId) throws InterruptedException {
        // Example: if the last tap was at 1000 ms and now is 2500 ms, this sleeps 1000 + 2100 -
        // 2500 = 600 ms; when that window has passed, max clamps the wait to zero.
        Thread.sleep(Math.max(0, lastCharge + 2100 - System.currentTimeMillis()));
        lastCharge = System.currentTimeMillis();
        lua(CHARGE.replace("PRODUCT", productId));
    }

    private ShadowActivity.IntentForResult awaitPurchaseScreen() throws InterruptedException {
        return awaitStartedForResult(GooglePay.PURCHASE_REQUEST_CODE);
    }

    private static String orderId(int mark) throws Exception {
        String answer = awaitServer(mark, "\"oid\":\"OD");
        // The server line has text before the JSON, so parsing starts at the first brace and reads
        // data.oid.
        return new JSONObject(answer.substring(answer.indexOf('{'))).getJSONObject("data").getString("oid");
    }

    @Test
    public void chargeCreatesTheSignedOrderAndAnUnpaidScreenReachesLuaAsCancel() throws Exception {
        login();
        int mark = SdkServer.handled.size();
        charge("gem_60");
        String order = awaitServer(mark, "/sdk/pay/createOrder");
        // The price of 199 in the command appears as goods_price=1.99 in unit USD.
        assertTrue(order.contains("goods_price=1.99") && order.contains("tpp_unit=USD") && order.contains("goods_id=gem_60")
                && order.contains("cp_oid=cp-1") && order.contains("rolename=Hero,") && order.contains("rolelevel=12"));
        orderId(mark);
        ShadowActivity.IntentForResult screen = awaitPurchaseScreen();
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        awaitLua("PAY_CANCEL");
        // The loading dialog must be closed once the cancel is handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReachesLua() throws Exception {
        GooglePay.setPurchasesSucceed(true);
        login();
        int mark = SdkServer.handled.size();
        charge("gem_300");
        String orderId = orderId(mark);
        shadowOf(activity).receiveResult(awaitPurchaseScreen().intent, Activity.RESULT_OK, null);
        JSONObject paid = awaitLua("PAY_SUCCESS");
        assertEquals("gem_300", paid.getString("goodsId"));
        assertEquals(orderId, paid.getString("orderId"));
        // The mark is from before the charge, so the verify line is found whether it was printed
        // before or after PAY_SUCCESS.
        awaitServer(mark, "/sdk/pay/verify");
    }

    @Test
    public void chargeNeedsALoginAKnownProductAndNoQuickRepeat() throws Exception {
        // No login yet, so the charge is refused.
        charge("gem_60");
        assertEquals("please login first !", awaitLua("PAY_FAILED").getString("msg"));
        login();
        charge("no_such_product");
        assertEquals("product id  is No exist", awaitLua("PAY_FAILED").getString("msg"));
        assertEquals(app.getString(R.string.fyjp_product_id_no_exist), ShadowToast.getTextOfLatestToast());
        // Sent without charge, so it comes right after the previous tap and hits the repeat guard;
        // lastCharge is then updated so a later charge still waits.
        lua(CHARGE.replace("PRODUCT", "gem_60"));
        lastCharge = System.currentTimeMillis();
        assertEquals(app.getString(R.string.fyjp_repurchase), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargeWithoutAReadyStoreClosesTheLoadingDialog() throws Exception {
        login();
        GooglePayAgent agent = GooglePayAgent.InstanceHolder.getInstance();
        GooglePay store = agent.googlePay;
        // The agent is shared by the process, so the store is put back in finally for the tests
        // that follow.
        agent.googlePay = null;
        try {
            charge("gem_60");
            assertEquals("invoke purchaseProps error", awaitLua("PAY_FAILED").getString("msg"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            agent.googlePay = store;
        }
        // With initFailed set, a toast is shown instead, and the dialog must still be closed.
        agent.initFailed = true;
        try {
            charge("gem_60");
            assertEquals(app.getString(R.string.fyjp_google_init_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            agent.initFailed = false;
        }
    }

    @Test
    public void unconsumedPurchaseIsVerifiedAndConsumedWhenTheStoreReportsIt() throws Exception {
        GooglePay.setPurchasesSucceed(true);
        login();
        int mark = SdkServer.handled.size();
        charge("monthly_pass");
        String firstOrder = orderId(mark);
        ShadowActivity.IntentForResult screen = awaitPurchaseScreen();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, verification gets no response, so the paid purchase is left
        // unconsumed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
        assertEquals("inner err:response is null", awaitLua("PAY_FAILED").getString("msg"));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once back online, charging the same product succeeds with the first order's id and
        // starts no new purchase screen, so the earlier purchase is verified rather than bought
        // again.
        charge("monthly_pass");
        JSONObject paid = awaitLua("PAY_SUCCESS");
        assertEquals(firstOrder, paid.getString("orderId"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
