/*
 * One page of orders: a list of OrderItemModel plus the PageModel for that page, both null until
 * set.
 */
package com.ixletix.mall.model;

import java.util.List;

/**
 * 订单列表
 *
 */
public class OrderListModel {
    private PageModel page;
    private List<OrderItemModel> list;

    public List<OrderItemModel> getList() {
        return list;
    }

    public PageModel getPage() {
        return page;
    }

    public void setList(List<OrderItemModel> list) {
        this.list = list;
    }

    public void setPage(PageModel page) {
        this.page = page;
    }
}
