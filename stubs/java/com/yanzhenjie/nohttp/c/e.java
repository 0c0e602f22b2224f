package com.yanzhenjie.nohttp.c;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Stand-in for NoHttp's default cookie store that j builds: keeps the cookies in memory.
 */
public class e implements CookieStore {
    private final CookieStore store = new CookieManager().getCookieStore();

    /**
     * The context is ignored and nothing reaches disk, unlike NoHttp's default store, which keeps
     * cookies in a database.
     */
    public e(Context context) {
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        return store.removeAll();
    }
}
