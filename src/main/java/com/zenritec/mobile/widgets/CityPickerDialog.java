/*
 * Shows a dialog with three cascading wheel pickers for province, city and district, plus cancel
 * and confirm buttons built in code. Changing the province refills the city wheel, which in turn
 * refills the district wheel, and each wheel resets to its first entry. The cities and districts
 * fields always hold the lists on screen, so confirm can index them by picker value. A level with
 * no entries shows one blank row and is reported as an empty name. setCallback must be called
 * before the user confirms or cancels, because both paths call the callback directly.
 */
package com.zenritec.mobile.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zenritec.mobile.cityselect.AddressManager;
import com.zenritec.mobile.cityselect.CityBeans.ResultBean;
import com.zenritec.mobile.cityselect.CityBeans.ResultBean.CitiesBeanX;
import com.zenritec.mobile.cityselect.CityBeans.ResultBean.CitiesBeanX.CitiesBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 省 / 市 / 区县三列滚轮选择弹窗, 数据取自 AddressManager(需已加载)。
 * 确定时回调 onSure(省, 市, 区县, 三级名称以空格连接, 最后一级的地区编码); 取消或返回键回调 onCancel。
 */
public class CityPickerDialog extends Dialog {
	private final NumberPicker provincePicker;
	private final NumberPicker cityPicker;
	private final NumberPicker districtPicker;
	/**
	 * Read once when the dialog is built, so the address data must be loaded before construction.
	 */
	private final List<ResultBean> provinces = AddressManager.getInstance().getAllProvinces();
	/**
	 * These start empty rather than null, so showDistricts and onSure can call isEmpty before any
	 * province is chosen.
	 */
	private List<CitiesBeanX> cities = Collections.emptyList();
	private List<CitiesBean> districts = Collections.emptyList();
	private OnClickCallback callback;

	public interface OnClickCallback {
		void onSure(String province, String city, String district, String data, String code);

		void onCancel();
	}

	public CityPickerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout pickers = new LinearLayout(context);
		provincePicker = addPicker(pickers);
		cityPicker = addPicker(pickers);
		districtPicker = addPicker(pickers);
		// Only province and city changes cascade; the district value is simply read at confirm
		// time.
		provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> showCities());
		cityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> showDistricts());

		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(v -> cancel());
		Button sure = new Button(context);
		sure.setText("确定");
		sure.setOnClickListener(v -> onSure());
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Runs whenever the dialog is cancelled, including by the back key and by the cancel
		// button's cancel() call.
		setOnCancelListener(dialog -> callback.onCancel());

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(pickers);
		root.addView(buttons);
		setContentView(root);

		// Order matters here: the province wheel is filled before showCities reads its value, and
		// showCities then fills the city and district wheels.
		List<String> names = new ArrayList<String>();
		for (ResultBean p : provinces) names.add(p.getName());
		fill(provincePicker, names);
		showCities();
	}

	public void setCallback(OnClickCallback callback) {
		this.callback = callback;
	}

	private NumberPicker addPicker(LinearLayout parent) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/**
	 * Clearing the old names first keeps them from conflicting with the new range. For example, 5
	 * names give a range of 0..4, and an empty list gives 0..0 with one blank entry.
	 */
	private static void fill(NumberPicker picker, List<String> names) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setValue(0);
		picker.setMaxValue(Math.max(0, names.size() - 1));
		picker.setDisplayedValues(names.isEmpty() ? new String[]{""} : names.toArray(new String[0]));
	}

	private void showCities() {
		// With no provinces there is nothing to index, so the city list becomes empty; a province
		// whose city list is null is treated the same way.
		List<CitiesBeanX> list = provinces.isEmpty() ? null : provinces.get(provincePicker.getValue()).getCities();
		cities = list == null ? Collections.<CitiesBeanX>emptyList() : list;
		List<String> names = new ArrayList<String>();
		for (CitiesBeanX c : cities) names.add(c.getName());
		fill(cityPicker, names);
		showDistricts();
	}

	private void showDistricts() {
		// Same guard one level down: an empty city list, or a city without districts, leaves the
		// district wheel blank.
		List<CitiesBean> list = cities.isEmpty() ? null : cities.get(cityPicker.getValue()).getCities();
		districts = list == null ? Collections.<CitiesBean>emptyList() : list;
		List<String> names = new ArrayList<String>();
		for (CitiesBean d : districts) names.add(d.getName());
		fill(districtPicker, names);
	}

	private void onSure() {
		// The dialog closes in every case; with no provinces it closes without calling onSure.
		dismiss();
		if (provinces.isEmpty()) {
			return;
		}
		ResultBean p = provinces.get(provincePicker.getValue());
		CitiesBeanX c = cities.isEmpty() ? null : cities.get(cityPicker.getValue());
		CitiesBean d = districts.isEmpty() ? null : districts.get(districtPicker.getValue());
		String city = c == null ? "" : c.getName();
		String district = d == null ? "" : d.getName();
		// The code comes from the deepest level that has an entry: the district, else the city,
		// else the province.
		String code = d != null ? d.getCode() : c != null ? c.getCode() : p.getCode();
		// The joined name is trimmed, so province P with city C and no district gives "P C" with
		// no trailing space.
		callback.onSure(p.getName(), city, district, (p.getName() + " " + city + " " + district).trim(), code);
	}
}
