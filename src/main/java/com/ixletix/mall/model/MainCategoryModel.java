/*
 * Describes one category record: an id and a parentId, a name and image URL, int layer and num
 * values, the int pair isHome and homeNum, and creation and update times as longs. All members are
 * bare field accessors with no range checks.
 */
package com.ixletix.mall.model;

/**
 * 首页model
 *
 */
public class MainCategoryModel {

    private long id;

    /**
     * parentId refers to another category's id; the class does not check that the parent exists or
     * that layer agrees with it.
     */
    private long parentId;

    private String name;

    private String imgUrl;

    private int layer;

    private int num;

    /**
     * isHome is stored as an int, not a boolean, so its getter is getIsHome and any int value is
     * accepted.
     */
    private int isHome;

    private int homeNum;

    private long createTime;

    private long updateTime;

    public long getCreateTime() {
        return createTime;
    }

    public int getHomeNum() {
        return homeNum;
    }

    public long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsHome() {
        return isHome;
    }

    public int getLayer() {
        return layer;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public long getParentId() {
        return parentId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHomeNum(int homeNum) {
        this.homeNum = homeNum;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsHome(int isHome) {
        this.isHome = isHome;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
