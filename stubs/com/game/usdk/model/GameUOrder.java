/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the order the game passes to
 * GameUSDK.pay. Platform.pay turns it into the adapter's paydata JSON.
 */
package com.game.usdk.model;

public class GameUOrder {

    private String productName = "";
    /** 金额 (total_fee) */
    private int amount;
    /** 游戏订单号 (game_sn) */
    private String orderId = "";
    /** 透传参数 (game_param) */
    private String extension = "";

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
