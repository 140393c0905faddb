/*
 * Shows a list of payment methods, each with an icon, a name and a selection mark; only the row at
 * chooseIndex shows the chosen image. Setting the index redraws the list so the mark moves, and
 * the owner reads it back to learn which method was picked.
 */
package com.ixletix.mall.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.model.PayTypeModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;

public class PayAdapter extends BaseListAdapter<PayTypeModel> {

    /**
     * Defaults to 0, so the first method is marked before any choice; it is not bounds-checked, so
     * an index outside the data marks no row.
     */
    private int chooseIndex = 0;

    public PayAdapter(Context context) {
        super(context);
    }

    private void bindItem(int position, PayTypeModel model, ViewHolder holder) {
        holder.iconImg.setImageResource(model.getResId());
        holder.nameText.setText(model.getMethodName());

        // Every bind sets one of the two images, so a recycled row never keeps an old mark.
        if (position == chooseIndex) {
            holder.chooseImg.setImageResource(R.drawable.zf_20);
        } else {
            holder.chooseImg.setImageResource(R.drawable.zf_14);
        }
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    public void setChooseIndex(int chooseIndex) {
        this.chooseIndex = chooseIndex;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        PayTypeModel item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindItem(position, item, holder);
        return convertView;
    }

    protected class ViewHolder {
        private ImageView iconImg;
        private TextView nameText;
        private ImageView chooseImg;

        public ViewHolder(View view) {
            iconImg = (ImageView) view.findViewById(R.id.icon_img);
            nameText = (TextView) view.findViewById(R.id.name_text);
            chooseImg = (ImageView) view.findViewById(R.id.choose_img);
        }
    }
}
