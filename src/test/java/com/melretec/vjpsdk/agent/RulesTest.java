/*
 * Unit checks of SDK helpers: parameter joining and signing, an encryption round trip through
 * SdkServer.decrypt, the parsing of server replies by ResponseParser, and the handling of global
 * config replies. The config tests hand a reply body straight to GlobalConfigCallback through the
 * config helper, without a network request. They then read the result from the GlobalManager
 * singleton and from the activity's init flag.
 */
package com.melretec.vjpsdk.agent;

import com.melretec.vjpsdk.agent.api.ApiManager;
import com.melretec.vjpsdk.agent.api.GlobalConfigCallback;
import com.melretec.vjpsdk.agent.api.ResponseParser;
import com.melretec.vjpsdk.agent.manager.GlobalBean;
import com.melretec.vjpsdk.agent.manager.GlobalManager;
import com.melretec.vjpsdk.agent.util.CryptoUtil;
import com.melretec.vjpsdk.agent.util.SignUtil;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.rest.h;

import org.cocos2dx.lua.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestBase {

    @Test
    public void signJoinsTheParamsInMapOrderAndHashesThemWithTheKey() {
        Map<String, String> sorted = new TreeMap<>();
        sorted.put("c", "3");
        sorted.put("a", "1");
        sorted.put("b", "2");
        // A TreeMap iterates its keys sorted, and joinParams follows map order, so the output is
        // a, b, c whatever the insertion order.
        assertEquals("a=1&b=2&c=3", SignUtil.joinParams(sorted));
        assertEquals("4cc856e1b377904749265c9fe6bf5719", SignUtil.sign(sorted, "YOUR_INIT_SIGN_KEY"));
        Map<String, String> inserted = new LinkedHashMap<>();
        inserted.put("b", "2");
        inserted.put("a", null);
        // A LinkedHashMap keeps insertion order, so b comes first, and a null value is written as
        // the text null rather than skipped.
        assertEquals("b=2&a=null", SignUtil.joinParams(inserted));
    }

    @Test
    public void cryptoIsUndoneByTheServerWithTheSameKey() throws Exception {
        String text = "evt=105&coin={\"name\":\"钻石\"}";
        // The same key is used on both sides, and the text holds non-ASCII characters and braces,
        // so multibyte text must survive the round trip.
        assertEquals(text, SdkServer.decrypt(CryptoUtil.encrypt(text, "C:TX5xMeiWjuGIf2Th20C2:$"), "C:TX5xMeiWjuGIf2Th20C2:$"));
    }

    @Test
    public void responseParserReadsSuccessErrorsAndMissingData() {
        ResponseParser ok = new ResponseParser("{\"code\":0,\"message\":\"ok\",\"data\":{\"userid\":\"7\"}}");
        assertTrue(ok.isSuccess());
        assertEquals("7", ok.getString("userid"));
        // A missing key gives null from getString but an empty string from optString.
        assertNull(ok.getString("token"));
        assertEquals("", ok.optString("token"));
        ResponseParser error = new ResponseParser("{\"code\":30,\"message\":\"migration code not found\"}");
        assertFalse(error.isSuccess());
        assertEquals(30, error.code);
        assertEquals("migration code not found", error.message);
        // With no data field, data stays null and optString still returns an empty string instead
        // of throwing.
        assertNull(error.data);
        assertEquals("", error.optString("userid"));
        // A body that is not JSON still yields a parser; it reports failure and keeps the raw body
        // as its message.
        ResponseParser notJson = new ResponseParser("o is null ");
        assertFalse(notJson.isSuccess());
        assertEquals("o is null ", notJson.message);
    }

    @Test
    public void globalConfigWithoutDataStoresAnEmptyConfigAndInits() {
        // The flag is cleared first because startGame already waited for it to be true, so only
        // the callback can set it back.
        activity.bInitSuccess = false;
        config("{\"code\":0,\"message\":\"ok\"}");
        GlobalBean bean = GlobalManager.getInstance().globalBean;
        assertTrue(bean.phonecode.isEmpty());
        assertNull(bean.noticeBean);
        assertTrue(activity.bInitSuccess);
    }

    @Test
    public void globalConfigWithoutNoticeInitsWithoutDialogAndSkipsBadAreaCodes() {
        activity.bInitSuccess = false;
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The middle element is a plain string; a count of 2 with "1" as the second entry shows it
        // is dropped and later entries keep their order.
        config("{\"code\":0,\"data\":{\"phonecode\":[{\"code\":\"81\",\"name\":\"日本\"},\"bad\",{\"code\":\"1\",\"name\":\"USA\"}]}}");
        GlobalBean bean = GlobalManager.getInstance().globalBean;
        assertEquals(2, bean.phonecode.size());
        assertEquals("1", bean.phonecode.get(1).code);
        assertNull(bean.agreement);
        assertTrue(activity.bInitSuccess);
        // An unchanged count of shown dialogs shows that a config without a notice opens no
        // dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    private void config(String body) {
        // Hands the callback a response with status 200 and the given body, with 35 as the first
        // argument.
        new GlobalConfigCallback(ApiManager.getInstance(), activity).a(35, new h<>(new Headers(200), body));
    }
}
