/*
 * Names the server endpoints. The top-level methods return bare paths such as "sdk/init" for
 * callers to resolve. The nested classes mostly resolve theirs through ApiManager.getUrl, but
 * getMessageReceiptPath still returns a bare path.
 */
package com.melretec.vjpsdk.agent.api;

import com.melretec.vjpsdk.agent.ui.JPApplication;
import com.melretec.vjpsdk.agent.util.AppInfo;
import com.melretec.vjpsdk.agent.util.GameConfig;

/**
 * The SDK server's endpoints. Paths are relative to the server base URL, the manifest's
 * meta-data setting named by GameConfig.serverUrlKey; the get*Url methods give whole URLs.
 */
public class UrlConfig {

    /**
     * Read from meta-data on every call, so it is "" when the key is missing, and it needs
     * JPApplication.sContext to be set.
     */
    static String baseUrl() {
        return AppInfo.getMetaData(JPApplication.sContext, GameConfig.serverUrlKey);
    }

    public static String initUrl() {
        return "sdk/init";
    }

    public static String quickLoginUrl() {
        return "user/quickLogin";
    }

    public static String unbindUrl() {
        return "user/unbind";
    }

    public static String feedbackUrl() {
        return "user/feedback";
    }

    public static String additionalEmailUrl() {
        return "user/additionalEmail";
    }

    /**
     * Like the other top-level methods, this gives only a relative path despite its name.
     */
    public static String getMigrationCodeUrl() {
        return "migration/getCode";
    }

    public static String queryMigrationCodeUrl() {
        return "migration/queryCode";
    }

    public static String confirmMigrationCodeUrl() {
        return "migration/confirmCode";
    }

    public static String getCreateOrderPath() {
        return "pay/createOrder";
    }

    public static class ApiConfig {

        /**
         * Resolved here, unlike the top-level paths.
         */
        public static String getAuthLoginUrl() {
            return ApiManager.getUrl("user/authLogin");
        }

        public static String getPushTokenUrl() {
            return ApiManager.getUrl("push/token");
        }

        public static String getVerifyPayUrl() {
            return ApiManager.getUrl("pay/verify");
        }

        public static String getMessageReceiptPath() {
            return "push/receipt";
        }
    }

    public static class StatUrls {

        public static String getStatUrl() {
            return ApiManager.getUrl("stat/event");
        }
    }
}
