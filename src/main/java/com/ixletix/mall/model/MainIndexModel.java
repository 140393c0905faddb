/*
 * Aggregates several lists in one object: banners, ads (also typed as BannerModel), categories,
 * and suggested products in two shapes. Each field is a plain reference that its setter stores,
 * and it stays null until then.
 */
package com.ixletix.mall.model;

import java.util.List;

/**
 * 首页
 *
 */
public class MainIndexModel {
    private List<BannerModel> bannerList;
    /**
     * Ads reuse BannerModel, so the type alone cannot tell an ad from a banner; only the list that
     * holds it does.
     */
    private List<BannerModel> adList;
    private List<MainCategoryModel> categoryList;
    private List<SuggestProductModel> suggestProductListLay1;
    /**
     * Unlike suggestProductListLay1, this list is nested: each inner list is one group of
     * SuggestProductModel entries, so callers must iterate two levels.
     */
    private List<List<SuggestProductModel>> suggestProductList;

    public List<BannerModel> getAdList() {
        return adList;
    }

    public List<BannerModel> getBannerList() {
        return bannerList;
    }

    public List<MainCategoryModel> getCategoryList() {
        return categoryList;
    }

    public List<List<SuggestProductModel>> getSuggestProductList() {
        return suggestProductList;
    }

    public List<SuggestProductModel> getSuggestProductListLay1() {
        return suggestProductListLay1;
    }

    public void setAdList(List<BannerModel> adList) {
        this.adList = adList;
    }

    public void setBannerList(List<BannerModel> bannerList) {
        this.bannerList = bannerList;
    }

    public void setCategoryList(List<MainCategoryModel> categoryList) {
        this.categoryList = categoryList;
    }

    public void setSuggestProductList(
            List<List<SuggestProductModel>> suggestProductList) {
        this.suggestProductList = suggestProductList;
    }

    public void setSuggestProductListLay1(
            List<SuggestProductModel> suggestProductListLay1) {
        this.suggestProductListLay1 = suggestProductListLay1;
    }

}
