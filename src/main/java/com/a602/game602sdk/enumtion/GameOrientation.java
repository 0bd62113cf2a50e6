package com.a602.game602sdk.enumtion;

/**
 * Screen orientation of the game, given to Game602Sdk.initSdk.
 */
public enum GameOrientation {
    LANDSCAPE,
    PORTRAIT
}
