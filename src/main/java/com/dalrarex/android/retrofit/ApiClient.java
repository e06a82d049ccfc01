package com.dalrarex.android.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit (Gson) for the app's server. Its base URL is the Java system property
 * "dalrarex.api.url" (default http://localhost:8080/), read on every call, so a run or a test can
 * point the app at another server; the Retrofit is rebuilt when the setting changes.
 */
public class ApiClient {

    private static final String URL_PROPERTY = "dalrarex.api.url";
    private static final String DEFAULT_URL = "http://localhost:8080/";

    private static Retrofit retrofit;
    private static String retrofitUrl;

    /**
     * The server's base URL, always ending in "/".
     */
    public static String baseUrl() {
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL).trim();
        if (url.isEmpty()) {
            url = DEFAULT_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static synchronized Retrofit getClient() {
        String url = baseUrl();
        if (retrofit == null || !url.equals(retrofitUrl)) {
            // Callbacks are handed to the main thread explicitly (as Retrofit does by itself on a
            // device), because the screens touch their views and show Toasts in them.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }
}
