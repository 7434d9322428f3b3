/*
 * Holds one response made of a success flag, a message and a list of records, each record carrying
 * the fields of one invoice header such as type, title, tax number, address and phone, bank
 * account, body text, receiving email and a default flag. Both levels are plain mutable holders:
 * every getter returns exactly what its setter last stored, with no checks or conversion. An
 * instance that nothing has filled reads as false, null or zero.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import java.util.List;

public class TaiTouBean {

    private boolean success;
    private String msg;
    /**
     * The same list reference is stored and returned, so changes a caller makes to the returned
     * list show up in this object; it stays null until setResult is called.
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
     * Has the same thirteen fields as the records of the other response holders yet is its own
     * type, so a record moves to one of them only by copying each field.
     */
    public static class ResultBean {

        private int InvoiceID;
        private String InvoiceType;
        private String InvoiceTitle;
        private String InvoiceTaxNum;
        private String InvoiceAddrPhone;
        private String InvoiceBankAccount;
        private String InvoiceBody;
        private boolean UseFlag;
        /**
         * Both times are kept as text exactly as received; nothing here parses, compares or
         * validates them.
         */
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

        /**
         * The field is called IsDefault, so its boolean getter reads isIsDefault; callers must use
         * that name, not isDefault.
         */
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
