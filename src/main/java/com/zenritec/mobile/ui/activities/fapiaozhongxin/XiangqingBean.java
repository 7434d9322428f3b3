/*
 * Gson maps the JSON keys onto these fields by their exact capitalised names. A key missing from
 * the reply leaves its field null, and so does a missing Result.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

/**
 * Reply of GetInvoiceApplyDetail: {"success":bool,"msg":"...","Result":{...}}, one invoice
 * application. Every Result field is a string because each goes straight into a TextView.
 */
public class XiangqingBean {

    /**
     * Null when the reply carries no Result object.
     */
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    /**
     * All fields are plain strings straight from the reply, so no number or date parsing happens
     * here.
     */
    public static class ResultBean {
        /**
         * Kept as the raw string the server sends; it is not parsed here.
         */
        private String InvoiceState;
        private String InvoiceFailReason;
        private String InvoiceTypeText;
        private String InvoiceTitle;
        /**
         * "01" personal (no tax number), "02" company.
         */
        private String InvoiceType;
        private String InvoiceTaxNum;
        private String InvoiceBody;
        private String InvoiceTotalAmt;
        private String InvoiceEmail;
        private String InvoiceApplyTime;
        /**
         * Link of the issued invoice, opened in a browser.
         */
        private String InvoiceDown;

        public String getInvoiceState() {
            return InvoiceState;
        }

        public String getInvoiceFailReason() {
            return InvoiceFailReason;
        }

        public String getInvoiceTypeText() {
            return InvoiceTypeText;
        }

        public String getInvoiceTitle() {
            return InvoiceTitle;
        }

        public String getInvoiceType() {
            return InvoiceType;
        }

        public String getInvoiceTaxNum() {
            return InvoiceTaxNum;
        }

        public String getInvoiceBody() {
            return InvoiceBody;
        }

        public String getInvoiceTotalAmt() {
            return InvoiceTotalAmt;
        }

        public String getInvoiceEmail() {
            return InvoiceEmail;
        }

        public String getInvoiceApplyTime() {
            return InvoiceApplyTime;
        }

        public String getInvoiceDown() {
            return InvoiceDown;
        }
    }
}
