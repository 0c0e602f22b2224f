package com.melretec.vjpsdk.agent.listener;

/**
 * Result of a migration code request: the code and when it expires.
 */
public interface JPMigrationCallback {
    void onSuccess(String code, String expires);

    void onFail(String msg);
}
