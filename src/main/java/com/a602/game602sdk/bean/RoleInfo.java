/*
 * Collects the details of one game role as strings, plus the reason it is being reported. The game
 * fills it through the setters and the upload reads it back. Only roleId, roleLevel, roleName,
 * serverId, serverName and roleTime have getters here; the other string fields can be set but not
 * read through this class. Every setter except setSubmitType replaces null with "".
 */
package com.a602.game602sdk.bean;

import com.a602.game602sdk.enumtion.SubmitType;

/**
 * The game role reported by the game (create, enter, level up); uploaded by HttpUtils.postRoleInfor.
 * String fields are never null: they start as "" and the setters turn null into "".
 */
public class RoleInfo {
    /**
     * Numeric values such as balance, power or levels are kept as text, for example "12", and are
     * never parsed here.
     */
    private String balance = "";
    private String balanceID = "";
    private String balancename = "";
    private String createTime = "";
    private String partyid = "";
    private String partyName = "";
    private String partyroleName = "";
    private String power = "";
    private String professionid = "";
    private String professionName = "";
    private String roleId = "";
    private String roleLevel = "";
    private String roleName = "";
    /**
     * The only field with no "" default. It stays null until setSubmitType is called, and that
     * setter stores null as given.
     */
    private SubmitType submitType;
    private String uplevelTime = "";
    private String partyroleid = "";
    private String vipLevel = "";
    private String zoneId = "";
    private String zoneName = "";
    private String serverId = "";
    private String serverName = "";
    private String roleTime = "";

    /**
     * For example, setBalance(null) leaves balance as "", so a later read or concatenation never
     * meets null.
     */
    public void setBalance(String balance) {
        this.balance = balance == null ? "" : balance;
    }

    public void setBalanceID(String balanceID) {
        this.balanceID = balanceID == null ? "" : balanceID;
    }

    public void setBalancename(String balancename) {
        this.balancename = balancename == null ? "" : balancename;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime == null ? "" : createTime;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid == null ? "" : partyid;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName == null ? "" : partyName;
    }

    public void setPartyroleName(String partyroleName) {
        this.partyroleName = partyroleName == null ? "" : partyroleName;
    }

    public void setPower(String power) {
        this.power = power == null ? "" : power;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid == null ? "" : professionid;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName == null ? "" : professionName;
    }

    /**
     * roleId, roleLevel and roleName are the only role fields with a getter; the party,
     * profession, zone and VIP fields have setters only.
     */
    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId == null ? "" : roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel == null ? "" : roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName == null ? "" : roleName;
    }

    /**
     * Unlike the string setters, there is no null check here, so passing null puts the field back
     * to its unset state.
     */
    public void setSubmitType(SubmitType submitType) {
        this.submitType = submitType;
    }

    public void setUplevelTime(String uplevelTime) {
        this.uplevelTime = uplevelTime == null ? "" : uplevelTime;
    }

    public void setPartyroleid(String partyroleid) {
        this.partyroleid = partyroleid == null ? "" : partyroleid;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel == null ? "" : vipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId == null ? "" : zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName == null ? "" : zoneName;
    }

    /**
     * serverId and serverName are readable, while zoneId and zoneName are not, so a reader of this
     * object sees the server but never the zone.
     */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId == null ? "" : serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName == null ? "" : serverName;
    }

    /**
     * roleTime starts as "", like every other string, and stays that way unless the game sets it.
     */
    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime == null ? "" : roleTime;
    }
}
