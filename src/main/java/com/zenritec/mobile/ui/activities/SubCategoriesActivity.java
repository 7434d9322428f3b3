/*
 * Shows a two-pane category browser: the left list holds the categories parsed from the data
 * string passed in the intent, and the right list holds the children of whichever left entry is
 * checked, always headed by an "all" entry. `initViews` parses the data and wires both lists and
 * their click handlers. `initData` reads the category id and fills the right pane, so it relies on
 * the lists and adapters that `initViews` creates. Tapping a child that has its own children opens
 * a new instance of this screen one level deeper. Tapping any other child opens a product search
 * for that category.
 */
package com.zenritec.mobile.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.mobile.R;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.CategoryVo;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenu;

import java.util.ArrayList;
import java.util.List;

public class SubCategoriesActivity extends BaseActivityWithMenu{

	public static final String INTENT_PARAM_CATEGORY_ID = "cid";
	public static final String INTENT_PARAM_CATEGORY_NAME = "name";
	/**
	 * Holds the raw sub-category data that `DataParser.getSubCategories` turns into the left pane.
	 * A child click passes `category.subCategories` under this key, so each nested level reuses
	 * the same format.
	 */
	public static final String INTENT_PARAM_CATEGORY_DATA = "datas";

	private String strCid;

	private ListView parentListView;
	private ListView childListView;
	private List<CategoryVo> parentCategories;
	private List<CategoryVo> childCategories;
	private ParentListViewAdapter parentAdapter;
	private ChildListViewAdapter childAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_categories);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgBack:
				finish();
				break;
			case R.id.imgMore: {
				showMenu(view);
				break;
			}
			default: break;
		}
	}

	@Override
	protected void initViews() {
		findViewById(R.id.imgBack).setOnClickListener(this);
		findViewById(R.id.imgMore).setOnClickListener(this);
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra(INTENT_PARAM_CATEGORY_NAME));

		parentCategories = new ArrayList<>();
		childCategories = new ArrayList<>();

		// A parse failure is only logged, so the left pane stays empty and the right pane shows
		// just the "all" entry.
		try {
			String datas = getIntent().getStringExtra(INTENT_PARAM_CATEGORY_DATA);
			parentCategories.addAll(DataParser.getSubCategories(datas));
		} catch (Exception e) {
			e.printStackTrace();
		}

		parentListView = (ListView)findViewById(R.id.parentCategoryListView);
		parentAdapter = new ParentListViewAdapter();
		parentListView.setAdapter(parentAdapter);
		parentListView.setSelected(true);
		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Ids come from `getItemId`, which returns the position, so only rows with a
				// negative id are ignored.
				if(id<0) return;
				parentListView.setItemChecked(position, true);
				parentListView.setSelection(position);
				// The child list is rebuilt from the newly checked position. For example, tapping
				// the third parent shows "all" followed by that parent's children.
				initChildCategories();
			}
		});
		// Checking row 0 here lets the first `initChildCategories` call find a checked position
		// and show the first parent's children.
		parentListView.setItemChecked(0, true);
		parentListView.setSelection(0);

		childListView = (ListView)findViewById(R.id.childCategoryListView);
		childAdapter = new ChildListViewAdapter();
		childListView.setAdapter(childAdapter);
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if(id<0) return;
				// The id equals the position because `ChildListViewAdapter.getItemId` returns it,
				// so index 0 is the "all" entry built in `initChildCategories`.
				CategoryVo category = childCategories.get((int)id);
				// The "all" entry has `HasChildren` set to false, so tapping it always takes the
				// search branch, using the parent's `Cid`.
				if(category.HasChildren){
					// Opens another instance of this screen with the category's own children.
					Intent in = new Intent(SubCategoriesActivity.this, SubCategoriesActivity.class);
					in.putExtra(INTENT_PARAM_CATEGORY_ID, category.Cid);
					in.putExtra(INTENT_PARAM_CATEGORY_NAME, category.Name);
					in.putExtra(INTENT_PARAM_CATEGORY_DATA, category.subCategories);
					startActivity(in);
				}else{
					Intent in = new Intent(SubCategoriesActivity.this, SearchProductActivity.class);
					in.putExtra("search_category", category.Cid);
					startActivity(in);
				}

			}
		});
	}

	@Override
	protected void initData() {
		strCid = getIntent().getStringExtra(INTENT_PARAM_CATEGORY_ID);
		initChildCategories();
	}

	private void initChildCategories(){
		// Clearing first keeps earlier children from piling up when the user switches between
		// parents.
		childCategories.clear();
		CategoryVo cateAll = new CategoryVo();
		if(parentCategories.size()>0){
			int checkPosi = parentListView.getCheckedItemPosition();
			// `getCheckedItemPosition` returns -1 when nothing is checked, so the code falls back
			// to the first parent rather than indexing with -1.
			if(-1==checkPosi){
				checkPosi = 0;
			}
			try {
				childCategories.addAll(DataParser.getSubCategories(parentCategories.get(checkPosi).subCategories));
			} catch (Exception e) {
				// On a parse error the toast is shown, but the "all" entry is still added below,
				// so the pane is never empty.
				Toast.makeText(mContext, R.string.data_parser_error, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			// When there are no parents this line is skipped, and the "all" entry keeps the
			// default `Cid` of a new `CategoryVo`.
			cateAll.Cid = parentCategories.get(checkPosi).Cid;
		}
		cateAll.Name = getResources().getString(R.string.data_all);
		cateAll.HasChildren = false;
		// Inserted at index 0 so that "all" always sits at the top, ahead of the parsed children.
		childCategories.add(0,cateAll);
		childAdapter.notifyDataSetChanged();
	}

	View.OnClickListener cateClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// The view's tag must be an Integer that indexes into `childCategories`, or the
			// unboxing cast fails.
			int position = (Integer)view.getTag();
			CategoryVo category = childCategories.get(position);
			Intent in = new Intent(SubCategoriesActivity.this, SearchProductActivity.class);
			in.putExtra("search_category", category.Cid);
			startActivity(in);
		}
	};

	class ParentListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return parentCategories.size();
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
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			if(null==convertView){
				// A new row is inflated only when there is no recycled view; recycled rows just
				// get their title replaced.
				convertView = getLayoutInflater().inflate(R.layout.ly_sub_category_list_item, null);
			}
			CategoryVo category = parentCategories.get(position);
			if(category!=null){
				TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
				tvTitle.setText(category.Name);
			}
			return convertView;
		}
	}

	class ChildListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return childCategories.size();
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
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			if(null==convertView){
				convertView = getLayoutInflater().inflate(R.layout.ly_sub_category_child_list_item, null);
			}
			CategoryVo category = childCategories.get(position);
			if(category!=null){
				TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
				tvTitle.setText(category.Name);
			}
			return convertView;
		}
	}

}
