package com.a602.game602sdk.utils;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;

/**
 * Holds the current descriptor (Statistic), user (GameUserBean) and role (RoleInfo) for the
 * requests and screens. The Statistic is null until initSdk's startup request stores it and the
 * RoleInfo null until the game reports a role; the user starts as an empty bean (all fields "").
 */
public class ToolsBeanUtils {
    private static ToolsBeanUtils intence;

    private Statistic statistic;
    private GameUserBean gameUserBean = new GameUserBean();
    private RoleInfo roleInfo;

    private ToolsBeanUtils() {
    }

    public static synchronized ToolsBeanUtils getIntence() {
        if (intence == null) {
            intence = new ToolsBeanUtils();
        }
        return intence;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public void setStatistic(Statistic statistic) {
        this.statistic = statistic;
    }

    public GameUserBean getGameUserBean() {
        return gameUserBean;
    }

    public void setGameUserBean(GameUserBean gameUserBean) {
        this.gameUserBean = gameUserBean;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
