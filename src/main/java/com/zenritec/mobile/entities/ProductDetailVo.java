/*
 * Carries the full detail of one product as public fields, including its spec groups in Standards
 * and its per-variant rows in SKUs. Each spec group holds a list of values, and the two methods
 * walk Standards and then each group's Values in list order to pick out values flagged with an
 * image. GetSkuImageCount caches its tally in SkuImageCount, while GetSkuImages rebuilds its list
 * on every call. The two therefore agree only if Standards is left unchanged after the first
 * count.
 */
package com.zenritec.mobile.entities;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailVo {
     public boolean IsFavorite=false;

    /**
     * 商品Id
     */
    public String Id;
    /**
     * 商品名称
     */
    public String Name;
    /**
     * 价格
     */
    public String Price;
    public String MinSalePrice;
    public String MaxSalePrice;
    /**
     * 市场价
     */
    public String MarketPrice;
    /**
     * 库存
     */
    public String Stock;
    /**
     * 销量
     */
    public String SaleCount;

    //产品描述
    public String Desc;
    /**
     * 产品视频
     */
    public String ProductVideo;
    /**
     * 商品规则包含什么的文本描述
     */
    public String ProductReduce;
    //Pv从
    public String MinPV;
    //Pv到
    public String MaxPV;

    public String ShowSaleCounts;

    /**
     * 商品图片列表
     */
    public List<String> Images=new ArrayList<String>();
    /**
     * 商品属性列表
     */
    public List<ProductStandardVo> Standards=new ArrayList<ProductStandardVo>();
    /**
     * 商品详细列表
     */
    public List<ProductSkuVo> SKUs = new ArrayList<ProductSkuVo>();
    public String SKU;
    /**
     * 运费
     */
    public Double Freight;

    /**
     进口关税
     */
    public double ImportTax;

    //移动端专享价
    public double MobileExclusive;
    /**
     * 商家
     */
    public String SupplierName;
    /**
     * 评论数量
     */
    public String ReviewCount;
    /**
     * 会员等级名称
     */
    public String GradeName;
    /**
     * 上下架状态
     */
    public boolean IsUnSale;
    /**
     * 是否能购买
     */
    public boolean IsBuyButtonEnable;
    public boolean IsSupportPodrequest;
    /**
     * 是否有库存
     */
    public boolean HasStore;

    /**
     * 是否隐藏价格，true：需要登录查看，false：直接显示价格
     */
    public boolean HidePriceFlag;

    /**
     * 默认规格的ID
     */
    public String DefaultSKUId;


    public String PromotionTitle;
    /**
     * 该商品促销信息，使用换行\r\n来分段
     */
    public String PromotionContent;
    /**
     * 优惠券信息，使用换行\r\n来分段 用逗号分隔
     */
    public String CouponContent;
    /**
     * 赠品信息，使用换行\r\n来分段 用逗号分隔
     */
    public String GiftContent;

    /**
     * 促销类型
     */
    public String PromotionType;
    /**
     * 是否有促销，如果有就显示促销信息区域，反之隐藏
     */
    public boolean HasPromotion = false;

    public String ConsultationCount;

    /**
     * Cache for GetSkuImageCount. Any negative value means not yet counted, so -1 makes the first
     * call scan, and setting it back below zero makes the next call count again.
     */
    public int SkuImageCount = -1;

    /**
     * 获取属性值有图片的个数
     *
     * @return
     */
    public int GetSkuImageCount() {

        // After the first scan the stored count is returned as is, even if Standards or Values
        // have changed since.
        if (SkuImageCount < 0) {
            SkuImageCount = 0;
            for (int i = 0;
                 i < Standards.size(); i++) {
                ProductStandardVo item = Standards.get(i);
                for (int j = 0; j < item.Values.size(); j++) {
                    // hasImage is a boxed Boolean, so a null flag throws NullPointerException here
                    // when unboxed. Example: groups [A with image, B without] and [C with image]
                    // count to 2.
                    if (item.Values.get(j).hasImage) {
                        SkuImageCount++;
                    }
                }
            }
        }

        return SkuImageCount;
    }

    /**
     * 获取属性集合中包含图片的集合
     *
     * @return
     */
    public List<ProductStandardValueVo> GetSkuImages() {
        // A new list on each call, holding the same value objects found in Standards, in group
        // order and then value order. It is empty when no value has an image.
        List<ProductStandardValueVo> list =
                new ArrayList<ProductStandardValueVo>();
        for (int i = 0; i < Standards.size(); i++) {
            ProductStandardVo item = Standards.get(i);
            for (int j = 0; j < item.Values.size(); j++) {
                if (item.Values.get(j).hasImage) {
                    list.add(item.Values.get(j));
                }
            }
        }
        return list;
    }

    public String ActivityUrl;
    public String ActivityType;
    public int  FightGroupActivityId;

}
