/*
 * Shows a province, city and district picker in a dialog at the bottom of the screen, using the
 * tree from AddressManager. The fields province, city and district hold the path picked so far,
 * and level holds the list being shown. showLevel redraws the list and tabs from these fields, and
 * onPick extends the path. Level 1 needs province, and level 2 needs city. Callers must set the
 * listener before any pick reaches done(), which calls it without a null check.
 */
package com.zenritec.mobile.cityselect;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.cityselect.CityBeans.ResultBean;
import com.zenritec.mobile.cityselect.CityBeans.ResultBean.CitiesBeanX;
import com.zenritec.mobile.cityselect.CityBeans.ResultBean.CitiesBeanX.CitiesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省 / 市 / 区县三级地址选择弹窗，数据取自 AddressManager。顶部三个标签显示已选的各级名称，
 * 点标签回到那一级重选；选到最后一级（或下一级为空）时回调 SelectAddresFinish 并关闭。
 */
public class SelectAddressPop extends DialogFragment {
	public interface SelectAddresFinish {
		void finish(String provinceCode, String cityCode, String areaCode);
	}

	private SelectAddresFinish selectAddresFinish;
	private String provinceCode, cityCode, areaCode;
	private ResultBean province;
	private CitiesBeanX city;
	private CitiesBean district;
	private TextView[] tabs;
	private ListView listView;
	/**
	 * 0 = provinces, 1 = cities, 2 = districts. This is also the index of the highlighted tab.
	 */
	private int level;

	public void setSelectAddresFinish(SelectAddresFinish selectAddresFinish) {
		this.selectAddresFinish = selectAddresFinish;
	}

	/**
	 * 打开时预选的编码，可以为 null（未选过）
	 */
	public void setAddress(String provinceCode, String cityCode, String areaCode) {
		this.provinceCode = provinceCode;
		this.cityCode = cityCode;
		this.areaCode = areaCode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.select_address_pop, container, false);
		tabs = new TextView[]{(TextView) view.findViewById(R.id.tv_province),
				(TextView) view.findViewById(R.id.tv_city), (TextView) view.findViewById(R.id.tv_district)};
		listView = (ListView) view.findViewById(R.id.lv_address);
		// Preset codes are resolved top-down, and a miss stops the chain. An unknown city code
		// leaves city and district null even if areaCode is valid.
		province = AddressManager.getInstance().findProvinceByCode(provinceCode);
		city = province == null ? null : province.findCityByCode(cityCode);
		district = city == null ? null : city.findDistrictByCode(areaCode);
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			// A tab reopens its level without clearing deeper picks. Picking a new entry in onPick
			// then clears them.
			tabs[i].setOnClickListener(v -> showLevel(index));
		}
		listView.setOnItemClickListener((parent, v, position, id) -> onPick(position));
		// Opens at the deepest level that has a picked parent. A preset district still opens the
		// district list, with that district's name shown on the third tab.
		showLevel(city != null ? 2 : province != null ? 1 : 0);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog window only exists once the dialog is built, so full width and bottom gravity
		// are set here rather than in onCreateView.
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void showLevel(int level) {
		this.level = level;
		List<String> names = new ArrayList<String>();
		if (level == 0) {
			for (ResultBean p : AddressManager.getInstance().getAllProvinces()) names.add(p.getName());
		} else if (level == 1) {
			for (CitiesBeanX c : province.getCities()) names.add(c.getName());
		} else {
			for (CitiesBean d : city.getCities()) names.add(d.getName());
		}
		// List positions map straight to indexes in onPick, so these names must be added in the
		// same order as the source lists.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		tabs[0].setText(province == null ? "请选择" : province.getName());
		tabs[1].setText(city == null ? "请选择" : city.getName());
		tabs[2].setText(district == null ? "请选择" : district.getName());
		// Deeper tabs stay hidden until their parent is picked, so a tab can only open a level
		// whose parent exists.
		tabs[1].setVisibility(province == null ? View.GONE : View.VISIBLE);
		tabs[2].setVisibility(city == null ? View.GONE : View.VISIBLE);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == level ? 0xFFF45B0B : 0xFF333333);
		}
	}

	private void onPick(int position) {
		if (level == 0) {
			province = AddressManager.getInstance().getAllProvinces().get(position);
			city = null;
			district = null;
			// A province with no cities ends the pick at once: done receives the province code as
			// areaCode, and city is null.
			if (isEmpty(province.getCities())) done(province.getCode());
			else showLevel(1);
		} else if (level == 1) {
			city = province.getCities().get(position);
			district = null;
			if (isEmpty(city.getCities())) done(city.getCode());
			else showLevel(2);
		} else {
			district = city.getCities().get(position);
			done(district.getCode());
		}
	}

	private static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * areaCode 是最后选中那一级的编码
	 */
	private void done(String areaCode) {
		// For example, picking a province with no cities gives finish(provinceCode, null,
		// provinceCode). A full pick gives the three codes in order.
		selectAddresFinish.finish(province.getCode(), city == null ? null : city.getCode(), areaCode);
		dismiss();
	}
}
