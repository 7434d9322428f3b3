/*
 * Stores one delivery address record as private fields, each exposed through a plain getter and
 * setter pair with no validation or conversion. It records the recipient, the street address, full
 * and region-path address text, a zipcode, two phone numbers, numeric shipping and region ids, an
 * area code and a default flag. Implementing Serializable lets the whole record be written out and
 * passed around as one object.
 */
package com.zenritec.mobile.entities;

import java.io.Serializable;

/**
 * 收货地址实体bean
 */

public class ShouHuoDiZhi implements Serializable {
    /**
     * A text area code, kept apart from the numeric RegionId. The two are set independently and
     * never checked against each other.
     */
    private String AreaCode;

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    /**
     * ShippingId : 0
     * RegionId : 0
     * ShipTo : string
     * Address : string
     * Zipcode : string
     * TelPhone : string
     * CellPhone : string
     * IsDefaut : true
     */
    private int ShippingId;
    /**
     * Like ShippingId, a primitive int that reads 0 until set, so an unset id looks the same as an
     * id of 0.
     */
    private int RegionId;
    private String ShipTo;
    private String Address;
    /**
     * 地址名称
     */
    private String FullAddress;
    private String Zipcode;
    private String TelPhone;
    private String CellPhone;
    /**
     * 是否默认收货人
     */
    private boolean IsDefaut;
    /**
     * 全地址
     */
    private String FullRegionPath;

    public int getShippingId() {
        return ShippingId;
    }

    public void setShippingId(int ShippingId) {
        this.ShippingId = ShippingId;
    }

    public int getRegionId() {
        return RegionId;
    }

    public void setRegionId(int RegionId) {
        this.RegionId = RegionId;
    }

    public String getShipTo() {
        return ShipTo;
    }

    public void setShipTo(String ShipTo) {
        this.ShipTo = ShipTo;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String FullAddress) {
        this.FullAddress = FullAddress;
    }

    public String getZipcode() {
        return Zipcode;
    }

    public void setZipcode(String Zipcode) {
        this.Zipcode = Zipcode;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    public void setTelPhone(String TelPhone) {
        this.TelPhone = TelPhone;
    }

    public String getCellPhone() {
        return CellPhone;
    }

    public void setCellPhone(String CellPhone) {
        this.CellPhone = CellPhone;
    }

    /**
     * The getter puts the is-prefix on the field name, which gives isIsDefaut. If the flag was
     * never set, it returns false.
     */
    public boolean isIsDefaut() {
        return IsDefaut;
    }

    public void setIsDefaut(boolean IsDefaut) {
        this.IsDefaut = IsDefaut;
    }

    public String getFullRegionPath() {
        return FullRegionPath;
    }

    public void setFullRegionPath(String FullRegionPath) {
        this.FullRegionPath = FullRegionPath;
    }
}
