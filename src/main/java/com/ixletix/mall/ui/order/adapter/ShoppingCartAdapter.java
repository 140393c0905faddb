/*
 * Binds shopping cart rows showing each item's checkbox, image, name, spec, price and count, and
 * lets the user tick an item, change its count or delete it. Ticking writes the choice into the
 * model and tells the CheckedChangeListener. Changing the count goes through a dialog that updates
 * the model and the row, tells the listener, then sends the new count to the server, whose success
 * broadcasts a change on ORDER_CHANGE_URI. Deletion is handed to the RemoveGoodsListener with the
 * row position. Both listeners are set after construction; the checked listener is called without
 * a null check, so it must be set before rows are ticked or counts changed.
 */
package com.ixletix.mall.ui.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.ui.common.adapter.BaseListAdapter;
import com.ixletix.mall.ui.order.UpdateGoodsCountDialog;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.Constants;

public class ShoppingCartAdapter extends BaseListAdapter<ShoppingCartGoodsModel> {

    // 商品选中状态监听
    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isChecked);

        void onCountChanged();
    }

    // 删除商品监听
    public interface RemoveGoodsListener {
        void removeGoods(int index);
    }

    /**
     * Target size in pixels for each goods image, converted from 90dp once in the constructor.
     */
    private int imageSize;

    /**
     * Shared by every count update; it ignores the returned model and only broadcasts a change so
     * observers can reload the cart, and shows the failure message otherwise.
     */
    private HttpRequestCallBack<ShoppingCartGoodsModel> updateCallback = new HttpRequestCallBack<ShoppingCartGoodsModel>() {

        @Override
        public void onRequestSuccess(ShoppingCartGoodsModel model,
                                     boolean isCached) {
            handleUpdated(model, isCached);
        }

        protected void handleUpdated(ShoppingCartGoodsModel model, boolean isCached) {
            // 通知购物车数据变化
            mContext.getContentResolver().notifyChange(
                    Constants.ORDER_CHANGE_URI, null);
        }

        @Override
        public void onRequestFailed(String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

    };
    private CheckedChangeListener checkedChangeListener;
    private RemoveGoodsListener removeListener;

    public ShoppingCartAdapter(Context context) {
        super(context);
        //图片大小为90dp
        imageSize = AppUtils.dip2px(context, 90);
    }

    /**
     * The checkbox listener is swapped in before setChecked so that, on a recycled view, setting
     * the state cannot fire the previous item's listener; if the state does change, the new
     * listener only writes the same value back and notifies the owner.
     */
    private void bindItem(final int position, final CartItemViewHolder holder) {
        final ShoppingCartGoodsModel goods = getItem(position);
        holder.chooseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                goods.setChoose(isChecked);
                checkedChangeListener.onCheckedChanged(isChecked);
            }
        });
        holder.chooseCheckBox.setChecked(goods.isChoose());
        //商品图片
        ImageLoadManager.getInstance().loadImage(holder.goodIcon, goods.getPicUrl(), imageSize, 0);
        //商品名称
        holder.goodName.setText(goods.getName());
        //规格
        holder.goodSpec
                .setText(mContext.getString(R.string.goods_spec,
                        goods.getPriceFactor1(), goods.getPriceFactor2()));
        //价格
        holder.goodPrice.setText(mContext.getString(R.string.money,
                AppUtils.moneyFormat(goods.getPrice())));
        //数量
        holder.goodCount.setText(mContext.getString(R.string.goods_count,
                goods.getNum()));
        //修改菜品数量的dialog
        holder.goodCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUpdateCountDialog(goods, holder);
            }
        });
        //删除
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

            // Reports the position captured when this row was last bound; the owner performs the
            // actual removal.
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    removeListener.removeGoods(position);
                }
            }
        });
    }

    //更新菜品数量
    private void updateGoodsNum(ShoppingCartGoodsModel goods) {
        // Sends the product idx, both price factors and the new count; the model was already
        // changed locally, so the row keeps the new count even if the request fails.
        JSONObject json = new JSONObject();
        json.put("idx", goods.getProductIdx());
        json.put("priceFactor1", goods.getPriceFactor1());
        json.put("priceFactor2", goods.getPriceFactor2());
        json.put("num", goods.getNum());
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.URL_UPDATE_PRODUCT_NUM), json,
                updateCallback, ShoppingCartGoodsModel.class);
    }

    /**
     * Presets the dialog to the current count. On update, the model and this row's text change at
     * once, the owner recomputes through onCountChanged, and only then is the server request sent.
     */
    private void showUpdateCountDialog(final ShoppingCartGoodsModel goods,
                                       final CartItemViewHolder holder) {
        final UpdateGoodsCountDialog dialog = new UpdateGoodsCountDialog(mContext);
        dialog.setCount(goods.getNum());
        dialog.setListener(new UpdateGoodsCountDialog.UpdateCountListener() {

            @Override
            public void update(int count) {
                goods.setNum(count);
                holder.goodCount.setText(mContext.getString(
                        R.string.goods_count, goods.getNum()));
                checkedChangeListener.onCountChanged();
                updateGoodsNum(goods);
            }
        });
        dialog.show();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.shopping_cart_item, null);
            convertView.setTag(new CartItemViewHolder(convertView));
        }
        // Reuses the CartItemViewHolder from the tag; bindItem looks up the item by position
        // itself.
        CartItemViewHolder holder = (CartItemViewHolder) convertView.getTag();
        bindItem(position, holder);
        return convertView;
    }

    private class CartItemViewHolder {

        private CheckBox chooseCheckBox;
        private ImageView goodIcon;
        private TextView goodName;
        private TextView goodSpec;
        private TextView goodPrice;
        private TextView goodCount;
        private LinearLayout deleteLayout;

        public CartItemViewHolder(View view) {
            chooseCheckBox = (CheckBox) view.findViewById(R.id.choose_checkbox);
            goodIcon = (ImageView) view.findViewById(R.id.good_icon_img);
            goodName = (TextView) view.findViewById(R.id.good_name_text);
            goodSpec = (TextView) view.findViewById(R.id.good_spec_text);
            goodPrice = (TextView) view.findViewById(R.id.good_price_text);
            goodCount = (TextView) view.findViewById(R.id.good_count_text);
            deleteLayout = (LinearLayout) view.findViewById(R.id.delete_layout);
        }
    }

    public void setChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setRemoveListener(RemoveGoodsListener removeListener) {
        this.removeListener = removeListener;
    }
}
