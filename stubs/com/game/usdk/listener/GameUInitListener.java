/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the game's init callback.
 */
package com.game.usdk.listener;

public interface GameUInitListener {

    void initSuccess();

    void initFail(int code, String msg);
}
