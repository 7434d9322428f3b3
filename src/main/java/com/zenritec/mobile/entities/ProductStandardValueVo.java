/*
 * Describes one selectable value of a spec group: id, display name, stock and image flags, image
 * URL and an index, with every field listed by toString.
 */
package com.zenritec.mobile.entities;

public class ProductStandardValueVo {

    public String Id;
    /**
     * 规格值
     */
    public String Name;
    /**
     * 商品有无库存
     */
    public Boolean hasStock;
    /**
     * 规格是否有图片
     */
    public Boolean hasImage;

    /**
     * 规格图片Url
     */
    public String ImageUrl;
    /**
     * A primitive int, so it reads 0 until set.
     */
    public int Index;

    @Override
    public String toString() {
        return "ProductStandardValueVo{" +
                "Id='" + Id + '\'' +
                ", Name='" + Name + '\'' +
                ", hasStock=" + hasStock +
                ", hasImage=" + hasImage +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", Index=" + Index +
                '}';
    }
}
