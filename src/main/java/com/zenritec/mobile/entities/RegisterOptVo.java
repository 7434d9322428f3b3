package com.zenritec.mobile.entities;

/**
 * Each flag is held as the text "1" or "0" rather than a boolean, so it must be compared as a
 * string.
 */
public class RegisterOptVo {
    /**
     * 注册多信息：json 字符串
     */
    public String RegisterExtendInfo;
    /**
     * 是否支持邮箱注册 1 支持 0 不支持（需要从邮箱登录）
     */
    public String IsSuportEmailRegister;
    /**
     * 个人是否需要邮箱验证 1 需要 0 不需要
     */
    public String IsValidEmail;
    /**
     * 是否支持手机注册 1 支持 0 不支持（需要从手机登录）
     */
    public String IsSuportPhoneRegister;
    /**
     * 是否支持美洽客服系统（1支持，0不支持）
     */
    public String IsOpenMeiQiaService;
}
