package com.ixletix.mall.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.BannerModel;
import com.ixletix.mall.model.MainGoodsModel;
import com.ixletix.mall.model.SuggestProductModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.ui.goods.GoodsDetailActivity;
import com.ixletix.mall.ui.main.view.CustomerGridView;
import com.ixletix.mall.util.AppUtils;

import java.util.List;

/**
 * 商城列表 适配器
 *
 */
public class MainGoodsAdapter extends BaseListAdapter<MainGoodsModel> {

	/**
	 * View type ids must stay within 0 to getViewTypeCount() minus 1, which is 0 and 1 here.
	 */
	private final int suggestType = 0;
	private final int advertisingType = 1;
	private int advertisingImgWidth;
	private int advertisingImgHeight;
	private int suggestImgWidth;
	private int suggestImgHeight;
	public MainGoodsAdapter(Context context) {
		super(context);
	}
	
	/**
	 * 启动商品详情界面
	 * @param productId
	 */
	private void startGoodsDetail(long productId) {
		Intent intent = new Intent(mContext, GoodsDetailActivity.class);
		// Uses the same key and long type as the product link in handleBannerClick.
		intent.putExtra("product_id", productId);
		mContext.startActivity(intent);
	}
	
	@Override
	public int getItemViewType(int position) {
		MainGoodsModel item = getItem(position);
		// A row without a banner is treated as a suggestion grid; any row with a banner is treated
		// as an advertisement.
		if (null == item.getBanner()) {
			return suggestType;
		} else {
			return advertisingType;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new view, whether or not a convertView was passed in, so each row
		// gets a new holder and a grid with no adapter.
		int viewType = getItemViewType(position);
		if (viewType == suggestType) {
			convertView = layoutInflater.inflate(R.layout.suggest_goods_item, null);
			convertView.setTag(new SuggestViewHolder(convertView));
		} else {
			convertView = layoutInflater.inflate(R.layout.advertising_item, null);
			convertView.setTag(new AdvertisingViewHolder(convertView));
		}
		if (viewType == suggestType) {
			MainGoodsModel item = getItem(position);
			bindSuggest(item.getSuggestList(), (SuggestViewHolder)convertView.getTag());
		} else {
			bindAdvertising(getItem(position).getBanner(), (AdvertisingViewHolder)convertView.getTag());
		}
		return convertView;
	}
	
	/**
	 * 绑定推荐商品
	 * @param list
	 * @param holder
	 */
	private void bindSuggest(List<SuggestProductModel> list, SuggestViewHolder holder) {
		final SecondSuggestProductAdapter itemAdapter;
		// A grid that already has an adapter keeps it and only gets new data.
		if (null == holder.gridView.getAdapter()) {
			itemAdapter = new SecondSuggestProductAdapter(mContext, suggestImgWidth, suggestImgHeight);
			holder.gridView.setAdapter(itemAdapter);
		} else {
			itemAdapter = (SecondSuggestProductAdapter) holder.gridView.getAdapter();
		}
		itemAdapter.setDataList(list);
		// The listener is replaced on each bind, so it always reads from the adapter that holds
		// this row's list.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startGoodsDetail(itemAdapter.getItem(position).getProductIdx());
			}
		});
	}
	
	/**
	 * 跳转至Banner页
	 * @param model
	 */
	private void handleBannerClick(BannerModel model){
		Intent intent = null;		
		// Link type 1 opens linkParam in the web view. Type 2 treats linkParam as a product id.
		// Any other type does nothing on click.
		switch (model.getLinkType()) {
			case 1:
				AppUtils.toWebViewActivity(mContext, "", model.getLinkParam());
				break;
			case 2:
				intent = new Intent(mContext, GoodsDetailActivity.class);
				// Long.parseLong throws NumberFormatException if linkParam is not a whole number.
				intent.putExtra("product_id", Long.parseLong(model.getLinkParam()));
				mContext.startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * 绑定广告
	 * @param model
	 * @param holder
	 */
	private void bindAdvertising(final BannerModel model, AdvertisingViewHolder holder) {
		ImageLoadManager.getInstance().loadImage(holder.imageView, model.getImgUrl(), advertisingImgWidth, advertisingImgHeight, 0);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBannerClick(model);
			}
		});
	}
	
	/**
	 * 设置广告图高宽
	 * @param width
	 * @param height
	 */
	public void setAdvertisingImgParams(int width, int height) {
		// Banner holders read these sizes when they are created, and every bind reads them again.
		// Set them before the list is shown.
		this.advertisingImgWidth = width;
		this.advertisingImgHeight = height;
	}
	
	/**
	 * 设置推荐图高宽
	 * @param width
	 * @param height
	 */
	public void setSuggestImgParams(int width, int height) {
		// These sizes are passed only when a grid is given a new SecondSuggestProductAdapter;
		// grids that already have an adapter keep the sizes it was built with.
		this.suggestImgWidth = width;
		this.suggestImgHeight = height;
	}
	
	/**
	 * 推荐界面元素承载器
	 *
	 */
	protected class SuggestViewHolder {
		private CustomerGridView gridView;
		public SuggestViewHolder(View convertView) {
			gridView = (CustomerGridView) convertView.findViewById(R.id.second_recommend_gridview);
		}
	}
	
	/**
	 * 广告界面元素承载器
	 *
	 */
	protected class AdvertisingViewHolder {
		private ImageView imageView;
		public AdvertisingViewHolder(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.advertising_img);
			imageView.setMinimumWidth(advertisingImgWidth);
			imageView.setMinimumHeight(advertisingImgHeight);
		}
	}

	
}
