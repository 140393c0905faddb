/*
 * Maps numeric order status codes to string resource ids, alongside named public constants for the
 * same six codes.
 */
package com.ixletix.mall.ui.order;

import com.ixletix.mall.R;

public class OrderUtils {

    /**
     * These fields are public and not final. getOrderStatus matches the literals 10 to 60, not
     * these fields, so reassigning a field does not change the mapping.
     */
    public static int ORDER_STATUS_CONFIRM_MCHANT = 10;//待商家确认
    public static int ORDER_STATUS_CONFIRM_ME = 20;//待用户确认
    public static int ORDER_STATUS_PAY = 30;//待支付
    public static int ORDER_STATUS_SEND = 40;//待发货
    public static int ORDER_STATUS_HAS_SEND = 50;//已发货
    public static int ORDER_STATUS_OVER = 60;//已完成

    public static int getOrderStatus(int status) {
        // Any code outside the six listed, such as 0 or 70, falls back to order_status_all.
        int resId = R.string.order_status_all;
        switch (status) {
            case 10:
                resId = R.string.order_status_confirmed_merchant;
                break;
            case 20:
                resId = R.string.order_status_confirmed_me;
                break;
            case 30:
                resId = R.string.order_status_pay;
                break;
            case 40:
                resId = R.string.order_status_send;
                break;
            case 50:
                resId = R.string.order_status_has_send;
                break;
            case 60:
                resId = R.string.order_status_over;
                break;

        }
        return resId;
    }
}
