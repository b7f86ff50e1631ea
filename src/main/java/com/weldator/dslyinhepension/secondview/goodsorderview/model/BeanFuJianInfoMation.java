/*
 * Holds one attachment record as six string fields, with a getter and a setter for each and no
 * logic of its own. Because it is Serializable, an instance can be written with Java
 * serialization, and every field travels as plain text.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

import java.io.Serializable;

/**
 * 附件信息
 */
public class BeanFuJianInfoMation implements Serializable{
    /**
     * Every field starts as null and stays null until its setter runs. Nothing here checks, trims
     * or converts a value, so it is read back exactly as it was set.
     */
    private String fjId;
    private String fjCreateDate;
    private String fjName;
    private String fjPath;
    /**
     * The size is stored as a string, so any numeric use needs parsing first. Parsing a null or
     * non-numeric value throws.
     */
    private String fjSize;
    private String fjType;

    public String getFjId() {
        return fjId;
    }

    public void setFjId(String fjId) {
        this.fjId = fjId;
    }

    public String getFjCreateDate() {
        return fjCreateDate;
    }

    public void setFjCreateDate(String fjCreateDate) {
        this.fjCreateDate = fjCreateDate;
    }

    public String getFjName() {
        return fjName;
    }

    public void setFjName(String fjName) {
        this.fjName = fjName;
    }

    public String getFjPath() {
        return fjPath;
    }

    public void setFjPath(String fjPath) {
        this.fjPath = fjPath;
    }

    public String getFjSize() {
        return fjSize;
    }

    public void setFjSize(String fjSize) {
        this.fjSize = fjSize;
    }

    public String getFjType() {
        return fjType;
    }

    public void setFjType(String fjType) {
        this.fjType = fjType;
    }
}
