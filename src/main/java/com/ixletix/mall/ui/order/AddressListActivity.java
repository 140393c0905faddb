/*
 * Shows the user's delivery addresses and lets them delete, edit or mark an address as default, or
 * pick one when opened from an order. The list is fetched from the server on every resume, so
 * changes made in AddAddressActivity show up on return. Delete and default go through each row's
 * buttons in the adapter. Delete waits for a confirm dialog and the server reply before removing
 * the row. Default updates the rows first and reloads the list if the request fails. Tapping a row
 * returns the address to the caller only when a non-negative order_list_parent_index was passed
 * in.
 */
package com.ixletix.mall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.DeliveryAddressListModel;
import com.ixletix.mall.model.DeliveryAddressModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.common.DeleteDialog;
import com.ixletix.mall.ui.order.adapter.AddressListItemAdapter;

import java.util.List;

public class AddressListActivity extends BaseActivity {

    private TextView createAddressText;
    private ListView addressListView;
    /**
     * Created on the first successful load in setAddressList and reused afterwards; it is null
     * before that.
     */
    private AddressListItemAdapter addressAdapter;

    // 删除的item
    private int selectedIndex = -1;

    /**
     * Handles the three buttons on each row, and each call gets the row's position in the
     * adapter's list.
     */
    private AddressListItemAdapter.AddressOnClickListener itemActionListener = new AddressListItemAdapter.AddressOnClickListener() {

        @Override
        public void onDelete(int position) {
            // The position is kept in a field because the confirm dialog and the delete callback
            // run later and both need it.
            selectedIndex = position;
            showDeleteDialog();
        }

        @Override
        public void onEdit(int position) {
            Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
            intent.putExtra("address_info", addressAdapter.getItem(position));
            startActivity(intent);
        }

        @Override
        public void onDefault(int position) {
            List<DeliveryAddressModel> addresses = addressAdapter.getData();
            DeliveryAddressModel address = addresses.get(position);
            // Marking a non-default row makes it the only default. With three rows and position 1
            // tapped, the flags become 0, 1, 0. Tapping the current default only clears its flag,
            // which leaves no default.
            if (address.getIsDefault() == 0) {
                int count = addresses.size();
                for (int i = 0; i < count; ++i) {
                    addresses.get(i).setIsDefault(i == position ? 1 : 0);
                }
            } else {
                address.setIsDefault(0);
            }
            // The rows are redrawn before the request is sent, and the request carries the model
            // with its new flag.
            addressAdapter.notifyDataSetChanged();
            setDefaultAddress(addressAdapter.getItem(position));
        }

    };

    // item的点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The index only marks that this screen was opened to choose an address, and its value
            // is not used otherwise. Without it, a row tap does nothing.
            int parentIndex = getIntent().getIntExtra("order_list_parent_index", -1);
            if (parentIndex >= 0) { // 选择地址
                // The launching intent is reused as the result, so the caller gets back its own
                // extras plus the chosen address.
                Intent data = getIntent();
                data.putExtra("address_info", addressAdapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fills the list on first show and refreshes it after
        // returning from add or edit.
        loadAddresses();
    }

    private HttpRequestCallBack<DeliveryAddressListModel> listCallback = new HttpRequestCallBack<DeliveryAddressListModel>() {

        @Override
        public void onRequestSuccess(DeliveryAddressListModel bean, boolean isCached) {
            onListLoaded(bean, isCached);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
        }

        public void onListLoaded(DeliveryAddressListModel bean, boolean isCached) {
            dismissLoadingDialog();
            // A null body leaves the shown list as it was.
            if (bean != null) {
                setAddressList(bean.getList());
            }
        }
    };

    private HttpRequestCallBack<String> deleteCallback = new HttpRequestCallBack<String>() {

        @Override
        public void onRequestSuccess(String bean, boolean isCached) {
            onDeleteSuccess(bean, isCached);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
        }

        public void onDeleteSuccess(String bean, boolean isCached) {
            dismissLoadingDialog();
            // Removes the row locally at the index saved in onDelete instead of loading the list
            // again.
            removeSelectedItem();
        }

    };

    private HttpRequestCallBack<String> defaultCallback = new HttpRequestCallBack<String>() {

        @Override
        public void onRequestSuccess(String bean, boolean isCached) {
            onDefaultSuccess(bean, isCached);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
            // onDefault changed the list before the request, so it is loaded again from the server.
            loadAddresses();
        }

        public void onDefaultSuccess(String bean, boolean isCached) {
            dismissLoadingDialog();
        }

    };

    /** 删除地址确认框 */
    private void showDeleteDialog() {
        final DeleteDialog dialog = new DeleteDialog(AddressListActivity.this);
        dialog.setTitleContent("确认要删除该地址吗？");

        dialog.setClickListener(new DeleteDialog.DeleteClickListener() {

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // selectedIndex was set by onDelete just before this dialog was shown.
                DeliveryAddressModel address = addressAdapter.getItem(selectedIndex);
                deleteAddress(address.getId());
            }
        });
        dialog.show();
    }

    // 删除地址
    private void deleteAddress(long addressId) {
        showLoadingDialog();
        JSONObject json = new JSONObject();
        json.put("addressId", addressId);
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.REMOVE_DELIVERY_ADDRESS), json, deleteCallback, String.class);
    }

    // 设置默认地址
    private void setDefaultAddress(DeliveryAddressModel addressModel) {
        showLoadingDialog();
        JSONObject json = new JSONObject();
        // Sends the full record to the modify endpoint with the model's isDefault.
        json.put("addressId", addressModel.getId());
        json.put("deliveryName", addressModel.getDeliveryName());
        json.put("deliveryPhone", addressModel.getDeliveryPhone());
        json.put("locProvince", addressModel.getLocProvince());
        json.put("locCity", addressModel.getLocCity());
        json.put("locArea", addressModel.getLocArea());
        json.put("address", addressModel.getAddress());
        json.put("isDefault", addressModel.getIsDefault());
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.MODIFY_DELIVERY_ADDRESS), json, defaultCallback, String.class);
    }

    private void setAddressList(List<DeliveryAddressModel> addresses) {
        // The adapter is built once and wired to itemActionListener; later loads only replace its
        // data.
        if (addressAdapter == null) {
            addressAdapter = new AddressListItemAdapter(this, itemActionListener);
            addressListView.setAdapter(addressAdapter);
        }
        addressAdapter.setDataList(addresses);
    }

    // 加载地址列表
    private void loadAddresses() {
        showLoadingDialog();
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.DELIVERY_ADDRESS_LIST), new JSONObject(), listCallback, DeliveryAddressListModel.class);
    }

    // 删除一个item
    private void removeSelectedItem() {
        addressAdapter.getData().remove(selectedIndex);
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        createAddressText = (TextView) findViewById(R.id.address_create_txt);
        addressListView = (ListView) findViewById(R.id.address_listview);
        createAddressText.setOnClickListener(this);
        mTitle.setText(getString(R.string.address_select_title));
        // Row taps go to itemClickListener, which acts only in choose mode. The row buttons reach
        // itemActionListener through the adapter.
        addressListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.address_create_txt:
            // Opens AddAddressActivity without an address_info extra, so it starts in add mode.
            Intent intent = new Intent();
            intent.setClass(this, AddAddressActivity.class);
            startActivity(intent);
            break;
        }
    }
}
