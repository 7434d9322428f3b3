/*
 * Gson model of the splash advertisement reply: a status code, a message and the advert in data.
 * SplashActivity shows the advert only when code is 1.
 */
package com.zenritec.mobile.entities;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class QiDongYe {
    public int code;
    public String message;
    public DataBean data;

    /**
     * Serializable so SplashActivity can put the whole bean into an Intent extra for
     * GuangGaoYeActivity.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String contentUrl;
        private String productId;
        private int videoTime;

        public String getId() {
            return id;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public String getProductId() {
            return productId;
        }

        public int getVideoTime() {
            return videoTime;
        }
    }
}
