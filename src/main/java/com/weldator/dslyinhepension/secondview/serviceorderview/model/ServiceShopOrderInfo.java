/*
 * Carries the service shop's name, phone, address and a preparation time as plain Strings, with
 * getters and setters that store values unchanged. It is Serializable, so it can be written out as
 * part of DefaultServiceOrderResultInfo.
 */
package com.weldator.dslyinhepension.secondview.serviceorderview.model;

import java.io.Serializable;

public class ServiceShopOrderInfo implements Serializable {
    private String OrgName;
    private String Tel;
    private String DetailAddr;
    /**
     * Kept as text, so any date parsing is up to the reader.
     */
    private String PrepareGoodsTime;

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getDetailAddr() {
        return DetailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        DetailAddr = detailAddr;
    }

    public String getPrepareGoodsTime() {
        return PrepareGoodsTime;
    }

    public void setPrepareGoodsTime(String prepareGoodsTime) {
        PrepareGoodsTime = prepareGoodsTime;
    }
}
