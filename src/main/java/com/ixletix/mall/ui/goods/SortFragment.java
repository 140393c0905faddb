/*
 * Shows a two-level product category browser: first-level categories in a list, the chosen one's
 * second-level categories in a grid, plus a search entry and a customer-service call button. Each
 * time the view is created, loadCategories fetches the category tree, and the reply fills the list
 * and shows the first entry's children in the grid. Tapping a list row swaps the grid contents,
 * and tapping a grid cell opens the goods list for that category. setSortId lets a caller
 * preselect a first-level category by id; the id is kept in pendingSortId so that the next
 * category reply applies it.
 */
package com.ixletix.mall.ui.goods;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ixletix.mall.MallApplication;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.CategoryListModel;
import com.ixletix.mall.model.SortModel;
import com.ixletix.mall.ui.common.BaseFragment;
import com.ixletix.mall.ui.common.MyDialog;
import com.ixletix.mall.ui.goods.adapter.SortAdapter;
import com.ixletix.mall.ui.main.adapter.SortFilterAdapter;
import com.ixletix.mall.util.AppUtils;

import java.util.List;

public class SortFragment extends BaseFragment
{
	private LinearLayout			searchLayout;
	private ImageButton				callButton;
	private ListView				firstSortList;
	private GridView				secondSortGrid;
	private SortAdapter				sortAdapter;
	/**
	 * Id of a first-level category to select once categories arrive; -1 means no selection is
	 * pending.
	 */
	private long					pendingSortId	= -1;
	private SortFilterAdapter		filterAdapter;

	private AdapterView.OnItemClickListener firstSortClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Tapping the row that is already chosen does nothing, so the grid is refreshed only
			// when the choice actually changes.
			if (position != sortAdapter.getChooseIndex())
			{
				sortAdapter.setChooseIndex(position);
				showSecondCategories(sortAdapter.getData().get(position).getSecondCommodityCategoryList());
			}
		}
	};

	private AdapterView.OnItemClickListener secondSortClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(getActivity(), GoodsListActivity.class);
			intent.putExtra("title", filterAdapter.getItem(position).getName());
			// The grid item carries its own parent id, which GoodsListActivity receives as
			// first_menu, with the item's own id as second_menu.
			intent.putExtra("first_menu", filterAdapter.getItem(position).getParentId());
			intent.putExtra("second_menu", filterAdapter.getItem(position).getId());
			startActivity(intent);
		}
	};

	private HttpRequestCallBack<CategoryListModel> categoryCallBack = new HttpRequestCallBack<CategoryListModel>()
	{
		@Override
		public void onRequestSuccess(CategoryListModel data, boolean isCached)
		{
			handleSuccess(data, isCached);
		}

		public void handleSuccess(CategoryListModel resultModel, boolean isCached)
		{
			dismissLoadingDialog();
			showCategories(resultModel.getCommodityCategoryList());
		}

		@Override
		public void onRequestFailed(String message)
		{
			dismissLoadingDialog();
			showToast(message);
		}
	};

	/**
	 * Scans the rows in order for a matching id; an id that is not found falls back to row 0.
	 */
	private void selectSortId(long sortId)
	{
		List<SortModel> modelList = sortAdapter.getData();

		int chooseIndex = 0;
		int size = modelList.size();
		for (int i = 0; i < size; i++)
		{
			if (sortId == modelList.get(i).getId())
			{
				chooseIndex = i;
				break;
			}
		}

		sortAdapter.setChooseIndex(chooseIndex);
		showSecondCategories(sortAdapter.getData().get(chooseIndex).getSecondCommodityCategoryList());
	}

	private void showCategories(List<SortModel> list)
	{
		if (sortAdapter == null)
		{
			sortAdapter = new SortAdapter(getActivity());
			firstSortList.setAdapter(sortAdapter);
		}
		sortAdapter.setDataList(list);
		// The first entry's children are shown by default. A pending id then overrides that choice
		// and is reset to -1, so a later reload without a new setSortId returns to the first
		// entry.
		showSecondCategories(list.get(0).getSecondCommodityCategoryList());

		if (pendingSortId != -1)
		{
			selectSortId(pendingSortId);
			pendingSortId = -1;
		}
	}

	/**
	 * Returns true only when a CALL_PHONE request was just raised, which happens on Android 6.0
	 * and up when the permission is not held; the caller then skips the call. Otherwise it returns
	 * false and the call goes ahead. The request code 1000 is passed along with the request.
	 */
	private boolean requestCallPermission()
	{
		int permissionCheck = PackageManager.PERMISSION_GRANTED;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			permissionCheck = getActivity().getPackageManager().checkPermission(
					Manifest.permission.CALL_PHONE, getActivity().getPackageName());
			if (permissionCheck != PackageManager.PERMISSION_GRANTED)
			{
				getActivity().requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1000);
				return true;
			}
		}
		return false;
	}

	private void showCallDialog()
	{
		final MyDialog dialog = new MyDialog(getActivity(), R.style.alert_dialog);
		dialog.setContentView(R.layout.logout_dialog);
		TextView contentText = (TextView) dialog.findViewById(R.id.message_text);
		TextView confirmText = (TextView) dialog.findViewById(R.id.confirm_text);
		TextView cancelText = (TextView) dialog.findViewById(R.id.cancel_text);
		contentText.setText(MallApplication.getInstance().getServicePhone());
		// The cancel_text view is labelled 呼叫 and places the call, while confirm_text is labelled
		// 取消 and only closes the dialog.
		confirmText.setText("取消");
		cancelText.setText("呼叫");
		cancelText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
				// The number is dialled right away only when no permission prompt was opened.
				if (!requestCallPermission())
				{
					callService();
				}
			}
		});
		confirmText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showSecondCategories(List<SortModel> list)
	{
		if (filterAdapter == null)
		{
			filterAdapter = new SortFilterAdapter(getActivity());
			// Each grid column gets one third of the screen width left after 92dp and 6dp are
			// taken off. For example, a 1080px screen at density 3 gives (1080 - 276 - 18) / 3 =
			// 262px.
			int width = (getScreenWidth() - AppUtils.dip2px(getActivity(), 92)
					- AppUtils.dip2px(getActivity(), 6))
					/ 3;
			filterAdapter.setWidth(width);
			secondSortGrid.setAdapter(filterAdapter);
		}
		filterAdapter.setDataList(list);
	}

	private void callService()
	{
		AppUtils.call(getActivity(), MallApplication.getInstance().getServicePhone());
	}

	private void loadCategories()
	{
		showLoadingDialog();
		HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.URL_CATEGORY_URL),
				new JSONObject(), categoryCallBack, CategoryListModel.class);
	}

	@Override
	public void initView(View view)
	{
		searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
		callButton = (ImageButton) view.findViewById(R.id.call_img);
		firstSortList = (ListView) view.findViewById(R.id.first_sort_list_view);
		secondSortGrid = (GridView) view.findViewById(R.id.second_sort_grid_view);
		firstSortList.setOnItemClickListener(firstSortClickListener);
		secondSortGrid.setOnItemClickListener(secondSortClickListener);
		searchLayout.setOnClickListener(this);
		callButton.setOnClickListener(this); 
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.search_layout:
				startActivity(new Intent(getActivity(), SearchActivity.class));
				break;
			case R.id.call_img:
				showCallDialog();
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_sort, null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SortFragment");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("SortFragment");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		init(view);
		loadCategories();
	}

	/**
	 * Safe to call before or after the categories load: the id is stored in pendingSortId either
	 * way, and it is applied at once only if the adapter already exists.
	 */
	public void setSortId(long sortId)
	{
		pendingSortId = sortId;
		if (sortAdapter != null)
			selectSortId(sortId);
	}
}
