package com.yanzhenjie.nohttp.d;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for NoHttp's SSL defaults that j asks for: the platform's own factory and verifier.
 */
public class a {
    public static SSLSocketFactory a() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    public static HostnameVerifier b() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
