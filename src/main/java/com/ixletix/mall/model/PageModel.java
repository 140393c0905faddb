/*
 * Carries paging figures as four ints. totalPage is stored, not computed, so it agrees with
 * totalCounts and pageSize only if the caller sets it that way; for example, 45 records at 10 per
 * page gives 5 by ceiling division.
 */
package com.ixletix.mall.model;

/**
 * 分页model
 *
 */
public class PageModel {
    private int totalCounts;
    private int pageNo;
    private int pageSize;
    private int totalPage;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCounts() {
        return totalCounts;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
