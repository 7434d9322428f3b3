/*
 * Holds a reply made of a success flag, a message and a single record rather than a list. The
 * record has the same thirteen fields as the list holders' records, from id and type through
 * title, tax number, address and phone, bank account, body, flags, times, email and user id. Each
 * getter returns what its setter last stored, unchecked, so fields never set read as false, null
 * or zero.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

public class XiuGaiFapiaoben {

    private boolean success;
    private String msg;
    /**
     * A single record, not a list; it is null until setResult runs, so check it before reading any
     * field.
     */
    private ResultBean Result;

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

    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean Result) {
        this.Result = Result;
    }

    /**
     * Separate from the list holders' record types despite matching fields, so a record shown in
     * TaitouListAdapter must be copied field by field to fill one of these.
     */
    public static class ResultBean {

        /**
         * Primitive, so an id never set reads as 0 and cannot be told apart from a real id of 0.
         */
        private int InvoiceID;
        private String InvoiceType;
        private String InvoiceTitle;
        private String InvoiceTaxNum;
        private String InvoiceAddrPhone;
        private String InvoiceBankAccount;
        private String InvoiceBody;
        /**
         * Flags read false when never set, the same as an explicit false.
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
