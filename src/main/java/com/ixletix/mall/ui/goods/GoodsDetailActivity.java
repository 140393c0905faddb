/*
 * Shows one product's details. loadProductId reads the product id from the intent and requests the
 * detail; the callback stores the result in goodsDetails and fills the picture carousel, name,
 * price, parameter rows and the HTML description. A separate cart request totals item counts into
 * the badge. It runs at start when a session key exists, after any RESULT_OK, and whenever the
 * login content observer fires. The add-to-cart, buy-now and property clicks all open one spec
 * dialog, which needs goodsDetails loaded first. The login observer registered in onCreate is
 * unregistered in onDestroy.
 */
package com.ixletix.mall.ui.goods;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.GoodsDetailsEntity;
import com.ixletix.mall.model.GoodsModel;
import com.ixletix.mall.model.GoodsPictureModel;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.model.ShoppingCartModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.common.view.scrollloop.AutoScrollPlayView;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @Description 商品详情界面
 */
public class GoodsDetailActivity extends BaseActivity {
	/**
	 * Read from the intent extra, -1 when absent, and passed on unchanged to the evaluation
	 * screen.
	 */
	private long productId; // 商品id
	private AutoScrollPlayView playView;
	private TextView nameView, introduceView, priceView;
	private TextView addCartView, shopNowView, countView;
	private WebView detailsWebView;
	private LinearLayout specKeyLayout, specValueLayout;

	/**
	 * Null until the detail request succeeds; showSpecMenu does nothing while it or its product is
	 * null.
	 */
	GoodsDetailsEntity goodsDetails;
    /**
     * Created by showSpecMenu and kept, so later clicks can just change its type and show it
     * again.
     */
    private ChooseGoodSpecDialog specDialog;
	/**
	 * @Description: 加载商品id
	 */
	private void loadProductId() {
		productId = getIntent().getLongExtra("product_id", -1);
		// Sent as text, so a missing extra requests product -1.
		requestGoodsDetail(String.valueOf(productId));
	}

	/**
	 * 弹出规格选择菜单
	 * 
	 * @param type
	 *            从哪点击的
	 */
    private void showSpecMenu(int type) {
        // The dialog is filled from this product's index and the two price factors, so nothing
        // opens before the detail has loaded.
        if (goodsDetails!=null && goodsDetails.getProduct()!=null) {
            // A new dialog is built when none exists or the current one is showing; otherwise the
            // existing one is reused with the new type.
            if (specDialog == null||specDialog.isShowing()) {
                specDialog = new ChooseGoodSpecDialog(this);
                specDialog.setType(type);
                specDialog.showMenu();
                // The data reaches the dialog 600 ms after showMenu, through a Handler on the
                // thread handling the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        specDialog.setData(goodsDetails.getProduct().getIdx(),goodsDetails.getPriceFactor1(),
                                goodsDetails.getPriceFactor2(), new ChooseGoodSpecDialog.AddCartClickListener() {
                            @Override
                            public void addGoods(int count) {
                                // Adds the count chosen in the dialog to the number in the badge,
                                // e.g. badge 3 plus 2 shows 5; this sum is not capped at 99 as
                                // updateCartCount is.
                                String strCount=countView.getText().toString().trim();
                                int iCount=Integer.parseInt(strCount);
                                countView.setText(iCount+count+"");
                            }
                        });
                    }
                },600);

            } else {
                specDialog.setType(type);
                specDialog.showMenu();
            }
        }
	}

	/**
	 * 请求商品详情
	 */
	private void requestGoodsDetail(String productIdx) {
		// The loading dialog is dismissed in both the success and failure paths of detailCallBack.
		showLoadingDialog();
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("productIdx", productIdx);
		HttpRequestURL reqURL = new HttpRequestURL(UrlConfig.URL_GOODS_DETAIL);
		HttpRequestManager.sendRequest(reqURL, jsonObj, detailCallBack,
				GoodsDetailsEntity.class);
	}

	private HttpRequestCallBack<GoodsDetailsEntity> detailCallBack = new HttpRequestCallBack<GoodsDetailsEntity>() {
		@Override
		public void onRequestSuccess(GoodsDetailsEntity param, boolean isCached) {
			handleDetails(param, isCached);
		}

		@Override
		public void onRequestFailed(String errorMessage) {
			dismissLoadingDialog();
			showToast(errorMessage);
		}

		// The field is set before showDetails because showDetails reads goodsDetails, not the
		// parameter; isCached is not used.
		public void handleDetails(GoodsDetailsEntity param, boolean isCached) {
			dismissLoadingDialog();
			goodsDetails = param;
			showDetails();
		}
	};

	/**
	 * 获取购物车商品总数
	 */
	private void requestShoppingCart() {
		JSONObject jsonObj = new JSONObject();
		HttpRequestURL reqURL = new HttpRequestURL(UrlConfig.GET_SHOP_CAR_URL);
		HttpRequestManager.sendRequest(reqURL, jsonObj, cartCallBack,
				ShoppingCartModel.class);
	}

	private HttpRequestCallBack<ShoppingCartModel> cartCallBack = new HttpRequestCallBack<ShoppingCartModel>() {
		@Override
		public void onRequestSuccess(ShoppingCartModel param, boolean isCached) {
			handleCart(param, isCached);
		}

		// A failed cart request leaves the badge as it was.
		@Override
		public void onRequestFailed(String errorMessage) {
		}

		public void handleCart(ShoppingCartModel param, boolean isCached) {
			if (param != null) {
				updateCartCount(param.getList());
			}
		}
	};

	/**
	 * @Description: 更新购物车商品总数
	 * @param list
	 */
	private void updateCartCount(List<ShoppingCartGoodsModel> list) {
		// A null or empty list returns early, so the badge keeps its previous text and visibility
		// instead of being hidden.
		if (list == null || list.isEmpty()) {
			return;
		}
		int count = 0;
		if (list != null && !list.isEmpty()) {
			for (ShoppingCartGoodsModel model : list) {
				// Only entries of type 1 count, each adding its quantity; quantities 2 and 5 of
				// type 1 plus one entry of another type give 7.
				if (model.getType() == 1) {
					count += model.getNum();
				}
			}
		}
		if (count > 0) {
			countView.setVisibility(View.VISIBLE);
			// The badge is capped, so a total of 120 shows 99.
			if (count > 99) {
				countView.setText("99");
			} else {
				countView.setText(String.valueOf(count));
			}
		} else {
			// INVISIBLE keeps the badge's space in the layout.
			countView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @Description: 设置WebView属性
	 */
	private void initWebSettings() {
		// showDetails loads the HTML description into this view, so these settings are applied in
		// initView before any detail arrives.
		detailsWebView.getSettings().setJavaScriptEnabled(true);
		detailsWebView.getSettings().setDefaultTextEncodingName("utf-8");
		detailsWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * @Description: 绑定图片
	 * @param list
	 */
	private void bindPictures(List<GoodsPictureModel> list) {
		List<String> imgUrls = new ArrayList<String>();
		for (GoodsPictureModel model : list) {
			imgUrls.add(model.getPicUrl());
		}
		// An empty picture list still gives the play view one entry, so it is never bound to an
		// empty list.
		if (imgUrls.isEmpty()) {
			imgUrls.add("");
		}
		playView.bindAutoScrollPlayViewData(imgUrls);
	}

	@Override
	public void initView() {
		playView = (AutoScrollPlayView) findViewById(R.id.auto_play_view);
		nameView = (TextView) findViewById(R.id.goods_name);
		introduceView = (TextView) findViewById(R.id.goods_des);
		priceView = (TextView) findViewById(R.id.goods_price);
		addCartView = (TextView) findViewById(R.id.goods_add_cart);
		shopNowView = (TextView) findViewById(R.id.goods_shop_now);
		countView = (TextView) findViewById(R.id.count);
		detailsWebView = (WebView) findViewById(R.id.goods_details_webview);
		specKeyLayout = (LinearLayout) findViewById(R.id.specification_key_layout);
		specValueLayout = (LinearLayout) findViewById(R.id.specification_value_layout);

		// 设置WebView属性
		initWebSettings();
		// 计算ImageView的长高
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playView.getLayoutParams();
		// The carousel fills the screen width at a 4:3 ratio; a screen 1080 pixels wide gives 1080
		// by 810.
		DisplayMetrics metrics = AppUtils.getDisplayInfo(this);
		params.width = metrics.widthPixels;
		params.height = metrics.widthPixels * 3 / 4;
		playView.setLayoutParams(params);
		playView.requestLayout();
		// The same size is handed to the view directly as well as through its layout params.
		playView.setWidth(metrics.widthPixels, metrics.widthPixels * 3 / 4);
		playView.setOnItemClickListener(pictureClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, whatever the request code, refreshes the cart badge.
		if (resultCode == RESULT_OK) {
			requestShoppingCart(); // 若添加成功，则刷新购物车数量
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The argument to showSpecMenu records which control opened the dialog: 1 add to cart, 0
		// property row, 2 buy now.
		case R.id.goods_add_cart:
			showSpecMenu(1);
			break;
		case R.id.goods_back_img:
			finish();
			break;
		case R.id.goods_details_img:
			AppUtils.toMainActivity(this, Constants.TAB_ORDER);
			break;
		case R.id.goods_property_msg:
			showSpecMenu(0); // 规格选择
			break;
		case R.id.goods_shop_now:
			showSpecMenu(2);
			break;
		case R.id.goods_evaluation_text:
			Intent intent = new Intent(this, GoodsEvaluateActivity.class);
			// Uses the extra name that GoodsEvaluateActivity reads for its product id.
			intent.putExtra("product_id", productId);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		initView();
		// The cart is fetched at start only with a session key; later logins are picked up by
		// loginObserver.
		if (!TextUtils.isEmpty(MallApplication.getInstance()
				.getSessionKey())) {
			requestShoppingCart(); // 若有登录，则获取购物车商品数量
		}
		// Runs after initView because it uses addCartView and shopNowView found there.
		initListeners();
		loadProductId(); // 加载商品id
		// Registered for LOGIN_URI; onDestroy unregisters it before the activity goes away.
		getContentResolver().registerContentObserver(Constants.LOGIN_URI,
				false, loginObserver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before loadProductId, which reads the id from getIntent(); without
		// it the previous product would be requested again.
		setIntent(intent);
		loadProductId(); // 跳转到详情显示
	}

	/**
	 * @Description: 绑定事件
	 */
	private void initListeners() {
		findViewById(R.id.goods_back_img).setOnClickListener(this);
		findViewById(R.id.goods_details_img).setOnClickListener(this);
		findViewById(R.id.goods_property_msg).setOnClickListener(this);
		addCartView.setOnClickListener(this);
		shopNowView.setOnClickListener(this);
	}

	/**
	 * @Description: 显示商品详情等
	 */
	private void showDetails() {
		if (goodsDetails != null) {
			// Each section is skipped when its part of the response is null, leaving those views
			// as they were.
			if (goodsDetails.getPicList() != null) {
				bindPictures(goodsDetails.getPicList());
			}
			// 显示基本信息
			showBasicInfo();
			if (goodsDetails.getProduct() != null) {
				// 显示参数
				showParams();
				// 显示商品描述
				detailsWebView.loadData(goodsDetails.getProduct().getDes(),
						"text/html; charset=UTF-8", "UTF-8");
			}
		}
	}

	/**
	 * @Description: 显示基本信息
	 */
	private void showBasicInfo() {
		GoodsModel product = goodsDetails.getProduct();
		if (product != null) {
			// The name line appends the introduction after a space, and the introduction also has
			// its own view.
			nameView.setText(product.getName() + " "
					+ goodsDetails.getProduct().getIntroduce());
			introduceView.setText(product.getIntroduce());
			priceView.setText(getString(R.string.money, AppUtils
					.moneyFormat(product.getPrice())));
		}
	}

	/**
	 * @Description: 循环添加商品规格参数
	 */
	private void showParams() {
		// Old rows are cleared first so a reload, for example through onNewIntent, does not stack
		// parameters; they stay cleared when the new params are empty.
		specKeyLayout.removeAllViews();
		specValueLayout.removeAllViews();

		String value = goodsDetails.getProduct().getParams();
		if (TextUtils.isEmpty(value)) {
			return;
		}
		// params is a JSON object string; each key adds a row to the key column and its string
		// value a row at the same index in the value column, so the two columns stay aligned.
		JSONObject decodeMap = JSON.parseObject(value);
		if (decodeMap != null && !decodeMap.isEmpty()) {
			List<String> keys = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			for (String key : decodeMap.keySet()) {
				keys.add(key);
				values.add(decodeMap.getString(key));
				TextView keyView = new TextView(this);
				keyView.setTextColor(getResources().getColor(
						R.color.edit_content));
				keyView.setTextSize(13);
				// Padding values here are pixels.
				keyView.setPadding(0, 12, 0, 12);
				keyView.setText(key);

				TextView valueView = new TextView(this);
				valueView.setTextColor(getResources().getColor(
						R.color.content));
				valueView.setTextSize(13);
				valueView.setPadding(0, 12, 0, 12);
				valueView.setText(decodeMap.getString(key));

				specKeyLayout.addView(keyView);
				specValueLayout.addView(valueView);
			}
		}
	}

	private com.ixletix.mall.ui.common.view.scrollloop.AutoScrollPlayView.OnItemClickListener pictureClickListener = new AutoScrollPlayView.OnItemClickListener() {
		@Override
		public void onItemClick(int position) {
			Intent intent = new Intent(GoodsDetailActivity.this,
					GoodPicturesActivity.class);
			// The whole picture list is passed, whichever position was tapped.
			intent.putExtra("good_pictures",
					(ArrayList) goodsDetails.getPicList());
			startActivity(intent);
		}
	};
	private ContentObserver loginObserver = new ContentObserver(new Handler()) {
		// Fires on any change to LOGIN_URI and fetches the cart again without checking the session
		// key.
		public void onChange(boolean selfChange) {
			requestShoppingCart(); // 若有登录，则获取购物车商品数量
		}
	};

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(loginObserver);
        super.onDestroy();
    }
}
