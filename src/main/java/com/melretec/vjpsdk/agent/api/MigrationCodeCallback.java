/*
 * Converts the migration code response into JPMigrationCallback calls. A parsed success delivers
 * two strings read with getString, and every failure delivers one error text. b(what, response)
 * also shows the network error toast after reporting.
 */
package com.melretec.vjpsdk.agent.api;

import com.melretec.vjpsdk.agent.listener.JPMigrationCallback;
import com.yanzhenjie.nohttp.rest.c;
import com.yanzhenjie.nohttp.rest.h;

/**
 * Handles the migration code request. On success it passes migration_code and expires.
 * migrationCallback must be non-null.
 */
public final class MigrationCodeCallback implements c {
    final JPMigrationCallback migrationCallback;
    final ApiManager apiManager;

    public MigrationCodeCallback(ApiManager apiManager, JPMigrationCallback migrationCallback) {
        this.apiManager = apiManager;
        this.migrationCallback = migrationCallback;
    }

    @Override
    public void a(int what, h response) {
        // A value other than 200 skips parsing and reports "response code : N", such as "response
        // code : 503".
        if (response.b().f() == 200) {
            String result = (response != null ?
                    response.c() != null ?
                            response.c().toString()
                            : "o is null "
                    :
                    "response is null");
            ResponseParser responseParser = new ResponseParser(result);
            if (responseParser.isSuccess()) {
                // Both values come from the parser's getString, so ResponseParser decides what a
                // missing key yields. They are passed in the order code, then expires.
                String migration_code = responseParser.getString("migration_code");
                String expires = responseParser.getString("expires");
                migrationCallback.onSuccess(migration_code, expires);
            } else {
                // A server error passes the parser's message unchanged.
                migrationCallback.onFail(responseParser.message);
            }
        } else {
            String errorInfo = "response code : " + response.b().f();
            migrationCallback.onFail(errorInfo);
        }
    }

    /**
     * Reports the body or a placeholder to migrationCallback, then shows the toast.
     */
    @Override
    public void b(int what, h response) {
        String errInfo =  (response != null ?
                response.c() != null ?
                        response.c().toString()
                        : "o is null "
                :
                "response is null");
        // The error reaches the callback before the toast is requested.
        migrationCallback.onFail(errInfo);
        apiManager.showNetError();
    }

    @Override
    public void a(int what) {
    }

    @Override
    public void b(int what) {
    }
}
