/*
 * Shows the signed-in user's shop orders as a paged list, filtered by a status tab, with each row
 * drawn from an OrderVo with an optional header and footer. initViews binds the list and tab
 * buttons, and initData must run after it because it checks a tab and wires the adapter, scroll
 * paging and row clicks before requesting the first page. Every server reply comes back through
 * onHttpSuccess, keyed by request code. That method replaces or appends to the shared data list
 * and updates the paging counters (currentPage, iTotalOrders, iLoadOrders, isCompleted,
 * isLoading). Footer buttons go through onClick, either to confirm dialogs that post and then
 * reload page one, or to web pages opened in WebViewActivity.
 */
package com.zenritec.mobile.ui.activities.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.zenritec.mobile.utils.StringUtil;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.OrderCardContentModel;
import com.sobot.chat.listener.NewHyperlinkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductOrders2Activity extends BaseActivityWithMenuAndNet {
	/**
	 * Log tag used by onPause and the first-page reply.
	 */
	private static final String TAG="ProductOrdersActivity";
	/**
	 * These request codes route replies in onHttpSuccess: 1000 replaces the list, 1001 appends a
	 * page, and 1002 and 1003 reload page one on success.
	 */
	private static final int REQUEST_GET_ORDER_LIST = 1000;
	private static final int REQUEST_GET_ORDER_LIST_MORE = 1001;
	private static final int REQUEST_CANCEL_ORDER = 1002;
	private static final int REQUEST_CONFIRM_ORDER = 1003;
	/**
	 * A RESULT_OK coming back under this code makes onActivityResult reload the first page.
	 */
	private static final int REQUTEST_LOGIN_BACK=2001;
	/**
	 * Code used when opening order web pages; onActivityResult only passes it on to super.
	 */
	private static final int REQUTEST_OPEN_WEB=2002;

	/**
	 * Read from the launching intent. When it is non-empty, onPause records a page-visit entry for
	 * a signed-in user.
	 */
	private  String functionalModule;
	/**
	 * Orders currently shown; the adapter and the row click both index into it by position. A
	 * first-page reply replaces its contents and a next-page reply appends to them.
	 */
	private List<OrderVo> data;
	private OrderDataAdapter adapter;

	private MyListView dataListView;

	/**
	 * 1-based page index sent with the next list request; getData(true) resets it to 1 and each
	 * successful list reply adds one.
	 */
	private int currentPage = 1;

	/**
	 * iTotalOrders is the server's TotalCount and iLoadOrders is the running sum of CurrentCount.
	 * With a total of 10 and pages of 4, loading 4, then 8, then 10 sets isCompleted after the
	 * third page.
	 */
	private int iTotalOrders = 0;
	private int iLoadOrders = 0;
	private boolean isCompleted = false;
	/**
	 * Keeps the scroll listener from issuing a second page request while one is outstanding.
	 */
	private boolean isLoading = false;


	/**
	 * Intent extra key for the tab to open on; when it is absent, initData falls back to "0".
	 */
	public static String INTENT_PARAM_STATUS = "status";
	/**
	 * Status code posted as the "status" parameter; set from the intent or by a tab click.
	 */
	private String currentStatus = "0";

	RadioButton allOrderButton;
	RadioButton forPayOrderButton;
	RadioButton forDispatchOrderButton;
	RadioButton forReceiveOrderButton;
	RadioButton forEvaluateOrderButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only sets the layout here; views are looked up and bound in initViews.
		setContentView(R.layout.activity_product_orders);
	}

	@Override
	public void onClick(View v) {
		// Single click handler for the header icons, the status tabs and the footer action views
		// of every row; footer views carry their order id as the view tag.
		switch (v.getId()) {
			case R.id.imgBack:
				finish();
				return;
			case R.id.imgMore:
				showMenu(v);
				return;
			case R.id.allOrderButton:
				// Each tab stores its status code and restarts paging from page one. The old rows
				// stay on screen until the reply clears them in onHttpSuccess.
				currentStatus = "0";
				getData(true);
				return;
			case R.id.forPayOrderButton:
				currentStatus = "1";
				getData(true);
				return;
			case R.id.forDispatchOrderButton:
				currentStatus = "3";
				getData(true);
				return;
			case R.id.forReceiveOrderButton:
				currentStatus = "31";
				getData(true);
				return;
			case R.id.forEvaluateOrderButton:
				currentStatus = "5";
				getData(true);
				return;

			// Footer actions read the order id from the tag that getView set on the clicked view.
			case R.id.cancelOrderTextView:
				cancelOrder(v);
				return;
			case R.id.confirmReceiveTextView:
				confirmOrder(v);
				return;
			case R.id.viewExpressTextView:
				goWebType(v, 2);
				return;
			case R.id.takeDeliveryCodeTextView:
				goWebType(v, 3);
				return;
			case R.id.applyRefundTextView: // 申请退款
				goWebType(v, 0);
				return;
			case R.id.applyReturnTextView://申请退货
				goWebType(v, 1);
				return;
		}


	}

	/**
	 * Builds a shop page URL from BASE_URL, chosen by type, with the order id and access token as
	 * query parameters, then opens it in WebViewActivity with a matching title. Without a valid
	 * access token it only shows the login prompt.
	 */
	private void goWebType(View v, int type) {
		if (AppUtils.IsValidAccessToken()) {

			// Precondition: the view must carry a tag; getView tags every footer action view with
			// its row's OrderId.
			String orderId = v.getTag().toString();
			Intent intent = new Intent(this, WebViewActivity.class);
			String url = "";
			String webTitle = "";
			switch (type) {
				case 0:
					url = app.getAppConfig().BASE_URL + "/AppShop/ApplyRefund.aspx?OrderId=" + orderId + "&sessionid=" + Preferences.getAccessToken();
					webTitle = "申请退款";
					break;
				case 1:
					url = app.getAppConfig().BASE_URL + "/AppShop/ApplyReturn.aspx?OrderId=" + orderId + "&sessionid=" + Preferences.getAccessToken();
					webTitle = "申请退货";
					break;
				case 2:
					url = app.getAppConfig().BASE_URL + "/AppShop/MyLogistics.aspx?OrderId=" + orderId + "&sessionid=" + Preferences.getAccessToken();
					webTitle = "查看物流";
					break;
				case 3:
					url = app.getAppConfig().BASE_URL + "/AppShop/ViewQRCode.aspx?OrderId=" + orderId + "&sessionid=" + Preferences.getAccessToken();
					webTitle = "查看提货码";
					break;
				case 4:
					url = app.getAppConfig().BASE_URL + "/AppShop/MemberSubmitProductReview.aspx?OrderId=" + orderId + "&sessionid=" + Preferences.getAccessToken();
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


	private void discussProduct(View view) {
		startActivity(new Intent(ProductOrders2Activity.this, DiscussProductActivity.class));

	}

	/**
	 * Asks for confirmation, then posts CloseOrder with the session id and order id. The reply
	 * arrives as REQUEST_CANCEL_ORDER and reloads page one if the parser reports success.
	 */
	private void cancelOrder(final View v) {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage("确定要取消此订单吗？")
				.setPositiveButton(R.string.button_title_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String orderId = v.getTag().toString();

						String url = app.getAppConfig().BASE_URL + "/AppShop/AppShopHandler.ashx?action=CloseOrder";
						Map<String, String> params = new HashMap<String, String>();
						params.put("SessionID", Preferences.getAccessToken());
						params.put("orderId", orderId);
						http.post(url, REQUEST_CANCEL_ORDER, params);
						showProgressDlg();
					}
				})
				.setNegativeButton(R.string.button_title_cancel, null)
				.create();
		// Not cancelable, so only the OK or Cancel button dismisses the dialog and no post happens
		// by accident.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Same flow as cancelOrder but posts FinishOrder; the reply arrives as REQUEST_CONFIRM_ORDER.
	 */
	private void confirmOrder(final View v) {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage("确定已收货吗？")
				.setPositiveButton(R.string.button_title_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String orderId = v.getTag().toString();

						String url = app.getAppConfig().BASE_URL + "/AppShop/AppShopHandler.ashx?action=FinishOrder";
						Map<String, String> params = new HashMap<String, String>();
						params.put("SessionID", Preferences.getAccessToken());
						params.put("orderId", orderId);
						http.post(url, REQUEST_CONFIRM_ORDER, params);
						showProgressDlg();
					}
				})
				.setNegativeButton(R.string.button_title_cancel, null)
				.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	private void test(View v) {
		String orderId = v.getTag().toString();
		showToast(orderId);

		startActivity(new Intent(this, DiscussProductActivity.class));

	}

	@Override
	protected void initViews() {

		// functionalModule stays null when the extra is missing, which turns off visit recording
		// in onPause.
		if (getIntent().hasExtra("functionalModule")) {
			functionalModule = getIntent().getStringExtra("functionalModule");
		}
		dataListView = (MyListView) findViewById(R.id.dataListView);
		// This activity is the click listener for the header icons and all five tabs, so they are
		// all dispatched in onClick.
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

	}

	@Override
	protected void onPause() {
		super.onPause();
		// intoTime and leaveTime come from the base class. The entry is written only when a module
		// name was passed in and the access token is valid.
		if (!StringUtil.isEmpty(functionalModule)) {
			if (AppUtils.IsValidAccessToken()) {
				Log.e(TAG, "onPause: 是登录状态");
				Preferences.addpageinfo(new Pageinfo(Preferences.getAccountName(), "Android-宝健商城", functionalModule, intoTime, leaveTime, ""));
			}
		}
	}

	@Override
	protected void initData() {

		// The list and adapter are created before any request, so replies always have a list to
		// fill.
		data = new ArrayList<OrderVo>();
		adapter = new OrderDataAdapter();
		dataListView.setAdapter(adapter);

		dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for the next page when a fling or idle state is reached with the last row
				// visible. Once every order is loaded, it only shows the "complete" toast.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
						scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) &&
						dataListView.getLastVisiblePosition() == (dataListView.getCount() - 1)) {
					if (isCompleted) {
						showToast(R.string.data_load_complate);
					} else {
						if (!isLoading) {
							showToast(R.string.data_load_next);
							getData(false);
						}
						// Set whether or not a request was just sent; only a list reply, a failure
						// or a timeout clears it.
						isLoading = true;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Passes the first visible index on to MyListView on every scroll.
				dataListView.setFirstItemIndex(firstVisibleItem);
			}
		});

		dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is the row position, because getItemId returns position, so it indexes
				// data directly.
				OrderVo order = data.get((int) id);
				if (order != null) {
					Intent intent = new Intent(ProductOrders2Activity.this, WebViewActivity.class);
					String webUrl = app.getAppConfig().getProductOrderDetail(order.OrderId);
					intent.putExtra("webUrl", webUrl);
					startActivity(intent);
				}
			}
		});

		// Starting tab comes from the intent, or "0" when none is given. An unrecognised code
		// checks no button but is still sent to the server.
		currentStatus = getIntent().getStringExtra(INTENT_PARAM_STATUS);
		if (currentStatus == null) {
			currentStatus = "0";
		}

		if (currentStatus.equals("0")) {
			allOrderButton.setChecked(true);
		} else if (currentStatus.equals("1")) {
			forPayOrderButton.setChecked(true);
		} else if (currentStatus.equals("3")) {
			forDispatchOrderButton.setChecked(true);
		} else if (currentStatus.equals("31")) {
			forReceiveOrderButton.setChecked(true);
		} else if (currentStatus.equals("5")) {
			forEvaluateOrderButton.setChecked(true);
		}

		// Loads page one for the chosen status.
		getData(true);
	}

	/**
	 * isFirst resets the paging counters and uses the replace code; otherwise the current page is
	 * appended. Example: the first call sends pageIndex=1, the reply moves currentPage to 2, and
	 * the next scroll sends pageIndex=2 under REQUEST_GET_ORDER_LIST_MORE. Pages hold 4 orders.
	 */
	private void getData(boolean isFirst) {
		int requestCode;
		if (isFirst) {
			isCompleted = false;
			currentPage = 1;
			iTotalOrders = 0;
			iLoadOrders = 0;
			requestCode = REQUEST_GET_ORDER_LIST;
		} else {
			requestCode = REQUEST_GET_ORDER_LIST_MORE;
		}

		String url = app.getAppConfig().BASE_URL + "/AppShop/AppShopHandler.ashx?action=OrdersNew";
		Map<String, String> params = new HashMap<String, String>();
		params.put("SessionID", Preferences.getAccessToken());
		params.put("pageIndex", "" + currentPage);
		params.put("pageSize", "4");
		params.put("status", currentStatus);
		http.post(url, requestCode, params);
		// The progress dialog is closed by whichever of onHttpSuccess, onHttpTimeout or
		// onHttpFailed runs.
		showProgressDlg();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return under the login code triggers a reload; every other result is
		// just passed to super.
		if (resultCode == RESULT_OK && requestCode == REQUTEST_LOGIN_BACK) {
			getData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onHttpSuccess(int RequestCode, String content) {
		// Closes the dialog before parsing, so a parse error still clears it. A HiDataException
		// with ErrorCode 107 is dropped silently, other data errors show their message, and any
		// other exception shows its message.
		closeProgressDlg();
		Log.i("Tag", content);
		try {
			ListResultVo result;
			switch (RequestCode) {
				case REQUEST_GET_ORDER_LIST:
					result = DataParser.getOrderList(content);
					iTotalOrders = result.TotalCount;
					iLoadOrders += result.CurrentCount;
					// A server total of 0 with nothing loaded gives 0 >= 0, so an empty result
					// counts as complete.
					isCompleted = iLoadOrders >= iTotalOrders;
					Log.e(TAG, "订单的总条数： " + iTotalOrders + "-----load到的订单条数:" + iLoadOrders + result.Data.toString());
					// Clearing before addAll makes a first-page reply replace any rows from an
					// earlier tab or page.
					data.clear();
					data.addAll(result.Data);
					// The empty layout is shown only when the list holds no orders after the
					// update.
					if(data.size()<=0){
						findViewById(R.id.showEmptyLayout).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.showEmptyLayout).setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					currentPage++;
					// Besides the two list branches here, only a failed or timed-out request clears
					// isLoading. The scroll listener will not start another page until one of them runs.
					isLoading = false;
					break;
				case REQUEST_GET_ORDER_LIST_MORE:
					isLoading = false;
					result = DataParser.getOrderList(content);
					iTotalOrders = result.TotalCount;
					iLoadOrders += result.CurrentCount;
					isCompleted = iLoadOrders >= iTotalOrders;
					// Appends without clearing, so pages accumulate in server order.
					data.addAll(result.Data);
					if(data.size()<=0){
						findViewById(R.id.showEmptyLayout).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.showEmptyLayout).setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					currentPage++;
					isLoading = false;
					break;
				case REQUEST_CANCEL_ORDER:
					// On success the list is reloaded from page one so the changed order shows its
					// new state; a false result does nothing.
					boolean isCancel = DataParser.getCancelOrderResult(content);
					if (isCancel) {
						getData(true);
					}
					break;
				case REQUEST_CONFIRM_ORDER:
					boolean isConfirm = DataParser.getOperationResult2(content);
					if (isConfirm) {
						getData(true);
					}
					break;
			}
		} catch (HiDataException dataError) {
			// Code 107 gets no toast; every other data error shows its message.
			if (dataError.ErrorCode != 107){
				showToast(dataError.Message);
			}
		} catch (Exception ex) {
			showToast(ex.getMessage());
		}
	}

	@Override
	protected void onHttpTimeout(int RequestCode) {
		closeProgressDlg();
		// Clearing isLoading lets the next scroll to the bottom retry the page.
		isLoading = false;
		showToast(R.string.request_time_out);
	}

	@Override
	protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {
		closeProgressDlg();
		// Same recovery as a timeout: the dialog closes, paging can retry, and the server message
		// is shown.
		isLoading = false;
		showToast(ErrorMsg);
	}

	/**
	 * Draws each entry of data as one row. A header (shipper or supplier, status text, overseas
	 * badge) and a footer (action buttons, service button) appear only when the order's HasHeader
	 * and HasFooter flags are set. The body shows either gift or product details.
	 */
	class OrderDataAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public OrderDataAdapter() {
			// Image options show the default picture while loading, for an empty URI and on
			// failure, and cache downloaded images on disk.
			mInflater = LayoutInflater.from(ProductOrders2Activity.this);
			imageLoader = ImageLoader.getInstance();
			option = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_pic)
					.showImageOnLoading(R.drawable.default_pic)
					.showImageOnFail(R.drawable.default_pic)
					.cacheOnDisk(true)
					.build();
		}

		public int getCount() {

			return data.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			// The position doubles as the id that the row click uses to index data.
			return position;
		}

		private ImageLoader imageLoader;
		private DisplayImageOptions option;

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every branch below sets visibility both ways to clear state
			// left by the row that used the view before.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ly_order_list_item2, null);
			}

			final OrderVo item = data.get(position);
			if (item != null) {

				View headerLayout = ViewHolder.findViewById(convertView, R.id.headerLayout);
				if (item.HasHeader) {
					headerLayout.setVisibility(View.VISIBLE);
					TextView headquarterTextView = (TextView) ViewHolder.findViewById(convertView, R.id.headquarterTV);
					ImageView supplierIconView = (ImageView) ViewHolder.findViewById(convertView, R.id.supplierIcon);
					LinearLayout supplierLayout = (LinearLayout) ViewHolder.findViewById(convertView, R.id.supplierLayout);
					ImageView overseas = (ImageView) ViewHolder.findViewById(convertView,R.id.haiwaigou);
					TextView supplierNameTextView = (TextView) ViewHolder.findViewById(supplierLayout, R.id.supplierNameTV);

//					通过发货方和供应商判断是否为总部商品
					if (item.ShipperName.length() != 0 && item.SupplierId == 0) {
						headquarterTextView.setVisibility(View.VISIBLE);
						supplierLayout.setVisibility(View.GONE);
						headquarterTextView.setText(item.ShipperName);
					} else if (item.ShipperName.length() != 0 && item.SupplierId != 0) {
						headquarterTextView.setVisibility(View.GONE);
						supplierLayout.setVisibility(View.VISIBLE);
						supplierNameTextView.setText(item.ShipperName);
						supplierIconView.setVisibility(View.VISIBLE);
					} else if (item.ShipperName.length() == 0) {
						headquarterTextView.setVisibility(View.GONE);
						supplierLayout.setVisibility(View.VISIBLE);
						supplierNameTextView.setText(item.OrderId);
						supplierIconView.setVisibility(View.GONE);
					}
					TextView OrderStatusTv = (TextView) ViewHolder.findViewById(convertView, R.id.orderStatusTextView);
					OrderStatusTv.setText(item.StatusText);

					if (item.ifOverSeaFlag) {
						overseas.setVisibility(View.VISIBLE);
					} else {
						overseas.setVisibility(View.GONE);
					}
				} else {
					headerLayout.setVisibility(View.GONE);
				}

				View footerLayout = ViewHolder.findViewById(convertView, R.id.footerLayout);
				View lineView = ViewHolder.findViewById(convertView, R.id.lineView);
				if (item.HasFooter) {
					footerLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.GONE);

					//点击在线客服的点击事件
					Button serviceTextView = (Button) ViewHolder.findViewById(convertView, R.id.totalTextView);
					// Builds a chat order card from this row's order and sends it, registers a
					// link handler, then closes this screen.
					serviceTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//这个是需要发送给客服的订单数据
							//这里只需要一条订单的数据
							//就算是一个订单下面的额很多的商品的话那么就只是显示第一个商品的数据

							showToast("点击了发送订单按钮");
							//商品集合
							List<OrderCardContentModel.Goods> goodslist = new ArrayList<OrderCardContentModel.Goods>();

							OrderCardContentModel.Goods goodsinfo = new OrderCardContentModel.Goods(item.ProductName, item.ProductImage);
							goodslist.add(goodsinfo);
							//订单对象
							OrderCardContentModel OrderInfo = new OrderCardContentModel();
							OrderInfo.setOrderCode(item.OrderId);//订单编号
							OrderInfo.setOrderStatus(0);//订单状态
							OrderInfo.setStatusCustom(item.StatusText);
							// The amount is sent in hundredths, rounded to the nearest one. Example:
							// 39.8 becomes 3980.
							OrderInfo.setTotalFee((int) Math.round(item.Amount * 100));//总金额
							OrderInfo.setGoodsCount(String.valueOf(item.Quantity));//总数量
							// The order URL includes MemberOrderDetails.aspx, which is the text
							// the link handler below looks for.
							OrderInfo.setOrderUrl(app.getAppConfig().BASE_URL+"Appshop/MemberOrderDetails.aspx?OrderId="+item.OrderId);
							OrderInfo.setGoods(goodslist);
							ZCSobotApi.sendOrderGoodsInfo(ProductOrders2Activity.this, OrderInfo);

							// Returns true only for order-detail links, after opening them in
							// WebViewActivity; other links, emails and phone numbers return false.
							ZCSobotApi.setNewHyperlinkListener(new NewHyperlinkListener() {
								@Override
								public boolean onUrlClick(Context context, String url) {
									//订单详情链接在应用内打开
									if (url.contains("MemberOrderDetails.aspx")) {
										Intent intent = new Intent(ProductOrders2Activity.this, WebViewActivity.class);
										intent.putExtra("webUrl", url);
										startActivity(intent);
										return true;
									}
									return false;
								}

								@Override
								public boolean onEmailClick(Context context, String url) {
									return false;
								}

								@Override
								public boolean onPhoneClick(Context context, String url) {
									return false;
								}
							});
							finish();
						}
					});

					TextView cancelOrderTextView = (TextView) ViewHolder.findViewById(convertView, R.id.cancelOrderTextView); //取消订单
					TextView applyRefundTextView = (TextView) ViewHolder.findViewById(convertView, R.id.applyRefundTextView);	//申请退款
					TextView applyReturnTextView = (TextView) ViewHolder.findViewById(convertView, R.id.applyReturnTextView);	//申请退货
					TextView viewExpressTextView = (TextView) ViewHolder.findViewById(convertView, R.id.viewExpressTextView); //查看物流
					TextView payOrderTextView = (TextView) ViewHolder.findViewById(convertView, R.id.payOrderTextView); //付款
					TextView confirmReceiveTextView = (TextView) ViewHolder.findViewById(convertView, R.id.confirmReceiveTextView);   //确认收货
					TextView takeDeliveryCodeTextView = (TextView) ViewHolder.findViewById(convertView, R.id.takeDeliveryCodeTextView); //提货方式 提货码

					// All action views route to the activity's onClick; the tags set below give
					// those handlers the order id.
					cancelOrderTextView.setOnClickListener(ProductOrders2Activity.this);
					applyRefundTextView.setOnClickListener(ProductOrders2Activity.this);
					applyReturnTextView.setOnClickListener(ProductOrders2Activity.this);
					viewExpressTextView.setOnClickListener(ProductOrders2Activity.this);
					payOrderTextView.setOnClickListener(ProductOrders2Activity.this);
					confirmReceiveTextView.setOnClickListener(ProductOrders2Activity.this);
					takeDeliveryCodeTextView.setOnClickListener(ProductOrders2Activity.this);
					cancelOrderTextView.setTag(item.OrderId);
					applyRefundTextView.setTag(item.OrderId);
					applyReturnTextView.setTag(item.OrderId);
					viewExpressTextView.setTag(item.OrderId);
					payOrderTextView.setTag(item.OrderId);
					confirmReceiveTextView.setTag(item.OrderId);
					takeDeliveryCodeTextView.setTag(item.OrderId);

					// Each action is shown only when its order flag allows it; the pay view is
					// always hidden.
					cancelOrderTextView.setVisibility(item.CanCloseOrder ? View.VISIBLE : View.GONE); //取消订单
					applyRefundTextView.setVisibility(item.CanRefundOrder ? View.VISIBLE : View.GONE);					//申请退款
					applyReturnTextView.setVisibility(item.CanReturnOrder ? View.VISIBLE : View.GONE);//申请退货
					viewExpressTextView.setVisibility(item.CanShowLogistics ? View.VISIBLE : View.GONE); //查看物流
					//隐藏订单列表付款按钮
					payOrderTextView.setVisibility(View.GONE); //付款
					confirmReceiveTextView.setVisibility(item.CanFinishOrder ? View.VISIBLE : View.GONE);   //确认收货
					takeDeliveryCodeTextView.setVisibility(item.CanShowOrderTakeCode ? View.VISIBLE : View.GONE); //提货方式


				} else {
					footerLayout.setVisibility(View.GONE);
					lineView.setVisibility(View.VISIBLE);
				}

				// Gift rows show the gift name, the gift quantity and the gift image, with an
				// empty price. Product rows show the price and PV to two decimals.
				if (item.isGift){
					TextView titleTextView = (TextView) ViewHolder.findViewById(convertView, R.id.titleTextView);
					titleTextView.setText(item.GiftName);
					TextView skuTextView = (TextView) ViewHolder.findViewById(convertView, R.id.skuTextView);
					skuTextView.setText(item.ProductSkuText);
					TextView priceTextView = (TextView) ViewHolder.findViewById(convertView, R.id.priceTextView);
					priceTextView.setText("");
					TextView quantityTextView = (TextView) ViewHolder.findViewById(convertView, R.id.quantityTextView);
					quantityTextView.setText("×" + item.GiftQuantity);
					//商品状态
					TextView tv_product_statue = (TextView) ViewHolder.findViewById(convertView,R.id.tv_product_statue);
					tv_product_statue.setText(item.productStatueText);

					ImageView posterImageView = (ImageView) ViewHolder.findViewById(convertView, R.id.posterImageView);
					imageLoader.displayImage(item.Image, posterImageView, option);

				}else{
					TextView titleTextView = (TextView) ViewHolder.findViewById(convertView, R.id.titleTextView);
					titleTextView.setText(item.ProductName);
					TextView skuTextView = (TextView) ViewHolder.findViewById(convertView, R.id.skuTextView);
					skuTextView.setText(item.ProductSkuText);
					TextView priceTextView = (TextView) ViewHolder.findViewById(convertView, R.id.priceTextView);
					// Two-decimal formatting, for example 39.8 shows as "39.80".
					priceTextView.setText(String.format("%.2f", item.ProductPrice));
					//订单的pv值
					TextView pv_dingdan = (TextView) ViewHolder.findViewById(convertView,R.id.pv_dingdan);
					pv_dingdan.setText("PV:" + String.format("%.2f",item.ProductPv));

					TextView quantityTextView = (TextView) ViewHolder.findViewById(convertView, R.id.quantityTextView);
					quantityTextView.setText("×" + item.ProductAmount);
					//商品状态
					TextView tv_product_statue = (TextView) ViewHolder.findViewById(convertView,R.id.tv_product_statue);
					tv_product_statue.setText(item.productStatueText);

					ImageView posterImageView = (ImageView) ViewHolder.findViewById(convertView, R.id.posterImageView);
					// The image loads asynchronously into the recycled ImageView using the shared
					// options.
					imageLoader.displayImage(item.ProductImage, posterImageView, option);
				}
			}
			return convertView;
		}
	}
}
