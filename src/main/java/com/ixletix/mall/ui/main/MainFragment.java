/*
 * Builds the shop home screen from a single index request. onViewCreated finds and sizes the
 * views, then issues the request. Its callback stores the response in indexModel, which the click
 * handlers later read, and binds banners, the category grid, a lead ad image, a suggestion grid
 * and a list that interleaves further ads with suggestion groups. Pull-to-refresh reruns the same
 * request; adapters are created on the first load and only given new data afterwards. Scrolling
 * fades in the title bar background, and dialogs offer a service-phone call and a coupon claim.
 */
package com.ixletix.mall.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.BannerModel;
import com.ixletix.mall.model.MainCategoryModel;
import com.ixletix.mall.model.MainGoodsModel;
import com.ixletix.mall.model.MainIndexModel;
import com.ixletix.mall.model.SuggestProductModel;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.BaseFragment;
import com.ixletix.mall.ui.common.MyDialog;
import com.ixletix.mall.ui.common.view.MyScrollView;
import com.ixletix.mall.ui.common.view.ScrollViewListener;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshBase;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshScrollView;
import com.ixletix.mall.ui.common.view.scrollloop.AutoScrollPlayView;
import com.ixletix.mall.ui.goods.GoodsDetailActivity;
import com.ixletix.mall.ui.goods.SearchActivity;
import com.ixletix.mall.ui.main.adapter.CategoryAdapter;
import com.ixletix.mall.ui.main.adapter.FirstSuggestProductAdapter;
import com.ixletix.mall.ui.main.adapter.MainGoodsAdapter;
import com.ixletix.mall.ui.main.view.CustomerGridView;
import com.ixletix.mall.ui.main.view.CustomerListView;
import com.ixletix.mall.ui.me.CouponListActivity;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {


    private LinearLayout titleLayout;
    private LinearLayout searchLayout;
    private ImageButton callButton;
    private PullToRefreshScrollView refreshView;
    private MyScrollView scrollView;
    private AutoScrollPlayView autoPlayView;

    private CustomerGridView categoryGridView;

    private ImageView firstRecommendImg;
    private CustomerGridView firstRecommendGridView;

    private CustomerListView advertisingListView;

    private CategoryAdapter categoryAdapter;
    private FirstSuggestProductAdapter firstSuggestAdapter;
    private MainGoodsAdapter mainGoodsAdapter;

    /**
     * Set only by indexCallBack when the response is non-null; a failed refresh keeps the previous
     * data on screen.
     */
    private MainIndexModel indexModel;

    /**
     * Replaced each time showCouponDialog runs; receiveCoupon checks it before closing the dialog
     * and opening the coupon list.
     */
    private MyDialog couponDialog;

    /**
     * Used as the page name for MobclickAgent page tracking and as the log tag.
     */
    private final String pageName = "MainFragment";

    /**
     * Positions match indexes in the banner list because bindBanners builds the URL list in the
     * same order.
     */
    private AutoScrollPlayView.OnItemClickListener bannerItemClickListener = new AutoScrollPlayView.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            BannerModel model = indexModel.getBannerList().get(position);
            handleBannerClick(model);
        }
    };

    /**
     * The category id is handed to the hosting activity, so this fragment must live inside
     * MainActivity for the cast to hold.
     */
    private AdapterView.OnItemClickListener categoryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainCategoryModel model = (MainCategoryModel) categoryAdapter.getItem(position);
            MainActivity activity = (MainActivity) getActivity();
            activity.chooseCategory(model.getId());
        }
    };

    private AdapterView.OnItemClickListener suggestItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SuggestProductModel model = (SuggestProductModel) firstSuggestAdapter.getItem(position);
            startGoodsDetail(model.getProductIdx());
        }
    };

    /**
     * A pull reruns the index request; indexCallBack ends the refresh animation on both success
     * and failure.
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            requestIndex();
        }
    };

    private PullToRefreshBase.OnHeaderScrollListener headerScrollListener = new PullToRefreshBase.OnHeaderScrollListener() {
        @Override
        public void onHeaderScroll(int headerHeight) {
            // A negative header height from the pull-to-refresh view hides the title bar; any
            // other value shows it.
            titleLayout.setVisibility(headerHeight < 0 ? View.GONE : View.VISIBLE);
        }
    };

    private ScrollViewListener scrollViewListener = new ScrollViewListener() {
        @Override
        public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
            LoggerUtil.d(pageName, "y-->" + y);
            // Opacity grows linearly over the first 46 dp of scroll and is capped at full. For
            // example, at density 3 the height is 138 px, so y = 69 gives percent 0.5 and an alpha
            // of 127 after the int cast. At y = 0 the drawable background replaces the color.
            float height = AppUtils.dip2px(getActivity(), 46);
            float percent = y / height;
            if (percent > 1) {
                percent = 1;
            }
            float alpha = 255 * percent;
            if (y == 0) {
                titleLayout.setBackgroundResource(R.drawable.main_search_bg_normal);
            } else {
                titleLayout.setBackgroundColor(Color.argb((int) alpha, 3, 208, 105));
            }
        }
    };

    @Override
    public void initView(View view) {
        this.titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        this.searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        this.callButton = (ImageButton) view.findViewById(R.id.call_btn);
        this.refreshView = (PullToRefreshScrollView) view.findViewById(R.id.refresh_view);
        this.scrollView = this.refreshView.getRefreshableView();
        this.scrollView.setScrollViewListener(this.scrollViewListener);
        this.autoPlayView = (AutoScrollPlayView) view.findViewById(R.id.auto_play_view);

        this.categoryGridView = (CustomerGridView) view.findViewById(R.id.category_grid_view);

        this.firstRecommendImg = (ImageView) view.findViewById(R.id.first_recommend_img);
        this.firstRecommendGridView = (CustomerGridView) view.findViewById(R.id.first_recommend_gridview);

        this.advertisingListView = (CustomerListView) view.findViewById(R.id.advertising_listview);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.autoPlayView.getLayoutParams();
        DisplayMetrics displayMetrics = AppUtils.getDisplayInfo(getActivity());
        params.width = displayMetrics.widthPixels;
        // The banner height is 0.618 of the screen width; a 1080 px wide screen gives 667 px after
        // truncation. The same size is passed to the view itself below.
        params.height = (int) (displayMetrics.widthPixels * 0.618);
        this.autoPlayView.setLayoutParams(params);
        this.autoPlayView.requestLayout();
        this.autoPlayView.setWidth(displayMetrics.widthPixels, (int) (displayMetrics.widthPixels * 0.618));
        // Schedules a full redraw of the fragment view 500 ms after the banner is resized.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        }, 500);

        this.refreshView.setOnRefreshListener(this.refreshListener);
        this.refreshView.setOnHeaderScrollListener(this.headerScrollListener);
        this.categoryGridView.setOnItemClickListener(this.categoryItemClickListener);
        // The search area, call button and lead ad image are all handled by this fragment's
        // onClick.
        this.searchLayout.setOnClickListener(this);
        this.callButton.setOnClickListener(this);
        this.firstRecommendImg.setOnClickListener(this);
        this.firstRecommendGridView.setOnItemClickListener(this.suggestItemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.first_recommend_img:
                // Before the index arrives, or with no ads in it, there is nothing to open.
                if (this.indexModel != null && this.indexModel.getAdList() != null && !this.indexModel.getAdList().isEmpty()) {
                    this.handleBannerClick(this.indexModel.getAdList().get(0));
                }
                break;
            case R.id.call_btn:
                showServicePhoneDialog();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the attach decision is left to the fragment framework.
        return inflater.inflate(R.layout.fragment_main, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics library records one visit span for
        // this page.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView(view);
        // The index is requested only after initView, because the callback writes into the views
        // found there.
        this.requestIndex();
    }

    /**
     * On a null model the refresh still completes, but the old indexModel and bound views stay
     * unchanged.
     */
    private HttpRequestCallBack<MainIndexModel> indexCallBack = new HttpRequestCallBack<MainIndexModel>() {
        @Override
        public void onRequestSuccess(MainIndexModel model, boolean isLocalCache) {
            refreshView.onRefreshComplete();
            dismissLoadingDialog();
            if (model != null) {
                indexModel = model;
                bindIndexData();
            }
        }

        @Override
        public void onRequestFailed(String msg) {
            refreshView.onRefreshComplete();
            dismissLoadingDialog();
            showToast(msg);
        }
    };

    /**
     * On success it navigates to the coupon list only when a coupon dialog exists, closing that
     * dialog first.
     */
    private void receiveCoupon() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        HttpRequestManager.sendRequest(UrlConfig.RECEIVE_COUPON_URL, jsonObject, new HttpRequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String model, boolean isLocalCache) {
                dismissLoadingDialog();
                if (couponDialog != null) {
                    couponDialog.dismiss();
                    startActivity(new Intent(getActivity(), CouponListActivity.class));
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        }, String.class);
    }

    /**
     * No loading dialog is shown here, so a pull-to-refresh relies on the refresh header alone as
     * progress feedback.
     */
    private void requestIndex() {
        JSONObject jsonObject = new JSONObject();

        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.MAIN_INDEX), jsonObject, indexCallBack, MainIndexModel.class);
    }

    private void callServicePhone() {
        AppUtils.call(getActivity(), MallApplication.getInstance().getServicePhone());
    }

    /**
     * Reuses a two-button layout. The view with id cancel_text carries the call action, and the
     * one with id confirm_text only closes the dialog.
     */
    private void showServicePhoneDialog() {
        final MyDialog dialog = new MyDialog(getActivity(), R.style.alert_dialog);
        dialog.setContentView(R.layout.logout_dialog);
        TextView messageText = (TextView) dialog.findViewById(R.id.message_text);
        TextView confirmText = (TextView) dialog.findViewById(R.id.confirm_text);
        TextView cancelText = (TextView) dialog.findViewById(R.id.cancel_text);

        messageText.setText(MallApplication.getInstance().getServicePhone());
        confirmText.setText("取消");
        cancelText.setText("呼叫");

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When a permission request is issued, no call is placed on this tap.
                if (!requestCallPermission()) {
                    callServicePhone();
                }
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true only on Android 6.0 and later when CALL_PHONE is not yet granted, after asking
     * for it with request code 1000. False means the call can go ahead.
     */
    private boolean requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().getPackageManager().checkPermission(Manifest.permission.CALL_PHONE,
                    getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                getActivity().requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        1000);
                return true;
            }
        }
        return false;
    }

    private void bindCategories(List<MainCategoryModel> categories) {
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(getActivity());
            // Four cells share the screen width minus 1.5 dp; at 1080 px and density 2 this is
            // (1080 - 3) / 4 = 269 px per cell.
            int width = (getScreenWidth() - AppUtils.dip2px(getActivity(), 1.5f)) / 4;
            categoryAdapter.setWidth(width);
            categoryGridView.setAdapter(categoryAdapter);
        }
        categoryAdapter.setDataList(categories);
    }

    private void handleBannerClick(BannerModel model) {
        // Link type 1 opens linkParam as a web page with an empty title. Type 2 parses linkParam
        // as a product id, so it must be numeric text. Other types do nothing.
        switch (model.getLinkType()) {
            case 1:
                AppUtils.toWebViewActivity(getActivity(), "", model.getLinkParam());
                break;
            case 2:
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("product_id", Long.parseLong(model.getLinkParam()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The banners are passed to the auto-scroll view as image URLs only; the click listener maps
     * positions back to the models.
     */
    private void bindBanners(List<BannerModel> banners) {
        List<String> urls = new ArrayList<>();
        for (BannerModel model : banners) {
            urls.add(model.getImgUrl());
        }
        this.autoPlayView.bindAutoScrollPlayViewData(urls);
        this.autoPlayView.setOnItemClickListener(this.bannerItemClickListener);
    }

    private void bindIndexViews() {
        int screenWidth = this.getScreenWidth();
        // Ad images are 0.38 of the screen width high, both for the lead image and for ads inside
        // the list.
        int advertisingImgHeight = (int) (screenWidth * 0.38);
        if (this.indexModel.getAdList() != null && !this.indexModel.getAdList().isEmpty()) {
            ImageLoadManager.getInstance().loadImage(this.firstRecommendImg, this.indexModel.getAdList().get(0).getImgUrl(),
                    screenWidth, advertisingImgHeight, 0);
        }
        if (firstSuggestAdapter == null) {
            // The suggestion grid fits three cells after 40 dp of spacing; 1080 px at density 3
            // gives (1080 - 120) / 3 = 320 px.
            int gridViewWidth = (this.getScreenWidth() - AppUtils.dip2px(getActivity(), 40)) / 3;

            firstSuggestAdapter = new FirstSuggestProductAdapter(getActivity(), gridViewWidth);
            firstRecommendGridView.setAdapter(firstSuggestAdapter);
        }
        firstSuggestAdapter.setDataList(this.indexModel.getSuggestProductListLay1());

        // List products use a third of the width minus 20 dp and a 1.25 height ratio; 1080 px at
        // density 3 gives 340 by 425 px.
        int goodsWidth = (this.getScreenWidth() - AppUtils.dip2px(getActivity(), 20)) / 3;
        int goodsHeight = (int) (goodsWidth * 1.25);

        if (mainGoodsAdapter == null) {
            mainGoodsAdapter = new MainGoodsAdapter(getActivity());
            mainGoodsAdapter.setSuggestImgParams(goodsWidth, goodsHeight);
            mainGoodsAdapter.setAdvertisingImgParams(screenWidth, advertisingImgHeight);
            advertisingListView.setAdapter(mainGoodsAdapter);
        }
        List<MainGoodsModel> modelList = new ArrayList<>();
        List<BannerModel> banners = this.indexModel.getAdList();
        List<List<SuggestProductModel>> suggestProducts = this.indexModel.getSuggestProductList();

        int advertisingNum = 0;
        int suggestNum = 0;
        if (banners != null && !banners.isEmpty()) {
            advertisingNum = banners.size();
        }

        if (suggestProducts != null && !suggestProducts.isEmpty()) {
            suggestNum = suggestProducts.size();
        }

        // The first ad is shown separately, so ads in the list start at index 1
        int loopNum = advertisingNum > suggestNum ? advertisingNum : suggestNum;
        // Each pass adds ad i+1, then suggestion group i. For example, 3 ads and 2 groups give
        // loopNum 3 and rows ad1, group0, ad2, group1; the third pass adds nothing.
        for (int i = 0; i < loopNum; i++) {
            if (advertisingNum != 0 && i < advertisingNum - 1) {
                MainGoodsModel model = new MainGoodsModel();
                model.setBanner(banners.get(i + 1));
                modelList.add(model);
            }
            if (suggestNum != 0 && i < suggestNum) {
                MainGoodsModel model = new MainGoodsModel();
                model.setSuggestList(suggestProducts.get(i));
                modelList.add(model);
            }
        }
        mainGoodsAdapter.setDataList(modelList);

    }

    /**
     * Banners are bound first, then categories, then the ad image, suggestion grid and mixed list
     * from the same indexModel.
     */
    private void bindIndexData() {
        this.bindBanners(this.indexModel.getBannerList());
        this.bindCategories(this.indexModel.getCategoryList());
        this.bindIndexViews();
    }

    private void startGoodsDetail(long productId) {
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("product_id", productId);
        startActivity(intent);
    }


    /**
     * A fresh dialog is built on every call. Its claim image triggers receiveCoupon, which closes
     * it on success.
     */
    public void showCouponDialog() {
        couponDialog = new MyDialog(getActivity(), R.style.alert_dialog, 0);
        couponDialog.setContentView(R.layout.coupon_dialog);

        ImageButton closeButton = (ImageButton) couponDialog.findViewById(R.id.close_img);
        ImageView receiveCouponImg = (ImageView) couponDialog.findViewById(R.id.receive_coupon_img);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponDialog.dismiss();
            }
        });

        receiveCouponImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveCoupon();
            }
        });

        couponDialog.show();
    }
}
