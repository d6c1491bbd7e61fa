/*
 * Initializes Stetho with defaults for an Application, and adds a StethoInterceptor to a given
 * OkHttp builder, returning that builder for chaining.
 */
package com.brinorix.libs.web;

import android.app.Application;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import okhttp3.OkHttpClient;

public class StethoUtils {
    public static void initStetho(Application app) {
        Stetho.initializeWithDefaults(app);
    }

    public static OkHttpClient.Builder addStethoInterceptor(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new StethoInterceptor());
    }
}
