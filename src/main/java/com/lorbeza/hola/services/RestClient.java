/*
 * Lazily builds one Retrofit setup and hands out its DataInterface proxy, with Gson reading dates
 * as year-month-day and OkHttp traffic passed through Stetho for inspection.
 * HolaApplication.baseUrl is read only on the first GetApiService call, so it must be set before
 * then, and later changes have no effect.
 */
package com.lorbeza.hola.services;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorbeza.hola.HolaApplication;
import com.lorbeza.hola.services.interfaces.DataInterface;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private static RestClient mInstance;
    private static DataInterface mApi;
    private static Retrofit mRetrofit;
    private static Gson mGson;
    private static OkHttpClient mClient;

    private RestClient(){
        mGson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd")
                .create();

        // cache(null) turns off HTTP response caching, so every request goes to the server.
        mClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .cache(null)
                .build();

        // The base URL ends in "/v1/", so relative endpoint paths such as obtenerDataClientes.php
        // resolve under that segment.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(HolaApplication.baseUrl + "/v1/")
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .client(mClient)
                .build();

        mApi = mRetrofit.create(DataInterface.class);
    }

    /**
     * Only the first call constructs the client; later calls return the same proxy.
     */
    public static DataInterface GetApiService(){
        if (mInstance == null)
        {
            mInstance = new RestClient();
        }
        return mApi;
    }
}
