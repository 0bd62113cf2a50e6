package com.a602.game602sdk.permission;

/**
 * Answer to a PermissionsManager request.
 */
public interface PermissionsCallback {
    void onResult(boolean granted);
}
