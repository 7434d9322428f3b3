/*
 * Product detail screen. initData reads the product id and requests the detail, adding the session
 * id when logged in. The reply is parsed into product and also kept raw in productContent for the
 * spec picker, and showProduct fills the views. onClick routes each button; actions that change
 * member data pass through checkLogin first. Cart and buy-now wait until a SKU is chosen: without
 * one they open ProductStandardsActivity with an OpenType ordinal, and onActivityResult resumes
 * the action from the returned ordinal. All replies arrive in onHttpSuccess, which tells them
 * apart by request code. onPause logs the visit when a functionalModule came in the Intent.
 */
package com.zenritec.mobile.ui.activities.products;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Pageinfo;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.OperationResultVo;
import com.zenritec.mobile.entities.ProductDetailVo;
import com.zenritec.mobile.events.CertChangeEvent;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.group.GeneralPagerAdapter;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情：图片、名称、价格，促销/优惠券/规格/咨询/评价/图文详情入口，收藏、加入购物车、立即购买
 */
public class ProductDetailActivity extends BaseActivityWithMenuAndNet {
    /**
     * Intent extra key under which callers pass the product id to show.
     */
    public static final String INTENT_PARAM_ID = "productId";

    private static final String SHOP = "http://www.shop.example/";
    /**
     * Request codes 100–103 tag HTTP replies for onHttpSuccess. Codes 200 and 201 are
     * activity-result codes; the two sets are never compared with each other.
     */
    private static final int REQUEST_DETAIL = 100;
    private static final int REQUEST_ADD_CART = 101;
    private static final int REQUEST_FAVORITE = 102;
    private static final int REQUEST_UNFAVORITE = 103;
    private static final int REQUEST_LOGIN = 200;
    private static final int REQUEST_STANDARD = 201;

    private String productId;
    private String functionalModule;
    private String productContent; // 商品详情报文，交给规格选择界面解析
    private ProductDetailVo product;
    /**
     * An empty skuId means no spec has been chosen yet. With quantity "1", cart and buy-now go
     * through the spec picker first.
     */
    private String skuId = "";
    private String skuText = "";
    private String quantity = "1";

    private GeneralPagerAdapter imageAdapter;
    private DisplayImageOptions option;
    private TextView imageIndexTextView;
    private TextView standardTextView;
    private TextView favoriteTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
    }

    @Override
    protected void initViews() {
        // Every id here sends its clicks to this activity's onClick.
        int[] clickIds = {R.id.imgBack, R.id.imgMore, R.id.promotionTextView, R.id.couponTextView,
                R.id.standardTextView, R.id.consultationTextView, R.id.reviewTextView, R.id.detailTextView,
                R.id.favoriteTextView, R.id.cartTextView, R.id.addToCertButton, R.id.buyNowTextView};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        imageIndexTextView = (TextView) findViewById(R.id.imageIndexTextView);
        standardTextView = (TextView) findViewById(R.id.standardTextView);
        favoriteTextView = (TextView) findViewById(R.id.favoriteTextView);

        ViewPager imagePager = (ViewPager) findViewById(R.id.imagePager);
        // Sets the pager's height to the screen width, so the image area is square.
        imagePager.getLayoutParams().height = screenWidth;
        imageAdapter = new GeneralPagerAdapter();
        imagePager.setAdapter(imageAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 5 images, selecting the third page shows "3/5".
                imageIndexTextView.setText((position + 1) + "/" + imageAdapter.getCount());
            }
        });
    }

    @Override
    protected void initData() {
        productId = getIntent().getStringExtra(INTENT_PARAM_ID);
        functionalModule = getIntent().getStringExtra("functionalModule");
        option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The image options must be set before getData, because showProduct uses them when the
        // reply arrives.
        getData();
    }

    private void getData() {
        // The session id is added only with a valid token, so a logged-out request is anonymous.
        String url = SHOP + "/AppShop/AppShopHandler.ashx?action=GetProductDetail&productId=" + productId;
        if (AppUtils.IsValidAccessToken()) {
            url += "&sessionId=" + Preferences.getAccessToken();
        }
        http.get(url, REQUEST_DETAIL, -1);
        showProgressDlg();
    }

    private void showProduct() {
        ((TextView) findViewById(R.id.nameTextView)).setText(product.Name);
        TextView priceTextView = (TextView) findViewById(R.id.priceTextView);
        // Example: Price "25.00" with MobileExclusive 5 shows "¥20.00", while MobileExclusive 30
        // is clamped to "¥0.00". A non-numeric Price throws here, and onHttpSuccess's catch turns
        // that into the parse-error toast.
        if (product.HidePriceFlag && !AppUtils.IsValidAccessToken()) {
            priceTextView.setText("登录后查看价格");
        } else {
            // 与规格界面一致：显示价 = 价格 - 移动端专享优惠，最低为 0
            double price = Math.max(0, Double.parseDouble(product.Price) - product.MobileExclusive);
            priceTextView.setText("¥" + String.format("%.2f", price));
        }
        TextView marketPriceTextView = (TextView) findViewById(R.id.marketPriceTextView);
        marketPriceTextView.setText(StringUtil.isEmpty(product.MarketPrice) ? "" : "¥" + product.MarketPrice);
        // setFlags replaces all paint flags with strike-through and anti-aliasing. The flags are
        // set even when the market price text is empty.
        marketPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ((TextView) findViewById(R.id.pvTextView)).setText("pv" + product.MinPV);
        ((TextView) findViewById(R.id.saleCountTextView)).setText("销量：" + nz(product.SaleCount, "0"));

        // Clearing first keeps a reload, such as after login, from duplicating the images.
        imageAdapter.clear();
        for (String url : product.Images) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(url, imageView, option);
            imageAdapter.addView(imageView);
        }
        // Shows "1/n" because the pager starts on the first page; the index is hidden when there
        // are no images.
        imageIndexTextView.setText(product.Images.isEmpty() ? "" : "1/" + product.Images.size());
        imageIndexTextView.setVisibility(product.Images.isEmpty() ? View.GONE : View.VISIBLE);

        String promotion = nz(product.PromotionContent, "");
        String gift = nz(product.GiftContent, "");
        TextView promotionTextView = (TextView) findViewById(R.id.promotionTextView);
        promotionTextView.setVisibility(promotion.isEmpty() && gift.isEmpty() ? View.GONE : View.VISIBLE);
        promotionTextView.setText("促销　" + nz(product.PromotionTitle, promotion.isEmpty() ? gift : promotion));
        TextView couponTextView = (TextView) findViewById(R.id.couponTextView);
        // The coupon row shows only when CouponContent is non-empty; its text is fixed.
        couponTextView.setVisibility(StringUtil.isEmpty(product.CouponContent) ? View.GONE : View.VISIBLE);
        couponTextView.setText("领券　领取商品优惠券");

        ((TextView) findViewById(R.id.consultationTextView)).setText("商品咨询(" + nz(product.ConsultationCount, "0") + ")");
        ((TextView) findViewById(R.id.reviewTextView)).setText("商品评价(" + nz(product.ReviewCount, "0") + ")");
        ((TextView) findViewById(R.id.detailTextView)).setText("图文详情");
        updateStandardText();
        // Also writes IsFavorite back into product, which toggleFavorite reads to pick add or
        // delete.
        setFavorite(product.IsFavorite);

        // Off-sale products disable both purchase buttons; nothing re-enables them within this
        // activity.
        if (product.IsUnSale) {
            findViewById(R.id.addToCertButton).setEnabled(false);
            findViewById(R.id.buyNowTextView).setEnabled(false);
            ((TextView) findViewById(R.id.buyNowTextView)).setText("商品已下架");
        }
    }

    private static String nz(String s, String def) {
        // Treats whatever StringUtil.isEmpty counts as empty as missing and returns def instead.
        return StringUtil.isEmpty(s) ? def : s;
    }

    private void updateStandardText() {
        // skuText and quantity are joined with no separator, then "件" is added.
        standardTextView.setText(skuId.isEmpty() ? "规格　请选择规格数量" : "已选　" + skuText + quantity + "件");
    }

    private void setFavorite(boolean favorite) {
        product.IsFavorite = favorite;
        favoriteTextView.setText(favorite ? "已收藏" : "收藏");
        // ARGB colours: opaque red when favourited, opaque grey when not.
        favoriteTextView.setTextColor(favorite ? 0xFFE4393C : 0xFF666666);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back, menu, cart, review, detail and consultation work before the detail has loaded;
        // they need only productId.
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.imgMore) {
            showMenu(v);
        } else if (id == R.id.cartTextView) {
            app.goHome(2);
        } else if (id == R.id.reviewTextView) {
            openWeb("商品评价", SHOP + "/AppShop/ProductReview.aspx?productId=" + productId);
        } else if (id == R.id.detailTextView) {
            openWeb("图文详情", SHOP + "/AppShop/ProductDetails.aspx?productId=" + productId);
        } else if (id == R.id.consultationTextView) {
            Intent intent = new Intent(this, ProductConsultationActivity.class);
            intent.putExtra(ProductConsultationActivity.INTENT_PARAM_ID, productId);
            startActivity(intent);
        } else if (product == null) {
            return;
        } else if (id == R.id.promotionTextView) {
            Intent intent = new Intent(this, ProductPreferentialInfoActivity.class);
            intent.putExtra(ProductPreferentialInfoActivity.INTENT_PARAM_PROMOTION_CONTENT, nz(product.PromotionContent, ""));
            intent.putExtra(ProductPreferentialInfoActivity.INTENT_PARAM_GIFT_CONTENT, nz(product.GiftContent, ""));
            startActivity(intent);
        } else if (id == R.id.couponTextView) {
            if (checkLogin()) {
                Intent intent = new Intent(this, ProductCouponActivity.class);
                intent.putExtra(ProductCouponActivity.INTENT_PARAM_COUPON_CONTENT, product.CouponContent);
                startActivity(intent);
            }
        } else if (id == R.id.standardTextView) {
            // Opens the picker only for choosing a spec; the returned ordinal triggers no
            // follow-up action.
            selectStandard(ProductStandardsActivity.OpenType.OPEN_STANDARD.ordinal());
        } else if (id == R.id.favoriteTextView) {
            if (checkLogin()) {
                toggleFavorite();
            }
        } else if (id == R.id.addToCertButton) {
            if (checkLogin()) {
                addToCart();
            }
        } else if (id == R.id.buyNowTextView) {
            if (checkLogin()) {
                buyNow();
            }
        }
    }

    private void openWeb(String title, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webTitle", title);
        intent.putExtra("webUrl", url);
        startActivity(intent);
    }

    /**
     * Returns false after starting login for a result. A successful login comes back as
     * REQUEST_LOGIN and reloads the detail.
     */
    private boolean checkLogin() {
        if (AppUtils.IsValidAccessToken()) {
            return true;
        }
        startActivityForResult(new Intent(this, PhoneLoginActivity.class), REQUEST_LOGIN);
        showToast(R.string.toast_login_prompts);
        return false;
    }

    /**
     * 打开规格选择界面；type 为 ProductStandardsActivity.OpenType 的序号，它原样带回
     */
    private void selectStandard(int type) {
        Intent intent = new Intent(this, ProductStandardsActivity.class);
        // The picker receives the raw detail reply plus the current SKU and quantity, so it can
        // preselect them.
        intent.putExtra(ProductStandardsActivity.INTENT_PARAM_CONTENT, productContent);
        intent.putExtra(ProductStandardsActivity.INTENT_PARAM_SKU_ID, skuId);
        intent.putExtra(ProductStandardsActivity.INTENT_PARAM_STOCK, quantity);
        intent.putExtra(ProductStandardsActivity.INTENT_PARAM_TYPE, type);
        // INTENT_PARAM_TYPE is read back from the result data in onActivityResult.
        startActivityForResult(intent, REQUEST_STANDARD);
    }

    private void addToCart() {
        // Without a chosen SKU, adding to the cart opens the picker, and it resumes from
        // onActivityResult.
        if (skuId.isEmpty()) {
            selectStandard(ProductStandardsActivity.OpenType.JOIN_CART.ordinal());
            return;
        }
        // The SKU, session and quantity go into the query string.
        String url = SHOP + "/appshop/appshophandler.ashx?action=addToCart&SkuId=" + skuId
                + "&SessionId=" + Preferences.getAccessToken() + "&Quantity=" + quantity + "&cartType=0";
        http.get(url, REQUEST_ADD_CART, -1);
        showProgressDlg();
    }

    /**
     * 立即购买：打开确认订单网页（与购物车结算同一页面，单品购买参数）
     */
    private void buyNow() {
        if (skuId.isEmpty()) {
            selectStandard(ProductStandardsActivity.OpenType.BUY_NOW.ordinal());
            return;
        }
        // Sends the single SKU and quantity as query parameters of the order page.
        String url = SHOP + "/appshop/SubmmitOrder.aspx?from=signBuy&productSku=" + skuId
                + "&SessionId=" + Preferences.getAccessToken() + "&buyAmount=" + quantity;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webTitle", "确认订单");
        intent.putExtra("webUrl", url);
        // functionalModule is extended with "-订单确认" only if the caller supplied one.
        if (!StringUtil.isEmpty(functionalModule)) {
            intent.putExtra("functionalModule", functionalModule + "-订单确认");
        }
        startActivity(intent);
    }

    private void toggleFavorite() {
        // Favourites use the configured ServerLocation instead of SHOP.
        String url = app.getAppConfig().ServerLocation + "/AppShop/AppShopHandler.ashx?action=";
        Map<String, String> params = new HashMap<String, String>();
        params.put("SessionID", Preferences.getAccessToken());
        // The two actions use different parameter keys: DeleteFavorites takes "ProductIds" and
        // AddFavorite takes "ProductId".
        if (product.IsFavorite) {
            params.put("ProductIds", productId);
            http.post(url + "DeleteFavorites", REQUEST_UNFAVORITE, params);
        } else {
            params.put("ProductId", productId);
            http.post(url + "AddFavorite", REQUEST_FAVORITE, params);
        }
        showProgressDlg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled login or picker results leave everything as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_LOGIN) {
            // 登录后价格和收藏状态可能不同，重新加载
            getData();
        } else if (requestCode == REQUEST_STANDARD) {
            // The returned SKU, text and quantity replace the current ones before any follow-up
            // action.
            skuId = data.getStringExtra(ProductStandardsActivity.INTENT_PARAM_SKU_ID);
            skuText = data.getStringExtra(ProductStandardsActivity.INTENT_PARAM_SKU_TEXT);
            quantity = data.getStringExtra(ProductStandardsActivity.INTENT_PARAM_STOCK);
            updateStandardText();
            int type = data.getIntExtra(ProductStandardsActivity.INTENT_PARAM_TYPE, 0);
            // A returned JOIN_CART or BUY_NOW ordinal continues that action, since skuId is now
            // set. checkLogin runs first, so a logged-out user is sent to log in.
            if (type == ProductStandardsActivity.OpenType.JOIN_CART.ordinal() && checkLogin()) {
                addToCart();
            } else if (type == ProductStandardsActivity.OpenType.BUY_NOW.ordinal() && checkLogin()) {
                buyNow();
            }
        }
    }

    @Override
    protected void onHttpSuccess(int requestCode, String content) {
        closeProgressDlg();
        try {
            switch (requestCode) {
                case REQUEST_DETAIL:
                    // The reply is parsed before it is stored, so a failed parse leaves both
                    // product and productContent as they were.
                    product = DataParser.getProductDetail(content);
                    productContent = content;
                    showProduct();
                    break;
                case REQUEST_ADD_CART:
                    // The add-to-cart reply is read as the cart's product list. Its size is saved
                    // and posted as a CertChangeEvent so other screens can update their count.
                    int count = DataParser.getCertProducts(content).size();
                    Preferences.setCertCount(count);
                    eventBus.post(new CertChangeEvent(count));
                    showToast("已加入购物车");
                    break;
                case REQUEST_FAVORITE:
                    OperationResultVo result = DataParser.getOperationResult1(content);
                    // Boolean.TRUE.equals treats a null Success as failure, while the toast still
                    // shows.
                    if (Boolean.TRUE.equals(result.Success)) {
                        setFavorite(true);
                    }
                    // The server's message is shown if present; otherwise "收藏成功".
                    showToast(nz(result.Message, "收藏成功"));
                    break;
                case REQUEST_UNFAVORITE:
                    // The icon changes and the toast shows only when the delete result is true;
                    // otherwise nothing is shown.
                    if (DataParser.getDeleteFavoriteResult(content)) {
                        setFavorite(false);
                        showToast("已取消收藏");
                    }
                    break;
            }
        } catch (HiDataException ex) {
            // Error 107 resets the stored token and member info so the login state is re-checked.
            if (ex.ErrorCode == 107) {
                // 登录已失效
                Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
                Preferences.setMemberinfo(null);
                // checkLogin tests the token that was just reset and starts login when it no
                // longer counts as valid.
                checkLogin();
            } else if (ex.ErrorCode == 100) {
                // 商品已删除
                openWeb("商品详情", SHOP + "/Appshop/ProductDelete.aspx");
                // Error 100 opens the deleted-product page and closes this screen.
                finish();
            } else {
                showToast(ex.Message);
            }
        } catch (Exception e) {
            // Any other exception, including a bad Price in showProduct, shows the generic
            // parse-error toast.
            showToast(R.string.data_parser_error);
        }
    }

    @Override
    protected void onHttpFailed(int requestCode, int errorCode, String errorMsg) {
        // Failures and timeouts only close the dialog and toast; the screen keeps its current
        // state.
        closeProgressDlg();
        showToast(errorMsg);
    }

    @Override
    protected void onHttpTimeout(int requestCode) {
        closeProgressDlg();
        showToast(R.string.request_time_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A Pageinfo record is added with the account name, functionalModule and the entry and
        // leave times, but only when a functionalModule was passed in and the user is logged in.
        if (!StringUtil.isEmpty(functionalModule) && AppUtils.IsValidAccessToken()) {
            Preferences.addpageinfo(new Pageinfo(Preferences.getAccountName(), "Android-示例应用",
                    functionalModule, intoTime, leaveTime, ""));
        }
    }
}
