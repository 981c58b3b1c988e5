package com.mitetix.hbring.android.model;

import com.mitetix.hbring.android.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the backend at Config.getServerUrl(), with Gson for the bodies.
 */
public class MyRetrofit {

    private static ExchangeService exchangeService;

    public static ExchangeService getExchangeService() {
        if (exchangeService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Config.getServerUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            exchangeService = retrofit.create(ExchangeService.class);
        }
        return exchangeService;
    }
}
