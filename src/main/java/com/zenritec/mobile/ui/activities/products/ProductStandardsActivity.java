/*
 * Shows the product's standards and a quantity field along the bottom edge of the screen, then
 * returns the chosen SKU id, the selected-values text, the quantity and the open type to the
 * caller through setResult. initData reads the product detail string from the intent and parses
 * it. It then builds one ProductStandard widget per standard and fills in the price, stock and
 * poster image. Each value change in a widget calls back into invalidateStandards, which
 * recomputes the label, price, quantity bound and the value ids to disable. SKU ids are read
 * everywhere as value ids joined by '_'. The stock field is the quantity bound shared by
 * invalidateStandards, changeQuantity, the quantity TextWatcher and the result.
 */
package com.zenritec.mobile.ui.activities.products;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.ProductDetailVo;
import com.zenritec.mobile.entities.ProductSkuVo;
import com.zenritec.mobile.entities.ProductStandardValueVo;
import com.zenritec.mobile.entities.ProductStandardVo;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.Combination;
import com.zenritec.mobile.widgets.product.OnStandardValueChangedEvent;
import com.zenritec.mobile.widgets.product.ProductStandard;
import com.zenritec.mobile.widgets.roundedImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductStandardsActivity extends BaseActivityWithMenuAndNet {
    /**
     * Keys shared by the launching intent and the result: CONTENT is only read, SKU_TEXT is only
     * returned, and SKU_ID, STOCK and TYPE are read on entry and returned again.
     */
    public static String INTENT_PARAM_CONTENT = "product_content";  // 商品详情
    public static String INTENT_PARAM_SKU_ID = "params_sku_id";     // skuId
    public static String INTENT_PARAM_SKU_TEXT = "params_sku_text"; // 规则描述
    public static String INTENT_PARAM_STOCK = "params_stock";        // 数量
    public static String INTENT_PARAM_TYPE = "open_type";           // 打开方式

    /**
     * Travels as its ordinal int; OPEN_STANDARD (0) is also the default when the extra is absent.
     */
    public enum OpenType {
        OPEN_STANDARD,
        JOIN_CART,
        BUY_NOW
    }

    private RoundedImageView posterImageView;                  // 图片
    private LinearLayout standardsView;                       // 规则
    private TextView priceTextView;                           // 价格
    private TextView pvTextView;                              // pv
    private TextView stockTextView;                           // 库存
    private TextView skuTextView;                             // 已选
    private EditText stockEditText;                           // 选择个数

    private ProductDetailVo product = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions option;

    /**
     * Value id to image URL, filled only for values with hasImage, so picking such a value can
     * swap the poster.
     */
    private Map<String, String> SkuImageMap;
    /**
     * One widget per entry of product.Standards, in the same order.
     */
    private List<ProductStandard> standardViewArray;
    /**
     * Starts as the SKU id passed in (empty if none), is handed to each widget in setData, and is
     * overwritten by submit.
     */
    private String selectSKUId;
    /**
     * Space-separated names of the selected values, rebuilt by invalidateStandards and returned as
     * SKU_TEXT.
     */
    private String selectSKUText = "";
    /**
     * Upper bound for the quantity: the product total at first, then the summed stock of SKUs
     * matching the current selection.
     */
    int stock;
    /**
     * OpenType ordinal from the intent, reused when submitTextView is pressed.
     */
    private int operationType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_standards);

        // Full width with bottom gravity keeps the layout along the bottom edge of the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                showMenu(v);
                break;
            case R.id.reduceStockButton:
                changeQuantity(-1);
                break;
            case R.id.raiseStockButton:
                changeQuantity(1);
                break;
            // submitTextView repeats the mode the screen was opened with, while the cart and buy
            // buttons set their mode explicitly.
            case R.id.submitTextView:
                submit(operationType);
                break;
            case R.id.addToCertButton:
                submit(OpenType.JOIN_CART.ordinal());
                break;
            case R.id.buyNowTextView:
                submit(OpenType.BUY_NOW.ordinal());
                break;
        }
    }

    private void submit(int openType) {
        String qua = stockEditText.getText().toString().trim();
        // An empty quantity or one of 0 or less stops here with a toast and nothing is returned.
        if (qua.isEmpty() || Integer.parseInt(qua) <= 0) {
            showToast("数量选择有误！");
            return;
        }

        // 判断是否选择了规则
        if (product.Standards.size() > 0) {
            List<String> selectStandards = new ArrayList<>();
            for (int i = 0; i < standardViewArray.size(); i++) {
                String value = standardViewArray.get(i).SelectedValue().trim();
                if (!value.isEmpty())
                    selectStandards.add(value);
            }
            // Widgets with no selection add nothing, so fewer values than standards means some
            // standard is still unpicked.
            if (selectStandards.size() < product.Standards.size()) {
                showToast(R.string.order_please_select_standard);
                return;
            }
            // The first SKU whose id contains every selected value id is taken; e.g. selections 12
            // and 30 match SKU '12_30'. If none matches, selectSKUId keeps its previous value.
            for (int i = 0; i < product.SKUs.size(); i++) {
                ProductSkuVo skuVo = product.SKUs.get(i);
                if (Arrays.asList(skuVo.Id.split("_")).containsAll(selectStandards)) {
                    selectSKUId = skuVo.Id;
                    break;
                }
            }
        } else {
            // Without standards the default SKU is used and the product total stock must be above
            // 0.
            selectSKUId = product.DefaultSKUId;
            if (Integer.parseInt(product.Stock.trim()) <= 0) {
                showToast("库存不足");
                return;
            }
        }

        // The quantity goes back as the trimmed string, not as a number.
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARAM_SKU_ID, selectSKUId);
        intent.putExtra(INTENT_PARAM_SKU_TEXT, selectSKUText);
        intent.putExtra(INTENT_PARAM_STOCK, qua);
        intent.putExtra(INTENT_PARAM_TYPE, openType);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Steps the quantity by delta and clamps it to stock, treating an empty field as 1; e.g. '3'
     * with stock 5 and +1 gives 4, '5' with +1 stays 5, '1' with -1 gives 0, which is below 1, so
     * result stays 1.
     */
    private void changeQuantity(int delta) {
        int result = 1;
        String s = stockEditText.getText().toString().trim();
        int num = s.length() > 0 ? Integer.parseInt(stockEditText.getText().toString().trim()) : 1;
        int qua = num + delta;
        if (qua >= 1)
            if (qua <= stock)
                result = qua;
            else
                result = stock;
        // This setText also passes through the TextWatcher attached in initData.
        stockEditText.setText("" + result);
    }

    /**
     * initData uses the views found here, stockEditText among them, so this must run before it.
     */
    @Override
    protected void initViews() {
        Log.e("Standards", "initData: 11111" );
        posterImageView = (RoundedImageView) findViewById(R.id.poterImageView);
        findViewById(R.id.imgBack).setOnClickListener(this);
        standardsView = (LinearLayout) findViewById(R.id.standardsContainerView);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        pvTextView = (TextView) findViewById(R.id.pvTextView);
        stockTextView = (TextView) findViewById(R.id.stockTextView);
        skuTextView = (TextView) findViewById(R.id.skuTextView);

        stockEditText = (EditText) findViewById(R.id.stockEditText);
        findViewById(R.id.reduceStockButton).setOnClickListener(this);
        findViewById(R.id.raiseStockButton).setOnClickListener(this);
        findViewById(R.id.submitTextView).setOnClickListener(this);
        findViewById(R.id.addToCertButton).setOnClickListener(this);
        findViewById(R.id.buyNowTextView).setOnClickListener(this);
    }
    @Override
    protected void initData() {
        // Empty, loading and failed images all fall back to default_pic; loaded images are cached
        // on disk.
        option = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheOnDisk(true)
                .build();
        imageLoader = ImageLoader.getInstance();
        SkuImageMap = new HashMap<>();

        String productContent = getIntent().getStringExtra(INTENT_PARAM_CONTENT);
        selectSKUId = getIntent().getStringExtra(INTENT_PARAM_SKU_ID);
        if (selectSKUId == null)
            selectSKUId = "";
        String stockExtra = getIntent().getStringExtra(INTENT_PARAM_STOCK);
        operationType = getIntent().getIntExtra(INTENT_PARAM_TYPE, 0);
        // OPEN_STANDARD hides submitTextView; any other type hides operationView instead.
        if (operationType == OpenType.OPEN_STANDARD.ordinal())
            findViewById(R.id.submitTextView).setVisibility(View.GONE);
        else
            findViewById(R.id.operationView).setVisibility(View.GONE);

        // The quantity passed in is set before the TextWatcher exists, so the watcher does not
        // clamp it here.
        if (stockExtra != null && !stockExtra.isEmpty())
            stockEditText.setText(stockExtra);

        standardViewArray = new ArrayList<>();

        // Any exception from parsing or from the number conversions below shows an error toast and
        // closes the screen.
        if (productContent != null && !productContent.isEmpty()) {
            try {
                product = DataParser.getProductDetail(productContent);
                if (product != null) {
                    if (product.Images.size() > 0)
                        imageLoader.displayImage(product.Images.get(0), posterImageView, option);
                    // The shown price is Price minus MobileExclusive with a floor of 0; e.g.
                    // '99.50' minus 10 shows ¥89.50.
                    double price = Double.parseDouble(product.Price) - product.MobileExclusive;
                    if (price < 0)
                        price = 0;
                    priceTextView.setText("¥" + String.format("%.2f", price));
                    pvTextView.setText("pv" + product.MinPV);
                    // The product total bounds the quantity until invalidateStandards narrows it.
                    this.stock = Integer.parseInt(product.Stock);
                    List<String> array = new ArrayList<>();
                    // Value ids of the SKU passed in, used below to pick the starting poster
                    // image.
                    if (!selectSKUId.isEmpty()) {
                        array = Arrays.asList(selectSKUId.split("_"));
                    }
                    if (product.Standards.size() > 0) {
                        LayoutInflater li = LayoutInflater.from(this);
                        for (int i = 0; i < product.Standards.size(); i++) {
                            // Each standard gets a widget placed after a separator inflated
                            // straight into the container, and is kept in standardViewArray so
                            // selections can be read back in order.
                            ProductStandard standard = new ProductStandard(mContext);
                            standard.setTitle(product.Standards.get(i).Name);
                            standard.SetOnStandardValueChangedEvent(onStandardValueChangedEvent);
                            standard.setData(product.Standards.get(i).Values, selectSKUId);
                            li.inflate(R.layout.ly_separator, standardsView);
                            standardsView.addView(standard);
                            standardViewArray.add(standard);

                            ProductStandardVo standardVo = product.Standards.get(i);
                            for (int j = 0; j < standardVo.Values.size(); j++) {
                                ProductStandardValueVo valueVo = standardVo.Values.get(j);
                                // Only values with images are mapped; when several values of the
                                // passed-in SKU have images, the last standard's image ends up
                                // shown.
                                if (valueVo.hasImage) {
                                    SkuImageMap.put(valueVo.Id, valueVo.ImageUrl);
                                    if (array.contains(valueVo.Id))
                                        imageLoader.displayImage(valueVo.ImageUrl, posterImageView, option);
                                }
                            }

                        }
                        standardsView.invalidate();
                        // Applies the starting selection: label, price, quantity bound and
                        // disabled values.
                        invalidateStandards();
                    } else {
                        // Without standards the stock label is set once from the product total and
                        // the container is hidden.
                        stockTextView.setText("库存：" + product.Stock);
                        standardsView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                showToast(R.string.data_parser_error);
                finish();
            }
        }
        // The selected-values label is also hidden when no content came in or parsing failed,
        // since no widgets were added then.
        if (standardViewArray.size() <= 0)
            findViewById(R.id.skuTextView).setVisibility(View.INVISIBLE);

        stockEditText.clearFocus();
        stockEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher detaches itself while it rewrites the text so its own setText calls
                // do not re-enter it, then reattaches on each path.
                stockEditText.removeTextChangedListener(this);
                if (stock == 0) {
                    stockEditText.setText("0");
                    stockEditText.addTextChangedListener(this);
                    return;
                }
                if (s.length() > 0) {
                    // Values above stock become stock and values of 0 or less become 1; e.g. stock
                    // 5 and typing 9 shows 5.
                    int quantity = Integer.parseInt(s.toString());
                    if (quantity > stock)
                        stockEditText.setText("" + stock);
                    else if (quantity <= 0)
                        stockEditText.setText("1");
                }

                stockEditText.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds everything that depends on the widgets' selected value ids: the selected label, the
     * price and pv, the quantity bound and stock label, and the list of value ids each widget must
     * disable.
     */
    private void invalidateStandards() {
        List<String> array = new ArrayList<>();
        Map<String, Integer> counterMap = new HashMap<>();
        List<String> disabledArray = new ArrayList<>();
        for (int i = 0; i < standardViewArray.size(); i++) {
            String value = standardViewArray.get(i).SelectedValue().trim();
            if (!value.isEmpty())
                array.add(value);
        }
        selectSKUText = "";
        // The label follows standard order and takes at most one selected name per standard.
        for (int i = 0; i < product.Standards.size(); i++) {
            ProductStandardVo standardVo = product.Standards.get(i);
            for (int j = 0; j < standardVo.Values.size(); j++) {
                ProductStandardValueVo valueVo = standardVo.Values.get(j);
                if (array.contains(valueVo.Id)) {
                    selectSKUText += valueVo.Name + " ";
                    break;
                }
            }
        }
        ((TextView) findViewById(R.id.skuTextView)).setText("已选：" + selectSKUText);
        // getList() strings are split on '_' below, so each one is read as a group of selected
        // value ids.
        String[] values = array.toArray(new String[array.size()]);
        Combination combination = new Combination(values);
        List<String> standardCombinations = combination.getList();
        // The bound is rebuilt as the sum of Stock over SKUs whose ids contain every selected id;
        // with nothing selected every SKU matches, and the product total replaces the sum further
        // down.
        stock = 0;
        for (int i = 0; i < product.SKUs.size(); i++) {
            ProductSkuVo vo = product.SKUs.get(i);
            String[] ids = vo.Id.split("_");
            // Price and pv switch to a SKU only once every standard is picked and that SKU
            // contains all picks.
            if (array.size() >= product.Standards.size() && Arrays.asList(ids).containsAll(array)) {
                double price = Double.parseDouble(vo.SalePrice) - product.MobileExclusive;
                if (price < 0)
                    price = 0;
                priceTextView.setText("¥" + String.format("%.2f", price));
                pvTextView.setText("pv" + String.format("%.2f", vo.PV));
            }
            // Totals stock per value id across all SKUs, so a value whose SKUs add up to 0 or less
            // is disabled whatever is selected.
            for (int j = 0; j < ids.length; j++) {
                String id = ids[j];
                if (counterMap.containsKey(id))
                    counterMap.put(id, counterMap.get(id) + vo.Stock);
                else
                    counterMap.put(id, vo.Stock);
            }
            if (Arrays.asList(ids).containsAll(array)) {
                stock += vo.Stock;
            }
        }

        if (array.size() > 0)
            stockTextView.setText("库存：" + stock);
        else {
            stock = Integer.parseInt(product.Stock);
            stockTextView.setText("库存：" + product.Stock);
        }
        // An existing quantity above the new bound is lowered to it.
        String quantity = stockEditText.getText().toString();
        if (!quantity.isEmpty() && Integer.parseInt(quantity) > stock)
            stockEditText.setText("" + stock);

        for (Map.Entry<String, Integer> entry : counterMap.entrySet()) {
            if (!disabledArray.contains(entry.getKey()) && entry.getValue() <= 0)
                disabledArray.add(entry.getKey());
        }

        // For each combination, stock is totalled per unselected value id over the SKUs containing
        // the whole combination, and ids totalling 0 or less are disabled; e.g. with combination
        // '1', SKUs '1_7' (Stock 0) and '1_8' (Stock 4) disable 7 and keep 8.
        for (int i = 0; i < standardCombinations.size(); i++) {
            counterMap.clear();
            List<String> combinations = Arrays.asList(standardCombinations.get(i).split("_"));
            for (int j = 0; j < product.SKUs.size(); j++) {
                ProductSkuVo vo = product.SKUs.get(j);
                List<String> ids = Arrays.asList(vo.Id.split("_"));
                if (ids.containsAll(combinations)) {
                    for (int a = 0; a < ids.size(); a++) {
                        String id = ids.get(a);
                        if (!array.contains(id)) {
                            if (counterMap.containsKey(id))
                                counterMap.put(id, counterMap.get(id) + vo.Stock);
                            else
                                counterMap.put(id, vo.Stock);
                        }
                    }
                }
            }

            for (Map.Entry<String, Integer> entry : counterMap.entrySet()) {
                if (!disabledArray.contains(entry.getKey()) && entry.getValue() <= 0)
                    disabledArray.add(entry.getKey());
            }
        }

        // Every widget receives the full list, which mixes ids from all standards.
        for (int i = 0; i < standardViewArray.size(); i++) {
            standardViewArray.get(i).DisableStandardForIds(disabledArray);
        }
    }

    /**
     * Runs when a widget's selection changes: shows the image mapped to SkuValue, if any, then
     * recomputes the dependent state.
     */
    private OnStandardValueChangedEvent onStandardValueChangedEvent = new OnStandardValueChangedEvent() {
        @Override
        public void OnChanged(String SkuValue) {
            if (SkuImageMap.get(SkuValue) != null)
                imageLoader.displayImage(SkuImageMap.get(SkuValue), posterImageView, option);

            invalidateStandards();
        }
    };


    /**
     * These network callbacks do nothing in this activity.
     */
    @Override
    protected void onHttpSuccess(int RequestCode, String Content) {

    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String errorMsg) {

    }

    @Override
    protected void onHttpTimeout(int RequestCode) {

    }
}
