package com.lorrarix.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient shared by the downloads, so they share its connection pool and threads.
 */
public class OkHttpClientHolder {
    private static OkHttpClient sDefaultClient;

    public static synchronized OkHttpClient getDefaultOkHttpClient() {
        if (sDefaultClient == null) {
            sDefaultClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sDefaultClient;
    }
}
