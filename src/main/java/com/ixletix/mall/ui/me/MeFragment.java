/*
 * Shows the signed-in user's profile page, with the avatar, the name and order counts per status,
 * and sends taps on its rows to the order, coupon, feedback, address and settings screens.
 * onViewCreated finds the views, makes the fragment the click listener for every row and then
 * calls request. request posts an empty JSON body to the user home page endpoint, and
 * userInfoCallBack stops the pull-to-refresh spinner and, on success, fills the views through
 * showUserInfo. A pull-down calls request as well. refresh only marks the data stale; the reload
 * runs when onHiddenChanged reports the fragment visible again, so callers depend on that
 * hide/show cycle.
 */
package com.ixletix.mall.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.UserCenterModel;
import com.ixletix.mall.ui.common.BaseFragment;
import com.ixletix.mall.ui.common.view.RoundImageView;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshBase;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshScrollView;
import com.ixletix.mall.ui.order.AddressListActivity;
import com.ixletix.mall.ui.order.OrderListActivity;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.Constants;

public class MeFragment extends BaseFragment {
    /**
     * Both outcomes of userInfoCallBack call onRefreshComplete on this view, so the spinner stops
     * whether the request succeeds or fails.
     */
    private PullToRefreshScrollView refreshView;
    private RoundImageView headerImg;
    private TextView nameText;
    private TextView editInfoText;
    private LinearLayout myOrderLayout, payLayout, sendLayout, hasSendLayout,hasCompleteLayout, couponLayout, feedbackLayout, addressManagerLayout, settingLayout;
    /**
     * Count badges laid over the order status rows; showUserInfo hides a badge whenever its count
     * is not positive.
     */
    private TextView payNumText, sendNumText, hasSendNumText,hasCompleteNumText;
    private ImageView couponTipImg;
    /**
     * Set by refresh and cleared by onHiddenChanged when it schedules a reload, so several refresh
     * calls made while the fragment is hidden lead to a single request.
     */
    private boolean pendingRefresh = false;

    /**
     * A pull-down reloads through request, the same path used when the view is created and when a
     * deferred refresh fires.
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            request();
        }
    };

    /**
     * One instance is shared by every call to request, and each response, cached or not, replaces
     * what is on screen.
     */
    private HttpRequestCallBack<UserCenterModel> userInfoCallBack = new HttpRequestCallBack<UserCenterModel>() {
        @Override
        public void onRequestSuccess(UserCenterModel data, boolean isCached) {
            refreshView.onRefreshComplete();
            showUserInfo(data);
        }

        @Override
        public void onRequestFailed(String err) {
            refreshView.onRefreshComplete();
            showToast(err);
        }
    };

    /**
     * Every row goes to onClick, which picks the target by view id; initView must have run first,
     * or these fields are still null and the calls throw NullPointerException.
     */
    private void bindClickListeners() {
        editInfoText.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        hasSendLayout.setOnClickListener(this);
        hasCompleteLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        addressManagerLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    /**
     * A non-empty avatar URL is loaded with conversation_default_header as the placeholder, while
     * a null or empty URL shows header_default directly, because TextUtils.isEmpty is true for
     * both.
     */
    private void showUserInfo(UserCenterModel model) {
        if (!TextUtils.isEmpty(model.getHeadPicUrl())) {
            // Pixel size handed to the image loader, taken from AppUtils.dip2px applied to 65.
            int imageSize = AppUtils.dip2px(getActivity(), 65.0F);
            ImageLoadManager.getInstance().loadImage(headerImg, model.getHeadPicUrl(), imageSize, R.drawable.conversation_default_header);
        } else {
            headerImg.setImageResource(R.drawable.header_default);
        }
        nameText.setText(model.getName());
        // A badge appears only for a positive count: getNeedPayNum 3 shows "3", while 0 or a
        // negative value sets GONE so no stale number stays from an earlier response.
        if (model.getNeedPayNum() > 0) {
            payNumText.setVisibility(View.VISIBLE);
            payNumText.setText(String.valueOf(model.getNeedPayNum()));
        } else {
            payNumText.setVisibility(View.GONE);
        }

        if (model.getNeedDeliverNum() > 0) {
            sendNumText.setVisibility(View.VISIBLE);
            sendNumText.setText(String.valueOf(model.getNeedDeliverNum()));
        } else {
            sendNumText.setVisibility(View.GONE);
        }

        if (model.getHaveDeliveredNum() > 0) {
            hasSendNumText.setVisibility(View.VISIBLE);
            hasSendNumText.setText(String.valueOf(model.getHaveDeliveredNum()));
        } else {
            hasSendNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View view) {
        refreshView = (PullToRefreshScrollView) view.findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(refreshListener);
        headerImg = (RoundImageView) view.findViewById(R.id.header_img);
        nameText = (TextView) view.findViewById(R.id.name_text);
        editInfoText = (TextView) view.findViewById(R.id.edit_info_text);
        myOrderLayout = (LinearLayout) view.findViewById(R.id.my_order_layout);

        payLayout = (LinearLayout) view.findViewById(R.id.pay_layout);
        payNumText = (TextView) view.findViewById(R.id.pay_num_text);
        sendLayout = (LinearLayout) view.findViewById(R.id.send_layout);
        sendNumText = (TextView) view.findViewById(R.id.send_num_text);
        hasSendLayout = (LinearLayout) view.findViewById(R.id.has_send_layout);
        hasSendNumText = (TextView) view.findViewById(R.id.has_send_num_text);
        hasCompleteLayout = (LinearLayout) view.findViewById(R.id.has_complete_layout);
        hasCompleteNumText = (TextView) view.findViewById(R.id.has_complete_num_text);

        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_layout);
        couponTipImg = (ImageView) view.findViewById(R.id.coupon_tip_img);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.feedback_layout);
        addressManagerLayout = (LinearLayout) view.findViewById(R.id.address_manager_layout);
        settingLayout = (LinearLayout) view.findViewById(R.id.setting_layout);
    }

    @Override
    public void onClick(View view) {
        // Stays null for any id not listed below, and the null check after the switch then starts
        // nothing.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.edit_info_text: {
                intent = new Intent(getActivity(), UserInfoActivity.class);
                break;
            }
            case R.id.my_order_layout: {
                intent = new Intent(getActivity(), OrderListActivity.class);
                // All five order rows open OrderListActivity and differ only in the Constants
                // value put under the "order_tab" key.
                intent.putExtra("order_tab", Constants.ORDER_TAB_ALL);
                break;
            }
            case R.id.pay_layout: {
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_tab", Constants.ORDER_TAB_PAY);
                break;
            }
            case R.id.send_layout: {
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_tab", Constants.ORDER_TAB_DELIVER);
                break;
            }
            case R.id.has_send_layout: {
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_tab", Constants.ORDER_TAB_RECEIVER);
                break;
            }
            case R.id.has_complete_layout: {
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_tab", Constants.ORDER_TAB_COMPLETE);
                break;
            }
            case R.id.coupon_layout: {
                intent = new Intent(getActivity(), CouponListActivity.class);
                break;
            }
            case R.id.feedback_layout: {
                intent = new Intent(getActivity(), FeedbackActivity.class);
                break;
            }
            case R.id.address_manager_layout: {
                intent = new Intent(getActivity(), AddressListActivity.class);
                break;
            }
            case R.id.setting_layout: {
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the layout is inflated unattached, and the root's layout_* attributes
        // are not resolved against a parent.
        return inflater.inflate(R.layout.fragment_me, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Acts only when the fragment becomes visible after refresh was called; the flag is
        // cleared before posting, so showing the fragment again within the delay does not queue a
        // second load.
        if (!hidden && pendingRefresh) {
            pendingRefresh = false;
            // The Handler is bound to the looper of the calling thread, and the request is sent
            // 300 ms after the fragment is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    request();
                }
            }, 300);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng analytics page session that onResume started under the same page name.
        MobclickAgent.onPageEnd("MeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page names must match between onPageStart and onPageEnd for Umeng to pair them.
        MobclickAgent.onPageStart("MeFragment");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners are bound, and both before the first load, which
        // updates those views.
        initView(view);
        bindClickListeners();
        request();
    }

    // Marks the data as stale; it is reloaded the next time the fragment is shown.
    public void refresh() {
        pendingRefresh = true;
    }

    /**
     * Called at creation, on pull-down and after a deferred refresh; overlapping calls are not
     * merged, and each response updates the views as it arrives.
     */
    public void request() {
        JSONObject object = new JSONObject();
        HttpRequestURL url = new HttpRequestURL(UrlConfig.USER_HOME_PAGE);
        HttpRequestManager.sendRequest(url, object, userInfoCallBack, UserCenterModel.class);

    }
}
