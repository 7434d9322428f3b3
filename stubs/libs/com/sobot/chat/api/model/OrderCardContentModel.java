// Stand-in for the Sobot customer-service chat SDK: the order card sent into the chat.
package com.sobot.chat.api.model;

import java.util.List;

/**
 * Only stores what its setters get; nothing here reads the fields back, while the SDK shows them
 * on the card in the chat.
 */
public class OrderCardContentModel {
    private int orderStatus;
    private String statusCustom;
    private String orderCode;
    private List<Goods> goods;
    private String orderUrl;
    private String goodsCount;
    private int totalFee;

    public static class Goods {
        private final String name;
        private final String pictureUrl;

        public Goods(String name, String pictureUrl) {
            this.name = name;
            this.pictureUrl = pictureUrl;
        }
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setStatusCustom(String statusCustom) {
        this.statusCustom = statusCustom;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    /** In hundredths of the currency unit. */
    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }
}
