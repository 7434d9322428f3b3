/*
 * Drives the upper, scrollable page of a two-page snap view that shows one group-buy activity.
 * getData shows the loading layer and issues a GET request. The HttpUtil success callback keeps
 * the raw response, parses it with DataParser and hands it to refreshUI, which fills the views,
 * builds picture indicator dots and joined-group rows, and then reports values through
 * onCallbackListener. The listener must be set before a response arrives, since both OnSuccess and
 * refreshUI call it. Fields that refreshUI fills (product id, activity id, stock and support
 * flags) are read later by the click handlers.
 */
package com.zenritec.mobile.ui.activities.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.HiApplication;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.GroupDetailVo;
import com.zenritec.mobile.entities.GroupItemVo;
import com.zenritec.mobile.entities.GroupProductInfoVo;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.widgets.BadgeView;
import com.zenritec.mobile.widgets.MyViewPager;
import com.zenritec.mobile.widgets.group.CompatibleTwoPageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 下拉详情
 */
public class GroupListDetailPageOne implements CompatibleTwoPageView.McoySnapPage {
	/**
	 * Set by refreshUI from the parsed detail; the review click handler reads it, so it is null
	 * before the first successful response.
	 */
	private String productId;
	private String activityId;
	/**
	 * Holds the detail's MaxCount and is forwarded as the stock extra when a joined group is
	 * opened.
	 */
	private String groupStock;
	private boolean isSupportBySelf;
	private boolean isSupprtPayAfter;
	/**
	 * Raw body of the latest successful response, passed unparsed to GroupHasJoinActivity.
	 */
	private String content;
	private TextView supplierNameTV;
	/**
	 * Unit suffix written as a side effect of formatTime; each row in refreshUI reads it right
	 * after calling formatTime, so the two calls must stay in that order.
	 */
	private String timeCeil;
	private Context context;
	private View rootView;
	private ScrollView mScrollView;
	private TextView tvGroupCount;
	private MyViewPager myViewPager;
	private LinearLayout layoutPoint;
	private TextView tvGroupDeadline;
	private TextView tvGroupTimeLimit;
	private TextView tvTip;
	private TextView tvGroupRule;
	private LinearLayout layoutNoStart;
	private TextView tvNoStart;
	private LinearLayout layoutDeadline;
	private RelativeLayout layoutTime;
	private TextView tvPriceTip;
	private LinearLayout layoutPayAfter;
	private LinearLayout layoutSaleGuarantee;
	private TextView tvProductName;
	private TextView tvOldPrice;
	private TextView tvNewPrice;
	private ImageView imgBrand;
	private ImageView imgGroupEnd;
	private BadgeView tvDiscussCount;
	private ImageLoader imageLoader;
	private LinearLayout layoutHasJoin;
	private LinearLayout layoutGroup;
	private LinearLayout layoutGetBySelf;
	private RelativeLayout layoutProductDiscuss;
	private ImageView imgGetBySelf;
	private ImageView imgSaleGuarantee;
	private ImageView imgPayAfter;
	private GeneralPagerAdapter adapter;
	private ProgressBar whorlView;
	private HiApplication app;
	private HttpUtil http;
	private onCallbackListener listener;

	/**
	 * Seconds per hour, because formatTime treats its input as a count of seconds.
	 */
	private static final int HOUR_CEIL = 60 * 60;
	private static final int MINUTE_CEIL = 60;
	/**
	 * Request code that OnSuccess matches to tell the detail response apart from any other
	 * request.
	 */
	private static final int REQUEST_PRODUCT_DETAIL = 1100;

	/**
	 * Product pictures show the same default image for an empty URL, while loading and on failure,
	 * and are cached on disk.
	 */
	DisplayImageOptions option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_product_img)
			.showImageOnLoading(R.drawable.default_product_img).showImageOnFail(R.drawable.default_product_img)
			.cacheOnDisc(true).build();

	/**
	 * Avatar options for joined-group rows, using a participant placeholder in all three cases.
	 */
	DisplayImageOptions optionHead = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.participants)
			.showImageOnLoading(R.drawable.participants).showImageOnFail(R.drawable.participants).cacheOnDisc(true)
			.build();

	/**
	 * Callbacks made once per successful response: upContent from OnSuccess before the UI refresh,
	 * and the rest at the end of refreshUI.
	 */
	public interface onCallbackListener {
		void onButtonChange(String old, String current);

		void onGetProductId(String productId);

		void upGroupProductInfo(GroupProductInfoVo groupProductInfo);

		void onGetActivityId(String activityId);

		void onGetProductStatus(String status);

		void upGroupProductStockGroup(String groupStock);

		void upContent(String content);
	}

	/**
	 * Each joined-group row carries its GroupItemVo as a tag, set in refreshUI; the remaining
	 * extras come from fields filled by the same refresh.
	 */
	private View.OnClickListener groupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GroupItemVo groupItemVo = (GroupItemVo) v.getTag();
			Intent intent = new Intent(context, GroupHasJoinActivity.class);
			intent.putExtra("fightGroupId", groupItemVo.FightGroupId);
			intent.putExtra("fightContent", content);
			intent.putExtra("fightActivityId", activityId);
			intent.putExtra("fightStock", groupStock);
			intent.putExtra("isSupportBySelf", isSupportBySelf);
			intent.putExtra("isSupportPayAfter", isSupprtPayAfter);
			context.startActivity(intent);
		}
	};

	/**
	 * Binds all views at once, so root must already contain every id looked up in
	 * registerComponent.
	 */
	public GroupListDetailPageOne(Context context, View root, HiApplication app) {
		this.context = context;
		rootView = root;
		this.app = app;
		imageLoader = ImageLoader.getInstance();
		registerComponent();
	}

	private void registerComponent() {
		mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

		myViewPager = (MyViewPager) rootView.findViewById(R.id.pager);
		layoutPoint = (LinearLayout) rootView.findViewById(R.id.layout_point);
		tvGroupCount = (TextView) rootView.findViewById(R.id.tv_group_count);
		imgBrand = (ImageView) rootView.findViewById(R.id.img_brand);
		layoutTime = (RelativeLayout) rootView.findViewById(R.id.layout_time);
		layoutDeadline = (LinearLayout) rootView.findViewById(R.id.layout_deadline);
		tvGroupTimeLimit = (TextView) rootView.findViewById(R.id.tv_group_time_limit);
		tvGroupDeadline = (TextView) rootView.findViewById(R.id.tv_group_deadline);
		imgGroupEnd = (ImageView) rootView.findViewById(R.id.img_group_end);
		layoutNoStart = (LinearLayout) rootView.findViewById(R.id.layout_notstart_tip);
		tvNoStart = (TextView) rootView.findViewById(R.id.tv_notstart_tip);

		tvProductName = (TextView) rootView.findViewById(R.id.tv_product_name);
		tvPriceTip = (TextView) rootView.findViewById(R.id.tv_price_tip);
		tvOldPrice = (TextView) rootView.findViewById(R.id.tv_group_old_price);
		// Draws the original price with a strike-through line.
		tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvNewPrice = (TextView) rootView.findViewById(R.id.tv_group_price);

		layoutPayAfter = (LinearLayout) rootView.findViewById(R.id.layout_pay_after_get);
		layoutGetBySelf = (LinearLayout) rootView.findViewById(R.id.layout_get_by_self);
		layoutSaleGuarantee = (LinearLayout) rootView.findViewById(R.id.layout_guarantee_after_sale);
		imgPayAfter = (ImageView) rootView.findViewById(R.id.img_pay_after_get);
		imgGetBySelf = (ImageView) rootView.findViewById(R.id.img_get_by_self);
		imgSaleGuarantee = (ImageView) rootView.findViewById(R.id.img_guarantee_after_sale);

		tvGroupRule = (TextView) rootView.findViewById(R.id.tv_group_rule);
		layoutGroup = (LinearLayout) rootView.findViewById(R.id.layout_group);
		layoutProductDiscuss = (RelativeLayout) rootView.findViewById(R.id.layout_product_discuss);
		tvDiscussCount = (BadgeView) rootView.findViewById(R.id.tv_discuss_count);
		tvTip = (TextView) rootView.findViewById(R.id.tv_tip);
		layoutHasJoin = (LinearLayout) rootView.findViewById(R.id.layout_has_join);
		supplierNameTV = (TextView) rootView.findViewById(R.id.supplierNameTV);

		// The content stays hidden until refreshUI reveals it after the first parsed response.
		mScrollView.setVisibility(View.GONE);

		adapter = new GeneralPagerAdapter();
		myViewPager.setAdapter(adapter);
		// Page changes move the highlighted indicator dot through focusPoint.
		myViewPager.setOnPageChangeListener(pageChangeListener);

		// Opens the review page in a WebViewActivity, building the URL from the productId stored
		// by the last refresh.
		layoutProductDiscuss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://shop.example//AppShop/ProductReview.aspx?productId=" + productId;
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("webUrl", url);
				context.startActivity(intent);
			}
		});
		
		// The loading layer is optional in the layout; lyLoading and whorlView are only assigned
		// when it is present.
		View includeLy = rootView.findViewById(R.id.lyLoading);
		if (includeLy != null) {
			lyLoading = includeLy;
			whorlView = ((ProgressBar) lyLoading.findViewById(R.id.whorl2));
		}
		
		// Every outcome (timeout, error or success) hides the loading layer first, so it never
		// stays visible after a reply.
		http = new HttpUtil(context, new HttpUtil.HttpEventListener() {
			@Override
			public void OnTimeOut(int RequestCode) {
				closeProgressDlg();
				Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
				closeProgressDlg();
				Toast.makeText(context, ErrorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnSuccess(int RequestCode, String response) {
				Log.i("Tag", "response:" + response);
				// Stored before the request code is checked, so any successful response replaces
				// the stored content.
				content = response;
				closeProgressDlg();
				// Parse failures and exceptions thrown while refreshing the UI end here and are
				// shown as a toast with the exception message.
				try {
					switch (RequestCode) {
					case REQUEST_PRODUCT_DETAIL:
						GroupDetailVo groupDetail = DataParser.getGroupProductDetail(response);
						listener.upContent(response);
						refreshUI(groupDetail);
						break;
					}
				} catch (Exception e) {
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 下载详情信息数据
	 */
	public void getData(String activityId) {
		// The loading layer stays visible until one of the HttpUtil callbacks closes it.
		showProgressDlg();
		String URL = "https://shop.example//AppShop/AppShopHandler.ashx?action=FightGroupActivityDetail&FightGroupActivityId="
				+ activityId;
		Log.i("Tag", URL);
		// The session id is appended only when AppUtils reports a valid access token; otherwise
		// the request goes out without it.
		if (AppUtils.IsValidAccessToken())
			URL += "&SessionId=" + Preferences.getAccessToken();
		http.get(URL, REQUEST_PRODUCT_DETAIL, -1);
	}

	/**
	 * Loading show and hide are synchronized on this instance.
	 */
	protected synchronized void showProgressDlg() {
		lyLoading.setVisibility(View.VISIBLE);
	}

	protected synchronized void closeProgressDlg() {
		lyLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * 更新UI
	 */
	private void refreshUI(GroupDetailVo groupDetail) {
		// First point at which the content becomes visible.
		mScrollView.setVisibility(View.VISIBLE);
		productId = groupDetail.ProductId;
		activityId = groupDetail.ActivityId;
		groupStock = groupDetail.MaxCount;
		isSupportBySelf = groupDetail.productInfo.IsSupportTakeOnStore;
		isSupprtPayAfter = groupDetail.productInfo.IsSupportPodrequest;

		// The pager pages are rebuilt from the picture list before the dots are created, so dot
		// count follows picture count.
		updateProductPic(groupDetail.productInfo.productpics);
		int indexSize = groupDetail.productInfo.productpics.size();
		// Dots appear only for two or more pictures; with three, three dots are added and the
		// first is highlighted to match page 0.
		if (indexSize > 1) {
			for (int i = 0; i < indexSize; i++) {
				ImageView imgView = new ImageView(context);
				if (i == 0) {
					imgView.setImageResource(R.drawable.point_highlight);
				} else {
					imgView.setImageResource(R.drawable.point_normal);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(5, 0, 5, 0);
				layoutPoint.addView(imgView, layoutParams);
			}
		}

		tvGroupCount.setText(groupDetail.MaxJoinCount);
		tvProductName.setText(groupDetail.ProductName);
		tvOldPrice.setText(groupDetail.SalePrice);
		tvNewPrice.setText(groupDetail.ShowPrice);
		tvDiscussCount.setText(groupDetail.productInfo.ReviewCount);
		tvGroupRule.setText("活动规则：邀请" + groupDetail.MaxJoinCount + "人即可成团，人数不足自动退款。");
		((View) supplierNameTV.getParent()).setVisibility(groupDetail.SupplierName.isEmpty() ? View.GONE : View.VISIBLE);
		supplierNameTV.setText(groupDetail.SupplierName);

		layoutPayAfter.setVisibility(groupDetail.productInfo.IsSupportPodrequest ? View.VISIBLE : View.GONE);
		layoutGetBySelf.setVisibility(groupDetail.productInfo.IsSupportTakeOnStore ? View.VISIBLE : View.GONE);
		// Status "3" shows the ended marker; "1" takes the active branch below, and any other
		// value is shown as not yet started.
		imgGroupEnd.setVisibility("3".equals(groupDetail.Status) ? View.VISIBLE : View.GONE);

		if ("1".equals(groupDetail.Status)) {
			imgBrand.setImageResource(R.drawable.image_label);
			layoutNoStart.setVisibility(View.GONE);
			layoutDeadline.setVisibility(View.VISIBLE);
			tvGroupTimeLimit.setText("成团时限：" + groupDetail.LimitedHour + "小时");
			// The deadline keeps only its first 10 characters when longer, so a 19-character value
			// is cut to 10; a shorter value is shown whole.
			if (groupDetail.EndTime != null && groupDetail.EndTime.length() > 10) {
				tvGroupDeadline.setText("活动截止：" + groupDetail.EndTime.substring(0, 10));
			} else {
				tvGroupDeadline.setText("活动截止：" + groupDetail.EndTime);
			}
			tvPriceTip.setText("火拼价:  ¥");
			imgGetBySelf.setImageResource(R.drawable.red_dot);
			imgPayAfter.setImageResource(R.drawable.red_dot);
			imgSaleGuarantee.setImageResource(R.drawable.red_dot);
			tvPriceTip.setTextColor(Color.parseColor("#FF5722"));
			tvNewPrice.setTextColor(Color.parseColor("#FF5722"));
			layoutTime.setBackgroundResource(R.color.cpb_red);
			// One inflated row per joined group; with no groups the whole joined section is
			// hidden.
			if (groupDetail.groupItems.size() > 0) {
				for (int i = 0, isize = groupDetail.groupItems.size(); i < isize; i++) {
					View view = inflate(R.layout.item_group_join);
					LinearLayout llayoutAll = (LinearLayout) view.findViewById(R.id.layout_all);
					ImageView imgPhoto = (ImageView) view.findViewById(R.id.img_head_photo);
					TextView tvHeadName = (TextView) view.findViewById(R.id.tv_head_name);
					TextView tvPersonRest = (TextView) view.findViewById(R.id.tv_person_rest);
					TextView tvTimeRest = (TextView) view.findViewById(R.id.tv_time_rest);
					TextView tvTimeCeil = (TextView) view.findViewById(R.id.tv_time_ceil);
					GroupItemVo groupItemVo = groupDetail.groupItems.get(i);
					llayoutAll.setTag(groupItemVo);
					llayoutAll.setOnClickListener(groupListener);

					imageLoader.displayImage(groupItemVo.HeadImage, imgPhoto, optionHead);
					tvHeadName.setText(groupItemVo.NickName);
					// A non-numeric NeedJoinNumber makes parseInt throw, which falls through to
					// the toast in OnSuccess and stops the rest of the refresh.
					tvPersonRest.setText(Integer.parseInt(groupItemVo.NeedJoinNumber) + "");
					// formatTime also sets timeCeil, which the next line reads.
					tvTimeRest.setText(formatTime(groupItemVo.RemainTime));
					tvTimeCeil.setText(timeCeil);
					layoutGroup.addView(view);
				}
			} else {
				layoutHasJoin.setVisibility(View.GONE);
			}

		} else {
			imgBrand.setImageResource(R.drawable.image_label_upcoming);
			layoutNoStart.setVisibility(View.VISIBLE);
			layoutDeadline.setVisibility(View.GONE);
			tvNoStart.setText("开团时间：" + groupDetail.StartTime);
			tvPriceTip.setText("开团价:  ¥");
			imgGetBySelf.setImageResource(R.drawable.green_dot);
			imgPayAfter.setImageResource(R.drawable.green_dot);
			imgSaleGuarantee.setImageResource(R.drawable.green_dot);

			tvPriceTip.setTextColor(Color.parseColor("#25C37B"));
			tvNewPrice.setTextColor(Color.parseColor("#25C37B"));
			layoutHasJoin.setVisibility(View.GONE);
			layoutTime.setBackgroundColor(Color.parseColor("#25C37B"));
		}
		// 返回最新价格
		listener.upGroupProductInfo(groupDetail.productInfo);
		listener.onGetProductStatus(groupDetail.Status);
		// Passes the sale price as the old value and the fight price as the current one.
		listener.onButtonChange(groupDetail.SalePrice, groupDetail.FightPrice);
		listener.onGetProductId(groupDetail.ProductId);
		listener.onGetActivityId(groupDetail.ActivityId);
		listener.upGroupProductStockGroup(groupDetail.MaxCount);
	}

	/**
	 * 格式化时间
	 */
	private String formatTime(int time) {
		// Picks the largest unit that is non-zero after integer division. For 7300 seconds, hours
		// is 2, so it returns "2" with the hour suffix. For 125, hours is 0 and minutes is 2. For
		// 45, both are 0 and it returns "45" with the second suffix. A negative input gives 0
		// hours and 0 minutes, so the seconds branch returns the negative value.
		String temp = null;
		int hours = time / HOUR_CEIL;
		if (hours > 0) {
			timeCeil = "小时后结束";
			temp = hours + "";
		} else {
			// Here hours is always 0, so subtracting HOUR_CEIL * hours changes nothing.
			int minute = (time - HOUR_CEIL * hours) / MINUTE_CEIL;
			if (minute > 0) {
				timeCeil = "分钟后结束";
				temp = minute + "";
			} else {
				timeCeil = "秒后结束";
				temp = (time - HOUR_CEIL * hours - MINUTE_CEIL * minute) + "";
			}
		}
		return temp;
	}

	/**
	 * 更新图片
	 */
	private void updateProductPic(List<String> arr) {
		// Clearing first means a later refresh replaces the pages instead of appending to them.
		adapter.clear();
		int size = arr.size();
		for (int i = 0; i < size; i++) {
			View view = inflate(R.layout.pager_group_pic);
			ImageView imgBrand = (ImageView) view.findViewById(R.id.img_group_pic);
			// ImageLoader loads each picture asynchronously and shows the placeholder from option
			// until it arrives.
			ImageLoader.getInstance().displayImage(arr.get(i), imgBrand, option);
			adapter.addView(view);
		}
	}

	/**
	 * 聚焦
	 */
	private void focusPoint(int index) {
		// Walks the dots by the adapter's page count, highlighting the one at index and resetting
		// all others.
		int childSize = adapter.getCount();
		for (int i = 0; i < childSize; i++) {
			ImageView imgView = (ImageView) layoutPoint.getChildAt(i);
			if (index == i) {
				imgView.setImageResource(R.drawable.point_highlight);
			} else {
				imgView.setImageResource(R.drawable.point_normal);
			}
		}
	}

	/**
	 * Only page selection is handled; scroll progress and state changes are ignored.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			focusPoint(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public void setOnCallbackListener(onCallbackListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isAtTop() {
		return false;
	}

	@Override
	public boolean isAtBottom() {
		// At the bottom when the visible bottom edge reaches the measured height of the scroll
		// view's first child; for example, content 2000, viewport 800 and scrollY 1200 give 2000
		// >= 2000, which is true.
		int contentHeight = mScrollView.getChildAt(0).getMeasuredHeight();
		int scrollY = mScrollView.getScrollY();
		return scrollY + mScrollView.getHeight() >= contentHeight;
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	/**
	 * Inflates with a null parent, so the XML root's layout params are not applied until the view
	 * is added to a container.
	 */
	private View inflate(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(layoutId, null);
	}
	
	/**
	 * Loading overlay found in registerComponent; shown by showProgressDlg and set to INVISIBLE,
	 * not GONE, by closeProgressDlg.
	 */
	private View lyLoading;
	
}
