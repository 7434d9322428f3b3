package com.zenritec.mobile.bean;

/**
 * 事件上报接口的返回
 */
public class ApiResponse {
}
