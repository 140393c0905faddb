/*
 * Lists goods for the user to review. Each row shows the goods image, name and spec, plus an edit
 * field for the review. Every change to the field is trimmed and written back into that row's
 * model, so a typed review stays with its item while rows scroll and are reused.
 */
package com.ixletix.mall.ui.order.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.util.AppUtils;

public class EvaluateItemAdapter extends BaseListAdapter<ShoppingCartGoodsModel> {
	
	private int imageSize;
	
	public EvaluateItemAdapter(Context context) {
		super(context);
		// 62 dp converted to pixels for this screen; this is the size asked of the image loader.
		imageSize = AppUtils.dip2px(context, 62);
	}

	private void bindView(final ShoppingCartGoodsModel model, final ViewHolder holder) {
		
		ImageLoadManager.getInstance().loadImage(holder.iconImage, model.getPicUrl(), imageSize, 0);
		holder.nameText.setText(model.getName());
		// Both price factors are filled into the goods_spec string resource.
		holder.specText.setText(mContext.getString(R.string.goods_spec, model.getPriceFactor1(), model.getPriceFactor2()));
		
		// The row may have been bound to another item before: its watcher goes and its field shows this item's text.
		holder.evaluationEdit.removeTextChangedListener(holder.evaluationWatcher);
		// The old watcher is already removed and the new one is not yet added, so loading the
		// saved text does not write back into any model.
		holder.evaluationEdit.setText(model.getEvaluate());
		holder.evaluationWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Leading and trailing spaces are dropped in the model but stay in the field.
				model.setEvaluate(holder.evaluationEdit.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		holder.evaluationEdit.addTextChangedListener(holder.evaluationWatcher);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.evaluate_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		bindView(getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}
	
	protected class ViewHolder {
		
		private ImageView iconImage;
		private TextView nameText;
		private TextView specText;
		private EditText evaluationEdit;
		/**
		 * The watcher attached to evaluationEdit right now. It is kept so the next bind can remove
		 * it; otherwise a reused row would keep writing into the model of its earlier item.
		 */
		private TextWatcher evaluationWatcher;
		
		public ViewHolder(View view) {
			iconImage = (ImageView) view.findViewById(R.id.goods_icon_img);
			nameText = (TextView) view.findViewById(R.id.goods_name_text);
			specText = (TextView) view.findViewById(R.id.goods_spec_text);
			evaluationEdit = (EditText) view.findViewById(R.id.goods_evaluation_text);
		}
	}
}
