package com.melretec.vjpsdk.agent.util;

/**
 * The SDK's settings and state. The *Key fields are the names of the manifest's meta-data.
 */
public class GameConfig {
    public static final String gameIdKey = "os_game_id";
    public static final String zoneIdKey = "os_zone_id";
    public static final String channelKey = "os_channel_id";
    public static final String mainActivityKey = "os_main_activity";
    public static final String serverUrlKey = "os_server_url";
    public static final String lineChannelKey = "os_line_channel_id";

    public static String gameId = "";
    public static String zoneId = "";
    public static String channelId = "";
    public static String mainActivityName;
    public static String googlePayKey;
    /** What the next activity result belongs to: 49 quick login, 50 Line login, 51 pay. */
    public static int loginType;
    public static int pendingLoginType;
    public static boolean debug;
}
