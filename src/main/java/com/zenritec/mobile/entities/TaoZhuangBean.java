/*
 * Holds one product record as private fields, with a getter and setter for each and no logic
 * between them. Eight text fields keep their values exactly as set, and five boolean flags are
 * read through is-prefixed getters. Being Serializable, an instance can be stored or passed whole.
 */
package com.zenritec.mobile.entities;

import java.io.Serializable;

public class TaoZhuangBean implements Serializable {

    /**
     * PROD : TR0482640
     * PRODDESC : 保谷蜜妍之芯弹润卸妆乳150ml
     * CLASS : 1-S6
     * WHOLEPRICE : 0103
     * SV : 1026
     * BarcodeFlag : false
     * OTHERID : 20101001
     * DSPRODFLAG : false
     * B2CUseFlag : true
     * ExpressFlag : true
     * VIRTUALPRODFLAG : false
     * ASSEMBLEPROD : LE0544640
     * USECONDITION : 001,003
     */

    private String PROD;
    private String PRODDESC;
    private String CLASS;
    /**
     * Kept as a String, so leading zeros like those in the sample value above survive. Nothing
     * here converts it to a number.
     */
    private String WHOLEPRICE;
    private String SV;
    /**
     * Primitive booleans read false until set, so a missing flag and an explicit false look the
     * same.
     */
    private boolean BarcodeFlag;
    private String OTHERID;
    private boolean DSPRODFLAG;
    private boolean B2CUseFlag;
    private boolean ExpressFlag;
    private boolean VIRTUALPRODFLAG;
    private String ASSEMBLEPROD;
    /**
     * A single string holding the comma-separated list seen in the sample. Nothing here splits it.
     */
    private String USECONDITION;

    /**
     * Every accessor below reads or writes its field directly, with no null checks or trimming.
     */
    public String getPROD() {
        return PROD;
    }

    public void setPROD(String PROD) {
        this.PROD = PROD;
    }

    public String getPRODDESC() {
        return PRODDESC;
    }

    public void setPRODDESC(String PRODDESC) {
        this.PRODDESC = PRODDESC;
    }

    public String getCLASS() {
        return CLASS;
    }

    public void setCLASS(String CLASS) {
        this.CLASS = CLASS;
    }

    public String getWHOLEPRICE() {
        return WHOLEPRICE;
    }

    public void setWHOLEPRICE(String WHOLEPRICE) {
        this.WHOLEPRICE = WHOLEPRICE;
    }

    public String getSV() {
        return SV;
    }

    public void setSV(String SV) {
        this.SV = SV;
    }

    /**
     * Boolean getters put the is-prefix on the field name, as in isBarcodeFlag and
     * isVIRTUALPRODFLAG.
     */
    public boolean isBarcodeFlag() {
        return BarcodeFlag;
    }

    public void setBarcodeFlag(boolean BarcodeFlag) {
        this.BarcodeFlag = BarcodeFlag;
    }

    public String getOTHERID() {
        return OTHERID;
    }

    public void setOTHERID(String OTHERID) {
        this.OTHERID = OTHERID;
    }

    public boolean isDSPRODFLAG() {
        return DSPRODFLAG;
    }

    public void setDSPRODFLAG(boolean DSPRODFLAG) {
        this.DSPRODFLAG = DSPRODFLAG;
    }

    public boolean isB2CUseFlag() {
        return B2CUseFlag;
    }

    public void setB2CUseFlag(boolean B2CUseFlag) {
        this.B2CUseFlag = B2CUseFlag;
    }

    public boolean isExpressFlag() {
        return ExpressFlag;
    }

    public void setExpressFlag(boolean ExpressFlag) {
        this.ExpressFlag = ExpressFlag;
    }

    public boolean isVIRTUALPRODFLAG() {
        return VIRTUALPRODFLAG;
    }

    public void setVIRTUALPRODFLAG(boolean VIRTUALPRODFLAG) {
        this.VIRTUALPRODFLAG = VIRTUALPRODFLAG;
    }

    public String getASSEMBLEPROD() {
        return ASSEMBLEPROD;
    }

    public void setASSEMBLEPROD(String ASSEMBLEPROD) {
        this.ASSEMBLEPROD = ASSEMBLEPROD;
    }

    public String getUSECONDITION() {
        return USECONDITION;
    }

    public void setUSECONDITION(String USECONDITION) {
        this.USECONDITION = USECONDITION;
    }
}
