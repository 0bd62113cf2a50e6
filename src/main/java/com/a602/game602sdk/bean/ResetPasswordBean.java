package com.a602.game602sdk.bean;

/**
 * Envelope-only reply {"errno":"0","msg":"..."} shared by the password, phone binding, invite code,
 * WeChat binding, role upload and notice requests (for the notice, msg is the notice text).
 */
public class ResetPasswordBean extends BaseBean {
}
