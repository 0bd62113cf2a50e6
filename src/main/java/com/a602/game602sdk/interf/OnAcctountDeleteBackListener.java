package com.a602.game602sdk.interf;

/**
 * Delete control of a saved-account row was tapped.
 */
public interface OnAcctountDeleteBackListener {
    void onDelete(int position);
}
