/*
 * Edits or creates a shipping-address record. When the launching intent carries a ShouHuoDiZhi
 * under "shouHuoDiZhi", the form is prefilled and submit sends UpdateShippingAddress; otherwise
 * submit sends AddShippingAddress. Tapping the region field first fetches all regions over HTTP,
 * and the reply fills AddressManager and opens a SelectAddressPop whose callback stores the chosen
 * codes and region text. Every response arrives in onHttpSuccess, keyed by the request code given
 * to http.get, so each request constant must stay distinct. The set_moren handlers keep ismoren
 * and the two toggle layouts in step, and ismoren is sent as IsDefault.
 */
package com.zenritec.mobile.ui.activities.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.cityselect.AddressManager;
import com.zenritec.mobile.cityselect.CityBeans;
import com.zenritec.mobile.cityselect.SelectAddressPop;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.ShouHuoDiZhi;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.user.HuiyuanxinXi.Person;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.StringUtil;
import com.zenritec.mobile.utils.StringUtils;
import com.zenritec.mobile.widgets.CityPickerDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShouHuo extends BaseActivityWithMenuAndNet {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.choose_address)
    ImageView chooseAddress;
    @BindView(R.id.addshouhuodizhi)
    Button addshouhuodizhi;
    @BindView(R.id.eads)
    EditText eads;
    @BindView(R.id.shouhuoren)
    EditText shouhuoren;
    @BindView(R.id.shoujihao)
    EditText shoujihao;
    @BindView(R.id.adress)
    EditText adress;
    @BindView(R.id.set_moren1)
    ImageView setMoren1;
    @BindView(R.id.set_moren2)
    ImageView setMoren2;
    @BindView(R.id.nomorem)
    LinearLayout nomorem;
    @BindView(R.id.yesmoren)
    LinearLayout yesmoren;


    /**
     * Request codes passed to http.get and matched in onHttpSuccess to tell which request a
     * response answers; their values only need to differ from one another.
     */
    private final int ADD_ADDRESS = 0X3ea;
    private final int UPDATE_ADDRESS = 0X3eb;
    private final int GET_ADDRESS = 0X3ec;

    /**
     * Record being edited, read from the intent; null means add mode, and this null check picks
     * both the title and the request action.
     */
    private ShouHuoDiZhi shouHuoDiZhi;
    /**
     * Sent as the IsDefault parameter; false unless the edited record says otherwise or the user
     * taps set_moren1.
     */
    private boolean ismoren = false;

    List<Person> personList = new ArrayList<Person>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shouhuo);
        ButterKnife.bind(this);
        shouHuoDiZhi = (ShouHuoDiZhi) getIntent().getSerializableExtra("shouHuoDiZhi");
        if (shouHuoDiZhi != null) {
            tvTitle.setText("修改收货地址");
            shouhuoren.setText(shouHuoDiZhi.getShipTo());
            shoujihao.setText(shouHuoDiZhi.getCellPhone());
            // The region text is rebuilt from the first three space-separated tokens of the full
            // address, joined with no separator, so "A B C 5 Rd" gives "ABC"; addressfor keeps
            // that value so submit can tell whether the user changed the region.
            String[] split = shouHuoDiZhi.getFullAddress().split(" ");
            addressfor = "";
            for (int i = 0; i < split.length; i++) {
                if (i < 3) {
                    addressfor += split[i];
                }
            }
            eads.setText(addressfor);
            adress.setText(shouHuoDiZhi.getAddress());
            ismoren = shouHuoDiZhi.isIsDefaut();
            // Exactly one of the two toggle layouts is visible, matching ismoren.
            if (ismoren) {
                yesmoren.setVisibility(View.VISIBLE);
                nomorem.setVisibility(View.INVISIBLE);
            } else {
                yesmoren.setVisibility(View.INVISIBLE);
                nomorem.setVisibility(View.VISIBLE);
            }
        } else {
            tvTitle.setText("添加收货地址");
        }
    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        try {
            if (RequestCode == ADD_ADDRESS) {
                // Add and update replies are both parsed with addShouHuoDiZhi, and the activity
                // closes only when that parse reports success.
                if (DataParser.addShouHuoDiZhi(content)) {
                    showToast("添加成功");
                    finish();
                } else {
                    showToast("添加失败");
                }
            } else if (RequestCode == UPDATE_ADDRESS) {
                if (DataParser.addShouHuoDiZhi(content)) {
                    showToast("修改成功");
                    finish();
                } else {
                    showToast("修改失败");
                }

            } else if (RequestCode == GET_ADDRESS) {
                // Dismisses the loading dialog shown by onViewClicked before the region list is
                // processed.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                cityBeans = DataParser.getShengshiXianAddress(content);
                if (cityBeans != null) {
                    AddressManager.getInstance().initProvince(cityBeans.getResult());
                    // The picker opens only when at least one province was loaded; otherwise the
                    // tap ends with no visible result.
                    if (AddressManager.getInstance().getAllProvinces() != null && AddressManager.getInstance().getAllProvinces().size() != 0) {
                        SelectAddressPop pop = new SelectAddressPop();
                        pop.setSelectAddresFinish(new SelectAddressPop.SelectAddresFinish() {
                            @Override
                            public void finish(String provinceCode, String cityCode, String areaAddress) {
                                // Stores the picked codes so that reopening the picker starts at
                                // this selection and submit can send address_code as the area
                                // code; the area value fills both areaCode and address_code.
                                ShouHuo.this.provinceCode = provinceCode;
                                ShouHuo.this.cityCode = cityCode;
                                ShouHuo.this.areaCode = areaAddress;
                                address_code = areaAddress;
                                Log.e("address_code", "地区码是：" + address_code);
                                String completeAddress = AddressManager.getInstance().getAddress(provinceCode, cityCode, areaAddress);
                                eads.setText(completeAddress);
                            }
                        });
                        // Preselects the previous choice; all three codes are still null on the
                        // first open.
                        pop.setAddress(provinceCode, cityCode, areaCode);
                        pop.show(getFragmentManager(), "address");
                    }
                }
            }
        } catch (HiDataException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        showToast("网络请求超时!");
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        showToast("请求失败，请检查您的网络！");
    }

    @OnClick(R.id.imgBack)
    public void onImgBackClicked() {
        finish();
    }

    @OnClick(R.id.addshouhuodizhi)
    public void onAddshouhuodizhiClicked() {
        String personName = shouhuoren.getText().toString();
        String phoneNumber = shoujihao.getText().toString();
        String address = adress.getText().toString();
        // Checks run in order and stop at the first failure, so each tap shows at most one toast.
        if (StringUtil.isEmpty(personName)) {
            showToast("请填写收货人姓名");
            return;
        }
        if (StringUtil.isEmpty(phoneNumber)) {
            showToast("请填写收货人手机号");
            return;
        }
        if (!StringUtils.isMobileNumber(phoneNumber)) {
            showToast("请输入正确手机号");
            return;
        }
        if (StringUtil.isEmpty(eads.getText().toString())) {
            showToast("请选择地址");
            return;
        }
        if (StringUtil.isEmpty(adress.getText().toString())) {
            showToast("请填写详细地址");
            return;
        }
        String url;
        // Starts with the access token because it is appended directly after sessionid=; free-text
        // values are URL-encoded, while ismoren becomes the text true or false.
        String params = Preferences.getAccessToken() + "&userId=" + Preferences.getUserId()
                + "&address=" + encodeParam(address) + "&cellphone=" + encodeParam(phoneNumber) + "&shipTo=" + encodeParam(personName) + "&IsDefault=" + ismoren;
        if (shouHuoDiZhi != null) {
            Log.e("url", "修改收货地址code：" + addressfor);
            // In edit mode with an empty addressfor, no request is sent.
            if (!TextUtils.isEmpty(addressfor)) {
                // If the region text still equals the prefilled value, the record's own area code
                // is reused; otherwise address_code from the picker is sent, and Integer.parseInt
                // throws NumberFormatException if that code is not numeric.
                if (eads.getText().toString().equals(addressfor)) {
                    url = "https://www.shop.example/" + "/AppShop/AppShopHandler.ashx?action=UpdateShippingAddress&sessionid=" + params + "&areaCode="
                            + Integer.parseInt(shouHuoDiZhi.getAreaCode()) + "&shippingid=" + shouHuoDiZhi.getShippingId();
                    Log.e("url", "没有修改addressfor" + shouHuoDiZhi.getAreaCode());
                    http.get(url, UPDATE_ADDRESS, -1);
                } else {
                    url = "https://www.shop.example/" + "/AppShop/AppShopHandler.ashx?action=UpdateShippingAddress&sessionid=" + params + "&areaCode="
                            + Integer.parseInt(address_code) + "&shippingid=" + shouHuoDiZhi.getShippingId();
                    Log.e("url", "修改了addressfor" + addressfor);
                    http.get(url, UPDATE_ADDRESS, -1);
                }
            }
        } else {
            // In add mode the area code can only come from address_code, which the region picker
            // sets.
            url = "https://www.shop.example/" + "/AppShop/AppShopHandler.ashx?action=AddShippingAddress&sessionid=" + params + "&areaCode="
                    + Integer.parseInt(address_code);
            // session token and personal data are masked in the log
            Log.e("url", "添加收货地址url：" + url.replace(params, "***"));
            http.get(url, ADD_ADDRESS, -1);
        }
    }

    /**
     * Every Java platform supports UTF-8, so the checked exception is rethrown unchecked instead
     * of being handled.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private CityPickerDialog mCityPickerDialog;
    private String addressfor, address_code;
    private CityBeans cityBeans;
    private String provinceCode;
    private String cityCode;
    private String areaCode;

    /**
     * Alternative region chooser: on confirm it writes province, city and district into the given
     * view and keeps the returned code in address_code.
     */
    private void showCityPicker(final TextView view) {
        mCityPickerDialog = new CityPickerDialog(this);
        mCityPickerDialog.setCallback(new CityPickerDialog.OnClickCallback() {
            @Override
            public void onSure(String province, String city, String district, String data, String code) {
                Log.d("AA", ">>" + province +
                        ">>" + city +
                        ">>" + district +
                        ">>" + data);
                view.setText(province + city + district);
                address_code = code;

            }

            @Override
            public void onCancel() {
            }
        });
        mCityPickerDialog.show();
    }

    @OnClick(R.id.eads)
    public void onViewClicked() {
        // Shows the loading dialog, which onHttpSuccess later dismisses, then requests the full
        // region list from which the picker is built.
        if (dialog != null)
            dialog.show();
        String url = "http://www.shop.example/" + "/AppShop/AppShopHandler.ashx?action=GetAllRegions";
        Log.e("url", "获取省市县地址的url：" + url);
        http.get(url, GET_ADDRESS, -1);
    }

    /**
     * These two handlers keep ismoren and the visible toggle layout in step.
     */
    @OnClick(R.id.set_moren1)
    public void onSetMoren1Clicked() {
        ismoren = true;
        nomorem.setVisibility(View.INVISIBLE);
        yesmoren.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.set_moren2)
    public void onSetMoren2Clicked() {
        ismoren = false;
        nomorem.setVisibility(View.VISIBLE);
        yesmoren.setVisibility(View.INVISIBLE);
    }
}
