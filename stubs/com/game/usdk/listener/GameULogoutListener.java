/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the logout listener the game
 * passes to logout. The adapter only stores it; the logout result reaches the game through
 * GameUSwitchAccountListener.
 */
package com.game.usdk.listener;

public interface GameULogoutListener {
}
