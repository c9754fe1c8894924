package com.obletix.tenor.rest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instance for the Tenor API. The system property "tenor.server" points it at another
 * server (e.g. one on this machine); unset, it is the Tenor host.
 */
public class RestInstance {

    private static final String BASE_URL = "https://api.tenor.com/v1/";

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofitInstance() {
        String baseUrl = System.getProperty("tenor.server", BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // answers reach the screens on the main thread, as Retrofit does on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
