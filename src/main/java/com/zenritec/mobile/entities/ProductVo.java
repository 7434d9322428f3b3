/*
 * Holds a product summary, and its three picture getters all derive from the single Picture URL.
 */
package com.zenritec.mobile.entities;

public class ProductVo {

    public String Id;
    public String Name;
    public String Price;
    public String MarketPrice;
    /**
     * 是否隐藏价格，true：需要登录查看，false：直接显示价格
     */
    public boolean HidePriceFlag;
    //销量
    public String SaleCount;

    /**
     * 图标Url
     */
    public String Url;
    /**
     * 图片Url
     */
    public String Picture;

    /**
     * 产品描述
     */
    public String Desc;
    /**
     * 产品pv
     */
    public String PV;



    public String getSmallPicture(){
        return Picture;
    }
    /**
     * Replaces every thumbs180/180 segment, so a/thumbs180/180_p.jpg becomes
     * a/thumbs410/410_p.jpg. Other URLs come back unchanged, and a null Picture throws.
     */
    public String getNormalPicture(){
        /*180尺寸缩略图换成410尺寸*/
        return Picture.replace("thumbs180/180","thumbs410/410");
    }
    public String getBigPicture(){
        return Picture;
    }


}
