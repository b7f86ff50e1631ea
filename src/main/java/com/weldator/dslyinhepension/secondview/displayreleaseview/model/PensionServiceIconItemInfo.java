/*
 * Serializable single-field holder for the image URL shown at the top of the pension service page,
 * with a plain getter and setter.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;

/**
 * 养老服务顶部广告图获取后数据model
 */
public class PensionServiceIconItemInfo implements Serializable {

    private String appTopImgUrl;

    public String getAppTopImgUrl() {
        return appTopImgUrl;
    }

    public void setAppTopImgUrl(String appTopImgUrl) {
        this.appTopImgUrl = appTopImgUrl;
    }
}
