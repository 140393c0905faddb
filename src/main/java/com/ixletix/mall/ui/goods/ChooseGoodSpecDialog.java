/*
 * Shows a bottom-anchored panel where the user picks one value from each of a product's two
 * price-factor lists (shown as colour and type chips), fetches the price of that pair, then adds
 * it to the cart or starts a buy-now checkout. Callers pass the product id, both lists and a
 * listener through setData, choose the buttons with setType, and open the panel with showMenu.
 * Each chip tap moves the highlight and calls requestProductPrice. priceCallback passes only
 * replies that match the current pair to showPrice, which sets priceLoaded and selectedPrice;
 * addToCart and checkoutOrder refuse to run until both are set. Both actions first require a
 * session key, and each successful reply closes the panel through dismissMenu.
 */
package com.ixletix.mall.ui.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.OrderConfirmModel;
import com.ixletix.mall.model.OrderConfirmRootModel;
import com.ixletix.mall.model.ProductPriceMainModel;
import com.ixletix.mall.model.ProductPriceModel;
import com.ixletix.mall.ui.common.view.FlowLayout;
import com.ixletix.mall.ui.order.OrderConfirmActivity;
import com.ixletix.mall.ui.order.UpdateGoodsCountDialog;
import com.ixletix.mall.ui.order.view.GoodsCountLayout;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.Constants;

import java.util.List;

/**
 * 选择商品规格
 */
public class ChooseGoodSpecDialog extends Dialog implements View.OnClickListener {


    private View rootView;
    private View backgroundView;
    private RelativeLayout panelLayout;
    private RelativeLayout contentLayout;
    private ImageView goodsImage;
    private TextView priceText;
    private TextView surplusCountText;
    private TextView selectedMsgText;
    private FlowLayout colorLayout;
    private FlowLayout typeLayout;
    private ImageButton closeButton;
    private GoodsCountLayout countLayout;
    private Button addButton;
    private Button buyButton;
    /**
     * True while the panel is not on screen; showMenu acts only when it is true and dismissMenu
     * only when it is false, so a repeated call in the same state does nothing.
     */
    private boolean hidden = true;
    /**
     * Index of the highlighted colour chip; a chip tap uses it to find the previously highlighted
     * chip in colorLayout and reset it.
     */
    private int selectedColorIndex = 0;
    private int selectedTypeIndex = 0;
    private long productId;
    private ProductPriceModel selectedPrice;
    private String selectedColor;
    private String selectedType;
    /**
     * Cleared at the start of every price request and set only by showPrice, so it is false
     * between a selection change and a matching reply.
     */
    private boolean priceLoaded = false;//价格信息是否加载完成
    /**
     * Changed only by countUpdateListener and passed to AddCartClickListener.addGoods; the cart
     * and buy requests send countLayout.getCount() instead.
     */
    private int goodsCount = 1;//商品购买数量
    private AddCartClickListener addCartListener;

    /**
     * Anchors the window to the bottom, makes its background fully transparent, removes decor
     * padding and sets full width with content height, so the panel spans the screen edge to edge;
     * touching outside or pressing back cancels it.
     */
    public ChooseGoodSpecDialog(Context context) {
        super(context, R.style.alert_dialog);
        initViews();
        getWindow().setGravity(Gravity.BOTTOM);
        Drawable drawable = new ColorDrawable();
        drawable.setAlpha(0);
        getWindow().setBackgroundDrawable(drawable);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    private void initViews() {
        // Inflated with no parent and not yet attached; showMenu installs it as the window content
        // on first show.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.choose_good_spec_dialog, null);
        backgroundView = rootView.findViewById(R.id.bg_view);
        panelLayout = (RelativeLayout) rootView.findViewById(R.id.panel);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
        goodsImage = (ImageView) rootView.findViewById(R.id.goods_img);
        priceText = (TextView) rootView.findViewById(R.id.goods_price_text);
        surplusCountText = (TextView) rootView.findViewById(R.id.goods_surplus_count);
        selectedMsgText = (TextView) rootView.findViewById(R.id.goods_selected_msg);
        colorLayout = (FlowLayout) rootView.findViewById(R.id.goods_color_layout);
        typeLayout = (FlowLayout) rootView.findViewById(R.id.goods_type_layout);
        closeButton = (ImageButton) rootView.findViewById(R.id.goods_close_btn);
        countLayout = (GoodsCountLayout) rootView.findViewById(R.id.good_count_layout);
        addButton = (Button) rootView.findViewById(R.id.add_btn);
        buyButton = (Button) rootView.findViewById(R.id.buy_btn);
        // The background, close, count and both action buttons all route through this class's
        // onClick, which switches on the view id.
        backgroundView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        countLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * Type 0 shows both buttons with their own labels and backgrounds, 1 shows only the add button
     * labelled "ok", 2 shows only the buy button labelled "ok" on the green background; any other
     * value leaves the buttons unchanged.
     */
    private void setButtonState(int type) {
        switch (type) {
            case 0:
                addButton.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.VISIBLE);
                addButton.setText(R.string.goods_add_cart);
                addButton.setBackgroundResource(R.drawable.green_bg_selector);
                buyButton.setText(R.string.goods_shop_now);
                buyButton.setBackgroundResource(R.drawable.black_bg_selector);
                break;//购物车+立即购买
            case 1:
                addButton.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.GONE);
                addButton.setText(R.string.ok);
                break;//购物车
            case 2:
                addButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setText(R.string.ok);
                buyButton.setBackgroundResource(R.drawable.green_bg_selector);
                break;//立即购买
        }
    }

    //跳转到结算界面
    private void navigateToOrderConfirm(OrderConfirmModel item) {
        Intent intent = new Intent();
        intent.setClass(getContext(), OrderConfirmActivity.class);
        // The order confirm screen receives the model under "order_list_item", with the order type
        // marked as buy-now.
        intent.putExtra("order_list_item", item);
        intent.putExtra("order_type", Constants.KEY_ORDER_TYPE_BUY_NOW);
        getContext().startActivity(intent);
    }

    private void showPrice(ProductPriceModel price) {
        // A null price means the server returned no product for the chosen pair; priceLoaded stays
        // false from the request, so add and buy keep refusing.
        if (price == null) {
            Toast.makeText(getContext(), "没有该种规格商品，请选择其他商品！", Toast.LENGTH_SHORT).show();
            return;
        }
        priceLoaded = true;
        selectedPrice = price;
        // A picture URL gets a query suffix asking for a 200x200 thumbnail; an empty URL falls
        // back to a bundled placeholder image.
        if (!TextUtils.isEmpty(price.getPicUrl())) {
            /**加载商品图片*/
            ImageLoadManager.getInstance().loadImage(goodsImage, price.getPicUrl() + "?imageMogr2/thumbnail/200x200", 0);
        } else {
            goodsImage.setImageResource(R.drawable.rew_03);
        }
        // The price is formatted by AppUtils.moneyFormat and inserted into the money template;
        // stock and the chosen pair fill the next two labels.
        priceText.setText(getContext().getString(R.string.money, AppUtils.moneyFormat(price.getPrice())));
        surplusCountText.setText(getContext().getString(R.string.reserve, price.getNum()));
        selectedMsgText.setText(getContext().getString(R.string.has_choose, price.getPriceFactor1(), price.getPriceFactor2()));
    }

    /**
     * Adds one text chip per name in list order and highlights the first; an empty or null list
     * adds no chips and leaves selectedColor unchanged.
     */
    private void showColorOptions(List<String> priceFactor1List) {
        if (priceFactor1List == null || priceFactor1List.isEmpty())
            return;
        selectedColor = priceFactor1List.get(0);
        int priceFactor1Size = priceFactor1List.size();
        for (int i = 0; i < priceFactor1Size; i++) {
            final String colorName = priceFactor1List.get(i);
            TextView button = new TextView(getContext());
            button.setPadding(20, 15, 20, 15);
            button.setTextSize(13);
            button.setText(colorName);
            final int position = i;
            button.setTag(Integer.valueOf(i));
            button.setBackgroundResource(i == 0 ? R.drawable.good_color_corner_sel : R.drawable.good_color_corner_nor);
            button.setTextColor(getContext().getResources().getColor(i == 0 ? R.color.white : R.color.content));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chip that is already selected does nothing, so no duplicate
                    // price request is sent.
                    if (selectedColorIndex == position)
                        return;
                    selectedColor = colorName;
                    v.setBackgroundResource(R.drawable.good_color_corner_sel);
                    ((TextView) v).setTextColor(getContext().getResources().getColor(R.color.white));
                    // Because chips are added in list order, the child at selectedColorIndex is
                    // the previously highlighted chip; it goes back to the normal background and
                    // text colour before the index moves.
                    colorLayout.getChildAt(selectedColorIndex).setBackgroundResource(R.drawable.good_color_corner_nor);
                    ((TextView) (colorLayout.getChildAt(selectedColorIndex))).setTextColor(getContext().getResources().getColor(R.color.content));
                    selectedColorIndex = position;
                    // Every change of colour asks again for the price of the new pair.
                    requestProductPrice();
                }
            });
            colorLayout.addView(button);
        }
    }

    /**
     * Works like showColorOptions for the second factor, with a slightly larger text size and its
     * own index and selection fields.
     */
    private void showTypeOptions(List<String> priceFactor2List) {
        if (priceFactor2List == null || priceFactor2List.isEmpty())
            return;
        selectedType = priceFactor2List.get(0);
        int priceFactor2Size = priceFactor2List.size();
        for (int i = 0; i < priceFactor2Size; i++) {
            final String typeName = priceFactor2List.get(i);
            TextView button = new TextView(getContext());
            button.setPadding(20, 15, 20, 15);
            button.setTextSize(14);
            button.setText(typeName);
            final int position = i;
            button.setTag(Integer.valueOf(i));
            button.setBackgroundResource(i == 0 ? R.drawable.good_color_corner_sel : R.drawable.good_color_corner_nor);
            button.setTextColor(getContext().getResources().getColor(i == 0 ? R.color.white : R.color.content));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTypeIndex == position)
                        return;
                    selectedType = typeName;
                    v.setBackgroundResource(R.drawable.good_color_corner_sel);
                    ((TextView) v).setTextColor(getContext().getResources().getColor(R.color.white));
                    // The child at selectedTypeIndex is the previously selected type chip, so it
                    // is reset before the index moves to the tapped one.
                    typeLayout.getChildAt(selectedTypeIndex).setBackgroundResource(R.drawable.good_color_corner_nor);
                    ((TextView) (typeLayout.getChildAt(selectedTypeIndex))).setTextColor(getContext().getResources().getColor(R.color.content));
                    selectedTypeIndex = position;
                    requestProductPrice();
                }
            });
            typeLayout.addView(button);
        }
    }

    private Animation createSlideInAnimation() {
        // Moves the panel up by its own full height (from a y offset of 1.0 to 0.0) over 500 ms.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(500);
        return trans;
    }

    private Animation createFadeInAnimation() {
        AlphaAnimation alpha = new AlphaAnimation(0, 1.0f);
        alpha.setDuration(500);
        return alpha;
    }

    /**
     * Runs the slide-out and fade-out together; dismissMenu calls this before it dismisses the
     * dialog.
     */
    private void playHideAnimation() {
        panelLayout.startAnimation(createSlideOutAnimation());
        backgroundView.startAnimation(createFadeOutAnimation());
    }

    private Animation createSlideOutAnimation() {
        // Moves the panel down by its parent's height; setFillAfter keeps it in the end position
        // until the dialog is dismissed.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        trans.setDuration(500);
        trans.setFillAfter(true);
        return trans;
    }

    private Animation createFadeOutAnimation() {
        // Fades the background from opaque to transparent over 500 ms and holds the transparent
        // state afterwards.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0);
        alpha.setDuration(500);
        alpha.setFillAfter(true);
        return alpha;
    }

    /**
     * Sends the product id and the current pair; add and buy are refused until the reply reaches
     * showPrice.
     */
    private void requestProductPrice() {
        priceLoaded = false;
        JSONObject paramJson = new JSONObject();
        paramJson.put("productIdx", productId);
        paramJson.put("priceFactor1", selectedColor);
        paramJson.put("priceFactor2", selectedType);
        HttpRequestURL httpRequest = new HttpRequestURL(
                UrlConfig.GOODS_PRICE_URL);
        HttpRequestManager.sendRequest(httpRequest, paramJson, priceCallback,
                ProductPriceMainModel.class);
    }

    private HttpRequestCallBack<ProductPriceMainModel> priceCallback = new HttpRequestCallBack<ProductPriceMainModel>() {
        @Override
        public void onRequestSuccess(ProductPriceMainModel data,
                                     boolean isCached) {
            onPriceLoaded(data, isCached);

        }

        public void onPriceLoaded(ProductPriceMainModel data,
                                  boolean isCached) {
            // For example, if the user taps red and then blue before red's reply arrives, that
            // reply carries factor1 red while selectedColor is blue, so it is ignored. A null
            // price skips this check and reaches showPrice, which shows a toast.
            ProductPriceModel price = data.getProductPrice();
            // A late answer for an earlier colour or type is dropped, so the price stays the chosen spec's.
            if (price != null && !(TextUtils.equals(price.getPriceFactor1(), selectedColor)
                    && TextUtils.equals(price.getPriceFactor2(), selectedType)))
                return;
            showPrice(price);
        }

        @Override
        public void onRequestFailed(String message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the hide animation plays through dismissMenu instead of the
        // dialog closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismissMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void dismissMenu() {
        if (!hidden) {
            playHideAnimation();
            // The dialog is dismissed and hidden is set to true 300 ms after the hide animation
            // starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    hidden = true;
                }
            }, 300);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_view:
            case R.id.goods_close_btn:
                dismissMenu();
                break;
            case R.id.add_btn://加入购物车
                // An empty session key sends the user to the login screen instead of carrying out
                // the action.
                if (TextUtils.isEmpty(MallApplication.getInstance().getSessionKey())) {
                    AppUtils.toLoginActivity(getContext());
                } else {
                    addToCart();
                }
                break;
            case R.id.buy_btn://立即购买
                if (TextUtils.isEmpty(MallApplication.getInstance().getSessionKey())) {
                    AppUtils.toLoginActivity(getContext());
                } else {
                    checkoutOrder();
                }
                break;
            case R.id.good_count_layout:
                // The count layout receives countUpdateListener, which gets the count the user
                // picks.
                countLayout.onClick(countUpdateListener);
                break;
        }
    }

    /**
     * 加入购物车
     */
    private void addToCart() {
        // Refuses until a price for the current pair has loaded, and refuses a count of zero; the
        // request sends the id, both factors and the count, and its reply is read as a plain
        // string.
        if (!priceLoaded) {
            Toast.makeText(getContext(), getContext().getString(R.string.no_goods_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        if (countLayout.getCount() == 0) {
            Toast.makeText(getContext(), getContext().getString(R.string.choose_goods_num_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject paramJson = new JSONObject();
        paramJson.put("idx", productId);
        paramJson.put("priceFactor1", selectedColor);
        paramJson.put("priceFactor2", selectedType);
        paramJson.put("num", countLayout.getCount());
        HttpRequestURL httpRequest = new HttpRequestURL(
                UrlConfig.ADD_SHOP_CAR_URL);
        HttpRequestManager.sendRequest(httpRequest, paramJson,
                addCartCallback, String.class);
    }

    /**
     * Call before showMenu: chips are appended to both layouts, the listener is stored, and the
     * price for the first colour and first type is requested.
     */
    public void setData(long productId, List<String> colorList, List<String> typeList, final AddCartClickListener addCartListener) {
        this.productId = productId;
        this.addCartListener = addCartListener;
        showColorOptions(colorList);
        showTypeOptions(typeList);
        // Both lists are read at index 0, so each must hold at least one entry.
        selectedColor = colorList.get(0);
        selectedType = typeList.get(0);
        requestProductPrice();
    }

    private HttpRequestCallBack<String> addCartCallback = new HttpRequestCallBack<String>() {
        @Override
        public void onRequestSuccess(String data, boolean isCached) {
            onAddCartSuccess(data, isCached);

        }

        // Closes the panel, reports success to the listener with goodsCount, and notifies
        // ORDER_CHANGE_URI so content observers registered on it are told the cart changed.
        public void onAddCartSuccess(String data, boolean isCached) {
            dismissMenu();
            Toast.makeText(getContext(), getContext().getString(R.string.add_to_car_success), Toast.LENGTH_SHORT).show();
            if (addCartListener != null)
                addCartListener.addGoods(goodsCount);
            getContext().getContentResolver().notifyChange(Constants.ORDER_CHANGE_URI, null);
        }

        @Override
        public void onRequestFailed(String message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Called after a successful add to cart, with the last count picked in the count dialog.
     */
    public interface AddCartClickListener {
        public void addGoods(int count);
    }

    /**
     * 立即购买
     */
    private void checkoutOrder() {
        // Uses the same guards as addToCart; selectedPrice is non-null here because showPrice sets
        // it together with priceLoaded. Each plural key carries this one product's single value.
        if (!priceLoaded) {
            Toast.makeText(getContext(), getContext().getString(R.string.no_goods_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        if (countLayout.getCount() == 0) {
            Toast.makeText(getContext(), getContext().getString(R.string.choose_goods_num_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject paramJson = new JSONObject();
        paramJson.put("productIdxs", productId);
        paramJson.put("priceFactor1s", selectedColor);
        paramJson.put("priceFactor2s", selectedType);
        paramJson.put("nums", countLayout.getCount());
        paramJson.put("prices", selectedPrice.getPrice());
        HttpRequestURL httpRequest = new HttpRequestURL(
                UrlConfig.BUY_NOW);
        HttpRequestManager.sendRequest(httpRequest, paramJson,
                validateCallback, OrderConfirmRootModel.class);
    }

    /**
     * Stores the picked count and shows it again in countLayout.
     */
    private UpdateGoodsCountDialog.UpdateCountListener countUpdateListener = new UpdateGoodsCountDialog.UpdateCountListener() {
        @Override
        public void update(int count) {
            goodsCount = count;
            countLayout.initCount(count);
        }
    };
     private HttpRequestCallBack<OrderConfirmRootModel> validateCallback = new HttpRequestCallBack<OrderConfirmRootModel>() {
        @Override
        public void onRequestSuccess(OrderConfirmRootModel data,
                                     boolean isCached) {
            onValidateSuccess(data, isCached);

        }

        // Closes the panel and opens the order confirm screen with the order model the server
        // returned.
        public void onValidateSuccess(OrderConfirmRootModel data,
                                      boolean isCached) {
            dismissMenu();
            navigateToOrderConfirm(data.getMyShopCarDto());
        }

        @Override
        public void onRequestFailed(String message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * 设置按钮类型 0购物车+立即购买 1购物车 2立即购买
     */
    public void setType(int type) {
        setButtonState(type);
    }

    /**
     * Sets the content background to white, starts the fade-in and slide-in, shows the dialog, and
     * only then installs rootView as the window content.
     */
    public void showMenu() {
        if (hidden) {
            contentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            backgroundView.startAnimation(createFadeInAnimation());
            panelLayout.startAnimation(createSlideInAnimation());
            show();
            getWindow().setContentView(rootView);
            hidden = false;
        }
    }
}
