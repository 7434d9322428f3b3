/*
 * A bottom-anchored panel where the user picks one value for each attribute of a group-buy product
 * and a quantity, then hands the chosen SKU back to the caller through setResult. initData parses
 * the product passed in the intent and builds one GroupProductStandard row per attribute. Each
 * selection change runs invalidateStandards, which recomputes the chosen text, the price, the
 * stock available in _stock, the submit button state and which values to grey out. The quantity
 * field is kept within _stock by a TextWatcher and by changeQuantity. Open type 2 reads
 * ActivityPrice/ActivityStock and enforces the per-person limit in StockGroup; other types read
 * SalePrice/Stock.
 */
package com.zenritec.mobile.ui.activities.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.mobile.R;
import com.zenritec.mobile.data.DataParser;
import com.zenritec.mobile.entities.GroupAttributeValueVo;
import com.zenritec.mobile.entities.GroupDetailVo;
import com.zenritec.mobile.entities.GroupProductInfoVo;
import com.zenritec.mobile.entities.GroupSkuItemVo;
import com.zenritec.mobile.entities.GroupSkus;
import com.zenritec.mobile.ui.comm.BaseActivityWithMenuAndNet;
import com.zenritec.mobile.utils.Combination;
import com.zenritec.mobile.widgets.product.GroupProductStandard;
import com.zenritec.mobile.widgets.product.OnStandardValueChangedEvent;
import com.zenritec.mobile.widgets.roundedImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupProductStanderActivity extends BaseActivityWithMenuAndNet
{
	/**
	 * Intent keys shared by the incoming request and the result: SKU_ID, STOCK and TYPE are read
	 * on entry and written back by submit, SKU_TEXT is only written back, and CONTENT and
	 * STOCK_GROUP are only read.
	 */
	public static String INTENT_PARAM_CONTENT = "product_content";
	public static String INTENT_PARAM_SKU_TEXT = "params_sku_text";
	public static String INTENT_PARAM_SKU_ID = "params_sku_id";
	public static String INTENT_PARAM_STOCK = "params_stock";
	public static String INTENT_PARAM_STOCK_GROUP = "params_stock_group";
	public static String INTENT_PARAM_TYPE = "open_type";

	private RoundedImageView posterImageView;
	/**
	 * Maps an attribute value id to its image URL. It holds only values whose UseAttributeImage is
	 * "True", so OnChanged leaves the poster unchanged for other values.
	 */
	private Map<String, String> SkuImageMap;
	private DisplayImageOptions option;
	// 图片缓存
	private ImageLoader imageLoader;

	private GroupProductInfoVo product = null;

	private TextView tvSubmit, priceTextView, stockTextView, skuTextView;
	/**
	 * 型号下的所有View
	 */
	private List<GroupProductStandard> standardViewArray;

	/**
	 * 型号列表容器
	 */
	private LinearLayout standardsView;

	/**
	 * On entry this is the caller's earlier SKU id, made of value ids joined by underscores.
	 * submit replaces it with the id of the first SKU that matches the selection, and keeps the
	 * old value if none matches.
	 */
	private String selectSKUId;//选择的
	/**
	 * Chosen value names, each followed by a space. invalidateStandards rebuilds it and it is
	 * returned as SKU_TEXT.
	 */
	private String selectSKUText = "";

	private EditText stockEditText;
	private int operationType = 0;//0表示进入页面    1表示加入购物车   2表示立即购买
	/**
	 * Per-person purchase limit as text, replaced by the intent extra in initData. It is parsed
	 * with Integer.parseInt whenever it is used.
	 */
	private String StockGroup = "1";

	/**
	 * The ordinals 0, 1 and 2 match the operationType codes, so onClick can pass ordinal()
	 * straight to submit.
	 */
	public enum OpenType
	{
		OPEN_STANDARD, JOIN_CART, BUY_NOW;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_product_stander);

		// Full width and gravity BOTTOM make the window appear as a sheet along the bottom edge of
		// the screen.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void initViews()
	{
		posterImageView = (RoundedImageView) findViewById(R.id.poterImageView);

		findViewById(R.id.imgBack).setOnClickListener(this);
		standardsView = (LinearLayout) findViewById(R.id.standardsContainerView);
		priceTextView = (TextView) findViewById(R.id.priceTextView);
		stockTextView = (TextView) findViewById(R.id.stockTextView);
		skuTextView = (TextView) findViewById(R.id.skuTextView);
		stockEditText = (EditText) findViewById(R.id.stockEditText);
		tvSubmit = (TextView) findViewById(R.id.submitTextView);

		findViewById(R.id.reduceStockButton).setOnClickListener(this);
		findViewById(R.id.raiseStockButton).setOnClickListener(this);

		tvSubmit.setOnClickListener(this);
		findViewById(R.id.addToCertButton).setOnClickListener(this);
		findViewById(R.id.buyNowTextView).setOnClickListener(this);
	}

	/**
	 * Stock available for the current selection and the upper bound for the quantity field.
	 * invalidateStandards recalculates it after each selection change.
	 */
	int _stock;
	int _stockgroup;

	@Override
	protected void initData()
	{
		option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_product_img)
				.showImageOnLoading(R.drawable.default_product_img).showImageOnFail(R.drawable.default_product_img)
				.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		SkuImageMap = new HashMap<String, String>();

		String content = getIntent().getStringExtra(INTENT_PARAM_CONTENT);
		selectSKUId = getIntent().getStringExtra(INTENT_PARAM_SKU_ID);
		String stock = getIntent().getStringExtra(INTENT_PARAM_STOCK);
		StockGroup = getIntent().getStringExtra(INTENT_PARAM_STOCK_GROUP);

		operationType = getIntent().getIntExtra(INTENT_PARAM_TYPE, 0);

		// Mode 0 shows the add-to-cart and buy-now pair. Modes 1 and 2 show only the single submit
		// button, which repeats the caller's chosen action.
		if (operationType == 0)
		{
			tvSubmit.setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.operationView).setVisibility(View.GONE);
		}

		// A quantity passed in by the caller pre-fills the field. Otherwise the layout's default
		// text stays.
		if (stock != null && !stock.isEmpty())
		{
			stockEditText.setText(stock);
		}

		if (operationType == 2)
		{
			((TextView) findViewById(R.id.tvStockGroup)).setText("(每人限购" + StockGroup + "件)");
		}
		else
		{
			((TextView) findViewById(R.id.tvStockGroup)).setVisibility(View.GONE);
		}

		standardViewArray = new ArrayList<GroupProductStandard>();
		if (content != null && !content.isEmpty())
		{
			try
			{
				GroupDetailVo pdv = DataParser.getGroupProductDetail(content);
				product = pdv.productInfo;
				if (product != null)
				{

					// For group buying the header shows FightPrice; otherwise it shows SalePrice.
					// invalidateStandards replaces it with a SKU price once every attribute has a
					// value.
					if (operationType == 2)
						priceTextView.setText("¥" + pdv.FightPrice);
					else
						priceTextView.setText("¥" + pdv.SalePrice);

					if (!product.productpics.isEmpty())
						imageLoader.displayImage(product.productpics.get(0), posterImageView, option);

					// A non-numeric Stock or StockGroup throws here and ends in the catch below,
					// which shows a parse error and closes the screen.
					_stock = Integer.parseInt(product.Stock);
					_stockgroup = Integer.parseInt(StockGroup);
					List<String> selSkuValueList = new ArrayList<String>();
					// The caller's SKU id is split into value ids, for example "101_205" gives
					// ["101","205"]. These are used to show the image of a value that is already
					// selected.
					if (!selectSKUId.isEmpty())
					{
						selSkuValueList = Arrays.asList(selectSKUId.split("_"));
					}
					if (product.skuItems.size() > 0)
					{
						LayoutInflater inflater = LayoutInflater.from(this);
						for (int i = 0; i < product.skuItems.size(); i++)
						{
							GroupProductStandard standardView = new GroupProductStandard(mContext);
							standardView.setTitle(product.skuItems.get(i).AttributeName);
							standardView.SetOnStandardValueChangedEvent(onStandardValueChangedEvent);
							standardView.setData(product.skuItems.get(i).attributeValue, selectSKUId);
							// Inflating with standardsView as root attaches a separator above each
							// attribute row.
							inflater.inflate(R.layout.ly_separator, standardsView);
							standardsView.addView(standardView);
							standardViewArray.add(standardView);
							// 添加型号的时候就下载对应型号的图片
							GroupSkuItemVo skuitem = product.skuItems.get(i);
							for (int j = 0; j < skuitem.attributeValue.size(); j++)
							{
								GroupAttributeValueVo value = skuitem.attributeValue.get(j);
								// The image URL is recorded only for values flagged to use their
								// own image. A blank URL is skipped for the initial poster, so the
								// product picture stays.
								if ("True".equalsIgnoreCase(value.UseAttributeImage))
								{
									SkuImageMap.put(value.ValueId, value.ImageUrl);
									if (selSkuValueList.contains(value.ValueId))
									{
										if ((value.ImageUrl != null) && (value.ImageUrl.trim().length() != 0))
											imageLoader.displayImage(value.ImageUrl, posterImageView, option);
									}
								}
							}
						}
						standardsView.invalidate();
						// Applies price, stock and disabled states to the initial selection before
						// the user touches anything.
						invalidateStandards();
					}
					else
					{
						// A product without attributes has no selection to compute, so the stock
						// label is set once here and the attribute container is hidden.
						if (operationType == 2)
							stockTextView.setText("库存：" + product.ActivityStock);
						else
							stockTextView.setText("库存：" + product.Stock);
						standardsView.setVisibility(View.GONE);
					}
				}
			}
			catch (Exception e)
			{
				showToast(R.string.data_parser_error);
				finish();
			}
		}

		// Without attribute rows the "selected" label is hidden. INVISIBLE keeps its space in the
		// layout.
		if (standardViewArray.size() <= 0)
		{
			findViewById(R.id.skuTextView).setVisibility(View.INVISIBLE);
		}

		stockEditText.clearFocus();

		stockEditText.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Removing the watcher before setText stops each correction from re-entering
				// onTextChanged. It is added back on every path.
				stockEditText.removeTextChangedListener(this);
				// When nothing is in stock the field is pinned to "0", whatever was typed.
				if (_stock == 0)
				{
					stockEditText.setText("0");
					stockEditText.setSelection(stockEditText.getText().toString().trim().length());
					stockEditText.addTextChangedListener(this);
					return;
				}
				else
				{
					if (s.length() > 0)
					{
						// Values above _stock are cut down and values of 0 or less become 1. For
						// example, with _stock 5, typing 8 gives "5" and typing 0 gives "1". The
						// cursor is then moved to the end.
						Integer stocknum = Integer.parseInt(s.toString());
						if (stocknum > _stock)
						{
							stockEditText.setText("" + _stock);
						}
						else if (stocknum <= 0)
						{
							stockEditText.setText("1");
						}
					}
					stockEditText.setSelection(stockEditText.getText().toString().trim().length());
					stockEditText.addTextChangedListener(this);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
			}

		});
	}

	/**
	 * No request is issued from this class, so the network callbacks do nothing.
	 */
	@Override
	protected void onHttpSuccess(int RequestCode, String content)
	{

	}

	@Override
	protected void onHttpFailed(int RequestCode, int ErrorCode, String ErrorMsg)
	{

	}

	@Override
	protected void onHttpTimeout(int RequestCode)
	{

	}

	/**
	 * 设置型号普通属性变更动作监听器，如：选中了某个属性，属性选中状态发生改变时候的回调函数
	 */
	private OnStandardValueChangedEvent onStandardValueChangedEvent = new OnStandardValueChangedEvent()
	{
		@Override
		public void OnChanged(String SkuValue)
		{
			// 检测下载对应型号的图片是否存在
			if (SkuImageMap.get(SkuValue) != null && (SkuImageMap.get(SkuValue).trim().length() != 0))
			{
				// Switching to a value with its own image updates the poster at once.
				imageLoader.displayImage(SkuImageMap.get(SkuValue), posterImageView, option);
			}

			// A quantity of 0, left over from an out-of-stock selection, is raised to 1 before
			// stock is recalculated for the new choice.
			if ("0".equals(stockEditText.getText().toString().trim()))
			{
				stockEditText.setText("1");
			}
			invalidateStandards();
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.addToCertButton://加入购物车
			{
				// Passes the JOIN_CART ordinal, 1, as the result type.
				submit(OpenType.JOIN_CART.ordinal());
				break;
			}
			case R.id.buyNowTextView://立即购买
			{
				submit(OpenType.BUY_NOW.ordinal());
				break;
			}
			case R.id.reduceStockButton://减号
			{
				changeQuantity(-1);
				break;
			}
			case R.id.raiseStockButton://加号
			{
				changeQuantity(1);
				break;
			}

			case R.id.submitTextView:
			{
				// The single submit button returns the type the caller opened the panel with.
				submit(operationType);
				break;
			}
			case R.id.imgBack:
				finish();
				break;
			case R.id.imgMore:
				showMenu(v);
				break;
		}
	}

	/**
	 * 提交
	 */
	private void submit(int _operationType)
	{
		String quantityStr = stockEditText.getText().toString().trim();
		// Empty, zero or negative quantities are rejected before any SKU lookup.
		if (quantityStr.isEmpty() || Integer.parseInt(quantityStr) <= 0)
		{
			showToast("数量选择有误！");
			return;
		}

		// In group-buy mode the quantity may not exceed the per-person limit. For example, with
		// StockGroup "2", a quantity of 3 is refused.
		if (operationType == 2)
		{
			if (Integer.parseInt(quantityStr) > Integer.parseInt(StockGroup))
			{
				showToast("购买数量不能超过每人限购数！");
				return;
			}
		}

		if (product.skuItems.size() > 0)
		{
			List<String> selValues = new ArrayList<String>();

			for (int i = 0; i < standardViewArray.size(); i++)
			{
				String selValue = standardViewArray.get(i).SelectedValue().trim();
				if (!selValue.isEmpty())
				{
					selValues.add(selValue);
				}
			}

			// Each attribute row must have a value. Rows with no selection are left out of
			// selValues, so the count falls short.
			if (selValues.size() < product.skuItems.size())
			{
				showToast(R.string.order_please_select_standard);
				return;
			}


			// Takes the first SKU whose underscore-split id contains every selected value id. For
			// example, with selections 101 and 205, "101_205" matches and "101_206" does not.
			for (int i = 0; i < product.skus.size(); i++)
			{
				GroupSkus sku = product.skus.get(i);

				String[] skuvids = sku.SkuId.split("_");
				List<String> skuvidsList = Arrays.asList(skuvids);
				if (skuvidsList.containsAll(selValues))
				{
					selectSKUId = sku.SkuId;
					break;
				}
			}
		}
		else
		{
			// Products without attributes use defaultSku and need positive product stock.
			selectSKUId = product.defaultSku.SkuId;
			int stock = Integer.parseInt(product.Stock.trim());
			if (stock <= 0)
			{
				showToast("库存不足");
				return;
			}
		}


		// Returns SKU id, chosen text, quantity and the action type to the caller, then closes.
		Intent intent = new Intent();
		intent.putExtra(INTENT_PARAM_SKU_ID, selectSKUId);
		intent.putExtra(INTENT_PARAM_SKU_TEXT, selectSKUText);
		intent.putExtra(INTENT_PARAM_STOCK, quantityStr);
		intent.putExtra(INTENT_PARAM_TYPE, _operationType);

		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 变更数量
	 * @param difference 变更差值
	 */
	private void changeQuantity(int difference)
	{
		// An empty field counts as 1 before the step is added. For example, pressing plus on an
		// empty field gives 2.
		int quantity = 1;
		if (stockEditText.getText().toString().trim().length() > 0)
		{
			quantity = Integer.parseInt(stockEditText.getText().toString().trim());
		}

		quantity += difference;

		// The result is clamped to the range 1 to _stock. When _stock is 0, plus gives 0 and the
		// watcher keeps it there.
		if (quantity < 1)
		{
			showToast("数量必须大于1");
			quantity = 1;
		}
		else if (quantity > _stock)
		{
			showToast("已达到库存上限");
			quantity = _stock;
		}

		stockEditText.setText("" + quantity);
	}


	/**
	 * 更新型号的选中状态
	 */
	// 灰掉没库存的型号，最关键的
	private void invalidateStandards()
	{
		// Collects the trimmed, non-empty selection of each attribute row. Rows without a value
		// are left out.
		List<String> selectedValueIds = new ArrayList<String>();
		Map<String, Integer> stockMap = new HashMap<String, Integer>();
		List<String> disabledValueIds = new ArrayList<String>();

		for (int i = 0; i < standardViewArray.size(); i++)
		{
			String selValue = standardViewArray.get(i).SelectedValue().trim();
			if (!selValue.isEmpty())
			{
				selectedValueIds.add(selValue);
			}
		}

		selectSKUText = "";
		// Takes the first matching value in each attribute, in attribute order, to build the
		// "selected" text.
		for (int i = 0; i < product.skuItems.size(); i++)
		{
			GroupSkuItemVo skuItem = product.skuItems.get(i);
			for (int j = 0; j < skuItem.attributeValue.size(); j++)
			{
				GroupAttributeValueVo attributeValue = skuItem.attributeValue.get(j);
				if (selectedValueIds.contains(attributeValue.ValueId))
				{
					selectSKUText += attributeValue.Value + " ";
					break;
				}
			}
		}

		TextView skuTextView = (TextView) findViewById(R.id.skuTextView);
		skuTextView.setText("已选：" + selectSKUText);

		// Each entry from Combination is later split on underscores into a group of selected value
		// ids and checked against the SKUs.
		String[] stringValuesArray = selectedValueIds.toArray(new String[selectedValueIds.size()]);
		Combination combination = new Combination(stringValuesArray);
		List<String> combinations = combination.getList();

		// _stock becomes the sum over SKUs containing every selected id. With no selection
		// containsAll is true for every SKU, so it first sums all of them.
		_stock = 0;
		for (int i = 0; i < product.skus.size(); i++)
		{
			GroupSkus sku = product.skus.get(i);

			String[] valueIds = sku.SkuId.split("_");

			// 设置价格
			if (selectedValueIds.size() >= product.skuItems.size())
			{
				// A price is shown only when every attribute has a value and this SKU contains all
				// of them.
				List<String> values = Arrays.asList(valueIds);
				if (values.containsAll(selectedValueIds))
				{
					if (operationType == 2)
						priceTextView.setText("¥" + sku.ActivityPrice);
					else
						priceTextView.setText("¥" + sku.SalePrice);
				}
			}

			// 统计每个单一型号值的库存量
			for (int j = 0; j < valueIds.length; j++)
			{
				// Sums each value id's stock over every SKU that uses it. For example, SKUs
				// c1_s1=0, c1_s2=3 and c2_s1=5 give c1 3, c2 5, s1 5 and s2 3.
				String attributeValueId = valueIds[j];
				if (stockMap.containsKey(attributeValueId))
				{
					int currentStock = stockMap.get(attributeValueId);
					currentStock += Integer.valueOf(operationType == 2 ? sku.ActivityStock : sku.Stock);
					stockMap.put(attributeValueId, currentStock);
				}
				else
					stockMap.put(attributeValueId, Integer.valueOf(operationType == 2 ? sku.ActivityStock : sku.Stock));
			}

			// Adds this SKU's stock to _stock only if it contains every selected value id.
			if (Arrays.asList(valueIds).containsAll(selectedValueIds))
			{
				if (operationType == 2)
					_stock += Integer.valueOf(sku.ActivityStock);
				else
					_stock += Integer.valueOf(sku.Stock);
			}
		}

		//如果库存为0，按钮变灰色不可用
		if (_stock <= 0)
		{
			// The button state uses the summed _stock before the no-selection override below
			// replaces it with product stock.
			tvSubmit.setBackgroundColor(Color.parseColor("#CCCCCC"));
			tvSubmit.setEnabled(false);
		}
		else
		{
			tvSubmit.setBackgroundColor(Color.parseColor("#FF0000"));
			tvSubmit.setEnabled(true);
		}

		// 没有选择任何型号下，使用全部库存数量
		if (!(selectedValueIds.size() > 0))
		{
			// With nothing selected, the product-level stock is shown and used as the quantity
			// limit.
			if (operationType == 2)
				_stock = Integer.parseInt(product.ActivityStock);
			else
				_stock = Integer.parseInt(product.Stock);
			stockTextView.setText("库存：" + _stock);
		}
		else
		{
			stockTextView.setText("库存：" + _stock);
		}

		// 重新设置购买数量
		if (!stockEditText.getText().toString().isEmpty()
				&& Integer.parseInt(stockEditText.getText().toString()) > _stock)
		{
			// The quantity is lowered to the new _stock when it exceeds it, with the cursor moved
			// to the end.
			stockEditText.setText("" + _stock);
			stockEditText.setSelection(stockEditText.getText().toString().trim().length());
		}


		// 计算没有库存的型号值
		for (Map.Entry<String, Integer> entry : stockMap.entrySet())
		{
			// A value is disabled overall when the SKUs that use it add up to 0 or less.
			if (!disabledValueIds.contains(entry.getKey()) && entry.getValue() <= 0)
			{
				disabledValueIds.add(entry.getKey());
			}
		}

		// For each group of selected ids, stock is summed per unselected value over the SKUs
		// containing that group. In the example above, with c1 and s2 selected, the group "c1"
		// covers c1_s1 and c1_s2, so s1 sums to 0 and is disabled.
		for (int i = 0; i < combinations.size(); i++)
		{
			stockMap.clear();
			String joinedValueIds = combinations.get(i);

			List<String> combinationValueIds = Arrays.asList(joinedValueIds.split("_"));
			for (int j = 0; j < product.skus.size(); j++)
			{
				GroupSkus sku = product.skus.get(j);

				List<String> tmpArray = Arrays.asList(sku.SkuId.split("_"));
				if (tmpArray.containsAll(combinationValueIds))
				{
					for (int k = 0; k < tmpArray.size(); k++)
					{
						String attributeValueId = tmpArray.get(k);
						// Selected values are skipped, so the user's own choices are never
						// disabled by this pass.
						if (selectedValueIds.contains(attributeValueId))
							continue;
						if (stockMap.containsKey(attributeValueId))
						{
							int currentStock = 0;
							if (operationType == 2)
								currentStock += stockMap.get(attributeValueId) + Integer.valueOf(sku.ActivityStock);
							else
								currentStock += stockMap.get(attributeValueId) + Integer.valueOf(sku.Stock);
							stockMap.put(attributeValueId, currentStock);
						}
						else if (operationType == 2)
							stockMap.put(attributeValueId, Integer.valueOf(sku.ActivityStock));
						else
							stockMap.put(attributeValueId, Integer.valueOf(sku.Stock));
					}
				}
			}

			for (Map.Entry<String, Integer> entry : stockMap.entrySet())
			{
				if (!disabledValueIds.contains(entry.getKey()) && entry.getValue() <= 0)
				{
					disabledValueIds.add(entry.getKey());
				}
			}
		}

		// 设置每一个型号下的型号值的有效性
		for (int i = 0; i < standardViewArray.size(); i++)
		{
			GroupProductStandard pds = standardViewArray.get(i);
			// Each row receives the full disabled list and matches it against its own values.
			pds.DisableStandardForIds(disabledValueIds);
		}
	}
}
