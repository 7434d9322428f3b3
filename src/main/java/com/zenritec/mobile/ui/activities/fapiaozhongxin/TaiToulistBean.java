/*
 * Holds the response used for the header list: a success flag, a message and a list of records,
 * each describing one invoice header with its type, title, tax number, address and phone, bank
 * account, body, email, flags, times and owning user id. TaitouListAdapter takes these records as
 * its rows and reads only each record's title. Getters hand back exactly what the setters stored,
 * with no checks, so unset fields read as false, null or zero.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import java.util.List;

public class TaiToulistBean {

    private boolean success;
    private String msg;
    /**
     * Stored and returned without copying, so the returned list is this object's own list; it is
     * null until setResult runs, and a caller must check that before iterating.
     */
    private List<ResultBean> Result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResultBean> getResult() {
        return Result;
    }

    public void setResult(List<ResultBean> Result) {
        this.Result = Result;
    }

    /**
     * A record shaped like the ones in TaiTouBean and XiuGaiFapiaoben but a distinct type;
     * TaitouListAdapter is typed to this one, so records from the other holders have to be copied
     * field by field before the adapter can show them.
     */
    public static class ResultBean {

        private int InvoiceID;
        private String InvoiceType;
        private String InvoiceTitle;
        private String InvoiceTaxNum;
        private String InvoiceAddrPhone;
        private String InvoiceBankAccount;
        private String InvoiceBody;
        /**
         * UseFlag and IsDefault are independent booleans; nothing here ties them together or keeps
         * only one record in a list marked default.
         */
        private boolean UseFlag;
        private String CreateTime;
        private String UpdateTime;
        private String ReceiveEmail;
        private boolean IsDefault;
        private int UserId;

        public int getInvoiceID() {
            return InvoiceID;
        }

        public void setInvoiceID(int InvoiceID) {
            this.InvoiceID = InvoiceID;
        }

        public String getInvoiceType() {
            return InvoiceType;
        }

        public void setInvoiceType(String InvoiceType) {
            this.InvoiceType = InvoiceType;
        }

        public String getInvoiceTitle() {
            return InvoiceTitle;
        }

        public void setInvoiceTitle(String InvoiceTitle) {
            this.InvoiceTitle = InvoiceTitle;
        }

        public String getInvoiceTaxNum() {
            return InvoiceTaxNum;
        }

        public void setInvoiceTaxNum(String InvoiceTaxNum) {
            this.InvoiceTaxNum = InvoiceTaxNum;
        }

        public String getInvoiceAddrPhone() {
            return InvoiceAddrPhone;
        }

        public void setInvoiceAddrPhone(String InvoiceAddrPhone) {
            this.InvoiceAddrPhone = InvoiceAddrPhone;
        }

        public String getInvoiceBankAccount() {
            return InvoiceBankAccount;
        }

        public void setInvoiceBankAccount(String InvoiceBankAccount) {
            this.InvoiceBankAccount = InvoiceBankAccount;
        }

        public String getInvoiceBody() {
            return InvoiceBody;
        }

        public void setInvoiceBody(String InvoiceBody) {
            this.InvoiceBody = InvoiceBody;
        }

        public boolean isUseFlag() {
            return UseFlag;
        }

        public void setUseFlag(boolean UseFlag) {
            this.UseFlag = UseFlag;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        public String getReceiveEmail() {
            return ReceiveEmail;
        }

        public void setReceiveEmail(String ReceiveEmail) {
            this.ReceiveEmail = ReceiveEmail;
        }

        public boolean isIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(boolean IsDefault) {
            this.IsDefault = IsDefault;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }
    }
}
