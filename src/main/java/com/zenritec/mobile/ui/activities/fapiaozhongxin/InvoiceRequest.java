/*
 * Holds the invoice-title values that InvoiceApi.submitInvoice sends, except InvoiceID, as one
 * mutable object. The constructor sets every field, and each field can then be read or replaced
 * through a getter and setter pair, with no validation or defaulting.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

public class InvoiceRequest {
    /**
     * Holds the access token that the requests send as sessionid.
     */
    private String sessionid;
    private String InvoiceType;
    private String InvoiceTaxNum;
    private String InvoiceBankAccount;
    private String InvoiceAddrPhone;
    private String InvoiceBody;
    private String InvoiceTitle;
    private String ReceiveEmail;
    /**
     * Primitive, so it is never null, unlike the String fields, which accept null through the
     * constructor and setters.
     */
    private boolean IsDefault;

    // 构造函数
    public InvoiceRequest(String sessionid, String InvoiceType, String InvoiceTaxNum,
                          String InvoiceBankAccount, String InvoiceAddrPhone,
                          String InvoiceBody, String InvoiceTitle,
                          String ReceiveEmail, boolean IsDefault) {
        this.sessionid = sessionid;
        this.InvoiceType = InvoiceType;
        this.InvoiceTaxNum = InvoiceTaxNum;
        this.InvoiceBankAccount = InvoiceBankAccount;
        this.InvoiceAddrPhone = InvoiceAddrPhone;
        this.InvoiceBody = InvoiceBody;
        this.InvoiceTitle = InvoiceTitle;
        this.ReceiveEmail = ReceiveEmail;
        this.IsDefault = IsDefault;
    }

    // Getters and Setters
    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        // The parameter name differs from the field only by case, so the unqualified assignment
        // targets the field; renaming the parameter to InvoiceType would turn this into a
        // self-assignment.
        InvoiceType = invoiceType;
    }

    public String getInvoiceTaxNum() {
        return InvoiceTaxNum;
    }

    public void setInvoiceTaxNum(String invoiceTaxNum) {
        InvoiceTaxNum = invoiceTaxNum;
    }

    public String getInvoiceBankAccount() {
        return InvoiceBankAccount;
    }

    public void setInvoiceBankAccount(String invoiceBankAccount) {
        InvoiceBankAccount = invoiceBankAccount;
    }

    public String getInvoiceAddrPhone() {
        return InvoiceAddrPhone;
    }

    public void setInvoiceAddrPhone(String invoiceAddrPhone) {
        InvoiceAddrPhone = invoiceAddrPhone;
    }

    public String getInvoiceBody() {
        return InvoiceBody;
    }

    public void setInvoiceBody(String invoiceBody) {
        InvoiceBody = invoiceBody;
    }

    public String getInvoiceTitle() {
        return InvoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        InvoiceTitle = invoiceTitle;
    }

    public String getReceiveEmail() {
        return ReceiveEmail;
    }

    public void setReceiveEmail(String receiveEmail) {
        ReceiveEmail = receiveEmail;
    }

    /**
     * The accessors are named isDefault and setDefault, so JavaBeans-style introspection sees a
     * property called default rather than isDefault.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }
}
