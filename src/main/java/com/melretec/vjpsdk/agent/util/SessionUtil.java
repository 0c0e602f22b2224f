package com.melretec.vjpsdk.agent.util;

import android.os.SystemClock;

import com.melretec.vjpsdk.agent.api.ApiManager;
import com.melretec.vjpsdk.agent.model.FyjpRoleInfo;
import com.melretec.vjpsdk.agent.statistics.JPEventType;

import java.util.HashMap;

/**
 * Online time: a session runs from a logged-in resume (or from entering the game) to the next
 * pause, which reports its length in seconds as the online event for the current role.
 */
public class SessionUtil {
    private static boolean running;
    private static long startTime;

    public static void startSession() {
        running = true;
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Counts the session from now, for the role just entered.
     */
    public static void refresh() {
        startSession();
    }

    public static void stopSession() {
        if (!running) {
            return;
        }
        running = false;
        long online = (SystemClock.elapsedRealtime() - startTime) / 1000;
        FyjpRoleInfo roleInfo = UserSession.getRoleInfo();
        HashMap<String, String> map = new HashMap<>();
        map.put(JPEventType.KEY_EVT_SERVERID, roleInfo == null ? "" : roleInfo.serverId);
        map.put(JPEventType.KEY_EVT_ROLEID, roleInfo == null ? "" : roleInfo.roleId);
        map.put(JPEventType.KEY_EVT_AF_PUID, "");
        map.put(JPEventType.KEY_EVT_AF_CHANNEL, "");
        map.put(JPEventType.KEY_EVT_ONLINE, String.valueOf(online));
        ApiManager.getInstance().reportStatistic(JPEventType.FY_EVT_ONLINE, map);
    }
}
