/*
 * Pairs a spec group's id and name with its values list, which ProductDetailVo scans for values
 * that have images.
 */
package com.zenritec.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class ProductStandardVo {

    public String Id;
    /**
     * 规格名
     */
    public String Name;

    /**
     * Starts empty, not null.
     */
    public List<ProductStandardValueVo> Values=new ArrayList<ProductStandardValueVo>();

    @Override
    public String toString() {
        return "ProductStandardVo{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", Values=" + Values +
                '}';
    }
}
