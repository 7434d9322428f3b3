package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import com.zenritec.mobile.entities.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the invoice handler, on the same host as the other invoice URLs (AppConfig.WEB_SERVER).
 */
public class RetrofitClient {

    private static InvoiceApi invoiceApi;

    public static synchronized InvoiceApi getInvoiceApi() {
        if (invoiceApi == null) {
            invoiceApi = new Retrofit.Builder()
                    .baseUrl(new AppConfig().WEB_SERVER + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(InvoiceApi.class);
        }
        return invoiceApi;
    }
}
