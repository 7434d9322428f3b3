/*
 * Declares two Retrofit POST calls on the invoice handler: addInvoice targets the
 * SupplementaryInvoice action for an order, and submitInvoice targets AddOrUpdateInvoiceTitle.
 * Neither call has a @Body, so every value travels as a URL query parameter. The keys sent to the
 * server are the annotation strings, not the Java parameter names.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface InvoiceApi {
    // 提交发票申请的接口方法
    @POST("/AppShop/AppShopInvoiceHandler.ashx?action=SupplementaryInvoice")
    Call<InvoiceResponse> addInvoice(
            @Query("sessionid") String sessionid,        // 会话标识
            @Query("orderid") String orderId,            // 订单ID
            @Query("invoiceCLass") String invoiceType,   // 发票类型
            @Query("invoiceNum") String taxNum,          // 纳税人识别号
            @Query("invoiceBank") String bankAccount,    // 开户银行和银行账户
            @Query("invoiceAddr") String address,        // 单位地址和电话
            @Query("invoiceBody") String remark,         // 备注
            @Query("invoiceTitle") String title,         // 发票抬头
            @Query("invoiceEmail") String email          // 发票接收Email
    );

    /**
     * 提交发票信息
     */
    @POST("AppShop/AppShopInvoiceHandler.ashx?action=AddOrUpdateInvoiceTitle")
    Call<InvoiceResponse> submitInvoice(
            @Query("sessionid") String sessionid,
            @Query("InvoiceID") Integer invoiceId,
            @Query("InvoiceType") String invoiceType,
            @Query("InvoiceTaxNum") String invoiceTaxNum,
            @Query("InvoiceBankAccount") String invoiceBankAccount,
            @Query("InvoiceAddrPhone") String invoiceAddrPhone,
            @Query("InvoiceBody") String invoiceBody,
            @Query("InvoiceTitle") String invoiceTitle,
            @Query("ReceiveEmail") String receiveEmail,
            @Query("IsDefault") boolean isDefault
    );
}
