/*
 * Checks that role commands sent through the Lua bridge make the SDK post statistics events to
 * SdkServer. Each test logs in and records the size of SdkServer.handled as a mark before acting,
 * so only lines printed afterwards are searched. Each line is matched by its evt code and then
 * checked for fields: role entry and creation, level-up, item purchase, cash gained and spent, and
 * online time reported on pause.
 */
package com.melretec.vjpsdk;

import org.cocos2dx.lua.AppTestBase;
import org.junit.Test;
import android.os.Looper;

import java.time.Duration;

import standin.server.SdkServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatisticsTest extends AppTestBase {

    @Test
    public void enterSendsCreateRoleOnTheFirstEntryThenEnterGame() throws Exception {
        String userId = login().getString("userid");
        // The mark is taken after login, so the requests made by login itself are not searched.
        int mark = SdkServer.handled.size();
        lua(roleCommand("PlatformToolUpdate", "enter", ",\"first\":\"1\""));
        String enter = awaitServer(mark, "evt=101,");
        // The evt=103 line appears only with first set to "1", and the assertion requires it to
        // carry level and server name but no coin field.
        String create = awaitServer(mark, "evt=103,");
        assertTrue(create.contains("level=12") && create.contains("sname=Server 1") && !create.contains("coin="));
        assertTrue(enter.contains("coin=300") && enter.contains("vip=2") && enter.contains("userid=" + userId));
        mark = SdkServer.handled.size();
        lua(roleCommand("PlatformToolUpdate", "enter", ",\"first\":\"0\""));
        // Waiting for the second evt=101 line first proves the command was handled, so the check
        // that no evt=103 came cannot pass merely because nothing arrived yet.
        awaitServer(mark, "evt=101,");
        assertFalse(handledSince(mark).contains("evt=103,"));
    }

    @Test
    public void upgradeSendsTheLevelBefore() throws Exception {
        login();
        int mark = SdkServer.handled.size();
        lua(roleCommand("PlatformToolUpdate", "upgrade", ",\"first\":\"0\""));
        String upgrade = awaitServer(mark, "evt=104,");
        // level_before=11 is one below the roleLevel of 12 that roleCommand sends.
        assertTrue(upgrade.contains("level=12") && upgrade.contains("level_before=11") && upgrade.contains("rolename=Hero"));
    }

    @Test
    public void coinEventsCarryTheirOwnFields() throws Exception {
        login();
        int mark = SdkServer.handled.size();
        lua(roleCommand("PlatformToolBuyItem", "buy", ",\"itemId\":\"i7\",\"itemName\":\"Potion\",\"itemNum\":\"5\",\"price\":\"50\""));
        lua(roleCommand("PlatformToolAddCash", "add", ",\"addType\":\"pay\",\"amount\":\"1.99\",\"addCash\":\"60\""));
        lua(roleCommand("PlatformToolSubCash", "sub", ",\"subType\":\"gacha\",\"subCash\":\"20\""));
        String buy = awaitServer(mark, "evt=105,");
        assertTrue(buy.contains("item_id=i7") && buy.contains("item_num=5") && buy.contains("item_price=50")
                && buy.contains("coin={\"desc\":[{\"num\":\"50\",\"item_id\":\"1\",\"name\":\"钻石\"}]}"));
        String add = awaitServer(mark, "evt=106,");
        assertTrue(add.contains("type=pay") && add.contains("num=60") && add.contains("coin=300") && add.contains("name=钻石"));
        String sub = awaitServer(mark, "evt=107,");
        assertTrue(sub.contains("ext=gacha") && sub.contains("num=20") && sub.contains("item_id=1"));
    }

    @Test
    public void onlineTimeIsSentWhenTheGamePausesAfterALoggedInResume() throws Exception {
        login();
        int mark = SdkServer.handled.size();
        controller.pause();
        // Twenty settle rounds give any pending send time to arrive before asserting that a pause
        // with no logged-in resume before it posts nothing.
        for (int i = 0; i < 20; i++) {
            settle();
        }
        assertFalse(handledSince(mark).contains("evt=102,"));
        controller.resume();
        // The 65 seconds of looper time between resume and pause are what online=65 reports; the
        // trailing comma in the match keeps a value such as 650 from passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        controller.pause();
        assertTrue(awaitServer(mark, "evt=102,").contains("online=65,"));
    }
}
