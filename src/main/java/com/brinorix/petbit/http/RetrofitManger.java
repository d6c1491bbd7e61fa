/*
 * Every Retrofit from createRetrofit shares this one instance's OkHttpClient and main-thread
 * Handler, and the server setting is read anew on each call, so it must be set before a manager's
 * init.
 */
package com.brinorix.petbit.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit of the app's API: Gson bodies, callbacks on the main thread. The server is
 * the setting {@link #SERVER_URL_PROPERTY} (scheme and host, ending in "/").
 */
public class RetrofitManger {

    public static final String SERVER_URL_PROPERTY = "petbit.server.url";

    private static final String DEFAULT_SERVER_URL = "https://prod.app.example/";

    private static RetrofitManger instance;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized RetrofitManger getInstance() {
        if (instance == null) {
            instance = new RetrofitManger();
        }
        return instance;
    }

    public Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL))
                .client(mClient)
                .callbackExecutor(mMainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
