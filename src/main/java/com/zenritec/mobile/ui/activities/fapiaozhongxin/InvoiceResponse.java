package com.zenritec.mobile.ui.activities.fapiaozhongxin;

/**
 * Reply of the invoice submit / title save / title delete actions: {"success":bool,"msg":"..."}.
 */
public class InvoiceResponse {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
