/*
 * Lists the signed-in user's favorite products page by page and lets them select and delete
 * favorites in bulk. initData starts a first-page request, the scroll listener asks for further
 * pages, and onHttpSuccess either replaces or appends to the shared data list depending on the
 * request code. The paging counters at the bottom of the class and the isLoading flag are shared
 * by getData, the scroll listener and the HTTP callbacks. The edit toggle decides whether rows
 * show selection boxes and whether a row tap opens the product detail screen.
 */
package com.zenritec.mobile.ui.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Pageinfo;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.FavoriteVo;
import com.zenritec.mobile.entities.ListResultVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.utils.StringUtil;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.TouchCheckBox;
import com.zenritec.mobile.widgets.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示用户收藏的产品。
 */
public class MyFavoritesActivity extends BaseActivityWithMenuAndNet {

	/**
	 * Custom list view; the scroll listener passes it the first visible index for pull-down
	 * refresh.
	 */
	private MyListView dataListView;
    /**
     * Footer holding the select-all box and delete button, shown only in edit mode.
     */
    private View view_listview_footer;
	private CheckBox checkAllBox;

	/**
	 * Backing list for the adapter; each item's IsSelected flag holds its checkbox state.
	 */
	private List<FavoriteVo> data;
	private FavoriteDataAdapter adapter;
	private String functionalModule; //功能模块,统计用.

	//是否处在编辑状态
	private boolean isEditting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account_my_favorites);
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
		case R.id.editTextView:
			showEdit(v);
			break;	
        case R.id.deleteButtonView:
            deleteAll();
            break;
		default:
			break;
		}
	}

    /**
     * Joins the ProductId of every selected item into one comma-separated string and posts it in a
     * single delete request. For example, selected ids 7 and 9 build "7,9," and the trailing comma
     * is cut to give "7,9". With nothing selected, no request is sent and a prompt is shown
     * instead.
     */
    private void deleteAll(){
        String ids ="";

        for (int i=0;i<data.size();i++){
            FavoriteVo item = data.get( i);
            if (item.IsSelected){
                ids += String.format("%s,", item.ProductId);
            }
        }

        if (ids.length()>0){
            ids = ids.substring(0,ids.length()-1);

            String url = app.getAppConfig().ServerLocation + "/AppShop/AppShopHandler.ashx?action=DeleteFavorites";

            Map<String, String> params = new HashMap<String, String>();
            params.put("SessionID", Preferences.getAccessToken());
            params.put("ProductIds", ids);
            http.post(url, REQUEST_DELETE_FAVORITE,params);
            showProgressDlg();
        }else{
            showToast("请先选择要删除的商品");
        }
    }
	
	/*
	 * 选择编辑时转换
	 */
	private void showEdit(View sender){
		// Each call flips between edit and normal mode, and the sender's label switches between
		// "完成" and "编辑" to match.
		isEditting = !isEditting;
		
		if (isEditting){
            // A 100 px bottom margin keeps the last rows from sitting under the footer while it is
            // visible.
            ViewGroup.LayoutParams layoutParams = dataListView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0,0,0,100);
                dataListView.requestLayout();
            }
            view_listview_footer.setVisibility(View.VISIBLE);
            // Slides the footer up from 100 px below into place; setFillAfter keeps it at the end
            // position.
            TranslateAnimation animation = new TranslateAnimation(0,0,100,0);
            animation.setFillAfter(true);
            animation.setDuration(500);
            view_listview_footer.startAnimation(animation);
			((TextView)sender).setText("完成");
		}else{
            // Margin goes back to 0 because the footer is about to be hidden.
            ViewGroup.LayoutParams layoutParams = dataListView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0,0,0,0);
                dataListView.requestLayout();
            }
            ((TextView)sender).setText("编辑");
            // Slides the footer down by 100 px, then sets it GONE only when the animation ends so
            // the slide stays visible.
            TranslateAnimation animation = new TranslateAnimation(0,0,0,100);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view_listview_footer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view_listview_footer.startAnimation(animation);
		}
		// Redraws the rows so getView shows or hides each row's checkbox for the new mode.
		adapter.notifyDataSetChanged();
	}
	
	/*
	 * 初始化界面
	 */
	@Override
	protected void initViews() {
		dataListView = (MyListView) findViewById(R.id.dataListView);

		findViewById(R.id.imgBack).setOnClickListener(this);
		findViewById(R.id.imgMore).setOnClickListener(this);
		findViewById(R.id.editTextView).setOnClickListener(this);

        view_listview_footer = findViewById(R.id.favoriteFooterView);

        checkAllBox = (CheckBox)view_listview_footer.findViewById(R.id.selectAllCheckBox);
        // Copies the select-all box's new state onto every item, then redraws so the row
        // checkboxes match.
        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i=0;i<data.size();i++){
                    FavoriteVo item = data.get(i);
                    item.IsSelected = ((CheckBox)v).isChecked() ;
                }
                adapter.notifyDataSetChanged();
            }
        });

        view_listview_footer.findViewById(R.id.deleteButtonView).setOnClickListener(this);
	}

    /**
     * Ticks the select-all box only when every item is selected. It breaks at the first unselected
     * item. An empty list leaves the flag false, so the box is cleared.
     */
    private void checkAllBoxChangeListener(){
        boolean isCheckAll = false;
        for (FavoriteVo item : data ){
            if (!item.IsSelected){
                isCheckAll = false ;
                break;
            }else{
                isCheckAll = true;
            }
        }

        if (isCheckAll){
            checkAllBox.setChecked(true);
        }else{
            checkAllBox.setChecked(false);
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Page time is recorded only when a functional module was passed in and the access token
		// is valid; intoTime and leaveTime come from the base class.
		if (!StringUtil.isEmpty(functionalModule) && AppUtils.IsValidAccessToken()) {
			//记录功能模块浏览时间
			Pageinfo pageinfo = new Pageinfo(Preferences.getAccountName(),"Android-示例应用",functionalModule,intoTime,leaveTime,"");
			Preferences.addpageinfo(pageinfo);
		}
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
        // Also reads view_listview_footer, so initViews must already have run.
        data = new ArrayList<FavoriteVo>();
		
		//获取功能模块
		if (getIntent().hasExtra("functionalModule")) {
			functionalModule = getIntent().getStringExtra("functionalModule");
		}

        adapter = new FavoriteDataAdapter();
        // The footer starts hidden; showEdit reveals it when edit mode begins.
        view_listview_footer.setVisibility(View.INVISIBLE) ;

        dataListView.setAdapter(adapter);
        
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// In edit mode, taps on rows are ignored and do not open the detail screen.
        		if(isEditting == false){
	        		FavoriteVo item = data.get(position-1);//因为有headerview 所以position-1
	        		// Items with no ProductId do nothing when tapped.
	        		if(StringUtil.isNull(item.ProductId)){
	        			return;
	        		}
	        		
	        		Intent intent = new Intent(MyFavoritesActivity.this,ProductDetailActivity.class);
	        		intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, item.ProductId);
	        		startActivity(intent);
                }
            }
        });
        
        dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Loads the next page only when the last row is visible and scrolling has stopped or
			// is flinging. If isCompleted is set, a toast is shown instead.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滚动到底部时加载下一页
				if ((scrollState == SCROLL_STATE_FLING || scrollState==SCROLL_STATE_IDLE)
						&& dataListView.getLastVisiblePosition() == dataListView.getCount() - 1) {
					if (isCompleted) {
						// 全部加载完成
						showToast(R.string.data_load_complate);	
					} else {
						if (!isLoading) {
							showToast(R.string.data_load_next);	
							getData(false);
						}
						// Set even when a load is already running. The list response, a failed or
						// unreadable one or a timeout clears it, so further pages wait until then.
						isLoading = true;
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 下拉刷新
				dataListView.setFirstItemIndex(firstVisibleItem);
			}
		});

		getData(true);
	}
	
	/*
	 * 获取数据
	 */
	private void getData(boolean isFirst){
		// The request code tells onHttpSuccess whether to replace the list (first load) or append
		// to it (next page).
		int requestType = REQUEST_GET_FAVORITE_LIST;
		// A first load resets all paging counters, so the page index starts again at 1.
		if (isFirst) {
			isCompleted = false; //是否加载完成
			currentPage = 1; // 页码
			iTotalFavorites = 0;
			iLoadFavorites = 0;
			requestType = REQUEST_GET_FAVORITE_LIST;
		} else {
			requestType =  REQUEST_GET_FAVORITE_LIST_MORE;
		}
		
		String url = app.getAppConfig().ServerLocation + "/AppShop/AppShopHandler.ashx?action=Favorites";
		Map<String, String> params = new HashMap<String, String>();
		params.put("SessionID", Preferences.getAccessToken());
		params.put("pageIndex", currentPage + "");
		// With 5 per page and 12 favorites, CurrentCount runs 5, 5, 2. iLoadFavorites reaches 12,
		// which is at least TotalCount, so isCompleted turns true.
		params.put("pageSize", "5");// 一次性加载数据量
		http.post(url, requestType,params);
		showProgressDlg();
	}
	
	@Override
	protected void onHttpSuccess(int requestCode, String json) {
		closeProgressDlg();
		Log.i("Tag", json);
		switch (requestCode) {
		// A first-page response replaces the whole list and sets the totals used by the
		// isCompleted check.
		case REQUEST_GET_FAVORITE_LIST:
			//获取列表
			try {
				
				ListResultVo<FavoriteVo> result = DataParser.getFavoriteList(json);
				iTotalFavorites = result.TotalCount;
				iLoadFavorites += result.CurrentCount;
				isCompleted = (iLoadFavorites >= iTotalFavorites) ? true : false;

				data.clear();
				data.addAll(result.Data);
                adapter.notifyDataSetChanged();
                // The page index is advanced only after a successful parse, so a failed page is
                // asked for again with the same index.
                currentPage++;

                isLoading = false;
			} catch (HiDataException e) {
                data.clear();
                adapter.notifyDataSetChanged();
			} catch (Exception e) {
				showToast(e.getMessage());
			}
			break;
		// A next-page response appends to the existing items rather than replacing them.
		case REQUEST_GET_FAVORITE_LIST_MORE:
			//获取列表分页，翻页
			try {
				
				ListResultVo<FavoriteVo> result = DataParser.getFavoriteList(json);
				iTotalFavorites = result.TotalCount;
				iLoadFavorites += result.CurrentCount;
				isCompleted = (iLoadFavorites >= iTotalFavorites) ? true : false;

                data.addAll(result.Data);
                adapter.notifyDataSetChanged();
                currentPage++;

                isLoading = false;
			} catch (HiDataException e) {
                data.clear();
                adapter.notifyDataSetChanged();
                isLoading = false;
			} catch (Exception e) {
				showToast(e.getMessage());
				isLoading = false;
			}
			break;
        // After a successful delete, the list is reloaded from page 1 so the counters match the
        // server again.
        case REQUEST_DELETE_FAVORITE:
            try {
                boolean result = DataParser.getDeleteFavoriteResult(json);
                if (result){
                    showToast("删除成功！");
                    getData(true);
                }
            } catch (HiDataException e) {
                data.clear();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                showToast(e.getMessage());
            }
            break;
		default:
			break;
		}
		
		// Runs after every successful response: the empty view shows whenever the list has no
		// items.
		View emptyView = findViewById(R.id.emptyView);
		emptyView.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onHttpTimeout(int requestCode) {
		closeProgressDlg();
		// Clearing isLoading lets the next scroll to the bottom request the page again.
		isLoading = false;
		showToast(R.string.request_time_out);		
	}

	@Override
	protected void onHttpFailed(int requestCode, int statusCode, String errorMsg) {
		closeProgressDlg();
		isLoading = false;
		showToast(errorMsg);	
	}
	
    /**
     * Binds data to rows. getItemId returns the position itself, and rows show a selection box
     * only in edit mode.
     */
    class FavoriteDataAdapter extends BaseAdapter {

    	private LayoutInflater mInflater ;
    	private ImageLoader imageLoader;
    	private DisplayImageOptions option;
    	
    	
    	public FavoriteDataAdapter(){
    		mInflater = LayoutInflater.from(MyFavoritesActivity.this);
    		
    		//图片
    		imageLoader = ImageLoader.getInstance();
    		option = new DisplayImageOptions.Builder()
    		.showImageForEmptyUri(R.drawable.default_pic)
    		.showImageOnLoading(R.drawable.default_pic)
    		.showImageOnFail(R.drawable.default_pic).cacheOnDisk(true)
    		.build();
    	}
    	
    	
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// Reuses the recycled row view when the list provides one, and inflates a new one only
        	// otherwise.
        	if (convertView == null) {
        		
    			convertView = mInflater.inflate(R.layout.ly_favorite_item, null);
    			
    		}
        	
        	FavoriteVo item = data.get(position);
        	if (item != null) {
        		((TextView)ViewHolder.findViewById(convertView, R.id.titleTextView)).setText(item.ProductName);
        		((TextView)ViewHolder.findViewById(convertView, R.id.priceTextView)).setText("¥ ："+item.RankPrice.toString());
        		((TextView)ViewHolder.findViewById(convertView, R.id.pvTextView)).setText("pv："+item.PV.toString());
        		
        	
        		//图片
        		ImageView posterImageView = (ImageView) ViewHolder.findViewById(convertView, R.id.posterImageView);
        		// The default picture is shown while loading, on failure and for an empty image
        		// URI.
        		imageLoader.displayImage(item.ProductImage, posterImageView, option);
        		
        		//选择框
        		TouchCheckBox selectedCheckBox = (TouchCheckBox) ViewHolder.findViewById(convertView, R.id.selectedCheckBox);
        		if (isEditting) {
        			selectedCheckBox.setVisibility(View.VISIBLE);
        			selectedCheckBox.setChecked(item.IsSelected);
        			// The tag records this row's position so the shared listener can find the
        			// matching item.
        			selectedCheckBox.setTag(position);
        			selectedCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        		} else {
        			selectedCheckBox.setVisibility(View.GONE);
        		}
        	
        	}
        	
        	return convertView;
        }
    }
    
    /**
     * One listener is shared by every row checkbox. It writes the new state to the item at the
     * tagged position and then re-syncs the select-all box.
     */
    TouchCheckBox.OnCheckedChangeListener onCheckedChangeListener = new TouchCheckBox.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(View buttonView, boolean isChecked) {
			int position = (Integer)buttonView.getTag();
			FavoriteVo item = data.get(position);
			item.IsSelected = isChecked;
			checkAllBoxChangeListener();
		}
	};
    
    
    //****************** 自定义变量 **********************
	// 请求编号
	private final static int REQUEST_GET_FAVORITE_LIST = 1000;		//获取列表
	/**
	 * Request codes that onHttpSuccess uses to tell first-page, next-page and delete responses
	 * apart.
	 */
	private final static int REQUEST_GET_FAVORITE_LIST_MORE = 1001;	//获取列表，次页
    private final static int REQUEST_DELETE_FAVORITE = 1002;	//删除
	
	// 当前页数
	private int currentPage = 1;
	// 总记录数
	private int iTotalFavorites = 0;
	// 当前已读取到列表
	private int iLoadFavorites = 0;
	// 是否完毕
	private boolean isCompleted = false;
	// 是否正在加载
	private boolean isLoading = false;
    //****************** 自定义变量 **********************
}
