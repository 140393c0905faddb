/*
 * Creates a new delivery address or edits an existing one, then sends it to the server. An address
 * passed in as "address_info" fills the form and becomes the model being edited; otherwise the
 * model is created the first time it is needed. Tapping the region opens ChooseAddressActivity,
 * and the chosen province, city and area come back through onNewIntent, which stores their ids on
 * the model. Saving checks the four inputs and copies them onto the model. It then sends a modify
 * request when the model has a positive id and an add request otherwise, and either success closes
 * the screen.
 */
package com.ixletix.mall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.HttpRequestCallBack;
import com.ixletix.mall.logic.http.HttpRequestManager;
import com.ixletix.mall.logic.http.HttpRequestURL;
import com.ixletix.mall.logic.http.UrlConfig;
import com.ixletix.mall.model.AreaModel;
import com.ixletix.mall.model.CityModel;
import com.ixletix.mall.model.DeliveryAddressModel;
import com.ixletix.mall.model.ProvinceModel;
import com.ixletix.mall.ui.common.BaseActivity;
import com.ixletix.mall.ui.me.ChooseAddressActivity;
import com.ixletix.mall.util.Constants;

public class AddAddressActivity extends BaseActivity {

    // 联系人
    private EditText contactInput;
    // 联系电话
    private EditText phoneInput;
    // 地址
    private TextView regionText;
    // 详细地址
    private EditText detailInput;
    // 设置为默认地址
    private CheckBox defaultCheckBox;

    /**
     * The address being edited or created. It is null until one is passed in, a region is picked
     * or save is pressed. Its id decides between the modify and add requests in saveAddress.
     */
    private DeliveryAddressModel deliveryAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        init();
        // A missing extra leaves the model null and the form empty, which is the add case.
        deliveryAddress = (DeliveryAddressModel) getIntent().getSerializableExtra("address_info");
        fillFields();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ProvinceModel province = (ProvinceModel) intent.getSerializableExtra("province");
        CityModel city = (CityModel) intent.getSerializableExtra("city");
        AreaModel area = (AreaModel) intent.getSerializableExtra("area");
        // The region changes only when all three levels are present; otherwise the text and ids
        // stay as they were. The names go to the shown text and the ids go to the model, so the
        // request sends ids while the form shows names.
        if (province != null && city != null && area != null) {
            regionText.setText(province.getProvinceName() + " " + city.getCityName() + " " + area.getAreaName());
            getOrCreateAddress().setLocProvince(province.getProvinceId());
            getOrCreateAddress().setLocCity(city.getCityId());
            getOrCreateAddress().setLocArea(area.getAreaId());
        }
    }

    /**
     * Starts the region picker at the province level, asks it to pick down to the area, and passes
     * activityClass along with it. This screen passes its own class.
     */
    public void chooseAddress(Class activityClass) {
        Intent intent = new Intent(this, ChooseAddressActivity.class);
        intent.putExtra("type", Constants.TYPE_PROVINCE);
        intent.putExtra("activity", activityClass);
        intent.putExtra("choose_type", Constants.CHOOSE_TYPE_AREA);
        startActivity(intent);
    }

    private void fillFields() {
        if (deliveryAddress != null) {
            contactInput.setText(deliveryAddress.getDeliveryName());
            phoneInput.setText(deliveryAddress.getDeliveryPhone());
            // The region shows the stored names, and the stored loc ids stay on the model, so an
            // edited address keeps its region unless a new one is picked.
            regionText.setText(deliveryAddress.getProvinceName() + " " +
                    deliveryAddress.getCityName() + " " + deliveryAddress.getAreaName());
            detailInput.setText(deliveryAddress.getAddress());
            // An isDefault of 1 checks the box; any other value leaves it unchecked.
            defaultCheckBox.setChecked(deliveryAddress.getIsDefault() == 1);
        }
    }

    /**
     * Creates an empty model on first use so the region pick and the save step can write to it in
     * add mode; later calls return the same instance.
     */
    private DeliveryAddressModel getOrCreateAddress() {
        if (deliveryAddress == null) {
            deliveryAddress = new DeliveryAddressModel();
        }
        return deliveryAddress;
    }

    @Override
    public void initView() {
        contactInput = (EditText) findViewById(R.id.address_contact_input); // 联系人
        phoneInput = (EditText) findViewById(R.id.address_phone_input); // 联系电话
        regionText = (TextView) findViewById(R.id.address_add_input); // 选择地区
        detailInput = (EditText) findViewById(R.id.address_detail_input); // 地址
        defaultCheckBox = (CheckBox) findViewById(R.id.address_default_checkbox); // 设置为默认地址
        findViewById(R.id.address_add_input).setOnClickListener(this);
        mTitle.setText(getString(R.string.address_create));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.address_add_input: // 地址
            chooseAddress(AddAddressActivity.class);
            break;
        case R.id.save_btn: // 保存
            // Each field is trimmed and checked in form order. The first empty one shows its hint
            // as a toast and stops the save. For the region only the shown text is checked, and
            // that text comes either from the passed-in address or from a complete pick.
            if (TextUtils.isEmpty(contactInput.getText().toString().trim())) {
                showToast(R.string.address_contact_hint);
                return;
            }
            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                showToast(R.string.address_phone_hint);
                return;
            }
            if (TextUtils.isEmpty(regionText.getText().toString().trim())) {
                showToast(R.string.address_add_hint);
                return;
            }
            if (TextUtils.isEmpty(detailInput.getText().toString().trim())) {
                showToast(R.string.address_detail_hint);
                return;
            }
            // The model is written only after all checks pass, so a failed check leaves it
            // unchanged. The region ids were already set by onNewIntent or came with the passed-in
            // address.
            getOrCreateAddress().setDeliveryName(contactInput.getText().toString().trim());
            getOrCreateAddress().setDeliveryPhone(phoneInput.getText().toString().trim());
            getOrCreateAddress().setAddress(detailInput.getText().toString().trim());
            getOrCreateAddress().setIsDefault(defaultCheckBox.isChecked() ? 1 : 0);
            saveAddress();
            break;
        default:
            break;
        }
    }

    /**
     * Handles modify requests. Success closes the screen, and failure hides the loading dialog and
     * keeps the form open with the error shown.
     */
    private HttpRequestCallBack<String> saveCallback = new HttpRequestCallBack<String>() {

        @Override
        public void onRequestSuccess(String bean, boolean isCached) {
            onSaveSuccess(bean, isCached);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
        }

        public void onSaveSuccess(String bean, boolean isCached) {
            dismissLoadingDialog();
            finish();
        }

    };

    /**
     * Handles add requests the same way saveCallback handles modify requests.
     */
    private HttpRequestCallBack<String> addCallback = new HttpRequestCallBack<String>() {

        @Override
        public void onRequestSuccess(String bean, boolean isCached) {
            onAddSuccess(bean, isCached);
        }

        @Override
        public void onRequestFailed(String errorMsg) {
            dismissLoadingDialog();
            showToast(errorMsg);
        }

        public void onAddSuccess(String bean, boolean isCached) {
            dismissLoadingDialog();
            finish();
        }

    };

    // 保存地址
    private void saveAddress() {
        // An id above zero sends a modify request for that address, for example id 12 goes to
        // modifyAddress; an id of zero or below sends an add request.
        if (getOrCreateAddress().getId() > 0) {
            modifyAddress();
        } else {
            addAddress();
        }
    }

    // 修改地址
    private void modifyAddress() {
        showLoadingDialog();
        // The modify request lists its fields by hand and sends the id as addressId, so a new
        // model field is not sent here unless it is added to this list.
        JSONObject json = new JSONObject();
        json.put("addressId", getOrCreateAddress().getId());
        json.put("deliveryName", getOrCreateAddress().getDeliveryName());
        json.put("deliveryPhone", getOrCreateAddress().getDeliveryPhone());
        json.put("locProvince", getOrCreateAddress().getLocProvince());
        json.put("locCity", getOrCreateAddress().getLocCity());
        json.put("locArea", getOrCreateAddress().getLocArea());
        json.put("address", getOrCreateAddress().getAddress());
        json.put("isDefault", getOrCreateAddress().getIsDefault());
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.MODIFY_DELIVERY_ADDRESS), json, saveCallback, String.class);
    }

    // 添加地址
    private void addAddress() {
        showLoadingDialog();
        // The whole model is serialized with fastjson and parsed back into a JSONObject, so the
        // request sends the model's serialized properties under their own names.
        JSONObject json = JSON.parseObject(JSON.toJSONString(getOrCreateAddress()));
        HttpRequestManager.sendRequest(new HttpRequestURL(UrlConfig.ADD_DELIVERY_ADDRESS), json, addCallback, String.class);
    }

}
