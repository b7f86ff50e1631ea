/*
 * Holds a shorter shop summary as Strings with plain getters and setters: id, name, description,
 * logo, notice, management type, parent id and door picture. No values are checked or derived, so
 * each field is null until it is set and is returned exactly as assigned.
 */
package com.weldator.dslyinhepension.secondview.shoplistview.model;

import java.io.Serializable;

/**
 * Because it is Serializable without a serialVersionUID, its stream version follows the field set,
 * and changing fields breaks the reading of previously serialized instances.
 */
public class ShopListTopResultInfo implements Serializable
{
    private String Id;
    private String OrgName;
    private String ShopDesc;
    private String Logo;
    private String ShopNotice;
    private String ManageType;
    private String ParentId;
    private String DoorPic;



    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getShopDesc() {
        return ShopDesc;
    }

    public void setShopDesc(String shopDesc) {
        ShopDesc = shopDesc;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getShopNotice() {
        return ShopNotice;
    }

    public void setShopNotice(String shopNotice) {
        ShopNotice = shopNotice;
    }

    public String getManageType() {
        return ManageType;
    }

    public void setManageType(String manageType) {
        ManageType = manageType;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getDoorPic() {
        return DoorPic;
    }

    public void setDoorPic(String doorPic) {
        DoorPic = doorPic;
    }
}
