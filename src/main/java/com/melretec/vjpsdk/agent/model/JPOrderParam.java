/*
 * Plain mutable bean with one private field per order attribute, each reached through a getter and
 * setter. No field is checked or defaulted, so strings stay null until set.
 */
package com.melretec.vjpsdk.agent.model;

/**
 * An order as the game places it, completed with the product's price and the server's order id.
 */
public class JPOrderParam {
    private String goodsId;
    private String goodsName;
    /**
     * Kept as text, so no number format or range is enforced here.
     */
    private String goodsPrice;
    private String tppUnit;
    private String roleId;
    private String roleName;
    /**
     * An int, unlike the other role fields, so an unset level reads as 0 rather than null.
     */
    private int rolelevel;
    private String sId;
    private String cpOrderId;
    /**
     * Write-only in this class: setOsOrderId stores it but no getter returns it.
     */
    private String osOrderId;
    private String ext;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getTppUnit() {
        return tppUnit;
    }

    public void setTppUnit(String tppUnit) {
        this.tppUnit = tppUnit;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(int rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setOsOrderId(String osOrderId) {
        this.osOrderId = osOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
