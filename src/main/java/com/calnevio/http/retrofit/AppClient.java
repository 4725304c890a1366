/*
 * Hands out one Retrofit instance, built lazily and shared by the whole app.
 */
package com.calnevio.http.retrofit;

import com.calnevio.http.GobalConstants;
import com.calnevio.utils.GsonFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppClient {
    /**
     * Built on the first call and reused afterwards; synchronized on the class so two threads
     * cannot build two.
     */
    private static Retrofit retrofit;

    /** The portal (GobalConstants.URL.uriHead); ResponseInfoApi's paths are relative to it. */
    public static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(GobalConstants.URL.uriHead)
                    .addConverterFactory(GsonConverterFactory.create(GsonFactory.getGsonInstance()))
                    .build();
        }
        return retrofit;
    }
}
