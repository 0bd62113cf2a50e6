/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the role data the game reports
 * through GameUSDK.reportData. dataType: 1002 create role, 1003 enter game, 1004 level up.
 * zoneId stays null until set (the adapter drops reports without one); the other texts default to "".
 */
package com.game.usdk.model;

public class GameUGameData {

    private int dataType;
    private String zoneId;
    private String zoneName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleType = "";
    /** 角色创建时间 */
    private String roleCTime = "";
    /** 角色等级变化时间 */
    private String roleLevelMTime = "";
    private String vipLevel = "";
    private String balance = "";
    private String consumeCoin = "";
    private String partyName = "";
    private String power = "";

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getConsumeCoin() {
        return consumeCoin;
    }

    public void setConsumeCoin(String consumeCoin) {
        this.consumeCoin = consumeCoin;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    @Override
    public String toString() {
        return "GameUGameData{dataType=" + dataType
                + ", zoneId=" + zoneId
                + ", zoneName=" + zoneName
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", roleType=" + roleType
                + ", roleCTime=" + roleCTime
                + ", roleLevelMTime=" + roleLevelMTime
                + ", vipLevel=" + vipLevel
                + ", balance=" + balance
                + ", consumeCoin=" + consumeCoin
                + ", partyName=" + partyName
                + ", power=" + power
                + "}";
    }
}
