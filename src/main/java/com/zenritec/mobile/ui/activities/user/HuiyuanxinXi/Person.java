package com.zenritec.mobile.ui.activities.user.HuiyuanxinXi;

/**
 * 收货人（ShouHuo 里的 personList 只声明不读取）
 */
public class Person {
}
