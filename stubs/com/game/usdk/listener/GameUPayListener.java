/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the game's pay callback.
 */
package com.game.usdk.listener;

public interface GameUPayListener {

    void paySuccess();

    void payFail(int code, String msg);
}
