/*
 * Holds one entry with product, price, stock and combination fields as private members with plain
 * getters and setters. Prices, stock, PV, quantity and ids are ints, while SKU, SkuId and MainProd
 * are strings. The two thumbnail fields are typed Object, so they accept null or any value. No
 * method derives or checks anything, so callers read each value exactly as it was set.
 */
package com.zenritec.mobile.entities;

import java.io.Serializable;

public class Taozhaungzhanshitupian implements Serializable {
    /**
     * Index : 0
     * ProductId : 3
     * ProductName : 描述
     * HasSKU : false
     * ThumbnailUrl180 : null
     * ThumbnailUrl100 : null
     * ImageUrl1 : /res/images/def_ljt_desktop.png
     * MarketPrice : 0
     * MinCombinationPrice : 0
     * MinSalePrice : 0
     * CombinationId : 2
     * Totalstock : 99999
     * SalePrice : 0
     * PV : 1300
     * Qty : 1
     * SKU : 1061820640
     * SkuId : 13
     * MainProd : 1
     */

    private int Index;
    /**
     * ProductId is an int while SkuId below is a String, so comparing the two needs a conversion.
     */
    private int ProductId;
    private String ProductName;
    private boolean HasSKU;
    /**
     * Typed Object, so the getter hands back whatever was stored. The sample shows null, so
     * callers must check and cast before using it as a URL string.
     */
    private Object ThumbnailUrl180;
    private Object ThumbnailUrl100;
    private String ImageUrl1;
    /**
     * Prices are ints, so only whole amounts fit, and a fractional price cannot be held without
     * loss.
     */
    private int MarketPrice;
    private int MinCombinationPrice;
    private int MinSalePrice;
    private int CombinationId;
    private int Totalstock;
    private int SalePrice;
    /**
     * PV is an int here, while ProductSkuVo keeps PV as a double.
     */
    private int PV;
    /**
     * Reads 0 until set, like every int field here.
     */
    private int Qty;
    /**
     * SKU and SkuId are separate string fields, and each is set on its own.
     */
    private String SKU;
    private String SkuId;
    /**
     * Kept as a String, as in the sample value, and nothing here parses it.
     */
    private String MainProd;

    public int getIndex() {
        return Index;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int ProductId) {
        this.ProductId = ProductId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public boolean isHasSKU() {
        return HasSKU;
    }

    public void setHasSKU(boolean HasSKU) {
        this.HasSKU = HasSKU;
    }

    /**
     * Returns the stored Object unchanged, or null when it was never set.
     */
    public Object getThumbnailUrl180() {
        return ThumbnailUrl180;
    }

    public void setThumbnailUrl180(Object ThumbnailUrl180) {
        this.ThumbnailUrl180 = ThumbnailUrl180;
    }

    public Object getThumbnailUrl100() {
        return ThumbnailUrl100;
    }

    public void setThumbnailUrl100(Object ThumbnailUrl100) {
        this.ThumbnailUrl100 = ThumbnailUrl100;
    }

    public String getImageUrl1() {
        return ImageUrl1;
    }

    public void setImageUrl1(String ImageUrl1) {
        this.ImageUrl1 = ImageUrl1;
    }

    public int getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(int MarketPrice) {
        this.MarketPrice = MarketPrice;
    }

    public int getMinCombinationPrice() {
        return MinCombinationPrice;
    }

    public void setMinCombinationPrice(int MinCombinationPrice) {
        this.MinCombinationPrice = MinCombinationPrice;
    }

    public int getMinSalePrice() {
        return MinSalePrice;
    }

    public void setMinSalePrice(int MinSalePrice) {
        this.MinSalePrice = MinSalePrice;
    }

    public int getCombinationId() {
        return CombinationId;
    }

    public void setCombinationId(int CombinationId) {
        this.CombinationId = CombinationId;
    }

    public int getTotalstock() {
        return Totalstock;
    }

    public void setTotalstock(int Totalstock) {
        this.Totalstock = Totalstock;
    }

    public int getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(int SalePrice) {
        this.SalePrice = SalePrice;
    }

    public int getPV() {
        return PV;
    }

    public void setPV(int PV) {
        this.PV = PV;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int Qty) {
        this.Qty = Qty;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getSkuId() {
        return SkuId;
    }

    public void setSkuId(String SkuId) {
        this.SkuId = SkuId;
    }

    public String getMainProd() {
        return MainProd;
    }

    public void setMainProd(String MainProd) {
        this.MainProd = MainProd;
    }
}
