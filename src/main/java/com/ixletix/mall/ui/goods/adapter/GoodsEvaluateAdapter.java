/*
 * Fills each evaluation row from one EvaluateModel. getView either inflates a new row or reuses a
 * recycled one, and keeps the row's child views in a ViewHolder stored as the view tag. bindView
 * then copies the model's avatar, name, time, content and two price factors into those views. The
 * avatar size is computed once in the constructor and passed to every image load.
 */
package com.ixletix.mall.ui.goods.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.EvaluateModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.ui.common.view.RoundImageView;
import com.ixletix.mall.util.AppUtils;

public class GoodsEvaluateAdapter extends BaseListAdapter<EvaluateModel> {
    
    /**
     * Pixel size passed to every avatar load. It is set once in the constructor from a 30 dip
     * value, so it follows screen density.
     */
    private int imageSize;
    
    /**
     * Resolves the six child views once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    protected class ViewHolder {
        private RoundImageView  headerImg;
        private TextView  mobileText;
        private TextView  timeText;
        private TextView  evaluationText;
        private TextView  tasteText;
        private TextView  weightText;
        
        public ViewHolder(View v) {
            headerImg = (RoundImageView) v.findViewById(R.id.header_img);
            mobileText = (TextView) v.findViewById(R.id.mobile_text);
            timeText = (TextView) v.findViewById(R.id.time_text);
            evaluationText = (TextView) v.findViewById(R.id.evaluation_text);
            tasteText = (TextView) v.findViewById(R.id.taste_text);
            weightText = (TextView) v.findViewById(R.id.weight_text);
        }
    }

    public GoodsEvaluateAdapter(Context context) {
        super(context);
        imageSize = AppUtils.dip2px(context, 30.0F);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. A recycled view is cast back
        // through its tag, so every row this adapter hands out must come from this inflate branch.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.goods_evaluate_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(getItem(position), holder);
        return convertView;
    }
    
    private void bindView(EvaluateModel model, ViewHolder holder) {
        // No image load is issued when the picture url is null or empty; the row shows the default
        // avatar instead of a recycled one.
        if (!TextUtils.isEmpty(model.getUserPicUrl())) {
            ImageLoadManager.getInstance().loadImage(holder.headerImg, model.getUserPicUrl(), imageSize, 0);
        } else {
            holder.headerImg.setImageResource(R.drawable.rew_03);
        }
        holder.mobileText.setText(model.getUserName());
        // The update time is shown with the full date down to seconds.
        holder.timeText.setText(AppUtils.formatTime("yyyy-MM-dd HH:mm:ss", model.getUpdateTime()));
        holder.evaluationText.setText(model.getContent());
        // priceFactor2 fills the taste label and priceFactor1 the weight label, each as a format
        // argument of its string resource.
        holder.tasteText.setText(mContext.getString(R.string.goods_taste, model.getPriceFactor2()));
        holder.weightText.setText(mContext.getString(R.string.goods_weight, model.getPriceFactor1()));
    }
}
