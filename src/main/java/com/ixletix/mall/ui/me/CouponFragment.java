/*
 * Shows one tab's coupons. The "coupon_index" argument selects the server URL, a request with an
 * empty JSON body is sent, and the reply either fills the list or reveals the tip layout. Views
 * are found in onViewCreated before onActivityCreated starts the request, so the callback finds
 * them bound.
 */
package com.ixletix.mall.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.CouponListModel;
import com.ixletix.mall.model.CouponModel;
import com.ixletix.mall.ui.common.BaseFragment;
import com.ixletix.mall.ui.me.adapter.CouponItemAdapter;
import com.ixletix.mall.util.Constants;

import java.util.List;

public class CouponFragment extends BaseFragment{
    private ListView listView;
    private LinearLayout tipLayout;
    
    private CouponItemAdapter adapter;
    
    /**
     * Holds one of the Constants COUPON_* values, not a pager position. An unmatched value sends
     * no request.
     */
    private int couponIndex;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.coupon_fragment, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initView(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Requires arguments to be set, as CouponListActivity.createFragment does. A missing key
		// falls back to the not-used list.
		couponIndex = getArguments().getInt("coupon_index", Constants.COUPON_NOT_USE);
		
		loadCoupons();
	}
	
    
	private void loadCoupons(){
		switch (couponIndex) {
		case Constants.COUPON_NOT_USE:
			requestCoupons(UrlConfig.COUPON_NOT_USE_URL);
			break;
		case Constants.COUPON_HAS_USE:
			requestCoupons(UrlConfig.COUPON_HAS_USE_URL);
			break;
		case Constants.COUPON_OUT_OF_DATE:
			requestCoupons(UrlConfig.COUPON_OUT_OF_DATE_URL);
			break;
		default:
			break;
		}
	}
	
	private void requestCoupons(String url){
		HttpRequestManager.sendRequest(new HttpRequestURL(url), 
				new JSONObject(), callback, CouponListModel.class);
	}
	
    private HttpRequestCallBack<CouponListModel> callback = new HttpRequestCallBack<CouponListModel>() {
		@Override
		public void onRequestFailed(String failMsg) {
		}

		@Override
		public void onRequestSuccess(CouponListModel data, boolean isCache) {
			// The cache flag is passed along, but handleCoupons does not use it.
			handleCoupons(data, isCache);
		}
	};
	
	private void handleCoupons(CouponListModel couponList, boolean isCache){
		// A null reply changes nothing. A reply whose coupon list is null or empty shows the tip
		// layout.
		if(couponList != null)
			showCoupons(couponList.getCouponList());
	}
	
	private void showCoupons(List<CouponModel> couponList){
		// Only one of the two views is made visible per call; neither is hidden again here. Each
		// call builds a fresh adapter over the received list.
		if(couponList != null && !couponList.isEmpty()){
			listView.setVisibility(View.VISIBLE);
			
			adapter = new CouponItemAdapter(getActivity());
			adapter.setDataList(couponList);
	        listView.setAdapter(adapter);
		}else{
			tipLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
	}
	
    @Override
	public void initView(View view) {
    	listView = (ListView) view.findViewById(R.id.list_view);
    	tipLayout = (LinearLayout) view.findViewById(R.id.tip_layout);
	}

}
