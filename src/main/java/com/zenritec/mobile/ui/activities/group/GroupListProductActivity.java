/*
 * Shows a paged list of GroupProductList entries fetched from a server list action two items per
 * page, with pull-to-refresh and load-more on scroll. getData builds the request URL and calls
 * http.get with REQUEST_LOAD_DATA or REQUEST_ADD_DATA. The HTTP callbacks parse the reply through
 * DataParser, then replace or append items in products and refresh GGridViewAdapter. isLoading,
 * iCurrentPage, iCurrentProducts and iTotalProducts are shared by the refresh listener, the scroll
 * listener and the callbacks, and together they decide whether another page may be requested.
 * Tapping a row's image opens GroupListDetailActivity for that row's ActivityId.
 */
package com.zenritec.mobile.ui.activities.group;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.GroupProductList;
import com.zenritec.mobile.entities.ListResultVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.widgets.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 活动相关
 *
 */
public class GroupListProductActivity extends BaseActivityWithMenuAndNet {

    /**
     * Shows the inline loading layout rather than a dialog; relies on lyLoading having been looked
     * up in initViews.
     */
    @Override
    protected synchronized void showProgressDlg() {
        lyLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the loading layout keeps its space in the layout.
     */
    @Override
    protected synchronized void closeProgressDlg() {
        lyLoading.setVisibility(View.INVISIBLE);

    }

    /**
     * Intent extra key for the screen title; when it is absent, the title text from the layout
     * stays.
     */
    public static final String INTENT_PARAM_TITLE = "title";

    private GGridViewAdapter adapter;
    /**
     * Backing list read directly by GGridViewAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<GroupProductList> products;

    private MyListView gvData;

    /**
     * Request codes that come back in the HTTP callbacks and tell them to replace the list (LOAD)
     * or append to it (ADD).
     */
    public static final int REQUEST_LOAD_DATA = 8001;
    public static final int REQUEST_ADD_DATA = 8002;

    private ImageLoader imageLoader;

    /**
     * iTotalProducts holds the server's TotalCount and iCurrentProducts the sum of CurrentCount
     * over the pages loaded; iCurrentPage is the 1-based page index last requested; isLoading
     * stays true while a request is outstanding, blocking duplicate loads.
     */
    private int iTotalProducts = 0;
    private int iCurrentProducts = 0;
    private int iCurrentPage = 1;
    private boolean isLoading = false;

    private View lyLoading;
    private ProgressBar whorlView;

    /**
     * Footer row under the list; its text shows the loading state at the bottom.
     */
    private View view_listview_footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list_product);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                showMenu(v);
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);

        String title = getIntent().getStringExtra(INTENT_PARAM_TITLE);
        if (title != null) {
            ((TextView) findViewById(R.id.tvTitle)).setText(title);
        }
        // The footer is inflated here but is only attached to the list in initData.
        view_listview_footer = LayoutInflater.from(this).inflate(
                R.layout.list_footer, null);

        gvData = (MyListView) findViewById(R.id.gvData);
        // Pull-to-refresh always reloads page one, and only when no request is in flight.
        gvData.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!isLoading) {
                    GroupListProductActivity.this.getData(true);
                    isLoading = true;
                }

            }
        });// 下拉动作监听

        // 滚动动作监听
        gvData.setOnScrollListener(new OnScrollListener() {

            // Passes the first visible index on to MyListView on every scroll.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 滚动中
                gvData.setFirstItemIndex(firstVisibleItem);
            }

            // initData later sets another scroll listener on the same list, and AbsListView keeps
            // only the last one set, so this empty state handler does not stay in effect.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动或者开始滚动
            }

        });

        imageLoader = ImageLoader.getInstance();

        lyLoading = findViewById(R.id.lyLoading);
        // The loading layout may be missing from the layout, so the spinner is only looked up when
        // it exists.
        if (lyLoading != null) {
            whorlView = (ProgressBar) lyLoading.findViewById(R.id.whorl2);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        products = new ArrayList<GroupProductList>();

        adapter = new GGridViewAdapter();


        // The footer is added before setAdapter, which older ListView versions require; it also
        // counts toward gvData.getCount().
        gvData.addFooterView(view_listview_footer);

        gvData.setAdapter(adapter);
        // 滚动动作监听
        gvData.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 滚动中
                gvData.setFirstItemIndex(firstVisibleItem);
            }

            // Load-more check: when scrolling settles or flings and the last visible position is
            // getCount() - 1 (the footer row), the list is at its end.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动或者惯性滚动

                if (scrollState == OnScrollListener.SCROLL_STATE_FLING
                        || OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                        /* 判断是否滚动到底部 */
                    if (gvData.getLastVisiblePosition() == gvData.getCount() - 1) {
                        // Everything is loaded once the running count reaches the total; with a
                        // TotalCount of 5, pages of 2, 2 and 1 bring iCurrentProducts to 5, so the
                        // completion toast appears and the footer text is cleared.
                        if (iCurrentProducts >= iTotalProducts) {
                            GroupListProductActivity.this
                                    .showToast(R.string.data_load_complate);
                            ((TextView) view_listview_footer
                                    .findViewById(R.id.textview_fotter_text))
                                    .setText("");
                            view_listview_footer.setVisibility(View.VISIBLE);
                        } else {
                            // Only asks for the next page when nothing is in flight, and sets the
                            // footer to the loading text.
                            if (!isLoading) {
                                GroupListProductActivity.this
                                        .showToast(R.string.data_load_next);
                                GroupListProductActivity.this.getData(false);
                                ((TextView) view_listview_footer
                                        .findViewById(R.id.textview_fotter_text))
                                        .setText(getString(R.string.data_load_isloading));
                                view_listview_footer.setVisibility(View.VISIBLE);
                            }
                            // isLoading stays true until one of the HTTP callbacks clears it.
                            isLoading = true;
                        }
                    }
                }
            }
        });

        // First request, made once the adapter and listeners are in place.
        getData(true);

    }

    /**
     * 获取活动列表
     */
    private void getData(boolean isFirstPage) {
        // Each request asks for a fixed pageSize of 2.
        String getUrl = "http://shop.example/"
                + "/AppShop/AppShopHandler.ashx?action=FightGroupActivityList";
        String url;
        // For a later page the counter is raised before the URL is built, so after page 1 the
        // request carries pageIndex=2; the first page always asks for index 1.
        if (!isFirstPage) {
            iCurrentPage++;
            url = getUrl + "&pageSize=2&pageIndex=" + iCurrentPage;
        } else {
            url = getUrl + "&pageSize=2&pageIndex=" + 1;
        }

        // A first-page load resets all counters, so a refresh starts the totals again, and it uses
        // REQUEST_LOAD_DATA so that the response clears the old items.
        if (isFirstPage) {
            iTotalProducts = 0;
            iCurrentProducts = 0;
            iCurrentPage = 1;
            http.get(url, REQUEST_LOAD_DATA, -1);
        } else {
            http.get(url, REQUEST_ADD_DATA, -1);
        }
    }

    @Override
    protected void onHttpSuccess(int RequestCode, String content) {
        Log.i("Tag", content);
        // Loading state and the refresh indicator are cleared before parsing, so a parse error
        // still lets the user retry.
        isLoading = false;
        gvData.onRefreshComplete();
        closeProgressDlg();

        try {
            ListResultVo productList = DataParser.getGroupProductList(content);

            // A first-page response replaces the list; an add response appends to it.
            if (RequestCode == REQUEST_LOAD_DATA) {
                products.clear();
            }
            // A TotalCount of zero swaps the list out for the empty-state layout.
            if (productList.TotalCount > 0) {
                findViewById(R.id.ly_nogroup).setVisibility(View.GONE);
                gvData.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ly_nogroup).setVisibility(View.VISIBLE);
                gvData.setVisibility(View.GONE);
            }
            products.addAll(productList.Data);
            iTotalProducts = productList.TotalCount;
            // Adds this page's CurrentCount; the scroll listener compares this sum with
            // iTotalProducts.
            iCurrentProducts += productList.CurrentCount;
            adapter.notifyDataSetChanged();
            isLoading = false;

        } catch (HiDataException e) {
            // HiDataException carries its text in the Message field; any other exception falls
            // through to getMessage.
            showToast(e.Message);
        } catch (Exception e) {

            showToast(e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    protected void onHttpTimeout(int RequestCode) {

        // getData raised iCurrentPage before sending, so a failed add request steps it back; if
        // page 3 times out, the counter returns to 2 and the next scroll asks for 3 again.
        if (RequestCode == REQUEST_ADD_DATA) {
            iCurrentPage--;
        }
        isLoading = false;
        gvData.onRefreshComplete();
        closeProgressDlg();
        showToast(R.string.request_time_out);
    }

    @Override
    protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg) {

        // Same rollback as on timeout, so a failed page can be requested again.
        if (RequestCode == REQUEST_ADD_DATA) {
            iCurrentPage--;
        }
        isLoading = false;
        gvData.onRefreshComplete();
        closeProgressDlg();
        showToast(ErrorMsg);
    }

    /**
     * Adapter over the activity's products list; the row position doubles as the item id.
     */
    class GGridViewAdapter extends BaseAdapter {


        public GGridViewAdapter() {

        }

        public int getCount() {
            return products.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Holder pattern: a new row is inflated once, its child views are stored in a ViewHolder
         * kept in the row's tag, and a recycled row reuses that holder.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder viewHolder;
            if (convertView == null) {
                final ViewHolder holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.ly_group_list_item, null);
                holder.titleLeft = (TextView) view.findViewById(R.id.tvListTitle);
                holder.iconLeft = (ImageView) view.findViewById(R.id.ivgl11);
                holder.priceLeft = (TextView) view.findViewById(R.id.tvListPrice);
                holder.groupCount = (TextView) view.findViewById(R.id.tvGroupCount);

                holder.marketPriceLeft = (TextView) view
                        .findViewById(R.id.tvMarketPrice);
                // The strike-through paint flag is set only when the row is created; recycled rows
                // keep it.
                holder.marketPriceLeft.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                holder.lyMask = (RelativeLayout) view.findViewById(R.id.iv1mask);

                // One shared listener serves every row; which item was tapped comes from the tag
                // set at bind time.
                holder.iconLeft.setOnClickListener(onPrductClickListener);
                view.setTag(holder);
                viewHolder = holder;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GroupProductList product = products.get(position);
            if (product != null) {
                viewHolder.titleLeft.setText(product.ProductName);
                // ActivityId stored on the image for onPrductClickListener to read.
                viewHolder.iconLeft.setTag(product.ActivityId);
                viewHolder.priceLeft.setText(product.FightPrice);
                viewHolder.marketPriceLeft.setText("  ¥"
                        + product.SalePrice);
                viewHolder.groupCount.setText(product.MaxJoinCount);

                // The same default image is shown for an empty URI, while loading and on failure;
                // results are cached on disc.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.default_product_img)
                        .showImageOnLoading(R.drawable.default_product_img)
                        .showImageOnFail(R.drawable.default_product_img)
                        .cacheOnDisc(true).build();

                imageLoader.displayImage(product.getNormalPicture(),
                        viewHolder.iconLeft, options);

                // The mask is shown for Status "3" or "2" and hidden otherwise; the else branch
                // matters because a recycled row may still have the mask visible.
                if ("3".equals(product.Status)) {
                    viewHolder.lyMask.setVisibility(View.VISIBLE);
                } else if ("2".equals(product.Status)) {
                    viewHolder.lyMask.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lyMask.setVisibility(View.GONE);
                }
            }

            return view;
        }

    }

    protected static class ViewHolder {
        ImageView iconLeft;
        TextView titleLeft;
        TextView priceLeft;
        TextView marketPriceLeft;
        RelativeLayout lyMask;
        TextView groupCount;

    }

    /**
     * Opens the detail screen, passing the tapped image's tag as the "hgid" extra; an empty tag
     * does nothing.
     */
    private View.OnClickListener onPrductClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String sid = v.getTag().toString();
            if (sid == null || sid.isEmpty()) {
                return;
            }
            Intent intent = new Intent(GroupListProductActivity.this,
                    GroupListDetailActivity.class);
            intent.putExtra("hgid", sid);
            startActivity(intent);
        }
    };

}
