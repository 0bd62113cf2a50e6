/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the game's login callback.
 */
package com.game.usdk.listener;

import com.game.usdk.model.GameUPlatformUser;

public interface GameULoginListener {

    void loginSuccess(GameUPlatformUser user);

    void loginFail(int code, String msg);
}
