/*
 * Serializable bean grouping a question's type, a list of Boolean tick states and the remark text.
 */
package com.weldator.dslyinhepension.secondview.displayreleaseview.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 展示发布的投票调查及其项数据model
 */
public class InvestigationEditInfo implements Serializable{

    private String style;//类型
    /**
     * Entries are boxed Booleans, so an element may be null as well as true or false; the setter
     * stores the list without copying it.
     */
    private ArrayList<Boolean> allSelect;//勾选信息
    private String editStr;//备注信息

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public ArrayList<Boolean> getAllSelect() {
        return allSelect;
    }

    public void setAllSelect(ArrayList<Boolean> allSelect) {
        this.allSelect = allSelect;
    }

    public String getEditStr() {
        return editStr;
    }

    public void setEditStr(String editStr) {
        this.editStr = editStr;
    }
}
