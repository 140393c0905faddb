/*
 * Groups a single BannerModel with a list of SuggestProductModel entries; both references start
 * null, and the setters store whatever list object is passed without copying it.
 */
package com.ixletix.mall.model;

import java.util.List;

/**
 * 首页model
 *
 */
public class MainGoodsModel {
    private List<SuggestProductModel> suggestList;
    private BannerModel banner;

    public BannerModel getBanner() {
        return banner;
    }

    public List<SuggestProductModel> getSuggestList() {
        return suggestList;
    }

    public void setBanner(BannerModel banner) {
        this.banner = banner;
    }

    public void setSuggestList(List<SuggestProductModel> suggestList) {
        this.suggestList = suggestList;
    }
}
