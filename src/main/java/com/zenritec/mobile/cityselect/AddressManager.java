/*
 * Holds one shared list of province beans and builds address text from codes. getInstance creates
 * the single instance lazily under the class lock. getAddress looks up the province, then a city
 * within it, then a district within that city.
 */
package com.zenritec.mobile.cityselect;

import com.zenritec.mobile.cityselect.CityBeans.ResultBean;
import com.zenritec.mobile.cityselect.CityBeans.ResultBean.CitiesBeanX;
import com.zenritec.mobile.cityselect.CityBeans.ResultBean.CitiesBeanX.CitiesBean;

import java.util.ArrayList;
import java.util.List;

public class AddressManager {
	public static final int VERSION = 1;
    private static AddressManager instance;
    private List<ResultBean> provinces = new ArrayList<ResultBean>();
    public static synchronized AddressManager getInstance() {
        if (instance == null) instance = new AddressManager();
        return instance;
    }
    
    private AddressManager() {
    }
    
    // 初始化省级地址信息
    public void initProvince(List<ResultBean> shengShiXianBean){
    	// Null or empty input keeps the provinces already loaded instead of clearing them.
    	if(shengShiXianBean != null && shengShiXianBean.size() != 0){			
    		provinces.clear();
    		provinces.addAll(shengShiXianBean);
    	}
    }
    
    // 返回所有省级地址信息
    public List<ResultBean> getAllProvinces(){
        // Returns the internal list itself, so callers' changes show up in later lookups.
        return provinces;
    }
    
    // 返回所有省级地址信息的长度
    public int getProvinceCount(){
    	return provinces.size();
    }
    
    // 通过地址编码获取省级bean
    public ResultBean findProvinceByCode(String code){
    	for(ResultBean temp :	provinces){
    		if(temp.getCode().equals(code)){
    			return temp;
    		}
    	}
    	return null;
    }
    
    /**
     * Names are joined with no separator and stop at the first code not found: a known province
     * with an unknown city yields only the province name, and an unknown province yields an empty
     * string.
     */
    public String getAddress(String provinceCode,String cityCode,String districtCode){
    	String address = "";
    	ResultBean province = findProvinceByCode(provinceCode);
    	if( province != null){
    		address = address + province.getName();
    		CitiesBeanX city = province.findCityByCode(cityCode);
    		if( city != null){
        		address = address + city.getName();
        		CitiesBean district = city.findDistrictByCode(districtCode);
        		if( district != null){
            		address = address + district.getName();
        		}
    		}
    	}
    	return address;
    }
}
