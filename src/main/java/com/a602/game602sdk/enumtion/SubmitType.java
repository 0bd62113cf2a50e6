package com.a602.game602sdk.enumtion;

/**
 * Why a role is reported: entering the game, creating the role, or a level up.
 */
public enum SubmitType {
    LOGIN_GAME,
    CREATE_ROLE,
    UPLEVEL_ROLE
}
