/*
 * Holds one parsed reply from the invoice-orders request. The fragments hand the raw JSON text to
 * a default Gson, which fills these classes by field name, so each field name, capitals included,
 * must match its JSON key exactly. The getters and setters play no part in parsing. The reply
 * nests three levels: a success flag and message, then a Result with a record count and a page of
 * orders, then each order's line items. Keys missing from the JSON leave Java defaults (false, 0,
 * 0.0 or null), and no class here checks or derives any value.
 */
package com.zenritec.mobile.ui.activities.fapiaozhongxin;

import java.util.List;

/**
 * Top level of the reply. The fragments in this package read only Result, and they call through it
 * without a null check, so a reply without that key ends in their catch block.
 */
public class FapiaoBean {
    /**
     * Read from the JSON key "success" and false when the key is absent; neither fragment looks at
     * it before using Result.
     */
    private boolean success;
    /**
     * Kept as sent; the fragments show the HTTP layer's error text, not this one.
     */
    private String msg;
    /**
     * The capital R matches the JSON key "Result"; renaming the field makes Gson skip the key
     * silently and leave this null.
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

    /**
     * Null when the JSON has no Result key; both fragments call getRecordCount() on it directly.
     */
    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean Result) {
        this.Result = Result;
    }

    /**
     * Static, so an instance needs no enclosing FapiaoBean and Gson can create it on its own.
     */
    public static class ResultBean {
        /**
         * Read separately from List and never checked against its size. The fragments compare it
         * with their page size of 20, and a missing key gives 0, which turns load-more off at the
         * next load-more gesture.
         */
        private int RecordCount;
        /**
         * The field is named List to match the JSON key; in the type position List<ListBean> still
         * names java.util.List. It holds one page of orders and is null, not empty, if the key is
         * missing.
         */
        private List<ListBean> List;

        public int getRecordCount() {
            return RecordCount;
        }

        public void setRecordCount(int RecordCount) {
            this.RecordCount = RecordCount;
        }

        /**
         * Returns the stored list itself, so the fragments' addAll copies its elements into their
         * own list rather than keeping this one.
         */
        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> List) {
            this.List = List;
        }

        /**
         * One order in the page. Every value is copied from the JSON as is: status text, display
         * flags and totals all come from the server, and none is computed here from Status or
         * LineItems.
         */
        public static class ListBean {
            private String OrderId;
            /**
             * Numeric status code; StatusText arrives as its own key, and nothing keeps the two in
             * step.
             */
            private int Status;
            /**
             * Quantity is an int, so a fractional JSON number here makes Gson fail the whole
             * reply, which the fragments catch and then drop.
             */
            private int Quantity;
            /**
             * A double at order level, while LineItemsBean.Amount is an int; the same key name
             * maps to different Java types at each level.
             */
            private double Amount;
            private String StatusText;
            /**
             * The IsShow* flags come per order from the server and default to false when a key is
             * absent; Gson matches the fields, so the doubled "isIs" getter names do not affect
             * parsing.
             */
            private boolean IsShowClose;
            private boolean IsShowFinishOrder;
            private boolean IsShowPreview;
            private boolean IsShowCreview;
            private boolean IsShowRefund;
            private boolean IsShowReturn;
            private boolean IsShowTakeCodeQRCode;
            private boolean IsShowLogistics;
            private String ShipOrderNumber;
            /**
             * OrderDate and EndPayTime stay raw strings; nothing here parses them, so any format
             * the server sends passes through unchanged.
             */
            private String OrderDate;
            private String EndPayTime;
            private int SupplierId;
            private String ShipperName;
            private double Freight;
            /**
             * Kept as a String; Gson also accepts a JSON number here and stores its text.
             */
            private String INVNUM;
            private boolean IFEXPRESSFLAG;
            private boolean IFRECEIPTFLAG;
            private double OrderTotalPV;
            private String InvoiceTitle;
            /**
             * Typed Object, so Gson picks the Java type from the JSON value: null stays null, text
             * becomes String, a number Double, a JSON object a map and an array a list. Callers
             * must check the type before casting; the same holds for the three fields below.
             */
            private Object InvoiceTaxNum;
            private Object InvoiceAddrPhone;
            private Object InvoiceBankAccount;
            private Object InvoiceBody;
            private String VestBranch;
            private double OrderTotalDSPV;
            private boolean DSOrderFlag;
            private String SVMON;
            /**
             * Starts with a lower-case "if", unlike its neighbours, so the JSON key must be
             * exactly "ifOverSeaFlag".
             */
            private boolean ifOverSeaFlag;
            private double ImportTax;
            /**
             * Items of this order; null rather than empty when the key is absent.
             */
            private List<LineItemsBean> LineItems;
            /**
             * Declared List<?>, so Gson fills it with plain objects (maps for JSON objects) rather
             * than a typed bean.
             */
            private List<?> Gifts;

            public String getOrderId() {
                return OrderId;
            }

            public void setOrderId(String OrderId) {
                this.OrderId = OrderId;
            }

            public int getStatus() {
                return Status;
            }

            public void setStatus(int Status) {
                this.Status = Status;
            }

            public int getQuantity() {
                return Quantity;
            }

            public void setQuantity(int Quantity) {
                this.Quantity = Quantity;
            }

            public double getAmount() {
                return Amount;
            }

            public void setAmount(double Amount) {
                this.Amount = Amount;
            }

            public String getStatusText() {
                return StatusText;
            }

            public void setStatusText(String StatusText) {
                this.StatusText = StatusText;
            }

            public boolean isIsShowClose() {
                return IsShowClose;
            }

            public void setIsShowClose(boolean IsShowClose) {
                this.IsShowClose = IsShowClose;
            }

            public boolean isIsShowFinishOrder() {
                return IsShowFinishOrder;
            }

            public void setIsShowFinishOrder(boolean IsShowFinishOrder) {
                this.IsShowFinishOrder = IsShowFinishOrder;
            }

            public boolean isIsShowPreview() {
                return IsShowPreview;
            }

            public void setIsShowPreview(boolean IsShowPreview) {
                this.IsShowPreview = IsShowPreview;
            }

            public boolean isIsShowCreview() {
                return IsShowCreview;
            }

            public void setIsShowCreview(boolean IsShowCreview) {
                this.IsShowCreview = IsShowCreview;
            }

            public boolean isIsShowRefund() {
                return IsShowRefund;
            }

            public void setIsShowRefund(boolean IsShowRefund) {
                this.IsShowRefund = IsShowRefund;
            }

            public boolean isIsShowReturn() {
                return IsShowReturn;
            }

            public void setIsShowReturn(boolean IsShowReturn) {
                this.IsShowReturn = IsShowReturn;
            }

            public boolean isIsShowTakeCodeQRCode() {
                return IsShowTakeCodeQRCode;
            }

            public void setIsShowTakeCodeQRCode(boolean IsShowTakeCodeQRCode) {
                this.IsShowTakeCodeQRCode = IsShowTakeCodeQRCode;
            }

            public boolean isIsShowLogistics() {
                return IsShowLogistics;
            }

            public void setIsShowLogistics(boolean IsShowLogistics) {
                this.IsShowLogistics = IsShowLogistics;
            }

            public String getShipOrderNumber() {
                return ShipOrderNumber;
            }

            public void setShipOrderNumber(String ShipOrderNumber) {
                this.ShipOrderNumber = ShipOrderNumber;
            }

            public String getOrderDate() {
                return OrderDate;
            }

            public void setOrderDate(String OrderDate) {
                this.OrderDate = OrderDate;
            }

            public String getEndPayTime() {
                return EndPayTime;
            }

            public void setEndPayTime(String EndPayTime) {
                this.EndPayTime = EndPayTime;
            }

            public int getSupplierId() {
                return SupplierId;
            }

            public void setSupplierId(int SupplierId) {
                this.SupplierId = SupplierId;
            }

            public String getShipperName() {
                return ShipperName;
            }

            public void setShipperName(String ShipperName) {
                this.ShipperName = ShipperName;
            }

            public double getFreight() {
                return Freight;
            }

            public void setFreight(double Freight) {
                this.Freight = Freight;
            }

            public String getINVNUM() {
                return INVNUM;
            }

            public void setINVNUM(String INVNUM) {
                this.INVNUM = INVNUM;
            }

            public boolean isIFEXPRESSFLAG() {
                return IFEXPRESSFLAG;
            }

            public void setIFEXPRESSFLAG(boolean IFEXPRESSFLAG) {
                this.IFEXPRESSFLAG = IFEXPRESSFLAG;
            }

            public boolean isIFRECEIPTFLAG() {
                return IFRECEIPTFLAG;
            }

            public void setIFRECEIPTFLAG(boolean IFRECEIPTFLAG) {
                this.IFRECEIPTFLAG = IFRECEIPTFLAG;
            }

            public double getOrderTotalPV() {
                return OrderTotalPV;
            }

            public void setOrderTotalPV(double OrderTotalPV) {
                this.OrderTotalPV = OrderTotalPV;
            }

            public String getInvoiceTitle() {
                return InvoiceTitle;
            }

            public void setInvoiceTitle(String InvoiceTitle) {
                this.InvoiceTitle = InvoiceTitle;
            }

            public Object getInvoiceTaxNum() {
                return InvoiceTaxNum;
            }

            public void setInvoiceTaxNum(Object InvoiceTaxNum) {
                this.InvoiceTaxNum = InvoiceTaxNum;
            }

            public Object getInvoiceAddrPhone() {
                return InvoiceAddrPhone;
            }

            public void setInvoiceAddrPhone(Object InvoiceAddrPhone) {
                this.InvoiceAddrPhone = InvoiceAddrPhone;
            }

            public Object getInvoiceBankAccount() {
                return InvoiceBankAccount;
            }

            public void setInvoiceBankAccount(Object InvoiceBankAccount) {
                this.InvoiceBankAccount = InvoiceBankAccount;
            }

            public Object getInvoiceBody() {
                return InvoiceBody;
            }

            public void setInvoiceBody(Object InvoiceBody) {
                this.InvoiceBody = InvoiceBody;
            }

            public String getVestBranch() {
                return VestBranch;
            }

            public void setVestBranch(String VestBranch) {
                this.VestBranch = VestBranch;
            }

            public double getOrderTotalDSPV() {
                return OrderTotalDSPV;
            }

            public void setOrderTotalDSPV(double OrderTotalDSPV) {
                this.OrderTotalDSPV = OrderTotalDSPV;
            }

            public boolean isDSOrderFlag() {
                return DSOrderFlag;
            }

            public void setDSOrderFlag(boolean DSOrderFlag) {
                this.DSOrderFlag = DSOrderFlag;
            }

            public String getSVMON() {
                return SVMON;
            }

            public void setSVMON(String SVMON) {
                this.SVMON = SVMON;
            }

            public boolean isIfOverSeaFlag() {
                return ifOverSeaFlag;
            }

            public void setIfOverSeaFlag(boolean ifOverSeaFlag) {
                this.ifOverSeaFlag = ifOverSeaFlag;
            }

            public double getImportTax() {
                return ImportTax;
            }

            public void setImportTax(double ImportTax) {
                this.ImportTax = ImportTax;
            }

            /**
             * Returns the live list, not a copy; changes made through it change this order.
             */
            public List<LineItemsBean> getLineItems() {
                return LineItems;
            }

            public void setLineItems(List<LineItemsBean> LineItems) {
                this.LineItems = LineItems;
            }

            public List<?> getGifts() {
                return Gifts;
            }

            public void setGifts(List<?> Gifts) {
                this.Gifts = Gifts;
            }

            /**
             * One product line of an order, static for the same reason as ResultBean.
             */
            public static class LineItemsBean {
                private int Status;
                private String StatusText;
                private String Id;
                private String Name;
                /**
                 * Price and PV are doubles copied as sent; no line total is derived from them and
                 * Amount.
                 */
                private double Price;
                private double PV;
                private boolean IsShowRefund;
                private boolean IsShowAfterSale;
                /**
                 * An int here, so a fractional JSON value fails the parse of the whole reply.
                 */
                private int Amount;
                /**
                 * Image is kept as a raw string; nothing here checks or loads it.
                 */
                private String Image;
                private String SkuText;
                /**
                 * HidePriceFlag arrives alongside Price and SalePriceDisplay; nothing here applies
                 * the flag or builds the display text from Price, so the three can disagree.
                 */
                private boolean HidePriceFlag;
                private String SalePriceDisplay;

                public int getStatus() {
                    return Status;
                }

                public void setStatus(int Status) {
                    this.Status = Status;
                }

                public String getStatusText() {
                    return StatusText;
                }

                public void setStatusText(String StatusText) {
                    this.StatusText = StatusText;
                }

                public String getId() {
                    return Id;
                }

                public void setId(String Id) {
                    this.Id = Id;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public double getPrice() {
                    return Price;
                }

                public void setPrice(double Price) {
                    this.Price = Price;
                }

                public double getPV() {
                    return PV;
                }

                public void setPV(double PV) {
                    this.PV = PV;
                }

                public boolean isIsShowRefund() {
                    return IsShowRefund;
                }

                public void setIsShowRefund(boolean IsShowRefund) {
                    this.IsShowRefund = IsShowRefund;
                }

                public boolean isIsShowAfterSale() {
                    return IsShowAfterSale;
                }

                public void setIsShowAfterSale(boolean IsShowAfterSale) {
                    this.IsShowAfterSale = IsShowAfterSale;
                }

                public int getAmount() {
                    return Amount;
                }

                public void setAmount(int Amount) {
                    this.Amount = Amount;
                }

                public String getImage() {
                    return Image;
                }

                public void setImage(String Image) {
                    this.Image = Image;
                }

                public String getSkuText() {
                    return SkuText;
                }

                public void setSkuText(String SkuText) {
                    this.SkuText = SkuText;
                }

                public boolean isHidePriceFlag() {
                    return HidePriceFlag;
                }

                public void setHidePriceFlag(boolean HidePriceFlag) {
                    this.HidePriceFlag = HidePriceFlag;
                }

                /**
                 * Returns the server's text unchanged, or null when the key is missing.
                 */
                public String getSalePriceDisplay() {
                    return SalePriceDisplay;
                }

                public void setSalePriceDisplay(String SalePriceDisplay) {
                    this.SalePriceDisplay = SalePriceDisplay;
                }
            }
        }
    }
}
