package com.ixletix.mall.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.BannerModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;

/**
 * Shows each banner as a single image, loaded at the width and height fixed when the adapter is
 * constructed.
 */
public class AdvertisingAdapter extends BaseListAdapter<BannerModel> {
	
	private int imageWidth;
	private int imageHeight;
	public AdvertisingAdapter(Context context, int width, int height) {
		super(context);
		this.imageWidth = width;
		this.imageHeight = height;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and attach a holder only for a new row; a recycled view already carries its
		// holder in its tag.
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.advertising_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		BannerModel item = getItem(position);
		bindData(item, (ViewHolder)convertView.getTag());
		return convertView;
	}
	
	/**
	 * 绑定数据
	 * @param model
	 * @param holder
	 */
	private void bindData(BannerModel model, ViewHolder holder) {
		// Every bind requests the image again, so a recycled row is refilled with this position's
		// banner.
		ImageLoadManager.getInstance().loadImage(holder.imageView, model.getImgUrl(), imageWidth, imageHeight, 0);
	}
	
	
	/**
	 * 界面元素承载器
	 *
	 */
	protected class ViewHolder {
		private ImageView imageView;
		public ViewHolder(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.advertising_img);
		}
	}
}
