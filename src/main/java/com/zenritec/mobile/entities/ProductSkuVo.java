/*
 * Holds one SKU row: id, sale and cost prices as text, integer stock and a numeric PV.
 */
package com.zenritec.mobile.entities;

public class ProductSkuVo {

    /**
     * 商品SKU id
     */
    public String Id;
    public String SalePrice;
    /**
     * 成本价
     */
    public String CostPrice;
    /**
     * 库存
     */
    public int Stock;
    /**
     * PV
     */
    public double PV;

}
