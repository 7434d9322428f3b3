/*
 * Shows the signed-in user's shop orders as a paged list filtered by a status tab, and lets the
 * user open order web pages, cancel an order or confirm receipt. getData posts a page request with
 * the current status and page index, and onHttpSuccess parses the reply. It then replaces or
 * appends the rows in data, advances currentPage and updates the completion flags that the list's
 * scroll listener checks before asking for the next page. OrderDataAdapter draws each OrderVo row
 * and tags its action views with the order id, which onClick, goWebType and confirmOrder read
 * back. While the pending-payment tab is selected, a Timer posts to mHandler every minute so the
 * first page is reloaded on the main thread.
 */
package com.zenritec.mobile.ui.activities.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Pageinfo;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.ListResultVo;
import com.zenritec.mobile.entities.OrderVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.DateUtil;
import com.zenritec.mobile.utils.StringUtil;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单列表
 */
public class ProductOrdersActivity extends BaseActivityWithMenuAndNet {

    private static final String TAG = "ProductOrdersActivity";

    /**
     * Request codes passed to http.post and handed back to onHttpSuccess, which switches on them:
     * a first-page load replaces the rows and a "more" load appends them.
     */
    private static final int REQUEST_GET_ORDER_LIST = 1000;
    private static final int REQUEST_GET_ORDER_LIST_MORE = 1001;
    private static final int REQUEST_CANCEL_ORDER = 1002;
    private static final int REQUEST_CONFIRM_ORDER = 1003;
    /**
     * Request code for the re-login screen; onActivityResult reloads the first page only when this
     * code returns RESULT_OK.
     */
    private static final int REQUTEST_LOGIN_BACK = 2001;// 重新登录返回
    /**
     * Request code used when opening an order web page; onActivityResult does not act on it, so
     * returning from the page does not reload the list.
     */
    private static final int REQUTEST_OPEN_WEB = 2002;// 打开网页

    private OrderDataAdapter adapter;
    private MyListView dataListView;
    private List<OrderVo> data;
    /**
     * One-based index of the next page to request. getData(true) resets it to 1 and each
     * successful list reply adds one.
     */
    private int currentPage = 1;
    /**
     * Total reported by the server in the latest list reply; compared with iLoadOrders to decide
     * whether more pages exist.
     */
    private int iTotalOrders = 0;// 订单的总条数
    /**
     * Running count of rows received since the last first-page load, summed from each reply's
     * CurrentCount.
     */
    private int iLoadOrders = 0;// 已经load的订单条数
    /**
     * Set once iLoadOrders reaches iTotalOrders; the scroll listener then shows a "load complete"
     * toast instead of fetching.
     */
    private boolean isCompleted = false;
    /**
     * Guards against sending a second "more" request while one is in flight; cleared on success,
     * timeout and failure.
     */
    private boolean isLoading = false;

    /**
     * Optional intent extra; when present and the user is logged in, onPause records a page visit
     * under this module name.
     */
    private String functionalModule;

    /**
     * Intent extra key read by initData to pick the starting tab; if it is missing, the "all" tab
     * (status "0") is used.
     */
    public static String INTENT_PARAM_STATUS = "status";

    /**
     * 0 全部
     * 1 待付款
     * 3 待发货
     * 31 待收货
     * 35 处理中
     * 5 待评价
     * */
    private String currentStatus = "0";
    /**
     * One tab per status code. initData checks the tab that matches the incoming status, and
     * onClick maps each tab back to its code.
     */
    RadioButton allOrderButton;
    RadioButton forPayOrderButton;
    RadioButton forDispatchOrderButton;
    RadioButton forReceiveOrderButton;
    RadioButton forEvaluateOrderButton;
    RadioButton forchuliOrderButton;
    /**
     * Refers to the remaining-payment label of the footer row most recently bound by the adapter.
     */
    TextView ZhifuShengYu;
    private static int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_orders);
        if (currentStatus.equals("3")) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forPayOrderButton:
                currentStatus = "1";
                // Cancelling any earlier timer first keeps only one refresh schedule running when
                // the pay tab is tapped repeatedly.
                if (null != timer) {
                    timer.cancel();
                }
                timer = new Timer();
                // The delay of 0 makes the first reload run right away, then every 60000 ms (one
                // minute). The task only posts a message, because the timer runs on its own thread
                // and must not touch views.
                timer.schedule(new TimerTask() {
                    public void run() {
                        mHandler.sendEmptyMessage(MSG_WHAT);
                    }
                }, 0, 60000);
                break;
            case R.id.imgBack:
                this.finish();
                break;
            case R.id.imgMore:
                showMenu(v);
                break;
            case R.id.allOrderButton:
                currentStatus = "0";
                getData(true);
                break;
            case R.id.forDispatchOrderButton:
                currentStatus = "3";
                getData(true);
                break;
            case R.id.forchuliOrderButton:
                currentStatus = "35";
                getData(true);
                break;
            case R.id.forReceiveOrderButton:
                currentStatus = "31";
                getData(true);
                break;
            case R.id.forEvaluateOrderButton:
                currentStatus = "5";
                getData(true);
                break;

            case R.id.applyRefundTextView://申请退款
                goWebType(v, 0);
                break;

            case R.id.applyReturnTextView://申请退货
                goWebType(v, 1);
                break;

            case R.id.viewExpressTextView://查看物流
                goWebType(v, 2);
                break;

            case R.id.takeDeliveryCodeTextView://提货码
                goWebType(v, 3);
                break;

            case R.id.confirmReceiveTextView:
                confirmOrder(v);
                break;

            default:
                break;
        }
        // Runs after every click, so leaving the pay tab stops the refresh. Clicks on other
        // controls while the pay tab is active leave the timer running.
        if (!currentStatus.equals("1")) {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Opens one of the order web pages in WebViewActivity, passing the order id and the stored
     * access token as query parameters. type selects the page: 0 refund, 1 return, 2 logistics, 3
     * pickup code, 4 review. Any other value leaves url and title empty.
     */
    private void goWebType(View v, int type) {
        // Without a valid token the page is not opened and only a login prompt toast is shown.
        if (AppUtils.IsValidAccessToken()) {
            String url = "";
            String webTitle = "";
            // The tag is the order id set on the action view in OrderDataAdapter.getView; a view
            // without a tag would fail here.
            String orderId = v.getTag().toString();
            Intent intent = new Intent(this, WebViewActivity.class);
            switch (type) {
                case 0://申请退款
                    url = "https://www.shop.example//AppShop/ApplyRefund.aspx?OrderId=" +
                      orderId + "&sessionid=" + Preferences.getAccessToken();
                    webTitle = "申请退款";
                    break;
                case 1://申请退货
                    url = "https://www.shop.example//AppShop/ApplyReturn.aspx?OrderId=" +
                      orderId + "&sessionid=" + Preferences.getAccessToken();
                    webTitle = "申请退货";
                    break;
                case 2://查看物流
                    url = "https://www.shop.example//AppShop/MyLogistics.aspx?OrderId=" +
                      orderId + "&sessionid=" + Preferences.getAccessToken();
                    webTitle = "查看物流";
                    break;
                case 3://查看商品提货码
                    url = "https://www.shop.example//AppShop/ViewQRCode.aspx?OrderId=" +
                      orderId + "&sessionid=" + Preferences.getAccessToken();
                    webTitle = "查看提货码";
                    break;
                case 4://订单评价页面
                    url = "https://www.shop.example//AppShop/MemberSubmitProductReview.aspx?OrderId=" +
                      orderId + "&sessionid=" + Preferences.getAccessToken();
                    webTitle = "评价订单";
                    break;
            }
            intent.putExtra("webTitle", webTitle);
            intent.putExtra("webUrl", url);
            startActivityForResult(intent, REQUTEST_OPEN_WEB);
        } else {
            showToast(R.string.toast_login_prompts);
        }

    }

    private void discussProduct(View v) {
        Intent intent = new Intent(ProductOrdersActivity.this, DiscussProductActivity.class);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before posting a close-order request for id, but only when
     * DateUtil.dateDiff accepts the order date.
     */
    private void cancelOrder(final String id, String dateString) {
        // When dateDiff returns false, the else branch shows only the message about the one-hour
        // cancellation window; both of its buttons just dismiss the dialog.
        if (DateUtil.dateDiff(dateString)) {
            Dialog dialog = new AlertDialog.Builder(ProductOrdersActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage("确定要取消此订单吗？")
                    .setPositiveButton(R.string.button_title_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    String url = "https://www.shop.example/"
                                            + "/AppShop/AppShopHandler.ashx?action=CloseOrder";
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("SessionID", Preferences.getAccessToken());
                                    params.put("orderId", id);
                                    // The reply arrives in onHttpSuccess under
                                    // REQUEST_CANCEL_ORDER, which reloads page one on success.
                                    http.post(url, REQUEST_CANCEL_ORDER, params);
                                    showProgressDlg();
                                }
                            }).setNegativeButton(R.string.button_title_cancel, null)
                    .create();
            // Not cancelable, so the user must press one of the two buttons to close the dialog.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            Dialog dialog = new AlertDialog.Builder(ProductOrdersActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage("完成下单后1小时内可以取消订单，1小时后订单已经确认，则不可取消。")
                    .setPositiveButton(R.string.button_title_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                }
                            }).setNegativeButton(R.string.button_title_cancel, null)
                    .create();
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * Confirms receipt of the order whose id is the tag of v, after a yes/no dialog; the reply is
     * handled under REQUEST_CONFIRM_ORDER.
     */
    private void confirmOrder(final View v) {
        Dialog dialog = new AlertDialog.Builder(ProductOrdersActivity.this)
                .setTitle(R.string.app_name)
                .setMessage("确定已收货吗？")
                .setPositiveButton(R.string.button_title_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The tag is read when the user presses OK, not when the dialog
                                // opens, so it reflects the view's tag at that moment.
                                String orderId = v.getTag().toString();
                                String url =
                                        "https://www.shop.example/"
                                                + "/AppShop/AppShopHandler.ashx?action=FinishOrder";
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("SessionID", Preferences.getAccessToken());
                                params.put("orderId", orderId);
                                http.post(url, REQUEST_CONFIRM_ORDER, params);
                                showProgressDlg();
                            }
                        }).setNegativeButton(R.string.button_title_cancel, null)
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }
    private void test(View v) {
        showToast(v.getTag().toString());

        Intent intent = new Intent(ProductOrdersActivity.this, DiscussProductActivity.class);

        startActivity(intent);
    }



    @Override
    protected void initViews() {
        if (getIntent().hasExtra("functionalModule")) {
            functionalModule = getIntent().getStringExtra("functionalModule");
        }
        dataListView = (MyListView) findViewById(R.id.dataListView);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        allOrderButton = (RadioButton) findViewById(R.id.allOrderButton);
        allOrderButton.setOnClickListener(this);
        forPayOrderButton = (RadioButton) findViewById(R.id.forPayOrderButton);
        forPayOrderButton.setOnClickListener(this);
        forDispatchOrderButton = (RadioButton) findViewById(R.id.forDispatchOrderButton);
        forDispatchOrderButton.setOnClickListener(this);
        forReceiveOrderButton = (RadioButton) findViewById(R.id.forReceiveOrderButton);
        forReceiveOrderButton.setOnClickListener(this);
        forEvaluateOrderButton = (RadioButton) findViewById(R.id.forEvaluateOrderButton);
        forEvaluateOrderButton.setOnClickListener(this);
        forchuliOrderButton = (RadioButton) findViewById(R.id.forchuliOrderButton);
        forchuliOrderButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records a page visit only when both a module name was passed and the access token is
        // valid; intoTime and leaveTime come from the base class.
        if (!StringUtil.isEmpty(functionalModule) && AppUtils.IsValidAccessToken()) {
            Log.e(TAG, "onPause: 是登录状态");
            Pageinfo pageinfo = new Pageinfo(Preferences.getAccountName(),
              "Android-DemoShop", functionalModule, intoTime,
              leaveTime,"");
            Preferences.addpageinfo(pageinfo);
        }
    }

    @Override
    protected void initData() {
        data = new ArrayList<OrderVo>();
        adapter = new OrderDataAdapter();
        dataListView.setAdapter(adapter);

        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 滚动到底部时加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // True only when the last adapter row is visible, i.e. the user has scrolled
                    // to the bottom.
                    if (dataListView.getLastVisiblePosition() == (dataListView.getCount() - 1)) {
                        if (isCompleted) {
                            showToast(R.string.data_load_complate);
                        } else {
                            // The toast and request are skipped while a load is pending, so one
                            // scroll cannot queue several "more" requests.
                            if (!isLoading) {
                                showToast(R.string.data_load_next);
                                getData(false);
                            }
                            isLoading = true;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Passes the first visible index on to the custom list view.
                dataListView.setFirstItemIndex(firstVisibleItem);
            }
        });

        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id comes from getItemId, which returns the row position in data, so it indexes
                // the backing list directly rather than using the list view's own position.
                OrderVo order = data.get((int) id);
                if (order != null) {
                    Intent intent = new Intent(ProductOrdersActivity.this, WebViewActivity.class);
                    // Opens the order detail page built by the app configuration for this order's
                    // id.
                    intent.putExtra("webUrl",
                            app.getAppConfig().getProductOrderDetail(order.OrderId));
                    startActivity(intent);
                }
            }

        });

        // A missing extra yields null, which falls back to "0" (all orders) below. A value outside
        // the listed codes selects no tab but is still sent as the status filter.
        currentStatus = getIntent().getStringExtra(INTENT_PARAM_STATUS);
        if (currentStatus == null) {
            currentStatus = "0";
        }

        if (currentStatus.equals("0")) {
            allOrderButton.setChecked(true);
        } else if (currentStatus.equals("1")) {
            forPayOrderButton.setChecked(true);
            // Starting on the pay tab starts the same one-minute refresh that onClick starts; its
            // first run fires immediately, alongside the getData(true) call below.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    mHandler.sendEmptyMessage(MSG_WHAT);
                }
            }, 0, 60000);

        } else if (currentStatus.equals("3")) {
            forDispatchOrderButton.setChecked(true);
        } else if (currentStatus.equals("35")) {
            forchuliOrderButton.setChecked(true);
        } else if (currentStatus.equals("31")) {
            forReceiveOrderButton.setChecked(true);
        } else if (currentStatus.equals("5")) {
            forEvaluateOrderButton.setChecked(true);
        }
        getData(true);
    }

    /**
     * Periodic refresh timer, non-null only while the pay tab is active; onClick and onDestroy
     * cancel it.
     */
    private Timer     timer;
    protected static final int MSG_WHAT = 0;

    /**
     * Created as a field of the activity, so handleMessage runs on the main thread. This lets the
     * timer thread trigger getData, which shows a progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT) {
                getData(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Posts an order-list request for currentStatus and currentPage. With first == true it resets
     * paging to page 1 with zero counts, and the reply replaces the rows; otherwise the reply is
     * appended. Each request asks for 4 orders' worth of rows.
     */
    private void getData(boolean first) {
        int req = 0;
        if (first) {
            req = REQUEST_GET_ORDER_LIST;
            isCompleted = false;
            currentPage = 1;
            iTotalOrders = 0;
            iLoadOrders = 0;
        } else {
            req = REQUEST_GET_ORDER_LIST_MORE;
        }

        String url = "https://www.shop.example/"
                + "/AppShop/AppShopHandler.ashx?action=OrdersNew";
        Map<String, String> params = new HashMap<String, String>();
        params.put("SessionID", Preferences.getAccessToken());
        params.put("pageIndex", currentPage + "");
        params.put("pageSize", 4+"");
        params.put("status", currentStatus);
        http.post(url, req, params);
        showProgressDlg();
    }

    /**
     * Adapter over data. Each OrderVo is one product or gift row; flags on the row decide whether
     * it also shows the order header (shipper, status) and the footer (totals, actions).
     */
    class OrderDataAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(ProductOrdersActivity.this);
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_pic).showImageOnLoading(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic).cacheOnDisk(true).build();

        /**
         * Holds no state of its own; rows come from the activity's data list.
         */
        public OrderDataAdapter() {

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Returns the position itself, which the item-click listener uses as the index into
            // data.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View viewItem = v;
            // Rows are recycled, so every branch below sets visibility both ways and a reused view
            // does not keep the previous order's state.
            if (viewItem == null) {
                viewItem = mInflater.inflate(R.layout.ly_order_list_item, null);
            }

            final OrderVo item = data.get(position);
            if (item != null) {
                View headerLayout = ViewHolder.findViewById(viewItem, R.id.headerLayout);

                if (item.HasHeader) {
                    headerLayout.setVisibility(View.VISIBLE);
                    TextView headquarterTextView = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.headquarterTV);
                    ImageView  supplierIcon = (ImageView) ViewHolder.findViewById(viewItem,R.id.supplierIcon);
                    LinearLayout supplierLayout = (LinearLayout) ViewHolder.findViewById(viewItem,
                            R.id.supplierLayout);
                    ImageView overseasIcon = (ImageView) ViewHolder.findViewById(viewItem,
                            R.id.haiwaigou);
                    TextView supplierNameTV = (TextView) ViewHolder.findViewById(supplierLayout, R.id.supplierNameTV);
                    // Three shipper cases: a named shipper with SupplierId 0 shows plain text; a
                    // named shipper with a supplier id shows the supplier layout with its icon; an
                    // empty name shows the order id in the supplier layout without the icon.
                    if (item.ShipperName.length() != 0 && item.SupplierId == 0) {
                        headquarterTextView.setVisibility(View.VISIBLE);
                        supplierLayout.setVisibility(View.GONE);
                        headquarterTextView.setText(item.ShipperName);
                    }else if(item.ShipperName.length() != 0 && item.SupplierId != 0 ){
                        headquarterTextView.setVisibility(View.GONE);
                        supplierLayout.setVisibility(View.VISIBLE);
                        supplierNameTV.setText(item.ShipperName);
                        supplierIcon.setVisibility(View.VISIBLE);

                    }else if( item.ShipperName.length() == 0 ){
                        headquarterTextView.setVisibility(View.GONE);
                        supplierLayout.setVisibility(View.VISIBLE);
                        supplierNameTV.setText(item.OrderId);
                        supplierIcon.setVisibility(View.GONE);
                    }

                    TextView orderStatusTV = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.orderStatusTextView);
                    orderStatusTV.setText(item.StatusText);
                    if(item.ifOverSeaFlag){
                        overseasIcon.setVisibility(View.VISIBLE);
                    }else {
                        overseasIcon.setVisibility(View.GONE);
                    }
                } else {
                    headerLayout.setVisibility(View.GONE);
                }

                View footerLayout = ViewHolder.findViewById(viewItem, R.id.footerLayout);
                View lineView = ViewHolder.findViewById(viewItem, R.id.lineView);
                if (item.HasFooter) {
                    footerLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.GONE);

                    TextView totalTextView = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.totalTextView);

                    // Example: Quantity 2, GiftQuantity 1, Amount 59.9 gives "共2件商品,1件礼品
                    // 总价：￥59.90". When Quantity is 0, AllGiftQuantity is shown instead of
                    // GiftQuantity.
                    if (item.Quantity != 0 && item.GiftQuantity != 0) {
                        totalTextView.setText(String.format("共%d件商品,%d件礼品 总价：￥%.2f", item.Quantity, item.GiftQuantity, item.Amount));
                    } else if (item.Quantity != 0 && item.GiftQuantity == 0) {
                        totalTextView.setText(String.format("共%d件商品 总价：￥%.2f", item.Quantity, item.Amount));
                    } else if (item.Quantity == 0) {
                        totalTextView.setText(String.format("共%d件礼品 总价：￥%.2f", item.AllGiftQuantity, item.Amount));
                    }

                    TextView cancelOrderTextView = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.cancelOrderTextView);
                    ZhifuShengYu = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.ZhifuShengYu);
                    TextView applyRefundTextView = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.applyRefundTextView);
                    TextView applyReturnTextView = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.applyReturnTextView);
                    TextView viewExpressTextView = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.viewExpressTextView);
                    TextView payOrderTextView = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.payOrderTextView);
                    TextView confirmReceiveTextView = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.confirmReceiveTextView);
                    TextView takeDeliveryCodeTextView = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.takeDeliveryCodeTextView);

                    // The cancel action captures this row's item directly instead of using a tag,
                    // and passes the order date so cancelOrder can check the time limit.
                    cancelOrderTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            cancelOrder(item.OrderId, item.OrderDate);
                        }
                    });
                    // Shows the minutes left to pay, computed from EndPayTime by
                    // DateUtil.dateDiffstr; it is visible only when the order can be closed.
                    ZhifuShengYu.setText("支付剩余" + DateUtil.dateDiffstr(item.EndPayTime) + "分");
                    time = DateUtil.dateDiffstr(item.EndPayTime);
                    // The other action views route to the activity's onClick, which tells them
                    // apart by view id and reads the order id from the tags set just below.
                    applyRefundTextView.setOnClickListener(ProductOrdersActivity.this);
                    applyReturnTextView.setOnClickListener(ProductOrdersActivity.this);
                    viewExpressTextView.setOnClickListener(ProductOrdersActivity.this);
                    payOrderTextView.setOnClickListener(ProductOrdersActivity.this);
                    confirmReceiveTextView.setOnClickListener(ProductOrdersActivity.this);
                    takeDeliveryCodeTextView.setOnClickListener(ProductOrdersActivity.this);
                    applyRefundTextView.setTag(item.OrderId);
                    applyReturnTextView.setTag(item.OrderId);
                    viewExpressTextView.setTag(item.OrderId);
                    payOrderTextView.setTag(item.OrderId);
                    confirmReceiveTextView.setTag(item.OrderId);
                    takeDeliveryCodeTextView.setTag(item.OrderId);
                    CanCloseOrder = item.CanCloseOrder;
                    cancelOrderTextView.setVisibility(item.CanCloseOrder ? View.VISIBLE
                            : View.GONE);
                    ZhifuShengYu.setVisibility(item.CanCloseOrder ? View.VISIBLE
                            : View.GONE);
                    applyRefundTextView.setVisibility(item.CanRefundOrder ? View.VISIBLE
                            : View.GONE);
                    applyReturnTextView.setVisibility(item.CanReturnOrder ? View.VISIBLE
                            : View.GONE);
                    viewExpressTextView.setVisibility(item.CanShowLogistics ? View.VISIBLE
                            : View.GONE);
                    // The pay action is hidden for every order regardless of its data.
                    payOrderTextView.setVisibility(View.GONE);
                    confirmReceiveTextView.setVisibility(item.CanFinishOrder ? View.VISIBLE
                            : View.GONE);
                    takeDeliveryCodeTextView.setVisibility(item.CanShowOrderTakeCode ? View.VISIBLE
                            : View.GONE);

                } else {
                    footerLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                }

                // Gift rows show the gift name and gift quantity with a blank price; product rows
                // show name, price or "-" when HidePriceFlag is set, PV and product amount.
                if (item.isGift) {
                    ((TextView) ViewHolder.findViewById(viewItem,
                            R.id.titleTextView)).setText(item.GiftName);
                    ((TextView) ViewHolder.findViewById(viewItem,
                            R.id.skuTextView)).setText(item.ProductSkuText);
                    ((TextView) ViewHolder.findViewById(viewItem,
                            R.id.priceTextView)).setText("");
                    ((TextView) ViewHolder.findViewById(viewItem,
                            R.id.quantityTextView)).setText("×" + item.GiftQuantity);
                    ((TextView) ViewHolder.findViewById(viewItem,
                            R.id.tv_product_statue)).setText(item.productStatueText);
                    ImageView posterImageView = (ImageView) ViewHolder.findViewById(viewItem,
                            R.id.posterImageView);

                    // The image loader shows default_pic while loading, on failure and for an
                    // empty URI, and caches images on disk.
                    imageLoader.displayImage(item.Image, posterImageView, option);
                } else {
                    ((TextView) ViewHolder.findViewById(viewItem,
                            R.id.titleTextView)).setText(item.ProductName);
                    ((TextView) ViewHolder.findViewById(viewItem,
                            R.id.skuTextView)).setText(item.ProductSkuText);
                    TextView priceTextView = (TextView) ViewHolder.findViewById(viewItem,
                            R.id.priceTextView);
                    if (item.HidePriceFlag) {
                        priceTextView.setText("-");
                    } else {
                        priceTextView.setText(String.format("%.2f", item.ProductPrice));
                    }
                    ((TextView) ViewHolder.findViewById(viewItem,
                            R.id.pv_dingdan)).setText("PV:" + String.format("%.2f", item.ProductPv));
                    ((TextView) ViewHolder.findViewById(viewItem,
                            R.id.quantityTextView)).setText("×" + item.ProductAmount);
                    ((TextView) ViewHolder.findViewById(viewItem,
                            R.id.tv_product_statue)).setText(item.productStatueText);
                    ImageView posterImageView = (ImageView) ViewHolder.findViewById(viewItem,
                            R.id.posterImageView);

                    imageLoader.displayImage(item.ProductImage, posterImageView, option);
                }
            }

            return viewItem;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUTEST_LOGIN_BACK) {// 重新登录成功后回来时
            getData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private boolean CanCloseOrder = false;
    @Override
    protected void onHttpSuccess(int RequestCode, String resultString) {
        closeProgressDlg();
        Log.i("Tag", resultString);
        switch (RequestCode) {
            case REQUEST_GET_ORDER_LIST:
                try {
                    Log.e(TAG, "onHttpSuccess11111: "+resultString );
                    ListResultVo orderList = DataParser.getOrderList(resultString);
                    iTotalOrders = orderList.TotalCount;
                    iLoadOrders += orderList.CurrentCount;
                    // Example with TotalCount 10 and 4 rows per reply: loads of 4, 4 and 2 give
                    // counts of 4, 8 and 10, and only the last one marks the list complete.
                    isCompleted = iLoadOrders >= iTotalOrders;
                    Log.e(TAG,"订单的总条数： "
                            +iTotalOrders+"-----load到的订单条数:"
                            +iLoadOrders+orderList.Data.toString());
                    // A first-page reply replaces all rows, so switching tabs or reloading drops
                    // rows from earlier pages.
                    data.clear();
                    data.addAll(orderList.Data);
                    // The empty-state layout appears only when no rows remain after the update.
                    if(data.size() <=0){
                        findViewById(R.id.showEmptyLayout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.showEmptyLayout).setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();

                    currentPage++;
                    isLoading = false;
                } catch (HiDataException e) {
                    if (e.ErrorCode != 107)
                        showToast(e.Message);
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
                break;
            case REQUEST_GET_ORDER_LIST_MORE:
                // Cleared before parsing, so a failed parse still lets the next scroll to the
                // bottom request the page again; currentPage advances only on a successful parse.
                isLoading = false;
                try {
                    Log.e(TAG, "onHttpSuccess11111: "+resultString );
                    ListResultVo orderList = DataParser.getOrderList(resultString);
                    iTotalOrders = orderList.TotalCount;
                    iLoadOrders += orderList.CurrentCount;
                    isCompleted = iLoadOrders >= iTotalOrders;

                    data.addAll(orderList.Data);
                    if(data.size() <=0){
                        findViewById(R.id.showEmptyLayout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.showEmptyLayout).setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();

                    currentPage++;
                    isLoading = false;
                } catch (HiDataException e) {
                    if (e.ErrorCode != 107)
                        showToast(e.Message);
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
                break;

            case REQUEST_CANCEL_ORDER:
                try {
                    // A successful close reloads page one, resetting paging so the row's new
                    // status is shown.
                    if (DataParser.getCancelOrderResult(resultString)) {
                        getData(true);
                    }
                } catch (HiDataException e) {
                    if (e.ErrorCode != 107)
                        showToast(e.Message);
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
                break;
            case REQUEST_CONFIRM_ORDER:
                try {
                    // Confirm-receipt success is checked by a different parser than cancel, then
                    // the first page is reloaded in the same way.
                    if (DataParser.getOperationResult2(resultString)) {
                        getData(true);
                    }
                } catch (HiDataException e) {
                    if (e.ErrorCode != 107)
                        showToast(e.Message);
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
                break;
        }
    }

    @Override
    protected void onHttpTimeout(int RequestCode) {
        closeProgressDlg();
        isLoading = false;

        showToast(R.string.request_time_out);
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
        closeProgressDlg();
        isLoading = false;

        showToast(ErrorMsg);

    }
}
