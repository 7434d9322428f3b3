package com.zenritec.mobile.entities;

/**
 * Status uses the codes 1, 2 and 3 listed above, and only 3 means the sign-in succeeded.
 */
public class SignInVo {
    //签到状态（1签到失败 2今天已经签到过,3签到成功）
    public int Status;
    //签到积分
    public int Integral;
    //当前积分
    public int Points;
}
