/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the switch-account callback
 * the game sets on GameUSDK before init. Logout and account switch both end here.
 */
package com.game.usdk.listener;

public interface GameUSwitchAccountListener {

    void logoutSuccess();
}
