/*
 * Serializable holder for one entry of the default display-release list, with a getter and setter
 * per field and no logic of its own. Every field, including the click count, the time and the
 * flag-like values, is kept as a String, so callers convert them themselves.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;

/**
 * 展示发布默认列表请求返回的数据
 */
public class DefaultDisplayReleaseItemInfo implements Serializable {

    private String Title;
    /**
     * Count held as text; a caller that parses it to a number must handle null or non-numeric
     * values.
     */
    private String ClickCount;
    private String ImgurlEx;
    private String Imgurl;
    private String AddTime;
    private String Id;
    private String ShowType;
    private String IsRed;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getClickCount() {
        return ClickCount;
    }

    public void setClickCount(String ClickCount) {
        this.ClickCount = ClickCount;
    }

    public String getImgurlEx() {
        return ImgurlEx;
    }

    public void setImgurlEx(String ImgurlEx) {
        this.ImgurlEx = ImgurlEx;
    }

    public String getImgurl() {
        return Imgurl;
    }

    public void setImgurl(String Imgurl) {
        this.Imgurl = Imgurl;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getShowType() {
        return ShowType;
    }

    public void setShowType(String ShowType) {
        this.ShowType = ShowType;
    }

    public String getIsRed() {
        return IsRed;
    }

    public void setIsRed(String IsRed) {
        this.IsRed = IsRed;
    }
}
