package com.yanzhenjie.nohttp.b;

import android.content.Context;

/**
 * Stand-in for NoHttp's default cache store that j builds; nothing calls it.
 */
public class e implements com.yanzhenjie.nohttp.tools.b<b> {
    public e(Context context) {
    }
}
