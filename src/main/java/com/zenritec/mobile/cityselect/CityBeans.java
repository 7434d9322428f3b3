/*
 * Holds the three-level region tree that Gson fills from the region reply, with lookups by code
 * one level at a time. Field names must stay exactly as the JSON keys, including the capital R in
 * Result, because Gson matches them by name.
 */
package com.zenritec.mobile.cityselect;

import java.util.List;

/**
 * 省市县地址树（GetAllRegions 的回复，由 Gson 解析）：
 * {"Result":[{"code":..,"name":..,"cities":[{"code":..,"name":..,"cities":[{"code":..,"name":..}]}]}]}
 */
public class CityBeans {
	/**
	 * Null if the reply has no Result key, because Gson leaves the field at its default.
	 */
	private List<ResultBean> Result;

	public List<ResultBean> getResult() {
		return Result;
	}

	/**
	 * 省
	 */
	public static class ResultBean {
		private String code;
		private String name;
		private List<CitiesBeanX> cities;

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public List<CitiesBeanX> getCities() {
			return cities;
		}

		// Null when the code is not one of this province's cities.
		public CitiesBeanX findCityByCode(String cityCode) {
			// Cities may be null when the key was absent, so the scan is skipped and the result is
			// null.
			if (cities != null) {
				for (CitiesBeanX city : cities) {
					// A linear scan that returns the first match. A null cityCode matches nothing,
					// because String.equals(null) is false.
					if (city.getCode().equals(cityCode)) {
						return city;
					}
				}
			}
			return null;
		}

		/**
		 * 市
		 */
		public static class CitiesBeanX {
			private String code;
			private String name;
			private List<CitiesBean> cities;

			public String getCode() {
				return code;
			}

			public String getName() {
				return name;
			}

			public List<CitiesBean> getCities() {
				return cities;
			}

			// Null when the code is not one of this city's districts.
			public CitiesBean findDistrictByCode(String districtCode) {
				// Same rule as findCityByCode: a null list or a null or unknown code gives null.
				if (cities != null) {
					for (CitiesBean district : cities) {
						if (district.getCode().equals(districtCode)) {
							return district;
						}
					}
				}
				return null;
			}

			/**
			 * 区县
			 */
			public static class CitiesBean {
				private String code;
				private String name;

				public String getCode() {
					return code;
				}

				public String getName() {
					return name;
				}
			}
		}
	}
}
