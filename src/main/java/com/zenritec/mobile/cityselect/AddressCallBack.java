/*
 * Receives the selected province, city or district, with one method for each level of the nested
 * CityBeans result types.
 */
package com.zenritec.mobile.cityselect;

import com.zenritec.mobile.cityselect.CityBeans.ResultBean;
import com.zenritec.mobile.cityselect.CityBeans.ResultBean.CitiesBeanX;
import com.zenritec.mobile.cityselect.CityBeans.ResultBean.CitiesBeanX.CitiesBean;

public interface AddressCallBack {
    // 回调
    void selectProvince(ResultBean province);
    void selectCity(CitiesBeanX city);
    void selectDistrict(CitiesBean district);
}
