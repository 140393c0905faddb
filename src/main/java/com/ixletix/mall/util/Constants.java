/*
 * Central table of fixed values shared across the app: integer codes for the bottom tabs, order
 * list tabs, order and pay types, region levels and coupon states, string keys that name stored or
 * passed values, and parsed content Uri values. Nothing is computed here. Every member is an
 * implicit public static final constant of the interface, so classes can use them by name or by
 * implementing it.
 */
package com.ixletix.mall.util;

import android.net.Uri;

public interface Constants {
    /**
     * The tab codes 0 to 4 are each distinct but not declared in order: TAB_ME is 4, while TAB_IM
     * is 2 and TAB_ORDER is 3.
     */
    int TAB_MAIN = 0;
    int TAB_SORT = 1;
    int TAB_ME = 4;
    int TAB_IM = 2;
    int TAB_ORDER = 3;
    int ORDER_TAB_ALL = 0;
    int ORDER_TAB_PAY = 1;
    int ORDER_TAB_DELIVER = 2;
    int ORDER_TAB_RECEIVER = 3;
    int ORDER_TAB_COMPLETE = 4;
    String KEY_TAB_INDEX = "tab_index";
    String KEY_SEARCH_KEY = "search_key";
    String KEY_ADDRESS_INFO = "address_info";
    String KEY_ORDER_DATA = "order_data";
    String KEY_GOOD_PICTURES = "good_pictures";
    String KEY_ORDER_TYPE = "order_type";
    String KEY_ACTIVITY = "activity";
    String KEY_URL = "url";
    String KEY_TITLE = "title";
    String KEY_SECOND_MENU = "second_menu";
    String KEY_FIRST_MENU = "first_menu";
    String KEY_COUPON_INDEX = "coupon_index";
    String KEY_ORDER_LIST_ITEM = "order_list_item";
    String KEY_ORDER_PRICE = "order_price";
    String KEY_PRODUCT_ID = "product_id";
    String KEY_ORDER_ID = "order_id";
    String KEY_ORDER_TAB = "order_tab";
    String KEY_ORDER_PARENT_INDEX = "order_list_parent_index";
    String KEY_CHOOSE_TYPE = "choose_type";
    int KEY_TYPE_PAY = 0x0;
    int KEY_TYPE_OTHER = 0x1;
    int KEY_ORDER_TYPE_CARS = 0x0;
    int KEY_ORDER_TYPE_BUY_NOW = 0x1;
    /**
     * TYPE_PROVINCE, TYPE_CITY and TYPE_AREA use the same 0, 1, 2 codes as the CHOOSE_TYPE
     * constants further down.
     */
    int TYPE_PROVINCE = 0x0;
    int TYPE_CITY = 0x1;
    int TYPE_AREA = 0x2;
    String TYPE_KEY = "type";
    String PROVINCE_KEY = "province";
    String CITY_KEY = "city";
    String AREA_KEY = "area";
    int COUPON_NOT_USE = 0x0;
    int COUPON_HAS_USE = 0x1;
    int COUPON_OUT_OF_DATE = 0x2;
    /**
     * KEY_CITY holds the same string as CITY_KEY, so both name the same entry.
     */
    String KEY_CITY = "city";
    String KEY_REGISTER_SUCCESS = "register_success";
    String KEY_MSG_TYPE = "msg_type";
    String KEY_OBJ_ID = "obj_id";
    int CHOOSE_TYPE_PROVINCE = 0;
    int CHOOSE_TYPE_CITY = 1;
    int CHOOSE_TYPE_AREA = 2;
    String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    Uri LOGOUT_URI = Uri.parse("content://logout");
    Uri ORDER_CHANGE_URI = Uri.parse("content://order_change");
    Uri LOGIN_URI = Uri.parse("content://login");
    Uri ORDER_LIST_CHANGE_URI = Uri.parse("content://order_list_change");
    Uri WX_PAY_RESULT_URI = Uri.parse("content://wx_pay_result");
}
