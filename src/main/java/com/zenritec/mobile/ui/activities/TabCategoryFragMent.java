/*
 * Shows a shop's category tab in one of four layouts, chosen from a stored preference each time
 * the view is created. Each layout builder inflates its view, binds adapters to the shared lists
 * (categories, secondCategories, products), shows the loading overlay and sends a request through
 * the single HttpUtil. The HttpUtil listener, created in onCreate before any builder runs,
 * dispatches every reply by request code: it refills the lists, updates the paging counters and
 * notifies whichever adapters the active layout created. In the collapsible layout, clickedCate,
 * isStretch and showSubcategoryGV are shared between the click listener and the row adapter to
 * decide which group's sub-grid is open.
 */
package com.zenritec.mobile.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.CategoryVo;
import com.zenritec.mobile.entities.ListResultVo;
import com.zenritec.mobile.entities.ProductVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.activities.products.SearchHistoryActivity;
import com.zenritec.mobile.ui.comm.BaseFragMent;
import com.zenritec.mobile.utils.HttpUtil;
import com.zenritec.mobile.utils.WindowAttr;
import com.zenritec.mobile.widgets.CustomerListView;
import com.zenritec.mobile.widgets.MyGridView;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.ScaleImageView;
import com.zenritec.mobile.widgets.ViewHolder;
import com.zenritec.mobile.widgets.roundedImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TabCategoryFragMent extends BaseFragMent {
	private ProductListViewAdapter productAdapter;
	private ListViewAdapter adapter;
	private GradeListViewAdapter gradeListViewAdapter;
	private CategoryGridViewAdapter categoryGridViewAdapter;
	/**
	 * Reassigned by every layout builder except the product-only one, then refilled in place by
	 * the listener. ListViewAdapter and GradeListViewAdapter read this field directly rather than
	 * holding their own reference.
	 */
	private List<CategoryVo> categories;
	/**
	 * Children of the selected top-level category, used only by the grid-with-subcategory layout,
	 * which binds CategoryGridViewAdapter to this list.
	 */
	private List<CategoryVo> secondCategories;
	/**
	 * Products shown for currentCid; first-page replies replace its contents and next-page replies
	 * append to it.
	 */
	private List<ProductVo> products;
	/**
	 * grid中显示子类
	 */
	private MyGridView showSubcategoryGV;
	private MyListView allcategoryListView;
	private MyListView lvData;
	private ListView categoryListView;
	private GridView categoryGridView;
	private MyGridView categoryGridView1;
	private RoundedImageView categoryImgView;
	private ProgressBar whorlView;
	private View lyLoading;
	private final static String TAG = "TabCategoryFragMent";

	private HttpUtil http;
	private ImageLoader imageLoader;
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_pic)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.default_pic)
			.showImageOnFail(R.drawable.default_pic)// 设置图片加载/解码过程中错误时候显示的图片
			.cacheOnDisc(true)
			.build();
	private DisplayImageOptions longImageOption = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.category_default_long)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.default_pic)
			.showImageOnFail(R.drawable.category_default_long)// 设置图片加载/解码过程中错误时候显示的图片
			.cacheOnDisc(true)
			.build();
	private DisplayImageOptions smallImageOption = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.category_default_small)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.default_pic)
			.showImageOnFail(R.drawable.category_default_small)// 设置图片加载/解码过程中错误时候显示的图片
			.cacheOnDisc(true)
			.build();

	/**
	 * Page index (1-based) of the last product page requested. It is decremented when a next-page
	 * request fails, so the same page is asked for again.
	 */
	private int iCurrentPage = 0;
	/**
	 * TotalCount from the last product reply. The scroll listener stops paging once
	 * iCurrentProducts reaches it.
	 */
	private int iTotalProducts = 0;
	/**
	 * Sum of CurrentCount over all product pages loaded for the current category.
	 */
	private int iCurrentProducts = 0;
	/**
	 * Id of the selected category. Zero tells the listener that a REQUEST_CATEGORY reply holds
	 * top-level categories; a positive value means it holds children of this id.
	 */
	private int currentCid = 0;
	// 是否正在获取更多
	private boolean isLoading = false;

	/**
	 * Request codes passed to http.get and handed back to the listener, which branches on them.
	 */
	private static int REQUEST_CATEGORY = 101;
	private static int REQUEST_ALLCATEGORY = 100;
	private static int REQUEST_PRODUCT = 200;
	private static int REQUEST_ADD_PRODUCT = 201;

	/**
	 * Holds one of the CATEGORY_LAYOUT_* values. The HTTP listener and CategoryGridViewAdapter
	 * branch on it.
	 */
	private int layoutStatus = 0;
	// 点击分区按钮变缩进图片隐藏子目录
	boolean isStretch = false;
	/**
	 * Category whose group header was tapped last in the collapsible layout. It is compared by
	 * Cid, not by reference.
	 */
	private CategoryVo clickedCate;

	/**
	 * "Loading more" footer for the product list; it is attached only while more pages remain.
	 */
	private View view_listview_footer;
	// 搜索
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), SearchHistoryActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * Preference values mapped to builders: 0 uses getCategoryLayout3, 1 uses getCategoryLayout2,
	 * 2 uses getCategoryLayout0 and 3 uses getCategoryLayout1.
	 */
	private static final int CATEGORY_LAYOUT_ALLCATEGORIES = 0;
	private static final int CATEGORY_LAYOUT_GRID = 1;
	private static final int CATEGORY_LAYOUT_PRODUCT = 2;
	private static final int CATEGORY_LAYOUT_GRID_SUBCATEGORY = 3;

	@Override
	protected synchronized void showProgressDlg() {
		lyLoading.setVisibility(View.VISIBLE);
	}

	@Override
	protected synchronized void closeProgressDlg() {
		lyLoading.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();

		// The listener runs for every request this fragment sends and reads layoutStatus and
		// currentCid at reply time, not at request time.
		http = new HttpUtil(getActivity(), new HttpUtil.HttpEventListener() {
			public void OnTimeOut(int RequestCode) {
				// lvData exists only in the product layout, so the refresh indicator is stopped
				// only there.
				if (layoutStatus == CATEGORY_LAYOUT_PRODUCT) {
					lvData.onRefreshComplete();
				}
				// For example, if a request for page 3 times out, iCurrentPage goes back from 3 to
				// 2 and isLoading clears, so the next scroll to the bottom asks for page 3 again.
				if (RequestCode == REQUEST_ADD_PRODUCT) {// 下一页失败，下次滚动重新请求这一页
					isLoading = false;
					iCurrentPage -= 1;
				}
				closeProgressDlg();
				Toast.makeText(getActivity(),
						R.string.request_time_out, Toast.LENGTH_LONG)
						.show();
			}

			public void OnSuccess(int RequestCode, String Value) {

				if (RequestCode == REQUEST_CATEGORY) {
					// A reply to the pid=0 request arrives while currentCid is still 0. Picking a
					// category below makes currentCid positive, so later REQUEST_CATEGORY replies
					// go to the secondCategories branch.
					if (currentCid == 0) {
						categories.clear();
						try {
							categories.addAll(DataParser
									.getCategories(Value));
							// With no categories there is nothing to select, so nothing is
							// requested for a first category.
							if (categories.size() == 0)
								return;
							// Selects the first category to match row 0, which the builders
							// pre-check. The product layout then loads its first page; the
							// subcategory layout requests its children, whose reply arrives with
							// currentCid > 0.
							currentCid = Integer.parseInt(categories.get(0).Cid);
							if (layoutStatus == CATEGORY_LAYOUT_PRODUCT) {
								getData(currentCid, true);
							} else if (layoutStatus == CATEGORY_LAYOUT_GRID_SUBCATEGORY) {
								getCagegoryData(currentCid);
								// 显示第一个分类的大图
								imageLoader.displayImage(
										categories.get(0).bigImageUrl,
										categoryImgView,longImageOption);

							}
						} catch (HiDataException he) {
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only the adapters the current layout created are non-null, hence the
						// checks.
						if (adapter != null)
							adapter.notifyDataSetChanged();

						if (categoryGridViewAdapter != null)
							categoryGridViewAdapter.notifyDataSetChanged();
					} else if (currentCid > 0) {
						secondCategories.clear();
						try {
							secondCategories.addAll(DataParser
									.getCategories(Value));
						} catch (HiDataException he) {
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (categoryGridViewAdapter != null)
							categoryGridViewAdapter.notifyDataSetChanged();
					}

				} else if (RequestCode == REQUEST_PRODUCT
						|| RequestCode == REQUEST_ADD_PRODUCT) {
					// A first-page reply replaces the list, while a next-page reply appends to it.
					if (products != null && RequestCode == REQUEST_PRODUCT) {
						products.clear();
					}
					try {
						ListResultVo result = DataParser
								.getProducts(Value);
						products.addAll(result.Data);

						iTotalProducts = result.TotalCount;

						// Example: with TotalCount 25 and pages of 10, the counter goes 10, 20,
						// 25; once it reaches 25 the scroll listener stops requesting pages.
						iCurrentProducts += result.CurrentCount;

					} catch (HiDataException he) {
						// A parse failure on a next page undoes the increment made in getData, so
						// that page is requested again.
						if (RequestCode == REQUEST_ADD_PRODUCT) iCurrentPage -= 1;
					} catch (Exception e) {
						if (RequestCode == REQUEST_ADD_PRODUCT) iCurrentPage -= 1;
						e.printStackTrace();
					}
					// Product request codes are only sent from the product layout, so
					// productAdapter and lvData are set whenever this branch runs.
					productAdapter.notifyDataSetChanged();
					lvData.onRefreshComplete();
					isLoading = false;
				} else if (RequestCode == REQUEST_ALLCATEGORY) {
					categories.clear();
					try {
						categories.addAll(DataParser.getAllCategories(Value));
						if (categories.size() == 0)
							return;
					} catch (HiDataException he) {
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (categoryGridViewAdapter != null)
						categoryGridViewAdapter.notifyDataSetChanged();
					if (gradeListViewAdapter != null)
						gradeListViewAdapter.notifyDataSetChanged();

				}
				closeProgressDlg();

			}

			@Override
			public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
				// Handles errors the same way as OnTimeOut, but shows the server's message instead
				// of the timeout text.
				if (layoutStatus == CATEGORY_LAYOUT_PRODUCT) {
					lvData.onRefreshComplete();
				}
				if (RequestCode == REQUEST_ADD_PRODUCT) {
					isLoading = false;
					iCurrentPage -= 1;
				}
				closeProgressDlg();
				Toast.makeText(getActivity(), ErrorMsg, Toast.LENGTH_LONG)
						.show();
			}
		});
		// http is created before the base onCreate and before onCreateView, because every layout
		// builder sends a request through it.
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is re-read on every view creation, so a changed preference takes effect the
		// next time the view is built.
		layoutStatus = Preferences.getAppCategoryTemplateStatus();
		// A new view asks for the top-level categories again, so their reply must be read as such.
		currentCid = 0;
		Log.e(TAG, "layoutStatus: " + layoutStatus);
		// A preference value outside 0 to 3 matches no case and yields no view.
		switch (layoutStatus) {
			case CATEGORY_LAYOUT_ALLCATEGORIES:
				return getCategoryLayout3(inflater, container);
			case CATEGORY_LAYOUT_GRID:
				return getCategoryLayout2(inflater, container);
			case CATEGORY_LAYOUT_PRODUCT:
				return getCategoryLayout0(inflater, container);
			case CATEGORY_LAYOUT_GRID_SUBCATEGORY:
				return getCategoryLayout1(inflater, container);
		}
		return null;

	}

	/**
	 * 带商品列表的分类
	 * 
	 * @param inflater
	 * @param container
	 */
	private View getCategoryLayout0(LayoutInflater inflater, ViewGroup container) {
		// Fresh lists and adapters are created for each view; ListViewAdapter reads the categories
		// field that was assigned just before.
		products = new ArrayList<ProductVo>();
		productAdapter = new ProductListViewAdapter();
		categories = new ArrayList<CategoryVo>();
		adapter = new ListViewAdapter();
		View v = inflater.inflate(R.layout.tab_category, container, false);
		View topLayout = v.findViewById(R.id.ly_top_bar);
		topLayout.setOnClickListener(searchClickListener);

		lyLoading = v.findViewById(R.id.lyLoading);
		if (lyLoading != null) {
			whorlView = (ProgressBar) lyLoading
					.findViewById(R.id.whorl2);
		}
		categoryListView = (ListView) v
				.findViewById(R.id.categoryData);
		categoryListView.setAdapter(adapter);

		// The footer is inflated now but added to lvData only when the scroll listener needs to
		// show that more is loading.
		view_listview_footer = LayoutInflater.from(getContext()).inflate(
				R.layout.list_footer, null);
		View emptyView = LayoutInflater.from(getContext()).inflate(
				R.layout.empty_layout, null);
		lvData = (MyListView) v.findViewById(R.id.lvData);
		lvData.setEmptyView(emptyView);
		lvData.setAdapter(productAdapter);
		lvData.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 of the current category, which resets the paging
				// counters in getData.
				getData(currentCid, true);
			}
		});
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// getItemId returns the adapter position, and ListView reports ids of data rows
				// without the header offset, so id indexes products directly. Header and footer
				// rows report a negative id.
				if (id < 0)
					return;
				ProductVo vo = products.get((int) id);
				Intent intent = new Intent(getActivity(),
						ProductDetailActivity.class);
				intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, vo.Id);
				startActivity(intent);
			}
		});
		lvData.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checks on fling or idle whether the last row is visible. getCount includes
				// header and footer rows, so the check means the very bottom has been reached.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (lvData.getLastVisiblePosition() == lvData.getCount() - 1) {
						// Everything is loaded: the footer is cleared and removed. A later scroll
						// that needs more pages adds it again.
						if (iCurrentProducts >= iTotalProducts) {
							showToast(R.string.data_load_complate);
							TextView tv = (TextView) view_listview_footer
									.findViewById(R.id.textview_fotter_text);
							tv.setText("");
							view_listview_footer.setVisibility(View.GONE);
							lvData.removeFooterView(view_listview_footer);
						} else {
							if (!isLoading) {
								// The footer is added once and then only shown or hidden, so the
								// same view is never added twice.
								if (lvData.getFooterViewsCount() == 0) {
									lvData.addFooterView(view_listview_footer);
								}
								showToast(R.string.data_load_next);
								getData(currentCid, false);
								TextView tv = (TextView) view_listview_footer
										.findViewById(R.id.textview_fotter_text);
								tv.setText(getString(R.string.data_load_isloading));
								view_listview_footer.setVisibility(View.VISIBLE);
							}
							// Stays true until a reply, timeout or error for the next-page request
							// clears it.
							isLoading = true;
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Passes the first visible position to MyListView on every scroll.
				lvData.setFirstItemIndex(firstVisibleItem);
			}
		});
		// ListView左侧
		categoryListView.setSelected(true);
		categoryListView.setItemChecked(0, true);
		categoryListView.setSelection(0);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				categoryListView.setItemChecked(position, true);
				categoryListView.setSelection(position);
				if (id < 0)
					return;

				// The id equals the adapter position, so it indexes categories directly.
				CategoryVo vo = categories.get((int) id);
				currentCid = Integer.parseInt(vo.Cid);
				// Scrolls the product list to the top and loads page 1 of the new category, which
				// resets the counters before the reply arrives.
				lvData.smoothScrollToPosition(0);
				getData(currentCid, true);
			}
		});

		// Starts the chain: the top-level reply selects the first category and then loads its
		// products.
		showProgressDlg();
		getCagegoryData(0);
		return v;
	}

	/**
	 * 分区到图设计
	 * 
	 * @param inflater
	 * @param container
	 */
	private View getCategoryLayout1(LayoutInflater inflater, ViewGroup container) {
		// Top-level categories go in the left list and the selected category's children go in the
		// grid; the grid adapter is bound to secondCategories, so the children reply only needs to
		// refill that list.
		categories = new ArrayList<CategoryVo>();
		adapter = new ListViewAdapter();
		secondCategories = new ArrayList<CategoryVo>();
		categoryGridViewAdapter = new CategoryGridViewAdapter(secondCategories);
		View v = inflater.inflate(R.layout.tab_category1, container, false);
		View topLayout = v.findViewById(R.id.ly_top_bar);
		topLayout.setOnClickListener(searchClickListener);

		lyLoading = v.findViewById(R.id.lyLoading);
		if (lyLoading != null) {
			whorlView = (ProgressBar) lyLoading
					.findViewById((R.id.whorl2));
		}
		categoryListView = (ListView) v
				.findViewById(R.id.categoryData);
		categoryListView.setAdapter(adapter);

		categoryImgView = (RoundedImageView) v
				.findViewById((R.id.categoryBigImgView));

		categoryGridView1 = (MyGridView) v
				.findViewById(R.id.lvSecondCategoryData);
		categoryGridView1.setAdapter(categoryGridViewAdapter);

		// ListView左侧
		categoryListView.setSelected(true);
		categoryListView.setItemChecked(0, true);
		categoryListView.setSelection(0);
		// 点击grid内item
		categoryGridView1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						if (id < 0)
							return;

						// The child's Cid is passed as "search_category" to the product search
						// screen.
						CategoryVo vo = secondCategories.get((int) id);
						Intent intent = new Intent(getActivity(),
								SearchProductActivity.class);
						intent.putExtra("search_category", vo.Cid);
						startActivity(intent);
					}
				});

		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				categoryListView.setItemChecked(position, true);
				categoryListView.setSelection(position);
				if (id < 0)
					return;

				// Setting currentCid before the request makes its reply fill secondCategories
				// rather than replace the top-level list.
				CategoryVo vo = categories.get((int) id);
				currentCid = Integer.parseInt(vo.Cid);
				getCagegoryData(currentCid);
				// 图片
				imageLoader.displayImage(vo.bigImageUrl,
						categoryImgView, longImageOption);

			}
		});

		showProgressDlg();
		getCagegoryData(0);
		return v;
	}

	/**
	 * 全部分类
	 * 
	 * @param inflater
	 * @param container
	 */
	private View getCategoryLayout2(LayoutInflater inflater, ViewGroup container) {
		// The grid adapter holds this categories list, which the REQUEST_ALLCATEGORY reply refills
		// in place.
		categories = new ArrayList<CategoryVo>();
		categoryGridViewAdapter = new CategoryGridViewAdapter(categories);
		View v = inflater.inflate(R.layout.tab_category2, container, false);
		View topLayout = v.findViewById(R.id.ly_top_bar);
		topLayout.setOnClickListener(searchClickListener);

		lyLoading = v.findViewById(R.id.lyLoading);
		if (lyLoading != null) {
			whorlView = (ProgressBar) lyLoading
					.findViewById((R.id.whorl2));
		}
		categoryImgView = (RoundedImageView) v
				.findViewById((R.id.categoryBigImgView));

		categoryGridView = (GridView) v
				.findViewById(R.id.lvSecondCategoryData);
		categoryGridView.setAdapter(categoryGridViewAdapter);
		categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (id < 0)
					return;

				CategoryVo vo = categories.get((int) id);
				Intent intent;
				// A category with children opens its own sub-category screen and passes along its
				// raw subCategories data; a leaf category goes straight to the product search.
				if (vo.HasChildren) {
					intent = new Intent(getActivity(), SubCategoriesActivity.class);
					intent.putExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_ID, vo.Cid);
					intent.putExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_NAME, vo.Name);
					intent.putExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_DATA, vo.subCategories);
				} else {
					intent = new Intent(getActivity(), SearchProductActivity.class);
					intent.putExtra("search_category", vo.Cid);
				}
				startActivity(intent);
			}
		});

		showProgressDlg();
		getAllCagegoryData();
		return v;
	}

	/**
	 * Toggles a group in the collapsible layout. Tapping the same group again flips isStretch,
	 * while tapping a different group opens it. Example: tap A gives true, tap A again gives
	 * false, then tap B gives true.
	 */
	private View.OnClickListener pullDownClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			CategoryVo tvo = (CategoryVo) v.getTag();
			// The tapped view sits two levels inside the row that holds that row's subCategoryGV.
			MyGridView subCategoryGV = (MyGridView) ViewHolder.findViewById((View) v
					.getParent().getParent(), R.id.subCategoryGV);
			// 点击的分区与上次相同
			if (clickedCate != null && tvo.Cid.equals(clickedCate.Cid)) {
				isStretch = !isStretch;
			} else {
				isStretch = true;
			}
			clickedCate = tvo;
			// 当前显示的subcategoryGV变为现在点击的subcategoryGV
			showSubcategoryGV = subCategoryGV;
			try {
				List<CategoryVo> secondCategories = DataParser
						.getSubCategories(tvo.subCategories);
				subCategoryGV.setAdapter(new SubCategoryGridViewAdapter(
						secondCategories));
				// Redrawing the outer list lets setCategoryTextView apply the new clickedCate and
				// isStretch to every visible group.
				gradeListViewAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 分区经常变化设计 区分两种情况点击的是父类，子类
	 * 
	 * @param inflater
	 * @param container
	 */
	private View getCategoryLayout3(LayoutInflater inflater, ViewGroup container) {
		// Each row of the outer list shows one top-level category with its big image and its
		// children laid out three per row.
		categories = new ArrayList<CategoryVo>();
		gradeListViewAdapter = new GradeListViewAdapter();
		View v = inflater.inflate(R.layout.tab_category3, container, false);
		// Gives the spacer view the height of the status bar.
		v.findViewById(R.id.status_bar_fix).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						WindowAttr.getStateBarHeight(getActivity())));
		View topLayout = v.findViewById(R.id.ly_top_bar);
		topLayout.setOnClickListener(searchClickListener);

		lyLoading = v.findViewById(R.id.lyLoading);
		if (lyLoading != null) {
			whorlView = (ProgressBar) lyLoading
					.findViewById((R.id.whorl2));
		}
		allcategoryListView = (MyListView) v
				.findViewById(R.id.lvData);
		allcategoryListView.setAdapter(gradeListViewAdapter);

		showProgressDlg();
		getAllCagegoryData();
		return v;
	}

	private View.OnClickListener cateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Adapters set a CategoryVo tag on the clickable views; a view with no tag, such as an
			// empty slot, does nothing.
			Object obj = v.getTag();
			if (obj == null) {
				return;
			}
			CategoryVo vo = (CategoryVo) obj;
			Intent intent = new Intent(getActivity(),
					SearchProductActivity.class);
			intent.putExtra("search_category", vo.Cid);
			// functionalModule is declared below this listener. It is only read when a view is clicked, after
			// every field has been initialized.
			intent.putExtra("functionalModule", functionalModule + vo.Name);
			startActivity(intent);

		}
	};
	/**
	 * The prefix is joined with the category name for the "functionalModule" extra, for example
	 * "分类-" followed by the name.
	 */
	private String functionalModule = "分类-";

	// 联网加载全部分类
	private void getAllCagegoryData() {
		String url = "http://www.shop.example/"
				+ "/AppShop/AppShopHandler.ashx?action=getAllCategories";
		// Its reply is handled in the REQUEST_ALLCATEGORY branch, which refills categories.
		http.get(url, REQUEST_ALLCATEGORY, -1);
	}

	/**
	 * 
	 * <p>
	 * 获取分类数据
	 * </p>
	 */
	private void getCagegoryData(int parentCategoryId) {
		// A pid of 0 asks for the top-level categories. How the reply is stored depends on
		// currentCid when it arrives, not on this argument.
		final String url = "http://www.shop.example/" + "/AppShop/AppShopHandler.ashx?action=getCategories&pid="
				+ parentCategoryId;
		http.get(url, REQUEST_CATEGORY, -1);
	}

	/**
	 * 
	 * <p>
	 * 获取分类下的商品
	 * </p>
	 * 
	 * @param cid
	 */
	private void getData(int cid, boolean isFirst) {

		String url = "http://www.shop.example/"
				+ "/AppShop/AppShopHandler.ashx?action=getProducts&cid=" + cid;
		if (!isFirst) {
			// 第二页起
			iCurrentPage += 1;
			url += "&pageSize=10&pageIndex=" + iCurrentPage;
		} else {
			// 第一页
			url += "&pageSize=10&pageIndex=1";
		}
		// 点击分类
		if (isFirst) {
			iTotalProducts = 0;
			iCurrentProducts = 0;
			iCurrentPage = 1;
			http.get(url, REQUEST_PRODUCT, -1);
		} else {
			// 点击“获取更多”
			http.get(url, REQUEST_ADD_PRODUCT, -1);
		}
	}

	/**
	 * Opens the product search with the text typed into etSearch under "search_keyword". It needs
	 * the fragment's view to contain that field.
	 */
	private void goSearch() {
		Intent intent = new Intent(getActivity(),
				SearchProductActivity.class);
		EditText et = (EditText) getView().findViewById(
				R.id.etSearch);
		intent.putExtra("search_keyword", et.getText().toString());
		startActivity(intent);

	}

	/**
	 * 
	 * <p>
	 * 分区适配器
	 * </p>
	 * 
	 */
	class ListViewAdapter extends BaseAdapter {
		/**
		 * Left list of top-level categories. getItemId returns the position, which the click
		 * listeners use as an index into categories.
		 */
		public ListViewAdapter() {

		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a row only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.ly_category_list_item, null);
			}

			TextView tvName = (TextView) ViewHolder.findViewById(convertView, R.id.tvTitle);

			CategoryVo vo = categories.get(position);
			if (vo != null) {
				tvName.setText(vo.Name);
			}
			return convertView;
		}
	}

	/**
	 * 
	 * <p>
	 * 分区到图适配器
	 * </p>
	 * 
	 */
	class CategoryGridViewAdapter extends BaseAdapter {
		/**
		 * Holds the list it was given: secondCategories in the subcategory layout and categories
		 * in the grid layout.
		 */
		private List<CategoryVo> categories;

		public CategoryGridViewAdapter(List<CategoryVo> categoryVos) {
			this.categories = categoryVos;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// The row template depends on the active layout.
				if (layoutStatus == CATEGORY_LAYOUT_GRID_SUBCATEGORY) {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.ly_category_grid_item, null);
				} else {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.ly_category_grid_item1, null);
				}
			}

			TextView tvName = (TextView) ViewHolder.findViewById(convertView, R.id.tvTitle);

			ImageView imgView = (ImageView) ViewHolder.findViewById(
					convertView, R.id.imgPoster);
			CategoryVo vo = categories.get(position);
			if (vo != null) {
				tvName.setText(vo.Name);
				// Shows the category picture, falling back to the small default drawable.
				imageLoader.displayImage(vo.Picture, imgView,
						smallImageOption);
			}
			return convertView;
		}
	}

	/**
	 * 
	 * <p>
	 * 商品列表适配器
	 * </p>
	 * 
	 */
	class ProductListViewAdapter extends BaseAdapter {
		public ProductListViewAdapter() {
		}

		@Override
		public int getCount() {
			// Reads the products field, so it reflects the in-place clears and appends made by the
			// listener.
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.category_product_item, null);
			}

			TextView productNameTV = (TextView) ViewHolder.findViewById(
					convertView, R.id.productNameTV);
			TextView priceTV = (TextView) ViewHolder.findViewById(
					convertView, R.id.priceTV);
			TextView saleCountTV = (TextView) ViewHolder.findViewById(
					convertView, R.id.saleCountTV);
			ScaleImageView iconImg = (ScaleImageView) ViewHolder
					.findViewById(convertView, (R.id.iconImgView));
			ProductVo vo = products.get(position);
			if (vo != null) {
				productNameTV.setText(vo.Name);
				// Price is shown with a ￥ prefix and sales with a "销量:" label.
				priceTV.setText("￥" + vo.Price);
				saleCountTV.setText("销量:" + vo.SaleCount);

				imageLoader.displayImage(vo.Picture, iconImg,
						option);
			}
			return convertView;
		}
	}

	/**
	 * 
	 * 
	 * <p>
	 * grade分类适配器
	 * </p>
	 * 
	 */
	class GradeListViewAdapter extends BaseAdapter {

		/**
		 * One row per top-level category. Each getView call parses that category's children and
		 * binds a new PullCategoryGridViewAdapter to the row's inner list.
		 */
		public GradeListViewAdapter() {
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
					convertView = getActivity()
							.getLayoutInflater()
							.inflate(R.layout.ly_category3_item,
									null);
			}

			TextView tv_categoryName = (TextView) ViewHolder.findViewById(convertView,
					R.id.categoryName);
			ImageView bigImg = (ImageView) ViewHolder.findViewById(convertView, R.id.categoryBigImgView);
			CustomerListView secondCategoryGV = (CustomerListView) ViewHolder.findViewById(convertView,
					R.id.secondCategoryGV);

			TextView showAll = (TextView) ViewHolder.findViewById(convertView,R.id.showAll);
			CategoryVo vo = categories.get(position);
			if (vo != null) {
				tv_categoryName.setText(vo.Name);
				// The tag lets cateClickListener search the whole category when its big image is
				// tapped.
				bigImg.setTag(vo);
				bigImg.setOnClickListener(cateClickListener);
				try {
					List<CategoryVo> secondCategories = DataParser
							.getSubCategories(vo.subCategories);
					PullCategoryGridViewAdapter pullCategoryGridViewAdapter = new PullCategoryGridViewAdapter(secondCategories);
					secondCategoryGV
							.setAdapter(pullCategoryGridViewAdapter);
				} catch (HiDataException he) {
					he.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 分区大图片
				imageLoader.displayImage(vo.bigImageUrl,
						bigImg, longImageOption);
			}
			return convertView;
		}
	}

	/**
	 * Packs a group's children three to a row; each row also carries one shared subCategoryGV for
	 * expanding a child.
	 */
	class PullCategoryGridViewAdapter extends BaseAdapter {

		private List<CategoryVo> categories;

		public PullCategoryGridViewAdapter(List<CategoryVo> categoryVos) {
			this.categories = categoryVos;
		}

		@Override
		public int getCount() {
			// Rounds up. Example: 7 children give 7 / 3 = 2 full rows plus one more for the
			// remainder, so 3 rows.
			int count = categories.size() / 3;
			if (categories.size() % 3 != 0) {
				count += 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.second_category_grid_item, null);
			TextView categoryName1 = (TextView) ViewHolder.findViewById(convertView, R.id.categoryName1);
			TextView categoryName2 = (TextView) ViewHolder.findViewById(convertView, R.id.categoryName2);
			TextView categoryName3 = (TextView) ViewHolder.findViewById(convertView, R.id.categoryName3);
			// 向下的箭头
			ImageView slipdownImgView1 = (ImageView) ViewHolder.findViewById(convertView, R.id.slipdownImgView1);
			ImageView slipdownImgView2 = (ImageView) ViewHolder.findViewById(convertView, R.id.slipdownImgView2);
			ImageView slipdownImgView3 = (ImageView) ViewHolder.findViewById(convertView, R.id.slipdownImgView3);

			ImageView arrow1 = (ImageView) ViewHolder.findViewById(convertView, R.id.arrow1);
			ImageView arrow2 = (ImageView) ViewHolder.findViewById(convertView, R.id.arrow2);
			ImageView arrow3 = (ImageView) ViewHolder.findViewById(convertView, R.id.arrow3);
			MyGridView subCategoryGV = (MyGridView) ViewHolder.findViewById(
					convertView, R.id.subCategoryGV);
			// Row n shows children n*3, n*3+1 and n*3+2. Example: with 7 children, row 2 has only
			// index 6, so the other two slots get null.
			setCategoryTextView(categoryName1, slipdownImgView1, arrow1,
					categories.get(position * 3), subCategoryGV);
			// 每行三个，后两个可能不存在
			if (position * 3 + 1 <= categories.size() - 1) {
				setCategoryTextView(categoryName2, slipdownImgView2, arrow2,
						categories.get(position * 3 + 1), subCategoryGV);
			} else {
				setCategoryTextView(categoryName2, slipdownImgView2, arrow2,
						null, subCategoryGV);
			}
			if (position * 3 + 2 <= categories.size() - 1) {
				setCategoryTextView(categoryName3, slipdownImgView3, arrow3,
						categories.get(position * 3 + 2), subCategoryGV);
			} else {
				setCategoryTextView(categoryName3, slipdownImgView3, arrow3,
						null, subCategoryGV);
			}

			return convertView;
		}

		/**
		 * Fills one of the three slots in a row. A null category blanks the slot; otherwise the
		 * slot's parent view becomes the clickable cell, tagged with the category.
		 */
		private void setCategoryTextView(TextView tv,
				ImageView slipdownImgView, ImageView arrow, CategoryVo vo,
				MyGridView subCategoryGV) {
			if (vo == null) {
				tv.setText(null);
				tv.setTag(null);
				return;
			} else {
				// The tag and listener go on the text's parent, so the whole cell responds to
				// taps.
				View categoryName = (View) tv.getParent();
				categoryName.setOnClickListener(cateClickListener);
				tv.setText(vo.Name);
				categoryName.setTag(vo);
				// 是否有子类
				if (vo.HasChildren) {
					slipdownImgView.setVisibility(View.VISIBLE);
					try {
						List<CategoryVo> secondCategories = new ArrayList<CategoryVo>();
						secondCategories.add(vo);
						secondCategories.addAll(DataParser
								.getSubCategories(vo.subCategories));
						// 点击的还是上次点击了的，且变为显示状态
						if (clickedCate != null && clickedCate.Cid.equals(vo.Cid) && isStretch) {
							slipdownImgView
									.setImageResource(R.drawable.icon_slipdown_up);
							subCategoryGV.setVisibility(View.VISIBLE);
							subCategoryGV
									.setAdapter(new SubCategoryGridViewAdapter(
											secondCategories));
							showSubcategoryGV = subCategoryGV;
							// 三角形
							arrow.setVisibility(View.VISIBLE);
						} else if (subCategoryGV != showSubcategoryGV) {
							// 非当前显示的subCategoryGV
							((View) arrow.getParent())
									.setVisibility(View.GONE);
							slipdownImgView
									.setImageResource(R.drawable.icon_slipdown);
							arrow.setVisibility(View.INVISIBLE);

						} else {
							slipdownImgView
									.setImageResource(R.drawable.icon_slipdown);
							arrow.setVisibility(View.INVISIBLE);

						}
						((View) arrow.getParent())
								.setVisibility(subCategoryGV.getVisibility());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Replaces the cateClickListener set above, so tapping a group that has
					// children toggles its grid instead of searching.
					categoryName
							.setOnClickListener(pullDownClickListener);
				} else {
					slipdownImgView.setVisibility(View.GONE);
					// A leaf keeps the search listener, and the row's grid only gets an empty
					// adapter if it has none yet.
					if (subCategoryGV.getAdapter() == null) {
						subCategoryGV
								.setAdapter(new SubCategoryGridViewAdapter(
										new ArrayList<CategoryVo>()));
					}
				}
			}

		}
	}

	/**
	 * 
	 * <p>
	 * 分类grid适配器
	 * </p>
	 * 
	 */
	class SubCategoryGridViewAdapter extends BaseAdapter {
		/**
		 * Position 0 is always labelled "全部". In lists built by setCategoryTextView, that entry is
		 * the parent category, so tapping it searches the parent.
		 */
		private List<CategoryVo> categories;

		public SubCategoryGridViewAdapter(List<CategoryVo> categoryVos) {
			this.categories = categoryVos;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {

				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.simple_grid_item, null);
			}

			TextView tv = (TextView) ViewHolder.findViewById(convertView, R.id.tvTitle);
			tv.setVisibility(View.VISIBLE);
			CategoryVo vo = categories.get(position);
			if (vo != null) {
				tv.setText(position == 0 ? "全部" : vo.Name);
				// The tag and listener let cateClickListener open the search for the tapped
				// category.
				tv.setTag(vo);
				tv.setOnClickListener(cateClickListener);
			}
			return convertView;
		}
	}
}
