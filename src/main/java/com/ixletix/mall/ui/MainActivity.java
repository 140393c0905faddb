/*
 * Hosts four bottom tabs as fragments. Each fragment is created lazily, tagged with its tab
 * constant so it can be found again, and switched by hiding all fragments and showing one within a
 * single transaction. On creation it selects the main tab and sends requests for the session
 * check, the service phone, the client version and, when logged in, the cart. It also registers
 * content observers: login and order changes reload the cart badge, and logout drops the fragments
 * that need a login. If the server reports a newer version, a dialog can start a background
 * download whose status comes back as handler messages that drive a progress dialog. Tabs that
 * need a session redirect to login with a request code, and onActivityResult reopens that tab when
 * login succeeds.
 */
package com.ixletix.mall.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.AnalyticsConfig;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.download.DownloadApkBroadcastReceiver;
import com.ixletix.mall.logic.download.UpdateVersionRunnable;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.CheckSsoModel;
import com.ixletix.mall.model.CityModel;
import com.ixletix.mall.model.ClientInfoModel;
import com.ixletix.mall.model.MerchantPhoneModel;
import com.ixletix.mall.model.ShoppingCartGoodsModel;
import com.ixletix.mall.model.ShoppingCartModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.common.view.ClientVersionDialog;
import com.ixletix.mall.ui.common.view.UpdateVersionDialog;
import com.ixletix.mall.ui.goods.SortFragment;
import com.ixletix.mall.ui.main.MainFragment;
import com.ixletix.mall.ui.me.MeFragment;
import com.ixletix.mall.ui.order.ShoppingCartFragment;
import com.ixletix.mall.util.AppUtils;
import com.ixletix.mall.util.ChannelUtil;
import com.ixletix.mall.util.Constants;
import com.ixletix.mall.util.DiskLruCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity{
	
	private ImageView tabMainImage;
	private TextView tabMainText;
	private ImageView tabSortImage;
	private TextView tabSortText;
	private ImageView tabOrderImage;
	private TextView tabOrderText;
	private ImageView tabMeImage;
	private TextView tabMeText;
	
	private TextView orderNumText;
	
	private MainFragment mainFragment;
	private SortFragment sortFragment;
	private ShoppingCartFragment cartFragment;
	private MeFragment meFragment;
	
	private FragmentManager fragmentManager;
	
	private int currentTab = -1;
	
	private UpdateVersionDialog updateDialog;
	private DownloadApkBroadcastReceiver downloadReceiver;
	private List<ShoppingCartGoodsModel> cartGoods;
	private CityModel city;
	private long lastBackPressTime;
	
	/**
	 * Receives download status from the UpdateVersionRunnable it is passed to, with msg.what being
	 * a DownloadManager status code. The type of msg.obj depends on the status: a Long request id
	 * for PENDING, an int[] of progress for RUNNING, and an Integer total for SUCCESSFUL.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int[] data;
			switch(msg.what){
			case DownloadManager.STATUS_PENDING:
				long requestId = (Long) msg.obj;
				// The receiver needs the request id to match its completion broadcast.
				// showUpdateDialog creates updateDialog here, and the RUNNING and SUCCESSFUL
				// branches rely on that.
				downloadReceiver.setRequestId(requestId);
				showUpdateDialog();
				break;
			case DownloadManager.STATUS_RUNNING:
				data = (int[]) msg.obj;
				updateDialog.updateProgress(data);
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				int total = (Integer) msg.obj;
				// Sends {total, total} so the dialog shows a full bar before it closes.
				data = new int[] { total, total };
				updateDialog.updateProgress(data);
				dismissUpdateDialog();
				break;
			case DownloadManager.STATUS_FAILED:
				dismissUpdateDialog();
				break;
			}
		}
	};
	
	/**
	 * Each observer is given a Handler made on the main thread, so onChange runs there and may
	 * touch views and fragments.
	 */
	private ContentObserver orderChangeObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			loadShoppingCart();
		}
	};
	
	private ContentObserver logoutObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			// Clearing the cart and me fragments makes changeTab rebuild them after the next
			// login. The main and sort fragments are kept.
			removeFragments();
		}
	};
	
	private ContentObserver loginObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			loadShoppingCart();
		}
	};
	
	private void resetTabs(){
		tabMainImage.setSelected(false);
		tabMainText.setSelected(false);
		tabSortImage.setSelected(false);
		tabSortText.setSelected(false);
		tabOrderImage.setSelected(false);
		tabOrderText.setSelected(false);
		tabMeImage.setSelected(false);
		tabMeText.setSelected(false);
	}
	
	/**
	 * Fragments that have not been created yet are null and are skipped.
	 */
	private void hideFragments(FragmentTransaction ft) {
		if(mainFragment != null){
			ft.hide(mainFragment);
		}
		if(sortFragment != null){
			ft.hide(sortFragment);
		}
		if(cartFragment != null){
			ft.hide(cartFragment);
		}
		if(meFragment != null){
			ft.hide(meFragment);
		}
	}
	
	private void showClientVersionDialog(final ClientInfoModel clientInfo){
		ClientVersionDialog customDialog = new ClientVersionDialog(this, R.style.alert_dialog);
		customDialog.initData(clientInfo);
		customDialog.setUpdateVersionListener(new ClientVersionDialog.UpdateVersionListener() {
			@Override
			public void update(boolean isForce) {
				// The download starts whether or not the update is forced; isForce is not
				// consulted here.
				String url = clientInfo.getDownloadUrl();
				downloadApk(url);				
			}
		});
		customDialog.show();
	}
	
	/**
	 * The receiver is registered before the download thread starts, so the completion broadcast
	 * cannot arrive first. Each call creates a new receiver, in place of the previous one.
	 */
	private void downloadApk(String url) {	
		unregisterDownloadReceiver();
		downloadReceiver = new DownloadApkBroadcastReceiver();
		registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		new Thread(new UpdateVersionRunnable(MainActivity.this, handler, url)).start();
	}
	
	/**
	 * The receiver unregisters itself when it gets a download's completion, so it may be gone already.
	 */
	private void unregisterDownloadReceiver() {
		if(downloadReceiver != null) {
			try {
				unregisterReceiver(downloadReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}
	
	/**
	 * Also hides the badge. commitAllowingStateLoss avoids an exception if this runs after the
	 * activity state has been saved, for example when a logout is observed in the background.
	 */
	private void removeFragments() {
		orderNumText.setVisibility(View.INVISIBLE);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if(cartFragment != null){
			ft.remove(cartFragment);
			cartFragment = null;
		}
		if(meFragment != null){
			ft.remove(meFragment);
			meFragment = null;
		}
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * One dialog is created and reused across downloads, and show() is skipped if it is already
	 * visible.
	 */
	private void showUpdateDialog(){
		if(updateDialog == null){
			updateDialog = new UpdateVersionDialog(this);
		}
		if(!updateDialog.isShowing()){
			updateDialog.show();
		}
	}
	
	private void dismissUpdateDialog(){
		if(updateDialog != null && updateDialog.isShowing()){
			updateDialog.dismiss();
		}
	}
	
	@SuppressWarnings("unchecked")
	private HttpRequestCallBack<CheckSsoModel> sessionCheckCallBack = new HttpRequestCallBack<CheckSsoModel>() {

		@Override
		public void onRequestFailed(String msg) {

		}

		@Override
		public void onRequestSuccess(CheckSsoModel result, boolean isCached) {
			if (result != null && result.isOk()) {
				// 账户已经登陆
				MallApplication.getInstance().saveUserInfo(result.getUser());
			} else {
				// An empty session key is what changeTab and onCreate treat as logged out. A
				// failed request leaves the stored key unchanged.
				MallApplication.getInstance().saveSessionKey("");
			}
		}
	};
	
	private void checkSso(){
		JSONObject request = new JSONObject();
		request.put("sessionKey", MallApplication.getInstance().getSessionKey());
		request.put("type", 1);
		HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.CHECK_SSO), request, sessionCheckCallBack, CheckSsoModel.class);
	}
	
	@SuppressWarnings("unchecked")
	private HttpRequestCallBack<ClientInfoModel> clientInfoCallBack = new HttpRequestCallBack<ClientInfoModel>() {

		@Override
		public void onRequestFailed(String msg) {
	
		}

		@Override
		public void onRequestSuccess(ClientInfoModel result, boolean isCached) {
			// Both versions are turned into ints by AppUtils.getVersionInt, and the dialog appears
			// only when the server version is strictly higher.
			int currentVersionCode = AppUtils.getVersionInt(AppUtils.getAppVersion(MainActivity.this));
			int newVersionCode = AppUtils.getVersionInt(result.getClientVersion());
			if (currentVersionCode < newVersionCode) {
				showClientVersionDialog(result);
			}
		}
	};
	
	@SuppressWarnings("unchecked")
	private HttpRequestCallBack<ShoppingCartModel> cartCallBack = new HttpRequestCallBack<ShoppingCartModel>() {
		@Override
		public void onRequestFailed(String msg) {

		}

		@Override
		public void onRequestSuccess(ShoppingCartModel result, boolean isCached) {
			if(result != null){
				updateCartBadge(result.getList());
			}
		}
	};
	
	private void loadShoppingCart() {
		JSONObject request = new JSONObject();
		// The request body is empty.
		HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.GET_SHOP_CAR_URL), request, cartCallBack, ShoppingCartModel.class);
	}
	
	private void loadServicePhone() {
		HttpRequestManager.sendRequest(UrlConfig.MERCHANT_PHONE_URL, new JSONObject(), new HttpRequestCallBack<MerchantPhoneModel>() {
			@Override
			public void onRequestFailed(String msg) {

			}

			@Override
			public void onRequestSuccess(MerchantPhoneModel result, boolean isCached) {
				if(result != null){
					// The number stored here is the one dialled once the call permission is
					// granted.
					MallApplication.getInstance().setServicePhone(result.getTelephone());
				}
			}
		}, MerchantPhoneModel.class);
	}
	
	/**
	 * Keeps the list so the sort fragment can receive it as arguments. The badge counts only the
	 * quantities of items of type 1 and shows at most "99". For example, type-1 items with num 3
	 * and 120 plus a type-2 item with num 5 give 123, which is shown as "99". A null or empty list
	 * gives 0 and hides the badge.
	 */
	private void updateCartBadge(List<ShoppingCartGoodsModel> list) {
		cartGoods = list;
		int total = 0;
		if(list != null && !list.isEmpty()){
			for(ShoppingCartGoodsModel model : list){
				if(model.getType() == 1) {
					total += model.getNum();
				}
			}
		}
		if(total > 0){
			orderNumText.setVisibility(View.VISIBLE);
			if(total > 99){
				orderNumText.setText("99");
			}else{
				orderNumText.setText(String.valueOf(total));
			}
		}else{
			orderNumText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing if the tab is already current. If a login-only tab is chosen with an empty
	 * session key, it opens login with request code 100, 101 or 102 and leaves currentTab
	 * unchanged.
	 */
	public void changeTab(int index) {
		if(currentTab != index) {
			if(index == Constants.TAB_IM && TextUtils.isEmpty(MallApplication.getInstance().getSessionKey())){
				AppUtils.toLoginActivity(MainActivity.this, 100);
			}else if(index == Constants.TAB_ORDER && TextUtils.isEmpty(MallApplication.getInstance().getSessionKey())){
				AppUtils.toLoginActivity(MainActivity.this, 101);
			}else if(index == Constants.TAB_ME && TextUtils.isEmpty(MallApplication.getInstance().getSessionKey())){
				AppUtils.toLoginActivity(MainActivity.this, 102);
			}else{
				currentTab = index;
				
				resetTabs();
				// The fields are refreshed from the manager by tag each time, so they match the
				// fragments actually attached, including ones restored after recreation or removed
				// on logout.
				mainFragment = (MainFragment) fragmentManager.findFragmentByTag(String.valueOf(Constants.TAB_MAIN));
				sortFragment = (SortFragment) fragmentManager.findFragmentByTag(String.valueOf(Constants.TAB_SORT));
				cartFragment = (ShoppingCartFragment) fragmentManager.findFragmentByTag(String.valueOf(Constants.TAB_ORDER));
				meFragment = (MeFragment) fragmentManager.findFragmentByTag(String.valueOf(Constants.TAB_ME));
				
				FragmentTransaction ft = fragmentManager.beginTransaction();
				hideFragments(ft);
				
				switch (currentTab) {
				case Constants.TAB_MAIN:
					tabMainImage.setSelected(true);
					tabMainText.setSelected(true);
					if(mainFragment == null){
						mainFragment = new MainFragment();
						// The city is passed only when the main fragment is first created.
						if(city != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("city", city);
							mainFragment.setArguments(bundle);
						}
						ft.add(R.id.content_layout, mainFragment, String.valueOf(Constants.TAB_MAIN));
					}else{
						ft.show(mainFragment);
					}
					break;
				case Constants.TAB_SORT:					
					tabSortImage.setSelected(true);
					tabSortText.setSelected(true);
					if(sortFragment == null){
						sortFragment = new SortFragment();
						Bundle bundle = new Bundle();
						// Passes a snapshot of the cart list taken when the sort fragment is
						// created; the stored list must be an ArrayList or null for this cast.
						bundle.putSerializable("order_data", (ArrayList<ShoppingCartGoodsModel>) cartGoods);
						sortFragment.setArguments(bundle);
						ft.add(R.id.content_layout, sortFragment, String.valueOf(Constants.TAB_SORT));
					}else{
						ft.show(sortFragment);
					}
					break;
				case Constants.TAB_ORDER:
					tabOrderImage.setSelected(true);
					tabOrderText.setSelected(true);
					if(cartFragment == null){
						cartFragment = new ShoppingCartFragment();
						ft.add(R.id.content_layout, cartFragment, String.valueOf(Constants.TAB_ORDER));
					}else{
						ft.show(cartFragment);
					}
					break;
				case Constants.TAB_ME:
					tabMeImage.setSelected(true);
					tabMeText.setSelected(true);
					if(meFragment == null){
						meFragment = new MeFragment();
						ft.add(R.id.content_layout, meFragment, String.valueOf(Constants.TAB_ME));
					}else{
						ft.show(meFragment);
					}
					break;
				}
				// Allows state loss so that tab changes from callbacks do not throw after the
				// state has been saved.
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * The sort tab needs no login, so sortFragment is set either by this changeTab call or by the
	 * earlier call that already selected the sort tab.
	 */
	public void chooseCategory(long id) {
		changeTab(Constants.TAB_SORT);
		sortFragment.setSortId(id);
	}

	@Override
	public void initView() {
		tabMainImage = (ImageView) findViewById(R.id.tab_main_img);
		tabMainText = (TextView) findViewById(R.id.tab_main_text);
		tabSortImage = (ImageView) findViewById(R.id.tab_sort_img);
		tabSortText = (TextView) findViewById(R.id.tab_sort_text);
		tabOrderImage = (ImageView) findViewById(R.id.tab_order_img);
		tabOrderText = (TextView) findViewById(R.id.tab_order_text);
		tabMeImage = (ImageView) findViewById(R.id.tab_me_img);
		tabMeText = (TextView) findViewById(R.id.tab_me_text);
		orderNumText = (TextView) findViewById(R.id.order_num_text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login reopens the tab that asked for it. The request codes match the
		// ones used in changeTab.
		if(resultCode == RESULT_OK) {
			switch(requestCode){
			case 100:
				changeTab(Constants.TAB_IM);
				break;
			case 101:
				changeTab(Constants.TAB_ORDER);
				break;
			case 102:
				changeTab(Constants.TAB_ME);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Views that are not one of the four tab layouts leave index at -1 and are ignored.
		int index = -1;
		switch(id){
		case R.id.tab_main_layout:
			index = Constants.TAB_MAIN;
			break;
		case R.id.tab_sort_layout:
			index = Constants.TAB_SORT;
			break;
		case R.id.tab_order_layout:
			index = Constants.TAB_ORDER;
			break;
		case R.id.tab_me_layout:
			index = Constants.TAB_ME;
			break;
		}
		if(index != -1) {
			changeTab(index);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// fragmentManager and city must both be set before the first changeTab, because that call
		// builds the main fragment with the city.
		fragmentManager = getSupportFragmentManager();
		AnalyticsConfig.setChannel(ChannelUtil.getChannel(this).getChannelName());
		city = (CityModel) getIntent().getSerializableExtra("city");
		changeTab(Constants.TAB_MAIN);
		checkSso();
		loadServicePhone();
		HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.CLIENT_VERSION), new JSONObject(), clientInfoCallBack, ClientInfoModel.class);
		// With notifyForDescendants set to false, only the exact URIs trigger these observers; all
		// three are unregistered in onDestroy.
		getContentResolver().registerContentObserver(Constants.LOGIN_URI, false, loginObserver);
		getContentResolver().registerContentObserver(Constants.LOGOUT_URI, false, logoutObserver);
		getContentResolver().registerContentObserver(Constants.ORDER_CHANGE_URI, false, orderChangeObserver);
		// The cart is fetched only when a session key is present.
		if(!TextUtils.isEmpty(MallApplication.getInstance().getSessionKey())) {
			loadShoppingCart();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(loginObserver);
		getContentResolver().unregisterContentObserver(logoutObserver);
		getContentResolver().unregisterContentObserver(orderChangeObserver);
		unregisterDownloadReceiver();
		// Closes the shared disk cache instance when this activity ends.
		DiskLruCacheUtil.getInstance().close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second Back within 2000 ms sends the task to the background instead of finishing.
		// lastBackPressTime starts at 0, so the first press always shows the toast. For example,
		// presses 1500 ms apart move the task back, while presses 2500 ms apart show the toast
		// again.
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(MainActivity.this, getResources().getString(R.string.exit_toast), Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}else{
				moveTaskToBack(true);
			}
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent. tab_index defaults to the main tab, and
		// a register_success flag shows the coupon dialog on the main fragment.
		setIntent(intent);
		int tabIndex = getIntent().getIntExtra("tab_index", Constants.TAB_MAIN);
		changeTab(tabIndex);
		boolean onRegisterSuccess = getIntent().getBooleanExtra("register_success", false);
		if(onRegisterSuccess) {
			mainFragment.showCouponDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first permission and its result are checked; an interrupted request brings none.
		// The number dialled is the one saved by loadServicePhone.
		if(requestCode == 1000 && grantResults.length > 0) {
			if(permissions[0].equals(Manifest.permission.CALL_PHONE)){
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					AppUtils.call(MainActivity.this, MallApplication.getInstance().getServicePhone());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
