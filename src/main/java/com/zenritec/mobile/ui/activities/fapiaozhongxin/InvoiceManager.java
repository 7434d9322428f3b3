/*
 * Runs the InvoiceApi calls off the main thread and delivers each outcome on it. Each public
 * method starts a new thread, executes the Retrofit call synchronously, and posts one
 * InvoiceCallback invocation through MAIN_HANDLER, so callers can update views from either
 * callback. An HTTP error status or a missing body becomes onError with a formatted message, and
 * any thrown exception is passed to onError unchanged.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Response;

public class InvoiceManager {

    /**
     * Bound to the main Looper, so every posted callback runs on the UI thread no matter which
     * worker thread posts it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public interface InvoiceCallback {
        void onSuccess(InvoiceResponse response);

        void onError(Exception e);
    }

    /**
     * Callers pass InvoiceType before InvoiceID; the call below swaps them to match the
     * ID-then-type order of InvoiceApi.submitInvoice.
     */
    public void submitInvoice(
            String sessionid,
            String InvoiceType,
            Integer InvoiceID,
            String InvoiceTaxNum,
            String InvoiceBankAccount,
            String InvoiceAddrPhone,
            String InvoiceBody,
            String InvoiceTitle,
            String ReceiveEmail,
            boolean IsDefault,
            InvoiceCallback callback
    ) {
        // Each call gets its own new thread because execute() blocks until the response arrives or
        // fails.
        new Thread(() -> {
            try {
                Response<InvoiceResponse> response = RetrofitClient.getInvoiceApi()
                        .submitInvoice(sessionid, InvoiceID, InvoiceType, InvoiceTaxNum, InvoiceBankAccount,
                                InvoiceAddrPhone, InvoiceBody, InvoiceTitle, ReceiveEmail, IsDefault)
                        .execute();
                if (response.isSuccessful() && response.body() != null) {
                    MAIN_HANDLER.post(() -> callback.onSuccess(response.body()));
                } else {
                    // Example: a 500 response with message "Internal Server Error" yields
                    // "请求失败：500 Internal Server Error".
                    String errorMessage = String.format("请求失败：%d %s", response.code(), response.message());
                    MAIN_HANDLER.post(() -> callback.onError(new Exception(errorMessage)));
                }
            } catch (Exception e) {
                MAIN_HANDLER.post(() -> callback.onError(e));
            }
        }).start();
    }

    public void addInvoice(
            String sessionid,
            String orderId,
            String invoiceType,
            String taxNum,
            String bankAccount,
            String address,
            String remark,
            String title,
            String email,
            InvoiceCallback callback
    ) {
        // Same thread-and-post pattern as submitInvoice, with arguments forwarded in the order
        // that InvoiceApi.addInvoice declares.
        new Thread(() -> {
            try {
                Response<InvoiceResponse> response = RetrofitClient.getInvoiceApi()
                        .addInvoice(sessionid, orderId, invoiceType, taxNum, bankAccount,
                                address, remark, title, email)
                        .execute();
                if (response.isSuccessful() && response.body() != null) {
                    MAIN_HANDLER.post(() -> callback.onSuccess(response.body()));
                } else {
                    String errorMessage = String.format("请求失败：%d %s", response.code(), response.message());
                    MAIN_HANDLER.post(() -> callback.onError(new Exception(errorMessage)));
                }
            } catch (Exception e) {
                MAIN_HANDLER.post(() -> callback.onError(e));
            }
        }).start();
    }
}
