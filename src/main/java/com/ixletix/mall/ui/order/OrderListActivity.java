/*
 * Hosts the order list as five pages in a ViewPagerCompat, one OrderListFragment per order status,
 * with a row of five tab TextViews kept in step with the pager. setupPager builds one fragment per
 * entry of orderStatus and passes that status string as the fragment's "tab_index" argument, so
 * pager position i shows orders with status orderStatus[i]. Tab clicks and the starting
 * "order_tab" extra only move the pager through switchToTab. The pager's onPageSelected then calls
 * selectTab, the one place that updates currentTab, the tab highlight and the title.
 */
package com.ixletix.mall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixletix.mall.R;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.common.view.viewpager.ViewPagerCompat;
import com.ixletix.mall.ui.order.adapter.MyFragmentPagerAdapter;
import com.ixletix.mall.util.Constants;

import java.util.ArrayList;
import java.util.List;

//订单列表
public class OrderListActivity extends BaseActivity {
    private TextView allTextView;
    private TextView payTextView;
    private TextView deliverTextView;
    private TextView receiveTextView;
    private TextView completeTextView;
    private ViewPagerCompat viewPager;

    /**
     * tabTitles and orderStatus are parallel arrays indexed by pager position. selectTab receives
     * raw pager positions 0 to 4 and also switches on the Constants.ORDER_TAB_* values, so those
     * constants have to equal these positions in this order.
     */
    private final String[] tabTitles = new String[]{"全部", "待付款", "待发货", "待收货", "已完成"};
    /**
     * The first tab sends an empty status to the server. The other values are the same numbers as
     * OrderUtils' ORDER_STATUS_PAY through ORDER_STATUS_OVER.
     */
    public final String[] orderStatus = new String[]{"", "30", "40", "50", "60"};
    /**
     * -1 matches no tab, so the first selectTab or switchToTab call always acts.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        init();

        setTitleContent(tabTitles[Constants.ORDER_TAB_ALL]);

        setupPager();

        // Missing extra means the default tab. That tab is highlighted directly with selectTab.
        // Any other tab goes through the pager, so the page and the highlight change together when
        // onPageSelected fires.
        int tabIndex = getIntent().getIntExtra("order_tab", Constants.ORDER_TAB_ALL);
        if (tabIndex == Constants.ORDER_TAB_ALL) {  //第一个
            selectTab(Constants.ORDER_TAB_ALL);
        } else {
            switchToTab(tabIndex);
        }
    }

    @Override
    public void initView() {
        allTextView = (TextView) findViewById(R.id.order_all_text);
        payTextView = (TextView) findViewById(R.id.order_pay_text);
        deliverTextView = (TextView) findViewById(R.id.order_deliver_text);
        receiveTextView = (TextView) findViewById(R.id.order_receiver_text);
        completeTextView = (TextView) findViewById(R.id.order_complete_text);

        viewPager = (ViewPagerCompat) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for any view id not listed below, and then the click does nothing.
        int tabIndex = -1;
        switch (v.getId()) {
            case R.id.order_all_text:
                tabIndex = Constants.ORDER_TAB_ALL;
                break;
            case R.id.order_pay_text:
                tabIndex = Constants.ORDER_TAB_PAY;
                break;
            case R.id.order_deliver_text:
                tabIndex = Constants.ORDER_TAB_DELIVER;
                break;
            case R.id.order_receiver_text:
                tabIndex = Constants.ORDER_TAB_RECEIVER;
                break;
            case R.id.order_complete_text:
                tabIndex = Constants.ORDER_TAB_COMPLETE;
                break;
        }

        if (tabIndex != -1) {
            switchToTab(tabIndex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent. The "order_tab" extra is read in onCreate, so this call by
        // itself does not move the pager.
        setIntent(intent);
    }

    private void setupPager() {
        // Fragments are added in orderStatus order, which fixes which status each pager position
        // shows.
        List<Fragment> fragments = new ArrayList<>();
        for (String status : orderStatus) {
            OrderListFragment orderFragment = createFragment(status);
            fragments.add(orderFragment);
        }
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private OrderListFragment createFragment(String status) {
        OrderListFragment orderFragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("tab_index", status);
        orderFragment.setArguments(args);
        return orderFragment;
    }

    /**
     * Changes only the pager, not currentTab or the highlight. Example: on tab 0, a click on the
     * pay text calls setCurrentItem(1), the pager calls onPageSelected(1), and that calls
     * selectTab(1).
     */
    private void switchToTab(int tabIndex) {
        if (tabIndex != currentTab) {
            viewPager.setCurrentItem(tabIndex, true); //执行后会调用onPageSelected
        }
    }

    /**
     * Guarded by currentTab, so a repeated onPageSelected for the same page leaves the views
     * alone.
     */
    private void selectTab(int tabIndex) {
        if (tabIndex != currentTab) {
            currentTab = tabIndex;

            // Clears all five before setting one, so at most one tab shows as selected.
            allTextView.setSelected(false);
            payTextView.setSelected(false);
            deliverTextView.setSelected(false);
            receiveTextView.setSelected(false);
            completeTextView.setSelected(false);

            switch (tabIndex) {
                case Constants.ORDER_TAB_ALL:
                    allTextView.setSelected(true);
                    break;
                case Constants.ORDER_TAB_PAY:
                    payTextView.setSelected(true);
                    break;
                case Constants.ORDER_TAB_DELIVER:
                    deliverTextView.setSelected(true);
                    break;
                case Constants.ORDER_TAB_RECEIVER:
                    receiveTextView.setSelected(true);
                    break;
                case Constants.ORDER_TAB_COMPLETE:
                    completeTextView.setSelected(true);
                    break;
            }

            // The title follows the tab, for example tab 2 gives the third title.
            setTitleContent(tabTitles[tabIndex]);
        }
    }

    /**
     * Only onPageSelected does work. It keeps the tabs and title in step whether the page changed
     * by swipe or by switchToTab.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);   //移动到新页面时运行
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
