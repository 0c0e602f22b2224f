package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for NoHttp's request queue: a() starts it, a(what, request, listener) adds a request.
 * The HTTP call runs on a worker thread; every listener call is posted to the main looper.
 */
public class g {
    private ExecutorService workers;

    public void a() {
        workers = Executors.newFixedThreadPool(3);
    }

    public <T> void a(final int what, final d<T> request, final c<T> listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(what);
            }
        });
        workers.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final h<T> response = request.execute();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(what, response);
                            listener.b(what);
                        }
                    });
                } catch (IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.b(what, null);
                            listener.b(what);
                        }
                    });
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
