/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the game's exit callback.
 */
package com.game.usdk.listener;

public interface GameUExitListener {

    void exitSuccess();
}
