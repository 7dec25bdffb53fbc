/*
 * Logs each HTTP call through NetworkLogger when the level is CUSTOM: the request line first, then
 * either the failure or the status with the elapsed time. At NONE the call passes through with
 * nothing logged. The level can be switched at run time and is read once at the start of each
 * call.
 */
package com.welnonex.android.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that logs each call through {@link NetworkLogger}: at CUSTOM the request
 * line, then the response status with the time taken, or the failure. NONE logs nothing.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = LoggingInterceptor.class.getSimpleName();

    public enum Level {
        NONE,
        CUSTOM
    }

    /**
     * Volatile, so a level set on one thread is seen by the next call on OkHttp's threads;
     * starting at NONE means nothing is logged until setLevel is called.
     */
    private volatile Level level = Level.NONE;

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A level changed while a call is in flight takes effect only from the next call.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        NetworkLogger.i(TAG, "--> " + request.method() + " " + request.url());
        // nanoTime is monotonic, so a wall-clock change cannot skew the timing; toMillis
        // truncates, e.g. 1_900_000 ns logs as 1ms.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            NetworkLogger.e("<-- HTTP FAILED: " + request.method() + " " + request.url(), e);
            // Rethrown unchanged, so logging never hides the failure from the caller.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        // response.request() is the request this response answered, which can differ from the
        // logged request line if the chain rewrote it.
        NetworkLogger.i(TAG, "<-- " + response.code() + " " + response.message() + " "
                + response.request().url() + " (" + tookMs + "ms)");
        return response;
    }
}
