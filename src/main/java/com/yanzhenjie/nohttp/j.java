/*
 * Gathers HTTP settings in the nested holder a, then the j constructor copies them, swapping in
 * defaults wherever e, f, the cookie store, j or k was left null. The store, whether supplied or
 * default, ends up inside a CookieManager that accepts all cookies, while g, h and l pass through
 * unchanged.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.tools.b;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p>
 * Http the environment configuration.
 * </p>
 */
public final class j {

    public static final class a {

        /**
         * Defaults to 10 * 1000 = 10000, as does c.
         */
        int b = 10 * 1000;

        int c = 10 * 1000;

        public int d;

        Context a;

        public SSLSocketFactory e;

        HostnameVerifier f;

        /**
         * Each holder gets its own fresh g and h, and j later keeps these same instances rather
         * than copies.
         */
        com.yanzhenjie.nohttp.tools.h<String, String> g = new com.yanzhenjie.nohttp.tools.g<>();

        com.yanzhenjie.nohttp.tools.h<String, String> h = new com.yanzhenjie.nohttp.tools.g<>();

        public CookieStore i;

        b<com.yanzhenjie.nohttp.b.b> j;

        public m k;

        com.yanzhenjie.nohttp.rest.b l;

        public a(Context context, byte marker) {
            this(context);
        }

        private a(Context context) {
            // Keeps the application context, not the caller's, so the settings do not hold on to a
            // short-lived context such as an Activity.
            this.a = context.getApplicationContext();
        }
    }

    Context a_3;

    int b;

    int c;

    int d;

    SSLSocketFactory e;

    HostnameVerifier f;

    com.yanzhenjie.nohttp.tools.h<String, String> g;

    com.yanzhenjie.nohttp.tools.h<String, String> h;

    CookieManager i;

    private CookieStore m;

    public b<com.yanzhenjie.nohttp.b.b> j;

    public m k;

    public com.yanzhenjie.nohttp.rest.b l;

    public j(a builder, byte marker) {
        this(builder);
    }

    private j(a builder) {
        this.a_3 = builder.a;
        this.b = builder.b;
        this.c = builder.c;

        this.d = builder.d;

        this.e = builder.e;
        if (this.e == null) {
            this.e = com.yanzhenjie.nohttp.d.a.a();
        }
        this.f = builder.f;
        if (this.f == null) {
            this.f = com.yanzhenjie.nohttp.d.a.b();
        }

        this.g = builder.g;
        this.h = builder.h;

        this.m = builder.i;
        if (this.m == null) {
            this.m = new com.yanzhenjie.nohttp.c.e(a_3);
        }
        this.i = new CookieManager(m, CookiePolicy.ACCEPT_ALL);

        this.j = builder.j;
        if (this.j == null) {
            this.j = new com.yanzhenjie.nohttp.b.e(a_3);
        }

        this.k = builder.k;
        if (this.k == null) {
            this.k = new s();
        }

        // Unlike the fields above, l has no fallback and stays null if the holder left it unset.
        this.l = builder.l;
    }
}
