/*
 * Lists the current user's stored push messages, read page by page from MessageDatabase, and can
 * put a pinned customer-service entry at the top. initData builds the list, adapter and listeners,
 * then loads the first page; scrolling to the bottom loads more through nextPageData. data,
 * loadedCount, totalRecordCount, isCompleted and isLoading are shared by the scroll listener, the
 * posted loader and the adapter. Tapping a message opens a product or web page and saves it as
 * read; the delete button empties both the list and the database after a confirmation.
 */
package com.zenritec.mobile.ui.activities.more;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.app.Preferences;
import com.zenritec.mobile.database.MessageDatabase;
import com.zenritec.mobile.database.tMessage;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.ui.activities.products.ProductDetailActivity;
import com.zenritec.mobile.ui.activities.user.PhoneLoginActivity;
import com.zenritec.mobile.ui.activities.web.WebViewActivity;
import com.zenritec.mobile.ui.comm.BaseActivity;
import com.zenritec.mobile.utils.AppUtils;
import com.zenritec.mobile.widgets.MyListView;
import com.zenritec.mobile.widgets.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HiMessageActivity extends BaseActivity {
	/**
	 * Backing list for the adapter; a row's position is also its index here, because getItemId
	 * returns the position.
	 */
	private List<tMessage> data;
	private MessageAdapter adapter;
	private View messageEmptyView;
	private static final int PAGE_SIZE = 10;
	private int totalRecordCount = 0;// 记录总数
	/**
	 * Counts database rows only, not the pinned service entry, so it is the offset for the next
	 * query; after two full pages it is 20.
	 */
	private int loadedCount = 0;// 已读出的消息数
    private MyListView messagesListView;
    private boolean isCompleted = false;// 数据是否加载完成
	private View view_listview_footer;
	private boolean isLoading = false;// 是否正在加载
	private String mqLastMessage;
	private long mqLastMessageTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.deleteAllTextView:
			clearHistoryMessage();
			break;
		default:
			break;
		}
	}
	/**
	 * 清除历史列表
	 */
	private void clearHistoryMessage() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setMessage("删除所有消息吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the in-memory list first, which also removes any pinned service entry,
				// then clears the database and shows the empty view.
				data.clear();
				MessageDatabase db = new MessageDatabase(HiMessageActivity.this);
				db.clear();
				db.close();
				adapter.notifyDataSetChanged();
				messageEmptyView.setVisibility(View.VISIBLE);
			}
		}).setNegativeButton("取消", null).create().show();
	}

	@Override
	protected void initViews() {
		messageEmptyView = findViewById(R.id.messageEmptyView);
		findViewById(R.id.imgBack).setOnClickListener(this);
		findViewById(R.id.deleteAllTextView).setOnClickListener(this);
		messagesListView = (MyListView) this.findViewById(R.id.gvData);
		view_listview_footer = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
	}

	@Override
	protected void initData() {
		Log.i("Tag", Preferences.isSupportMQServcie()+">>>>>>>isSupportMQServcie");
		data = new ArrayList<tMessage>();
		// The pinned entry has status 1, so no unread dot shows; createdAt is null, so its time
		// text is blank; and isMQ gives it the service icon and its own click branch.
		if(Preferences.isSupportMQServcie()){
			tMessage model = new tMessage();
			model.content = "";
			model.createdAt = null;
			model.status = 1;
			model.isMQ = true;
			model.title = "美洽客服";
			data.add(model);
		}
		totalRecordCount = 0;
		adapter = new MessageAdapter();
		messagesListView.addFooterView(view_listview_footer);
		messagesListView.setAdapter(adapter);

		messagesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops or flings while the last row is visible.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& messagesListView.getLastVisiblePosition() == messagesListView.getCount() - 1) {
					// Once every row is loaded, further bottom scrolls only show a toast and hide
					// the footer.
					if (isCompleted) {
						showToast(R.string.data_load_complate);
						view_listview_footer.setVisibility(View.INVISIBLE);
					} else {
						if (!isLoading) {
							showToast(R.string.data_load_next);
							nextPageData();
							((TextView) view_listview_footer.findViewById(R.id.textview_fotter_text)).setText(getString(R.string.data_load_isloading));
							view_listview_footer.setVisibility(View.VISIBLE);
						}
						// Setting isLoading after nextPageData is safe because the load runs later
						// on the list's queue and resets the flag; until then, further scroll
						// events start no second load.
						isLoading = true;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				messagesListView.setFirstItemIndex(firstVisibleItem);
			}
		});

		messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row reports a negative id, so taps on it are ignored; every other id
				// is a valid index into data.
				if (id < 0) return;
				tMessage model = data.get((int) id);
				if(model!=null){
					// The service entry needs a login: a logged-out user is sent to
					// PhoneLoginActivity with request code 200 and shown a prompt.
					if(model.isMQ){
						if(AppUtils.IsValidAccessToken()){
							UserInfoVo infoVo = Preferences.getMemberinfo();
							HashMap<String, String> info = new HashMap<String, String>();
							if (infoVo!=null) {
								info.put("name", infoVo.realName);
							}
						}else{
							Intent intent = new Intent(HiMessageActivity.this, PhoneLoginActivity.class);
							startActivityForResult(intent, 200);
							showToast(R.string.toast_login_prompts);
						}
					}else{
						// Type 4 treats typeContent as a product id; every other type treats it as
						// the URL for WebViewActivity.
						if (model.getType()==4) {
							Intent intent = new Intent(HiMessageActivity.this, ProductDetailActivity.class);
							intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, model.getTypeContent());
							startActivity(intent);
						}else{
							Intent intent = new Intent(HiMessageActivity.this,WebViewActivity.class);
							intent.putExtra("webUrl", model.getTypeContent());
							startActivity(intent);
						}
						// Status 1 hides the unread dot in getView; the status is saved to the
						// database so it persists, and the list is redrawn.
						model.status = 1;
						MessageDatabase db = new MessageDatabase(HiMessageActivity.this);
						db.saveStatus(model);
						db.close();
						adapter.notifyDataSetChanged();
					}
				}

			}

		});
		nextPageData();
	}

	private void nextPageData(){
		// 滚动监听在调用之后才置 isLoading，所以读库放到其后
		messagesListView.post(new Runnable() {
			@Override
			public void run() {
				// 只读当前用户的消息，未登录时用户id记为0，与 JPushReceiver 存入时一致
				UserInfoVo user = Preferences.getMemberinfo();
				int userId = user != null ? user.UID : 0;
				MessageDatabase db = new MessageDatabase(HiMessageActivity.this);
				// The count is read again on each page, so isCompleted reflects the table as it is
				// now.
				totalRecordCount = db.count(userId);
				List<tMessage> page = db.list(userId, loadedCount, PAGE_SIZE);
				db.close();
				// Advances by the rows actually returned, so a short last page does not overshoot.
				loadedCount += page.size();
				data.addAll(page);
				// With 23 rows, loadedCount goes 10, 20, 23, and the third page completes the
				// list; with an empty table, 0 >= 0 completes it at once.
				isCompleted = loadedCount >= totalRecordCount;
				isLoading = false;
				view_listview_footer.setVisibility(View.INVISIBLE);
				// The empty view shows only when nothing is listed, so a pinned service entry
				// alone keeps it hidden.
				messageEmptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Builds a new formatter on each call, using the default locale and time zone.
	 */
	private String formatDate(Date date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		return format.format(date);
	}
	

	/**
	 * Reads data directly, so every change to data must be followed by notifyDataSetChanged.
	 */
	class MessageAdapter extends BaseAdapter {
    	private LayoutInflater mInflater;
    	public MessageAdapter() {
    		mInflater = LayoutInflater.from(HiMessageActivity.this);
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
    		return position;
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ly_message_item, null);
            }
    		tMessage model = data.get(position);
    		if (model != null) {
    			//标题
    			((TextView)ViewHolder.findViewById(convertView,R.id.titleTextView)).setText(model.title);
    			//内容
    			((TextView)ViewHolder.findViewById(convertView,R.id.contentTextView)).setText(model.content);
    			// 提示点
    			ImageView newPointView = (ImageView) ViewHolder.findViewById(convertView,R.id.newPointImageView);
    			// Only status 0 counts as unread; any other value hides the dot.
    			if (model.status == 0) {
    				newPointView.setVisibility(View.VISIBLE);
    			} else {
    				newPointView.setVisibility(View.INVISIBLE);
    			}
    			
    			TextView createTimeView=(TextView)ViewHolder.findViewById(convertView,R.id.tv_create_time);
                if (model.createdAt != null) {
                    createTimeView.setText(formatDate(model.createdAt));
                } else {
                	createTimeView.setText("");
                }
    			 
    			// The service entry is given type 1, but the icon choice below checks isMQ first,
    			// so it still gets the service icon.
    			int type;
    			if(!model.isMQ){
    				type = model.getType();
    			}else{
    				type = 1;
    			}
    					
    			//设置图标
				ImageView typeView = (ImageView)ViewHolder.findViewById(convertView,R.id.typeImageView);
				if (model.isMQ) {
				    typeView.setImageResource(R.drawable.icon_service);
				}else {
                    // Types 1 to 4 each choose an icon; any other value sets none.
                    switch (type) {
                        case 1:
                            typeView.setImageResource(R.drawable.icon_message_type_link);
                            break;
                        case 2:
                            typeView.setImageResource(R.drawable.icon_message_type_special);
                            break;
                        case 3:
                            typeView.setImageResource(R.drawable.icon_message_type_party);
                            break;
                        case 4:
                            typeView.setImageResource(R.drawable.icon_message_type_product);
                            break;
                    }
                }
    		}
    		return convertView;
    	}
    }
}
