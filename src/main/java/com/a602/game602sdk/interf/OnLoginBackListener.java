package com.a602.game602sdk.interf;

import com.a602.game602sdk.enumtion.PublicEnum;

/**
 * Told by HttpUtils when a login or registration request has succeeded (or the name is taken).
 */
public interface OnLoginBackListener {
    void onLogin(PublicEnum actionEnum);
}
