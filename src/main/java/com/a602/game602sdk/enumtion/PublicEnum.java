package com.a602.game602sdk.enumtion;

/**
 * How a login request ended, reported through OnLoginBackListener: password (or token) login,
 * phone + code login, a new registration, or a registration whose account name is taken.
 */
public enum PublicEnum {
    PASSWORD,
    PHONENUMBER,
    REGISTER,
    REGISTER_REPEAT
}
