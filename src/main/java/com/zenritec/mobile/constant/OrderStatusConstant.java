/*
 * String codes for order states, each labelled by its Javadoc; the values are not sequential, and
 * the shipped and processing codes have two digits.
 */
package com.zenritec.mobile.constant;

public interface OrderStatusConstant {
    /**
     * 全部订单
     */
    public static final String ALL_ORDERS = "0";
    /**
     * 待付款
     */
    public static final String UNPAID_ORDERS = "1";
    /**
     * 待发货
     */
    public static final String UNFILLED_ORDERS = "3";
    /**
     * 物流中
     */
    public static final String SHIPPED_ORDERS ="31";
    /**
     * 处理中
     */
    public static final String CHULI_ORDERS ="35";
    /**
     * 已取消
     */
    public static final String CANCELLED_ORDERS = "5";


}
